/*
 * Records and prints a product sale for one customer. Products from the local table fill a
 * spinner, the plus and minus buttons set the quantity, and the sale button appends a line to
 * sellLists. PrepareSelectin keeps selection_list and a running pre-tax total as checkboxes
 * change. The sell item tap makes addToDBAndPrint send each ticked line through
 * writeToSaleProduct, which stores one local row whose sync status depends on the server reply. It
 * then prints a receipt over Bluetooth on a background thread, which must call
 * FindBluetoothDevice, openBluetoothPrinter, printData and disconnectBT in that order.
 */
package com.galbezo.wme.dairymilk.DairyProducts;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.galbezo.wme.dairymilk.adapter.ProductSellItemAdapter;
import com.galbezo.wme.dairymilk.other.Constants;
import com.galbezo.wme.dairymilk.other.DairyDBHelper;
import com.galbezo.wme.dairymilk.other.MySingleton;
import com.galbezo.wme.dairymilk.pojo.ProductsSellListPojo;
import com.galbezo.wme.dairymilk.pojo.SellProductAddPojo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DairySellProducts extends Fragment {

    TextView txt_id, txt_cut_paname, Totalamount;
    TextView sell_item;
    EditText et_rate, et_qty, et_amount;
    Button btnminus, btnplus, btn_sale;
    Spinner sp_product;
    /**
     * Every line added with the sale button, in order; PrepareSelectin uses a position to index
     * into this list.
     */
    List<ProductsSellListPojo> sellLists = new ArrayList<>();
    /**
     * The ticked lines of sellLists, in the order they were ticked; addToDBAndPrint sells and
     * prints exactly these.
     */
    List<ProductsSellListPojo> selection_list = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ProductSellItemAdapter productSellItemAdapter;
    SharedPreferences pref;

    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because disconnectBT sets it on one thread while the reader thread started in
     * beginListenData polls it.
     */
    volatile boolean stopWorker;
    String user_localid,cusnameFather, useronlineid,dairyid,product_name,product_localid,product_onlineid,formattedDate;
    SharedPreferences setting;
    // The application context, which a server reply still has after the user has left the screen
    Context context;
    String cgst, sgst,printerName;
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * total_amount is the pre-tax sum of the ticked lines, dpcgst and dpsgst are percentages from
     * settings, and dcgst and dsgst are the tax amounts on total_amount.
     */
    Double product_rate,product_amount,total_amount =0.00,dpcgst = 0.00 ,dpsgst = 0.00 ,dcgst = 0.00,dsgst = 0.00;
    int count = 0;
    /**
     * Parallel to listString: the spinner shows listString, and the same position picks the
     * matching product record here.
     */
    List<SellProductAddPojo> list = new ArrayList<>();
    List<String> listString = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * Receipt pieces: header_text, then one base_text row per ticked line, then fotter_text,
     * joined into total_text for printing.
     */
    String total_text = "",header_text = "",base_text = "",fotter_text = "";



    /**
     * Android needs a no-argument constructor to recreate a fragment.
     */
    public DairySellProducts() {
    }

    /**
     * The dairyid given here is replaced in onCreateView by the value stored under "dairyid" in
     * MyPref.
     */
    public DairySellProducts(String user_localid, String cusnameFather, String useronlineid,String dairyid) {
        this.user_localid = user_localid;
        this.cusnameFather = cusnameFather;
        this.useronlineid = useronlineid;
        this.dairyid = dairyid;
        // Kept as arguments too, so the screen recreated by the system still sells to this customer
        Bundle arguments = new Bundle();
        arguments.putString("user_localid", user_localid);
        arguments.putString("cusnameFather", cusnameFather);
        arguments.putString("useronlineid", useronlineid);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dairy_sell_productss, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.Sell_products));
        // The "Setting" preferences supply the tax percentages and the printer name.
        setting = getContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        context = getContext().getApplicationContext();
        // Read back from the arguments so these values are present whether the constructor ran or
        // the system rebuilt the fragment.
        user_localid = getArguments().getString("user_localid");
        cusnameFather = getArguments().getString("cusnameFather");
        useronlineid = getArguments().getString("useronlineid");
        final Calendar c = Calendar.getInstance();

        formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        cgst = setting.getString("cgst", "");
        sgst = setting.getString("sgst", "");
        printerName = setting.getString("printerName", "");
        // The name has to match a paired device's name exactly, or FindBluetoothDevice finds no
        // printer.
        if(printerName.equals("")) {
            printerName = "BlueTooth Printer";
        }

        // An empty setting counts as 0 percent; "9" gives 9.0. Text that is not a number makes
        // Double.valueOf throw.
        if(cgst.equals("")){
            dpcgst = 0.00;
        }else{
            dpcgst = Double.valueOf(cgst);
        }
        if(sgst.equals("")){
            dpsgst = 0.00;
        }else{
            dpsgst = Double.valueOf(sgst);
        }

        txt_id = view.findViewById(R.id.txt_cus_id);
        txt_cut_paname = view.findViewById(R.id.txt_cus_name);
        Totalamount = view.findViewById(R.id.txt_amount);
        sell_item = view.findViewById(R.id.sell_item);
        et_rate = view.findViewById(R.id.et_rate);
        et_qty = view.findViewById(R.id.et_qty);
        et_amount = view.findViewById(R.id.et_amount);
        btn_sale = view.findViewById(R.id.btn_sale);
        btnminus = view.findViewById(R.id.btnminus);
        btnplus = view.findViewById(R.id.btnplus);
        sp_product = view.findViewById(R.id.sp_products);
        recyclerView = view.findViewById(R.id.sell_recyclerview);

        // Has to follow the findViewById calls because it sets the adapter on sp_product.
        readFromLocalDataBase();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        txt_id.setText(user_localid);
        txt_cut_paname.setText(cusnameFather);
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Overrides any dairyid from the constructor, so sales go under the stored dairy.
        dairyid = pref.getString("dairyid", "");

        // Each selection resets the entry to one unit. With a rate of "40", rate and amount show
        // "40.0" and quantity shows "1".
        sp_product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                SellProductAddPojo pojo = list.get(position);
                product_name = pojo.getProduct();
                product_rate =Double.valueOf( pojo.getProductrate());
                product_onlineid = pojo.getOnline();
                product_localid = pojo.getId();
                et_rate.setText(""+product_rate);
                et_amount.setText(""+product_rate);
                et_qty.setText("1");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0, and the count never goes below 0. "0" stays 0, while
                // "3" becomes 2 and the amount becomes rate times 2.
                count = et_qty.getText().toString().isEmpty() ? 0 : Integer.valueOf(et_qty.getText().toString());
                if (count<1){
                    count = 0;
                }else{
                    count--;
                }
                et_qty.setText(""+count);
                product_amount = product_rate*count;
                et_amount.setText(""+product_amount);

            }
        });
        btnplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a rate of 40 and a quantity of "2", the count becomes 3 and the amount
                // 120.0.
                count = et_qty.getText().toString().isEmpty() ? 0 : Integer.valueOf(et_qty.getText().toString());
                count++;
                et_qty.setText(""+count);
                product_amount = product_rate*count;
                et_amount.setText(""+product_amount);
            }
        });


        btn_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are taken as they appear in the fields, so an amount typed by hand is
                // kept even if it differs from rate times quantity.
                String qty = et_qty.getText().toString();
                String rate = et_rate.getText().toString();
                String amount = et_amount.getText().toString();
                saleList(product_name,qty,rate,amount);
            }
        });

        sell_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until at least one line is ticked. base_text is cleared so rows
                // from an earlier receipt are not repeated; header and footer are rebuilt in
                // addToDBAndPrint.
                if(selection_list.isEmpty()) {

                }
                else{
                    base_text = "";
                    addToDBAndPrint();
                }

            }
        });

        return view;
    }

    /**
     * The product ids come from the current spinner selection, not from the arguments. A new
     * adapter over the whole list is set each time, so the list is redrawn with the added line.
     */
    private void saleList(String product_name, String qty, String rate, String amount) {

        ProductsSellListPojo productSale = new ProductsSellListPojo(product_name, rate, qty, amount,false, product_localid,product_onlineid);
        sellLists.add(productSale);

        productSellItemAdapter = new ProductSellItemAdapter(sellLists, getContext(), this);
        recyclerView.setAdapter(productSellItemAdapter);
    }


    /**
     * Clears both lists first so repeated calls don't duplicate entries. Each cursor row adds its
     * record and its name at the same index. An empty table leaves the spinner empty.
     */
    public void readFromLocalDataBase() {
        list.clear();
        listString.clear();
        DairyDBHelper dbHelper = new DairyDBHelper(getContext());
        Cursor c = dbHelper.readProductFromDatabase(dbHelper.getReadableDatabase());
        while (c.moveToNext()) {
            String rate = c.getString(c.getColumnIndex("prdate"));
            String product = c.getString(c.getColumnIndex("prdname"));
            String id = c.getString(c.getColumnIndex("id"));
            String onlineId = c.getString(c.getColumnIndex("onlinereffid"));
            SellProductAddPojo pojo = new SellProductAddPojo(id, onlineId, product, rate);
            list.add(pojo);
            listString.add(product);
        }

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, listString);
        sp_product.setAdapter(adapter);
    }

    /**
     * Tax is recomputed from the pre-tax amount. For "100" at 9 percent CGST and 9 percent SGST,
     * dcgst and dsgst are 9.0 and total_amount is "118.0", which is sent and stored. These finals
     * hide the fields of the same names.
     */
    public void writeToSaleProduct(final String qty, final String rate, final String amount, final String
            sellDate, final String product_localid, final String product_onlineid,final String cgstamount,final String sgstamount) {
        Double amounttotal = Double.valueOf(amount);
        final Double dcgst =  amounttotal*dpcgst/100;
        final Double dsgst =  amounttotal*dpsgst/100;
        final String  total_amount = String.valueOf(amounttotal+dcgst+dsgst) ;

        // Every path writes exactly one local row. Only an "OK" reply stores the server id with
        // SYNC_STATUS_OK. Any other reply, an unparsable reply, a network error or no connection
        // stores SYNC_STATUS_FAILED with id "0".
        if (checkNetworkConnection()) {
            String URL = "https://app-backend.example/dairyapp/sellitems.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Uses the application context because the reply can arrive after callFragment
                    // has replaced this screen.
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("response").equals("OK")) {
                            String paymentid = jsonObject.getString("id");
                            writeToLocalDatabase(dairyid,user_localid, product_localid, qty, rate, total_amount, sellDate, Constants.SYNC_STATUS_OK, paymentid,String.valueOf(dcgst),String.valueOf(dsgst),String.valueOf(dpcgst),String.valueOf(dpsgst));
                        } else {
                            writeToLocalDatabase(dairyid,user_localid, product_localid, qty, rate, total_amount, sellDate, Constants.SYNC_STATUS_FAILED,"0",String.valueOf(dcgst),String.valueOf(dsgst),String.valueOf(dpcgst),String.valueOf(dpsgst));
                        }
                    } catch (JSONException e) {
                        writeToLocalDatabase(dairyid,user_localid, product_localid, qty, rate, total_amount, sellDate, Constants.SYNC_STATUS_FAILED,"0",String.valueOf(dcgst),String.valueOf(dsgst),String.valueOf(dpcgst),String.valueOf(dpsgst));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    writeToLocalDatabase(dairyid,user_localid, product_localid, qty, rate, total_amount, sellDate, Constants.SYNC_STATUS_FAILED,"0",String.valueOf(dcgst),String.valueOf(dsgst),String.valueOf(dpcgst),String.valueOf(dpsgst));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("dairyid", dairyid);
                    map.put("pr_locaid", product_localid);
                    map.put("usr_locaid", user_localid);
                    map.put("prdid", product_onlineid);
                    map.put("userid", useronlineid);
                    map.put("qty", qty);
                    map.put("sellrate", rate);
                    map.put("totalamt", total_amount);
                    map.put("sellingdate", sellDate);
                    map.put("cgstper", String.valueOf(dpcgst));
                    map.put("sgstper", String.valueOf(dpsgst));
                    map.put("cgst", String.valueOf(cgstamount));
                    map.put("sgst", String.valueOf(sgstamount));
                    return map;
                }
            };
            // Only queues the request, so the reply and the local write happen later, after the
            // loop in addToDBAndPrint has finished.
            MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        } else {
            writeToLocalDatabase(dairyid,user_localid, product_localid, qty, rate, total_amount, sellDate, Constants.SYNC_STATUS_FAILED, "0",String.valueOf(dcgst),String.valueOf(dsgst),String.valueOf(dpcgst),String.valueOf(dpsgst));
        }
    }

    private void writeToLocalDatabase(String dairyid,String user_localid, String product_localid, String qty, String rate, String total_amount, String selldate, int syncstatus, String paymentid,String dcgst,String dsgst,String dpcgst,String dpsgst) {
        // sellDate arrives as dd-MM-yyyy from addToDBAndPrint. If Constants.ChangeDateFormat
        // cannot parse it, the row is saved with an empty date.
        String finaldate = "";
        try {
            finaldate = new Constants().ChangeDateFormat(selldate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Opened with the application context, since this can run from a network callback after
        // the fragment has left.
        DairyDBHelper dbHelper = new DairyDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The converted date is passed twice, and the string "1" and the number 1 are passed as
        // fixed values for every sale.
        dbHelper.saveSellProductsEntryInDataBase(user_localid, dairyid, product_localid, finaldate, qty, rate, total_amount,dcgst,dpcgst,dsgst,dpsgst, String.valueOf(1), 1, paymentid, syncstatus, finaldate, db);
        dbHelper.close();

    }



    /**
     * True only when an active network exists and reports itself connected. getContext means the
     * fragment must still be attached.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Ticking adds the line and its amount, and unticking removes it and subtracts the amount; tax
     * is then recomputed on the whole total. Lines of 100 and 50 at 9 and 9 percent give 150, 13.5
     * and 13.5, so the view shows 177.0.
     */
    public void PrepareSelectin(View view , int position){
        if(((CheckBox)view).isChecked()){
            selection_list.add(sellLists.get(position));
            total_amount =total_amount+Double.valueOf(sellLists.get(position).getTotalAmount());
        }else {
            selection_list.remove(sellLists.get(position));
            total_amount =total_amount-Double.valueOf(sellLists.get(position).getTotalAmount());
        }

         dcgst =  total_amount*dpcgst/100;
         dsgst =  total_amount*dpsgst/100;
        Totalamount.setText("Total Amount Rs. "+(total_amount+dcgst+dsgst));
    }

    private void addToDBAndPrint() {
        String product_name, product_rate, qty, amount,local_productid, online_productid,cgstamount,sgstamount;
        // One date string, dd-MM-yyyy, serves both the receipt header and every stored line of
        // this sale.
        String sellingdate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        header_text = txt_id.getText().toString()+" "+txt_cut_paname.getText().toString()+" "+sellingdate+"\n"+"\n"+"Details        Rate"+"  "+"QTY"+" "+"Price"+"\n";


        for(int i = 0; i< selection_list.size(); i++){
            product_name = selection_list.get(i).getProductName();
            qty = selection_list.get(i).getQuantity();
            product_rate = selection_list.get(i).getProductRate();
            amount = selection_list.get(i).getTotalAmount();
            local_productid = selection_list.get(i).getLocal_productid();
            online_productid = selection_list.get(i).getOnline_productid();
             // Per-line tax at the same rates, sent to the server. For an amount of "50" at 9
             // percent this is "4.5".
             cgstamount = String.valueOf(Double.valueOf(amount)*dpcgst/100);
            sgstamount = String.valueOf(Double.valueOf(amount)*dpsgst/100);
            // Columns are padded to 15, 5, 3 and 6 characters. Longer text is not cut, so that row
            // simply gets wider.
            base_text = base_text + gentrateString(product_name, 15) + " "+
                    gentrateString(product_rate, 5) + " "+
                    gentrateString(qty, 3) + " "+
                    gentrateString(amount, 6) + "\n";
            writeToSaleProduct(qty, product_rate, amount, sellingdate, local_productid, online_productid,cgstamount,sgstamount);
        }

        // The totals come from PrepareSelectin, covering the same ticked lines that the loop above
        // printed.
        fotter_text = "Total " +total_amount+"\nCGST "+dcgst+"\nSGST "+dsgst+"\n"+"Net. Amount "+(total_amount+dcgst+dsgst)+"\n"+"\n";
        total_text = header_text +base_text+fotter_text;
        // The printer is reached off the UI thread, so a slow connect does not freeze the screen
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Finding and opening share one try block and printing and closing another, so
                    // an exception in the first only gets logged and printing is still tried.
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    printData();
                    disconnectBT();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

        // Runs at once, without waiting for the print thread or the server replies.
        callFragment();
    }

    /**
     * Replaces the content of R.id.frame. Adding to the back stack lets Back return to this
     * screen.
     */
    private void callFragment() {
        DairySellProduct productss = new DairySellProduct();
        getFragmentManager().beginTransaction().replace(R.id.frame,productss).addToBackStack(null).commit();

    }
    // Find Bluetooth Devices
    void FindBluetoothDevice() {
        // When Bluetooth is off, this asks the user to turn it on but does not wait for the
        // answer. The first bonded device whose name equals printerName is kept. If none matches,
        // bluetoothDevice keeps its previous value.
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {

            }
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }
                Set<BluetoothDevice> paired_devices = bluetoothAdapter
                        .getBondedDevices();
                // No bonded devices means no device is chosen here.
                if (paired_devices.size() > 0) {
                    for (BluetoothDevice pairedDev : paired_devices) {

                        // Pick the paired device whose name matches the configured printer
                        if (pairedDev.getName().equals(printerName)) {
                            bluetoothDevice = pairedDev;
                            break;
                        }
                    }

                }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Open Bluetooth Printer
    void openBluetoothPrinter() throws IOException {
        // Opens an RFCOMM socket for the fixed service UUID. connect() blocks until it succeeds or
        // fails. Any exception here is dropped without a log, and the reader thread is not
        // started.
        try {

            UUID uuid = UUID
                    .fromString("00001101-0000-1000-8000-00805F9B34FB");
            bluetoothSocket = bluetoothDevice
                    .createRfcommSocketToServiceRecord(uuid);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            beginListenData();

        } catch (Exception ex) {
        }
    }

    // Listen Bluetooth Printer
    void beginListenData() {
        try {
            // Posts go to the main thread's looper, where the UI may be updated.
            final Handler handler = new Handler(Looper.getMainLooper());


            // Bytes equal to this value end one message, and all other bytes build it up in
            // readBuffer.
            final byte delimiter = 10;
            // Reset before the thread starts, so each connection begins with an empty buffer and a
            // running loop.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable() {
                public void run() {
                    // Polls available() in a loop until the thread is interrupted, stopWorker is
                    // set, or reading throws.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // On the delimiter, the bytes gathered so far are decoded as
                                    // US-ASCII and the position goes back to 0 for the next
                                    // message.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                encodedBytes.length);
                                        final String data = new String(encodedBytes,
                                                "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {


                                            }
                                        });


                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Any read error ends the loop, including the one that follows closing
                            // the streams in disconnectBT.
                            stopWorker = true;
                        }
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void printData() throws IOException {
        try {
            // Appends a line feed to the shared receipt text, then writes all of it as UTF-8
            // bytes.
            total_text += "\n"; // new line
            byte[] format = {};

            byte[] emptyCommand = {};
            outputStream.write(emptyCommand);
            outputStream.write(format);

            // The text is encoded twice, but both encodings are the same length, so the whole
            // receipt is written.
            outputStream.write(total_text.getBytes("utf-8"), 0, total_text.getBytes("utf-8").length);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Close printer
    void disconnectBT() throws IOException {
        try {
            // stopWorker is set first so the reader loop exits. If one close throws, the closes
            // after it are skipped and the error is logged.
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Pads the text on the right with spaces up to the given width
    public String gentrateString(String text, int paddingSize){
        // When the text is already as long as the width or longer, padding is zero or negative, so
        // it comes back unchanged. For example, ("Milk", 15) gives "Milk" plus 11 spaces.
        String newText = "";
        int padding = paddingSize - text.length();
        for(int i=0;i<padding;i++){
            newText += " ";
        }
        return text+newText;
    }

}
