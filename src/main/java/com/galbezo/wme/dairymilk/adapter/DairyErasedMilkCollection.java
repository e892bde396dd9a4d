/*
 * Shows a list of EraseMIlkcollectionPojo records in a RecyclerView, one row per pojo in the list
 * given to the constructor. onCreateViewHolder inflates custom_dairy_erase, and MyViewHolder finds
 * its seven TextViews once. onBindViewHolder then only copies the pojo's date, total amount,
 * weight, fat, session, rate and name into them. The adapter holds the caller's list object
 * itself, so the row count and the bound data follow whatever that list holds when RecyclerView
 * next asks.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.EraseMIlkcollectionPojo;

import java.util.ArrayList;
import java.util.List;

public class DairyErasedMilkCollection extends RecyclerView.Adapter<DairyErasedMilkCollection.MyViewHolder> {
    /**
     * The empty list here is always replaced in the only constructor, so rows come solely from the
     * caller's list; passing null makes getItemCount throw a NullPointerException.
     */
    List<EraseMIlkcollectionPojo> list = new ArrayList<>();
    Context context;


    public DairyErasedMilkCollection(List<EraseMIlkcollectionPojo> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the RecyclerView's layout params, but attachToRoot
        // is false because RecyclerView adds the view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.custom_dairy_erase,parent,false);
        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position always lies between 0 and getItemCount() - 1 for the list as RecyclerView
        // last saw it, so the get stays in range unless the list changes without a notify call.
        EraseMIlkcollectionPojo eraseMIlkcollectionPojo = list.get(position);
        holder.date.setText(eraseMIlkcollectionPojo.getDate());
        holder.amount.setText(eraseMIlkcollectionPojo.getTotalamount());
        holder.weight.setText(eraseMIlkcollectionPojo.getWeight());
        holder.fat.setText(eraseMIlkcollectionPojo.getFat());
        holder.session.setText(eraseMIlkcollectionPojo.getSession());
        holder.rate.setText(eraseMIlkcollectionPojo.getRate());
        holder.name.setText(eraseMIlkcollectionPojo.getName());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date,name;
        TextView session;
        TextView fat;
        TextView weight, rate;
        TextView amount;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Lookups run once per holder; when RecyclerView recycles the holder, later binds
            // reuse these references instead of searching the view tree again.
            date = itemView.findViewById(R.id.er_date);
            name = itemView.findViewById(R.id.er_name);
            session = itemView.findViewById(R.id.er_session);
            fat = itemView.findViewById(R.id.er_fat);
            weight = itemView.findViewById(R.id.er_weight);
            rate = itemView.findViewById(R.id.er_Rate);
            amount = itemView.findViewById(R.id.er_amount);
        }
    }
}
