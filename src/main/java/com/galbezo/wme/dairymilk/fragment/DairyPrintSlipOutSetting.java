/*
 * Lets the user choose receipt-printing options, shows their stored values in spinners, checkboxes
 * and radio buttons, and saves them back. set_Setting first loads every value from the "Setting"
 * preferences into String fields. Each widget's listener then writes the user's changes into those
 * same fields, which hold "yes"/"no" flags, spinner text or a width code. Pressing save commits
 * the fields to preferences, returns to MainActivity and, when a network is connected, posts a
 * subset to a server together with the dairy id from "MyPref". A Bluetooth state receiver,
 * registered in onCreate and removed in onDestroy, refills the printer spinner from the paired
 * devices each time the adapter turns on.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.MainActivity;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.aflak.bluetooth.Bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

public class DairyPrintSlipOutSetting extends AppCompatActivity
{

    /**
     * pref is read only for dairyid, setting holds the print options, and editor is the one editor
     * through which every save to setting goes.
     */
    SharedPreferences pref,setting;
    SharedPreferences.Editor editor;
    /**
     * Flag fields hold "yes" or "no", and print_option holds "58", "80" or "0". print_message,
     * panel_message and notify_type are never edited here: they are read in set_Setting and
     * written back unchanged, so a save keeps them.
     */
    String dairyid,print_language,print_font,print_liter_rate,print_fat_kg,print_time,print_amt_roundoff,print_option,print_message,panel_message,notify_type;
    /**
     * printerPosition is the spinner index as text, and it lines up with the index in paired
     * because the spinner list is built from paired in the same order.
     */
    String printerName,printerPosition;
    private List<BluetoothDevice> paired;
    private Bluetooth bt;
    BluetoothAdapter mBluetoothAdapter;
    List<String> brlist = new ArrayList<String>();
    String display,tear,lines,selectDevice;
    /**
     * Lets onDestroy unregister the receiver only after it was registered, and at most once.
     */
    private boolean registered = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only adapter state changes arrive here, because the filter built in onCreate lists
            // just that action.
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the extra is missing; it matches neither case, so
                // nothing happens.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        Toast.makeText(DairyPrintSlipOutSetting.this, "Turn on bluetooth", Toast.LENGTH_LONG).show();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once Bluetooth is on, the paired devices can be read, so the
                                // spinner is rebuilt on the UI thread because it touches views.
                                addDevicesToList();
                            }
                        });
                        break;
                }
            }
        }
    };

    Spinner sp_language,sp_fontSize,sp_linespace,sp_PrinterName;
    CheckBox ch_Rs_ltr,ch_fat_kg,ch_time,ch_roundoff,ch_printer_58,ch_printer_80,ch_printer_close,ch_display,ch_tear;
    RadioGroup deviceType;
    RadioButton btdevice,directdevice;
    Button btn_printslip_save;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dairy_slipprintoutsetting);

        mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
        registered = true;
        // enableBluetooth asks to switch the adapter on; when it comes on, the receiver above
        // reloads the printer list.
        bt=new Bluetooth(this);
        bt.enableBluetooth();

        sp_language=findViewById(R.id.sp_print_language);
        sp_fontSize=findViewById(R.id.sp_print_fontSize);
        sp_linespace=findViewById(R.id.sp_line_space);
        sp_PrinterName=findViewById(R.id.sp_printer);

        deviceType=findViewById(R.id.deviceType);
        btdevice=findViewById(R.id.btdevice);
        directdevice=findViewById(R.id.directdevice);

        ch_display=findViewById(R.id.chk_display);
        ch_tear=findViewById(R.id.chk_tear);

        ch_time=findViewById(R.id.ch_time);
        ch_roundoff=findViewById(R.id.ch_roundoff);
        ch_Rs_ltr=findViewById(R.id.ch_Rs_ltr);
        ch_fat_kg=findViewById(R.id.ch_fat_kg);
        ch_printer_58=findViewById(R.id.ch_printer_58);
        ch_printer_80=findViewById(R.id.ch_printer_80);
        ch_printer_close=findViewById(R.id.ch_printer_close);
        btn_printslip_save=findViewById(R.id.btn_printslip_save);

        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // An empty string is the fallback when no id is stored; the value is sent with each server
        // update.
        dairyid=pref.getString("dairyid","");

        setting = getSharedPreferences("Setting", MODE_PRIVATE);
        editor = setting.edit();
        // Must run after the views are found, since it reads the spinner adapters, and before the
        // equals checks below, which would throw on null fields.
        set_Setting();

        deviceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                    case R.id.btdevice:
                        // These two codes are the only values this screen ever stores under
                        // "device".
                        selectDevice="btprint";
                        break;
                    case R.id.directdevice:
                        selectDevice="directPrint";
                        break;
                }
            }
        });

        ch_tear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    tear="yes";
                }
                else
                {
                    tear="no";
                }
            }
        });

        ch_display.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    display="yes";
                }
                else
                {
                    display="no";
                }
            }
        });

        // Any stored device other than "directPrint", including "" on first run, checks the
        // Bluetooth button. Checking a button fires the group listener above, so an empty
        // selectDevice becomes "btprint".
        if(selectDevice.equals("directPrint"))
        {
            directdevice.setChecked(true);
        }
        else
        {
            btdevice.setChecked(true);
        }

        sp_linespace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                lines=parent.getItemAtPosition(pos).toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_PrinterName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Stores the shown device name; the position is kept too, so the device can later
                // be found in the paired list by index.
                printerName=parent.getItemAtPosition(pos).toString();
                printerPosition=String.valueOf(pos);
                Toast.makeText(DairyPrintSlipOutSetting.this,printerName,Toast.LENGTH_LONG).show();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                print_language=parent.getItemAtPosition(pos).toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_fontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                print_font=parent.getItemAtPosition(pos).toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ch_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    print_time="yes";
                }
                else
                {
                    print_time="no";
                }
            }
        });
        ch_Rs_ltr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    print_liter_rate="yes";
                }
                else
                {
                    print_liter_rate="no";
                }
            }
        });
        ch_roundoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    print_amt_roundoff="yes";
                }
                else
                {
                    print_amt_roundoff="no";
                }
            }
        });
        ch_fat_kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    print_fat_kg="yes";
                }
                else
                {
                    print_fat_kg="no";
                }
            }
        });

        // Each width box sets print_option only when it becomes checked, and unchecking leaves the
        // value as it was. With several boxes checked, the one checked last decides: checking 58
        // and then 80 leaves "80".
        ch_printer_58.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    print_option="58";
                }
            }
        });

        ch_printer_80.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    print_option="80";
                }
            }
        });

        ch_printer_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    print_option="0";
                }
            }
        });


        // "yes", "Yes" and "YES" all count as on. Checking the box fires its listener, which
        // stores lowercase "yes", so a stored "YES" is saved back as "yes". setChecked(false) on
        // an unchecked box fires no listener, so a stored "" stays "" until the user toggles the
        // box.
        if(!(print_amt_roundoff.equals("yes") || print_amt_roundoff.equals("Yes") || print_amt_roundoff.equals("YES")))
        {
            ch_roundoff.setChecked(false);
        }
        else
        {
            ch_roundoff.setChecked(true);
        }

        if(!(print_fat_kg.equals("yes") || print_fat_kg.equals("Yes") || print_fat_kg.equals("YES")))
        {
            ch_fat_kg.setChecked(false);
        }
        else
        {
            ch_fat_kg.setChecked(true);
        }

        if(!(print_liter_rate.equals("yes") || print_liter_rate.equals("Yes") || print_liter_rate.equals("YES")))
        {
            ch_Rs_ltr.setChecked(false);
        }
        else
        {
            ch_Rs_ltr.setChecked(true);
        }

        if(!(print_time.equals("yes") || print_time.equals("Yes") || print_time.equals("YES")))
        {
            ch_time.setChecked(false);
        }
        else
        {
            ch_time.setChecked(true);
        }

        // The tear and display flags are restored the same way, but they are stored only on the
        // device and are never sent to the server.
        if(!(tear.equals("yes") || tear.equals("Yes") || tear.equals("YES")))
        {
            ch_tear.setChecked(false);
        }
        else
        {
            ch_tear.setChecked(true);
        }

        if(!(display.equals("yes") || display.equals("Yes") || display.equals("YES")))
        {
            ch_display.setChecked(false);
        }
        else
        {
            ch_display.setChecked(true);
        }

        // Each width code checks its own box, which sets print_option to the same value again. An
        // empty or unknown value checks none of them and stays in print_option as it was.
        if(print_option.equals("58"))
        {
            ch_printer_58.setChecked(true);
        }
        if(print_option.equals("80"))
        {
            ch_printer_80.setChecked(true);
        }
        if(print_option.equals("0"))
        {
            ch_printer_close.setChecked(true);
        }
        btn_printslip_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The local save runs first. It starts MainActivity and finishes this screen,
                // after which the server request is queued from the same fields, which are still
                // in memory.
                saveInSharefShared(print_language,print_font,print_liter_rate,print_fat_kg,print_time,print_amt_roundoff,print_option);
                updateToAppServer();
            }
        });
        // Fills the printer spinner at startup. While Bluetooth is still off the paired list can
        // be empty; the receiver fills it once the adapter is on.
        addDevicesToList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a receiver registered in onCreate is removed, and the flag is reset so a second
        // call does nothing.
        if (registered) {
            unregisterReceiver(mReceiver);
            registered = false;
        }
    }

    /**
     * Reloads paired on the UI thread. The spinner is not changed, so the names shown can differ
     * from paired until addDevicesToList runs.
     */
    public void onRefresh(){
        List<String> lst = new ArrayList<String>();
        List<BluetoothDevice> devices =  bt.getPairedDevices();
        for(BluetoothDevice bt : devices) lst.add(bt.getName());
        String[] val = lst.toArray(new String[lst.size()]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, val);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paired=bt.getPairedDevices();
            }
        });
    }

    /**
     * Names are added in paired order, so spinner position n matches paired.get(n). Setting a new
     * adapter puts the selection on the first entry, not on the stored printerName.
     */
    private void addDevicesToList(){
        paired=bt.getPairedDevices();
        List<String> lst = new ArrayList<String>();
        for(BluetoothDevice bt : paired) lst.add(bt.getName());
        String[] val = lst.toArray(new String[lst.size()]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,val);
        sp_PrinterName.setAdapter(adapter);
    }


    private void updateToAppServer()
    {
        // With no connected network the update is skipped, and nothing queues it again later.
        if(checkNetworkConnection())
        {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://dairy-server.example/dairyapp/update_print_settings.php", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    try
                    {
                        // The reply is expected to be a JSON object with a "response" field. Both
                        // outcomes and network errors lead to no further action, and a reply that
                        // is not JSON only prints a stack trace.
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getString("response").equals("OK"))
                        {

                        }
                        else
                        {

                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the request body, so the values sent are
                    // those the fields hold at that moment. Line spacing, printer, device, tear
                    // and display are not included.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("dairyid",dairyid);
                    params.put("print_language",print_language);
                    params.put("print_font",print_font);
                    params.put("print_liter_rate",print_liter_rate);
                    params.put("print_fat_kg",print_fat_kg);
                    params.put("print_time",print_time);
                    params.put("print_amt_roundoff",print_amt_roundoff);
                    params.put("print_option",print_option);
                    return params;
                }
            };
            // The request goes onto the queue held by MySingleton, which outlives this activity,
            // because this screen has already been finished by then.
            MySingleton.getInstance(DairyPrintSlipOutSetting.this).addToRequestQueue(stringRequest);
        }
    }
    public boolean checkNetworkConnection()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline,
        // the same as a network that is not connected.
        return (networkInfo != null && networkInfo.isConnected());
    }
    /**
     * Every key falls back to "", so no field is null afterward, which the equals checks in
     * onCreate depend on. Each spinner selects its stored text through getPosition, so its adapter
     * must be an ArrayAdapter supplied by the layout.
     */
    private void set_Setting()
    {
        print_language=setting.getString("print_language","");
        print_font=setting.getString("print_font","");
        print_liter_rate=setting.getString("print_liter_rate","");
        print_fat_kg=setting.getString("print_fat_kg","");
        print_time=setting.getString("print_time","");
        print_amt_roundoff=setting.getString("print_amt_roundoff","");
        print_option=setting.getString("print_option","");
        print_message=setting.getString("print_message","");
        panel_message=setting.getString("panel_message","");
        notify_type=setting.getString("notify_type","");
        // Line spacing is stored under "space_line", not under a key named after the field, and is
        // saved back under the same key.
        lines=setting.getString("space_line","");
        printerName=setting.getString("printerName","");
        // The device choice is stored under "device" and restored into the radio group in
        // onCreate.
        selectDevice=setting.getString("device","");
        display=setting.getString("display","");
        tear=setting.getString("tear","");

        ArrayAdapter languageadapter = (ArrayAdapter) sp_language.getAdapter();
        int language_index = languageadapter.getPosition(print_language);
        sp_language.setSelection(language_index);

        ArrayAdapter fontadapter = (ArrayAdapter) sp_fontSize.getAdapter();
        int font_index = fontadapter.getPosition(print_font);
        sp_fontSize.setSelection(font_index);

        ArrayAdapter lineadapter = (ArrayAdapter) sp_linespace.getAdapter();
        int line_index = lineadapter.getPosition(lines);
        sp_linespace.setSelection(line_index);
    }
    /**
     * The parameters have the same names as the fields and receive their values; the remaining
     * keys are written straight from the fields.
     */
    private void saveInSharefShared(String print_language,String print_font,String print_liter_rate,String print_fat_kg,String print_time,String print_amt_roundoff,String print_option)
    {
        editor.putString("print_language", print_language);
        editor.putString("print_font", print_font);
        editor.putString("print_liter_rate", print_liter_rate);
        editor.putString("print_fat_kg", print_fat_kg);
        editor.putString("print_time", print_time);
        editor.putString("print_amt_roundoff", print_amt_roundoff);
        editor.putString("print_option", print_option);

        editor.putString("print_message", print_message);
        editor.putString("panel_message", panel_message);
        editor.putString("notify_type", notify_type);
        editor.putString("space_line", lines);
        editor.putString("printerName", printerName);
        editor.putString("device", selectDevice);

        editor.putString("display", display);
        editor.putString("tear", tear);
        // printerPosition is saved here but is not read back by set_Setting.
        editor.putString("printerPosition", printerPosition);

        // commit writes to storage before the method goes on, so MainActivity, started next, can
        // read the new values.
        editor.commit();
        callFragment();
    }
    private void callFragment()
    {
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        // finish removes this screen from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }
}
