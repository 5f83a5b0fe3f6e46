/*
 * Robolectric tests that start the screen from widgets.xml before each test. They drive a choice
 * item (id 9) and a date item (id 10) through their dialogs. They check the text each item shows
 * and the text that their actions write to item 6.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.widget.ListView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.ChoiceItem;
import com.quaberix.flexcoder2.items.DateItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDateTest {
    @Before
    public void start() {
        Screen.start("widgets.xml");
    }

    @Test
    public void aPickedEntryShowsAndRunsTheSelectionChangedAction() {
        ChoiceItem choice = (ChoiceItem) Screen.item(9);
        assertEquals("Ann", choice.textField.getText().toString());
        choice.textField.performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String names = "";
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            names += menu.getAdapter().getItem(i) + ";";
        }
        assertEquals("Ann;Ben;Cid;", names);
        // Picks the third entry, at position 2.
        menu.performItemClick(null, 2, 2);
        // Runs the work posted to the UI thread, such as text updates and event actions, before
        // the checks.
        Screen.idle();
        assertEquals("Cid", choice.textField.getText().toString());
        assertEquals("C3", Screen.text(6));
        // A text that matches no entry makes the choice show its first entry, Ann.
        choice.setProperty("Selected Text", "Nobody");
        Screen.idle();
        assertEquals("Ann", choice.textField.getText().toString());
    }

    @Test
    public void aPickedDateShowsAndFiresValueChangedOnlyWhenItChanged() {
        DateItem date = (DateItem) Screen.item(10);
        assertEquals("2026-12-16", date.textField.getText().toString());
        date.textField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2027, 0, 5 is shown as 2027-01-05.
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle();
        assertEquals("2027-01-05", date.textField.getText().toString());
        assertEquals("2027-01-05", Screen.text(6));
        // Item 6 is overwritten so the next check can tell whether ValueChanged ran again.
        Screen.item(6).setProperty("Text", "unchanged");
        date.textField.performClick();
        // Confirming the picker again without changing the date must leave item 6 untouched.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle();
        assertEquals("unchanged", Screen.text(6));
    }

    @Test
    public void theDatePickerOfALaterActivityBelongsToIt() {
        ((DateItem) Screen.item(10)).textField.performClick();
        // The first activity's picker is left open while that activity finishes and a second one
        // starts.
        DynamicActivity.instance.finish();
        DynamicActivity later = Screen.start("widgets.xml");
        DateItem date = (DateItem) Screen.item(10);
        date.textField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's context must wrap the later activity, not the finished one.
        assertSame(later, ((ContextWrapper) picker.getContext()).getBaseContext());
        // Month 1 is February, so the date shows as 2027-02-02.
        picker.updateDate(2027, 1, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle();
        assertEquals("2027-02-02", date.textField.getText().toString());
    }
}
