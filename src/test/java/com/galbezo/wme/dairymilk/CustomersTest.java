/*
 * Drives the customer screens of a running dairy app under Robolectric. It uses helpers shared
 * with MilkCollectionTest to open menus and type into fields, and it reads both the app's SQLite
 * rows and the test server's tables. One test adds a customer, renames it through the row's option
 * dialog and deletes it, checking the list, the server row and the local row after each step. The
 * other checks field validation, and checks that a customer added with no network is listed and
 * stored but never posted. The fill and local helpers are also used by other tests in the package.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.MilkCollectionTest.current;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.dairy;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.open;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.row;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.rows;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.serverRow;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.text;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.type;
import static com.galbezo.wme.dairymilk.TestSupport.SERVER;
import static com.galbezo.wme.dairymilk.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.galbezo.wme.dairymilk.fragment.DairyCustomerEdit;
import com.galbezo.wme.dairymilk.fragment.DairyCustomers;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    @Test
    public void addEditAndDeleteCustomer() throws Exception {
        MainActivity a = dairy("cu1");
        assertTrue(open(a, R.id.menu_customers) instanceof DairyCustomers);
        fill(current(a).getView(), "Hari", "9400001101", "cow", "0", "h1");
        // The list only shows the new row once the save has finished, so the test waits for it
        // instead of asserting at once.
        idleUntil(() -> rows(current(a).getView(), R.id.customer_recyclerview) == 1);
        // The server row keeps the typed values and the dairy id "cu1" passed to dairy(), tying
        // the customer to the dairy that added it.
        Map<String, String> kept = serverRow("customer", "mobile", "9400001101");
        assertEquals("Hari|cow|0|h1|cu1", kept.get("custname") + "|" + kept.get("milktype") + "|" + kept.get("cowrate")
                + "|" + kept.get("cpassword") + "|" + kept.get("dairyid"));
        // A synced local row stores the server's id as onlinereffid and has syncstate 1; the
        // offline test below shows the unsynced form, with 0 in both.
        Cursor local = local(a, "9400001101");
        assertEquals(kept.get("id") + "|1|h1", local.getString(local.getColumnIndex("onlinereffid")) + "|"
                + local.getString(local.getColumnIndex("syncstate")) + "|" + local.getString(local.getColumnIndex("dpassword")));
        View card = row(current(a).getView(), R.id.customer_recyclerview, 0);
        assertEquals("Hari", text(card, R.id.cus_name));

        card.performClick();
        // Clicking a card opens an option dialog, and its edit entry shows DairyCustomerEdit once
        // the main looper has run the fragment switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(a) instanceof DairyCustomerEdit);
        assertEquals("Hari", text(current(a).getView(), R.id.et_edit_name));
        type(current(a).getView(), R.id.et_edit_name, "Hari Prasad");
        current(a).getView().findViewById(R.id.btn_update).performClick();
        // After Update the app goes back to DairyCustomers, so the wait covers the view being
        // rebuilt and the renamed row appearing before the server row is read.
        idleUntil(() -> current(a) instanceof DairyCustomers && current(a).getView() != null
                && rows(current(a).getView(), R.id.customer_recyclerview) == 1
                && "Hari Prasad".equals(text(row(current(a).getView(), R.id.customer_recyclerview, 0), R.id.cus_name)));
        assertEquals("Hari Prasad", serverRow("customer", "mobile", "9400001101").get("custname"));

        row(current(a).getView(), R.id.customer_recyclerview, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_delete).performClick();
        // Delete asks for confirmation. A deleted customer is kept with status "0" on the server
        // and locally, not removed, and it drops out of the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "0".equals(serverRow("customer", "mobile", "9400001101").get("status"))
                && current(a).getView() != null && rows(current(a).getView(), R.id.customer_recyclerview) == 0);
        assertEquals("0", local(a, "9400001101").getString(local(a, "9400001101").getColumnIndex("status")));
    }

    @Test
    public void emptyFieldOrUnknownCattleRefusedAndOfflineAddKeptForSync() {
        MainActivity a = dairy("cu2");
        open(a, R.id.menu_customers);
        View v = current(a).getView();
        fill(v, "Indu", "", "cow", "", "");
        // With the name filled and the mobile empty, only the mobile field gets the error.
        assertEquals("Field required !!!", ((EditText) v.findViewById(R.id.et_cus_mobile)).getError().toString());
        assertEquals(null, ((EditText) v.findViewById(R.id.et_cus_name)).getError());
        fill(v, "Indu", "9400001201", "goat", "45", "i1");
        // "goat" fails the cattle check with the hint "Buffalo or Cow", and no local row is
        // written, which local() reports as a cursor with count 0.
        assertEquals("Buffalo or Cow", ((EditText) v.findViewById(R.id.et_cus_cattle)).getError().toString());
        assertEquals(0, local(a, "9400001201").getCount());

        // A null active network makes the app act offline. The add below is listed at once and
        // stored with syncstate 0 and onlinereffid 0, and no registration post for that number
        // reaches the server.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // "Buffalo" with a capital letter is accepted where "goat" was refused.
        fill(v, "Indu", "9400001201", "Buffalo", "45", "i1");
        assertEquals(1, rows(v, R.id.customer_recyclerview));
        assertEquals("0|0", local(a, "9400001201").getString(local(a, "9400001201").getColumnIndex("syncstate")) + "|"
                + local(a, "9400001201").getString(local(a, "9400001201").getColumnIndex("onlinereffid")));
        for (Map<String, String> post : SERVER.posts("user_registration.php")) {
            assertTrue(!"9400001201".equals(post.get("mobileno")));
        }
    }

    /**
     * Types the five customer fields in form order and presses Add without idling the looper, so
     * callers either wait or assert only what the click did at once.
     */
    static void fill(View v, String name, String mobile, String cattle, String rate, String password) {
        type(v, R.id.et_cus_name, name);
        type(v, R.id.et_cus_mobile, mobile);
        type(v, R.id.et_cus_cattle, cattle);
        type(v, R.id.et_cus_rate, rate);
        type(v, R.id.et_cus_password, password);
        v.findViewById(R.id.btn_add_customer).performClick();
    }

    /**
     * Returns the DairyDBHelper.ReadUserMobile cursor already moved to its first row; when no row
     * matches, moveToFirst fails and getCount is 0.
     */
    static Cursor local(Context c, String mobile) {
        DairyDBHelper helper = new DairyDBHelper(c);
        Cursor cursor = helper.ReadUserMobile(mobile, helper.getReadableDatabase());
        cursor.moveToFirst();
        return cursor;
    }
}
