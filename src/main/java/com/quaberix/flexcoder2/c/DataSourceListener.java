package com.quaberix.flexcoder2.c;

/**
 * An item showing the rows of a data source, told when its focused row or value changes.
 */
public interface DataSourceListener {
    void onFocusChanged(int index);

    boolean onItemFocused(int index);

    boolean onItemUnfocused(int index);

    void onValueChanged(String value);
}
