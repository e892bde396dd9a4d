/*
 * Login chooser shown in the logregcontainer area. If the session is already logged in, it
 * replaces itself at once with the customer or dairy screen, depending on the "userType" value in
 * the UserType preferences. Otherwise its two buttons open the dairy or customer login, added to
 * the back stack.
 */
package com.galbezo.wme.dairymilk.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.fragment.DairyLogin;
import com.galbezo.wme.dairymilk.fragment.PasswordAndCustomerLogin;
import com.galbezo.wme.dairymilk.other.SessionManager;

/**
 * Suppressed because the other constructor takes a Context. That context, or the host activity
 * after a recreation, is what gets handed to DairyLogin.
 */
@SuppressLint("ValidFragment")
public class CustomerType extends Fragment {


    Button btn_customerlogin;
    Button btn_dairylogin;
    Context context;
    SharedPreferences userType;
    String u_type;

    private SessionManager session;

    /**
     * Used when the system recreates the fragment; context is then left null and filled from the
     * activity in onCreateView.
     */
    public CustomerType() {
    }

    public CustomerType(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.customertype, container, false);
        // Makes sure DairyLogin always gets a non-null context, even after a recreation through
        // the empty constructor.
        if (context == null) {
            context = getActivity();
        }
        btn_customerlogin = root.findViewById(R.id.btn_customerlogin);
        btn_dairylogin = root.findViewById(R.id.btn_dairylogin);
        userType = getContext().getSharedPreferences("UserType", Context.MODE_PRIVATE);
        // A missing key gives "", which matches neither branch below, so the chooser stays on
        // screen.
        u_type = userType.getString("userType", "");

        session = new SessionManager(getActivity().getApplicationContext());
        if (session.isLoggedIn()) {
            if (u_type.equals("customer")) {
                CustomerLogin cl = new CustomerLogin();
                // Not added to the back stack, so Back does not return to this chooser after an
                // automatic redirect.
                getFragmentManager().beginTransaction().replace(R.id.logregcontainer, cl).commit();
            } else if (u_type.equals("dairy")) {
                PasswordAndCustomerLogin pass = new PasswordAndCustomerLogin();
                getFragmentManager().beginTransaction().replace(R.id.logregcontainer, pass).commit();
            }
        }

        btn_dairylogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DairyLogin dairyLogin = new DairyLogin(context);
                callfragment(dairyLogin);
            }
        });
        btn_customerlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerLogin customerlogin = new CustomerLogin();
                callfragment(customerlogin);
            }
        });
        return root;
    }

    private void callfragment(Fragment fragmet) {
        // Adding to the back stack lets Back return from either login screen to this chooser.
        getFragmentManager().beginTransaction().replace(R.id.logregcontainer, fragmet).addToBackStack(null).commit();

    }
}
