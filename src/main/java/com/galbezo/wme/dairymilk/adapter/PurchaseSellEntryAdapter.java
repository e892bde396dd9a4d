/*
 * Displays purchase and sell entries as read-only rows showing an id, name, milk total, product
 * total and remaining amount, each copied from the matching PurchaseSellEntryPojo getter when the
 * row is bound.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.PurchaseSellEntryPojo;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSellEntryAdapter extends RecyclerView.Adapter<PurchaseSellEntryAdapter.MyViewHolder> {
    /**
     * After construction this holds the caller's list itself, so the caller must call a notify
     * method after changing it for the rows to refresh.
     */
    List<PurchaseSellEntryPojo> list = new ArrayList<>();
    Context mContext;

    public PurchaseSellEntryAdapter(List<PurchaseSellEntryPojo> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_purchasesellentry, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        PurchaseSellEntryPojo pojo = list.get(i);

        // Views in a recycled holder still show the previous row, so each of the five fields is
        // set on every bind.
        holder.uid.setText(pojo.getId());
        holder.name.setText(pojo.getName());
        holder.milkTotalAmount.setText(pojo.getMilkTotalAmount());
        holder.productTotalAmount.setText(pojo.getProductTotalAmount());
        holder.reaming.setText(pojo.getRemaining());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the five text views once when a row is inflated, so binding only sets their text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView uid;
        TextView name;
        TextView milkTotalAmount;
        TextView productTotalAmount;
        TextView reaming;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            uid = itemView.findViewById(R.id.pm_uid);
            name = itemView.findViewById(R.id.pm_name);
            milkTotalAmount = itemView.findViewById(R.id.pm_totalmilk);
            productTotalAmount = itemView.findViewById(R.id.pm_product);
            reaming = itemView.findViewById(R.id.pm_remaing);
        }
    }
}
