/*
 * Holds the server endpoint URLs as public static final String constants, split into a
 * customer-side group and a dairy-side group. The class has no methods or state, so callers read
 * the constants directly wherever they build a request. Because each value is a compile-time
 * constant, javac copies the string into every class that uses it, so a changed URL takes effect
 * only in classes that are recompiled.
 */
package com.galbezo.wme.dairymilk.other;

public class WebApi {
///////////////////////////////////////////////////customer Api///////////////////////////////////////////

    public static final String USER_REGISTRATION = "https://api.example/dairyapp/user_registration.php";
    public static final String NUMBERVERIFICATION="https://api.example/dairyapp/numberverification.php";
    public static final String USER_LOGIN="https://api.example/dairyapp/customer_login.php";
    public static final String USER_UPDATE="https://api.example/dairyapp/user_update.php";
    public static final String USER_LOGIN_UPDATE="https://api.example/dairyapp/customer_login_update.php";
    public static final String CUSTOMER_MILK_COLLECTION="https://api.example/dairyapp/milkcollection_monthly.php";
    public static final String CUSTOMER_TRANSACTION="https://api.example/dairyapp/customerTransaction.php";
    public static final String CUSTOMER_PRODUCTS="https://api.example/dairyapp/customer_products.php";
    public static final String UPDATE_CUSTOMER_PASSWORD="https://api.example/dairyapp/customer_dairyName.php";
    public static final String CUSTOMER_DAIRYNAME="https://api.example/dairyapp/customer_dairyName.php";
    public static final String SELLING_ENTRY="https://api.example/dairyapp/customer_sell_entry.php";

///////////////////////////////////////////Dairy API//////////////////////////////////////////////////
public static final String DAIRYREGISTRATION="https://api.example/dairyapp/dairy_registration.php";
    public static final String Restore_Registration="https://api.example/dairyapp/restore_dairyregistration.php";
public static final String ADD_PRODUCT="https://api.example/dairyapp/addproduct.php";
public static final String DAIRY_PAYMENTDATA="https://api.example/dairyapp/payment_data.php";
public static final String DAIRY_SMS_API="        https://203.0.113.10/sendSMSCompose.php";
public static final String ADD_MILK_COLLECTION="https://api.example/dairyapp/addmilkcollection.php";
public static final String DAIRY_LOGIN="https://api.example/dairyapp/dairylogin.php";
public static final String SELL_PRODUCT="https://api.example/dairyapp/sellitems.php";
public static final String DELETE_ENTRYFROMDATABASE="https://api.example/dairyapp/delete_milk_cust_pro.php";
public static final String  EDITED_USERREGISTRATION="https://api.example/dairyapp/Edited_userRegistration.php";
    public static final String  UPDATE_DAIRYPASSWORD="https://api.example/dairyapp/update_registration_password.php";
    public static final String  UPDATE_DAIRY_PASSWORD="https://api.example/dairyapp/updateDairyPassword.php";
    public static final String  DAIRY_CHANGEPASSWORD="https://api.example/dairyapp/dairy_changePassword.php";
    /**
     * Settings endpoints are split by area (common, slip print, other), with one more constant for
     * all settings. A change to one settings screen may need the matching constant here, not the
     * general one.
     */
    public static final String  DAIRY_SETTING="https://api.example/dairyapp/dairy_setting.php";
    public static final String  COMMON_UPDATE_SETTING="https://api.example/dairyapp/update_common_settings.php";
    public static final String  TOTAL_UPDATE_SETTING="https://api.example/dairyapp/all_settings.php";
    public static final String  SLIPPRINT_UPDATE_SETTING="https://api.example/dairyapp/update_print_settings.php";
    public static final String  OTHER_UPDATE_SETTING="https://api.example/dairyapp/update_other_settings.php";
    public static final String PRINTER_NAME="https://api.example/dairyapp/printer_name.php";
    /**
     * The restore_* constants form a set of endpoints, one each for registration, erased milk
     * entries, settings, products, selling entries, customers and milk collection. The
     * registration one is declared above.
     */
    public static final String DAIRY_RESTOREEREDMILKENTRY="https://api.example/dairyapp/restore_erasemilkcollection.php";
    public static final String RESTORE_SETTING="https://api.example/dairyapp/restore_dairysetting.php";
    public static final String RESTORE_PRODUCT="https://api.example/dairyapp/restore_products.php";
    public static final String RESTORE_SELLINGENTRY="https://api.example/dairyapp/restore_sellingEntry.php";
    public static final String RESTORE_CUSTOMER="https://api.example/dairyapp/restore_customer.php";
    public static final String RESTORE_MILKCOLLECTION="https://api.example/dairyapp/restore_milkcollection.php";
    /**
     * The Edited_* endpoints, together with EDITED_USERREGISTRATION above, take changed records
     * rather than new ones.
     */
    public static final String EDITED_ADDMILKCOLLECTION="https://api.example/dairyapp/Edited_milkcollection.php";
    public static final String EDITED_ADDPRODUCTS="https://api.example/dairyapp/Edited_addProducts.php";
    /**
     * Lookup lists for cities and states. StatePojo holds one state id and name pair.
     */
    public static final String CITIES="https://api.example/dairyapp/cities.php";
    public static final String STATES="https://api.example/dairyapp/states.php";
    public static final String LOGIN_PATTERN="https://api.example/dairyapp/loginpattern.php";
    public static final String  DAIRY_EREDMILKENTRY="https://api.example/dairyapp/erase_milkcollection.php";



    public static final String DAIRY_SYNCRESTOREEREDMILKENTRY="https://api.example/dairyapp/sync_erasemilkcollection.php";



}
