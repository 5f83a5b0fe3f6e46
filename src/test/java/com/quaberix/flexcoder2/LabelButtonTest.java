/*
 * Checks the label and button items of widgets.xml: label 5 shows its row's text, and its click
 * event writes "clicked" into label 6. Buttons 7 and 8 form one group, so selecting one deselects
 * the other, both in the item's selected field and in its view.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaberix.flexcoder2.items.ButtonItem;
import com.quaberix.flexcoder2.items.LabelItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelButtonTest {

    @Before
    public void start() {
        Screen.start("widgets.xml");
    }

    @Test
    public void aLabelShowsItsRowAndAClickRunsItsEvent() {
        // The label's text comes from its bound row, Ann.
        assertEquals("Hi Ann", Screen.text(5));
        ((LabelItem) Screen.item(5)).textView.performClick();
        assertEquals("clicked", Screen.text(6));
    }

    @Test
    public void selectingAButtonLeavesItTheOnlySelectedOneOfItsGroup() {
        ButtonItem one = (ButtonItem) Screen.item(7);
        ButtonItem two = (ButtonItem) Screen.item(8);
        one.textView.performClick();
        assertTrue(one.selected);
        // Selecting the second button of the group must clear the first.
        two.textView.performClick();
        assertTrue(two.selected && two.textView.isSelected());
        assertFalse(one.selected || one.textView.isSelected());
        // The property reads the cleared state as the string "false".
        assertEquals("false", one.getPropertyValue("IsSelected"));
    }
}
