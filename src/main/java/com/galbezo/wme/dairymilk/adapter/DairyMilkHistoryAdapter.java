/*
 * Shows DairyMilkHistoryPojo summary rows in a RecyclerView, each with a date, session, total
 * weight, total amount and average fat. onCreateViewHolder inflates custom_milk_history into a
 * MyViewHolder that caches five TextViews. onBindViewHolder copies the pojo at the bound position
 * into them, and getItemCount is the size of the list the constructor received.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.DairyMilkHistoryPojo;

import java.util.ArrayList;
import java.util.List;

public class DairyMilkHistoryAdapter extends RecyclerView.Adapter<DairyMilkHistoryAdapter.MyViewHolder> {

    /**
     * The initializer is always overwritten by the constructor, so the rows come from the caller's
     * list object, not from a copy.
     */
    List<DairyMilkHistoryPojo> list = new ArrayList<>();
    Context context;

    public DairyMilkHistoryAdapter(List<DairyMilkHistoryPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_milk_history, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The text views are always overwritten at each bind, so a recycled holder shows only this
        // position's values.
        DairyMilkHistoryPojo dairyMilkHistoryPojo = list.get(position);
        holder.date.setText(dairyMilkHistoryPojo.getDate());
        holder.seesion.setText(dairyMilkHistoryPojo.getSession());
        holder.total_weight.setText(dairyMilkHistoryPojo.getTotalWeight());
        holder.total_amount.setText(dairyMilkHistoryPojo.getTotalAmount());
        holder.avg_fat.setText(dairyMilkHistoryPojo.getAvgFat());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView seesion;
        TextView total_weight;
        TextView total_amount;
        TextView avg_fat;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.his_date);
            // The seesion field keeps its spelling from the field declaration; it holds the view
            // with id his_sess and receives getSession().
            seesion = (TextView) itemView.findViewById(R.id.his_sess);
            total_weight = (TextView) itemView.findViewById(R.id.his_weight);
            total_amount = (TextView) itemView.findViewById(R.id.his_amount);
            avg_fat = (TextView) itemView.findViewById(R.id.his_fat);
        }
    }
}
