/*
 * Lists morning milk collection entries in a RecyclerView and lets the user edit or delete one
 * through dialogs. Tapping a card opens a chooser. Edit builds a form that looks up the customer
 * in the local SQLite database, recomputes the amount as weight or fat change, and on Update
 * copies the old row into an erase table before writing the new values locally and, when online,
 * posting them to the server. Delete posts to the server when online, then removes the local row.
 * Settings read in onCreateViewHolder and rate state held in fields are shared with the edit form.
 */
package com.galbezo.wme.dairymilk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.DairyMilkCollection.DairyAddMilkEntry;
import com.galbezo.wme.dairymilk.DairyReport.DairyViewEntryByDate;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.MilkDailyEntryMorningPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields below are shared by the edit flow and are overwritten on every EditEntry call, so
 * they point at the widgets and rate state of the most recently opened edit form.
 */
public class MilkDailyEntryMorningAdapter extends RecyclerView.Adapter<MilkDailyEntryMorningAdapter.MyViewHolder> {
    List<MilkDailyEntryMorningPojo> list = new ArrayList<>();
    Context context;
    SharedPreferences setting;
    RadioButton cow, buffallo;

    /**
     * These keep the raw "Setting" preference strings, empty when unset, and are parsed only where
     * a rate, commission or fat limit is used.
     */
    String default_cow, default_buffalo, min_fat_cow, max_fat_cow, min_fat_buffalo, max_fat_buffalo, commissionrate_cow, commissionrate_buffalo, printerName, print_liter_rate;
    String date, time;
    /**
     * Set by readDataFromLocalDatabase for the customer being edited: mainrate is the base rate
     * and main_commission the per-litre deduction for the milk type; cowrate receives the
     * effective per-litre rate from getFatEditable.
     */
    Double mainrate, cowrate, main_commission;
    /**
     * main_fat is the typed fat after clamping to the configured range, save_amout_dd the
     * customer's daily saving deducted once per entry, and totalamount the last computed amount.
     */
    Double main_fat, save_amout_dd, totalamount;

    /**
     * rateValue "1" selects the fat-based formula with the default rate from settings, and "2" the
     * customer's flat per-litre rate; milkType stays null until a customer row is read, which
     * keeps getFatEditable from computing.
     */
    String rateValue, milkType;
    /**
     * These point at widgets of the current edit dialog and are assigned in EditEntry before any
     * listener or lookup uses them.
     */
    TextView totalPrice, userRate;
    EditText u_lid, et_weight;


    /**
     * Keeps the caller's list by reference, so changes made to it show here once the adapter is
     * notified.
     */
    public MilkDailyEntryMorningAdapter(List<MilkDailyEntryMorningPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dairy_daily_entry_m,parent,false);
        // Preferences are reread each time a holder is created, so the edit dialog uses settings
        // as of the latest holder creation rather than as of the tap.
        setting = context.getSharedPreferences("Setting",Context.MODE_PRIVATE);


        default_cow = setting.getString("default_cow_rate","");
        default_buffalo = setting.getString("default_buff_rate","");

        min_fat_cow = setting.getString("min_fat_cow","");
        max_fat_cow = setting.getString("max_fat_cow","");
        min_fat_buffalo = setting.getString("min_fat_buffalo","");
        max_fat_buffalo = setting.getString("max_fat_buffalo","");

        commissionrate_cow = setting.getString("commission_cow","");
        commissionrate_buffalo = setting.getString("commission_buffalo","");

        printerName = setting.getString("printerName","");

        print_liter_rate = setting.getString("print_liter_rate","");

        if (printerName.equals("")){
            printerName = "58Printer";
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind installs a fresh click listener that captures this row's pojo, so a recycled
        // holder never acts on the row it showed before.
        final MilkDailyEntryMorningPojo pojo = list.get(position);
        holder.sr.setText(pojo.getSr());
        // The id column shows the customer's local id, not the entry's database id that edit and
        // delete use.
        holder.id.setText(pojo.getCust_locid());
        holder.fat.setText(pojo.getFat());
        holder.rate.setText(pojo.getRate());
        holder.amount.setText(pojo.getAmount());
        holder.weight.setText(pojo.getWeight());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id = pojo.getId();
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_dialog_edit_delete);
                dialog.setTitle("Select One");
                // The chooser cannot be dismissed by back or an outside touch; one of its three
                // buttons must close it.
                dialog.setCancelable(false);

                Button edit = (Button)dialog.findViewById(R.id.dailog_edit);
                Button delete = (Button)dialog.findViewById(R.id.dailog_delete);
                Button cancel = (Button)dialog.findViewById(R.id.dailog_cancel);

                // The customer id and the entry's online reference are read once here and shared
                // by the edit and delete paths.
                final String userid = pojo.getCust_id(),onlineMilkId = pojo.getMilk_onlineid();

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Arguments go by position: getCust_id fills EditEntry's localId parameter
                        // and getCust_locid fills userInfo, so the form's id field starts with the
                        // customer id.
                        EditEntry(onlineMilkId,
                                id,userid,pojo.getCust_locid(),pojo.getFat(),pojo.getWeight(),pojo.getAmount());

                        dialog.dismiss();
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion needs a second, non-cancelable confirmation; the chooser closes
                        // as soon as the confirmation is shown.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("DELETE").setMessage("Are You Sure ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Both ids are passed on: the local id selects the SQLite
                                        // row and the online id goes to the server request.
                                        deleteMilkCollection(id,onlineMilkId);
                                        dialogInterface.dismiss();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                        });

                        AlertDialog dialog1 = builder.create();
                        dialog1.show();
                        dialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the six text views and the clickable card of the morning row layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sr,id,fat,rate,amount,weight;
        CardView cardView;
        public MyViewHolder(View itemView) {
            super(itemView);
            sr  = (TextView)itemView.findViewById(R.id.txt_sr_m);
            id  = (TextView)itemView.findViewById(R.id.txt_name_m);
            fat  = (TextView)itemView.findViewById(R.id.txt_fat_m);
            rate  = (TextView)itemView.findViewById(R.id.txt_rate_m);
            amount  = (TextView)itemView.findViewById(R.id.txt_amount_m);
            weight  = (TextView)itemView.findViewById(R.id.txt_weight_m);
            cardView = (CardView) itemView.findViewById(R.id.milkcardview_m);
        }
    }

    /**
     * Builds and shows the edit form for one entry. The widget fields are assigned first because
     * readDataFromLocalDatabase, called next with the prefilled id, writes into userRate and the
     * radio buttons and sets the rate state that getFatEditable needs. Three watchers keep the
     * form live: a new id re-reads the customer, and a weight or fat change recomputes the total.
     */
    private void EditEntry(final String onlineid, final String id, final String localId, final String userInfo, final String fat, final String weight, final String totalAmount){
        View view = LayoutInflater.from(context).inflate(R.layout.edit_milkcollection,null);

        u_lid =(EditText)view.findViewById(R.id.et_edit_localid);
        et_weight = (EditText)view.findViewById(R.id.et_edit_ftweight);
        final EditText et_fat =(EditText)view.findViewById(R.id.et_edit_fat);
        TextView txt_userinfo =(TextView)view.findViewById(R.id.txt_edit_userinfo);
        userRate = (TextView)view.findViewById(R.id.txt_edit_rsltr);
        totalPrice = (TextView)view.findViewById(R.id.txt_edit_amountTotal);
        cow = (RadioButton)view.findViewById(R.id.rb_cow);
        buffallo = (RadioButton)view.findViewById(R.id.rb_buffalo);

        // These fields are prefilled before the watchers are attached, so no recalculation runs;
        // totalPrice shows the stored amount until weight or fat is edited.
        u_lid.setText(localId);
        txt_userinfo.setText(userInfo);
        et_weight.setText(weight);
        et_fat.setText(fat);
        totalPrice.setText(totalAmount);



        // Runs once with the prefilled id so the radio buttons, userRate and rate state match this
        // customer before any edit; an unknown id brings up the add-customer prompt at once.
        readDataFromLocalDatabase(localId);

        u_lid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty id only marks the field with an empty error; no lookup runs, and the
                // previous customer's rate state stays in the fields.
                if (s.toString().equals("")){
                    u_lid.setError("");
                }else {
                    readDataFromLocalDatabase(s.toString());
                }
            }
        });

        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing weight also clears fat, which fires the fat watcher with an empty
                // string; getFatEditable then returns without computing, so the "Total Amount"
                // label set here stays.
                if (s.toString().equals("")){
                    et_fat.setText("");
                    totalPrice.setText("Total Amount");
                }else {
                    // A changed weight recomputes with whatever fat is typed at that moment.
                    getFatEditable(et_fat.getText().toString());
                }
            }
        });

        et_fat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String fat_vlaue = s.toString();

                getFatEditable(fat_vlaue);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Edit Milk Entry");
        builder.setView(view);
        builder.setCancelable(false);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Values are read at click time, so totalPrice holds either the stored amount or
                // the last recomputed one.
                String u_id = u_lid.getText().toString();
                String u_fat = et_fat.getText().toString();
                String u_weight = et_weight.getText().toString();
                String u_total_amount = totalPrice.getText().toString();

                // Each empty field gets its own error, and nothing is written until all three are
                // filled.
                if (u_fat.isEmpty() || u_weight.isEmpty() || u_id.isEmpty()){
                    if (u_id.equals("")){
                        u_lid.setError("Field required!!!");
                    }
                    if (u_fat.equals("")){
                        et_fat.setError("Field required!!!");
                    }
                    if (u_weight.equals("")){
                        et_weight.setError("Field required!!!");
                    }
                }else {
                    // The per-litre rate passed on is derived from the total; for example, a total
                    // of 273.0 over weight 10 gives 27.3.
                    Double total_amount = Double.valueOf(u_total_amount);
                    Double weight = Double.valueOf(u_weight);
                    Double rate = total_amount/weight;

                    // Only the exact text "0.0" counts as a zero total; in that case nothing is
                    // saved and a "no" toast appears.
                    if (!u_total_amount.equals("0.0")){
                        Toast.makeText(context, "yes", Toast.LENGTH_LONG).show();
                        // Argument order matters: id is the local entry id used to look up the old
                        // row, onlineid the server reference, and u_id the id typed in the form.
                        insertIntoEraseEntry(u_fat,u_weight,u_total_amount,id,onlineid,u_id,String.valueOf(rate));

                    }else {
                        Toast.makeText(context, "no", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Copies the entry's current row into the erase table before overwriting it, then applies the
     * edit. The cursor is read by the local entry id, and each matching row produces one erase
     * record and one update. Online, the copy is written with its first flag set to 1 and the
     * server is asked to update, with the local update following its reply. Offline, the local row
     * is updated first and the copy is written with a first flag of 0.
     */
    private void insertIntoEraseEntry(String u_fat, String u_weight, String u_total_amount, String id, String onlineid, String u_id, String rate) {
        String id_value,userid,dairyid,collectiondate,collectiontime,weight_value,fat,milktype,minfat,
                maxfat,cowrate,userrate,totalamount,transid,systemmode,oiduserid,oidreffnum,onlline_id;
        String total_commission,save_amount_daily;

        DairyDBHelper helper = new DairyDBHelper(context);
        final SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = helper.readMilkCollectionEntry(id,database);

        while (cursor.moveToNext()) {
            id_value = cursor.getString(cursor.getColumnIndex("id"));
            userid = cursor.getString(cursor.getColumnIndex("userid"));
            dairyid = cursor.getString(cursor.getColumnIndex("dairyid"));
            collectiondate = cursor.getString(cursor.getColumnIndex("collectiondate"));
            collectiontime = cursor.getString(cursor.getColumnIndex("collectiontime"));
            weight_value = cursor.getString(cursor.getColumnIndex("weight"));
            fat = cursor.getString(cursor.getColumnIndex("fat"));
            milktype = cursor.getString(cursor.getColumnIndex("milktype"));
            minfat = cursor.getString(cursor.getColumnIndex("minfat"));
            maxfat = cursor.getString(cursor.getColumnIndex("maxfat"));
            cowrate = cursor.getString(cursor.getColumnIndex("cowrate"));
            userrate = cursor.getString(cursor.getColumnIndex("userrate"));
            totalamount = cursor.getString(cursor.getColumnIndex("totalamount"));
            transid = cursor.getString(cursor.getColumnIndex("transid"));
            systemmode = cursor.getString(cursor.getColumnIndex("systemmode"));
            cursor.getString(cursor.getColumnIndex("syncstate"));
            total_commission = cursor.getString(cursor.getColumnIndex("total_commission"));
            save_amount_daily = cursor.getString(cursor.getColumnIndex("save_amount_daily"));
            // onlline_id and oidreffnum both come from the onlinereffid column, so the erase
            // record receives the same value in two positions.
            onlline_id = cursor.getString(cursor.getColumnIndex("onlinereffid"));
            cursor.getString(cursor.getColumnIndex("updatestatus"));
            oiduserid = cursor.getString(cursor.getColumnIndex("online_userid"));
            oidreffnum = cursor.getString(cursor.getColumnIndex("onlinereffid"));

            // A writable handle is fetched for each row to do the erase insert, separate from the
            // readable one behind the cursor.
            SQLiteDatabase database1 = helper.getWritableDatabase();
            if (checkNetworkConnection()){
                // The returned row id is passed on so that a failed request can mark this exact
                // erase record.
                long eraseId = helper.addEraseMilkEntryIntoDataBase(oidreffnum,id_value,total_commission,save_amount_daily,onlline_id,
                        oiduserid,userid,dairyid,collectiondate,collectiontime,weight_value,fat,milktype,minfat,maxfat,
                        cowrate,userrate,totalamount,transid,systemmode,1,1,1,database1);

                updateMilkEntryServer(u_fat,u_weight,u_total_amount,onlineid,id,u_id,rate,eraseId);
            }else {
                // Offline, the local update runs before the erase copy is written; the copy was
                // read into locals above, so it still holds the old values.
                updateMilkEntry(u_fat,u_weight,u_total_amount,id,u_id,rate);

                helper.addEraseMilkEntryIntoDataBase(oidreffnum,id_value,total_commission,save_amount_daily,onlline_id,
                        oiduserid,userid,dairyid,collectiondate,collectiontime,weight_value,fat,milktype,minfat,maxfat,
                        cowrate,userrate,totalamount,transid,systemmode,0,1,1,database1);
            }
        }
    }

    /**
     * Posts the edited fat, weight, rate and total for the online entry. The success and error
     * callbacks both call updateMilkEntry, so the local row is updated whatever the server
     * answers; only the error path also flags the erase record by eraseId as failed. The response
     * body is not inspected.
     */
    private void updateMilkEntryServer(final String fat, final String weight, final String total_amount, final String onlineid, final String id, final String uid, final String rate, final long eraseId) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/erase_milkcollection.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                updateMilkEntry(fat,weight,total_amount,id,uid,rate);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                updateMilkEntry(fat,weight,total_amount,id,uid,rate);
                // the server kept no erased copy, so the sync sends the local one
                DairyDBHelper helper = new DairyDBHelper(context);
                helper.syncEraseMilk(String.valueOf(eraseId),Constants.SYNC_STATUS_FAILED,helper.getWritableDatabase());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These are the POST form fields; userid carries the id typed in the form and
                // online_id the entry's server reference.
                Map<String,String> map = new HashMap<>();
                map.put("userid",uid);
                map.put("online_id",onlineid);
                map.put("fat",fat);
                map.put("weight",weight);
                map.put("rate",String.valueOf(rate));
                map.put("total_amount",total_amount);

                return map;
            }
        };

        // The request runs asynchronously on the shared queue, so the local update happens only
        // when Volley delivers a response or an error.
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Writes the new values to the local row and reloads the list by replacing the fragment in
     * R.id.frame; the context must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    private void updateMilkEntry(String fat, String weight, String total_amount, String id, String uid, String rate) {
        DairyDBHelper helper = new DairyDBHelper(context);
        SQLiteDatabase database = helper.getWritableDatabase();

        helper.UpdateMilkDataBase(uid,id,fat,weight,total_amount,rate,database);

        DairyViewEntryByDate fragment = new DairyViewEntryByDate();
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame,fragment);
        transaction.commit();
    }

    /**
     * Looks up the customer for an id and loads the rate state used by getFatEditable. For each
     * returned row it ticks the cow or buffalo radio, picks the rate source and commission, and
     * shows the rate in userRate. If no row matches, it offers to add a customer, and either
     * answer clears the id field, which runs the id watcher again with empty text.
     */
    private void readDataFromLocalDatabase(String id) {
        String cowrate;
        String save_amount_daily;
        DairyDBHelper helper = new DairyDBHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();

        // A null or empty cursor is treated as an unknown customer.
        Cursor cursor = helper.userDetailForMilkEntry(id,database);
        if (cursor != null && cursor.getCount()>0){
            while (cursor.moveToNext()){

                cursor.getString(cursor.getColumnIndex("id"));
                cursor.getString(cursor.getColumnIndex("custname"));
                cursor.getString(cursor.getColumnIndex("mobileno"));
                cowrate = cursor.getString(cursor.getColumnIndex("cowrate"));
                milkType = cursor.getString(cursor.getColumnIndex("milktype"));
                cursor.getString(cursor.getColumnIndex("blacklist"));
                save_amount_daily = cursor.getString(cursor.getColumnIndex("save_amount_daily"));
                cursor.getString(cursor.getColumnIndex("onlinereffid"));

                // An empty daily saving counts as zero; any other value must parse as a number.
                if (save_amount_daily.equals("")){
                    save_amout_dd = 0.0;
                }else {
                    save_amout_dd = Double.parseDouble(save_amount_daily);
                }

                // Only these three exact spellings count as cow; every other milk type, in any
                // case, is handled as buffalo.
                if (milkType.equals("cow") ||
                        milkType.equals("Cow") ||
                        milkType.equals("COW")){
                    cow.setChecked(true);
                }else {
                    buffallo.setChecked(true);
                }

                if (milkType.equals("cow") ||
                        milkType.equals("Cow") ||
                        milkType.equals("COW")){
                    // A zero customer rate in any of these three spellings means the customer has
                    // no rate of their own, so the default from settings is used with rateValue
                    // "1". Any other value becomes a flat per-litre rate with rateValue "2". The
                    // commission depends only on the milk type.
                    if (cowrate.equals("0") || cowrate.equals("0.00") || cowrate.equals("0.0")){
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_cow);
                        main_commission = Double.parseDouble(commissionrate_cow);
                    }else {
                        rateValue = "2";
                        mainrate = Double.parseDouble(cowrate);
                        main_commission = Double.parseDouble(commissionrate_cow);
                    }
                }else {
                    if (cowrate.equals("0") || cowrate.equals("0.00") || cowrate.equals("0.0")){
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_buffalo);
                        main_commission = Double.parseDouble(commissionrate_buffalo);
                    }else {
                        rateValue = "2";
                        mainrate = Double.parseDouble(cowrate);
                        main_commission = Double.parseDouble(commissionrate_buffalo);
                    }
                }

                // Shows the base rate, not the effective per-litre rate after fat and deductions.
                userRate.setText(""+mainrate);
            }
        }else {
            AlertDialog.Builder alertDialog;
            // On Lollipop and later the prompt uses the platform Material light alert theme.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            else {
                alertDialog = new AlertDialog.Builder(context);
            }
            alertDialog.setCancelable(false);
            alertDialog.setTitle(context.getString(R.string.Add_Customer))
                    .setMessage(context.getString(R.string.This_id_is_not_assign_to_any_customer)+"\n"+context.getString(R.string.Want_To_Add_New_Customer))
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            u_lid.setText("");
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            u_lid.setText("");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * Clamps the typed fat to the configured range for the customer's milk type and writes the
     * computed total to totalPrice. It does nothing while fat or weight is empty or before a
     * customer has been read. For cow with limits 3.0 and 6.0, fat 2.5 gives main_fat 0.0 and
     * opens the fat chart, 4.2 stays 4.2, and 7.5 becomes 6.0.
     */
    private void getFatEditable(String fat_vlaue) {
        String weight = et_weight.getText().toString();

        if (!fat_vlaue.equals("") && !weight.equals("") && milkType != null){
            if (milkType.equals("cow") ||
                    milkType.equals("Cow") ||
                    milkType.equals("COW")){
                // The three checks are independent ifs, and a fat below the minimum matches only
                // the first, so the chart dialog opens on every text change that leaves the value
                // below range.
                if (Double.valueOf(fat_vlaue) < Double.valueOf(min_fat_cow)){
                    main_fat = 0.0;
                    chartDailog();
                }
                if (Double.valueOf(fat_vlaue) >= Double.valueOf(min_fat_cow) && Double.valueOf(fat_vlaue) <= Double.valueOf(max_fat_cow)){
                    main_fat = Double.parseDouble(fat_vlaue);
                }
                if (Double.valueOf(fat_vlaue) > Double.valueOf(max_fat_cow)){
                    main_fat = Double.parseDouble(max_fat_cow);
                }

            }else {
                if (Double.valueOf(fat_vlaue) < Double.valueOf(min_fat_buffalo)){
                    main_fat = 0.0;
                    chartDailog();
                }
                if (Double.valueOf(fat_vlaue) >= Double.valueOf(min_fat_buffalo) && Double.valueOf(fat_vlaue) <= Double.valueOf(max_fat_buffalo)){
                    main_fat = Double.parseDouble(fat_vlaue);
                }
                if (Double.valueOf(fat_vlaue) > Double.valueOf(max_fat_buffalo)){
                    main_fat = Double.parseDouble(max_fat_buffalo);
                }
            }
            Double weightt = Double.parseDouble(weight);
            // Fat-based example: fat 4.0, rate 700, weight 10, commission 0.5 and saving 2 give
            // 4.0*700*10/100 = 280, minus (10*0.5 + 2), which is 273.0, with cowrate 27.3. Flat
            // example: rate 30, weight 10 and the same deductions give 300 - 7 = 293.0, with
            // cowrate 30.
            if (rateValue.equals("1")){
                totalamount = (((main_fat*mainrate*weightt)/100)-((weightt*main_commission)+save_amout_dd));
                cowrate = totalamount/weightt;
            }else {
                totalamount = weightt*mainrate-((weightt*main_commission)+save_amout_dd);
                cowrate = mainrate;
            }

            // The raw double is shown, so label text such as "273.0" is what Update later parses
            // and compares with "0.0".
            totalPrice.setText(""+totalamount);
        }
    }

    /**
     * Shows the cow and buffalo fat limits from settings, whichever milk type triggered it; it
     * only informs and changes no value.
     */
    private void chartDailog() {

        View view = LayoutInflater.from(context).inflate(R.layout.fatchart,null);

        TextView cowMinFat =(TextView)view.findViewById(R.id.txt_cow_minfat);
        TextView cowMaxFat =(TextView)view.findViewById(R.id.txt_cow_maxfat);

        TextView buffMinFat =(TextView)view.findViewById(R.id.txt_buffalo_minfat);
        TextView buffMaxFat =(TextView)view.findViewById(R.id.txt_buffalo_maxfat);

        cowMinFat.setText(min_fat_cow);
        cowMaxFat.setText(max_fat_cow);

        buffMinFat.setText(min_fat_buffalo);
        buffMaxFat.setText(max_fat_buffalo);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Info Fat Chart");
        builder.setView(view);
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Deletes the local row with the given sync status, closes the helper, and reloads the list
     * the same way updateMilkEntry does.
     */
    private void deleteMilkEntryFromDatabase(String id, int syncStatus) {
        DairyDBHelper helper = new DairyDBHelper(context);
        SQLiteDatabase database = helper.getWritableDatabase();

        helper.deleteMilkEntry(id,syncStatus,database);
        helper.close();
        DairyViewEntryByDate fragment = new DairyViewEntryByDate();
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame,fragment);
        transaction.commit();
    }

    /**
     * Online, the server is asked to delete the entry by its online id with type "milk"; a success
     * response stores sync status 1 and an error stores 0. Offline, status 0 is stored at once.
     * Each path ends in deleteMilkEntryFromDatabase, so the list refreshes after the local row is
     * handled.
     */
    private void deleteMilkCollection(final String id, final String onlineid) {
        if (checkNetworkConnection()){
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/delete_milk_cust_pro.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    deleteMilkEntryFromDatabase(id,1);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    deleteMilkEntryFromDatabase(id,0);
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<>();
                    map.put("id",onlineid);
                    map.put("type","milk");

                    return map;
                }
            };

            MySingleton.getInstance(context).addToRequestQueue(request);
        }else {
            deleteMilkEntryFromDatabase(id,0);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; it does not
     * check whether the server is reachable.
     */
    public Boolean checkNetworkConnection(){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        return isConnected;
    }
}
