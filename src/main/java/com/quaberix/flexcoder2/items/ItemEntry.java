/*
 * Plain key/value pair that can also carry a data row; the constructor leaves table null.
 */
package com.quaberix.flexcoder2.items;

import com.quaberix.flexcoder2.data.DataRow;

public final class ItemEntry {
    public String key;
    public String value;
    public DataRow table;

    public ItemEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
