/*
 * A gesture view that hooks per-view callbacks from its mupdf superclass. Three of the view hooks
 * cast the view and call a method on it, and the index hooks do nothing. It records whether a
 * pinch-scale gesture has started since the last touch down. Every touch and gesture call still
 * goes to the superclass.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

final class PdfGestureView extends com.artifex.mupdf.at {
    final PdfView owner;
    /**
     * True once a scale gesture begins; reset at each ACTION_DOWN.
     */
    private boolean scaling;

    PdfGestureView(PdfView pdfView, Context context, com.artifex.mupdf.as mode) {
        super(context, mode);
        owner = pdfView;
    }

    @Override
    protected final void a(int index) {
    }

    @Override
    protected final void a(int index, View view) {
    }

    @Override
    protected final void a(View view) {
        com.artifex.mupdf.ae pageView = (com.artifex.mupdf.ae) view;
        // Casting null gives null, so this check covers a null view.
        if (pageView != null) {
            pageView.c();
        }
    }

    @Override
    protected final void b(View view) {
        com.artifex.mupdf.ae pageView = (com.artifex.mupdf.ae) view;
        if (pageView != null) {
            pageView.d();
        }
    }

    @Override
    protected final void c(View view) {
        ((com.artifex.mupdf.ae) view).b();
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Set before delegating, so the flag is already true while the superclass handles the
        // scale start.
        this.scaling = true;
        return super.onScaleBegin(scaleGestureDetector);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return super.onSingleTapUp(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Each new gesture clears the scaling flag.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.scaling = false;
        }
        return super.onTouchEvent(motionEvent);
    }
}
