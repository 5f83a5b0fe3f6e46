/*
 * Reads and writes an on-screen item's layout and data from DOM nodes, places it relative to its
 * siblings and its layout container, and binds it to a data row. readPositionXml fills four
 * PositionRelation objects. updateBounds turns them into left, top, width and height by evaluating
 * the relation rules, looking up other items through the parent PageLayout. readDataXml fills
 * properties and events. load then runs the load-begin event, picks a DataRow from the registered
 * data source by value match or cursor, refreshes the background and runs the load event. Text and
 * colour can carry [field] tags that replaceTableRowTags fills from the bound row.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.data.CssStyle;
import com.quaberix.flexcoder2.data.DataRow;
import com.quaberix.flexcoder2.data.DataSource;
import com.quaberix.flexcoder2.managers.DataSourceRegistry;
import com.quaberix.flexcoder2.managers.IdMapper;
import com.quaberix.flexcoder2.managers.ImageLoader;
import com.quaberix.flexcoder2.managers.ResourceRegistry;
import com.quaberix.flexcoder2.util.StringUtils;
import com.quaberix.flexcoder2.util.ExceptionFormatter;
import com.quaberix.flexcoder2.util.FileChecker;
import com.quaberix.flexcoder2.util.Logger;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for layout items; it is itself a RelativeLayout view, so background changes and visibility
 * apply to the view directly. Subclasses add their own properties through the getPropertyValue and
 * setProperty chains, and fill readChildObjects and readSubObjects, which are empty here.
 */
public abstract class BaseItem2 extends RelativeLayout {

    // UI Components types
    public static String TYPE_RELATIVE_LAYOUT = "RELATIVELAYOUT";
    public static String TYPE_LABEL = "LABEL";
    public static String TYPE_EDIT_BOX = "EDITBOX";
    public static String TYPE_BUTTON = "BUTTON";
    public static String TYPE_COMBO_BOX = "COMBOBOX";
    public static String TYPE_PICTURE = "PICTURE";
    public static String TYPE_TREE = "TREE";
    public static String TYPE_DATE_TIME = "DATETIME";
    public static String TYPE_SNAPSHOT = "SNAPSHOT";
    public static String TYPE_LABEL_BUTTON = "LABEL BUTTON";

    public static String TYPE_ACTION = "ACTION";
    public static String TYPE_EVENT = "EVENT";

    public static String TYPE_PAGE = "PAGE";
    public static String TYPE_GROUP_LAYOUT = "GROUP LAYOUT";
    public static String TYPE_TIMER = "TIMER";
    public static String TYPE_MAP = "MAP";

    /** System Devices */
    public static String TYPE_SYSTEM_GPS = "SYSTEM GPS";
    public static String TYPE_SYSTEM_PHONE = "SYSTEM PHONE";
    public static String TYPE_SYSTEM_NETWORK = "SYSTEM NETWORK";
    public static String TYPE_SYSTEM_PUSH_NOTIFICATION = "SYSTEM PUSH NOTIFICATION";
    public static String TYPE_SYSTEM_TIME = "SYSTEM TIME";

    public static String TYPE_CHECKBOX = "CHECKBOX";
    public static String TYPE_AUDIO = "AUDIO";
    public static String TYPE_VIDEO = "VIDEO";
    public static String TYPE_WEBVIEW = "WEBVIEW";
    public static String TYPE_PAGE_CONTAINER = "PAGE CONTAINER";
    public static String TYPE_FRAME_LAYOUT = "FRAME LAYOUT";
    public static String TYPE_BARCODE = "BARCODE";
    public static String TYPE_VIDEO_RECORD = "VIDEO RECORD";
    public static String TYPE_ADMOB = "ADMOB";
    public static String TYPE_BLACKBOARD = "BLACKBOARD";
    public static String TYPE_TREE_GROUP = "TREEGROUP";
    public static String TYPE_TREE_ITEM = "TREEITEM";

    // Relation types
    public static String RULE_TO_RIGHT_OF			=	"toRightOf";
    public static String RULE_TO_LEFT_OF			=	"toLeftOf";
    public static String RULE_BELOW					=	"below";
    public static String RULE_ABOVE					=	"above";
    public static String RULE_ALIGN_TOP				=	"alignTop";
    public static String RULE_ALIGN_BOTTOM			=	"alignBottom";
    public static String RULE_ALIGN_LEFT			=	"alignLeft";
    public static String RULE_ALIGN_RIGHT			=	"alignRight";
    public static String RULE_ALIGN_VERTICAL_CENTER	=	"alignVerticalCenter";
    public static String RULE_ALIGN_HORIZONTAL_CENTER	=	"alignHorizontalCenter";
    public static String RULE_ALIGN_PARENT_LEFT		=	"alignParentLeft";
    public static String RULE_ALIGN_PARENT_RIGHT	=	"alignParentRight";
    public static String RULE_ALIGN_PARENT_TOP		=	"alignParentTop";
    public static String RULE_ALIGN_PARENT_BOTTOM	=	"alignParentBottom";
    public static String RULE_CENTER_HORIZONTAL		=	"centerHorizontal";
    public static String RULE_CENTER_VERTICAL		=	"centerVertical";

    // Size types
    public static String SIZE_CUSTOM				= "custom";
    public static String SIZE_WRAP_CONTENT			= "wrapContent";
    public static String SIZE_PERCENT				= "percent";

    /************* Properties ***********************************************/
    public static String PROP_ID = "Id";
    public static String PROP_VALUE = "Value";
    public static String PROP_FOCUS = "Focus";
    public static String PROP_ENABLE = "Enable";
    public static String PROP_VISIBLE = "Visible";
    public static String PROP_ACTIVE = "Active";
    public static String PROP_POSITION_X = "Position X";
    public static String PROP_POSITION_Y = "Position Y";
    public static String PROP_TEXT = "Text";
    public static String PROP_PARAM = "Param";
    public static String PROP_HEADER = "Header";
    public static String PROP_DATASOURCE = "Datasource";
    public static String PROP_TABLE_ROW = "TableRow";
    public static String PROP_RESOURCE = "Resource";
    public static String PROP_RESOURCE_ID = "ResourceId";
    public static String PROP_BG_RESOURCE = "Bg Resource";
    public static String PROP_NORMAL_RESOURCE = "Normal Resource";
    public static String PROP_SELECTED_RESOURCE = "Selected Resource";
    public static String PROP_NORMAL_RESOURCE_ID = "NormalResourceId";
    public static String PROP_SELECTED_RESOURCE_ID = "SelectedResourceId";
    public static String PROP_DATE = "Date";
    public static String PROP_DELAY = "Delay";
    public static String PROP_PERIOD = "Period";

    public static String PROP_SELECTED_TEXT = "Selected Text";
    public static String PROP_SELECTED_DESCRIPTION = "Selected Description";
    public static String PROP_SELECTED_VALUE = "Selected Value";
    public static String PROP_SELECTED_INDEX = "Selected Index";
    public static String PROP_SELECTED_TABLE_ROW = "Selected TableRow";
    public static String PROP_SELECTED_ID = "Selected Id";
    public static String PROP_SELECTED_DATE = "Selected Date";
    public static String PROP_SELECTED_DAY = "Selected Day";
    public static String PROP_SELECTED_MONTH = "Selected Month";
    public static String PROP_SELECTED_YEAR = "Selected Year";
    public static String PROP_SELECTED_COORDINATE = "Selected Coordinate";

    public static String PROP_MAP_TYPE = "Map Type";

    public static String PROP_IS_CHECK = "Is Check";
    public static String PROP_URL = "Url";
    public static String PROP_DATA = "Data";
    public static String PROP_BG_COLOR = "Bg Color";
    public static String PROP_HORIZONTAL_ALIGNMENT = "Horizontal alignment";
    public static String PROP_VERTICAL_ALIGNMENT = "Vertical alignment";
    public static String PROP_TEXT_HORIZONTAL_ALIGNMENT = "TextHorizontalAlignment";
    public static String PROP_TEXT_VERTICAL_ALIGNMENT = "TextVerticalAlignment";
    public static String PROP_CONTENT_HORIZONTAL_ALIGNMENT = "Content Horizontal alignment";
    public static String PROP_CONTENT_VERTICAL_ALIGNMENT = "Content Vertical alignment";
    public static String PROP_CSS = "CSS";
    public static String PROP_HOLDER_CSS_ID = "Holder Css Id";
    public static String PROP_HOLDER_TEXT = "Holder Text";
    public static String PROP_MASK_ENABLE = "Mask Enable";
    public static String PROP_THUMB_DIRECTION = "Thumb direction";

    public static String PROP_ITEM_WIDTH = "Item Width";
    public static String PROP_ITEM_HEIGHT = "Item Height";
    public static String PROP_ITEM_TEXT = "Item Text";
    public static String PROP_ITEM_VALUE = "Item Value";
    public static String PROP_ITEM_BG_RESOURCE = "Item Bg Resource";

    public static String PROP_MAX_WIDTH = "Max Width";
    public static String PROP_MAX_HEIGHT = "Max Height";

    public static String PROP_USE_CAMERA = "Use Camera";
    public static String PROP_USE_GALLERY = "Use Gallery";
    public static String PROP_CAMERA_STRING = "Camera String";
    public static String PROP_GALLERY_STRING = "Gallery String";
    public static String PROP_DURATION_LIMIT = "Duration Limit";

    public static String PROP_AD_ANDROID = "Ad Android";

    public static String PROP_PEN_SIZE      =   "PenSize";
    public static String PROP_PEN_TEXT_COLOR    =   "Pen Text Color";
    public static String PROP_BACKGROUND_COLOR  =   "Background Color";
    public static String PROP_SCALE_TO_FIT      =   "ScaleToFit";
    public static String PROP_INDICATOR_ENABLE =   "Indicator Enable";
    public static String PROP_SCROLLBAR_VISIBLE = "ScrollBar Visible";

    public static String PROP_MARGIN_TOP = "Margin Top";
    public static String PROP_MARGIN_BOTTOM = "Margin Bottom";
    public static String PROP_MARGIN_LEFT = "Margin Left";
    public static String PROP_MARGIN_RIGHT = "Margin Right";

    public static String PROP_CELL_SPACE_WIDTH = "Cell Space Width";
    public static String PROP_CELL_SPACE_HEIGHT = "Cell Space Height";
    public static String PROP_RELATIVE_LAYOUT_ID = "RelativeLayout Id";
    public static String PROP_AUTO_FIT = "AutoFit";
    public static String PROP_FONT_SIZE = "FontSize";
    public static String PROP_DATASOURCE_ID = "Datasource Id";
    public static String PROP_DATASOURCE_SEEK = "Datasource Seek";
    public static String PROP_PAGING = "Paging";
    public static String PROP_KEEP_SELECTION = "KeepSelection";
    public static String PROP_ACTIVE_PAGE_ID = "ActivePageId";
    public static String PROP_STACK_SIZE = "Stack Size";
    public static String PROP_CELL_COUNT =  "Cell Count";
    public static String PROP_PAGING_SIZE = "Paging Size";
    public static String PROP_PAGING_INDEX = "Paging Index";
    public static String PROP_MAX_ITEM_SIZE = "Max Item Size";
    public static String PROP_ZOOMING_ENABLE = "Zooming Enable";
    public static String PROP_ORIENTATION_TYPE = "OrientationType";

    public static String PROP_NAME = "Name";
    public static String PROP_OWNER_FRAME = "OwnerFrame";
    public static String PROP_IS_SELECTED = "IsSelected";
    public static String PROP_GROUP_NAME = "GroupName";

    // Used in map
    public static String PROP_CENTER_COORDINATE = "Center Coordinate";
    public static String PROP_CENTER_LATITUDE	= "Center Latitude";
    public static String PROP_CENTER_LONGITUDE	= "Center Longitude";

    public static String PROP_COORDINATE = "Coordinate";
    public static String PROP_LATITUDE = "Latitude";
    public static String PROP_LONGITUDE = "Longitude";

    // Device
    public static String PROP_SCREEN_WIDTH = "Screen Width";
    public static String PROP_SCREEN_HEIGHT = "Screen Height";
    public static String PROP_COLOR_DEPTH = "Color Depth";
    public static String PROP_LANGUAGE = "Language";
    public static String PROP_OS_VERSION = "Os Version";
    public static String PROP_CONTENT_VERSION = "Content Version";
    public static String PROP_DEVICE_MODEL = "Device Model";
    public static String PROP_DEVICE_ID = "Device Id";
    public static String PROP_FLEXCODER_VERSION = "Flexcoder Version";
    public static String PROP_DEVICE_TOKEN = "Device Token";

    public static String PROP_PROJECT_ID = "Project Id";
    public static String PROP_COMPANY_ID = "Company Id";
    public static String PROP_OS_TYPE = "Os Type";

    // Time
    public static String PROP_MODE = "Mode";
    public static String PROP_SECOND = "Second";
    public static String PROP_MINUTE = "Minute";
    public static String PROP_HOUR = "Hour";
    public static String PROP_DAY = "Day";
    public static String PROP_WEEK = "Week";
    public static String PROP_MONTH = "Month";
    public static String PROP_YEAR = "Year";
    public static String PROP_DAY_OF_WEEK = "Day Of Week";

    // Network
    public static String PROP_NETWORK_TYPE = "NetworkType";
    public static String PROP_NETWORK_IS_CONNECTED = "NetworkIsConnected";
    public static String PROP_NETWORK_STATUS = "NetworkStatus";
    public static String PROP_NETWORK_EXTRA_INFO = "NetworkExtraInfo";

    // Audio events
    public static String PROP_CURRENT_POSITION = "Current Position";
    public static String PROP_DURATION = "Duration";

    /************************************************************************/
    public BgResource			bgResource;
    /**
     * Cached bounds, written by setPosition, updateBounds and each compute method; left and top
     * already include the parent's offset for the parent-relative rules, so they are not local to
     * the parent.
     */
    public int					width;
    public int					height;
    public int					left;
    public int					top;
    public int 				originX;
    public int					originY;
    public boolean				focused;

    public int scrollX;
    public int scrollY;

    /**
     * Built only by the three-argument constructor; they stay null for items made with the
     * context-only constructor, so those items must not call the compute methods or updateBounds.
     */
    private PositionRelation leftRelation;
    private PositionRelation topRelation;
    private PositionRelation widthRelation;
    private PositionRelation heightRelation;
    public PageLayout parent;
    public String				itemType = "";

    public DataRow tableRow;		// Current DataRow item which is bind to
    /**
     * Kept non-null by setValueText; a value of the form name=key makes bindDataRow search the
     * data source for a matching row instead of using seek.
     */
    public String				value = "";
    public String                lastValue = "";
    /**
     * Holds ItemEvent objects, at most one per type as long as they are added through
     * getOrCreateEvent; created lazily on the first lookup.
     */
    public Vector 				events;
    public int 				id;
    /**
     * The layout container this item sits in, resolved from relativeLayoutId by getParentLayout
     * and reused when that lookup fails.
     */
    public LayoutItem			relativeLayout;
    /**
     * Row index into the bound data source's table; bindDataRow uses it when value does not select
     * a row, and the move methods clamp it.
     */
    public int                      seek = 0;

    /**
     * -1 means no data source; getDataSource looks this id up in DataSourceRegistry each time it
     * is called and stores the result in dataSource.
     */
    public int dataSourceId = -1;
    public DataSource dataSource;

    public int relativeLayoutId	= -1;
    public String subObjectMode	= "";

    /**
     * Static and reassigned by every constructor, so all items share the context of the most
     * recently built one; getOrCreateEvent passes it to new events.
     */
    public static Context context;

    /**
     * Stays -1 until setCssId runs, and is written back to the data XML as the CSS Id property.
     */
    private int cssId = -1;
    public CssStyle cssStyle;

    public Drawable bgDrawable;
    public String bgUrl;
    /**
     * Overwritten by setCssId and by every getTextColor call, so it holds the colour last resolved
     * rather than a fixed setting.
     */
    public String colorHex = "#ffffff";

    public String textColor;
    /**
     * Margins are kept as the raw strings read from the XML; createPropertiesXml skips any margin
     * whose text is exactly "0".
     */
    public String marginTop = "0";
    public String marginBottom = "0";
    public String marginLeft = "0";
    public String marginRight = "0";

    public boolean enabled = true;
    public boolean visible = true;

    /**
     * Constructor for components which are used in Layout file
     * Set id for items. Create the left, top, width and height relations
     * @param context the <code>Context</code> of the application
     * @param parent the <code>PageLayout</code> which contains the item
     * @param id id for the item. If id is -1, create a new id.
     */
    public BaseItem2(Context context, PageLayout parent, int id) {
        super(context);
        // Stored in the shared static field before anything else so that events created later for
        // any item can use it.
        BaseItem2.context = context;

        this.parent = parent;

        // Set value mapper id
        if (id == -1) {
            // A caller-given id is kept as is and registered with IdMapper as used; -1 asks
            // IdMapper for a fresh item id instead.
            this.id = IdMapper.getInstance().nextId(IdMapper.ITEM_IDS);
        } else {
            this.id = id;
            IdMapper.getInstance().markUsed(IdMapper.ITEM_IDS, id);
        }

        // Left and width take false and top and height take true as the second argument, pairing
        // the horizontal and vertical relations.
        leftRelation = new PositionRelation(this, false);
        topRelation = new PositionRelation(this, true);
        widthRelation = new PositionRelation(this, false);
        heightRelation = new PositionRelation(this, true);

        // Copies the parent's container as a starting value; getParentLayout may replace it once
        // relativeLayoutId is set.
        if (this.parent != null)
            relativeLayout = this.parent.relativeLayout;


        Logger.log(BaseItem2.class.getName(), "constructor", "id = " + id, 0);
    }

    /**
     * Constructor for components without a parent container and relations
     * @param context the <code>Context</code> of the application
     */
    public BaseItem2(Context context) {
        // Leaves parent, relations and relativeLayout null, so only data, properties and events
        // work for items built this way.
        super(context);
        BaseItem2.context = context;

        Logger.log(BaseItem2.class.getName(), "constructor", "empty constructor", 0);
    }

    /**
     * Read the properties, events and sub objects of the item from the data xml
     * @param p  <code>Node</code> represents a part of self
     */
    public void readDataXml(Node p) {
        // Children are handled in document order, so a later PROPERTIES, EVENTS or SUBOBJECTS node
        // can override effects of an earlier one; other node names, such as whitespace text nodes,
        // are skipped.
        NodeList objNodeList = p.getChildNodes();
        Node objNode;

        for (int i = 0; i < objNodeList.getLength(); i++) {
            objNode = objNodeList.item(i);

            if (objNode.getNodeName().compareTo("PROPERTIES") == 0) {
                // Bounds are computed from the relations already read by readPositionXml before
                // the properties are applied; readPositionXml has to run first or the relation
                // lookups here meet unset rules.
                updateBounds();
                readProperty(objNode);
            } else if (objNode.getNodeName().compareTo("EVENTS") == 0) {
                readEvents(objNode);
            } else if (objNode.getNodeName().compareTo("SUBOBJECTS") == 0) {
                readSubObjects(objNode);
            }
        }

        Logger.log(BaseItem2.class.getName(), "readDataXML", "", 0);
    }

    /**
     * Load Position information for the item from Layout file
     * @param p  <code>Node</code> represents a part of self
     */
    public final void readPositionXml(Node p) {

        // Final, so every item stores position the same way: one POSITION node with up to four
        // children, each handed to its own relation.
        NodeList objNodeList = p.getChildNodes();
        Node objNode;
        for(int i = 0; i < objNodeList.getLength(); i++){
            objNode = objNodeList.item(i);
            if (objNode.getNodeName().compareTo("POSITION") == 0) {
                NodeList positionNodeList = objNode.getChildNodes();
                Node positionNode;
                for(int j = 0; j < positionNodeList.getLength(); j++) {
                    positionNode = positionNodeList.item(j);
                    String nodeName = positionNode.getNodeName();

                    // Unknown child names are ignored, and a missing child leaves that relation as
                    // it was, so an item can set only some of its edges.
                    if (nodeName.compareTo("POSITIONX") == 0) {
                        leftRelation.readXml(positionNode);
                    } else if (nodeName.compareTo("POSITIONY") == 0) {
                        topRelation.readXml(positionNode);
                    } else if (nodeName.compareTo("WIDTH") == 0) {
                        widthRelation.readXml(positionNode);
                    } else if (nodeName.compareTo("HEIGHT") == 0) {
                        heightRelation.readXml(positionNode);
                    }
                }

                Logger.log(BaseItem2.class.getName(), "readPositionXML", "", 0);
            } else if (objNode.getNodeName().compareTo("SUBOBJECTS") == 0) {
                readChildObjects(objNode);
            }
        }
    }

    /**
     * Save Position information to PositionXML file
     * @param doc  <code>Document</code> that will be saved
     * @param objRoot
     */
    public Element createPositionXml(Document doc, Element objRoot) {

        // Name comes from toString, so it is whatever text the view's class gives; Id and Type are
        // what readers use to match this node back to the item.
        Element obj = doc.createElement("OBJ");
        obj.setAttribute("Id", "" + getId());
        obj.setAttribute("Name", "" + toString());
        obj.setAttribute("SubObjectMode", subObjectMode);

        obj.setAttribute("Type", "" + itemType);

        // Resolving the container again here keeps RelativeLayoutId in step with relativeLayoutId;
        // "-1" is written when no container is found.
        this.relativeLayout = getParentLayout();
        if (relativeLayout != null) {
            obj.setAttribute("RelativeLayoutId", "" + relativeLayout.id);
        } else {
            obj.setAttribute("RelativeLayoutId", "-1");
        }

        objRoot.appendChild(obj);

        Element position = doc.createElement("POSITION");
        obj.appendChild(position);
        Element positionX = doc.createElement("POSITIONX");
        // Children are written in the order POSITIONX, POSITIONY, WIDTH, HEIGHT, the names
        // readPositionXml looks for, so the file can be read back into the same relations.
        leftRelation.writeXml(positionX);
        position.appendChild(positionX);

        Element positionY = doc.createElement("POSITIONY");
        topRelation.writeXml(positionY);
        position.appendChild(positionY);

        Element width = doc.createElement("WIDTH");
        widthRelation.writeXml(width);
        position.appendChild(width);

        Element height = doc.createElement("HEIGHT");
        heightRelation.writeXml(height);
        position.appendChild(height);

        Logger.log(BaseItem2.class.getName(), "createPositionXML", "", 0);

        return obj;
    }

    /**
     * Save Data information to DataXml
     * @param doc  <code>Document</code> that will be saved
     * @param objRoot
     */
    public Element createDataXml(Document doc, Element objRoot) {
        // The Value attribute duplicates the Value property written by createPropertiesXml;
        // getValueText turns a null value into an empty string here.
        Element obj = doc.createElement("OBJ");
        obj.setAttribute("Id", "" + getId());
        obj.setAttribute("Value", "" + getValueText());
        objRoot.appendChild(obj);

        createPropertiesXml(doc, obj);

        Logger.log(BaseItem2.class.getName(), "createDataXML", "", 0);

        return obj;
    }

    /**
     * Set the size of the item and place it at the origin of its parent
     * @param w  width of the item
     * @param h  height of the item
     */
    public void setPosition(int w, int h) {

        // Sizes the item without using relations: x and y stay 0, so left and top become the
        // parent's left and top, while the origin is reset to 0,0.
        this.width = w;
        this.height = h;

        int x = 0;
        int y = 0;

        this.left = x;
        this.top = y;
        originX = x;
        originY = y;
        if (parent != null) {
            this.left += parent.left;
            this.top += parent.top;
        }

        Logger.log(BaseItem2.class.getName(), "setPosition", "x = " + x + ", y = " + y, 0);
        Logger.log(BaseItem2.class.getName(), "setPosition", "x = " + x + ", y = " + y + ", W = " + this.width + ", H = " + this.height, 0);
    }

    /**
     * set id
     * @param id id of the item
     */
    @Override
    public void setId(int id) {
        // Only the field changes; IdMapper is not told, unlike in the constructor, and getId
        // returns this field instead of the view's own id.
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    // <editor-fold defaultstate="collapsed" desc="Relation Methods">

    public final int getLeftPosition() {
        return left;
    }

    public final int getTopPosition() {
        return top;
    }

    /**
     * Returned as the live objects, so changes made through them affect the next computeWidth or
     * computeHeight.
     */
    public final PositionRelation getWidthRelation() {
        return widthRelation;
    }

    public final PositionRelation getHeightRelation() {
        return heightRelation;
    }
    // </editor-fold>

    public void resetRelations() {
        // Null checks let this run on items from the context-only constructor, where no relations
        // exist.
        if (leftRelation != null ) {
            leftRelation.reset();
        }
        if (topRelation != null)
            topRelation.reset();
        if (widthRelation != null)
            widthRelation.reset();
        if (heightRelation != null)
            heightRelation.reset();
    }

    // <editor-fold defaultstate="collapsed" desc="Bounds Methods">

    public final int computeLeft() {
        // The relation's horizontal margin is the offset every rule below adds or subtracts; only
        // the first matching rule in this chain applies, so a custom flag hides any object rules
        // set on the same relation.
        int left_value = leftRelation.getHorizontalMargin();
        int parentLeft = 0;

        // Parent-relative rules add the parent's absolute left; a parentless item uses 0.
        if (leftRelation.item.parent != null) {
            parentLeft = leftRelation.item.parent.left;
        }

        // Implement relation for left rule
        if (leftRelation.isCustom) {
            // Custom and alignParentLeft give the same result: parent left plus margin, e.g. 20 +
            // 10 = 30.
            left_value = parentLeft + left_value;
        } else if (leftRelation.alignParentLeft) {
            left_value = parentLeft + left_value;
        } else if (leftRelation.alignParentRight) {
            // Example: container width 300, own width 100, margin 10, parent left 20 gives 20 +
            // (300 - 100 - 10) = 210, so the margin is measured from the container's right edge.
            // This calls computeWidth, which reads this item's current left.
            int relativeWidth = leftRelation.item.getRelativeWidth();
            left_value = parentLeft + (relativeWidth - leftRelation.item.computeWidth() - left_value);
        } else if (leftRelation.centerHorizontal) {
            // Example: container 300, own width 100, margin 10, parent left 20 gives 20 + (300 -
            // 100) / 2 + 10 = 130, so the margin shifts the centred item to the right.
            int relativeWidth = leftRelation.item.getRelativeWidth();
            left_value = parentLeft + ((relativeWidth - leftRelation.item.computeWidth())/2 + left_value);
        } else if (leftRelation.alignRightId != -1 ) {
            // The object-relative rules dereference parent, so an item without a parent must not
            // use them; each sibling is found by id and its own left and width are computed
            // recursively, so two items that refer to each other would recurse without end.
            BaseItem2 child = leftRelation.item.parent.findChildById(leftRelation.alignRightId);
            if (child != null) {
                int l = child.computeLeft();
                int item_width = child.computeWidth();
                // Right edges line up: sibling at 40 with width 200, own width 50, margin 5 gives
                // 40 + 200 - 50 - 5 = 185.
                left_value = l + item_width - leftRelation.item.computeWidth() - left_value;
            }
            else {
                // A missing sibling keeps the left already cached for this item instead of
                // failing.
                left_value = leftRelation.item.left;
            }
        } else if (leftRelation.alignLeftId != -1) {
            BaseItem2 child = leftRelation.item.parent.findChildById(leftRelation.alignLeftId);
            if (child != null) {
                int l = child.computeLeft();
                left_value += l;
            } else {
                left_value = leftRelation.item.left;
            }
        } else if (leftRelation.alignHorizontalCenterId != -1) {
            BaseItem2 child = leftRelation.item.parent.findChildById(leftRelation.alignHorizontalCenterId);
            if (child != null) {
                int l = child.computeLeft();
                int w = child.computeWidth();
                left_value = l + (w - leftRelation.item.computeWidth())/2 - left_value;
            } else {
                left_value = leftRelation.item.left;
            }
        } else if (leftRelation.toRightOfId != -1) {
            BaseItem2 child = leftRelation.item.parent.findChildById(leftRelation.toRightOfId);
            if (child != null) {
                int item_left = child.computeLeft();
                int item_width = child.computeWidth();
                int l = child.computeLeft();
                // Placed just past the sibling's right edge: sibling at 40 with width 200 and
                // margin 8 gives 248.
                left_value = l + child.computeWidth() + left_value;
            } else {
                left_value = leftRelation.item.left;
            }
        } else if (leftRelation.toLeftOfId != -1) {
            BaseItem2 child = leftRelation.item.parent.findChildById(leftRelation.toLeftOfId);
            if (child != null) {
                int l = child.computeLeft();
                // Placed so this item's right edge sits margin pixels before the sibling's left:
                // sibling at 300, own width 80, margin 10 gives 210.
                left_value = l - leftRelation.item.computeWidth() - left_value;
            } else {
                left_value = leftRelation.item.left;
            }
        } else if (leftRelation.percentObjectId != -1) {
            // Percent rules take a fraction of the sibling's width or height with integer
            // division, e.g. 25 percent of 150 gives 37; any other percentProperty text keeps the
            // cached left, and the margin is not used.
            BaseItem2 child = leftRelation.item.parent.findChildById(leftRelation.percentObjectId);
            if (child != null) {
                if (leftRelation.percentProperty.compareTo("Width") == 0) {
                    int w = child.computeWidth();
                    left_value = w * leftRelation.percent/100;
                } else if (leftRelation.percentProperty.compareTo("Height") == 0) {
                    int h = child.computeHeight();
                    left_value = h * leftRelation.percent/100;
                } else {
                    left_value = leftRelation.item.left;
                }
            } else {
                left_value = leftRelation.item.left;
            }

        } else { // absolute relation
            // With no rule set the relation is treated as absolute and the cached left is returned
            // unchanged.
            left_value = leftRelation.item.left;
        }

        // Stores the result so later compute calls, including computeWidth on this item, see the
        // new left.
        this.left = left_value;
        return left_value;
    }

    public final int computeTop() {
        // Mirrors computeLeft on the vertical axis, with the parent's top as the base and the
        // container's height for bottom and centre rules.
        int top_value = topRelation.getVerticalMargin();
        int parentTop = 0;

        if (topRelation.item.parent != null) {
            parentTop = topRelation.item.parent.top;
        }

        if (topRelation.isCustom) {
            top_value = parentTop + top_value;
        } else if (topRelation.alignParentTop) {
            top_value = parentTop + top_value;
        } else if (topRelation.alignParentBottom) {
            // Example: container height 400, own height 60, margin 12, parent top 30 gives 30 +
            // (400 - 60 - 12) = 358.
            top_value = parentTop + (topRelation.item.getRelativeHeight() - topRelation.item.computeHeight() - top_value);
        } else if (topRelation.centerVertical) {
            int relativeHeight = topRelation.item.getRelativeHeight();
            int item_height = topRelation.item.computeHeight();
            // Example: container height 400, own height 60, margin 12, parent top 30 gives 30 +
            // (400 - 60) / 2 + 12 = 212.
            top_value = parentTop + ((topRelation.item.getRelativeHeight() - topRelation.item.computeHeight())/2 + top_value);
        } else if (topRelation.alignBottomId != -1) {
            BaseItem2 item = topRelation.item.parent.findChildById(topRelation.alignBottomId);
            if (item != null) {
                int itemTop = item.computeTop();
                int item_height = item.computeHeight();


                // Bottom edges line up: sibling top 100, height 80, own height 30, margin 5 gives
                // 100 + 80 - 30 - 5 = 145.
                top_value = itemTop + item_height - topRelation.item.computeHeight() - top_value;
            } else {
                top_value = topRelation.item.top;
            }
        } else if (topRelation.alignTopId != -1) {
            BaseItem2 item = topRelation.item.parent.findChildById(topRelation.alignTopId);
            if (item != null) {
                // The margin is subtracted from the sibling's top here, so a margin of 10 with the
                // sibling at 100 gives 90.
                top_value = item.computeTop() - top_value;
            } else {
                top_value = topRelation.item.top;
            }
        } else if (topRelation.alignVerticalCenterId != -1) {
            BaseItem2 item = topRelation.item.parent.findChildById(topRelation.alignVerticalCenterId);
            if (item != null) {
                int itemTop = item.computeTop();
                int item_height = item.computeHeight();
                top_value = itemTop + (item_height - topRelation.item.computeHeight())/2 - top_value;
            } else {
                top_value = topRelation.item.top;
            }
        } else if (topRelation.belowId != -1) {
            BaseItem2 item = topRelation.item.parent.findChildById(topRelation.belowId);
            if (item != null) {
                int itemTop = item.computeTop();
                int item_height = item.computeHeight();
                // Placed under the sibling: top 100, height 80, margin 6 gives 186.
                top_value = itemTop + item_height + top_value;
            } else {
                top_value = topRelation.item.top;
            }
        } else if (topRelation.aboveId != -1) {
            BaseItem2 item = topRelation.item.parent.findChildById(topRelation.aboveId);
            if (item != null) {
                int itemTop = item.computeTop();
                // Placed so this item's bottom sits margin pixels above the sibling: sibling top
                // 200, own height 40, margin 4 gives 156.
                top_value = itemTop - topRelation.item.computeHeight() - top_value;
            } else {
                top_value = topRelation.item.top;
            }
        } else if (topRelation.percentObjectId != -1) {
            BaseItem2 item = topRelation.item.parent.findChildById(topRelation.percentObjectId);
            if (item != null) {
                if (topRelation.percentProperty.compareTo("Width") == 0) {
                    int w = item.computeWidth();
                    // As in computeLeft, the result is the percentage alone, e.g. 50 percent of a
                    // sibling 300 wide gives 150, without the margin or the parent's top.
                    top_value = w * topRelation.percent/100;
                } else if (topRelation.percentProperty.compareTo("Height") == 0) {
                    int h = item.computeHeight();
                    top_value = h * topRelation.percent/100;
                } else {
                    top_value = topRelation.item.top;
                }

            } else {
                top_value = topRelation.item.top;
            }
        } else {
            top_value = topRelation.item.top;
        }

        // Stores the result for computeHeight, which measures height from this item's top.
        this.top = top_value;
        return top_value;
    }

    public final int computeWidth() {
        // Width is found by first working out a right edge, then subtracting this item's current
        // left; -1 marks a rule that could not be resolved.
        int resultPosition = -1;
        // For the custom and alignParentLeft rules this margin is the width itself; for the others
        // it is a gap from the edge the rule names.
        int width_value = widthRelation.getHorizontalMargin();
        int parentLeft = 0;
        if (widthRelation.item.parent != null) {
            parentLeft = widthRelation.item.parent.left;
        }

        if (widthRelation.isCustom) {
            // Example: margin 100, left 50, parent left 20 gives a right edge of 170 and a width
            // of 170 - 50 = 120, so the parent's left is added to the width as well.
            resultPosition = width_value + widthRelation.item.left + parentLeft;
        } else if (widthRelation.isWrapContent) {
            // Wrap content reuses the cached width through getComputedWidth, which subclasses may
            // override to measure their content.
            int right =  widthRelation.item.getComputedWidth() + widthRelation.item.left;
            resultPosition = right;
        } else if (widthRelation.alignParentLeft) {
            resultPosition = width_value + widthRelation.item.left + parentLeft;
        } else if (widthRelation.alignParentRight) {
            // Example: container 300, margin 10, parent left 20 gives right edge 310; with left 50
            // the width is 260.
            resultPosition = widthRelation.item.getRelativeWidth() - width_value + parentLeft;
        } else if (widthRelation.centerHorizontal) {
            // The right edge is the container's middle plus margin and parent left: 300 / 2 + 10 +
            // 20 = 180.
            resultPosition = (widthRelation.item.getRelativeWidth()) /2 + width_value + parentLeft ;
        } else if (widthRelation.alignRightId != -1) {
            // Object rules here set only the right edge; a missing sibling leaves -1, so the
            // cached width is kept.
            BaseItem2 item = widthRelation.item.parent.findChildById(widthRelation.alignRightId);
            if (item != null) {
                int left = item.computeLeft();
                int item_width = item.computeWidth();
                resultPosition = left + item_width - width_value;
            }
        } else if (widthRelation.alignLeftId != -1) {
            BaseItem2 item = widthRelation.item.parent.findChildById(widthRelation.alignLeftId);
            if (item != null) {
                int left = item.computeLeft();
                resultPosition = width_value + left;
            }
        } else if (widthRelation.alignHorizontalCenterId != -1) {
            BaseItem2 item = widthRelation.item.parent.findChildById(widthRelation.alignHorizontalCenterId);
            if (item != null) {
                int left = item.computeLeft();
                int item_width = item.computeWidth();
                resultPosition = left +  item_width/2- width_value;
            }
        } else if (widthRelation.toRightOfId != -1) {

            BaseItem2 item = widthRelation.item.parent.findChildById(widthRelation.toRightOfId);
            if (item != null) {
                int left = item.computeLeft();
                int width = item.computeWidth();
                resultPosition = left + width + width_value;
            }
        } else if (widthRelation.toLeftOfId != -1) {
            BaseItem2 item = widthRelation.item.parent.findChildById(widthRelation.toLeftOfId);
            if (item != null) {
                int left = item.computeLeft();
                resultPosition = left - width_value;
            }
        } else if (widthRelation.percentObjectId != -1) {
            BaseItem2 item = widthRelation.item.parent.findChildById(widthRelation.percentObjectId);
            if (item != null) {
                if (widthRelation.percentProperty.compareTo("Width") == 0) {
                    int w = item.computeWidth();
                    // Example: 50 percent of a sibling 200 wide gives 100; with left 40 and margin
                    // 10 the right edge is 130 and the width 90.
                    int di = widthRelation.percent * w/100;
                    resultPosition = widthRelation.item.left + di - width_value;
                } else if (widthRelation.percentProperty.compareTo("Height") == 0) {
                    int h = item.computeHeight();
                    int di = widthRelation.percent * h/100;
                    resultPosition = widthRelation.item.left + di - width_value;
                } else {
                    resultPosition = -1;
                }
            }
        } else {
            resultPosition = -1;
        }

        // Converts the right edge back to a width; this relies on computeLeft having already run
        // for this item, as updateBounds arranges.
        if (resultPosition != -1) {
            width_value = resultPosition - widthRelation.item.left;
        } else {
            width_value = widthRelation.item.width;
        }

        this.width = width_value;
        return this.width;
    }

    public final int computeHeight() {
        int resultPosition = -1;
        // Mirrors computeWidth: a bottom edge is worked out first and the current top is
        // subtracted from it.
        int height_value = heightRelation.getVerticalMargin();
        int parentTop = 0;
        if (heightRelation.item.parent != null) {
            parentTop = heightRelation.item.parent.top;
        }

        if (heightRelation.isCustom) {
            // Example: margin 60, top 100, parent top 30 gives bottom 190 and height 90.
            resultPosition = height_value + heightRelation.item.top + parentTop;
        } else if (heightRelation.isWrapContent) {
            int bottom = heightRelation.item.getComputedHeight() + heightRelation.item.top;
            resultPosition = bottom;
        } else if (heightRelation.alignParentTop) {
            resultPosition = height_value + heightRelation.item.top + parentTop;
        } else if (heightRelation.alignParentBottom) {
            // Example: container height 400, margin 20, parent top 30 gives bottom 410; with top
            // 100 the height is 310.
            resultPosition = heightRelation.item.getRelativeHeight() - height_value + parentTop;
        } else if (heightRelation.centerVertical) {
            int relativeHeight = heightRelation.item.getRelativeHeight();
            resultPosition = relativeHeight /2 + height_value + parentTop ;
        } else if (heightRelation.alignBottomId != -1) {
            BaseItem2 item = heightRelation.item.parent.findChildById(heightRelation.alignBottomId);
            if (item != null) {
                int top = item.computeTop();
                int item_height = item.computeHeight();
                resultPosition = top + item_height - height_value;
            }
        } else if (heightRelation.alignTopId != -1) {
            BaseItem2 item = heightRelation.item.parent.findChildById(heightRelation.alignTopId);
            if (item != null) {
                int top = item.computeTop();
                resultPosition = top - height_value;
            }
        } else if (heightRelation.alignVerticalCenterId != -1) {
            BaseItem2 item = heightRelation.item.parent.findChildById(heightRelation.alignVerticalCenterId);
            if (item != null) {
                int top = item.computeTop();
                int item_height = item.computeHeight();
                resultPosition = top + item_height/2 - height_value;
            }
        } else if (heightRelation.belowId != -1) {
            BaseItem2 item = heightRelation.item.parent.findChildById(heightRelation.belowId);
            if (item != null) {
                int top = item.computeTop();
                int item_height = item.computeHeight();
                resultPosition = top + item_height + height_value;
            }
        } else if (heightRelation.aboveId != -1) {
            BaseItem2 item = heightRelation.item.parent.findChildById(heightRelation.aboveId);
            if (item != null) {
                int top = item.computeTop();
                resultPosition = top - height_value;
            }
        } else if (heightRelation.percentObjectId != -1) {
            BaseItem2 item = heightRelation.item.parent.findChildById(heightRelation.percentObjectId);
            if (item != null) {
                if (heightRelation.percentProperty.compareTo("Width") == 0) {
                    int w = item.computeWidth();
                    int di = heightRelation.percent * w/100;
                    resultPosition = heightRelation.item.top + di - height_value;
                } else if (heightRelation.percentProperty.compareTo("Height") == 0) {
                    int h = item.computeHeight();
                    int di = heightRelation.percent * h/100;
                    resultPosition = heightRelation.item.top + di - height_value;
                } else {
                    resultPosition = -1;
                }
            }
        } else {
            resultPosition = -1;
        }

        // Any unresolved rule, including a missing sibling or an unknown percent property, keeps
        // the cached height.
        if (resultPosition != -1) {
            height_value = resultPosition - heightRelation.item.top;
        } else {
            height_value = heightRelation.item.height;
        }
        this.height = height_value;

        return height_value;
    }

    /**
     * Used by the wrap-content rule; returns the cached width unless a subclass overrides it.
     */
    public int getComputedWidth() {
        return this.width;
    }

    public int getComputedHeight() {
        return this.height;
    }

    /**
     * Width of the item's container after asking it to lay itself out again; 0 when no container
     * is found.
     */
    private int getRelativeWidth() {
        int relativeWidth = 0;
        // The lookup can switch relativeLayout to a newly found container as a side effect.
        this.relativeLayout = getParentLayout();
        if (relativeLayout != null) {
            // The container's bounds are recomputed on each call, so each parent-right or centre
            // rule lays out the container, and through it its own container, again.
            relativeLayout.updateBounds();
            Logger.log(BaseItem2.class.getName(), "getRelativeWidth", "" + relativeLayout.width, 0);
            relativeWidth = relativeLayout.width;
        }
        return relativeWidth;
    }

    private int getRelativeHeight() {
        int relativeHeight = 0;
        this.relativeLayout = getParentLayout();
        if (relativeLayout != null) {
            relativeLayout.updateBounds();

            Logger.log(BaseItem2.class.getName(), "getRelativeWidth", "" + relativeLayout.height, 0);
            relativeHeight = relativeLayout.height;
        }
        return relativeHeight;
    }

    /**
     * Adds up each container's offset within its own parent while walking up the container chain.
     * Example: a container at left 70 in a parent at left 20, itself not inside another container,
     * gives 50.
     */
    public final int getAbsoluteX() {
        int positionX = 0;

        this.relativeLayout = getParentLayout();
        // Stops at the top of the chain, or when an item is its own container, which would
        // otherwise recurse forever.
        if (relativeLayout != null && relativeLayout != this) {
            Logger.log(BaseItem2.class.getName(), "getRelativeLayoutPositionX", "positionX = "
                    + (relativeLayout.computeLeft() - relativeLayout.parent.left + relativeLayout.getAbsoluteX()), 0);
            // Requires the container to have a parent, since its parent's left is read.
            positionX = relativeLayout.computeLeft()  - relativeLayout.parent.left + relativeLayout.getAbsoluteX();
        }
        return positionX;
    }

    public final int getAbsoluteY() {
        int positionY = 0;

        this.relativeLayout = this.getParentLayout();
        if (relativeLayout != null && relativeLayout != this) {
            Logger.log(BaseItem2.class.getName(), "getRelativeLayoutPositionX", "positionY = "
                    + (relativeLayout.computeTop() - relativeLayout.parent.top + relativeLayout.getAbsoluteY()), 0);
            positionY = relativeLayout.computeTop() - relativeLayout.parent.top + relativeLayout.getAbsoluteY();
        }
        return positionY;
    }

    /**
     * Looks up relativeLayoutId among the parent's children; a null parent, an unknown id or a
     * child that is not a LayoutItem throws or gives null, and both cases return the previously
     * cached relativeLayout.
     */
    public final LayoutItem getParentLayout() {
        LayoutItem childItem;
        try {
            childItem = (LayoutItem) parent.findChildById(relativeLayoutId);
            if (childItem != null) {
                relativeLayout = childItem;
            }

        } catch (Exception e) {}

        return relativeLayout;
    }
    // </editor-fold>

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * True only if every container up the chain is visible; an item at the top counts as shown,
     * and the item's own visible flag is not checked.
     */
    public final boolean isShownInHierarchy() {
        // Uses the cached field, not getParentLayout, so it reflects the last resolved containers.
        if (this.relativeLayout == null) {
            return true;
        } else {
            if (this.relativeLayout.visible) {
                return this.relativeLayout.isShownInHierarchy();
            }
        }
        return false;
    }

    /**
     * Needs a bound data source; the cursor stops at the row count, e.g. 5 rows and seek 4 gives
     * 5.
     */
    public final void moveNext() {
        seek ++;
        int dataCount = getDataSource().getTable().getRowCount();
        if (seek >= dataCount) {
            seek = dataCount;
        }

        Logger.log(BaseItem2.class.getName(), "moveNext", "seek = " + seek, 0);
    }

    /**
     * Never lets the cursor go below 0 and does not consult the data source.
     */
    public final void movePrevious() {
        seek--;
        if (seek < 0) {
            seek = 0;
        }
        Logger.log(BaseItem2.class.getName(), "movePrevious", "seek = " + seek, 0);
    }
    public final void moveFirst() {
        seek = 0;
        Logger.log(BaseItem2.class.getName(), "moveFirst", "seek = " + seek, 0);
    }
    /**
     * Moves to the last row index; an empty table gives -1, which is raised to 0.
     */
    public final void moveLast() {
        int dataCount = getDataSource().getTable().getRowCount();
        seek = dataCount - 1;
        if (seek >= dataCount) {
            seek = dataCount - 1;
        } else if (seek < 0) {
            seek = 0;
        }
        Logger.log(BaseItem2.class.getName(), "moveLast", "seek = " + seek, 0);
    }

    /**
     * move the data cursor to the position by the string field
     * @param pos represents the data cursor position
     */
    public final void moveTo(String pos) {
        // A value that does not parse leaves the previous seek and only logs, then the clamp below
        // still runs.
        try {
            seek = Integer.parseInt(pos);
        } catch (Exception e) {
            Logger.log(BaseItem2.class.getName(), "move", "exception = " + ExceptionFormatter.format(e), 0);
        }

        // Example: "7" with 5 rows gives 4, "-3" gives 0; an empty table sets seek to -1 and then
        // 0.
        int dataCount = getDataSource().getTable().getRowCount();
        if (seek >= dataCount) {
            seek = dataCount - 1;
        }else if (seek < 0) {
            seek = 0;
        }
        Logger.log(BaseItem2.class.getName(), "move", "seek = " + seek, 0);
    }

    /************************ Properties *************************************/
    /**
     * get property of the item by property name
     * @param property property name
     * @return the property value, null if property doesn't exist
     */
    public String getPropertyValue(String property) {
        // Stays null for names this class does not handle, which tells a subclass override to try
        // its own names.
        String value = null;

        if (property.compareTo(PROP_ID) == 0) {
            value = "" + getId();
        } else if (property.compareTo(PROP_VALUE) == 0) {
            value = getValueText();
        } else if (property.compareTo(PROP_ENABLE) == 0) {
            value = "" + enabled;
        } else if (property.compareTo(PROP_VISIBLE) == 0) {
            value = "" + visible;
        } else if (property.compareTo(PROP_DATASOURCE) == 0) {
            // Datasource and Bg Resource return straight from their branch, and give null when
            // nothing is bound.
            if (dataSource != null) {
                return dataSource.getTable().serialize(true);
            }
        } else if (property.compareTo(PROP_BG_RESOURCE) == 0) {
            if (bgResource != null) {
                return bgResource.getValue();
            }
        } else if (property.startsWith(PROP_TABLE_ROW)) {
            // A name such as "TableRow|city" reads the field city from the bound row; a name
            // without exactly one "|" gives null.
            tableRow = getTableRow();
            if (tableRow != null) {
                String[] propArray = StringUtils.split(property, '|');
                if (propArray.length == 2) {
                    return tableRow.getValue(propArray[1]);
                }
            }
        } else if (property.compareTo(PROP_DATASOURCE_ID) == 0) {
            value = dataSourceId + "";
        } else if (property.compareTo(PROP_DATASOURCE_SEEK) == 0) {
            value = seek + "";
        }
        return value;
    }

    /**
     * Resolve the property; the background resource gives its resolved value
     * @param property property name
     * @return the resolved property value
     */
    public String resolveProperty(String property) {
        // Only Bg Resource differs from getPropertyValue: it asks the resource for its resolved
        // value instead of its stored one, and gives null when there is none.
        if (property.compareTo(PROP_BG_RESOURCE) == 0) {
            if (bgResource != null) {
                return bgResource.getResolvedValue();
            }
        } else {
            return getPropertyValue(property);
        }
        return null;
    }

    /**
     * Set property value by property name
     * @param property property name
     * @param value property value
     * @return true if success
     */
    public boolean setProperty(String property, String value) {
        // Returns false for names this class does not handle so subclasses can chain; numeric
        // names are parsed with Integer.parseInt, which throws on text that is not a number.
        boolean isHandle = true;
        if(property.compareTo(PROP_ID) == 0) {
            id = Integer.parseInt(value);
        } else if (property.compareTo(PROP_VALUE) == 0) {
            setValueText(value);
        } else if (property.compareTo(PROP_ENABLE) == 0) {
            setEnabledFlag(Boolean.parseBoolean(value));
        } else if(property.compareTo(PROP_VISIBLE) == 0) {
            setVisible(Boolean.parseBoolean(value));
        } else if(property.compareTo(PROP_BG_RESOURCE) == 0) {
            // Creates an empty resource with id 0 first so the value can be stored, then redraws
            // the background and relays out the item.
            if (bgResource == null) {
                setBgResourceId(0);
            }

            bgResource.setValue(value);
            refreshBgImage();
            updateBounds();

        } else if (property.compareTo(PROP_CSS) == 0) {
            // Applies the CSS now, which may also change the background and the default text
            // colour.
            setCssId(Integer.parseInt(value));
        } else if (property.compareTo(PROP_DATASOURCE_ID) == 0) {
            // Reloads only when the id really changed; setting the same id again is ignored and
            // does not reset the cursor.
            boolean isReload = updateDataSourceId(Integer.parseInt(value));
            if (isReload) {
                load();
            }
        } else if (property.compareTo(PROP_DATASOURCE_SEEK) == 0) {
            // The cursor is not clamped here, and load runs events and binding again with the new
            // row.
            setDataSourceSeek(Integer.parseInt(value));
            load();
        } else {
            isHandle = false;
        }

        return isHandle;
    }

    /**
     * Changes only the field; nothing on the view itself is enabled or disabled here.
     */
    private void setEnabledFlag(boolean enable) {
        if (this.enabled != enable) {
            this.enabled = enable;
        }
    }

    public boolean setVisible(boolean value) {
        // The flag changes at once, but the view update is posted to the UI thread through
        // DynamicActivity.instance, so the view may show the old state briefly; it needs that
        // activity to exist.
        boolean isChanged = (visible != value) ? true : false;
        visible = value;

        DynamicActivity.instance.runOnUiThread(new VisibilityRunnable(this));
        return isChanged;
    }

    /**
     * Reads the font size from a value of three parts separated by ';'
     * @param font the font value
     * @return the third part as size, 12 if the value has not three parts
     */
    public static int getFontSize(String font) {
        // Example: "Arial;bold;14" gives 14; null or any other number of parts gives 12, while a
        // non-numeric third part throws.
        int size = 12;
        if (font != null) {
            String[] parts = font.split(";");
            if (parts.length == 3) {
                size = Integer.parseInt(parts[2]);
            }
        }
        return size;
    }

    /**
     * Never returns null, so XML attributes built from it are always set.
     */
    private String getValueText() {
        String textValue = "";
        if(this.value != null) {
            textValue = this.value;
        }
        return textValue;
    }

    /**
     * Null is stored as an empty string, keeping value non-null for bindDataRow and
     * createPropertiesXml.
     */
    private void setValueText(String value) {
        if(value != null) {
            this.value = value;
        } else {
            this.value = "";
        }
        Logger.log(BaseItem2.class.getName(), "moveLast", "value = " + value, 0);
    }

    /**
     * Read the properties from the Data Xml file
     * @param p part of the Data Xml file
     */
    public void readProperty(Node p) {
        // A PROPERTIES node, as readDataXml passes it, is read one PROPERTY child at a time.
        if (p.getNodeName().compareTo("PROPERTIES") == 0) {
            NodeList propertyNodes = p.getChildNodes();
            for (int i = 0; i < propertyNodes.getLength(); i++) {
                readProperty(propertyNodes.item(i));
            }
        }

        // Each PROPERTY must carry Name and Value attributes, or getNamedItem returns null and
        // this throws; unknown names, including the Id written by createPropertiesXml, are
        // ignored.
        if (p.getNodeName().compareTo("PROPERTY") == 0) {
            String key = p.getAttributes().getNamedItem("Name").getNodeValue();
            String value = p.getAttributes().getNamedItem("Value").getNodeValue();

            // setBgResourceId guarantees bgResource exists before the node's extra resource data
            // is read into it.
            if (key.compareTo("Bg Resource Id") == 0) {
                setBgResourceId(Integer.parseInt(value));
                bgResource.readXml(p);

            } else if (key.compareTo("Value") == 0) {
                // lastValue records the value as loaded, while value can later change through
                // setProperty.
                setValueText(value);
                lastValue = value;
            } else if (key.compareTo("CSS Id") == 0 ) {
                setCssId(Integer.parseInt(value));
            } else if (key.compareTo("Visible") == 0) {
                this.setVisible(Boolean.parseBoolean(value));
            } else if (key.compareTo("Enable") == 0) {
                this.setEnabledFlag(Boolean.parseBoolean(value));
            } else if (key.compareTo("DataSourceId") == 0) {
                // Only fetches the data source; nothing is loaded or bound until load or refresh
                // runs.
                this.setDataSourceId(Integer.parseInt(value));
            } else if (key.compareTo("TextColor") == 0) {
                textColor = value;
            } else if (key.compareTo(PROP_MARGIN_TOP) == 0) {
                marginTop = value;
            } else if (key.compareTo(PROP_MARGIN_BOTTOM) == 0) {
                marginBottom = value;
            } else if (key.compareTo(PROP_MARGIN_LEFT) == 0) {
                marginLeft = value;
            } else if (key.compareTo(PROP_MARGIN_RIGHT) == 0) {
                marginRight = value;
            }

        }
    }

    public void setCssId(int id) {
        this.cssId = id;
        // An id with no registered style falls back to the default style for this item's type, so
        // items can get a style without a CSS Id.
        cssStyle = ResourceRegistry.getInstance().getCss(id);
        if (cssStyle == null) { // css = null, get default css by item type
            cssStyle = ResourceRegistry.getInstance().getCssByType(this.itemType);
        }

        if (cssStyle != null) {
            // A background image URL from the style is stored in bgUrl and not loaded here.
            String text = cssStyle.getAttribute(ResourceRegistry.BG_IMAGE_URL);
            if (text != null) {
                try {
                    this.bgUrl = text;
                } catch (Exception e) {}
            }

            // The font colour is read as hex, e.g. "FF0000" gives "#ff0000"; failures are ignored
            // and leave the old value.
            text = cssStyle.getAttribute(ResourceRegistry.FONT_COLOR);
            if (text != null) {
                try {
                    // set text color again
                    colorHex = "#" + Integer.toHexString(Integer.valueOf(text, 16));
                } catch (Exception e) {
                }
            }

            // The background is redrawn only when the style names a background resource.
            if (cssStyle.getAttribute(ResourceRegistry.BG_RESOURCE) != null) {
                this.refreshBgImage();
            }
        }

        Logger.log(BaseItem2.class.getName(), "setCssId", "id = " + id, 0);
    }

    public final int getCssId() {
        return cssId;
    }

    /************************ Data Source ************************************/
    /**
     * set data source for the DOM
     * @param key key
     */
    public final void setDataSourceId(int key) {
        Logger.log(BaseItem2.class.getName(), "setDataSourceId", "id = " + key, 0);
        this.dataSourceId = key;
        // Called for its effect of caching the registry's data source in the dataSource field.
        this.getDataSource();

    }

    /**
     * set the data cursor position
     * @param seek position of the data cursor
     */
    public final void setDataSourceSeek(int seek) {
        Logger.log(BaseItem2.class.getName(), "setDataSourceSeek", "seek = " + seek, 0);
        // Stores the cursor without range checks; moveTo and the other move methods are the
        // clamped ways in.
        this.seek = seek;
    }

    public final DataSource getDataSource() {
        // Fetched from the registry on every call, so a data source replaced in the registry is
        // picked up here and cached in dataSource.
        dataSource = DataSourceRegistry.getInstance().getDataSource(dataSourceId);
        return dataSource;
    }
    /** Change the data source id and reset the seek
     * @return true if the data source id changed
     */
    public boolean updateDataSourceId(int id) {
        // Changing the id resets the cursor to the first row; the caller decides whether to
        // reload.
        boolean isSeek = false;
        if (this.dataSourceId != id) {
            this.setDataSourceId(id);
            this.seek = 0;

            isSeek = true;
        }
        return isSeek;
    }

    /**
     * load data from the datasource, try to get the data source. Get tableRow
     * use seek or value to map the data source values.
     */
    public void bindDataRow() {
        // Uses the cached dataSource field, so setDataSourceId or getDataSource must have run
        // first; with none, only the bounds are recomputed.
        if(this.dataSource != null) {
            try {
                DataRow tableRow = null;
                // If rule = value
                if(value != null && value.contains("=")) { // if self.value looks like x=1
                    DataSource datasource = this.dataSource;
                    String searchStr = value;
                    // Example: "city=Paris" selects the first row whose city field compares equal
                    // to "Paris"; text with more or fewer than one "=", such as "a=b=c", skips the
                    // search.
                    String[] arr = searchStr.split("=");
                    if(arr != null && arr.length == 2) {
                        String name = arr[0];
                        String key = arr[1];

                        Vector list = datasource.getTable().getRows();
                        if(list != null) {
                            for(int index = 0; index < list.size(); ++index) {
                                DataRow row = (DataRow) list.elementAt(index);
                                // Rows are scanned in table order and the first match wins, so
                                // duplicate keys always bind the earliest row.
                                if(row != null && DataRow.compare(row.getValue(name), "=", key) == true) {
                                    tableRow = row;
                                    break;
                                }
                            }
                        }
                    }
                }

                // With no value match the row at seek is taken, so value matching takes priority
                // over the cursor.
                if (tableRow == null) {
                    // If rule = seek
                    DataSource datasource = this.dataSource;
                    int index = seek;
                    tableRow = datasource.getTable().getRow(index);
                }

                // Any exception from the lookup or binding is dropped, leaving the previous row
                // bound; bounds are still recomputed below.
                this.loadWithTableRow(tableRow);
            } catch (Exception e) {
            }
        }
        updateBounds();
    }

    /************************ Events *****************************************/
    public final ItemEvent getOrCreateEvent(String type) {
        // Returns the first event of this type, or creates and appends an empty one. Asking for an
        // undeclared type, as performEvent does, therefore also grows the list. Null entries are
        // skipped, and the list is created on first use.
        ItemEvent event = null;

        if(events != null) {
            // look for an existing event of this type
            for(int i = 0; i < events.size(); i++) {
                event = (ItemEvent)events.elementAt(i);
                if (event == null) {
                    continue;
                }

                if(event.getType().compareTo(type) == 0) {
                    return event;
                }
            }
        }

        event = new ItemEvent(context, type);
        if(events == null) {
            events = new Vector();
        }
        events.add(event);

        Logger.log(BaseItem2.class.getName(), "addEvent", "event type = " + event.getType(), 0);
        return event;
    }

    public final void readEvents(Node p) {
        // Each EVENT node is read into the event of its Type, so two nodes with the same Type both
        // read into one ItemEvent; a node without a Type attribute throws.
        NodeList eventNodeList = p.getChildNodes();
        Node eventNode;
        for(int i = 0; i < eventNodeList.getLength(); i++){
            eventNode = eventNodeList.item(i);

            if (eventNode.getNodeName().compareTo("EVENT") == 0) {
                String eventType = eventNode.getAttributes().getNamedItem("Type").getNodeValue();
                ItemEvent itemEvent = getOrCreateEvent(eventType);
                if(itemEvent != null) {
                    itemEvent.readXml(eventNode);
                }
            }
        }
    }

    /** Performs the event of the given type on this item
     * @param eventType the event type
     */
    public void performEvent(String eventType) {
        // Asking for a type the item has no event for adds an empty event of that type to the list
        // before performing it.
        ItemEvent itemEvent = getOrCreateEvent(eventType);
        if(itemEvent != null) {
            itemEvent.perform(this);
        }

        Logger.log(BaseItem2.class.getName(), "performEvent", "eventType = " + eventType, 0);
    }

    /** Load the module: performs the load begin event, binds the data,
     * refreshes the background and then performs the load event.
     */
    public void load() {
        Logger.log(BaseItem2.class.getName(), "load", "", 0);

        // The begin event runs before the row is bound, so handlers there still see the previous
        // row and background.
        String eventType = ItemEvent.ON_LOAD_BEGIN;
        performEvent(eventType);

        Logger.log(BaseItem2.class.getName(), "load", "performEvent(Event.ON_LOAD_BEGIN)", 0);

        // Binding runs before the background is refreshed, and both run before ON_LOAD, so load
        // handlers see the new row and background.
        bindDataRow();
        refreshBgImage();


        eventType = ItemEvent.ON_LOAD;
        performEvent(eventType);

        Logger.log(BaseItem2.class.getName(), "load", "performEvent(Event.ON_LOAD)", 0);
    }

    /**
     * Binds the item to its data source again.
     */
    public void refresh() {
        // Fetches the data source again and rebinds without running any load events.
        getDataSource();
        bindDataRow();
    }

    /**
     * Performs the unload event of the item.
     */
    public void unload() {
        // Only performs the unload event; nothing is unbound or cleared here.
        String eventType = ItemEvent.ON_UNLOAD;
        performEvent(eventType);

        Logger.log(BaseItem2.class.getName(), "unload", "performEvent(Event.ON_UNLOAD)", 0);
    }

    /**
     * Bind data to this item with data from TableRow
     * Call after bindDataRow
     * @param row
     */
    public void loadWithTableRow(DataRow row) {
        // A null row leaves the old row bound; subclasses can override this to show fields of the
        // row.
        if(row != null) {
            this.tableRow = row;
            refreshBgImage();
            Logger.log(BaseItem2.class.getName(), "loadWithTableRow", "tableRow = " + row.toString(), 0);
        }
    }

    public final void setLeftRelation(String type, String pixel, String objProperty) {
        // The type, pixel and property texts are parsed by the left relation; the logged percent
        // of 0 is literal text and not read from the relation.
        leftRelation.setHorizontalRelation(type, pixel, objProperty);

        Logger.log(BaseItem2.class.getName(), "setLeftRelation", "type = " + type + ", marginHorizontal" + pixel + ", percent = 0, objectProperty", 0);
    }

    public final void setRightRelation(String type, String pixel, String objProperty) {
        // The right edge is stored in the width relation, because computeWidth works out a right
        // edge and turns it into a width.
        widthRelation.setHorizontalRelation(type, pixel, objProperty);

        Logger.log(BaseItem2.class.getName(), "setRightRelation", "type = " + type + ", marginHorizontal" + pixel + ", percent = 0, objectProperty", 0);
    }

    public final void setTopRelation(String type, String pixel, String objProperty) {
        topRelation.setVerticalRelation(type, pixel, objProperty);

        Logger.log(BaseItem2.class.getName(), "setTopRelation", "type = " + type + ", marginVertical" + pixel + ", percent = 0, objectProperty", 0);
    }

    public final void setBottomRelation(String type, String pixel, String objProperty) {
        // The bottom edge is stored in the height relation, as computeHeight works out a bottom
        // edge.
        heightRelation.setVerticalRelation(type, pixel, objProperty);

        Logger.log(BaseItem2.class.getName(), "setBottomRelation", "type = " + type + ", marginVertical" + pixel + ", percent = 0, objectProperty", 0);
    }

    public void updateBounds() {
        // Left and top must come first: computeWidth and computeHeight subtract the freshly cached
        // left and top from the edges they find.
        this.left = computeLeft();
        this.top = computeTop();

        width = computeWidth();
        height = computeHeight();

        // Each layout resets the origin to the new top-left corner.
        originX = left;
        originY = top;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onCreate() {

    }

    /** Hook for subclasses; does nothing by default. */
    public void onReady() {}

    public void onFocusGained() {
        // The focused flag is set before the event runs so handlers see the new state.
        focused = true;
        String eventType = ItemEvent.ON_FOCUS_GAINED;
        performEvent(eventType);
    }

    public void onFocusLost() {
        focused = false;
        String eventType = ItemEvent.ON_FOCUS_LOST;
        performEvent(eventType);
    }

    /**
     * override this method to do something when user selects this item (click, pressed, ...)
     */
    public void onSelected() {
        // The item is made the current page only when it has a parent, then the ON_SELECTED event
        // runs for every item.
        if (parent != null) {
            PageLayout.SetCurrentPage(this);
        }

        Logger.log(BaseItem2.class.getName(), "onSelected", "touch id = " + getId(), 0);

        performEvent(ItemEvent.ON_SELECTED);
    }

    public DataRow getTableRow() {
        return tableRow;
    }

    public final int getTextColor() {
        // Starts from null so a text colour that fails below falls through to the style or black
        // default.
        colorHex = null;
        if(textColor != null && textColor.compareTo("") != 0) {
            // Tags such as [colour] are filled from the bound row before parsing, so each row can
            // set its own colour.
            String remainStr = replaceTableRowTags(this.tableRow, textColor);
            try {
                // Example: "FF0000" gives "#ff0000"; "00FF00" shortens to "#ff00", which
                // Color.parseColor rejects, so the catch below keeps the raw text as "#00FF00".
                colorHex = "#" + Integer.toHexString(Integer.valueOf(remainStr, 16));
                return Color.parseColor(colorHex);
            } catch (Exception e) {
                colorHex = "#"+ remainStr;
            }
        }
        // No usable text colour: the style's font colour is padded to six digits, e.g. "FF" gives
        // "#0000ff", otherwise black is used.
        if( colorHex == null || colorHex.compareTo("") == 0 || colorHex.compareTo("#") == 0 ) {
            if( cssStyle != null && cssStyle.getAttribute(ResourceRegistry.FONT_COLOR) != null ) {
                colorHex = String.format("#%06x", Integer.valueOf(cssStyle.getAttribute(ResourceRegistry.FONT_COLOR), 16));
            } else {
                colorHex = "#000000";
            }
        }

        return Color.parseColor(colorHex);
    }

    private static final String SYMBOL_LEFT_BRACKET = "[";
    private static final String SYMBOL_RIGHT_BRACKET = "]";

    /**
     * Replaces each [name] tag with that field of the row. Example: "Hi [name]!" with name = "Bo"
     * gives "Hi Bo!". A null text gives an empty string; with no row, text holding "[" gives an
     * empty string unless it starts with "http".
     */
    public static String replaceTableRowTags(DataRow tableRow, String textValue) {

        // startIdx is one past the last "[" handled; the search restarts at startIdx - 1, so the
        // first pass searches from index 0.
        int startIdx = 1;
        int stopIdx = 0;
        String valueFromTableRow = null;
        if(textValue == null) {
            textValue = "";
        } else if (tableRow != null) {
            String remainStr = textValue;
            while(startIdx > 0) {
                // indexOf returns -1 when no "[" is left, making startIdx 0 and ending the loop.
                startIdx = remainStr.indexOf(SYMBOL_LEFT_BRACKET, startIdx - 1) + 1;
                if(startIdx > 0) {
                    // The field name runs to the next "]" after the "[", e.g. "Hi [name]!" gives
                    // positions 4 to 8 and the name "name".
                    stopIdx = remainStr.indexOf(SYMBOL_RIGHT_BRACKET, startIdx);

                    String fieldName = remainStr.substring(startIdx, stopIdx);
                    valueFromTableRow = tableRow.getValue(fieldName);
                    if (valueFromTableRow != null) {
                        if (stopIdx == remainStr.length()){ // Means [first name] is the last char of the string, like this: Hi [first name]
                            return valueFromTableRow;
                        } else {
                            // Every copy of the same tag is replaced at once; the search then
                            // moves past the inserted text, e.g. "Bo" inserted at 4 moves startIdx
                            // to 6.
                            remainStr = remainStr.replace(SYMBOL_LEFT_BRACKET + fieldName
                                    + SYMBOL_RIGHT_BRACKET, valueFromTableRow);
                            startIdx = valueFromTableRow.length() + startIdx;
                        }
                    } else {
                        // For text starting with "http", tags with no matching field are kept and
                        // skipped, so square brackets in a URL survive.
                        if (remainStr.startsWith("http")) {
                            startIdx += 1;
                            continue;
                        }
                        // A tag for a field the row does not have is removed, e.g. "[nick] x"
                        // becomes " x".
                        remainStr = remainStr.replace(SYMBOL_LEFT_BRACKET
                                + fieldName + SYMBOL_RIGHT_BRACKET, "");
                    }
                }
            }

            Logger.log(BaseItem2.class.getName(), "getReplaceStringWithTableRow", "startIndex = " + startIdx + ", stopIndex = " + stopIdx
                    + "\ntableRow = " + tableRow.toString(), 0);

            textValue = remainStr;
        } else if( textValue.indexOf(SYMBOL_LEFT_BRACKET) != -1 && !textValue.startsWith("http")) { // do not convert [ if this text is url
            // Without a row, tag text cannot be filled, so it is blanked rather than shown raw.
            textValue = "";
        }
        return textValue;
    }

    // Relative Layout
    /**
     * Save id of the relativeLayout and set the relativeLayout
     * @param value id of relativeLayout
     */
    public final void setRelativeLayoutId(int value) {
        // Resolves the container at once so later layout uses the new one; an id not found keeps
        // the previous container.
        this.relativeLayoutId = value;
        this.relativeLayout = this.getParentLayout();
    }

    // Bg Resource
    public void setBgResourceId( int resourceId ) {
        // Reuses the existing resource object and only changes its id, so other data read into it
        // earlier stays in place.
        if( bgResource == null ) {
            bgResource = new BgResource(resourceId);

        } else {
            bgResource.setResourceId(resourceId);
        }
        Logger.log(BaseItem2.class.getName(), "setBgNormalResourceId", "resourceId = " + resourceId, 0);
    }

    public Element createPropertiesXml(Document doc, Element objRoot) {
        // Always writes Bg Resource Id, Value, Id, CSS Id, Visible, Enable and DataSourceId;
        // TextColor and the margins are added only when set, matching the names readProperty reads
        // back.
        Element properties = doc.createElement("PROPERTIES");
        objRoot.appendChild(properties);

        Element property = doc.createElement("PROPERTY");
        property.setAttribute("Name", "Bg Resource Id");
        // Writes 0 when there is no background resource, so a save and reload creates a resource
        // with id 0.
        property.setAttribute("Value", "" + ((bgResource != null)? bgResource.resourceId : 0));
        if( bgResource != null ) {
            bgResource.writeXml(property);
        }
        properties.appendChild(property);

        property = doc.createElement("PROPERTY");
        property.setAttribute("Name", "Value");
        property.setAttribute("Value", value);
        properties.appendChild(property);

        property = doc.createElement("PROPERTY");
        property.setAttribute("Name", "Id");
        property.setAttribute("Value", "" + getId());
        properties.appendChild(property);

        property = doc.createElement("PROPERTY");
        property.setAttribute("Name", "CSS Id");
        property.setAttribute("Value", "" + cssId);
        properties.appendChild(property);

        property = doc.createElement("PROPERTY");
        property.setAttribute("Name", "Visible");
        property.setAttribute("Value", "" + visible);
        properties.appendChild(property);

        property = doc.createElement("PROPERTY");
        property.setAttribute("Name", "Enable");
        property.setAttribute("Value", "" + enabled);
        properties.appendChild(property);

        property = doc.createElement("PROPERTY");
        property.setAttribute("Name", "DataSourceId");
        property.setAttribute("Value", "" + dataSourceId);
        properties.appendChild(property);

        if( textColor != null && textColor.compareTo("") != 0 ) {
            property = doc.createElement("PROPERTY");
            property.setAttribute("Name", "TextColor");
            property.setAttribute("Value", "" + textColor);
            properties.appendChild(property);
        }

        // Margins equal to "0" are left out, so loading the file keeps the "0" defaults.
        if( marginTop.compareTo("0") != 0 ) {
            property = doc.createElement("PROPERTY");
            property.setAttribute("Name", PROP_MARGIN_TOP);
            property.setAttribute("Value", "" + marginTop);
            properties.appendChild(property);
        }
        if( marginBottom.compareTo("0") != 0 ) {
            property = doc.createElement("PROPERTY");
            property.setAttribute("Name", PROP_MARGIN_BOTTOM);
            property.setAttribute("Value", "" + marginBottom);
            properties.appendChild(property);
        }
        if( marginLeft.compareTo("0") != 0 ) {
            property = doc.createElement("PROPERTY");
            property.setAttribute("Name", PROP_MARGIN_LEFT);
            property.setAttribute("Value", "" + marginLeft);
            properties.appendChild(property);
        }
        if( marginRight.compareTo("0") != 0 ) {
            property = doc.createElement("PROPERTY");
            property.setAttribute("Name", PROP_MARGIN_RIGHT);
            property.setAttribute("Value", "" + marginRight);
            properties.appendChild(property);
        }

        return properties;
    }

    /************************ SubObjects *************************************/
    public void readChildObjects(Node p) {

    }

    /**
     * Called by readDataXml for SUBOBJECTS nodes; does nothing unless a subclass overrides it.
     */
    public void readSubObjects(Node p) {

    }

    /**
     * Applies the item's own background when it has a positive resource id or is a colour;
     * otherwise it falls back to the style's background resource, and with neither the background
     * is left as it was.
     */
    public void refreshBgImage() {

        Logger.log(BaseItem2.class.getName(), "refreshBgImage", "", 0);
        try {
            BgResource bgResource = null;
            if (this.bgResource != null && (this.bgResource.resourceId > 0 || this.bgResource.getType() == BgResource.TYPE_COLOR)) {
                bgResource = this.bgResource;
            } else if (cssStyle != null) {
                // The style's resource is loaded only when FileChecker accepts it; it is used
                // either way.
                if (FileChecker.check(cssStyle.bgResource)) {
                    cssStyle.bgResource.load();
                }
                bgResource = cssStyle.bgResource;
            }

            if(bgResource != null) {
                ImageLoader.getInstance();
                // The drawable is looked up by resource id before the type is checked, so a colour
                // resource still fetches one, though only image types use it.
                this.bgDrawable = ImageLoader.getDrawable(bgResource.resourceId);

                // set bg drawable
                try {
                    // An image resource with no drawable leaves the old background; a colour that
                    // does not parse is dropped by the inner catch.
                    if (bgResource.getType() == BgResource.TYPE_IMAGE) {
                        if (bgDrawable != null) {
                            this.setBackgroundDrawable(bgDrawable);
                        }
                    } else if (bgResource.getType() == BgResource.TYPE_COLOR) {
                        setBackgroundColor(Color.parseColor(bgResource.color));
                    }
                } catch (Exception e) {}
            }

        } catch (Exception e) {
            Logger.log(BaseItem2.class.getName(), "refreshBgImage", "exception =" + ExceptionFormatter.format(e), 0);
        }

        if(itemType.equalsIgnoreCase(TYPE_PAGE_CONTAINER)) {
            System.out.println();
        }
    }

}
