/*
 * Shows DairyMilkTransactionPojo rows, each with a customer id, name, total weight, total price
 * and a checkbox. The checked list records which rows are ticked. The holder's click listener adds
 * or removes the row's pojo, and onBindViewHolder restores each checkbox from that list, so a
 * recycled row shows the state of its new pojo. After that update, each click is passed to
 * DairyPaymentRegister.PrepareSelectin, so the fragment always runs after the adapter's own list
 * has changed.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.fragment.DairyPaymentRegister;
import com.galbezo.wme.dairymilk.pojo.DairyMilkTransactionPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists DairyMilkTransactionPojo rows and reports checkbox clicks back to the owning
 * DairyPaymentRegister; the adapter keeps the ticked rows too, to show them.
 */
public class DairyMilkTransactionAdapter extends RecyclerView.Adapter<DairyMilkTransactionAdapter.MyViewHolder> {
    List<DairyMilkTransactionPojo> list = new ArrayList<>();
    Context context;
    DairyPaymentRegister dairyPaymentRegister;
    /**
     * Membership goes through contains and remove, which use the pojo's equals; remove takes out
     * only the first equal entry.
     */
    List<DairyMilkTransactionPojo> checked = new ArrayList<>();

    public DairyMilkTransactionAdapter(List<DairyMilkTransactionPojo> list, Context context, DairyPaymentRegister dairyPaymentRegister) {
        this.list = list;
        this.context = context;
        this.dairyPaymentRegister = dairyPaymentRegister;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dairy_transaction, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DairyMilkTransactionPojo dairyMilkTransactionPojo = list.get(position);
        holder.id.setText(dairyMilkTransactionPojo.getCustid());
        holder.name.setText(dairyMilkTransactionPojo.getCustname());
        holder.totalweight.setText(dairyMilkTransactionPojo.getTotalWeight());
        holder.totalamount.setText(dairyMilkTransactionPojo.getTotalPrice());
        // The checkbox must be set on every bind, to both true and false, because a reused holder
        // still carries the state of the row it showed before.
        holder.check.setChecked(checked.contains(dairyMilkTransactionPojo));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView id;
        TextView name;
        TextView totalweight;
        TextView totalamount;
        CheckBox check;

        public MyViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.txt_sr_id);
            name = itemView.findViewById(R.id.txt_name);
            totalweight = itemView.findViewById(R.id.txt_total_weight);
            totalamount = itemView.findViewById(R.id.txt_total_amount);
            check = itemView.findViewById(R.id.check);
            // There is one listener per holder, set at creation; the row it acts on is found
            // through getAdapterPosition at click time, not captured at bind, so it stays correct
            // after recycling.
            check.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
            // gives the new state: a tick adds the pojo and an untick removes it.
            if (((CheckBox) v).isChecked()) {
                checked.add(list.get(getAdapterPosition()));
            } else {
                checked.remove(list.get(getAdapterPosition()));
            }
            // The position passed is the holder's current adapter position, the same one used for
            // the list lookups above.
            dairyPaymentRegister.PrepareSelectin(v, getAdapterPosition());
        }
    }
}
