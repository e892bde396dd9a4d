package com.galbezo.wme.dairymilk.other;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.telephony.SmsManager;

/**
 * Printer and SMS helpers.
 */
public class Utils {

    /**
     * Turns a bitmap into an ESC/POS raster bit image (GS v 0, normal size): header, then the rows
     * top to bottom, 8 pixels per byte, leftmost pixel in the high bit, 1 = dark. Transparent
     * pixels count as white.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[8 + widthBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (widthBytes & 0xFF);
        data[5] = (byte) ((widthBytes >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bmp.getPixel(x, y);
                int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && gray < 128) {
                    data[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /**
     * Sends an SMS whose sent report is broadcast as action to report, registered on app; report
     * unregisters itself when called. A send that throws unregisters it and throws on.
     */
    public static void sendTextMessage(Context app, String number, String text, String action, BroadcastReceiver report) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(report, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(report, new IntentFilter(action));
        }
        try {
            SmsManager.getDefault().sendTextMessage(number, null, text, PendingIntent.getBroadcast(app, 0,
                    new Intent(action).setPackage(app.getPackageName()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0), null);
        } catch (RuntimeException e) {
            app.unregisterReceiver(report);
            throw e;
        }
    }
}
