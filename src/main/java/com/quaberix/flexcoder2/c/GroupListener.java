package com.quaberix.flexcoder2.c;

/**
 * Told when a cell of a grid is pressed (focused) or the press is cancelled (unfocused).
 */
public interface GroupListener {
    void onGroupFocusChanged(int index, boolean hasFocus);
}
