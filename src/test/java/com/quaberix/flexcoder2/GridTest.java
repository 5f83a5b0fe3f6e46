/*
 * Checks a grid item that binds data rows to a pool of reused cells and lays them out two to a
 * line. Each test starts grid.xml and takes item 3 as the grid. The helpers let one string
 * comparison check a cell's row, text and place: cell finds the active cell bound to a row id, and
 * shown turns that cell into "text@left,top WxH". The tests cover the first layout, rebinding on
 * scroll, a click selection, the Selected Index property and a horizontal grid.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaberix.flexcoder2.i.ActiveGroup;
import com.quaberix.flexcoder2.i.GroupGrid;
import com.quaberix.flexcoder2.items.LabelItem;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    private GroupGrid grid;

    @Before
    public void start() {
        Screen.start("grid.xml");
        grid = (GroupGrid) Screen.item(3);
    }

    /** The cell bound to the row, or null. */
    static ActiveGroup cell(GroupGrid grid, int row) {
        // A linear scan over the active cells, which are the whole pool; null means no cell is
        // bound to that row right now.
        for (Object group : grid.activeGroups) {
            if (((ActiveGroup) group).id == row) {
                return (ActiveGroup) group;
            }
        }
        return null;
    }

    /** The cell's text and its place in the grid's content. */
    static String shown(ActiveGroup cell) {
        // Expects the cell's normal page to hold the label as its second child (index 1); any
        // other layout fails the cast or shows another item.
        LabelItem label = (LabelItem) cell.normalPage.children.elementAt(1);
        return label.textView.getText() + "@" + cell.getLeft() + "," + cell.getTop() + " " + cell.getWidth() + "x" + cell.getHeight();
    }

    @Test
    public void showsTheFirstRowsInTwoColumnsAndBindsLaterRowsToReusedCellsOnScroll() {
        // Rows run left to right, then down: each cell is 150x40, so row 1 sits at x 150 and row
        // 3, the second cell of the second line, at 150,40.
        assertEquals("Ann@0,0 150x40", shown(cell(grid, 0)));
        assertEquals("Ben@150,0 150x40", shown(cell(grid, 1)));
        assertEquals("Dot@150,40 150x40", shown(cell(grid, 3)));
        // Row 4 has no bound cell yet, though the pool holds six cells.
        assertEquals(null, cell(grid, 4));
        // A copy of the pool taken before scrolling; after the scroll the same cells are expected
        // in the same order, so a scroll rebinds cells rather than making new ones.
        ArrayList pool = new ArrayList(grid.activeGroups);
        assertEquals(6, pool.size());

        // The grid's second child is the view that scrolls its content.
        View scroller = grid.getChildAt(1);
        scroller.scrollTo(0, 100);
        // Runs the tasks the scroll posted, which rebind the cells.
        Screen.idle();
        // Places are in content coordinates, so the scroll leaves them as they were: row 6 is on
        // the fourth line (3 × 40 = 120), and row 0 has lost its cell.
        assertEquals("Gus@0,120 150x40", shown(cell(grid, 6)));
        assertEquals("Eve@0,80 150x40", shown(cell(grid, 4)));
        assertEquals(null, cell(grid, 0));
        assertEquals(pool, new ArrayList(grid.activeGroups));
    }

    @Test
    public void aClickOnACellFocusesItShowsItsSelectedPageAndRunsTheSelectAction() {
        // The touches go to the content view inside the scroller, the view the cells are placed
        // in.
        View content = ((android.view.ViewGroup) grid.getChildAt(1)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // The point 200,20 lies in the cell that spans x 150 to 300 and y 0 to 40, which is row 1
        // (Ben).
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 20, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 20, 0));
        // Moves the main looper's clock on by 200 ms, so tasks posted with a delay up to then also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The grid's subObjects view is expected to take the clicked row's place and text, with
        // the selected background colour.
        assertTrue(grid.subObjects.focused);
        assertEquals("1", grid.getPropertyValue("Selected Index"));
        assertEquals(0xffffcc66, ((ColorDrawable) grid.subObjects.getBackground()).getColor());
        assertEquals("Ben", ((LabelItem) grid.subObjects.getChildAt(1)).textView.getText().toString());
        assertEquals(150, grid.subObjects.getLeft());
        // Item 20 holds the text that the select action wrote.
        assertEquals("Ben", Screen.text(20));
    }

    @Test
    public void selectedIndexFocusesAndScrollsToARowAndIgnoresOneOutOfRange() {
        // Setting the property alone is expected to focus row 5, scroll it into view and bind a
        // cell to it.
        grid.setProperty("Selected Index", "5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Fay", Screen.text(20));
        assertEquals(79, grid.getChildAt(1).getScrollY());
        assertNotNull(cell(grid, 5));

        // Row 50 is out of range, so the index stays at 5 and item 20 keeps its text.
        grid.setProperty("Selected Index", "50");
        Screen.idle();
        assertEquals("5", grid.getPropertyValue("Selected Index"));
        assertEquals("Fay", Screen.text(20));
    }

    @Test
    public void aHorizontalGridNumbersCellsColumnByColumn() {
        // In a horizontal grid, rows run down each column first: row 1 sits below row 0, and row 2
        // starts the next column at x 150.
        GroupGrid horizontal = (GroupGrid) Screen.item(4);
        assertEquals("Ben@0,40 150x40", shown(cell(horizontal, 1)));
        assertEquals("Cid@150,0 150x40", shown(cell(horizontal, 2)));
    }
}
