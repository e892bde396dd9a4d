/*
 * Shows the stored customer's profile, read once from the local database when the view is created.
 * The customer id comes from "customerid" in the CustPref preferences and picks the row to
 * display.
 */
package com.galbezo.wme.dairymilk.customer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;

public class CustomerProfile extends Fragment {
    TextView txt_onlineId;
    TextView txt_name;
    TextView txt_fatherName;
    TextView txt_Address;
    TextView txt_mobileno;
    TextView txt_Aadhar;
    SharedPreferences userType;
    SharedPreferences pref;

    String customreid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.customer_profile, container, false);
        txt_onlineId = root.findViewById(R.id.txt_onlineid);
        txt_name = root.findViewById(R.id.txt_name);
        txt_fatherName = root.findViewById(R.id.txt_fathername);
        txt_Address = root.findViewById(R.id.txt_address);
        txt_mobileno = root.findViewById(R.id.txt_mobileno);
        txt_Aadhar = root.findViewById(R.id.txt_aadhar);
        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        // A missing key gives an empty string, which is passed to the profile query as is.
        customreid = pref.getString("customerid","");
        readFromLocalDataBase();
        return root;
    }
    private void readFromLocalDataBase() {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = helper.readForUserProfile(customreid,db);
        // With several rows the last one's values remain on screen; with none, the views keep
        // their layout text.
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("custname"));
            String fatherName = c.getString(c.getColumnIndex("fathername"));
            String mobileNo = c.getString(c.getColumnIndex("mobileno"));
            String taluka = c.getString(c.getColumnIndex("taluka"));
            String onlinereffId = c.getString(c.getColumnIndex("onlinereffid"));

            txt_onlineId.setText(onlinereffId);
            // The address view is filled from the taluka column.
            txt_Address.setText(taluka);
            txt_mobileno.setText(mobileNo);
            txt_fatherName.setText(fatherName);
            txt_name.setText(name);
        }
        // The cursor and helper are closed once all rows are read, since nothing else uses them.
        c.close();
        helper.close();
    }
}
