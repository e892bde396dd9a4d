/*
 * Covers customer login, the dairy chooser and the SMS password reset against the shared SERVER.
 * It also supplies helpers the dashboard tests reuse: customer seeds a dairy and a customer, type
 * submits the login form, dairies waits for the chooser, openCustomer runs the whole path into
 * CustomerActivity, and acked searches the acknowledgement posts. Failures are produced by
 * pointing the dairymilk.server property at an unreachable local address, by removing the active
 * network, or by swapping the SmsManager shadow. Each test puts the property back in a finally
 * block so later tests reach the server again.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.TestSupport.postOk;
import static com.galbezo.wme.dairymilk.StartTest.current;
import static com.galbezo.wme.dairymilk.TestSupport.SERVER;
import static com.galbezo.wme.dairymilk.TestSupport.idleUntil;
import static com.galbezo.wme.dairymilk.TestSupport.smsSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.app.PendingIntent;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.customer.CustomerForgotPasswordSecond;
import com.galbezo.wme.dairymilk.customer.CustomerLogin;
import com.galbezo.wme.dairymilk.customer.Customer_Dairy_Name;
import com.galbezo.wme.dairymilk.customer.customerForgotPassword;
import com.galbezo.wme.dairymilk.fragment.DairyCustomerLogin;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomerLoginTest {

    /** A dairy (named "Dairy " + its number) registers and adds the customer; returns {dairyid, customerid}. */
    static String[] customer(String dairyNumber, String mobile, String password) throws Exception {
        // The dairy number serves as both the name suffix and the dairy's mobile; postOk's result
        // is used as the new dairy's id, which the customer post then references.
        String dairyid = postOk("dairy_registration.php", "dname", "Dairy " + dairyNumber, "mobileno", dairyNumber,
                "state", "S", "dis", "D", "ta", "T", "pattern", "password", "password", "dpw");
        // The same mobile may be registered at several dairies, which gives one customer row per
        // dairy; the forgot-password tests rely on this.
        String id = postOk("user_registration.php", "dairyid", dairyid, "mobileno", mobile, "username", "Ram " + mobile,
                "bankaccount", "1", "ifsccode", "I", "fix_rate", "42", "dob", "01-01-1990", "save_amount", "0",
                "paymnet_total", "0", "bklist", "0", "animal", "cow", "password", password);
        return new String[]{dairyid, id};
    }

    /**
     * Sets both fields and clicks login in one step without waiting, so callers idle or wait
     * afterwards.
     */
    static void type(Activity a, String mobile, String password) {
        ((EditText) a.findViewById(R.id.et_cus_mobilenumber)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_cus_password)).setText(password);
        a.findViewById(R.id.btn_cus_login).performClick();
    }

    /** Waits for the dairy chooser with its dairies listed. */
    static Spinner dairies(final AppCompatActivity a, final int count) throws Exception {
        // Both conditions must hold in the same check: the chooser is the current fragment, and
        // its spinner has exactly count dairies.
        idleUntil(() -> current(a, R.id.logregcontainer) instanceof Customer_Dairy_Name
                && ((Spinner) a.findViewById(R.id.dname)).getCount() == count);
        return (Spinner) a.findViewById(R.id.dname);
    }

    /** From the start: chooser, customer login, the dairy chooser and its button; the activity it opens. */
    static CustomerActivity openCustomer(String mobile, String password) throws Exception {
        // A fresh SplashScreen each call; the path needs exactly one dairy for the mobile, since
        // it waits for dairies(a, 1).
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        a.findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        type(a, mobile, password);
        dairies(a, 1);
        a.findViewById(R.id.btn).performClick();
        // The started intent is checked to target CustomerActivity, then used to build it, so
        // whatever extras the splash put in reach the new activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CustomerActivity.class, next).setup().get();
    }

    /**
     * A linear scan over every post to customer_login_update.php; id, type and form must all
     * match, so a record acknowledged with form update does not satisfy a check for sync.
     */
    static boolean acked(String id, String type, String form) {
        for (Map<String, String> p : SERVER.posts("customer_login_update.php")) {
            if (id.equals(p.get("id")) && type.equals(p.get("type")) && form.equals(p.get("form"))) return true;
        }
        return false;
    }

    @Test
    public void customerLoginOpensDairyChooserOnceThenCustomerActivity() throws Exception {
        final String[] ids = customer("9100000001", "7100000001", "pw1");
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        a.findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        type(a, "7100000001", "pw1");
        Spinner spinner = dairies(a, 1);
        // The login itself is acknowledged with type login and form sync.
        idleUntil(() -> acked(ids[1], "login", "sync"));
        // Chooser items read as dairy id + " Dairy " + number; for dairy id 42 this would be "42
        // Dairy 9100000001".
        assertEquals(ids[0] + " Dairy 9100000001", spinner.getSelectedItem());
        // Exactly two back-stack entries, so the chooser was pushed once and not stacked twice.
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(new SessionManager(a).isLoggedIn());
        assertEquals("customer", a.getSharedPreferences("UserType", Context.MODE_PRIVATE).getString("userType", ""));
        // the customer side opened the database first; the dairy side still finds its tables
        DairyDBHelper dairyDB = new DairyDBHelper(a);
        // Count 0 with no exception: the dairy registration table exists but holds no rows on this
        // customer phone.
        assertEquals(0, dairyDB.readFromDairyRegistration(dairyDB.getReadableDatabase()).getCount());

        // The chooser's button finishes the splash and stores the chosen dairy and customer ids in
        // CustPref.
        a.findViewById(R.id.btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(CustomerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ids[0], a.getSharedPreferences("CustPref", Context.MODE_PRIVATE).getString("dairyid", ""));
        assertEquals(ids[1], a.getSharedPreferences("CustPref", Context.MODE_PRIVATE).getString("customerid", ""));
    }

    @Test
    public void dairyDeviceLogsCustomerInThroughDairyCustomerLogin() throws Exception {
        final String[] ids = customer("9100000002", "7100000002", "pw2");
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Marks the device as a logged-in dairy before the splash starts, so it offers the
        // dairy-side customer login button.
        new SessionManager(app).setLogin(true);
        app.getSharedPreferences("UserType", Context.MODE_PRIVATE).edit().putString("userType", "dairy").commit();
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.btn_pc_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(a, R.id.logregcontainer) instanceof DairyCustomerLogin);
        type(a, "7100000002", "pw2");
        dairies(a, 1);
        // Waits until the server's customer row has syncstatus "1" after this login.
        idleUntil(() -> "1".equals(server(ids[1]).get("syncstatus")));
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        // the server fails while the network is up: the login falls back to the local row
        a.getSupportFragmentManager().popBackStackImmediate();
        // Requests to this local address fail while the emulated network stays up, so the login
        // takes its server-error path.
        System.setProperty("dairymilk.server", "http://127.0.0.1:9");
        try {
            type(a, "7100000002", "pw2");
            idleUntil(() -> current(a, R.id.logregcontainer) instanceof Customer_Dairy_Name);
        } finally {
            // Restored in finally, so a failed wait cannot leave later tests without the server.
            System.setProperty("dairymilk.server", SERVER.url());
        }
        // Back to the login form for a normal round now that the server is reachable again.
        a.getSupportFragmentManager().popBackStackImmediate();
        type(a, "7100000002", "pw2");
        dairies(a, 1);
        a.findViewById(R.id.btn).performClick();
        assertEquals(CustomerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ids[1], a.getSharedPreferences("CustPref", Context.MODE_PRIVATE).getString("customerid", ""));
    }

    @Test
    public void wrongPasswordRefusedAndOfflineLoginChecksLocalRow() throws Exception {
        customer("9100000003", "7100000003", "pw3");
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        a.findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        type(a, "7100000003", "wrong");
        // The refusal toast appears only after the login request completes, so the wait is for the
        // toast to exist.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Mobile Number or Password or Connect Your Network", ShadowToast.getTextOfLatestToast());
        assertTrue(current(a, R.id.logregcontainer) instanceof CustomerLogin);

        type(a, "7100000003", "pw3");
        // A successful online login first, which stores the customer row on the phone; the offline
        // checks below depend on it.
        dairies(a, 1);
        a.getSupportFragmentManager().popBackStackImmediate();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login must decide from the local row without making a
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Reset so the next assertion sees only the offline refusal's toast, not the earlier
        // online one.
        ShadowToast.reset();
        type(a, "7100000003", "wrong");
        ShadowLooper.idleMainLooper();
        assertTrue(current(a, R.id.logregcontainer) instanceof CustomerLogin);
        assertEquals("Invalid Mobile Number or Password or Connect Your Network", ShadowToast.getTextOfLatestToast());
        type(a, "7100000003", "pw3");
        // The right password offline still reaches the chooser; the test checks only the name
        // suffix, so endsWith is used.
        assertTrue(dairies(a, 1).getSelectedItem().toString().endsWith(" Dairy 9100000003"));
    }

    @Test
    public void forgotPasswordWithSmsOtpChangesPasswordForChosenDairy() throws Exception {
        String[] first = customer("9100000004", "7100000004", "old");
        // The same mobile and password at two dairies, so login lists two dairies and the reset
        // must pick one.
        String[] second = customer("9100000005", "7100000004", "old");
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        a.findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        type(a, "7100000004", "old");
        dairies(a, 2);
        a.getSupportFragmentManager().popBackStackImmediate();

        a.findViewById(R.id.txt_cus_forgotpassword).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.et_frt_mobilenumber)).setText("7100000004");
        a.findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();
        // Reports the SMS as sent with RESULT_OK, after which the OTP screen is expected.
        smsSent(Activity.RESULT_OK);
        // Read from Robolectric's SmsManager shadow; its text is later typed in as the OTP.
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("7100000004", sms.getDestinationAddress());
        assertTrue(current(a, R.id.logregcontainer) instanceof CustomerForgotPasswordSecond);
        assertEquals(3, a.getSupportFragmentManager().getBackStackEntryCount());
        Spinner spinner = (Spinner) a.findViewById(R.id.sp_dairyname);
        // Here the spinner shows plain dairy names without ids, in registration order.
        assertEquals("Dairy 9100000004", spinner.getItemAtPosition(0).toString());
        assertEquals("Dairy 9100000005", spinner.getItemAtPosition(1).toString());
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();

        ((EditText) a.findViewById(R.id.et_otp_fr)).setText(sms.getText());
        ((EditText) a.findViewById(R.id.et_new_password)).setText("new");
        ((EditText) a.findViewById(R.id.et_new_confirmpassword)).setText("new");
        a.findViewById(R.id.btn_confirm).performClick();
        // Only the chosen dairy's customer changes: the server has "new" for the second and still
        // "old" for the first.
        idleUntil(() -> password(a, second[0]).equals("new"));
        assertEquals("new", server(second[1]).get("cpassword"));
        assertEquals("old", server(first[1]).get("cpassword"));

        a.getSupportFragmentManager().popBackStackImmediate();
        // The second pop brings the flow back to the login form.
        a.getSupportFragmentManager().popBackStackImmediate();
        type(a, "7100000004", "new");
        // With the new password, only the second dairy's customer matches, so one dairy is listed
        // and it starts with that dairy's id.
        assertTrue(dairies(a, 1).getSelectedItem().toString().startsWith(second[0] + " "));
    }

    @Test
    public void forgotPasswordRefusesUnknownNumberWrongOtpAndDifferingPasswords() throws Exception {
        String[] ids = customer("9100000006", "7100000006", "pw6");
        customer("9100000007", "7100000006", "pw6");
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        a.findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        type(a, "7100000006", "pw6");
        dairies(a, 2);
        a.getSupportFragmentManager().popBackStackImmediate();
        a.findViewById(R.id.txt_cus_forgotpassword).performClick();
        ShadowLooper.idleMainLooper();

        // Kept for an identity check below: the same object afterwards means no SMS went out for
        // the unknown number.
        ShadowSmsManager.TextSmsParams before = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        ((EditText) a.findViewById(R.id.et_frt_mobilenumber)).setText("7199999999");
        a.findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one dialog, whose title is read from the appcompat alert layout's title view.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Mobile Number Doesn't Exits !!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(current(a, R.id.logregcontainer) instanceof customerForgotPassword);
        assertTrue(before == shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());

        ((EditText) a.findViewById(R.id.et_frt_mobilenumber)).setText("7100000006");
        a.findViewById(R.id.btn_continue).performClick();
        // The OTP is taken from the sent SMS; a wrong one is built as 1000 or 1001, whichever
        // differs, so if it is "1000" then "1001" is typed.
        String otp = smsSent(Activity.RESULT_OK);
        ((EditText) a.findViewById(R.id.et_otp_fr)).setText(otp.equals("1000") ? "1001" : "1000");
        ((EditText) a.findViewById(R.id.et_new_password)).setText("new");
        ((EditText) a.findViewById(R.id.et_new_confirmpassword)).setText("new");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Invalid OTP!!!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_otp_fr)).setText(otp);
        ((EditText) a.findViewById(R.id.et_new_confirmpassword)).setText("other");
        // The OTP is right now, but the confirmation differs from the new password.
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Password Incorrect !!!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // After both refusals, the password is still pw6 on the server and in the local row.
        assertEquals("pw6", server(ids[1]).get("cpassword"));
        assertEquals("pw6", password(a, ids[0]));

        // the server can't be reached: the new password is kept on the phone as offline, and the error shown
        System.setProperty("dairymilk.server", "http://127.0.0.1:9");
        try {
            ((EditText) a.findViewById(R.id.et_new_confirmpassword)).setText("new");
            // Only the confirm field is changed here; the OTP and new password remain from the
            // earlier attempts.
            a.findViewById(R.id.btn_confirm).performClick();
            idleUntil(() -> password(a, ids[0]).equals("new"));
        } finally {
            System.setProperty("dairymilk.server", SERVER.url());
        }
        // The toast is the Volley error's text, which starts with its class name
        // NoConnectionError.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.android.volley.NoConnectionError"));
        // The server copy stays pw6, since the request never arrived.
        assertEquals("pw6", server(ids[1]).get("cpassword"));
    }

    /** A phone whose SMS can't be sent: the app lacks the SEND_SMS permission. */
    static class SmsRefused extends ShadowSmsManager {
        /**
         * Replaces the shadow's protected send hook, so every sendTextMessage call throws a
         * SecurityException, as on a phone without the SEND_SMS permission.
         */
        @Override
        protected void sendTextMessage(String destinationAddress, String scAddress, String text,
                                       PendingIntent sentIntent, PendingIntent deliveryIntent) {
            throw new SecurityException("Sending SMS message: no android.permission.SEND_SMS");
        }
    }

    @Test
    public void forgotPasswordStaysOnItsScreenWhenTheOtpSmsFails() throws Exception {
        customer("9100000008", "7100000008", "pw8");
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        a.findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        type(a, "7100000008", "pw8");
        dairies(a, 1);
        a.getSupportFragmentManager().popBackStackImmediate();
        a.findViewById(R.id.txt_cus_forgotpassword).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.et_frt_mobilenumber)).setText("7100000008");
        SmsManager sms = SmsManager.getDefault();
        // Robolectric keeps an object's shadow in the __robo_data__ field; swapping it routes this
        // SmsManager's calls to SmsRefused, and the original is put back in finally.
        Object shadow = ReflectionHelpers.getField(sms, "__robo_data__");
        ReflectionHelpers.setField(sms, "__robo_data__", new SmsRefused());
        try {
            a.findViewById(R.id.btn_continue).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            ReflectionHelpers.setField(sms, "__robo_data__", shadow);
        }
        assertTrue(current(a, R.id.logregcontainer) instanceof customerForgotPassword);
        // The exception's toString becomes the toast, and the flow stays on the first reset
        // screen.
        assertEquals("java.lang.SecurityException: Sending SMS message: no android.permission.SEND_SMS",
                ShadowToast.getTextOfLatestToast());
        // the phone has no service: the SMS is reported not sent, and the screen stays
        a.findViewById(R.id.btn_continue).performClick();
        // With the original shadow back, the send goes through, but its result is reported as no
        // service.
        smsSent(SmsManager.RESULT_ERROR_NO_SERVICE);
        assertTrue(current(a, R.id.logregcontainer) instanceof customerForgotPassword);
        assertEquals("Otp not sent to 7100000008", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dairyChooserListsTheLocalDairiesWhenTheServerFails() throws Exception {
        String[] ids = customer("9100000009", "7100000009", "pw9");
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        a.findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        // Baseline count of login posts, used to tell when this login has reached the server.
        int logins = SERVER.posts("customer_login.php").size();
        type(a, "7100000009", "pw9");
        // the login reaches the server; the chooser's request then fails
        for (int i = 0; i < 500 && SERVER.posts("customer_login.php").size() == logins; i++) Thread.sleep(20);
        // The loop above polls for at most 500 × 20 ms = 10 s; the server is then cut off, so only
        // the chooser's later request fails.
        System.setProperty("dairymilk.server", "http://127.0.0.1:9");
        try {
            // The chooser still lists the dairy with its id and name, without the server.
            assertEquals(ids[0] + " Dairy 9100000009", dairies(a, 1).getSelectedItem());
        } finally {
            System.setProperty("dairymilk.server", SERVER.url());
        }
        a.findViewById(R.id.btn).performClick();
        // Choosing that dairy stores the same ids as the online path.
        assertEquals(ids[0], a.getSharedPreferences("CustPref", Context.MODE_PRIVATE).getString("dairyid", ""));
        assertEquals(ids[1], a.getSharedPreferences("CustPref", Context.MODE_PRIVATE).getString("customerid", ""));
    }

    @Test
    public void dairyChooserAndPasswordResetSurviveARotation() throws Exception {
        String[] ids = customer("9100000010", "7100000010", "pw10");
        // The controller is kept, so the same activity can be recreated as on rotation.
        ActivityController<SplashScreen> turn = Robolectric.buildActivity(SplashScreen.class).setup();
        turn.get().findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        type(turn.get(), "7100000010", "pw10");
        dairies(turn.get(), 1);
        turn.recreate();
        // dairies waits again, now on the new instance; the selection must still show this dairy.
        assertEquals(ids[0] + " Dairy 9100000010", dairies(turn.get(), 1).getSelectedItem());

        turn.get().getSupportFragmentManager().popBackStackImmediate();
        turn.get().findViewById(R.id.txt_cus_forgotpassword).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) turn.get().findViewById(R.id.et_frt_mobilenumber)).setText("7100000010");
        turn.get().findViewById(R.id.btn_continue).performClick();
        String otp = smsSent(Activity.RESULT_OK);
        // Recreated on the second reset screen; its spinner, fields and OTP check must still work
        // in the new instance.
        turn.recreate();
        SplashScreen a = turn.get();
        assertEquals("Dairy 9100000010", ((Spinner) a.findViewById(R.id.sp_dairyname)).getSelectedItem().toString());
        ((EditText) a.findViewById(R.id.et_otp_fr)).setText(otp);
        ((EditText) a.findViewById(R.id.et_new_password)).setText("new");
        ((EditText) a.findViewById(R.id.et_new_confirmpassword)).setText("new");
        a.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> password(a, ids[0]).equals("new"));
        assertEquals("new", server(ids[1]).get("cpassword"));
    }

    /**
     * Returns the local dpassword for the customer's row at the given dairy, reading only the
     * first match, or an empty string when there is no row.
     */
    static String password(Activity a, String dairyid) {
        CustomerDbHelper helper = new CustomerDbHelper(a);
        Cursor c = helper.getReadableDatabase().rawQuery(
                "select dpassword from customer_registration where dairyid = ?", new String[]{dairyid});
        String password = c.moveToNext() ? c.getString(0) : "";
        helper.close();
        return password;
    }

    /**
     * Finds the server's customer row by id, and throws AssertionError naming the id when there is
     * none, so the test fails with that id.
     */
    static Map<String, String> server(String customerid) {
        for (Map<String, String> row : SERVER.table("customer")) {
            if (customerid.equals(row.get("id"))) return row;
        }
        throw new AssertionError("no customer " + customerid);
    }
}
