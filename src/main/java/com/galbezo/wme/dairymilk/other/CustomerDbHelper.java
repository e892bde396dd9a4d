/*
 * Stores and queries the customer-side records of the dairy app in the shared SQLite database
 * "MilkDairy". Write methods copy their arguments into ContentValues and insert into, or update,
 * one of six customer_ tables. Read methods return raw Cursors over registration, products,
 * payments, sales and milk collections; the sales and milk reads add up rows per date within a
 * converted date range. Each data method works on a SQLiteDatabase passed in by the caller, so
 * opening it, wrapping calls in transactions and closing the returned Cursors stay with the
 * caller.
 */
package com.galbezo.wme.dairymilk.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;

public class CustomerDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. onUpgrade runs only
     * after this number is raised above the stored one.
     */
    private static final int DB_VERSION = 1;
    /**
     * Kept from the constructor because onCreate needs it to build the DairyDBHelper. onCreate
     * runs lazily when the database is first opened, so the field is already set by then.
     */
    Context context;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One database file serves both sides: whichever side opens it first creates every table.
        new DairyDBHelper(context).onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops the six customer tables before calling onCreate, so their creation starts from
        // absent tables. All rows in these tables are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS customer_products");
        db.execSQL("DROP TABLE IF EXISTS customer_milkcollection");
        db.execSQL("DROP TABLE IF EXISTS customer_registration");
        db.execSQL("DROP TABLE IF EXISTS customer_selling_entry");
        db.execSQL("DROP TABLE IF EXISTS customer_dairyregistration");
        db.execSQL("DROP TABLE IF EXISTS customer_paymentdata");
        onCreate(db);

    }

    public CustomerDbHelper(Context context) {
        // The file name "MilkDairy" is what lets this helper and DairyDBHelper share one file. The
        // null factory means Android's default Cursor type is used.
        super(context, "MilkDairy", null, DB_VERSION);
        this.context = context;
    }

//------------------------------------
// CUSTOMER SIDE QUERIES
//--------------------------------------

    public void saveDairyRegistration(String onlinereffid, String mobileno, String dairyname, String state,
                                      String city, String taluka, String dpassword, String country, int syncstate, int updatestatus, SQLiteDatabase sq) {

        // nullColumnHack is null in the insert below. That is fine because this ContentValues is
        // never empty.
        ContentValues cv = new ContentValues();
        cv.put("mobileno", mobileno);
        cv.put("dairyname", dairyname);
        cv.put("state", state);
        cv.put("city", city);
        cv.put("taluka", taluka);
        cv.put("dpassword", dpassword);
        cv.put("country", country);
        cv.put("syncstate", syncstate);
        cv.put("updatestatus", updatestatus);
        cv.put("onlinereffid", onlinereffid);
        // The row gets a fresh rowid. No existing row is checked for, so saving the same
        // onlinereffid twice leaves two rows.
        sq.insert("customer_dairyregistration", null, cv);

    }

    public void saveToUserRegistration(String onlinereffid, String dairyid, String dairyname, String custname, String fathername, String mobileno
            , String alterno, String taluka, String milkrate, String cowrate, String buffalorate, String synstate, String dpassword, String updatestatus, SQLiteDatabase sq) {

        ContentValues cv = new ContentValues();
        cv.put("onlinereffid", onlinereffid);
        cv.put("dairyid", dairyid);
        cv.put("dairyname", dairyname);
        cv.put("custname", custname);
        cv.put("fathername", fathername);
        cv.put("mobileno", mobileno);
        cv.put("taluka", taluka);
        // The milkrate argument is stored in the milktype column.
        cv.put("milktype", milkrate);
        cv.put("cowrate", cowrate);
        cv.put("buffalorate", buffalorate);
        cv.put("syncstate", synstate);
        cv.put("updatestatus", updatestatus);
        cv.put("dpassword", dpassword);
        sq.insert("customer_registration", null, cv);

    }

    /**
     * Returns every registration row, with the cursor positioned before the first row. The caller
     * must call moveToFirst or moveToNext and then close it.
     */
    public Cursor readFromUserLogin(SQLiteDatabase sqLiteDatabase) {

        Cursor st = sqLiteDatabase.rawQuery("select * from customer_registration", null);
        return st;
    }

    public Cursor readForUserProfile(String onlinereffid, SQLiteDatabase sqLiteDatabase) {


        // Bound as a ? argument, so the value is never parsed as SQL. It yields zero rows when no
        // registration has this onlinereffid.
        Cursor st = sqLiteDatabase.rawQuery("select * from customer_registration where onlinereffid = ?", new String[]{String.valueOf(onlinereffid)});
        return st;
    }

    public void writeMilkCollection(String dairyid, String userid, String colldate, String colltime, String weight, String fat
            , String milktype, String snf, String minfat, String maxfat, String cowrate, String buffalorate, String userrate
            , String savedamountdaily, String totalcomission, String totalamount, String tempid, String custid, SQLiteDatabase sqLiteDatabase) {

        ContentValues cv = new ContentValues();
        // The userid argument goes into onlinereffid, and custid goes into the userid column (see
        // below). readMilkEntry filters on that userid column.
        cv.put("onlinereffid", userid);
        cv.put("dairyid", dairyid);
        cv.put("collectiondate", colldate);
        cv.put("collectiontime", colltime);
        cv.put("weight", weight);
        cv.put("fat", fat);
        cv.put("milktype", milktype);
        cv.put("snf", snf);
        cv.put("minfat", minfat);
        cv.put("maxfat", maxfat);
        cv.put("cowrate", cowrate);
        cv.put("buffalorate", buffalorate);
        cv.put("userrate", userrate);
        cv.put("save_amount_daily", savedamountdaily);
        cv.put("total_commission", totalcomission);
        cv.put("totalamount", totalamount);
        cv.put("transid", tempid);
        cv.put("userid", custid);

        sqLiteDatabase.insert("customer_milkcollection", null, cv);
    }

    public void writeSellingEntry(String prdid, String userid, String dairyid, String colldate, String qty
            , String sellingrate, String totalamount, String cgst, String cgstper, String sgst, String sgstper
            , String status, String onlinereffid, int updatestatus, SQLiteDatabase sq) {

        ContentValues cv = new ContentValues();
        cv.put("prdid", prdid);
        cv.put("dairyid", dairyid);
        cv.put("userid", userid);
        cv.put("sellingdate", colldate);
        cv.put("qty", qty);
        cv.put("sellrate", sellingrate);
        cv.put("totalamount", totalamount);
        cv.put("cgst", cgst);
        cv.put("cgst_per", cgstper);
        cv.put("sgst", sgst);
        cv.put("sgst_per", sgstper);
        cv.put("updatestatus", updatestatus);
        cv.put("onlinereffid", onlinereffid);
        cv.put("status", status);
        sq.insert("customer_selling_entry", null, cv);

    }

    public Cursor readSellentryforEntry(String userid, String onlinereffid, String frdate, String todate, SQLiteDatabase sq) {
        String frmdate = "", tdate = "";
        try {
            // Both bounds go through Constants.ChangeDateFormat so they match the stored date
            // format. If either one fails to parse, the trace is printed, that bound keeps its
            // initial value and the query still runs.
            frmdate = new Constants().ChangeDateFormat(frdate);
            tdate = new Constants().ChangeDateFormat(todate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // SQLite date() normalises sellingdate before the inclusive BETWEEN. Rows are grouped per
        // product per day, so quantities 2 and 3 of one product on one date come back as a single
        // row with qty 5. The onlinereffid argument is matched against dairyid.
        Cursor st = sq.rawQuery("select prdid,sellingdate, "
                + " SUM(qty) as qty , SUM(totalamount)as totalamount "
                + " from customer_selling_entry "
                + " where userid = ? and dairyid = ? and Date(sellingdate) between ? and ?"
                + " GROUP BY prdid , sellingdate ORDER BY sellingdate ",
                new String[]{userid, String.valueOf(onlinereffid), String.valueOf(frmdate), String.valueOf(tdate)});
        return st;
    }

    public Cursor readForCustomerTransaction(String userid, String onilnereffid, SQLiteDatabase sq) {

        // Returns every stored payment row for this user and dairy. No date filter is applied
        // here.
        Cursor st = sq.rawQuery("select * from customer_paymentdata where userid = ? and dairyid = ?", new String[]{userid, String.valueOf(onilnereffid)});
        return st;
    }

    public void writeProducts(String dairyid, String prdname, String prdate, String prdbuyrate, String status, String onlinereffid, int updatestatus, SQLiteDatabase sq) {

        ContentValues cv = new ContentValues();
        cv.put("dairyid", dairyid);
        cv.put("prdname", prdname);
        cv.put("prdate", prdate);
        cv.put("prbuyrate", prdbuyrate);
        cv.put("onlinereffid", onlinereffid);
        cv.put("status", status);
        cv.put("updatestatus", updatestatus);

        // Products are later looked up by onlinereffid in readProductName and updatewriteProducts.
        sq.insert("customer_products", null, cv);

    }

    public void customerTransaction(String userid, String dairyid, String frmdate, String todate
            , String tocollection, String totprdpurchase, String totalamount, String transid, SQLiteDatabase sq) {

        ContentValues cv = new ContentValues();
        cv.put("userid", userid);
        cv.put("dairyid", dairyid);
        cv.put("fr_date", frmdate);
        cv.put("to_date", todate);
        cv.put("total_collection", tocollection);
        cv.put("tot_prd_purchase", totprdpurchase);
        cv.put("totalamount", totalamount);
        cv.put("transid", transid);

        // Writes one payment summary covering fr_date to to_date. The totals are stored exactly as
        // the caller computed them.
        sq.insert("customer_paymentdata", null, cv);

    }

    public Cursor readProductName(String onlinereffid, SQLiteDatabase sq) {

        Cursor st = sq.rawQuery("select * from customer_products where onlinereffid = ?", new String[]{String.valueOf(onlinereffid)});
        return st;
    }

    public Cursor readMilkEntry(String userid, String onlinereffid, String frdate, String todate, SQLiteDatabase sq) {

        String frmdate = "", tdate = "";
        try {
            frmdate = new Constants().ChangeDateFormat(frdate);
            tdate = new Constants().ChangeDateFormat(todate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike the selling query, collectiondate is compared as raw text without date(). The
        // range therefore works only if the stored text sorts in date order. Grouping by time and
        // date gives separate rows per session on each day. For example, two entries in one
        // session with weights 4 and 6 and fats 3.5 and 4.5 give weight 10 and fat 4.0. SUM and
        // AVG convert numeric text.
        Cursor st = sq.rawQuery("select collectiondate, collectiontime, SUM(weight) as weight, SUM(totalamount) "
                + "as amount, AVG(fat) as fat," + " SUM (cowrate) as rate "
                + " from customer_milkcollection where userid = ? and dairyid = ?  "
                + " and collectiondate between ? and ? "
                + " GROUP BY collectiontime , collectiondate ORDER BY collectiondate ASC ",
                new String[]{userid, String.valueOf(onlinereffid), String.valueOf(frmdate), String.valueOf(tdate)});
        return st;

    }

    public void updatewriteProducts(String dairyid, String prdname, String prdate, String prdbuyrate, String status, String onlinereffid, int updatestatus, SQLiteDatabase sq) {

        ContentValues cv = new ContentValues();

        cv.put("dairyid", dairyid);
        cv.put("prdname", prdname);
        cv.put("prdate", prdate);
        cv.put("prbuyrate", prdbuyrate);
        cv.put("onlinereffid", onlinereffid);
        cv.put("status", status);
        cv.put("updatestatus", updatestatus);

        // LIKE treats % and _ in the value as wildcards and ignores ASCII case. Every row that
        // matches is overwritten with these values.
        sq.update("customer_products", cv, "onlinereffid LIKE ? ", new String[]{onlinereffid});

    }

    public void updatewriteMilkCollection(String dairyid, String userid, String colldate, String colltime, String weight, String fat
            , String milktype, String snf, String minfat, String maxfat, String cowrate, String buffalorate, String userrate
            , String savedamountdaily, String totalcomission, String totalamount, String transid, SQLiteDatabase sq) {

        ContentValues cv = new ContentValues();
        // As in writeMilkCollection, userid goes into onlinereffid, and that same value selects
        // the rows below. No userid column is written here.
        cv.put("onlinereffid", userid);
        cv.put("dairyid", dairyid);
        cv.put("collectiondate", colldate);
        cv.put("collectiontime", colltime);
        cv.put("weight", weight);
        cv.put("fat", fat);
        cv.put("milktype", milktype);
        cv.put("snf", snf);
        cv.put("minfat", minfat);
        cv.put("maxfat", maxfat);

        cv.put("cowrate", cowrate);
        cv.put("buffalorate", buffalorate);
        cv.put("userrate", userrate);
        cv.put("save_amount_daily", savedamountdaily);
        cv.put("total_commission", totalcomission);
        cv.put("totalamount", totalamount);
        cv.put("transid", transid);

        // All collection rows whose onlinereffid matches get the same date, weight and amounts.
        // This is not limited to one transid.
        sq.update("customer_milkcollection", cv, "onlinereffid LIKE ? ", new String[]{userid});
    }

    public void updateWriteSellingEntry(String prdid, String userid, String dairyid, String colldate, String qty
            , String sellingrate, String totalamount, String cgst, String cgstper, String sgst, String sgstper
            , String status, String onlinereffid, int updatestatus, SQLiteDatabase sq) {

        ContentValues cv = new ContentValues();
        cv.put("prdid", prdid);
        cv.put("dairyid", dairyid);
        cv.put("userid", userid);
        cv.put("sellingdate", colldate);
        cv.put("qty", qty);
        cv.put("sellrate", sellingrate);
        cv.put("totalamount", totalamount);
        cv.put("cgst", cgst);
        cv.put("cgst_per", cgstper);
        cv.put("sgst", sgst);
        cv.put("sgst_per", sgstper);
        cv.put("updatestatus", updatestatus);
        cv.put("onlinereffid", onlinereffid);
        cv.put("status", status);
        // The onlinereffid written is also the match key, so the matching rows keep their key
        // after the update.
        sq.update("customer_selling_entry", cv, "onlinereffid LIKE ? ", new String[]{onlinereffid});


    }

    public void updatesaveToUserRegistration(String onlinereffid, String dairyid, String dairyname, String custname, String fathername, String mobileno
            , String alterno, String taluka, String milkrate, String cowrate, String buffalorate, String synstate, String dpassword, String updatestatus, SQLiteDatabase sq) {


        ContentValues cv = new ContentValues();
        cv.put("onlinereffid", onlinereffid);
        cv.put("dairyid", dairyid);
        cv.put("dairyname", dairyname);
        cv.put("custname", custname);
        cv.put("fathername", fathername);
        cv.put("mobileno", mobileno);
        cv.put("taluka", taluka);
        cv.put("milktype", milkrate);
        cv.put("cowrate", cowrate);
        cv.put("buffalorate", buffalorate);
        cv.put("syncstate", synstate);
        cv.put("updatestatus", updatestatus);
        cv.put("dpassword", dpassword);
        // Rewrites all listed columns, including the password, on each registration row matched by
        // onlinereffid.
        sq.update("customer_registration", cv, "onlinereffid LIKE ? ", new String[]{onlinereffid});

    }

    public void updateCusotmerPassword(String mobileno, String password, String onlinereffid, int updatestatus, SQLiteDatabase sq) {

        ContentValues cv = new ContentValues();
        // Only the password and updatestatus change. The other registration columns are left as
        // they are.
        cv.put("dpassword", password);
        cv.put("updatestatus", updatestatus);
        // The onlinereffid argument is matched against dairyid, not onlinereffid. A row changes
        // only when both the mobile number and the dairy id match; if either does not match,
        // nothing is updated.
        sq.update("customer_registration", cv, "mobileno LIKE ? " + " AND " + "dairyid LIKE ?", new String[]{mobileno, onlinereffid});

    }
}
