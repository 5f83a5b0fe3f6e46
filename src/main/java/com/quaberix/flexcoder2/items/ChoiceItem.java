/*
 * A drop-down style field whose options come from the rows of its data source. populateItems turns
 * each row into an ItemEntry, building its shown key and stored value from the Item Text and Item
 * Value templates that readProperties stores. The field cannot be edited and opens a context menu,
 * built by ChoiceMenuListener, whose item ids are entry indexes. Picking an entry, or setting a
 * selected text, value, index or row column, goes through selectIndex, which clamps the index and
 * posts ChoiceTextUpdater to show the chosen key. Property reads return the selected entry's key,
 * value, index or a column of its row.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.view.MenuItem;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.core.Item;
import com.quaberix.flexcoder2.util.StringUtils;
import com.quaberix.flexcoder2.data.DataRow;
import com.quaberix.flexcoder2.data.ElementList;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ChoiceItem extends BaseItem implements Item {
    /**
     * ItemEntry objects, one per data-source row, in row order; null until populateItems runs,
     * which is why most methods check for null.
     */
    public Vector items;
    public String itemText = "";
    public String itemValue = "";

    /**
     * Position in items of the current entry; getSelectedNode, getPropertyValue and
     * ChoiceTextUpdater all read it.
     */
    int selectedIndex = 0;

    public ChoiceItem(Context context, PageLayout parent, int id) {
        super(context, parent, id);
        itemType = TYPE_COMBO_BOX;
    }

    /**
     * Clamps the index into the list before storing it; with 3 entries, 7 becomes 2 and -1 becomes
     * 0. With a null list, or an empty one where the upper bound becomes -1, nothing is selected
     * and the field is cleared instead.
     */
    private void selectIndex(int index) {
        if (items != null) {
            if (index < 0) {
                index = 0;
            } else if (index >= items.size()) {
                index = items.size() - 1;
            }
        }
        if (items != null && index >= 0 && index < items.size()) {
            selectedIndex = index;
            // The field text is changed through runOnUiThread, so the key shown is read when the
            // posted task runs.
            DynamicActivity.instance.runOnUiThread(new ChoiceTextUpdater(this));
        } else {
            if (textField != null) {
                textField.setText("");
            }
        }
    }

    private DataRow getSelectedNode() {
        // Returns null when the list is missing or shorter than the stored index, for example
        // after it is rebuilt with fewer rows.
        if (items != null && items.size() > selectedIndex) {
            ItemEntry item = (ItemEntry) items.elementAt(selectedIndex);
            return item.table;
        }
        return null;
    }

    @Override
    public final String getPropertyValue(String what) {
        resolveProperty(selectedIndex);
        // get the parent value
        String value = super.getPropertyValue(what);
        // Choice-specific properties are answered only when the base class returns null for the
        // name.
        if (value == null) {
            String result = null;
            ItemEntry entry = null;
            // A null list or an index past the end throws here, which is swallowed and leaves
            // entry null, so text and value reads return null.
            try {
                entry = (ItemEntry) items.elementAt(selectedIndex);
            } catch (Exception e) {
            }
            if (what.compareTo(PROP_SELECTED_TEXT) == 0) {
                if (entry != null) {
                    result = entry.key;
                }
            } else if (what.compareTo(PROP_SELECTED_VALUE) == 0) {
                if (entry != null) {
                    result = entry.value;
                }
            } else if (what.compareTo(PROP_SELECTED_INDEX) == 0) {
                result = "" + selectedIndex;
            } else if (what.startsWith(PROP_SELECTED_TABLE_ROW)) {
                DataRow node = getSelectedNode();
                if (node != null) {
                    // The property name must split on '|' into exactly two parts; the second names
                    // the column read from the selected row, and any other shape gives null.
                    String[] bits = StringUtils.split(what, '|');
                    if (bits.length == 2) {
                        result = node.getValue(bits[1]);
                    }
                }
            }
            return result;
        }
        return value;
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    @Override
    public final void readProperties(Node el) {
        NodeList cs = el.getChildNodes();
        for (int i = 0; i < cs.getLength(); i++) {
            Node child = cs.item(i);
            String name = child.getNodeName();
            // Only PROPERTY children are read; the two templates are kept for populateItems, and
            // each other property node is handed to the base class one at a time.
            if (name.compareTo("PROPERTY") == 0) {
                Node n = child.getAttributes().getNamedItem("Name");
                String propName = n.getNodeValue();
                Node v = child.getAttributes().getNamedItem("Value");
                String propValue = v.getNodeValue();
                if (propName.compareTo("Item Text") == 0) {
                    itemText = propValue;
                } else if (propName.compareTo("Item Value") == 0) {
                    itemValue = propValue;
                } else {
                    super.readProperties(child);
                }
            }
        }
        getValueText();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Menu item ids were set to entry indexes by ChoiceMenuListener, so the id is the index to
        // select.
        int index = item.getItemId();
        selectIndex(index);
        // SELECTION_CHANGED fires even when the entry picked is the one already selected.
        performEvent(ItemEvent.SELECTION_CHANGED);
        return true;
    }

    @Override
    public final boolean setProperty(String property, String value) {
        boolean assigned = false;
        // The base class gets the first chance at every property; choice properties are handled
        // only when it declines.
        if (!super.setProperty(property, value)) {
            if (property.compareTo(PROP_SELECTED_TEXT) == 0) {
                for (int i = 0; items != null && i < items.size(); i++) {
                    if (items != null) {
                        ItemEntry entry = (ItemEntry) items.elementAt(i);
                        // The first entry whose key matches wins when keys repeat.
                        if (entry != null && entry.key.compareTo(value) == 0) {
                            selectIndex(i);
                            performEvent(ItemEvent.SELECTION_CHANGED);
                            return true;
                        }
                    }
                }
                // With no match, -1 is clamped to 0, so a non-empty list falls back to its first
                // entry, while a null or empty one clears the field; the event fires either way.
                selectIndex(-1);
                performEvent(ItemEvent.SELECTION_CHANGED);
                return true;
            } else if (property.compareTo(PROP_SELECTED_VALUE) == 0) {
                for (int i = 0; items != null && i < items.size(); i++) {
                    if (items != null) {
                        ItemEntry entry = (ItemEntry) items.elementAt(i);
                        if (entry != null && entry.value.compareTo(value) == 0) {
                            selectIndex(i);
                            performEvent(ItemEvent.SELECTION_CHANGED);
                            return true;
                        }
                    }
                }
                selectIndex(-1);
                performEvent(ItemEvent.SELECTION_CHANGED);
                return true;
            } else if (property.compareTo(PROP_SELECTED_INDEX) == 0) {
                // A value that is not an integer throws NumberFormatException out of this method;
                // numbers out of range are clamped by selectIndex.
                int i = Integer.parseInt(value);
                selectIndex(i);
                performEvent(ItemEvent.SELECTION_CHANGED);
                assigned = true;
            } else if (property.startsWith(PROP_SELECTED_TABLE_ROW)) {
                String[] bits = StringUtils.split(property, '|');
                if (bits.length == 2) {
                    for (int i = 0; items != null && i < items.size(); i++) {
                        if (items != null) {
                            ItemEntry entry = (ItemEntry) items.elementAt(i);
                            if (entry != null && entry.table != null) {
                                String key = entry.table.getValue(bits[1]);
                                if (key != null && key.compareTo(value) == 0) {
                                    selectIndex(i);
                                    performEvent(ItemEvent.SELECTION_CHANGED);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return assigned;
    }

    @Override
    public final void attachListeners() {
        if (textField != null) {
            // Taking focus away from the field means taps go to ChoiceClickListener and open the
            // menu instead of editing text.
            textField.setFocusable(false);
            textField.setFocusableInTouchMode(false);
            textField.setOnCreateContextMenuListener(new ChoiceMenuListener(this));
            textField.setOnClickListener(new ChoiceClickListener(this));
            textField.setOnFocusChangeListener(new ChoiceFocusListener(this));
        }
    }

    @Override
    public final void populateItems() {
        if (getDataSource() != null) {
            ElementList tables = getDataSource().getTable();
            if (tables != null) {
                int orecs = tables.size();
                DataRow pt = null;
                try {
                    // Keeps the row behind the old first entry; a null or empty list throws, which
                    // is swallowed and leaves pt null.
                    ItemEntry ie = (ItemEntry) items.elementAt(0);
                    pt = ie.table;
                } catch (Exception e) {
                }
                // The list is always replaced, so an empty table leaves an empty list; null rows
                // are skipped and do not get an entry.
                items = new Vector();
                for (int i = 0; i < orecs; i++) {
                    DataRow dt = tables.get(i);
                    if (dt != null) {
                        String key = replaceTableRowTags(dt, itemText);
                        String value = replaceTableRowTags(dt, itemValue);
                        ItemEntry entry = new ItemEntry(key, value);
                        if (items == null) {
                            items = new Vector();
                        }
                        items.addElement(entry);
                        // Each entry keeps its row so table-row properties and getCurrentNode can
                        // reach its columns.
                        entry.table = dt;
                    }
                }
                // reset the selection when the first row is new
                if (pt == null || pt != tables.get(0)) {
                    // The first row is compared by identity; if it is the same object as before,
                    // selectedIndex is left as it was instead of being reset.
                    selectIndex(0);
                }
            }
        }
    }

    @Override
    public final DataRow getCurrentNode() {
        DataRow result = null;
        try {
            // Any failure while looking up the row is swallowed, so callers get null instead of an
            // exception.
            result = getSelectedNode();
        } catch (Exception e) {
        }
        return result;
    }
}
