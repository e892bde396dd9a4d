/*
 * Shows DairySellHistoryPojo rows in a RecyclerView, each with a product name, quantity, amount,
 * date and rate. onCreateViewHolder inflates custom_sellhistory into a MyViewHolder that finds the
 * five TextViews once. onBindViewHolder copies the pojo at each position into them.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.DairySellHistoryPojo;

import java.util.ArrayList;
import java.util.List;

public class DairySellHistoryAdapter extends RecyclerView.Adapter<DairySellHistoryAdapter.MyViewHolder> {
    /**
     * The constructor always replaces this empty list with the caller's list object; rows reflect
     * that object's contents at bind time.
     */
    List<DairySellHistoryPojo> list = new ArrayList<>();
    Context context;

    public DairySellHistoryAdapter(List<DairySellHistoryPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // supplies the correct layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_sellhistory, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // All five fields are set on each bind, so values from an earlier row cannot remain on a
        // recycled holder.
        DairySellHistoryPojo dairySellHistoryPojo = list.get(position);
        holder.prd_name.setText(dairySellHistoryPojo.getProductname());
        holder.prd_qty.setText(dairySellHistoryPojo.getProductqty());
        holder.prd_amount.setText(dairySellHistoryPojo.getProductamount());
        holder.prd_Date.setText(dairySellHistoryPojo.getDate());
        holder.prd_rate.setText(dairySellHistoryPojo.getRate());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView prd_Date;
        TextView prd_rate;
        TextView prd_name;
        TextView prd_qty;
        TextView prd_amount;


        public MyViewHolder(View itemView) {
            super(itemView);
            // The ids used here, for example date and txt_price, must exist in custom_sellhistory;
            // a missing one leaves the field null and makes the next bind throw.
            prd_Date = itemView.findViewById(R.id.date);
            prd_rate = itemView.findViewById(R.id.txt_rate);
            prd_name = itemView.findViewById(R.id.txt_productname);
            prd_qty = itemView.findViewById(R.id.txt_quantity);
            prd_amount = itemView.findViewById(R.id.txt_price);


        }
    }
}
