/*
 * Edits a dairy's common milk-pricing settings on one screen: default cow and buffalo rates, fat
 * bounds, fat-averaging days, sample number, payment round-off and a point value. On creation it
 * asks the server for stored settings. If the reply is marked "first", it copies them into SQLite
 * and the "Setting" preferences, and the form is then filled from those preferences. On submit it
 * checks the form, writes the preferences at once, then posts to the server when online and
 * records the result in SQLite with an OK or FAILED sync status. Each SQLite write made from
 * submit ends by restarting MainActivity and finishing the current activity.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.MainActivity;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form state lives in plain string fields that the radio listeners, the submit handler and the
 * Volley callbacks all read and overwrite. A server reply that arrives after the form is shown
 * reloads the text fields from preferences.
 */
public class DairyCommonSetting extends Fragment{

    /**
     * Current form values. The initial "yes" for round-off is replaced by set_Setting before it is
     * ever read. set_rb_point_value holds "1", "2" or "3" from the radio group, or whatever the
     * preferences held, which is empty if nothing was saved.
     */
    String dairyid,set_rb_point_value,set_rg_roundoff="yes",cow_defaultrate,buffalo_defaultrate,cow_minfat,cow_maxfat;
    String buffalo_minfat,buffalo_maxfat,set_avg_fat_day,set_sample_no;
    RadioGroup point_Value,rg_roundoff;
    RadioButton point_one,pont_two,point_three,rb_yes,rb_no;
    Button btn_setting_submit;
    EditText et_cow_defaultrate,et_buffalow_defaultrate,avg_fat_day,sample_no,et_cow_minfat,et_cow_maxfat;
    EditText et_buffalo_minfat,et_buffalo_maxfat;
    /**
     * pref ("MyPref") supplies only the dairy id; setting ("Setting") is the store for every value
     * shown and saved on this screen.
     */
    SharedPreferences pref,setting;
    /**
     * One editor is opened in onCreateView and shared by both preference writers, each of which
     * ends with a synchronous commit.
     */
    SharedPreferences.Editor editor;

    /**
     * Builds the form, starts the server fetch and loads stored values. It registers the radio
     * listeners before setting the radio checks, so those checks also pass through the listeners
     * and keep the string fields in step with the buttons.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view= inflater.inflate(R.layout.dairy_commonsetting,container,false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.common_setting));

        et_cow_defaultrate= (EditText)view.findViewById(R.id.cow_defaultrate);
        et_buffalow_defaultrate= (EditText)view.findViewById(R.id.et_buffalow_defaultrate);
        et_cow_minfat= (EditText)view.findViewById(R.id.et_cow_minfat);
        et_buffalo_minfat= (EditText)view.findViewById(R.id.et_buffalo_minfat);
        et_cow_maxfat= (EditText)view.findViewById(R.id.et_cow_maxfat);
        et_buffalo_maxfat= (EditText)view.findViewById(R.id.et_buffalo_maxfat);
        avg_fat_day= (EditText)view.findViewById(R.id.avg_fat_day);
        sample_no= (EditText)view.findViewById(R.id.sample_no);
        point_Value = (RadioGroup)view.findViewById(R.id.rg_ponitvalue);
        rg_roundoff= (RadioGroup)view.findViewById(R.id.rg_roundoff);
        point_one = (RadioButton)view.findViewById(R.id.rb_one);
        pont_two = (RadioButton)view.findViewById(R.id.rb_two);
        point_three = (RadioButton)view.findViewById(R.id.rb_three);
        rb_yes = (RadioButton)view.findViewById(R.id.rb_rounfoff_yes);
        rb_no = (RadioButton)view.findViewById(R.id.rb_rounfoff_no);

        btn_setting_submit = (Button)view.findViewById(R.id.btn_setting_submit);
        // If no dairy id was stored, an empty string is used and sent as is in both requests.
        pref= getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        dairyid = pref.getString("dairyid","");
        setting= getContext().getSharedPreferences("Setting",Context.MODE_PRIVATE);
        editor = setting.edit();
        // The fetch is asynchronous. set_Setting below fills the form from the current preferences
        // right away, and the reply, if one comes, refills it later.
        addSettingAtServer();

        // Must run before the radio checks below, because they read set_rg_roundoff and
        // set_rb_point_value, which this call loads.
        set_Setting();

        // Keeps set_rg_roundoff as the lower-case "yes" or "no" that is saved, sent to the server
        // and written to SQLite.
        rg_roundoff.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){
                    case R.id.rb_rounfoff_no:
                        set_rg_roundoff="no";
                        break;
                    case R.id.rb_rounfoff_yes:
                        set_rg_roundoff="yes";
                        break;
                }
            }
        });

        // Maps the three buttons to "1", "2" and "3". This value goes only into preferences; it is
        // neither sent to the server nor passed to SQLite.
        point_Value.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_one:
                        set_rb_point_value="1";
                        break;
                    case R.id.rb_two:
                        set_rb_point_value="2";
                        break;
                    case R.id.rb_three:
                        set_rb_point_value="3";
                        break;
                }
            }
        });

        // Only the spellings yes, Yes and YES check "yes". Any other stored value, including an
        // empty one, checks "no", which through the listener sets set_rg_roundoff to "no".
        if(set_rg_roundoff.equals("yes")||set_rg_roundoff.equals("Yes")||set_rg_roundoff.equals("YES")){
            rb_yes.setChecked(true);
        }else{
            rb_no.setChecked(true);
        }

        // For an empty or other stored value no point button is checked, and set_rb_point_value
        // keeps that value until the user picks one.
        if(set_rb_point_value.equals("1")){
            point_one.setChecked(true);
        }else if(set_rb_point_value.equals("2")){
            pont_two.setChecked(true);
        }else if(set_rb_point_value.equals("3")){
            point_three.setChecked(true);
        }

        // Reads all eight text fields on each click, so what is saved is exactly what the user
        // sees now, not the values loaded earlier.
        btn_setting_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cow_defaultrate= et_cow_defaultrate.getText().toString();
                buffalo_defaultrate=et_buffalow_defaultrate.getText().toString();
                cow_minfat= et_cow_minfat.getText().toString();
                cow_maxfat= et_cow_maxfat.getText().toString();
                buffalo_minfat= et_buffalo_minfat.getText().toString();
                buffalo_maxfat= et_buffalo_maxfat.getText().toString();
                set_avg_fat_day=avg_fat_day.getText().toString();
                set_sample_no =sample_no.getText().toString();

                // Only the two default rates and the four fat bounds are required. Average fat
                // days and sample number may be empty and are then saved and sent empty.
                if(!cow_defaultrate.isEmpty()&&!cow_maxfat.isEmpty()&&!cow_minfat.isEmpty()
                        &&!buffalo_defaultrate.isEmpty()&&!buffalo_maxfat.isEmpty()&&!buffalo_minfat.isEmpty()){


                    // Fat bounds are compared as decimals, e.g. min "3.5" and max "6" give 3.5
                    // <= 6.
                    double cowmin = Double.valueOf(cow_minfat);
                    double cowmax = Double.valueOf(cow_maxfat);
                    double buffalomin = Double.valueOf(buffalo_minfat);
                    double buffaloMax = Double.valueOf(buffalo_maxfat);


                    // Equal bounds pass. For example, cow min 4.5 with max 4.5 is accepted, while
                    // min 5 with max 4.5 fails and marks the cow max field.
                    if (cowmin <= cowmax && buffalomin <= buffaloMax) {

                    // Preferences are written before any network work, so the next load of the
                    // form shows the new values even if the request or the database write does not
                    // happen.
                    saveInSharefShared(dairyid,cow_defaultrate,buffalo_defaultrate,cow_minfat,
                                cow_maxfat,buffalo_minfat,buffalo_maxfat,set_avg_fat_day,
                                set_sample_no,set_rg_roundoff,Constants.SYNC_STATUS_FAILED);
                    // When offline, the request is skipped and the values go straight to SQLite
                    // flagged as failed, which also leaves the screen.
                    if(checkNetworkConnection()) {
                       // Volley calls the listener and error callbacks later. The fields they pass
                       // on are read at reply time, not at click time.
                       StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/update_common_settings.php", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject object = new JSONObject(response);
                                    String value = object.getString("response");
                                    // Only a JSON reply whose "response" string is exactly "OK"
                                    // records the row as synced; any other string records it as
                                    // failed.
                                    if (value.equals("OK")) {
                                        saveToLocalDataBase(dairyid,cow_defaultrate,buffalo_defaultrate,cow_minfat,
                                                cow_maxfat,buffalo_minfat,buffalo_maxfat,set_avg_fat_day,
                                                set_sample_no,set_rg_roundoff,Constants.SYNC_STATUS_OK);
                                    } else {
                                            saveToLocalDataBase(dairyid,cow_defaultrate,buffalo_defaultrate,cow_minfat,
                                                    cow_maxfat,buffalo_minfat,buffalo_maxfat,set_avg_fat_day,
                                                    set_sample_no,set_rg_roundoff,Constants.SYNC_STATUS_FAILED);
                                    }
                                } catch (JSONException e) {
                                    // If the reply is not JSON or lacks "response", nothing is
                                    // written to SQLite and the screen stays open.
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                    // Network and server errors record the values locally as
                                    // failed, and through saveToLocalDataBase the user is sent
                                    // back to MainActivity.
                                    saveToLocalDataBase(dairyid,cow_defaultrate,buffalo_defaultrate,cow_minfat,
                                            cow_maxfat,buffalo_minfat,buffalo_maxfat,set_avg_fat_day,
                                            set_sample_no,set_rg_roundoff,Constants.SYNC_STATUS_FAILED);
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // The server receives ten fields, and the point value is not among
                                // them. Key names keep the spelling the server expects.
                                Map<String, String> hashmap = new HashMap<String, String>();
                                hashmap.put("dairyid", dairyid);
                                hashmap.put("cow_def_rate", cow_defaultrate);
                                hashmap.put("buff_def_rate", buffalo_defaultrate);
                                hashmap.put("cow_min_fate", cow_minfat);
                                hashmap.put("cow_max_fate", cow_maxfat);
                                hashmap.put("buff_min_fate", buffalo_minfat);
                                hashmap.put("buff_max_fate", buffalo_maxfat);
                                hashmap.put("avg_fat_day", set_avg_fat_day);
                                hashmap.put("sampleno", set_sample_no);
                                hashmap.put("is_roundoff", set_rg_roundoff);

                                return hashmap;
                            }
                        };
                        // The request goes onto the shared queue from MySingleton, so the click
                        // handler returns before any reply.
                        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

                    }
                    else{

                            // The offline path reaches the same database write and screen exit as
                            // a failed request.
                            saveToLocalDataBase(dairyid,cow_defaultrate,buffalo_defaultrate,cow_minfat,
                                    cow_maxfat,buffalo_minfat,buffalo_maxfat,set_avg_fat_day,
                                    set_sample_no,set_rg_roundoff,Constants.SYNC_STATUS_FAILED);
                    }
                    } else {
                        // The two checks run independently, so both max fields can be flagged on
                        // one click.
                        if (cowmin > cowmax) {
                            et_cow_maxfat.setError("wrong value");
                        }
                        if (buffalomin > buffaloMax) {
                            et_buffalo_maxfat.setError("Wrong value");
                        }
                    }
                }else{
                    // Each empty required field gets its own error, so one click marks every
                    // missing value at once.
                    if(buffalo_defaultrate.isEmpty()){
                        et_buffalow_defaultrate.setError("Field Required !!!");
                    }
                    if(cow_defaultrate.isEmpty()){
                        et_cow_defaultrate.setError("Field Required !!!");

                    }
                    if(buffalo_maxfat.isEmpty()){
                        et_buffalo_maxfat.setError("Field Required !!!");
                    }
                    if(cow_maxfat.isEmpty()){
                        et_cow_maxfat.setError("Field Required !!!");
                    }
                    if(buffalo_minfat.isEmpty()){
                        et_buffalo_minfat.setError("Field Required !!!");
                    }
                    if(cow_minfat.isEmpty()){
                        et_cow_minfat.setError("Field Required !!!");
                    }
                }
            }
        });

        return view;
    }

    /**
     * Writes the submitted values and the current point value into "Setting" under the same keys
     * that set_Setting reads back.
     */
    private void saveInSharefShared(String dairyid, String cow_defaultrate,
                                    String buffalo_defaultrate, String cow_minfat, String cow_maxfat,
                                    String buffalo_minfat, String buffalo_maxfat,
                                    String set_avg_fat_day, String set_sample_no,
                                    String set_rg_roundoff, int status) {

                                        editor.putString("default_cow_rate",cow_defaultrate);
                                        editor.putString("default_buff_rate",buffalo_defaultrate);
                                        editor.putString("min_fat_cow",cow_minfat);
                                        editor.putString("min_fat_buffalo",buffalo_minfat);
                                        editor.putString("max_fat_cow",cow_maxfat);
                                        editor.putString("max_fat_buffalo",buffalo_maxfat);
                                        editor.putString("avg_fat_days",set_avg_fat_day);
                                        editor.putString("sampleno",set_sample_no);
                                        editor.putString("payment_roundoff",set_rg_roundoff);
                                        editor.putString("pointvalue",set_rb_point_value);
                                        // commit writes synchronously and returns when done, so
                                        // the values are stored before any request is queued.
                                        editor.commit();
    }

    /**
     * Reloads every string field from preferences with "" as the default and pushes the eight text
     * values into the form. The radio groups are not touched here, so only onCreateView sets their
     * checks.
     */
    private void set_Setting() {

        cow_defaultrate = setting.getString("default_cow_rate","");
        buffalo_defaultrate=setting.getString("default_buff_rate","");
        cow_minfat= setting.getString("min_fat_cow","");
        cow_maxfat= setting.getString("max_fat_cow","");
        buffalo_minfat= setting.getString("min_fat_buffalo","");
        buffalo_maxfat= setting.getString("max_fat_buffalo","");
        set_avg_fat_day=setting.getString("avg_fat_days","");
        set_sample_no =setting.getString("sampleno","");
        set_rg_roundoff = setting.getString("payment_roundoff","");
        set_rb_point_value = setting .getString("pointvalue","");

        et_cow_defaultrate.setText(cow_defaultrate);
        et_buffalow_defaultrate.setText(buffalo_defaultrate);
        et_cow_maxfat.setText(cow_maxfat);
        et_cow_minfat.setText(cow_minfat);
        et_buffalo_minfat.setText(buffalo_minfat);
        et_buffalo_maxfat.setText(buffalo_maxfat);
        avg_fat_day.setText(set_avg_fat_day);
        sample_no.setText(set_sample_no);
    }

    public boolean checkNetworkConnection(){
        // Reports connected only when an active network exists and is connected; a null network
        // info counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo!=null && networkInfo.isConnected();
        return isConnected;
    }

    /**
     * Opens a writable database, updates the common-setting row with the given sync status, closes
     * the helper, then leaves through callFragment. Every submit path that reaches SQLite ends
     * here.
     */
    private void saveToLocalDataBase(String dairyid, String cow_defaultrate,
                                     String buffalo_defaultrate, String cow_minfat,
                                     String cow_maxfat, String buffalo_minfat, String buffalo_maxfat,
                                     String set_avg_fat_day, String set_sample_no, String setRoundOff, int status) {
        DairyDBHelper dbHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The status is SYNC_STATUS_OK only when the server answered "OK"; on every other path it
        // is SYNC_STATUS_FAILED.
        dbHelper.updateCommonSetting(dairyid,cow_defaultrate,buffalo_defaultrate,cow_minfat,
                buffalo_minfat,cow_maxfat,buffalo_maxfat,set_avg_fat_day,
                set_sample_no,setRoundOff,status,database);
        dbHelper.close();
        callFragment();
    }

    /**
     * Starts MainActivity and finishes the host activity, so the user lands on the main screen and
     * back navigation does not return to this form.
     */
    private void callFragment() {
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
    }

    /**
     * Runs only when online; offline, the form shows whatever the preferences already hold.
     */
    private void addSettingAtServer() {
        if(checkNetworkConnection()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/dairyapp/dairy_setting.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Every key read below must be present. A missing key throws
                        // JSONException, and the catch then skips both stores and the form
                        // refresh.
                        String dairyid = jsonObject.getString("dairyid");
                        String default_cow_rate = jsonObject.getString("default_cow_rate");
                        String default_buff_rate = jsonObject.getString("default_buff_rate");
                        String min_fat_cow = jsonObject.getString("min_fat_cow");
                        String min_fat_buffalo = jsonObject.getString("min_fat_buffalo");
                        String max_fat_cow = jsonObject.getString("max_fat_cow");
                        String max_fat_buffalo = jsonObject.getString("max_fat_buffalo");
                        String comission_cow= jsonObject.getString("comissionrate_cow");
                        String comission_buffalo= jsonObject.getString("comissionrate_buff");
                        String avg_fat_days = jsonObject.getString("avg_fat_days");
                        String sampleno = jsonObject.getString("sampleno");
                        String roundoff = jsonObject.getString("payment_roundoff");
                        String lockbutton = jsonObject.getString("lockbutton");
                        String formcalculate_cow = jsonObject.getString("formcalculate_cow");
                        String formcalculate_buff = jsonObject.getString("formcalculate_buff");
                        String correction_auth = jsonObject.getString("correction_auth");
                        String dataerase_auth = jsonObject.getString("dataerase_auth");
                        String print_language = jsonObject.getString("print_language");
                        String print_font = jsonObject.getString("print_font");
                        String print_liter_rate = jsonObject.getString("print_liter_rate");
                        String print_fat_kg = jsonObject.getString("print_fat_kg");
                        String print_time = jsonObject.getString("print_time");
                        String print_amt_roundoff = jsonObject.getString("print_amt_roundoff");
                        String print_option = jsonObject.getString("print_option");
                        String print_message = jsonObject.getString("print_message");
                        String panel_message = jsonObject.getString("panel_message");
                        String notify_type = jsonObject.getString("notify_type");
                        String onlinereffid = jsonObject.getString("onlinereffid");
                        String datetime = jsonObject.getString("datetime");
                        String setting = jsonObject.getString("setting");

                        // Only a reply whose "setting" equals "first" is copied locally. Any other
                        // value leaves SQLite and preferences unchanged and only refreshes the
                        // form.
                        if(setting.equals("first")) {
                            addSettingToLocal(comission_cow,comission_buffalo,dairyid,default_cow_rate,
                                    default_buff_rate,min_fat_cow,min_fat_buffalo,max_fat_cow,
                                    max_fat_buffalo,avg_fat_days,sampleno,roundoff,lockbutton,
                                    formcalculate_cow,formcalculate_buff,correction_auth,
                                    dataerase_auth,print_language,print_font,print_liter_rate,print_fat_kg,
                                    print_time,print_amt_roundoff,print_option,print_message,
                                    panel_message,notify_type,onlinereffid,datetime);

                            addSettingSharedPrefrence(comission_cow,comission_buffalo,dairyid,default_cow_rate,
                                    default_buff_rate,min_fat_cow,min_fat_buffalo,max_fat_cow,
                                    max_fat_buffalo,avg_fat_days,sampleno,roundoff,lockbutton,
                                    formcalculate_cow,formcalculate_buff,correction_auth,
                                    dataerase_auth,print_language,print_font,print_liter_rate,print_fat_kg,
                                    print_time,print_amt_roundoff,print_option,print_message,
                                    panel_message,notify_type,onlinereffid,datetime);
                        }
                        // When the "first" branch ran, the form is refreshed twice: once inside
                        // addSettingSharedPrefrence and once here.
                        set_Setting();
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
                    // This request sends the id under "dairy_id", while the update request uses
                    // "dairyid".
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("dairy_id", dairyid);
                    return hashMap;
                }
            };
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Copies the full server settings into the "Setting" preferences, including keys this screen
     * never shows, then refreshes the form from them.
     */
    private void addSettingSharedPrefrence(String comission_cow, String comission_buffalo, String dairyid, String default_cow_rate,
                                           String default_buff_rate, String min_fat_cow, String min_fat_buffalo, String max_fat_cow,
                                           String max_fat_buffalo, String avg_fat_days, String sampleno, String roundoff,
                                           String lockbutton, String formcalculate_cow, String formcalculate_buff,
                                           String correction_auth, String dataerase_auth, String print_language, String print_font,
                                           String print_liter_rate, String print_fat_kg, String print_time, String print_amt_roundoff,
                                           String print_option, String print_message, String panel_message, String notify_type,
                                           String onlinereffid, String datetime) {

        // The server's "comissionrate_cow" and "comissionrate_buff" values are stored under
        // "commission_cow" and "commission_buffalo".
        editor.putString("commission_cow",comission_cow);
        editor.putString("commission_buffalo",comission_buffalo);
        editor.putString("dairy_id",dairyid);
        editor.putString("default_cow_rate",default_cow_rate);
        editor.putString("default_buff_rate",default_buff_rate);
        editor.putString("min_fat_cow",min_fat_cow);
        editor.putString("min_fat_buffalo",min_fat_buffalo);
        editor.putString("max_fat_cow",max_fat_cow);
        editor.putString("max_fat_buffalo",max_fat_buffalo);
        editor.putString("avg_fat_days",avg_fat_days);
        editor.putString("sampleno",sampleno);
        editor.putString("payment_roundoff",roundoff);
        editor.putString("lockbutton",lockbutton);
        editor.putString("formcalculate_cow",formcalculate_cow);
        editor.putString("formcalculate_buff",formcalculate_buff);
        editor.putString("correction_auth",correction_auth);
        editor.putString("dataerase_auth",dataerase_auth);
        editor.putString("print_language",print_language);
        editor.putString("print_font",print_font);
        editor.putString("print_liter_rate",print_liter_rate);
        editor.putString("print_fat_kg",print_fat_kg);
        editor.putString("print_time",print_time);
        editor.putString("print_amt_roundoff",print_amt_roundoff);
        editor.putString("print_option",print_option);
        editor.putString("print_message",print_message);
        editor.putString("panel_message",panel_message);
        editor.putString("notify_type",notify_type);
        editor.putString("onlinereffid",onlinereffid);
        editor.putString("datetime",datetime);
        // Both tax keys are always set to "9" here; neither value comes from the server reply.
        editor.putString("cgst","9");
        editor.putString("sgst","9");
        editor.commit();
        set_Setting();
    }

    /**
     * Stores the server's settings in SQLite through saveSetting with a status of 0. Unlike
     * saveToLocalDataBase, it does not leave the screen afterwards.
     */
    private void addSettingToLocal(String comission_cow, String comission_buffalo, String dairyid, String default_cow_rate,
                                   String default_buff_rate, String min_fat_cow, String min_fat_buffalo, String max_fat_cow,
                                   String max_fat_buffalo, String avg_fat_days, String sampleno, String roundoff, String lockbutton,
                                   String formcalculate_cow, String formcalculate_buff, String correction_auth,
                                   String dataerase_auth, String print_language, String print_font, String print_liter_rate,
                                   String print_fat_kg, String print_time, String print_amt_roundoff, String print_option,
                                   String print_message, String panel_message, String notify_type, String onlinereffid,
                                   String datetime) {

        DairyDBHelper dbHelper = new DairyDBHelper(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.saveSetting(dairyid, default_cow_rate, default_buff_rate, min_fat_cow,
                min_fat_buffalo, max_fat_cow, max_fat_buffalo, avg_fat_days, sampleno,
                roundoff, lockbutton, formcalculate_cow, formcalculate_buff,
                correction_auth, dataerase_auth, comission_cow, comission_buffalo,
                print_language, print_font, print_liter_rate, print_fat_kg,
                print_time, print_amt_roundoff, print_option, print_message,
                panel_message, notify_type, onlinereffid, datetime, 0, db);
    }
}
