/*
 * Hosts the customer screens in R.id.customer_container. A fresh start shows CustomerDashboard
 * there, and the monthly milk menu item replaces it with CustomerMilkEntry, so Back returns to the
 * dashboard.
 */
package com.galbezo.wme.dairymilk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.galbezo.wme.dairymilk.customer.CustomerDashboard;
import com.galbezo.wme.dairymilk.customer.CustomerMilkEntry;

/**
 * Customer-side host: shows the dashboard in R.id.customer_container.
 */
public class CustomerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity);
        // Only on a fresh start: after recreation the fragment manager restores whatever fragment
        // was showing, and replacing it here would throw that away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.customer_container, new CustomerDashboard()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_monthly_milk) {
            Fragment fragment = new CustomerMilkEntry();
            // addToBackStack(null) lets Back reverse this replace and show the dashboard again
            // instead of leaving the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.customer_container, fragment).addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
