/*
 * Manages the dairy's customers. readFromLocalDataBase loads them from DairyDBHelper into list and
 * a new AddCustomerAdapter; the search box filters that list by name into the adapter; the add
 * button validates the form and calls addCustomer. addCustomer posts the customer to the server
 * when a network is up, otherwise it saves locally at once. saveToLocalDatabase stores the row
 * with a sync status and server id, clears the form and reloads the list. The dairy id read from
 * MyPref in onCreateView is used by both the request and the local insert.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.AddCustomerAdapter;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.AddCustomerPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dairy's customers: the active ones listed (a card opens edit or delete), a name search, and
 * the form that adds one. A new customer is posted to the server when a network is up and stored
 * locally; an unsynced row is sent later by NetworkMonitor.
 */
public class DairyCustomers extends Fragment {
    EditText et_name, et_mobile, et_cattle, et_bankno, et_ifsc, et_rate, et_saveAmount, et_payAnother, et_password, search;
    CheckBox blacklist;
    Button btn_add;
    RecyclerView recyclerView;
    /**
     * Replaced on every reload; the search watcher reads this field each time, so it always
     * filters the current adapter.
     */
    AddCustomerAdapter adapter;
    /**
     * The full, unfiltered customer list. Search builds new filtered lists from it and never edits
     * it.
     */
    List<AddCustomerPojo> list = new ArrayList<>();
    /**
     * Read once per view creation; an empty string when no dairy id is saved, and it is sent and
     * stored as is.
     */
    String dairyid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_customers, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.Add_Customer));
        et_name = view.findViewById(R.id.et_cus_name);
        et_mobile = view.findViewById(R.id.et_cus_mobile);
        et_cattle = view.findViewById(R.id.et_cus_cattle);
        et_bankno = view.findViewById(R.id.et_cus_banknumber);
        et_ifsc = view.findViewById(R.id.et_cus_ifsc);
        et_rate = view.findViewById(R.id.et_cus_rate);
        et_saveAmount = view.findViewById(R.id.et_cus_save_amount_daily);
        et_payAnother = view.findViewById(R.id.et_cus_pay_another);
        et_password = view.findViewById(R.id.et_cus_password);
        blacklist = view.findViewById(R.id.cus_blacklist);
        btn_add = view.findViewById(R.id.btn_add_customer);
        search = view.findViewById(R.id.search_customer);
        recyclerView = view.findViewById(R.id.customer_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dairyid = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("dairyid", "");
        // Runs before the search watcher is attached, so adapter is already set when the first
        // keystroke calls filterList.
        readFromLocalDataBase();

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String mobile = et_mobile.getText().toString();
                String milktype = et_cattle.getText().toString();
                String rate = et_rate.getText().toString();
                String password = et_password.getText().toString();
                // Name, mobile, rate and password are required; bank number, IFSC, save amount and
                // pay-another may be left empty.
                if (!name.isEmpty() && !mobile.isEmpty() && !rate.isEmpty() && !password.isEmpty()) {
                    // Only these four exact spellings pass. "COW" or "cow " with a trailing space
                    // fails and shows the cattle error.
                    if (milktype.equals("buffalo") || milktype.equals("Buffalo") || milktype.equals("cow") || milktype.equals("Cow")) {
                        addCustomer(name, mobile, milktype, rate, password, et_bankno.getText().toString(), et_ifsc.getText().toString(),
                                et_saveAmount.getText().toString(), et_payAnother.getText().toString(), blacklist.isChecked() ? "yes" : "no");
                    } else {
                        et_cattle.setError("Buffalo or Cow");
                    }
                } else {
                    // Each empty required field gets its own error, so every missing field is
                    // flagged in one tap, not just the first.
                    if (name.isEmpty()) {
                        et_name.setError("Field required !!!");
                    }
                    if (mobile.isEmpty()) {
                        et_mobile.setError("Field required !!!");
                    }
                    if (rate.isEmpty()) {
                        et_rate.setError("Field required !!!");
                    }
                    if (password.isEmpty()) {
                        et_password.setError("Field required !!!");
                    }
                }
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<AddCustomerPojo> filterlist = new ArrayList<>();
                for (AddCustomerPojo pojo : list) {
                    // Case-insensitive substring match on the name. "ab" matches names containing
                    // "AB" or "ab", and an empty query matches every customer, which restores the
                    // full list.
                    if (pojo.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                        filterlist.add(pojo);
                    }
                }
                // filterList receives a new list each time, so the backing list stays complete for
                // the next query.
                adapter.filterList(filterlist);
            }
        });
        return view;
    }

    // the active customers, as cards: local id, name, father's name and the customer's rate
    void readFromLocalDataBase() {
        // Cleared first, so reloading after a save shows each customer once.
        list.clear();
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dairyDBHelper.getReadableDatabase();
        Cursor cursor = dairyDBHelper.readFromUserRegistration(database);
        while (cursor.moveToNext()) {
            list.add(new AddCustomerPojo(cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("custname")),
                    cursor.getString(cursor.getColumnIndex("fathername")),
                    cursor.getString(cursor.getColumnIndex("cowrate")),
                    cursor.getString(cursor.getColumnIndex("onlinereffid"))));
        }
        cursor.close();
        // A fresh adapter per load. After an add it shows the full list, even if search text is
        // still typed.
        adapter = new AddCustomerAdapter(list, getContext());
        recyclerView.setAdapter(adapter);
    }

    private void addCustomer(final String name, final String mobile, final String milktype, final String rate, final String password,
                             final String bankno, final String ifsc, final String saveAmount, final String payAnother, final String bklist) {
        // Offline, the customer is saved right away with online id "0" and failed sync status,
        // with no request made.
        if (checkNetworkConnection()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/user_registration.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Success only when the JSON "response" key equals "OK"; the
                                // server's "id" then becomes the stored online id. Any other value
                                // stores "0" and failed status.
                                if (jsonObject.getString("response").equals("OK")) {
                                    saveToLocalDatabase(name, mobile, milktype, rate, password, bankno, ifsc, saveAmount, payAnother, bklist, jsonObject.getString("id"), Constants.SYNC_STATUS_OK);
                                } else {
                                    saveToLocalDatabase(name, mobile, milktype, rate, password, bankno, ifsc, saveAmount, payAnother, bklist, "0", Constants.SYNC_STATUS_FAILED);
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, or lacks "response" or "id", ends
                                // here. Nothing is saved locally, and the form keeps its values.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error stores the customer locally as unsynced, the same as
                    // when offline.
                    saveToLocalDatabase(name, mobile, milktype, rate, password, bankno, ifsc, saveAmount, payAnother, bklist, "0", Constants.SYNC_STATUS_FAILED);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Keys are the server's form field names and must match exactly; dob is always
                    // sent empty, and the blacklist flag goes as "yes" or "no".
                    Map<String, String> params = new HashMap<>();
                    params.put("dairyid", dairyid);
                    params.put("mobileno", mobile);
                    params.put("username", name);
                    params.put("bankaccount", bankno);
                    params.put("ifsccode", ifsc);
                    params.put("fix_rate", rate);
                    params.put("dob", "");
                    params.put("save_amount", saveAmount);
                    params.put("paymnet_total", payAnother);
                    params.put("bklist", bklist);
                    params.put("animal", milktype);
                    params.put("password", password);
                    return params;
                }
            };
            // Goes on the shared Volley queue from MySingleton. The callbacks run later, so the
            // form is cleared only when a response or error arrives.
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        } else {
            saveToLocalDatabase(name, mobile, milktype, rate, password, bankno, ifsc, saveAmount, payAnother, bklist, "0", Constants.SYNC_STATUS_FAILED);
        }
    }

    private void saveToLocalDatabase(String name, String mobile, String milktype, String rate, String password, String bankno, String ifsc,
                                     String saveAmount, String payAnother, String bklist, String onlineid, int syncstate) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dairyDBHelper.getWritableDatabase();
        // The literal "0", 1 and 1 are the same for every customer added here; only the online id
        // and sync status differ with the outcome.
        dairyDBHelper.saveUserRegistration(dairyid, name, mobile, bankno, ifsc, rate, "", saveAmount, payAnother, bklist, milktype,
                onlineid, password, "0", syncstate, 1, 1, database);
        dairyDBHelper.close();
        // The form is cleared only after a local save, so a reply that could not be parsed leaves
        // the entries in place for another try.
        et_name.setText("");
        et_mobile.setText("");
        et_cattle.setText("");
        et_bankno.setText("");
        et_ifsc.setText("");
        et_rate.setText("");
        et_saveAmount.setText("");
        et_payAnother.setText("");
        et_password.setText("");
        blacklist.setChecked(false);
        // Reload so the new customer appears in the list and in later searches.
        readFromLocalDataBase();
    }

    /**
     * True only when there is an active network reporting connected; with no active network,
     * getActiveNetworkInfo gives null and this returns false.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
