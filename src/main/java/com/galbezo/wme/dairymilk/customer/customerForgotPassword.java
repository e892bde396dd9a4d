/*
 * Lets a customer who forgot their password prove ownership of a mobile number by one-time PIN.
 * The entered number is compared with every locally stored customer login row, and each matching
 * row's dairy name and id is collected into list. If anything matched, the PIN is sent by SMS
 * through Utils.sendTextMessage with a receiver for the sent result, and only a successful result
 * moves the user on to CustomerForgotPasswordSecond with the PIN, number, user type and matches.
 * Otherwise an alert asks the user to check the number. The PIN is drawn once per fragment
 * instance, so repeated taps send the same value.
 */
package com.galbezo.wme.dairymilk.customer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.other.Utils;
import com.galbezo.wme.dairymilk.pojo.DairyNamePojo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class customerForgotPassword extends Fragment {
    /**
     * Passed to Utils.sendTextMessage together with the sent receiver.
     */
    static final String SENT = "com.galbezo.wme.dairymilk.OTP_SENT";
    // four-digit OTP in the range 1000..9999
    int randomPIN = new SecureRandom().nextInt(9000) + 1000;
    EditText mobileNumber;
    Button btn_continue;
    /**
     * Matches for the last number checked; cleared at the start of each check and handed to the
     * next screen, so a customer registered with several dairies gets one entry per dairy.
     */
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

    /**
     * Matching uses exact String.equals with no trimming, so "98765 " does not match a stored
     * "98765"; a null or empty cursor simply leaves list empty.
     */
    private void checkFromCustomerDatabase(String mobileno) {
        list.clear();
        CustomerDbHelper dbHelper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = dbHelper.readFromUserLogin(db);

        //if any customer exists
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String cursormobilenumber = cursor.getString(cursor.getColumnIndex("mobileno"));
                String dairyname = cursor.getString(cursor.getColumnIndex("dairyname"));
                String dairyid=cursor.getString(cursor.getColumnIndex("dairyid"));
                DairyNamePojo pojo=new DairyNamePojo(dairyname,dairyid);
                if (cursormobilenumber.equals(mobileno)) {
                    list.add(pojo);
                }
            }
        }
        if (list.size() > 0) {
            // The user type "3" is not used here, only forwarded to the next screen.
            numberMatched("3", mobileno);
        } else {
            numberNotMatch();
        }
    }

    private void numberMatched(final String usertype, final String mobileno) {
        final String otp = String.valueOf(randomPIN);
        final String msg = "Otp sent to " + mobileno;

        //send otp by sms; the screen moves on once the phone reports the sms sent
        final Context app = getContext().getApplicationContext();
        BroadcastReceiver sent = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver handle a single sent result, even if the
                // button is tapped again later.
                app.unregisterReceiver(this);
                if (getResultCode() != Activity.RESULT_OK) {
                    Toast.makeText(app, "Otp not sent to " + mobileno, Toast.LENGTH_LONG).show();
                } else if (isAdded()) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    Fragment fragment = new CustomerForgotPasswordSecond(otp, mobileNumber.getText().toString(), usertype,list);
                    // commitAllowingStateLoss is needed because the broadcast can arrive after the
                    // activity has saved its state, where a plain commit would throw.
                    getFragmentManager().beginTransaction().replace(R.id.logregcontainer, fragment).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        };
        try {
            Utils.sendTextMessage(app, mobileno, otp, SENT, sent);
        } catch (Exception ex) {
            Toast.makeText(getContext(), "" + ex, Toast.LENGTH_LONG).show();
        }
    }

    private void numberNotMatch() {
        AlertDialog.Builder dialog;
        // On API 21 and above the dialog uses the platform Material alert theme; older devices get
        // the default theme.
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
