/*
 * Lets the user enter a product with a sell rate and a buy rate, posts it to the backend with
 * Volley, and stores it in the local SQLite product table in every case, recording whether the
 * server accepted it. onCreateView wires the form and shows the stored products. A valid click
 * calls addProductToServer. On a reply, an error or no network, that method calls
 * addToLocalServer, which saves the row and reloads the list through readFromLocalDataBase.
 * dairyid and formattedDate are both set once per view, so every product added from that view
 * shares them.
 */
package com.galbezo.wme.dairymilk.DairyProducts;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbezo.wme.dairymilk.R;
import com.galbezo.wme.dairymilk.adapter.AddProductsAdapter;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.AddProductPojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DairyAddProduct extends Fragment {

    Button btn_addproduct;
    EditText et_productname, et_productrate, et_buyrate;
    String productName, productRate, product_buyrate;
    SharedPreferences pref;
    String dairyid;
    // The application context, which a server reply still has after the user has left the screen
    Context context;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    AddProductsAdapter addProductsAdapter;
    /**
     * Backing list handed to each new AddProductsAdapter; readFromLocalDataBase clears and refills
     * it from the database.
     */
    List<AddProductPojo> list = new ArrayList<>();

    //current date
    String formattedDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.dairy_addproduct,container,false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.Add_products));

        et_productname = view.findViewById(R.id.et_productname);
        et_productrate = view.findViewById(R.id.et_productrate);
        et_buyrate = view.findViewById(R.id.et_productbuyrate);
        btn_addproduct = view.findViewById(R.id.btn_addproduct);
        recyclerView = view.findViewById(R.id.addProduct_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Runs before pref and context are set, which is fine because it uses only getContext().
        readFromLocalDataBase();
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Falls back to an empty string when no dairy id was stored, and that empty id is then
        // sent and saved as is.
        dairyid = pref.getString("dairyid","");
        context = getContext().getApplicationContext();

        //GENERATE DATE
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Computed once here, so a product added minutes later still carries the time the screen
        // was opened.
        formattedDate = df.format(c.getTime());

        btn_addproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              productName  =  et_productname.getText().toString();
              productRate = et_productrate.getText().toString();
              product_buyrate  = et_buyrate.getText().toString();

              // All three fields must be non-empty, and each rate must hold a digit (a lone decimal
              // point is no rate). Otherwise each such field gets its own error and nothing is sent
              // or saved.
              if (!productName.equals("") && productRate.matches(".*\\d.*") && product_buyrate.matches(".*\\d.*")) {
                  // Only a sell rate strictly above the buy rate is accepted: sell "30", buy "25"
                  // is sent, while sell "25", buy "25" gets the toast.
                  if (Double.valueOf(productRate) > Double.valueOf(product_buyrate) ){
                      addProductToServer(productName,productRate,product_buyrate);
                      // Clearing right after queuing the request is harmless, since the values
                      // were already passed in and captured as final.
                      et_productname.setText("");
                      et_productrate.setText("");
                      et_buyrate.setText("");
                  } else {
                      Toast.makeText(getContext(),"BUY Rate is greater than Sell Rate",Toast.LENGTH_LONG).show();
                  }
              }
              else {
                  if (productName.equals("")) {
                      et_productname.setError("Field required !!!");
                  }
                  if (!productRate.matches(".*\\d.*")){
                      et_productrate.setError("Field Required !!!");
                  }
                  if (!product_buyrate.matches(".*\\d.*")) {
                      et_buyrate.setError("Field Required !!!");
                  }
              }
            }
        });



        return view;
    }

    /**
     * Rebuilds the whole list from the product table and attaches a fresh adapter each time, so
     * any rows added meanwhile appear.
     */
    void readFromLocalDataBase () {
        list.clear();
        DairyDBHelper dairyDBHelper = new DairyDBHelper(getContext());
        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getReadableDatabase();
        Cursor cursor = dairyDBHelper.readProductFromDatabase(sqLiteDatabase);
        while (cursor.moveToNext()) {
            String productname = cursor.getString(cursor.getColumnIndex("prdname"));
            String productrate = cursor.getString(cursor.getColumnIndex("prdate"));
            String productbuyrate = cursor.getString(cursor.getColumnIndex("prbuyrate"));
            // The local row id is read as an int and turned into a string to fit the pojo.
            String   listid = String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));
            // Holds the server id for synced rows, or "0" for rows saved as unsynced.
            String onlineid = cursor.getString(cursor.getColumnIndex("onlinereffid"));
            AddProductPojo addProductPojo = new AddProductPojo(productname,productrate,listid,productbuyrate,onlineid);
            list.add(addProductPojo);
        }
        addProductsAdapter = new AddProductsAdapter(list,getContext());
        recyclerView.setAdapter(addProductsAdapter);
       addProductsAdapter.notifyDataSetChanged();
        dairyDBHelper.close();
    }

    // Sends the product to the server; falls back to a local-only entry when offline or on failure
    private void addProductToServer ( final  String productName, final String productRate, final  String buyrates) {

        // With no active network the request is skipped and the product is saved at once as
        // unsynced.
        if (checkNetworkConnection()) {
            String url = "https://dairy-backend.example/dairyapp/addproduct.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Shows the raw server body as a toast before it is parsed.
                    Toast.makeText(context,response,Toast.LENGTH_LONG).show();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only a JSON reply whose "response" is "OK" counts as synced; its "id"
                        // becomes the row's online id.
                        if (object.getString("response").equals("OK")) {
                            String productid = object.getString("id");
                            addToLocalServer(productName, productRate, buyrates, Constants.SYNC_STATUS_OK, productid);
                        } else {
                            addToLocalServer(productName, productRate, buyrates, Constants.SYNC_STATUS_FAILED, "0");
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or lacks those keys, is treated like a
                        // rejection.
                        addToLocalServer(productName, productRate, buyrates, Constants.SYNC_STATUS_FAILED, "0");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors also fall back to an unsynced local row, so the entry
                    // is never lost.
                    addToLocalServer(productName, productRate, buyrates, Constants.SYNC_STATUS_FAILED, "0");

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("dairyid", dairyid);
                    params.put("productname", productName);
                    params.put("mrprate", productRate);
                    params.put("buyrate", buyrates);
                    return params;
                }
            };

            // Queued on the shared request queue; the callbacks run later, possibly after this
            // fragment is gone.
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        } else {
            addToLocalServer(productName,productRate,buyrates,Constants.SYNC_STATUS_FAILED,"0");
        }

    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * gives null when there is none.
     */
    public boolean checkNetworkConnection(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else
            return false;

    }

    /**
     * Saves one product row stamped with formattedDate, then reloads the list so the new row
     * shows, while the screen is still there. onlineid carries the server id, which is "0" for
     * unsynced rows.
     */
    public void addToLocalServer(String productName, String productRate, String buyRate, int onlineStoreStatus, String onlineid) {
        // Uses the application context, because getContext() can be null once the fragment is
        // detached.
        DairyDBHelper dairyDBHelper = new DairyDBHelper(context);
        SQLiteDatabase sqLiteDatabase = dairyDBHelper.getWritableDatabase();
        dairyDBHelper.saveProductInDatabase(dairyid,productName,productRate,buyRate,onlineid,onlineStoreStatus,1,0,formattedDate,sqLiteDatabase);
        dairyDBHelper.close();
        // readFromLocalDataBase needs the fragment's context and views, so the refresh is skipped
        // after the fragment has left its activity.
        if (isAdded()) {
            readFromLocalDataBase();
        }
    }
}
