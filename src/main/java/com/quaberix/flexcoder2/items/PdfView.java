/*
 * Shows a PDF inside a RelativeLayout. setDocument closes any open document, opens the file at the
 * URI's decoded path, and adds a gesture view wired to an adapter over the opened core. destroy
 * releases the core, detaches the adapter and removes the child views. The native mupdf library is
 * loaded when the class initialises.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.artifex.mupdf.MuPDFCore;

public final class PdfView extends RelativeLayout {
    Context context;
    private MuPDFCore core;
    private com.artifex.mupdf.x adapter;
    private boolean loaded = false;
    private String fileName;
    private boolean initialised = false;
    private int pageIndex = 0;
    private Uri uri;
    private com.artifex.mupdf.at pageView;

    public PdfView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns null for a null path or when opening throws. Either way no view is built in
     * setDocument.
     */
    private MuPDFCore openDocument(String path) {
        if (path == null) {
            return null;
        }
        int lastSlash = path.lastIndexOf('/');
        // Keeps the part after the last slash. Example: "/sdcard/docs/a.pdf" gives "a.pdf", and a
        // path with no slash is kept whole.
        this.fileName = lastSlash == -1 ? path : path.substring(lastSlash + 1);
        try {
            this.core = new MuPDFCore(path);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        return this.core;
    }

    public final void destroy() {
        // Does nothing while no document is open, so calling it before any setDocument has no
        // effect.
        if (this.core != null) {
            Log.i("tbmm", "ON DESTROY CALLED FOR PDF");
            this.core.b();
            this.core = null;
            if (this.pageView != null) {
                // The adapter is detached before the view reference is dropped and the child views
                // are removed.
                this.pageView.setAdapter(null);
            }
            this.pageView = null;
            removeAllViews();
        }
    }

    @Override
    protected final void onVisibilityChanged(View view, int visibility) {
        if (visibility == View.VISIBLE) {
            if (this.uri != null) {
            }
        } else if (this.uri != null) {
        }
        super.onVisibilityChanged(view, visibility);
    }

    public final void setDocument(Uri uri) {
        // A document already shown is closed first.
        destroy();
        this.uri = uri;
        if (this.uri != null) {
            // The encoded path is decoded before opening, so escaped characters such as %20 become
            // spaces in the file path.
            this.core = openDocument(Uri.decode(this.uri.getEncodedPath()));
            if (this.core != null) {
                this.pageView = new PdfGestureView(this, this.context, com.artifex.mupdf.as.FILL_WIDTH);
                this.adapter = new com.artifex.mupdf.x(this.context, this.core);
                this.pageView.setAdapter(this.adapter);
                this.pageView.setBackgroundColor(Color.DKGRAY);
                addView(this.pageView);
                // Shows the page at pageIndex, which starts at 0.
                this.pageView.b(this.pageIndex);
            }
        }
    }

    static {
        try {
            // Runs once when the class initialises, before any constructor call.
            System.loadLibrary("mupdf");
        } catch (Exception e) {
        }
    }
}
