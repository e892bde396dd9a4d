/*
 * Shows products in a RecyclerView and lets the user edit or delete one by tapping its card. A tap
 * opens a choice dialog. Edit opens a form whose inputs are checked and then written to the local
 * database. Delete asks for confirmation, posts the deletion to the server when a network is up,
 * and then removes the local row with a flag telling whether the request succeeded. Both paths end
 * by replacing the fragment in R.id.frame with a new DairyAddProduct, which redraws the list; the
 * context must therefore be an AppCompatActivity, since it is cast to one for that transaction.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.DairyProducts.DairyAddProduct;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.AddProductPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddProductsAdapter extends RecyclerView.Adapter<AddProductsAdapter.MyViewHolder> {
    /**
     * Rows shown, in display order; the constructor keeps the caller's list object itself, so
     * changes to it appear only once the adapter is notified.
     */
    List<AddProductPojo> list = new ArrayList<>();
     /**
      * Used for inflating, dialogs, the database helper and the network check, and, cast to
      * AppCompatActivity, for fragment transactions.
      */
     Context context;
    public AddProductsAdapter(List<AddProductPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public AddProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one product card against parent without attaching it, since RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_addproduct, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AddProductsAdapter.MyViewHolder holder, final int position) {
        // Final so the click listeners below can capture this row's product; they read its id and
        // values when clicked, not when bound.
        final AddProductPojo pojos = list.get(position);
        holder.product.setText(pojos.getProduct());
        holder.rate.setText(pojos.getRate());
        holder.buyrate.setText(pojos.getBuyrate());
        holder.productCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog for each tap; being non-cancelable, it closes only through one of
                // its three buttons.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_dialog_edit_delete);
                dialog.setTitle("Select One");
                dialog.setCancelable(false);
                Button  edit = (Button) dialog.findViewById(R.id.dailog_edit);
                Button  delete = (Button) dialog.findViewById(R.id.dailog_delete);
                Button cancle=(Button) dialog.findViewById(R.id.dailog_cancel);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the edit form prefilled with this row's values, and the choice
                        // dialog then closes, leaving only the form on screen.
                        EditEntry(pojos.getId(),pojos.getProduct(),pojos.getRate(),pojos.getBuyrate());
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion needs a second yes/no confirmation; the local id is used for
                        // the database and the online id for the server.
                        AlertDialog.Builder dialogBuilderc = new AlertDialog.Builder(context);
                        dialogBuilderc.setTitle("DELETE")
                                .setMessage("Are You Sure ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteProductfromList(pojos.getId(),pojos.getProd_onlineid());
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = dialogBuilderc.create();
                        alertDialog.show();

                        // The choice dialog closes as soon as the confirmation opens, so answering
                        // No returns straight to the list.
                        dialog.dismiss();
                    }
                });


                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

    }

    /**
     * Deletes on the server first when connected, and then locally in every case; the local call
     * carries 1 only from the success listener, and 0 after a failed request or when no network is
     * up.
     */
    private void deleteProductfromList(final String id,final String onlineid) {
        if(checkNetworkConnection()){

            // Volley delivers these listener calls on the main thread, so the database work and
            // fragment swap below also run there.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/dairyapp/delete_milk_cust_pro.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    deleteProductFromDatabase(id,1);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    deleteProductFromDatabase(id,0);
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> parmas = new HashMap<>();
                    parmas.put("id",onlineid);
                    parmas.put("type","product");
                    return parmas;
                }
            };
            // Queued on the app-wide queue from MySingleton; nothing changes locally until one of
            // the listeners fires.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }else{
            deleteProductFromDatabase(id,0);
        }


    }

    // isApproved is 1 when the server accepted the deletion, 0 otherwise
    private void deleteProductFromDatabase(String id,int isApproved) {
        // Opens and closes its own helper on each call, so no database handle is held between
        // deletions.
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase db = dairyDBHelper.getWritableDatabase();
        dairyDBHelper.deleteProductEntry(id,isApproved,db);
        dairyDBHelper.close();

        // A new DairyAddProduct reloads the product list, because this adapter never changes list
        // itself.
        DairyAddProduct successFragment = new DairyAddProduct();
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, successFragment);
        fragmentTransaction.commit();
    }


    /**
     * Builds the edit form from edit_addproduct, prefilled with the current values, and saves only
     * when every field is filled and the sale rate exceeds the buy rate.
     */
    private void EditEntry(final String Id, String product1, String rate1, String buyrate1) {
        // The parent is null because the view is placed into a dialog rather than a layout.
        View subView = LayoutInflater.from(context).inflate(R.layout.edit_addproduct, null);
        final EditText productname = (EditText) subView.findViewById(R.id.edit_et_productname);
        final EditText productRate = (EditText) subView.findViewById(R.id.edit_et_productrate);
        final EditText productBuyRate = (EditText) subView.findViewById(R.id.edit_et_productbuyrate);
        productname.setText(product1);
        productRate.setText(rate1);
        productBuyRate.setText(buyrate1);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Edit Product");
        dialog.setView(subView);
        dialog.setCancelable(false);

        // Set on the shown dialog's button below, so that an empty field keeps the dialog open.
        final DialogInterface.OnClickListener update = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String prod = productname.getText().toString();
                String buyrate = productBuyRate.getText().toString();
                String saleRate = productRate.getText().toString();
                // All three fields are required, and every empty field gets its own error marker; a
                // rate that is a lone decimal point counts as empty.
                if(prod.isEmpty()||buyrate.replace(".", "").isEmpty()||saleRate.replace(".", "").isEmpty()){
                    if(prod.isEmpty()){
                        productname.setError("Field required!!!");
                    }
                    if (buyrate.replace(".", "").isEmpty()){
                        productBuyRate.setError("Field required!!!");
                    }
                    if(saleRate.replace(".", "").isEmpty()){
                        productRate.setError("Field required!!!");
                    }
                }else {

                    // The sell rate must be strictly greater than the buy rate. For example, 45
                    // against 40 is saved, but 40 against 40 is rejected.
                    if (Double.valueOf(saleRate) > Double.valueOf(buyrate)) {



                        // Updates the local row, found by its id, with the edited values; nothing
                        // is sent to the server on this path.
                        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
                        SQLiteDatabase db = dairyDBHelper.getWritableDatabase();
                       dairyDBHelper.updateAddProduct(Id, prod, saleRate, buyrate, 0, db);

                        DairyAddProduct successFragment = new DairyAddProduct();
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame, successFragment);
                        fragmentTransaction.commit();
                        dialog.dismiss();
                    } else {
                        // Unlike an empty field, a failed rate check closes the form. For example,
                        // a sell rate of 40 against a buy rate of 45 shows this toast, and the
                        // user must reopen the form to retry.
                        Toast.makeText(context, "BUY Rate is greater than Sell Rate", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }
            }
        };
        // A null listener here means the builder attaches no click handler that would auto-close
        // the dialog; the real handler is attached after show.
        dialog.setPositiveButton("Update", null);
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // getButton returns the button only after show has built the dialog's views, so this call
        // must stay after show.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the dialog itself to update, so the dismiss calls inside it close this
                // form.
                update.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the three text views and the card that receives taps, all looked up once for each
     * inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView product,rate,buyrate;
        CardView productCardView;
        public MyViewHolder(View itemView) {
            super(itemView);
            product=(TextView)itemView.findViewById(R.id.txt_cust_product);
            rate=(TextView)itemView.findViewById(R.id.txt_cust_rate);
            buyrate=(TextView)itemView.findViewById(R.id.txt_cust_prbuyrate);
            productCardView=(CardView)itemView.findViewById(R.id.productcardview);
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    public Boolean checkNetworkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }
}
