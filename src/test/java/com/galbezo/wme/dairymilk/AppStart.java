/*
 * Runs under Robolectric with native graphics, so drawing the decor view produces real pixels
 * rather than an empty bitmap. The one method starts a DairyServer on the port from the "port"
 * system property, or 8089 if it is unset. It publishes the server's URL through the
 * "dairymilk.server" property, then builds SplashScreen. Finally it walks the view tree to print
 * texts, renders the window to a PNG and stops the server.
 */
package com.galbezo.wme.dairymilk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import dairyserver.DairyServer;

/**
 * Starts the app (not a test): the stand-in server, then SplashScreen; prints the first screen's
 * texts and saves it as target/start.png. Run with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        DairyServer server = DairyServer.start(Integer.getInteger("port", 8089));
        // Set before the activity is built, so anything SplashScreen requests while it is being
        // created already sees this URL.
        System.setProperty("dairymilk.server", server.url());
        System.out.println("Server stand-in at " + server.url());
        SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root);
        // Sized from the decor view after setup() has made the window visible and laid it out; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }

    private static void print(View view) {
        // Prints only visible text views with text, in depth-first order; isShown also requires
        // every ancestor to be visible, so texts inside hidden containers are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Buttons and edit texts are TextView subclasses, so their labels print too; the recursion
        // reaches nested groups at any depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
