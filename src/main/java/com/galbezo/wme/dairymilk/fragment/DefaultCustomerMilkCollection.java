/*
 * Shows one customer's milk collection entries for a date range, read from the local customer
 * database, together with total weight, total amount and average fat. The customer and dairy ids
 * come from the CustPref preferences. On view creation, setDefaultDate fills the range from the
 * first day of the current month to today and loads it. Picking either date runs
 * checkDateCondition, which loads the range when "from" is not after "to" and otherwise resets to
 * the default range. getMilkHistory refills the shared list and sets a new adapter each time.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.CustomerMilkEntryAdapter;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.pojo.CustomerMilkEntryPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DefaultCustomerMilkCollection extends Fragment {

    TextView dateFrom, dateTo, totalWeight, totalAmount, averageFat;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SharedPreferences pref;
    String userid, dairyid, DateFrom, DateTo;
    /**
     * The shared backing list: getMilkHistory clears and refills it in place before each new
     * adapter is built on it.
     */
    List<CustomerMilkEntryPojo> list = new ArrayList<>();
    CustomerMilkEntryAdapter adapter;
    private int mYear, mMonth, mDay;
    /**
     * CheckDates parses with this pattern; it also reads the unpadded day and month that the
     * pickers and setDefaultDate write, such as day 5 of month 3.
     */
    SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Taken once when the fragment is created, so both pickers open at that date rather than at
     * the date last chosen.
     */
    Calendar c=Calendar.getInstance() ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View customerMilkHistory = inflater.inflate(R.layout.default_cusotmermilkcollection, container, false);

        AppCompatActivity mActivity = (AppCompatActivity) getActivity();
        mActivity.getSupportActionBar().setTitle(getResources().getString(R.string.Milk_History));


        dateFrom = (TextView) customerMilkHistory.findViewById(R.id.his_fromdate);
        dateTo = (TextView) customerMilkHistory.findViewById(R.id.his_todate);
        totalWeight = (TextView) customerMilkHistory.findViewById(R.id.his_totaweight);
        totalAmount = (TextView) customerMilkHistory.findViewById(R.id.his_totalAmount);
        averageFat = (TextView) customerMilkHistory.findViewById(R.id.his_avgFat);
        recyclerView = (RecyclerView) customerMilkHistory.findViewById(R.id.his_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // These ids filter every history query that getMilkHistory makes.
        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        userid = pref.getString("customerid", "");
        dairyid = pref.getString("dairyid", "");

        // Must run after the TextViews and the RecyclerView are looked up, because it writes both
        // dates and loads the first history; the adapter set below then replaces the first one on
        // the same list.
        setDefaultDate();

        adapter = new CustomerMilkEntryAdapter(list);
        recyclerView.setAdapter(adapter);

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so picking month index 2 writes 3; the day
                        // and month are not zero-padded.
                        dateFrom.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                        // Both ends are read back from the TextViews, so changing either date
                        // checks the whole range again.
                        checkDateCondition(dateFrom.getText().toString(), dateTo.getText().toString());

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        dateTo.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                        checkDateCondition(dateFrom.getText().toString(), dateTo.getText().toString());

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        return customerMilkHistory;
    }

    /**
     * If the range is invalid, a toast is shown and both dates are overwritten by the default
     * range, which also reloads the history.
     */
    private void checkDateCondition(String dateFrom, String dateTo) {

        if (CheckDates(dateFrom, dateTo)) {

            Toast.makeText(getContext(), "true", Toast.LENGTH_LONG).show();
            getMilkHistory(dateFrom, dateTo);
        } else {
            Toast.makeText(getContext(), "Date selection format incorrect", Toast.LENGTH_LONG).show();

            setDefaultDate();
        }
    }

    /**
     * Returns true when d1 is earlier than or equal to d2 as parsed by dfDate. Equal dates match
     * because both parse to midnight of the same day. Text that fails to parse is logged and
     * counts as false, which sends checkDateCondition to the default range.
     */
    public boolean CheckDates(String d1, String d2) {

        boolean b = false;
        try {

            if (dfDate.parse(d1).before(dfDate.parse(d2)) || dfDate.parse(d1).equals(dfDate.parse(d2))) {
                b = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    private void setDefaultDate() {

        // A local Calendar for the current moment, separate from the field c; it also updates
        // mYear, mMonth and mDay.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");

        Calendar cMin = Calendar.getInstance();
        // Setting DATE to the month's actual minimum, 1, gives the first day; the dd-MM-yyyy
        // format zero-pads it, so day 1 of month 3 is written as 01-03 followed by the year.
        cMin.set(Calendar.DATE, cMin.getActualMinimum(Calendar.DATE));
        String dayInAMonthStart = simpleDate.format(cMin.getTime());

        String dayInAMonthEnd = "";
        Calendar cMax = Calendar.getInstance();
        cMax.set(Calendar.DATE, cMax.getActualMaximum(Calendar.DATE));
        dayInAMonthEnd = simpleDate.format(cMax.getTime());

        dateFrom.setText("" + dayInAMonthStart);
        // The end date is today, unpadded: day 5 in month index 2 gives 5-3 followed by the year.
        dateTo.setText(mDay + "-" + (mMonth + 1) + "-" + mYear + "");

        DateFrom = dateFrom.getText().toString();
        DateTo = dateTo.getText().toString();

        getMilkHistory(DateFrom, DateTo);
    }

    private void getMilkHistory(String dateFrom, String dateTo) {
        // Cleared first so that each call shows only the rows of the new range.
        list.clear();
        Double totalWeight = 0.0;
        Double totalFat = 0.0;
        Double totalAmount = 0.0;


        CustomerDbHelper milkEntrySQL = new CustomerDbHelper(getContext());
        SQLiteDatabase milkEntrySql_db = milkEntrySQL.getReadableDatabase();
        Cursor milkCursor = milkEntrySQL.readMilkEntry(userid, dairyid, dateFrom, dateTo, milkEntrySql_db);
        // A null or empty cursor goes to the else branch, which clears the list and resets the
        // three labels to their resource texts.
        if (milkCursor != null && milkCursor.getCount() > 0) {

            int i = 0;
            while (milkCursor.moveToNext()) {

                String collDate = milkCursor.getString(milkCursor.getColumnIndex("collectiondate"));
                String collTime = milkCursor.getString(milkCursor.getColumnIndex("collectiontime"));
                // Weight, amount and fat are read by column positions 2, 3 and 4 of the
                // readMilkEntry result, while date and time are read by name, so readMilkEntry's
                // column order must keep these positions.
                String weight = String.valueOf(milkCursor.getDouble(2));
                String fat = String.valueOf(milkCursor.getDouble(4));
                String amount = String.valueOf(milkCursor.getDouble(3));

                // Sums are plain doubles, so totals can show binary rounding; for example, 0.1
                // plus 0.2 displays as 0.30000000000000004.
                totalWeight += Double.valueOf(weight);
                totalFat += Double.valueOf(fat);
                totalAmount += Double.valueOf(amount);

                CustomerMilkEntryPojo milkEntryPojo = new CustomerMilkEntryPojo(collDate, collTime, weight, amount, fat);

                list.add(milkEntryPojo);
                i++;

            }
            adapter = new CustomerMilkEntryAdapter(list);
            recyclerView.setAdapter(adapter);

            this.totalWeight.setText("Total Weight.\n" + totalWeight);
            this.totalAmount.setText("Total Amount.\n" + totalAmount);
            // Average fat is the plain mean over rows and is not weighted by weight: fats of 4.0
            // and 5.0 over two rows give 4.5. Here i is at least 1 because the cursor count was
            // positive.
            this.averageFat.setText("Average Fat.\n" + totalFat / i);

        } else {
            list.clear();
            adapter = new CustomerMilkEntryAdapter(list);
            recyclerView.setAdapter(adapter);
            this.totalWeight.setText(R.string.total_weight);
            this.totalAmount.setText(R.string.total_Amount);
            this.averageFat.setText(R.string.avgFat);

            Toast.makeText(getContext(), "NO HISTORY !!!", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Returns a Calendar for the current moment in the default time zone and locale.
     */
    public static Calendar getCalendarForNow() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        return calendar;
    }
}
