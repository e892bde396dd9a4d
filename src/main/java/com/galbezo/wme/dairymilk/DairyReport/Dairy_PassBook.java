/*
 * Shows a milk pass book. The user picks a range of customer ids and a from/to date, and on submit
 * each id in the range is queried for its milk collection rows, which become PassBookPojo items in
 * a RecyclerView. onCreateView wires the views, fills the id range with 1 up to the customer count
 * read from the database, and sets both dates to today. Each date picker writes a d-M-yyyy string
 * and then runs checkDateCondition, which resets both dates to today when the start comes after
 * the end. Submit validates the ids and hands the range to getMilkCollectionID, which looks up
 * each customer's name with a separate query per row.
 */
package com.galbezo.wme.dairymilk.DairyReport;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.DairyPassBookAdapter;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.pojo.PassBookPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Dairy_PassBook extends Fragment {
    /**
     * Parses the d-M-yyyy text that the pickers and setDefaultDate write. Single-digit days and
     * months such as "5-3" still parse with this pattern, because SimpleDateFormat ignores letter
     * counts for numeric fields split by separators.
     */
    SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Set once when the fragment is created and never advanced here, so both pickers open on that
     * day rather than on the date already shown in the field.
     */
    Calendar c = Calendar.getInstance();
    EditText idFrom, idTo;
    TextView dateFrom, dateTo;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    String DateFrom, DateTo;
    DairyPassBookAdapter adapter;
    List<PassBookPojo> list = new ArrayList<>();
    /**
     * Running sums over every row read by getMilkCollectionID. Unlike list they are never reset,
     * so they carry over from one submit to the next. average_fat is added to the same way as the
     * others, so it holds a sum of the fat column.
     */
    Double total_weight = 0.0, average_fat = 0.0, fat_rate = 0.0, total_amount = 0.0;
    /**
     * Year, zero-based month and day passed to the pickers; setDefaultDate overwrites them with
     * today.
     */
    private int mYear, mMonth, mDay;
    Button btn_submit;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_passbook, container, false);

        idFrom = view.findViewById(R.id.et_pass_local_idfrom);
        idTo = view.findViewById(R.id.et_pass_local_idto);
        dateFrom = view.findViewById(R.id.pass_fromdate);
        dateTo = view.findViewById(R.id.pass_todate);
        btn_submit = view.findViewById(R.id.btn_submit_pass);
        recyclerView = view.findViewById(R.id.passbook_slip_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Must run after dateFrom and dateTo are found, since it writes today's date into both and
        // copies that text into DateFrom and DateTo.
        setDefaultDate();

        // Upper bound of the default id range. It is an empty string when the count query returns
        // no rows, which leaves idTo blank so that submit asks for it.
        String number = getNumberofCoustomer();
        idFrom.setText("1");
        idTo.setText(number);

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so the picker's third month (2) is
                                // written as 3. The check runs after the text is set, so it
                                // compares the new pair.
                                dateFrom.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                checkDateCondition(dateFrom.getText().toString(), dateTo.getText().toString());
                            }
                        }, mYear, mMonth, mDay);


                datePickerDialog.show();
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                dateTo.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                // Same check as for the start date: picking an end before the
                                // start resets both fields to today.
                                checkDateCondition(dateFrom.getText().toString(), dateTo.getText().toString());
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String starting_id = idFrom.getText().toString();
                String ending_id = idTo.getText().toString();
                String dateFrm = dateFrom.getText().toString();
                String dateT = dateTo.getText().toString();

                // Both ids must be non-empty. Otherwise each blank field gets its own error and
                // nothing is queried.
                if (!starting_id.isEmpty() && !ending_id.isEmpty()) {
                    int starting = Integer.valueOf(starting_id);
                    int ending = Integer.valueOf(ending_id);
                    // Equal ids are accepted and query a single customer. The dates are not
                    // checked again here.
                    if (starting > ending)
                        Toast.makeText(getContext(), " Starting id is Greater than ending id ", Toast.LENGTH_LONG).show();
                    else {
                        getMilkCollectionID(starting_id, ending_id, dateFrm, dateT);
                    }

                } else {
                    if (starting_id.isEmpty())
                        idFrom.setError("Field Required!!!");
                    if (ending_id.isEmpty())
                        idTo.setError("Field Required!!!");

                }


            }
        });


        return view;
    }


    /**
     * Takes the count from the cursor returned by NumberOfCustomer. If several rows come back, the
     * first column of the last row wins.
     */
    private String getNumberofCoustomer() {
        String number = "";
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dairyDBHelper.getReadableDatabase();
        Cursor cursor = dairyDBHelper.NumberOfCustomer(database);
        while (cursor.moveToNext()) {
            number = String.valueOf(cursor.getInt(0));
        }
        return number;
    }

    /**
     * CheckDates returns false both when date1 is after date2 and when either string fails to
     * parse, so both cases show the toast and put both fields back to today.
     */
    private void checkDateCondition(String date1, String date2) {
        boolean result = CheckDates(date1, date2);
        if (!result) {
            Toast.makeText(getContext(), "Date selection format incorrect", Toast.LENGTH_LONG).show();
            setDefaultDate();
        }
    }

    /**
     * Uses a fresh Calendar rather than field c, so the fields show the current day at call time.
     * With day 5 of month index 2, both fields read "5-3-" followed by the year.
     */
    private void setDefaultDate() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        dateFrom.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
        dateTo.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
        DateFrom = dateFrom.getText().toString();
        DateTo = dateTo.getText().toString();
    }

    public boolean CheckDates(String date1, String date2) {
        boolean check = false;
        try {
            // True when date1 is on or before date2. The equals test accepts a one-day range.
            // check starts false, so a ParseException also yields false.
            if (dfDate.parse(date1).before(dfDate.parse(date2)) || dfDate.parse(date1).equals(dfDate.parse(date2))) {
                check = true;
            } else {
                check = false;
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return check;

    }

    /**
     * Rebuilds list from scratch on each call and sets a new adapter instead of notifying the old
     * one. For ids 1 to 3 it runs three queries with "1", "2" and "3", each limited to
     * datFrom..datTo, which are passed on unchanged from the text fields.
     */
    private void getMilkCollectionID(String startingid, String endingid, String datFrom, String datTo) {
        list.clear();
        DairyDBHelper dbHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int starting = Integer.valueOf(startingid);
        int ending = Integer.valueOf(endingid);
        // Collect the milk records of every customer id in the range for the chosen dates
        for (int i = starting; i <= ending; i++) {
            cursor = dbHelper.milkCollectionRecordAsPerId(String.valueOf(i), datFrom, datTo, database);
            while (cursor.moveToNext()) {
                String USER_ID = cursor.getString(cursor.getColumnIndex("userid"));
                // Looked up once per row, so a customer with several rows is queried once for each
                // of them.
                String custName = readDataFromLocalDatabase(USER_ID);
                // Columns are read by position: 1 weight, 2 amount, 3 session count, 4 fat. The select
                // order in milkCollectionRecordAsPerId must match. Sums keep their decimals.
                String sessions = String.valueOf(cursor.getInt(3));
                String weight = cursor.getString(1);
                String fat = cursor.getString(4);
                String amount = cursor.getString(2);

                // Double.valueOf throws NumberFormatException if a column is null or not numeric,
                // which ends the whole loop.
                total_weight = total_weight + Double.valueOf(weight);
                average_fat = average_fat + Double.valueOf(fat);
                total_amount = total_amount + Double.valueOf(amount);

                // The pojo carries the selected date range rather than a row date, so every item
                // shows the same from and to.
                PassBookPojo pojo = new PassBookPojo(USER_ID, custName.toUpperCase(), weight, amount, datFrom, datTo);
                list.add(pojo);
            }
            // Each per-id cursor is closed before the next query reuses the variable; the helper
            // is closed once after the loop.
            cursor.close();
        }
        dbHelper.close();

        adapter = new DairyPassBookAdapter(list, getContext());
        recyclerView.setAdapter(adapter);

    }


    // Returns the customer name stored for the given user id
    private String readDataFromLocalDatabase(String USER_ID) {
        // Stays null if the cursor has no row. With several rows, the custname of the last row is
        // kept.
        String custName = null;
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dairyDBHelper.getReadableDatabase();
        Cursor cursor = dairyDBHelper.userDetailForMilkEntry(USER_ID, database);
        while (cursor.moveToNext()) {
            String CUST_ID = cursor.getString(cursor.getColumnIndex("id"));
            custName = cursor.getString(cursor.getColumnIndex("custname"));
            String RATE = cursor.getString(cursor.getColumnIndex("cowrate"));
            String MILK_TYPE = cursor.getString(cursor.getColumnIndex("milktype"));
            String BLACK_LIST = cursor.getString(cursor.getColumnIndex("blacklist"));
            String SAVE_AMOUNT_DAILY = cursor.getString(cursor.getColumnIndex("save_amount_daily"));
            String ONLINE_REFFI_ID = cursor.getString(cursor.getColumnIndex("onlinereffid"));
        }
        cursor.close();
        dairyDBHelper.close();
        return custName;

    }

}
