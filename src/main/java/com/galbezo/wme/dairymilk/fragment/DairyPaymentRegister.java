/*
 * Lists, for a date range, each customer with milk and the amount owed, and records payments for
 * the ticked ones. readTransaction walks every customer from userDetailForTransaction and keeps
 * those with a milk row in the range. It also stores each kept customer's online id and product
 * purchase amount in customers. The pay button calls payCustomer for each ticked row, which posts
 * the net amount. When the reply or error arrives, savePayment writes the local payment row.
 * selection_list and customers belong to the last readTransaction, which clears both.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.DairyMilkTransactionAdapter;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.DairyMilkTransactionPojo;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For a date range, each customer's milk weight and amount, with the products bought; the ticked
 * customers are paid: a local payment row each, posted to the server.
 */
public class DairyPaymentRegister extends Fragment {
    TextView dateFrom, dateTo;
    Button btn_submit, btn_pay;
    RecyclerView recyclerView;
    List<DairyMilkTransactionPojo> list = new ArrayList<>();
    List<DairyMilkTransactionPojo> selection_list = new ArrayList<>();
    // local customer id -> {online id, products bought}
    Map<String, String[]> customers = new HashMap<>();
    String dairyid;

    /**
     * The adapter calls this with the clicked CheckBox and its row position; unticking removes the
     * same object taken from list.
     */
    public void PrepareSelectin(View v, int position) {
        if (((CheckBox) v).isChecked()) {
            selection_list.add(list.get(position));
        } else {
            selection_list.remove(list.get(position));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_paymentregister, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.payment_register));
        dairyid = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("dairyid", "");
        dateFrom = view.findViewById(R.id.pay_fromdate);
        dateTo = view.findViewById(R.id.pay_todate);
        btn_submit = view.findViewById(R.id.btn_submit_pay);
        btn_pay = view.findViewById(R.id.btn_pay);
        recyclerView = view.findViewById(R.id.pay_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Calendar c = Calendar.getInstance();
        // Today without zero padding: day 5 of month 3 shows as "5-3-" followed by the year.
        // pickDate writes the same unpadded form, and both reach readTransaction and
        // Constants.ChangeDateFormat.
        dateFrom.setText(c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR));
        dateTo.setText(dateFrom.getText());
        dateFrom.setOnClickListener(pickDate(dateFrom));
        dateTo.setOnClickListener(pickDate(dateTo));

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readTransaction(dateFrom.getText().toString(), dateTo.getText().toString());
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (DairyMilkTransactionPojo pojo : selection_list) {
                    // Dates are read from the fields at tap time, not from the last submit.
                    payCustomer(pojo, dateFrom.getText().toString(), dateTo.getText().toString());
                }
                // The count is the number of requests queued, not confirmed; each answer arrives
                // later.
                Toast.makeText(getContext(), "Paid " + selection_list.size(), Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    /**
     * Returns one listener per field; the dialog always opens at today's date and writes the
     * chosen date back into that field.
     */
    private View.OnClickListener pickDate(final TextView date) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        };
    }

    // Customers with milk in the range: weight and amount, and what they bought in it
    private void readTransaction(String from, String to) {
        list.clear();
        selection_list.clear();
        customers.clear();
        DairyDBHelper dbHelper = new DairyDBHelper(getContext());
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor users = dbHelper.userDetailForTransaction(database);
        while (users.moveToNext()) {
            String id = users.getString(users.getColumnIndex("id"));
            // Only the first milk row's weight and amount are used; a customer with no row in the
            // range is left out of the list.
            Cursor milk = dbHelper.milkCollectionRecordBTWDAtes(id, from, to, database);
            if (milk.moveToNext()) {
                Cursor sell = dbHelper.productsSell(id, from, to, database);
                // Purchase is the first sell row's amount, or "0" when the customer bought nothing
                // in the range.
                String purchase = sell.moveToNext() ? sell.getString(sell.getColumnIndex("amount")) : "0";
                // Keyed by local id, so payCustomer can look up a ticked row's online id and
                // purchase.
                customers.put(id, new String[]{users.getString(users.getColumnIndex("onlinereffid")), purchase});
                list.add(new DairyMilkTransactionPojo(id, users.getString(users.getColumnIndex("custname")),
                        milk.getString(milk.getColumnIndex("weight")), milk.getString(milk.getColumnIndex("amount"))));
            }
        }
        dbHelper.close();
        recyclerView.setAdapter(new DairyMilkTransactionAdapter(list, getContext(), this));
    }

    // Milk amount less the products bought is paid; stored locally once the server has answered
    private void payCustomer(DairyMilkTransactionPojo pojo, String from, String to) {
        final String userid = pojo.getCustid();
        final String onlineid = customers.get(userid)[0];
        final String collection = pojo.getTotalPrice();
        final String purchase = customers.get(userid)[1];
        // Net paid is milk amount minus purchases: "1250.5" and "300" give "950.5". A non-numeric
        // amount throws NumberFormatException before any request is built.
        final String total = String.valueOf(Double.valueOf(collection) - Double.valueOf(purchase));
        // Math.random() is below 1, so this gives 1000 to 9999. The same value goes to the server
        // and into the local row.
        final int transid = (int) (Math.random() * 9000) + 1000;
        String frDate = "", toDate = "";
        // A parse failure leaves the failed date, and any date after it not yet converted, as the
        // empty string sent to the server.
        try {
            frDate = new Constants().ChangeDateFormat(from);
            toDate = new Constants().ChangeDateFormat(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Final copies so that getParams and both callbacks can capture them.
        final String fr_date = frDate, to_date = toDate;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://dairy-backend.example/dairyapp/payment_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only "OK" stores the server's "id" with OK status; any other answer stores
                    // "0" with failed status.
                    if (object.getString("response").equals("OK")) {
                        savePayment(userid, onlineid, fr_date, to_date, collection, purchase, total, transid, Constants.SYNC_STATUS_OK, object.getString("id"));
                    } else {
                        savePayment(userid, onlineid, fr_date, to_date, collection, purchase, total, transid, Constants.SYNC_STATUS_FAILED, "0");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks its keys, ends here, and no local payment
                    // row is written.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error still records the payment locally, with failed status
                // and server id "0".
                savePayment(userid, onlineid, fr_date, to_date, collection, purchase, total, transid, Constants.SYNC_STATUS_FAILED, "0");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dairyid", dairyid);
                params.put("userid", userid);
                params.put("online_userid", onlineid);
                params.put("fr_date", fr_date);
                params.put("to_date", to_date);
                params.put("total_collection", collection);
                params.put("tot_prd_purchase", purchase);
                params.put("totalamount", total);
                params.put("transid", String.valueOf(transid));
                return params;
            }
        };
        // Sent whatever the network state; without a connection Volley calls the error listener,
        // which saves the row as unsynced.
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Writes one local payment row with the dairy id, both converted dates, the three amounts, the
     * transaction id, the sync status and the server id.
     */
    private void savePayment(String userid, String onlineid, String fr_date, String to_date, String collection,
                             String purchase, String total, int transid, int syncstatus, String refid) {
        DairyDBHelper dbHelper = new DairyDBHelper(getContext());
        dbHelper.paymentdata(userid, onlineid, fr_date, to_date, dairyid, collection, purchase, total, transid,
                syncstatus, refid, dbHelper.getWritableDatabase());
        dbHelper.close();
    }
}
