/*
 * Shows the customer home screen of card buttons, each of which swaps its own screen into the
 * customer container, and each time the view is built it pulls the customer's records from the
 * server into the local database. The customer and dairy ids are read from the "CustPref"
 * preferences before the four fetches start, because each request's parameters read those fields.
 * For each returned row, a sync status of "0" leads to an insert, and for sell entries, products
 * and milk collections an update status of "1" leads to an update. Each local write is followed by
 * a call to synctoserver, which reports that row's online id, type and form back to the server.
 * The options menu offers logout, which asks for confirmation and restarts the app at the splash
 * screen.
 */
package com.galbezo.wme.dairymilk.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.SplashScreen;
import com.galbezo.wme.dairymilk.fragment.DefaultCustomerMilkCollection;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDashboard extends Fragment {
    /**
     * Dashboard cards. Each one opens a new instance of a different screen through callFragment.
     */
    CardView btn_profile, btn_transaction, btn_milkentry, btn_products, btn_chatsupport;


    /**
     * Preferences where the login data for the customer is kept.
     */
    SharedPreferences pref;
    /**
     * Ids of the logged-in customer and dairy, loaded in onCreateView. They are empty strings when
     * the keys are missing. The request parameters and writeToLocalDatabase read them.
     */
    String userid, dairyid;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_dashboard, container, false);
        btn_profile = view.findViewById(R.id.btn_profile);
        btn_transaction = view.findViewById(R.id.btn_transaction);
        btn_products = view.findViewById(R.id.btn_products);
        btn_milkentry = view.findViewById(R.id.btn_milkentry);
        btn_chatsupport = view.findViewById(R.id.btn_chatsupport);
        // Without this call the fragment never receives onCreateOptionsMenu, so the logout item
        // would not appear.
        setHasOptionsMenu(true);

        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        userid = pref.getString("customerid", "");
        dairyid = pref.getString("dairyid", "");
        // Runs after the ids are loaded, since getParams reads them when Volley builds each
        // request. onCreateView runs again whenever this fragment comes back from the back stack,
        // so the fetches repeat on every return to the dashboard.
        readFromServer();


        // Each listener builds a fresh fragment on each tap. Going through callFragment lets Back
        // return to this dashboard.
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerProfile customerProfile = new CustomerProfile();
                callFragment(customerProfile);
            }
        });

        btn_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerTransaction customerTransaction = new CustomerTransaction();
                callFragment(customerTransaction);
            }
        });

        btn_milkentry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultCustomerMilkCollection defaultCustomerMilkCollection = new DefaultCustomerMilkCollection();
                callFragment(defaultCustomerMilkCollection);
            }
        });

        btn_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerProducts customerProducts = new CustomerProducts();
                callFragment(customerProducts);
            }
        });

        btn_chatsupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerChats customerChats = new CustomerChats();
                callFragment(customerChats);
            }
        });

        return view;
    }

    /**
     * Queues four independent requests without waiting for any of them. Their responses can arrive
     * in any order, and each one writes only its own tables.
     */
    private void readFromServer() {
        readSellEntryFromServer();
        readProductEntryFromServer();
        readMilkEntryFromServer();
        readTransactionEntry();
    }

    /**
     * Fetches the transaction summaries for this dairy and user.
     */
    private void readTransactionEntry() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/customerTransaction.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must be an object holding a "data" array. A missing key or bad JSON
                    // throws JSONException at that point, and rows already written earlier in the
                    // loop stay written.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String fr_date = object.getString("fr_date");
                        String to_date = object.getString("to_date");
                        String ttl_colctn = object.getString("total_collection");
                        String ttl_prd_prchsd = object.getString("tot_prd_purchased");
                        String ttl_amnt = object.getString("total_amount");
                        String transid = object.getString("transid");
                        // These locals shadow the fields, so each row's own user and dairy ids are
                        // what get passed on.
                        String userid = object.getString("userid");
                        String dairyid = object.getString("dairyid");
                        String syncstatus = object.getString("syncstatus");
                        String updStatus = object.getString("updatestatus");
                        String onlineid = object.getString("onlineReffid");

                        // The status is compared as text. getString turns a JSON number 0 into
                        // "0", so numeric and string statuses both match. A row whose update
                        // status is "1" hits an empty branch and is not written.
                        if (syncstatus.equals(String.valueOf(0)))
                            writeToCustomerTransaction(fr_date, to_date, ttl_colctn, ttl_prd_prchsd, ttl_amnt, transid, userid, dairyid, 1, onlineid);
                        else if (updStatus.equals(String.valueOf(1))) {

                        }

                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, and no error reaches the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors are ignored, so the dashboard simply shows no new data.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Sent as the form body of the POST. The fields are read at the moment Volley asks for
            // them, not when the request is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dairyid", dairyid);
                params.put("userid", userid);
                return params;
            }
        };
        // Uses the shared request queue from MySingleton.
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the product sales recorded for this customer at this dairy.
     */
    private void readSellEntryFromServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/customer_sell_entry.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The "prdid" value is what goes in as the first argument of
                        // writeSellingEntry.
                        String prname = object.getString("prdid");
                        String userid = object.getString("userid");
                        String dairyid = object.getString("dairyid");
                        String sellingdate = object.getString("sellingdate");
                        String qty = object.getString("qty");
                        String sellrate = object.getString("sellrate");
                        String totalamt = object.getString("totalamount");
                        String cgst_amt = object.getString("cgst");
                        String cgst_prcnt = object.getString("cgst_per");
                        String sgst_amt = object.getString("sgst");
                        String sgst_prcnt = object.getString("sgst_per");
                        String status = object.getString("status");
                        String updStatus = object.getString("updatestatus");
                        String syncstatus = object.getString("syncstatus");
                        String onlineid = object.getString("onlineReffid");
                        // The insert is tried first. Only when sync is not "0" and update is "1"
                        // is the row updated. Example: sync "1" with update "0" matches neither
                        // branch, so nothing is written and nothing is reported to the server.
                        if (syncstatus.equals(String.valueOf(0)))
                            writeToSellEntryDatabase(prname, userid, dairyid, sellingdate, qty, sellrate, totalamt, cgst_amt, cgst_prcnt, sgst_amt, sgst_prcnt, status, 1, onlineid);
                        else if (updStatus.equals(String.valueOf(1))) {
                            UpdatewriteToSellEntryDatabase(prname, userid, dairyid, sellingdate, qty, sellrate, totalamt, cgst_amt, cgst_prcnt, sgst_amt, sgst_prcnt, status, 1, onlineid);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dairyid", dairyid);
                params.put("userid", userid);
                return params;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Only the dairy id is sent, so this fetches the product catalogue of the whole dairy rather
     * than anything specific to the customer.
     */
    private void readProductEntryFromServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/customer_products.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String did = object.getString("dairyid");
                        String prname = object.getString("prdname");
                        String prate = object.getString("prdrate");
                        String brate = object.getString("buyrate");
                        String onlineid = object.getString("onlineReffid");
                        String updStatus = object.getString("updatestatus");
                        String syncstatus = object.getString("syncstatus");

                        // Both calls pass the same five values. The chosen branch decides whether
                        // the local row is inserted or updated, and whether "sync" or "update" is
                        // reported.
                        if (syncstatus.equals(String.valueOf(0)))
                            writeToProductDatabase(did, onlineid, prname, prate, brate);
                        else if (updStatus.equals(String.valueOf(1)))
                            updatewriteToProductDatabase(did, onlineid, prname, prate, brate);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dairyid", dairyid);
                return params;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Fetches this customer's milk collection rows.
     */
    private void readMilkEntryFromServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/milkcollection_monthly.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The server's "id" serves as the online reference for milk rows. It is
                        // also the id later sent to synctoserver.
                        String onlineid = object.getString("id");
                        String dairyid = object.getString("dairyid");
                        String userid = object.getString("userid");
                        // The key must match the server's JSON spelling exactly, or getString
                        // throws and the rest of the response is skipped.
                        String collectiontime = object.getString("collecitontime");
                        String collectiondate = object.getString("collectiondate");
                        String weight = object.getString("weight");
                        String fat = object.getString("fat");
                        String milktype = object.getString("milktype");
                        String snf = object.getString("snf");
                        String minfat = object.getString("minfat");
                        String maxfat = object.getString("maxfat");
                        String cowrate = object.getString("cowrate");
                        String buffalorate = object.getString("buffalorate");
                        String userrate = object.getString("userrate");
                        String save_amt_daily = object.getString("save_amt_daily");
                        String total_commission = object.getString("totalcommission");
                        String total_amount = object.getString("totalamount");
                        String transid = object.getString("transid");
                        String updStatus = object.getString("updatestatus");
                        String syncstatus = object.getString("syncstatus");

                        if (syncstatus.equals(String.valueOf(0))) {
                            // Shown once for each new row, so three new rows give three toasts
                            // with the same full response text.
                            Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                            writeToLocalDatabase(dairyid, onlineid, collectiondate, collectiontime, weight, fat, milktype, snf, minfat, maxfat, cowrate, buffalorate, userrate, save_amt_daily, total_commission, total_amount, transid);
                        } else if (updStatus.equals(String.valueOf(1)))
                            updatewriteToLocalDatabase(dairyid, onlineid, collectiondate, collectiontime, weight, fat, milktype, snf, minfat, maxfat, cowrate, buffalorate, userrate, save_amt_daily, total_commission, total_amount, transid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", userid);
                params.put("dairyid", dairyid);
                return params;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Opens a new helper for each row, inserts the row, and queues the sync report. Closing the
     * helper does not wait for that report, because synctoserver only queues the request.
     */
    private void writeToCustomerTransaction(String fr_date, String to_date, String ttl_colctn, String ttl_prd_prchsd, String ttl_amnt, String transid, String userid, String dairyid, int syncstatus, String onlineid) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.customerTransaction(userid, dairyid, fr_date, to_date, ttl_colctn, ttl_prd_prchsd, ttl_amnt, transid, db);
        synctoserver(onlineid, "transaction", "sync");
        helper.close();
    }

    /**
     * Stores the product with status "1" and flag 1, then reports the product as synced.
     */
    private void writeToProductDatabase(String did, String onlineid, String prname, String prate, String brate) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.writeProducts(did, prname, prate, brate, String.valueOf(1), onlineid, 1, db);
        synctoserver(onlineid, "product", "sync");
        helper.close();
    }

    /**
     * Same values as the insert, but updates the existing local product and reports form "update".
     */
    private void updatewriteToProductDatabase(String did, String onlineid, String prname, String prate, String brate) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.updatewriteProducts(did, prname, prate, brate, String.valueOf(1), onlineid, 1, db);
        synctoserver(onlineid, "product", "update");
        helper.close();
    }

    /**
     * Inserts a sell entry with the given sync flag (1 from the caller), then reports it as
     * "sell_entry"/"sync".
     */
    private void writeToSellEntryDatabase(String prname, String userid, String did, String sellingdate, String qty, String sellrate, String totalamount, String cgst_amount, String cgst_percntg, String sgst_amt, String sgst_prcntg, String status, int syncstatus, String onlineid) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.writeSellingEntry(prname, userid, did, sellingdate, qty, sellrate, totalamount, cgst_amount, cgst_percntg, sgst_amt, sgst_prcntg, status, onlineid, syncstatus, db);
        synctoserver(onlineid, "sell_entry", "sync");
        helper.close();
    }

    /**
     * Updates the matching local sell entry, then reports form "update" for its online id.
     */
    private void UpdatewriteToSellEntryDatabase(String prname, String userid, String did, String sellingdate, String qty, String sellrate, String totalamount, String cgst_amount, String cgst_percntg, String sgst_amt, String sgst_prcntg, String status, int syncstatus, String onlineid) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.updateWriteSellingEntry(prname, userid, did, sellingdate, qty, sellrate, totalamount, cgst_amount, cgst_percntg, sgst_amt, sgst_prcntg, status, onlineid, syncstatus, db);
        synctoserver(onlineid, "sell_entry", "update");
        helper.close();
    }

    /**
     * The customer id that gets stored is the userid field from preferences. The row's own userid,
     * parsed in readMilkEntryFromServer, is not passed here.
     */
    private void writeToLocalDatabase(String dairyid, String id, String collectiondate, String collectiontime, String weight, String fat, String milktype, String snf, String minfat, String maxfat, String cowrate, String buffalorate, String userrate, String save_amt_daily, String total_commission, String total_amount, String transid) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.writeMilkCollection(dairyid, id, collectiondate, collectiontime, weight, fat, milktype, snf, minfat, maxfat, cowrate, buffalorate, userrate, save_amt_daily, total_commission, total_amount, transid, userid, db);
        // Here id is the server's "id" value for the row, reported with type "milkcollection".
        synctoserver(id, "milkcollection", "sync");
        helper.close();
    }

    /**
     * Unlike the insert, no customer id is passed to the update.
     */
    private void updatewriteToLocalDatabase(String dairyid, String id, String collectiondate, String collectiontime, String weight, String fat, String milktype, String snf, String minfat, String maxfat, String cowrate, String buffalorate, String userrate, String save_amt_daily, String total_commission, String total_amount, String transid) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.updatewriteMilkCollection(dairyid, id, collectiondate, collectiontime, weight, fat, milktype, snf, minfat, maxfat, cowrate, buffalorate, userrate, save_amt_daily, total_commission, total_amount, transid, db);
        synctoserver(id, "milkcollection", "update");
        helper.close();
    }

    /**
     * Replaces whatever is in customer_container and records the transaction under a null name, so
     * Back pops straight to the dashboard.
     */
    private void callFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.customer_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only because setHasOptionsMenu(true) was set in onCreateView.
        inflater.inflate(R.menu.customer_dashboard_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only logout is handled here. Every other item is left to the default handling.
        if (item.getItemId() == R.id.menu_logout) {
            logoutUser();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation before leaving the customer screens.
     */
    private void logoutUser() {

        AlertDialog.Builder builder;
        // From API 21 the dialog uses the Material alert theme. Older devices use the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        builder.setTitle(getResources().getString(R.string.Logout))
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the splash screen and then finishes the hosting activity, so Back
                        // cannot return to the dashboard.
                        Intent loginActivity = new Intent(getContext(), SplashScreen.class);
                        getActivity().startActivity(loginActivity);
                        getActivity().finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Reports one row back to the server and does not wait for the result. Within this class, type
     * is one of "transaction", "product", "sell_entry" or "milkcollection", and form is "sync" or
     * "update". The response and any error are both ignored, so a failed report is never retried
     * here.
     */
    private void synctoserver(String onlineid, String type, String form) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/customer_login_update.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", onlineid);
                params.put("type", type);
                params.put("form", form);
                return params;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

}
