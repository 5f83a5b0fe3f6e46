/*
 * Turns an exception into the text that printStackTrace writes, causes included, so it can be
 * logged as a single string.
 */
package com.quaberix.flexcoder2.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionFormatter {
    private ExceptionFormatter() {
    }

    /**
     * The exception's stack trace as text.
     */
    public static String format(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
