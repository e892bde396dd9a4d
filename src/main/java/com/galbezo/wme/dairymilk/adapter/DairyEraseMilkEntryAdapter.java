/*
 * Binds milk history rows with checkboxes for erasing, and keeps each row's tick correct when rows
 * are recycled. On each tap, the adapter updates its checked list first and then calls the
 * DairyEraseMilkEraser fragment with the tapped view and the adapter position.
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
import com.galbezo.wme.dairymilk.fragment.DairyEraseMilkEraser;
import com.galbezo.wme.dairymilk.pojo.DairyMilkHistoryPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists milk history entries, each with a checkbox. Checkbox taps are handed to the eraser
 * fragment, which keeps the selection; the adapter keeps the ticked entries too, to show them.
 */
public class DairyEraseMilkEntryAdapter extends RecyclerView.Adapter<DairyEraseMilkEntryAdapter.MyViewHolder> {
     List<DairyMilkHistoryPojo> list = new ArrayList<>();
    Context context;
    DairyEraseMilkEraser eraseMilkEraser ;
    /**
     * Ticked entries; contains and remove match entries by equals, so bound rows and taps use
     * whatever equality the pojo defines.
     */
    List<DairyMilkHistoryPojo> checked = new ArrayList<>();
    public DairyEraseMilkEntryAdapter(List<DairyMilkHistoryPojo> list, Context context,DairyEraseMilkEraser eraseMilkEraser) {
        this.list = list;
        this.context = context;
        this.eraseMilkEraser=eraseMilkEraser;
    }

    @Override
    public DairyEraseMilkEntryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_erasemilkentry, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DairyEraseMilkEntryAdapter.MyViewHolder holder, int position) {
        // A recycled row's checkbox shows whether its new entry is ticked.
        DairyMilkHistoryPojo pojo=list.get(position);
        holder.checkBox.setChecked(checked.contains(pojo));
        holder.totalweight.setText(pojo.getTotalWeight());
        holder.totalamount.setText(pojo.getTotalAmount());
        holder.date.setText(pojo.getDate());
        holder.sess.setText(pojo.getSession());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView date,sess,totalamount,totalweight;
        CheckBox checkBox;
        public MyViewHolder(View itemView) {
            super(itemView);
            checkBox=(CheckBox)itemView.findViewById(R.id.er_ad_check);
            date=(TextView)itemView.findViewById(R.id.er_ad_date);
            sess=(TextView)itemView.findViewById(R.id.er_ad_sess);
            totalamount=(TextView)itemView.findViewById(R.id.er_ad_total_amount);
            totalweight=(TextView)itemView.findViewById(R.id.er_ad_total_weight);
            // The holder itself handles taps, so the listener is set once for each inflated row
            // rather than on every bind.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The box has already toggled when onClick runs, so isChecked gives the new state.
            if (((CheckBox) v).isChecked()) {
                // getAdapterPosition gives the row's current position in list, which can differ
                // from the position it was bound at.
                checked.add(list.get(getAdapterPosition()));
            } else {
                checked.remove(list.get(getAdapterPosition()));
            }
            // The fragment is called after checked has changed, and it receives the same position
            // used above.
            eraseMilkEraser.PrepareSelectin(v,getAdapterPosition());
        }
    }
}
