/*
 * Exercises the settings screens against TestSupport.SERVER: the Common and Other tabs of
 * DairySetting and the separate DairyPrintSlipOutSetting activity. After a save the tests compare
 * the Setting shared preferences, the local dairy_setting table and the server's setting table or
 * posted fields, then reopen the screen to see the values shown again. Its static helpers, also
 * used by SettingsEffectTest, register a dairy and store its id in MyPref, bond devices, open
 * screens through MainActivity's options menu, save and pick up the MainActivity that the save
 * starts, and wait on the main looper until a post or a stored reply appears. The expected values
 * are the screen field strings, so stores that keep a different spelling or key name are checked
 * under their own keys.
 */
package com.galbezo.wme.dairymilk;

import static com.galbezo.wme.dairymilk.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbezo.wme.dairymilk.fragment.DairyCommonSetting;
import com.galbezo.wme.dairymilk.fragment.DairyOtherSetting;
import com.galbezo.wme.dairymilk.fragment.DairyPrintSlipOutSetting;
import com.galbezo.wme.dairymilk.fragment.DairySetting;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dairyserver.DairyServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final DairyServer SERVER = TestSupport.SERVER;
    /**
     * Resource id names of the Common tab fields; value arrays passed to fill and compared with
     * text follow this same order.
     */
    static final String[] COMMON = {"cow_defaultrate", "et_buffalow_defaultrate", "et_cow_minfat",
            "et_cow_maxfat", "et_buffalo_minfat", "et_buffalo_maxfat", "avg_fat_day", "sample_no"};

    @Test
    public void settingsShowCommonAndOtherTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(main);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Common", tabs.getTabAt(0).getText().toString());
        assertEquals("Other", tabs.getTabAt(1).getText().toString());
        DairySetting.Adapter pages = (DairySetting.Adapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        assertTrue(pages.getItem(0) instanceof DairyCommonSetting);
        assertTrue(pages.getItem(1) instanceof DairyOtherSetting);
        tabs.getTabAt(1).select();
        // Idling lets the tab selection move the pager before its current item is checked.
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(pages.getItem(1).isResumed() && pages.getItem(1).getView().isShown());
    }

    @Test
    public void commonSettingsAreKeptEverywhereAndShownAgain() throws Exception {
        String id = dairy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(main);
        awaitFirstSettings();
        // The values follow COMMON: cow and buffalo rates, cow min and max fat, buffalo min and
        // max fat, average fat days and sample number.
        String[] values = {"42.5", "55", "3.5", "6.5", "5.5", "9", "10", "2"};
        fill(main, COMMON, values);
        // The rb_two choice is stored as pointvalue "2", and the round-off Yes button as
        // payment_roundoff "yes".
        main.findViewById(R.id.rb_two).performClick();
        main.findViewById(R.id.rb_rounfoff_yes).performClick();
        main = save(main, R.id.btn_setting_submit);

        SharedPreferences setting = prefs("Setting");
        String[] keys = {"default_cow_rate", "default_buff_rate", "min_fat_cow", "max_fat_cow",
                "min_fat_buffalo", "max_fat_buffalo", "avg_fat_days", "sampleno"};
        Map<String, String> server = serverSetting(id);
        Map<String, String> local = localSetting();
        // Each common value must show up unchanged under the same key in the preferences, the
        // local row and the server row.
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], setting.getString(keys[i], null));
            assertEquals(keys[i], values[i], local.get(keys[i]));
            assertEquals(keys[i], values[i], server.get(keys[i]));
        }
        assertEquals("2", setting.getString("pointvalue", null));
        assertEquals("yes", setting.getString("payment_roundoff", null));
        assertEquals("yes", server.get("payment_roundoff"));
        // After the save the local row's updatestatus is "1".
        assertEquals("1", local.get("updatestatus"));

        openSettings(main);
        // The second dairy_setting.php post is the reopen's fetch; waiting for its reply means the
        // fields are filled before they are read.
        awaitPosts("dairy_setting.php", id, 2);
        for (int i = 0; i < COMMON.length; i++) {
            assertEquals(values[i], text(main, COMMON[i]));
        }
        assertTrue(((RadioButton) main.findViewById(R.id.rb_two)).isChecked());
    }

    @Test
    public void otherSettingsAreKeptEverywhereAndShownAgain() throws Exception {
        String id = dairy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(main);
        awaitFirstSettings();
        main.findViewById(R.id.ch_minuButton).performClick();
        main.findViewById(R.id.ch_dataerase).performClick();
        String[] fields = {"et_cow_calculation", "et_buffalo_calculation", "other_commission_cow",
                "other_commission_buffalo", "et_cgst", "et_sgst"};
        String[] values = {"fat*rate", "fat*rate*2", "0.5", "0.75", "2.5", "6"};
        fill(main, fields, values);
        main = save(main, R.id.btn_setting_save);

        SharedPreferences setting = prefs("Setting");
        // The same six values are kept under these preference keys; the local table and the server
        // use their own column names, checked below.
        String[] keys = {"formcalculate_cow", "formcalculate_buff", "commission_cow", "commission_buffalo", "cgst", "sgst"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], setting.getString(keys[i], null));
        }
        assertEquals("yes", setting.getString("lockbutton", null));
        assertEquals("yes", setting.getString("dataerase_auth", null));
        Map<String, String> local = localSetting();
        assertEquals("fat*rate", local.get("fromcalculate_cow"));
        assertEquals("0.75", local.get("commission_buffalo"));
        assertEquals("yes", local.get("lockbutton"));
        assertEquals("1", local.get("updatestatus"));
        Map<String, String> server = serverSetting(id);
        assertEquals("fat*rate*2", server.get("formcalculate_buff"));
        assertEquals("0.5", server.get("comissionrate_cow"));
        assertEquals("yes", server.get("dataerase_auth"));

        openSettings(main);
        awaitPosts("dairy_setting.php", id, 2);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(main, fields[i]));
        }
        assertTrue(((CheckBox) main.findViewById(R.id.ch_minuButton)).isChecked());
    }

    @Test
    public void otherSettingsAreStoredWhenTheScreenIsLeftBeforeTheReply() throws Exception {
        dairy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openSettings(controller.get());
        awaitFirstSettings();
        fill(controller.get(), new String[] {"other_commission_buffalo"}, new String[] {"0.25"});
        controller.get().findViewById(R.id.btn_setting_save).performClick();
        // The activity is destroyed right after Save, before the server reply is handled, and the
        // reply must still update the local row.
        controller.pause().stop().destroy();
        TestSupport.idleUntil(() -> "0.25|1".equals(localSetting().get("commission_buffalo") + "|" + localSetting().get("updatestatus")));
    }

    @Test
    public void printSlipSettingsKeepTheChosenPrinter() throws Exception {
        String id = dairy();
        bond("Printer A", "Printer B");
        DairyPrintSlipOutSetting print = printSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((Spinner) print.findViewById(R.id.sp_print_language)).setSelection(1);
        ((Spinner) print.findViewById(R.id.sp_print_fontSize)).setSelection(2);
        ((Spinner) print.findViewById(R.id.sp_line_space)).setSelection(1);
        ((Spinner) print.findViewById(R.id.sp_printer)).setSelection(1);
        print.findViewById(R.id.directdevice).performClick();
        for (int box : new int[]{R.id.chk_display, R.id.ch_time, R.id.ch_Rs_ltr, R.id.ch_printer_80}) {
            print.findViewById(box).performClick();
        }
        // Idling lets the spinners' posted selection callbacks run before Save reads them.
        idle();
        print.findViewById(R.id.btn_printslip_save).performClick();
        // The print screen finishes at once on Save and starts MainActivity, without waiting for
        // the server.
        assertTrue(print.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(print).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences setting = prefs("Setting");
        assertEquals("Printer B", setting.getString("printerName", null));
        assertEquals("1", setting.getString("printerPosition", null));
        assertEquals("directPrint", setting.getString("device", null));
        assertEquals("2", setting.getString("space_line", null));
        assertEquals("yes", setting.getString("display", null));
        String[] keys = {"print_language", "print_font", "print_time", "print_liter_rate", "print_option"};
        String[] values = {"Hindi", "Large", "yes", "yes", "80"};
        // The first post to update_print_settings.php for this dairy must carry the same values as
        // the preferences.
        Map<String, String> sent = awaitPosts("update_print_settings.php", id, 1);
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], setting.getString(keys[i], null));
            assertEquals(keys[i], values[i], sent.get(keys[i]));
        }
    }

    @Test
    public void commonSettingsRefuseEmptyFieldsAndMinAboveMax() throws Exception {
        String id = dairy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(main);
        awaitFirstSettings();
        // An empty cow rate is refused with an error on that field before anything else is
        // checked.
        fill(main, COMMON, new String[]{"", "55", "3.5", "6.5", "5.5", "9", "", ""});
        main.findViewById(R.id.btn_setting_submit).performClick();
        assertEquals("Field Required !!!", ((EditText) main.findViewById(R.id.cow_defaultrate)).getError().toString());
        // Min above max fails on both kinds: cow 6.6 over 6.5 and buffalo 9.5 over 9, each error
        // set on the max field.
        fill(main, COMMON, new String[]{"40", "55", "6.6", "6.5", "9.5", "9", "", ""});
        main.findViewById(R.id.btn_setting_submit).performClick();
        assertEquals("wrong value", ((EditText) main.findViewById(R.id.et_cow_maxfat)).getError().toString());
        assertEquals("Wrong value", ((EditText) main.findViewById(R.id.et_buffalo_maxfat)).getError().toString());
        idle();
        assertFalse(main.isFinishing());
        // The cow rate keeps the empty string stored from the first reply, which shows the refused
        // values were not saved.
        assertEquals("", prefs("Setting").getString("default_cow_rate", null));
        assertTrue(posts("update_common_settings.php", id).isEmpty());
    }

    @Test
    public void firstOpenStoresTheServerSettingsLaterOpensKeepLocalOnes() throws Exception {
        String id = dairy();
        // The server is seeded under its own field names before the first open, so the first reply
        // carries these values.
        post("update_common_settings.php", "dairyid", id, "cow_def_rate", "38", "buff_def_rate", "52",
                "cow_min_fate", "3", "cow_max_fate", "6", "buff_min_fate", "5", "buff_max_fate", "9.5",
                "avg_fat_day", "7", "sampleno", "4", "is_roundoff", "yes");
        post("update_other_settings.php", "dairyid", id, "minusbtn", "yes", "comm_cow", "0.25", "comm_buff", "0.5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(main);
        awaitFirstSettings();
        String[] shown = {"38", "52", "3", "6", "5", "9.5", "7", "4"};
        for (int i = 0; i < COMMON.length; i++) {
            assertEquals(shown[i], text(main, COMMON[i]));
        }
        SharedPreferences setting = prefs("Setting");
        assertEquals("0.25", setting.getString("commission_cow", null));
        // cgst was not part of the seed, yet the first open stores "9" for it.
        assertEquals("9", setting.getString("cgst", null));
        Map<String, String> local = localSetting();
        assertEquals("9.5", local.get("max_fat_buffalo"));
        assertEquals("0.5", local.get("commission_buffalo"));
        // Values stored from the server reply leave updatestatus at "0", unlike a local save.
        assertEquals("0", local.get("updatestatus"));

        // The server's cow rate is changed after the first open; the second open must keep the
        // local 38 and not add a second dairy_setting row.
        post("update_common_settings.php", "dairyid", id, "cow_def_rate", "99");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(main);
        awaitPosts("dairy_setting.php", id, 2);
        assertEquals("38", text(main, "cow_defaultrate"));
        assertEquals("38", setting.getString("default_cow_rate", null));
        assertEquals(1, count("dairy_setting"));
    }

    // ---- shared with SettingsEffectTest

    /** Registers a dairy on the stand-in as DairyPattern does and stores its id in MyPref. */
    static String dairy() throws Exception {
        // The mobile number is derived from the clock so each call registers a different dairy on
        // the shared server, e.g. nanoTime / 1000 % 10^9 = 123456789 gives 6123456789.
        String mobile = String.valueOf(6000000000L + System.nanoTime() / 1000 % 1000000000L);
        String id = post("dairy_registration.php", "dname", "Dairy " + mobile, "mobileno", mobile,
                "pattern", "password", "password", "1234").getString("id");
        // Screens read the current dairy from MyPref, so this makes the new dairy the one every
        // later screen uses.
        prefs("MyPref").edit().putString("dairyid", id).putString("dairyName", "Dairy " + mobile).commit();
        return id;
    }


    /** Paired devices on the shadow adapter, in the given order of address. */
    static BluetoothDevice[] bond(String... names) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A LinkedHashSet keeps the bonded devices in the order given, so position i in the
        // printer list matches names[i].
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        BluetoothDevice[] devices = new BluetoothDevice[names.length];
        for (int i = 0; i < names.length; i++) {
            // The index is appended as a single digit, so at most ten names give distinct
            // addresses.
            devices[i] = adapter.getRemoteDevice("00:11:22:33:44:0" + i);
            shadowOf(devices[i]).setName(names[i]);
            bonded.add(devices[i]);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        return devices;
    }

    static DairySetting openSettings(MainActivity main) {
        main.onOptionsItemSelected(StartTest.menu(main).findItem(R.id.menu_setting));
        idle();
        return (DairySetting) StartTest.current(main, R.id.frame);
    }

    static DairyPrintSlipOutSetting printSettings(MainActivity main) {
        main.onOptionsItemSelected(StartTest.menu(main).findItem(R.id.menu_print_setting));
        // The menu item starts the print settings activity by intent, and that same intent is used
        // to build and set it up here.
        Intent next = shadowOf(main).getNextStartedActivity();
        DairyPrintSlipOutSetting print = Robolectric.buildActivity(DairyPrintSlipOutSetting.class, next).setup().get();
        idle();
        return print;
    }

    /** Clicks a settings Save and returns the MainActivity that the save starts. */
    static MainActivity save(AppCompatActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Saving may finish the screen only after a server reply, so the looper is idled until the
        // screen is finishing.
        TestSupport.idleUntil(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The first dairy_setting.php reply of a dairy has been stored. */
    static void awaitFirstSettings() throws Exception {
        // The dairy_id key first appears in Setting once the first settings reply has been stored.
        TestSupport.idleUntil(() -> prefs("Setting").contains("dairy_id"));
    }

    /** Waits for the n-th post of this dairy to a PHP file and for its reply; returns that post. */
    static Map<String, String> awaitPosts(String php, String dairyid, int n) throws Exception {
        // Counting posts alone is not enough, since the reply is handled later, so the loop after
        // it idles the main looper twenty times, 25 ms apart, about half a second in all.
        TestSupport.idleUntil(() -> posts(php, dairyid).size() >= n);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle();
        }
        // The posts come back in the order they were made, so index n - 1 is the n-th.
        return posts(php, dairyid).get(n - 1);
    }

    static List<Map<String, String>> posts(String php, String dairyid) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> p : SERVER.posts(php)) {
            // Settings posts name the dairy under either dairyid or dairy_id, so both keys are
            // matched.
            if (dairyid.equals(p.get("dairyid")) || dairyid.equals(p.get("dairy_id"))) mine.add(p);
        }
        return mine;
    }

    static Map<String, String> serverSetting(String dairyid) {
        for (Map<String, String> row : SERVER.table("setting")) {
            // Returns the first setting row for the dairy, or null if the server has none.
            if (dairyid.equals(row.get("dairyid"))) return row;
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(AppCompatActivity screen, String[] ids, String[] values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(id(ids[i]))).setText(values[i]);
        }
    }

    static String text(AppCompatActivity screen, String id) {
        return ((TextView) screen.findViewById(id(id))).getText().toString();
    }

    static int id(String name) {
        // getIdentifier returns 0 for a name that is not an id resource, so a wrong name finds no
        // view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Map<String, String> localSetting() {
        Map<String, String> row = new HashMap<>();
        try (Cursor c = new DairyDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select * from dairy_setting", null)) {
            // The assertion fails when the table has no rows; only the first row is read, every
            // column as a string.
            assertTrue(c.moveToFirst());
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.put(c.getColumnName(i), c.getString(i));
            }
        }
        return row;
    }

    private static int count(String table) {
        try (Cursor c = new DairyDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select * from " + table, null)) {
            // Returns the number of rows in the table, used to check that settings are kept in a
            // single row.
            return c.getCount();
        }
    }
}
