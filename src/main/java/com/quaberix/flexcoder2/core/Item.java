package com.quaberix.flexcoder2.core;

import android.view.MenuItem;

/**
 * An item that owns a context menu: DynamicActivity hands it the chosen entry.
 */
public interface Item {
    boolean onMenuItemSelected(MenuItem item);
}
