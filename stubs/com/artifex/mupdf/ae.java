/*
 * Stand-in for MuPDF's page view (com.artifex.mupdf): a plain placeholder that shows its page
 * number instead of the rendered page.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ae extends TextView {

    public ae(Context context, int page, int count) {
        super(context);
        setText("Page " + page + " of " + count);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.BLACK);
    }

    /** Releases the page; the placeholder holds nothing. */
    public void b() {
    }

    /** The page has settled on screen. */
    public void c() {
    }

    /** The page has left its settled place. */
    public void d() {
    }
}
