/*
 * Drives the page containers of groups.xml and checks the back stack. The test opens page C with a
 * button, which pushes it onto the first container. It then checks that the back key restores the
 * page before, that C's OnUnload ran, and that C's timer stays stopped until a second open starts
 * it again. The real sleeps give the timer wall-clock time before the looper runs.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.ButtonItem;
import com.quaberix.flexcoder2.items.LabelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupLayoutTest {

    @Test
    public void pageContainersShowTheirPagesAndTheBackKeyGoesBackThroughThem() throws InterruptedException {
        DynamicActivity activity = Screen.start("groups.xml");
        // Items 11 and 12 are the containers: page 21 starts in the first and page 31 in the
        // second.
        assertEquals(Screen.item(11), Screen.item(21).getParent());
        assertEquals(Screen.item(12), Screen.item(31).getParent());
        assertEquals("Page A", Screen.text(21));
        // page B sits in the second container, below the first
        assertEquals(200, Screen.item(12).getTop());
        // The bounds are relative to page B's own container.
        assertEquals("10,10 200x30", Screen.bounds(31));

        ((ButtonItem) Screen.item(22)).textView.performClick();
        // The click pushes page 41 in place of 21 in container 11, so that container's stack holds
        // two pages.
        Screen.idle();
        assertEquals(Screen.item(11), Screen.item(41).getParent());
        assertNull(Screen.item(21).getParent());
        assertEquals("2", Screen.item(11).getPropertyValue("Stack Size"));
        // The sleep lets real time pass, so the page's timer can fire before the looper runs.
        Thread.sleep(800);
        Screen.idle();
        assertEquals("tick", Screen.text(41));

        activity.onBackPressed();
        Screen.idle();
        assertEquals(Screen.item(11), Screen.item(21).getParent());
        assertNull(Screen.item(41).getParent());
        assertEquals("Page B", Screen.text(31));
        // page C is unloaded: its OnUnload ran and its timer is stopped until C opens again
        assertEquals("C unloaded", Screen.text(21));
        ((LabelItem) Screen.item(41)).textView.setText("left");
        // The label is set to "left" first, so any tick during this sleep would show as a change;
        // none is expected while C is closed.
        Thread.sleep(1100);
        Screen.idle();
        assertEquals("left", Screen.text(41));
        ((ButtonItem) Screen.item(22)).textView.performClick();
        Thread.sleep(800);
        Screen.idle();
        assertEquals("tick", Screen.text(41));
        // Closes the reopened page C, which leaves the stack as it was after the first back press.
        activity.onBackPressed();

        // A back press from the first page leads to the layout, and page B's label is expected to
        // say so.
        activity.onBackPressed();
        Screen.idle();
        assertEquals(Screen.item(11), Screen.item(21).getParent());
        assertEquals("back at the layout", Screen.text(31));
    }
}
