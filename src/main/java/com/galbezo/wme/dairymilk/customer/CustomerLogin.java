/*
 * Logs a customer in. The login button checks that both fields are filled, then Datafromserver
 * either posts the number and password to the server or, when no network is connected, goes
 * straight to the local check. On a parsed server reply, each "OK" record may be inserted or
 * updated in the local SQLite store through CustomerDbHelper, is acknowledged back with
 * changeOnlineStatus, and has its dairy and customer ids written to "CustPref". In both paths
 * readFromLocalDataBase makes the final decision by matching the typed credentials against local
 * rows. A match marks the session logged in, stores user type "customer" and opens the dairy name
 * fragment.
 */
package com.galbezo.wme.dairymilk.customer;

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
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.other.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLogin extends Fragment {

    EditText et_mobilenumber, et_password;
    SharedPreferences userType;
    Button btn_Login;
    private SessionManager session;

    TextView forgotpassword;

    /**
     * editor writes the dairy and customer ids into "CustPref", and editor1 writes the user type
     * into "UserType"; both are created once per view and reused by the callbacks below.
     */
    SharedPreferences.Editor editor, editor1;
    SharedPreferences pref;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.customer_login, container, false);

        session = new SessionManager(getActivity().getApplicationContext());


        // link view to xml


        et_mobilenumber = (EditText) inflate.findViewById(R.id.et_cus_mobilenumber);
        et_password = (EditText) inflate.findViewById(R.id.et_cus_password);
        btn_Login = (Button) inflate.findViewById(R.id.btn_cus_login);
        forgotpassword = (TextView) inflate.findViewById(R.id.txt_cus_forgotpassword);

        // The "dairyid" and "customerid" keys saved here are the ones the milk entry screens read
        // back, with "" as their default.
        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        editor = pref.edit();

        userType = getContext().getSharedPreferences("UserType", Context.MODE_PRIVATE);
        editor1 = userType.edit();

        // get number and password, check they are not empty, then send them to the server
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = et_mobilenumber.getText().toString();
                final String password = et_password.getText().toString();

                // A login is attempted only when both fields are non-empty; otherwise each empty
                // field gets its own error, so both errors can show at once.
                if (!number.isEmpty() && !password.isEmpty()) {
                    Datafromserver(number, password);
                } else {
                    if (number.isEmpty()) {
                        et_mobilenumber.setError("Enter mobile number");
                    }
                    if (password.isEmpty()) {
                        et_password.setError("Enter your password");
                    }
                }
            }
        });

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open fragmnet of forgot password
                customerForgotPassword customerForgotPassword = new customerForgotPassword();
                // The login screen is replaced inside logregcontainer and kept on the back stack,
                // so Back returns to it.
                getFragmentManager().beginTransaction().replace(R.id.logregcontainer, customerForgotPassword).addToBackStack(null).commit();
            }
        });
        return inflate;

    }

    // send data to server, or check the local database when offline
    void Datafromserver(final String number, final String password) {
        // The offline path never contacts the server and can only accept credentials already saved
        // locally by an earlier online login.
        if (checkNetworkConnection()) {
            // Volley delivers the response and error callbacks on the main thread, so they can
            // touch views and preferences directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://dairy-server.example/dairyapp/customer_login.php", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // get data from sever
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // A reply without a "data" array throws JSONException, which lands in the
                        // catch below and skips the local check, so the user sees nothing for that
                        // reply.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String responceserver = jsonObject1.getString("response");

                            // Records whose "response" is not "OK" are ignored. Each OK record
                            // overwrites the stored ids, so when several arrive the last one wins.
                            if (responceserver.equals("OK")) {
                                // getString throws JSONException for any missing key, which
                                // abandons the rest of the reply.
                                String syncstatus = jsonObject1.getString("syncstatus");
                                String id = jsonObject1.getString("id");
                                String dairyid = jsonObject1.getString("dairyid");
                                String dairyName = jsonObject1.getString("dairyName");
                                String custname = jsonObject1.getString("custname");
                                String fathername = jsonObject1.getString("fathername");
                                String mobile = jsonObject1.getString("mobile");
                                String email = jsonObject1.getString("email");
                                String taluka = jsonObject1.getString("taluka");
                                String milktye = jsonObject1.getString("milktype");
                                String cowrate = jsonObject1.getString("cowrate");
                                String buffalorate = jsonObject1.getString("buffalorate");
                                String updatestatus = jsonObject1.getString("updatestatus");
                                String cpassword = jsonObject1.getString("cpassword");

                                // syncstatus "0" takes the insert path and is acknowledged with
                                // form "sync". Otherwise updatestatus "1" takes the update path
                                // with form "update". If neither holds, the local table is left
                                // alone, but the ids below are still saved.
                                if (syncstatus.equals("0")) {

                                    saveToLocalDatabase(id, dairyid, dairyName, custname, fathername,
                                            mobile, email, taluka, milktye, cowrate, buffalorate, syncstatus,
                                            cpassword, updatestatus);
                                    changeOnlineStatus(id, "sync");
                                } else if (updatestatus.equals("1")) {

                                    updatesaveToLocalDatabase(id, dairyid, dairyName, custname, fathername,
                                            mobile, email, taluka, milktye, cowrate, buffalorate, syncstatus,
                                            cpassword, updatestatus);

                                    changeOnlineStatus(id, "update");
                                }

                                editor.putString("dairyid", dairyid);
                                editor.putString("customerid", id);
                                editor.commit();

                            }


                        }
                        // Called after the loop, so the credential check runs only once every
                        // record in this reply has been handed to the database helper.
                        readFromLocalDataBase(number, password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A request failure only shows the error; it does not fall back to the local
                    // check.
                    Toast.makeText(getContext(), "" + error, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends these entries as form fields in the POST body.
                    Map<String, String> map = new HashMap<>();
                    map.put("number", number);
                    map.put("password", password);

                    return map;
                }
            };
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

        } else {
            readFromLocalDataBase(number, password);
        }
    }

    private void callActivity() {

        startActivity(new Intent(getContext(), CustomerActivity.class));
        getActivity().finish();
    }

    /**
     * Reads every row from readFromUserLogin and counts exact, case-sensitive matches on
     * "mobileno" and "dpassword". For example, a typed 123/abc against a row 123/abc gives counter
     * 1, while 123/ABC gives 0. Any count above zero is a success, so duplicate rows still log in
     * once.
     */
    private void readFromLocalDataBase(String number, String password) {

        int counter = 0;
        CustomerDbHelper customerDbHelper = new CustomerDbHelper(getContext());
        SQLiteDatabase sqLiteDatabase = customerDbHelper.getReadableDatabase();
        Cursor cursor = customerDbHelper.readFromUserLogin(sqLiteDatabase);

        while (cursor.moveToNext()) {
            String number1 = cursor.getString(cursor.getColumnIndex("mobileno"));
            String password1 = cursor.getString(cursor.getColumnIndex("dpassword"));

            if (number1.equals(number) && password1.equals(password)) {
                counter++;
                Log.e("tag", number);
            }
        }
        if (counter > 0) {
            // The login flag and user type are saved before the fragment switch, so they are
            // already stored when the next screen loads.
            session.setLogin(true);
            editor1.putString("userType", "customer");
            editor1.commit();
            callFragmnet(number, password);
        } else {
            Toast.makeText(getContext(), "Invalid Mobile Number or Password or Connect Your Network", Toast.LENGTH_LONG).show();
        }
        // The helper is closed only after the cursor has been fully read.
        customerDbHelper.close();
    }

    // change status to online then send to server
    private void changeOnlineStatus(final String id, final String form) {

        // Tells the server that record id was stored locally: "type" is always "login" and "form"
        // is "sync" or "update". Both callbacks are empty, so neither success nor failure changes
        // anything on the device.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://dairy-server.example/dairyapp/customer_login_update.php", new Response.Listener<String>() {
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

                HashMap<String, String> map = new HashMap<>();

                map.put("id", id);
                map.put("type", "login");
                map.put("form", form);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Returns true only when there is an active network and it reports connected; with no active
     * network, getActiveNetworkInfo returns null and this returns false.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    private void saveToLocalDatabase(String id, String dairyid, String dairyName, String custname, String fathername,
                                     String mobile, String emailid, String taluka, String milktype, String cowrate,
                                     String buffalorate, String syncstatus,
                                     String cpassword, String updateStaus) {
        // Opens a writable database, lets the helper insert the record, then closes the helper;
        // each call opens and closes its own helper.
        CustomerDbHelper customerDbHelper = new CustomerDbHelper(getContext());
        SQLiteDatabase sqLiteDatabase = customerDbHelper.getWritableDatabase();
        customerDbHelper.saveToUserRegistration(id, dairyid, dairyName, custname, fathername,
                mobile, emailid, taluka, milktype, cowrate,
                buffalorate, syncstatus,
                cpassword, updateStaus, sqLiteDatabase);


        customerDbHelper.close();
    }

    private void updatesaveToLocalDatabase(String id, String dairyid, String dairyName, String custname, String fathername,
                                           String mobile, String emailid, String taluka, String milktype, String cowrate,
                                           String buffalorate, String syncstatus,
                                           String cpassword, String updatestatus) {

        // Same open, delegate and close sequence as saveToLocalDatabase, but through the helper's
        // update method.
        CustomerDbHelper customerDbHelper = new CustomerDbHelper(getContext());
        SQLiteDatabase sqLiteDatabase = customerDbHelper.getWritableDatabase();
        customerDbHelper.updatesaveToUserRegistration(id, dairyid, dairyName, custname, fathername,
                mobile, emailid, taluka, milktype, cowrate,
                buffalorate, syncstatus,
                cpassword, updatestatus, sqLiteDatabase);
        customerDbHelper.close();
    }


    // open the dairy name fragment
    public void callFragmnet(String mobile, String cpassword) {

        // The typed mobile number and password are passed to Customer_Dairy_Name, and the
        // transaction is added to the back stack so Back returns to the login screen.
        Customer_Dairy_Name customer_dairy_name = new Customer_Dairy_Name(mobile, cpassword);
        getFragmentManager().beginTransaction().replace(R.id.logregcontainer, customer_dairy_name).addToBackStack(null).commit();

    }

}
