/*
 * Verifies a phone number with a four-digit code before moving on to DairyPattern. The caller's
 * details travel in the argument bundle and are restored in onCreateView. The code is texted to
 * the number by an HTTP POST that is queued with Volley as soon as the view is created. The save
 * button compares the typed code with the sent one and, on a match, replaces the screen with
 * DairyPattern, passing on the details and the chosen language. SEND_SMS is requested when the
 * view is created, and a toast reports the result.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.MySingleton;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class DairyVerify extends Fragment {

    EditText et_mobilenumber, et_otp;
    Button btn_save;
    Spinner language;

    // four-digit one time password (1000-9999)
    int randomPIN = new SecureRandom().nextInt(9000) + 1000;

    /**
     * Details of the number being verified; lang is filled only by the spinner listener and stays
     * null until a selection event arrives.
     */
    String number, dname, ta, dist, state, lang;

    public DairyVerify() {
    }

    /**
     * Stores the details both in the fields and in the argument bundle under "values", in the
     * order number, dname, ta, state, dist; onCreateView reads them back by these indexes, so both
     * places must keep the same order.
     */
    public DairyVerify(String number, String dname, String ta, String state, String dist) {
        this.number = number;
        this.dname = dname;
        this.ta = ta;
        this.dist = dist;
        this.state = state;
        Bundle arguments = new Bundle();
        arguments.putStringArray("values", new String[]{number, dname, ta, state, dist});
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View verify = inflater.inflate(R.layout.dairy_verify, container, false);
        // Reading from the arguments lets a fragment rebuilt through the empty constructor still
        // get its details, so every instance must carry a "values" array of at least five entries.
        String[] values = getArguments().getStringArray("values");
        number = values[0];
        dname = values[1];
        ta = values[2];
        state = values[3];
        dist = values[4];

        et_mobilenumber = (EditText) verify.findViewById(R.id.et_ver_mobilenumber);
        et_otp = (EditText) verify.findViewById(R.id.et_ver_otp);
        language = (Spinner) verify.findViewById(R.id.sp_language);
        btn_save = (Button) verify.findViewById(R.id.btn_ver_save);

        language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lang = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // SEND_SMS is requested with request code 1 whether or not a rationale is due;
        // onRequestPermissionsResult matches that code.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.SEND_SMS)) {

                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 1);
            } else {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 1);
            }
        }

        et_mobilenumber.setText(number);
        // The code is kept as text so it can be compared directly with what the user types; one
        // instance keeps the same code every time its view is rebuilt.
        final String sms = String.valueOf(randomPIN);
        String sms_str = "Your One Time Password for Milk Dairy : " + sms + " For Query Call On 180000000000";
        Toast.makeText(getContext(), "One Time Password sent by SMS", Toast.LENGTH_LONG).show();
        // Runs on every view creation, so coming back to this fragment from the back stack texts
        // the same code again.
        sendSMS(getContext(), sms_str, number);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = et_otp.getText().toString();
                if (!otp.isEmpty()) {

                    // Exact string match, so a code with extra spaces fails; a mismatch leaves the
                    // screen unchanged with no message.
                    if (otp.equals(sms)) {

                        // DairyPattern receives dist before state, the reverse of the order this
                        // class's constructor takes.
                        DairyPattern dairyPattern = new DairyPattern(number, dname, ta, dist, state, lang);
                        // addToBackStack lets Back return to the verification screen.
                        getFragmentManager().beginTransaction().replace(R.id.logregcontainer, dairyPattern).addToBackStack(null).commit();

                    }
                } else if (otp.isEmpty()) {
                    et_otp.setError("Filed Require!!!");
                }
            }
        });
        return verify;
    }

    /**
     * Sends the text as form fields of a POST. The request is only queued on the shared queue from
     * MySingleton, and both listeners are empty, so neither success nor failure is shown to the
     * user.
     */
    static void sendSMS(Context context, final String sms_str, final String number) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "        https://203.0.113.10/sendSMSCompose.php",

                new Response.Listener<String>() {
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", "YOUR_SMS_USERNAME");
                params.put("pwd", "YOUR_SMS_PASSWORD");
                params.put("sendername", "BDAIRY");
                // The number is sent with a 91 prefix, so a ten-digit number goes out as twelve
                // digits.
                params.put("to", "91" + number);
                params.put("message", sms_str);
                params.put("msgtype", "normal");

                return params;
            }
        };

        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        // 1 is the request code used in onCreateView; the toasts appear only when at least one
        // grant result came back and the first one is a grant.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "Permission Granted !!!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Permission Not Granted !!!", Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
