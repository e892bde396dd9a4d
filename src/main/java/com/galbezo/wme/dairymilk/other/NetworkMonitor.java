/*
 * Pushes locally stored dairy records to a remote server whenever a broadcast arrives and a
 * network connection is up. onReceive checks connectivity first, then runs five passes in a fixed
 * order: customer registrations, products, milk collections, dairy password changes and erased
 * milk entries. Each pass reads rows from DairyDBHelper through a cursor, picks the rows whose
 * sync or update flag equals Constants.SYNC_STATUS_FAILED, and queues one Volley POST per row on
 * the MySingleton queue. Write-back happens only in the success listeners, which mark the row with
 * Constants.SYNC_STATUS_OK (storing the server id for new records). The error listeners are empty,
 * so rows that fail stay flagged and are sent again on a later broadcast.
 */
package com.galbezo.wme.dairymilk.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The intent's action and extras are never examined, so every broadcast this receiver gets
 * triggers a full sync attempt.
 */
public class NetworkMonitor extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //checking internet is available or not
        boolean isConnected = checkNetworkConnection(context);
        // When offline nothing is queued, and pending rows keep their failed flags until a later
        // broadcast finds a connection.
        if(isConnected) {
            //adding registered users entry to Server
              UserSyncWithServer(context,intent);
          //adding product from user to server
            AddProductWithServer(context,intent);
            //adding milk collection to server
            AddMilkCollectionToServer(context,intent);
            //if profile password is changed
            updateDairyRegistraation(context, intent);
            //sending erased milk collection entries to server
            updateErasedMIlkEntry(context, intent);
        }

    }

    /**
     * Re-sends each erased milk-collection row whose syncstate equals the failed constant, one
     * POST per row carrying the whole entry plus its online user and reference ids. Rows with any
     * other syncstate are skipped.
     */
    private void updateErasedMIlkEntry(final Context context, Intent intent) {
        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getReadableDatabase();
        Cursor cursor=dairyDBHelper.readEraseMIlkEntry(sqLiteDatabase);
        while(cursor.moveToNext()){
            int update_status=cursor.getInt(cursor.getColumnIndex("syncstate"));
            if(update_status==Constants.SYNC_STATUS_FAILED) {
                // Values go into final locals because the anonymous listener and getParams read
                // them later, after the cursor has moved on to other rows.
                final  String local_userid=cursor.getString(cursor.getColumnIndex("userid"));
                final  String DAIRYID=cursor.getString(cursor.getColumnIndex("dairyid"));
                final  String COLLECTIONDATE=cursor.getString(cursor.getColumnIndex("collectiondate"));
                final  String COLLECTIONTIME=cursor.getString(cursor.getColumnIndex("collectiontime"));
                final  String WEIGHT=cursor.getString(cursor.getColumnIndex("weight"));
                final  String FAT=cursor.getString(cursor.getColumnIndex("fat"));
                final  String MILKTYPE=cursor.getString(cursor.getColumnIndex("milktype"));
                final  String MINFAT=cursor.getString(cursor.getColumnIndex("minfat"));
                final  String MAXFAT=cursor.getString(cursor.getColumnIndex("maxfat"));
                final  String COWRATE=cursor.getString(cursor.getColumnIndex("cowrate"));
                final  String USERATE=cursor.getString(cursor.getColumnIndex("userrate"));
                final  String TOTALAMOUNT=cursor.getString(cursor.getColumnIndex("totalamount"));
                final  String TRANSID=cursor.getString(cursor.getColumnIndex("transid"));
                final  String SYSTEMMODE=cursor.getString(cursor.getColumnIndex("systemmode"));
                final  String TOTAL_COMMISSION=cursor.getString(cursor.getColumnIndex("total_commission"));
                final  String SAVE_AMOUNT_DAILY=cursor.getString(cursor.getColumnIndex("save_amount_daily"));
                final  String ONLINE_USERID=cursor.getString(cursor.getColumnIndex("online_userid"));
                final  String ONLINEREFFID=cursor.getString(cursor.getColumnIndex("onlinereffid"));
                final  String SNF=cursor.getString(cursor.getColumnIndex("snf"));
                final  String ID=cursor.getString(cursor.getColumnIndex("id"));
                StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://sync-host.example/dairyapp/sync_erasemilkcollection.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
                        // The response body is not inspected, so any reply Volley delivers as a
                        // success marks the row OK, matched by its local id.
                        dairyDBHelper.syncEraseMilk(ID,Constants.SYNC_STATUS_OK,dairyDBHelper.getWritableDatabase());
                    }
                }, new Response.ErrorListener() {
                    // Errors are ignored; the row keeps its failed syncstate and is picked up
                    // again by the next pass.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }){
                    // Volley calls this while building the form body. Keys are sent exactly as
                    // spelled here, including collecitontime, which the other milk-collection
                    // requests use as well.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String>hashMap= new HashMap<>();
                        // The server-side ids (onlinereffid, online_userid) travel as reffid and
                        // userid, while the local userid column goes as local_userid.
                        hashMap.put("reffid",ONLINEREFFID);
                        hashMap.put("userid",ONLINE_USERID);
                        hashMap.put("local_userid",local_userid);
                        hashMap.put("dairyid",DAIRYID);
                        hashMap.put("collectiondate",COLLECTIONDATE);
                        hashMap.put("collecitontime",COLLECTIONTIME);
                        hashMap.put("weight",WEIGHT);
                        hashMap.put("fat",FAT);
                        hashMap.put("milktype",MILKTYPE);
                        hashMap.put("minfat",MINFAT);
                        hashMap.put("maxfat",MAXFAT);
                        hashMap.put("cowrate",COWRATE);
                        hashMap.put("userrate",USERATE);
                        hashMap.put("totalamount",TOTALAMOUNT);
                        hashMap.put("transid",TRANSID);
                        hashMap.put("systemmode",SYSTEMMODE);
                        hashMap.put("snf",SNF);
                        hashMap.put("save_amount_daily",SAVE_AMOUNT_DAILY);
                        hashMap.put("total_commission",TOTAL_COMMISSION);
                        return hashMap;
                    }
                };
                MySingleton.getInstance(context).addToRequestQueue(stringRequest);
            }
        }
    }

    /**
     * Sends the dairy password for each registration row whose updatestatus equals the failed
     * constant, naming the row by its onlinereffid as the id parameter.
     */
    private void updateDairyRegistraation(final Context context, Intent intent) {
        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getReadableDatabase();
        Cursor cursor=dairyDBHelper.readDyRegistration(sqLiteDatabase);
        while(cursor.moveToNext()){
            final String dpassword=cursor.getString(cursor.getColumnIndex("dpassword"));
            int update_status=cursor.getInt(cursor.getColumnIndex("updatestatus"));
            final String onlinerefid=cursor.getString(cursor.getColumnIndex("onlinereffid"));
            if(update_status==Constants.SYNC_STATUS_FAILED){
                StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://sync-host.example/dairyapp/update_registration_password.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Shows the raw server reply as a toast, asks the UI to refresh, then
                        // marks the row OK through changeSyncStatus, keyed by the online reference
                        // id rather than a local id.
                        Toast.makeText(context,response,Toast.LENGTH_LONG).show();
                        context.sendBroadcast(new Intent(Constants.UI_UPDATE_BROADCAST));
                        changeSyncStatus(context,onlinerefid,Constants.SYNC_STATUS_OK);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String>hashMap= new HashMap<>();
                        hashMap.put("password",dpassword);
                        hashMap.put("id",onlinerefid);
                        return hashMap;
                    }
                };
                MySingleton.getInstance(context).addToRequestQueue(stringRequest);
            }
        }
    }

    /**
     * Opens a writable database and sets the update status of the registration row matched by
     * onlinerefid.
     */
    private void changeSyncStatus(Context context, String onlinerefid, int updateStatus) {
        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getWritableDatabase();
        dairyDBHelper.updateSyncStatus(onlinerefid,updateStatus,sqLiteDatabase);
    }

    /**
     * Dispatches each milk-collection row. A row whose syncstate is failed is posted as a new
     * entry; otherwise, a row whose updatestatus is failed is posted as an edit. Rows with neither
     * flag failed are skipped.
     */
    private void AddMilkCollectionToServer(final Context context, Intent intent) {
        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getReadableDatabase();
        Cursor cursor=dairyDBHelper.readMilkCollectionEntry(sqLiteDatabase);
        while(cursor.moveToNext()){
            int sync_status=cursor.getInt(cursor.getColumnIndex("syncstate"));
            final int update_status =cursor.getInt(cursor.getColumnIndex("updatestatus"));
            String coLLdate=cursor.getString(cursor.getColumnIndex("collectiondate"));
            String coLLtime=cursor.getString(cursor.getColumnIndex("collectiontime"));
            String weight=cursor.getString(cursor.getColumnIndex("weight"));
            String fat=cursor.getString(cursor.getColumnIndex("fat"));
            String milktype=cursor.getString(cursor.getColumnIndex("milktype"));
            String snf=cursor.getString(cursor.getColumnIndex("snf"));
            String save_amount_daily=cursor.getString(cursor.getColumnIndex("save_amount_daily"));
            String total_commissor=cursor.getString(cursor.getColumnIndex("total_commission"));
            String minfat=cursor.getString(cursor.getColumnIndex("minfat"));
            String maxfat=cursor.getString(cursor.getColumnIndex("maxfat"));
            String cowrate=cursor.getString(cursor.getColumnIndex("cowrate"));
            String userrate=cursor.getString(cursor.getColumnIndex("userrate"));
            final  String transid=cursor.getString(cursor.getColumnIndex("transid"));
            final  String cutID=cursor.getString(cursor.getColumnIndex("online_userid"));
            String totalamount=cursor.getString(cursor.getColumnIndex("totalamount"));
            String dairyid=cursor.getString(cursor.getColumnIndex("dairyid"));
            final String status=cursor.getString(cursor.getColumnIndex("status"));
            final String onlinereffid=cursor.getString(cursor.getColumnIndex("onlinereffid"));
            final String localuser_id=cursor.getString(cursor.getColumnIndex("userid"));
            final String id=cursor.getString(cursor.getColumnIndex("id"));
            // syncstate is tested first, so a row with both flags failed is sent only as an insert
            // in this pass.
            if(sync_status==Constants.SYNC_STATUS_FAILED){
               syncAddMilkCollectionToServer(context,localuser_id,coLLdate,coLLtime,weight,fat,milktype,snf,save_amount_daily,total_commissor,minfat,maxfat,cowrate,userrate,transid,cutID,totalamount,dairyid,id);
            }else if(update_status==Constants.SYNC_STATUS_FAILED){
                // Edits carry status and onlinereffid so the server can find its copy; inserts
                // instead pass the local id, which is used to store the returned server id.
                updateAddMIlkCollectionServer(context,localuser_id,coLLdate,coLLtime,weight,fat,milktype,snf,save_amount_daily,total_commissor,minfat,maxfat,cowrate,userrate,transid,cutID,totalamount,dairyid,status,onlinereffid);
            }
        }
    }

    /**
     * Posts an edited collection entry with its server id (onlineid) and status. On success,
     * updateAddMilk marks the local row OK by onlinereffid, and the UI is asked to refresh.
     */
    private void updateAddMIlkCollectionServer(final Context context, final String localuser_id, final String colLdate, final String colLtime, final String weight, final String fat, final String milktype, final String snf, final String save_amount_daily, final String total_commissor, final String minfat, final String maxfat, final String cowrate, final String userrate, final String transid, final String cutID, final String totalAmount, final String dairyid, final String status, final String onlinereffid) {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://sync-host.example/dairyapp/Edited_milkcollection.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
                SQLiteDatabase sqLiteDatabase2 =dairyDBHelper.getWritableDatabase();
                // The response body is not read here, so any success reply clears the update flag.
                dairyDBHelper.updateAddMilk(onlinereffid,Constants.SYNC_STATUS_OK,sqLiteDatabase2);
                context.sendBroadcast(new Intent(Constants.UI_UPDATE_BROADCAST));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>hashMap= new HashMap<>();
                hashMap.put("userid",cutID);
                hashMap.put("local_userid",localuser_id);
                hashMap.put("dairyid",dairyid);
                hashMap.put("collectiondate",colLdate);
                hashMap.put("collecitontime",colLtime);
                hashMap.put("weight",weight);
                hashMap.put("fat",fat);
                hashMap.put("snf",snf);
                hashMap.put("save_amount_daily",save_amount_daily);
                hashMap.put("total_commission",total_commissor);
                hashMap.put("milktype",milktype);
                hashMap.put("minfat",minfat);
                hashMap.put("maxfat",maxfat);
                hashMap.put("cowrate",cowrate);
                hashMap.put("userrate",userrate);
                hashMap.put("totalamount",totalAmount);
                // systemmode is always sent as manual; the row's own systemmode column is not read
                // by this pass.
                hashMap.put("systemmode","manual");
                hashMap.put("transid",transid);
                hashMap.put("onlineid",onlinereffid);
                hashMap.put("status",status);
                return hashMap;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Posts a new collection entry. The reply must be JSON with an id field, which syncAddMilk
     * stores against the local id together with the OK status, so later edits can send that id as
     * onlinereffid.
     */
    void  syncAddMilkCollectionToServer(final Context context, final String localuserid, final String colLdate, final String colLtime, final String weight, final String fat, final String milktype, final String snf, final String save_amount_daily, final String total_commissor, final String minfat, final String maxfat, final String cowrate, final String userrate, final String transid, final String CutID, final String totalAmount, final String dairyid, final String id){

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://sync-host.example/dairyapp/addmilkcollection.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
                SQLiteDatabase sqLiteDatabase2 =dairyDBHelper.getWritableDatabase();
                // If the reply is not JSON or has no id, the exception is printed and the row
                // keeps its failed syncstate. The UI broadcast below still goes out, because it
                // sits outside the try block.
                try {
                    dairyDBHelper.syncAddMilk(id,new JSONObject(response).getString("id"),Constants.SYNC_STATUS_OK,sqLiteDatabase2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                context.sendBroadcast(new Intent(Constants.UI_UPDATE_BROADCAST));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>hashMap= new HashMap<>();
                hashMap.put("userid",CutID);
                hashMap.put("local_userid",localuserid);
                hashMap.put("dairyid",dairyid);
                hashMap.put("collectiondate",colLdate);
                hashMap.put("collecitontime",colLtime);
                hashMap.put("weight",weight);
                hashMap.put("fat",fat);
                hashMap.put("snf",snf);
                hashMap.put("save_amount_daily",save_amount_daily);
                hashMap.put("total_commission",total_commissor);
                hashMap.put("milktype",milktype);
                hashMap.put("minfat",minfat);
                hashMap.put("maxfat",maxfat);
                hashMap.put("cowrate",cowrate);
                hashMap.put("userrate",userrate);
                hashMap.put("totalamount",totalAmount);
                hashMap.put("systemmode","manual");
                hashMap.put("transid",transid);
                return hashMap;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Same dispatch as the milk pass: a failed syncstate makes a new-product POST, otherwise a
     * failed updatestatus makes an edit POST.
     */
    private void AddProductWithServer(final Context context, Intent intent) {
        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getReadableDatabase();
        Cursor cursor=dairyDBHelper.readProductFromDatabase(sqLiteDatabase);
        while(cursor.moveToNext()){
            int sync_status=cursor.getInt(cursor.getColumnIndex("syncstate"));
            int update_status =cursor.getInt(cursor.getColumnIndex("updatestatus"));
           String productname=cursor.getString(cursor.getColumnIndex("prdname"));
            String did=cursor.getString(cursor.getColumnIndex("dairyid"));
            // The prdate column is what both product requests send as mrprate.
            String prRate =cursor.getString(cursor.getColumnIndex("prdate"));
            String buyrate=cursor.getString(cursor.getColumnIndex("prbuyrate"));
            // id, status and onlinereffid are read as ints and turned into strings, so a NULL
            // onlinereffid reads as 0 and is sent as "0".
            final String id=String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));
            String status=String.valueOf(cursor.getInt(cursor.getColumnIndex("status")));
            String onlinereffid=String.valueOf(cursor.getInt(cursor.getColumnIndex("onlinereffid")));
            if(sync_status==Constants.SYNC_STATUS_FAILED){
                addProductToserver(context,productname,did,prRate,buyrate,id);
            }else if(update_status==Constants.SYNC_STATUS_FAILED){
                updateProductToserver(context,productname,did,prRate,buyrate,id,status,onlinereffid);
            }
        }
    }

    /**
     * Posts an edited product with its status and onlinereffid. On any success reply,
     * ProductSyncStatus marks the row OK using both the local id and onlinereffid.
     */
    private void updateProductToserver(final Context context, final String prname, final String did, final String prRate, final String buyrate, final String id, final String status, final String onlinereffid) {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://sync-host.example/dairyapp/Edited_addProducts.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
                SQLiteDatabase sqLiteDatabase2 =dairyDBHelper.getWritableDatabase();
                dairyDBHelper.ProductSyncStatus(id,onlinereffid,Constants.SYNC_STATUS_OK,sqLiteDatabase2);
                context.sendBroadcast(new Intent(Constants.UI_UPDATE_BROADCAST));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>hashMap= new HashMap<>();
                hashMap.put("dairyid",did);
                hashMap.put("productname",prname);
                hashMap.put("mrprate",prRate);
                hashMap.put("buyrate",buyrate);
                hashMap.put("status",status);
                hashMap.put("onlinereffid",onlinereffid);
                return hashMap;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * Posts a new product. The JSON reply must have an OK key whose value is the string OK; then
     * its id is stored as the online reference. For example, {"OK":"OK","id":"57"} stores 57
     * against the local id with status OK, while {"OK":"NO"} leaves the row failed without an
     * exception.
     */
    private void addProductToserver(final Context context, final String prname, final String did, final String prRate, final String buyrate, final String id) {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://sync-host.example/dairyapp/addproduct.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response)  {
                try {
                    JSONObject jsonObject=new JSONObject(response);
              // A reply without an OK key throws JSONException, which is only printed, so the row
              // stays failed.
              String  ok=jsonObject.getString("OK");
                    if(ok.equals("OK")){
                        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
                        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getWritableDatabase();
                        String onlinerefid=jsonObject.getString("id");
                        dairyDBHelper.updateProductSyncStatus(id,onlinerefid,Constants.SYNC_STATUS_OK,sqLiteDatabase);
                        context.sendBroadcast(new Intent(Constants.UI_UPDATE_BROADCAST));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>hashMap= new HashMap<>();
                hashMap.put("dairyid",did);
                hashMap.put("productname",prname);
                hashMap.put("mrprate",prRate);
                hashMap.put("buyrate",buyrate);
                return hashMap;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Returns true only when there is an active network that reports itself connected. If
     * getActiveNetworkInfo returns null because no network is active, the result is false.
     */
    public boolean checkNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Dispatches each customer registration row to an insert or an edit POST, using the same
     * syncstate-first rule as the other passes, then closes its cursor and helper.
     */
    private void UserSyncWithServer(final Context context, Intent intent) {
        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getReadableDatabase();
        Cursor cursor=dairyDBHelper.readFromUserRegistration(sqLiteDatabase);
        while(cursor.moveToNext()){
           int sync_status=cursor.getInt(cursor.getColumnIndex("syncstate"));
           int update_status =cursor.getInt(cursor.getColumnIndex("updatestatus"));
           // dairyid and the two ids are read as ints and sent as their decimal strings.
           String dairy_id=String.valueOf(cursor.getInt(cursor.getColumnIndex("dairyid")));
            String custname=cursor.getString(cursor.getColumnIndex("custname"));
            String mobileno=cursor.getString(cursor.getColumnIndex("mobileno"));
            String milktype=cursor.getString(cursor.getColumnIndex("milktype"));
            String cowrate=cursor.getString(cursor.getColumnIndex("cowrate"));
            String bankac_number=cursor.getString(cursor.getColumnIndex("bankac_number"));
            String bank_ifsc=cursor.getString(cursor.getColumnIndex("bank_ifsc"));
            String dob_customer=cursor.getString(cursor.getColumnIndex("dob_customer"));
            String blacklist=cursor.getString(cursor.getColumnIndex("blacklist"));
            String save_amount_daily=cursor.getString(cursor.getColumnIndex("save_amount_daily"));
            String pay_another_id=cursor.getString(cursor.getColumnIndex("pay_another_id"));
            final String user_localid=String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));
            String dpassword=cursor.getString(cursor.getColumnIndex("dpassword"));
            final String onlinereffid=String.valueOf(cursor.getInt(cursor.getColumnIndex("onlinereffid")));
            String status=cursor.getString(cursor.getColumnIndex("status"));
            if(sync_status==Constants.SYNC_STATUS_FAILED) {
              addDairyUserRegistration(context,dpassword,dairy_id,custname,mobileno,milktype,cowrate,bankac_number,bank_ifsc,dob_customer,blacklist,save_amount_daily,pay_another_id,user_localid);
            }else if(update_status==Constants.SYNC_STATUS_FAILED) {
                updateDairyUserRegistration(context,dpassword,dairy_id,custname,mobileno,milktype,cowrate,bankac_number,bank_ifsc,dob_customer,blacklist,save_amount_daily,pay_another_id,user_localid,onlinereffid,status);
            }
        }
        // The queued requests never touch this cursor or helper, because each callback opens its
        // own DairyDBHelper.
        cursor.close();
        dairyDBHelper.close();
    }

    /**
     * Posts an edited customer with its onlineid and status. The reply is JSON whose response
     * field must equal OK. Its id is then stored with the local id through
     * updatedUserRegistrationSync, and the UI is refreshed.
     */
    private void updateDairyUserRegistration(final Context context, final String password, final String dairy_id, final String name, final String number, final String milktype, final String fixrate, final String banckac_number, final String bank_ifsc, final String dob_customer, final String blackliste, final String save_amount_daily, final String pay_another_id, final String user_localid, final String onlinereffid, final String status) {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://sync-host.example/dairyapp/Edited_userRegistration.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // The registration requests check a field named response, unlike
                    // addProductToserver, which checks a field named OK.
                    String ok=jsonObject.getString("response");
                    if(ok.equals("OK")){
                        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
                        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getWritableDatabase();
                        String onlinerefid=jsonObject.getString("id");
                        dairyDBHelper.updatedUserRegistrationSync(user_localid,onlinerefid,Constants.SYNC_STATUS_OK,sqLiteDatabase);
                        context.sendBroadcast(new Intent(Constants.UI_UPDATE_BROADCAST));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>hashMap=new HashMap<>();
                hashMap.put("dairyid",dairy_id);
                hashMap.put("mobileno",number);
                hashMap.put("username",name);
                hashMap.put("bankaccount",banckac_number);
                hashMap.put("ifsccode",bank_ifsc);
                // The row's cowrate column arrives here as fixrate and is sent as fix_rate, and
                // pay_another_id is sent under paymnet_total; both insert and edit use these same
                // keys.
                hashMap.put("fix_rate",fixrate);
                hashMap.put("dob",dob_customer);
                hashMap.put("save_amount",save_amount_daily);
                hashMap.put("paymnet_total",pay_another_id);
                hashMap.put("bklist",blackliste);
                hashMap.put("animal",milktype);
                hashMap.put("password",password);
                hashMap.put("onlineid",onlinereffid);
                hashMap.put("status",status);
                return hashMap;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }




    /**
     * Posts a new customer registration. For example, the reply {"response":"OK","id":"12"} leads
     * updateUserRegistration to record 12 as the online id of the local row and mark it OK. Any
     * other response value leaves the row flagged for the next broadcast.
     */
    private void addDairyUserRegistration(final Context context, final String password, final String dairy_id, final String name, final String number, final String milktype, final String fixrate, final String banckac_number, final String bank_ifsc, final String dob_customer, final String blackliste, final String save_amount_daily, final String pay_another_id, final String user_localid) {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://sync-host.example/dairyapp/user_registration.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String ok=jsonObject.getString("response");
                    if(ok.equals("OK")){
                        DairyDBHelper dairyDBHelper=new DairyDBHelper(context);
                        SQLiteDatabase sqLiteDatabase=dairyDBHelper.getWritableDatabase();
                        String onlinerefid=jsonObject.getString("id");
                        dairyDBHelper.updateUserRegistration(user_localid,onlinerefid,Constants.SYNC_STATUS_OK,sqLiteDatabase);
                        context.sendBroadcast(new Intent(Constants.UI_UPDATE_BROADCAST));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>hashMap=new HashMap<>();
                hashMap.put("dairyid",dairy_id);
                hashMap.put("mobileno",number);
                hashMap.put("username",name);
                hashMap.put("bankaccount",banckac_number);
                hashMap.put("ifsccode",bank_ifsc);
                hashMap.put("fix_rate",fixrate);
                hashMap.put("dob",dob_customer);
                hashMap.put("save_amount",save_amount_daily);
                hashMap.put("paymnet_total",pay_another_id);
                hashMap.put("bklist",blackliste);
                hashMap.put("animal",milktype);
                hashMap.put("password",password);
                return hashMap;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }
}
