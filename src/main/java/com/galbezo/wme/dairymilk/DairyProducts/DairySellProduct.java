/*
 * Shows every registered customer from the local database in a list and narrows it as the user
 * types in a search box. getCustomerFromDatabase fills the list that the adapter was built with.
 * filter builds a new subset from that full list on each text change and hands it to the adapter
 * through filterList, so the full list itself is never trimmed.
 */
package com.galbezo.wme.dairymilk.DairyProducts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.SellProductAdapter;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.pojo.DairySellCustomerPojo;

import java.util.ArrayList;
import java.util.List;

public class DairySellProduct extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Always keeps the full customer set; filtered views are separate lists.
     */
    List<DairySellCustomerPojo> list = new ArrayList<>();
    SellProductAdapter sellProductAdapter;
    EditText search_name;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dairy_sellproduct,container,false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.Sell_products));
        recyclerView = view.findViewById(R.id.dairycustomer_sell_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built before loading, so the notifyDataSetChanged call in
        // getCustomerFromDatabase has an adapter to refresh.
        sellProductAdapter = new SellProductAdapter(list,getContext());
        recyclerView.setAdapter(sellProductAdapter);
        search_name = view.findViewById(R.id.search_name);
        getCustomerFromDatabase();
        search_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Filters after every edit, including deletions, so clearing the box shows all
                // customers again.
                filter(s.toString());
            }


        });



        return view;
    }

    /**
     * Reads the registration table into list, taking cowrate as the customer's rate and "0" as the
     * last pojo value for each row.
     */
    private void getCustomerFromDatabase () {
        list.clear();
      DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
      SQLiteDatabase sqLiteDatabase = dairyDBHelper.getReadableDatabase();
      Cursor cursor = dairyDBHelper.readFromUserRegistration(sqLiteDatabase);
      while (cursor.moveToNext ()) {
          String localStorageid = String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));
          String onlinereffid = cursor.getString(cursor.getColumnIndex("onlinereffid"));
          String customername = cursor.getString(cursor.getColumnIndex("custname"));
          String customerrate = cursor.getString(cursor.getColumnIndex("cowrate"));
          String customerdairyid =  cursor.getString(cursor.getColumnIndex("dairyid"));
          DairySellCustomerPojo dairySellCustomerPojo = new DairySellCustomerPojo(customerdairyid,localStorageid,onlinereffid,customername,customerrate,"0");
          list.add(dairySellCustomerPojo);
      }

      sellProductAdapter.notifyDataSetChanged();


    }

    private void filter(String text) {

        ArrayList<DairySellCustomerPojo> filterlist = new ArrayList<>();
        for (DairySellCustomerPojo dairySellCustomerPojo : list) {

            // The name match ignores case and the amount match is a plain substring test, so "ra"
            // finds "Ravi" and "5" finds "150"; an empty query matches everyone.
            if (dairySellCustomerPojo.getName().toLowerCase().contains(text.toLowerCase()) || dairySellCustomerPojo.getAmount().contains(text)) {
                filterlist.add(dairySellCustomerPojo);
            }
        }
        sellProductAdapter.filterList(filterlist);


    }


}
