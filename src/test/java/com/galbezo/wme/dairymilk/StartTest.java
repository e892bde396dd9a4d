/*
 * Robolectric smoke tests that click through the app's entry screens. The splash screen's two
 * login buttons must each put the matching login fragment into its container. Every main-menu item
 * but one must show a resumed fragment and a non-empty action-bar title; the print-setting item
 * instead starts its own activity. The two static helpers are shared with other tests, for
 * building the options menu and reading the fragment in a container.
 */
package com.galbezo.wme.dairymilk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.galbezo.wme.dairymilk.customer.CustomerLogin;
import com.galbezo.wme.dairymilk.fragment.DairyLogin;
import com.galbezo.wme.dairymilk.fragment.DairyPrintSlipOutSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void chooserOpensBothLogins() {
        SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        activity.findViewById(R.id.btn_dairylogin).performClick();
        // The click posts its fragment transaction to the main looper, so the looper is idled
        // before the container is read.
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity, R.id.logregcontainer) instanceof DairyLogin);
        // Pops the back stack before the second button is clicked, so each login is checked on its
        // own.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.btn_customerlogin).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity, R.id.logregcontainer) instanceof CustomerLogin);
    }

    @Test
    public void mainMenuOpensEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = menu(activity);
        int[] ids = {R.id.menu_morning, R.id.menu_evening, R.id.menu_customers, R.id.menu_products,
                R.id.menu_sell_products, R.id.menu_daily_report, R.id.menu_passbook, R.id.menu_erased_entries,
                R.id.menu_milk_eraser, R.id.menu_payment_register, R.id.menu_receive_cash, R.id.menu_setting,
                R.id.menu_change_password};
        for (int id : ids) {
            // The title is read first so that each failing assertion below names the menu item it
            // was checking.
            CharSequence title = menu.findItem(id).getTitle();
            assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
            ShadowLooper.idleMainLooper();
            Fragment screen = current(activity, R.id.frame);
            assertTrue(title.toString(), screen != null && screen.isResumed());
            assertTrue(title.toString(), activity.getSupportActionBar().getTitle().length() > 0);
        }
        // Print setting is not a fragment screen: the next started intent must target
        // DairyPrintSlipOutSetting, and building that activity from the intent checks that it
        // starts up.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_print_setting));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DairyPrintSlipOutSetting.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(DairyPrintSlipOutSetting.class, next).setup();
    }

    static Menu menu(AppCompatActivity activity) {
        // RoboMenu is Robolectric's in-memory Menu; filling it through the activity's own
        // onCreateOptionsMenu lets tests look items up by id without a real action bar.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static Fragment current(AppCompatActivity activity, int container) {
        // Gives null when no fragment is in the container.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }
}
