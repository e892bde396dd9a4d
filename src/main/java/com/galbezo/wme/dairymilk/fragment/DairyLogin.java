/*
 * Logs a dairy account in, either by mobile number and password checked by a server, or by a
 * four-digit PIN sent in a text message and checked on the device, depending on the login pattern
 * the server reports for the typed number. Entering ten or more digits fetches that pattern,
 * stores it with the dairy id in the "MyPref" preferences and switches the visible input. A
 * successful login fires seven restore requests whose replies fill the local database and the
 * "Setting" preferences. A reply counter opens the main activity once all seven have answered,
 * whether they succeeded or failed. With no network, or when the password request fails, the
 * credentials are matched against locally stored dairy registration rows instead.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.MainActivity;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.other.SessionManager;
import com.galbezo.wme.dairymilk.other.Utils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is silenced because the class has constructors that take arguments. Values given
 * to them are not kept when the system rebuilds the fragment through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class DairyLogin extends Fragment {
    EditText et_mobilenumber,et_password,et_otp;
    Button btn_login,btn_registration;
    /**
     * pattern is "password", "otp" or "fingerprint" as used by showPattern and the login click.
     * number is the mobile number whose pattern was last fetched or stored. dairyid is the id
     * handed to the restore requests.
     */
    String number,pattern,dairyid;
    /**
     * Three preference files: MyPref holds login state, Setting holds the restored dairy settings,
     * and UserType holds the account kind written in callfragment.
     */
    SharedPreferences pref,setting,userType;
    /**
     * These are the layouts that wrap the OTP and password inputs. showPattern makes exactly one
     * of them visible for the known patterns.
     */
    TextInputLayout otp,password;
    TextView forgotpassword,textView,textvv;
    /**
     * Comes from the Context constructor, or from the hosting activity when none was given. It is
     * used for the text-message send and for every DairyDBHelper.
     */
    Context context;
    SharedPreferences.Editor editor,settingEditor,userTypeEditor;
    // four-digit one-time PIN in the range 1000..9999
    int randomPIN = new SecureRandom().nextInt(9000)+1000;
    /**
     * Counts answered restore requests. Nothing shown ever lowers it, so the exact check for seven
     * in restoreReply can succeed only once per fragment instance.
     */
    int restoreReplies;

    ImageView imageView;
    private KeyStore keyStore;
    private static final String KEY_NAME = "androidHive";
    /**
     * Passed to Utils.sendTextMessage together with the receiver that reports the send result in
     * showPattern.
     */
    static final String OTP_SENT = "com.galbezo.wme.dairymilk.LOGIN_OTP_SENT";
    private Cipher cipher;
    /**
     * Marked logged in only by callfragment, after every restore reply has come in.
     */
    private SessionManager session;

    /**
     * Used when the fragment manager recreates the fragment; the fields are then filled in
     * onCreateView.
     */
    public DairyLogin() {
    }

    /**
     * The number stored here is replaced in onCreateView by the stored "number" preference, which
     * is empty when none is saved.
     */
    public DairyLogin(String number) {
        this.number =number;
    }

    /**
     * A null context is replaced by the hosting activity in onCreateView.
     */
    public DairyLogin(Context context) {
        this.context = context;
    }
    /**
     * Inflates the layout, binds the views, loads the stored pattern, number and dairy id, then
     * wires the listeners. showPattern runs before the view is returned, so a saved OTP pattern
     * sends a PIN text as soon as the screen is built.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_login,container,false);
        et_mobilenumber = (EditText) view.findViewById(R.id.et_dai_maobilenumber);
        et_password = (EditText) view.findViewById(R.id.et_dai_password);
        et_otp = (EditText) view.findViewById(R.id.et_dai_otp);
        otp = (TextInputLayout) view.findViewById(R.id.otp);
        password = (TextInputLayout) view.findViewById(R.id.password);
        // The session manager gets the application context, so it does not hold on to the
        // activity.
        session = new SessionManager(getActivity().getApplicationContext());
        // The fallback must run before showPattern, which calls context.getApplicationContext()
        // and would fail on null.
        if (context == null) context = getActivity();

        forgotpassword = (TextView) view.findViewById(R.id.et_dai_forgotpassword);
        imageView = (ImageView) view.findViewById(R.id.icon);
        textView = (TextView) view.findViewById(R.id.errorText);
        textvv = (TextView) view.findViewById(R.id.textvv);

        btn_login = (Button) view.findViewById(R.id.et_dai_login);
        btn_registration = (Button) view.findViewById(R.id.et_dai_register);
        // MyPref is the same file that numberLoginPattern and login write to, so values survive
        // into the next visit.
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        setting = getContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        settingEditor = setting.edit();
        userType = getContext().getSharedPreferences("UserType",Context.MODE_PRIVATE);
        userTypeEditor = userType.edit();
        // With nothing stored, the pattern defaults to "password", so a first visit shows the
        // password field.
        pattern = pref.getString("loginpattern","password");
        // number defaults to empty and dairyid to null until a pattern lookup or a successful
        // login stores them.
        number = pref.getString("number","");
        dairyid = pref.getString("dairyid",null);
        // afterTextChanged runs on every edit, so each keystroke at ten or more characters sends
        // another pattern lookup.
        et_mobilenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobilenumber = s.toString();
                // Ten characters is the threshold. "9876543210" (length 10) triggers a lookup,
                // while "98765" (length 5) only shows the field error.
                if (mobilenumber.length() >9) {
                    numberLoginPattern(mobilenumber);
                }
                else {
                    et_mobilenumber.setError("minmum 10 number");
                }
            }
        });
        // Applies the stored pattern immediately. For "otp" or "fingerprint" this sends the PIN to
        // the stored number before the user types anything.
        showPattern();


        btn_login.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onClick(View v) {
                // All three inputs are read on every click; only the ones the current pattern
                // needs are checked.
                String mobilenumber = et_mobilenumber.getText().toString();
                String password = et_password.getText().toString();
                String otp = et_otp.getText().toString();
                // Any pattern other than "password", including "fingerprint", takes the PIN branch
                // below.
                if (pattern.equals("password")) {
                    // Both checks run independently, so when both fields are empty each one gets
                    // its own error.
                    if (mobilenumber.isEmpty() || password.isEmpty()){
                        if (mobilenumber.isEmpty()){
                            et_mobilenumber.setError("Enter Mobile Number !!!");
                        }
                        if (password.isEmpty()){
                            et_password.setError("Your Password , Please !!!");
                        }

                    }
                    else {
                        login(mobilenumber,password);
                    }
                }
                else {
                    // The PIN branch needs the mobile field to be filled, even though the PIN is
                    // compared only with the in-memory value.
                    if (mobilenumber.isEmpty() || otp.isEmpty()){
                        if (mobilenumber.isEmpty()){
                            et_mobilenumber.setError("Enter Mobile Number !!!");
                        }
                        if (otp.isEmpty()){
                            et_otp.setError("Your Password , Please !!!");
                        }
                    }
                    else {
                        // The typed text must equal the decimal form of randomPIN exactly. With a
                        // PIN of 4821, "4821" passes, while " 4821" or "04821" do not.
                        if (otp.equals(String.valueOf(randomPIN))){
                            // Uses dairyid from the last pattern lookup or from MyPref. The
                            // restore requests are sent with whatever value that holds.
                            restorePreviousData(dairyid);
                        }
                        else{
                            Toast.makeText(getContext(), "OTP incorrect", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        });

        // Both navigation buttons replace the content of logregcontainer and add the change to the
        // back stack, so Back returns to this login screen.
        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPassword forgotPassword = new ForgotPassword("1");
                getFragmentManager().beginTransaction().replace(R.id.logregcontainer,
                        forgotPassword).addToBackStack(null).commit();
            }
        });

        btn_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DairyRegistration dairyRegistration = new DairyRegistration();
                getFragmentManager().beginTransaction().replace(R.id.logregcontainer,
                        dairyRegistration).addToBackStack(null).commit();
            }
        });
        return view;
    }

    /**
     * Shows the password input for "password" and the OTP input for "otp" or "fingerprint". Any
     * other value leaves visibility unchanged and sends nothing. For the OTP patterns, every call
     * sends a fresh text carrying the current randomPIN to number, so each pattern lookup that
     * lands on an OTP pattern sends another message.
     */
    private void showPattern() {
        if (pattern.equals("password")){
            otp.setVisibility(View.GONE);
            password.setVisibility(View.VISIBLE);
        }
        if (pattern.equals("otp")|| pattern.equals("fingerprint")){
            otp.setVisibility(View.VISIBLE);
            password.setVisibility(View.GONE);
            // The message carries the same randomPIN value that the login click later compares
            // against.
            String mess = "Your Otp : "+randomPIN;

            // a failed send, or one the phone reports not sent, is shown
            final Context app = context.getApplicationContext();
            // Captured at send time, so the failure toast names the number actually targeted even
            // if number changes before the result arrives.
            final String to = number;
            // The receiver is built per send and given to Utils.sendTextMessage together with
            // OTP_SENT.
            BroadcastReceiver sent = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Removes itself on its first broadcast, so each receiver handles exactly one
                    // send result.
                    app.unregisterReceiver(this);
                    // Any result code other than RESULT_OK counts as not sent and raises a toast.
                    if (getResultCode() != Activity.RESULT_OK)
                        Toast.makeText(app, "Otp not sent to " + to, Toast.LENGTH_LONG).show();
                }
            };
            // Any exception thrown while sending is shown as a toast instead of reaching the
            // caller.
            try {
                Utils.sendTextMessage(app, number, mess, OTP_SENT, sent);
            } catch (Exception e) {
                Toast.makeText(app, "" + e, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server which login pattern belongs to the typed number. On a parsable reply it
     * stores loginType, dairy id, dairy name, number and Entry in MyPref, updates the fields and
     * re-runs showPattern. Without a connection nothing is sent and the current pattern stays in
     * place.
     */
    private void numberLoginPattern(final String number) {
        if (checkNetworkConnection()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/loginpattern.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when a key is missing. The catch below
                        // then skips every write, so a partial reply changes nothing.
                        String loginType = jsonObject.getString("loginType");
                        String dairyName = jsonObject.getString("dairyname");
                        String dairyid = jsonObject.getString("dairyid");
                        // Kept in the field so the PIN branch of the login click can restore this
                        // dairy without reading the preferences again.
                        DairyLogin.this.dairyid = dairyid;
                        editor.putString("loginpattern", loginType);
                        editor.putString("dairyid", dairyid);
                        editor.putString("dairyName", dairyName);
                        editor.putString("number",number);
                        editor.putString("Entry", "1");
                        // commit writes synchronously, so the values are on disk before
                        // showPattern may send a text.
                        editor.commit();
                        editor.commit();
                        // A new PIN is drawn only when the number differs from the previous one.
                        // Repeating the same number resends the same PIN, while a different number
                        // gets a fresh value in the range 1000 to 9999.
                        if (!number.equals(DairyLogin.this.number))
                            randomPIN = new SecureRandom().nextInt(9000)+1000;
                        // Both fields are set before showPattern, which reads pattern and sends to
                        // number.
                        pattern = loginType;
                        DairyLogin.this.number = number;
                        showPattern();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("usernumber", number);
                    return map;
                }
            };
            // The request is handed to MySingleton's queue. The listeners above run later, after
            // the reply arrives.
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Checks the number and password online when a network is available. A reply of "OK" stores
     * the dairy data and starts the restore. Any other response value shows an error. An
     * unparsable reply, a request error or having no network all fall back to readFromLocalStorage
     * with the same credentials.
     */
    private void login(final String number, final String password){
        if (checkNetworkConnection()){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/dairylogin.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resposnse = jsonObject.getString("response");
                    // The comparison is exact and case-sensitive; for example "ok" counts as a
                    // failed login.
                    if (resposnse.equals("OK")){
                        String dairyName = jsonObject.getString("dairyname");
                        String dairyid = jsonObject.getString("dairyid");
                        DairyLogin.this.dairyid = dairyid;
                        editor.putString("dairyid", dairyid);
                        editor.putString("dairyName", dairyName);
                        editor.putString("number",number);
                        editor.putString("Entry", "1");
                        editor.commit();
                        // Passes the id just stored in the field, so the restore targets the dairy
                        // the server confirmed.
                        restorePreviousData(DairyLogin.this.dairyid);
                    }
                    else {
                        Toast.makeText(getContext(), "Number or Password Incorrect !!!!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON is treated like a failed request and
                    // checked against local rows.
                    readFromLocalStorage(number, password);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts or error status codes also fall back to the local
                // check.
                readFromLocalStorage(number, password);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.put("number",number);
                map.put("password",password);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        }
        else {
            readFromLocalStorage(number,password);
        }
    }

    /**
     * Reads every dairy registration row and counts rows whose mobileno and dpassword both equal
     * the input exactly. One or more matches open MainActivity and finish the host activity. This
     * path runs neither the restore nor the session and user-type writes done in callfragment.
     */
    private void readFromLocalStorage(String mobilenumber,String password) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        Cursor cursor = dairyDBHelper.readFromDairyRegistration(dairyDBHelper.getReadableDatabase());
        int count =0;
        while (cursor.moveToNext()){
            String number = cursor.getString(cursor.getColumnIndex("mobileno"));
            String dpassword = cursor.getString(cursor.getColumnIndex("dpassword"));
            Log.e("tag",mobilenumber);
            if (number.equals(mobilenumber) && dpassword.equals(password)){
                count++;
                Log.e("tag",mobilenumber);
            }
        }

        // Duplicates do not matter: two matching rows give a count of 2 and still launch the main
        // screen once.
        if (count>0){
            startActivity(new Intent(getContext(),MainActivity.class));
            getActivity().finish();
        }
        else {
            Toast.makeText(getContext(), "Invalid Mobile Number or Password ", Toast.LENGTH_LONG).show();
        }
        // The helper is closed only after the launch-or-toast decision, so the cursor is fully
        // read by then.
        dairyDBHelper.close();
    }

    /**
     * True only when there is an active network that reports itself connected.
     * getActiveNetworkInfo returns null when there is none.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Fires all seven restore requests back to back without waiting for any of them. Each
     * listener, success or error, calls restoreReply once, which is how completion is detected.
     * Replies may arrive in any order.
     */
    public void restorePreviousData(String dairyid) {
        dairyRegistration(dairyid);
        dairySetting(dairyid);
        erasedMilkEntry(dairyid);
        dairyProducts(dairyid);
        dairyMilkCollection(dairyid);
        dairySellingEntry(dairyid);
        dairyCustomer(dairyid);
    }

    /**
     * Restores erased milk entries. It first removes synced erased rows through
     * deleteSyncedEraseMilk, then writes each element of "erasemilkcollection". Unlike the other
     * array restores, rows carry no "response" check and there is no isRestored guard.
     */
    private void erasedMilkEntry(final String dairyid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/restore_erasemilkcollection.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If the array key is missing, the exception is thrown before the delete
                    // below, so existing rows stay untouched.
                    JSONArray jsonArray = jsonObject.getJSONArray("erasemilkcollection");
                    DairyDBHelper dbHelper = new DairyDBHelper(context);
                    // The delete happens before any insert. A JSONException partway through the
                    // loop therefore leaves only the rows written so far.
                    dbHelper.deleteSyncedEraseMilk(dbHelper.getWritableDatabase());
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String userid = jsonObject1.getString("userid");
                        String reffid = jsonObject1.getString("reffid");
                        String local_userid = jsonObject1.getString("local_userid");
                        String dairyid = jsonObject1.getString("dairyid");
                        String collectiondate = jsonObject1.getString("collectiondate");
                        String collecitontime = jsonObject1.getString("collecitontime");
                        String weight = jsonObject1.getString("weight");
                        String fat = jsonObject1.getString("fat");
                        String milktype = jsonObject1.getString("milktype");
                        String snf = jsonObject1.getString("snf");
                        String minfat = jsonObject1.getString("minfat");
                        String maxfat = jsonObject1.getString("maxfat");
                        String cowrate = jsonObject1.getString("cowrate");
                        String buffalorate = jsonObject1.getString("buffalorate");
                        String userrate = jsonObject1.getString("userrate");
                        String save_amt_daily = jsonObject1.getString("save_amt_daily");
                        String totalcommission = jsonObject1.getString("totalcommission");
                        String totalamount = jsonObject1.getString("totalamount");
                        String transid = jsonObject1.getString("transid");
                        String paytype = jsonObject1.getString("paytype");
                        String datetime = jsonObject1.getString("datetime");
                        String postedby = jsonObject1.getString("postedby");

                        writeerasedmilkentry(userid,reffid,local_userid,dairyid,collectiondate,collecitontime,weight,fat,milktype,
                                snf,minfat,maxfat,cowrate,buffalorate,userrate,save_amt_daily,totalcommission,totalamount,transid,
                                paytype,datetime,postedby);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the try/catch, so a malformed reply still counts as one of the
                // seven answers.
                restoreReply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreReply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                // This request and dairyRegistration send the id under "dairy_id"; the other five
                // use "dairyid".
                map.put("dairy_id",dairyid);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Restores the single dairy registration record from one JSON object. The request's dairyid,
     * not a value from the reply, keys the saved row.
     */
    private void dairyRegistration(final String dairyid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/restore_dairyregistration.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                     String dairyName,mobileNo,taluka,dPassword,loginpattern;
                    JSONObject jsonObject = new JSONObject(response);
                    dairyName = jsonObject.getString("dairyname");
                    mobileNo = jsonObject.getString("mobileno");
                    taluka = jsonObject.getString("taluka");
                    dPassword = jsonObject.getString("dpassword");
                    loginpattern = jsonObject.getString("loginpattern");
                    String state = jsonObject.getString("state");
                    String district = jsonObject.getString("district");
                    // Any missing key throws before this call, so either the whole record is saved
                    // or none of it is.
                    saveToLocalStorageRegistration(dairyid,dairyName,mobileNo,state,district,taluka,dPassword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restoreReply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreReply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("dairy_id",dairyid);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Restores customers from the "customers" array. Only elements whose "response" equals "OK"
     * are saved, each with syncState 1, updateStatus 0 and status 1. A missing key in any element
     * throws and stops the loop; earlier customers stay saved.
     */
    private void dairyCustomer(final String dairyid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/restore_customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("customers");
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String responseStatus = jsonObject1.getString("response");
                        if (responseStatus.equals("OK")) {
                            String id = jsonObject1.getString("id");

                            String localDairyId = jsonObject1.getString("dairyid");
                            String custname = jsonObject1.getString("custname");
                            String fathername = jsonObject1.getString("fathername");
                            String mobileno = jsonObject1.getString("mobile");
                            String taluka = jsonObject1.getString("taluka");

                            String city = jsonObject1.getString("city");
                            String state = jsonObject1.getString("state");
                            String country = jsonObject1.getString("country");
                            String bankAccount = jsonObject1.getString("bankac_number");
                            String ifsc_code = jsonObject1.getString("bank_ifsc");
                            String userMilkType = jsonObject1.getString("milktype");

                            String userrate = jsonObject1.getString("cowrate");
                            String buffalorate = jsonObject1.getString("buffalorate");
                            String dob = jsonObject1.getString("dob_customer");
                            String blacklisted = jsonObject1.getString("blacklisted");
                            String save_amount_daily = jsonObject1.getString("save_amount_daily");
                            String pay_another_id = jsonObject1.getString("pay_another_id");


                            String otp = jsonObject1.getString("otp");
                            String cpassword = jsonObject1.getString("cpassword");

                            String fingerauth = jsonObject1.getString("fingerauth");
                            String loginpattern = jsonObject1.getString("loginpattern");

                            String customerStatus = jsonObject1.getString("status");
                            String updatestatus = jsonObject1.getString("updatestatus");
                            // save the customer in the local database

                            saveToLocalStorageCustomer(mobileno, custname,bankAccount,ifsc_code,
                                    userrate,dob,save_amount_daily,pay_another_id, blacklisted,userMilkType, id, cpassword, buffalorate, 1, 0, 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restoreReply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreReply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("dairyid",dairyid);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    // the main screen opens once each of the seven restore requests has replied
    private void restoreReply() {
        // Pre-increment makes the seventh reply see exactly 7. For example, six replies leave the
        // count at 6, and the seventh takes it to 7 and calls callfragment. isAdded stops a
        // detached fragment from starting an activity; in that case the count has already reached
        // 7, so no later reply opens the screen. Volley delivers replies on the main thread, so
        // the listeners never update the count at the same time.
        if (++restoreReplies == 7 && isAdded()) {
            callfragment();
        }
    }

    /**
     * Marks the session logged in, records the user type as "dairy", then opens MainActivity and
     * closes the login activity.
     */
    private void callfragment() {
        session.setLogin(true);
        userTypeEditor.putString("userType","dairy");
        // Committed synchronously so the user type is stored before the activity finishes.
        userTypeEditor.commit();
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * Restores product sales from "selling_entry". Each element whose "response" is "OK" is passed
     * to writeToLocalDatabase with an upload flag of 1 and the server id as its reference. A
     * missing key stops the loop at that element.
     */
    private void dairySellingEntry(final String dairyid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/restore_sellingEntry.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("selling_entry");
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String responseStatus = jsonObject1.getString("response");
                        if (responseStatus.equals("OK")) {
                            // The server row id becomes the reference that isRestored checks, so
                            // rows already present are skipped on a repeated restore.
                            String onlineReffId = jsonObject1.getString("id");

                            String userId = jsonObject1.getString("userid");
                            String dairyId = jsonObject1.getString("dairyid");
                            String localPrdid = jsonObject1.getString("local_prdid");
                            String localUserId = jsonObject1.getString("local_userid");
                            String prdId = jsonObject1.getString("prdid");
                            String sellingDate = jsonObject1.getString("sellingdate");
                            String sellingTime = jsonObject1.getString("sellingtime");
                            String qty = jsonObject1.getString("qty");
                            String sellingRate = jsonObject1.getString("sellrate");
                            String cgst = jsonObject1.getString("cgst");
                            String cgst_per = jsonObject1.getString("cgst_per");
                            String sgst = jsonObject1.getString("sgst");
                            String sgst_per = jsonObject1.getString("sgst_per");
                            String totalamount = jsonObject1.getString("totalamount");

                            writeToLocalDatabase(dairyId,localUserId,localPrdid,qty,sellingRate,cgst,cgst_per,sgst,
                                    sgst_per,totalamount,sellingDate,1,onlineReffId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restoreReply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                restoreReply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("dairyid",dairyid);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Restores milk collection entries from "milkcollection". Elements whose "response" is "OK"
     * are written with "manual" as the click rate and an upload flag of 1.
     */
    private void dairyMilkCollection(final String dairyid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/restore_milkcollection.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("milkcollection");
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String responseStatus = jsonObject1.getString("response");
                        if (responseStatus.equals("OK")) {

                            String onlineReffId = jsonObject1.getString("id");
                            String userId = jsonObject1.getString("userid");
                            String localUserId = jsonObject1.getString("local_userid");
                            String dairyId = jsonObject1.getString("dairyid");
                            String collectionDate = jsonObject1.getString("collectiondate");
                            String collectionTime = jsonObject1.getString("collecitontime");
                            String weight = jsonObject1.getString("weight");
                            String fat = jsonObject1.getString("fat");
                            String milkType = jsonObject1.getString("milktype");
                            String minFat = jsonObject1.getString("minfat");
                            String maxFat = jsonObject1.getString("maxfat");
                            String cowRate = jsonObject1.getString("cowrate");
                            String buffaloRate = jsonObject1.getString("buffalorate");
                            String userRate = jsonObject1.getString("userrate");
                            String totalAmount = jsonObject1.getString("totalamount");
                            String transId = jsonObject1.getString("transid");
                            String payType = jsonObject1.getString("paytype");

                           // totalcommission and save_amt_daily are read inline here. A missing
                           // value throws like the other keys and ends the loop at this element.
                           writeMilkCollectionToLocalDataBase(jsonObject1.getString("totalcommission"),jsonObject1.getString("save_amt_daily"),
                                    onlineReffId,userId,localUserId,dairyId,milkType,fat,minFat,
                                    maxFat,totalAmount,userRate,cowRate,collectionDate,collectionTime,"manual",transId,1,weight);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restoreReply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreReply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("dairyid",dairyid);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Restores products from "products". Elements whose "response" is "OK" are saved under the
     * field dairyid with an upload flag of 1. The local_prdid and dairyid values read from each
     * element are not used in the save.
     */
    private void dairyProducts(final String dairyid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/restore_products.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("products");
                     for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String responseStatus = jsonObject1.getString("response");
                        if (responseStatus.equals("OK")){
                            String id = jsonObject1.getString("id");

                            String localPrdId = jsonObject1.getString("local_prdid");
                            String dairyId = jsonObject1.getString("dairyid");
                            String prdName = jsonObject1.getString("prdname");
                            String prdRate = jsonObject1.getString("prdrate");
                            String buyRate = jsonObject1.getString("buyrate");
                            String dateTime = jsonObject1.getString("datetime");

                           addToLocalServerProducts(prdName,prdRate,buyRate,1,id,dateTime);
                        }
                     }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restoreReply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreReply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("dairyid",dairyid);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Restores dairy settings from one JSON object into the Setting preferences. If any of the
     * keys read is missing, the exception skips the write entirely, yet the reply is still
     * counted.
     */
    private void dairySetting(final String dairyid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/restore_dairysetting.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dairyId = jsonObject.getString("dairyid");
                    String defaultCowRate = jsonObject.getString("default_cow_rate");
                    String defaultBuffRate = jsonObject.getString("default_buff_rate");
                    String minFatCow = jsonObject.getString("min_fat_cow");
                    String minFatBuffalo = jsonObject.getString("min_fat_buffalo");
                    String maxFatCow = jsonObject.getString("max_fat_cow");
                    String maxFatBuffalo = jsonObject.getString("max_fat_buffalo");
                    String comissionrate_cow = jsonObject.getString("comissionrate_cow");
                    String comissionrate_buff = jsonObject.getString("comissionrate_buff");
                    String avgFatDays = jsonObject.getString("avg_fat_days");
                    String sampleNo = jsonObject.getString("sampleno");
                    String paymentRoundoff = jsonObject.getString("payment_roundoff");
                    String lockButton = jsonObject.getString("lockbutton");
                    String formCalculateCow = jsonObject.getString("formcalculate_cow");
                    String formCalculateBuffalow = jsonObject.getString("formcalculate_buff");
                    String correctionAuth = jsonObject.getString("correction_auth");
                    String dataEraseAuth = jsonObject.getString("dataerase_auth");
                    String printLanguage = jsonObject.getString("print_language");
                    String printFont = jsonObject.getString("print_font");
                    String printLiterRate = jsonObject.getString("print_liter_rate");
                    String printFatKg = jsonObject.getString("print_fat_kg");
                    String printTime = jsonObject.getString("print_time");
                    String printAmtRoundoff = jsonObject.getString("print_amt_roundoff");
                    String printOption = jsonObject.getString("print_option");
                    String printMessage = jsonObject.getString("print_message");
                    String panelMessage = jsonObject.getString("panel_message");
                    String notifyType = jsonObject.getString("notify_type");
                    String onlineReffId = jsonObject.getString("id");
                    String dateTime = jsonObject.getString("datetime");
                    addSettingSharedPrefrence(comissionrate_cow,comissionrate_buff,dairyId,defaultCowRate,defaultBuffRate,minFatCow,minFatBuffalo,
                            maxFatCow,maxFatBuffalo,avgFatDays,sampleNo,paymentRoundoff,lockButton,formCalculateCow,formCalculateBuffalow,correctionAuth,
                            dataEraseAuth,printLanguage,printFont,printLiterRate,printFatKg,printTime,printAmtRoundoff,printOption,printMessage,
                            panelMessage,notifyType,onlineReffId,dateTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restoreReply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreReply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("dairyid",dairyid);
                return map;
            }
        };
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Copies the restored values into Setting. Some keys are renamed, such as comissionrate_cow to
     * "commission_cow". Fixed values are added as well: cgst and sgst "9", pointvalue "1", device
     * "directPrint", display and tear "yes", and an empty printerPosition. These overwrite any
     * earlier local choices on every restore.
     */
    private void addSettingSharedPrefrence(String comissionrate_cow, String comissionrate_buff, String dairyId, String defaultCowRate,
                                           String defaultBuffRate, String minFatCow, String minFatBuffalo, String maxFatCow, String maxFatBuffalo,
                                           String avgFatDays, String sampleNo, String paymentRoundoff, String lockButton, String formCalculateCow,
                                           String formCalculateBuffalow, String correctionAuth, String dataEraseAuth, String printLanguage,
                                           String printFont, String printLiterRate, String printFatKg, String printTime, String printAmtRoundoff,
                                           String printOption, String printMessage, String panelMessage, String notifyType, String onlineReffId,
                                           String dateTime) {
         settingEditor.putString("commission_cow",comissionrate_cow);
         settingEditor.putString("commission_buffalo",comissionrate_buff);
         settingEditor.putString("dairy_id",dairyId);
         settingEditor.putString("default_cow_rate",defaultCowRate);
         settingEditor.putString("default_buff_rate",defaultBuffRate);
         settingEditor.putString("min_fat_cow",minFatCow);
         settingEditor.putString("min_fat_buffalo",minFatBuffalo);
         settingEditor.putString("max_fat_cow",maxFatCow);
         settingEditor.putString("max_fat_buffalo",maxFatBuffalo);
         settingEditor.putString("avg_fat_days",avgFatDays);
         settingEditor.putString("sampleno",sampleNo);
         settingEditor.putString("payment_roundoff",paymentRoundoff);
         settingEditor.putString("lockbutton",lockButton);
         settingEditor.putString("formcalculate_cow",formCalculateCow);
         settingEditor.putString("formcalculate_buff",formCalculateBuffalow);
         settingEditor.putString("correction_auth",correctionAuth);
         settingEditor.putString("dataerase_auth",dataEraseAuth);
         settingEditor.putString("print_language",printLanguage);
         settingEditor.putString("print_font",printFont);
         settingEditor.putString("print_liter_rate",printLiterRate);
         settingEditor.putString("print_fat_kg",printFatKg);
         settingEditor.putString("print_time",printTime);
         settingEditor.putString("print_amt_roundoff",printAmtRoundoff);
         settingEditor.putString("print_option",printOption);
         settingEditor.putString("print_message",printMessage);
         settingEditor.putString("panel_message",panelMessage);
         settingEditor.putString("notify_type",notifyType);
         settingEditor.putString("onlinereffid",onlineReffId);
         settingEditor.putString("datetime",dateTime);
         // The fixed entries below do not come from the server reply.
         settingEditor.putString("cgst","9");
         settingEditor.putString("sgst","9");
         settingEditor.putString("pointvalue","1");
         settingEditor.putString("device","directPrint");
         settingEditor.putString("display","yes");
         settingEditor.putString("tear","yes");
         settingEditor.putString("printerPosition","");
        // One commit stores all keys together, so readers see either the old or the new settings.
        settingEditor.commit();
    }

    /**
     * Writes one erased milk entry. reffid is passed in three argument positions, together with
     * "manual" and three fixed flags of 1. A new helper is opened and closed for every row.
     */
    private void writeerasedmilkentry(String userid, String reffid, String local_userid, String dairyid, String collectiondate, String collecitontime,
                                      String weight, String fat, String milktype, String snf, String minfat, String maxfat, String cowrate, String buffalorate,
                                      String userrate, String save_amt_daily, String totalcommission, String totalamount, String transid, String paytype,
                                      String datetime, String postedby) {
        DairyDBHelper dbHelper = new DairyDBHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        dbHelper.addEraseMilkEntryIntoDataBase(reffid,reffid,totalcommission,save_amt_daily,reffid,userid,local_userid,dairyid,collectiondate,
                collecitontime,weight,fat,milktype, minfat, maxfat,cowrate,userrate,totalamount,transid,"manual",1,1
                ,1,database);
        dbHelper.close();
    }


    /**
     * Saves one customer unless isRestored reports that server id in user_registration already.
     * The field dairyid is used rather than the id carried in the customer's own row.
     */
    private void saveToLocalStorageCustomer(String custMobile,String custName,String bankAccount, String ifscCode, String userRate, String dob,
                                            String amount,String pay_another_id,String blacklisted,String milkType,String onliId,String cpassword,
                                            String buffaloRate,int syncState,int updateStatus,int status) {
        DairyDBHelper dbHelper = new DairyDBHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The guard lets a repeated restore run without adding the same customer twice.
        if (!dbHelper.isRestored("user_registration", onliId, database))
        dbHelper.saveUserRegistration(dairyid,custName,custMobile,bankAccount,ifscCode,userRate,dob,amount,pay_another_id
                ,blacklisted,milkType,onliId,cpassword,buffaloRate,syncState
                ,updateStatus,status,database);
        dbHelper.close();
    }

    /**
     * Saves one product under the field dairyid unless isRestored finds its server id in products.
     * The fixed 1 and 0 follow the upload flag in the argument list.
     */
    public void addToLocalServerProducts(String prdName, String prdRate, String buyRate, int uploadToServer, String onlineReffId, String datetime) {
        DairyDBHelper dbHelper = new DairyDBHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (!dbHelper.isRestored("products", onlineReffId, database))
        dbHelper.saveProductInDatabase(dairyid, prdName, prdRate, buyRate, onlineReffId, uploadToServer, 1, 0, datetime,database);
        dbHelper.close();
    }

    /**
     * Adds one milk collection row unless isRestored finds its reference in milk_collection.
     * Argument order differs from this method's own parameters, with weight moved from last place
     * to after collectinTime.
     */
    private void writeMilkCollectionToLocalDataBase(String totalCommission, String saveAmtDaily, String reff_id, String userId,
                                                    String local_userid, String dairyid, String milkType,
                                                    String fatvalue, String min_fat, String max_fat, String totalamount,
                                                    String userrate, String cowRate, String collectionDate, String collectinTime
            , String clickRate, String transId, int uploadToServer, String weight) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase database = dairyDBHelper.getWritableDatabase();
        if (!dairyDBHelper.isRestored("milk_collection", reff_id, database))
        dairyDBHelper.addMilkEntryIntoDataBase(totalCommission,saveAmtDaily,reff_id, userId,local_userid,dairyid,collectionDate,collectinTime,
                weight, fatvalue,milkType,min_fat,max_fat,cowRate
                ,userrate,totalamount,transId ,clickRate,uploadToServer,1,1,database);
    }

    /**
     * Saves one sale unless isRestored finds its server id in selling_entry. sellingDate is passed
     * twice, in the date position and in the last text position.
     */
    private void writeToLocalDatabase(String dairyId,String localUserId,String localPrdId,String qty,String sellRate,String cgst,
                                      String cgst_per,String sgst,String sgst_per,String totalAmount, String sellingDate,
                                      int uploadToServer, String onlineReffId) {
        DairyDBHelper dbHelper = new DairyDBHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (!dbHelper.isRestored("selling_entry", onlineReffId, database))
        dbHelper.saveSellProductsEntryInDataBase(localUserId,dairyId,localPrdId,sellingDate,qty,sellRate,
                totalAmount,cgst,cgst_per,sgst,sgst_per,"1",1,onlineReffId,uploadToServer,sellingDate,database);
        dbHelper.close();
    }

    /**
     * Saves the dairy registration unless isRestored finds dairyId in dairy_registration. The
     * country is fixed to "India" and two flags are fixed to 1. This is the row that
     * readFromLocalStorage later matches for offline logins.
     */
    private void saveToLocalStorageRegistration(String dairyId, String dairyName, String mobileNo, String state,
                                                String district, String taluka, String dPassword) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase database = dairyDBHelper.getWritableDatabase();
        if (!dairyDBHelper.isRestored("dairy_registration", dairyId, database))
        dairyDBHelper.saveDairyRegistration(dairyId,mobileNo,dairyName,state,district,taluka,dPassword,"India",1,1,database);
        dairyDBHelper.close();
    }
}
