/*
 * End-to-end test of offline sync. A dairy is registered on the local test server and locally,
 * then the network is cut. Records are made both through the screens and straight through
 * DairyDBHelper. Restoring the network and broadcasting the connectivity change must then push
 * every record to the server. The test checks both sides: the local rows' sync flags and online
 * ids, and the server's kept rows under its own column names.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.DairyAccountTest.click;
import static com.galbezo.wme.dairymilk.DairyAccountTest.count;
import static com.galbezo.wme.dairymilk.DairyAccountTest.offline;
import static com.galbezo.wme.dairymilk.TestSupport.postOk;
import static com.galbezo.wme.dairymilk.DairyAccountTest.registerLocally;
import static com.galbezo.wme.dairymilk.DairyAccountTest.serverRow;
import static com.galbezo.wme.dairymilk.DairyAccountTest.type;
import static com.galbezo.wme.dairymilk.DairyAccountTest.value;
import static com.galbezo.wme.dairymilk.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;

import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    static {
        // Touching SERVER runs TestSupport's static initializer, which sets the dairymilk.server
        // system property before any test here builds a screen.
        TestSupport.SERVER.url(); // points the app at the stand-in before any screen posts
    }

    @Test
    public void recordsMadeOfflineReachTheServerWhenTheNetworkReturnsAndAreMarkedSynced() throws Exception {
        // postOk fails the test unless the reply is OK and returns the server's id for the new
        // dairy; that id, d, links every local row below to it.
        String d = postOk("dairy_registration.php", "dname", "Sync Dairy", "mobileno", "9300000101", "state", "MH",
                "dis", "Pune", "ta", "Haveli", "pattern", "password", "password", "old");
        // The local dairy gets the server id d and password "old", which the change-password
        // screen is given as the old password below.
        registerLocally("9300000101", d, "old");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before going offline so that the same NetworkInfo can be put
        // back to simulate the network returning.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline(a);

        // offline, through the screens: a product and the dairy's new password
        Menu menu = StartTest.menu(a);
        a.onOptionsItemSelected(menu.findItem(R.id.menu_products));
        ShadowLooper.idleMainLooper();
        type(a, R.id.et_productname, "Salt");
        type(a, R.id.et_productrate, "12");
        type(a, R.id.et_productbuyrate, "10");
        click(a, R.id.btn_addproduct);
        a.onOptionsItemSelected(menu.findItem(R.id.menu_change_password));
        ShadowLooper.idleMainLooper();
        type(a, R.id.change_oldpassword, "old");
        type(a, R.id.change_newpassword, "new");
        type(a, R.id.change_confirmnewpassword, "new");
        click(a, R.id.btn_update);
        // The password is changed locally but still marked 0, meaning not yet sent while offline.
        assertEquals("new|0", value("select dpassword||'|'||updatestatus from dairy_registration"));

        // offline, as the customer and milk screens store them: a customer, a milk entry, an erased copy
        DairyDBHelper db = new DairyDBHelper(a);
        SQLiteDatabase w = db.getWritableDatabase();
        db.saveUserRegistration(d, "Sync Cust", "9600000101", "AC9", "IFSC9", "0", "", "0", "0", "no", "cow", "0",
                "cs1", "35", 0, 1, 1, w);
        db.addMilkEntryIntoDataBase("1.5", "2", "0", "0", "1", d, "2024-03-01", "M", "10", "4.5", "cow", "3", "5",
                "40", "0", "400", "1234", "manual", 0, 1, 1, w);
        db.addEraseMilkEntryIntoDataBase("0", "1", "1.5", "2", "0", "0", "1", d, "2024-03-01", "M", "9", "4.4", "cow",
                "3", "5", "40", "0", "360", "1235", "manual", 0, 1, 1, w);

        // Putting the saved network back and then broadcasting CONNECTIVITY_ACTION is what starts
        // the upload.
        shadowOf(cm).setActiveNetworkInfo(network);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits, bounded by idleUntil at ten seconds, until all five local tables show their row
        // as sent; any one left unsent makes the test time out.
        idleUntil(() -> count("select * from user_registration where syncstate = 1") == 1
                && count("select * from products where syncstate = 1") == 1
                && count("select * from milk_collection where syncstate = 1") == 1
                && count("select * from erasemilk_collection where syncstate = 1") == 1
                && count("select * from dairy_registration where updatestatus = 1") == 1);

        // serverRow looks the row up by the server's column names, so posted names such as the
        // customer's name and bank account must have been stored under custname and bankac_number.
        Map<String, String> customer = serverRow("customer", "mobile", "9600000101");
        assertEquals(d + "|Sync Cust|AC9|cs1", customer.get("dairyid") + "|" + customer.get("custname") + "|"
                + customer.get("bankac_number") + "|" + customer.get("cpassword"));
        // The id the server gave back must be copied into onlinereffid, linking the local row to
        // its server row.
        assertEquals(customer.get("id"), value("select onlinereffid from user_registration"));
        assertEquals(serverRow("product", "prdname", "Salt").get("id"), value("select onlinereffid from products"));
        Map<String, String> milk = serverRow("milkcollection", "dairyid", d);
        // collecitontime is spelled as the server's column is spelled.
        assertEquals(d + "|2024-03-01|M|10|400", milk.get("dairyid") + "|" + milk.get("collectiondate") + "|"
                + milk.get("collecitontime") + "|" + milk.get("weight") + "|" + milk.get("totalamount"));
        assertEquals(milk.get("id"), value("select onlinereffid from milk_collection"));
        // 360 is the erased copy's amount, unlike the live entry's 400, so this checks that the
        // copy reached its own table.
        assertEquals("360", serverRow("erasemilkcollection", "dairyid", d).get("totalamount"));
        // Confirms that the offline password change reached the server's dairy row.
        assertEquals("new", serverRow("dairy", "id", d).get("dpassword"));
    }
}
