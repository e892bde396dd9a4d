/*
 * Shows two buttons, and each swaps the logregcontainer view for a login fragment: DairyLogin,
 * built with the host activity, or DairyCustomerLogin. Both swaps are added to the back stack, so
 * back returns to this screen.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galbezo.wme.dairymilk.R;

/**
 * Start screen of a registered dairy: its own login, or the login of one of its customers.
 */
public class PasswordAndCustomerLogin extends Fragment {
    Button btn_dairylogin, btn_customerlogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_customer_login, container, false);
        btn_dairylogin = (Button) view.findViewById(R.id.btn_pc_dairylogin);
        btn_customerlogin = (Button) view.findViewById(R.id.btn_pc_customerlogin);
        btn_dairylogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new fragment and adds another back stack entry.
                callfragment(new DairyLogin(getActivity()));
            }
        });
        btn_customerlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callfragment(new DairyCustomerLogin());
            }
        });
        return view;
    }

    /**
     * Shared by both buttons. replace removes whatever fragment occupies logregcontainer before
     * adding the new one.
     */
    private void callfragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.logregcontainer, fragment).addToBackStack(null).commit();
    }
}
