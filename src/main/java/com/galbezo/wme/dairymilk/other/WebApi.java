package com.galbezo.wme.dairymilk.other;

public class WebApi {
///////////////////////////////////////////////////customer Api///////////////////////////////////////////

    public static final String USER_REGISTRATION = "http://api.example/dairyapp/user_registration.php";
    public static final String NUMBERVERIFICATION="http://api.example/dairyapp/numberverification.php";
    public static final String USER_LOGIN="http://api.example/dairyapp/customer_login.php";
    public static final String USER_UPDATE="http://api.example/dairyapp/user_update.php";
    public static final String USER_LOGIN_UPDATE="http://api.example/dairyapp/customer_login_update.php";
    public static final String CUSTOMER_MILK_COLLECTION="http://api.example/dairyapp/milkcollection_monthly.php";
    public static final String CUSTOMER_TRANSACTION="http://api.example/dairyapp/customerTransaction.php";
    public static final String CUSTOMER_PRODUCTS="http://api.example/dairyapp/customer_products.php";
    public static final String UPDATE_CUSTOMER_PASSWORD="http://api.example/dairyapp/customer_dairyName.php";
    public static final String CUSTOMER_DAIRYNAME="http://api.example/dairyapp/customer_dairyName.php";
    public static final String SELLING_ENTRY="http://api.example/dairyapp/customer_sell_entry.php";

///////////////////////////////////////////Dairy API//////////////////////////////////////////////////
public static final String DAIRYREGISTRATION="http://api.example/dairyapp/dairy_registration.php";
    public static final String Restore_Registration="http://api.example/dairyapp/restore_dairyregistration.php";
public static final String ADD_PRODUCT="http://api.example/dairyapp/addproduct.php";
public static final String DAIRY_PAYMENTDATA="http://api.example/dairyapp/payment_data.php";
public static final String DAIRY_SMS_API="        http://203.0.113.10/sendSMSCompose.php";
public static final String ADD_MILK_COLLECTION="http://api.example/dairyapp/addmilkcollection.php";
public static final String DAIRY_LOGIN="http://api.example/dairyapp/dairylogin.php";
public static final String SELL_PRODUCT="http://api.example/dairyapp/sellitems.php";
public static final String DELETE_ENTRYFROMDATABASE="http://api.example/dairyapp/delete_milk_cust_pro.php";
public static final String  EDITED_USERREGISTRATION="http://api.example/dairyapp/Edited_userRegistration.php";
    public static final String  UPDATE_DAIRYPASSWORD="http://api.example/dairyapp/update_registration_password.php";
    public static final String  UPDATE_DAIRY_PASSWORD="http://api.example/dairyapp/updateDairyPassword.php";
    public static final String  DAIRY_CHANGEPASSWORD="http://api.example/dairyapp/dairy_changePassword.php";
    public static final String  DAIRY_SETTING="http://api.example/dairyapp/dairy_setting.php";
    public static final String  COMMON_UPDATE_SETTING="http://api.example/dairyapp/update_common_settings.php";
    public static final String  TOTAL_UPDATE_SETTING="http://api.example/dairyapp/all_settings.php";
    public static final String  SLIPPRINT_UPDATE_SETTING="http://api.example/dairyapp/update_print_settings.php";
    public static final String  OTHER_UPDATE_SETTING="http://api.example/dairyapp/update_other_settings.php";
    public static final String PRINTER_NAME="http://api.example/dairyapp/printer_name.php";
    public static final String DAIRY_RESTOREEREDMILKENTRY="http://api.example/dairyapp/restore_erasemilkcollection.php";
    public static final String RESTORE_SETTING="http://api.example/dairyapp/restore_dairysetting.php";
    public static final String RESTORE_PRODUCT="http://api.example/dairyapp/restore_products.php";
    public static final String RESTORE_SELLINGENTRY="http://api.example/dairyapp/restore_sellingEntry.php";
    public static final String RESTORE_CUSTOMER="http://api.example/dairyapp/restore_customer.php";
    public static final String RESTORE_MILKCOLLECTION="http://api.example/dairyapp/restore_milkcollection.php";
    public static final String EDITED_ADDMILKCOLLECTION="http://api.example/dairyapp/Edited_milkcollection.php";
    public static final String EDITED_ADDPRODUCTS="http://api.example/dairyapp/Edited_addProducts.php";
    public static final String CITIES="http://api.example/dairyapp/cities.php";
    public static final String STATES="http://api.example/dairyapp/states.php";
    public static final String LOGIN_PATTERN="http://api.example/dairyapp/loginpattern.php";
    public static final String  DAIRY_EREDMILKENTRY="http://api.example/dairyapp/erase_milkcollection.php";



    public static final String DAIRY_SYNCRESTOREEREDMILKENTRY="http://api.example/dairyapp/sync_erasemilkcollection.php";



}
