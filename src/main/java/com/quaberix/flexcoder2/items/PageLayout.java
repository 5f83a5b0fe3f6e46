/*
 * Models a page of items. It holds a Vector of children and registers itself in
 * DynamicActivity.instance.pages, and the constructor makes a default container the first child.
 * Pages are built from XML in order: readLayoutsXml creates and places children by type through
 * loadChild, then readItemsXml fills data into the children found by id, and readProperty takes
 * page-level properties. toXml writes the same PAGE/LAYOUTS/DATA shape back. Lifecycle calls
 * (load, onCreate, onReady, refresh, unload, relayout) fan out over the children. A static
 * currentPage tracks the focused item and fires focus lost/gained callbacks as it changes.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.data.ElementList;
import com.quaberix.flexcoder2.i.GroupGrid;
import com.quaberix.flexcoder2.managers.IdMapper;
import com.quaberix.flexcoder2.managers.ImageLoader;
import com.quaberix.flexcoder2.util.StringUtils;
import com.quaberix.flexcoder2.util.ExceptionFormatter;
import com.quaberix.flexcoder2.util.FileChecker;
import com.quaberix.flexcoder2.util.Logger;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PageLayout extends BaseItem2 {
    /**
     * Shared by all pages. SetCurrentPage switches it and fires the focus callbacks.
     */
    public static BaseItem2 currentPage = null;
    public static String ORIENTATION_LANDSCAPE = "Landscape";
    public static String ORIENTATION_PORTRAIT = "Portrait";
    public static String ORIENTATION_SENSOR = "Sensor";
    public Vector children;
    /**
     * Set from the OrientationType property in readProperty; defaults to portrait.
     */
    public String orientationType = ORIENTATION_PORTRAIT;
    /**
     * Filled from the property node whose name equals PROP_OWNER_FRAME.
     */
    public ItemLoadTask customProperties = new ItemLoadTask();

    public PageLayout(Context context, int id) {
        super(context, null, id);
        this.itemType = TYPE_PAGE;
        // An id of 0 keeps the id set by the base constructor. A nonzero id already present in
        // pages is replaced by the next id from the page pool; otherwise it is kept and recorded
        // as used in that pool.
        if (id != 0) {
            if (DynamicActivity.instance.pages.contains(id)) {
                this.id = IdMapper.getInstance().nextId(IdMapper.PAGE_IDS);
            } else {
                this.id = id;
                IdMapper.getInstance().markUsed(IdMapper.PAGE_IDS, id);
            }
        }
        // The page is registered before its children exist.
        DynamicActivity.instance.pages.add(this);
        this.children = new Vector();
        if (this.relativeLayout == null) {
            // the default container gets an id derived from the page id
            DefaultPage defaultPage = new DefaultPage(context, this, this.id + 10000);
            this.children.remove(this.relativeLayout);
            // The container becomes entry 0 of children. addChild later gives each child this
            // container's id as its relative layout id. Example: page 3 gets container 10003.
            this.relativeLayout = defaultPage;
            this.relativeLayoutId = defaultPage.id;
            this.children.addElement(defaultPage);
        }
        Logger.log(PageLayout.class.getName(), "constructor", "init()", 0);
    }

    public static void SetCurrentPage(BaseItem2 baseItem2) {
        // Setting the same item again does nothing. Otherwise the old item loses focus before the
        // new one is stored and gains focus. Passing null notifies the old item and leaves no
        // current page.
        if (currentPage == null || !currentPage.equals(baseItem2)) {
            if (currentPage != null) {
                currentPage.onFocusLost();
            }
            currentPage = baseItem2;
            if (baseItem2 != null) {
                currentPage.onFocusGained();
            }
        }
    }

    public static int getRelativeHeight() {
        return DynamicActivity.instance.getScreenHeight();
    }

    @Override
    public final void resetRelations() {
        // Children reset first, then every item id recorded in the mapper's item pool is cleared.
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                BaseItem2 baseItem2 = (BaseItem2) this.children.elementAt(i);
                try {
                    baseItem2.resetRelations();
                } catch (Exception e) {
                }
            }
        }
        IdMapper.getInstance().clear(IdMapper.ITEM_IDS);
    }

    public final RelativeLayout layoutInto(RelativeLayout relativeLayout) {
        // Clearing the target first means a repeat call rebuilds the views instead of adding them
        // twice.
        relativeLayout.removeAllViews();
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                BaseItem2 baseItem2 = (BaseItem2) this.children.elementAt(i);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(baseItem2.width, baseItem2.height);
                // Left and top margins add origin to absolute position, and right and bottom use
                // the scroll offsets. Example: originX 10 and absolute X 20 give a left margin of
                // 30.
                layoutParams.setMargins(baseItem2.originX + baseItem2.getAbsoluteX(), baseItem2.originY + baseItem2.getAbsoluteY(), baseItem2.scrollX, baseItem2.scrollY);
                Logger.log(BaseItem2.class.getName(), "getCustomLayoutParam", "width = " + baseItem2.width + ", height = " + baseItem2.height, 0);
                Logger.log(BaseItem2.class.getName(), "getCustomLayoutParam", "custom layout params ; marginLeft = " + (baseItem2.originX + baseItem2.getAbsoluteX()) + ", marginTop = " + (baseItem2.originY + baseItem2.getAbsoluteY()) + ", marginRight = " + baseItem2.scrollX + ", marginBottom = " + baseItem2.scrollY, 0);
                relativeLayout.addView(baseItem2, layoutParams);
            }
        }
        if (this.bgResource != null) {
            // makes sure the shared loader exists before asking it for the image
            ImageLoader.getInstance();
            this.bgDrawable = ImageLoader.getDrawable(this.bgResource.imageName);
            try {
                // An image background is applied only when the drawable was found. A colour string
                // that Color.parseColor rejects throws, which is caught, and the background is
                // left as it was.
                if (this.bgResource.getType() == BgResource.TYPE_IMAGE) {
                    if (this.bgDrawable != null) {
                        relativeLayout.setBackgroundDrawable(this.bgDrawable);
                    }
                } else if (this.bgResource.getType() == BgResource.TYPE_COLOR) {
                    relativeLayout.setBackgroundColor(Color.parseColor(this.bgResource.color));
                }
            } catch (Exception e) {
            }
        }
        return relativeLayout;
    }

    @Override
    public void load() {
        // ON_LOAD_BEGIN fires before any child loads, and ON_LOAD after all have loaded. An
        // exception from a child's load is not caught, so ON_LOAD is then not fired.
        performEvent(ItemEvent.ON_LOAD_BEGIN);
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                ((BaseItem2) this.children.elementAt(i)).load();
            }
        }
        performEvent(ItemEvent.ON_LOAD);
        Logger.log(PageLayout.class.getName(), "load", "load()", 0);
        Logger.log(PageLayout.class.getName(), "load", "performEvent(Event.ON_LOAD_BEGIN)", 0);
        Logger.log(PageLayout.class.getName(), "load", "performEvent(Event.ON_LOAD)", 0);
    }

    public void loadTableUsedItems(ElementList elementList) {
        if (elementList != null) {
            // The load time is stamped even when the page has no children.
            elementList.loadTime = StringUtils.now();
        }
        if (this.children != null) {
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 baseItem2 = (BaseItem2) elements.nextElement();
                try {
                    // Only children whose data source table name equals the list's table name are
                    // refreshed. With a null elementList this line throws for each child, which is
                    // logged, and nothing is refreshed.
                    if (FileChecker.isValid(elementList.tableName) && FileChecker.isValid(baseItem2.getDataSource()) && baseItem2.getDataSource().getTable().tableName.compareTo(elementList.tableName) == 0) {
                        baseItem2.refresh();
                    }
                } catch (Exception e) {
                    Logger.logLines(new String[]{"exception => ", ExceptionFormatter.format(e)});
                }
            }
        }
        Logger.log(PageLayout.class.getName(), "loadWSTableUsedItems", "table => " + elementList, 0);
    }

    @Override
    public final void readProperty(Node node) {
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            // Only PROPERTY nodes are read; each must carry Name and Value attributes. Keys not
            // handled here go to the base readProperty with that single node.
            if (item.getNodeName().compareTo("PROPERTY") == 0) {
                String key = item.getAttributes().getNamedItem("Name").getNodeValue();
                String value = item.getAttributes().getNamedItem("Value").getNodeValue();
                if (key.compareTo("OrientationType") == 0) {
                    this.orientationType = value;
                } else if (key.compareTo(PROP_OWNER_FRAME) == 0) {
                    this.customProperties.load(item);
                } else {
                    super.readProperty(item);
                }
            }
        }
    }

    public final BaseItem2 findChildById(int id) {
        if (this.children != null) {
            // The id is marked used in the item pool even when no child matches, so every id
            // loadChild looks up is reserved.
            IdMapper.getInstance().markUsed(IdMapper.ITEM_IDS, id);
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 child = null;
                try {
                    child = (BaseItem2) elements.nextElement();
                } catch (Exception e) {
                }
                // The scan returns the first child with a matching id.
                if (child.getId() == id) {
                    return child;
                }
            }
        }
        return null;
    }

    public final void reloadPositionsWithSize(int newWidth, int newHeight) {
        Logger.log(PageLayout.class.getName(), "reloadPositionsWithSize", "width = " + newWidth + ", height = " + newHeight, 0);
        // Does nothing when the size is unchanged. Example: 480x800 to 800x480 repositions the
        // page and updates every child's bounds.
        if (this.width != newWidth || this.height != newHeight) {
            setPosition(newWidth, newHeight);
            getParentLayout().resize(newWidth, newHeight);
            if (this.children != null) {
                for (int i = 0; i < this.children.size(); i++) {
                    BaseItem2 baseItem2 = (BaseItem2) this.children.elementAt(i);
                    try {
                        baseItem2.updateBounds();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final void addChild(BaseItem2 baseItem2) {
        // A null item is ignored, which is how loadChild's unknown types end up adding nothing.
        if (baseItem2 != null) {
            if (this.children == null) {
                this.children = new Vector();
            }
            if (this.relativeLayout == null) {
                // Created only when no container exists. This one takes the page's own id, unlike
                // the constructor's id + 10000.
                this.relativeLayout = new DefaultPage(this.context, this, this.id);
                this.children.addElement(this.relativeLayout);
            }
            this.children.addElement(baseItem2);
            baseItem2.parent = this;
            // Every child is first tied to the container; readLayoutsXml may override this with
            // the id from XML.
            baseItem2.setRelativeLayoutId(this.relativeLayout.getId());
        }
    }

    /**
     * Creates the item of the type as a child, or returns the child that has the id already (the
     * page's own container). Null for a type that has no item class.
     */
    public final BaseItem2 loadChild(int id, String type, Node node) {
        // An existing child is returned untouched, for example the default container when its id
        // appears in the layout XML.
        BaseItem2 item = findChildById(id);
        if (item != null) {
            return item;
        }
        // Type strings are matched exactly. An unknown type leaves item null, addChild ignores it,
        // and null is returned.
        if (type.compareTo(TYPE_RELATIVE_LAYOUT) == 0) {
            item = new LayoutItem(context, this, id);
        } else if (type.compareTo(TYPE_LABEL) == 0) {
            item = new LabelItem(context, this, id);
        } else if (type.compareTo(TYPE_BUTTON) == 0) {
            item = new ButtonItem(context, this, id);
        } else if (type.compareTo(TYPE_COMBO_BOX) == 0) {
            item = new ChoiceItem(context, this, id);
        } else if (type.compareTo(TYPE_DATE_TIME) == 0) {
            item = new DateItem(context, this, id);
        } else if (type.compareTo(TYPE_TREE) == 0) {
            item = new GroupGrid(context, this, id);
        } else if (type.compareTo(TYPE_TIMER) == 0) {
            item = new TimerItem(context, this, id);
        } else if (type.compareTo(TYPE_PAGE_CONTAINER) == 0) {
            item = new GroupItem(context, this, id);
        }
        addChild(item);
        return item;
    }

    /**
     * Creates and places the children that the OBJ nodes of a LAYOUTS node describe.
     */
    public final void readLayoutsXml(Node layouts) {
        NodeList nodes = layouts.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Every child node needs Id, Type and RelativeLayoutId attributes.
            NamedNodeMap attributes = nodes.item(i).getAttributes();
            BaseItem2 item = loadChild(Integer.parseInt(attributes.getNamedItem("Id").getNodeValue()),
                    attributes.getNamedItem("Type").getNodeValue(), nodes.item(i));
            if (item != null) {
                // Runs after loadChild has added the item, so the relative layout id from XML
                // replaces the container id that addChild set.
                item.setRelativeLayoutId(Integer.parseInt(attributes.getNamedItem("RelativeLayoutId").getNodeValue()));
                item.readPositionXml(nodes.item(i));
            }
        }
    }

    /**
     * Reads the OBJ nodes of a DATA node into the children of the same ids.
     */
    public final void readItemsXml(Node data) {
        NodeList nodes = data.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only children that already exist get data, so this must run after readLayoutsXml.
            // Ids with no matching child are skipped.
            BaseItem2 item = findChildById(Integer.parseInt(nodes.item(i).getAttributes().getNamedItem("Id").getNodeValue()));
            if (item != null) {
                item.readDataXml(nodes.item(i));
            }
        }
    }

    /**
     * The page's current item when it is a grid, else null.
     */
    public final GroupGrid getCurrent() {
        return currentPage instanceof GroupGrid ? (GroupGrid) currentPage : null;
    }

    public void unloadGroup(String groupName) {
        if (this.children != null) {
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 baseItem2 = (BaseItem2) elements.nextElement();
                try {
                    // Only ButtonItem children take part; each decides itself whether it belongs
                    // to the group.
                    if (baseItem2 instanceof ButtonItem) {
                        ((ButtonItem) baseItem2).unloadIfInGroup(groupName);
                    }
                } catch (Exception e) {
                }
            }
        }
        Logger.log(PageLayout.class.getName(), "unloadButtonsWithGroupName", "groupName => " + groupName, 0);
    }

    public Element toXml(Document document, Element element) {
        // Writes PAGE with Id and Type, then LAYOUTS with every child's position, then DATA with
        // every child's data, then the page properties. This matches the
        // readLayoutsXml-then-readItemsXml reading order. It needs children to be non-null.
        Element page = document.createElement("PAGE");
        page.setAttribute("Id", "" + getId());
        page.setAttribute("Type", "" + this.itemType);
        element.appendChild(page);
        Element layouts = document.createElement("LAYOUTS");
        page.appendChild(layouts);
        for (int i = 0; i < this.children.size(); i++) {
            ((BaseItem2) this.children.elementAt(i)).createPositionXml(document, layouts);
        }
        Element data = document.createElement("DATA");
        page.appendChild(data);
        for (int i = 0; i < this.children.size(); i++) {
            ((BaseItem2) this.children.elementAt(i)).createDataXml(document, data);
        }
        createPropertiesXml(document, page);
        return page;
    }

    @Override
    public final void setBgResourceId(int resourceId) {
        // The background is refreshed immediately, so a new resource shows without a relayout.
        super.setBgResourceId(resourceId);
        refreshBgImage();
    }

    @Override
    public void onCreate() {
        if (this.children != null) {
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 baseItem2 = (BaseItem2) elements.nextElement();
                try {
                    // Each child's exception is swallowed, so one failing child does not stop the
                    // rest.
                    baseItem2.onCreate();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onReady() {
        if (this.children != null) {
            Enumeration elements = this.children.elements();
            while (elements.hasMoreElements()) {
                BaseItem2 baseItem2 = (BaseItem2) elements.nextElement();
                try {
                    baseItem2.onReady();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void unload() {
        // Children unload before the page itself. A child's exception is not caught here.
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                ((BaseItem2) this.children.elementAt(i)).unload();
            }
        }
        super.unload();
    }

    public void relayoutChildren() {
        // The base version only updates child bounds; GroupLayout also sizes to the screen and
        // reattaches.
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                BaseItem2 baseItem2 = (BaseItem2) this.children.elementAt(i);
                try {
                    baseItem2.updateBounds();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void refresh() {
        // The page refreshes itself first, then each child in order.
        super.refresh();
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                ((BaseItem2) this.children.elementAt(i)).refresh();
            }
        }
        Logger.log(PageLayout.class.getName(), "refresh", "", 0);
    }

    public final int getItemCount() {
        if (this.children != null) {
            // The count includes the default container.
            return this.children.size();
        }
        return 0;
    }
}
