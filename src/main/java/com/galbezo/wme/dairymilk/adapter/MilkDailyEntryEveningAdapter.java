/*
 * Shows evening milk collection entries in a RecyclerView and lets the user edit or delete each
 * one through dialogs. Tapping a card opens a choice dialog. Edit builds a form whose text
 * watchers recompute the amount from the customer's rate settings, and delete asks for
 * confirmation first. Both paths write to the local SQLite store through DairyDBHelper, call the
 * collection server with Volley when a network is connected, and then refresh the screen by
 * swapping in a new DairyViewEntryByDate fragment. Settings read in onCreateViewHolder and
 * customer data read during editing live in adapter fields shared by the edit-form methods, so a
 * holder must have been created before any edit dialog computes an amount.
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
import com.galbezo.wme.dairymilk.pojo.MilkDailyEntryEveningPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MilkDailyEntryEveningAdapter extends RecyclerView.Adapter<MilkDailyEntryEveningAdapter.MyViewHolder> {
    /**
     * Rows shown by the adapter. The constructor replaces this initial empty list with the
     * caller's list, so changes the caller makes to that list appear here once the adapter is
     * notified.
     */
    List<MilkDailyEntryEveningPojo> list = new ArrayList<>();
    Context context;
    /**
     * Fat limits from the Setting preferences, kept as strings and parsed each time getFatEditable
     * or chartDailog uses them.
     */
    String min_fat_cow, max_fat_cow, min_fat_buffalo, max_fat_buffalo;
    String default_cow, default_buffalo;
    /**
     * Views of the edit dialog that is currently open. EditEntry reassigns them each time it runs,
     * so the watchers and readDataFromLocalDatabase always act on the newest dialog.
     */
    RadioButton cow, buffallo;
    EditText u_lid, et_weight;
    TextView userRate, totalPrice;
    /**
     * Fat value after clamping to the allowed range, and the per-liter commission for the
     * customer's milk type. Both feed the amount formula in getFatEditable.
     */
    Double main_fat, main_commission;
    /**
     * milkType and rateValue come from the customer lookup. rateValue "1" means the amount is
     * priced by fat and "2" means a fixed per-liter rate; getFatEditable branches on it.
     */
    String date, time, milkType, rateValue;
    String commissionrate_buffalo, commissionrate_cow;
    /**
     * mainrate is the rate used in the amount formula, cowrate is the resulting per-liter rate,
     * and save_amout_dd is the customer's daily saving deduction, with 0.0 when none is stored.
     */
    Double mainrate, cowrate, totalamount, save_amout_dd;
    String printerName, print_liter_rate;
    SharedPreferences setting;


    public MilkDailyEntryEveningAdapter(List<MilkDailyEntryEveningPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_dairy_daily_entry_e, parent, false);
        // Preferences are read again each time a view holder is created, so changes to the
        // settings take effect for holders inflated after the change.
        setting = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        //get default cow and buffallo rate  from Setting
        default_cow = setting.getString("default_cow_rate", "");
        default_buffalo = setting.getString("default_buff_rate", "");

        //get fat range from Setting
        min_fat_cow = setting.getString("min_fat_cow", "");
        max_fat_cow = setting.getString("max_fat_cow", "");
        min_fat_buffalo = setting.getString("min_fat_buffalo", "");
        max_fat_buffalo = setting.getString("max_fat_buffalo", "");

        //get commission rate from Setting
        commissionrate_cow = setting.getString("commission_cow", "");
        commissionrate_buffalo = setting.getString("commission_buffalo", "");

        printerName = setting.getString("printerName", "");
        print_liter_rate = setting.getString("print_liter_rate", "");

        // An empty stored printer name falls back to a fixed default.
        if (printerName.equals("")) {
            printerName = "58Printer";
        }
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // pojo is final so the click listeners below can keep using this row's data after the bind
        // returns.
        final MilkDailyEntryEveningPojo pojo = list.get(position);
        holder.sr.setText(pojo.getSr());
        holder.id.setText(pojo.getCust_locid());
        holder.fat.setText(pojo.getFat());
        holder.rate.setText(pojo.getRate());
        holder.amount.setText(pojo.getAmount());
        holder.weight.setText(pojo.getWeight());

        // Each bind attaches a new listener, which replaces the one left by the row this holder
        // showed before.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id = pojo.getId();
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_dialog_edit_delete);
                dialog.setTitle("Select One");
                // The dialog can't be cancelled by tapping outside or pressing back, so it closes
                // only through one of its three buttons.
                dialog.setCancelable(false);
                Button edit = (Button) dialog.findViewById(R.id.dailog_edit);
                Button delete = (Button) dialog.findViewById(R.id.dailog_delete);
                Button cancel = (Button) dialog.findViewById(R.id.dailog_cancel);


                // The online id goes to the server calls, and the local id is used for the SQLite
                // row.
                final String userid = pojo.getCust_id();
                final String online_milkid = pojo.getMilk_onlineid();

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The third argument fills the editable id field and drives the customer
                        // lookup. The fourth is only displayed as the user info.
                        EditEntry(online_milkid, id, userid, pojo.getCust_locid(), pojo.getFat(), pojo.getWeight(), pojo.getAmount());
                        dialog.dismiss();
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("DELETE")
                                .setMessage("Are You Sure ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteMilkCollection(id, online_milkid);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // The choice dialog closes as soon as the confirmation appears. The delete
                        // itself runs only if the user then taps "Yes".
                        dialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Holds the six text fields and the card of one row layout, looked up once so binding doesn't
     * search the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sr, id, fat, rate, amount, weight;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            sr = (TextView) itemView.findViewById(R.id.txt_sr_e);
            id = (TextView) itemView.findViewById(R.id.txt_name_e);
            fat = (TextView) itemView.findViewById(R.id.txt_fat_e);
            rate = (TextView) itemView.findViewById(R.id.txt_rate_e);
            amount = (TextView) itemView.findViewById(R.id.txt_amount_e);
            weight = (TextView) itemView.findViewById(R.id.txt_weight_e);
            cardView = (CardView) itemView.findViewById(R.id.milkcardview_e);
        }
    }


    /**
     * Builds the edit form, pre-filled with the entry's current values. The fields are filled
     * before any watcher is attached, so the stored amount stays on screen until the user changes
     * the weight or fat. readDataFromLocalDatabase then loads the customer's milk type and rate,
     * which the watchers need to recompute the amount.
     */
    private void EditEntry(final String onlineid, final String id, String localId, String userInfo, String fat, String weight, String amount) {
        View v = LayoutInflater.from(context).inflate(R.layout.edit_milkcollection, null);
        u_lid = (EditText) v.findViewById(R.id.et_edit_localid);
        et_weight = (EditText) v.findViewById(R.id.et_edit_ftweight);
        final EditText et_fat = (EditText) v.findViewById(R.id.et_edit_fat);
        TextView txt_userInfo = (TextView) v.findViewById(R.id.txt_edit_userinfo);
        userRate = (TextView) v.findViewById(R.id.txt_edit_rsltr);
        totalPrice = (TextView) v.findViewById(R.id.txt_edit_amountTotal);
        cow = (RadioButton) v.findViewById(R.id.rb_cow);
        buffallo = (RadioButton) v.findViewById(R.id.rb_buffalo);


        u_lid.setText(localId);
        txt_userInfo.setText(userInfo);
        et_weight.setText(weight);
        et_fat.setText(fat);
        totalPrice.setText(amount);
        // This has to run before any recalculation, because getFatEditable does nothing while
        // milkType is null and reads rateValue and mainrate set here.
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
                if (s.toString().equals("")) {
                    u_lid.setError("");
                } else {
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
                if (s.toString().equals("")) {
                    et_fat.setText("");
                    totalPrice.setText("Total Amount");
                } else {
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
                getFatEditable(s.toString());
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Edit Milk Entry");
        builder.setView(v);
        builder.setCancelable(false);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String u_id = u_lid.getText().toString();
                String fat = et_fat.getText().toString();
                final String weight = et_weight.getText().toString();
                String amount = totalPrice.getText().toString();
                // Each empty field gets its own error marker, and nothing is saved while any of
                // the three is empty.
                if (fat.isEmpty() || weight.isEmpty() || u_id.isEmpty()) {
                    if (u_id.equals("")) {
                        u_lid.setError("Field required!!!");
                    }
                    if (fat.equals("")) {
                        et_fat.setError("Field required!!!");
                    }
                    if (weight.equals("")) {
                        et_weight.setError("Field required!!!");
                    }
                } else {
                    // The saved per-liter rate is derived from the total, for example 300 over 10
                    // liters gives "30.0".
                    Double rat = Double.valueOf(amount) / Double.valueOf(weight);
                    final String rate = String.valueOf(rat);
                    // An amount of exactly "0.0" shows a toast and saves nothing. Any other amount
                    // goes on to the erase-copy and update steps.
                    if (amount.equals("0.0")) {
                        Toast.makeText(context, "no", Toast.LENGTH_LONG).show();


                    } else {
                        Toast.makeText(context, "yes", Toast.LENGTH_LONG).show();
                        insertIntoEraseEntry(fat, weight, amount, id, onlineid, u_id, rate);
                    }
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads the stored row for the local milk id and copies each matching row into the erase table
     * before the row is changed. The column values are read into strings before any update runs,
     * so the copy holds the values from before the edit. When connected, the copy is written with
     * 1 as the first trailing flag and its id is passed on so a failed server call can mark it.
     * Offline, the local row is updated first and the copy is written with 0 as that flag.
     */
    private void insertIntoEraseEntry(String fatvalue, String weightvalue, String amountvalue, String local_milkid, final String online_milkid, final String uid, final String rate_piv_ltr) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        Cursor cursor = dairyDBHelper.readMilkCollectionEntry(local_milkid, dairyDBHelper.getReadableDatabase());
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String userid = cursor.getString(cursor.getColumnIndex("userid"));
            String dairyid = cursor.getString(cursor.getColumnIndex("dairyid"));
            String collectiondate = cursor.getString(cursor.getColumnIndex("collectiondate"));
            String collectiontime = cursor.getString(cursor.getColumnIndex("collectiontime"));
            String weight = cursor.getString(cursor.getColumnIndex("weight"));
            String fat = cursor.getString(cursor.getColumnIndex("fat"));
            String milktype = cursor.getString(cursor.getColumnIndex("milktype"));
            String minfat = cursor.getString(cursor.getColumnIndex("minfat"));
            String maxfat = cursor.getString(cursor.getColumnIndex("maxfat"));
            String cowrate = cursor.getString(cursor.getColumnIndex("cowrate"));
            String userrate = cursor.getString(cursor.getColumnIndex("userrate"));
            String totalamount = cursor.getString(cursor.getColumnIndex("totalamount"));
            String transid = cursor.getString(cursor.getColumnIndex("transid"));
            String systemmode = cursor.getString(cursor.getColumnIndex("systemmode"));
            // Some column reads discard their results. They only look up columns that this method
            // doesn't pass on.
            cursor.getString(cursor.getColumnIndex("syncstate"));
            String total_commission = cursor.getString(cursor.getColumnIndex("total_commission"));
            String save_amount_daily = cursor.getString(cursor.getColumnIndex("save_amount_daily"));
            String milk_reffid = cursor.getString(cursor.getColumnIndex("onlinereffid"));
            cursor.getString(cursor.getColumnIndex("updatestatus"));
            String online_userid = cursor.getString(cursor.getColumnIndex("online_userid"));
            final String reffid = cursor.getString(cursor.getColumnIndex("onlinereffid"));
            SQLiteDatabase database = dairyDBHelper.getWritableDatabase();
            if (checkNetworkConnection()) {
                long eraseId = dairyDBHelper.addEraseMilkEntryIntoDataBase(reffid, id, total_commission, save_amount_daily, milk_reffid, online_userid, userid, dairyid, collectiondate, collectiontime, weight, fat, milktype, minfat, maxfat, cowrate, userrate, totalamount, transid, systemmode, 1, 1, 1, database);
                updateMilkEntryServer(fatvalue, weightvalue, amountvalue, online_milkid, local_milkid, uid, rate_piv_ltr, eraseId);

            } else {
                updateMilkEntry(fatvalue, weightvalue, amountvalue, local_milkid, uid, rate_piv_ltr);
                dairyDBHelper.addEraseMilkEntryIntoDataBase(reffid, id, total_commission, save_amount_daily, milk_reffid, online_userid, userid, dairyid, collectiondate, collectiontime, weight, fat, milktype, minfat, maxfat, cowrate, userrate, totalamount, transid, systemmode, 0, 1, 1, database);
            }
        }

    }

    /**
     * Posts the edited values to the server by online id. The local row is updated whether the
     * request succeeds or fails, so the user's edit is kept either way. Volley delivers both
     * callbacks on the main thread, where the fragment transaction in updateMilkEntry has to run.
     */
    private void updateMilkEntryServer(final String fat, final String weight, final String total_amount, String onlineid, final String id, final String uid, final String rate, final long eraseId) {

        StringRequest request = new StringRequest(Request.Method.POST, "https://collection-server.example/dairyapp/erase_milkcollection.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                updateMilkEntry(fat, weight, total_amount, id, uid, rate);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                updateMilkEntry(fat, weight, total_amount, id, uid, rate);
                // the server kept no erased copy, so the sync sends the local one
                DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
                dairyDBHelper.syncEraseMilk(String.valueOf(eraseId), Constants.SYNC_STATUS_FAILED, dairyDBHelper.getWritableDatabase());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", uid);
                map.put("online_id", onlineid);
                map.put("fat", fat);
                map.put("weight", weight);
                map.put("rate", String.valueOf(rate));
                map.put("total_amount", total_amount);
                return map;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Writes the new fat, weight, amount and rate to the local row, then replaces the fragment in
     * R.id.frame with a new DairyViewEntryByDate so the list reloads. The cast means context has
     * to be an AppCompatActivity.
     */
    private void updateMilkEntry(String fat, String weight, String total_amount, String id, String uid, String rate) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        dairyDBHelper.UpdateMilkDataBase(uid, id, fat, weight, total_amount, rate, dairyDBHelper.getWritableDatabase());
        DairyViewEntryByDate viewEntryByDate = new DairyViewEntryByDate();
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, viewEntryByDate);
        fragmentTransaction.commit();
    }


    /**
     * Looks up the customer by local id and sets the milk type, saving deduction, rate mode, rate
     * and commission used by getFatEditable. It also checks the matching radio button and shows
     * the rate. If several rows match, the values from the last row win.
     */
    private void readDataFromLocalDatabase(final String u_id) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        Cursor cursor = dairyDBHelper.userDetailForMilkEntry(u_id, dairyDBHelper.getReadableDatabase());
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                cursor.getString(cursor.getColumnIndex("id"));
                cursor.getString(cursor.getColumnIndex("custname"));
                cursor.getString(cursor.getColumnIndex("mobileno"));
                String cowrates = cursor.getString(cursor.getColumnIndex("cowrate"));
                milkType = cursor.getString(cursor.getColumnIndex("milktype"));
                cursor.getString(cursor.getColumnIndex("blacklist"));
                String save_amount_daily = cursor.getString(cursor.getColumnIndex("save_amount_daily"));
                cursor.getString(cursor.getColumnIndex("onlinereffid"));

                // An empty saving amount counts as 0.0 so the amount formula can subtract it.
                if (save_amount_daily.equals("")) {
                    save_amout_dd = 0.0;
                } else {
                    save_amout_dd = Double.parseDouble(save_amount_daily);
                }


                // Only "cow", "Cow" and "COW" count as cow milk. Any other value, including
                // another spelling, is treated as buffalo.
                if (milkType.equals("cow") || milkType.equals("Cow") || milkType.equals("COW")) {
                    cow.setChecked(true);
                } else {
                    buffallo.setChecked(true);
                }

                if (milkType.equals("cow") || milkType.equals("Cow") || milkType.equals("COW")) {
                    // A stored customer rate of "0", "0.0" or "0.00" selects the default rate for
                    // the milk type from the settings and the fat-based formula ("1"). Any other
                    // value is used as a fixed per-liter rate ("2"). The commission always follows
                    // the milk type.
                    if (cowrates.equals("0") || cowrates.equals("0.00") || cowrates.equals("0.0")) {
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_cow);
                        main_commission = Double.parseDouble(commissionrate_cow);
                    } else {
                        rateValue = "2";
                        mainrate = Double.parseDouble(cowrates);
                        main_commission = Double.parseDouble(commissionrate_cow);
                    }
                } else {
                    if (cowrates.equals("0") || cowrates.equals("0.00") || cowrates.equals("0.0")) {
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_buffalo);
                        main_commission = Double.parseDouble(commissionrate_buffalo);
                    } else {
                        rateValue = "2";
                        mainrate = Double.parseDouble(cowrates);
                        main_commission = Double.parseDouble(commissionrate_buffalo);
                    }
                }

                userRate.setText(mainrate + "");
            }
        } else {
            AlertDialog.Builder builder;
            // On Lollipop and later the dialog uses the platform Material light alert theme. Older
            // versions use the default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(context);
            }

            builder.setCancelable(false);
            builder.setTitle(context.getString(R.string.Add_Customer))
                    .setMessage(context.getString(R.string.This_id_is_not_assign_to_any_customer) + "\n" + context.getString(R.string.Want_To_Add_New_Customer))
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            u_lid.setText("");
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            u_lid.setText("");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }

    }

    /**
     * Recomputes the total from the fat, the weight and the rate loaded for the customer. For
     * fat-based pricing the fat is clamped first. With a cow range of 3.0 to 5.0, a fat of 6.2 is
     * priced as 5.0, a fat of 4.1 is used as it is, and a fat of 2.5 becomes 0.0 and opens the fat
     * chart. With empty fat or weight, or no loaded customer, nothing changes.
     */
    private void getFatEditable(String fatt) {
        String temp_weight = et_weight.getText().toString();
        // milkType stays null until a customer lookup succeeds, so this guard keeps the
        // calculation from running before a rate exists.
        if (!fatt.equals("") && !temp_weight.equals("") && milkType != null) {
            if (milkType.equals("cow") || milkType.equals("Cow") || milkType.equals("COW")) {
                if (Double.valueOf(fatt) < Double.valueOf(min_fat_cow)) {
                    main_fat = 0.0;
                    chartDailog();
                }
                if (Double.valueOf(fatt) >= Double.valueOf(min_fat_cow) && Double.valueOf(fatt) <= Double.valueOf(max_fat_cow)) {
                    main_fat = Double.parseDouble(fatt);
                }
                if (Double.valueOf(fatt) > Double.valueOf(max_fat_cow)) {
                    main_fat = Double.parseDouble(max_fat_cow);
                }
            } else {
                if (Double.valueOf(fatt) < Double.valueOf(min_fat_buffalo)) {
                    main_fat = 0.0;
                    chartDailog();
                }
                if ((Double.valueOf(fatt) >= Double.valueOf(min_fat_buffalo)) && (Double.valueOf(fatt) <= Double.valueOf(max_fat_buffalo))) {
                    main_fat = Double.parseDouble(fatt);
                }
                if (Double.valueOf(fatt) > Double.valueOf(max_fat_buffalo)) {
                    main_fat = Double.parseDouble(max_fat_buffalo);
                }
            }

            Double weight = Double.parseDouble(temp_weight);

            if (rateValue.equals("1")) {
                // Fat-based pricing. With fat 6.0, rate 50, 10 liters, commission 0.5 and saving
                // 2, this gives 6*50*10/100 - (0.5*10 + 2) = 23.0, and the per-liter rate becomes
                // 2.3.
                totalamount = main_fat * mainrate * weight / 100 - (main_commission * weight + save_amout_dd);
                cowrate = totalamount / weight;
            } else {
                // Fixed-rate pricing ignores the fat. With rate 40, 10 liters, commission 0.5 and
                // saving 2, this gives 400 - 7 = 393.0.
                totalamount = mainrate * weight - (main_commission * weight + save_amout_dd);
                cowrate = mainrate;
            }
            totalPrice.setText(totalamount + "");
        }

    }

    /**
     * Shows the allowed cow and buffalo fat ranges from the settings. getFatEditable opens it when
     * an entered fat falls below the minimum for the milk type.
     */
    private void chartDailog() {

        //fatchart
        View fatv = LayoutInflater.from(context).inflate(R.layout.fatchart, null);
        TextView cow_min, cow_max, buffallo_min, buffallo_max;
        cow_min = (TextView) fatv.findViewById(R.id.txt_cow_minfat);
        cow_max = (TextView) fatv.findViewById(R.id.txt_cow_maxfat);
        buffallo_min = (TextView) fatv.findViewById(R.id.txt_buffalo_minfat);
        buffallo_max = (TextView) fatv.findViewById(R.id.txt_buffalo_maxfat);


        cow_min.setText(min_fat_cow);
        cow_max.setText(max_fat_cow);
        buffallo_min.setText(min_fat_buffalo);
        buffallo_max.setText(max_fat_buffalo);

        AlertDialog.Builder chatBuilder = new AlertDialog.Builder(context);
        chatBuilder.setTitle("Info Fat Chart");
        chatBuilder.setView(fatv);
        chatBuilder.setCancelable(false);
        chatBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = chatBuilder.create();
        alertDialog.show();
    }

    /**
     * Deletes the local entry through DairyDBHelper, passing st as a status (1 after the server
     * confirmed, 0 otherwise), then reloads the list fragment the same way updateMilkEntry does.
     */
    private void deleteMilkEntryFromDatabase(String id, int st) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        dairyDBHelper.deleteMilkEntry(id, st, dairyDBHelper.getWritableDatabase());
        dairyDBHelper.close();
        DairyViewEntryByDate viewEntryByDate = new DairyViewEntryByDate();
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, viewEntryByDate);
        fragmentTransaction.commit();
    }

    /**
     * Online, the server is asked to delete the entry by its online id, and the local delete runs
     * from either callback, with the status telling whether the server replied with success.
     * Offline, the local delete runs at once with status 0.
     */
    private void deleteMilkCollection(final String id, String onlineid) {

        if (checkNetworkConnection()) {
            StringRequest request = new StringRequest(Request.Method.POST, "https://collection-server.example/dairyapp/delete_milk_cust_pro.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    deleteMilkEntryFromDatabase(id, 1);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    deleteMilkEntryFromDatabase(id, 0);
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", onlineid);
                    // The "type" field tells the server which kind of record the id belongs to.
                    map.put("type", "milk");
                    return map;
                }
            };
            MySingleton.getInstance(context).addToRequestQueue(request);
        } else {
            deleteMilkEntryFromDatabase(id, 0);
        }

    }

    /**
     * Returns true only when an active network exists and reports itself connected. It doesn't
     * check whether the server can actually be reached.
     */
    public Boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) (context.getSystemService(context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
