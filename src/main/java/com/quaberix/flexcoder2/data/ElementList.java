package com.quaberix.flexcoder2.data;

import java.util.Iterator;
import java.util.Vector;

/**
 * A table: the rows of a data source loaded so far.
 */
public final class ElementList {
    public String tableName;
    public String loadTime;
    private final Vector rows = new Vector();

    public ElementList(String tableName) {
        this.tableName = tableName;
    }

    public Vector getRows() {
        return rows;
    }

    public int size() {
        return rows.size();
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Null when the index is out of range.
     */
    public DataRow get(int index) {
        return index >= 0 && index < rows.size() ? (DataRow) rows.elementAt(index) : null;
    }

    public DataRow getRow(int index) {
        return get(index);
    }

    /**
     * The rows as lines of field=value pairs joined by ';', with a first line of the field names
     * when withHeader is set.
     */
    public String serialize(boolean withHeader) {
        StringBuilder text = new StringBuilder();
        if (withHeader && rows.size() > 0) {
            text.append(String.join(";", ((DataRow) rows.elementAt(0)).values.keySet())).append('\n');
        }
        for (int i = 0; i < rows.size(); i++) {
            Iterator fields = ((DataRow) rows.elementAt(i)).values.entrySet().iterator();
            while (fields.hasNext()) {
                text.append(fields.next()).append(fields.hasNext() ? ";" : "\n");
            }
        }
        return text.toString();
    }
}
