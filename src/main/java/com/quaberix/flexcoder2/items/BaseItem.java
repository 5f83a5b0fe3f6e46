package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.widget.EditText;

import com.quaberix.flexcoder2.data.DataRow;

import org.w3c.dom.Node;

/**
 * An item shown in a text field, such as a combo box or a date field.
 */
public abstract class BaseItem extends BaseItem2 {
    public EditText textField;

    public BaseItem(Context context, PageLayout parent, int id) {
        super(context, parent, id);
        textField = new EditText(context);
        addView(textField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        attachListeners();
    }

    /**
     * Makes this item the current one of its page.
     */
    public void select() {
        PageLayout.SetCurrentPage(this);
    }

    /**
     * The PROPERTIES node goes to readProperties.
     */
    @Override
    public void readProperty(Node properties) {
        readProperties(properties);
    }

    /**
     * Reads one PROPERTY node; subclasses read their own and pass the rest here.
     */
    public void readProperties(Node property) {
        super.readProperty(property);
    }

    public void attachListeners() {
    }

    /**
     * Builds the entries from the data source; run when the item binds to it.
     */
    public void populateItems() {
    }

    @Override
    public void bindDataRow() {
        populateItems();
        super.bindDataRow();
    }

    public DataRow getCurrentNode() {
        return tableRow;
    }

    public void parseDate(String date) {
    }

    /**
     * Moves the data cursor to the index and binds the row the item currently shows.
     */
    public void resolveProperty(int index) {
        seek = index;
        DataRow row = getCurrentNode();
        if (row != null) {
            tableRow = row;
        }
    }

    public String getValueText() {
        return value;
    }
}
