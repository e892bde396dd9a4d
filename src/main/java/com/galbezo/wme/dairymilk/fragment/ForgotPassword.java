/*
 * Resets a password by a four-digit one-time PIN. For user type "3", customerForgotPassword builds
 * the whole screen. Any other type gets this class's own layout, where "continue" and "confirm"
 * work in sequence. "Continue" looks up the mobile number in the local dairy registration table,
 * stores the number and its online reference id in fields, and texts the PIN. "Confirm" checks the
 * PIN and the two password boxes and then saves. Saving posts to the server when a network is
 * connected, and it always writes the password locally with a sync status that records whether the
 * server accepted it.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.customer.customerForgotPassword;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Password reset: "1" the dairy's (number checked against the dairy registration, OTP through the
 * SMS gateway, new password stored locally and on the server); "3" a customer's, which is the
 * customer reset flow of customerForgotPassword.
 */
@SuppressLint("ValidFragment")
public class ForgotPassword extends customerForgotPassword {
    /**
     * Only "3" is treated specially in onCreateView; every other value gets the dairy flow.
     */
    String userType;
    EditText et_mobile, et_otp, et_password, et_confirmpassword;
    Button btn_next, btn_confirm;
    /**
     * number stays null until continue finds a registered match, and confirm treats a null number
     * as a wrong OTP. Both the request parameters and the local update use these two fields.
     */
    String number, onlineid;
    // four-digit one time password (1000-9999)
    int pin = new SecureRandom().nextInt(9000) + 1000;

    public ForgotPassword(String userType) {
        this.userType = userType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.forgot_password));
        // Returns before this class looks up any views. In the "3" case, et_mobile and the other
        // fields stay null and the listeners below are never attached.
        if (userType.equals("3")) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(R.layout.forgot_password, container, false);
        et_mobile = (EditText) view.findViewById(R.id.et_frt_mobilenumber);
        et_otp = (EditText) view.findViewById(R.id.et_otp_fr);
        et_password = (EditText) view.findViewById(R.id.et_new_password);
        et_confirmpassword = (EditText) view.findViewById(R.id.et_new_confirmpassword);
        btn_next = (Button) view.findViewById(R.id.btn_continue);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_mobile.getText().toString();
                DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
                // Any row at all counts as a match. On a fresh cursor, moveToNext moves to the
                // first row.
                Cursor cursor = dairyDBHelper.readDairyRegistration(mobile, dairyDBHelper.getReadableDatabase());
                if (cursor.moveToNext()) {
                    number = mobile;
                    // This id is what the server request sends as "id".
                    onlineid = cursor.getString(cursor.getColumnIndex("onlinereffid"));
                    // pin is drawn once when the fragment is created, so pressing continue again
                    // resends the same code.
                    DairyVerify.sendSMS(getContext(), "Your One Time Password for Milk Dairy : " + pin + " For Query Call On 180000000000", number);
                    Toast.makeText(getContext(), "Otp sent to " + number, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Mobile Number Doesn't Exits !!", Toast.LENGTH_LONG).show();
                }
                dairyDBHelper.close();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = et_password.getText().toString();
                // Compares the typed text with the PIN's decimal string. For pin 4821, only "4821"
                // passes; " 4821" or "04821" fail.
                if (number == null || !et_otp.getText().toString().equals(String.valueOf(pin))) {
                    Toast.makeText(getContext(), "OTP incorrect", Toast.LENGTH_LONG).show();
                } else if (pass.isEmpty() || !pass.equals(et_confirmpassword.getText().toString())) {
                    Toast.makeText(getContext(), "Password Mismatch !!!", Toast.LENGTH_LONG).show();
                } else {
                    savePassword(pass);
                }
            }
        });
        return view;
    }

    /**
     * The toast and popBackStack run as soon as the request is queued, before any response. The
     * callbacks therefore use the context captured here, after this fragment has left the screen.
     */
    private void savePassword(final String pass) {
        final Context context = getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // When no network is connected, nothing is sent, and the password is stored locally with
        // SYNC_STATUS_FAILED at once.
        if (netInfo != null && netInfo.isConnected()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/updateDairyPassword.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any successful response counts as accepted; the response text is not read.
                    updateLocalPassword(context, pass, Constants.SYNC_STATUS_OK);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request still saves the password locally, marked as failed.
                    updateLocalPassword(context, pass, Constants.SYNC_STATUS_FAILED);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", onlineid);
                    map.put("password", pass);
                    return map;
                }
            };
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } else {
            updateLocalPassword(context, pass, Constants.SYNC_STATUS_FAILED);
        }
        Toast.makeText(context, "Password changed", Toast.LENGTH_LONG).show();
        getFragmentManager().popBackStack();
    }

    // updatestatus 0 leaves the new password for NetworkMonitor to send
    private void updateLocalPassword(Context context, String pass, int updateStatus) {
        // Hands the remembered number, the new password and the status to DairyDBHelper on a
        // writable database, then closes the helper.
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase db = dairyDBHelper.getWritableDatabase();
        dairyDBHelper.updateDairyPassword(number, pass, updateStatus, db);
        dairyDBHelper.close();
    }
}
