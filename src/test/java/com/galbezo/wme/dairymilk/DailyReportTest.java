/*
 * Checks the dairy's report screens, built from milk collected through the morning and evening
 * screens. It covers the daily report's per-session lists and totals, its Bluetooth printout,
 * editing and deleting an entry from the report, the erased-entries list and the milk eraser.
 * Entries are made with MilkCollectionTest helpers, and results are read from the screen, the
 * local database, the test server's tables and the text written to the fragment's printer socket.
 * The submit and edit helpers work on whatever report screen was opened last. One test points the
 * app at an unreachable server and then lets a connectivity broadcast drive the sync.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.MilkCollectionTest.TODAY;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.collect;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.current;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.customer;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.dairy;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.open;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.pair;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.printed;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.row;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.rows;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.serverMilkId;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.serverRow;
import static com.galbezo.wme.dairymilk.MilkCollectionTest.text;
import static com.galbezo.wme.dairymilk.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.galbezo.wme.dairymilk.DairyReport.DairyViewEntryByDate;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Test
    public void dailyReportListsEachSessionWithTotalsAndPrints() throws Exception {
        MainActivity a = dairy("dr1");
        String jaya = customer(a, "dr1", "Jaya", "9400002101", "cow", "0");
        String kala = customer(a, "dr1", "Kala", "9400002102", "buffalo", "50");
        open(a, R.id.menu_morning);
        // Jaya (cow) and Kala (buffalo, own rate 50) give two morning entries, and Jaya gives one
        // evening entry, so the report has 2 morning rows and 1 evening row.
        collect(a, jaya, "10", "4");
        collect(a, kala, "5", "6");
        open(a, R.id.menu_evening);
        collect(a, jaya, "8", "5");
        BluetoothDevice printer = pair("00:00:00:00:51:01", "Report-51");
        // Stores the paired device's name as printerName in the Setting preferences, the name the
        // print step looks for.
        a.getSharedPreferences("Setting", 0).edit().putString("printerName", "Report-51").commit();
        Fragment f = open(a, R.id.menu_daily_report);
        View v = submit(a);
        assertEquals(2, rows(v, R.id.morning_recyclerview));
        assertEquals(1, rows(v, R.id.evening_recyclerview));
        // Kala was collected second and is the second morning row, so here the rows follow entry
        // order.
        assertEquals("Kala", text(row(v, R.id.morning_recyclerview, 1), R.id.txt_name_m));
        // Morning weight is 10 + 5 = 15 and the amount is 235 + 245 = 480, both taken from the
        // printout below. The average fat 5.0 is the plain mean of 4 and 6; weighting by litres
        // would give 70 / 15, about 4.67. The labels differ in spacing between sessions, and each
        // assertion pins its own.
        assertEquals("5.0|Total Weight\n15.0Ltr|Total Amount \n 480.0", text(v, R.id.m_avg_fat) + "|"
                + text(v, R.id.m_weight) + "|" + text(v, R.id.m_tota_amount));
        assertEquals("5.0|Total Weight \n8.0 Ltr|Total Amount \n 236.0", text(v, R.id.e_avg_fat) + "|"
                + text(v, R.id.e_weight) + "|" + text(v, R.id.e_totalamount));

        // The print must not block the main thread on the printer connection: the connect is held
        // while the menu item is selected, and releaseConnect reports whether the selection waited
        // for it.
        AtomicBoolean waited = DairyScreens.holdConnect(printer);
        a.onMenuItemSelected(0, new RoboMenuItem(R.id.print_des));
        assertFalse("the print waited for the printer", DairyScreens.releaseConnect(printer, waited));
        // Printing runs on the fragment's thread field, so the test waits for that thread to exist
        // and end, then checks that the socket is closed before reading what was written.
        idleUntil(() -> ReflectionHelpers.getField(f, "thread") != null
                && !((Thread) ReflectionHelpers.getField(f, "thread")).isAlive());
        assertFalse(((BluetoothSocket) ReflectionHelpers.getField(f, "bluetoothSocket")).isConnected());
        String report = printed(f, "bluetoothSocket");
        // The printout date is day-month-year without padding zeros.
        String date = new SimpleDateFormat("d-M-yyyy").format(new Date());
        // Each line is local id, upper-cased name, litres, fat and a whole-number amount. Total
        // Customer 3 counts entries, not people, since Jaya appears twice. Cow Ltr 18.0 is Jaya's
        // 10 + 8, Buffalo Ltr 5.0 is Kala's, and Total Amount 716.0 is 480 + 236.
        assertTrue(report, report.contains("DAILY REPORT\nDAIRY DR1\n" + date + "\n" + jaya + " JAYA 10 4 235\n"
                + kala + " KALA 5 6 245\n" + jaya + " JAYA 8 5 236\n-------------------------------\nTotal Customer 3\n"
                + "Cow Ltr 18.0\nBuffalo Ltr 5.0\nTotal Amount 716.0"));
    }

    @Test
    public void eveningRowEditAndDeleteFromTheReport() throws Exception {
        MainActivity a = dairy("dr2");
        String lata = customer(a, "dr2", "Lata", "9400002201", "cow", "0");
        open(a, R.id.menu_evening);
        collect(a, lata, "8", "5");
        // The server id of the entry just posted for this dairy, used to find that row after the
        // edit and the delete.
        String onlineId = serverMilkId("dr2");
        open(a, R.id.menu_daily_report);
        row(submit(a), R.id.evening_recyclerview, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_edit).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit dialog is filled from the chosen row, with the customer's local id and name.
        assertEquals(lata, ((EditText) edit.findViewById(R.id.et_edit_localid)).getText().toString());
        assertEquals("Lata", text(edit.findViewById(R.id.txt_edit_userinfo), 0));
        ((EditText) edit.findViewById(R.id.et_edit_fat)).setText("4");
        // Dropping fat from 5 to 4 on 8 litres takes the amount from 236 to 188. The server row is
        // updated, and the old values are kept as an erasemilkcollection row whose reffid is the
        // entry's server id.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "188.0".equals(serverRow("milkcollection", "id", onlineId).get("totalamount")));
        assertEquals("236.0", serverRow("erasemilkcollection", "reffid", onlineId).get("totalamount"));
        // The report redrawn by submit shows the new amount without decimals.
        assertEquals("188", text(row(submit(a), R.id.evening_recyclerview, 0), R.id.txt_amount_e));

        row(current(a).getView(), R.id.evening_recyclerview, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A deleted entry is kept on the server with status 0. After that the app returns to
        // DairyViewEntryByDate and the evening list is empty.
        idleUntil(() -> "0".equals(serverRow("milkcollection", "id", onlineId).get("status")));
        ShadowLooper.idleMainLooper();
        assertTrue(current(a) instanceof DairyViewEntryByDate);
        assertEquals(0, rows(submit(a), R.id.evening_recyclerview));
    }

    @Test
    public void erasedEntriesShowTheCustomerName() {
        MainActivity a = dairy("dr3");
        String mala = customer(a, "dr3", "Mala", "9400002301", "cow", "0");
        DairyDBHelper helper = new DairyDBHelper(a);
        // Writes an erased entry straight into the local table, dated today in yyyy-MM-dd form and
        // carrying Mala's local id, so the screen has to find the name from that id.
        helper.addEraseMilkEntryIntoDataBase("7", "1", "5.0", "0", "7", "0", mala, "dr3",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "M", "10", "4", "cow", "3", "5", "23.5", "0",
                "235.0", "1234", "manual", 1, 1, 1, helper.getWritableDatabase());
        View v = open(a, R.id.menu_erased_entries).getView();
        // The erased-entries screen starts on today's date, so submitting unchanged lists the row
        // just written; the stored amount 235.0 shows as 235.
        assertEquals(TODAY, text(v, R.id.er_entrydate));
        v.findViewById(R.id.er_btn_submitdate).performClick();
        View erased = row(v, R.id.erase_recyclerview, 0);
        assertEquals("Mala|M|10|4|235", text(erased, R.id.er_name) + "|" + text(erased, R.id.er_session) + "|"
                + text(erased, R.id.er_weight) + "|" + text(erased, R.id.er_fat) + "|" + text(erased, R.id.er_amount));
    }

    @Test
    public void milkEraserErasesTheTickedSession() throws Exception {
        MainActivity a = dairy("dr4");
        String nila = customer(a, "dr4", "Nila", "9400002401", "cow", "0");
        open(a, R.id.menu_morning);
        collect(a, nila, "10", "4");
        String morningId = serverMilkId("dr4");
        open(a, R.id.menu_evening);
        collect(a, nila, "8", "5");
        String eveningId = serverMilkId("dr4");
        View v = open(a, R.id.menu_milk_eraser).getView();
        v.findViewById(R.id.eraser_btn_submit).performClick();
        assertEquals(2, rows(v, R.id.eraser_recyclerview));
        View morning = row(v, R.id.eraser_recyclerview, 0);
        // The test does not assume which session comes first in the eraser list and picks the
        // morning row by its session text.
        if (!text(morning, R.id.er_ad_sess).equals("M")) {
            morning = row(v, R.id.eraser_recyclerview, 1);
        }
        assertEquals(TODAY + "|10|235", text(morning, R.id.er_ad_date) + "|" + text(morning, R.id.er_ad_total_weight)
                + "|" + text(morning, R.id.er_ad_total_amount));
        morning.findViewById(R.id.er_ad_check).performClick();
        // m is the morning row's position, so 1 - m is the evening row's.
        int m = morning == row(v, R.id.eraser_recyclerview, 0) ? 0 : 1;
        assertEquals("false|true", DairyScreens.recycled(v.findViewById(R.id.eraser_recyclerview), m, 1 - m, R.id.er_ad_check));
        // Only the ticked morning entry is erased: its server status becomes 0 and the list drops
        // to one row, while the evening entry keeps status 1 and its local row.
        v.findViewById(R.id.eraser_btn_erase).performClick();
        idleUntil(() -> "0".equals(serverRow("milkcollection", "id", morningId).get("status")));
        idleUntil(() -> rows(v, R.id.eraser_recyclerview) == 1);
        assertEquals("1", serverRow("milkcollection", "id", eveningId).get("status"));
        DairyDBHelper helper = new DairyDBHelper(a);
        assertEquals(0, helper.DailyMilkCollectionRecord(TODAY, "M", helper.getReadableDatabase()).getCount());
        assertEquals(1, helper.DailyMilkCollectionRecord(TODAY, "E", helper.getReadableDatabase()).getCount());
    }

    @Test
    public void reportEditsWithoutWeightServerOrCustomer() throws Exception {
        MainActivity a = dairy("dr5");
        String uma = customer(a, "dr5", "Uma", "9400002501", "cow", "0");
        open(a, R.id.menu_morning);
        collect(a, uma, "10", "4");
        open(a, R.id.menu_evening);
        collect(a, uma, "8", "5");
        open(a, R.id.menu_daily_report);
        // Both sessions go through the same edit steps, morning at index 0 and evening at index 1.
        int[] lists = {R.id.morning_recyclerview, R.id.evening_recyclerview};
        for (int i = 0; i < 2; i++) {
            // weight cleared (which clears fat), then fat typed first: no amount until the weight is back
            AlertDialog edit = edit(submit(a), lists[i]);
            ((EditText) edit.findViewById(R.id.et_edit_ftweight)).setText("");
            ((EditText) edit.findViewById(R.id.et_edit_fat)).setText("4");
            assertEquals("Total Amount", text(edit.findViewById(R.id.txt_edit_amountTotal), 0));
            ((EditText) edit.findViewById(R.id.et_edit_ftweight)).setText("6");
            // With weight 6 and fat 4 the amount comes back as 141.0.
            assertEquals("141.0", text(edit.findViewById(R.id.txt_edit_amountTotal), 0));
            // the server unreachable while online: the entry is updated here and its erased copy left for the sync
            System.setProperty("dairymilk.server", "http://127.0.0.1:1");
            try {
                edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // The lambda needs an effectively final value, so i + 1 is copied. After the first
                // pass one local entry has weight 6, and after the second two do.
                int updated = i + 1;
                idleUntil(() -> DairyAccountTest.count("select * from milk_collection where weight = '6'") == updated);
            } finally {
                // finally restores the server address even if the wait fails, so later steps and
                // tests reach the server again.
                System.setProperty("dairymilk.server", TestSupport.SERVER.url());
            }
            // Each update made while the server was unreachable leaves one more erased copy with
            // syncstate 0.
            assertEquals(i + 1, DairyAccountTest.count("select * from erasemilk_collection where syncstate = 0"));
        }
        // A connectivity broadcast starts the sync. Both pending erased copies are posted, leaving
        // none unsynced locally and two rows for dr5 on the server.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> DairyAccountTest.count("select * from erasemilk_collection where syncstate = 0") == 0);
        assertEquals(2, TestSupport.SERVER.table("erasemilkcollection").stream().filter(r -> "dr5".equals(r.get("dairyid"))).count());

        // entries of a customer no longer stored here: typing fat leaves the amount as it was, and
        // Update with the id that the Add Customer dialog clears keeps the entry's customer
        new DairyDBHelper(a).getWritableDatabase().delete("user_registration", "id = ?", new String[] {uma});
        DairyAccountTest.offline(a);
        for (int list : lists) {
            AlertDialog edit = edit(submit(a), list);
            ((EditText) edit.findViewById(R.id.et_edit_fat)).setText("5");
            // With no customer row the amount keeps its earlier value 141, shown without decimals,
            // even though fat is now 5.
            assertEquals("141", text(edit.findViewById(R.id.txt_edit_amountTotal), 0));
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            ((AlertDialog) shown.get(shown.size() - 2)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Both entries still carry Uma's deleted id, so Update did not take the id that the dialog
        // cleared.
        assertEquals(2, DairyAccountTest.count("select * from milk_collection where userid = ?", uma));
    }

    /**
     * Opens the edit dialog for the first row of the given list through the row's option dialog,
     * and returns it so fields can be set and its buttons pressed.
     */
    static AlertDialog edit(View report, int list) {
        row(report, list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_edit).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper first so a pending fragment switch has run and current(a) is the
     * report screen. It then presses the date submit button and returns that view for reading
     * rows.
     */
    static View submit(MainActivity a) {
        ShadowLooper.idleMainLooper();
        View v = current(a).getView();
        v.findViewById(R.id.btn_submitdate).performClick();
        return v;
    }
}
