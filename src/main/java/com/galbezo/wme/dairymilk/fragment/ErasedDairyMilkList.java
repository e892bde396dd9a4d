/*
 * Lists the erased milk collection entries for one chosen day. The date TextView starts at today
 * and a date picker can rewrite it. The submit button passes the shown text to getEraseMIlkENtry,
 * which queries DairyDBHelper for that date, looks up each row's customer name and shows the rows
 * through a new DairyErasedMilkCollection adapter. Both places that write the date zero-pad it as
 * dd-MM-yyyy, so the query always receives that form.
 */
package com.galbezo.wme.dairymilk.fragment;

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
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.DairyErasedMilkCollection;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.pojo.EraseMIlkcollectionPojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ErasedDairyMilkList extends Fragment {


    TextView textView;
    Button btn;
    private int mYear, mMonth, mDay;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    List<EraseMIlkcollectionPojo> list = new ArrayList<>();
    DairyErasedMilkCollection milkCollection;
    /**
     * Taken when the fragment is created, so the picker opens at this date rather than at the one
     * shown.
     */
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");

    public ErasedDairyMilkList() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dairy_erasemilkcollection, container, false);
        textView = (TextView)view.findViewById(R.id.er_entrydate);
        btn = (Button)view.findViewById(R.id.er_btn_submitdate);
        recyclerView = (RecyclerView) view.findViewById(R.id.erase_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Needs textView assigned first, since it writes today's date into it.
        setCurrentDateOnView();

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Padding keeps the dd-MM-yyyy form: day 7 becomes 07, and
                                // monthOfYear 8, which is zero-based, becomes 09.
                                String day= dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                                int month1 = monthOfYear + 1;
                                String month= month1 < 10 ? "0" + month1 : String.valueOf(month1);
                                textView.setText(day+ "-"+month+ "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query uses whatever date the view shows, so submitting without picking a
                // date searches today.
                String date = textView.getText().toString();
                getEraseMIlkENtry(date);
            }
        });

        return view;
    }

    private void getEraseMIlkENtry(String date) {

        // Cleared so that results from a previous date do not remain.
        list.clear();
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase db = dairyDBHelper.getReadableDatabase();
        Cursor cursor = dairyDBHelper.readEraseDateFromdatabase(date, db);

        while (cursor.moveToNext()) {
            String custName ="";
            // Looks up the customer name for each erased row by its userid; if several
            // registration rows match, the last one wins, and if none match the name stays empty.
            Cursor cursor1 = dairyDBHelper.ReadFromUserRegistration(cursor.getString(cursor.getColumnIndex("userid")), db);
            while(cursor1.moveToNext()){
                custName = cursor1.getString(cursor1.getColumnIndex("custname"));
            }
            String fat = cursor.getString(cursor.getColumnIndex("fat"));
            // The rate per litre shown comes from the cowrate column.
            String ratePerlitre = cursor.getString(cursor.getColumnIndex("cowrate"));
            String weight = cursor.getString(cursor.getColumnIndex("weight"));
            String date1 = cursor.getString(cursor.getColumnIndex("collectiondate"));
            String amount = cursor.getString(cursor.getColumnIndex("totalamount"));
            String time = cursor.getString(cursor.getColumnIndex("collectiontime"));


            EraseMIlkcollectionPojo erasePojo = new EraseMIlkcollectionPojo(custName,
                    ratePerlitre, weight, fat, time, amount , date1);
            list.add(erasePojo);
        }
        // A new adapter is built on every submit; a date with no rows gives an empty list.
        milkCollection = new DairyErasedMilkCollection (list, getContext());
        recyclerView.setAdapter(milkCollection);

    }

    // display current date
    public void setCurrentDateOnView() {

        // A local Calendar for the current moment, separate from the field c; it also refreshes
        // mYear, mMonth and mDay.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // mMonth is zero-based, so it is incremented before padding: index 0 gives 01 and index 11
        // gives 12.
        String dayString =
                mDay < 10 ? "0" + mDay :
                        String.valueOf(mDay);
        String monthString = (mMonth + 1) < 10 ? "0" + (mMonth + 1) :
                String.valueOf(mMonth + 1);

        textView.setText(dayString
                + "-" + monthString + "-" + mYear + "");
    }
}
