/*
 * Stand-in for MuPDF's page adapter (com.artifex.mupdf): one placeholder page view per page.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Gets its page count from the core and builds a new view on every getView call, ignoring
 * convertView.
 */
public class x extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    public x(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new ae(context, position + 1, getCount());
    }
}
