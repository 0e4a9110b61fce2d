/*
 * Static helpers that format a timestamp with a date pattern, cut text between two markers, and
 * close a stream while only logging any IOException.
 */
package com.talletia.eltalor.common.network;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FormatUtils {

    public static String formatTime(long timemillis, String pattern) {
        // Uses the default locale and time zone, so the same millis can print differently on
        // devices with other settings.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timemillis);
        return sdf.format(c.getTime());
    }

    public static String substringBetween(String str, String open, String close) {
        try {
            int start = str.indexOf(open);
            // Starts one character after the first character of open, which suits one-character
            // markers: "a[b]c" with "[" and "]" gives "b". With "<<x>>" and "<<", ">>" it gives
            // "<x". A missing close, or a null str, throws, is swallowed, and returns str
            // unchanged; a missing open gives start -1, so the text before close is returned.
            str = str.substring(start + 1, str.indexOf(close));
        } catch (Exception e) {

        }
        return str;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

}
