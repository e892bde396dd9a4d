/*
 * Drives one milk-collection session for a given date and time: the collector types a customer id,
 * then weight, then fat, and the fragment works out the amount and saves it. The id watcher loads
 * the customer's rate mode, rate and deductions into shared fields. The fat watcher then clamps
 * the fat and computes the amount, and the save button posts the entry to the server when a
 * network is up. Every path ends in writeMilkCollectionToLocalDataBase, which stores the row,
 * texts and prints a slip over Bluetooth, clears the inputs and reloads the session list. The
 * inputs must be filled in order (id, then weight, then fat), since each watcher relies on fields
 * set by the one before it.
 */
package com.galbezo.wme.dairymilk.DairyMilkCollection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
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
import com.galbezo.wme.dairymilk.other.PrinterCommands;
import com.galbezo.wme.dairymilk.other.Utils;
import com.galbezo.wme.dairymilk.pojo.MilkCollectionPojo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DairyAddMilkEntry extends Fragment {
    /**
     * Pattern with no fixed integer digits and up to two decimals, used for every total and fat
     * shown or printed, so 383.333 shows as "383.33".
     */
    private static DecimalFormat df2 = new DecimalFormat(".##");


    EditText et_userid, et_weight, et_fat;
    RadioButton rb_cow, rb_buffalo;
    RadioGroup groupR;
    TextView userInfo, rsPerLtr, totalRs, txt_total_weight, txt_total_amount, txt_avg_fat;
    /**
     * rateValue is "1" when the customer has no own rate and the fat-based default applies, and
     * "2" when the customer's fixed per-litre rate applies. weight is null until a weight has been
     * typed for a loaded customer.
     */
    String rateValue, fat, milkType, weight, localid, language;
    /**
     * mainrate, main_commission and main_fat are set per customer and per fat reading and feed the
     * amount formula in the fat watcher. total_commission is commission times weight for the
     * current entry.
     */
    double mainrate, main_fat, main_commission, total_commission;
    SharedPreferences pref, setting;

    String min_fat_cow, max_fat_cow, cust, default_cow, default_buffalo,
            min_fat_buffalo, max_fat_buffalo, cust_mobileno, BlackList, Save_amount_daily, commissionrate_buffalo,
            commissionrate_cow, printerName, print_liter_rate, dairyname, online_userid, dairyid;
    RecyclerView recyclerView;
    List<MilkCollectionPojo> list = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    MilkCollectionAdapter adapter;
    Button btn_save;
    String userratePerltr, date, time;
    /**
     * Session totals are rebuilt from the database by readMilkDataFromLocal. cowrate holds the
     * effective per-litre rate of the entry being entered.
     */
    Double total_weight = 0.0, avg_fat = 0.0, total_amount = 0.0, cowrate = 0.0;
    /**
     * Daily saving deducted from each entry's amount, parsed from the customer row; 0.0 when that
     * column is empty.
     */
    double save_amout_dd;
    BluetoothAdapter bluetoothAdapter;
    BluetoothDevice bluetoothDevice;
    BluetoothSocket bluetoothSocket;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    /**
     * Bytes received from the printer accumulate here until a newline arrives; readBufferPosition
     * is the next free slot.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile so that the reader thread sees the stop request set by disconnectBT or by its own
     * error handler.
     */
    volatile boolean stopWorker;
    /**
     * Slip text built by printMilkDailyEntry and sent by printData.
     */
    String text;
    /**
     * Amount of the entry being entered, after commission and daily saving are subtracted; read by
     * the save button and its callbacks.
     */
    double totalamount;


    /**
     * The framework recreates fragments through this no-argument constructor, and date and time
     * are then restored from the arguments bundle.
     */
    public DairyAddMilkEntry() {
        // Required empty public constructor


    }

    /**
     * Stores date and time both in fields and in the arguments bundle, because onCreateView reads
     * them back from the arguments; that keeps them when the fragment is rebuilt.
     */
    @SuppressLint("ValidFragment")
    public DairyAddMilkEntry(String date, String time) {
        this.date = date;
        this.time = time;
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("time", time);
        setArguments(args);
    }

    /**
     * Binds the views, loads the rate and fat settings, shows the entries already stored for this
     * session, and wires the three input watchers and the save button.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dairy_addmilkentry, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.Milk_Collection));
        date = getArguments().getString("date");
        time = getArguments().getString("time");
        et_userid = (EditText) view.findViewById(R.id.et_user_localid);
        et_weight = (EditText) view.findViewById(R.id.et_ftweight);
        et_fat = (EditText) view.findViewById(R.id.et_fat);
        rb_cow = (RadioButton) view.findViewById(R.id.rb_cow);
        rb_buffalo = (RadioButton) view.findViewById(R.id.rb_buffalo);
        language = getContext().getSharedPreferences("Lang", Context.MODE_PRIVATE).getString("My_lang", "");
        userInfo = (TextView) view.findViewById(R.id.txt_userinfo);
        rsPerLtr = (TextView) view.findViewById(R.id.txt_rsltr);
        totalRs = (TextView) view.findViewById(R.id.txt_amountTotal);
        txt_total_weight = (TextView) view.findViewById(R.id.txt_tot_weight);
        txt_total_amount = (TextView) view.findViewById(R.id.txt_tot_amount);
        txt_avg_fat = (TextView) view.findViewById(R.id.txt_avg_fat);
        groupR = (RadioGroup) view.findViewById(R.id.catle_group);

        recyclerView = (RecyclerView) view.findViewById(R.id.add_milk_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //initialize button
        btn_save = (Button) view.findViewById(R.id.et_save_dairy);
        //setting value
        setting = getContext().getSharedPreferences("Setting",Context.MODE_PRIVATE);
        //getting rate from setting
        default_cow=setting.getString("default_cow_rate","");
        default_buffalo=setting.getString("default_buff_rate","");
        min_fat_cow=setting.getString("min_fat_cow","");
        max_fat_cow=setting.getString("max_fat_cow","");
        min_fat_buffalo=setting.getString("min_fat_buffalo","");
        max_fat_buffalo=setting.getString("max_fat_buffalo","");
        commissionrate_cow=setting.getString("commission_cow", "");
        commissionrate_buffalo=setting.getString("commission_buffalo","");
        // Rates, fat limits and commissions are kept as strings and parsed only when a customer is
        // loaded or a fat is typed.
        printerName=setting.getString("printerName", "BlueTooth Printer");
        print_liter_rate=setting.getString("print_liter_rate", "");
        // A stored empty name falls back to the same default that getString uses for a missing
        // key, so the printer lookup always has a name to match.
        if(printerName.equals(""))
        {
            printerName="BlueTooth Printer";
        }
        Toast.makeText(getContext(),printerName,Toast.LENGTH_LONG).show();
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        dairyid = pref.getString("dairyid", "");
        dairyname = pref.getString("dairyName", "");
        // Fills the list and the three totals before any input is handled.
        readMilkDataFromLocal(date, time);


        // Clearing the id resets all inputs and labels. Any other text is looked up as a customer
        // id for this session.
        et_userid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Setting et_userid to "" from code also runs this branch, which is how the dialogs
            // and the save path reset the form.
            @Override
            public void afterTextChanged(Editable editable) {
                //if Id will blanks
                if (editable.toString().equals("")) {
                    et_fat.setText("");
                    et_weight.setText("");
                    userInfo.setText(getResources().getString(R.string.User_all_info));
                    rsPerLtr.setText(getResources().getString(R.string.rsperltr));
                    totalRs.setText(getResources().getString(R.string.total_Amount));
                } else {
                    //getting id from edittext
                    checkForMilkEntry(editable.toString());
                }

            }
        });

        // Records the weight only while a customer id is present and blanks the shown amount, so
        // the fat must be typed again to recompute it.
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // weight is cleared first so that an emptied field, or a weight typed with no id,
            // leaves it null and the fat watcher will not compute.
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void afterTextChanged(Editable editable) {
                weight = null;
                if (!et_userid.getText().toString().isEmpty()) {
                    if (!editable.toString().equals("")) {
                        weight = editable.toString();
                    }
                    totalRs.setText(getResources().getString(R.string.total_Amount));
                }

            }
        });
        // Computes the entry amount once a customer is loaded and a weight is set, then enables or
        // disables the save button.
        et_fat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The raw text is kept in fat and later saved locally as typed; the clamped value
                // goes into main_fat.
                fat = editable.toString();
                // userInfo still showing the placeholder text means no customer has been loaded by
                // readDataFromLocalDatabase.
                if (userInfo.getText().equals(getResources().getString(R.string.User_all_info))) {
                    Toast.makeText(getContext(), "Enter Proper ID", Toast.LENGTH_LONG).show();
                } else {
                    if (!editable.toString().equals("") && weight != null) {
                        // Any milk type other than these three spellings of cow uses the buffalo
                        // limits, matching how readDataFromLocalDatabase picks the rate.
                        if (!milkType.equals("cow") && !milkType.equals("Cow") && !milkType.equals("COW")) {
                            // Fat below the minimum gives main_fat 0 and shows the limits chart,
                            // fat inside the range is used as typed, and fat above the maximum is
                            // capped. With buffalo limits 5 to 10, fat 4 gives 0 plus the dialog,
                            // 7 gives 7, and 12 gives 10.
                            if (Double.valueOf(fat) < Double.valueOf(min_fat_buffalo)) {
                                main_fat = 0.0;
                                chartDailog();
                            }
                            if (Double.valueOf(fat) >= Double.valueOf(min_fat_buffalo) && Double.valueOf(fat) <= Double.valueOf(max_fat_buffalo)) {
                                main_fat = Double.parseDouble(fat);
                            }
                            if (Double.valueOf(fat) > Double.valueOf(max_fat_buffalo)) {
                                main_fat = Double.parseDouble(max_fat_buffalo);
                            }
                        }
                        else {
                            if (Double.valueOf(fat) < Double.valueOf(min_fat_cow)) {
                                main_fat = 0.0;
                                chartDailog();
                            }
                            if (Double.valueOf(fat) >= Double.valueOf(min_fat_cow) && Double.valueOf(fat) <= Double.valueOf(max_fat_cow)) {
                                main_fat = Double.parseDouble(fat);
                            }
                            if (Double.valueOf(fat) > Double.valueOf(max_fat_cow)) {
                                main_fat = Double.parseDouble(max_fat_cow);
                            }
                        }
                        // weight is known to be non-null here, but it must be numeric text, as
                        // must fat and the limits.
                        Double weightValue = Double.parseDouble(weight);
                        // Fat-based mode: fat times rate times litres over 100, minus commission
                        // per litre and the daily saving. Fat 6.5, rate 600, 10 litres, commission
                        // 0.5 and saving 2 give 39000 / 100 = 390, then 390 - (5 + 2) = 383, so
                        // cowrate is 38.3.
                        if (rateValue.equals("1")) {
                            totalamount = (main_fat *
                                    mainrate * weightValue);
                            totalamount = totalamount / 100;
                            totalamount = (totalamount - ((main_commission * weightValue) + save_amout_dd));
                            cowrate = (totalamount / weightValue);
                        } else {
                            totalamount = (mainrate * weightValue);
                            totalamount = (totalamount - ((main_commission * weightValue) + save_amout_dd));
                            cowrate = mainrate;
                        }
                        // Kept separately because it is sent to the server and stored with the
                        // entry.
                        total_commission = main_commission * weightValue;
                        totalRs.setText(totalamount + "");
                    }
                }
                // Runs on every fat change, so an empty fat or an unloaded customer leaves the
                // button in its last state unless the shown amount reads exactly "0.0".
                if (totalRs.getText().toString().equals("0.0") || userInfo.getText().equals(getResources().getString(R.string.User_all_info))) {
                    btn_save.setClickable(false);
                } else {
                    btn_save.setClickable(true);
                }

            }
        });

        // Saves the current entry. With a network it posts first and writes the local row from the
        // response callbacks. Without one it writes the local row at once, marked as failed to
        // sync.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Totals are zeroed here and rebuilt by readMilkDataFromLocal after the write.
                avg_fat = 0.0;
                total_weight = 0.0;
                total_amount = 0.0;
                // Math.random() is in [0, 1), so this yields a transaction id from 1000 to 9999.
                int randomPIN = (int) (Math.random() * 9000) + 1000;
                // Proceeds only when a customer is loaded and totalRs differs from the total_rs
                // string. Otherwise a toast asks for the fields.
                if (!userInfo.getText().toString().equals(getResources().getString(R.string.User_all_info)) && !totalRs.getText().toString().equals(getResources().getString(R.string.total_rs))) {
                    String minfat, maxfat;
                    // The fat range saved with the entry follows the same cow/buffalo rule as the
                    // clamping.
                    if (!milkType.equals("cow") && !milkType.equals("Cow") && !milkType.equals("COW")) {
                        minfat = min_fat_buffalo;
                        maxfat = max_fat_buffalo;
                    } else {
                        minfat = min_fat_cow;
                        maxfat = max_fat_cow;
                    }
                    // Volley delivers both listeners on the main thread, so the local write and
                    // the UI reset run there after the request finishes.
                    if (checkNetworkConnection()) {
                        //save on server
                        String url = "https://backend.example/dairyapp/addmilkcollection.php";
                        final String finalMinfat = minfat;
                        final String finalMaxfat = maxfat;
                        // The min and max fat are copied into final locals so that the anonymous
                        // listeners and getParams can read them.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //read reffid from response
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // Only a JSON body whose "response" is "OK" stores the
                                    // server's id with SYNC_STATUS_OK. Any other reply stores id
                                    // "0" with SYNC_STATUS_FAILED.
                                    if (obj.getString("response").equals("OK")) {
                                        String reffId = obj.getString("id");
                                        //write in local database
                                        writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),String.valueOf(save_amout_dd),reffId, online_userid, localid,
                                                dairyid, milkType, fat, finalMinfat, finalMaxfat, totalamount, userratePerltr,
                                                cowrate, date, time, "manual", randomPIN, Constants.SYNC_STATUS_OK);
                                    } else {
                                        writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),String.valueOf(save_amout_dd),
                                                "0", online_userid, localid,
                                                dairyid, milkType, fat, finalMinfat, finalMaxfat, totalamount, userratePerltr,
                                                cowrate, date, time, "manual", randomPIN, Constants.SYNC_STATUS_FAILED);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A body that is not valid JSON is treated like a rejected
                                    // save, so the entry is still kept locally.
                                    try {
                                        writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),String.valueOf(save_amout_dd),"0", online_userid, localid,
                                                dairyid, milkType, fat, finalMinfat, finalMaxfat, totalamount, userratePerltr,
                                                cowrate, date, time, "manual", randomPIN, Constants.SYNC_STATUS_FAILED);
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            // Network or server errors also keep the entry locally, with reference
                            // id "0" and a failed sync status.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),String.valueOf(save_amout_dd),"0", online_userid, localid,
                                            dairyid, milkType, fat, finalMinfat, finalMaxfat, totalamount, userratePerltr,
                                            cowrate, date, time, "manual", randomPIN, Constants.SYNC_STATUS_FAILED);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }) {
                            // Form fields sent in the POST body. The values are read from the
                            // fragment fields when Volley builds the request.
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", online_userid);
                                map.put("local_userid", localid);
                                map.put("dairyid", dairyid);
                                map.put("collectiondate", date);
                                map.put("collecitontime", time);
                                map.put("weight", weight);
                                // The server receives the clamped fat, whereas the local row gets
                                // the fat as typed.
                                map.put("fat", String.valueOf(main_fat));
                                map.put("milktype", milkType);
                                map.put("minfat", finalMinfat);
                                map.put("maxfat", finalMaxfat);
                                map.put("cowrate", String.valueOf(cowrate));
                                map.put("userrate", userratePerltr);
                                map.put("totalamount", String.valueOf(totalamount));
                                map.put("systemmode", "manual");
                                map.put("transid", String.valueOf(randomPIN));
                                map.put("snf", "");
                                map.put("save_amount_daily", String.valueOf(save_amout_dd));
                                map.put("total_commission",String.valueOf(total_commission));
                                return map;
                            }
                        };
                        // The request is queued on the shared request queue.
                        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

                    } else {
                        //write in local database
                        try {
                            // Offline path: the same write as a failed server call, with reference
                            // id "0".
                            writeMilkCollectionToLocalDataBase(String.valueOf(total_commission),String.valueOf(save_amout_dd),"0", online_userid, localid,
                                    dairyid, milkType, fat, minfat, maxfat, totalamount, userratePerltr,
                                    cowrate, date, time, "manual", randomPIN, Constants.SYNC_STATUS_FAILED);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(getContext(), "Fill all the Field First", Toast.LENGTH_LONG).show();
                }

            }
        });
        return view;

    }

    /**
     * Shows the configured fat limits for both milk types in a dialog the user must close with OK;
     * the fat watcher opens it when the fat is below the minimum.
     */
    private void chartDailog() {
        View view = getLayoutInflater().inflate(R.layout.fatchart, null);
        TextView txtCowMin = (TextView) view.findViewById(R.id.txt_cow_minfat);
        TextView txtCowMax = (TextView) view.findViewById(R.id.txt_cow_maxfat);
        TextView txtBuffaloMin = (TextView) view.findViewById(R.id.txt_buffalo_minfat);
        TextView txtBuffaloMax = (TextView) view.findViewById(R.id.txt_buffalo_maxfat);
        txtCowMin.setText(min_fat_cow);
        txtCowMax.setText(max_fat_cow);
        txtBuffaloMin.setText(min_fat_buffalo);
        txtBuffaloMax.setText(max_fat_buffalo);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.Info_Fat_Chart));
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Rebuilds the list and the totals for one date and time from the local database. Each row's
     * customer name is taken from a second query keyed by its userid.
     */
    private void readMilkDataFromLocal(String date, String time) {
        list.clear();
        avg_fat = 0.0;
        total_weight = 0.0;
        total_amount = 0.0;
        DairyDBHelper helper = new DairyDBHelper(getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteDatabase db1 = helper.getReadableDatabase();
        // Two readable handles come from the same helper: db for the entry cursor, db1 for the
        // per-row customer lookups.
        Cursor cursor = helper.DailyMilkCollectionRecord(date, time, db);
        int i = 1;
        String custname = "", userid, fat, weight, cowrate, totalamount, onlineid, milkentryid;
        // A null or empty cursor shows the bare total labels and an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                milkentryid = cursor.getString(cursor.getColumnIndex("id"));
                userid = cursor.getString(cursor.getColumnIndex("userid"));
                // If several customer rows match, the last name wins. If none match, custname
                // keeps the previous row's value.
                Cursor c = helper.userDetailForMilkEntry(userid, db1);
                while (c.moveToNext()) {
                    custname = c.getString(c.getColumnIndex("custname"));
                }
                fat = cursor.getString(cursor.getColumnIndex("fat"));
                weight = cursor.getString(cursor.getColumnIndex("weight"));
                cowrate = cursor.getString(cursor.getColumnIndex("cowrate"));
                totalamount = cursor.getString(cursor.getColumnIndex("totalamount"));
                onlineid = cursor.getString(cursor.getColumnIndex("onlinereffid"));
                // weight, totalamount and fat of every stored row must parse as numbers, or
                // Double.valueOf throws.
                total_weight += Double.valueOf(weight);
                total_amount += Double.valueOf(totalamount);
                avg_fat += Double.valueOf(fat);
                MilkCollectionPojo pojo = new MilkCollectionPojo(i + "", milkentryid, userid,
                        custname, fat, weight, cowrate, totalamount, date, time, onlineid);
                list.add(pojo);
                i++;

            }
            // i starts at 1 and is bumped once per row, so i - 1 is the row count. Three rows with
            // fat 4, 5 and 6 give 15 / 3 = 5.
            txt_avg_fat.setText(getResources().getString(R.string.avgFat) + "\n" + df2.format(avg_fat / Double.valueOf(i - 1)));
            txt_total_weight.setText(getResources().getString(R.string.total_weight) + "\n" + df2.format(total_weight));
            txt_total_amount.setText(getResources().getString(R.string.total_Amount) +
                    "\n \u20B9" + df2.format(total_amount));
        } else {
            // Empty session: the labels go back to their bare titles.
            Toast.makeText(getContext(), "2", Toast.LENGTH_LONG).show();
            txt_avg_fat.setText(getResources().getString(R.string.avgFat));
            txt_total_weight.setText(getResources().getString(R.string.total_weight));
            txt_total_amount.setText(getResources().getString(R.string.total_Amount));
        }
        // A new adapter is set on each reload instead of notifying the old one.
        adapter = new MilkCollectionAdapter(list, getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores one entry, then sends the SMS and prints the slip, resets the form and reloads the
     * session. The weight is taken from the field, not from a parameter, so it must still be set
     * when this runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private void writeMilkCollectionToLocalDataBase(String total_commission,String  save_amout_dd,String reffId, String useronlineid, String userlocalid,
                                                    String dairyid, String milkType, String fat, String minfat,
                                                    String maxfat, double totalamount, String userratePerltr,
                                                    double cowrate, String date, String time,
                                                    String systemMode, int transId, int syncstate) throws ParseException {
        DairyDBHelper helper = new DairyDBHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        Constants constants = new Constants();
        // The date passes through Constants.ChangeDateFormat, whose ParseException propagates to
        // the caller.
        helper.addMilkEntryIntoDataBase(total_commission,save_amout_dd,reffId, useronlineid, userlocalid,
                dairyid, constants.ChangeDateFormat(date), time, weight, fat, milkType,
                minfat, maxfat,
                String.valueOf(cowrate), userratePerltr, String.valueOf(totalamount), String.valueOf(transId), systemMode,
                syncstate, 1,1, db);
        // Printing comes before the reset because it reads weight, cust and mainrate, which the
        // following lines clear or leave for the next customer.
        printMilkDailyEntry(userlocalid, cust, date, time, weight, fat, String.valueOf(totalamount));
        // Clearing the fat and weight fires their watchers; weight is then nulled here in any
        // case.
        et_fat.setText("");
        et_weight.setText("");
        weight = null;
        // The empty id makes the id watcher restore all placeholder labels, and the reset then
        // continues with the same labels.
        et_userid.setText("");
        et_userid.requestFocus();
        rsPerLtr.setText(getResources().getString(R.string.rsperltr));
        totalRs.setText(getResources().getString(R.string.total_Amount));
        userInfo.setText(getResources().getString(R.string.User_all_info));
        // Reloads so that the new entry shows in the list and totals.
        readMilkDataFromLocal(date, time);
    }

    /**
     * Looks up whether this id already has an entry in the current session. If so, it asks before
     * loading the customer again; otherwise it loads the customer at once.
     */
    private void checkForMilkEntry(final String machine_userlocalid) {
        DairyDBHelper dairyDBHelper1 = new DairyDBHelper(getContext());
        SQLiteDatabase sqLiteDatabase = dairyDBHelper1.getReadableDatabase();
        // The query is scoped to the fragment's date and time, so an entry from another session
        // does not trigger the prompt.
        Cursor cursor = dairyDBHelper1.DailyMilkCollectionRecordId(machine_userlocalid, date, time, sqLiteDatabase);
        if (cursor != null && cursor.getCount() > 0) {
            Toast.makeText(getContext(), "customer 1", Toast.LENGTH_LONG).show();
            AlertDialog.Builder alertDailog;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                alertDailog = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                alertDailog = new AlertDialog.Builder(getContext());
            }
            alertDailog.setCancelable(false);
            alertDailog.setTitle(getResources().getString(R.string.Id_Repeated))
                    .setMessage(getResources().getString(R.string.want_to_use_again))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes: loads the customer so that a second entry can be made.
                            readDataFromLocalDatabase(machine_userlocalid);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // No: clears the id, which resets the form through the id watcher.
                            et_userid.setText("");
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();


        } else {
            readDataFromLocalDatabase(machine_userlocalid);
        }

    }

    /**
     * Loads the customer for the typed id into the shared fields, ticks the milk-type radio, and
     * picks the rate mode and commission. An unknown id offers to open the customer screen.
     */
    private void readDataFromLocalDatabase(final String machine_user_id) {
        //user table
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase sqLiteDatabase1 = dairyDBHelper.getReadableDatabase();
        // For several matching rows, each pass overwrites the fields, so the last row's values
        // remain.
        Cursor cursor = dairyDBHelper.userDetailForMilkEntry(machine_user_id, sqLiteDatabase1);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                localid = cursor.getString(cursor.getColumnIndex("id"));
                cust = cursor.getString(cursor.getColumnIndex("custname"));
                cust_mobileno = cursor.getString(cursor.getColumnIndex("mobileno"));
                userratePerltr = cursor.getString(cursor.getColumnIndex("cowrate"));
                milkType = cursor.getString(cursor.getColumnIndex("milktype"));
                BlackList = cursor.getString(cursor.getColumnIndex("blacklist"));
                Save_amount_daily=cursor.getString(cursor.getColumnIndex("save_amount_daily"));
                online_userid = cursor.getString((cursor.getColumnIndex("onlinereffid")));
                // An empty daily saving counts as 0, and any other value must be numeric.
                if(Save_amount_daily.equals(""))
                {
                    save_amout_dd=0.0;
                }
                else
                {
                    save_amout_dd=Double.parseDouble(Save_amount_daily);
                }
                userInfo.setText(cust);
               // Types other than the three cow spellings tick buffalo.
               if (!milkType.equals("cow") && !milkType.equals("Cow") && !milkType.equals("COW")) {
                    rb_buffalo.setChecked(true);
                } else {
                    rb_cow.setChecked(true);
                }
                if (!milkType.equals("cow") && !milkType.equals("Cow") && !milkType.equals("COW")) {
                    // A stored rate of "0", "0.0" or "0.00" means no own rate: mode "1" uses the
                    // default rate for the milk type. Any other text is used as a fixed per-litre
                    // rate in mode "2". The commission always comes from the settings for the milk
                    // type.
                    if (userratePerltr.equals("0") || userratePerltr.equals("0.00") || userratePerltr.equals("0.0")) {
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_buffalo);
                        main_commission=Double.parseDouble(commissionrate_buffalo);
                    } else {
                        rateValue = "2";
                        mainrate = Double.parseDouble(userratePerltr);
                        main_commission=Double.parseDouble(commissionrate_buffalo);
                    }
                } else {
                    if (userratePerltr.equals("0") || userratePerltr.equals("0.00") || userratePerltr.equals("0.0")) {
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_cow);
                        main_commission=Double.parseDouble(commissionrate_cow);
                    } else {
                        rateValue = "2";
                        mainrate = Double.parseDouble(userratePerltr);
                        main_commission=Double.parseDouble(commissionrate_cow);
                    }
                }
                // Shows the rate chosen for the fat watcher's formula.
                rsPerLtr.setText(mainrate + "");
            }

        } else {
            // No customer with this id: the dialog cannot be dismissed without a choice.
            AlertDialog.Builder alertDailog;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                alertDailog = new AlertDialog.Builder(getContext(),
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                alertDailog = new AlertDialog.Builder(getContext());
            }
            alertDailog.setCancelable(false);
            alertDailog.setTitle(getResources().getString(R.string.Add_Customer))
                    .setMessage(getResources().getString(R.string.This_id_is_not_assign_to_any_customer) + "\n"
                            + getResources().getString(R.string.Want_To_Add_New_Customer))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes clears the id, then replaces this fragment in R.id.frame with
                            // the customer screen and adds the change to the back stack so that
                            // Back returns here.
                            et_userid.setText("");
                            DairyCustomers customFragment = new DairyCustomers();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, customFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            et_userid.setText("");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }

    /**
     * True only when there is an active network that reports itself connected. Used to choose
     * between posting and writing locally.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Texts the customer a summary, then prints the same slip on the paired Bluetooth printer.
     * Failures in either step are caught so that the save still completes.
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private void printMilkDailyEntry(String user_machineid, String nickname, String date, String time, String weight, String fat, String totalamount) {
        // Wall-clock time of printing in 12-hour form, separate from the session date.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm");
        String printTime = format.format(new Date());
        String Rsperltr="";
        // Session code "M" prints as "Mor.", and any other code prints as "Eve.".
        if(time.equals("M")){
            time = "Mor.";
        }else
            time="Eve.";
        // Per-litre line only when the print_liter_rate setting is "yes". An amount of 383 for 10
        // litres prints "PerLtr 38.3".
        if(print_liter_rate.equals("yes"))
        {
            Rsperltr="\nPerLtr "+df2.format(Double.valueOf(totalamount)/Double.valueOf(weight));

        }
        String dairy=dairyname.toUpperCase();
        // Printer text: the dairy name, a dashed rule, the customer id and name, date and session,
        // litres and fat, amount and rate. The trailing newlines feed paper past the tear bar.
        text =dairy+"\n-------------------------------\n"+
                user_machineid + " " + nickname.toUpperCase() + "\nDt. "
                + date + "  "+time+"  " + printTime + "\n Ltr "
                + weight + "          Fat " + df2.format(Double.valueOf(fat)) + " \n Amount " +
                totalamount + "      Rate " + mainrate+Rsperltr+ "\n\n\n";

        // Same content as the printed slip without the dashed rule, sent as the SMS body.
        String msgtxt = dairy +"\n"+
                user_machineid + " " + nickname.toUpperCase() + "\nDt. "
                + date + "  "+time+"  " + printTime + "\n Ltr "
                + weight + "          Fat " + df2.format(Double.valueOf(fat)) + " \n Amount " +
                totalamount + "      Rate " + mainrate+Rsperltr+ "\n\n\n";
        try {
            // Any failure to send the SMS, such as a bad number or missing permission, is ignored.
            SmsManager.getDefault().sendTextMessage(cust_mobileno, null, msgtxt, null, null);

        } catch (Exception e) {

        }
        //printers
        try {
            // Device lookup and connection come first; printData and disconnectBT then use the
            // streams they opened.
            FindBluetoothDevice();
            openBluetoothPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if connecting failed, since each step catches its own exceptions.
        try {
            printData();
            disconnectBT();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Picks the bonded device whose name equals printerName. If none matches, bluetoothDevice
     * keeps whatever it held before.
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    void FindBluetoothDevice() {

        try {

            // getDefaultAdapter is null on devices without Bluetooth, and the resulting exception
            // is caught below.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // The enable request only starts the system prompt; the code goes straight on to read
            // the bonded devices without waiting for the result.
            if (!bluetoothAdapter.isEnabled()) {

                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

                // Only devices that are already paired are considered; no discovery is done.
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                        .getBondedDevices();

                if (pairedDevices.size() > 0) {

                    for (BluetoothDevice pairedDev : pairedDevices) {
                        // pick the paired device whose name matches the configured printer
                        if (pairedDev.getName().equals(printerName)) {

                            bluetoothDevice = pairedDev;

                            break;

                        }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens an RFCOMM socket to the chosen device for the fixed service UUID, keeps its streams
     * for writing the slip, and starts the reader thread. Any failure is swallowed, leaving the
     * streams as they were.
     */
    void openBluetoothPrinter() throws IOException {
        try {
            UUID uuidSting = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            bluetoothSocket = bluetoothDevice
                    .createRfcommSocketToServiceRecord(uuidSting);
            // connect() blocks the calling thread, here the UI thread, until it connects or fails.
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            // Reading starts only once inputStream is set.
            beginListenData();

        } catch (Exception ex) {

        }

    }

    /**
     * Starts a background thread that polls the printer's input stream and splits incoming bytes
     * into newline-ended lines in readBuffer.
     */
    void beginListenData() {
        try {
            // The Handler binds to the calling thread's looper, so posted work runs there.
            final Handler handler = new Handler();

            // this is the ASCII code for a newline character

            final byte delimiter = 10;

            // Reset before the thread starts so that a stop left over from an earlier disconnect
            // does not end the new loop at once.
            stopWorker = false;

            readBufferPosition = 0;

            readBuffer = new byte[1024];

            // Runs until interrupted, until disconnectBT sets stopWorker, or until a read error
            // sets it.
            thread = new Thread(new Runnable() {
                public void run() {

                    while (!Thread.currentThread().isInterrupted()
                            && !stopWorker) {

                        try {

                            // available() keeps the loop from blocking on read, so the loop spins
                            // while the printer sends nothing.
                            int bytesAvailable = inputStream.available();

                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];

                                inputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // On a newline the collected bytes are copied out and the
                                    // buffer position goes back to 0. The newline itself is not
                                    // stored.
                                    if (b == delimiter) {

                                        // Copies just the bytes gathered since the last newline.
                                        byte[] encodedBytes = new byte[readBufferPosition];

                                        System.arraycopy(readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length);

                                        // specify US-ASCII encoding

                                        new String(encodedBytes, "US-ASCII");

                                        // Reset so the next line starts at the front of the
                                        // buffer.
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });

                                    } else {
                                        // Only newlines reset the position, so a line longer than
                                        // 1024 bytes overruns the buffer; the exception then stops
                                        // the loop through the catch below.
                                        readBuffer[readBufferPosition++] = b;

                                    }

                                }

                            }

                        } catch (Exception ex) {

                            // Any read failure, including a closed stream after disconnect, ends
                            // the loop.
                            stopWorker = true;

                        }

                    }

                }

            });

            // Started once per connection, from openBluetoothPrinter.
            thread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //print Data
    void printData() throws IOException {
        // Sends a three-byte command, then the same command with bit 0x10 set in its last byte,
        // then the slip text as UTF-8 with an extra newline. Exceptions are caught, so a missing
        // stream only logs.
        try {
            byte[] format = {27, 33, 0};

            // 0x10 | 0 sets only that bit, giving 16 in the last byte.
            format[2] = (byte) ((0x10 | format[2]));
            outputStream.write(new byte[]{27, 33, 0});
            outputStream.write(format);
            // Adds an extra line feed after the slip on each call.
            text = text + "\n";
            outputStream.write(text.getBytes("utf-8"), 0, text.getBytes("utf-8").length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // disconnect printer
    void disconnectBT() throws IOException {
        // Sets stopWorker first so that the reader thread leaves its loop, then closes both
        // streams and the socket. A failure at any close skips the remaining ones.
        try {
            // Ends the reader loop, and the closed stream makes any read in progress fail and stop
            // as well.
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the text in black 22-unit type on a white bitmap as wide as its widest laid-out line
     * and as tall as the layout. It writes the bitmap as PNG to a fixed file on external storage
     * and returns that path.
     */
    String saveTextAsImage(String text) throws IOException {
        Bitmap bm = null;

        TextPaint tp = new TextPaint() {{
            setColor(Color.BLACK);
            setTextAlign(Paint.Align.LEFT);
            setTextSize(22);
            setAntiAlias(true);
        }};

        Rect bounds = new Rect();
        // The layout width comes from the text's bounds measured on a single line, so line breaks
        // come from the newlines in the text.
        tp.getTextBounds(text,0,text.length(),bounds);
        StaticLayout sl = new StaticLayout(text,tp,bounds.width(), Layout.Alignment.ALIGN_NORMAL,1.0f,0.0f,false);

        // The bitmap is cropped to the widest line rather than to the measured bounds.
        int maxWidth = -1 ;
        for (int i = 0; i < sl.getLineCount(); i++) {
            if (maxWidth < sl.getLineWidth(i))
                maxWidth = (int) sl.getLineWidth(i);
        }
        // The width is at least 1 only if some line has width; an empty text leaves maxWidth at 0
        // or -1, which createBitmap rejects.
        bm = Bitmap.createBitmap(maxWidth,sl.getHeight(), Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.WHITE);

        Canvas canvas = new Canvas(bm);
        sl.draw(canvas);
        // Each call overwrites the same file, and its path is shown in a toast.
        FileOutputStream fos=new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yourfilename.png");
        String myfile=Environment.getExternalStorageDirectory().getAbsolutePath() + "/yourfilename.png";
        Toast.makeText(getContext(), myfile, Toast.LENGTH_LONG).show();
        bm.compress(Bitmap.CompressFormat.PNG , 100, fos);
        bm.recycle();
        fos.close();
        return myfile;
    }

    //Print photo
    public void printPhoto(String filepath) {
        // Sends the same print-mode bytes as printData, then the image file converted by
        // Utils.decodeBitmap, centred and followed by a line feed. Errors are caught and logged.
        try {
            byte[] format = {27, 33, 0};

            format[2] = (byte) ((0x10 | format[2]));
            outputStream.write(new byte[]{27, 33, 0});
            outputStream.write(format);
            // decodeFile returns null for a missing or unreadable file. The compress call on the
            // next lines then throws, and the exception is caught below.
            Bitmap bitmap =  BitmapFactory.decodeFile(filepath);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            if(bitmap!=null){
                // The image bytes go after the centring command, through printText, which adds a
                // line feed.
                byte[] command = Utils.decodeBitmap(bitmap);
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                printText(command);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file as ARGB_8888. A missing file is logged and returns null.
     */
    public Bitmap convertToBitmap(String filePath) {
        File imgFile = new File(filePath);

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            // The FileInputStream opened here is left for the garbage collector to close.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(imgFile), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    //print byte[]
    private void printText(byte[] msg) {
        // Writes raw bytes to the printer stream, then feeds one line.
        try {
            outputStream.write(msg);
            printNewLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //print new line
    private void printNewLine() {
        // Writes PrinterCommands.FEED_LINE. An IOException is logged and not passed on.
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
