/*
 * A page layout whose children are meant to be group items, each naming another page by pageId.
 * Table refreshes and group unloading go to those pages, which are looked up in
 * DynamicActivity.instance.pages. Create and ready calls reach only visible children. Group items
 * registered through addGroupItem are kept newest-last, and a back event goes to the newest one
 * whose stack holds more than one page before the page's own handling runs. Relayout sizes the
 * page to the screen, updates child bounds and then attaches the page to the activity.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.data.ElementList;

import java.util.Enumeration;
import java.util.Vector;

public final class GroupLayout extends PageLayout {
    /**
     * Registered group items in order of latest registration. addGroupItem keeps each item here at
     * most once.
     */
    private Vector pendingGroupItems = new Vector();

    public GroupLayout(Context context, int id) {
        super(context, id);
        this.itemType = TYPE_GROUP_LAYOUT;
    }

    @Override
    public final void loadTableUsedItems(ElementList elementList) {
        if (this.children != null) {
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 baseItem2 = (BaseItem2) elements.nextElement();
                try {
                    // A child that is not a GroupItem throws ClassCastException here, and the
                    // outer catch skips it. Failures inside the target page's refresh are printed,
                    // and the loop moves on to the next child.
                    GroupItem groupItem = (GroupItem) baseItem2;
                    try {
                        PageLayout page = DynamicActivity.instance.pages.get(groupItem.pageId);
                        if (page != null) {
                            page.loadTableUsedItems(elementList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                }
            }
        }
    }

    public final void addGroupItem(GroupItem groupItem) {
        // Removing before adding moves an item that is already registered to the end. Example:
        // registering A, B, then A again leaves [B, A], so the backward scan in performEvent sees
        // A first.
        if (this.pendingGroupItems.contains(groupItem)) {
            this.pendingGroupItems.remove(groupItem);
        }
        this.pendingGroupItems.add(groupItem);
    }

    @Override
    public final void performEvent(String eventType) {
        if (eventType != null) {
            // a group item with more than one page handles the event itself
            if (eventType.compareTo(ItemEvent.ON_BACK) == 0 && this.pendingGroupItems != null) {
                // Scans from newest to oldest and stops at the first item with more than one
                // stacked page. If none qualifies, for example when every stack holds a single
                // page, the loop ends and super handles the event.
                for (int i = this.pendingGroupItems.size() - 1; i >= 0; i--) {
                    try {
                        GroupItem groupItem = (GroupItem) this.pendingGroupItems.elementAt(i);
                        if (groupItem.getStackSize() > 1) {
                            groupItem.performEvent(eventType);
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Reached for every non-back event, and for a back event no group item took. A null
            // event does nothing.
            super.performEvent(eventType);
        }
    }

    @Override
    public final void unloadGroup(String groupName) {
        if (this.children != null) {
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 baseItem2 = (BaseItem2) elements.nextElement();
                try {
                    GroupItem groupItem = (GroupItem) baseItem2;
                    // A child that fails the cast, or whose page id is not registered, is skipped
                    // without notice.
                    PageLayout page = DynamicActivity.instance.pages.get(groupItem.pageId);
                    if (page != null) {
                        page.unloadGroup(groupName);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        if (this.children != null) {
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 baseItem2 = (BaseItem2) elements.nextElement();
                try {
                    // Invisible children are skipped, and children that are not group items fail
                    // the cast and are ignored.
                    if (baseItem2.visible) {
                        ((GroupItem) baseItem2).onCreate();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onReady() {
        if (this.children != null) {
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 baseItem2 = (BaseItem2) elements.nextElement();
                try {
                    // Same rule as onCreate: only visible group items receive onReady.
                    if (baseItem2.visible) {
                        ((GroupItem) baseItem2).onReady();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void relayoutChildren() {
        // Unlike the base version, the page and its parent layout are first sized to the full
        // screen. The children then update their bounds, and the page is attached to the activity
        // last.
        setPosition(DynamicActivity.instance.getScreenWidth(), DynamicActivity.instance.getScreenHeight());
        getParentLayout().resize(DynamicActivity.instance.getScreenWidth(), DynamicActivity.instance.getScreenHeight());
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                BaseItem2 baseItem2 = (BaseItem2) this.children.elementAt(i);
                try {
                    baseItem2.updateBounds();
                } catch (Exception e) {
                }
            }
        }
        DynamicActivity.instance.attachLayout(this);
    }
}
