/*
 * Checks the item rules on widgets.xml: selection in the combo boxes (item 9 with entries, item 11
 * without), date parsing in item 10, and filling row tags into text. The helper shown runs the
 * main looper before it reads an item's text field, so posted updates have landed. Item 6 is read
 * as a label that echoes the combo box's selected value.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaberix.flexcoder2.data.DataRow;
import com.quaberix.flexcoder2.items.BaseItem;
import com.quaberix.flexcoder2.items.BaseItem2;
import com.quaberix.flexcoder2.items.ChoiceItem;
import com.quaberix.flexcoder2.items.DateItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the combo box, the date field and the bound label that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemRulesTest {

    @Before
    public void start() {
        Screen.start("widgets.xml");
    }

    private static String shown(int id) {
        // Runs the posted updates first; without this the text may still be the old one.
        Screen.idle();
        return ((BaseItem) Screen.item(id)).textField.getText().toString();
    }

    @Test
    public void aComboBoxSelectsByValueIndexOrRowAndFallsBackToTheFirstEntry() {
        ChoiceItem choice = (ChoiceItem) Screen.item(9);
        // The setter returns true when it takes the property; the value B2 selects Ben's row, and
        // item 6 is expected to echo B2.
        assertTrue(choice.setProperty("Selected Value", "B2"));
        assertEquals("Ben", shown(9));
        assertEquals("B2", Screen.text(6));
        assertEquals("Ben", choice.getPropertyValue("Selected TableRow|name"));
        // A value that matches no entry falls back to the first entry, Ann, whose value is A1.
        choice.setProperty("Selected Value", "none");
        assertEquals("Ann", shown(9));
        assertEquals("A1", Screen.text(6));
        // An index of 7 is expected to show Cid.
        choice.setProperty("Selected Index", "7");
        assertEquals("Cid", shown(9));
        // Selects by the row's code column; Ben's row is at index 1.
        choice.setProperty("Selected TableRow|code", "B2");
        assertEquals("Ben", shown(9));
        assertEquals("1", choice.getPropertyValue("Selected Index"));
    }

    @Test
    public void aComboBoxWithoutEntriesTakesASelectionAndShowsNothing() {
        ChoiceItem empty = (ChoiceItem) Screen.item(11);
        // The setters still accept the selection and return true, though there is no entry to
        // show.
        assertTrue(empty.setProperty("Selected Text", "Ann"));
        assertTrue(empty.setProperty("Selected Value", "A1"));
        empty.setProperty("Selected TableRow|code", "A1");
        assertEquals("", shown(11));
    }

    @Test
    public void aDateIsReadDayFirstOrYearFirstAndTextThatIsNoDateKeepsIt() {
        DateItem date = (DateItem) Screen.item(10);
        // A slash-separated date is read day first, so 5/3/2024 becomes 5 March 2024.
        date.setProperty("Date", "5/3/2024");
        assertEquals("2024-03-05", shown(10));
        // A dot-separated date is read year first.
        date.setProperty("Date", "2024.03.06");
        assertEquals("2024-03-06", shown(10));
        // Text that is no date leaves the date from before.
        date.setProperty("Date", "no date");
        assertEquals("2024-03-06", shown(10));
        // A day that is no number is accepted (the setter returns true) but the day stays 06.
        assertTrue(date.setProperty("Day", "x"));
        assertEquals("06", date.getPropertyValue("Day"));
    }

    @Test
    public void rowTagsAreFilledDroppedOrKeptInAddresses() {
        DataRow row = new DataRow();
        row.values.put("name", "Ann");
        // A tag that names a column is filled with its value; a tag with no column becomes empty.
        assertEquals("Hi Ann, !", BaseItem2.replaceTableRowTags(row, "Hi [name], [missing]!"));
        // Inside an address the tag is kept as written.
        assertEquals("http://x/[id]", BaseItem2.replaceTableRowTags(row, "http://x/[id]"));
        // With no row, the whole result is an empty string.
        assertEquals("", BaseItem2.replaceTableRowTags(null, "Hi [name]"));
        // Seeks the label's data source to index 2, the third row, so the label is bound to Cid.
        Screen.item(5).setProperty("Datasource Seek", "2");
        assertEquals("Hi Cid", Screen.text(5));
    }
}
