/*
 * Hosts one page from the activity's page list inside this item and keeps a stack of the page ids
 * it has shown. Setting the active page id pushes that id and registers the item with a
 * GroupLayout parent. It then runs the page's onCreate, load, layout and onReady in that order. An
 * ON_BACK event with more than one entry pops back to the previous page and unloads the page it
 * left. The item's lifecycle calls are passed on to its current page, and each one skips the page
 * when the id finds none.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;

import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A page container: shows the page pageId inside itself. Setting ActivePageId pushes a page on
 * its stack; ON_BACK unloads the page on top and goes back to the previous one.
 */
public final class GroupItem extends BaseItem2 {
    public int pageId = -1;
    /**
     * Holds boxed Integer page ids. After openPage or readProperty the top entry equals pageId,
     * and ON_BACK never pops the bottom entry.
     */
    private final Stack stack = new Stack();

    public GroupItem(Context context, PageLayout parent, int id) {
        super(context, parent, id);
        itemType = TYPE_PAGE_CONTAINER;
    }

    private PageLayout getPage() {
        return DynamicActivity.instance.pages.get(pageId);
    }

    private void showPage() {
        PageLayout page = getPage();
        if (page != null) {
            // The page is positioned for this item's current width and height before it is laid
            // into the item.
            page.reloadPositionsWithSize(width, height);
            page.layoutInto(this);
        }
    }

    public int getStackSize() {
        return stack.size();
    }

    private void openPage(int id) {
        pageId = id;
        stack.push(id);
        // Only a GroupLayout parent is told about the item; with any other parent this step is
        // skipped.
        if (parent instanceof GroupLayout) {
            ((GroupLayout) parent).addGroupItem(this);
        }
        PageLayout page = getPage();
        if (page != null) {
            page.onCreate();
            page.load();
            showPage();
            page.onReady();
        }
    }

    @Override
    public void onCreate() {
        PageLayout page = getPage();
        if (page != null) {
            page.onCreate();
        }
    }

    @Override
    public void onReady() {
        PageLayout page = getPage();
        if (page != null) {
            page.onReady();
        }
    }

    @Override
    public void load() {
        super.load();
        PageLayout page = getPage();
        if (page != null) {
            page.load();
        }
        showPage();
    }

    @Override
    public void unload() {
        PageLayout page = getPage();
        if (page != null) {
            page.unload();
        }
        super.unload();
    }

    @Override
    public void performEvent(String eventType) {
        // With one entry or none there is no previous page, so the event only reaches the base
        // handling. Example: stack [3, 7] pops 7, makes 3 current, unloads page 7 and shows page
        // 3.
        if (eventType.compareTo(ItemEvent.ON_BACK) == 0 && stack.size() > 1) {
            // Taken before the pop because getPage reads pageId, which changes on the next lines.
            PageLayout left = getPage();
            stack.pop();
            pageId = (Integer) stack.peek();
            if (left != null) {
                left.unload();
            }
            showPage();
        }
        // The base handling runs for every event, after a back step as well.
        super.performEvent(eventType);
    }

    @Override
    public String getPropertyValue(String property) {
        if (property.compareTo(PROP_ACTIVE_PAGE_ID) == 0) {
            return "" + pageId;
        } else if (property.compareTo(PROP_STACK_SIZE) == 0) {
            return "" + stack.size();
        }
        return super.getPropertyValue(property);
    }

    @Override
    public boolean setProperty(String property, String value) {
        if (property.compareTo(PROP_ACTIVE_PAGE_ID) == 0) {
            openPage(Integer.parseInt(value));
            return true;
        }
        return super.setProperty(property, value);
    }

    @Override
    public void readProperty(Node p) {
        if (p.getNodeName().compareTo("PROPERTY") == 0
                && p.getAttributes().getNamedItem("Name").getNodeValue().compareTo(PROP_ACTIVE_PAGE_ID) == 0) {
            // A saved active page id resets the history to a stack of just that page.
            pageId = Integer.parseInt(p.getAttributes().getNamedItem("Value").getNodeValue());
            stack.clear();
            stack.push(pageId);
        }
        super.readProperty(p);
    }

    @Override
    public Element createPropertiesXml(Document doc, Element objRoot) {
        Element properties = super.createPropertiesXml(doc, objRoot);
        Element property = doc.createElement("PROPERTY");
        property.setAttribute("Name", PROP_ACTIVE_PAGE_ID);
        // Only the current id is written; the earlier entries of the stack are not saved.
        property.setAttribute("Value", "" + pageId);
        properties.appendChild(property);
        return properties;
    }
}
