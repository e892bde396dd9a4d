package com.galbezo.wme.dairymilk.other;

/**
 * ESC/POS byte sequences written to the printer stream.
 */
public class PrinterCommands {
    public static final byte[] ESC_ALIGN_CENTER = {0x1b, 'a', 0x01};
    public static final byte[] FEED_LINE = {10};
}
