/*
 * Lets a dairy being registered choose how it will log in (password, fingerprint or OTP) and then
 * submits the registration. The registration details arrive through the constructor and are kept
 * in the fragment arguments, which onCreateView reads back. The radio group sets loginpattern and
 * shows or hides the password fields, and the save button validates input where needed before
 * calling saveToAppServer. On an "OK" reply, the server's dairy id and name go into the "MyPref"
 * preferences, the dairy is written to SQLite, the session is marked logged in, and callFragment
 * moves on to PasswordAndCustomerLogin.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.other.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed for the constructor that takes arguments. The values still survive
 * recreation because that constructor also places them in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class DairyPattern extends Fragment {
    String number,dname,ta,dist,state,lang;
    RadioGroup rg_pattern;
    RadioButton rb_finger,rb_pass,rb_otp;
    SharedPreferences pref,userType;
    SharedPreferences.Editor editor,userTypeEditor;
    /**
     * The default matches the password choice, so saving without touching the radio group runs the
     * password checks.
     */
    String loginpattern = "password";
    EditText et_password,et_confirmpassword;
    Button btn_save;
    private SessionManager session;
    TextInputLayout til_password,til_confirmpassword;




    /**
     * The framework uses this constructor to recreate the fragment, and the values then come only
     * from the arguments bundle.
     */
    public DairyPattern() {
    }

    public DairyPattern(String number,String dname,String ta,String dist,String state,String lang) {
        this.number = number;
        this.dname = dname;
        this.ta = ta;
        this.dist = dist;
        this.state = state;
        this.lang = lang;
        Bundle arguments = new Bundle();
        // onCreateView reads this array back by index 0 to 5 in this order. Changing the order on
        // one side only would shift every field.
        arguments.putStringArray("values", new String[]{number, dname, ta, dist, state, lang});
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginpattern, container, false);
        String[] values = getArguments().getStringArray("values");
        number = values[0];
        dname = values[1];
        ta = values[2];
        dist = values[3];
        state = values[4];
        lang = values[5];
        // The session and both preference editors are set up before any click can reach
        // saveToAppServer or callFragment, which both use them.
        session = new SessionManager(getActivity().getApplicationContext());
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        userType = getContext().getSharedPreferences("UserType",Context.MODE_PRIVATE);
        userTypeEditor = userType.edit();

        rg_pattern = (RadioGroup)view.findViewById(R.id.rg_pattern);
        et_password = (EditText)view.findViewById(R.id.et_pt_password);
        et_confirmpassword = (EditText)view.findViewById(R.id.et_pt_cn_password);
        til_password = (TextInputLayout)view.findViewById(R.id.til_password);
        til_confirmpassword = (TextInputLayout)view.findViewById(R.id.til_confirmpassword);
        rb_finger = (RadioButton)view.findViewById(R.id.rb_fingerprint);
        btn_save = (Button)view.findViewById(R.id.btnsave);



        // FingerprintManager exists from API 23. Below that level, or when no sensor is found, the
        // fingerprint option is hidden so it cannot be chosen.
        if (Build.VERSION.SDK_INT >= 23) {
            KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);

            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                rb_finger.setVisibility(View.GONE);


            }
        }//Sdk end
        else
        {
            rb_finger.setVisibility(View.GONE);
        }


        //Radio Group OnCheck  Change Listener
        rg_pattern.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId)
                {
                    // OTP and fingerprint hide both password inputs, because those patterns send a
                    // fixed string instead of a typed password.
                    case R.id.rg_otp:
                        til_confirmpassword.setVisibility(View.GONE);
                        til_password.setVisibility(View.GONE);
                        loginpattern = "otp";
                        break;

                    case R.id.rb_password:
                        til_password.setVisibility(View.VISIBLE);
                        til_confirmpassword.setVisibility(View.VISIBLE);
                        loginpattern = "password";
                        break;

                    case R.id.rb_fingerprint:
                        til_confirmpassword.setVisibility(View.GONE);
                        til_password.setVisibility(View.GONE);
                        loginpattern = "fingerprint";
                        break;
                }//switch end
            }//on check end
        });

        //Button Save
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loginpattern.equals("password"))
                {
                    String pass = et_password.getText().toString();
                    String confirm = et_confirmpassword.getText().toString();
                    // Each empty field gets its own error in one pass, so with both fields blank
                    // both EditTexts show the error. Nothing is sent in that case.
                    if(pass.isEmpty() || confirm.isEmpty())
                    {
                        if(confirm.isEmpty())
                        {
                            et_confirmpassword.setError("Field Required !!");
                        }
                        if(pass.isEmpty())
                        {
                            et_password.setError("Field Required !!");
                        }
                    }
                    else {
                        // Only matching, non-empty passwords are sent. A mismatch shows a toast
                        // and clears both fields.
                        if (pass.equals(confirm)) {


                            saveToAppServer(dname, number, state, dist, ta, pass);


                        } else {
                            Toast.makeText(getContext(), "Password Mismatch !!!", Toast.LENGTH_LONG).show();
                            et_password.setText("");
                            et_confirmpassword.setText("");
                        }
                    }//else Part
                }//If Password End


                //If Finger
                if(loginpattern.equals("fingerprint"))
                {
                    // loginpattern holds one value at a time, so at most one of the three branches
                    // runs. Fingerprint and OTP send the fixed strings "fingerprint" and "otp1" in
                    // the password parameter.
                    saveToAppServer(dname,number,state,dist,ta,"fingerprint");

                }
                //IF OTP
                if(loginpattern.equals("otp"))
                {
                    saveToAppServer(dname,number,state,dist,ta,"otp1");

                }
            }
        });//Button Listener




        return view;
    }//Oncreate

    private void callFragment(String loginpattern) {
        // Stores the chosen pattern, the mobile number and Entry set to "1". commit is
        // synchronous, so these are written before the next fragment is created.
        editor.putString("loginpattern",loginpattern);
        editor.putString("number",number);
        editor.putString("Entry","1");
        editor.commit();
        Fragment md = new PasswordAndCustomerLogin();
        // Replaces the contents of logregcontainer without adding a back-stack entry.
        getFragmentManager().beginTransaction().replace(R.id.logregcontainer,md).commit();
    }

    private void saveToAppServer(final String dname,final String mobile_no,final String state,final String dis,final String ta,final String pass) {
        // When offline, the user only sees a toast and nothing is stored locally or on the server.
        if(checkNetworkConnection())
        {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/dairy_registration.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String res = jsonObject.getString("response");
                        // The raw reply text is shown to the user before its "response" value is
                        // checked.
                        Toast.makeText(getContext(),response,Toast.LENGTH_LONG).show();
                        if(res.equals("OK"))
                        {
                            // A missing id or dairyname throws a JSONException, which is caught
                            // below. In that case nothing is stored and the screen does not
                            // change.
                            String id = jsonObject.getString("id");
                            String dairyname = jsonObject.getString("dairyname");

                            //insert in shared Preferance
                            editor.putString("dairyid",id);
                            // The dairyid stored here is the value DairyOtherSetting later reads
                            // from MyPref and sends with its settings.
                            editor.putString("dairyName",dairyname);
                            editor.commit();

                            Log.e("tag","OK");
                            // Local storage runs before callFragment, so the session flag and user
                            // type are set before this screen is replaced.
                            saveToLocalStorage(id,dname,mobile_no,state,dis,ta,pass);

                            //Fragment Call
                            callFragment(loginpattern);
                        }
                        else {
                            Toast.makeText(getContext(),"Error Occur !!!",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getContext(),"Error Occur !!!",Toast.LENGTH_LONG).show();
                }
            })

            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<>();
                    map.put("dname",dname);
                    map.put("mobileno",mobile_no);
                    map.put("state",state);
                    map.put("dis",dis);
                    map.put("ta",ta);
                    // The pattern is read from the loginpattern field when Volley builds the
                    // request body, rather than being passed in as a parameter like the other
                    // values.
                    map.put("pattern",loginpattern);
                    map.put("password",pass);
                    return map;
                }
            };
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        }
        else{
            Toast.makeText(getContext(),"Connect to  network",Toast.LENGTH_LONG).show();
        }
    }//Save in APP Server

    //Internet Checking
    public boolean checkNetworkConnection(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()){
            return true;
        }
        else {
            return false;
        }
    }

    private void saveToLocalStorage(String dairyid,String dairyname,String mobile_no,String state,String dis,String ta,String pass) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dairyDBHelper.getWritableDatabase();
        // Stores the server-issued id along with the registration details. pass is either the
        // typed password or the fixed fingerprint or OTP string.
        dairyDBHelper.saveDairyRegistration(dairyid,mobile_no,dairyname,state,dis,ta,pass,"India",1,1,database);
        dairyDBHelper.close();

        //seeion Type Update
        session.setLogin(true);
        // Records this login as a dairy user in the UserType preferences, alongside the session
        // login flag set just above.
        userTypeEditor.putString("userType","dairy");
        userTypeEditor.commit();

    }


}
