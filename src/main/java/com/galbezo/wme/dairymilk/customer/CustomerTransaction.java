/*
 * Lists the stored customer's transaction summaries with the stored dairy, read from the local
 * database once each time the view is created. The customer and dairy ids come from the CustPref
 * preferences. Each cursor row becomes one item in the list, and the list is shown through an
 * adapter that also gets the context.
 */
package com.galbezo.wme.dairymilk.customer;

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

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.CustomerTransactionAdapter;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.pojo.CustomerTransactionPojo;

import java.util.ArrayList;
import java.util.List;

public class CustomerTransaction extends Fragment {
    String userid, dairyid;
    SharedPreferences pref;
    CustomerTransactionAdapter adapter;
    RecyclerView recyclerView;
    List<CustomerTransactionPojo> list = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.customer_transaction, container, false);
        pref = getContext().getSharedPreferences("CustPref", Context.MODE_PRIVATE);
        // Missing keys give empty strings, which go into the query unchanged.
        userid = pref.getString("customerid", "");
        dairyid = pref.getString("dairyid", "");
        recyclerView = root.findViewById(R.id.transaction_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Must follow the RecyclerView setup, since it sets the adapter on that view.
        getDetailsCustomerTransaction();
        return root;
    }

    private void getDetailsCustomerTransaction() {
        // The list field outlives the view, so without clearing, a recreated view would show every
        // row twice.
        list.clear();
        CustomerDbHelper dbHelper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = dbHelper.readForCustomerTransaction(userid, dairyid, db);
        while (c.moveToNext()) {
            // Every column, including the totals and amounts, is read as text and handed to the
            // item object without conversion.
            String fr_date = c.getString(c.getColumnIndex("fr_date"));
            String to_date = c.getString(c.getColumnIndex("to_date"));
            String total_collection = c.getString(c.getColumnIndex("total_collection"));
            String tot_prd_purchase = c.getString(c.getColumnIndex("tot_prd_purchase"));
            String totalamount = c.getString(c.getColumnIndex("totalamount"));
            String transid = c.getString(c.getColumnIndex("transid"));
            CustomerTransactionPojo pojo = new CustomerTransactionPojo(fr_date, to_date, total_collection, tot_prd_purchase, totalamount, transid);
            list.add(pojo);
        }
        // A new adapter over the refilled list replaces any adapter from an earlier view.
        adapter = new CustomerTransactionAdapter(list, getContext());
        recyclerView.setAdapter(adapter);
    }
}
