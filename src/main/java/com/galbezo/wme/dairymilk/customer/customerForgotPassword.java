package com.galbezo.wme.dairymilk.customer;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.pojo.DairyNamePojo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class customerForgotPassword extends Fragment {
    // four-digit OTP in the range 1000..9999
    int randomPIN = new SecureRandom().nextInt(9000) + 1000;
    EditText mobileNumber;
    Button btn_continue;
    List<DairyNamePojo> list=new ArrayList<>();
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgotpassword, container, false);

        mobileNumber = view.findViewById(R.id.et_frt_mobilenumber);
        btn_continue = view.findViewById(R.id.btn_continue);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mnumber = mobileNumber.getText().toString();
                checkFromCustomerDatabase(mnumber);
            }
        });

        return view;
    }

    private void checkFromCustomerDatabase(String mobileno) {
        list.clear();
        CustomerDbHelper dbHelper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = dbHelper.readFromUserLogin(db);

        //if any customer exists
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String cursormobilenumber = cursor.getString(cursor.getColumnIndex("mobileno"));
                cursor.getString(cursor.getColumnIndex("dpassword"));
                String dairyname = cursor.getString(cursor.getColumnIndex("dairyname"));
                String dairyid=cursor.getString(cursor.getColumnIndex("dairyid"));
                DairyNamePojo pojo=new DairyNamePojo(dairyname,dairyid);
                if (cursormobilenumber.equals(mobileno)) {
                    list.add(pojo);
                }
            }
        }
        if (list.size() > 0) {
            numberMatched("3", mobileno);
        } else {
            numberNotMatch();
        }
    }

    private void numberMatched(String usertype, String mobileno) {
        String otp = String.valueOf(randomPIN);
        String msg = "Otp sent to " + mobileno;

        //send otp by sms
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(mobileno, null, otp, null, null);
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), "" + ex, Toast.LENGTH_LONG).show();
            return;
        }

        Fragment fragment = new CustomerForgotPasswordSecond(otp, mobileNumber.getText().toString(), usertype,list);
        getFragmentManager().beginTransaction().replace(R.id.logregcontainer, fragment).addToBackStack(null).commit();

    }

    private void numberNotMatch() {
        AlertDialog.Builder dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new
                    AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getContext());
        }
        dialog.setTitle("Mobile Number Doesn't Exits !!").setMessage("Please check your Number ?")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
