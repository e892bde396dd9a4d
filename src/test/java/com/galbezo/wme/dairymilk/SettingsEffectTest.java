/*
 * Checks that what the settings screens save changes what the milk collection screens do: the
 * device type picks the fragment the morning menu opens, the saved cow rate changes the computed
 * amount, and the chosen printer receives the slip. It reuses SettingsTest's helpers to register a
 * dairy, bond Bluetooth devices, open and save settings, and wait for server posts. Each save
 * returns a newly built MainActivity, so every check runs against the activity that the save
 * started, not the one used for editing.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.SettingsTest.awaitFirstSettings;
import static com.galbezo.wme.dairymilk.SettingsTest.awaitPosts;
import static com.galbezo.wme.dairymilk.SettingsTest.bond;
import static com.galbezo.wme.dairymilk.SettingsTest.dairy;
import static com.galbezo.wme.dairymilk.SettingsTest.fill;
import static com.galbezo.wme.dairymilk.SettingsTest.idle;
import static com.galbezo.wme.dairymilk.SettingsTest.openSettings;
import static com.galbezo.wme.dairymilk.TestSupport.post;
import static com.galbezo.wme.dairymilk.SettingsTest.printSettings;
import static com.galbezo.wme.dairymilk.SettingsTest.save;
import static com.galbezo.wme.dairymilk.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.galbezo.wme.dairymilk.DairyMilkCollection.DairyAddMilkBT;
import com.galbezo.wme.dairymilk.DairyMilkCollection.DairyAddMilkEntry;
import com.galbezo.wme.dairymilk.fragment.DairyPrintSlipOutSetting;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * What the settings screens save is what the milk collection screens use. The rate and printer
 * tests go through DairyAddMilkEntry's lookup, amount and slip.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsEffectTest {

    @Test
    public void deviceTypeChoosesTheCollectionScreen() throws Exception {
        dairy();
        // A paired printer is bonded before the print settings screen opens, so the device choice
        // is made with a device present.
        bond("Printer A");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DairyPrintSlipOutSetting print = printSettings(main);
        print.findViewById(R.id.btdevice).performClick();
        // save waits for the settings activity to finish and returns the MainActivity it started,
        // and the morning screen is opened from that new activity.
        main = save(print, R.id.btn_printslip_save);
        assertTrue(morning(main) instanceof DairyAddMilkBT);

        print = printSettings(main);
        print.findViewById(R.id.directdevice).performClick();
        main = save(print, R.id.btn_printslip_save);
        assertTrue(morning(main) instanceof DairyAddMilkEntry);
    }

    @Test
    public void savedCowRateChangesTheNextEntrysAmount() throws Exception {
        String id = dairy();
        customer(id);
        MainActivity main = commonSettings(id, "700");
        // Both expected amounts fit litres × fat × rate / 100: 10 × 4.0 × 700 / 100 = 280, and
        // with 800 the result is 320.
        assertEquals("280.0", amount(main));

        openSettings(main);
        // Reopening fetches settings a second time; waiting for that second post and its reply
        // keeps fill from being overwritten by the fetched values.
        awaitPosts("dairy_setting.php", id, 2);
        fill(main, new String[]{"cow_defaultrate"}, new String[]{"800"});
        main = save(main, R.id.btn_setting_submit);
        assertEquals("320.0", amount(main));
    }

    @Test
    public void chosenPrinterGetsTheMilkSlip() throws Exception {
        String id = dairy();
        customer(id);
        BluetoothDevice[] printers = bond("Printer A", "Printer B");
        DairyPrintSlipOutSetting print = printSettings(commonSettings(id, "700"));
        ((Spinner) print.findViewById(R.id.sp_printer)).setSelection(1);
        print.findViewById(R.id.directdevice).performClick();
        // The main looper is idled so the spinner's selection reaches its listener before Save
        // reads it.
        idle();
        MainActivity main = save(print, R.id.btn_printslip_save);
        assertEquals("280.0", amount(main));
        main.findViewById(R.id.et_save_dairy).performClick();
        // The entry is saved once the collection post for this dairy has been sent.
        awaitPosts("addmilkcollection.php", id, 1);

        // The shadow hands one socket to every device; the manual screen opens it only on the
        // paired device whose name is the Setting printerName, so the slip shows Printer B was found.
        InputStream slip = shadowOf(printers[1].createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        TestSupport.idleUntil(() -> slip.available() > 0);
        byte[] bytes = new byte[slip.available()];
        slip.read(bytes);
        String printed = new String(bytes, StandardCharsets.UTF_8);
        // The slip carries the customer's name in capitals and the amount computed above.
        assertTrue(printed, printed.contains("RAMESH") && printed.contains("280.0"));
    }

    /** A fat-based (rate "0") cow customer, local id 1, stored as the customer list stores one. */
    private static void customer(String dairyid) {
        DairyDBHelper helper = new DairyDBHelper(RuntimeEnvironment.getApplication());
        helper.saveUserRegistration(dairyid, "Ramesh", "9800000001", "", "", "0", "", "0", "", "no",
                "cow", "7", "", "0", 1, 1, 1, helper.getWritableDatabase());
    }

    /** Settings saved through DairyCommonSetting (commissions come from the server's first reply). */
    private static MainActivity commonSettings(String id, String cowRate) throws Exception {
        // Seeding zero commissions on the server before the first open makes them the ones stored
        // from the first settings reply, so no commission changes the amount.
        post("update_other_settings.php", "dairyid", id, "comm_cow", "0", "comm_buff", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(main);
        awaitFirstSettings();
        // The cow fat range 3.0 to 6.5 set here covers the fat of 4.0 that amount enters.
        fill(main, SettingsTest.COMMON, new String[]{cowRate, "50", "3.0", "6.5", "5.0", "9.0", "10", "1"});
        return save(main, R.id.btn_setting_submit);
    }

    private static Fragment morning(MainActivity main) {
        main.onOptionsItemSelected(StartTest.menu(main).findItem(R.id.menu_morning));
        idle();
        // The collection fragment is read from the frame after the menu action has run on the
        // looper.
        return StartTest.current(main, R.id.frame);
    }

    /** Customer 1, 10 litres at fat 4.0 in the morning collection: the amount shown. */
    private static String amount(MainActivity main) {
        morning(main);
        // Fields are found by resource id name, and idling lets the amount be worked out and shown
        // before it is read.
        fill(main, new String[]{"et_user_localid", "et_ftweight", "et_fat"}, new String[]{"1", "10", "4.0"});
        idle();
        return text(main, "txt_amountTotal");
    }
}
