package com.galbezo.wme.dairymilk.DairyReport;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbezo.wme.dairymilk.R;

@SuppressLint("ValidFragment")
public class DairyMilkHistory extends Fragment {
    String id, dateFrom, dateTo;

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
        return view;
    }
}
