/*
 * Holds the ACTION attribute sets read from one EVENT node and, when performed for an item,
 * applies them in the order they were read. Each action's value comes from the performing item's
 * property named by SourceProperty. When that attribute is absent, it comes from the Value
 * attribute with the item's table row tags filled in. The value is set on the item that TargetId
 * finds anywhere in the activity's pages and is logged first. An action whose target is not found
 * is logged but has no effect.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.util.Logger;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An event of an item and its actions. Each action sets one property of a target item (by id) to
 * the action's Value, with its [field] tags filled from the performing item's row, or to the
 * performing item's SourceProperty.
 */
public final class ItemEvent {
    public static final String ON_LOAD_BEGIN = "OnLoadBegin";
    public static final String ON_LOAD = "OnLoad";
    public static final String ON_UNLOAD = "OnUnload";
    public static final String ON_FOCUS_GAINED = "OnFocusGained";
    public static final String ON_FOCUS_LOST = "OnFocusLost";
    public static final String ON_SELECTED = "OnSelected";
    public static final String SELECTION_CHANGED = "SelectionChanged";
    public static final String VALUE_CHANGED = "ValueChanged";
    public static final String ON_BACK = "OnBack";
    public static final String ON_TIMER = "OnTimer";

    private final String type;
    private final Vector actions = new Vector();

    public ItemEvent(Context context, String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Adds the ACTION children of the EVENT node.
     */
    public void readXml(Node eventNode) {
        NodeList nodes = eventNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().compareTo("ACTION") == 0) {
                // Only the attribute maps are kept, so each perform reads the action's attributes
                // again from them.
                actions.add(nodes.item(i).getAttributes());
            }
        }
    }

    public void perform(BaseItem2 item) {
        for (int i = 0; i < actions.size(); i++) {
            NamedNodeMap action = (NamedNodeMap) actions.elementAt(i);
            // TargetId and Property must be present and TargetId must be an integer; otherwise
            // perform throws and the remaining actions do not run.
            int targetId = Integer.parseInt(action.getNamedItem("TargetId").getNodeValue());
            String property = action.getNamedItem("Property").getNodeValue();
            Node source = action.getNamedItem("SourceProperty");
            // SourceProperty takes precedence: Value is read only when SourceProperty is absent,
            // and then it must be present.
            String value = source != null ? item.getPropertyValue(source.getNodeValue())
                    : BaseItem2.replaceTableRowTags(item.getTableRow(), action.getNamedItem("Value").getNodeValue());
            BaseItem2 target = DynamicActivity.instance.pages.findItem(targetId);
            Logger.log(ItemEvent.class.getName(), "perform", type + ": " + targetId + "." + property + " = " + value, 0);
            if (target != null) {
                target.setProperty(property, value);
            }
        }
    }
}
