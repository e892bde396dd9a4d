/*
 * Lists one customer's milk entries for a date range and sums them. The customer id and the two
 * dates arrive through the constructor and stay in fields. After onCreateView inflates the views,
 * getMilkHistory reads rows through DairyDBHelper, fills list for the adapter, and writes total
 * weight, total amount and average fat into the three text views. The views must exist before
 * getMilkHistory runs, because it writes to them.
 */
package com.galbezo.wme.dairymilk.DairyReport;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.DairyMilkHistoryAdapter;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.pojo.DairyMilkHistoryPojo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One customer's milk entries between two dates, per date and session, with the totals; opened
 * from a passbook card.
 */
@SuppressLint("ValidFragment")
public class DairyMilkHistory extends Fragment {
    /**
     * Customer id and range bounds, used as given by the history query; nothing here checks their
     * format.
     */
    String id, dateFrom, dateTo;
    TextView totalWeight, totalAmount, averageFat;
    RecyclerView recyclerView;
    List<DairyMilkHistoryPojo> list = new ArrayList<>();
    /**
     * Formats every shown number with at most two decimals and no trailing zeros, e.g. 12.0 shows
     * as "12" and 3.456 as "3.46".
     */
    DecimalFormat df2 = new DecimalFormat("#.##");

    /**
     * Arguments are kept only in fields, not in a Bundle. That is why the ValidFragment lint check
     * is suppressed on the class.
     */
    public DairyMilkHistory(String id, String dateFrom, String dateTo) {
        this.id = id;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_milkhistory, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.Milk_History));
        totalWeight = view.findViewById(R.id.his_totaweight);
        totalAmount = view.findViewById(R.id.his_totalAmount);
        averageFat = view.findViewById(R.id.his_avgFat);
        recyclerView = view.findViewById(R.id.his_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getMilkHistory();
        return view;
    }

    /**
     * Clears list first, so calling this again rebuilds the rows and totals instead of adding to
     * them.
     */
    private void getMilkHistory() {
        list.clear();
        Double weight = 0.0, amount = 0.0, fat = 0.0;
        DairyDBHelper dbHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = dbHelper.milkCollectionHistoryBTWDAtes(id, dateFrom, dateTo, database);
        while (cursor.moveToNext()) {
            String date = cursor.getString(cursor.getColumnIndex("collectiondate"));
            String session = cursor.getString(cursor.getColumnIndex("collectiontime"));
            String rowWeight = cursor.getString(cursor.getColumnIndex("weight"));
            String rowAmount = cursor.getString(cursor.getColumnIndex("amount"));
            // Fat is rounded to two decimals before it is summed, so the average is taken over
            // rounded values. Example: fats 4.456 and 3.2 become "4.46" and "3.2", and the average
            // is (4.46 + 3.2) / 2 = 3.83.
            String rowFat = df2.format(cursor.getDouble(cursor.getColumnIndex("fat")));
            // Weight and amount strings are parsed as stored; a non-numeric value throws
            // NumberFormatException and stops the whole load.
            weight += Double.valueOf(rowWeight);
            amount += Double.valueOf(rowAmount);
            fat += Double.valueOf(rowFat);
            list.add(new DairyMilkHistoryPojo(date, session, rowWeight, rowAmount, rowFat));
        }
        dbHelper.close();
        // A new adapter on each load, built over the same list the loop just filled.
        recyclerView.setAdapter(new DairyMilkHistoryAdapter(list, getContext()));
        totalWeight.setText(getResources().getString(R.string.total_weight) + "\n" + df2.format(weight));
        totalAmount.setText(getResources().getString(R.string.total_Amount) + "\n" + df2.format(amount));
        // Average fat is the rounded-fat sum divided by the row count. With no rows it shows "0"
        // instead of formatting 0.0 / 0, which is NaN.
        averageFat.setText(getResources().getString(R.string.avgFat) + "\n" + (list.isEmpty() ? "0" : df2.format(fat / list.size())));
    }
}
