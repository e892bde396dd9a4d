/*
 * Shows DairyMIlkHistoryByIDPojo entries, each with a uid, user name, date, session, weight, fat
 * and amount, in a RecyclerView. RecyclerView calls onCreateViewHolder to inflate a
 * custom_milkhistoryid row and wrap it in a MyViewHolder that caches seven TextViews. It then
 * calls onBindViewHolder for each visible position to fill those views from the pojo at that
 * index. getItemCount reports the size of the list passed to the constructor, which is kept by
 * reference, so after changing that list the caller must call one of the adapter's notify methods.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.pojo.DairyMIlkHistoryByIDPojo;

import java.util.List;

public class DairyMIlkHistoryByIdAdapter extends RecyclerView.Adapter<DairyMIlkHistoryByIdAdapter.MyViewHolder> {
    /**
     * Same object the caller passed in, with no copy made; it must not be null, because
     * getItemCount calls size() on it.
     */
    List<DairyMIlkHistoryByIDPojo> list;
    Context mContext;

    public DairyMIlkHistoryByIdAdapter(List<DairyMIlkHistoryByIDPojo> dairyMIlkHistoryByIDPojos, Context _mContext) {
        list = dairyMIlkHistoryByIDPojos;
        mContext = _mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row the correct layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_milkhistoryid, parent, false);
        MyViewHolder holder = new MyViewHolder(view);


        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every field is reset on each bind, so a recycled holder never keeps text from the row it
        // showed before.
        DairyMIlkHistoryByIDPojo dairyMIlkHistoryByIDPojo = list.get(position);
        holder.uid.setText(dairyMIlkHistoryByIDPojo.getUid());
        holder.u_name.setText(dairyMIlkHistoryByIDPojo.getU_name());
        holder.date.setText(dairyMIlkHistoryByIDPojo.getDate());
        holder.session.setText(dairyMIlkHistoryByIDPojo.getSession());
        holder.weight.setText(dairyMIlkHistoryByIDPojo.getWeight());
        holder.fat.setText(dairyMIlkHistoryByIDPojo.getFat());
        holder.amount.setText(dairyMIlkHistoryByIDPojo.getAmount());
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView uid;
        TextView u_name;
        TextView date;
        TextView session;
        TextView weight;
        TextView fat;
        TextView amount;


        public MyViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in custom_milkhistoryid and refer to a TextView; otherwise the
            // cast throws here or the lookup returns null and setText throws during bind.
            uid = (TextView) itemView.findViewById(R.id.his_id_uid);
            u_name = (TextView) itemView.findViewById(R.id.his_id_name);
            date = (TextView) itemView.findViewById(R.id.his_id_date);
            session = (TextView) itemView.findViewById(R.id.his_id_sess);
            weight = (TextView) itemView.findViewById(R.id.his_id_weight);
            fat = (TextView) itemView.findViewById(R.id.his_id_fat);
            amount = (TextView) itemView.findViewById(R.id.his_id_amount);

        }
    }
}
