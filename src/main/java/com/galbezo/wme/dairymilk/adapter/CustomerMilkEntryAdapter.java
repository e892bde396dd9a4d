/*
 * Shows a customer's milk history read-only. Each row copies the date, session, average fat, total
 * weight and total amount from its pojo into a custom_customermilkentry card.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.CustomerMilkEntryPojo;

import java.util.ArrayList;
import java.util.List;

public class CustomerMilkEntryAdapter extends RecyclerView.Adapter<CustomerMilkEntryAdapter.MyViewHolder> {
    List<CustomerMilkEntryPojo> list = new ArrayList<>();
    /**
     * Keeps the caller's list object, so the row count and contents follow that list.
     */
    public CustomerMilkEntryAdapter(List<CustomerMilkEntryPojo> list) {
        this.list= list;
    }

    @Override
    public CustomerMilkEntryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, since the adapter holds no context of its own.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_customermilkentry, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomerMilkEntryAdapter.MyViewHolder holder, int position) {
        // The position indexes list directly, so it ranges from 0 to getItemCount minus one.
        final CustomerMilkEntryPojo pojo=list.get(position);
            holder.date.setText(pojo.getDate());
            holder.session.setText(pojo.getSession());
            holder.AvgFat.setText(pojo.getAvgFat());
            holder.totalWeight.setText(pojo.getTotalWeight());
            holder.totalAmount.setText(pojo.getTotalAmount());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up once for each inflated card and reused whenever the card is rebound to another
         * entry.
         */
        TextView date,session,totalWeight,totalAmount,AvgFat;
        public MyViewHolder(View itemView) {
            super(itemView);
            date=(TextView)itemView.findViewById(R.id.c_his_date);
            session=(TextView)itemView.findViewById(R.id.c_his_sess);
            totalWeight=(TextView)itemView.findViewById(R.id.c_his_weight);
            totalAmount=(TextView)itemView.findViewById(R.id.c_his_amount);
            AvgFat=(TextView)itemView.findViewById(R.id.c_his_fat);
        }
    }


}
