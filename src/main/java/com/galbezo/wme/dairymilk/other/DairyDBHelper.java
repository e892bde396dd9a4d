/*
 * Keeps the app's local SQLite store. The first time the database file is made it creates sixteen
 * tables, and whenever the schema version rises it recreates them all. For each insert, update,
 * status-flag delete or read the screens need, it offers one method working on a SQLiteDatabase
 * the caller passes in, so the caller opens it through this helper and closes it; returned cursors
 * are also the caller's to close. Most rows carry a local id plus onlinereffid, syncstate and
 * updatestatus, which the update methods set after inserts and edits. Deletes mostly write status
 * 0 instead of removing rows, so only reads filtering on status hide them.
 */
package com.galbezo.wme.dairymilk.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;

/**
 * Being a SQLiteOpenHelper, it has the framework call onCreate or onUpgrade lazily, on the first
 * getWritableDatabase or getReadableDatabase call on an instance, not in the constructor.
 */
public class DairyDBHelper extends SQLiteOpenHelper {


    /**
     * Stored in the database file; raising it makes the framework run onUpgrade, which here drops
     * and recreates every table, so all local rows are lost on that upgrade.
     */
    private static final int DB_VERSION = 1;

    /**
     * Names the file MilkDairy with the default cursor factory; instances built with the same
     * context and name all work on that one file.
     */
    public DairyDBHelper(Context context) {
        super(context, "MilkDairy", null, DB_VERSION);
    }

    /**
     * Runs only when the MilkDairy file does not yet exist, and again from onUpgrade after the
     * drops. The tables created here and the DROP list in onUpgrade have to name the same tables,
     * or a table left out of the drops would make this CREATE throw. Most columns are TEXT, so
     * numbers arrive as strings and only SQL aggregates turn them into numbers.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Looked up by mobileno for login and by onlinereffid for password and sync updates;
        // nothing in the schema makes mobileno unique, so a number can match several rows,
        // returned in no guaranteed order.
        db.execSQL("CREATE TABLE dairy_registration ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyname TEXT, " +
                "contactperson TEXT, " +
                "mobileno TEXT, " +
                "alterno TEXT, " +
                "email TEXT, " +
                "address TEXT, " +
                "city TEXT, " +
                "state TEXT, " +
                "country TEXT, " +
                "taluka TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "dpassword TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        // Every update method here finds settings by dairyid with LIKE, so one row per dairy is
        // expected; saveSetting always inserts, and a second call for the same dairyid leaves two
        // rows that every update changes and readSettingFromDataBase both returns.
        db.execSQL("CREATE TABLE dairy_setting ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyid TEXT, " +
                "default_cow_rate TEXT, " +
                "default_buff_rate TEXT, " +
                "min_fat_cow TEXT, " +
                "min_fat_buffalo TEXT, " +
                "max_fat_cow TEXT, " +
                "max_fat_buffalo TEXT, " +
                "commission_cow TEXT, " +
                "commission_buffalo TEXT, " +
                "avg_fat_days TEXT, " +
                "sampleno TEXT, " +
                "payment_roundoff TEXT, " +
                "lockbutton TEXT, " +
                "fromcalculate_cow TEXT, " +
                "formcalculate_buff TEXT, " +
                "correction_auth TEXT, " +
                "dataerase_auth TEXT, " +
                "print_language TEXT, " +
                "print_font TEXT, " +
                "print_literrate TEXT, " +
                "print_fat_kg TEXT, " +
                "print_time TEXT, " +
                "print_amt_roundoff TEXT, " +
                "print_option TEXT, " +
                "print_message TEXT, " +
                "panel_message TEXT, " +
                "notify_type TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        // Filled by saveSellProductsEntryInDataBase and summed by sellProductTranstionDataBase and
        // productsSell; qty and totalamount are TEXT, and SUM adds numeric text as numbers, so '2'
        // and '3.5' give 5.5.
        db.execSQL("CREATE TABLE selling_entry ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userid TEXT, " +
                "dairyid TEXT, " +
                "prdid TEXT, " +
                "itemname TEXT, " +
                "sellingdate TEXT, " +
                "sellingtime TEXT, " +
                "qty TEXT, " +
                "sellrate TEXT, " +
                "totalamount TEXT, " +
                "sgst TEXT, " +
                "cgst TEXT, " +
                "cgst_per TEXT, " +
                "sgst_per TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "online_userid TEXT, " +
                "online_prdtid INTEGER, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        db.execSQL("CREATE TABLE prdctitem ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyid TEXT, " +
                "prdid TEXT, " +
                "itemname TEXT, " +
                "sellrate TEXT, " +
                "sgst TEXT, " +
                "cgst TEXT, " +
                "cgst_per TEXT, " +
                "sgst_per TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        db.execSQL("CREATE TABLE milkcollectionsetting ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyid TEXT, " +
                "weightauto TEXT, " +
                "fatauto TEXT, " +
                "amount_auto TEXT, " +
                "brighthub TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                " TEXT, " +
                "status TEXT, " +
                "online_userid TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        // status is TEXT, so the int passed to saveProductInDatabase is stored as text '1' or '0',
        // matching the quoted '1' in readProductFromDatabase; deleteProductEntry turns a product
        // off by writing 0.
        db.execSQL("CREATE TABLE products ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyid TEXT, " +
                "prdname TEXT, " +
                "prbuyrate TEXT, " +
                "prdate TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                " TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        // cowrate, totalamount, systemmode and transid have INTEGER affinity: text such as '40' is
        // stored as integer 40, '40.5' as real 40.5, and text that is not a number stays text.
        // status is TEXT, so an int 1 is stored as '1'; deleteMilkEntry writes 0 there.
        db.execSQL("CREATE TABLE milk_collection ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userid TEXT, " +
                "dairyid TEXT, " +
                "collectiondate TEXT, " +
                "collectiontime TEXT, " +
                "weight TEXT, " +
                "fat TEXT, " +
                "milktype TEXT, " +
                "snf TEXT, " +
                "save_amount_daily TEXT, " +
                "total_commission TEXT, " +
                "minfat TEXT, " +
                "maxfat TEXT, " +
                "cowrate INTEGER, " +
                "buffalorate TEXT, " +
                "userrate TEXT, " +
                "totalamount INTEGER, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "systemmode INTEGER, " +
                "transid INTEGER, " +
                "paytype TEXT, " +
                "online_userid TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        // status '1' marks a live customer and deleteCustomerFromDatabase writes 0; cowrate and
        // buffalorate are TEXT here, unlike the INTEGER cowrate in milk_collection, so rates keep
        // exactly the text the screens send.
        db.execSQL("CREATE TABLE user_registration ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyid TEXT, " +
                "custname TEXT, " +
                "fathername TEXT, " +
                "mobileno TEXT, " +
                "alterno TEXT, " +
                "email TEXT, " +
                "address TEXT, " +
                "city TEXT, " +
                "state TEXT, " +
                "country TEXT, " +
                "milktype TEXT, " +
                "cowrate TEXT, " +
                "buffalorate TEXT, " +
                "bankac_number TEXT, " +
                "bank_ifsc TEXT, " +
                "dob_customer TEXT, " +
                "blacklist TEXT, " +
                "save_amount_daily TEXT, " +
                "pay_another_id TEXT, " +
                "taluka TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "dpassword TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        db.execSQL("CREATE TABLE customer_registration ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyid TEXT, " +
                "dairyname TEXT, " +
                "custname TEXT, " +
                "fathername TEXT, " +
                "mobileno TEXT, " +
                "alterno TEXT, " +
                "email TEXT, " +
                "address TEXT, " +
                "city TEXT, " +
                "state TEXT, " +
                "country TEXT, " +
                "milktype TEXT, " +
                "cowrate TEXT, " +
                "buffalorate TEXT, " +
                "bankac_number TEXT, " +
                "bank_ifsc TEXT, " +
                "dob_customer TEXT, " +
                "blacklist TEXT, " +
                "save_amount_daily TEXT, " +
                "pay_another_id TEXT, " +
                "taluka TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "dpassword TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        db.execSQL("CREATE TABLE customer_milkcollection ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userid TEXT, " +
                "dairyid TEXT, " +
                "collectiondate TEXT, " +
                "collectiontime TEXT, " +
                "weight TEXT, " +
                "fat TEXT, " +
                "milktype TEXT, " +
                "snf TEXT, " +
                "save_amount_daily TEXT, " +
                "total_commission TEXT, " +
                "minfat TEXT, " +
                "maxfat TEXT, " +
                "cowrate INTEGER, " +
                "buffalorate TEXT, " +
                "userrate TEXT, " +
                "totalamount INTEGER, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "systemmode INTEGER, " +
                "transid INTEGER, " +
                "paytype TEXT, " +
                "online_userid TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        db.execSQL("CREATE TABLE customer_products ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyid TEXT, " +
                "prdname TEXT, " +
                "prbuyrate TEXT, " +
                "prdate TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                " TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        db.execSQL("CREATE TABLE customer_selling_entry ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userid TEXT, " +
                "dairyid TEXT, " +
                "prdid TEXT, " +
                "itemname TEXT, " +
                "sellingdate TEXT, " +
                "sellingtime TEXT, " +
                "qty TEXT, " +
                "sellrate TEXT, " +
                "totalamount TEXT, " +
                "sgst TEXT, " +
                "cgst TEXT, " +
                "cgst_per TEXT, " +
                "sgst_per TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "online_userid TEXT, " +
                "online_prdtid INTEGER, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        db.execSQL("CREATE TABLE customer_dairyregistration ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dairyname TEXT, " +
                "contactperson TEXT, " +
                "mobileno TEXT, " +
                "alterno TEXT, " +
                "email TEXT, " +
                "address TEXT, " +
                "city TEXT, " +
                "state TEXT, " +
                "country TEXT, " +
                "taluka TEXT, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "dpassword TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        // Has the milk_collection columns plus reffid, which addEraseMilkEntryIntoDataBase fills
        // from its refid argument; rows with syncstate 1 are the only ones this class removes
        // outright, through deleteSyncedEraseMilk.
        db.execSQL("CREATE TABLE erasemilk_collection ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "reffid TEXT, " +
                "userid TEXT, " +
                "dairyid TEXT, " +
                "collectiondate TEXT, " +
                "collectiontime TEXT, " +
                "weight TEXT, " +
                "fat TEXT, " +
                "milktype TEXT, " +
                "snf TEXT, " +
                "save_amount_daily TEXT, " +
                "total_commission TEXT, " +
                "minfat TEXT, " +
                "maxfat TEXT, " +
                "cowrate INTEGER, " +
                "buffalorate TEXT, " +
                "userrate TEXT, " +
                "totalamount INTEGER, " +
                "datetime TEXT, " +
                "onlinereffid TEXT, " +
                "syncstate INTEGER, " +
                "systemmode INTEGER, " +
                "transid INTEGER, " +
                "paytype TEXT, " +
                "online_userid TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        db.execSQL("CREATE TABLE customer_paymentdata ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userid TEXT, " +
                "dairyid TEXT, " +
                "fr_date TEXT, " +
                "to_date TEXT, " +
                "total_fat TEXT, " +
                "tot_mor_collection TEXT, " +
                "tot_eve_collection TEXT, " +
                "total_collection TEXT, " +
                "tot_prd_purchase TEXT, " +
                "totalamount TEXT, " +
                "sgst TEXT, " +
                "cgst TEXT, " +
                "syncstate INTEGER, " +
                "transid TEXT, " +
                "paytype TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");

        // Written by the paymentdata method; it has no onlinereffid column, so isRestored throws
        // an SQLiteException if given this table name.
        db.execSQL("CREATE TABLE paymentdata ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userid TEXT, " +
                "dairyid TEXT, " +
                "fr_date TEXT, " +
                "to_date TEXT, " +
                "total_fat TEXT, " +
                "tot_mor_collection TEXT, " +
                "tot_eve_collection TEXT, " +
                "total_collection TEXT, " +
                "tot_prd_purchase TEXT, " +
                "totalamount TEXT, " +
                "sgst TEXT, " +
                "cgst TEXT, " +
                "syncstate INTEGER, " +
                "transid TEXT, " +
                "paytype TEXT, " +
                "status TEXT, " +
                "updatestatus INTEGER " +
                "); ");
    }
    /**
     * Ignores oldVersion and newVersion: any version rise drops all sixteen tables, rows with
     * syncstate 0 included, then rebuilds them empty. IF EXISTS keeps a missing table from making
     * the step fail.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS dairy_registration");
        db.execSQL("DROP TABLE IF EXISTS selling_entry");
        db.execSQL("DROP TABLE IF EXISTS user_registration");
        db.execSQL("DROP TABLE IF EXISTS prdctitem");
        db.execSQL("DROP TABLE IF EXISTS milkcollectionsetting");
        db.execSQL("DROP TABLE IF EXISTS products");
        db.execSQL("DROP TABLE IF EXISTS milk_collection");
        db.execSQL("DROP TABLE IF EXISTS dairy_setting");
        db.execSQL("DROP TABLE IF EXISTS customer_products");
        db.execSQL("DROP TABLE IF EXISTS customer_milkcollection");
        db.execSQL("DROP TABLE IF EXISTS customer_registration");
        db.execSQL("DROP TABLE IF EXISTS customer_selling_entry");
        db.execSQL("DROP TABLE IF EXISTS customer_dairyregistration");
        db.execSQL("DROP TABLE IF EXISTS erasemilk_collection");
        db.execSQL("DROP TABLE IF EXISTS paymentdata");
        db.execSQL("DROP TABLE IF EXISTS customer_paymentdata");
        // Has to come after the drops; the CREATE TABLE statements have no IF NOT EXISTS and would
        // throw on any table still present.
        onCreate(db);
    }

    // save the dairy details
    public void saveDairyRegistration(String onlinereffid, String mobile,
                                      String dairyname, String state, String city, String taluka,
                                      String password, String country, int syncstate,
                                      int updateState, SQLiteDatabase database){
        // Columns not set here, such as contactperson, email, address, alterno, datetime and
        // status, are stored as NULL; the row id from insert, or -1 on failure, is not returned to
        // the caller.
        ContentValues contentValues = new ContentValues();
        contentValues.put("mobileno", mobile);
        contentValues.put("dairyname", dairyname);
        contentValues.put("state", state);
        contentValues.put("city", city);
        contentValues.put("taluka", taluka);
        contentValues.put("dpassword", password);
        contentValues.put("country", country);
        contentValues.put("syncstate", syncstate);
        contentValues.put("updatestatus", updateState);
        contentValues.put("onlinereffid", onlinereffid);
        database.insert("dairy_registration", null, contentValues);
    }

    // read data from db
    public Cursor readDairyRegistration(String mobile, SQLiteDatabase database){
        // String.valueOf turns a null mobile into the text 'null', so the query then looks for
        // that literal rather than for NULL; an unknown number yields an empty cursor, not null.
        return database.rawQuery("select * from dairy_registration where mobileno = ?",
                new String[] {String.valueOf(mobile)});
    }
    /**
     * Reads mobileno and dpassword of every dairy row with no filter; cursor column 0 is mobileno
     * and 1 is dpassword, following this array.
     */
    public Cursor readFromDairyRegistration(SQLiteDatabase database){
        return database.query("dairy_registration", new String[] {"mobileno", "dpassword"}, null, null, null, null, null);
    }
    // update password
    public void updateDairyPassword(String mobile, String password, int updateStatus, SQLiteDatabase database) {
        ContentValues args = new ContentValues();
        args.put("updatestatus", updateStatus);
        args.put("dpassword", password);
        // LIKE with no wildcard in the value acts as equality that ignores ASCII letter case,
        // while a '%' or '_' inside the value acts as a wildcard; every matching row is changed,
        // and a row whose mobileno is NULL never matches.
        String selection = "mobileno LIKE ? ";
        String[] selectionArgs = {mobile};
        database.update("dairy_registration", args, selection, selectionArgs );
    }

    // save user details
    public void saveUserRegistration (String dairyid, String custname,
                                      String mobileno, String bankacnumber, String bankifsc, String cowrate,
                                      String dob_customer, String saveDailyAmount, String payanotherid,
                                      String blackListed, String milktype,String onlinereffid,
                                      String pwd, String buffaloRate, int syncstate,int updatestatus,
                                      int status, SQLiteDatabase database){
        // status is put as an int into a TEXT column, so 1 is stored as '1', which is what
        // readFromUserRegistration compares against. country is always "India" here. fathername,
        // email, address, city, state and taluka are left NULL. pwd is kept as dpassword.
        ContentValues contentValues = new ContentValues();
        contentValues.put("dairyid", dairyid);
        contentValues.put("custname", custname);
        contentValues.put("bankac_number", bankacnumber);
        contentValues.put("bank_ifsc", bankifsc);
        contentValues.put("cowrate", cowrate);
        contentValues.put("dob_customer", dob_customer);
        contentValues.put("save_amount_daily", saveDailyAmount);
        contentValues.put("pay_another_id", payanotherid);
        contentValues.put("blacklist", blackListed);
        contentValues.put("milktype", milktype);
        contentValues.put("onlinereffid", onlinereffid);
        contentValues.put("mobileno", mobileno);
        contentValues.put("dpassword", pwd);
        contentValues.put("country", "India");
        contentValues.put("syncstate", syncstate);
        contentValues.put("updatestatus", updatestatus);
        contentValues.put("buffalorate", buffaloRate);
        contentValues.put("status", status);

        // The new local id is not returned; a caller needing it can look the row up by mobileno
        // with ReadUserMobile, which may match more than one row since mobileno is not unique.
        database.insert("user_registration",  null, contentValues);
    }

    // read the active users' details from the database
    public Cursor readFromUserRegistration (SQLiteDatabase database){
        // status is compared with the quoted text '1', which matches the TEXT column; customers
        // marked deleted by deleteCustomerFromDatabase, stored as '0', are left out.
        return database.rawQuery("select * from user_registration where status = '1'", null);
    }

    // find using the mobile number
    public Cursor ReadUserMobile(String mobileno, SQLiteDatabase database){
        // No status filter, so a customer marked deleted is still found by mobile number; several
        // rows may match.
        return database.rawQuery("select * from user_registration where mobileno = ?",
                new String[] {String.valueOf(mobileno)});
    }
    // find using ID
    public Cursor ReadFromUserRegistration (String id, SQLiteDatabase database){

        // The INTEGER primary key's affinity turns bound text such as '5' into 5 before comparing,
        // so numeric text matches one row and other text matches none; deleted customers are still
        // returned.
        return database.rawQuery("select * from user_registration where id = ?",
                new String[] {String.valueOf(id)});
    }

    // edit user
    public void updateEditedUserRegistration(String mobEdit, String milktypeedit, String id, String custName,
                                             String bankacnumber, String bankIfsc, String cowRate, String blackListed,
                                             String dailAmount, String payanotheridupd, int update, SQLiteDatabase database ) {
        // Rewrites the editable customer fields and sets updatestatus on the row whose local id
        // matches; buffalorate, dpassword, dairyid, syncstate and onlinereffid keep their stored
        // values.
        ContentValues args = new ContentValues();
        args.put("mobileno", mobEdit);
        args.put("milktype", milktypeedit);
        args.put("custname", custName);
        args.put("bankac_number", bankacnumber);
        args.put("bank_ifsc", bankIfsc);
        args.put("cowrate", cowRate);
        args.put("save_amount_daily", dailAmount);
        args.put("pay_another_id", payanotheridupd);
        args.put("blacklist", blackListed);
        args.put("updatestatus", update);
        // LIKE compares the text form of the integer id with no wildcard, so '12' matches id 12
        // only, not 112 or 120.
        String selection = "id LIKE ? ";
        String[] selectionArgs = {id};
        database.update("user_registration", args, selection, selectionArgs);
    }

    // store the online reference id and sync state of a user
    public void updateUserRegistration(String reffid,String onlinereffid, int syncstate, SQLiteDatabase database){
        // Writes the server id and the new syncstate together on the row whose local id is reffid;
        // updatestatus is left as it was.
        ContentValues args = new ContentValues();
        args.put("syncstate", syncstate);
        args.put("onlinereffid", onlinereffid);
        String selection = "id LIKE ? ";
        String[] selectionArgs = {reffid};
        database.update("user_registration", args, selection, selectionArgs);
    }

    // update the user's update status
    public void updatedUserRegistrationSync(String id,String onlinereffid,int updateStatus, SQLiteDatabase database){
        // Only updatestatus changes, on the row with local id id; syncstate and onlinereffid keep
        // the values set by updateUserRegistration.
        ContentValues args = new ContentValues();
        args.put("updatestatus", updateStatus);
        String selection = "id LIKE ? ";
        String[] selectionArgs = {id};
        database.update("user_registration", args, selection, selectionArgs);
    }

    // save setting details
    public void saveSetting(String dairyId, String default_cow_rate, String default_buff_rate,
                            String min_fat_cow, String min_fat_buffalo, String max_fat_cow,
                            String max_fat_buffalo, String avg_fat_days, String sampleno,
                            String payment_roundoff, String lockbutton, String fromcalculate_cow,
                            String formcalculate_buff, String correction_auth, String dataerase_auth,
                            String commission_cow, String commission_buffalo, String print_language,
                            String print_font, String print_literrate, String print_fat_kg,String print_time,
                            String print_amt_roundoff, String print_option,String print_message,
                            String panel_message,String notify_type,String onlinereffid,
                            String dateTime, int updatestatus, SQLiteDatabase database){
        // Always inserts a new row; syncstate and status are not set and stay NULL, and no method
        // in this class writes them later, so readSettingFromDataBase reports syncstate as NULL.
        ContentValues contentValues = new ContentValues();
        contentValues.put("dairyid", dairyId);
        contentValues.put("default_cow_rate", default_cow_rate);
        contentValues.put("default_buff_rate", default_buff_rate);
        contentValues.put("min_fat_cow", min_fat_cow);
        contentValues.put("min_fat_buffalo", min_fat_buffalo);
        contentValues.put("max_fat_cow", max_fat_cow);
        contentValues.put("max_fat_buffalo", max_fat_buffalo);
        contentValues.put("avg_fat_days", avg_fat_days);
        contentValues.put("sampleno", sampleno);
        contentValues.put("payment_roundoff", payment_roundoff);
        contentValues.put("lockbutton", lockbutton);
        contentValues.put("fromcalculate_cow", fromcalculate_cow);
        contentValues.put("formcalculate_buff", formcalculate_buff);
        contentValues.put("correction_auth", correction_auth);
        contentValues.put("dataerase_auth", dataerase_auth);
        contentValues.put("print_language", print_language);
        contentValues.put("commission_cow", commission_cow);
        contentValues.put("commission_buffalo", commission_buffalo);
        contentValues.put("print_font", print_font);
        contentValues.put("print_literrate", print_literrate);
        contentValues.put("print_fat_kg", print_fat_kg);
        contentValues.put("print_time", print_time);
        contentValues.put("print_amt_roundoff", print_amt_roundoff);
        contentValues.put("print_option", print_option);
        contentValues.put("print_message", print_message);
        contentValues.put("panel_message", panel_message);
        contentValues.put("notify_type", notify_type);
        contentValues.put("onlinereffid", onlinereffid);
        contentValues.put("datetime", dateTime);
        contentValues.put("updatestatus", updatestatus);

        database.insert("dairy_setting", null, contentValues);
    }

    // update the common settings
    public void updateCommonSetting(String dairyId, String cowRate, String buffrate,
                                    String minCow, String minBuff, String maxCow, String maxBuff,
                                    String avgFat, String sampleNo, String payarount, int updatestatus,
                                    SQLiteDatabase database){
        // Changes only the rate, fat-range, average-days, sample and round-off group. When no row
        // for dairyId exists nothing is written, so saveSetting has to have run for that dairy
        // first; LIKE matching changes every row with that dairyid.
        ContentValues args = new ContentValues();
        args.put("default_cow_rate", cowRate);
        args.put("default_buff_rate", buffrate);
        args.put("min_fat_cow", minCow);
        args.put("min_fat_buffalo", minBuff);
        args.put("max_fat_cow", maxCow);
        args.put("max_fat_buffalo", maxBuff);
        args.put("avg_fat_days", avgFat);
        args.put("sampleno", sampleNo);
        args.put("payment_roundoff", payarount);
        args.put("updatestatus", updatestatus);
        String selection = "dairyid LIKE ? ";
        String[] selectionArgs = {dairyId};
        database.update("dairy_setting", args, selection, selectionArgs);
    }

    // update the other settings
    public void updateOtherSetting(String dairyId, String lockButton, String fromCalculate_cow,
                                   String formCalculateBuff, String correctionAuth, String dataEraseAuth,
                                   int update, String commission_cow, String commission_buffalo, SQLiteDatabase database){
        // The int update sits between the String arguments and commission_cow, and most neighbours
        // are all String, so a swapped pair of arguments compiles silently and lands in the wrong
        // columns; callers must keep this exact order.
        ContentValues args = new ContentValues();
        args.put("lockbutton", lockButton);
        args.put("fromcalculate_cow", fromCalculate_cow);
        args.put("formcalculate_buff", formCalculateBuff);
        args.put("correction_auth", correctionAuth);
        args.put("dataerase_auth", dataEraseAuth);
        args.put("updatestatus", update);
        args.put("commission_cow", commission_cow);
        args.put("commission_buffalo", commission_buffalo);
        String selection = "dairyid LIKE ? ";
        String[] selectionArgs = {dairyId};
        database.update("dairy_setting", args, selection, selectionArgs);
    }

    // update the print setting
     public void updatePrintSlipOut(String dairyid, String print_language, String print_font,
                                   String print_literrate, String print_fat_kg, String print_time,
                                   String print_amt_roundoff, String print_option, String print_message,
                                   String panel_message, String notify_type, int update, SQLiteDatabase database){
        // Writes only the print and message fields plus updatestatus; like the other setting
        // updates it changes nothing if no row has this dairyid.
        ContentValues args = new ContentValues();
        args.put("print_language", print_language);
        args.put("print_font", print_font);
        args.put("print_literrate", print_literrate);
        args.put("print_fat_kg", print_fat_kg);
        args.put("print_time", print_time);
        args.put("print_amt_roundoff", print_amt_roundoff);
        args.put("print_option", print_option);
        args.put("print_message", print_message);
        args.put("panel_message", panel_message);
        args.put("notify_type", notify_type);
        args.put("updatestatus", update);
        String selection = "dairyid LIKE ? ";
        String[] selectionArgs = {dairyid};
        database.update("dairy_setting", args, selection, selectionArgs);
    }

    // read the setting details from the database
    public Cursor readSettingFromDataBase(SQLiteDatabase database){
        // Returns every settings row with no dairyid filter and no ordering; callers reading by
        // position depend on this array, so inserting or reordering a name here shifts every index
        // after it.
        return database.query("dairy_setting", new String[] {"commission_buffalo","commission_cow","default_cow_rate", "default_buff_rate", "min_fat_cow",
                        "min_fat_buffalo", "max_fat_cow", "max_fat_buffalo", "avg_fat_days", "sampleno",
                        "payment_roundoff", "lockbutton" , "fromcalculate_cow", "formcalculate_buff",
                        "correction_auth", "dataerase_auth", "print_language", "print_font",
                "print_literrate", "print_literrate", "print_fat_kg", "print_time", "print_amt_roundoff",
                "print_option", "print_message", "panel_message", "notify_type","syncstate", "updatestatus" },
                null, null, null, null, null);

    }

    /**
     * Changes only updatestatus on one dairy's settings, matched with LIKE like the other setting
     * updates.
     */
    public void updateSettingSyncStatus(String dairyid, int update, SQLiteDatabase database){
        ContentValues args = new ContentValues();
        args.put("updatestatus", update);
        String selection = "dairyid LIKE ? ";
        String[] selectionArgs = {dairyid};
        database.update("dairy_setting", args, selection, selectionArgs);
    }

    // add product
    public void saveProductInDatabase(String dairyid, String prdname, String prdate, String bybuy,
                                      String onlinereffid, int syncstate,int status,
                                      int update, String dateime, SQLiteDatabase database){
        // dateime is stored in datetime and bybuy in prbuyrate; the int status becomes text '1' or
        // '0' in the TEXT column, which readProductFromDatabase depends on when it compares with
        // '1'.
        ContentValues contentValues = new ContentValues();
        contentValues.put("dairyid", dairyid);
        contentValues.put("prdname", prdname);
        contentValues.put("prdate", prdate);
        contentValues.put("prbuyrate", bybuy);
        contentValues.put("onlinereffid", onlinereffid);
        contentValues.put("syncstate", syncstate);
        contentValues.put("status", status);
        contentValues.put("updatestatus", update);
        contentValues.put("datetime", dateime );
        database.insert("products", null, contentValues);
    }

    // read list of product
    public Cursor readProductFromDatabase(SQLiteDatabase database){
        // Only live products; rows turned off by deleteProductEntry are left out, while
        // readProductNameFromDataBase still finds them by id.
        return database.rawQuery("select * from products where status = '1'", null);
    }

    // update product sync state
    public void updateProductSyncStatus(String reffid, String onlinereffid,int syncstate, SQLiteDatabase database){
        // Sets syncstate and the server id, on the row matched by local id.
        ContentValues args = new ContentValues();
        args.put("syncstate", syncstate);
        args.put("onlinereffid", onlinereffid);
        String selection = "id LIKE ? ";
        String[] selectionArgs = {reffid};
        database.update("products", args, selection, selectionArgs);
    }

    // update product update status
    public void ProductSyncStatus(String reffid, String onlinereffid,int syncstate, SQLiteDatabase database){
        // The value passed as syncstate is written to updatestatus, and the syncstate column
        // itself is left unchanged; the row is found by local id.
        ContentValues args = new ContentValues();
        args.put("updatestatus", syncstate);
        String selection = "id LIKE ? ";
        String[] selectionArgs = {reffid};
        database.update("products", args, selection, selectionArgs);
    }

    // update product by online reference id
    public void UpdateProductDatabase(String refId,String ofname, String ofdate, String ofreffid,
                                    SQLiteDatabase database){
        // Finds products by their server id rather than the local id, sets name and date, and puts
        // ofreffid into the INTEGER updatestatus column, where numeric text such as '1' is stored
        // as 1; prbuyrate is not touched.
        ContentValues args = new ContentValues();
        args.put("prdname", ofname);
        args.put("prdate", ofdate);
        args.put("updatestatus", ofreffid);
        String selection = "onlinereffid LIKE ? ";
        String[] selectionArgs = {refId};
        database.update("products", args, selection, selectionArgs);
    }

    /**
     * Same edit as UpdateProductDatabase, but the row is found by local id, prbuyrate is set too,
     * and the updatestatus value arrives as an int.
     */
    public void updateAddProduct(String refid, String ofname, String ofdate, String ofbuy,
                                      int ofreffid, SQLiteDatabase database){
        ContentValues args = new ContentValues();
        args.put("prdname", ofname);
        args.put("prdate", ofdate);
        args.put("prbuyrate", ofbuy);
        args.put("updatestatus", ofreffid);
        String selection = "id LIKE ? ";
        String[] selectionArgs = {refid};
        database.update("products", args, selection, selectionArgs);
    }

    // save product sale
    public void saveSellProductsEntryInDataBase(String userid, String dairyid, String prdid,
                                                String sellingdate, String qty,
                                                String sellrate, String totalamount,
                                                String cgst, String cgst_per, String sgst,
                                                String sgst_per, String status, int updatestatus,
                                                String onlinereffid, int syncstate, String datetime,
                                                SQLiteDatabase database) {
        // itemname, sellingtime, online_userid and online_prdtid are not set and stay NULL; status
        // arrives as a String here, unlike the int used for products, and is stored as given.
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userid);
        contentValues.put("dairyid", dairyid);
        contentValues.put("prdid", prdid);
        contentValues.put("sellingdate", sellingdate);
        contentValues.put("qty", qty);
        contentValues.put("sellrate", sellrate);
        contentValues.put("totalamount", totalamount);
        contentValues.put("cgst", cgst);
        contentValues.put("cgst_per", cgst_per);
        contentValues.put("sgst", sgst);
        contentValues.put("sgst_per", sgst_per);
        contentValues.put("status", status);
        contentValues.put("updatestatus", updatestatus);
        contentValues.put("onlinereffid", onlinereffid);
        contentValues.put("syncstate", syncstate);
        contentValues.put("datetime", datetime);
        database.insert("selling_entry", null, contentValues);
    }

    // read product name and id from database
    public Cursor readProductNameFromDataBase(String id, SQLiteDatabase database){
        // Finds a product by local id whatever its status, so a product turned off by
        // deleteProductEntry is still returned.
        return database.rawQuery("select * from products where id = ?",
                new String[] {String.valueOf(id)});
    }

    // product sales between two dates
    public Cursor sellProductTranstionDataBase(String frdate, String todate, SQLiteDatabase database) {
        // Both dates go through Constants.ChangeDateFormat. If the first throws, neither is set
        // and both stay ""; if only the second throws, toDate stays "". Either way the upper bound
        // is '', which no DATE() result can meet, so the cursor comes back empty.
        String fromDate = "", toDate = "";
        try {
            fromDate = new Constants().ChangeDateFormat(frdate);
            toDate = new Constants().ChangeDateFormat(todate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DATE() gives NULL for text it cannot read as a date, so those rows never match. Rows
        // group per product per selling day: sales of 2 and 3 of product 4 on one day give one row
        // with prdid 4 and qty 5, newest day first.
        return database.rawQuery("select prdid , sellingdate, SUM(qty) as qty, SUM(totalamount) as amount from selling_entry where DATE(sellingdate) between '"+ fromDate+"' and '"+toDate+"' GROUP BY prdid , sellingdate ORDER BY sellingdate DESC", null);
    }

    public Cursor userDetailForTransaction( SQLiteDatabase database){
        // All customers, deleted ones included, in local id order.
        return database.rawQuery("select * from user_registration ORDER BY id",null);
    }

    // get user by id
    public Cursor userDetailForMilkEntry(String refid, SQLiteDatabase database){
        // Same lookup as ReadFromUserRegistration: one customer by local id, no status filter.
        return database.rawQuery("select * from user_registration where id = ?",
                new String[] {String.valueOf(refid)});
    }

    // add erased milk entry, giving its local id
    public long addEraseMilkEntryIntoDataBase(String refid, String id, String totalCommssion, String savedailyamount,
                                              String onlinerreffid,String onlineUserid, String userid,
                                              String dairyid, String collectiondate, String collectiontime,
                                              String weight,String fat, String milkType, String minFat,
                                              String maxFat, String cowRate, String buffRate, String totalAmont,
                                              String transid, String systemmode, int syncstate,
                                              int status, int updatestatue, SQLiteDatabase database){
        // Returns the new row id from insert, or -1 if the insert fails. refid is kept in reffid,
        // buffRate goes into userrate as in addMilkEntryIntoDataBase, and snf is stored as an
        // empty string.
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userid);
        contentValues.put("dairyid", dairyid);
        contentValues.put("collectiondate", collectiondate);
        contentValues.put("collectiontime", collectiontime);
        contentValues.put("weight", weight);
        contentValues.put("fat", fat);
        contentValues.put("milktype", milkType);
        contentValues.put("minfat", minFat);
        contentValues.put("maxfat", maxFat);
        contentValues.put("cowrate", cowRate);
        contentValues.put("userrate", buffRate);
        contentValues.put("totalamount", totalAmont);
        contentValues.put("transid",transid);
        contentValues.put("systemmode", systemmode);
        contentValues.put("syncstate", syncstate);
        contentValues.put("total_commission", totalCommssion);
        contentValues.put("save_amount_daily", savedailyamount);
        contentValues.put("status", status );
        contentValues.put("onlinereffid", onlinerreffid);
        contentValues.put("updatestatus", updatestatue);
        contentValues.put("online_userid", onlineUserid);
        contentValues.put("reffid", refid);
        contentValues.put("snf", "");
        return database.insert("erasemilk_collection", null, contentValues);
    }

    // milk entry into dataBase
    public void addMilkEntryIntoDataBase(String totalCommssion ,String savedailyamount,
                                         String onlinerreffid,String onlineUserid,
                                         String userid,
                                         String dairyid, String collectiondate, String collectiontime,
                                         String weight,String fat, String milkType, String minFat,
                                         String maxFat, String cowRate, String buffRate, String totalAmont,
                                         String transid, String systemmode, int syncstate,
                                         int status, int updatestatue, SQLiteDatabase database){
        // buffRate is stored in userrate; buffalorate stays NULL and snf is empty, as the screens
        // send it. cowRate and totalAmont go into INTEGER columns and are converted as described
        // for the table.
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userid);
        contentValues.put("dairyid", dairyid);
        contentValues.put("collectiondate", collectiondate);
        contentValues.put("collectiontime", collectiontime);
        contentValues.put("weight", weight);
        contentValues.put("fat", fat);
        contentValues.put("milktype", milkType);
        contentValues.put("minfat", minFat);
        contentValues.put("maxfat", maxFat);
        contentValues.put("cowrate", cowRate);
        contentValues.put("userrate", buffRate);
        contentValues.put("totalamount", totalAmont);
        contentValues.put("transid",transid);
        contentValues.put("systemmode", systemmode);
        contentValues.put("syncstate", syncstate);
        contentValues.put("total_commission", totalCommssion);
        contentValues.put("save_amount_daily", savedailyamount);
        contentValues.put("status", status );
        contentValues.put("onlinereffid", onlinerreffid);
        contentValues.put("updatestatus", updatestatue);
        contentValues.put("online_userid", onlineUserid);
        contentValues.put("snf", "");
        // Nothing is returned, so the local id of the new entry has to be read back, for instance
        // through readMilkCollectionEntry.
        database.insert("milk_collection", null, contentValues);
    }

    // read milk collection entry
    public Cursor readMilkCollectionEntry(SQLiteDatabase database){
        // Every entry, those with status 0 included, in no guaranteed order.
        return database.rawQuery("Select * from milk_collection", null);
    }

    public Cursor readMilkCollectionEntry(String id, SQLiteDatabase database){
        // One entry by local id; an entry marked deleted is still returned.
        return database.rawQuery("Select * from milk_collection where id = ?",
                new String[] {String.valueOf(id)});
    }

    /**
     * Matches session and date text exactly; deleted entries (status 0) are left out. If the date
     * fails to parse it stays "", and only rows with an empty collectiondate match.
     */
    public Cursor moreveDailyMilkCollectionRecord(String time, String date, SQLiteDatabase database) {
        String collectiondate = "";
        try {
            collectiondate = new Constants().ChangeDateFormat(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // status = 1 matches the stored text '1' because the column's TEXT affinity is applied to
        // the literal before comparing.
        return database.rawQuery("Select * from milk_collection where status = 1 and collectiontime = ? and collectiondate = ?",
                new String[] {String.valueOf(time), String.valueOf(collectiondate)});
    }

    /**
     * Returns one user's entries for one date and session, deleted ones left out.
     */
    public Cursor DailyMilkCollectionRecordId(String id, String date, String time,SQLiteDatabase database) {
        String collectiondate = "";
        try {
            collectiondate = new Constants().ChangeDateFormat(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The bound values follow the placeholder order: user id, converted date, then session. A
        // date that fails to parse leaves "", and then only rows with an empty collectiondate
        // match.
        return database.rawQuery("Select * from milk_collection where status = 1 and userid = ? and collectiondate = ? and collectiontime = ?",
                new String[] {String.valueOf(id), String.valueOf(collectiondate), String.valueOf(time)});
    }
    /**
     * All users' entries for one date and session, deleted ones left out; these are the same rows
     * as moreveDailyMilkCollectionRecord, whose argument order is time before date, while here
     * date comes first.
     */
    public Cursor DailyMilkCollectionRecord(String date, String time,SQLiteDatabase database) {
        String collectiondate = "";
        try {
            collectiondate = new Constants().ChangeDateFormat(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return database.rawQuery("Select * from milk_collection where status = 1 and collectiondate = ? and collectiontime = ?",
                new String[] {String.valueOf(collectiondate), String.valueOf(time)});
    }

    // milk collection of a user between two dates
    public Cursor milkCollectionRecordAsPerId(String id, String frdate, String todate,
                                              SQLiteDatabase database) {
        // Sums one user's weight and amount, counts entries with a session set as ses, and
        // averages fat: entries of 10 kg at fat 4.0 and 6 kg at fat 5.0 give weight 16, ses 2, fat
        // 4.5. There is no status filter, so entries marked deleted count too; no match gives an
        // empty cursor, not zeros.
        String fromDate = "", toDate = "";
        try {
            fromDate = new Constants().ChangeDateFormat(frdate);
            toDate = new Constants().ChangeDateFormat(todate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return database.rawQuery("select " +
                "userid, SUM(weight) as weight, SUM(totalamount) as amount, COUNT(collectiontime) as ses," +
                " AVG(fat) as fat from milk_collection where userid = ? " +
                "and DATE(collectiondate) BETWEEN ? and ? GROUP BY userid ORDER BY collectiondate DESC ",
                new String[] {String.valueOf(id), String.valueOf(fromDate), String.valueOf(toDate)});
    }

    public Cursor milkCollectionRecordBTWDAtes(String id, String frdate, String todate,
                                               SQLiteDatabase database) {
        String fromDate = "", toDate = "";
        try {
            fromDate = new Constants().ChangeDateFormat(frdate);
            toDate = new Constants().ChangeDateFormat(todate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // fat here is SUM, not AVG, and rate is the sum of cowrate, so averages need dividing by
        // the entry count, which this query does not return. The range check wraps collectiondate
        // in DATE(), no status filter is applied, and with no rows the cursor is empty.
        return database.rawQuery("select " +
                "SUM(weight) as weight, " +
                "SUM(totalamount) as amount, " +
                "SUM(fat) as fat, " +
                "SUM (cowrate) as rate " +
                "from milk_collection where userid = ? " +
                "and DATE(collectiondate) BETWEEN " +
                "? and ? " +
                "GROUP BY userid",
                new String[] {String.valueOf(id), String.valueOf(fromDate), String.valueOf(toDate)});
    }

    public Cursor milkCollectionHistoryBTWDAtes(String id,  String frdate,
                                                String todate, SQLiteDatabase database) {
        String fromDate = "", toDate = "";
        try {
            fromDate = new Constants().ChangeDateFormat(frdate);
            toDate = new Constants().ChangeDateFormat(todate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike the range queries above, collectiondate is compared as plain text without DATE(),
        // so the range follows string order, which equals calendar order only for year-first text.
        // Returns one row per date and session for one user, oldest date first, with no status
        // filter.
        return database.rawQuery("select " +
                "collectiondate, collectiontime, SUM(weight) as weight, SUM(totalamount) as amount, AVG(fat) as fat, SUM (cowrate) as rate from milk_collection " +
                "where userid = ? and collectiondate >= ? " +
                "and collectiondate <= ? " +
                "GROUP BY collectiontime , collectiondate " +
                "ORDER BY collectiondate ASC ",
                new String[] {String.valueOf(id), String.valueOf(fromDate), String.valueOf(toDate)});
    }
    /**
     * If parsing fails the bounds stay "", so only rows whose collectiondate is the empty string
     * can match.
     */
    public Cursor milkCollectionHistoryBTWDAtes( String frdate,
                                                String todate, SQLiteDatabase database) {
        String fromDate = "", toDate = "";
        try {
            fromDate = new Constants().ChangeDateFormat(frdate);
            toDate = new Constants().ChangeDateFormat(todate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Same grouping as the per-user overload, but over all users together, deleted entries left out.
        return database.rawQuery("select collectiondate, collectiontime, SUM(weight) as weight, SUM(totalamount) as amount, AVG(fat) as fat, SUM (cowrate) as rate from milk_collection where status = 1 and collectiondate >= '"+ fromDate+"' and collectiondate <= '"+toDate+"' GROUP BY collectiontime , collectiondate ORDER BY collectiondate ASC ", null);
    }
    // milk collection sync state

    public void updateMilkSyncStatusChange(String reffid, int online,SQLiteDatabase database){
        // reffid is used twice, as the local id that picks the row and as the value stored in
        // onlinereffid, so afterwards both hold the same value; online goes into syncstate.
        ContentValues args = new ContentValues();
        args.put("syncstate", online);
        args.put("onlinereffid", reffid);
        String selection = "id LIKE ? ";
        String[] sel = {reffid};
        database.update("milk_collection", args, selection, sel);
    }

    // milk data edit
    public void UpdateMilkDataBase(String of_userid, String of_milk_reff_id, String of_fat, String of_kg,
                                   String of_mikramount, String offlinerate,  SQLiteDatabase db){

        // Edits the entry whose local id is of_milk_reff_id, resetting updatestatus to 0 and
        // possibly moving it to another user. offlinerate goes into cowrate and of_mikramount into
        // totalamount, both INTEGER columns, so '250' is kept as 250; syncstate and status are
        // untouched.
        ContentValues args = new ContentValues();
        args.put("updatestatus", 0);
        args.put("userid", of_userid);
        args.put("fat", of_fat);
        args.put("weight", of_kg);
        args.put("totalamount", of_mikramount);
        args.put("cowrate", offlinerate);
        String selection = "id LIKE ? ";
        String[] sel = {of_milk_reff_id};
        db.update("milk_collection", args, selection, sel);
    }

    // count the registered customers
    public Cursor NumberOfCustomer(SQLiteDatabase database){
        // COUNT('id') counts a string constant, so it equals the number of rows, deleted customers
        // included; the single value sits at column 0 of the single result row.
        String cutomerNumber = "Select COUNT('id') from user_registration";
        return database.rawQuery(cutomerNumber,null);
    }

    // read dairy registration details
    public Cursor readDyRegistration(SQLiteDatabase database){
        // All dairy rows with every column, no filter.
        String readDr = "Select * from dairy_registration";
        return database.rawQuery(readDr,null);
    }

    /**
     * Sets updatestatus on the dairy rows whose server id matches, using LIKE as
     * updateDairyPassword does; a row with NULL onlinereffid is never matched.
     */
    public void updateSyncStatus(String onlieid, int update, SQLiteDatabase database){
        ContentValues args = new ContentValues();
        args.put("updatestatus", update);
        String selection = "onlinereffid LIKE ? ";
        String[] selectionArgs = {onlieid};
        database.update("dairy_registration", args, selection, selectionArgs);
    }

    /**
     * Sets syncstate and the server id by local id, whereas updateAddMilk sets updatestatus by
     * onlinereffid.
     */
    public void syncAddMilk(String syncreffid, String onlinereffid, int syncstate, SQLiteDatabase database){

        ContentValues args = new ContentValues();
        args.put("syncstate", syncstate);
        args.put("onlinereffid", onlinereffid);
        String sel = "id LIKE ? ";
        String[] selection = {syncreffid};
        database.update("milk_collection", args, sel, selection);
    }

    // update add milk value
    public void updateAddMilk(String syncreffid, int updatestatus, SQLiteDatabase database){
        // Finds the entry by server id, not local id, so an entry whose onlinereffid is still NULL
        // is never changed; every entry sharing that onlinereffid is updated.
        ContentValues args = new ContentValues();
        args.put("updatestatus", updatestatus);
        String sel = "onlinereffid LIKE ? ";
        String[] selection = {syncreffid};
        database.update("milk_collection", args, sel, selection);
    }

    // delete particular customer from the database
    public void deleteCustomerFromDatabase(String reffid, int updatestatus, SQLiteDatabase database){
        // A status-0 delete: the customer drops out of readFromUserRegistration only, while
        // lookups by id or mobile, userDetailForTransaction and NumberOfCustomer still include it.
        ContentValues args = new ContentValues();
        args.put("updatestatus", updatestatus);
        args.put("status", 0);
        String selection = "id LIKE ? ";
        String[] selectionArgs = {reffid};
        database.update("user_registration", args, selection, selectionArgs);
    }

    // delete milk entry
    public void deleteMilkEntry(String syncreffid, int syncstate, SQLiteDatabase database){
        // Status 0 removes the entry from the queries filtering on status = 1, such as
        // DailyMilkCollectionRecord and the all-users history, but the per-user sums and
        // readMilkCollectionEntry still include it; the int passed as syncstate is written to
        // updatestatus.
        ContentValues args = new ContentValues();
        args.put("updatestatus", syncstate);
        args.put("status", 0);
        String selection = "id LIKE ? ";
        String[] selectionArgs = {syncreffid};
        database.update("milk_collection", args, selection, selectionArgs);
    }

    // delete product entry
    public void deleteProductEntry(String syncreffid, int syncstate, SQLiteDatabase database){
        // A status-0 delete by local id; the product drops out of readProductFromDatabase but
        // stays in the table, and the int passed as syncstate goes to updatestatus.
        ContentValues args = new ContentValues();
        args.put("updatestatus", syncstate);
        args.put("status", 0);
        String selection = "id LIKE ? ";
        String[] selectionArgs = {syncreffid};
        database.update("products", args, selection, selectionArgs);
    }

    // change the dairy password
    public void changeDairyPassword(String reffid, String pwd, String pwdreffid, int syncstate, SQLiteDatabase database){
        // Finds the dairy by its server id reffid and, besides the new password and updatestatus,
        // sets status to 0; rows whose onlinereffid is NULL cannot be reached this way, unlike
        // with updateDairyPassword, which matches by mobile number.
        ContentValues args = new ContentValues();
        args.put("dpassword", pwd);
        args.put("updatestatus", syncstate);
        args.put("status", 0);
        String selection = "onlinereffid LIKE ? ";
        String[] selectionArgs = {reffid};
        database.update("dairy_registration", args, selection, selectionArgs);
    }

    public Cursor readEraseDateFromdatabase(String date, SQLiteDatabase database) {
        String collectiondate = "";
        try {
            collectiondate = new Constants().ChangeDateFormat(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Erased entries whose collectiondate equals the converted date exactly, every sync state
        // included; a failed parse compares with ''.
        return database.rawQuery("Select * from erasemilk_collection where collectiondate = '"+collectiondate+"'",null);
    }
    // milk Collection table for particular user
    public Cursor milkCollection(String id, String frdate, String todate,
                                 SQLiteDatabase database) {
        // Same sums, count and average as milkCollectionRecordAsPerId for one user; only the ORDER
        // BY differs, and with one group per user both return at most one row.
        String fromDate = "", toDate = "";
        try {
            fromDate = new Constants().ChangeDateFormat(frdate);
            toDate = new Constants().ChangeDateFormat(todate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return database.rawQuery("select " +
                "userid, SUM(weight) as weight, SUM(totalamount) as amount, COUNT(collectiontime) as ses," +
                " AVG(fat) as fat from milk_collection where userid = ? " +
                " and DATE(collectiondate) BETWEEN ? " +
                "and ? GROUP BY userid" +
                " ORDER BY userid DESC ",
                new String[] {String.valueOf(id), String.valueOf(fromDate), String.valueOf(toDate)});
    }
    // products for paricular user
    public Cursor productsSell(String id, String frdate, String todate, SQLiteDatabase database) {
        // Total sale amount for one user from selling_entry, one row at most; DATE() skips rows
        // whose sellingdate it cannot read, no status filter applies, and parse failures give an
        // empty cursor as in sellProductTranstionDataBase.
        String fromDate = "", toDate = "";
        try {
            fromDate = new Constants().ChangeDateFormat(frdate);
            toDate = new Constants().ChangeDateFormat(todate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return database.rawQuery("select " +
                "userid, SUM(totalamount) as amount from " +
                "selling_entry where userid = ? " +
                " and DATE(sellingdate) BETWEEN ? and ?" +
                " GROUP BY userid ORDER BY userid DESC ",
                new String[] {String.valueOf(id), String.valueOf(fromDate), String.valueOf(toDate)});
    }

    // milk history of a user
    public Cursor milkHistoryById(String id, String frdate, String todate, SQLiteDatabase database) {
        // Groups by user and session only, so each session yields one row for the whole range,
        // mornings of several days summed together; the collectiondate shown comes from a row
        // SQLite picks within the group, not necessarily the earliest or latest.
        String fromDate = "", toDate = "";
        try {
            fromDate = new Constants().ChangeDateFormat(frdate);
            toDate = new Constants().ChangeDateFormat(todate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return database.rawQuery("select " +
                "userid , collectiontime , collectiondate," +
                "  SUM(weight) as weight, " +
                "SUM(totalamount) as amount, " +
                "AVG(fat) as fat from milk_collection " +
                "where userid = ? " +
                "and DATE(collectiondate) BETWEEN ? and ?" +
                " GROUP BY userid,collectiontime ORDER BY userid DESC ",
                new String[] {String.valueOf(id), String.valueOf(fromDate), String.valueOf(toDate)});
    }
    // read erased milk entries
    public Cursor readEraseMIlkEntry(SQLiteDatabase database){
        // All erased entries, synced or not.
        return database.rawQuery("Select * from erasemilk_collection", null);
    }

    // mark an erased milk entry as sent, by local id
    public void syncEraseMilk(String id, int syncstate, SQLiteDatabase database){
        // Exact match on the local id; only syncstate changes.
        ContentValues args = new ContentValues();
        args.put("syncstate", syncstate);
        database.update("erasemilk_collection", args, "id = ?", new String[] {id});
    }

    // drop the erased entries the server already holds, before they are restored from it
    public void deleteSyncedEraseMilk(SQLiteDatabase database){
        // Removes rows outright, unlike the status-0 deletes elsewhere; the text '1' matches
        // because the INTEGER column's affinity turns it into 1 before comparing, and rows with
        // syncstate 0 or NULL stay.
        database.delete("erasemilk_collection", "syncstate = ?", new String[] {"1"});
    }

    // whether a row restored from the server, known by its online id, is already stored
    public boolean isRestored(String table, String onlinereffid, SQLiteDatabase database){
        // table is pasted into the SQL, so it must be one of the onCreate tables that has an
        // onlinereffid column; customer_paymentdata and paymentdata have none and make rawQuery
        // throw. A null onlinereffid becomes the text 'null'.
        Cursor cursor = database.rawQuery("select id from " + table + " where onlinereffid = ?",
                new String[] {String.valueOf(onlinereffid)});
        boolean found = cursor.getCount() > 0;
        // Closed here since only the count is needed, unlike the other readers, which hand their
        // cursor to the caller to close.
        cursor.close();
        return found;
    }

    /**
     * transid is converted to text for its TEXT column. total_fat, sgst, cgst and status are not
     * set here; the table has no column for onlineid or refid.
     */
    public void paymentdata(String userid, String onlineid, String fr_date, String to_date, String dairyid,
                            String totalcollection, String tot_prd_purchase, String totalamount,  int transid, int syncstatus,
                            String refid, SQLiteDatabase database){
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid" ,userid);
        contentValues.put("fr_date", fr_date);
        contentValues.put("to_date", to_date);
        contentValues.put("dairyid", dairyid);
        contentValues.put("tot_prd_purchase", tot_prd_purchase);
        contentValues.put("total_collection", totalcollection);
        contentValues.put("totalamount", totalamount);
        contentValues.put("transid", String.valueOf(transid));
        contentValues.put("syncstate", syncstatus);
        // The new row id is discarded; fr_date and to_date are stored exactly as passed, without
        // Constants.ChangeDateFormat, unlike the date filters above.
        database.insert("paymentdata", null, contentValues);
    }
}
