/*
 * Shows one day's milk collection records as a morning list and an evening list, with per-session
 * totals, and sends a text summary of the day to a paired Bluetooth printer. The date field, the
 * submit button and the two session checkboxes all lead to readDataFromLocalDatabase, which resets
 * the shared totals and then fills them through the morning loader followed by the evening loader.
 * The print menu item later builds the report from those same fields, so data must be loaded
 * before printing. Printing runs on a background thread that finds the paired printer by name,
 * opens an RFCOMM socket, writes the text and closes the connection.
 */
package com.galbezo.wme.dairymilk.DairyReport;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.MilkDailyEntryEveningAdapter;
import com.galbezo.wme.dairymilk.adapter.MilkDailyEntryMorningAdapter;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.PrinterCommands;
import com.galbezo.wme.dairymilk.other.Utils;
import com.galbezo.wme.dairymilk.pojo.MilkDailyEntryEveningPojo;
import com.galbezo.wme.dairymilk.pojo.MilkDailyEntryMorningPojo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DairyViewEntryByDate extends Fragment {


    /**
     * Shared formatter for every total on screen and in print; the pattern keeps at most two
     * fraction digits and no forced integer digit, so 3.456 shows as "3.46", 12.0 as "12" and 0.5
     * as ".5".
     */
    private static DecimalFormat df2 = new DecimalFormat(".##");
    private int mYear, mMonth, mDay;
    String language;
    String dairyname;
    TextView editText_date;
    Button btn_submit;
    SharedPreferences pref;
    RecyclerView recyclerView_morning;
    RecyclerView recyclerView_evening;
    TextView m_avg_fat, m_weight, m_totalamount, e_avg_fat, e_weight, e_totalamount;
    CheckBox checkMorning, checkEvening;
    MilkDailyEntryMorningAdapter morningAdapter;
    MilkDailyEntryEveningAdapter eveningAdapter;
    /**
     * Captured once when the fragment is created; the date picker always opens on this moment, not
     * on the date last picked.
     */
    final Calendar c = Calendar.getInstance();
    RecyclerView.LayoutManager layoutManager_morning, layoutManager_evening;
    List<MilkDailyEntryEveningPojo> ev_list = new ArrayList<>();
    List<MilkDailyEntryMorningPojo> mr_list = new ArrayList<>();

    /**
     * Lines of the printed report, one per collection record, rebuilt by the morning and evening
     * loaders on every load.
     */
    String morning_text = "", evening_text = "";
    int customer_num = 0, customer_num_m = 0, customer_num_e = 0;
    /**
     * Litre and amount totals split by session and milk type; readDataFromLocalDatabase zeroes
     * them all before each load so that repeated loads do not add up.
     */
    Double m_cow_ltr = 0.0, m_buffalo_ltr = 0.0, e_cow_ltr = 0.0,
            e_buffalo_ltr = 0.0, total_cow_ltr = 0.0,
            total_buffalo_ltr = 0.0, grand_total_amount = 0.0;
    Double eve_fat = 0.0, eve_weight = 0.0, eve_totalamount = 0.0, mor_fat = 0.0, mor_weight = 0.0, mor_totalamount = 0.0;
    /**
     * Checkbox states kept as the strings "true" and "false"; only these two values are compared,
     * and they decide the header suffix and which footer printSomething builds.
     */
    String morning = "false", evening = "false";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the print item appears in the toolbar.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_viewentrybydate, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.daily_report));
        SharedPreferences preferences = getContext().getSharedPreferences("Lang", Context.MODE_PRIVATE);
        language = preferences.getString("My_lang", "");

        editText_date=(TextView)view.findViewById(R.id.et_entrydate);
        btn_submit=(Button)view.findViewById(R.id.btn_submitdate);
        recyclerView_morning=view.findViewById(R.id.morning_recyclerview);
        recyclerView_evening=view.findViewById(R.id.evening_recyclerview);
        m_avg_fat=view.findViewById(R.id.m_avg_fat);
        m_weight=view.findViewById(R.id.m_weight);
        m_totalamount=view.findViewById(R.id.m_tota_amount);
        e_avg_fat=view.findViewById(R.id.e_avg_fat);
        e_weight=view.findViewById(R.id.e_weight);
        e_totalamount=view.findViewById(R.id.e_totalamount);
        checkMorning=(CheckBox)view.findViewById(R.id.checkmorning);
        checkEvening=(CheckBox)view.findViewById(R.id.checkevening);
        layoutManager_morning = new LinearLayoutManager(getContext());
        layoutManager_evening = new LinearLayoutManager(getContext());
        recyclerView_morning.setLayoutManager(layoutManager_morning);
        recyclerView_evening.setLayoutManager(layoutManager_evening);

        // Reading Dairyname from preferences
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        dairyname = pref.getString("dairyName", "");


        //printer name
        setting = getContext().getSharedPreferences("Setting",Context.MODE_PRIVATE);
        // An unset printer name falls back to "BlueTooth Printer", which FindBluetoothDevice
        // compares against the names of paired devices.
        printerName=setting.getString("printerName","");
        if(printerName.equals(""))
            printerName="BlueTooth Printer";
        // Fills the date field with today's date, so a load can run before the user picks any
        // date.
        setCurrentDateOnView();

        // Each toggle reloads the date now in the field, so the header text matches the new
        // checkbox state; both sessions are still queried whichever boxes are checked.
        checkMorning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String searchDate=editText_date.getText().toString();
                if (isChecked) {
                    morning = "true";
                } else
                    morning = "false";

                readDataFromLocalDatabase(searchDate);
                Toast.makeText(getContext(), morning, Toast.LENGTH_LONG).show();
            }
        });

        checkEvening.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String searchDate=editText_date.getText().toString();
                if (isChecked) {
                    evening = "true";
                } else
                    evening = "false";
                readDataFromLocalDatabase(searchDate);
                Toast.makeText(getContext(), evening, Toast.LENGTH_LONG).show();
            }
        });

        // The picker writes the chosen date back as day-month-year without zero padding, the same
        // format setCurrentDateOnView uses, so both reach the database query unchanged.
        editText_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker reports months from zero, so one is added; month
                                // index 2 is written as 3.
                                editText_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the printed texts so a stale report cannot be printed if the field turns
                // out to be empty.
                morning_text = "";
                evening_text = "";
                total_text = "";
                String searchdate = editText_date.getText().toString();
                // An empty date stops the load and marks the field with an error instead of
                // running the query.
                if (!searchdate.isEmpty()) {
                    //get db data in recyclerview
                    readDataFromLocalDatabase(searchdate);
                } else {
                    editText_date.setError("required");
                }
            }
        });

        return view;
    }

    /**
     * Resets every list, counter and total, picks the report header from the checkbox pair, then
     * loads morning before evening; the morning loader must run first because both loaders add
     * into the same grand and per-type totals.
     */
    private void readDataFromLocalDatabase(String date) {
        ev_list.clear();
        mr_list.clear();
        m_cow_ltr = 0.0;
        m_buffalo_ltr = 0.0;
        e_cow_ltr = 0.0;
        e_buffalo_ltr = 0.0;
        total_cow_ltr = 0.0;
        total_buffalo_ltr = 0.0;
        grand_total_amount = 0.0;
        eve_fat = 0.0;
        eve_weight = 0.0;
        eve_totalamount = 0.0;
        mor_fat = 0.0;
        mor_weight = 0.0;
        mor_totalamount = 0.0;
        morning_text = "";
        evening_text = "";
        customer_num = 0;
        customer_num_m = 0;
        customer_num_e = 0;
        // Both boxes checked and both unchecked are treated alike and give a header with only the
        // date; one checked box adds a "Mor." or "Eve." suffix to the date.
        if (morning.equals("true") && evening.equals("true") || morning.equals("false") && evening.equals("false")) {
            header_text = "DAILY REPORT" + "\n"
                    + dairyname.toUpperCase() + "\n"
                    + date + "";
        } else if (morning.equals("true")) {
            header_text = "DAILY REPORT" + "\n"
                    + dairyname.toUpperCase() + "\n"
                    + date + "  Mor.";
        } else if (evening.equals("true")) {
            header_text = "DAILY REPORT" + "\n"
                    + dairyname.toUpperCase() + "\n"
                    + date + "  Eve.";
        }


        morningDataFromDatabase("M", date);
        eveningdataFromDatabase("E", date);
    }

    /**
     * Walks the evening records for the date, looks up each customer's name, counts litres by milk
     * type, builds the list rows and report lines, then writes averages and totals into the
     * evening summary views and sets a fresh adapter.
     */
    private void eveningdataFromDatabase(String filter, String date) {
        int i = 1;
        Double cow_ltr = 0.0, buffalo_ltr = 0.0;
        DairyDBHelper databaseAccess = new DairyDBHelper(getContext());
        SQLiteDatabase db = databaseAccess.getReadableDatabase();
        // The filter letter passed by the caller selects the session; the date string is passed
        // through in the same form as the date field.
        Cursor c = databaseAccess.moreveDailyMilkCollectionRecord(filter, date, db);
        while (c.moveToNext()) {

            String rowID = c.getString(c.getColumnIndex("id"));
            String cust_id = c.getString(c.getColumnIndex("userid"));
            String customer_name = "";
            // If the customer lookup returns several rows, the name from the last one is kept;
            // with no rows the name stays empty.
            Cursor cu = databaseAccess.ReadFromUserRegistration(cust_id, db);
            while (cu.moveToNext()) {
                customer_name = cu.getString(cu.getColumnIndex("custname"));
            }
            cu.close();
            String fat = c.getString(c.getColumnIndex("fat"));
            String weight = c.getString(c.getColumnIndex("weight"));
            String cow_rate = c.getString(c.getColumnIndex("cowrate"));
            String milk_type = c.getString(c.getColumnIndex("milktype"));
            String onlineReffId = c.getString(c.getColumnIndex("onlinereffid"));
            // Only the spellings "cow", "Cow" and "COW" count as cow milk; any other value, for
            // example "cOw", is added to the buffalo litres.
            if (!milk_type.equals("cow") && !milk_type.equals("Cow") && !milk_type.equals("COW")) {
                buffalo_ltr += Double.valueOf(weight);
            } else {
                cow_ltr += Double.valueOf(weight);
            }
            String total_amount = c.getString(c.getColumnIndex("totalamount"));


            // Serial numbers start at 1 and follow cursor order, so after the loop i is one more
            // than the number of records.
            String serialNo = i + "";
            MilkDailyEntryEveningPojo eveningPojo = new MilkDailyEntryEveningPojo(cust_id, onlineReffId, rowID, serialNo, customer_name, fat, weight, cow_rate, total_amount);
            ev_list.add(eveningPojo);


            eve_fat = eve_fat + Double.valueOf(fat);
            eve_weight = eve_weight + Double.valueOf(weight);
            eve_totalamount = eve_totalamount + Double.valueOf(total_amount);

            String record = cust_id + " " + customer_name.toUpperCase() + " " + weight + " " + fat + " " + total_amount + "" + "";
            evening_text = evening_text + record + "\n";

            i++;
        }
        // i - 1 is the record count; three evening records leave i at 4 and add 3 customers.
        customer_num_e = customer_num_e + (i - 1);
        e_cow_ltr = e_cow_ltr + cow_ltr;
        e_buffalo_ltr = e_buffalo_ltr + buffalo_ltr;
        total_cow_ltr = total_cow_ltr + cow_ltr;
        total_buffalo_ltr = total_buffalo_ltr + buffalo_ltr;


        // With no records the views fall back to the plain resource labels, which also keeps the
        // average from dividing by zero.
        if (c.getCount() > 0 && c != null) {
            // Plain mean over the records; fats 4.0, 5.0 and 6.0 give eve_fat 15 and i 4, so the
            // average is 15 / 3 = 5, shown as "5".
            double avg_e_fat = eve_fat / (i - 1);
            e_avg_fat.setText("" + df2.format(avg_e_fat));
            e_weight.setText("Total Weight " + "\n" + df2.format(eve_weight) + " " + getResources().getString(R.string.ltr));
            e_totalamount.setText("Total Amount " + "\n " + df2.format(eve_totalamount));
        }
        else{
            e_avg_fat.setText(getResources().getString(R.string.avgFat));
            e_weight.setText(getResources().getString(R.string.total_weight));
            e_totalamount.setText(getResources().getString(R.string.total_Amount));
        }
        c.close();
        databaseAccess.close();
        // The evening amount is added after the morning loader has already added its own, so
        // grand_total_amount ends as the sum of both sessions.
        grand_total_amount = grand_total_amount + eve_totalamount;

        // A new adapter is built on each load over the freshly cleared and refilled list.
        eveningAdapter = new MilkDailyEntryEveningAdapter(ev_list, getContext());
        recyclerView_evening.setAdapter(eveningAdapter);

    }

    /**
     * Mirror of the evening loader for morning records, filling mr_list, morning_text and the
     * morning summary views; it runs first in every load.
     */
    private void morningDataFromDatabase(String filter, String date) {
        int i = 1;
        Double cow_ltr = 0.0, buffalo_ltr = 0.0;
        DairyDBHelper databaseAccess = new DairyDBHelper(getContext());
        SQLiteDatabase db = databaseAccess.getReadableDatabase();
        Cursor c = databaseAccess.moreveDailyMilkCollectionRecord(filter, date, db);
        while (c.moveToNext()) {
            String rowID = c.getString(c.getColumnIndex("id"));
            String cust_id = c.getString(c.getColumnIndex("userid"));
            String customer_name = "";
            Cursor cu = databaseAccess.ReadFromUserRegistration(cust_id, db);
            while (cu.moveToNext()) {
                customer_name = cu.getString(cu.getColumnIndex("custname"));
            }
            cu.close();
            String fat = c.getString(c.getColumnIndex("fat"));
            String weight = c.getString(c.getColumnIndex("weight"));
            String cow_rate = c.getString(c.getColumnIndex("cowrate"));
            String milk_type = c.getString(c.getColumnIndex("milktype"));
            String total_amount = c.getString(c.getColumnIndex("totalamount"));
            String onlineReffId = c.getString(c.getColumnIndex("onlinereffid"));
            String serialNo = i + "";

            // Same milk type rule as the evening loader: anything other than the three cow
            // spellings is counted as buffalo.
            if (!milk_type.equals("cow") && !milk_type.equals("Cow") && !milk_type.equals("COW")) {
                buffalo_ltr += Double.valueOf(weight);
            } else {
                cow_ltr += Double.valueOf(weight);
            }
            String record = cust_id + " " + customer_name.toUpperCase() + " " + weight + " " + fat + " " + total_amount + "" + "";
            morning_text = morning_text + record + "\n";
            MilkDailyEntryMorningPojo morningPojo = new MilkDailyEntryMorningPojo(cust_id, onlineReffId, rowID, serialNo, customer_name, fat, weight, cow_rate, total_amount);
            mr_list.add(morningPojo);

            mor_fat = mor_fat + Double.valueOf(fat);
            mor_weight = mor_weight + Double.valueOf(weight);
            mor_totalamount = mor_totalamount + Double.valueOf(total_amount);

            i++;
        }

        // Record count for the morning session, taken from the serial counter as i - 1.
        customer_num_m = customer_num_m + (i - 1);
        m_cow_ltr = m_cow_ltr + cow_ltr;
        m_buffalo_ltr = m_buffalo_ltr + buffalo_ltr;
        grand_total_amount = grand_total_amount + mor_totalamount;
        total_cow_ltr = total_cow_ltr + cow_ltr;
        total_buffalo_ltr = total_buffalo_ltr + buffalo_ltr;


        // Same empty check as the evening loader; without records the views show the default
        // labels.
        if (c.getCount() > 0 && c != null) {
            double avg_m_fat = mor_fat / (i - 1);
            m_avg_fat.setText("" + df2.format(avg_m_fat));
            m_weight.setText("Total Weight" + "\n" + df2.format(mor_weight) + getResources().getString(R.string.ltr));
            m_totalamount.setText("Total Amount " + "\n " + df2.format(mor_totalamount));
        }
        else{
            m_avg_fat.setText(getResources().getString(R.string.avgFat));
            m_weight.setText(getResources().getString(R.string.total_weight));
            m_totalamount.setText(getResources().getString(R.string.total_Amount));
        }
        c.close();
        databaseAccess.close();

        morningAdapter = new MilkDailyEntryMorningAdapter(mr_list, getContext());
        recyclerView_morning.setAdapter(morningAdapter);

    }

    private void setCurrentDateOnView() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Written without zero padding, for example day 5 and month index 2 give "5-3-" followed
        // by the year, matching the picker's output.
        editText_date.setText( new StringBuilder().append(mDay).append("-")
                .append(mMonth + 1).append("-").append(mYear).append("")
                );

    }

    //for Printer print

    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;

    /**
     * Listener state: bytes of the current line gather in readBuffer up to readBufferPosition, and
     * stopWorker ends the listener loop.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because disconnectBT sets it on the print thread while the listener thread reads
     * it.
     */
    volatile boolean stopWorker;
    SharedPreferences setting;
    String printerName;
    /**
     * The header is set on load, while the footer and full report are assembled only when
     * printing.
     */
    String header_text,fotter_text,total_text;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.print_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the print item triggers work; every item, known or not, is reported as handled by
        // returning true.
        switch (menuItem.getItemId()) {
            case R.id.print_des:

                printSomething();

                break;
        }
        return true;
    }

    /**
     * Builds the footer and full report text for the checked sessions, then connects and prints on
     * a new thread so the UI thread is not held up by the Bluetooth connection.
     */
    private void printSomething() {

            // Same checkbox test as the header: both or neither checked prints both sessions with
            // day totals; one checked prints that session's lines, customer count, litres and
            // amount only.
            if (morning.equals("true") && evening.equals("true") || morning.equals("false") && evening.equals("false")) {
                fotter_text ="-------------------------------\nTotal Customer "+(customer_num_m+customer_num_e)+"\nCow Ltr "+ df2.format(total_cow_ltr)+ "\n" +
                        "Buffalo Ltr " + df2.format(total_buffalo_ltr) +
                        "\n"+"Total Amount "+df2.format(grand_total_amount);
                total_text = header_text +"\n"+morning_text + evening_text +fotter_text+ "\n\n\n";
            } else if (morning.equals("true") ) {

                fotter_text ="-------------------------------\nTotal Customer "+customer_num_m+"\nCow Ltr "+ df2.format(m_cow_ltr) + "\n" +
                        "Buffalo Ltr " + df2.format(m_buffalo_ltr) +
                        "\n"+"Total Amount  "+df2.format(mor_totalamount);
                total_text = header_text +"\n"+morning_text+fotter_text +"\n\n\n";
            } else if (evening.equals("true") ) {

                fotter_text ="-------------------------------\n" +
                        " Total Customer "+customer_num_e+"\nCow Ltr "+ df2.format(e_cow_ltr) + "\n" +
                        "Buffalo Ltr " + df2.format(e_buffalo_ltr) +
                        "\n"+" Total Amount  "+df2.format(eve_totalamount);
                total_text = header_text +"\n"+evening_text+fotter_text +"\n\n\n";
            }

            // The printer is reached off the UI thread, so a slow connect does not freeze the screen
            new Thread(new Runnable() {
                public void run() {
                    // Finding and opening the printer share one try block and printing shares
                    // another, so printData and disconnectBT are still attempted after a
                    // connection error.
                    try {
                        FindBluetoothDevice();
                        openBluetoothPrinter();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        printData();
                        disconnectBT();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();



    }
    /**
     * Picks the first paired device whose name equals printerName; if Bluetooth is off, it starts
     * the enable request but goes on to read the paired devices without waiting for the answer.
     */
    void FindBluetoothDevice() {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }

                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        // Exact, case-sensitive comparison against the configured name.
                        if (pairedDevice.getName().equals(printerName)) {
                            bluetoothDevice = pairedDevice;
                            break;
                        }
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Open bluetooth printer
    void openBluetoothPrinter() throws IOException {
        // Connects to the device chosen by FindBluetoothDevice, keeps both socket streams for
        // printData and disconnectBT, then starts the listener.
        try {

            //Standard uuid from string //
            UUID uuidSting=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            // The fixed service UUID is passed as written to the RFCOMM socket call.
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuidSting);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            beginListenData();

        } catch (Exception ex) {
        }
    }
    // Listens for incoming data from the printer
    void beginListenData() {
        // Starts a thread that polls the printer input stream and splits incoming bytes into lines
        // at the delimiter byte, posting to the main looper when each line is complete.
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            final byte delimiter = 10;
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable() {
                public void run() {
                    // Runs until the thread is interrupted or stopWorker is set, either by
                    // disconnectBT or by a read error.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            // Checks available() first, so read is only called when bytes are
                            // already waiting.
                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // At the delimiter the buffered bytes are copied out and
                                    // decoded as US-ASCII, and the position resets so the next
                                    // line starts at index 0.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    }
                                    else {
                                        // Bytes other than the delimiter are appended to the
                                        // current line.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        }

                        catch (Exception ex) {
                            // Any read error ends the loop, for example once disconnectBT has
                            // closed the stream.
                            stopWorker = true;
                        }
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Printing Text to Bluetooth Printer //
    void printData() throws IOException {
        // Sends the reset and line spacing byte sequences before the report, so every print starts
        // from the same printer settings.
        byte[] setLineSpacing24 = new byte[] {27, 51, 24};
        try {
            outputStream.write(new byte[] {27, 64});
            outputStream.write(setLineSpacing24);
            // The report is sent as UTF-8 bytes in one write, with the trailing blank lines from
            // printSomething at the end.
            outputStream.write(total_text.getBytes("utf-8"), 0, total_text.getBytes("utf-8").length);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //Disconnect Printer ////////
    void disconnectBT() throws IOException {
        try {
            // The stop flag is set before the streams close, so the listener loop can end rather
            // than keep polling a closed stream.
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders text in black on a white bitmap with a 22-pixel text size, saves it as
     * dailyreport.png at the root of external storage, shows the path in a toast and returns it.
     */
    String saveTextAsImage(String text) throws IOException {


        Rect bounds = new Rect();
        TextPaint textPaint = new TextPaint() {
            {
                setColor(Color.BLACK);
                setTextAlign(Paint.Align.LEFT);
                setTextSize(22f);
                setAntiAlias(true);

            }
        };

        // The measured width of the whole text becomes the wrap width for the layout.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        StaticLayout mTextLayout = new StaticLayout(text, textPaint, bounds.width(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        // The bitmap is made as wide as the widest laid-out line, which can be narrower than the
        // wrap width.
        int maxWidth = -1;

        for (int i = 0; i < mTextLayout.getLineCount(); i++) {
            if (maxWidth < mTextLayout.getLineWidth(i)) {
                maxWidth = (int) mTextLayout.getLineWidth(i);
            }
        }

        Bitmap bmp = Bitmap.createBitmap(maxWidth, mTextLayout.getHeight(), Bitmap.Config.ARGB_8888);

        bmp.eraseColor(Color.WHITE);// just adding white background
        Canvas canvas = new Canvas(bmp);

        mTextLayout.draw(canvas);

        // Each call writes the same file name, so the previous image is overwritten.
        FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dailyreport.png");
        String filepath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/dailyreport.png";

        Toast.makeText(getContext(), filepath, Toast.LENGTH_LONG).show();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        bmp.recycle();
        fos.close();
        return filepath;
    }

    /**
     * Sends a saved image to the printer: mode bytes first, then the bitmap converted by
     * Utils.decodeBitmap, centered with PrinterCommands.ESC_ALIGN_CENTER and followed by a line
     * feed.
     */
    public void printPhoto(String filepath) {
        try {

            byte[] normalMode = new byte[]{27, 33, 0};
            byte[] printformat ={27, 33, 0};
            // ORs 0x10 into the third byte, so printformat is sent as 27, 33, 16 while normalMode
            // stays 27, 33, 0.
            printformat[2]|= 0x10;


            outputStream.write(normalMode);
            outputStream.write(printformat);
            Bitmap bmp = BitmapFactory.decodeFile(filepath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG,100,baos);


            // If the file cannot be decoded, nothing after the mode bytes is sent.
            if(bmp!=null){
                byte[] command = Utils.decodeBitmap(bmp);
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                printText(command);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //print text
    private void printText(byte[] msg) {
        // Writes the whole byte array, then one feed line through printNewLine, so each printed
        // block ends on a new line.
        try {
            // Print normal text
            outputStream.write(msg, 0, msg.length);
            printNewLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //print new line
    private void printNewLine() {
        // Uses the same outputStream as the other print methods, so it only works while the
        // printer socket is open.
        try {
            outputStream.write(PrinterCommands.FEED_LINE);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
