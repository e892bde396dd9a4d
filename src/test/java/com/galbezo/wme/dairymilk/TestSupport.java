package com.galbezo.wme.dairymilk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
