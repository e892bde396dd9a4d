/*
 * Binds customer rows to cards and lets the user edit or delete a customer from a dialog opened by
 * tapping a card. Editing swaps the frame container to a DairyCustomerEdit for the tapped id.
 * Deleting asks for confirmation, then posts the customer's online id to a server when a network
 * is up. After any outcome, changeLocaldataBase changes the local row through
 * deleteCustomerFromDatabase, passing 1 after a server response and 0 after an error or with no
 * network, then replaces the frame with a new DairyCustomers. The Context given to the constructor
 * must be an AppCompatActivity, since both navigation paths cast it.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.fragment.DairyCustomerEdit;
import com.galbezo.wme.dairymilk.fragment.DairyCustomers;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.AddCustomerPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCustomerAdapter extends RecyclerView.Adapter<AddCustomerAdapter.MyViewHolder> {
    List<AddCustomerPojo> addCustomerPojos = new ArrayList<>();
    Context context;

    public AddCustomerAdapter(List<AddCustomerPojo> addCustomerPojos, Context context) {
        this.addCustomerPojos = addCustomerPojos;
        this.context = context;
    }

    /**
     * Replaces the backing list reference with the filtered one, so later binds and getItemCount
     * use it until the next call.
     */
    public void filterList(ArrayList<AddCustomerPojo> filterdNames) {
        this.addCustomerPojos = filterdNames;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dairy_user_registration, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // pojo is final so the click listeners created below act on the customer bound at this
        // position.
        final AddCustomerPojo pojo = addCustomerPojos.get(position);
        holder.txt_id.setText(pojo.getId());
        holder.txt_name.setText(pojo.getName());
        holder.txt_fathername.setText(pojo.getFathername());
        holder.txt_amount.setText(pojo.getAmount());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is built for every tap. Each of its three buttons dismisses it when
                // used.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_dialog_edit_delete);
                dialog.setTitle("Select One");
                Button button_edit = dialog.findViewById(R.id.dailog_edit);
                Button button_delete = dialog.findViewById(R.id.dailog_delete);
                Button button_cancel = dialog.findViewById(R.id.dailog_cancel);

                button_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DairyCustomerEdit dairyCustomerEdit = new DairyCustomerEdit(pojo.getId());
                        AppCompatActivity activity = (AppCompatActivity) context;
                        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                        // Added to the back stack so Back returns to the customer list.
                        fragmentTransaction.replace(R.id.frame, dairyCustomerEdit).addToBackStack(null);
                        fragmentTransaction.commit();
                        dialog.dismiss();
                    }
                });

                button_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("DELETE")
                                .setMessage("Are You Sure ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both ids are needed: the server is sent the online id,
                                        // while the local row is changed by the local id.
                                        deleteCustomerFromDataBase(pojo.getId(), pojo.getOnline_id());
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog confirmDialog = alertDialog.create();
                        confirmDialog.show();
                        // The choice dialog closes as soon as the confirmation opens; the Yes and
                        // No handlers dismiss only the confirmation.
                        dialog.dismiss();
                    }
                });

                button_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private void deleteCustomerFromDataBase(final String id, final String onlineid) {
        final String url = "https://records.example/app/delete_cust_pro.php";

        // Only checks that a network is active. A request that still fails reaches onErrorResponse
        // and takes the same 0 path as being offline.
        if (checkNetworkConnection()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any response body counts as success; its content is not inspected.
                    changeLocaldataBase(id, 1);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    changeLocaldataBase(id, 0);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // StringRequest sends these as form fields in the POST body.
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("id", onlineid);
                    hashMap.put("type", "customer");
                    return hashMap;
                }
            };
            // Queued on the shared request queue; Volley runs the listeners later on the main
            // thread, after this method has returned.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } else {
            changeLocaldataBase(id, 0);
        }
    }

    /**
     * value is the flag passed to deleteCustomerFromDatabase: 1 once the server answered, 0
     * otherwise. The new DairyCustomers is not added to the back stack, so Back does not return to
     * the old list.
     */
    private void changeLocaldataBase(String id, int value) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getWritableDatabase();
        dairyDBHelper.deleteCustomerFromDatabase(id, value, sqLiteDatabase);
        dairyDBHelper.close();
        DairyCustomers dairyCustomers = new DairyCustomers();
        AppCompatActivity activity = (AppCompatActivity) context;
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, dairyCustomers);
        fragmentTransaction.commit();

    }

    @Override
    public int getItemCount() {
        return addCustomerPojos.size();
    }


    /**
     * Holds the four text fields and the clickable card from custom_dairy_user_registration, found
     * once per view so that binding avoids repeated lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_id, txt_name, txt_fathername, txt_amount;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_id = itemView.findViewById(R.id.cus_id);
            txt_name = itemView.findViewById(R.id.cus_name);
            txt_fathername = itemView.findViewById(R.id.cus_fname);
            txt_amount = itemView.findViewById(R.id.cus_amount);
            cardView = itemView.findViewById(R.id.add_cus_cardview);

        }
    }

    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }
}
