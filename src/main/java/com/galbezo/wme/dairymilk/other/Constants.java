/*
 * Holds the SQLite schema as string constants: table names, column names, and CREATE TABLE
 * statements built by joining those names with their declared types. Column constants are shared,
 * so one name such as DAIRYID or SYNCSTATE appears in many tables, and changing its value changes
 * the column name in every statement that lists it. Each customer_* table has the same column list
 * as its dairy-side counterpart, except that customer_registration also has DAIRY_NAME. Two
 * instance methods convert date strings between dd-MM-yyyy and yyyy-MM-dd text.
 */
package com.galbezo.wme.dairymilk.other;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Schema constants are static, but the date methods are instance methods, so a caller needs an
 * instance to use them.
 */
public class Constants {
    public static final String DATABASE_NAME = "MilkDairy";

    //table dairy registration
    public static final String TABLE_DAIRY_REGISTRATION = "dairy_registration";
    /**
     * The constant's name and its value differ: the table is called user_registration, and
     * CREATE_TABLE_USER_REGISTRATION builds it under that name.
     */
    public static final String TABLE_DAIRY_CUSTOMER = "user_registration";
    public static final String TABLE_MILK_COLLECTION = "milk_collection";
    public static final String TABLE_PAYMENTDATA = "paymentdata";

    //table columns for dairy registration
    public static final String ID = "id";
    /**
     * Besides both dairy registration tables, DAIRY_NAME is also a column of
     * customer_registration, placed after DAIRYID.
     */
    public static final String DAIRY_NAME = "dairyname";
    public static final String CONTACTPERSON = "contactperson";
    /**
     * Phone numbers go in TEXT columns, so SQLite keeps them as text and leading zeros or a plus
     * sign are not lost to numeric conversion.
     */
    public static final String MOBILENO = "mobileno";
    public static final String ALTERNO = "alterno";
    public static final String EMAIL = "email";
    public static final String ADDRESS = "address";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";
    public static final String TALUKA = "taluka";
    public static final String DATETIME = "datetime";
    /**
     * ONLINEREFFID, SYNCSTATE, STATUS and UPDATESTATUS sit near the end of most CREATE statements
     * here; the two payment tables have no ONLINEREFFID or DATETIME.
     */
    public static final String ONLINEREFFID = "onlinereffid";
    /**
     * Declared INTEGER in each table, matching the integer SYNC_STATUS_OK and SYNC_STATUS_FAILED
     * values.
     */
    public static final String SYNCSTATE = "syncstate";
    public static final String DPASSWORD = "dpassword";
    public static final String STATUS = "status";
    /**
     * UPDATESTATUS is the last column of every CREATE statement in this class, so each statement
     * string ends with it and the closing parenthesis.
     */
    public static final String UPDATESTATUS = "updatestatus";

    //for sycnstatus
    public static final int SYNC_STATUS_OK = 1;
    /**
     * Pairs with SYNC_STATUS_OK: 1 and 0 are the two values defined here for the INTEGER SYNCSTATE
     * columns.
     */
    public static final int SYNC_STATUS_FAILED = 0;


    //Create Table sqlite
    public static final String CREATE_TABLE_DAIRY_REGISTRATION = "CREATE TABLE "+TABLE_DAIRY_REGISTRATION+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRY_NAME+" TEXT, "+
            CONTACTPERSON+" TEXT, "+
            MOBILENO+" TEXT, "+
            ALTERNO+" TEXT, "+
            EMAIL+" TEXT, "+
            ADDRESS+" TEXT, "+
            CITY+" TEXT, "+
            STATE+" TEXT, "+
            COUNTRY+" TEXT, "+
            TALUKA+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            DPASSWORD+" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //table colums for customer registration
    public static final String CUSTNAME = "custname";
    /**
     * DAIRYID is declared TEXT wherever it appears, while ID columns are INTEGER, so an integer id
     * written into DAIRYID is stored by SQLite's type affinity as its text form.
     */
    public static final String DAIRYID = "dairyid";
    public static final String FATHERNAME = "fathername";
    public static final String MILKTYPE = "milktype";
    /**
     * COWRATE is TEXT in the registration tables but INTEGER in the milk collection tables; under
     * INTEGER affinity SQLite stores the text 32.5 as the real number 32.5 and 32 as the integer
     * 32.
     */
    public static final String COWRATE = "cowrate";
    /**
     * BUFFALORATE is TEXT in every table that has it, unlike COWRATE.
     */
    public static final String BUFFALORATE = "buffalorate";
    public static final String BANKAC_NUMBER = "bankac_number";
    public static final String BANK_IFSC = "bank_ifsc";
    public static final String DOB_CUSTOMER = "dob_customer";
    public static final String BLACKLIST = "blacklist";
    /**
     * SAVE_AMOUNT_DAILY is also the column name used inside the milk collection tables.
     */
    public static final String SAVE_AMOUNT_DAILY = "save_amount_daily";
    public static final String PAY_ANOTHER_ID = "pay_another_id";


    //Create Table sqlite
    public static final String CREATE_TABLE_USER_REGISTRATION = "CREATE TABLE "+TABLE_DAIRY_CUSTOMER+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRYID+" TEXT, "+
            CUSTNAME+" TEXT, "+
            FATHERNAME+" TEXT, "+
            MOBILENO+" TEXT, "+
            ALTERNO+" TEXT, "+
            EMAIL+" TEXT, "+
            ADDRESS+" TEXT, "+
            CITY+" TEXT, "+
            STATE+" TEXT, "+
            COUNTRY+" TEXT, "+
            MILKTYPE+" TEXT, "+
            COWRATE+" TEXT, "+
            BUFFALORATE+" TEXT, "+
            BANKAC_NUMBER+" TEXT, "+
            BANK_IFSC+" TEXT, "+
            DOB_CUSTOMER+" TEXT, "+
            BLACKLIST+" TEXT, "+
            SAVE_AMOUNT_DAILY+" TEXT, "+
            PAY_ANOTHER_ID+" TEXT, "+
            TALUKA+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            DPASSWORD+" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //table columns for milk collection
    public static final String USERID = "userid";
    /**
     * Collection date and time are TEXT, so any ordering or range filtering on them is by string
     * comparison.
     */
    public static final String COLLECTIONDATE = "collectiondate";
    public static final String COLLECTIONTIME = "collectiontime";
    /**
     * Weight, fat and SNF are TEXT columns, so their values are read back as strings and must be
     * parsed for arithmetic.
     */
    public static final String WEIGHT = "weight";
    public static final String FAT = "fat";
    public static final String SNF = "snf";
    public static final String SAVE_AMT_DAILY = "save_amt_daily";
    public static final String TOTAL_COMMISSION = "total_commission";
    /**
     * MINFAT and MAXFAT are kept per collection row, next to the rate columns.
     */
    public static final String MINFAT = "minfat";
    public static final String MAXFAT = "maxfat";
    public static final String USERATE = "userrate";
    /**
     * SYSTEMMODE is declared INTEGER in the milk collection tables.
     */
    public static final String SYSTEMMODE = "systemmode";
    /**
     * TRANSID is INTEGER in the milk collection tables but TEXT in the payment tables.
     */
    public static final String TRANSID = "transid";
    /**
     * PAYTYPE is TEXT in both the milk collection and payment tables.
     */
    public static final String PAYTYPE = "paytype";
    /**
     * ONLINE_USERID is TEXT in milk collection rows but is followed by an INTEGER ONLINE_PRDTID in
     * the selling entry tables.
     */
    public static final String ONLINE_USERID = "online_userid";

    //table columns for customer_paymentdata
    public static final String FR_DATE = "fr_date";
    /**
     * FR_DATE and TO_DATE are TEXT; in yyyy-MM-dd form text comparison orders them by date,
     * whereas dd-MM-yyyy text does not.
     */
    public static final String TO_DATE = "to_date";
    public static final String TOTAL_FAT = "total_fat";
    public static final String TOT_MOR_COLLECTION = "tot_mor_collection";
    public static final String TOT_EVE_COLLECTION = "tot_eve_collection";
    public static final String TOTAL_COLLECTION = "total_collection";
    public static final String TOT_PRD_PURCHASE = "tot_prd_purchase";
    /**
     * TOTALAMOUNT is INTEGER in the milk collection tables but TEXT in payment and selling tables.
     */
    public static final String TOTALAMOUNT = "totalamount";

    //Create Table sqlite
    public static final String CREATE_TABLE_MILK_COLLECTION = "CREATE TABLE "+TABLE_MILK_COLLECTION+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            USERID+" TEXT, "+
            DAIRYID+" TEXT, "+
            COLLECTIONDATE+" TEXT, "+
            COLLECTIONTIME+" TEXT, "+
            WEIGHT+" TEXT, "+
            FAT+" TEXT, "+
            MILKTYPE+" TEXT, "+
            SNF+" TEXT, "+
            SAVE_AMOUNT_DAILY+" TEXT, "+
            TOTAL_COMMISSION+" TEXT, "+
            MINFAT+" TEXT, "+
            MAXFAT+" TEXT, "+
            COWRATE+" INTEGER, "+
            BUFFALORATE+" TEXT, "+
            USERATE+" TEXT, "+
            TOTALAMOUNT+" INTEGER, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            SYSTEMMODE+" INTEGER, "+
            TRANSID+" INTEGER, "+
            PAYTYPE+" TEXT, "+
            ONLINE_USERID +" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";

    /**
     * SGST and CGST are declared further down; a qualified forward reference such as
     * Constants.SGST compiles, whereas a bare SGST here would be rejected, and since both are
     * compile-time constants their values are inlined, not read as null.
     */
    public static final String CREATE_TABLE_PAYMENT_DATA = "CREATE TABLE "+TABLE_PAYMENTDATA+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            USERID+" TEXT, "+
            DAIRYID+" TEXT, "+
            FR_DATE+" TEXT, "+
            TO_DATE+" TEXT, "+
            TOTAL_FAT+" TEXT, "+
            TOT_MOR_COLLECTION+" TEXT, "+
            TOT_EVE_COLLECTION+" TEXT, "+
            TOTAL_COLLECTION+" TEXT, "+
            TOT_PRD_PURCHASE+" TEXT, "+
            TOTALAMOUNT+" TEXT, "+
            Constants.SGST+" TEXT, "+
            Constants.CGST+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            TRANSID+" TEXT, "+
            PAYTYPE+" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";

    //for erase milk collection
    public static final String TABLE_ERASEMILK_COLLECTION = "erasemilk_collection";
    /**
     * REFFID appears only in the erase table, as its first column after ID.
     */
    public static final String REFFID = "reffid";
    /**
     * Apart from REFFID, the column list matches milk_collection in the same order, so a milk
     * collection row's values fit here column for column.
     */
    public static final String CREATE_TABLE_ERASEMILK_COLLECTION = "CREATE TABLE "+TABLE_ERASEMILK_COLLECTION+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            REFFID+" TEXT, "+
            USERID+" TEXT, "+
            DAIRYID+" TEXT, "+
            COLLECTIONDATE+" TEXT, "+
            COLLECTIONTIME+" TEXT, "+
            WEIGHT+" TEXT, "+
            FAT+" TEXT, "+
            MILKTYPE+" TEXT, "+
            SNF+" TEXT, "+
            SAVE_AMOUNT_DAILY+" TEXT, "+
            TOTAL_COMMISSION+" TEXT, "+
            MINFAT+" TEXT, "+
            MAXFAT+" TEXT, "+
            COWRATE+" INTEGER, "+
            BUFFALORATE+" TEXT, "+
            USERATE+" TEXT, "+
            TOTALAMOUNT+" INTEGER, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            SYSTEMMODE+" INTEGER, "+
            TRANSID+" INTEGER, "+
            PAYTYPE+" TEXT, "+
            ONLINE_USERID +" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";

    //for table product
    public static final String TABLE_DAIRY_PRODUCT = "products";
    /**
     * PRDNAME, PRBUYRATE and PRDRATE are columns of both products and customer_products.
     */
    public static final String PRDNAME = "prdname";
    public static final String PRBUYRATE = "prbuyrate";
    public static final String PRDRATE = "prdate";
    public static final String CREATE_TABLE_PRODUCT = "CREATE TABLE "+TABLE_DAIRY_PRODUCT+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRYID+" TEXT, "+
            PRDNAME+" TEXT, "+
            PRBUYRATE+" TEXT, "+
            PRDRATE+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER,  TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";

    //for table selling entry
    public static final String TABLE_DAIRY_SELLING_ENTRY = "selling_entry";
    /**
     * PRDID is TEXT in the selling and item tables, while ONLINE_PRDTID below is INTEGER.
     */
    public static final String PRDID = "prdid";
    public static final String ITEMNAME = "itemname";
    public static final String SELLINGDATE = "sellingdate";
    public static final String SELLINGTIME = "sellingtime";
    /**
     * Quantity and selling rate are TEXT, so any total computed from them needs both parsed first.
     */
    public static final String QTY = "qty";
    public static final String SELLRATE = "sellrate";
    /**
     * SGST and CGST are also columns of both payment tables, not only of the selling and item
     * tables.
     */
    public static final String SGST = "sgst";
    public static final String CGST = "cgst";
    /**
     * The percentage columns exist only in the selling entry and product item tables, not in the
     * payment tables.
     */
    public static final String CGST_PER = "cgst_per";
    public static final String SGST_PER = "sgst_per";
    public static final String ONLINE_PRDTID = "online_prdtid";

    /**
     * customer_selling_entry at the end of this class uses this exact column list.
     */
    public static final String CREATE_TABLE_SELLINGENTRY = "CREATE TABLE "+TABLE_DAIRY_SELLING_ENTRY+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            USERID+" TEXT, "+
            DAIRYID+" TEXT, "+
            PRDID+" TEXT, "+
            ITEMNAME+" TEXT, "+
            SELLINGDATE+" TEXT, "+
            SELLINGTIME+" TEXT, "+
            QTY+" TEXT, "+
            SELLRATE+" TEXT, "+
            TOTALAMOUNT+" TEXT, "+
            SGST+" TEXT, "+
            CGST+" TEXT, "+
            CGST_PER+" TEXT, "+
            SGST_PER+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            ONLINE_USERID +" TEXT, "+
            ONLINE_PRDTID +" INTEGER, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //for table product item
    public static final String TABLE_DAIRY_PRDCTITEM = "prdctitem";
    public static final String ITEMID = "itemid";

    /**
     * Holds the item-level columns of a selling entry, without the per-sale fields user, date,
     * time, quantity, total amount and the online user and product ids.
     */
    public static final String CREATE_TABLE_PRODUCTITEM = "CREATE TABLE "+TABLE_DAIRY_PRDCTITEM+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRYID+" TEXT, "+
            PRDID+" TEXT, "+
            ITEMNAME+" TEXT, "+
            SELLRATE+" TEXT, "+
            SGST+" TEXT, "+
            CGST+" TEXT, "+
            CGST_PER+" TEXT, "+
            SGST_PER+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //milk collection settings table and its attributes
    public static final String TABLE_DAIRY_MILKCOLLECTION_SETTING = "milkcollectionsetting";
    /**
     * The auto-mode flags and BRIGHTHUB are TEXT columns in milkcollectionsetting, one row set per
     * DAIRYID.
     */
    public static final String WEIGHTAUTO = "weightauto";
    public static final String FATAUTO = "fatauto";
    public static final String AMOUNTAUTO = "amount_auto";
    public static final String BRIGHTHUB = "brighthub";
    public static final String CREATE_TABLE_MILK_COLLECTION_SETTING = "CREATE TABLE "+TABLE_DAIRY_MILKCOLLECTION_SETTING+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRYID+" TEXT, "+
            WEIGHTAUTO+" TEXT, "+
            FATAUTO+" TEXT, "+
            AMOUNTAUTO+" TEXT, "+
            BRIGHTHUB+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER,  TEXT, "+
            STATUS+" TEXT, "+
            ONLINE_USERID+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //Dairy setting for amount,byfuffalo,bycow,abnormal data and notify value
    public static final String TABLE_DAIRY_SETTING = "dairy_setting";
    /**
     * All dairy_setting columns, including rates and fat limits, are declared TEXT.
     */
    public static final String DEFAULT_COW_RATE = "default_cow_rate";
    public static final String DEFAULT_BUFF_RATE = "default_buff_rate";
    public static final String MIN_FAT_COW = "min_fat_cow";
    public static final String MIN_FAT_BUFFALO = "min_fat_buffalo";
    public static final String MAX_FAT_COW = "max_fat_cow";
    public static final String MAX_FAT_BUFFALO = "max_fat_buffalo";
    public static final String COMMISSION_COW = "commission_cow";
    public static final String COMMISSION_BUFFALO = "commission_buffalo";
    /**
     * AVG_FAT_DAYS and SAMPLENO are TEXT as well, so numeric use requires parsing.
     */
    public static final String AVG_FAT_DAYS = "avg_fat_days";
    public static final String SAMPLENO = "sampleno";
    public static final String PAYMENT_ROUNDOFF = "payment_roundoff";
    public static final String LOCKBUTTON = "lockbutton";
    public static final String FORMCALCULATE_COW = "fromcalculate_cow";
    public static final String FORMCALCULATE_BUFF = "formcalculate_buff";
    public static final String CORRECTION_AUTH = "correction_auth";
    public static final String DATAERASE_AUTH = "dataerase_auth";
    /**
     * The PRINT_ settings live in the same table as the rate settings, keyed by DAIRYID like the
     * rest.
     */
    public static final String PRINT_LANGUAGE = "print_language";
    public static final String PRINT_FONT = "print_font";
    public static final String PRINT_LITERRATE = "print_literrate";
    public static final String PRINT_FAT_KG = "print_fat_kg";
    public static final String PRINT_TIME = "print_time";
    public static final String PRINT_AMT_ROUNDOFF = "print_amt_roundoff";
    public static final String PRINT_OPTION = "print_option";
    public static final String PRINT_MESSAGE = "print_message";
    /**
     * PANEL_MESSAGE and NOTIFY_TYPE are the last setting columns before the shared DATETIME and
     * sync columns.
     */
    public static final String PANEL_MESSAGE = "panel_message";
    public static final String NOTIFY_TYPE = "notify_type";

    /**
     * Every setting column is TEXT, so numeric settings such as default rates or fat limits come
     * back as strings and need parsing before arithmetic.
     */
    public static final String CREATE_TABLE_DAIRYSETTING = "CREATE TABLE "+TABLE_DAIRY_SETTING+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRYID+" TEXT, "+
            DEFAULT_COW_RATE+" TEXT, "+
            DEFAULT_BUFF_RATE+" TEXT, "+
            MIN_FAT_COW+" TEXT, "+
            MIN_FAT_BUFFALO+" TEXT, "+
            MAX_FAT_COW+" TEXT, "+
            MAX_FAT_BUFFALO+" TEXT, "+
            COMMISSION_COW+" TEXT, "+
            COMMISSION_BUFFALO+" TEXT, "+
            AVG_FAT_DAYS+" TEXT, "+
            SAMPLENO+" TEXT, "+
            PAYMENT_ROUNDOFF+" TEXT, "+
            LOCKBUTTON+" TEXT, "+
            FORMCALCULATE_COW+" TEXT, "+
            FORMCALCULATE_BUFF+" TEXT, "+
            CORRECTION_AUTH+" TEXT, "+
            DATAERASE_AUTH+" TEXT, "+
            PRINT_LANGUAGE+" TEXT, "+
            PRINT_FONT+" TEXT, "+
            PRINT_LITERRATE+" TEXT, "+
            PRINT_FAT_KG+" TEXT, "+
            PRINT_TIME+" TEXT, "+
            PRINT_AMT_ROUNDOFF+" TEXT, "+
            PRINT_OPTION+" TEXT, "+
            PRINT_MESSAGE+" TEXT, "+
            PANEL_MESSAGE+" TEXT, "+
            NOTIFY_TYPE+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //for customer end
    //table for sellling entry
    public static final String TABLE_CUSTOMER_SELLING_ENTRY = "customer_selling_entry";
    /**
     * Same columns, order and types as CREATE_TABLE_SELLINGENTRY, under a different table name.
     */
    public static final String CREATE_TABLE_CUST_SELLINGENTRY = "CREATE TABLE "+TABLE_CUSTOMER_SELLING_ENTRY+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            USERID+" TEXT, "+
            DAIRYID+" TEXT, "+
            PRDID+" TEXT, "+
            ITEMNAME+" TEXT, "+
            SELLINGDATE+" TEXT, "+
            SELLINGTIME+" TEXT, "+
            QTY+" TEXT, "+
            SELLRATE+" TEXT, "+
            TOTALAMOUNT+" TEXT, "+
            SGST+" TEXT, "+
            CGST+" TEXT, "+
            CGST_PER+" TEXT, "+
            SGST_PER+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            ONLINE_USERID +" TEXT, "+
            ONLINE_PRDTID +" INTEGER, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //for customer_dairyregistration
    public static final String TABLE_CUSTOMER_DAIRYREGISTRATION = "customer_dairyregistration";
    /**
     * Same column list as CREATE_TABLE_DAIRY_REGISTRATION, including DPASSWORD.
     */
    public static final String CREATE_TABLE_CUST_DAIRY_REGISTRATION = "CREATE TABLE "+TABLE_CUSTOMER_DAIRYREGISTRATION+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRY_NAME+" TEXT, "+
            CONTACTPERSON+" TEXT, "+
            MOBILENO+" TEXT, "+
            ALTERNO+" TEXT, "+
            EMAIL+" TEXT, "+
            ADDRESS+" TEXT, "+
            CITY+" TEXT, "+
            STATE+" TEXT, "+
            COUNTRY+" TEXT, "+
            TALUKA+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            DPASSWORD+" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //for product
    public static final String TABLE_CUSTOMER_PRODUCT = "customer_products";
    /**
     * Same column list as CREATE_TABLE_PRODUCT.
     */
    public static final String CREATE_TABLE_CUST_PRODUCT = "CREATE TABLE "+TABLE_CUSTOMER_PRODUCT+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRYID+" TEXT, "+
            PRDNAME+" TEXT, "+
            PRBUYRATE+" TEXT, "+
            PRDRATE+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER,  TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //customer registration
    public static final String TABLE_CUSTOMER_REGI = "customer_registration";
    /**
     * Same columns as CREATE_TABLE_USER_REGISTRATION with one addition: DAIRY_NAME after DAIRYID,
     * so a row carries the dairy's name as well as its id.
     */
    public static final String CREATE_TABLE_CUST_REGISTRATION = "CREATE TABLE "+TABLE_CUSTOMER_REGI+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DAIRYID+" TEXT, "+
            DAIRY_NAME+" TEXT, "+
            CUSTNAME+" TEXT, "+
            FATHERNAME+" TEXT, "+
            MOBILENO+" TEXT, "+
            ALTERNO+" TEXT, "+
            EMAIL+" TEXT, "+
            ADDRESS+" TEXT, "+
            CITY+" TEXT, "+
            STATE+" TEXT, "+
            COUNTRY+" TEXT, "+
            MILKTYPE+" TEXT, "+
            COWRATE+" TEXT, "+
            BUFFALORATE+" TEXT, "+
            BANKAC_NUMBER+" TEXT, "+
            BANK_IFSC+" TEXT, "+
            DOB_CUSTOMER+" TEXT, "+
            BLACKLIST+" TEXT, "+
            SAVE_AMOUNT_DAILY+" TEXT, "+
            PAY_ANOTHER_ID+" TEXT, "+
            TALUKA+" TEXT, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            DPASSWORD+" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";

    //milk collection
    public static final String TABLE_CUSTOMER_MILKCOLLECTION = "customer_milkcollection";
    /**
     * Same column list as CREATE_TABLE_MILK_COLLECTION, so the type differences there (INTEGER
     * COWRATE and TOTALAMOUNT) hold here too.
     */
    public static final String CREATE_TABLE_CUST_MILK_COLLECTION = "CREATE TABLE "+TABLE_CUSTOMER_MILKCOLLECTION+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            USERID+" TEXT, "+
            DAIRYID+" TEXT, "+
            COLLECTIONDATE+" TEXT, "+
            COLLECTIONTIME+" TEXT, "+
            WEIGHT+" TEXT, "+
            FAT+" TEXT, "+
            MILKTYPE+" TEXT, "+
            SNF+" TEXT, "+
            SAVE_AMOUNT_DAILY+" TEXT, "+
            TOTAL_COMMISSION+" TEXT, "+
            MINFAT+" TEXT, "+
            MAXFAT+" TEXT, "+
            COWRATE+" INTEGER, "+
            BUFFALORATE+" TEXT, "+
            USERATE+" TEXT, "+
            TOTALAMOUNT+" INTEGER, "+
            DATETIME+" TEXT, "+
            ONLINEREFFID+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            SYSTEMMODE+" INTEGER, "+
            TRANSID+" INTEGER, "+
            PAYTYPE+" TEXT, "+
            ONLINE_USERID +" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";

    /**
     * Mirrors paymentdata on the customer side.
     */
    public static final String TABLE_CUSTOMER_PAYMENTDATA = "customer_paymentdata";
    /**
     * Same columns as CREATE_TABLE_PAYMENT_DATA; here SGST and CGST are plain names because both
     * are declared earlier in the class.
     */
    public static final String CREATE_TABLE_CUSTOMER_PAYMENT_DATA = "CREATE TABLE "+TABLE_CUSTOMER_PAYMENTDATA+" ( " +
            ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            USERID+" TEXT, "+
            DAIRYID+" TEXT, "+
            FR_DATE+" TEXT, "+
            TO_DATE+" TEXT, "+
            TOTAL_FAT+" TEXT, "+
            TOT_MOR_COLLECTION+" TEXT, "+
            TOT_EVE_COLLECTION+" TEXT, "+
            TOTAL_COLLECTION+" TEXT, "+
            TOT_PRD_PURCHASE+" TEXT, "+
            TOTALAMOUNT+" TEXT, "+
            SGST+" TEXT, "+
            CGST+" TEXT, "+
            SYNCSTATE+" INTEGER, "+
            TRANSID+" TEXT, "+
            PAYTYPE+" TEXT, "+
            STATUS+" TEXT, "+
            UPDATESTATUS+" INTEGER ); ";


    //for brodcast receiver event
    public static final String UI_UPDATE_BROADCAST = "com.galbezo.dairymilk.other.uiupdatebroadcast";

    /**
     * Converts dd-MM-yyyy text to yyyy-MM-dd by parsing it into a Date and formatting that Date
     * with the second pattern.
     */
    public String ChangeDateFormat(String datestr) throws ParseException {
        // A new formatter per call means no SimpleDateFormat instance is shared between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
        // next month instead of failing; text that cannot be parsed at all throws ParseException.
        Date date = dateFormat.parse(datestr);
        SimpleDateFormat dateFormatY2D = new SimpleDateFormat("yyyy-MM-dd");
        // Both formatters use the default time zone, so the parsed Date formats back to the same
        // calendar day.
        String rsldt = dateFormatY2D.format(date);
        return rsldt;
    }

    /**
     * The reverse of ChangeDateFormat: yyyy-MM-dd text in, dd-MM-yyyy text out.
     */
    public String ChangeDateFormatY2D(String datestr) throws ParseException {
        SimpleDateFormat dateFormatY2D = new SimpleDateFormat("yyyy-MM-dd");
        // Leniency applies here too, and input already in dd-MM-yyyy order is parsed without error
        // but yields a wrong date.
        Date date = dateFormatY2D.parse(datestr);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Formatting with dd and MM pads single digits, so a day or month of 5 comes out as 05.
        String rsldt = dateFormat.format(date);
        return rsldt;
    }

}
