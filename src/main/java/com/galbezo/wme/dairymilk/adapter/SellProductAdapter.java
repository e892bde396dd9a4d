/*
 * Lists customers for selling, each row showing id, name, father name and amount, and lets the
 * shown rows be swapped for a filtered list. Tapping a customer's card builds a DairySellProducts
 * fragment from that customer's id, name, online id and dairy id and shows it in the activity's
 * frame container.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.DairyProducts.DairySellProducts;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.DairySellCustomerPojo;

import java.util.ArrayList;
import java.util.List;

public class SellProductAdapter extends RecyclerView.Adapter<SellProductAdapter.MyViewHolder> {
    List<DairySellCustomerPojo> list = new ArrayList<>();
    Context context;

    public SellProductAdapter(List<DairySellCustomerPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * The adapter keeps only the new list, so the caller must hold the full list to filter again
     * or restore it; notifyDataSetChanged redraws every row because positions no longer match.
     */
    public void filterList(ArrayList<DairySellCustomerPojo> filteredList) {
        list = filteredList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_sellproduct_customer, parent, false);
        return new SellProductAdapter.MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Final so the click listener below can capture this row's customer; the listener is set
        // again on each bind, so a recycled holder opens the customer it now shows.
        final DairySellCustomerPojo pojo = list.get(position);
        holder.id.setText(pojo.getId());
        holder.custName.setText(pojo.getName());



        holder.fatherName.setText(pojo.getFather());
        holder.Amount.setText(pojo.getAmount());

        // Opens the product sell screen for the tapped customer
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String backName = pojo.getName();
                String backId = pojo.getId();
                String onlineId = pojo.getOnlineid();
                String dairyId = pojo.getDairy();

                DairySellProducts dairySellProducts = new DairySellProducts(backId, backName, onlineId,dairyId);
                // The context must be an AppCompatActivity, otherwise this cast throws
                // ClassCastException.
                FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment is in R.id.frame, and addToBackStack(null)
                // lets Back undo that and return to this list.
                ft.replace(R.id.frame, dairySellProducts).addToBackStack(null);
                // commit schedules the transaction; the fragment switch happens on a later pass of
                // the main thread, not before commit returns.
                ft.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView id;
        TextView custName;
        TextView fatherName;
        TextView Amount;
        CardView card;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.sel_cus_id);
            custName = itemView.findViewById(R.id.sel_cus_name);
            fatherName = itemView.findViewById(R.id.sel_cus_fatherName);
            Amount = itemView.findViewById(R.id.sel_cus_Amount);
            card = itemView.findViewById(R.id.sellproduct_cardview);
        }
    }
}
