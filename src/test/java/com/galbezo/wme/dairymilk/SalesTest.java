/*
 * Drives the sell-products flow of MainActivity under Robolectric: pick a customer from the
 * searchable list, build cart lines with the product spinner, quantity field and buttons, tick
 * lines, then press Sell. Each test seeds its own dairy through setUp with two customers, two
 * products and the CGST and SGST percentages in the Setting preferences. The tests then check the
 * taxed total shown, the rows written to selling_entry, the fields posted to sellitems.php and,
 * with a bonded Bluetooth printer, the slip bytes written to its socket. The helpers line, tick
 * and total act on the sell screen's views, while sales and field read the database and the
 * fragment's private state directly.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.DairyScreens.count;
import static com.galbezo.wme.dairymilk.DairyScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.DairyProducts.DairySellProduct;
import com.galbezo.wme.dairymilk.DairyProducts.DairySellProducts;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    @Test
    public void saleOfTwoTickedLinesIsStoredPostedAndPrinted() throws Exception {
        // Both taxes are 9 %, so a ticked total T shows as T × 1.18.
        MainActivity activity = setUp("801", "9", "9");
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Sale printer");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The sell screen prints only to a paired device whose name matches printerName, so the
        // bonded set and the preference must agree before Sell is pressed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("printerName", "Sale printer").commit();

        View customers = DairyScreens.open(activity, R.id.menu_sell_products).getView();
        // The list starts with both customers that setUp added.
        assertEquals(2, count(customers.findViewById(R.id.dairycustomer_sell_recyclerview)));
        ((EditText) customers.findViewById(R.id.search_name)).setText("bhav");
        // Typing into the search field filters the list; only one of the two names contains the
        // typed letters.
        assertEquals(1, count(customers.findViewById(R.id.dairycustomer_sell_recyclerview)));
        row(customers.findViewById(R.id.dairycustomer_sell_recyclerview), 0).performClick();
        DairySellProducts sell = (DairySellProducts) DairyScreens.current(activity);
        View screen = sell.getView();
        assertEquals("Bhavna 801", ((TextView) screen.findViewById(R.id.txt_cus_name)).getText().toString());

        // Quantity 3 on product 0 (price 45) followed by minus leaves 2, so the first cart line is
        // 2 × 45 = 90.
        line(screen, 0, "3", R.id.btnminus);
        assertEquals("2", ((EditText) screen.findViewById(R.id.et_qty)).getText().toString());
        // Quantity 1 on product 1 (price 30) followed by plus gives 2, so the second line is 2 ×
        // 30 = 60.
        line(screen, 1, "1", R.id.btnplus);
        tick(screen, 0);
        tick(screen, 1);
        // 2 x 45 + 2 x 30 = 150, with 9 % CGST and 9 % SGST on it
        assertEquals(177.0, total(screen), 0.001);

        // The printer connection is held while Sell is clicked; the assertion message shows that a
        // true result from releaseConnect means the click blocked on that connection.
        AtomicBoolean waited = DairyScreens.holdConnect(printer);
        screen.findViewById(R.id.sell_item).performClick();
        assertFalse("the sale waited for the printer", DairyScreens.releaseConnect(printer, waited));
        ShadowLooper.idleMainLooper();
        // A finished sale moves the activity on to DairySellProduct, a different fragment from the
        // DairySellProducts screen the sale started on.
        assertTrue(DairyScreens.current(activity) instanceof DairySellProduct);
        // One selling_entry row is written for each ticked line, two here.
        TestSupport.idleUntil(() -> sales(activity).getCount() == 2);
        Map<String, String> feed = null;
        // The loop keeps the last post for this dairy with local product id 1; the server is
        // shared, so posts from other dairies may be in the list.
        for (Map<String, String> p : TestSupport.SERVER.posts("sellitems.php")) {
            if ("801".equals(p.get("dairyid")) && "1".equals(p.get("pr_locaid"))) feed = p;
        }
        assertEquals("2", feed.get("qty"));
        assertEquals("61", feed.get("prdid"));
        assertEquals("5101", feed.get("userid"));
        // Each line is taxed on its own: 90 × 1.18 = 106.2, and each 9 % tax is 90 × 0.09 = 8.1,
        // as the next assertions show.
        assertEquals(106.2, Double.parseDouble(feed.get("totalamt")), 0.001);
        assertEquals("9.0", feed.get("cgstper"));
        assertEquals("8.1", feed.get("cgst"));
        assertEquals("8.1", feed.get("sgst"));
        // Rows come back ordered by prdid, so the first row is the 61 line checked above.
        Cursor stored = sales(activity);
        stored.moveToFirst();
        assertEquals(106.2, stored.getDouble(stored.getColumnIndex("totalamount")), 0.001);
        // A syncstate of 1 is what this row holds once the post above has been made.
        assertEquals(1, stored.getInt(stored.getColumnIndex("syncstate")));

        // The slip is written on the fragment's own thread, so its output is read only after that
        // thread has ended.
        TestSupport.idleUntil(() -> field(sell, "thread") != null && !((Thread) field(sell, "thread")).isAlive());
        BluetoothSocket socket = (BluetoothSocket) field(sell, "bluetoothSocket");
        // The socket is expected to be closed once printing is done.
        assertFalse(socket.isConnected());
        InputStream printed = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[printed.available()];
        printed.read(bytes);
        String slip = new String(bytes, "UTF-8");
        assertTrue(slip, slip.contains("Bhavna 801") && slip.contains("Cattle feed") && slip.contains("Salt"));
        // The slip shows the untaxed total, each tax as 150 × 0.09 = 13.5, and the net amount 150
        // + 27 = 177.
        assertTrue(slip, slip.contains("Total 150.0\nCGST 13.5\nSGST 13.5\nNet. Amount 177.0"));

        // Going back returns to the screen with the product spinner, which must still list exactly
        // the two stored products.
        activity.getSupportFragmentManager().popBackStackImmediate();
        Spinner products = DairyScreens.current(activity).getView().findViewById(R.id.sp_products);
        assertEquals(2, products.getCount());
    }

    @Test
    public void taxesApplyToTheTickedTotalAndNothingUntickedIsSold() throws Exception {
        // CGST 2.5 and SGST 6 give 8.5 %, so a ticked total T shows as T × 1.085.
        MainActivity activity = setUp("802", "2.5", "6");
        View customers = DairyScreens.open(activity, R.id.menu_sell_products).getView();
        row(customers.findViewById(R.id.dairycustomer_sell_recyclerview), 1).performClick();
        View screen = DairyScreens.current(activity).getView();
        // Pressing Add directly makes a line of 1 × 45; the helper does not click Add a second
        // time.
        line(screen, 0, "1", R.id.btn_sale);
        // Quantity 2 followed by plus makes 3, a line of 3 × 30 = 90.
        line(screen, 1, "2", R.id.btnplus);
        EditText qty = screen.findViewById(R.id.et_qty);
        // An empty quantity is read as zero: minus leaves "0", and plus on an empty field gives
        // "1" with the selected product's price as the amount.
        qty.setText("");
        screen.findViewById(R.id.btnminus).performClick();
        assertEquals("0", qty.getText().toString());
        qty.setText("");
        screen.findViewById(R.id.btnplus).performClick();
        assertEquals("1 30.0", qty.getText() + " " + ((EditText) screen.findViewById(R.id.et_amount)).getText());
        tick(screen, 0);
        // Only the ticked first line counts: 45 × 1.085 = 48.825.
        assertEquals(45 * 1.085, total(screen), 0.001);
        assertEquals("false|true", DairyScreens.recycled(screen.findViewById(R.id.sell_recyclerview), 0, 1, R.id.itemchecklist));
        tick(screen, 1);
        assertEquals((45 + 90) * 1.085, total(screen), 0.001);
        tick(screen, 0);
        tick(screen, 1);
        // Unticking both lines brings the total back to zero.
        assertEquals(0, total(screen), 0.001);
        // The post count is taken before the click so that any new post would show as a larger
        // count.
        int posted = TestSupport.SERVER.posts("sellitems.php").size();
        screen.findViewById(R.id.sell_item).performClick();
        ShadowLooper.idleMainLooper();
        // With nothing ticked, Sell stays on the sell screen and posts nothing.
        assertTrue(DairyScreens.current(activity) instanceof DairySellProducts);
        assertEquals(posted, TestSupport.SERVER.posts("sellitems.php").size());
    }

    @Test
    public void sellScreenKeepsItsCustomerWhenRecreated() {
        setUp("803", "0", "0");
        // A separate controller is built so the same activity can be recreated later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View customers = DairyScreens.open(controller.get(), R.id.menu_sell_products).getView();
        row(customers.findViewById(R.id.dairycustomer_sell_recyclerview), 1).performClick();
        View screen = DairyScreens.current(controller.get()).getView();
        String shown = ((TextView) screen.findViewById(R.id.txt_cus_name)).getText().toString();
        // The selected customer's name is shown with the dairy id appended.
        assertTrue(shown, shown.endsWith(" 803"));
        // recreate rebuilds the activity and its fragments, so the name must come from state saved
        // with the fragment, not from the old view.
        screen = DairyScreens.current(controller.recreate().get()).getView();
        assertEquals(shown, ((TextView) screen.findViewById(R.id.txt_cus_name)).getText().toString());
    }

    /** Two customers and two products (local ids 1 and 2) of a dairy with the given taxes. */
    private static MainActivity setUp(String dairyid, String cgst, String sgst) {
        // DairyScreens.home prepares the home activity for this dairy id; the tax strings are then
        // stored where the sell screen reads them.
        MainActivity activity = DairyScreens.home(dairyid);
        activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("cgst", cgst).putString("sgst", sgst).commit();
        DairyScreens.addCustomer(activity, dairyid, "Anil " + dairyid, "5100");
        // The second customer's number "5101" is what the sale post sends as userid.
        DairyScreens.addCustomer(activity, dairyid, "Bhavna " + dairyid, "5101");
        DairyDBHelper helper = new DairyDBHelper(activity);
        // Products get local ids 1 and 2 in order of saving; the "45" and "30" here are the sale
        // prices that the totals use.
        helper.saveProductInDatabase(dairyid, "Cattle feed", "45", "40", "61", 1, 1, 1, "", helper.getWritableDatabase());
        helper.saveProductInDatabase(dairyid, "Salt", "30", "25", "62", 1, 1, 1, "", helper.getWritableDatabase());
        helper.close();
        return activity;
    }

    /**
     * Picks a product, types a quantity, presses a button (minus, plus or Add) and then Add: one
     * cart line.
     */
    private static void line(View screen, int product, String qty, int button) {
        Spinner spinner = screen.findViewById(R.id.sp_products);
        spinner.setSelection(product);
        // The listener is called by hand so the screen's selection handling runs now instead of on
        // a later layout pass.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, product, product);
        ((EditText) screen.findViewById(R.id.et_qty)).setText(qty);
        screen.findViewById(button).performClick();
        // When the button pressed is minus or plus, Add is clicked afterwards so the adjusted
        // quantity becomes a line.
        if (button != R.id.btn_sale) screen.findViewById(R.id.btn_sale).performClick();
    }

    private static void tick(View screen, int line) {
        row(screen.findViewById(R.id.sell_recyclerview), line).findViewById(R.id.itemchecklist).performClick();
    }

    private static double total(View screen) {
        String text = ((TextView) screen.findViewById(R.id.txt_amount)).getText().toString();
        // Only the text after the last space is parsed, so a label before the number is skipped,
        // e.g. "Total 177.0" gives 177.0.
        return Double.parseDouble(text.substring(text.lastIndexOf(' ') + 1));
    }

    private static Cursor sales(MainActivity activity) {
        // Ordering by prdid makes the first row the one for product 61.
        return new DairyDBHelper(activity).getReadableDatabase()
                .rawQuery("select * from selling_entry order by prdid", null);
    }

    private static Object field(Fragment fragment, String name) throws Exception {
        // getDeclaredField looks only at the fragment's own runtime class, so the field must be
        // declared there and not in a superclass.
        Field f = fragment.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(fragment);
    }
}
