/*
 * Starts the app from a project XML file. onCreate opens the file at the Intent's data path, or
 * the bundled asset, and strips every non-element node. readProject then clears and refills the
 * image, style and data-source registries and builds a PageLayout or GroupLayout for each PAGE
 * element. If the pages list holds any page, show displays its first entry: it sets the
 * orientation, lays the page out and runs the page's onCreate, load and onReady. The activity
 * keeps itself in a static field, along with the shown page, the attached group layout and the
 * context menu owner, and the back key and context menu handlers route to these.
 */
package com.quaberix.flexcoder2.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberix.flexcoder2.core.Item;
import com.quaberix.flexcoder2.data.CssStyle;
import com.quaberix.flexcoder2.data.DataRow;
import com.quaberix.flexcoder2.data.DataSource;
import com.quaberix.flexcoder2.items.BaseItem2;
import com.quaberix.flexcoder2.items.BgResource;
import com.quaberix.flexcoder2.items.GroupLayout;
import com.quaberix.flexcoder2.items.ItemEvent;
import com.quaberix.flexcoder2.items.PageLayout;
import com.quaberix.flexcoder2.managers.DataSourceRegistry;
import com.quaberix.flexcoder2.managers.ImageLoader;
import com.quaberix.flexcoder2.managers.ResourceRegistry;
import com.quaberix.flexcoder2.util.ExceptionFormatter;
import com.quaberix.flexcoder2.util.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The start: reads the project (the file named by the Intent's data, else the app's
 * assets/project.xml), fills the registries, builds its pages and shows the first one.
 */
public class DynamicActivity extends Activity {
    /**
     * Set first in onCreate, before the project is read; ButtonItem reads its layout field through
     * it.
     */
    public static DynamicActivity instance;

    /**
     * If it holds any page when onCreate ends, its first entry is the one shown.
     */
    public final Pages pages = new Pages();
    /** The page shown. */
    public PageLayout page;
    /** The group layout attached, if the shown page is one. */
    public GroupLayout layout;
    /**
     * Set by setContextMenuOwner; while null, a chosen context menu entry goes to the Activity's
     * default handling.
     */
    private Item contextMenuOwner;
    /**
     * The content view made in onCreate; plain pages, attached group layouts and the error message
     * are all placed into it.
     */
    private RelativeLayout root;

    /**
     * The pages of the project, and the pages of grid cells, by id.
     */
    public static final class Pages {
        /**
         * Kept in insertion order, and get scans from the start, so of two pages with one id the
         * first added is found.
         */
        private final Vector list = new Vector();

        public void add(PageLayout page) {
            list.add(page);
        }

        public PageLayout get(int id) {
            for (int i = 0; i < list.size(); i++) {
                if (((PageLayout) list.elementAt(i)).getId() == id) {
                    return (PageLayout) list.elementAt(i);
                }
            }
            // No page has the id; contains relies on this null.
            return null;
        }

        public boolean contains(int id) {
            return get(id) != null;
        }

        /**
         * The first item of the id on a page, else the page of the id.
         */
        public BaseItem2 findItem(int id) {
            // Items on every page are searched before pages themselves, so an item whose id equals
            // a page's id is returned instead of that page.
            for (int i = 0; i < list.size(); i++) {
                BaseItem2 item = ((PageLayout) list.elementAt(i)).findChildById(id);
                if (item != null) {
                    return item;
                }
            }
            // No page holds such an item, so this falls back to the page of the id, or null.
            return get(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        root = new RelativeLayout(this);
        setContentView(root);
        // Only the Uri's path is used, so a given Uri must name a readable local file.
        Uri data = getIntent().getData();
        try (InputStream in = data != null ? new FileInputStream(data.getPath()) : getAssets().open("project.xml")) {
            Element project = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            // Must run before readProject, which reads the attributes of every child node and
            // would meet null attribute maps on text nodes.
            removeBlankText(project);
            readProject(project);
        } catch (Exception e) {
            // Any failure in opening, parsing or reading the project ends here; it is logged and
            // shown as text, and no page is shown.
            Logger.log(DynamicActivity.class.getName(), "onCreate", ExceptionFormatter.format(e), 2);
            TextView message = new TextView(this);
            message.setText("Cannot open the project " + (data != null ? data.getPath() : "project.xml") + ": " + e);
            root.addView(message);
            // Returns before any page is shown, since the registries and pages may be only partly
            // filled.
            return;
        }
        // An empty project leaves the screen blank instead of failing.
        if (pages.list.size() > 0) {
            show((PageLayout) pages.list.elementAt(0));
        }
    }

    /**
     * Drops the text and comments between elements, so that every child node read is an element.
     */
    private static void removeBlankText(Node node) {
        NodeList nodes = node.getChildNodes();
        // Walks backwards because removeChild shrinks the live NodeList; walking forwards would
        // skip the node after each one removed.
        for (int i = nodes.getLength() - 1; i >= 0; i--) {
            Node child = nodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeBlankText(child);
            } else {
                node.removeChild(child);
            }
        }
    }

    private static String attribute(Node node, String name, String otherwise) {
        // getAttributes is null for nodes that are not elements; removeBlankText keeps such nodes
        // from reaching here.
        Node attribute = node.getAttributes().getNamedItem(name);
        return attribute != null ? attribute.getNodeValue() : otherwise;
    }

    private static int number(Node node, String name) {
        // A missing attribute counts as 0; text that is no integer throws NumberFormatException,
        // which lands in onCreate's catch.
        return Integer.parseInt(attribute(node, name, "0"));
    }

    /**
     * RESOURCES (IMAGE and CSS), DATASOURCES (with their ROW elements) and the PAGE elements, in the
     * form PageLayout.toXml writes.
     */
    private void readProject(Element project) {
        // Cleared first so that a later onCreate does not keep the resources of an earlier
        // project.
        ImageLoader.getInstance().clear();
        ResourceRegistry.getInstance().clear();
        DataSourceRegistry.getInstance().clear();
        // IMAGE is registered before CSS because BgResource.setResourceId looks the image name up
        // in ImageLoader when it is set.
        NodeList images = project.getElementsByTagName("IMAGE");
        for (int i = 0; i < images.getLength(); i++) {
            ImageLoader.getInstance().register(number(images.item(i), "Id"), attribute(images.item(i), "File", null));
        }
        NodeList styles = project.getElementsByTagName("CSS");
        for (int i = 0; i < styles.getLength(); i++) {
            CssStyle style = new CssStyle();
            // Each child of a CSS element is one attribute of the style, and a missing Name or
            // Value becomes "".
            NodeList attributes = styles.item(i).getChildNodes();
            for (int j = 0; j < attributes.getLength(); j++) {
                style.attributes.put(attribute(attributes.item(j), "Name", ""), attribute(attributes.item(j), "Value", ""));
            }
            // A value such as "#ff0000" becomes a colour and "12" the image registered under id
            // 12; any other text throws.
            if (style.getAttribute(ResourceRegistry.BG_RESOURCE) != null) {
                style.bgResource = new BgResource(0);
                style.bgResource.setValue(style.getAttribute(ResourceRegistry.BG_RESOURCE));
            }
            ResourceRegistry.getInstance().add(number(styles.item(i), "Id"), attribute(styles.item(i), "ItemType", null), style);
        }
        NodeList sources = project.getElementsByTagName("DATASOURCE");
        for (int i = 0; i < sources.getLength(); i++) {
            Vector rows = new Vector();
            // Each child of a DATASOURCE is one row, and each of its attributes one field: ROW
            // Name="a" Age="3" gives the values Name=a and Age=3.
            NodeList rowNodes = sources.item(i).getChildNodes();
            for (int j = 0; j < rowNodes.getLength(); j++) {
                DataRow row = new DataRow();
                NamedNodeMap fields = rowNodes.item(j).getAttributes();
                for (int k = 0; k < fields.getLength(); k++) {
                    row.values.put(fields.item(k).getNodeName(), fields.item(k).getNodeValue());
                }
                rows.add(row);
            }
            // A PageSize of 0 or a missing one makes the DataSource load every row at once;
            // otherwise its constructor loads the first page.
            DataSourceRegistry.getInstance().add(new DataSource(number(sources.item(i), "Id"),
                    attribute(sources.item(i), "Name", ""), number(sources.item(i), "PageSize"), rows));
        }
        NodeList pageNodes = project.getElementsByTagName("PAGE");
        for (int i = 0; i < pageNodes.getLength(); i++) {
            Node pageNode = pageNodes.item(i);
            int id = number(pageNode, "Id");
            // Only a Type equal to the group layout type builds a GroupLayout; any other Type, or
            // none, builds a PageLayout.
            PageLayout page = BaseItem2.TYPE_GROUP_LAYOUT.compareTo(attribute(pageNode, "Type", "")) == 0
                    ? new GroupLayout(this, id) : new PageLayout(this, id);
            NodeList parts = pageNode.getChildNodes();
            for (int j = 0; j < parts.getLength(); j++) {
                // Only LAYOUTS and DATA children are read; any other child element is ignored.
                if (parts.item(j).getNodeName().compareTo("LAYOUTS") == 0) {
                    page.readLayoutsXml(parts.item(j));
                } else if (parts.item(j).getNodeName().compareTo("DATA") == 0) {
                    page.readItemsXml(parts.item(j));
                }
            }
            // The page's own data comes from the PAGE element itself, after its layouts and items.
            page.readDataXml(pageNode);
        }
    }

    /**
     * Lays the page out on the screen, then creates, loads and readies it.
     */
    public void show(PageLayout page) {
        this.page = page;
        // Any other orientation value, known or not, requests portrait.
        if (page.orientationType.compareTo(PageLayout.ORIENTATION_LANDSCAPE) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (page.orientationType.compareTo(PageLayout.ORIENTATION_SENSOR) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A group layout is not put into root here; it reaches the screen only through
        // attachLayout.
        if (page instanceof GroupLayout) {
            page.relayoutChildren();
        } else {
            // Positions are scaled to the display's pixel size before the views go into root.
            page.reloadPositionsWithSize(getScreenWidth(), getScreenHeight());
            page.layoutInto(root);
        }
        // Runs after layout, so the page's views are already placed when its onCreate, load and
        // onReady run.
        page.onCreate();
        page.load();
        page.onReady();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate failed or the project had no pages.
        if (page != null) {
            page.unload();
        }
        super.onDestroy();
    }

    /**
     * Shows the group layout's items on the screen; the back key goes to it.
     */
    public void attachLayout(GroupLayout groupLayout) {
        layout = groupLayout;
        groupLayout.layoutInto(root);
    }

    @Override
    public void onBackPressed() {
        // While a group layout is attached, back fires its ON_BACK event instead of finishing the
        // activity.
        if (layout != null) {
            layout.performEvent(ItemEvent.ON_BACK);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A size in dp, such as "10", in pixels; 0 for text that is no number.
     */
    public int toPixels(String size) {
        try {
            // trim allows spaces; "10" at density 1.5 gives 15, and " 2.4 " at density 2.0 gives
            // round(4.8) = 5.
            return Math.round(Float.parseFloat(size.trim()) * getResources().getDisplayMetrics().density);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public void displayDialog(Dialog dialog) {
        dialog.show();
    }

    /**
     * The item the next chosen context menu entry goes to.
     */
    public void setContextMenuOwner(Item owner) {
        // Stays set until replaced, and its onMenuItemSelected result becomes
        // onContextItemSelected's result.
        contextMenuOwner = owner;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return contextMenuOwner != null ? contextMenuOwner.onMenuItemSelected(item) : super.onContextItemSelected(item);
    }
}
