/*
 * Lets a customer pick a year from a spinner and a month from twelve cards, and turns the pair
 * into a date range. A card click passes the selected year and a zero-based month to callFragmnet.
 * callFragmnet computes the first and last day of that month with Calendar, shows both in
 * dd-MM-yyyy, and opens CustomerMIlkENtryMonthly for that range inside customer_container.
 */
package com.galbezo.wme.dairymilk.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.CustomerMilkEntryPojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomerMilkEntry extends Fragment {

    CardView btn_jan, btn_feb, btn_mar, btn_apr, btn_may, btn_june, btn_july, btn_aug, btn_sep, btn_oct, btn_nov, btn_dec;

    String dairyid, userid;
    TextView date1, date2;

    String yr;
    Spinner year;

    Double total_Weight = 0.0;
    Double total_Amount = 0.0;
    Double avg_Fat = 0.0;

    List<CustomerMilkEntryPojo> list = new ArrayList<>();

    SharedPreferences pref;

    private int yer, moth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.customer_dairy_entry, container, false);
        date1 = (TextView) view.findViewById(R.id.datefrom);
        date2 = (TextView) view.findViewById(R.id.dateto);
        btn_jan = (CardView) view.findViewById(R.id.btn_jan);
        btn_feb = (CardView) view.findViewById(R.id.btn_feb);
        btn_mar = (CardView) view.findViewById(R.id.btn_mar);
        btn_apr = (CardView) view.findViewById(R.id.btn_apr);
        btn_may = (CardView) view.findViewById(R.id.btn_may);
        btn_june = (CardView) view.findViewById(R.id.btn_june);
        btn_july = (CardView) view.findViewById(R.id.btn_july);
        btn_aug = (CardView) view.findViewById(R.id.btn_aug);
        btn_sep = (CardView) view.findViewById(R.id.btn_sep);
        btn_oct = (CardView) view.findViewById(R.id.btn_oct);
        btn_nov = (CardView) view.findViewById(R.id.btn_nov);
        btn_dec = (CardView) view.findViewById(R.id.btn_dec);
        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        userid = pref.getString("customerid", "");
        dairyid = pref.getString("dairyid", "");

        year = (Spinner) view.findViewById(R.id.sp_year);

        // yr is set only by this listener. Android's Spinner also reports its initial selection
        // once laid out, which sets yr before the first card tap.
        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                yr = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Month values are zero-based to match Calendar.MONTH, where January is 0 and December is
        // 11.
        btn_jan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lastdate = "31";
                String month = "0";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_feb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "1";
                String lastdate = "29";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_mar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "2";
                String lastdate = "31";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_apr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "3";
                String lastdate = "30";
                callFragmnet(yr, month, lastdate);
            }
        });

        btn_may.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "4";
                String lastdate = "31";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_june.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "5";
                String lastdate = "30";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_july.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "6";
                String lastdate = "31";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_aug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "7";
                String lastdate = "31";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_sep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "8";
                String lastdate = "30";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_oct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "9";
                String lastdate = "31";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_nov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "10";
                String lastdate = "30";
                callFragmnet(yr, month, lastdate);
            }
        });
        btn_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = "11";
                String lastdate = "31";
                callFragmnet(yr, month, lastdate);
            }
        });
        return view;
    }


    private void callFragmnet(String year, String month, String lastdate) {


        // first day of the month
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance starts from the current moment; only the month, day and year are
        // replaced, and the time of day does not affect the dd-MM-yyyy output. Example: month "1"
        // with day 1 gives the first of February in the chosen year.
        c.set(Calendar.MONTH, Integer.valueOf(month));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, Integer.valueOf(year));
        Date fromDate = c.getTime();

        // last day of the month
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.YEAR, Integer.valueOf(year));
        Date toDate = c.getTime();

        // SET DATE FORMATION
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Both dates are formatted as day-month-year with two-digit day and month.
        date1.setText(sdf.format(fromDate) + "");
        date2.setText(sdf.format(toDate) + "");

        // GET FROM DATE AND TO DATE
        String fromdate = date1.getText().toString();
        String todate = date2.getText().toString();
        Toast.makeText(getContext(), fromdate + " " + todate, Toast.LENGTH_LONG).show();
        CustomerMIlkENtryMonthly customerMIlkENtryMonthly = new CustomerMIlkENtryMonthly(fromdate, todate);
        // The month grid is replaced in customer_container and kept on the back stack, so Back
        // returns to the month picker.
        getFragmentManager().beginTransaction().replace(R.id.customer_container, customerMIlkENtryMonthly).addToBackStack(null).commit();
    }


}
