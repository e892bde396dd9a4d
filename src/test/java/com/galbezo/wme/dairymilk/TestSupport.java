package com.galbezo.wme.dairymilk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import dairyserver.DairyServer;

/**
 * Shared by the tests: one stand-in server for the test JVM, the app pointed at it, and a bounded
 * wait that runs the main looper until the app has handled the server's replies.
 */
public final class TestSupport {
    public static final DairyServer SERVER = DairyServer.start(0);

    static {
        System.setProperty("dairymilk.server", SERVER.url());
    }

    private TestSupport() {
    }

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the stand-in as the app does; returns its JSON reply. */
    /** The phone reports the last SMS sent, or why not; returns the text it held. */
    public static String smsSent(int result) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        sms.getSentIntent().send(RuntimeEnvironment.getApplication(), result, null);
        shadowOf(Looper.getMainLooper()).idle();
        return sms.getText();
    }

    public static JSONObject post(String php, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + "/dairyapp/" + php).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Posts as the dairy side does, a post that must succeed; returns the id of the kept row. */
    public static String postOk(String php, String... kv) throws Exception {
        JSONObject reply = post(php, kv);
        assertEquals(php, "OK", reply.getString("response"));
        return reply.optString("id");
    }
}
