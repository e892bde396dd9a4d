/*
 * Drives the customer dashboard against the shared SERVER. Each test seeds a fresh dairy and
 * customer through server posts and records every created id with its record type in expected. It
 * then logs in through the splash flow and waits until the app has acknowledged each record to the
 * server. Tests then open dashboard cards and check local table counts, list rows and totals. The
 * expected list is shared state: the seeding helpers append to it, and tests clear it before a
 * second round so later waits cover only the new records.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.CustomerLoginTest.acked;
import static com.galbezo.wme.dairymilk.CustomerLoginTest.customer;
import static com.galbezo.wme.dairymilk.CustomerLoginTest.openCustomer;
import static com.galbezo.wme.dairymilk.TestSupport.postOk;
import static com.galbezo.wme.dairymilk.StartTest.current;
import static com.galbezo.wme.dairymilk.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.customer.CustomerChats;
import com.galbezo.wme.dairymilk.customer.CustomerMIlkENtryMonthly;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test passes a distinct mobile number, which also gives a distinct dairy number, so records
 * seeded by one test stay apart from another's on the shared server.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDashboardTest {

    /**
     * Server ids for the current test's dairy, customer and product. They are set in open and used
     * by milk, sale and payment; custid is reassigned when a second customer is added.
     */
    String dairyid, custid, product;
    /**
     * Each entry is {server id, record type}, the pair that acked later looks for in the
     * acknowledgement posts.
     */
    final List<String[]> expected = new ArrayList<>();

    /**
     * Posts one milk collection and records its returned id under type milkcollection. The amount
     * is passed directly by the caller rather than computed here from weight and rate.
     */
    void milk(String date, String session, String weight, String fat, String amount) throws Exception {
        expected.add(new String[]{postOk("addmilkcollection.php", "userid", custid, "local_userid", "1", "dairyid", dairyid,
                "collectiondate", date, "collecitontime", session, "weight", weight, "fat", fat, "milktype", "cow",
                "minfat", "3", "maxfat", "6", "cowrate", "33", "userrate", "0", "totalamount", amount,
                "systemmode", "manual", "transid", "1234", "snf", "", "save_amount_daily", "0", "total_commission", "0"),
                "milkcollection"});
    }

    /**
     * Sells the product created in open at rate 10.25, with the amount given by the caller (2 ×
     * 10.25 = 20.5), and records it as sell_entry.
     */
    void sale(String date, String qty, String amount) throws Exception {
        expected.add(new String[]{postOk("sellitems.php", "dairyid", dairyid, "pr_locaid", "1", "usr_locaid", "1",
                "prdid", product, "userid", custid, "qty", qty, "sellrate", "10.25", "totalamt", amount,
                "sellingdate", date, "sgstper", "0"), "sell_entry"});
    }

    /**
     * Totals are fixed: collection 310.75 minus purchases 35.75 gives 275. This matches the three
     * seeded March milk rows and the first two sales, whatever period is passed.
     */
    void payment(String from, String to, String transid) throws Exception {
        expected.add(new String[]{postOk("payment_data.php", "userid", "1", "online_userid", custid, "dairyid", dairyid,
                "fr_date", from, "to_date", to, "total_collection", "310.75", "tot_prd_purchase", "35.75",
                "totalamount", "275", "transid", transid), "transaction"});
    }

    /** A customer of a new dairy with milk on three sessions in March 2025 and one in April, two sales and a payment. */
    CustomerActivity open(String mobile) throws Exception {
        // The dairy number is the mobile with its first digit replaced by 9, so 6200000001 gives
        // 9200000001; the customer is named "Ram " + mobile.
        String[] ids = customer("9" + mobile.substring(1), mobile, "pw");
        dairyid = ids[0];
        custid = ids[1];
        // The three March sessions add up to weight 4.5 + 3.25 + 2 = 9.75 and amount 150.5 +
        // 100.25 + 60 = 310.75. The 2 April row falls outside every March range the tests pick.
        milk("10-03-2025", "M", "4.5", "4.25", "150.5");
        milk("10-03-2025", "E", "3.25", "3.5", "100.25");
        milk("12-03-2025", "M", "2", "5", "60");
        milk("02-04-2025", "M", "9", "6", "300");
        product = postOk("addproduct.php", "dairyid", dairyid, "productname", "Feed", "mrprate", "10.25", "buyrate", "9");
        expected.add(new String[]{product, "product"});
        sale("10-03-2025", "2", "20.5");
        sale("11-03-2025", "1.5", "15.25");
        sale("20-03-2025", "1", "10.25");
        payment("01-03-2025", "15-03-2025", "501");
        // Login comes after all seeding, so the first download already has every record in
        // expected.
        CustomerActivity a = openCustomer(mobile, "pw");
        // Blocks until each seeded record is acknowledged with form sync, so later counts and
        // lists do not race the download.
        downloaded("sync");
        return a;
    }

    void downloaded(String form) throws Exception {
        // Passes only once every pair in expected has an acknowledgement with this exact form; how
        // long it keeps trying is up to idleUntil.
        idleUntil(() -> expected.stream().allMatch(e -> acked(e[0], e[1], form)));
    }

    /**
     * Opens its own helper on the activity's database and closes it after reading the single
     * count(*) row. The table name is concatenated into the SQL, and only the fixed names used in
     * these tests are passed.
     */
    static int count(CustomerActivity a, String table) {
        CustomerDbHelper helper = new CustomerDbHelper(a);
        Cursor c = helper.getReadableDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToNext();
        int n = c.getInt(0);
        helper.close();
        return n;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if root has
     * no view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a row of a list, by view id. */
    static String row(CustomerActivity a, int list, int position, int id) {
        // Binds a fresh view holder instead of reading on-screen children, so any position can be
        // read whether or not it is laid out; view type 0 is used for every row.
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return text(holder.itemView, id);
    }

    /**
     * Clicks, then drains the main looper, so work the click posts to the main thread has run
     * before the next assertion.
     */
    static void card(CustomerActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The month is zero-based, as in DatePickerDialog, so pick(a, f, 2025, 2, 10) sets 10 March
     * 2025.
     */
    static void pick(CustomerActivity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Pressing the positive button delivers the date to the screen's listener, as a user's OK
        // would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dashboardDownloadsAndAcksEachRecordOnce() throws Exception {
        // Four milk rows, one product, three sales and one payment were seeded, so each local
        // table must hold exactly that many after the first sync.
        CustomerActivity a = open("6200000001");
        assertEquals(4, count(a, "customer_milkcollection"));
        assertEquals(1, count(a, "customer_products"));
        assertEquals(3, count(a, "customer_selling_entry"));
        assertEquals(1, count(a, "customer_paymentdata"));

        // Cleared so the next wait covers only the second round. The product edit keeps the same
        // id and is checked separately with form update.
        expected.clear();
        milk("13-03-2025", "E", "1", "4", "33");
        sale("13-03-2025", "1", "10.25");
        payment("16-03-2025", "31-03-2025", "502");
        postOk("Edited_addProducts.php", "dairyid", dairyid, "productname", "Cake", "mrprate", "12", "buyrate", "9",
                "status", "1", "onlinereffid", product);
        // The round trip to the profile and back is what this test relies on to make the dashboard
        // fetch again.
        card(a, R.id.btn_profile);
        a.getSupportFragmentManager().popBackStackImmediate();
        downloaded("sync");
        idleUntil(() -> acked(product, "product", "update"));
        // Milk, sales and payments each grow by one, and the edited product stays at one row; a
        // record downloaded twice would push these counts higher.
        assertEquals(5, count(a, "customer_milkcollection"));
        assertEquals(1, count(a, "customer_products"));
        assertEquals(4, count(a, "customer_selling_entry"));
        assertEquals(2, count(a, "customer_paymentdata"));
    }

    @Test
    public void profileShowsTheCustomersFieldsUnderTheirLabels() throws Exception {
        CustomerActivity a = open("6200000002");
        card(a, R.id.btn_profile);
        assertEquals(custid, text(a.getWindow().getDecorView(), R.id.txt_onlineid));
        // Father's name and address were never posted by customer, so both must show as empty
        // strings.
        assertEquals("Ram 6200000002", text(a.getWindow().getDecorView(), R.id.txt_name));
        assertEquals("6200000002", text(a.getWindow().getDecorView(), R.id.txt_mobileno));
        assertEquals("", text(a.getWindow().getDecorView(), R.id.txt_fathername));
        assertEquals("", text(a.getWindow().getDecorView(), R.id.txt_address));
    }

    @Test
    public void transactionsListThePaymentPeriods() throws Exception {
        CustomerActivity a = open("6200000003");
        card(a, R.id.btn_transaction);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.transaction_recyclerview);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The period posted as 01-03-2025 to 15-03-2025 is expected back as yyyy-MM-dd dates
        // joined by " - ".
        assertEquals("2025-03-01 - 2025-03-15", row(a, R.id.transaction_recyclerview, 0, R.id.datefromto));
        // The row's title is the payment's transid, 501.
        assertEquals("501", row(a, R.id.transaction_recyclerview, 0, R.id.title));
        assertEquals("310.75", row(a, R.id.transaction_recyclerview, 0, R.id.collection));
        assertEquals("35.75", row(a, R.id.transaction_recyclerview, 0, R.id.purchase));
        assertEquals("275", row(a, R.id.transaction_recyclerview, 0, R.id.totalamount));
    }

    @Test
    public void milkHistoryForDateRangeKeepsDecimals() throws Exception {
        CustomerActivity a = open("6200000004");
        card(a, R.id.btn_milkentry);
        // 10 to 12 March catches the three March sessions and leaves out the 2 April row.
        pick(a, R.id.his_fromdate, 2025, 2, 10);
        pick(a, R.id.his_todate, 2025, 2, 12);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.his_recyclerview)).getAdapter().getItemCount());
        // Average fat is (4.25 + 3.5 + 5) / 3 = 4.25; each label and its value are separated by a
        // newline.
        assertEquals("Total Weight.\n9.75", text(a.getWindow().getDecorView(), R.id.his_totaweight));
        assertEquals("Total Amount.\n310.75", text(a.getWindow().getDecorView(), R.id.his_totalAmount));
        assertEquals("Average Fat.\n4.25", text(a.getWindow().getDecorView(), R.id.his_avgFat));
        // Row 2 is the 12 March session, so rows come in date order; weight "2" is shown as the
        // double 2.0.
        assertEquals("2025-03-12", row(a, R.id.his_recyclerview, 2, R.id.c_his_date));
        assertEquals("2.0", row(a, R.id.his_recyclerview, 2, R.id.c_his_weight));

        // a range without entries after one with entries: no rows and no totals left over
        pick(a, R.id.his_fromdate, 2025, 1, 1);
        // Month index 1 is February, so 1–2 February 2025 holds no milk at all.
        pick(a, R.id.his_todate, 2025, 1, 2);
        // Also runs delayed UI tasks, so any late update from the previous range would land before
        // the checks.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Counts the rows actually laid out in the list, not the adapter's item count.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.his_recyclerview)).getChildCount());
        // With no entries, each label reverts to its bare text, without the newline and value.
        assertEquals("Total Weight", text(a.getWindow().getDecorView(), R.id.his_totaweight));
        assertEquals("Total Amount", text(a.getWindow().getDecorView(), R.id.his_totalAmount));
        assertEquals("Avg Fat", text(a.getWindow().getDecorView(), R.id.his_avgFat));
    }

    @Test
    public void productsBoughtInDateRangeWithTotal() throws Exception {
        CustomerActivity a = open("6200000005");
        card(a, R.id.btn_products);
        // 10 to 11 March covers the sales of 20.5 and 15.25; the 20 March sale falls outside.
        pick(a, R.id.et_sell_from_date, 2025, 2, 10);
        pick(a, R.id.et_sell_to_date, 2025, 2, 11);
        // Unlike the milk history, this list is only filled after the submit button is pressed.
        card(a, R.id.btn_sell_submit);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.item_recyclerview)).getAdapter().getItemCount());
        // Row 1 is the 11 March sale, with quantity 1.5.
        assertEquals("Feed", row(a, R.id.item_recyclerview, 1, R.id.sellname));
        assertEquals("1.5", row(a, R.id.item_recyclerview, 1, R.id.sellqty));
        // The total is 20.5 + 15.25 = 35.75.
        assertEquals("Total Amount ₹ 35.75", text(a.getWindow().getDecorView(), R.id.total_selling));
    }

    @Test
    public void monthlyMilkFromTheMenu() throws Exception {
        CustomerActivity a = open("6200000006");
        Menu menu = StartTest.menu(a);
        // True means the activity handled the menu item.
        assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.menu_monthly_milk)));
        ShadowLooper.idleMainLooper();
        ((Spinner) a.findViewById(R.id.sp_year)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // With year position 1 and the March button, the monthly screen must show the same three
        // sessions and totals as the 10–12 March range.
        card(a, R.id.btn_mar);
        assertTrue(current(a, R.id.customer_container) instanceof CustomerMIlkENtryMonthly);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.cus_his_recyclerview)).getAdapter().getItemCount());
        assertEquals("Total Weight.\n9.75", text(a.getWindow().getDecorView(), R.id.cus_his_totaweight));
        assertEquals("Total Amount.\n310.75", text(a.getWindow().getDecorView(), R.id.cus_his_totalAmount));
        assertEquals("Average Fat.\n4.25", text(a.getWindow().getDecorView(), R.id.cus_his_avgFat));

        // turning the phone recreates the screen with the same month
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(a), "controller");
        // The controller is read from Robolectric's shadow by reflection, so the activity can be
        // recreated as on rotation; controller.get() then returns the new instance.
        controller.recreate();
        CustomerActivity turned = (CustomerActivity) controller.get();
        // The same fragment and the same total after recreation show the chosen month was kept.
        assertTrue(current(turned, R.id.customer_container) instanceof CustomerMIlkENtryMonthly);
        assertEquals("Total Weight.\n9.75", text(turned.getWindow().getDecorView(), R.id.cus_his_totaweight));
    }

    @Test
    public void chatSupportOpensFromItsCard() throws Exception {
        CustomerActivity a = open("6200000007");
        card(a, R.id.btn_chatsupport);
        assertTrue(current(a, R.id.customer_container) instanceof CustomerChats);
    }

    @Test
    public void logoutFromTheDashboardMenuThenNextCustomerSeesOnlyOwnRecords() throws Exception {
        CustomerActivity a = open("6200000008");
        // The menu is filled through onCreatePanelMenu and the item dispatched through
        // onMenuItemSelected, the path an options-panel tap takes.
        Menu menu = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_logout));
        // Logout asks for confirmation in an AlertDialog, and its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        // The dashboard finishes and starts SplashScreen; that intent is reused below to begin the
        // next login.
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());

        // the next customer of the same dairy on this phone sees only their own milk
        custid = postOk("user_registration.php", "dairyid", dairyid, "mobileno", "6300000008", "username", "Sita",
                "bankaccount", "2", "ifsccode", "I", "fix_rate", "0", "dob", "01-01-1991", "save_amount", "0",
                "paymnet_total", "0", "bklist", "0", "animal", "cow", "password", "pw");
        expected.clear();
        // custid was reassigned to the new customer above, so this 7 kg milk row on 11 March is
        // hers.
        milk("11-03-2025", "M", "7", "4", "231");
        // Built from the intent the logout started, as the phone itself would open it.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        CustomerLoginTest.type(splash, "6300000008", "pw");
        CustomerLoginTest.dairies(splash, 1);
        splash.findViewById(R.id.btn).performClick();
        a = Robolectric.buildActivity(CustomerActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        downloaded("sync");
        card(a, R.id.btn_milkentry);
        pick(a, R.id.his_fromdate, 2025, 2, 10);
        pick(a, R.id.his_todate, 2025, 2, 12);
        // The first customer's three sessions fall in the same range, so a single row with weight
        // 7.0 shows only the logged-in customer's records are listed.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.his_recyclerview)).getAdapter().getItemCount());
        assertEquals("Total Weight.\n7.0", text(a.getWindow().getDecorView(), R.id.his_totaweight));
    }
}
