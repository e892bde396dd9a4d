/*
 * Lists the products sold to the stored customer of the stored dairy over a chosen date range,
 * working only from the local database. Both date fields start at today and can be changed through
 * date dialogs. Each tap on the submit button re-reads the two fields, queries the sale rows,
 * looks up each product name and shows the rows in a list. The running total is shown beneath the
 * list. The list and total fields are shared between queries and are reset at the start of each
 * one.
 */
package com.galbezo.wme.dairymilk.customer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.CustomSellENtryAdapter;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.pojo.CustomSellENtryPojo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the products sold to the stored customer of the stored dairy between two dates, along with
 * the summed amount.
 * The dates are dd-MM-yyyy text and are passed to the query unchanged.
 */
public class CustomerProducts extends Fragment {
    EditText date1, date2;
    TextView total_amount;
    Button btn_submit;
    RecyclerView recyclerView;
    String userid, dairyid;
    SharedPreferences pref;
    CustomSellENtryAdapter adapter;
    /**
     * Created once with the fragment, so every picker opens at this moment's date, not at the date
     * last chosen or typed in the field.
     */
    Calendar c = Calendar.getInstance();
    /**
     * Overwritten by setCurrentDateOnView and again by each field tap, just before a dialog is
     * built from them.
     */
    private int mYear, mMonth, mDay;
    /**
     * Sum of the amounts of the current query; reset to zero before each one.
     */
    Double total = 0.0;
    /**
     * Reused by every query; the adapter is built over this same list object.
     */
    List<CustomSellENtryPojo> list = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.customer_products, container, false);
        date1 = root.findViewById(R.id.et_sell_from_date);
        date2 = root.findViewById(R.id.et_sell_to_date);
        total_amount = root.findViewById(R.id.total_selling);
        btn_submit = root.findViewById(R.id.btn_sell_submit);
        recyclerView = root.findViewById(R.id.item_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        // A missing key gives an empty string, which is handed to the query unchanged.
        userid = pref.getString("customerid", "");
        dairyid = pref.getString("dairyid", "");

        // Must run after date1 and date2 are found, since it writes into them; it gives a one-day
        // range so submit works without picking.
        setCurrentDateOnView();
        date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts from the field calendar c, not from whatever text the field
                // holds.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String day, month;
                                // Pads to two digits: day 5 with monthOfYear 2 gives "05-03-"
                                // followed by the year, matching the dd-MM-yyyy text the query
                                // expects.
                                if (dayOfMonth < 10) {
                                    day = "0" + dayOfMonth;
                                } else {
                                    day = String.valueOf(dayOfMonth);
                                }
                                // monthOfYear is zero-based, so 1 is added before padding; index
                                // 11 becomes "12".
                                if (monthOfYear + 1 < 10) {
                                    month = "0" + (monthOfYear + 1);
                                } else {
                                    month = String.valueOf(monthOfYear + 1);
                                }
                                date1.setText(day + "-" + (month) + "-" + year );

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });
        date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the first field, but the result goes into date2.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String day, month;
                                if (dayOfMonth < 10) {
                                    day = "0" + dayOfMonth;
                                } else {
                                    day = String.valueOf(dayOfMonth);
                                }
                                if (monthOfYear + 1 < 10) {
                                    month = "0" + (monthOfYear + 1);
                                } else {
                                    month = String.valueOf(monthOfYear + 1);
                                }
                                date2.setText(day + "-" + (month) + "-" + year );

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        //call function for fetching data from local data base

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so a value typed by hand after using the picker is
                // what gets queried.
                String date1string = date1.getText().toString();
                String date2string = date2.getText().toString();
                readForSellData(date1string,date2string);
            }
        });

        return root;
    }

    //method to read from local data base
    private void readForSellData(String fromDate , String endDate) {
        // Without clearing both, rows and the sum from an earlier submit would stay and add to the
        // new range.
        list.clear();
        total = 0.0d;
        CustomerDbHelper dbHelper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This cursor c hides the Calendar field c for the rest of the method.
        Cursor c = dbHelper.readSellentryforEntry(userid, dairyid, fromDate, endDate, db);
        while (c.moveToNext()) {
            // One lookup per sale row; if it returns several rows the last name wins, and if none
            // the name stays empty.
            Cursor c2 = dbHelper.readProductName(c.getString(c.getColumnIndex("prdid")), db);
            String prodName = "";
            while (c2.moveToNext()) {
                prodName = c2.getString(c2.getColumnIndex("prdname"));
            }
            c2.close();
            // Columns 2 and 3 are read by position as quantity and amount, so this depends on the
            // column order the query returns. Both are read as decimals.
            String qty = String.valueOf(c.getDouble(2));
            String amount = String.valueOf(c.getDouble(3));
            // Adds the amount back as a number: rows of 12.5 and 30.0 give a total of 42.5.
            total = total + Double.valueOf(amount);
            String sellingDate = c.getString(c.getColumnIndex("sellingdate"));
            CustomSellENtryPojo pojo = new CustomSellENtryPojo(sellingDate, prodName, qty, amount);
            list.add(pojo);
        }
        c.close();
        // A new adapter per query replaces the old one, so the view shows only the rows just read.
        adapter = new CustomSellENtryAdapter(list);
        recyclerView.setAdapter(adapter);
        // The total is printed with Double's default text, so a sum of 40 shows as "40.0" after
        // the rupee sign.
        total_amount.setText(getResources().getString(R.string.total_rs) + " ₹ " + total);
    }

    //method to select current date
    public void setCurrentDateOnView() {
        // A fresh calendar, separate from the field c; it also stores today's parts in mYear,
        // mMonth and mDay.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        String day, month;
        if (mDay < 10) {
            day = "0" + mDay;
        } else {
            day = String.valueOf(mDay);
        }
        if (mMonth + 1 < 10) {
            month = "0" + (mMonth + 1);
        } else {
            month = String.valueOf(mMonth + 1);
        }
        // Both fields get the same date, so the default range covers only today.
        date1.setText(day + "-" + (month) + "-" + mYear + "");
        date2.setText(day + "-" + (month) + "-" + mYear + "");
    }
}
