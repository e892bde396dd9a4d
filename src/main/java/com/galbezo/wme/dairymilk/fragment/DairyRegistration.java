/*
 * Collects a new dairy's name, mobile number, state, district and "ta" value, checks them, then
 * swaps this form in the logregcontainer view for a DairyVerify fragment built from those values.
 * Checking stops at the first problem: empty fields come first, then the length of the mobile
 * number. The swap goes on the back stack, so back leads to this form again.
 */
package com.galbezo.wme.dairymilk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galbezo.wme.dairymilk.R;

/**
 * Registration form of a new dairy; the number is verified next by DairyVerify.
 */
public class DairyRegistration extends Fragment {
    EditText et_dname, et_mobilenumber, et_state, et_dist, et_ta;
    Button btn_register;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dairy_registration, container, false);
        et_dname = (EditText) view.findViewById(R.id.et_reg_dname);
        et_mobilenumber = (EditText) view.findViewById(R.id.et_reg_mobilenumber);
        et_state = (EditText) view.findViewById(R.id.et_reg_state);
        et_dist = (EditText) view.findViewById(R.id.et_reg_dist);
        et_ta = (EditText) view.findViewById(R.id.et_reg_ta);
        btn_register = (Button) view.findViewById(R.id.btn_reg_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in this array's order, and only the first empty one gets an
                // error. For example, if the name and the state are both empty, only the name is
                // flagged.
                EditText[] fields = {et_dname, et_mobilenumber, et_state, et_dist, et_ta};
                for (EditText field : fields) {
                    if (field.getText().toString().isEmpty()) {
                        field.setError("Required !!!");
                        return;
                    }
                }
                // Only a minimum length is checked here. Ten or more characters pass, and this
                // code sets no upper limit and does no character check.
                if (et_mobilenumber.getText().length() < 10) {
                    et_mobilenumber.setError("minmum 10 number");
                    return;
                }
                // The constructor takes the values in a different order than the fields: mobile,
                // name, ta, state, district.
                DairyVerify dairyVerify = new DairyVerify(et_mobilenumber.getText().toString(), et_dname.getText().toString(),
                        et_ta.getText().toString(), et_state.getText().toString(), et_dist.getText().toString());
                getFragmentManager().beginTransaction().replace(R.id.logregcontainer, dairyVerify).addToBackStack(null).commit();
            }
        });
        return view;
    }
}
