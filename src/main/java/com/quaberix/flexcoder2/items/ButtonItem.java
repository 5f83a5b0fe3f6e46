/*
 * Makes a button item whose selection is exclusive within its GroupName. A click, or setting
 * IsSelected to true, first asks a scope page to unload that group and then marks this button
 * selected, on itself and on its text view. The scope is the activity's attached group layout when
 * one exists, else the button's own page. GroupName and IsSelected are read from and written to
 * PROPERTY elements next to the label's own properties.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.widget.Button;

import com.quaberix.flexcoder2.activities.DynamicActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A labelled button. Buttons of one GroupName are selected one at a time: selecting one unloads
 * the others of its group on its page, or on every page of the attached group layout.
 */
public final class ButtonItem extends LabelItem {
    public String groupName = "";
    public boolean selected;

    public ButtonItem(Context context, PageLayout parent, int id) {
        super(context, parent, id, new Button(context));
        itemType = TYPE_BUTTON;
    }

    @Override
    public void onItemClick() {
        select();
        super.onItemClick();
    }

    private void select() {
        // With an empty group name the button is selected without unselecting any other.
        if (groupName.length() > 0) {
            PageLayout scope = DynamicActivity.instance.layout != null ? DynamicActivity.instance.layout : parent;
            // The flag is set after this call, so this button stays selected even if unloadGroup
            // clears it.
            scope.unloadGroup(groupName);
        }
        setSelectedFlag(true);
    }

    private void setSelectedFlag(boolean value) {
        selected = value;
        // Puts the flag on the view's selected state as well.
        textView.setSelected(value);
    }

    /**
     * Unselects this button when it belongs to the group.
     */
    public void unloadIfInGroup(String name) {
        // An exact, case-sensitive match, so an empty name matches only buttons with no group.
        if (groupName.compareTo(name) == 0) {
            setSelectedFlag(false);
        }
    }

    @Override
    public String getPropertyValue(String property) {
        if (property.compareTo(PROP_GROUP_NAME) == 0) {
            return groupName;
        } else if (property.compareTo(PROP_IS_SELECTED) == 0) {
            return "" + selected;
        }
        return super.getPropertyValue(property);
    }

    @Override
    public boolean setProperty(String property, String value) {
        if (property.compareTo(PROP_GROUP_NAME) == 0) {
            groupName = value;
        } else if (property.compareTo(PROP_IS_SELECTED) == 0) {
            if (Boolean.parseBoolean(value)) {
                // True goes through select, so other buttons of the group are unselected; false
                // clears only this one.
                select();
            } else {
                setSelectedFlag(false);
            }
        } else {
            return super.setProperty(property, value);
        }
        return true;
    }

    @Override
    public void readProperty(Node p) {
        if (p.getNodeName().compareTo("PROPERTY") == 0) {
            // Name and Value must both be present on a PROPERTY node.
            String key = p.getAttributes().getNamedItem("Name").getNodeValue();
            String value = p.getAttributes().getNamedItem("Value").getNodeValue();
            if (key.compareTo(PROP_GROUP_NAME) == 0) {
                groupName = value;
            } else if (key.compareTo(PROP_IS_SELECTED) == 0) {
                // Reading sets only the flag and unloads no group, so several buttons of one group
                // can load as selected.
                setSelectedFlag(Boolean.parseBoolean(value));
            }
        }
        // Every node also goes to LabelItem's readProperty, including the two read here.
        super.readProperty(p);
    }

    @Override
    public Element createPropertiesXml(Document doc, Element objRoot) {
        Element properties = super.createPropertiesXml(doc, objRoot);
        Element property = doc.createElement("PROPERTY");
        property.setAttribute("Name", PROP_GROUP_NAME);
        property.setAttribute("Value", groupName);
        properties.appendChild(property);
        property = doc.createElement("PROPERTY");
        property.setAttribute("Name", PROP_IS_SELECTED);
        // Written as "true" or "false", which Boolean.parseBoolean reads back.
        property.setAttribute("Value", "" + selected);
        properties.appendChild(property);
        return properties;
    }
}
