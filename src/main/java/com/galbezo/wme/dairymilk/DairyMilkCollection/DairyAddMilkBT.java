/*
 * Runs the milk-collection screen for one date and session. A Bluetooth link to a paired device
 * supplies weight and fat readings. A typed customer id loads that customer's milk type, rate and
 * deductions from the local database, and the fat and weight watchers combine these into an
 * amount. Saving posts the entry to the collection server when a network is up, then writes it to
 * the local database marked synced or unsynced according to the reply, prints a slip over the same
 * link, and reloads the session's list and totals. Shared fields carry the selected customer,
 * rates and last computed amount from the watchers to the save step, so the id must be looked up
 * before weight and fat are entered.
 */
package com.galbezo.wme.dairymilk.DairyMilkCollection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.MilkCollectionAdapter;
import com.galbezo.wme.dairymilk.fragment.DairyCustomers;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.MilkCollectionPojo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import me.aflak.bluetooth.Bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DairyAddMilkBT extends android.support.v4.app.Fragment implements Bluetooth.CommunicationCallback {
    /**
     * Form inputs. Setting the id field back to empty fires its watcher, which also clears weight,
     * fat and the summary texts while the link is up.
     */
    EditText et_userid,et_weight, et_fat;
    RadioButton rb_cow, rb_buffalo;
    SharedPreferences pref, setting;
    /**
     * Settings are kept as the raw strings from preferences and only parsed with
     * Double.parseDouble when a rate or fat range is used.
     */
    String printerName,default_buffalo,default_cow,min_fat_cow,min_fat_buffalo,max_fat_cow,max_fat_buffalo,commissionrate_cow,commissionrate_buffalo;
    String rateValue,BlackList,Save_amount_daily,userratePerltr, milkType, fat, weight,cust,cust_mobileno; // rateValue: 1 = fat-based rate, 2 = fixed per-liter rate
    android.support.v7.widget.RecyclerView recyclerView;
    android.support.v7.widget.RecyclerView.LayoutManager layoutManager;
    MilkCollectionAdapter adapter;
    String text,date,time;
    /**
     * mainrate is the per-litre or fat-based base rate chosen in readDataFromLocalDatabase.
     * main_fat is the fat after clamping to the configured range.
     */
    double mainrate, main_fat;
    TextView totalRs,txt_total_weight,txt_avg_fat,txt_total_amount, rsPerLtr, userInfo;
    Button btn_save;
    List<MilkCollectionPojo> list;
    RadioGroup groupR;
    String language;
    String dairyid,dairyname;
    private Bluetooth bluetooth;
    private String name;
    /**
     * main_commission is a per-litre deduction. total_commission is that rate times the weight of
     * the current entry.
     */
    double main_commission, total_commission;
    /**
     * Set by onConnect and cleared by onDisconnect and onDestroyView. The id watcher reads it on
     * the UI thread, and volatile makes a write from the callback thread visible there.
     */
    volatile boolean linked;
    /**
     * Holds the reply assembled from the last INQ message. It stays empty until one arrives and is
     * sent back when the device asks for an id.
     */
    String inqReceived = "";
    /**
     * Fixed amount subtracted from every entry of the selected customer. It is 0 when the
     * customer's stored value is empty.
     */
    double save_amout_dd;
    Button seed;
    String print_liter_rate;
    String pointvalue;
    List<String> btData;
    /**
     * Rounds to at most two decimals for display and printing. For example 263.456 becomes
     * "263.46".
     */
    private static DecimalFormat df2 = new DecimalFormat(".##");
    private boolean registered = false;
    /**
     * A reading must be exactly 35 digits, with no other characters, once NUL characters are
     * removed.
     */
    Pattern pattern = Pattern.compile("\\d{35}");
    /**
     * Matched against the message after every '+' is removed, so each separator in the text is a
     * single ':' or ','.
     */
    Pattern inqPattern = Pattern.compile("INQ:+[A-Z0-9]+:+[A-Z0-9]+:+[A-Z0-9]+,+[A-Z0-9]+,+[A-Z0-9]+");
    String online_userid,localid;
    /**
     * date and time are set only through this constructor, and kept in the arguments for the
     * fragment that the system recreates through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public DairyAddMilkBT(String date,String time) {
        // Both constructors run this, so the list exists before onCreateView reloads it.
        this.list = new ArrayList<>();
        this.btData = new ArrayList<>();
        this.date=date;
        this.time=time;
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("time", time);
        setArguments(args);
    }

    /**
     * Delegates with nulls. The date and time actually used are read back from the arguments in
     * onCreateView.
     */
    public DairyAddMilkBT() {
        this(null, null);
    }
    Double total_weight=0.0;
    Double avg_fat=0.0;
    Double total_amount=0.0;
    Double cowrate=0.0;
    double totalamount;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_addmilkentry,container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.Milk_Collection));
        // Read from the arguments rather than the fields, because a fragment recreated through the
        // empty constructor only has the restored arguments.
        date = getArguments().getString("date");
        time = getArguments().getString("time");
        setting = getContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        bluetooth = new Bluetooth(getActivity());
        // The communication callback is registered before any connect, so onConnect and
        // onConnectError always reach this fragment.
        bluetooth.enableBluetooth();
        bluetooth.setCommunicationCallback(this);
        // printerPosition is the index into the paired-device list of the device chosen in print
        // settings; with none chosen yet the screen opens without a link.
        if (!setting.getString("printerPosition", "").equals("")) {
            // The stored position is parsed as an int index. It must still be valid for the
            // current paired-device list or get() fails.
            final BluetoothDevice device = bluetooth.getPairedDevices().get(Integer.valueOf(setting.getString("printerPosition", "")));
            bluetooth.connectToDevice(device);
        }
        et_userid = (EditText) view.findViewById(R.id.et_user_localid);
        et_weight = (EditText) view.findViewById(R.id.et_ftweight);
        et_fat = (EditText) view.findViewById(R.id.et_fat);
        rb_cow = (RadioButton) view.findViewById(R.id.rb_cow);
        rb_buffalo = (RadioButton) view.findViewById(R.id.rb_buffalo);
        SharedPreferences share_lang = getContext().getSharedPreferences("Lang", Context.MODE_PRIVATE);
        language = share_lang.getString("My_lang","");
        userInfo = (TextView) view.findViewById(R.id.txt_userinfo);
        rsPerLtr = (TextView) view.findViewById(R.id.txt_rsltr);
        totalRs = (TextView) view.findViewById(R.id.txt_amountTotal);
        txt_total_weight = (TextView) view.findViewById(R.id.txt_tot_weight);
        txt_total_amount = (TextView) view.findViewById(R.id.txt_tot_amount);
        txt_avg_fat = (TextView) view.findViewById(R.id.txt_avg_fat);
        groupR = (RadioGroup) view.findViewById(R.id.catle_group);
        recyclerView = (android.support.v7.widget.RecyclerView) view.findViewById(R.id.add_milk_recyclerview);
        layoutManager = new android.support.v7.widget.LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        btn_save = (Button) view.findViewById(R.id.et_save_dairy);
        seed = (Button) view.findViewById(R.id.seed);
        seed.setVisibility(View.VISIBLE);
        // Rates, fat limits and commissions are stored per milk type. Cow values are used for any
        // spelling of "cow", and buffalo values for every other type.
        default_cow = setting.getString("default_cow_rate", "");
        default_buffalo = setting.getString("default_buff_rate", "");
        min_fat_cow = setting.getString("min_fat_cow", "");
        max_fat_cow = setting.getString("max_fat_cow", "");
        min_fat_buffalo = setting.getString("min_fat_buffalo", "");
        max_fat_buffalo = setting.getString("max_fat_buffalo", "");
        commissionrate_cow = setting.getString("commission_cow", "");
        commissionrate_buffalo= setting.getString("commission_buffalo", "");
        printerName = setting.getString("printerName", "MHT-P5801");
        print_liter_rate=setting.getString("print_liter_rate","");
        pointvalue=setting.getString("pointvalue","");
        // An empty stored name falls back to the same default that getString supplies for a
        // missing key.
        if (!printerName.equals("")) {
        } else {
            printerName = "MHT-P5801";
        }
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        dairyid = pref.getString("dairyid", "");
        dairyname = pref.getString("dairyName", "");
        // The session's saved entries are loaded before any listener is attached, so the totals
        // reflect the database on opening.
        readMilkDataFromLocal(date,time);
        seed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same single-character command that readDataFromLocalDatabase sends
                // after a customer is found.
                bluetooth.send("R");
            }
        });
        boolean connected = isBluetoothHeadsetConnected();
        Toast.makeText(getContext(),"testtt : "+connected,Toast.LENGTH_LONG).show();
        et_userid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Id lookup happens only while the device link is connected. Otherwise each
                // keystroke in the id field shows the error dialog instead.
                if(linked) {
                    if (s.toString().equals("")) {
                        et_fat.setText("");
                        et_weight.setText("");
                        userInfo.setText(getResources().getString(R.string.User_all_info));
                        rsPerLtr.setText(getResources().getString(R.string.rsperltr));
                        totalRs.setText(getResources().getString(R.string.total_Amount));
                    } else {
                        // A non-empty id is first checked for an existing entry in this date and
                        // session before the customer is loaded.
                        checkForMilkEntry(s.toString());
                    }
                }else{
                    android.support.v7.app.AlertDialog.Builder builder1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder1 = new android.support.v7.app.AlertDialog.Builder(
                                getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder1 = new android.support.v7.app.AlertDialog.Builder(getContext());
                    }
                    builder1.setCancelable(false);
                    builder1.setTitle("Error")
                            .setMessage("Connect To Bluetooth or use Manual Mode").
                            setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        });
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void afterTextChanged(Editable s) {
                // Weight is stored only while a customer id is entered. Clearing the field, or the
                // id, clears it too. A changed weight voids the amount until the fat is entered.
                weight = null;
                if (!et_userid.getText().toString().isEmpty() && !s.toString().equals(""))
                        weight = s.toString();
                totalRs.setText(getResources().getString(R.string.total_Amount));
            }
        });
        et_fat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fat is recorded before the id check, so the save step always uses the latest
                // typed or received fat text.
                fat = s.toString();

                // The summary still showing its placeholder text means no customer was loaded, so
                // no amount is computed.
                if(userInfo.getText().equals(getResources().getString(R.string.User_all_info))){
                    Toast.makeText(getContext(), "Enter Proper ID", Toast.LENGTH_LONG).show();
                }else {
                    if (!s.toString().equals("") && weight != null) {
                        // clamp the fat to the configured range; below the minimum the fat chart is shown
                        if (milkType.equals("cow")||milkType.equals("Cow") || milkType.equals("COW")){

                            if (Double.valueOf(fat) < (Double.valueOf(min_fat_cow))){
                                main_fat=0;
                                chartDailog();
                               }
                            if (Double.valueOf(fat) >= (Double.valueOf(min_fat_cow)) && Double.valueOf(fat) <= (Double.valueOf(max_fat_cow)))
                                main_fat = Double.parseDouble(fat);
                            if (Double.valueOf(fat) > (Double.valueOf(max_fat_cow)))
                                main_fat = Double.parseDouble(max_fat_cow);
                        } else {
                            if (Double.valueOf(fat) < (Double.valueOf(min_fat_buffalo))){
                                main_fat=0;
                                chartDailog();
                                }
                            if (Double.valueOf(fat) >= (Double.valueOf(min_fat_buffalo)) && Double.valueOf(fat) <= (Double.valueOf(max_fat_buffalo)))
                                main_fat = Double.parseDouble(fat);
                            if (Double.valueOf(fat) > (Double.valueOf(max_fat_buffalo)))
                                main_fat = Double.parseDouble(max_fat_buffalo);
                        }
                        // The weight watcher has stored weight: it stores it only while an id is
                        // present and the weight field is non-empty.
                        Double weightValue = Double.parseDouble(weight);

                        // Fat-based example: main_fat 4.5, mainrate 600, weight 10, commission
                        // 0.5, daily cut 2 gives 4.5*600*10/100 = 270, minus (0.5*10 + 2) = 7, so
                        // 263 and a per-litre rate of 26.3. The fixed-rate example with mainrate
                        // 40 gives 400 - 7 = 393, with the rate kept at 40.
                        if (rateValue.equals("1")) {
                            totalamount = (main_fat * mainrate * weightValue / 100) - (main_commission * weightValue + save_amout_dd);
                            cowrate = totalamount / weightValue;
                        } else {
                            totalamount = mainrate * weightValue - (main_commission * weightValue + save_amout_dd);
                            cowrate = mainrate;
                        }

                        // total_commission is the commission for this entry; main_commission stays
                        // the per-litre rate. The total is what gets stored and sent.
                        total_commission = main_commission * weightValue;
                        totalRs.setText("" + totalamount);
                    }
                }
                // Save is only clickable while an amount other than "0.0" is shown and a customer
                // is loaded. This is re-evaluated on every fat change.
                if(!totalRs.getText().toString().equals("0.0") && !userInfo.getText().equals(getResources().getString(R.string.User_all_info))){
                  btn_save.setClickable(true);}
                else{
                        btn_save.setClickable(false);
                    }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running totals are zeroed here, and again by readMilkDataFromLocal before
                // it adds up the reloaded rows.
                avg_fat=0.0;
                total_weight=0.0;
                total_amount=0.0;
                // Random transaction number from 1000 to 9999 inclusive. It is stored locally and
                // sent to the server with the entry.
                int transId = (int)(Math.random()*9000)+1000;
                if(!userInfo.getText().toString().equals(getResources().getString(R.string.User_all_info)) && !totalRs.getText().toString().equals(getResources().getString(R.string.total_rs))) {
                    String minfat, maxfat;
                    // The fat range stored with the entry is the one matching the customer's milk
                    // type, the same choice the fat watcher made.
                    if(milkType.equals("cow") || milkType.equals("COW") || milkType.equals("Cow")){
                        minfat = min_fat_cow;
                        maxfat = max_fat_cow;
                    }else{
                        minfat = min_fat_buffalo;
                        maxfat = max_fat_buffalo;
                    }

                    // Online, the local write waits for the server reply so it can record the
                    // server id. Offline, the entry is written at once as unsynced with id "0".
                    if(checkNetworkConnection()) {
                        final String min = minfat;
                        final String max = maxfat;
                        // Final copies, because the listeners and getParams run later inside
                        // anonymous classes.
                        final int tid=transId;
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://collection-server.example/dairyapp/addmilkcollection.php",
                                new Response.Listener<String>() {
                                    @SuppressLint("ShowToast")
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Only a reply whose "response" is "OK" marks the row
                                            // synced and stores the returned server id. Any other
                                            // reply keeps it as unsynced with id "0".
                                            if (jsonObject.getString("response").equals("OK")) {
                                                String onlinereffId = jsonObject.getString("id");
                                                writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),
                                                        String.valueOf(save_amout_dd), onlinereffId, online_userid, localid, dairyid, milkType, fat, min, max, totalamount, userratePerltr, cowrate, date, time, "manual",tid, Constants.SYNC_STATUS_OK);
                                            } else {
                                                writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),
                                                        String.valueOf(save_amout_dd), "0", online_userid, localid, dairyid, milkType, fat, min, max, totalamount, userratePerltr, cowrate, date, time, "manual", tid,Constants.SYNC_STATUS_FAILED);
                                            }
                                        } catch (JSONException e) {
                                            // A reply that is not the expected JSON is kept
                                            // locally unsynced, as for a failed request.
                                            e.printStackTrace();
                                            try {
                                                writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),
                                                        String.valueOf(save_amout_dd), "0", online_userid, localid, dairyid, milkType, fat, min, max, totalamount, userratePerltr, cowrate, date, time, "manual", tid,Constants.SYNC_STATUS_FAILED);
                                            } catch (ParseException e1) {
                                                e1.printStackTrace();
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            // A failed request still keeps the entry, stored unsynced like the
                            // offline path.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),
                                            String.valueOf(save_amout_dd), "0", online_userid, localid, dairyid, milkType, fat, min, max, totalamount, userratePerltr, cowrate, date, time, "manual", tid,Constants.SYNC_STATUS_FAILED);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userid", online_userid);
                                params.put("local_userid", localid);
                                params.put("dairyid", dairyid);
                                params.put("collectiondate", date);
                                params.put("collecitontime", time);
                                params.put("weight", weight);
                                // Example: a typed fat of 7.0 with a cow maximum of 6.0 sends 6.0
                                // here but stores 7.0 locally.
                                params.put("fat", String.valueOf(main_fat));
                                params.put("milktype", milkType);
                                params.put("minfat", min);
                                params.put("maxfat", max);
                                params.put("cowrate", String.valueOf(cowrate));
                                params.put("userrate", userratePerltr);
                                params.put("totalamount", String.valueOf(totalamount));
                                params.put("systemmode","manual");
                                params.put("transid" , String.valueOf(tid));
                                params.put("snf","");
                                params.put("save_amount_daily", String.valueOf(save_amout_dd));
                                params.put("total_commission", String.valueOf(total_commission));
                                return params;
                            }
                        };
                        // Queued on the app-wide request queue. The response arrives later, so the
                        // form stays filled until a listener writes the entry.
                        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
                    }else{
                        try {
                            writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),
                                    String.valueOf(save_amout_dd), "0", online_userid, localid, dairyid, milkType, fat, minfat, maxfat, totalamount, userratePerltr, cowrate, date, time, "manual",transId, Constants.SYNC_STATUS_FAILED);
                        }catch (ParseException e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    Toast.makeText(getContext(), "Fill all the Field First", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    /**
     * Shows both configured fat ranges side by side from the settings strings. It cannot be
     * dismissed except with OK.
     */
    private void chartDailog() {

        View dialogview = getLayoutInflater().inflate(R.layout.fatchart, null);
        TextView minCow = (TextView) dialogview.findViewById(R.id.txt_cow_minfat);
        TextView maxCow = (TextView) dialogview.findViewById(R.id.txt_cow_maxfat);
        TextView minBuffalo = (TextView) dialogview.findViewById(R.id.txt_buffalo_minfat);
        TextView maxBuffalo = (TextView) dialogview.findViewById(R.id.txt_buffalo_maxfat);

        minCow.setText(min_fat_cow);
        maxCow.setText(max_fat_cow);
        minBuffalo.setText(min_fat_buffalo);
        maxBuffalo.setText(max_fat_buffalo);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        dialog.setTitle(getResources().getString(R.string.Info_Fat_Chart));
        dialog.setView(dialogview);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    //this method is used to read milk data from local database
    private void readMilkDataFromLocal(String date,String time) {
        // list and the running totals are fields reused on every reload, including a view rebuilt
        // from the back stack, so they are cleared first to avoid counting rows twice.
        list.clear();
        avg_fat=0.0;
        total_weight=0.0;
        total_amount=0.0;

        // SQLiteDatabase Operation For Local
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());

        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getReadableDatabase();
        SQLiteDatabase sqLiteDatabase2 = dairyDBHelper.getReadableDatabase();

        Cursor cursor = dairyDBHelper.DailyMilkCollectionRecord(date,time,sqLiteDatabase);
        String custName="";

        // count starts at 1 and rises after each row, so count - 1 is the row count and also the
        // serial shown in each list item.
        if (cursor != null && cursor.getCount() > 0) {
            int count = 1;
            while (cursor.moveToNext()) {
                String milk_id = cursor.getString(cursor.getColumnIndex("id"));
                String user_id = cursor.getString(cursor.getColumnIndex("userid"));
               // The customer name for each row comes from a second lookup on another handle while
               // the outer cursor stays open.
               Cursor cursor2 = dairyDBHelper.userDetailForMilkEntry(user_id,sqLiteDatabase2);
               while(cursor2.moveToNext()){
                   custName = cursor2.getString(cursor2.getColumnIndex("custname"));
               }
                String fat = cursor.getString(cursor.getColumnIndex("fat"));
                String weight = cursor.getString(cursor.getColumnIndex("weight"));
                String cowrate = cursor.getString(cursor.getColumnIndex("cowrate"));
                String totalamount = cursor.getString(cursor.getColumnIndex("totalamount"));
                String onlinereffid = cursor.getString(cursor.getColumnIndex("onlinereffid"));
                total_weight = total_weight + Double.valueOf(weight);
                total_amount = total_amount + Double.valueOf(totalamount);
                avg_fat = avg_fat + Double.valueOf(fat);
                MilkCollectionPojo milkCollectionPojo = new MilkCollectionPojo(
                        String.valueOf(count), milk_id, user_id, custName, fat, weight, cowrate, totalamount, date, time,onlinereffid);
                list.add(milkCollectionPojo);
                count = count + 1;
            }
            // Average fat is the plain mean over rows, not weighted by litres. For example, rows
            // with fat 4.0, 4.5 and 5.0 give 13.5 / 3 = 4.5.
            txt_avg_fat.setText(getResources().getString(R.string.avgFat)+"\n"+df2.format(avg_fat/Double.valueOf(count-1)));
            txt_total_weight.setText(getResources().getString(R.string.total_weight)+"\n"+df2.format(total_weight));
            txt_total_amount.setText(getResources().getString(R.string.total_Amount) + "\n \u20B9" + df2.format(total_amount));
        }else{
            txt_avg_fat.setText(getResources().getString(R.string.avgFat));
            txt_total_weight.setText(getResources().getString(R.string.total_weight));
            txt_total_amount.setText(getResources().getString(R.string.total_Amount));
        }
       // A new adapter is set on every reload, so the list always shows the rows just read.
       adapter = new MilkCollectionAdapter( list, getContext());
       recyclerView.setAdapter(adapter);

    }


    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private void writeMilkCollectionToLocalDataBase(String totalcom, String daycut, String onlinereffid, String onlineuserid, String localuserid, String dairyid, String milktype, String fat, String minfat, String maxfat, double totalamount, String userratePerltr, double cowrate, String date, String time, String systemmode,int transId, int synchFlag) throws ParseException {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getWritableDatabase();
        Constants constants = new Constants();
        // Only the stored copy of the date is reformatted. The slip and the reload still use the
        // date as passed.
        String changedDate= constants.ChangeDateFormat(date);
        dairyDBHelper.addMilkEntryIntoDataBase(totalcom,daycut,onlinereffid,onlineuserid,localuserid,dairyid,changedDate,time,weight,fat,milktype,minfat,maxfat,String.valueOf(cowrate),userratePerltr,String.valueOf(totalamount),String.valueOf(transId),systemmode,synchFlag,1,1,sqLiteDatabase);
        // Printing comes before the reset because it reads cust and the weight field, which are
        // cleared just after.
        printMilkDailyEntry(localuserid,cust,date,time,weight,fat,String.valueOf(totalamount));
        et_fat.setText("");
        et_weight.setText("");
        weight = null;
        // Clearing the id fires its watcher, which resets the remaining summary fields when the
        // link is up.
        et_userid.setText("");
        et_userid.requestFocus();
        rsPerLtr.setText(getResources().getString(R.string.rsperltr));
        totalRs.setText(getResources().getString(R.string.total_Amount));
        userInfo.setText(getResources().getString(R.string.User_all_info));
        // Reloading recomputes the totals from the database, so the new row counts once.
        readMilkDataFromLocal(date,time);
    }


    /**
     * Builds the slip text and sends it to the linked device framed by "P" before and "*" after,
     * in that order.
     */
    private void printMilkDailyEntry(String userid, String customername, String date, String time, String weight, String fat, String amount) {
        String changeTime="";

        // Lowercase hh gives a 12-hour clock, so 17:05 prints as "05:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
        String currentDateTimeString = simpleDateFormat.format(new Date());
        // Only the session code "M" prints as morning. Every other value prints as evening.
        if(time.equals("M")){
            changeTime="Mor.";
        }else {
            changeTime="Eve.";
        }
        String perltrtext="";
        if(print_liter_rate.equals("yes")){
            // Per-litre figure is amount over litres. For example 263 / 10 gives "26.3".
            perltrtext="\nPerLtr "+df2.format(Double.valueOf(amount)/Double.valueOf(weight));
        }else{
            perltrtext="";}
        String getDairyname=dairyname.toUpperCase();

        text= (getDairyname +"\n-------------------------------\n"
                + userid + " " + customername.toUpperCase()
                +"\nDt. "+ date + "  " + changeTime + "  " + currentDateTimeString
                +"\n Ltr "+weight+"          Fat "+df2.format(Double.valueOf(fat))
                +" \n Amount "+amount+"      Rate "+mainrate+perltrtext+"\n\n\n");
        bluetooth.send("P");
        bluetooth.send(text);
        bluetooth.send("*");

        String forPrinterText = (getDairyname +"\n"
                + userid + " " + customername.toUpperCase()
                +"\nDt. "+ date + "  " + changeTime + "  " + currentDateTimeString
                +"\n Ltr "+weight+"          Fat "+df2.format(Double.valueOf(fat))
                +" \n Amount "+amount+"      Rate "+mainrate+perltrtext+"\n\n\n");
    }


    /**
     * If this id already has an entry for the same date and session, the user must confirm before
     * the customer is loaded again. Otherwise it loads straight away.
     */
    private void checkForMilkEntry(final String text) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getReadableDatabase();

        Cursor cursor = dairyDBHelper.DailyMilkCollectionRecordId(text,date,time,sqLiteDatabase);

        if (cursor != null && cursor.getCount() > 0) {
            Toast.makeText(getContext(),"customer 1",Toast.LENGTH_LONG).show();
            android.support.v7.app.AlertDialog.Builder builder1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder1 = new android.support.v7.app.AlertDialog.Builder(
                        getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder1 = new android.support.v7.app.AlertDialog.Builder(getContext());
            }
            builder1.setCancelable(false);
            builder1.setTitle(getResources().getString(R.string.Id_Repeated))
                    .setMessage(getResources().getString(R.string.want_to_use_again))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                       readDataFromLocalDatabase(text);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the id here fires its watcher, which blanks weight, fat and
                            // the summary.
                            et_userid.setText("");
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }else{
            readDataFromLocalDatabase(text);
        }

    }
    /**
     * Loads the customer's details and picks the rate mode. A missing id instead offers to open
     * the customer screen.
     */
    private void readDataFromLocalDatabase(final String text) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getReadableDatabase();
        Cursor cursor = dairyDBHelper.userDetailForMilkEntry(text, sqLiteDatabase);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // These fields drive the later watchers and the save step. If several rows match,
                // the last row wins.
                localid = cursor.getString(cursor.getColumnIndex("id"));
                cust = cursor.getString(cursor.getColumnIndex("custname"));
                cust_mobileno = cursor.getString(cursor.getColumnIndex("mobileno"));
                userratePerltr = cursor.getString(cursor.getColumnIndex("cowrate"));
                milkType = cursor.getString(cursor.getColumnIndex("milktype"));
                BlackList = cursor.getString(cursor.getColumnIndex("blacklist"));
                Save_amount_daily = cursor.getString(cursor.getColumnIndex("save_amount_daily"));
                online_userid = cursor.getString(cursor.getColumnIndex("onlinereffid"));
                // An empty daily-cut value means no deduction. Otherwise the number is subtracted
                // once per entry, for example "2" takes 2.0 off each amount.
                if (Save_amount_daily.equals("")) {
                    save_amout_dd = 0;
                } else {
                    save_amout_dd = Double.parseDouble(Save_amount_daily);
                }
                userInfo.setText(cust);
                if (milkType.equals("cow") || milkType.equals("Cow") || milkType.equals("COW")) {
                    rb_cow.setChecked(true);
                } else {
                    rb_buffalo.setChecked(true);
                }
                if (milkType.equals("cow") || milkType.equals("Cow") || milkType.equals("COW")) {
                    // A stored per-litre rate of "0", "0.0" or "0.00" selects fat-based pricing
                    // from the default rate. Any other text selects that fixed rate. Commission
                    // always follows the milk type.
                    if (userratePerltr.equals("0") || userratePerltr.equals("0.00") || userratePerltr.equals("0.0")) {
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_cow);
                        main_commission=  Double.parseDouble(commissionrate_cow);
                    } else {
                        rateValue = "2";
                        mainrate =  Double.parseDouble(userratePerltr);
                        main_commission=  Double.parseDouble(commissionrate_cow);
                    }
                } else {
                    if (userratePerltr.equals("0") || userratePerltr.equals("0.00") || userratePerltr.equals("0.0")) {
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_buffalo);
                        main_commission=  Double.parseDouble(commissionrate_buffalo);
                    } else {
                        rateValue = "2";
                        mainrate =  Double.parseDouble(userratePerltr);
                        main_commission=  Double.parseDouble(commissionrate_buffalo);
                    }
                }
                rsPerLtr.setText(""+mainrate);
                // Sends the same command as the seed button once a customer is loaded.
                bluetooth.send("R");
            }
        } else {
            android.support.v7.app.AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new android.support.v7.app.AlertDialog.Builder(
                        getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            }
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.Add_Customer))
                    .setMessage(getResources().getString(R.string.This_id_is_not_assign_to_any_customer) + "\n" +getResources().getString(R.string.Want_To_Add_New_Customer))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            et_userid.setText("");
                            DairyCustomers signUp = new DairyCustomers();
                            // Leaves this screen for the customer form and keeps it on the back
                            // stack, so Back returns here.
                            getFragmentManager().beginTransaction().replace(R.id.frame,signUp).addToBackStack(null).commit();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            et_userid.setText("");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    public boolean checkNetworkConnection() {
        @SuppressLint("WrongConstant")
        boolean isConnected = false;
        // True only when an active network exists and reports itself connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        return isConnected;
    }

    /**
     * On Bluetooth turning off or off, it unregisters itself at most once, guarded by registered,
     * and finishes the host activity.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        if (registered) {
                            registered = false;
                            getActivity().unregisterReceiver(mReceiver);
                        }
                        getActivity().finish();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        if (registered) {
                            registered = false;
                            getActivity().unregisterReceiver(mReceiver);
                        }
                        getActivity().finish();
                        break;
                }
            }
        }
    };

    /**
     * Every callback message goes through here and is handled on the UI thread, so fields and
     * views are updated there whichever thread calls it.
     */
    public void Display(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The INQ check runs on the text with every '+' removed.
                String c = message.replaceAll("\\+", "");

                Toast.makeText(getContext(), c + " ", Toast.LENGTH_LONG).show();

                if (inqPattern.matcher(c).matches()) {
                    // Fixed positions for "INQ:ABCD:EF:GHIJK,L,M": first is "ABCD", second is
                    // "EF", and chars 11 to 17 are ":GHIJK," which splits into "" and "GHIJK".
                    String first = c.substring(4,8);
                    String second = c.substring(9, 11);
                    String[] parts = c.substring(11, 18).replaceAll("\\,",":").split("\\:");
                    Toast.makeText(getContext(), first + " " + second + " " + parts[1], Toast.LENGTH_LONG).show();
                    // a five character third field is padded with a leading zero
                    inqReceived = first + "," + second + "," + (parts[1].length() == 5 ? "0" + parts[1] : parts[1]);
                }

                // NUL characters are removed before matching, so padding around a reading does not
                // stop it matching.
                String check = message.replaceAll("\0","");
                if (pattern.matcher(check).matches()) {
                    Toast.makeText(getContext(), message+"number got", Toast.LENGTH_LONG).show();
                    // The reading is echoed back to the device, prefixed with "D ".
                    bluetooth.send("D " + check);
                    // Only the first five digits (weight) and digits 12 to 15 (fat) fill the form.
                    // Example with pointvalue "1": "00125" gives 12.5 and "0045" gives 4.5.
                    String w = check.substring(0,5);
                    String senior = check.substring(5,12);
                    String f = check.substring(12,16);
                    String dbh = check.substring(16,21);
                    // pointvalue "1", "2" or "3" divides by 10, 100 or 1000. Any other value
                    // leaves the fields untouched. Setting the fields fires their watchers, which
                    // recompute the amount.
                    if(pointvalue.equals("1")){
                        et_weight.setText("" + (Double.valueOf(w)/10.0));
                        et_fat.setText("" + (Double.valueOf(f)/10.0));}
                    else if(pointvalue.equals("2")){
                        et_weight.setText("" + (Double.valueOf(w)/100.0));
                        et_fat.setText("" + (Double.valueOf(f)/100.0));}
                    else if(pointvalue.equals("3")){
                        et_weight.setText("" + (Double.valueOf(w)/1000.0));
                        et_fat.setText("" + (Double.valueOf(f)/1000.0));}
                }

                if (message.equals("ENTER ID YOU WNAT TO CONNECT")) {
                    // The assembled INQ reply is sent first, followed by "&".
                    bluetooth.send(inqReceived);
                    bluetooth.send("&");
                }
                if (message.equals("connected")) {
                    Toast.makeText(getContext(), "connected", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    @Override
    public void onConnect(BluetoothDevice device) {
        // linked is set before the message is shown, so id lookups are allowed from this point on.
        linked = true;
        Display("Connected to " + device.getName() + " - " + device.getAddress());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    @Override
    public void onMessage(String message) {
        Display(message);
    }
    @Override
    public void onError(String message) {
        Display("Error: " + message);
    }

    /**
     * Shows the error and then reconnects to the same device after 2000 ms, using a Handler
     * created on the UI thread.
     */
    public void onConnectError(final BluetoothDevice device, String message) {
        Display("Error: " + message);
        Display("Trying again in 3 sec.");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bluetooth.connectToDevice(device);
                    }
                }, 2000);
            }
        });
    }
    /**
     * True only when an adapter exists, is enabled, and has a connected headset profile.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED;
    }
    @Override
    public void onDisconnect(BluetoothDevice device, String message) {
        // From here on, typing an id shows the connect-or-manual error dialog instead of a lookup.
        linked = false;
    }

    /**
     * The link opened in onCreateView is closed with the view, so a rebuilt view opens the only
     * link and no callback reaches a detached fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bluetooth.removeCommunicationCallback();
        bluetooth.disconnect();
        linked = false;
    }
}
