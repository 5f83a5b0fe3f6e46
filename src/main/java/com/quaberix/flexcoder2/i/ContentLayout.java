package com.quaberix.flexcoder2.i;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The scrolled content of a grid. Its cells are laid out by hand and are not its children, so it
 * draws the bound ones and, over the focused cell, the grid's focused group. Touches go to the
 * grid's handleTouch, clicks and long clicks to the grid.
 */
final class ContentLayout extends RelativeLayout {
    final GroupGrid grid;

    ContentLayout(Context context, GroupGrid grid) {
        super(context);
        this.grid = grid;
        setWillNotDraw(false);
        setOnClickListener(grid);
        setOnLongClickListener(grid);
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (grid.activeGroups != null) {
            for (int i = 0; i < grid.activeGroups.size(); i++) {
                ActiveGroup group = (ActiveGroup) grid.activeGroups.elementAt(i);
                if (group.id >= 0) {
                    drawGroup(canvas, group);
                }
            }
        }
        if (grid.subObjects.focused) {
            drawGroup(canvas, grid.subObjects);
        }
    }

    private static void drawGroup(Canvas canvas, ActiveGroup group) {
        canvas.save();
        canvas.translate(group.getLeft(), group.getTop());
        group.draw(canvas);
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        grid.handleTouch(event);
        return super.onTouchEvent(event);
    }
}
