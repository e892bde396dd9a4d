/*
 * Robolectric tests of the products screen: adding a product posts it to the fake server in
 * TestSupport.SERVER, stores it in the local products table with the server's id, and lists it as
 * a card. Editing through the card's dialog first changes only the local row, and a connectivity
 * broadcast then pushes the change; deleting sets status 0 on the server and locally and removes
 * the card. The add, openEdit, serverProduct and product helpers drive the form and dialogs and
 * find rows by name, so each test suffixes names with its own dairy id.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.DairyScreens.count;
import static com.galbezo.wme.dairymilk.DairyScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.galbezo.wme.dairymilk.DairyProducts.DairyAddProduct;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Test
    public void addedProductIsPostedStoredAndListed() throws Exception {
        MainActivity activity = DairyScreens.home("701");
        View screen = add(activity, "Cattle feed 701", "45.5", "40");
        // The card may appear only after the click returns, so the test polls the list until it
        // holds one.
        TestSupport.idleUntil(() -> count(screen.findViewById(R.id.addProduct_recyclerview)) == 1);
        Map<String, String> kept = serverProduct("Cattle feed 701");
        assertEquals("45.5", kept.get("prdrate"));
        assertEquals("40", kept.get("buyrate"));
        assertEquals("701", kept.get("dairyid"));
        Cursor c = product(activity, "Cattle feed 701");
        // The local onlinereffid must equal the id the server gave, and syncstate 1 marks the row
        // as sent.
        assertEquals(kept.get("id"), c.getString(c.getColumnIndex("onlinereffid")));
        assertEquals(1, c.getInt(c.getColumnIndex("syncstate")));
        View card = row(screen.findViewById(R.id.addProduct_recyclerview), 0);
        // The card shows the sell rate in txt_cust_rate and the buy rate in txt_cust_prbuyrate.
        assertEquals("45.5", text(card, R.id.txt_cust_rate));
        assertEquals("40", text(card, R.id.txt_cust_prbuyrate));
    }

    @Test
    public void cardEditsLocallyThenSyncsAndDeletes() throws Exception {
        MainActivity activity = DairyScreens.home("702");
        View screen = add(activity, "Mineral mix 702", "60", "50");
        TestSupport.idleUntil(() -> count(screen.findViewById(R.id.addProduct_recyclerview)) == 1);
        AlertDialog edit = openEdit(activity);
        ((EditText) edit.findViewById(R.id.edit_et_productrate)).setText("65");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the dialog can close before it is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(edit.isShowing());
        Cursor c = product(activity, "Mineral mix 702");
        // The local sell-rate column is prdate while the server's is prdrate; updatestatus 0 shows
        // the edit is not yet sent.
        assertEquals("65", c.getString(c.getColumnIndex("prdate")));
        assertEquals(0, c.getInt(c.getColumnIndex("updatestatus")));
        // A connectivity-change broadcast sets off the upload of the pending edit, which the next
        // line waits for on the server.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> "65".equals(serverProduct("Mineral mix 702").get("prdrate")));

        // Clicking the card again opens the choice dialog, and delete then asks for confirmation
        // in a second AlertDialog.
        row(DairyScreens.current(activity).getView().findViewById(R.id.addProduct_recyclerview), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting sets status 0 on the server row rather than removing it.
        TestSupport.idleUntil(() -> "0".equals(serverProduct("Mineral mix 702").get("status")));
        TestSupport.idleUntil(() -> count(DairyScreens.current(activity).getView().findViewById(R.id.addProduct_recyclerview)) == 0);
        c = product(activity, "Mineral mix 702");
        // The local row also stays, with status 0, while the list no longer shows it.
        assertEquals("0", c.getString(c.getColumnIndex("status")));
    }

    @Test
    public void sellRateMustBeAboveBuyRateAndFieldsAreRequired() throws Exception {
        MainActivity activity = DairyScreens.home("703");
        View screen = add(activity, "Salt 703", "40", "40");
        // Equal rates are refused, so the sell rate must be strictly above the buy rate.
        assertEquals("BUY Rate is greater than Sell Rate", ShadowToast.getTextOfLatestToast());
        View empty = add(activity, "", "40", "30");
        assertNotNull(((EditText) empty.findViewById(R.id.et_productname)).getError());
        // A lone point is not accepted as a rate and sets an error on the rate field.
        View point = add(activity, "Salt 703", ".", "40");
        assertNotNull(((EditText) point.findViewById(R.id.et_productrate)).getError());
        // None of the three refused forms reached addproduct.php, and no card was added.
        assertTrue(TestSupport.SERVER.posts("addproduct.php").stream().noneMatch(p -> p.get("productname").contains("703")));
        assertEquals(0, count(screen.findViewById(R.id.addProduct_recyclerview)));

        // A sell rate of 41 against a buy rate of 40 passes.
        add(activity, "Salt 703", "41", "40");
        TestSupport.idleUntil(() -> count(DairyScreens.current(activity).getView().findViewById(R.id.addProduct_recyclerview)) == 1);
        AlertDialog edit = openEdit(activity);
        ((EditText) edit.findViewById(R.id.edit_et_productname)).setText("");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty name keeps the edit dialog open and sets an error on the name field.
        assertTrue(edit.isShowing());
        assertNotNull(((EditText) edit.findViewById(R.id.edit_et_productname)).getError());
        ((EditText) edit.findViewById(R.id.edit_et_productname)).setText("Salt 703");
        ((EditText) edit.findViewById(R.id.edit_et_productbuyrate)).setText(".");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(edit.isShowing());
        assertNotNull(((EditText) edit.findViewById(R.id.edit_et_productbuyrate)).getError());
        ((EditText) edit.findViewById(R.id.edit_et_productbuyrate)).setText("42");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A buy rate of 42 above the sell rate of 41 is refused, and the stored buy rate stays 40.
        assertEquals("BUY Rate is greater than Sell Rate", ShadowToast.getTextOfLatestToast());
        Cursor c = product(activity, "Salt 703");
        assertEquals("40", c.getString(c.getColumnIndex("prbuyrate")));
    }

    @Test
    public void productIsKeptWhenTheScreenIsLeftBeforeTheServerAnswers() throws Exception {
        MainActivity activity = DairyScreens.home("704");
        add(activity, "Bran 704", "30", "25");
        // Leaving the screen right after submitting must not lose the server's answer: the local
        // row is still stored with the server's id.
        activity.onBackPressed();
        TestSupport.idleUntil(() -> new DairyDBHelper(activity).getReadableDatabase()
                .rawQuery("select * from products where prdname = ?", new String[]{"Bran 704"}).getCount() == 1);
        Cursor c = product(activity, "Bran 704");
        assertEquals(serverProduct("Bran 704").get("id"), c.getString(c.getColumnIndex("onlinereffid")));
    }

    /** Opens the products screen and adds a product through its form. */
    static View add(MainActivity activity, String name, String rate, String buyRate) {
        // Opens the products screen anew on every call, so each returned view belongs to that
        // call's screen.
        View screen = DairyScreens.open(activity, R.id.menu_products).getView();
        assertTrue(DairyScreens.current(activity) instanceof DairyAddProduct);
        ((EditText) screen.findViewById(R.id.et_productname)).setText(name);
        ((EditText) screen.findViewById(R.id.et_productrate)).setText(rate);
        ((EditText) screen.findViewById(R.id.et_productbuyrate)).setText(buyRate);
        screen.findViewById(R.id.btn_addproduct).performClick();
        return screen;
    }

    /**
     * Clicking the first card shows a choice dialog; its edit item then opens the edit
     * AlertDialog, which becomes the latest dialog.
     */
    private static AlertDialog openEdit(MainActivity activity) {
        row(DairyScreens.current(activity).getView().findViewById(R.id.addProduct_recyclerview), 0).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.dailog_edit).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Map<String, String> serverProduct(String name) {
        // Returns the first server row with the given prdname, or fails the test when there is
        // none.
        for (Map<String, String> r : TestSupport.SERVER.table("product")) {
            if (name.equals(r.get("prdname"))) return r;
        }
        throw new AssertionError("no product " + name + " on the server");
    }

    private static Cursor product(MainActivity activity, String name) {
        Cursor c = new DairyDBHelper(activity).getReadableDatabase()
                .rawQuery("select * from products where prdname = ?", new String[]{name});
        // Fails the test when no local row has this name, and leaves the cursor on the first
        // match.
        assertTrue(c.moveToFirst());
        return c;
    }

    /**
     * Reads a TextView's text the same way as PassbookTest.text, kept private to this class.
     */
    private static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }
}
