/*
 * Changes a dairy account's password from a settings screen. The login pattern and dairy id are
 * read from the "MyPref" preferences when the view is created, and only the "password" pattern
 * acts on the update button. After the fields are validated and the old password is checked
 * against the local registration row, the new password is posted to the server when a network is
 * available. The local dairy table is updated in every case, with SYNC_STATUS_OK after a server
 * response and SYNC_STATUS_FAILED after a network error or when offline. The local write therefore
 * always follows the server call and never precedes it.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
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

public class DairyChangePassword extends Fragment {
    EditText oldpassword, newpassword, confirmpassword;
    Button btn;
    RadioGroup radioGroup;
    String pattern, dairyid;
    SharedPreferences pref;
    /**
     * Set to 1 for the otp and fingerprint patterns, which lets the old password check pass
     * regardless of what was typed.
     */
    int skipOldPassword=0;
    Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_changepassword, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.change_password));
        //Login Pattern
        context = getContext().getApplicationContext();
        pref = getContext().getSharedPreferences("MyPref", getContext().MODE_PRIVATE);
        // A missing pattern falls back to "password", so the full old/new/confirm flow is the
        // default.
        pattern=pref.getString("loginpattern","password");
        // An empty dairy id is sent to the server and used for the local update if none was
        // stored.
        dairyid=pref.getString("dairyid","");

        if(pattern.equals("otp")||pattern.equals("fingerprint")){
            skipOldPassword=1;
        }

        oldpassword = view.findViewById(R.id.change_oldpassword);
        newpassword = view.findViewById(R.id.change_newpassword);
        confirmpassword = view.findViewById(R.id.change_confirmnewpassword);
        radioGroup = view.findViewById(R.id.radiogrp);
        btn = view.findViewById(R.id.btn_update);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pattern.equals("password")) {
                    String oldpass = oldpassword.getText().toString();
                    String newpass = newpassword.getText().toString();
                    String confirmpass = confirmpassword.getText().toString();

                    // The old password may still be blank at this point; it is then compared with
                    // the stored one like any other value.
                    if (!newpass.isEmpty() && !confirmpass.isEmpty()) {

                        // Example: stored "abc1" and typed "abc1" gives 1, then new "x9" and
                        // confirm "x9" match and the change proceeds; confirm "x8" shows the
                        // mismatch toast instead.
                        int result = checkoldpassword(oldpass);
                        if (result > 0|| skipOldPassword==1) {
                            if (newpass.equals(confirmpass)) {
                                changeOldPassword(newpass, "password");
                            } else {
                                Toast.makeText(getContext(), "Password Mismatch!!!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Invalid Password", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Required-field errors are set only in this branch, that is, when new or
                        // confirm is blank, and each blank field gets its own error.
                        if (oldpass.isEmpty()) {
                            oldpassword.setError("Field required!!");
                        }
                        if (newpass.isEmpty()) {
                            newpassword.setError("Field required!!");
                        }
                        if (confirmpass.isEmpty()) {
                            confirmpassword.setError("Field required!!");
                        }
                    }
                }
                if (pattern.equals("otp")) {
                }
            }
        });
        return view;
    }

    private void changeOldPassword(final String newpass, final String pattern) {

        if (checkNetworkConnection()) {

            String webAddress = "https://backend.example/dairyapp/dairy_changePassword.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, webAddress, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response body is not inspected; any response from the server counts as a
                    // successful sync.
                    registrationlocaldatabase(newpass, pattern, Constants.SYNC_STATUS_OK);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request error the password is still saved locally, marked as not
                    // synced.
                    registrationlocaldatabase(newpass, pattern, Constants.SYNC_STATUS_FAILED);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sent as POST form fields: the dairy's online id, the new password and the
                    // login pattern.
                    Map<String, String> params = new HashMap<>();
                    params.put("onlineid", dairyid);
                    params.put("password", newpass);
                    params.put("pattern", pattern);

                    return params;
                }
            };
            // Volley delivers both callbacks on the main thread once the shared queue has run the
            // request.
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        } else {
            // Without a connection the request is skipped and the local record is saved as not
            // synced straight away.
            registrationlocaldatabase(newpass, pattern, Constants.SYNC_STATUS_FAILED);
        }
    }

    private void registrationlocaldatabase(String newpass, String pattern, int status) {

        // Opens a writable database for the single update and closes the helper right after it.
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase db = dairyDBHelper.getWritableDatabase();

        dairyDBHelper.changeDairyPassword(dairyid, newpass, pattern, status, db);
        dairyDBHelper.close();

    }

    /**
     * Looks up the registration row by the "number" preference and compares only the first row's
     * dpassword; it returns 1 on an exact match and 0 when there is no row or no match.
     */
    private int checkoldpassword(String oldpass) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase db = dairyDBHelper.getReadableDatabase();
        Cursor cursor = dairyDBHelper.readDairyRegistration(pref.getString("number", ""), db);

        if (cursor.moveToNext()) {
            String cursorpassword = cursor.getString(cursor.getColumnIndex("dpassword"));
            if (cursorpassword.equals(oldpass))
                return 1;
        }
        return 0;
    }

    public boolean checkNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected;
        // A null active network means no connection, the same as one that is present but not
        // connected.
        isConnected = (networkInfo != null && networkInfo.isConnected());
        return isConnected;
    }

}
