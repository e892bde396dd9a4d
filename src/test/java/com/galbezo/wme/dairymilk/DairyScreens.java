package com.galbezo.wme.dairymilk;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.galbezo.wme.dairymilk.other.DairyDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/** Shared by the dairy report and sales tests: the home screen, its menu, rows and local data. */
final class DairyScreens {
    private DairyScreens() {
    }

    /** MainActivity of a dairy logged in with the given server id. */
    static MainActivity home(String dairyid) {
        TestSupport.SERVER.url(); // the stand-in is up and the app points at it
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("dairyid", dairyid).commit();
        return activity;
    }

    static Fragment open(MainActivity activity, int menuItem) {
        activity.onOptionsItemSelected(StartTest.menu(activity).findItem(menuItem));
        ShadowLooper.idleMainLooper();
        return StartTest.current(activity, R.id.frame);
    }

    static Fragment current(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        return StartTest.current(activity, R.id.frame);
    }

    /** The item view at a position, after laying the list out. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The tick of one row's checkbox when its view is bound to another row, as when recycled, and
     * then back to its own row: "false|true" for a row ticked alone.
     */
    static String recycled(View list, int position, int other, int checkId) {
        RecyclerView rv = (RecyclerView) list;
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        rv.getAdapter().bindViewHolder(holder, other);
        boolean asOther = ((CheckBox) holder.itemView.findViewById(checkId)).isChecked();
        rv.getAdapter().bindViewHolder(holder, position);
        return asOther + "|" + ((CheckBox) holder.itemView.findViewById(checkId)).isChecked();
    }

    static int count(View list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Clicks a date field and sets the date (month 1-12) in its picker. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Makes the printer's socket (one socket per test under Robolectric) wait in connect. A caller
     * still waiting after 10 s is let go and the flag turns true, so a screen that waits for the
     * printer fails its test instead of hanging it.
     */
    static AtomicBoolean holdConnect(BluetoothDevice printer) throws Exception {
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        AtomicBoolean waited = new AtomicBoolean();
        shadowOf(socket).blockConnect();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                if (waited.compareAndSet(false, true)) shadowOf(socket).unblockConnect();
            }
        }, 10000);
        return waited;
    }

    /** Lets the held connect go on; true when the timer had to, as a caller waited for it. */
    static boolean releaseConnect(BluetoothDevice printer, AtomicBoolean waited) throws Exception {
        if (!waited.compareAndSet(false, true)) return true;
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).unblockConnect();
        return false;
    }

    /** A customer as the customers screen stores it; returns its local id. */
    static String addCustomer(Context context, String dairyid, String name, String onlineId) {
        DairyDBHelper helper = new DairyDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.saveUserRegistration(dairyid, name, "9" + Math.abs(name.hashCode()), "", "", "0", "", "0", "", "no",
                "cow", onlineId, "", "0", 1, 1, 1, db);
        String id = String.valueOf(db.compileStatement("select max(id) from user_registration").simpleQueryForLong());
        helper.close();
        return id;
    }

    /** A milk entry as milk collection stores it (date yyyy-MM-dd, session "M" or "E"). */
    static void addMilk(Context context, String dairyid, String userid, String date, String time, String weight,
                        String fat, String amount) {
        DairyDBHelper helper = new DairyDBHelper(context);
        helper.addMilkEntryIntoDataBase("0", "0", "0", "0", userid, dairyid, date, time, weight, fat, "cow", "3",
                "6", "32", "0", amount, "1234", "manual", 1, 1, 1, helper.getWritableDatabase());
        helper.close();
    }
}
