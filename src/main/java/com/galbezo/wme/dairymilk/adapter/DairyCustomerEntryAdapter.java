/*
 * Shows dairy customer entries read-only. Each card gets the date, session, average fat, total
 * milk and total price from its pojo, and rows have no click handling.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.DairyCustomerEntryPojo;

import java.util.ArrayList;
import java.util.List;

public class DairyCustomerEntryAdapter extends  RecyclerView.Adapter<DairyCustomerEntryAdapter.MyViewHolder> {
    List<DairyCustomerEntryPojo> list = new ArrayList<>();
    /**
     * Used only to inflate the row layout.
     */
    Context context;
    public DairyCustomerEntryAdapter(List<DairyCustomerEntryPojo> list, Context context) {
        this.list=list;
        this.context=context;
    }

    @Override
    public DairyCustomerEntryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, since RecyclerView attaches each view itself.
        View v= LayoutInflater.from(context).inflate(R.layout.custom_dairy_customer_entry,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DairyCustomerEntryAdapter.MyViewHolder holder, int position) {
        // The position indexes the caller's list directly, so rows follow that list's order.
        DairyCustomerEntryPojo pojo=list.get(position);
        holder.date.setText(pojo.getDate());
        holder.session.setText(pojo.getSession());
        holder.fat.setText(pojo.getAverageFat());
        holder.totalmilk.setText(pojo.getTotalMilk());
        holder.totalprice.setText(pojo.getTotalPrice());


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
        TextView date,session,totalmilk,fat,totalprice;
        public MyViewHolder(View itemView) {
            super(itemView);
            date=(TextView)itemView.findViewById(R.id.txt_date);
            session=(TextView)itemView.findViewById(R.id.txt_session);
            totalmilk=(TextView)itemView.findViewById(R.id.txt_totalmilk);
            fat=(TextView)itemView.findViewById(R.id.txt_fat);
            totalprice=(TextView)itemView.findViewById(R.id.txt_price);
        }
    }
}
