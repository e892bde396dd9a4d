/*
 * Shows Dairy_DailProSellingReportPojo rows in a RecyclerView, each with an item name, quantity,
 * rate and total price. Unlike the adapters that take a Context, this one inflates
 * custom_daily_pro_sellingreport with the parent's context, so the constructor needs only the
 * list. onBindViewHolder copies the pojo at each position into the four cached TextViews.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.Dairy_DailProSellingReportPojo;

import java.util.ArrayList;
import java.util.List;

public class Dairy_DailProSellingReportAdapter extends RecyclerView.Adapter<Dairy_DailProSellingReportAdapter.MyViewHolder> {
    /**
     * The constructor always overwrites this initializer, so the adapter reads the caller's own
     * list and getItemCount follows its size.
     */
    List<Dairy_DailProSellingReportPojo> list = new ArrayList<>();


    public Dairy_DailProSellingReportAdapter(List<Dairy_DailProSellingReportPojo> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent.getContext() gives the RecyclerView's themed context, so no Context has to be
        // stored or passed into the adapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_daily_pro_sellingreport, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each of the four views is rewritten at every bind, so a recycled holder shows only this
        // position's item.
        Dairy_DailProSellingReportPojo pojo = list.get(position);
        holder.name.setText(pojo.getItemName());
        holder.qty.setText(pojo.getQty());
        holder.rate.setText(pojo.getRate());
        holder.totalamount.setText(pojo.getTotal_Price());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView qty;
        TextView rate;
        TextView totalamount;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_name);
            qty = itemView.findViewById(R.id.item_qty);
            rate = itemView.findViewById(R.id.item_rate);
            totalamount = itemView.findViewById(R.id.item_total_amount);
        }
    }
}
