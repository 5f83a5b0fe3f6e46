package com.quaberix.flexcoder2.data;

import java.util.LinkedHashMap;

/**
 * One row of a table: its values by field name.
 */
public final class DataRow {
    public final LinkedHashMap values = new LinkedHashMap();

    /**
     * Null when the row has no such field.
     */
    public String getValue(String field) {
        return (String) values.get(field);
    }

    /**
     * Compares two values with the operator; only "=" is known, and a null value equals nothing.
     */
    public static boolean compare(String a, String operator, String b) {
        return "=".equals(operator) && a != null && a.equals(b);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
