/*
 * Stand-in for MuPDF's reader view (com.artifex.mupdf): shows one page view of its adapter at a
 * time; a swipe to the left shows the next page, to the right the previous one. Subclasses are
 * told as pages change: a(int) the new index, a(int, View) its new view, a(View) the view settled,
 * b(View) the old view leaving, c(View) the old view released.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class at extends FrameLayout
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;
    private Adapter adapter;
    private int current;
    private View currentView;

    public at(Context context, as mode) {
        super(context);
        gestures = new GestureDetector(context, this);
        scaling = new ScaleGestureDetector(context, this);
    }

    protected abstract void a(int index);

    protected abstract void a(int index, View view);

    protected abstract void a(View view);

    protected abstract void b(View view);

    protected abstract void c(View view);

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        release();
    }

    private void release() {
        if (currentView != null) {
            b(currentView);
            c(currentView);
        }
        removeAllViews();
        currentView = null;
    }

    /**
     * Shows the page at the index; an index out of range changes nothing.
     */
    public void b(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        View view = adapter.getView(index, null, this);
        release();
        current = index;
        currentView = view;
        addView(view);
        a(index);
        a(index, view);
        a(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaling.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        b(velocityX < 0 ? current + 1 : current - 1);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
