/*
 * Robolectric tests of the payment register, reusing the dairy seeded by PassbookTest and adding
 * product purchases straight through DairyDBHelper, then totalling, ticking and paying one
 * customer. The payment row written to the local paymentdata table is checked, and the fake server
 * behind TestSupport.post is then asked for each customer's transactions, which must show the same
 * period and figures only for the paid customer. A second test only checks that the receive-cash
 * screen opens with its title.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.DairyScreens.count;
import static com.galbezo.wme.dairymilk.DairyScreens.pickDate;
import static com.galbezo.wme.dairymilk.DairyScreens.row;
import static com.galbezo.wme.dairymilk.PassbookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.galbezo.wme.dairymilk.fragment.DairyReceiveCash;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PaymentRegisterTest {

    @Test
    public void tickedCustomerIsPaidMilkLessPurchasesAndSeesIt() throws Exception {
        MainActivity activity = PassbookTest.twoCustomersWithMilk("911");
        DairyDBHelper helper = new DairyDBHelper(activity);
        // Only the purchase dated the 6th falls inside the 5–6 range picked below, so 100.5 is
        // expected as tot_prd_purchase, not 100.5 + 45 = 145.5.
        helper.saveSellProductsEntryInDataBase("1", "911", "1", "2024-03-06", "2", "45", "100.5", "0", "0", "0", "0",
                "1", 1, "0", 1, "2024-03-06", helper.getWritableDatabase());
        helper.saveSellProductsEntryInDataBase("1", "911", "1", "2024-03-07", "1", "45", "45", "0", "0", "0", "0",
                "1", 1, "0", 1, "2024-03-07", helper.getWritableDatabase());
        View screen = DairyScreens.open(activity, R.id.menu_payment_register).getView();
        assertEquals("Payment register", activity.getSupportActionBar().getTitle());
        pickDate(screen.findViewById(R.id.pay_fromdate), 2024, 3, 5);
        pickDate(screen.findViewById(R.id.pay_todate), 2024, 3, 6);
        screen.findViewById(R.id.btn_submit_pay).performClick();
        View list = screen.findViewById(R.id.pay_recyclerview);
        // One row per customer: the first holds 17.75 and 580.75 from the 5th and 6th, the second
        // the 264 of its single entry.
        assertEquals(2, count(list));
        assertEquals("17.75", text(row(list, 0), R.id.txt_total_weight));
        assertEquals("580.75", text(row(list, 0), R.id.txt_total_amount));
        assertEquals("264", text(row(list, 1), R.id.txt_total_amount));

        row(list, 0).findViewById(R.id.check).performClick();
        assertEquals("false|true", DairyScreens.recycled(list, 0, 1, R.id.check));
        screen.findViewById(R.id.btn_pay).performClick();
        // The payment is saved after the click returns, so the test polls until exactly one row
        // exists before reading it.
        TestSupport.idleUntil(() -> payments(activity).getCount() == 1);
        Cursor paid = payments(activity);
        paid.moveToFirst();
        // userid holds the local customer id 1, not the 6100 given when the customer was added.
        assertEquals("1", paid.getString(paid.getColumnIndex("userid")));
        assertEquals("2024-03-05", paid.getString(paid.getColumnIndex("fr_date")));
        assertEquals("580.75", paid.getString(paid.getColumnIndex("total_collection")));
        assertEquals("100.5", paid.getString(paid.getColumnIndex("tot_prd_purchase")));
        // 480.25 is the milk total 580.75 minus the 100.5 of purchases.
        assertEquals("480.25", paid.getString(paid.getColumnIndex("totalamount")));
        assertEquals(1, paid.getInt(paid.getColumnIndex("syncstate")));

        // what the customer's transaction list downloads, as the customer dashboard asks for it
        JSONArray shown = TestSupport.post("customerTransaction.php", "dairyid", "911", "userid", "6100").getJSONArray("data");
        assertEquals(1, shown.length());
        JSONObject period = shown.getJSONObject(0);
        // The server's field names differ from the local ones: tot_prd_purchased and total_amount
        // instead of tot_prd_purchase and totalamount.
        assertEquals("2024-03-05 2024-03-06 580.75 100.5 480.25", period.getString("fr_date") + " "
                + period.getString("to_date") + " " + period.getString("total_collection") + " "
                + period.getString("tot_prd_purchased") + " " + period.getString("total_amount"));
        // The server record carries the same transid as the local payment row, tying the two
        // together.
        assertEquals(paid.getString(paid.getColumnIndex("transid")), period.getString("transid"));
        // The second customer was not ticked, so the server has no period for userid 6101.
        assertEquals(0, TestSupport.post("customerTransaction.php", "dairyid", "911", "userid", "6101").getJSONArray("data").length());
    }

    @Test
    public void receiveCashOpensWithItsTitle() {
        MainActivity activity = DairyScreens.home("912");
        assertTrue(DairyScreens.open(activity, R.id.menu_receive_cash) instanceof DairyReceiveCash);
        assertEquals("Receive Cash", activity.getSupportActionBar().getTitle());
    }

    private static Cursor payments(MainActivity activity) {
        // Queries the whole paymentdata table anew on each call, which lets idleUntil poll it
        // until the row count changes.
        return new DairyDBHelper(activity).getReadableDatabase().rawQuery("select * from paymentdata", null);
    }

}
