/*
 * Lists a customer's milk collection entries between two dates from the local database and shows
 * total weight, total amount and average fat. The two-string constructor stores the dates as
 * fragment arguments. onCreateView reads them back along with the dairy and customer ids from
 * "CustPref", then calls getMilkHistory, which refills the shared list, rebinds the RecyclerView
 * and sets the three summary texts.
 */
package com.galbezo.wme.dairymilk.customer;

import android.annotation.SuppressLint;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.CustomerMilkEntryAdapter;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.pojo.CustomerMilkEntryPojo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
    public class CustomerMIlkENtryMonthly extends Fragment {

    String dairyid, userid;
    Spinner year;
    SharedPreferences pref;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    CustomerMilkEntryAdapter adapter;

    TextView dateFrom, dateTo, totalWeight, totalAmount, averageFat;
    Double total_Weight = 0.0;
    Double total_Amount = 0.0;
    Double avg_Fat = 0.0;
    String fromdate, todate;

    List<CustomerMilkEntryPojo> list = new ArrayList<>();

    public CustomerMIlkENtryMonthly() {
    }

    /**
     * The dates go into a Bundle as well as into fields, because only the arguments survive when
     * the system recreates the fragment through the no-argument constructor.
     */
    public CustomerMIlkENtryMonthly(String fromdate, String todate) {
        this.fromdate = fromdate;
        this.todate = todate;
        Bundle dates = new Bundle();
        dates.putString("fromdate", fromdate);
        dates.putString("todate", todate);
        setArguments(dates);
    }

    /**
     * The given list becomes the adapter's backing list, but getMilkHistory clears it before
     * filling it, so the query results replace its contents.
     */
    public CustomerMIlkENtryMonthly(List<CustomerMilkEntryPojo> list) {
        this.list = list;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.customer_milkentry_montly, container, false);
        totalWeight = (TextView) view.findViewById(R.id.cus_his_totaweight);
        totalAmount = (TextView) view.findViewById(R.id.cus_his_totalAmount);
        averageFat = (TextView) view.findViewById(R.id.cus_his_avgFat);

        // These ids are the ones saved by the login screen; they default to "" if login never
        // stored them.
        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        dairyid = pref.getString("dairyid", "");
        userid = pref.getString("customerid", "");


        year = (Spinner) view.findViewById(R.id.sp_year);


        recyclerView = (RecyclerView) view.findViewById(R.id.cus_his_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomerMilkEntryAdapter(list);
        recyclerView.setAdapter(adapter);
        // Values from the arguments take precedence over the fields set by the constructor.
        if (getArguments() != null) {
            fromdate = getArguments().getString("fromdate");
            todate = getArguments().getString("todate");
        }
        getMilkHistory(fromdate, todate);
        return view;
    }

    // GET MILK ENTRY BETWEEN THE GIVEN DATES
    private void getMilkHistory(String fromdate, String todate) {
        // Clearing first means a repeated call replaces the entries instead of appending to them.
        list.clear();

        Double tot_weight = 0.0, avg_fat = 0.0, tot_amunt = 0.0;
        CustomerDbHelper customerDbHelper = new CustomerDbHelper(getContext());
        SQLiteDatabase sqLiteDatabase = customerDbHelper.getReadableDatabase();
        Cursor cursor = customerDbHelper.readMilkEntry(userid, dairyid, fromdate, todate, sqLiteDatabase);
        // A null or empty cursor goes to the else branch, which empties the list, refreshes the
        // adapter and shows a toast instead of totals.
        if (cursor != null && cursor.getCount() > 0) {
            int counter = 0;
            while (cursor.moveToNext()) {

                String date = cursor.getString(cursor.getColumnIndex("collectiondate"));

                String collectionDate = "";
                try {
                    // Converts the stored date text for display; on ParseException collectionDate
                    // stays "" and the row is still listed.
                    collectionDate = new Constants().ChangeDateFormatY2D(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                String collectionTime = cursor.getString(cursor.getColumnIndex("collectiontime"));
                // Positional reads tie these values to the column order of the cursor from
                // readMilkEntry: index 2 is weight, 3 is amount and 4 is fat. Reordering that
                // query's columns would swap the values.
                String weight = String.valueOf(cursor.getDouble(2));
                String fat = String.valueOf(cursor.getDouble(4));
                String totalAmount = String.valueOf(cursor.getDouble(3));

                // Weight and amount are plain sums, while avg_fat holds the running fat sum that
                // is divided by counter below. For fats 4.0 and 5.0, it shows 9.0 / 2 = 4.5.
                tot_weight = tot_weight + Double.valueOf(weight);
                avg_fat = avg_fat + Double.valueOf(fat);
                tot_amunt = tot_amunt + Double.valueOf(totalAmount);


                counter++;
                CustomerMilkEntryPojo customerMilkEntryPojo = new CustomerMilkEntryPojo(collectionDate, collectionTime, weight, totalAmount, fat);

                list.add(customerMilkEntryPojo);

            }

            adapter = new CustomerMilkEntryAdapter(list);
            recyclerView.setAdapter(adapter);
            totalWeight.setText("Total Weight.\n" + tot_weight);
            totalAmount.setText("Total Amount.\n" + tot_amunt);
            // counter is at least 1 here, because this branch runs only when the cursor had rows.
            averageFat.setText("Average Fat.\n" + avg_fat / counter);
        } else {
            list.clear();
            adapter.notifyDataSetChanged();
            Toast.makeText(getContext(),"NO HISTORY !!!",Toast.LENGTH_LONG).show();
        }
    }


}
