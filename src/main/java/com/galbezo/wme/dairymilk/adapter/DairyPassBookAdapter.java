/*
 * Shows PassBookPojo rows with a customer id, name, weight and total, and opens a DairyMilkHistory
 * fragment when a card is tapped. Each bind fills the text views and sets a new click listener on
 * the card that captures that row's pojo. On a tap, the listener builds DairyMilkHistory from the
 * pojo's id, from-date and to-date. It then replaces the content of R.id.frame in the hosting
 * activity.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.DairyReport.DairyMilkHistory;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.PassBookPojo;

import java.util.ArrayList;
import java.util.List;

public class DairyPassBookAdapter extends RecyclerView.Adapter<DairyPassBookAdapter.PassBookViewHolder> {
    List<PassBookPojo> list = new ArrayList<>();
    /**
     * This must be the hosting AppCompatActivity, because the click handler casts it to one to
     * reach getSupportFragmentManager; any other Context type throws a ClassCastException on the
     * tap.
     */
    Context _mContext;

    public DairyPassBookAdapter(List<PassBookPojo> dairyPassbookList, Context context) {
        this.list = dairyPassbookList;
        this._mContext = context;
    }

    @Override
    public PassBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_mContext).inflate(R.layout.custom_dairy_passbook, parent, false);
        PassBookViewHolder passBookViewHolder = new PassBookViewHolder(view);
        return passBookViewHolder;
    }

    @Override
    public void onBindViewHolder(PassBookViewHolder holder, int position) {
        // The pojo is final so the anonymous listener can capture it; because the listener is
        // replaced on every bind, a recycled card always opens the row it currently shows.
        final PassBookPojo pojo = list.get(position);
        holder.txt_name.setText(pojo.getName());
        holder.txt_weight.setText(pojo.getWeight());
        holder.txt_total.setText(pojo.getTotal());
        holder.txt_id.setText(pojo.getId());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new fragment is created on every tap, so repeated taps push separate history
                // screens onto the back stack.
                DairyMilkHistory dairyMilkHistory = new DairyMilkHistory(pojo.getId(), pojo.getDatefrom(), pojo.getDateTo());
                AppCompatActivity activity = (AppCompatActivity) _mContext;
                // addToBackStack(null) records the replace, so the Back button restores whatever
                // was in the frame before, such as this passbook list.
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame, dairyMilkHistory).addToBackStack(null);
                transaction.commit();

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PassBookViewHolder extends RecyclerView.ViewHolder {
        TextView txt_id;
        TextView txt_name;
        TextView txt_weight;
        TextView txt_total;

        CardView cardView;

        public PassBookViewHolder(View itemView) {
            super(itemView);
            txt_id = (TextView) itemView.findViewById(R.id.pass_cust_code);
            txt_name = (TextView) itemView.findViewById(R.id.pass_cust_name);
            txt_weight = (TextView) itemView.findViewById(R.id.pass_cust_weight);
            // txt_total is bound to the view with id pass_cust_transid, and onBindViewHolder sets
            // its text from getTotal().
            txt_total = (TextView) itemView.findViewById(R.id.pass_cust_transid);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
        }
    }
}
