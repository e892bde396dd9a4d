/*
 * Launch activity that shows the CustomerType chooser in R.id.logregcontainer. It does so only on
 * a fresh start, so after recreation the fragment restored by the manager stays. The activity is
 * handed to the chooser's constructor.
 */
package com.galbezo.wme.dairymilk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galbezo.wme.dairymilk.customer.CustomerType;

/**
 * Entry point and login host: shows the user-type chooser in R.id.logregcontainer.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.logregcontainer, new CustomerType(this)).commit();
        }
    }
}
