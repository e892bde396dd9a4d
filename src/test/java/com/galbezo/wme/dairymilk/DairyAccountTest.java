/*
 * Runs the dairy account flows end to end against the test server. These are registration with an
 * SMS one-time code and a password, password and OTP login, login screens surviving recreation,
 * login with a failing server or no network, forgotten and changed passwords, and refusals. Each
 * test seeds the server with postOk and the device with registerLocally or shared preferences. It
 * then starts SplashScreen or MainActivity under Robolectric, drives views, and checks the
 * server's tables and the app's SQLite rows. One-time codes are taken from gateway posts or from
 * sent SMS, never from the screen.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.TestSupport.postOk;
import static com.galbezo.wme.dairymilk.StartTest.current;
import static com.galbezo.wme.dairymilk.TestSupport.SERVER;
import static com.galbezo.wme.dairymilk.TestSupport.idleUntil;
import static com.galbezo.wme.dairymilk.TestSupport.smsSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.galbezo.wme.dairymilk.customer.CustomerForgotPasswordSecond;
import com.galbezo.wme.dairymilk.fragment.DairyChangePassword;
import com.galbezo.wme.dairymilk.fragment.DairyCustomerLogin;
import com.galbezo.wme.dairymilk.fragment.DairyLogin;
import com.galbezo.wme.dairymilk.fragment.DairyPattern;
import com.galbezo.wme.dairymilk.fragment.DairyVerify;
import com.galbezo.wme.dairymilk.fragment.ForgotPassword;
import com.galbezo.wme.dairymilk.fragment.PasswordAndCustomerLogin;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DairyAccountTest {
    static {
        TestSupport.SERVER.url(); // points the app at the stand-in before any screen posts
    }

    @Test
    public void registrationVerifiesTheNumberAndRegistersOnServerAndLocally() throws Exception {
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false); // no fingerprint reader
        // Login, register, verify, pattern and the login choice replace one another in
        // logregcontainer, which current() reads after each step.
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        click(a, R.id.btn_dairylogin);
        click(a, R.id.et_dai_register);
        type(a, R.id.et_reg_dname, "Asha Dairy");
        type(a, R.id.et_reg_mobilenumber, "9300000001");
        type(a, R.id.et_reg_state, "Gujarat");
        type(a, R.id.et_reg_dist, "Anand");
        type(a, R.id.et_reg_ta, "Borsad");
        click(a, R.id.btn_reg_register);
        assertTrue(current(a, R.id.logregcontainer) instanceof DairyVerify);
        // The code sent through the gateway must not also appear in a toast.
        String otp = otpAtGateway("919300000001");
        assertFalse(ShadowToast.getTextOfLatestToast().contains(otp));

        // A wrong code keeps the verify screen; only the right code moves on to DairyPattern.
        type(a, R.id.et_ver_otp, wrong(otp));
        click(a, R.id.btn_ver_save);
        assertTrue(current(a, R.id.logregcontainer) instanceof DairyVerify);
        type(a, R.id.et_ver_otp, otp);
        click(a, R.id.btn_ver_save);
        assertTrue(current(a, R.id.logregcontainer) instanceof DairyPattern);
        // With fingerprint reported unavailable, the fingerprint choice is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rb_fingerprint).getVisibility());

        type(a, R.id.et_pt_password, "pw1");
        type(a, R.id.et_pt_cn_password, "pw1");
        click(a, R.id.btnsave);
        // Saving the password registers the dairy. The server row stores the password and the
        // login pattern "password", and the local row keeps the server id as onlinereffid, with
        // the district in the city column.
        idleUntil(() -> current(a, R.id.logregcontainer) instanceof PasswordAndCustomerLogin);
        Map<String, String> dairy = serverRow("dairy", "mobileno", "9300000001");
        assertEquals("Asha Dairy|Gujarat|Anand|Borsad|pw1|password", dairy.get("dairyname") + "|" + dairy.get("state")
                + "|" + dairy.get("district") + "|" + dairy.get("taluka") + "|" + dairy.get("dpassword") + "|" + dairy.get("loginpattern"));
        assertEquals(dairy.get("id") + "|Gujarat|Anand|pw1", value("select onlinereffid||'|'||state||'|'||city||'|'||dpassword"
                + " from dairy_registration where mobileno = ?", "9300000001"));
    }

    @Test
    public void passwordLoginRestoresTheServerDataOnceAndOpensMain() throws Exception {
        // postOk returns the id of the new server row.
        String d = postOk("dairy_registration.php", "dname", "Gopal Dairy", "mobileno", "9300000002", "state", "MH",
                "dis", "Pune", "ta", "Haveli", "pattern", "password", "password", "pw2");
        // The dairy's common settings are on the server beforehand, so login has to copy the cow
        // default rate and the minimum fat into the Setting preferences.
        postOk("update_common_settings.php", "dairyid", d, "cow_def_rate", "31.5", "cow_min_fate", "3.2");
        // One round of serverData puts one row of each kind on the server.
        serverData(d, "1");

        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        click(a, R.id.btn_dairylogin);
        type(a, R.id.et_dai_maobilenumber, "9300000002");
        type(a, R.id.et_dai_password, "pw2");
        a.findViewById(R.id.et_dai_login).performClick();
        // the main screen opens with the restored data already stored: one main-thread task at a time
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops as soon as MainActivity is requested, so the counts below show what had been
        // stored by then. When the queue is empty it sleeps 5 ms to let background work post, and
        // it fails after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!started(MainActivity.class)) {
            assertTrue("main screen opened", System.currentTimeMillis() < end);
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
        // Every restored table has exactly one row, so the data was copied once and not doubled.
        assertTrue(count("select * from erasemilk_collection") == 1 && count("select * from selling_entry") == 1
                && count("select * from products") == 1 && count("select * from user_registration") == 1
                && count("select * from milk_collection") == 1 && count("select * from dairy_registration") == 1
                && "31.5".equals(a.getSharedPreferences("Setting", Context.MODE_PRIVATE).getString("default_cow_rate", null)));
        assertEquals("MH|Pune|pw2", value("select state||'|'||city||'|'||dpassword from dairy_registration"));
        // The customer row has the bank details, the password and the buffalo rate 36 set by the
        // later edit post, so the restore takes the edited values.
        assertEquals("AC1|IFSC1|cp1|36", value("select bankac_number||'|'||bank_ifsc||'|'||dpassword||'|'||buffalorate"
                + " from user_registration"));
        assertEquals("1.5|2|4321", value("select total_commission||'|'||save_amount_daily||'|'||transid from milk_collection"));
        assertEquals("3.2", a.getSharedPreferences("Setting", Context.MODE_PRIVATE).getString("min_fat_cow", null));

        // the dairy, now logged in, logs in again: only what is new on the server is restored
        serverData(d, "2");
        login(R.id.btn_pc_dairylogin, "9300000002", "pw2");
        idleUntil(() -> count("select * from erasemilk_collection") == 2 && count("select * from selling_entry") == 2
                && count("select * from products") == 2 && count("select * from user_registration") == 2
                && count("select * from milk_collection") == 2);
        assertEquals(1, count("select * from dairy_registration"));
    }

    @Test
    public void otpLoginWithTheStoredMethod() throws Exception {
        String d = postOk("dairy_registration.php", "dname", "Otp Dairy", "mobileno", "9300000003", "state", "MH",
                "dis", "Pune", "ta", "Haveli", "pattern", "otp", "password", "otp1");
        // With loginpattern "otp" stored along with the number and dairy id, the login screen
        // sends a code by SMS to that number as soon as it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("loginpattern", "otp").putString("number", "9300000003").putString("dairyid", d).commit();
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        click(a, R.id.btn_dairylogin);
        assertEquals("9300000003", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        String otp = pin(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        type(a, R.id.et_dai_maobilenumber, "9300000003");
        type(a, R.id.et_dai_otp, wrong(otp));
        click(a, R.id.et_dai_login);
        // The wrong code is refused with a toast. The right one opens the main screen, and the
        // local password is then restored from the server value otp1.
        assertEquals("OTP incorrect", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_dai_otp, otp);
        click(a, R.id.et_dai_login);
        idleUntil(() -> started(MainActivity.class));
        idleUntil(() -> "otp1".equals(value("select dpassword from dairy_registration where onlinereffid = ?", d)));
    }

    @Test
    public void otpSentToTheStoredNumberDoesNotLogInAnotherNumber() throws Exception {
        String mine = postOk("dairy_registration.php", "dname", "Own Dairy", "mobileno", "9300000010", "state", "MH",
                "dis", "Pune", "ta", "Haveli", "pattern", "otp", "password", "otp1");
        String other = postOk("dairy_registration.php", "dname", "Other Dairy", "mobileno", "9300000011", "state", "MH",
                "dis", "Pune", "ta", "Haveli", "pattern", "otp", "password", "otp1");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("loginpattern", "otp").putString("number", "9300000010").putString("dairyid", mine).commit();
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        click(a, R.id.btn_dairylogin);
        String otp = pin(smsSent(android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE)); // the phone has no service
        // The failed send is reported with the stored number.
        assertEquals("Otp not sent to 9300000010", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_dai_maobilenumber, "9300000011");
        // Typing another number sends a new code to it, and the code sent to the stored number is
        // then refused for it.
        idleUntil(() -> "9300000011".equals(shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams().getDestinationAddress()));
        type(a, R.id.et_dai_otp, otp);
        click(a, R.id.et_dai_login);
        assertEquals("OTP incorrect", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_dai_otp, pin(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText()));
        click(a, R.id.et_dai_login);
        idleUntil(() -> started(MainActivity.class));
        // Logging in with the second number's code switches the stored dairy id to that dairy.
        assertEquals(other, a.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("dairyid", null));
    }

    @Test
    public void loginAndRegistrationScreensSurviveRecreation() throws Exception {
        // SEND_SMS is granted and the session is marked logged in as a dairy, so the splash screen
        // opens on the login choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("UserType", Context.MODE_PRIVATE).edit()
                .putString("userType", "dairy").commit();
        ActivityController<SplashScreen> c = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowLooper.idleMainLooper();
        click(c.get(), R.id.btn_pc_dairylogin);
        // recreate() rebuilds the activity between steps, and each step must find its screen and
        // typed values again.
        click(c.recreate().get(), R.id.et_dai_register);
        type(c.get(), R.id.et_reg_dname, "Round Dairy");
        type(c.get(), R.id.et_reg_mobilenumber, "9300000009");
        type(c.get(), R.id.et_reg_state, "Gujarat");
        type(c.get(), R.id.et_reg_dist, "Anand");
        type(c.get(), R.id.et_reg_ta, "Borsad");
        click(c.get(), R.id.btn_reg_register);
        otpAtGateway("919300000009");
        // Recreating the verify screen sends another code. The count taken beforehand shows that a
        // new gateway post arrived, and the newest code is the one typed.
        int sent = SERVER.posts("sendSMSCompose.php").size();
        c.recreate();
        idleUntil(() -> SERVER.posts("sendSMSCompose.php").size() > sent);
        // The number entered at registration is still in the verify screen after recreation.
        assertEquals("9300000009", ((EditText) c.get().findViewById(R.id.et_ver_mobilenumber)).getText().toString());
        type(c.get(), R.id.et_ver_otp, otpAtGateway("919300000009"));
        click(c.get(), R.id.btn_ver_save);
        c.recreate();
        type(c.get(), R.id.et_pt_password, "pw9");
        type(c.get(), R.id.et_pt_cn_password, "pw9");
        click(c.get(), R.id.btnsave);
        idleUntil(() -> current(c.get(), R.id.logregcontainer) instanceof PasswordAndCustomerLogin);
        assertEquals("Round Dairy|Gujarat|Anand|Borsad", value("select dairyname||'|'||state||'|'||city||'|'||taluka"
                + " from dairy_registration where mobileno = ?", "9300000009"));

        click(c.get(), R.id.btn_pc_dairylogin);
        c.recreate();
        type(c.get(), R.id.et_dai_maobilenumber, "9300000009");
        type(c.get(), R.id.et_dai_password, "pw9");
        click(c.get(), R.id.et_dai_login);
        idleUntil(() -> started(MainActivity.class));
    }

    @Test
    public void returningDairyGetsBothLoginsAndLogsInOffline() throws Exception {
        // The dairy exists only locally, the session is logged in as a dairy, and one customer is
        // stored for it, so the splash screen offers both logins.
        registerLocally("9300000004", "77", "pw4");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("UserType", Context.MODE_PRIVATE).edit()
                .putString("userType", "dairy").commit();
        CustomerDbHelper customers = new CustomerDbHelper(RuntimeEnvironment.getApplication());
        customers.saveToUserRegistration("5", "77", "Local Dairy", "Ravi", "", "9400000004", "", "", "cow", "0", "0",
                "1", "c4", "1", customers.getWritableDatabase());
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(current(a, R.id.logregcontainer) instanceof PasswordAndCustomerLogin);

        click(a, R.id.btn_pc_customerlogin);
        assertTrue(current(a, R.id.logregcontainer) instanceof DairyCustomerLogin);
        click(a, R.id.txt_cus_forgotpassword);
        assertTrue(current(a, R.id.logregcontainer) instanceof ForgotPassword);
        type(a, R.id.et_frt_mobilenumber, "9400000004");
        click(a, R.id.btn_continue);
        // The customer reset moves to its second screen only once the SMS is reported sent.
        smsSent(Activity.RESULT_OK);
        assertTrue(current(a, R.id.logregcontainer) instanceof CustomerForgotPasswordSecond);

        // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name it clears the whole back stack,
        // back to the login choice.
        a.getSupportFragmentManager().popBackStackImmediate(null, 1);
        click(a, R.id.btn_pc_dairylogin);
        System.setProperty("dairymilk.server", "http://127.0.0.1:9"); // the server fails, the network stays up
        try {
            type(a, R.id.et_dai_maobilenumber, "9300000004");
            type(a, R.id.et_dai_password, "pw4");
            click(a, R.id.et_dai_login);
            // Even with the server failing, login falls back to the locally stored number and
            // password and opens the main screen.
            idleUntil(() -> started(MainActivity.class));
        } finally {
            System.setProperty("dairymilk.server", SERVER.url());
        }
        // With no network the same login is checked against the local row alone, and again the
        // main screen opens.
        offline(a);
        click(a, R.id.et_dai_login);
        assertTrue(started(MainActivity.class));
    }

    @Test
    public void forgotPasswordResetsTheDairyPasswordLocallyAndOnServer() throws Exception {
        String d = postOk("dairy_registration.php", "dname", "Lost Dairy", "mobileno", "9300000005", "state", "MH",
                "dis", "Pune", "ta", "Haveli", "pattern", "password", "password", "old5");
        registerLocally("9300000005", d, "old5");
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        click(a, R.id.btn_dairylogin);
        click(a, R.id.et_dai_forgotpassword);
        type(a, R.id.et_frt_mobilenumber, "9300000005");
        click(a, R.id.btn_continue);
        String otp = otpAtGateway("919300000005");
        // The code field, both password fields and the confirm button must be visible on screen,
        // not just present in the layout.
        for (int id : new int[] {R.id.et_otp_fr, R.id.et_new_password, R.id.et_new_confirmpassword, R.id.btn_confirm}) {
            assertTrue("on screen: " + id, a.findViewById(id).getGlobalVisibleRect(new Rect()));
        }

        type(a, R.id.et_otp_fr, wrong(otp));
        type(a, R.id.et_new_password, "new5");
        type(a, R.id.et_new_confirmpassword, "new5");
        click(a, R.id.btn_confirm);
        assertEquals("OTP incorrect", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_otp_fr, otp);
        click(a, R.id.btn_confirm);
        // The right code sets the local password with updatestatus "1" and updates the server row,
        // and the app returns to DairyLogin.
        idleUntil(() -> "new5|1".equals(value("select dpassword||'|'||updatestatus from dairy_registration")));
        assertEquals("new5", serverRow("dairy", "id", d).get("dpassword"));
        assertTrue(current(a, R.id.logregcontainer) instanceof DairyLogin);
    }

    @Test
    public void changePasswordChecksTheOldOneAndStoresTheNewOne() throws Exception {
        String d = postOk("dairy_registration.php", "dname", "Change Dairy", "mobileno", "9300000006", "state", "MH",
                "dis", "Pune", "ta", "Haveli", "pattern", "password", "password", "old6");
        registerLocally("9300000006", d, "old6");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        // The password change screen is opened from the main activity's options menu.
        a.onOptionsItemSelected(StartTest.menu(a).findItem(R.id.menu_change_password));
        ShadowLooper.idleMainLooper();
        assertTrue(current(a, R.id.frame) instanceof DairyChangePassword);
        type(a, R.id.change_oldpassword, "nope");
        type(a, R.id.change_newpassword, "new6");
        type(a, R.id.change_confirmnewpassword, "new6");
        click(a, R.id.btn_update);
        // A wrong old password is refused with a toast and the screen stays for another try.
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        type(a, R.id.change_oldpassword, "old6");
        a.findViewById(R.id.btn_update).performClick();
        main.pause().stop().destroy(); // the user leaves before the server replies
        // The change still completes locally and on the server after the activity is destroyed.
        idleUntil(() -> "new6|1".equals(value("select dpassword||'|'||updatestatus from dairy_registration")));
        assertEquals("new6", serverRow("dairy", "id", d).get("dpassword"));
    }

    @Test
    public void wrongPasswordAndUnknownNumberAreRefused() throws Exception {
        postOk("dairy_registration.php", "dname", "Shut Dairy", "mobileno", "9300000007", "state", "MH",
                "dis", "Pune", "ta", "Haveli", "pattern", "password", "password", "pw7");
        SplashScreen a = login(R.id.btn_dairylogin, "9300000007", "bad");
        // The server refuses the wrong password with its own toast.
        idleUntil(() -> "Number or Password Incorrect !!!!".equals(ShadowToast.getTextOfLatestToast()));
        // With a local row added for the number and the network gone, the same wrong password is
        // refused locally with a different toast, and no activity is started.
        registerLocally("9300000007", "1", "pw7");
        offline(a);
        click(a, R.id.et_dai_login);
        assertEquals("Invalid Mobile Number or Password ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        click(a, R.id.et_dai_forgotpassword);
        type(a, R.id.et_frt_mobilenumber, "9300000999");
        click(a, R.id.btn_continue);
        // The forgot-password form refuses a number with no dairy.
        assertEquals("Mobile Number Doesn't Exits !!", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    static SplashScreen login(int button, String number, String password) {
        // Builds a fresh splash screen, opens the given button's login screen, types the number
        // and password and presses login; callers wait for the outcome with idleUntil.
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        click(a, button);
        type(a, R.id.et_dai_maobilenumber, number);
        type(a, R.id.et_dai_password, password);
        click(a, R.id.et_dai_login);
        return a;
    }

    /** A customer, product, sale, milk entry and its edit (erased copy) on the server, as the dairy side posts them. */
    private static void serverData(String d, String n) throws Exception {
        // Mobile, name and text fields end in n, so rounds "1" and "2" give distinct rows. The
        // edit, milk entry, erased copy and sale use ids returned by earlier posts, so the posts
        // must run in this order.
        String c = postOk("user_registration.php", "dairyid", d, "mobileno", "95000000" + n, "username", "Cust" + n,
                "bankaccount", "AC" + n, "ifsccode", "IFSC" + n, "fix_rate", "0", "dob", "", "save_amount", "0",
                "paymnet_total", "0", "bklist", "no", "animal", "cow", "password", "cp" + n);
        postOk("Edited_userRegistration.php", "onlineid", c, "buffalorate", "36");
        String p = postOk("addproduct.php", "dairyid", d, "productname", "Feed" + n, "mrprate", "20", "buyrate", "15");
        String m = postOk("addmilkcollection.php", "userid", c, "local_userid", n, "dairyid", d, "collectiondate", "01-03-2024",
                "collecitontime", "M", "weight", "10", "fat", "4.5", "milktype", "cow", "minfat", "3", "maxfat", "5",
                "cowrate", "40", "userrate", "0", "totalamount", "400", "systemmode", "manual", "transid", "4321",
                "snf", "", "save_amount_daily", "2", "total_commission", "1.5");
        postOk("erase_milkcollection.php", "userid", n, "online_id", m, "fat", "4.6", "weight", "10", "rate", "41",
                "total_amount", "410");
        postOk("sellitems.php", "dairyid", d, "pr_locaid", n, "usr_locaid", n, "prdid", p, "userid", c, "qty", "1",
                "sellrate", "20", "totalamt", "20", "sellingdate", "01-03-2024");
    }

    /**
     * Saves the dairy in the local dairy_registration table and stores its dairy id and number in
     * MyPref, the state a dairy registered on this device would have.
     */
    static void registerLocally(String number, String dairyid, String password) {
        DairyDBHelper db = new DairyDBHelper(RuntimeEnvironment.getApplication());
        db.saveDairyRegistration(dairyid, number, "Local Dairy", "MH", "Pune", "Haveli", password, "India", 1, 1,
                db.getWritableDatabase());
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("dairyid", dairyid).putString("number", number).commit();
    }

    static void offline(Activity a) {
        // The app treats a null active network as offline.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void click(AppCompatActivity a, int id) {
        // Idles the main looper after the click so fragment switches and toasts caused by it are
        // done before the next step.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(AppCompatActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean started(Class<?> activity) {
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // at most once and polling loops use up intents as they go.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(activity.getName());
    }

    private static String otpAtGateway(String to) throws Exception {
        // Waits until the latest gateway post is addressed to the given number, which callers pass
        // with 91 in front, then takes the code from its message.
        idleUntil(() -> !SERVER.posts("sendSMSCompose.php").isEmpty()
                && to.equals(last(SERVER.posts("sendSMSCompose.php")).get("to")));
        return pin(last(SERVER.posts("sendSMSCompose.php")).get("message"));
    }

    private static String pin(String text) {
        // The code is the first standalone run of four digits; the assertion fails, showing the
        // whole text, if there is none.
        Matcher m = Pattern.compile("\\b\\d{4}\\b").matcher(text);
        assertTrue(text, m.find());
        return m.group();
    }

    private static String wrong(String otp) {
        // Returns a four-digit code other than the real one: 1000, or 1001 when the real code is
        // 1000.
        return otp.equals("1000") ? "1001" : "1000";
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list; otpAtGateway checks for that first.
        return list.get(list.size() - 1);
    }

    static Map<String, String> serverRow(String table, String column, String value) {
        // Returns the first row whose column equals the value; a row without that column never
        // matches.
        for (Map<String, String> row : SERVER.table(table)) {
            if (value.equals(row.get(column))) return row;
        }
        throw new AssertionError("no " + table + " row with " + column + "=" + value);
    }

    static int count(String sql, String... args) {
        DairyDBHelper db = new DairyDBHelper(RuntimeEnvironment.getApplication());
        // Opens a new helper on the application context each call, and try-with-resources closes
        // the cursor after counting.
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    static String value(String sql, String... args) {
        DairyDBHelper db = new DairyDBHelper(RuntimeEnvironment.getApplication());
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            // Returns the first column of the first row, or null when the query finds nothing.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
