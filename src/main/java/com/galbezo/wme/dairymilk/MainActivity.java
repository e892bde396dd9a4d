/*
 * Dairy-side home screen. Each options-menu item builds its screen fragment and puts it in
 * R.id.frame on the back stack; print settings instead starts its own activity and finishes this
 * one. A NetworkMonitor receiver listens for connectivity changes from onCreate to onDestroy, and
 * that register/unregister pair must stay balanced. Milk collection opens the Bluetooth or the
 * manual entry screen, depending on the saved "device" setting.
 */
package com.galbezo.wme.dairymilk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.galbezo.wme.dairymilk.DairyMilkCollection.DairyAddMilkBT;
import com.galbezo.wme.dairymilk.DairyMilkCollection.DairyAddMilkEntry;
import com.galbezo.wme.dairymilk.DairyProducts.DairyAddProduct;
import com.galbezo.wme.dairymilk.DairyProducts.DairySellProduct;
import com.galbezo.wme.dairymilk.DairyReport.DairyViewEntryByDate;
import com.galbezo.wme.dairymilk.DairyReport.Dairy_PassBook;
import com.galbezo.wme.dairymilk.fragment.DairyChangePassword;
import com.galbezo.wme.dairymilk.fragment.DairyCustomers;
import com.galbezo.wme.dairymilk.fragment.DairyEraseMilkEraser;
import com.galbezo.wme.dairymilk.fragment.DairyPaymentRegister;
import com.galbezo.wme.dairymilk.fragment.DairyPrintSlipOutSetting;
import com.galbezo.wme.dairymilk.fragment.DairyReceiveCash;
import com.galbezo.wme.dairymilk.fragment.DairySetting;
import com.galbezo.wme.dairymilk.fragment.ErasedDairyMilkList;
import com.galbezo.wme.dairymilk.other.NetworkMonitor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The dairy's home: hosts every dairy screen in R.id.frame; the options menu opens them.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * One receiver instance for the activity's whole life; unregisterReceiver needs the same
     * object that was registered.
     */
    NetworkMonitor networkMonitor = new NetworkMonitor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy; registering anywhere else would break
        // that pairing and leak or double-register the receiver.
        registerReceiver(networkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkMonitor);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        // Each fragment case only assigns fragment and breaks; the single transaction after the
        // switch shows it. A new screen needs only a case of that shape.
        switch (item.getItemId()) {
            case R.id.menu_morning:
                // "M" and "E" are the session codes passed, with today's date, to whichever
                // collection screen milkCollection picks.
                fragment = milkCollection("M");
                break;
            case R.id.menu_evening:
                fragment = milkCollection("E");
                break;
            case R.id.menu_customers:
                fragment = new DairyCustomers();
                break;
            case R.id.menu_products:
                fragment = new DairyAddProduct();
                break;
            case R.id.menu_sell_products:
                fragment = new DairySellProduct();
                break;
            case R.id.menu_daily_report:
                fragment = new DairyViewEntryByDate();
                break;
            case R.id.menu_passbook:
                fragment = new Dairy_PassBook();
                break;
            case R.id.menu_erased_entries:
                fragment = new ErasedDairyMilkList();
                break;
            case R.id.menu_milk_eraser:
                fragment = new DairyEraseMilkEraser();
                break;
            case R.id.menu_payment_register:
                fragment = new DairyPaymentRegister();
                break;
            case R.id.menu_receive_cash:
                fragment = new DairyReceiveCash();
                break;
            case R.id.menu_setting:
                fragment = new DairySetting();
                break;
            case R.id.menu_change_password:
                fragment = new DairyChangePassword();
                break;
            case R.id.menu_print_setting:
                // Print settings is an activity, not a fragment. finish() removes this home
                // activity, so closing settings does not come back here.
                startActivity(new Intent(this, DairyPrintSlipOutSetting.class));
                finish();
                return true;
            default:
                // Unknown item ids go to the superclass, which decides whether the selection was
                // handled.
                return super.onOptionsItemSelected(item);
        }
        // replace plus addToBackStack: every menu choice pushes one entry, and Back steps through
        // earlier screens in order.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
        return true;
    }

    /**
     * Milk collection for today's date in the given session; the Setting "device" picks the
     * Bluetooth collection screen or the manual one.
     */
    private Fragment milkCollection(String time) {
        // Day, month and four-digit year, each zero-padded and joined by dashes, taken from the
        // device clock and default time zone.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // An unset "device" preference reads as "", which is not "btprint", so the manual entry
        // screen is the default.
        String device = getSharedPreferences("Setting", Context.MODE_PRIVATE).getString("device", "");
        if (device.equals("btprint")) {
            return new DairyAddMilkBT(date, time);
        }
        return new DairyAddMilkEntry(date, time);
    }
}
