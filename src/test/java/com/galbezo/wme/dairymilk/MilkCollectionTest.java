/*
 * Drives the milk collection screens of MainActivity under Robolectric and checks what each saved
 * entry leads to: the rate and amount on the form, local database rows, the posts and table rows
 * SERVER records, the text message, and bytes written to a Bluetooth socket. Each test starts from
 * dairy(), which opens the activity and seeds the dairy id and rate settings. It then adds
 * customers with customer() and opens a session screen through open(). Typing goes through type(),
 * whose setText fires the screen's text watchers, so the order of id, weight and fat calls is
 * itself under test. Saves are awaited with idleUntil on the list's row count. Tests that move the
 * dairymilk.server property restore SERVER.url() in a finally block.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.TestSupport.SERVER;
import static com.galbezo.wme.dairymilk.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.DairyMilkCollection.DairyAddMilkBT;
import com.galbezo.wme.dairymilk.DairyMilkCollection.DairyAddMilkEntry;
import com.galbezo.wme.dairymilk.fragment.DairyCustomers;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Robolectric runner gives each test a fresh application, but static fields such as the
 * shadow's cached Bluetooth socket carry over unless reset.
 */
@RunWith(RobolectricTestRunner.class)
public class MilkCollectionTest {
    /**
     * The day-month-year form that the posted collectiondate, the text message and the printed
     * slip are compared with; it is fixed when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    // ---- jobs

    @Test
    public void manualEntrySavesPostsTextsPrintsAndTotals() throws Exception {
        // Uses the settings dairy() writes: cow priced at 600 by fat, fat limits 3 to 5,
        // commission 0.5 per litre.
        MainActivity a = dairy("mc1");
        BluetoothDevice printer = pair("00:00:00:00:41:01", "Slip-41");
        // The printer name setting matches the paired device's name, the only device bonded here.
        a.getSharedPreferences("Setting", 0).edit().putString("printerName", "Slip-41").commit();
        String cow = customer(a, "mc1", "Asha", "9400000101", "cow", "0");
        // A buffalo at a fixed rate of 50, so fat does not price it: 50 × 5 L = 250, less 1 × 5
        // commission, gives 245.
        String buffalo = customer(a, "mc1", "Bala", "9400000102", "Buffalo", "50");
        // With no "device" setting the morning item opens the manual entry screen; with "btprint"
        // it opens DairyAddMilkBT instead.
        Fragment f = open(a, R.id.menu_morning);
        assertTrue(f instanceof DairyAddMilkEntry);
        collect(a, cow, "10", "4");
        Map<String, String> post = last("addmilkcollection.php");
        assertEquals("mc1", post.get("dairyid"));
        assertEquals(TODAY, post.get("collectiondate"));
        // "M" marks the morning session, "E" the evening one.
        assertEquals("M", post.get("collecitontime"));
        assertEquals("4.0", post.get("fat"));
        assertEquals("", post.get("snf"));
        // 10 L at fat 4: 4 × 600 × 10 / 100 = 240, less 0.5 × 10 = 5 commission, gives 235.0, and
        // the 5 is posted as total_commission.
        assertEquals("235.0", post.get("totalamount"));
        assertEquals("5.0", post.get("total_commission"));
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertEquals("9400000101", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // PerLtr is the amount per litre, 235 / 10 = 23.5.
        assertTrue(sms, sms.contains("Dt. " + TODAY + "  Mor.") && sms.contains("Ltr 10") && sms.contains("Fat 4.0") && sms.contains("PerLtr 23.5"));
        // The slip is read from the socket kept in the fragment's bluetoothSocket field; it puts
        // the local id before the upper-cased name.
        String slip = printed(current(a), "bluetoothSocket");
        assertTrue(slip, slip.contains(cow + " ASHA\nDt. " + TODAY) && slip.contains("Amount 235.0"));
        // The socket is already closed once the slip is written.
        assertFalse(((BluetoothSocket) ReflectionHelpers.getField(current(a), "bluetoothSocket")).isConnected());
        collect(a, buffalo, "5", "6");
        Cursor c = new DairyDBHelper(a).DailyMilkCollectionRecord(TODAY, "M", new DairyDBHelper(a).getReadableDatabase());
        assertEquals(2, c.getCount());
        c.moveToLast();
        // syncstate 1 together with the server's row id in onlinereffid marks an entry the server
        // accepted.
        assertEquals(1, c.getInt(c.getColumnIndex("syncstate")));
        assertEquals(serverMilkId("mc1"), c.getString(c.getColumnIndex("onlinereffid")));
        View v = current(a).getView();
        assertEquals("Total Weight\n15.0", text(v, R.id.txt_tot_weight));
        // 235 + 245 = 480 over 10 + 5 = 15 L.
        assertEquals("Total Amount\n \u20B9480.0", text(v, R.id.txt_tot_amount));
        // (4 + 6) / 2 = 5.0: a plain mean of the entries' fats; a mean weighted by litres would
        // give about 4.67.
        assertEquals("Avg Fat\n5.0", text(v, R.id.txt_avg_fat));
        // Row 1 holds the second save, so the list keeps entries in save order.
        assertEquals("Bala", text(row(v, R.id.add_milk_recyclerview, 1), R.id.milk_name));
        ReflectionHelpers.callInstanceMethod(current(a), "disconnectBT");
    }

    /**
     * Covers the dialogs the manual screen raises while an id and a fat are typed.
     */
    @Test
    public void fatChartIdRepeatedAndAddCustomerDialogs() throws Exception {
        MainActivity a = dairy("mc2");
        String cow = customer(a, "mc2", "Chitra", "9400000201", "cow", "0");
        open(a, R.id.menu_evening);
        View v = current(a).getView();
        type(v, R.id.et_user_localid, cow);
        type(v, R.id.et_ftweight, "8");
        // 2.5 is below the cow minimum of 3, which opens the Fat Chart dialog listing that
        // minimum.
        type(v, R.id.et_fat, "2.5");
        assertEquals("Fat Chart", title(ShadowDialog.getLatestDialog()));
        // An id of 0 makes text() read the view it was given, here the view found in the dialog.
        assertEquals("3", text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_cow_minfat), 0));
        collect(a, cow, "8", "4");
        // The same id entered again in one session raises ID Repeated; its positive button keeps
        // that customer on the form.
        type(current(a).getView(), R.id.et_user_localid, cow);
        AlertDialog repeated = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ID Repeated", title(repeated));
        repeated.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Chitra", text(current(a).getView(), R.id.txt_userinfo));
        // 99 matches no stored customer, so Add Customer is offered and its positive button moves
        // to the customers screen.
        type(current(a).getView(), R.id.et_user_localid, "99");
        AlertDialog unknown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add Customer", title(unknown));
        unknown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(a) instanceof DairyCustomers);
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        // After returning, the evening total still shows the single 8 L entry.
        assertEquals("Total Weight\n8.0", text(current(a).getView(), R.id.txt_tot_weight));
    }

    @Test
    public void editAndDeleteFromCollectionList() throws Exception {
        MainActivity a = dairy("mc3");
        String cow = customer(a, "mc3", "Devi", "9400000301", "cow", "0");
        open(a, R.id.menu_morning);
        collect(a, cow, "10", "4");
        // The id of this dairy's row in SERVER's milkcollection table, used later to find its
        // erased copy and its status.
        String onlineId = serverMilkId("mc3");
        // Clicking a row opens a choice dialog with edit and delete buttons.
        row(current(a).getView(), R.id.add_milk_recyclerview, 0).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.dailog_edit).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cow, ((EditText) edit.findViewById(R.id.et_edit_localid)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_edit_fat)).setText("5");
        // Fat 5 on the stored 10 L: 5 × 600 × 10 / 100 = 300, less 5, gives 295.0.
        assertEquals("295.0", ((TextView) edit.findViewById(R.id.txt_edit_amountTotal)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_edit_ftweight)).setText("12");
        // 12 L at fat 5: 360, less 0.5 × 12 = 6, gives 354.0.
        assertEquals("354.0", ((TextView) edit.findViewById(R.id.txt_edit_amountTotal)).getText().toString());
        // weight cleared (which clears fat), then fat typed first: no amount until the weight is back
        ((EditText) edit.findViewById(R.id.et_edit_ftweight)).setText("");
        ((EditText) edit.findViewById(R.id.et_edit_fat)).setText("5");
        // "Total Amount" is the label the field shows while no amount can be priced.
        assertEquals("Total Amount", ((TextView) edit.findViewById(R.id.txt_edit_amountTotal)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_edit_ftweight)).setText("12");
        assertEquals("354.0", ((TextView) edit.findViewById(R.id.txt_edit_amountTotal)).getText().toString());
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list shows the amount without its decimal part, as "354".
        idleUntil(() -> rows(current(a).getView(), R.id.add_milk_recyclerview) == 1
                && "354".equals(text(row(current(a).getView(), R.id.add_milk_recyclerview, 0), R.id.milk_amount)));
        // An update posts the old values as an erased copy keyed by reffid, while the server row
        // itself takes the new total.
        Map<String, String> erased = serverRow("erasemilkcollection", "reffid", onlineId);
        assertEquals("235.0", erased.get("totalamount"));
        assertEquals("354.0", serverRow("milkcollection", "id", onlineId).get("totalamount"));
        Cursor old = new DairyDBHelper(a).readEraseMIlkEntry(new DairyDBHelper(a).getReadableDatabase());
        assertTrue(old.moveToFirst());
        assertEquals("10", old.getString(old.getColumnIndex("weight")));
        // Locally the erase table keeps the replaced 10 L, with reffid and onlinereffid both set
        // to the online id.
        assertEquals(onlineId + "|" + onlineId, old.getString(old.getColumnIndex("reffid")) + "|" + old.getString(old.getColumnIndex("onlinereffid")));
        // the server unreachable while online: the entry is updated here and its erased copy left for the sync
        System.setProperty("dairymilk.server", "http://127.0.0.1:1");
        // The finally restores the property even if the wait fails, so later steps and tests post
        // to SERVER again.
        try {
            row(current(a).getView(), R.id.add_milk_recyclerview, 0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dailog_edit).performClick();
            edit = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.et_edit_ftweight)).setText("10");
            edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // 10 L at fat 5 gives 295 again, and the list shows it although the post could not be
            // delivered.
            idleUntil(() -> "295".equals(text(row(current(a).getView(), R.id.add_milk_recyclerview, 0), R.id.milk_amount)));
        } finally {
            System.setProperty("dairymilk.server", SERVER.url());
        }
        // The newest erased copy holds the replaced 12 L with syncstate 0, so it waits for the
        // sync.
        assertEquals("12|0", DairyAccountTest.value("select weight||'|'||syncstate from erasemilk_collection order by id desc"));
        // an entry of a customer no longer stored here: typing fat leaves the amount as it was
        new DairyDBHelper(a).getWritableDatabase().delete("user_registration", "id = ?", new String[] {cow});
        row(current(a).getView(), R.id.add_milk_recyclerview, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_edit).performClick();
        edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_edit_fat)).setText("4");
        // With the customer's row deleted, the dialog keeps "295" as loaded and no new price is
        // worked out.
        assertEquals("295", ((TextView) edit.findViewById(R.id.txt_edit_amountTotal)).getText().toString());
        // Update with the id that the Add Customer dialog clears changes nothing
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ((AlertDialog) shown.get(shown.size() - 2)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Still only the two copies from the earlier updates, so the last Update changed nothing.
        assertEquals(2, DairyAccountTest.count("select * from erasemilk_collection"));
        row(current(a).getView(), R.id.add_milk_recyclerview, 0).performClick();
        // Delete asks for confirmation before anything is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Delete leaves the server row in place with status "0", while the list empties.
        idleUntil(() -> "0".equals(serverRow("milkcollection", "id", onlineId).get("status"))
                && rows(current(a).getView(), R.id.add_milk_recyclerview) == 0);
    }

    @Test
    public void bluetoothReadingFillsFormSavesAndPrintsOverTheLink() throws Exception {
        MainActivity a = dairy("mc4");
        pair("00:00:00:00:44:01", "Analyser-44");
        // "btprint" makes the morning item open DairyAddMilkBT, which links to the one bonded
        // device.
        a.getSharedPreferences("Setting", 0).edit().putString("device", "btprint").putString("printerPosition", "0").commit();
        String cow = customer(a, "mc4", "Esha", "9400000401", "cow", "0");
        Fragment f = open(a, R.id.menu_morning);
        assertTrue(f instanceof DairyAddMilkBT);
        // The screen connects in the background; its linked field turns true once the socket is
        // up.
        idleUntil(() -> ReflectionHelpers.getField(f, "linked"));
        // The socket lives in the fragment's bluetooth object; its shadow feeds readings in and
        // keeps everything written out.
        BluetoothSocket link = ReflectionHelpers.getField(ReflectionHelpers.getField(f, "bluetooth"), "socket");
        View v = f.getView();
        type(v, R.id.et_user_localid, cow);
        assertEquals("Esha", text(v, R.id.txt_userinfo));
        // With point value 1 the leading 00100 gives 10.0 L and the 0045 further on gives fat 4.5.
        shadowOf(link).getInputStreamFeeder().write("00100000000000450000000000000000000\r\n".getBytes(StandardCharsets.UTF_8));
        idleUntil(() -> text(v, R.id.et_fat).equals("4.5"));
        assertEquals("10.0", text(v, R.id.et_ftweight));
        // 4.5 × 600 × 10 / 100 = 270, less 5 commission, gives 265.0.
        assertEquals("265.0", text(v, R.id.txt_amountTotal));
        type(v, R.id.et_fat, "4.5"); // the fat typed again counts the commission once
        assertEquals("265.0", text(v, R.id.txt_amountTotal));
        v.findViewById(R.id.et_save_dairy).performClick();
        idleUntil(() -> rows(f.getView(), R.id.add_milk_recyclerview) == 1);
        assertEquals("4.5", last("addmilkcollection.php").get("fat"));
        String sent = read(shadowOf(link).getOutputStreamSink());
        // The output starts with R, echoes the reading after D, and then carries the slip after P.
        assertTrue(sent, sent.startsWith("R") && sent.contains("D 00100000000000450000000000000000000"));
        // The slip header is the upper-cased dairyName "Dairy mc4"; it ends with the rate, the
        // 26.5 per litre from 265 / 10, and a closing asterisk.
        assertTrue(sent, sent.contains("P" + "DAIRY MC4\n-------------------------------\n" + cow + " ESHA\nDt. " + TODAY + "  Mor.")
                && sent.endsWith("Rate 600.0\nPerLtr 26.5\n\n\n*"));
        type(v, R.id.et_user_localid, customer(a, "mc4", "Esha2", "9400000402", "cow", "0"));
        type(v, R.id.et_fat, "4.5");
        // For a new customer, fat typed before any weight prices nothing.
        assertEquals("Total Amount", text(v, R.id.txt_amountTotal));
        type(v, R.id.et_ftweight, "10");
        type(v, R.id.et_ftweight, ""); // nor from an emptied weight
        type(v, R.id.et_fat, "4.5");
        assertEquals("Total Amount", text(v, R.id.txt_amountTotal));
        // a reply that is not JSON, or none, keeps the entry locally for the sync
        type(v, R.id.et_ftweight, "10");
        type(v, R.id.et_fat, "4.5");
        // From here the saves reach a server that answers with a page instead of JSON.
        HttpServer html = htmlServer();
        try {
            v.findViewById(R.id.et_save_dairy).performClick();
            idleUntil(() -> rows(f.getView(), R.id.add_milk_recyclerview) == 2);
            // With that server stopped, the next save finds nothing listening.
            html.stop(0);
            type(v, R.id.et_user_localid, customer(a, "mc4", "Esha3", "9400000403", "cow", "0"));
            type(v, R.id.et_ftweight, "10");
            type(v, R.id.et_fat, "4.5");
            v.findViewById(R.id.et_save_dairy).performClick();
            idleUntil(() -> rows(f.getView(), R.id.add_milk_recyclerview) == 3);
        } finally {
            html.stop(0);
            System.setProperty("dairymilk.server", SERVER.url());
        }
        Cursor c = new DairyDBHelper(a).DailyMilkCollectionRecord(TODAY, "M", new DairyDBHelper(a).getReadableDatabase());
        assertTrue(c.moveToLast());
        // Neither unanswered save was marked as synced.
        assertEquals(0, c.getInt(c.getColumnIndex("syncstate")));
        assertTrue(c.moveToPrevious());
        assertEquals(0, c.getInt(c.getColumnIndex("syncstate")));
        // leaving for the customer screen closes the link; back, the view links again and counts each entry once
        type(v, R.id.et_user_localid, "99");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Leaving for the customers screen closed the link.
        assertFalse(link.isConnected());
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null); // a device's next link is a new socket
        a.onBackPressed();
        // Back on the screen, the fragment links again on a fresh socket.
        idleUntil(() -> ReflectionHelpers.getField(f, "linked"));
        // Three 10 L entries give 30.0, each counted once though the view was rebuilt.
        assertEquals("Total Weight\n30.0", text(f.getView(), R.id.txt_tot_weight));
    }

    // ---- rules

    @Test
    public void bluetoothScreenOpensWithoutPrinterAndRefusesIdWithoutLink() {
        MainActivity a = dairy("mc5");
        a.getSharedPreferences("Setting", 0).edit().putString("device", "btprint").commit();
        Fragment f = open(a, R.id.menu_evening);
        // No device is paired, yet the Bluetooth screen still reaches the resumed state.
        assertTrue(f instanceof DairyAddMilkBT && f.isResumed());
        type(f.getView(), R.id.et_user_localid, "1");
        // An id typed while there is no link brings up the Error dialog rather than the customer.
        assertEquals("Error", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void cowAndBuffaloRatesFixedOrByFatAndFatLimits() {
        MainActivity a = dairy("mc6");
        // "COW" in capitals with rate "0.0" is still priced by fat, as the 600.0 rate below shows.
        String cowByFat = customer(a, "mc6", "F1", "9400000601", "COW", "0.0");
        String cowFixed = customer(a, "mc6", "F2", "9400000602", "Cow", "42");
        String buffaloByFat = customer(a, "mc6", "F3", "9400000603", "buffalo", "0");
        // Cow figures on 10 L: fat 4 gives 240 less 5, 235, not the 230 a second commission would
        // give; fat 7 is paid as the maximum 5, so 300 less 5 is 295; fat 2 pays nothing, leaving
        // −5.0; the fixed rate 42 gives 420 less 5, 415, whatever the fat.
        open(a, R.id.menu_morning);
        // fat x default rate x litres / 100, less commission per litre; fat typed twice counts the commission once
        assertEquals("600.0|235.0", amount(a, cowByFat, "10", "3", "4"));
        // above the maximum, the maximum fat is paid
        assertEquals("600.0|295.0", amount(a, cowByFat, "10", "7"));
        // below the minimum, no fat is paid and the fat chart opens
        assertEquals("600.0|-5.0", amount(a, cowByFat, "10", "2"));
        // Fat below the minimum also opens the Fat Chart dialog.
        assertEquals("Fat Chart", title(ShadowDialog.getLatestDialog()));
        // a fixed rate ignores fat
        assertEquals("42.0|415.0", amount(a, cowFixed, "10", "4", "6"));
        // buffalo: its own default rate, limits and commission
        assertEquals("800.0|470.0", amount(a, buffaloByFat, "10", "6"));
        // Buffalo figures on 10 L: fat 6 gives 6 × 800 × 10 / 100 = 480, less 1 × 10, 470; fat 9
        // is capped at 8, 640 less 10, 630.
        assertEquals("800.0|630.0", amount(a, buffaloByFat, "10", "9"));
    }

    @Test
    public void saveWithoutAmountIsRefused() throws Exception {
        MainActivity a = dairy("mc7");
        String cow = customer(a, "mc7", "G1", "9400000701", "cow", "0");
        open(a, R.id.menu_morning);
        View v = current(a).getView();
        type(v, R.id.et_user_localid, cow);
        type(v, R.id.et_fat, "4"); // before any weight: no amount yet
        type(v, R.id.et_ftweight, "10");
        v.findViewById(R.id.et_save_dairy).performClick();
        ShadowLooper.idleMainLooper();
        // The refused save only shows a toast: nothing is listed or stored.
        assertEquals("Fill all the Field First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(v, R.id.add_milk_recyclerview));
        assertEquals(0, new DairyDBHelper(a).readMilkCollectionEntry(new DairyDBHelper(a).getReadableDatabase()).getCount());
        // after a save, the next id with the weight left empty gets no amount from the last weight
        collect(a, cow, "10", "4");
        // Posts made so far, to show that the refused save below posts nothing.
        int posts = SERVER.posts("addmilkcollection.php").size();
        String next = customer(a, "mc7", "G2", "9400000702", "cow", "0");
        type(v, R.id.et_user_localid, next);
        type(v, R.id.et_fat, "3.5");
        // The weight field is empty after the save, so fat alone prices nothing.
        assertEquals("Total Amount", text(v, R.id.txt_amountTotal));
        v.findViewById(R.id.et_save_dairy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Fill all the Field First", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, SERVER.posts("addmilkcollection.php").size());
        type(v, R.id.et_ftweight, "10");
        type(v, R.id.et_fat, "4");
        type(v, R.id.et_ftweight, "12"); // a weight corrected after the fat voids the amount until the fat is entered
        assertEquals("Total Amount", text(v, R.id.txt_amountTotal));
        type(v, R.id.et_fat, "4");
        // 4 × 600 × 12 / 100 = 288, less 0.5 × 12 = 6, gives 282.0.
        assertEquals("282.0", text(v, R.id.txt_amountTotal));
        // an emptied weight voids the amount, and the fat then prices no earlier weight
        type(v, R.id.et_ftweight, "");
        assertEquals("Total Amount", text(v, R.id.txt_amountTotal));
        type(v, R.id.et_fat, "4");
        assertEquals("Total Amount", text(v, R.id.txt_amountTotal));
        // nor once the id is cleared and entered again
        type(v, R.id.et_ftweight, "12");
        type(v, R.id.et_user_localid, "");
        type(v, R.id.et_user_localid, next);
        type(v, R.id.et_fat, "4");
        // Clearing and retyping the id does not bring back the 12 L typed before.
        assertEquals("Total Amount", text(v, R.id.txt_amountTotal));
    }

    @Test
    public void readingLineUsesThePointValue() {
        // The same digits are divided by 10, 100 or 1000 for point values 1 to 3: 123 becomes
        // 12.3, 1.23, 0.123 and 45 becomes 4.5, 0.45, 0.045.
        String[] expected = {"12.3|4.5", "1.23|0.45", "0.123|0.045"};
        for (int point = 1; point <= 3; point++) {
            // A fresh activity for each point value, so each screen reads its own setting.
            MainActivity a = dairy("mc8");
            a.getSharedPreferences("Setting", 0).edit().putString("device", "btprint").putString("pointvalue", "" + point).commit();
            DairyAddMilkBT f = (DairyAddMilkBT) open(a, R.id.menu_morning);
            // onMessage takes a reading directly; the all-nines message after it must leave the
            // first reading's values in place.
            f.onMessage("00123999999900459999999999999999999\0");
            f.onMessage("9999999999999999999999999999999999");
            ShadowLooper.idleMainLooper();
            assertEquals(expected[point - 1], text(f.getView(), R.id.et_ftweight) + "|" + text(f.getView(), R.id.et_fat));
        }
    }

    @Test
    public void failedPostOrReplyNotJsonKeepsTheEntryForSync() throws Exception {
        MainActivity a = dairy("mc9");
        String first = customer(a, "mc9", "H1", "9400000901", "cow", "0");
        String second = customer(a, "mc9", "H2", "9400000902", "cow", "0");
        open(a, R.id.menu_morning);
        HttpServer html = htmlServer();
        try {
            collect(a, first, "10", "4");
            // Stopping the server leaves the port with no listener for the second save.
            html.stop(0); // nothing answers now
            collect(a, second, "5", "4");
        } finally {
            html.stop(0);
            System.setProperty("dairymilk.server", SERVER.url());
        }
        Cursor c = new DairyDBHelper(a).DailyMilkCollectionRecord(TODAY, "M", new DairyDBHelper(a).getReadableDatabase());
        assertEquals(2, c.getCount());
        while (c.moveToNext()) {
            // "0|0": no online id and not synced, whether the reply was a page or there was none.
            assertEquals("0|0", c.getString(c.getColumnIndex("onlinereffid")) + "|" + c.getInt(c.getColumnIndex("syncstate")));
        }
    }

    @Test
    public void collectionScreensKeepTheirSessionWhenRecreated() throws Exception {
        MainActivity a = dairy("mc10");
        String cow = customer(a, "mc10", "J1", "9400001001", "cow", "0");
        // A second activity built after dairy(); preferences are stored per application, so it
        // sees what dairy() wrote through a.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        open(c.get(), R.id.menu_morning);
        collect(c.get(), cow, "10", "4");
        // Recreating rebuilds the activity; the list must still show the saved entry, so the
        // session screen is restored.
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(current(c.get()).getView(), R.id.add_milk_recyclerview));
        // The setting written through a applies to c's next open, since both share the
        // preferences.
        a.getSharedPreferences("Setting", 0).edit().putString("device", "btprint").commit();
        open(c.get(), R.id.menu_morning);
        c.recreate();
        ShadowLooper.idleMainLooper();
        Fragment f = current(c.get());
        assertTrue(f instanceof DairyAddMilkBT && f.isResumed());
        assertEquals(1, rows(f.getView(), R.id.add_milk_recyclerview));
    }

    // ---- helpers shared with the other test classes

    /** Points the app at a server that answers every post with a web page instead of JSON. */
    static HttpServer htmlServer() throws Exception {
        // Port 0 lets the system choose a free port.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] page = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        html.start();
        // Callers must stop the returned server and set the property back to SERVER.url(), as each
        // caller's finally block does.
        System.setProperty("dairymilk.server", "http://127.0.0.1:" + html.getAddress().getPort());
        return html;
    }


    static MainActivity dairy(String dairyid) {
        SERVER.url(); // the stand-in is up and the app points at it before any request
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Bluetooth screens need BLUETOOTH_CONNECT; granting it at the application level lets them
        // connect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        a.getSharedPreferences("MyPref", 0).edit().putString("dairyid", dairyid).putString("dairyName", "Dairy " + dairyid).commit();
        // The rates behind every worked amount: cow 600, fat 3 to 5, commission 0.5; buffalo 800,
        // fat 5 to 8, commission 1; pointvalue 1 divides reading digits by 10.
        a.getSharedPreferences("Setting", 0).edit().putString("default_cow_rate", "600").putString("default_buff_rate", "800")
                .putString("min_fat_cow", "3").putString("max_fat_cow", "5").putString("min_fat_buffalo", "5")
                .putString("max_fat_buffalo", "8").putString("commission_cow", "0.5").putString("commission_buffalo", "1")
                .putString("print_liter_rate", "yes").putString("pointvalue", "1").commit();
        return a;
    }

    static String customer(Context c, String dairyid, String name, String mobile, String milktype, String rate) {
        DairyDBHelper helper = new DairyDBHelper(c);
        // A rate of "0" prices the customer by fat; any other number is a fixed rate per litre.
        helper.saveUserRegistration(dairyid, name, mobile, "", "", rate, "", "0", "", "no", milktype, "0", "pw", "0", 1, 1, 1,
                helper.getWritableDatabase());
        // The new id is found by mobile number, so customers in one test need distinct numbers; a
        // repeated number would return its first row.
        Cursor cursor = helper.ReadUserMobile(mobile, helper.getReadableDatabase());
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex("id"));
    }

    static BluetoothDevice pair(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // The bonded set is replaced by this one device, so a second pair() call drops the first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return device;
    }

    static Fragment open(MainActivity a, int menuId) {
        // A RoboMenuItem carries only the id, which is all onOptionsItemSelected reads; idling
        // then lets the fragment transaction finish before current() looks.
        a.onOptionsItemSelected(new RoboMenuItem(menuId));
        ShadowLooper.idleMainLooper();
        return current(a);
    }

    static Fragment current(MainActivity a) {
        return StartTest.current(a, R.id.frame);
    }

    /** Types a milk entry on the open collection screen and saves it once the list has grown. */
    static void collect(MainActivity a, String id, String weight, String fat) throws Exception {
        View v = current(a).getView();
        // The count before typing makes the wait below end on exactly one new row.
        int before = rows(v, R.id.add_milk_recyclerview);
        type(v, R.id.et_user_localid, id);
        type(v, R.id.et_ftweight, weight);
        type(v, R.id.et_fat, fat);
        v.findViewById(R.id.et_save_dairy).performClick();
        idleUntil(() -> rows(current(a).getView(), R.id.add_milk_recyclerview) == before + 1);
    }

    /** Rate and amount shown for an id, a weight and the fat typed in turn. */
    static String amount(MainActivity a, String id, String weight, String... fats) {
        View v = current(a).getView();
        // Clearing the id first means each call starts with the customer freshly entered, even
        // when the same id is asked for twice.
        type(v, R.id.et_user_localid, "");
        type(v, R.id.et_user_localid, id);
        type(v, R.id.et_ftweight, weight);
        for (String fat : fats) {
            type(v, R.id.et_fat, fat);
        }
        // Returns "rate|amount", for example "600.0|235.0".
        return text(v, R.id.txt_rsltr) + "|" + text(v, R.id.txt_amountTotal);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        // An id of 0 reads root itself, for a view already found elsewhere.
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    static String title(Dialog dialog) {
        // Titles are read from the appcompat alertTitle view, so this works only for dialogs built
        // with that layout.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    static int rows(View root, int recyclerId) {
        RecyclerView list = root.findViewById(recyclerId);
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        // Measuring and laying out at 1080 × 1920 creates the view holders; a position with no
        // holder returns null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Map<String, String> last(String php) {
        List<Map<String, String>> posts = SERVER.posts(php);
        // Null when nothing has been posted to that script.
        return posts.isEmpty() ? null : posts.get(posts.size() - 1);
    }

    static Map<String, String> serverRow(String table, String column, String value) {
        for (Map<String, String> row : SERVER.table(table)) {
            if (value.equals(row.get(column))) return row;
        }
        // An empty map, so a lookup on a missing row returns null instead of throwing.
        return Collections.emptyMap();
    }

    static String serverMilkId(String dairyid) {
        String id = null;
        for (Map<String, String> row : SERVER.table("milkcollection")) {
            // Keeps overwriting, so the result is the last matching row's id, or null if the dairy
            // has none.
            if (dairyid.equals(row.get("dairyid"))) id = row.get("id");
        }
        return id;
    }

    /** What the app wrote to the printer socket held in the fragment's field. */
    static String printed(Fragment f, String socketField) throws Exception {
        // ReflectionHelpers reads the field whatever its access modifier.
        BluetoothSocket socket = ReflectionHelpers.getField(f, socketField);
        return read(shadowOf(socket).getOutputStreamSink());
    }

    static String read(InputStream in) throws Exception {
        // Reads only what is available at once, which suffices for a sink that has already been
        // written to.
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
