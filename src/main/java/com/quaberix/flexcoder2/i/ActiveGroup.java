package com.quaberix.flexcoder2.i;

import android.content.Context;
import android.view.MotionEvent;

import com.quaberix.flexcoder2.c.GroupListener;
import com.quaberix.flexcoder2.data.DataRow;
import com.quaberix.flexcoder2.items.BaseItem2;
import com.quaberix.flexcoder2.items.PageLayout;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A cell of a grid: shows its normal page bound to one row, or its selected page while focused.
 * The grid's template (subObjects) holds both pages; pooled cells hold a clone of its normal page.
 * A negative id marks a free cell, otherwise the id is the index of the row shown.
 */
public final class ActiveGroup extends BaseItem2 {
    public PageLayout normalPage;
    public PageLayout selectedPage;
    public Vector cachedRows;
    public DataRow cachedRow;
    private GroupListener groupListener;

    public ActiveGroup(Context context) {
        super(context);
        id = -1;
        normalPage = new PageLayout(context, 0);
        selectedPage = new PageLayout(context, 0);
    }

    public ActiveGroup(Context context, PageLayout page) {
        super(context);
        id = -1;
        parent = page;
    }

    public void setGroupListener(GroupListener listener) {
        groupListener = listener;
    }

    /**
     * A press focuses the cell and a cancelled gesture unfocuses it, through the group listener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (groupListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            groupListener.onGroupFocusChanged(id, true);
        } else if (groupListener != null && event.getAction() == MotionEvent.ACTION_CANCEL) {
            groupListener.onGroupFocusChanged(id, false);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Lays out the normal page in this view, or the selected one while focused.
     */
    public void resetLayout() {
        PageLayout page = focused ? selectedPage : normalPage;
        relayoutPage(page);
        page.layoutInto(this);
    }

    /**
     * A new page with the page's position, items and properties, written and read back.
     */
    public PageLayout clonePage(PageLayout page) throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element layouts = doc.createElement("SUBOBJECTS");
        Element data = doc.createElement("SUBOBJECTS");
        createPageXml(doc, layouts, "Normal", page);
        createPageXml(doc, data, page);
        PageLayout clone = new PageLayout(getContext(), 0);
        clone.readPositionXml(layouts.getFirstChild());
        clone.readLayoutsXml(layouts);
        clone.readDataXml(data.getFirstChild());
        clone.readItemsXml(data);
        return clone;
    }

    /**
     * Binds each item of the page to the row.
     */
    public static void bindRow(PageLayout page, DataRow row) {
        for (int i = 0; i < page.children.size(); i++) {
            ((BaseItem2) page.children.elementAt(i)).loadWithTableRow(row);
        }
    }

    /**
     * Writes the positions of the page (SubObjectMode mode + "Page") and of its items (mode), as
     * GroupGrid.readChildObjects reads them.
     */
    public static void createPageXml(Document doc, Element root, String mode, PageLayout page) {
        page.createPositionXml(doc, root).setAttribute("SubObjectMode", mode + "Page");
        for (int i = 0; i < page.children.size(); i++) {
            ((BaseItem2) page.children.elementAt(i)).createPositionXml(doc, root).setAttribute("SubObjectMode", mode);
        }
    }

    /**
     * Writes the data of the page and of its items, as GroupGrid.readSubObjects reads them.
     */
    public static void createPageXml(Document doc, Element root, PageLayout page) {
        page.createDataXml(doc, root);
        for (int i = 0; i < page.children.size(); i++) {
            ((BaseItem2) page.children.elementAt(i)).createDataXml(doc, root);
        }
    }

    /**
     * Computes the page's bounds, gives its container the page's size unless it has a rule of its
     * own, and places the items.
     */
    public static void relayoutPage(PageLayout page) {
        page.updateBounds();
        if (page.relativeLayout.getWidthRelation().type.length() == 0) {
            page.relativeLayout.resize(page.width, page.height);
        }
        page.relayoutChildren();
    }
}
