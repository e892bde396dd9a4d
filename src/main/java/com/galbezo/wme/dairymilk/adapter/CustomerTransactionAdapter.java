/*
 * Lists customer transactions read-only, one card per entry. Each card shows a date range, the
 * transaction id, the milk and product collection totals, and the total amount.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.CustomerTransactionPojo;

import java.util.ArrayList;
import java.util.List;

public class CustomerTransactionAdapter extends RecyclerView.Adapter<CustomerTransactionAdapter.MyCustomerViewAdapter>{
    List<CustomerTransactionPojo> list=new ArrayList<>();
    /**
     * Used only to inflate cards; binding does not need it.
     */
    Context mContext;
    public CustomerTransactionAdapter(List<CustomerTransactionPojo> list, Context mContext) {
        this.list=list;
        this.mContext=mContext;
    }

    @Override
    public MyCustomerViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, since RecyclerView adds the view itself.
        View v= LayoutInflater.from(mContext).inflate(R.layout.custom_customer_transaction,parent,false);
        return new MyCustomerViewAdapter(v);
    }

    @Override
    public void onBindViewHolder(MyCustomerViewAdapter holder, int position) {
        CustomerTransactionPojo pojo=list.get(position);
        // Joins both dates with a spaced dash, so a start of A and an end of B show as "A - B".
        holder.datefromto.setText(pojo.getSrtDate()+" - "+pojo.getEndDate());
        // The title view shows the transaction id.
        holder.title.setText(pojo.getTransid());
        holder.milkcollection.setText(pojo.getMilkcollection());
        holder.prdcollection.setText(pojo.getPrdcollection());
        holder.totalamount.setText(pojo.getTotalamount());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Despite its name, this is the view holder; it finds the five text views once for each
     * inflated card.
     */
    class MyCustomerViewAdapter extends RecyclerView.ViewHolder{
        TextView datefromto,title,milkcollection,prdcollection,totalamount;
        public MyCustomerViewAdapter(View itemView) {
            super(itemView);
            datefromto=(TextView)itemView.findViewById(R.id.datefromto);
            title=(TextView)itemView.findViewById(R.id.title);
            milkcollection=(TextView)itemView.findViewById(R.id.collection);
            prdcollection=(TextView)itemView.findViewById(R.id.purchase);
            totalamount=(TextView)itemView.findViewById(R.id.totalamount);
        }
    }
}
