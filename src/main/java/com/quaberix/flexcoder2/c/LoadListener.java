package com.quaberix.flexcoder2.c;

/**
 * Told how an AsyncLoader's task ended.
 */
public interface LoadListener {
    void onLoadComplete(byte[] bytes);

    void onLoadError(Exception ex, boolean canceled);
}
