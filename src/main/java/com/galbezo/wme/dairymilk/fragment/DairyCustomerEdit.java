/*
 * Edits one locally stored dairy customer and tries to push the edit to a backend. onCreateView
 * binds the form, fills it from the local row whose id came through the constructor, and reads the
 * dairy id from preferences. On update, the fields are validated, then saveDataToServer posts them
 * when a network is up. Online or offline, a successful or failed send is written back to the
 * local row through updateDataToLocalDatabae with a sync status, and the user is sent to the
 * customer list. The blacklist value lives in s_blacklist, shared by the loader, the checkbox
 * listener and both writers.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DairyCustomerEdit extends Fragment {
    /**
     * Form inputs bound in onCreateView; getDataFromLocalServer fills them and the update click
     * reads them back.
     */
    EditText edit_name, edit_number,edit_cattle, edit_bankno, edit_ifscCode, edit_rate, edit_saveAmoutdaily,edit_paymentTotalAnother;
    CheckBox blacklist;
    Button update;
    /**
     * user_localid is the local row key given to the constructor, online_userId is read from that
     * row's onlinereffid column, and dairyid comes from the MyPref preferences.
     */
    String user_localid, dairyid, online_userId;
    SharedPreferences pref;
    /**
     * Holds the stored blacklist text after loading and becomes "yes" or "no" only once the user
     * toggles the checkbox; both the server post and the local update send it as it stands.
     */
    String s_blacklist;
    /**
     * Values of the loaded row; only the load step uses them, to fill the form.
     */
    String name, mobile, milkType, rate, bankno, ifsc, saveAmountDaily, PaymentTotalAnother;


    /**
     * The fragment has no no-argument constructor, so the row id must be supplied when it is
     * created.
     */
    public DairyCustomerEdit(String user_localid) {
        this.user_localid = user_localid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_customer_edit, container, false);

        // Views must be bound before getDataFromLocalServer runs, because that method writes
        // straight into them.
        edit_name = view.findViewById(R.id.et_edit_name);
        edit_number = view.findViewById(R.id.et_edit_mobilenumber);
        edit_cattle = view.findViewById(R.id.et_edit_cattle);
        edit_bankno = view.findViewById(R.id.et_edit_banknumber);
        edit_ifscCode = view.findViewById(R.id.et_edit_ifscode);
        edit_rate = view.findViewById(R.id.et_edit_rate);
        edit_saveAmoutdaily = view.findViewById(R.id.et_edit_save_amount_daily);
        edit_paymentTotalAnother = view.findViewById(R.id.et_payment_total_another);
        blacklist = view.findViewById(R.id.edit_blacklist);
        update = view.findViewById(R.id.btn_update);

        // Runs before the checkbox listener is attached, so its setChecked call does not overwrite
        // s_blacklist with "yes" or "no".
        getDataFromLocalServer(user_localid);

        // An empty string is used if no dairy id was saved.
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        dairyid = pref.getString("dairyid", "");

        //blackList Functionality
        blacklist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reached only on a toggle after the load, since the listener is attached
                // afterwards.
                if (b == true) {
                    s_blacklist = "yes";
                } else {
                    s_blacklist = "no";
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ue_name = edit_name.getText().toString();
                String ue_banko = edit_bankno.getText().toString();
                String ue_ifsccode = edit_ifscCode.getText().toString();
                String ue_rate = edit_rate.getText().toString();
                String ue_saveAmount = edit_saveAmoutdaily.getText().toString();
                String ue_payTotal = edit_paymentTotalAnother.getText().toString();
                String mob = edit_number.getText().toString();
                String milktype = edit_cattle.getText().toString();

                // Name and rate are required; bank, IFSC, savings, payment and mobile may be
                // empty.
                if (!ue_name.isEmpty() && !ue_rate.isEmpty()) {
                    // Matching is exact: "cow" and "Cow" pass, but "COW" or "cow " (trailing
                    // space) set an error and nothing is sent.
                    if (milktype.equals("buffalo") || milktype.equals("Buffalo") || milktype.equals("cow") || milktype.equals("Cow")) {
                        saveDataToServer(ue_name, ue_banko, ue_ifsccode, ue_rate, ue_saveAmount,ue_payTotal, mob, milktype);
                    } else {
                        edit_cattle.setError("Buffalo or Cow");
                    }
                } else {

                    // Both checks run separately so that both fields can show an error at once.
                    if (ue_name.isEmpty()) {
                        edit_name.setError("Field required !!!");
                    }
                    if (ue_rate.isEmpty()) {
                        edit_rate.setError("Field Required!!!");
                    }
                }
            }
        });
        return view;
    }

    private void saveDataToServer(String ue_name, String ue_banko, String ue_ifsccode, String ue_rate, String ue_saveAmount,String ue_payTotal, String mob, String milktype) {
        // With no active connection, the edit is saved locally as failed without any request.
        if (checkNetworkConnection() == true) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/user_update.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Shows the raw response body before it is parsed.
                            Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // Only a "response" value of exactly "OK" marks the row as synced;
                                // any other value stores it as failed.
                                if (jsonObject.getString("response").equals("OK")) {
                                    updateDataToLocalDatabae(mob, milktype, ue_name, ue_banko, ue_ifsccode, ue_rate, ue_saveAmount,ue_payTotal, Constants.SYNC_STATUS_OK);
                                } else {
                                    updateDataToLocalDatabae(mob, milktype, ue_name, ue_banko, ue_ifsccode, ue_rate, ue_saveAmount,ue_payTotal, Constants.SYNC_STATUS_FAILED);
                                }
                            } catch (JSONException e) {
                                // If the body is not JSON or has no "response" key, nothing is
                                // written locally and the form stays open.
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error still keeps the edit locally, marked as failed.
                    updateDataToLocalDatabae(mob, milktype, ue_name, ue_banko, ue_ifsccode, ue_rate, ue_saveAmount,ue_payTotal, Constants.SYNC_STATUS_FAILED);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Field names are the ones the server reads; online_userId and s_blacklist are
                    // whatever was loaded or toggled.
                    Map<String, String> params = new HashMap<>();
                    params.put("userid", online_userId);
                    params.put("username", ue_name);
                    params.put("mobileno", mob);
                    params.put("animal", milktype);
                    params.put("dairyid", dairyid);
                    params.put("bankaccount", ue_banko);
                    params.put("ifsccode", ue_ifsccode);
                    params.put("fix_rate", ue_rate);
                    params.put("paymnet_total", ue_payTotal);
                    params.put("bklist", s_blacklist);
                    params.put("save_amount", ue_saveAmount);

                    return params;
                }
            };
            // The request runs asynchronously on the shared queue, and the listeners above fire
            // later.
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        } else {
            updateDataToLocalDatabae(mob, milktype, ue_name, ue_banko, ue_ifsccode, ue_rate, ue_saveAmount, ue_payTotal,Constants.SYNC_STATUS_FAILED);
        }
    }

    /**
     * Writes the edited values to the row keyed by user_localid, together with the current
     * s_blacklist and the given sync status, then leaves the screen.
     */
    private void updateDataToLocalDatabae(String mob, String milktype, String ue_name, String ue_banko, String ue_ifsccode, String ue_rate, String ue_saveAmount, String ue_payTotal, int updateStatus) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dairyDBHelper.getWritableDatabase();
        dairyDBHelper.updateEditedUserRegistration(mob, milktype, user_localid, ue_name, ue_banko, ue_ifsccode, ue_rate, s_blacklist, ue_saveAmount, ue_payTotal, updateStatus, database);

        // The helper is closed right after the single update.
        dairyDBHelper.close();
        // Every save path ends here, so the user always returns to the list after a write.
        callFragment();
    }

    private void callFragment() {
        DairyCustomers dc = new DairyCustomers();
        // Swaps the list into the frame container and adds this screen to the back stack.
        getFragmentManager().beginTransaction().replace(R.id.frame, dc).addToBackStack(null).commit();
    }

    /**
     * Copies the row for local_id into fields and then into the form; with an empty cursor the
     * fields stay null.
     */
    private void getDataFromLocalServer(String local_id) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dairyDBHelper.getReadableDatabase();
        Cursor cursor = dairyDBHelper.ReadFromUserRegistration(local_id, database);
        // If the query returns more than one row, the last row's values win.
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("custname"));
            mobile = cursor.getString(cursor.getColumnIndex("mobileno"));
            milkType = cursor.getString(cursor.getColumnIndex("milktype"));
            rate = cursor.getString(cursor.getColumnIndex("cowrate"));
            bankno = cursor.getString(cursor.getColumnIndex("bankac_number"));
            ifsc = cursor.getString(cursor.getColumnIndex("bank_ifsc"));
            s_blacklist = cursor.getString(cursor.getColumnIndex("blacklist"));
            saveAmountDaily = cursor.getString(cursor.getColumnIndex("save_amount_daily"));
            PaymentTotalAnother = cursor.getString(cursor.getColumnIndex("pay_another_id"));
            online_userId = cursor.getString(cursor.getColumnIndex("onlinereffid"));
        }

        edit_name.setText(name);
        edit_bankno.setText(bankno);
        edit_cattle.setText(milkType);
        edit_ifscCode.setText(ifsc);
        edit_number.setText(mobile);
        edit_rate.setText(rate);
        edit_paymentTotalAnother.setText(PaymentTotalAnother);
        edit_saveAmoutdaily.setText(saveAmountDaily);
        // Only "yes", "Yes" and "YES" tick the box; any other value, null included, leaves it
        // unticked.
        if ("Yes".equals(s_blacklist) || "YES".equals(s_blacklist) || "yes".equals(s_blacklist)) {
            blacklist.setChecked(true);
        } else
            blacklist.setChecked(false);
    }

    /**
     * Counts as connected only when there is an active network and it reports connected.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        return isConnected;
    }
}
