/*
 * Stand-in for the app's PHP web API, which can't be had.
 *
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers the PHP files
 * the app posts to. It dispatches on the last path segment (the PHP file name) and ignores the
 * host and the /dairyapp/ or /app/ prefix. Requests are Volley form
 * POSTs (application/x-www-form-urlencoded, UTF-8); replies are JSON text with status 200, and an
 * unknown file gets 404.
 *
 * Everything the app posts is kept in memory: rows of named tables (List of Map, every value a
 * string, each row with its own string "id" from a per-table counter) and every raw param map per
 * PHP file. Every reply is built from that kept data, never canned. Missing or wrong params give a
 * JSON reply whose "response" is not "OK".
 *
 * Tables: dairy, setting, customer, milkcollection, erasemilkcollection, product, sellingentry,
 * payment, sms, ack. Posted names are stored under the server's column names (the key names the
 * app reads back, e.g. username -> custname, save_amount_daily -> save_amt_daily); params with no
 * such mapping are kept under their own names. Rows carry status ("1" live, "0" deleted) and, for
 * the customer side, syncstatus/updatestatus ("0"/"0" until the customer app acks with
 * customer_login_update.php; an edit on the dairy side then sets updatestatus "1").
 *
 * Start: DairyServer.start(port) from code (0 = any free port), or
 * java -cp <classes> dairyserver.DairyServer [port]   (default 8089; runs until killed).
 */
package dairyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DairyServer {

    // Reply key lists, exactly as the app reads them ("out=src" renames a kept column).
    private static final String[] SETTING_KEYS = {"dairyid", "default_cow_rate", "default_buff_rate",
            "min_fat_cow", "min_fat_buffalo", "max_fat_cow", "max_fat_buffalo", "comissionrate_cow",
            "comissionrate_buff", "avg_fat_days", "sampleno", "payment_roundoff", "lockbutton",
            "formcalculate_cow", "formcalculate_buff", "correction_auth", "dataerase_auth",
            "print_language", "print_font", "print_liter_rate", "print_fat_kg", "print_time",
            "print_amt_roundoff", "print_option", "print_message", "panel_message", "notify_type",
            "id", "datetime"};
    private static final String[] CUSTOMER_RESTORE = {"id", "dairyid", "custname", "fathername", "mobile",
            "taluka", "city", "state", "country", "bankac_number", "bank_ifsc", "milktype", "cowrate",
            "buffalorate", "dob_customer", "blacklisted", "save_amount_daily", "pay_another_id", "otp",
            "cpassword", "fingerauth", "loginpattern", "status", "updatestatus"};
    private static final String[] CUSTOMER_LOGIN = {"syncstatus", "id", "dairyid", "custname", "fathername",
            "mobile", "email", "taluka", "milktype", "cowrate", "buffalorate", "updatestatus", "cpassword"};
    private static final String[] MILK_RESTORE = {"id", "userid", "local_userid", "dairyid", "collectiondate",
            "collecitontime", "weight", "fat", "milktype", "snf", "minfat", "maxfat", "cowrate",
            "buffalorate", "userrate", "save_amt_daily", "totalcommission", "totalamount", "transid", "paytype"};
    private static final String[] MILK_MONTHLY = {"id", "dairyid", "userid", "collecitontime", "collectiondate",
            "weight", "fat", "milktype", "snf", "minfat", "maxfat", "cowrate", "buffalorate", "userrate",
            "save_amt_daily", "totalcommission", "totalamount", "transid", "updatestatus", "syncstatus"};
    private static final String[] ERASE_RESTORE = {"id", "userid", "reffid", "local_userid", "dairyid",
            "collectiondate", "collecitontime", "weight", "fat", "milktype", "snf", "minfat", "maxfat",
            "cowrate", "buffalorate", "userrate", "save_amt_daily", "totalcommission", "totalamount",
            "transid", "paytype", "datetime", "postedby"};
    private static final String[] SELL_RESTORE = {"id", "userid", "dairyid", "local_prdid", "local_userid",
            "prdid", "sellingdate", "sellingtime", "qty", "sellrate", "cgst", "cgst_per", "sgst", "sgst_per",
            "totalamount"};
    private static final String[] SELL_CUSTOMER = {"prdid", "userid", "dairyid", "sellingdate", "qty",
            "sellrate", "totalamount", "cgst", "cgst_per", "sgst", "sgst_per", "status", "updatestatus",
            "syncstatus", "onlineReffid=id"};
    private static final String[] PRODUCT_RESTORE = {"id", "local_prdid", "dairyid", "prdname", "prdrate",
            "buyrate", "datetime"};
    private static final String[] PRODUCT_CUSTOMER = {"dairyid", "prdname", "prdrate", "buyrate",
            "onlineReffid=id", "updatestatus", "syncstatus"};
    private static final String[] TRANSACTION = {"fr_date", "to_date", "total_collection", "tot_prd_purchased",
            "total_amount", "transid", "userid", "dairyid", "syncstatus", "updatestatus", "onlineReffid=id"};

    // Posted name -> kept column name ("posted=column").
    private static final String[] DAIRY_ALIASES = {"dname=dairyname", "dis=district", "ta=taluka",
            "pattern=loginpattern", "password=dpassword"};
    private static final String[] CUSTOMER_ALIASES = {"username=custname", "mobileno=mobile",
            "animal=milktype", "fix_rate=cowrate", "bankaccount=bankac_number", "ifsccode=bank_ifsc",
            "dob=dob_customer", "bklist=blacklisted", "save_amount=save_amount_daily",
            "paymnet_total=pay_another_id", "password=cpassword"};
    private static final String[] MILK_ALIASES = {"save_amount_daily=save_amt_daily",
            "total_commission=totalcommission"};
    private static final String[] ERASE_EDIT_ALIASES = {"userid=local_userid", "rate=userrate",
            "total_amount=totalamount"};
    private static final String[] PRODUCT_ALIASES = {"productname=prdname", "mrprate=prdrate"};
    private static final String[] SELL_ALIASES = {"pr_locaid=local_prdid", "usr_locaid=local_userid",
            "totalamt=totalamount", "sgstper=sgst_per", "cgstper=cgst_per"};
    private static final String[] PAYMENT_ALIASES = {"tot_prd_purchase=tot_prd_purchased",
            "totalamount=total_amount"};
    private static final String[] SETTING_ALIASES = {"cow_def_rate=default_cow_rate",
            "buff_def_rate=default_buff_rate", "cow_min_fate=min_fat_cow", "cow_max_fate=max_fat_cow",
            "buff_min_fate=min_fat_buffalo", "buff_max_fate=max_fat_buffalo", "avg_fat_day=avg_fat_days",
            "is_roundoff=payment_roundoff", "minusbtn=lockbutton", "correctrpt=correction_auth",
            "dataerase=dataerase_auth", "cow_formula=formcalculate_cow", "buff_formula=formcalculate_buff",
            "comm_cow=comissionrate_cow", "comm_buff=comissionrate_buff", "dairy_id=dairyid"};

    /** Params that name a row rather than carry data; never copied into a row. */
    private static final Set<String> ROW_REFS = new LinkedHashSet<String>(
            Arrays.asList("", "id", "onlineid", "onlinereffid", "online_id"));
    private static final Set<String> DATE_KEYS = new LinkedHashSet<String>(
            Arrays.asList("collectiondate", "sellingdate", "fr_date", "to_date"));
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})[-/.](\\d{1,2})[-/.](\\d{4})");
    private static final Pattern YMD = Pattern.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})");

    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    private final Map<String, List<Map<String, String>>> posts = new LinkedHashMap<String, List<Map<String, String>>>();

    private DairyServer(HttpServer http) {
        this.http = http;
    }

    // ---------------------------------------------------------------- public API

    public static DairyServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final DairyServer server = new DairyServer(http);
            http.createContext("/", exchange -> server.exchange(exchange));
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** A copy of the rows kept in a table now (empty if nothing arrived yet). */
    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows(name)) copy.add(new LinkedHashMap<String, String>(row));
        return copy;
    }

    /** A copy of every param map posted to a PHP file so far, in arrival order. */
    public synchronized List<Map<String, String>> posts(String phpFile) {
        List<Map<String, String>> list = posts.get(phpFile);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            posts.put(phpFile, list);
        }
        return new ArrayList<Map<String, String>>(list);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        DairyServer server = start(port);
        System.out.println(server.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            int status = 200;
            Object reply;
            synchronized (this) {
                posts(file);
                posts.get(file).add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(p)));
                try {
                    reply = dispatch(file, p);
                } catch (RuntimeException e) {
                    reply = fail("Server error: " + e);
                }
                if (reply == null) {
                    status = 404;
                    reply = fail("Unknown endpoint " + file);
                }
            }
            byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }

    private Object dispatch(String file, Map<String, String> p) {
        switch (file) {
            // dairy registration, login, passwords
            case "dairy_registration.php": return registerDairy(p);
            case "loginpattern.php": return loginPattern(p);
            case "dairylogin.php": return dairyLogin(p);
            case "numberverification.php": return numberVerification(p);
            case "dairy_changePassword.php": return dairyPassword(p, "onlineid");
            case "update_registration_password.php": return dairyPassword(p, "id");
            case "updateDairyPassword.php": return dairyPassword(p, "id", "onlineid", "dairyid", "dairy_id");
            // restore after login
            case "restore_dairyregistration.php": return restoreDairy(p);
            case "restore_dairysetting.php": return setting(p, false);
            case "restore_customer.php": return restore(p, "customer", "customers", CUSTOMER_RESTORE, true);
            case "restore_milkcollection.php": return restore(p, "milkcollection", "milkcollection", MILK_RESTORE, true);
            case "restore_erasemilkcollection.php": return restore(p, "erasemilkcollection", "erasemilkcollection", ERASE_RESTORE, false);
            case "restore_products.php": return restore(p, "product", "products", PRODUCT_RESTORE, true);
            case "restore_sellingEntry.php": return restore(p, "sellingentry", "selling_entry", SELL_RESTORE, true);
            // settings
            case "dairy_setting.php": return setting(p, true);
            case "update_common_settings.php":
            case "update_other_settings.php":
            case "update_print_settings.php":
            case "all_settings.php":
            case "printer_name.php": return updateSetting(p);
            // customers (dairy side)
            case "user_registration.php": return add("customer", p, CUSTOMER_ALIASES, "dairyid", "mobileno", "username");
            case "Edited_userRegistration.php": return edit("customer", p, "onlineid", CUSTOMER_ALIASES);
            case "user_update.php": return edit("customer", p, "userid", CUSTOMER_ALIASES);
            case "delete_cust_pro.php":
            case "delete_milk_cust_pro.php": return delete(p);
            // milk
            case "addmilkcollection.php": return add("milkcollection", p, MILK_ALIASES, "dairyid", "collectiondate");
            case "Edited_milkcollection.php": return edit("milkcollection", p, "onlineid", MILK_ALIASES);
            case "erase_milkcollection.php": return eraseMilk(p);
            case "sync_erasemilkcollection.php": return syncErase(p);
            // products, sales, payments
            case "addproduct.php": return addProduct(p);
            case "Edited_addProducts.php": return edit("product", p, "onlinereffid", PRODUCT_ALIASES);
            case "sellitems.php": return add("sellingentry", p, SELL_ALIASES, "dairyid", "qty");
            case "payment_data.php": return addPayment(p);
            // customer side
            case "customer_login.php": return customerLogin(p);
            case "customer_login_update.php": return customerAck(p);
            case "customer_dairyName.php": return customerDairyName(p);
            case "customer_sell_entry.php": return customerRows(p, "sellingentry", SELL_CUSTOMER, true);
            case "customer_products.php": return customerRows(p, "product", PRODUCT_CUSTOMER, false);
            case "milkcollection_monthly.php": return customerRows(p, "milkcollection", MILK_MONTHLY, true);
            case "customerTransaction.php": return customerRows(p, "payment", TRANSACTION, true);
            // SMS gateway and look-up lists
            case "sendSMSCompose.php": return add("sms", p, new String[0], "to", "message");
            case "states.php": return distinct("states", "state", null, null);
            case "cities.php": return distinct("cities", "district", "state", p.get("state"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- dairy

    private Object registerDairy(Map<String, String> p) {
        String missing = need(p, "dname", "mobileno", "pattern", "password");
        if (missing != null) return fail("Missing " + missing);
        if (dairyByNumber(p.get("mobileno")) != null) return fail("Mobile number already registered");
        Map<String, String> dairy = insert("dairy", keep(newRow(), p, DAIRY_ALIASES));
        Map<String, String> setting = newRow();
        setting.put("dairyid", dairy.get("id"));
        for (String k : SETTING_KEYS) if (!setting.containsKey(k)) setting.put(k, "");
        setting.put("served", "0");
        insert("setting", setting);
        return ok("id", dairy.get("id"), "dairyname", dairy.get("dairyname"));
    }

    private Object loginPattern(Map<String, String> p) {
        if (isEmpty(p.get("usernumber"))) return fail("Missing usernumber");
        Map<String, String> dairy = dairyByNumber(p.get("usernumber"));
        if (dairy == null) return fail("Number not registered");
        return ok("loginType", dairy.get("loginpattern"), "dairyname", dairy.get("dairyname"),
                "dairyid", dairy.get("id"));
    }

    private Object dairyLogin(Map<String, String> p) {
        String missing = need(p, "number", "password");
        if (missing != null) return fail("Missing " + missing);
        Map<String, String> dairy = dairyByNumber(p.get("number"));
        if (dairy == null || !p.get("password").equals(dairy.get("dpassword")))
            return fail("Number or password incorrect");
        return ok("dairyname", dairy.get("dairyname"), "dairyid", dairy.get("id"));
    }

    private Object numberVerification(Map<String, String> p) {
        String number = first(p, "number", "mobileno", "usernumber", "mobile");
        if (isEmpty(number)) return fail("Missing number");
        Map<String, String> dairy = dairyByNumber(number);
        if (dairy == null) return ok("registered", "no");
        return ok("registered", "yes", "dairyid", dairy.get("id"), "dairyname", dairy.get("dairyname"));
    }

    private Object dairyPassword(Map<String, String> p, String... idKeys) {
        String id = first(p, idKeys);
        if (isEmpty(id) || isEmpty(p.get("password"))) return fail("Missing id or password");
        Map<String, String> dairy = find("dairy", id);
        if (dairy == null) return fail("Unknown dairy");
        dairy.put("dpassword", p.get("password"));
        if (!isEmpty(p.get("pattern"))) dairy.put("loginpattern", p.get("pattern"));
        return ok("id", id);
    }

    private Object restoreDairy(Map<String, String> p) {
        Map<String, String> dairy = find("dairy", first(p, "dairy_id", "dairyid"));
        if (dairy == null) return fail("Unknown dairy");
        Map<String, Object> reply = ok();
        reply.putAll(pick(dairy, "id", "dairyname", "mobileno", "taluka", "dpassword", "loginpattern",
                "state", "district"));
        return reply;
    }

    /** restore_dairysetting.php (first=false) and dairy_setting.php (first=true, adds "setting"). */
    private Object setting(Map<String, String> p, boolean first) {
        Map<String, String> s = settingOf(first(p, "dairyid", "dairy_id"));
        if (s == null) return fail("Unknown dairy");
        Map<String, Object> reply = ok();
        reply.putAll(pick(s, SETTING_KEYS));
        if (first) {
            reply.put("onlinereffid", s.get("id"));
            reply.put("setting", "1".equals(s.get("served")) ? "saved" : "first");
            s.put("served", "1");
        }
        return reply;
    }

    private Object updateSetting(Map<String, String> p) {
        Map<String, String> s = settingOf(first(p, "dairyid", "dairy_id"));
        if (s == null) return fail("Unknown dairy");
        keep(s, p, SETTING_ALIASES);
        s.put("datetime", now());
        return ok("id", s.get("id"));
    }

    // ---------------------------------------------------------------- generic rows

    /** Stores a new row from the posted params; replies {"response":"OK","id":n}. */
    private Object add(String table, Map<String, String> p, String[] aliases, String... required) {
        String missing = need(p, required);
        if (missing != null) return fail("Missing " + missing);
        Map<String, String> row = insert(table, keep(newRow(), p, aliases));
        return ok("id", row.get("id"));
    }

    /** Updates the row named by idKey; a row the customer app already holds is flagged for update. */
    private Object edit(String table, Map<String, String> p, String idKey, String[] aliases) {
        Map<String, String> row = find(table, p.get(idKey));
        if (row == null) return fail("Unknown " + table + " " + idKey + "=" + p.get(idKey));
        keep(row, p, aliases, idKey);
        changed(row);
        return ok("id", row.get("id"));
    }

    private Object delete(Map<String, String> p) {
        String type = p.get("type");
        String table = "milk".equals(type) ? "milkcollection" : "product".equals(type) ? "product"
                : "customer".equals(type) ? "customer" : null;
        if (table == null) return fail("Unknown type " + type);
        Map<String, String> row = find(table, p.get("id"));
        if (row == null) return fail("Unknown " + type + " id=" + p.get("id"));
        row.put("status", "0");
        changed(row);
        return ok("id", row.get("id"));
    }

    private Object restore(Map<String, String> p, String table, String key, String[] keys, boolean perRowOk) {
        String dairyid = first(p, "dairyid", "dairy_id");
        if (isEmpty(dairyid)) return fail("Missing dairyid");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> row : live(table, "dairyid", dairyid)) {
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            if (perRowOk) o.put("response", "OK");
            o.putAll(pick(row, keys));
            list.add(o);
        }
        Map<String, Object> reply = ok();
        reply.put(key, list);
        return reply;
    }

    // ---------------------------------------------------------------- milk, products, payments

    /** An edit of a milk entry: the entry as it was is kept as an erased copy, then updated. */
    private Object eraseMilk(Map<String, String> p) {
        Map<String, String> milk = find("milkcollection", p.get("online_id"));
        if (milk == null) return fail("Unknown milk entry online_id=" + p.get("online_id"));
        Map<String, String> copy = new LinkedHashMap<String, String>(milk);
        copy.remove("id");
        copy.put("reffid", milk.get("id"));
        copy.put("postedby", "erase_milkcollection.php");
        copy.put("datetime", now());
        insert("erasemilkcollection", copy);
        keep(milk, p, ERASE_EDIT_ALIASES);
        changed(milk);
        return ok("id", milk.get("id"));
    }

    /** An erased copy made offline; the same copy posted again is kept once. */
    private Object syncErase(Map<String, String> p) {
        if (isEmpty(p.get("dairyid"))) return fail("Missing dairyid");
        Map<String, String> copy = keep(new LinkedHashMap<String, String>(), p, MILK_ALIASES);
        for (Map<String, String> row : rows("erasemilkcollection")) {
            if (row.entrySet().containsAll(copy.entrySet())) return ok("id", row.get("id"));
        }
        copy.put("postedby", "sync_erasemilkcollection.php");
        copy.put("datetime", now());
        return ok("id", insert("erasemilkcollection", copy).get("id"));
    }

    private Object addProduct(Map<String, String> p) {
        String missing = need(p, "dairyid", "productname");
        if (missing != null) return fail("Missing " + missing);
        Map<String, String> row = insert("product", keep(newRow(), p, PRODUCT_ALIASES));
        return ok("OK", "OK", "id", row.get("id"));
    }

    /** Kept as posted; when both a local and an online customer id come, userid is the online one. */
    private Object addPayment(Map<String, String> p) {
        if (isEmpty(p.get("dairyid"))) return fail("Missing dairyid");
        Map<String, String> row = keep(newRow(), p, PAYMENT_ALIASES);
        if (!isEmpty(p.get("online_userid"))) {
            row.put("local_userid", p.get("userid") == null ? "" : p.get("userid"));
            row.put("userid", p.get("online_userid"));
        }
        return ok("id", insert("payment", row).get("id"));
    }

    // ---------------------------------------------------------------- customer side

    private Object customerLogin(Map<String, String> p) {
        String missing = need(p, "number", "password");
        List<Object> data = new ArrayList<Object>();
        if (missing != null) {
            data.add(fail("Missing " + missing));
        } else {
            for (Map<String, String> c : live("customer", "mobile", p.get("number"), "cpassword", p.get("password"))) {
                Map<String, Object> o = ok();
                o.putAll(pick(c, CUSTOMER_LOGIN));
                o.put("dairyName", dairyName(c.get("dairyid")));
                data.add(o);
            }
            if (data.isEmpty()) data.add(fail("Invalid mobile number or password"));
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("data", data);
        return reply;
    }

    /** The customer app's ack: form "sync" (the default) or "update"; type "login" by default. */
    private Object customerAck(Map<String, String> p) {
        String type = isEmpty(p.get("type")) ? "login" : p.get("type");
        String form = isEmpty(p.get("form")) ? "sync" : p.get("form");
        String table = "login".equals(type) ? "customer" : "transaction".equals(type) ? "payment"
                : "product".equals(type) ? "product" : "sell_entry".equals(type) ? "sellingentry"
                : "milkcollection".equals(type) ? "milkcollection" : null;
        if (table == null) return fail("Unknown type " + type);
        Map<String, String> row = find(table, p.get("id"));
        if (row == null) return fail("Unknown " + type + " id=" + p.get("id"));
        Map<String, String> ack = newRow();
        ack.put("ref_id", row.get("id"));
        ack.put("type", type);
        ack.put("form", form);
        insert("ack", ack);
        if ("sync".equals(form)) row.put("syncstatus", "1");
        row.put("updatestatus", "0");
        return ok("id", row.get("id"));
    }

    /** mobnumber+pass: the dairies of that customer; mobile+password+Dairyid: sets the password. */
    private Object customerDairyName(Map<String, String> p) {
        if (p.containsKey("mobnumber") || p.containsKey("pass")) {
            String missing = need(p, "mobnumber", "pass");
            if (missing != null) return fail("Missing " + missing);
            List<Object> data = new ArrayList<Object>();
            for (Map<String, String> c : live("customer", "mobile", p.get("mobnumber"), "cpassword", p.get("pass"))) {
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("customerid", c.get("id"));
                o.put("dairyId", c.get("dairyid"));
                o.put("dairyname", dairyName(c.get("dairyid")));
                data.add(o);
            }
            Map<String, Object> reply = data.isEmpty() ? fail("No dairy for this number and password") : ok();
            reply.put("data", data);
            return reply;
        }
        String missing = need(p, "mobile", "password", "Dairyid");
        if (missing != null) return fail("Missing " + missing);
        List<Map<String, String>> found = live("customer", "mobile", p.get("mobile"), "dairyid", p.get("Dairyid"));
        if (found.isEmpty()) return fail("No customer with this number in this dairy");
        for (Map<String, String> c : found) {
            c.put("cpassword", p.get("password"));
            changed(c);
        }
        return ok("id", found.get(0).get("id"));
    }

    /** {"data":[…]}: the dairy's rows (and, with byUser, the customer's only). */
    private Object customerRows(Map<String, String> p, String table, String[] keys, boolean byUser) {
        String missing = byUser ? need(p, "dairyid", "userid") : need(p, "dairyid");
        if (missing != null) return fail("Missing " + missing);
        List<Map<String, String>> rows = byUser ? live(table, "dairyid", p.get("dairyid"), "userid", p.get("userid"))
                : live(table, "dairyid", p.get("dairyid"));
        List<Object> data = new ArrayList<Object>();
        for (Map<String, String> row : rows) data.add(pick(row, keys));
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    private Object distinct(String key, String column, String filterKey, String filterValue) {
        Set<String> values = new LinkedHashSet<String>();
        for (Map<String, String> d : live("dairy")) {
            if (filterValue != null && !filterValue.equals(d.get(filterKey))) continue;
            if (!isEmpty(d.get(column))) values.add(d.get(column));
        }
        Map<String, Object> reply = ok();
        reply.put(key, new ArrayList<Object>(values));
        return reply;
    }

    // ---------------------------------------------------------------- kept data helpers

    private List<Map<String, String>> rows(String table) {
        List<Map<String, String>> list = tables.get(table);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            tables.put(table, list);
        }
        return list;
    }

    private Map<String, String> insert(String table, Map<String, String> row) {
        Integer n = counters.get(table);
        n = n == null ? 1 : n + 1;
        counters.put(table, n);
        Map<String, String> kept = new LinkedHashMap<String, String>();
        kept.put("id", String.valueOf(n));
        for (Map.Entry<String, String> e : row.entrySet()) if (!"id".equals(e.getKey())) kept.put(e.getKey(), e.getValue());
        rows(table).add(kept);
        return kept;
    }

    private Map<String, String> find(String table, String id) {
        if (isEmpty(id)) return null;
        for (Map<String, String> row : rows(table)) if (id.equals(row.get("id"))) return row;
        return null;
    }

    /** Rows not deleted whose columns equal the given values (pairs: column, value). */
    private List<Map<String, String>> live(String table, String... pairs) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        rows:
        for (Map<String, String> row : rows(table)) {
            if ("0".equals(row.get("status"))) continue;
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] == null || !pairs[i + 1].equals(row.get(pairs[i]))) continue rows;
            }
            out.add(row);
        }
        return out;
    }

    /** The newest live dairy registered with this mobile number. */
    private Map<String, String> dairyByNumber(String number) {
        List<Map<String, String>> found = live("dairy", "mobileno", number);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private String dairyName(String dairyid) {
        Map<String, String> dairy = find("dairy", dairyid);
        return dairy == null || dairy.get("dairyname") == null ? "" : dairy.get("dairyname");
    }

    private Map<String, String> settingOf(String dairyid) {
        if (isEmpty(dairyid)) return null;
        List<Map<String, String>> found = live("setting", "dairyid", dairyid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A row the customer app already holds gets updatestatus "1" so it is sent again as an update. */
    private static void changed(Map<String, String> row) {
        if ("1".equals(row.get("syncstatus"))) row.put("updatestatus", "1");
        row.put("datetime", now());
    }

    private static Map<String, String> newRow() {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("status", "1");
        row.put("syncstatus", "0");
        row.put("updatestatus", "0");
        row.put("datetime", now());
        return row;
    }

    /**
     * Copies the posted params into the row under their kept column names (aliases "posted=column",
     * others as posted), skipping the params that only name a row; dates become yyyy-MM-dd.
     */
    private static Map<String, String> keep(Map<String, String> row, Map<String, String> p, String[] aliases,
                                            String... skip) {
        Map<String, String> names = new HashMap<String, String>();
        for (String a : aliases) names.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        List<String> skipped = Arrays.asList(skip);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (ROW_REFS.contains(e.getKey()) || skipped.contains(e.getKey())) continue;
            String column = names.containsKey(e.getKey()) ? names.get(e.getKey()) : e.getKey();
            String value = e.getValue();
            row.put(column, DATE_KEYS.contains(column) ? normDate(value) : value);
        }
        return row;
    }

    /** The listed keys of a row ("out=src" renames), "" where the row has no value. */
    private static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            int eq = k.indexOf('=');
            String out = eq < 0 ? k : k.substring(0, eq);
            String src = eq < 0 ? k : k.substring(eq + 1);
            String v = row.get(src);
            o.put(out, v == null ? "" : v);
        }
        return o;
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("response", "OK");
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("response", message);
        return o;
    }

    /** The first required param that is missing or empty, or null. */
    private static String need(Map<String, String> p, String... names) {
        for (String n : names) if (isEmpty(p.get(n))) return n;
        return null;
    }

    private static String first(Map<String, String> p, String... names) {
        for (String n : names) if (!isEmpty(p.get(n))) return p.get(n);
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** dd-MM-yyyy, d-M-yyyy or yyyy-M-d (with - / or .) become zero-padded yyyy-MM-dd. */
    static String normDate(String s) {
        if (s == null) return null;
        Matcher m = DMY.matcher(s.trim());
        if (m.matches()) return m.group(3) + "-" + pad(m.group(2)) + "-" + pad(m.group(1));
        m = YMD.matcher(s.trim());
        if (m.matches()) return m.group(1) + "-" + pad(m.group(2)) + "-" + pad(m.group(3));
        return s;
    }

    private static String pad(String n) {
        return n.length() == 1 ? "0" + n : n;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(k, v);
            }
        }
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(v, sb);
        return sb.toString();
    }

    private static void writeJson(Object v, StringBuilder sb) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean firstEntry = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!firstEntry) sb.append(',');
                firstEntry = false;
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean firstItem = true;
            for (Object o : (List<?>) v) {
                if (!firstItem) sb.append(',');
                firstItem = false;
                writeJson(o, sb);
            }
            sb.append(']');
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
