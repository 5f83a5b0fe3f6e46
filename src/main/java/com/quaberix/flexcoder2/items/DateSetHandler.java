/*
 * Handles a date chosen in the shared picker. The picker counts months from zero, so the month is
 * compared with the stored month minus one and written back plus one. VALUE_CHANGED fires only
 * when the picked date differs.
 */
package com.quaberix.flexcoder2.items;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    final DateItem owner;

    DateSetHandler(DateItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        if (DateItem.instance != null) {
            boolean dateChanged;

            dateChanged = !(day == DateItem.instance.day && month == DateItem.instance.month - 1 &&
                    year == DateItem.instance.year);

            // The date is rebuilt as day, month, year joined by the owner's separator; day is
            // first and the year is larger, so parseDate reads it back in that order.
            DateItem.instance.setDate(day + "" + owner.separator + (month + 1) + owner.separator + year);
            if (dateChanged) {
                DateItem.instance.performEvent(ItemEvent.VALUE_CHANGED);
            }
        }
    }
}
