/*
 * Shows sell entries read-only in a RecyclerView. Each row's product name, date, quantity and
 * total price are copied from its pojo into a custom_customer_sellentry card, and there is no
 * click handling.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.CustomSellENtryPojo;

import java.util.ArrayList;
import java.util.List;

public class CustomSellENtryAdapter extends RecyclerView.Adapter<CustomSellENtryAdapter.MyViewHolder> {
    List<CustomSellENtryPojo> list = new ArrayList<>();
    /**
     * Keeps the caller's list object, so the row count and contents follow that list.
     */
    public CustomSellENtryAdapter(List<CustomSellENtryPojo> list) {
        this.list=list;
    }

    @Override
    public CustomSellENtryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, which is why the constructor takes no context.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_customer_sellentry, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomSellENtryAdapter.MyViewHolder holder, int position) {
        CustomSellENtryPojo pojo=list.get(position);
        holder.prdname.setText(pojo.getPrdname());
        holder.date.setText(pojo.getDate());
        holder.qty.setText(pojo.getQty());
        // The getter results go straight to setText, so they must be text; an int value would be
        // read as a resource id.
        holder.totalamount.setText(pojo.getTotaprice());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the four text views once for each inflated card, so binding only sets text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView date,prdname,qty,totalamount;
        public MyViewHolder(View itemView) {
            super(itemView);
            date=(TextView)itemView.findViewById(R.id.selldate);
            prdname=(TextView)itemView.findViewById(R.id.sellname);
            qty=(TextView)itemView.findViewById(R.id.sellqty);
            totalamount=(TextView)itemView.findViewById(R.id.selltotalamount);
        }
    }
}
