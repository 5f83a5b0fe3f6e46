package com.quaberix.flexcoder2.items;

import com.quaberix.flexcoder2.managers.IdMapper;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The rule of one edge of an item (left, top, right or bottom): a rule or size type, a margin, and
 * for sibling and percent rules the object it refers to. The flags and ids that BaseItem2's
 * compute methods read are derived from the type.
 */
public final class PositionRelation {
    public final BaseItem2 item;
    public final boolean vertical;

    public String type = "";
    public String margin = "0";
    public int objectId = -1;
    public int percent;
    public String percentProperty = "";

    public boolean hasRelation;
    public boolean isCustom, isWrapContent;
    public boolean alignParentLeft, alignParentRight, centerHorizontal;
    public boolean alignParentTop, alignParentBottom, centerVertical;
    public int alignRightId = -1, alignLeftId = -1, alignHorizontalCenterId = -1;
    public int toRightOfId = -1, toLeftOfId = -1;
    public int alignBottomId = -1, alignTopId = -1, alignVerticalCenterId = -1;
    public int belowId = -1, aboveId = -1;
    public int percentObjectId = -1;

    public PositionRelation(BaseItem2 item, boolean vertical) {
        this.item = item;
        this.vertical = vertical;
    }

    public void setHorizontalRelation(String type, String pixel, String objProperty) {
        set(type, pixel, objProperty);
    }

    public void setVerticalRelation(String type, String pixel, String objProperty) {
        set(type, pixel, objProperty);
    }

    /**
     * objProperty is the id of the object a sibling rule refers to, empty for the others.
     */
    private void set(String type, String pixel, String objProperty) {
        this.type = type;
        this.margin = pixel;
        try {
            objectId = Integer.parseInt(objProperty);
        } catch (NumberFormatException e) {
            objectId = -1;
        }
        apply();
    }

    public int getHorizontalMargin() {
        return pixels();
    }

    public int getVerticalMargin() {
        return pixels();
    }

    /**
     * The margin is given in pixels, as setLeftRelation's callers pass sizes they computed; text
     * that is no number counts as 0.
     */
    private int pixels() {
        try {
            return Math.round(Float.parseFloat(margin.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Maps the object id, as read from XML, to the id its object got here (IdMapper.map), so a
     * page read or cloned with new ids keeps its sibling rules.
     */
    public void reset() {
        if (objectId != -1) {
            objectId = IdMapper.getInstance().map(IdMapper.ITEM_IDS, objectId);
        }
        apply();
    }

    public void readXml(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        type = attribute(attributes, "Type", "");
        margin = attribute(attributes, "Margin", "0");
        objectId = Integer.parseInt(attribute(attributes, "ObjectId", "-1"));
        percent = Integer.parseInt(attribute(attributes, "Percent", "0"));
        percentProperty = attribute(attributes, "Property", "");
        apply();
    }

    public void writeXml(Element element) {
        element.setAttribute("Type", type);
        element.setAttribute("Margin", margin);
        element.setAttribute("ObjectId", "" + objectId);
        element.setAttribute("Percent", "" + percent);
        element.setAttribute("Property", percentProperty);
    }

    private static String attribute(NamedNodeMap attributes, String name, String otherwise) {
        Node node = attributes.getNamedItem(name);
        return node != null ? node.getNodeValue() : otherwise;
    }

    private int idFor(String rule) {
        return type.compareTo(rule) == 0 ? objectId : -1;
    }

    private void apply() {
        isCustom = type.compareTo(BaseItem2.SIZE_CUSTOM) == 0;
        isWrapContent = type.compareTo(BaseItem2.SIZE_WRAP_CONTENT) == 0;
        hasRelation = !isCustom && type.length() > 0;
        alignParentLeft = type.compareTo(BaseItem2.RULE_ALIGN_PARENT_LEFT) == 0;
        alignParentRight = type.compareTo(BaseItem2.RULE_ALIGN_PARENT_RIGHT) == 0;
        centerHorizontal = type.compareTo(BaseItem2.RULE_CENTER_HORIZONTAL) == 0;
        alignParentTop = type.compareTo(BaseItem2.RULE_ALIGN_PARENT_TOP) == 0;
        alignParentBottom = type.compareTo(BaseItem2.RULE_ALIGN_PARENT_BOTTOM) == 0;
        centerVertical = type.compareTo(BaseItem2.RULE_CENTER_VERTICAL) == 0;
        alignRightId = idFor(BaseItem2.RULE_ALIGN_RIGHT);
        alignLeftId = idFor(BaseItem2.RULE_ALIGN_LEFT);
        alignHorizontalCenterId = idFor(BaseItem2.RULE_ALIGN_HORIZONTAL_CENTER);
        toRightOfId = idFor(BaseItem2.RULE_TO_RIGHT_OF);
        toLeftOfId = idFor(BaseItem2.RULE_TO_LEFT_OF);
        alignBottomId = idFor(BaseItem2.RULE_ALIGN_BOTTOM);
        alignTopId = idFor(BaseItem2.RULE_ALIGN_TOP);
        alignVerticalCenterId = idFor(BaseItem2.RULE_ALIGN_VERTICAL_CENTER);
        belowId = idFor(BaseItem2.RULE_BELOW);
        aboveId = idFor(BaseItem2.RULE_ABOVE);
        percentObjectId = idFor(BaseItem2.SIZE_PERCENT);
    }
}
