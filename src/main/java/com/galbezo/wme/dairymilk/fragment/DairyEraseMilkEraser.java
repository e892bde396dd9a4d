/*
 * Picks a date range, lists the milk collection per date and session, and erases every entry
 * behind the ticked rows. readMilkCollection refills list and empties selection_list.
 * DairyEraseMilkEntryAdapter calls PrepareSelectin with the checkbox and row position to keep the
 * selection in step. The erase button looks up the entries for each ticked date and session.
 * deleteMilkCollection sends each entry to the server when online, then
 * deleteMilkEntryFromDatabase marks it locally with the resulting sync status and reloads.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.DairyEraseMilkEntryAdapter;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.DairyMilkHistoryPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Milk eraser: a date range lists the collection per date and session; the ticked rows have all
 * their entries erased with the soft delete the collection lists use (server, then local).
 */
public class DairyEraseMilkEraser extends Fragment {
    TextView txt_fromdate, txt_todate;
    Button btn_submit, btn_erase;
    RecyclerView recyclerView;
    /**
     * The rows on screen; adapter positions index into it, so it must match what the adapter
     * shows.
     */
    List<DairyMilkHistoryPojo> list = new ArrayList<>();
    /**
     * The ticked rows, always taken from list and emptied on every reload, because the positions
     * then refer to new rows.
     */
    List<DairyMilkHistoryPojo> selection_list = new ArrayList<>();

    /**
     * The adapter calls this with the clicked view and its row; v must be a CheckBox or the cast
     * throws. Unticking removes the same object that ticking added from list.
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
        View view = inflater.inflate(R.layout.dairy_milkeraser, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.milk_eraser));
        txt_fromdate = view.findViewById(R.id.eraser_fromdate);
        txt_todate = view.findViewById(R.id.eraser_todate);
        btn_submit = view.findViewById(R.id.eraser_btn_submit);
        btn_erase = view.findViewById(R.id.eraser_btn_erase);
        recyclerView = view.findViewById(R.id.eraser_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both dates start as today in dd-MM-yyyy, the same zero-padded form that pickDate writes.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        txt_fromdate.setText(today);
        txt_todate.setText(today);
        txt_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(txt_fromdate);
            }
        });
        txt_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(txt_todate);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readMilkCollection();
            }
        });
        btn_erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used only to look up entries; each delete opens its own helper.
                DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
                SQLiteDatabase database = dairyDBHelper.getReadableDatabase();
                for (DairyMilkHistoryPojo pojo : selection_list) {
                    // Finds the entries behind a summary row by its session and date. The date
                    // passed is the converted value held in the pojo.
                    Cursor cursor = dairyDBHelper.moreveDailyMilkCollectionRecord(pojo.getSession(), pojo.getDate(), database);
                    while (cursor.moveToNext()) {
                        // Each entry's local id and server id go to deleteMilkCollection, which
                        // may finish later in a network callback.
                        deleteMilkCollection(cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("onlinereffid")));
                    }
                    cursor.close();
                }
                // Reloads at once. Entries whose server call is still pending stay listed until
                // their callback deletes them and reloads.
                readMilkCollection();
            }
        });
        return view;
    }

    /**
     * Opens at today's date, whatever the field shows. monthOfYear counts from 0, so day 5 in
     * month index 2 is written as "05-03-" followed by the year.
     */
    private void pickDate(final TextView textView) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                textView.setText(String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    // one row per date and session in the range, dates shown as dd-MM-yyyy
    private void readMilkCollection() {
        list.clear();
        selection_list.clear();
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        // Called with only the two dates and no customer id, unlike DairyMilkHistory's
        // per-customer call.
        Cursor cursor = dairyDBHelper.milkCollectionHistoryBTWDAtes(txt_fromdate.getText().toString(), txt_todate.getText().toString(), dairyDBHelper.getReadableDatabase());
        while (cursor.moveToNext()) {
            try {
                // The stored date is converted for display. A row whose date fails to parse is
                // logged and left out of the list.
                list.add(new DairyMilkHistoryPojo(new Constants().ChangeDateFormatY2D(cursor.getString(cursor.getColumnIndex("collectiondate"))),
                        cursor.getString(cursor.getColumnIndex("collectiontime")), cursor.getString(cursor.getColumnIndex("weight")),
                        cursor.getString(cursor.getColumnIndex("amount")), cursor.getString(cursor.getColumnIndex("fat"))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        // Passing this lets the adapter call PrepareSelectin when a checkbox changes.
        recyclerView.setAdapter(new DairyEraseMilkEntryAdapter(list, getContext(), this));
    }

    private void deleteMilkCollection(final String id, final String onlineid) {
        // Offline, the entry is marked locally with failed status, and no request is made.
        if (checkNetworkConnection()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/dairyapp/delete_milk_cust_pro.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Any HTTP response counts as success; the body is never read.
                            deleteMilkEntryFromDatabase(id, Constants.SYNC_STATUS_OK);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    deleteMilkEntryFromDatabase(id, Constants.SYNC_STATUS_FAILED);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The server is addressed by the entry's online id, and the local row by its
                    // local id.
                    params.put("id", onlineid);
                    params.put("type", "milk");
                    return params;
                }
            };
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        } else {
            deleteMilkEntryFromDatabase(id, Constants.SYNC_STATUS_FAILED);
        }
    }

    private void deleteMilkEntryFromDatabase(String id, int state) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        dairyDBHelper.deleteMilkEntry(id, state, dairyDBHelper.getWritableDatabase());
        dairyDBHelper.close();
        // Reloads after each entry, so erasing n entries reloads n times, and each reload clears
        // the selection.
        readMilkCollection();
    }

    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
