/*
 * Second step of password reset. It receives the expected OTP, the mobile number, a type and a
 * list of dairies, then lets the user pick a dairy and enter the OTP and a new password twice. The
 * OTP is checked on the device against the value passed in, and the two password entries must
 * match. When a network is active, the new password, mobile number and chosen dairy id are posted
 * to the server. The local customer record is updated on every path, flagged 1 when the server
 * answered and 0 when offline or when the request failed.
 */
package com.galbezo.wme.dairymilk.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.other.CustomerDbHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.DairyNamePojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint is silenced for the constructor that takes arguments. Its values are also copied into the
 * arguments bundle, so a fragment recreated through the empty constructor still gets them.
 */
@SuppressLint("ValidFragment")
public class CustomerForgotPasswordSecond extends Fragment {
    EditText et_otp, et_password, et_confirmpassword;
    TextView dairyname;
    /**
     * dairyid is set only by the spinner, and stays null until an item is selected.
     */
    String otp, mobileNUmber, dairyid;
    String type;
    Spinner spinner;
    List<DairyNamePojo> list;
    Button btn_confirm;

    public CustomerForgotPasswordSecond() {
    }

    /**
     * The list is copied into an ArrayList so it can be stored as a Serializable in the bundle. A
     * null list throws here.
     */
    public CustomerForgotPasswordSecond(String otp, String mobileno, String type, List<DairyNamePojo> list) {
        this.otp = otp;
        mobileNUmber = mobileno;
        this.type = type;
        this.list = list;
        Bundle arguments = new Bundle();
        arguments.putString("otp", otp);
        arguments.putString("mobileno", mobileno);
        arguments.putString("type", type);
        arguments.putSerializable("list", new ArrayList<>(list));
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgotpassword2, container, false);
        // Values from the arguments replace the constructor fields. After recreation the bundle is
        // their only source.
        if (getArguments() != null) {
            otp = getArguments().getString("otp");
            mobileNUmber = getArguments().getString("mobileno");
            type = getArguments().getString("type");
            list = (List<DairyNamePojo>) getArguments().getSerializable("list");
        }
        et_otp = view.findViewById(R.id.et_otp_fr);
        et_password = view.findViewById(R.id.et_new_password);
        et_confirmpassword = view.findViewById(R.id.et_new_confirmpassword);
        dairyname = view.findViewById(R.id.dname);
        spinner = view.findViewById(R.id.sp_dairyname);
        btn_confirm = view.findViewById(R.id.btn_confirm);

        // The adapter shows each DairyNamePojo through its toString.
        ArrayAdapter<DairyNamePojo> adapter = new ArrayAdapter<DairyNamePojo>(getContext(), android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A Spinner reports its initial selection as well, so with a non-empty list dairyid
        // normally becomes the first dairy's id. With an empty list it stays null.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list that backs the adapter.
                DairyNamePojo namePojo = list.get(i);
                dairyid = namePojo.getDairyid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String odp = et_otp.getText().toString();
                String npass = et_password.getText().toString();
                String cofpass = et_confirmpassword.getText().toString();

                // All three fields must be filled in. Otherwise each empty field is flagged on its
                // own. The OTP is checked before the passwords, so an OTP of "1234" typed as
                // "1235" shows "Invalid OTP!!!" even when both passwords match.
                if (!odp.isEmpty() && !npass.isEmpty() && !cofpass.isEmpty()) {
                    if (odp.equals(otp)) {
                        if (npass.equals(cofpass))
                            ChangePasswordCustomer(npass, mobileNUmber);
                        else
                            Toast.makeText(getContext(), "Password Incorrect !!!", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(getContext(), "Invalid OTP!!!", Toast.LENGTH_LONG).show();
                } else {
                    if (odp.isEmpty())
                        et_otp.setError("Field required !!!");
                    if (npass.isEmpty())
                        et_password.setError("Field required !!!");
                    if (cofpass.isEmpty())
                        et_confirmpassword.setError("Field required !!!");
                }
            }
        });

        return view;
    }

    private void ChangePasswordCustomer(final String password, final String mobileNUmber) {
        if (checkNetworkConnection()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/dairyapp/customer_dairyName.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any response counts as success, and the body is not inspected.
                    changelocaldatabaseCustomer(mobileNUmber, password, 1);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Even after a failed request, the new password is saved locally with update
                    // status 0 and the error is shown.
                    changelocaldatabaseCustomer(mobileNUmber, password, 0);
                    Toast.makeText(getContext(), "" + error, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobileNUmber);
                    params.put("password", password);
                    // Reads the dairy selected at the moment the request is built.
                    params.put("Dairyid", dairyid);
                    return params;
                }
            };
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        } else {
            changelocaldatabaseCustomer(mobileNUmber, password, 0);
        }
    }

    /**
     * Only checks that some network reports itself connected. It does not check that the server
     * can be reached.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Writes the new password for this mobile number and the selected dairy, along with the update
     * status chosen by the caller.
     */
    private void changelocaldatabaseCustomer(String mobileNUmber, String password, int updatestatus) {
        CustomerDbHelper helper = new CustomerDbHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.updateCusotmerPassword(mobileNUmber, password, dairyid, updatestatus, db);
    }
}
