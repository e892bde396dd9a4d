/*
 * Lists the dairies a customer can enter with a given mobile number and password, in a spinner.
 * When a network is connected it asks the server, and otherwise it reads the matching local login
 * rows. Both sources fill two parallel lists, labels for the spinner and item objects, in the same
 * order. Picking a spinner entry copies that entry's customer id and dairy id into fields. The
 * button then saves those ids to the CustPref preferences, opens CustomerActivity and finishes the
 * current activity.
 */
package com.galbezo.wme.dairymilk.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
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
import com.galbezo.wme.dairymilk.pojo.CustdairyNamepojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Customer_Dairy_Name extends Fragment {

    Spinner daname;
    Button btn;
    /**
     * Spinner labels; entry i here and entry i in custDairyName always describe the same dairy.
     */
    List<String> dairyName = new ArrayList<>();
    /**
     * Item objects in the same order as dairyName; the spinner position indexes into this list.
     */
    List<CustdairyNamepojo> custDairyName = new ArrayList<>();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor1;
    /**
     * userid and dairyid stay null until a spinner entry is selected.
     */
    String mobilenumber, password, userid, dairyid;
    SharedPreferences userType;

    /**
     * Used on recreation; the credentials are then taken from the arguments in onCreateView.
     */
    public Customer_Dairy_Name() {
    }

    /**
     * The credentials arrive through this constructor, which is why the lint check above is
     * suppressed. They are kept in the arguments for a recreation.
     */
    public Customer_Dairy_Name(String mobilenumber, String password) {

        this.mobilenumber = mobilenumber;
        this.password = password;
        Bundle credentials = new Bundle();
        credentials.putString("mobilenumber", mobilenumber);
        credentials.putString("password", password);
        setArguments(credentials);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.customer_dairy_name, container, false);
        daname = root.findViewById(R.id.dname);
        btn = root.findViewById(R.id.btn);
        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        // Arguments set by the two-argument constructor take over the fields, so the credentials
        // survive a recreation.
        if (getArguments() != null) {
            mobilenumber = getArguments().getString("mobilenumber");
            password = getArguments().getString("password");
        }

        // Chooses the data source by whether a network is connected; a failed server request
        // falls back to the local rows.
        if (checkNetworkConnection()) {
            getdatafromserver(mobilenumber, password);
        } else {
            getdataFromLocal(mobilenumber, password);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so CustomerActivity can read these ids as soon as
                // it starts.
                editor.putString("dairyid", dairyid);
                editor.putString("customerid", userid);
                editor.commit();
                Intent in = new Intent(getContext(), CustomerActivity.class);
                startActivity(in);
                // Finishing the activity keeps Back from returning to this screen.
                getActivity().finish();
            }
        });

        daname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Toast.makeText(getContext(), i + "", Toast.LENGTH_LONG).show();
                // Position i matches this list because both lists were filled in the same order.
                CustdairyNamepojo cpojo = custDairyName.get(i);
                userid = cpojo.getCustid();
                dairyid = cpojo.getDairyid();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return root;
    }

    private void getdataFromLocal(String mobilenumber, String password) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        Cursor cursor = helper.readFromUserLogin(helper.getReadableDatabase());
        while (cursor.moveToNext()) {
            // Each row whose mobile number and password both match adds one dairy, so one login
            // can list several dairies.
            if (mobilenumber.equals(cursor.getString(cursor.getColumnIndex("mobileno")))
                    && password.equals(cursor.getString(cursor.getColumnIndex("dpassword")))) {
                String dairyID = cursor.getString(cursor.getColumnIndex("dairyid"));
                String dname = cursor.getString(cursor.getColumnIndex("dairyname"));
                dairyName.add(dairyID + " " + dname);
                // The third value here is the local onlinereffid column, where the server path
                // uses its customerid field.
                custDairyName.add(new CustdairyNamepojo(dname, dairyID, cursor.getString(cursor.getColumnIndex("onlinereffid"))));
            }
        }
        helper.close();
        // Spinner entries are the combined "id name" labels built above.
        ArrayAdapter ad = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, dairyName);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daname.setAdapter(ad);
    }


    private void getdatafromserver(String mobilenumber, String password) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/customer_dairyName.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // On success each element of "data" adds one label and one item
                            // object.
                            JSONObject jsonObject = new JSONObject(s);
                            // Expects {"data":[{"customerid","dairyId","dairyname"}]}. A reply
                            // that is not this JSON throws and the local rows are listed instead.
                            JSONArray userarray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < userarray.length(); i++) {
                                JSONObject jo = userarray.getJSONObject(i);
                                String custid = jo.getString("customerid");
                                String dairyID = jo.getString("dairyId");
                                String dname = jo.getString("dairyname");
                                // Label is the dairy id, a space, then the name: id 7 and name X
                                // give "7 X".
                                String dairyLabel = dairyID + " " + dname;
                                dairyName.add(dairyLabel);
                                custDairyName.add(new CustdairyNamepojo(dname, dairyID, custid));
                            }

                            // The spinner is filled inside the callback, so it stays empty until
                            // the reply arrives after onCreateView has returned.
                            ArrayAdapter ad = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, dairyName);
                            ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            daname.setAdapter(ad);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Some elements may have been added before the exception, so both
                            // lists are emptied to keep them parallel and free of duplicates
                            // before the local rows are added.
                            dairyName.clear();
                            custDairyName.clear();
                            getdataFromLocal(mobilenumber, password);
                        }
                    }

                }, new Response.ErrorListener() {
            // On a request error the local rows are listed, as when offline.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // onResponse does not run on this path, so no server rows were added to the lists
                // first.
                getdataFromLocal(mobilenumber, password);
            }
        }) {
            // Sent as POST form fields "mobnumber" and "pass".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("mobnumber", mobilenumber);
                hashMap.put("pass", password);
                return hashMap;
            }
        };

        // Queued on a shared request queue; Volley delivers the reply or error on the main thread,
        // where the views can be updated.
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }


    /**
     * True only when an active network exists and is connected; this does not show that the server
     * can be reached, so the request can still fail and fall back to local rows.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = (networkInfo != null && networkInfo.isConnected());
        return isConnected;
    }

}
