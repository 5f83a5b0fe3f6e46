/*
 * Checks paged loading in the grid of paging.xml (item 3). Scrolling to the end of the content
 * shows a loading indicator and loads one more page of rows once the looper runs. The indicator is
 * the first child inside the content view. scrollToTheEnd reports its visibility right after the
 * scroll, before the looper runs, and treats a missing indicator as GONE.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.i.GroupGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    private GroupGrid grid;

    @Before
    public void start() {
        Screen.start("paging.xml");
        grid = (GroupGrid) Screen.item(3);
    }

    private View indicator() {
        // The indicator is the first child of the content view inside the grid's scroller; it is
        // null when the content has no children.
        return ((ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(0)).getChildAt(0);
    }

    private int scrollToTheEnd() {
        // The large offset is meant to reach the end of any content the test builds.
        grid.getChildAt(1).scrollTo(0, 10000);
        return indicator() == null ? View.GONE : indicator().getVisibility();
    }

    @Test
    public void scrollingToTheEndLoadsOnePageMoreUntilTheSourceHasNoMore() {
        assertEquals(10, grid.getDataSource().getTable().size());
        assertEquals("1", grid.getPropertyValue("Paging Index"));
        // The indicator shows while the next page loads; once the looper runs it is hidden and the
        // table has grown from 10 to 20 rows.
        assertEquals(View.VISIBLE, scrollToTheEnd());
        Screen.idle();
        assertEquals(View.GONE, indicator().getVisibility());
        assertEquals(20, grid.getDataSource().getTable().size());
        // The content height is ten lines of 40 px for the 20 rows.
        assertEquals(10 * 40, grid.totalHeight);

        scrollToTheEnd();
        Screen.idle();
        // The third page adds only 5 rows, which leaves no next page.
        assertEquals(25, grid.getDataSource().getTable().size());
        assertEquals("3", grid.getPropertyValue("Paging Index"));
        assertFalse(grid.hasNextPage());
        // With no next page, a scroll to the end shows no indicator and loads nothing.
        assertEquals(View.GONE, scrollToTheEnd());
        Screen.idle();
        assertEquals(25, grid.getDataSource().getTable().size());
        DynamicActivity.instance.page.loadTableUsedItems(null);
    }

    @Test
    public void noPageLoadsOnceMaxItemSizeRowsAreLoaded() {
        // The limit of 10 equals the rows already loaded, so no more pages load.
        grid.setProperty("Max Item Size", "10");
        assertEquals(View.GONE, scrollToTheEnd());
        Screen.idle();
        assertEquals(10, grid.getDataSource().getTable().size());
    }
}
