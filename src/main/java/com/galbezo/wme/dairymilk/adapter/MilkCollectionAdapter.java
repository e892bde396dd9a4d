/*
 * Lists milk collection entries as cards and lets the user edit or delete each one from a dialog,
 * keeping the local database and a remote server in step. Deleting posts the entry's online id to
 * the server when a network is up. The local row is then deleted with state 1 after a server
 * response, or 0 after an error or when offline. Editing opens a prefilled form: a customer lookup
 * loads milk type, rate and deductions into instance fields, and text watchers recompute the total
 * from fat and weight. Saving copies the old row into an erase table before the local row and the
 * server are updated. After any delete or update, the fragment in R.id.frame is replaced with a
 * fresh DairyAddMilkEntry built from the stored date and time. The settings, the edit dialog's
 * views and the computed rates all live in shared instance fields, and each new edit dialog
 * overwrites them.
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
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.MilkCollectionPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter that binds MilkCollectionPojo rows to card views and hosts the edit and delete flows for
 * those rows.
 */
public class MilkCollectionAdapter extends RecyclerView.Adapter<MilkCollectionAdapter.MyViewHolder> {

    /**
     * Replaced in the constructor by the caller's list. The item count and binding read that list
     * directly, so the caller owns its contents.
     */
    List<MilkCollectionPojo> list = new ArrayList<>();
    Context context;
    /**
     * The settings are read as text and later parsed as doubles, so they must hold numeric text
     * before a customer lookup or recalculation uses them.
     */
    SharedPreferences setting;
    String default_cow, default_buffalo;
    String min_fat_cow, max_fat_cow;
    String min_fat_buffalo, max_fat_buffalo;
    String commissionrate_cow, commissionrate_buffalo;
    /**
     * Kept as fields so that the text watchers, the customer lookup and the total calculation can
     * all reach the open edit dialog's views. Each call to EditEntry rebinds them to the new
     * dialog.
     */
    EditText u_lid, et_weight;
    /**
     * Milk type of the customer most recently found by readDataFromLocalDatabase. It stays null
     * until a lookup returns a row, and getFatEditable checks for that.
     */
    String milkType;
    /**
     * Daily save amount taken off each total. An empty stored value becomes 0.0.
     */
    Double save_amout_dd;
    /**
     * "1" selects the fat-based formula with the default rate for the milk type, and "2" selects
     * the customer's own fixed rate. It is set in the same loop as milkType, so it is non-null
     * whenever milkType is.
     */
    String rateValue;
    Double mainrate, main_fat,cowrate, main_commission;
    RadioButton cow, buffallo;
    TextView userRate, totalPrice;
    /**
     * Last total computed by getFatEditable, before it is written to totalPrice.
     */
    Double totalamount;
    String printerName, print_liter_rate;
    /**
     * Overwritten by every bind, so they hold the date and time of the most recently bound item.
     * They are used to rebuild DairyAddMilkEntry after a delete or update.
     */
    String date, time;


    public MilkCollectionAdapter(List<MilkCollectionPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.custom_milk_entry, parent, false);

        //Shared Preferences Data getting
        setting = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        default_cow = setting.getString("default_cow_rate", "");
        default_buffalo = setting.getString("default_buff_rate", "");
        min_fat_cow = setting.getString("min_fat_cow", "");
        max_fat_cow = setting.getString("max_fat_cow", "");
        min_fat_buffalo = setting.getString("min_fat_buffalo", "");
        max_fat_buffalo = setting.getString("max_fat_buffalo", "");
        commissionrate_cow = setting.getString("commission_cow", "");
        commissionrate_buffalo = setting.getString("commission_buffalo", "");
        printerName = setting.getString("printerName", "");
        print_liter_rate = setting.getString("print_liter_rate", "");
        // Falls back to a fixed printer name when no printer is saved.
        if (printerName.equals("")) {
            printerName = "58Printer";
        }

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final MilkCollectionPojo pojo = list.get(position);
        holder.sr.setText(pojo.getSr());
        holder.name.setText(pojo.getName());
        holder.rate.setText(pojo.getRate());
        holder.fat.setText(pojo.getFat());
        holder.weight.setText(pojo.getWeight());
        holder.amount.setText(pojo.getAmount());
        // Overwriting the shared fields here means the fragment refresh later uses whichever row
        // was bound last.
        date = pojo.getDate();
        time = pojo.getTime();

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local row id, used for the database. The online id from getOneline_id is used
                // separately for the server.
                final String id = pojo.getId();

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_dialog_edit_delete);
                dialog.setTitle("Select One");
                // Not cancelable, so the user must choose Edit, Delete or Cancel.
                dialog.setCancelable(false);
                Button edit = (Button) dialog.findViewById(R.id.dailog_edit);
                Button delete = (Button) dialog.findViewById(R.id.dailog_delete);
                Button cancel = (Button) dialog.findViewById(R.id.dailog_cancel);
                final String userid = pojo.getCustid();

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the current fat, weight and amount so that the edit form opens
                        // prefilled with them.
                        EditEntry(pojo.getOneline_id(), id, userid, pojo.getName(), pojo.getFat(), pojo.getWeight(), pojo.getAmount());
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
                                        // Both ids are needed: the online id goes to the server
                                        // and the local id to the database.
                                        deleteMilkCollection(id, pojo.getOneline_id());
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // The choice dialog closes as soon as the confirmation is shown, so only
                        // the Yes/No prompt stays on screen.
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
     * Caches the card's text views and the CardView that receives the click.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView sr, rate, fat, weight, amount, name;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            sr = (TextView) itemView.findViewById(R.id.milk_sr);
            name = (TextView) itemView.findViewById(R.id.milk_name);
            rate = (TextView) itemView.findViewById(R.id.milk_rate);
            weight = (TextView) itemView.findViewById(R.id.milk_weight);
            fat = (TextView) itemView.findViewById(R.id.milk_fat);
            amount = (TextView) itemView.findViewById(R.id.milk_amount);
            cardView = (CardView) itemView.findViewById(R.id.milk_cardview);
        }
    }

    /**
     * Online, sends a POST with id set to the online id and type "milk", then deletes the local
     * row with state 1 if the server responds or 0 on error. Offline, it deletes at once with
     * state 0.
     */
    private void deleteMilkCollection(final String id, final String onlineid) {
        if (checkNetworkConnection()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/dairyapp/delete_milk_cust_pro.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Any response counts as success; the response body is not examined.
                            deleteMilkEntryFromDatabase(id, 1);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            deleteMilkEntryFromDatabase(id, 0);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("id", onlineid);
                    params.put("type", "milk");
                    return params;
                }
            };
            // The request is queued on the shared singleton queue, so the callbacks and the local
            // delete run later, after this method returns.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        } else {
            deleteMilkEntryFromDatabase(id, 0);
        }
    }

    /**
     * Deletes the local row, closes the helper, then refreshes the screen by swapping in a new
     * DairyAddMilkEntry. The cast requires the context to be an AppCompatActivity.
     */
    private void deleteMilkEntryFromDatabase(String id, int state) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getWritableDatabase();
        dairyDBHelper.deleteMilkEntry(id, state, sqLiteDatabase);
        dairyDBHelper.close();
        DairyAddMilkEntry dailyAddMilkEntry = new DairyAddMilkEntry(date, time);
        FragmentTransaction fragmentTransaction1 = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction1.replace(R.id.frame, dailyAddMilkEntry);
        fragmentTransaction1.commit();
    }

    /**
     * Builds the edit form for one entry. online_id and id identify the server and local rows,
     * userid is the customer id, and info is the display name; the remaining values prefill the
     * fields.
     */
    private void EditEntry(final String online_id, final String id, final String userid, String info, final String fatfrmmilkentry, final String weightfrmmilkentry, final String amount) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent because the AlertDialog built below hosts the view.
        View promptView = layoutInflater.inflate(R.layout.edit_milkcollection, null);
        u_lid = (EditText) promptView.findViewById(R.id.et_edit_localid);
        et_weight = (EditText) promptView.findViewById(R.id.et_edit_ftweight);
        final EditText et_fat = (EditText) promptView.findViewById(R.id.et_edit_fat);
        TextView txt_info = (TextView) promptView.findViewById(R.id.txt_edit_userinfo);
        userRate = (TextView) promptView.findViewById(R.id.txt_edit_rsltr);
        totalPrice = (TextView) promptView.findViewById(R.id.txt_edit_amountTotal);
        cow = (RadioButton) promptView.findViewById(R.id.rb_cow);
        buffallo = (RadioButton) promptView.findViewById(R.id.rb_buffalo);

        // The fields are filled before any watcher is attached, so these setText calls trigger no
        // lookup or recalculation, and totalPrice keeps the stored amount.
        u_lid.setText(userid);
        txt_info.setText(info);
        et_weight.setText(weightfrmmilkentry);
        et_fat.setText(fatfrmmilkentry);
        totalPrice.setText(amount);

        // Explicit lookup for the prefilled id, which loads the milk type, the rate choice and the
        // deductions that the recalculation needs.
        readDataFromLocalDatabase(userid);
        // reload customer details whenever the id changes
        u_lid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String galbeZoId = s.toString();
                // An empty id puts an error marker with no message on the field and skips the
                // lookup.
                if (galbeZoId.equals("")) {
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
                String et_wig = s.toString();
                // Clearing the weight also clears fat. That fires the fat watcher, whose
                // recalculation returns early on empty input; the total label then shows
                // placeholder text.
                if (et_wig.equals("")) {
                    et_fat.setText("");
                    totalPrice.setText("Total Amount");
                } else {
                    // Recomputes using the fat already in the form, so a weight change alone
                    // updates the total.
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
                String fat = s.toString();
                // Every fat edit recomputes the total, including partial input while the user is
                // typing.
                getFatEditable(fat);
            }
        });


        AlertDialog.Builder alerDialog = new AlertDialog.Builder(context);
        alerDialog.setTitle("Edit Milk Entry");
        alerDialog.setView(promptView);
        alerDialog.setCancelable(false);
        alerDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                String cowno = u_lid.getText().toString();
                String fat = et_fat.getText().toString();
                String weight = et_weight.getText().toString();
                String amount = totalPrice.getText().toString();

                // Each empty field gets its own error, so more than one field can be flagged at
                // the same time.
                if (fat.isEmpty() || weight.isEmpty() || cowno.isEmpty()) {

                    if (cowno.equals("")) {
                        u_lid.setError("Field required!!!");
                    }
                    if (fat.equals("")) {
                        et_fat.setError("Field required!!!");
                    }

                    if (weight.equals("")) {
                        et_weight.setError("Field required!!!");
                    }

                } else {
                    // The effective per-litre rate comes from the total, e.g. amount "280.0" and
                    // weight "10" give 28.0.
                    Double newrate = Double.valueOf(amount) / Double.valueOf(weight);
                    Toast.makeText(context, "" + newrate, Toast.LENGTH_LONG).show();

                    //insert into recored into database
                    if (!amount.equals("0.0")) {
                        insertIntoEraseEntry(fat, weight, amount, id, online_id, cowno, String.valueOf(newrate));
                    }
                }


            }
        });

        alerDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alerDialog.create();
        alertDialog.show();
    }

    /**
     * Reads the stored row by local id and copies every column into the erase table before the
     * update. Online, the copy is written with first flag 1 and the server update follows;
     * offline, the local update runs first and the copy is written with first flag 0.
     */
    private void insertIntoEraseEntry(final String fat, final String weight, final String amount, final String id, final String online_id, String cowno, String newrate) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase dbread = dairyDBHelper.getReadableDatabase();
        Cursor c = dairyDBHelper.readMilkCollectionEntry(id, dbread);
        while (c.moveToNext()) {

            // Columns are looked up by name, so the trailing index notes only describe the order
            // and do not affect the reads.
            String id1 = c.getString(c.getColumnIndex("id"));//0id
            String userid = c.getString(c.getColumnIndex("userid")); //1userid

            String dairyid = c.getString(c.getColumnIndex("dairyid")); //2dairyid
            String collectiondate = c.getString(c.getColumnIndex("collectiondate")); //3collection date
            String collectiontime = c.getString(c.getColumnIndex("collectiontime"));//4collection time
            String weight1 = c.getString(c.getColumnIndex("weight"));//5weight
            String fat1 = c.getString(c.getColumnIndex("fat"));//6Fat
            String milktype = c.getString(c.getColumnIndex("milktype"));//7milktype
            String minfat = c.getString(c.getColumnIndex("minfat"));//8minfat
            String maxfat = c.getString(c.getColumnIndex("maxfat"));//9maxfat
            String cowrate = c.getString(c.getColumnIndex("cowrate"));//10cowrate
            String userrate = c.getString(c.getColumnIndex("userrate"));//11userrate
            String totalamount = c.getString(c.getColumnIndex("totalamount"));//12total amount
            String transid = c.getString(c.getColumnIndex("transid"));//13transid
            String syatemmode = c.getString(c.getColumnIndex("systemmode"));//14systemmode
            c.getString(c.getColumnIndex("syncstate"));//15syncstate
            String totalcommission = c.getString(c.getColumnIndex("total_commission")); //16total commission
            String saveamountdaily = c.getString(c.getColumnIndex("save_amount_daily"));//17save amount daily
            String onlienreffid = c.getString(c.getColumnIndex("onlinereffid"));//18 online reff id
            c.getString(c.getColumnIndex("updatestatus"));//19update status
            String onlineuserid = c.getString(c.getColumnIndex("online_userid"));//20 online user id
            String onlinereffid = c.getString(c.getColumnIndex("onlinereffid"));//21online reff id
            // A writable handle is taken inside the loop, once for each row read.
            SQLiteDatabase dbwri = dairyDBHelper.getWritableDatabase();
            if (checkNetworkConnection()) {
                // The erase row's id is passed on so that a failed server call can mark that row
                // for sync later.
                long eraseId = dairyDBHelper.addEraseMilkEntryIntoDataBase(onlinereffid, id1, totalcommission, saveamountdaily, onlienreffid, onlineuserid, userid, dairyid, collectiondate, collectiontime, weight1, fat1, milktype, minfat, maxfat, cowrate, userrate, totalamount, transid, syatemmode, 1, 1, 1, dbwri);
                updateMilkEntryServer(fat, weight, amount, online_id, id, cowno, newrate, eraseId);

            } else {
                updateMilkEntry(fat, weight, amount, id, cowno, newrate);
                dairyDBHelper.addEraseMilkEntryIntoDataBase(onlinereffid, id1, totalcommission, saveamountdaily, onlienreffid, onlineuserid, userid, dairyid, collectiondate, collectiontime, weight1, fat1, milktype, minfat, maxfat, cowrate, userrate, totalamount, transid, syatemmode, 0, 1, 1, dbwri);
            }

        }
    }

    /**
     * Posts the new values under the online id. On a response or on an error, the local row is
     * updated the same way, so the local edit is never lost.
     */
    private void updateMilkEntryServer(final String fat, final String weight, final String amount, final String online_id, final String id, final String cowno, final String newrate, final long eraseId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/dairyapp/erase_milkcollection.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        updateMilkEntry(fat, weight, amount, id, cowno, newrate);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateMilkEntry(fat, weight, amount, id, cowno, newrate);
                        // the server kept no erased copy, so the sync sends the local one
                        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
                        dairyDBHelper.syncEraseMilk(String.valueOf(eraseId), Constants.SYNC_STATUS_FAILED, dairyDBHelper.getWritableDatabase());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", cowno);
                params.put("online_id", online_id);
                params.put("fat", fat);
                params.put("weight", weight);
                // newrate is already text, so String.valueOf returns it unchanged.
                params.put("rate", String.valueOf(newrate));
                params.put("total_amount", amount);

                return params;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Writes the new customer id, fat, weight, amount and rate into the local row, then refreshes
     * the screen the same way a delete does.
     */
    private void updateMilkEntry(String fat, String weight, String amount, String id, String cowno, String newrate) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getWritableDatabase();
        dairyDBHelper.UpdateMilkDataBase(cowno, id, fat, weight, amount, newrate, sqLiteDatabase);

        DairyAddMilkEntry dailyAddMilkEntry = new DairyAddMilkEntry(date, time);
        FragmentTransaction fragmentTransaction1 = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction1.replace(R.id.frame, dailyAddMilkEntry);
        fragmentTransaction1.commit();
    }

    /**
     * Looks up the customer and, for each returned row, sets milkType, the save amount, the
     * milk-type radio button and the rate fields. The last row read wins.
     */
    private void readDataFromLocalDatabase(String galbeZoId) {
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase liteDatabase = dairyDBHelper.getReadableDatabase();

        String cowrate;


        Cursor redcowrate = dairyDBHelper.userDetailForMilkEntry(galbeZoId, liteDatabase);
        if (redcowrate != null && redcowrate.getCount() > 0) {
            while (redcowrate.moveToNext()) {
                redcowrate.getString(redcowrate.getColumnIndex("id"));
                redcowrate.getString(redcowrate.getColumnIndex("custname"));
                redcowrate.getString(redcowrate.getColumnIndex("mobileno"));
                cowrate = redcowrate.getString(redcowrate.getColumnIndex("cowrate"));
                milkType = redcowrate.getString(redcowrate.getColumnIndex("milktype"));
                redcowrate.getString(redcowrate.getColumnIndex("blacklist"));
                String print_save_amount = redcowrate.getString(redcowrate.getColumnIndex("save_amount_daily"));
                redcowrate.getString(redcowrate.getColumnIndex("onlinereffid"));

                if (print_save_amount.equals("")) {
                    save_amout_dd = 0.0;
                } else {
                    save_amout_dd = Double.parseDouble(print_save_amount);
                }

                // Only "cow", "Cow" and "COW" count as cow; any other value is treated as buffalo.
                if (milkType.equals("cow") || milkType.equals("Cow") || milkType.equals("COW")) {
                    cow.setChecked(true);
                } else {
                    buffallo.setChecked(true);
                }

                if (milkType.equals("cow") || milkType.equals("Cow") || milkType.equals("COW")) {
                    // A stored rate of "0", "0.0" or "0.00" selects the default rate for the milk
                    // type (rateValue "1"); any other value becomes a fixed rate. For example, a
                    // cow customer with "32" gives rateValue "2" and mainrate 32.0. Commission
                    // always comes from the milk-type setting.
                    if (cowrate.equals("0") || cowrate.equals("0.00") || cowrate.equals("0.0")) {
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_cow);
                        main_commission = Double.parseDouble(commissionrate_cow);
                    } else {
                        rateValue = "2";
                        mainrate = Double.parseDouble(cowrate);
                        main_commission = Double.parseDouble(commissionrate_cow);
                    }
                } else {
                    if (cowrate.equals("0") || cowrate.equals("0.00") || cowrate.equals("0.0")) {
                        rateValue = "1";
                        mainrate = Double.parseDouble(default_buffalo);
                        main_commission = Double.parseDouble(commissionrate_buffalo);
                    } else {
                        rateValue = "2";
                        mainrate = Double.parseDouble(cowrate);
                        main_commission = Double.parseDouble(commissionrate_buffalo);
                    }
                }
                userRate.setText("" + mainrate);
            }
        } else {

            // No matching customer, so a prompt is shown; on Lollipop and later it uses the
            // Material light alert theme.
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(context);
            }
            builder.setCancelable(false);
            builder.setTitle(context.getString(R.string.Add_Customer))
                    .setMessage(context.getString(R.string.This_id_is_not_assign_to_any_customer) + "\n" + context.getString(R.string.Want_To_Add_New_Customer))
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons clear the id. This fires the id watcher's empty branch,
                            // which marks the field with an error.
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
     * Only calculates when fat and weight are both filled and a customer lookup has set milkType;
     * otherwise the total is left as it is.
     */
    private void getFatEditable(String fat_milkentry) {
        //reading weight from edittext
        String weight_milkentry = et_weight.getText().toString();

        if (!fat_milkentry.equals("") && !weight_milkentry.equals("") && milkType != null) {
            // The three checks are separate ifs; when min is no greater than max, exactly one
            // matches. Fat below the minimum becomes 0.0 and the fat chart is shown, fat inside
            // the range is used as entered, and fat above the maximum is capped at the maximum.
            if (milkType.equals("cow") || milkType.equals("Cow") || milkType.equals("COW")) {//check milk type
                if (Double.valueOf(fat_milkentry) < Double.valueOf(min_fat_cow)) {
                    main_fat = 0.0;
                    chartDailog();
                }
                if (Double.valueOf(fat_milkentry) >= Double.valueOf(min_fat_cow) && Double.valueOf(fat_milkentry) <= Double.valueOf(max_fat_cow)) {
                    main_fat = Double.parseDouble(fat_milkentry);
                }
                if (Double.valueOf(fat_milkentry) > Double.valueOf(max_fat_cow)) {
                    main_fat = Double.parseDouble(max_fat_cow);
                }

            } else {
                if (Double.valueOf(fat_milkentry) < Double.valueOf(min_fat_buffalo)) {
                    main_fat = 0.0;
                    chartDailog();
                }
                if (Double.valueOf(fat_milkentry) >= Double.valueOf(min_fat_buffalo) && Double.valueOf(fat_milkentry) <= Double.valueOf(max_fat_buffalo)) {
                    main_fat = Double.parseDouble(fat_milkentry);
                }
                if (Double.valueOf(fat_milkentry) > Double.valueOf(max_fat_buffalo)) {
                    main_fat = Double.parseDouble(max_fat_buffalo);
                }
            }

            Double weight = Double.parseDouble(weight_milkentry);

            // Fat-based example: fat 4, rate 700, weight 10, commission 1 and save 5 give
            // 4*700*10/100 - (1*10 + 5) = 265, with a per-litre rate of 26.5. Fixed-rate example:
            // rate 32 with the same weight and deductions gives 320 - 15 = 305.
            if (rateValue.equals("1")) {
                totalamount = ((main_fat * mainrate * weight) / 100) - ((main_commission * weight) + save_amout_dd);
                cowrate = totalamount / weight;
            } else {
                totalamount = (mainrate * weight) - ((main_commission * weight) + save_amout_dd);
                cowrate = mainrate;
            }
            // The total is shown as raw double text, which is the text the Update button later
            // parses and compares with "0.0".
            totalPrice.setText("" + totalamount);
        }
    }

    /**
     * Shows the configured minimum and maximum fat for both milk types. It is shown when an
     * entered fat falls below the minimum.
     */
    private void chartDailog() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.fatchart, null);

        TextView cow_minfat = (TextView) promptView.findViewById(R.id.txt_cow_minfat);
        TextView cow_maxfat = (TextView) promptView.findViewById(R.id.txt_cow_maxfat);
        TextView buffalo_minfat = (TextView) promptView.findViewById(R.id.txt_buffalo_minfat);
        TextView buffalo_maxfat = (TextView) promptView.findViewById(R.id.txt_buffalo_maxfat);


        cow_minfat.setText(min_fat_cow);
        cow_maxfat.setText(max_fat_cow);
        buffalo_minfat.setText(min_fat_buffalo);
        buffalo_maxfat.setText(max_fat_buffalo);

        AlertDialog.Builder alerDialog = new AlertDialog.Builder(context);
        alerDialog.setTitle("Info Fat Chart");
        alerDialog.setView(promptView);
        alerDialog.setCancelable(false);
        alerDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alerDialog.create();
        alertDialog.show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. The delete and
     * edit flows use this to choose between the server path and the local-only path.
     */
    public Boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connect = activeNetworkInfo != null &&
                activeNetworkInfo.isConnected();
        return connect;
    }
}
