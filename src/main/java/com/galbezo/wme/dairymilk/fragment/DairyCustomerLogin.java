/*
 * Logs a customer in with mobile number and password, checking the server first and then the local
 * customer table. Datafromserver posts the credentials when online. For each returned entry with
 * response "OK" and syncstatus "0", it stores the customer locally, reports the login to a second
 * endpoint and saves the dairy and customer ids in CustPref. Whatever the server says, fails to
 * say or returns in a bad format, the final check is readFromLocalDataBase, which matches the
 * credentials against local rows and opens the dairy-name screen on a match. Offline, only the
 * local check runs.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.galbezo.wme.dairymilk.CustomerActivity;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.customer.Customer_Dairy_Name;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DairyCustomerLogin extends Fragment {

    EditText et_mobilenumber, et_password;
    Button btn_Login;
    TextView forgotpassword;
    /**
     * CustPref holds the dairyid and customerid of the last customer stored from the server.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_login, container, false);

        et_mobilenumber = view.findViewById(R.id.et_cus_mobilenumber);
        et_password = view.findViewById(R.id.et_cus_password);
        btn_Login = view.findViewById(R.id.btn_cus_login);
        forgotpassword = view.findViewById(R.id.txt_cus_forgotpassword);

        pref=getContext().getSharedPreferences("CustPref",Context.MODE_PRIVATE);
        editor=pref.edit();

        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = et_mobilenumber.getText().toString();
                String password = et_password.getText().toString();
                // Both fields must be filled before any lookup; each empty one gets its own error.
                if(!number.isEmpty() && !password.isEmpty()){
                    Datafromserver(number, password);
                }else {
                    if(number.isEmpty()){
                        et_mobilenumber.setError("Enter mobile number");
                    }
                    if(password.isEmpty()){
                        et_password.setError("Enter your password");
                    }
                }
            }
        });

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPassword fp = new ForgotPassword("3");
                // Shows the password-recovery screen in the login container and keeps this one on
                // the back stack.
                getFragmentManager().beginTransaction().replace(R.id.logregcontainer,fp).addToBackStack(null).commit();
            }
        });

        return view;


    }

    /**
     * The server response only fills the local table; login is granted by the local check that
     * follows.
     */
    void Datafromserver(final String number, final String password){
        if(checkNetworkConnection() == true){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/customer_login.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must hold a "data" array; if it does not, the catch block
                        // falls back to the local check.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for(int i=0; i< jsonArray.length(); i++){
                            JSONObject cu = jsonArray.getJSONObject(i);
                            if(cu.getString("response").equals("OK")){
                                String syncstatus = cu.getString("syncstatus");
                                // Only entries whose syncstatus is "0" are copied locally; other
                                // "OK" entries are skipped.
                                if(syncstatus.equals("0")) {
                                    String cusid = cu.getString("id");
                                    String cusdcode = cu.getString("dairyid");
                                    String cusdname = cu.getString("dairyName");
                                    String cucusname = cu.getString("custname");
                                    String cufatname = cu.getString("fathername");
                                    String cumobno = cu.getString("mobile");
                                    String cuemail = cu.getString("email");
                                    String cutaluka = cu.getString("taluka");
                                    String cumlkenimal = cu.getString("milktype");
                                    String cucowrate = cu.getString("cowrate");
                                    String cubuffalorate = cu.getString("buffalorate");
                                    String cuupdate = cu.getString("updatestatus");
                                    String cucpassword = cu.getString("cpassword");

                                    saveToLocalDatabase(cusid, cusdcode, cusdname, cucusname, cufatname, cumobno, cuemail,
                                            cutaluka, cumlkenimal, cucowrate, cubuffalorate, syncstatus, cucpassword, cuupdate);

                                    // Reports the stored customer id to the server; its reply is
                                    // ignored.
                                    changeOnlineStatus(cusid);

                                    // Written for each stored entry, so with several entries the
                                    // last one's ids remain; commit writes synchronously.
                                    editor.putString("dairyid", cusdcode);
                                    editor.putString("customerid", cusid);
                                    editor.commit();
                                }
                            }
                        }

                        // Runs after the loop whether or not any entry was stored, so a server
                        // "OK" alone does not log anyone in.
                        readFromLocalDataBase(number, password);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed or unexpected JSON still allows a login from earlier local
                        // data.
                        readFromLocalDataBase(number, password);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request, such as a timeout or HTTP error, falls back to local data
                    // too.
                    readFromLocalDataBase(number, password);
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> param = new HashMap<>();
                    param.put("number",number);
                    param.put("password",password);
                    return param;
                }
            };
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        }else {
            // Offline logins work only for customers already stored on this device.
            readFromLocalDataBase(number, password);
        }
    }
    private void callActivity() {
        startActivity(new Intent(getContext(),CustomerActivity.class));
        getActivity().finish();
    }
    /**
     * Scans every local login row and counts exact matches on both mobile number and password;
     * comparison is case-sensitive.
     */
    private void readFromLocalDataBase(String mobieno, String password) {
        int i=0;
        CustomerDbHelper cdh = new CustomerDbHelper(getContext());
        SQLiteDatabase database = cdh.getReadableDatabase();
        Cursor cursor = cdh.readFromUserLogin(database);
        while (cursor.moveToNext()){
            String mob = cursor.getString(cursor.getColumnIndex("mobileno"));
            String pass = cursor.getString(cursor.getColumnIndex("dpassword"));
            if(mob.equals(mobieno) && pass.equals(password)){
                i++;
                Log.e("tag",""+ mobieno);

            }
        }
        // Any match count above zero opens the next screen; with no match, the toast covers both a
        // wrong password and a customer never synced.
        if(i > 0){
            callFragmnet(mobieno, password);
        }else {
            Toast.makeText(getContext(),"Invalid Mobile Number or Password or Connect Your Network",Toast.LENGTH_LONG).show();
        }
        // The helper is closed after the decision is made.
        cdh.close();

    }

    /**
     * Fire-and-forget POST of the customer id; both listeners do nothing.
     */
    private void changeOnlineStatus(final String cus_local_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/customer_login_update.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("id",cus_local_id);
                return stringMap;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Returns true only when an active network exists and reports connected.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        return isConnected;
    }

    /**
     * Stores one server customer record in the local table through CustomerDbHelper, using a new
     * helper that is closed after the insert.
     */
    private void saveToLocalDatabase(String cusid, String dairyid, String dairyname, String custname, String fathername,
                                     String mobile, String email, String taluka, String milktype, String cowrate, String buffalorate,
                                     String syncstatus, String cpassword, String updatestatus) {
        CustomerDbHelper cdbh = new CustomerDbHelper(getContext());
        SQLiteDatabase database = cdbh.getWritableDatabase();
        cdbh.saveToUserRegistration(cusid, dairyid, dairyname, custname, fathername, mobile, email, taluka, milktype,
                cowrate, buffalorate, syncstatus, cpassword, updatestatus, database);

        cdbh.close();
    }

    /**
     * Passes the entered credentials to the dairy-name screen, which replaces this one in the
     * login container and can be undone with Back.
     */
    public void callFragmnet(String mobno, String pass){
        Customer_Dairy_Name cudm = new Customer_Dairy_Name(mobno, pass);
        getFragmentManager().beginTransaction().replace(R.id.logregcontainer, cudm).addToBackStack(null).commit();
    }
}
