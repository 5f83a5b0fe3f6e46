/*
 * Small text helpers: splitting on one character, literal replacement, two-digit padding and the
 * current time as text.
 */
package com.quaberix.flexcoder2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Splits on every separator, keeping empty parts: "a||b" gives "a", "", "b".
     */
    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) != -1) {
            parts.add(text.substring(start, index));
            start = index + 1;
        }
        // The part after the last separator is always added, so "" gives one empty part and "a|"
        // gives "a" and "".
        parts.add(text.substring(start));
        return (String[]) parts.toArray(new String[0]);
    }

    public static String replace(String text, String from, String to) {
        // String.replace swaps every literal occurrence; from is not treated as a regular
        // expression.
        return text.replace(from, to);
    }

    /**
     * At least two digits: 5 gives "05".
     */
    public static String pad(int value) {
        // Only 0 to 9 are padded; -5 stays "-5" and 123 stays "123".
        return value < 10 && value >= 0 ? "0" + value : "" + value;
    }

    public static String now() {
        // Formats in the device's default locale and time zone, with a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
