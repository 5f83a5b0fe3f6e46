/*
 * Wraps a TextView that fills the item and shows the item's value with its table row tags replaced
 * by fields of the bound row. The text is recomputed after a row is bound, after loading with a
 * row and after any property is set. The new text is then posted to the UI thread through a
 * TextUpdater. The Text property is read from the computed text but written to the Value property.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.data.DataRow;

/**
 * Shows its value as text, with the [field] tags filled from its bound row. Text is another name
 * for its Value property. A click fires its ON_SELECTED event.
 */
public class LabelItem extends BaseItem2 {
    public TextView textView;
    public String text = "";

    public LabelItem(Context context, PageLayout parent, int id) {
        // The label type is set only here, after the shared constructor, so callers of the package
        // constructor choose their own itemType.
        this(context, parent, id, new TextView(context));
        itemType = TYPE_LABEL;
    }

    LabelItem(Context context, PageLayout parent, int id, TextView view) {
        super(context, parent, id);
        textView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new ClickForwarder(this));
    }

    public void onItemClick() {
        onSelected();
    }

    private void updateText() {
        text = replaceTableRowTags(tableRow, value);
        textView.setTextColor(getTextColor());
        // The text field is ready before this is posted, so the UI-thread update shows the newly
        // computed text.
        DynamicActivity.instance.runOnUiThread(new TextUpdater(this));
    }

    @Override
    public void bindDataRow() {
        super.bindDataRow();
        updateText();
    }

    @Override
    public void loadWithTableRow(DataRow row) {
        super.loadWithTableRow(row);
        updateText();
    }

    @Override
    public String getPropertyValue(String property) {
        return property.compareTo(PROP_TEXT) == 0 ? text : super.getPropertyValue(property);
    }

    @Override
    public boolean setProperty(String property, String value) {
        // Text is stored as Value, and the text is refreshed after every set, including sets that
        // the base class does not handle.
        boolean handled = super.setProperty(property.compareTo(PROP_TEXT) == 0 ? PROP_VALUE : property, value);
        updateText();
        return handled;
    }
}
