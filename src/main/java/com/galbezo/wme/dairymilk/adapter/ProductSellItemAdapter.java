/*
 * Shows each product in a sell list as a row with its name, rate, quantity, total amount and a
 * checkbox, and reports checkbox taps back to the DairySellProducts screen. Rows are read straight
 * from the list passed to the constructor, and getItemCount follows that list's size. Each tap
 * updates the tapped row's object and then notifies the screen with the view and row position.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.DairyProducts.DairySellProducts;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.ProductsSellListPojo;

import java.util.ArrayList;
import java.util.List;

public class ProductSellItemAdapter extends RecyclerView.Adapter<ProductSellItemAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's own list, so checked flags
     * written in onClick change the caller's objects.
     */
    List<ProductsSellListPojo> list = new ArrayList<>();
    Context context;
    DairySellProducts dairySellProducts;

    public ProductSellItemAdapter(List<ProductsSellListPojo> list, Context context, DairySellProducts dairySellProducts) {
        this.list = list;
        this.context = context;
        this.dairySellProducts = dairySellProducts;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_product_sell_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        ProductsSellListPojo pojoproductpojo = list.get(position);
        holder.txt_item.setText(pojoproductpojo.getProductName());
        holder.txt_rate.setText(pojoproductpojo.getProductRate());
        holder.txt_qty.setText(pojoproductpojo.getQuantity());
        holder.txt_amount.setText(pojoproductpojo.getTotalAmount());
        // A recycled holder keeps the last row's checkbox state, so it is reset here from the
        // stored flag on every bind.
        holder.itemchecklist.setChecked(pojoproductpojo.getChecklist());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Inner, not static, so onClick can use the adapter's list and dairySellProducts.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_item;
        TextView txt_rate;
        TextView txt_qty;
        TextView txt_amount;
        CheckBox itemchecklist;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_item = itemView.findViewById(R.id.pro_sell_item);
            txt_rate = itemView.findViewById(R.id.pro_sell_price);
            txt_qty = itemView.findViewById(R.id.pro_sell_qty);
            txt_amount = itemView.findViewById(R.id.pro_sell_amount);
            itemchecklist = itemView.findViewById(R.id.itemchecklist);



            // Only the checkbox listens for clicks; tapping elsewhere in the row does nothing.
            itemchecklist.setOnClickListener(this);

        }

        // Hands the checkbox click and its row position to the owning fragment
        @Override
        public void onClick(View itemView) {
            // Storing the checked state before the callback means PrepareSelectin reads the new
            // value from the list, and later rebinding shows it.
            list.get(getAdapterPosition()).setChecklist(((CheckBox) itemView).isChecked());
            dairySellProducts.PrepareSelectin(itemView, getAdapterPosition());

        }
    }


}
