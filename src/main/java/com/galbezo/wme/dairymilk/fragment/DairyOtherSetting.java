/*
 * Shows and edits a dairy's other settings: three yes/no flags, cow and buffalo formula text, cow
 * and buffalo commissions and two tax values. onCreateView loads the stored values from the
 * "Setting" preferences into the widgets. The save button writes them back there, then posts them
 * to the server. The server reply, or the lack of a network, decides the sync status passed to
 * saveToLocalDatabase, which records the settings in SQLite and then restarts MainActivity. The
 * flag fields hold "yes"/"no" strings that the check box listeners keep current, and the dairy id
 * comes from the "MyPref" preferences.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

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

public class DairyOtherSetting extends Fragment {
    CheckBox ch_minuButton,ch_correctionReport,ch_dataerase;
    EditText et_cow_calculation,et_buffalo_calculation,et_commission_cow,et_commission_buffalow,et_cgst,et_sgst;
    /**
     * Flags are kept as the strings that are stored and sent, not as booleans. onCreateView and
     * set_Setting seed each of them with a "" default when nothing is stored, so the equals checks
     * below never meet null.
     */
    String minubutton,correctionReport,dataerase,cow_calculation,buffalo_calculation,commission_cow,commission_buffalo,dairyid,cgst,sgst;
    Button btn_save;
    SharedPreferences pref,setting;
    SharedPreferences.Editor editor;
    Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_othersetting, container, false);
        ((AppCompatActivity) (getActivity())).getSupportActionBar().setTitle(getResources().getString(R.string.other_setting));

        ch_minuButton = (CheckBox) view.findViewById(R.id.ch_minuButton);
        ch_correctionReport = (CheckBox) view.findViewById(R.id.ch_correctionReport);
        ch_dataerase = (CheckBox) view.findViewById(R.id.ch_dataerase);
        et_cow_calculation = (EditText) view.findViewById(R.id.et_cow_calculation);
        et_buffalo_calculation = (EditText) view.findViewById(R.id.et_buffalo_calculation);
        et_commission_cow = (EditText) view.findViewById(R.id.other_commission_cow);
        et_commission_buffalow = (EditText) view.findViewById(R.id.other_commission_buffalo);
        btn_save = (Button) view.findViewById(R.id.btn_setting_save);

        et_cgst= (EditText)view.findViewById(R.id.et_cgst);
        et_sgst= (EditText)view.findViewById(R.id.et_sgst);


        // The application context is kept because saveToLocalDatabase can run from a network
        // callback after the fragment has left its activity.
        context = getContext().getApplicationContext();
        pref = getContext().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        // This is an empty string until a dairy id has been stored. It is sent as-is to the server
        // and to the local database.
        dairyid = pref.getString("dairyid","");
        setting = getContext().getSharedPreferences("Setting",Context.MODE_PRIVATE);
        editor = setting.edit();
        // This call must follow the findViewById calls and the lookup of setting, since
        // set_Setting reads setting and writes into the EditTexts.
        set_Setting();

        // Listeners are attached before the stored flags are applied. When setChecked changes a
        // box, the field is rewritten in lowercase: a stored "YES" checks the box and minubutton
        // becomes "yes".
        ch_minuButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    minubutton = "yes";
                }
                else {
                    minubutton = "no";
                }
            }
        });

        ch_correctionReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    correctionReport = "yes";
                }
                else {
                    correctionReport = "no";
                }
            }
        });

        ch_dataerase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    dataerase = "yes";
                }
                else {
                    dataerase = "no";
                }
            }
        });

        // Reflect the stored flags in the check boxes
        if(minubutton.equals("yes")||minubutton.equals("Yes")||minubutton.equals("YES"))
        {
            // Only the spellings yes, Yes and YES count as set. Any other stored value, including
            // "", leaves the box unchecked.
            ch_minuButton.setChecked(true);
        }
        else
        {
            ch_minuButton.setChecked(false);
        }

        if(correctionReport.equals("yes")||correctionReport.equals("Yes")||correctionReport.equals("YES"))
        {
            ch_correctionReport.setChecked(true);
        }
        else
        {
            ch_correctionReport.setChecked(false);
        }

        if(dataerase.equals("yes")||dataerase.equals("Yes")||dataerase.equals("YES"))
        {
            ch_dataerase.setChecked(true);
        }
        else
        {
            ch_dataerase.setChecked(false);
        }

        //Save Click Listener
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text values are read from the fields at click time. The flags instead come from
                // the fields that the listeners maintain.
                cow_calculation = et_cow_calculation.getText().toString();
                buffalo_calculation = et_buffalo_calculation.getText().toString();
                commission_cow = et_commission_cow.getText().toString();
                commission_buffalo = et_commission_buffalow.getText().toString();
                String cgstValue = et_cgst.getText().toString();
                String sgstValue = et_sgst.getText().toString();

                // Preferences are written first, so the new values are kept even when the server
                // call fails or there is no network. The server call then decides the sync status
                // stored in SQLite.
                saveInSharefShared(minubutton,correctionReport,dataerase,cow_calculation,buffalo_calculation,commission_cow,commission_buffalo,cgstValue,sgstValue);
                updateOnserver(minubutton,correctionReport,dataerase,cow_calculation,buffalo_calculation,commission_cow,commission_buffalo,cgstValue,sgstValue);
            }//Click End
        });



        return view;
    }//on Create end

    private void updateOnserver(final String minubutton,final String correctionReport,final String dataerase,final String cow_calculation,final String buffalo_calculation,
                                final String commission_cow,final String commission_buffalo,final String cgst,final String sgst) {
        // Every path ends in saveToLocalDatabase except a reply that is not valid JSON or lacks
        // "response". That case only prints the stack trace and leaves SQLite and the screen
        // unchanged.
        if(checkNetworkConnection()){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/update_other_settings.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String res = jsonObject.getString("response");
                        // Only an exact "OK" stores the row with SYNC_STATUS_OK. Any other reply
                        // stores the same values with SYNC_STATUS_FAILED.
                        if(res.equals("OK"))
                        {
                            saveToLocalDatabase(minubutton,correctionReport,dataerase,cow_calculation,buffalo_calculation,commission_cow,commission_buffalo,Constants.SYNC_STATUS_OK);
                        }
                        else
                        {
                            saveToLocalDatabase(minubutton,correctionReport,dataerase,cow_calculation,buffalo_calculation,commission_cow,commission_buffalo,Constants.SYNC_STATUS_FAILED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    saveToLocalDatabase(minubutton,correctionReport,dataerase,cow_calculation,buffalo_calculation,commission_cow,commission_buffalo,Constants.SYNC_STATUS_FAILED);
                }
            })

            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The request body carries the dairy id, the three flags, the two formulas and
                    // the two commissions. The cgst and sgst values passed to this method are not
                    // among the parameters.
                    Map<String,String> map = new HashMap<>();
                    map.put("dairyid",dairyid);
                    map.put("minusbtn",minubutton);
                    map.put("correctrpt",correctionReport);
                    map.put("dataerase",dataerase);
                    map.put("cow_formula",cow_calculation);
                    map.put("buff_formula",buffalo_calculation);
                    map.put("comm_cow",commission_cow);
                    map.put("comm_buff",commission_buffalo);
                    return map;
                }
            };
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        }
        else
        {
            // With no active connection, the values are recorded locally as failed right away and
            // no request is made.
            saveToLocalDatabase(minubutton,correctionReport,dataerase,cow_calculation,buffalo_calculation,commission_cow,commission_buffalo,Constants.SYNC_STATUS_FAILED);
        }

    }

    private void set_Setting() {
        // These keys must match the ones written in saveInSharefShared. A missing key yields "",
        // which leaves the EditText blank and the flag's box unchecked.
        minubutton = setting.getString("lockbutton","");
        correctionReport = setting.getString("correction_auth","");
        dataerase = setting.getString("dataerase_auth","");
        cow_calculation = setting.getString("formcalculate_cow","");
        buffalo_calculation = setting.getString("formcalculate_buff","");
        commission_cow = setting.getString("commission_cow","");
        commission_buffalo = setting.getString("commission_buffalo","");
        cgst = setting.getString("cgst","");
        sgst = setting.getString("sgst","");

        et_buffalo_calculation.setText(buffalo_calculation);
        et_cow_calculation.setText(cow_calculation);
        et_commission_cow.setText(commission_cow);
        et_commission_buffalow.setText(commission_buffalo);
        et_sgst.setText(sgst);
        et_cgst.setText(cgst);
    }//set Setting End


    //Internet Checking
    public boolean checkNetworkConnection(){
        // Returns true only when an active network exists and is connected. A null NetworkInfo,
        // which is what no active network gives, returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()){
            return true;
        }
        else {
            return false;
        }
    }

    //SAve in Sharef Sharef
    private void saveInSharefShared(String minubutton, String correctionReport, String dataerase, String cow_calculation, String buffalo_calculation, String commission_cow, String commission_buffalo, String cgst, String sgst) {
        editor.putString("lockbutton",minubutton);
        editor.putString("formcalculate_cow",cow_calculation);
        editor.putString("formcalculate_buff",buffalo_calculation);
        editor.putString("correction_auth",correctionReport);
        editor.putString("dataerase_auth",dataerase);
        editor.putString("commission_cow",commission_cow);
        editor.putString("commission_buffalo",commission_buffalo);
        editor.putString("cgst",cgst);
        editor.putString("sgst",sgst);
        // commit writes synchronously before updateOnserver starts, so the stored values are in
        // place by the time the callback restarts MainActivity.
        editor.commit();


    }

    //Local Database
    private void saveToLocalDatabase(String minubutton,String correctionReport,String dataerase,String cow_calculation,String buffalo_calculation,String commission_cow,
                                     String commission_buffalo,int serverSave) {
        // Uses the application context saved in onCreateView, so the database write does not
        // depend on the fragment still being attached when the response arrives.
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase database = dairyDBHelper.getWritableDatabase();
        // Arguments go in the order updateOtherSetting takes them: dairy id, first flag, both
        // formulas, the other two flags, sync status, both commissions, then the open database.
        dairyDBHelper.updateOtherSetting(dairyid,minubutton,cow_calculation,buffalo_calculation,correctionReport,dataerase,serverSave,commission_cow,commission_buffalo,
                database);
        dairyDBHelper.close();
        // Without this check, a response arriving after the fragment left its activity would reach
        // callFragment while getActivity() returns null.
        if (isAdded())
            callFragment();
    }

        private  void callFragment()
        {
            // Starts a fresh MainActivity and finishes the current activity, which closes this
            // screen after each save that reaches the local database.
            Intent intent = new Intent(getContext(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();

        }
}//Class  END
