/*
 * Robolectric tests of the passbook screen, which totals each customer's milk over a chosen id and
 * date range and opens a per-customer history when a card is clicked. twoCustomersWithMilk seeds
 * two customers and five milk entries through the DairyScreens helpers, and PaymentRegisterTest
 * reuses it, so changing its figures changes the expected totals there too. Each test passes its
 * own dairy id, picks dates with pickDate, clicks submit, then reads the cards through count, row
 * and the static text helper, which other tests also import.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.DairyScreens.count;
import static com.galbezo.wme.dairymilk.DairyScreens.pickDate;
import static com.galbezo.wme.dairymilk.DairyScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.DairyReport.DairyMilkHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PassbookTest {

    /** Two customers of dairy 901; the first with two sessions on the 5th, one on the 6th and one on the 9th. */
    static MainActivity twoCustomersWithMilk(String dairyid) {
        MainActivity activity = DairyScreens.home(dairyid);
        // The last argument, 6100, is the userid that PaymentRegisterTest later sends to
        // customerTransaction.php to fetch this customer's payments.
        String first = DairyScreens.addCustomer(activity, dairyid, "Ganesh " + dairyid, "6100");
        String second = DairyScreens.addCustomer(activity, dairyid, "Meena " + dairyid, "6101");
        // Arguments after the customer are date, session, weight, fat and amount; on 5–6 March the
        // first customer has 10.5 + 5 + 2.25 = 17.75 weight and 350.5 + 160 + 70.25 = 580.75
        // amount.
        DairyScreens.addMilk(activity, dairyid, first, "2024-03-05", "M", "10.5", "4.5", "350.5");
        DairyScreens.addMilk(activity, dairyid, first, "2024-03-05", "E", "5", "4", "160");
        DairyScreens.addMilk(activity, dairyid, first, "2024-03-06", "M", "2.25", "3.5", "70.25");
        // This 100-unit entry on the 9th lies outside the 5–6 range of the first test, so it must
        // reach none of the totals there.
        DairyScreens.addMilk(activity, dairyid, first, "2024-03-09", "M", "100", "4", "3200");
        DairyScreens.addMilk(activity, dairyid, second, "2024-03-06", "E", "8.25", "6.5", "264");
        return activity;
    }

    @Test
    public void passbookShowsEachCustomerTotalsAndOpensHistory() {
        MainActivity activity = twoCustomersWithMilk("901");
        View screen = DairyScreens.open(activity, R.id.menu_passbook).getView();
        // Before any submit, the to-id field already holds 2, matching the second customer added.
        assertEquals("2", text(screen, R.id.et_pass_local_idto));
        pickDate(screen.findViewById(R.id.pass_fromdate), 2024, 3, 5);
        pickDate(screen.findViewById(R.id.pass_todate), 2024, 3, 6);
        screen.findViewById(R.id.btn_submit_pass).performClick();
        View cards = screen.findViewById(R.id.passbook_slip_recyclerview);
        // One card per customer with milk in the range, in the order the customers were added.
        assertEquals(2, count(cards));
        View first = row(cards, 0);
        // Names come back upper-cased, and the amount total 580.75 is read from the field with id
        // pass_cust_transid.
        assertEquals("GANESH 901", text(first, R.id.pass_cust_name));
        assertEquals("17.75", text(first, R.id.pass_cust_weight));
        assertEquals("580.75", text(first, R.id.pass_cust_transid));
        assertEquals("8.25", text(row(cards, 1), R.id.pass_cust_weight));

        first.performClick();
        DairyMilkHistory history = (DairyMilkHistory) DairyScreens.current(activity);
        View view = history.getView();
        View rows = view.findViewById(R.id.his_recyclerview);
        // Three rows, because the entry on the 9th is left out by the same 5–6 range carried into
        // the history.
        assertEquals(3, count(rows));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View r = row(rows, i);
            shown.append(text(r, R.id.his_date)).append(' ').append(text(r, R.id.his_sess)).append(' ')
                    .append(text(r, R.id.his_weight)).append(' ').append(text(r, R.id.his_fat)).append(' ')
                    .append(text(r, R.id.his_amount)).append(';');
        }
        // contains is used because the test does not fix the order of the two entries of the 5th,
        // while the entry of the 6th must come last.
        assertTrue(shown.toString(), shown.toString().contains("2024-03-05 E 5 4 160;"));
        assertTrue(shown.toString(), shown.toString().endsWith("2024-03-06 M 2.25 3.5 70.25;"));
        assertTrue(text(view, R.id.his_totaweight).endsWith("\n17.75"));
        assertTrue(text(view, R.id.his_totalAmount).endsWith("\n580.75"));
        // The expected 4 equals the plain mean of the fats 4.5, 4 and 3.5, not the weight-weighted
        // mean of about 4.23.
        assertTrue(text(view, R.id.his_avgFat).endsWith("\n4"));
        assertEquals("Milk History", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void passbookChecksTheIdAndDateRanges() {
        MainActivity activity = twoCustomersWithMilk("902");
        View screen = DairyScreens.open(activity, R.id.menu_passbook).getView();
        View cards = screen.findViewById(R.id.passbook_slip_recyclerview);
        pickDate(screen.findViewById(R.id.pass_fromdate), 2024, 3, 5);
        pickDate(screen.findViewById(R.id.pass_todate), 2024, 3, 9);
        ((EditText) screen.findViewById(R.id.et_pass_local_idfrom)).setText("2");
        // With from-id 2 and dates 5–9, only the second customer remains, so the first customer's
        // 100 units on the 9th do not show.
        screen.findViewById(R.id.btn_submit_pass).performClick();
        assertEquals(1, count(cards));
        assertEquals("MEENA 902", text(row(cards, 0), R.id.pass_cust_name));

        ((EditText) screen.findViewById(R.id.et_pass_local_idto)).setText("1");
        screen.findViewById(R.id.btn_submit_pass).performClick();
        // A from-id above the to-id is refused with this toast, leaving the list as it was.
        assertEquals(" Starting id is Greater than ending id ", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_pass_local_idto)).setText("");
        screen.findViewById(R.id.btn_submit_pass).performClick();
        // An empty to-id sets an error on the field, and the card list keeps the earlier single
        // result.
        assertNotNull(((EditText) screen.findViewById(R.id.et_pass_local_idto)).getError());
        assertEquals(1, count(cards));

        // Picking the 10th as from-date, after the to-date of the 9th, brings a toast and resets
        // both date fields to today.
        pickDate(screen.findViewById(R.id.pass_fromdate), 2024, 3, 10);
        assertEquals("Date selection format incorrect", ShadowToast.getTextOfLatestToast());
        Calendar today = Calendar.getInstance();
        // Today in day-month-year without zero padding; Calendar months start at 0, hence the +1,
        // so 5 March 2024 reads 5-3-2024.
        String date = today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR);
        assertEquals(date, text(screen, R.id.pass_fromdate));
        assertEquals(date, text(screen, R.id.pass_todate));
    }

    /**
     * Reads the text of the TextView with this id under parent; an id that is absent or not a
     * TextView ends the test with an exception.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
