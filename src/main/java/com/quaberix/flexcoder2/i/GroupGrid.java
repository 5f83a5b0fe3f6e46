/*
 * Shows the rows of a data source's table as a scrolling grid of cells, using a small pool of
 * ActiveGroup views cloned from the template group subObjects, so only cells near the view hold a
 * bound row. Properties from XML or set at run time give orientation, padding, spacing and cell
 * count. recalculateLayout turns these into pixel cell sizes, row and column counts and total
 * content size, and layoutContent puts the content in the scroller for that orientation. For a
 * scroll offset, loadGroupsOnScreen frees groups that left the view and binds free ones to the
 * cells now shown. The template itself draws the focused row with its selected page, touches are
 * hit-tested against the pool, and openFooter starts an asynchronous load behind a progress
 * indicator.
 */
package com.quaberix.flexcoder2.i;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.a.AsyncLoader;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.c.DataSourceListener;
import com.quaberix.flexcoder2.c.GroupListener;
import com.quaberix.flexcoder2.c.LoadListener;
import com.quaberix.flexcoder2.managers.IdMapper;
import com.quaberix.flexcoder2.util.StringUtils;
import com.quaberix.flexcoder2.d.Trace;
import com.quaberix.flexcoder2.data.DataRow;
import com.quaberix.flexcoder2.data.ElementList;
import com.quaberix.flexcoder2.util.ExceptionFormatter;
import com.quaberix.flexcoder2.util.Logger;
import com.quaberix.flexcoder2.items.ItemEvent;
import com.quaberix.flexcoder2.items.BaseItem2;
import com.quaberix.flexcoder2.items.ItemLoadTask;
import com.quaberix.flexcoder2.items.PageLayout;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as its own click, long-click, data source and load listener, so taps on the grid and
 * results of the footer load all come back to this object.
 */
public class GroupGrid extends
        BaseItem2
        implements View.OnClickListener,
        View.OnLongClickListener,
        DataSourceListener,
        LoadListener {

    /**
     * Both scrollers are added as children in the constructor, and layoutContent shows only the
     * one that matches the orientation and hides the other.
     */
    HorizontalScroller horizontalScroller;
    VerticalScroller verticalScroller;
    /**
     * Starts hidden; openFooter shows it while more rows load, and layoutContent adds it one cell
     * high below the last row when the data source reports more data.
     */
    ProgressBar loadingIndicator;
    /**
     * Pixel values that recalculateLayout computes from the matching *Text fields; cell positions,
     * total size and scroll targets all add them in.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Built on the first layoutContent call and reused after that, with its child views removed on
     * each later call.
     */
    private ContentLayout contentLayout;
    /**
     * Rows of the bound table; a cell's index is the row's index here, so index 0 is the first
     * cell in row-major (vertical) or column-major (horizontal) order.
     */
    protected Vector tableRows;
    /**
     * Index of the focused row; getPropertyValue also uses it as the data source seek, and
     * lostFocusedGroupById overwrites it with the index losing focus.
     */
    protected int focusedIndex;
    GroupSource pendingGroup;
    /**
     * pageSize gives the page count reported for PROP_PAGING_INDEX; totalCount is the row limit at
     * which openFooter stops asking for more.
     */
    public int pageSize;
    public int totalCount;
    /**
     * Zero means the cell takes the template page's own size; a positive value splits the width
     * (vertical) or height (horizontal) into that many equal cells.
     */
    public int cellCount;
    /**
     * Gaps between cells in pixels, converted from the *Text fields in recalculateLayout.
     */
    int cellSpacingX;
    int cellSpacingY;
    /**
     * Compared with horizontalName and verticalName; most layout branches test for verticalName
     * and treat any other value as horizontal.
     */
    public String orientation;
    /**
     * Raw size strings as read from XML or setProperty; DynamicActivity.toPixels converts them in
     * recalculateLayout, so a change takes effect only at the next recalculation.
     */
    public String paddingTopText;
    public String paddingBottomText;
    public String paddingLeftText;
    public String paddingRightText;
    public String cellSpacingXText;
    public String cellSpacingYText;
    /**
     * When both autoLoadEnabled and pagingEnabled are false, focus changes scroll through a posted
     * RefreshFocusTask instead of calling scrollToFocusedGroup at once.
     */
    public Boolean autoLoadEnabled;
    public Boolean pagingEnabled;
    /**
     * When true, onItemFocused and onItemUnfocused leave the focus as it is.
     */
    public Boolean focusLocked;
    public Boolean scrollBarsEnabled;
    /**
     * Item alignments ("Top", "Bottom", "Center" / "Left", "Right", "Center") choose where
     * scrollToFocusedGroup puts the focused cell and which line getAlignedIndex measures from;
     * content alignments offset the whole grid when it is smaller than the view.
     */
    public String itemVerticalAlign;
    public String itemHorizontalAlign;
    public String contentHorizontalAlign;
    public String contentVerticalAlign;
    /**
     * Template group: its normal page is cloned for each pool member, and the group itself is laid
     * over the focused cell to show the selected page.
     */
    public ActiveGroup subObjects;
    /**
     * Full content size including padding and spacing; getComputedHeight returns totalHeight and
     * scroll positions are clamped against both.
     */
    public int totalHeight;
    public int totalWidth;
    /**
     * Pool of reusable cell views; a negative id marks a free group, any other id is the row index
     * it currently shows.
     */
    public Vector
            activeGroups;
    /**
     * Pixel size of one cell, set by recalculateLayout from cellCount or from the template page.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * Size of the whole grid: in vertical mode columns fit the width and rows grow with the data,
     * in horizontal mode the reverse.
     */
    public int columnCount;
    public int rowCount;
    /**
     * Upper bound on the pool: the fixed axis counts fitted cells and the scrolling axis gets two
     * extra, so visibleColumnLimit * visibleRowLimit caps createActiveGroups.
     */
    public int visibleColumnLimit;
    public int visibleRowLimit;
    /**
     * Row index under the last touch handled by handleTouch, or -1 when the touch hit no group.
     */
    int clickedIndex;
    private GroupListener groupListener;
    /**
     * Values that orientation is compared with.
     */
    public static String horizontalName = "Horizontal";
    public static String verticalName = "Vertical";
    /**
     * Index under the last ACTION_DOWN; onClick acts only when the touch ended on the same index.
     */
    private int pressedIndex;
    /**
     * Set while recalculateLayout calls openFooter on the current page, so a nested recalculation
     * during that call does not start another.
     */
    private boolean refreshing;

    /**
     * Sets defaults for a one-column vertical grid with no spacing and auto-load on, then builds
     * the scrollers, indicator, listener and template group.
     */
    public GroupGrid(Context context, PageLayout page, int id) {
        super(context, page, id);
        pendingGroup = null;
        tableRows = new Vector();
        focusedIndex = 0;
        pageSize = 10;
        totalCount = 10;
        cellCount = 0;
        cellSpacingX = 0;
        cellSpacingY = 0;
        orientation = verticalName;
        paddingTopText = "0";
        paddingBottomText = "0";
        paddingLeftText = "0";
        paddingRightText = "0";
        cellSpacingXText = "0";
        cellSpacingYText = "0";
        autoLoadEnabled = Boolean.TRUE;
        pagingEnabled = Boolean.FALSE;
        focusLocked = Boolean.FALSE;
        scrollBarsEnabled = Boolean.TRUE;
        itemVerticalAlign = "Top";
        itemHorizontalAlign = "Left";
        contentHorizontalAlign = "Left";
        contentVerticalAlign = "Top";
        totalHeight = 0;
        totalWidth = 0;
        cellWidth = 0;
        cellHeight = 0;
        columnCount = 1;
        rowCount = 1;
        visibleColumnLimit = 1;
        visibleRowLimit = 1;
        clickedIndex = -1;
        refreshing = false;
        pressedIndex = -1;
        // The item reports itself as TYPE_TREE to the base class.
        itemType = TYPE_TREE;
        // Initial position uses 80 and the page's relative height; recalculateLayout and
        // updateBounds refine the size later.
        setPosition(80, PageLayout.getRelativeHeight());
        tableRows = new Vector();
        // Both scrollers take this grid and start with fading edges turned off; which one is shown
        // is decided in layoutContent.
        horizontalScroller = new HorizontalScroller(this, context);
        verticalScroller = new VerticalScroller(this, context);
        loadingIndicator = new ProgressBar(context);
        loadingIndicator.setVisibility(View.GONE);
        horizontalScroller.setFadingEdgeLength(0);
        verticalScroller.setFadingEdgeLength(0);
        addView(horizontalScroller);
        addView(verticalScroller);
        // One listener instance is shared by every pool group and the template, see
        // setActiveGroupListeners.
        groupListener = new GroupEventListener(this);
        subObjects = new ActiveGroup(context);
    }

    /**
     * Hands CloseFooterTask to runOnUiThread so the view work runs on the UI thread whichever
     * thread the load callbacks arrive on.
     */
    private void closeFooter() {
        DynamicActivity.instance.runOnUiThread(new CloseFooterTask(this));
        Logger.log(GroupGrid.class.getName(), "closeFooterView", "", 0);
    }

    /**
     * Gives each pool group and the template the same GroupEventListener built on this grid, so
     * events from any cell reach one handler; called after every pool change.
     */
    private void setActiveGroupListeners() {
        if (activeGroups != null) {
            for (int i = 0; i < activeGroups.size(); i++)
                ((ActiveGroup) activeGroups.get(i)).setGroupListener(groupListener);

        }
        if (subObjects != null)
            subObjects.setGroupListener(groupListener);
        Logger.log(GroupGrid.class.getName(), "setActiveGroupImageInterfaces", "", 0);
    }

    /**
     * Adds one pool member by cloning the template's normal page into a new group sized to one
     * cell.
     */
    private void addActiveGroup() {
        try {
            ActiveGroup g = new ActiveGroup(context, parent);
            // With a fixed cellCount the template page is resized to the cell first, so the clone
            // starts at the cell size; the clone is resized again after cloning.
            if (cellCount > 0) {
                subObjects.normalPage.relativeLayout.setRightRelation(SIZE_CUSTOM, cellWidth + "", "");
                subObjects.normalPage.relativeLayout.setBottomRelation(SIZE_CUSTOM, cellHeight + "", "");
            }
            g.normalPage = subObjects.clonePage(subObjects.normalPage);
            if (cellCount > 0) {
                g.normalPage.relativeLayout.setRightRelation(SIZE_CUSTOM, cellWidth + "", "");
                g.normalPage.relativeLayout.setBottomRelation(SIZE_CUSTOM, cellHeight + "", "");
            }
            // Layout params and resetLayout give the new group the cell size before it is first
            // positioned.
            g.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, cellHeight));
            g.resetLayout();
            activeGroups.add(g);
        } catch (Exception ex1) {
            Logger.log(GroupGrid.class.getName(), "addActiveGroup",
                    ExceptionFormatter.format(ex1), 0);
        }
    }

    /**
     * Marks every pool group free with id -100 without unloading or removing it, and reapplies the
     * cell size to each page when cellCount is positive; the groups keep their old bound rows
     * until reused.
     */
    private void clearActiveGroups() {
        if (activeGroups != null) {
            for (int index = 0; index < activeGroups.size(); index++) {
                ActiveGroup g = (ActiveGroup) activeGroups.elementAt(index);
                g.id = -100;
                try {
                    if (cellCount > 0) {
                        g.normalPage.relativeLayout.setRightRelation(SIZE_CUSTOM, cellWidth + "", "");
                        g.normalPage.relativeLayout.setBottomRelation(SIZE_CUSTOM, cellHeight + "", "");
                    }
                } catch (Exception ex1) {
                    Logger.log(GroupGrid.class.getName(), "clearAllActiveGroups",
                            ExceptionFormatter.format(ex1), 0);
                }
            }
        }
    }

    /**
     * Returns the first group with a negative id, or null when all are bound; loadGroupsOnScreen
     * catches the exception a null result then raises.
     */
    private ActiveGroup findFreeActiveGroup() {
        for (int i = 0; i < activeGroups.size(); i++) {
            ActiveGroup g = (ActiveGroup) activeGroups.elementAt(i);
            if (g != null && g.id < 0)
                return g;
        }

        return null;
    }

    /**
     * Binds the focused row into the template's selected page and places the template over the
     * focused cell, after onFocusGained and resetLayout on it.
     */
    private void loadFocusGroupData() {
        Logger.log(GroupGrid.class.getName(), "loadFocusGroupData", "", 0);
        if (subObjects != null) {
            ActiveGroup group = subObjects;
            // getTableRow returns null when focusedIndex is out of range, so the template may be
            // bound to a null row.
            group.tableRow = getTableRow();
            group.id = focusedIndex;
            group.onFocusGained();
            group.resetLayout();
            ActiveGroup.bindRow(group.selectedPage, group.tableRow);
            subObjects.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, cellHeight));
            setActiveGroupPosition(subObjects, focusedIndex);
        }
    }

    /**
     * Counts how many whole rows fit in the grid's height, spacing included.
     */
    private int calculateRowSize() {
        int available = computeHeight();
        // A cellHeight of zero throws ArithmeticException here; recalculateLayout catches it.
        int rowSize = available / cellHeight;
        // Only the spacing can make the first estimate too large; e.g. 500 px, cell 100, spacing
        // 10: 5 rows need 540 px, so the result drops to 4.
        if ((cellHeight * rowSize) + ((rowSize - 1) * cellSpacingY) > available) {
            rowSize--;
        }
        // At least one, so later divisions by rowCount or columnCount stay defined.
        if (rowSize <= 0) rowSize = 1;
        Logger.log(GroupGrid.class.getName(),
                "calculateRowSize", "rowSize = " + rowSize, 0);
        return rowSize;
    }

    /**
     * Same fitting as calculateRowSize along the width with cellSpacingX.
     */
    private int calculateColumnSize() {
        int available = computeWidth();
        int colSize = available / cellWidth;
        if ((cellWidth * colSize) + ((colSize - 1) * cellSpacingX) > available) {
            colSize--;
        }
        // At least one column, so idx % columnCount and the divisions in layout code never divide
        // by zero.
        if (colSize <= 0) colSize = 1;
        Logger.log(GroupGrid.class.getName(),
                "calculateRowSize", "columnSize = " + colSize, 0);
        return colSize;
    }

    /**
     * Left offset of the content inside the grid when the content is narrower than the grid; e.g.
     * width 400, totalWidth 300: "Center" gives 50, "Right" gives 100, any other value 0.
     */
    private int getStartX() {
        int startX = 0;
        if (width > totalWidth) {
            if (contentHorizontalAlign.compareTo("Center") == 0)
                startX = startX + (width - totalWidth) / 2;
            else if (contentHorizontalAlign.compareTo("Right") == 0)
                startX = startX + (width - totalWidth);
        }
        Logger.log(GroupGrid.class.getName(),
                "getStartX", "startX = " + startX, 0);
        return startX;
    }

    /**
     * Top offset of the content when it is shorter than the grid; e.g. height 600, totalHeight
     * 400: "Center" gives 100, "Bottom" 200, anything else 0.
     */
    private int getStartY() {
        int startY = 0;
        if (height > totalHeight) {
            if (contentVerticalAlign.compareTo("Center") == 0)
                startY = startY + (height - totalHeight) / 2;
            else if (contentVerticalAlign.compareTo("Bottom") == 0)
                startY = startY + (height - totalHeight);
        }
        Logger.log(GroupGrid.class.getName(),
                "getStartY", "startY = " + startY, 0);
        return startY;
    }

    /**
     * Takes the rows of a new or changed table and starts the reload through LoadTableTask on the
     * UI thread.
     */
    private void loadTable(ElementList table) {
        Logger.log(GroupGrid.class.getName(), "loadWithTable", "", 0);
        // Nothing happens for a null table or a grid not shown on screen, and tableRows keeps its
        // previous rows.
        if (table != null && isShownInHierarchy())
            try {
                // Drops the template's cached row and rows before the new rows arrive.
                subObjects.cachedRows = null;
                subObjects.cachedRow = null;
                // The scroll returns to the origin only when the row count changes; reloading a
                // table of the same size keeps the position.
                if (tableRows != null && table != null && tableRows.size() != table.size()) {
                    horizontalScroller.smoothScrollTo(0, 0);
                    verticalScroller.smoothScrollTo(0, 0);
                }
                tableRows = table.getRows();
                // An empty vector instead of null keeps the size() calls across the class valid.
                if (tableRows == null) tableRows = new Vector();
                DynamicActivity.instance
                        .runOnUiThread(new LoadTableTask(this));
            } catch (Exception ex1) {
                Logger.log(GroupGrid.class.getName(),
                        "loadWithTable", "exception = " + ExceptionFormatter.format(ex1), 0);
            }
        else
            Logger.log(GroupGrid.class.getName(),
                    "loadWithTable", "table = null", 0);
    }

    /**
     * Places a group on cell idx; e.g. vertical, 3 columns, cell 100x80, spacing 10, padding 5:
     * idx 7 sits in column 1, row 2, so left = 5 + 110 = 115 and top = 5 + 2 * (80 + spacingY).
     */
    private void setActiveGroupPosition(ActiveGroup group, int idx) {
        Logger.log(GroupGrid.class.getName(),
                "setActiveGroupPosition", "index = " + idx, 0);
        int left = paddingLeft + (idx % columnCount) * (cellWidth + cellSpacingX);
        int top = paddingTop + (idx / columnCount) * (cellHeight + cellSpacingY);
        // Horizontal grids fill column by column, so the column is idx / rowCount and the row idx
        // % rowCount.
        if (orientation.compareTo(horizontalName) == 0) {
            left = paddingLeft + (idx / rowCount) * (cellWidth + cellSpacingX);
            top = paddingTop + (idx % rowCount) * (cellHeight + cellSpacingY);
        }
        if (group != null) {
            // Measured and laid out at the exact cell bounds, in content coordinates without the
            // alignment offset.
            group.measure(cellWidth, cellHeight);
            group.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    // Frees the active groups whose cells are no longer inside the visible area.
    private boolean refreshActiveGroups(int beginX, int beginY) {
        Logger.log(GroupGrid.class.getName(),
                "refreshActiveGroups", "scrollX = " + beginX + ", scrollY = " + beginY, 0);
        for (int i = 0; i < activeGroups.size(); i++) {
            ActiveGroup g = (ActiveGroup) activeGroups.elementAt(i);
            // Only bound groups are tested; free ones stay free.
            if (g != null && g.id >= 0) {
                int idx = g.id;
                int top = paddingTop + (idx / columnCount) * (cellHeight + cellSpacingY);
                boolean visible;
                // Visibility is overlap along the scrolling axis only; e.g. vertical, view height
                // 500, beginY 300: a cell with top 150 and height 100 ends at 250, before 300, so
                // it is freed.
                if (orientation.compareTo(horizontalName) == 0) {
                    int left = paddingLeft + (idx / rowCount) * (cellWidth + cellSpacingX);
                    visible = beginX < left + cellWidth && beginX + width > left;
                } else visible = beginY < top + cellHeight && beginY + height > top;
                // A freed group keeps its row and position until loadGroupsOnScreen reuses it.
                if (!visible) g.id = -100;
            }
        }

        // Always false; loadGroupsOnScreen discards the result.
        return false;
    }

    /**
     * Linear search of the pool for the group bound to a row index, or null when that row has no
     * group.
     */
    private ActiveGroup findActiveGroupByIndex(int index) {
        for (int i = 0; i < activeGroups.size(); i++) {
            ActiveGroup g = (ActiveGroup) activeGroups.elementAt(i);
            if (g != null && g.id == index) return g;
        }

        return null;
    }

    /**
     * Moves the focus without a range check and without SELECTION_CHANGED, unlike
     * setFocusedGroupByIndex; callers raise their own events.
     */
    private void setFocusedGroupById(int index) {
        Logger.log(GroupGrid.class.getName(),
                "setFocusedGroupByIdWithoutEvent", "id = " + index, 0);
        focusedIndex = index;
        loadFocusGroupData();
        contentLayout.invalidate();
    }

    /**
     * Puts the content layout into the scroller that matches the orientation, sizes it to the full
     * grid and adds the loading indicator when more data exists.
     */
    public final void layoutContent() {
        int startX = getStartX();
        int startY = getStartY();
        if (contentLayout == null) contentLayout = new ContentLayout(context, this);
        else contentLayout.removeAllViews();
        contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Vertical grids scroll in the vertical scroller; every other orientation uses the
        // horizontal one.
        if (orientation.compareTo(verticalName) == 0) {
            contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
            verticalScroller.removeAllViews();
            verticalScroller.addView(contentLayout);
            horizontalScroller.setVisibility(View.GONE);
            verticalScroller.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
            // The view is removed from its scroller first because adding a view that already has a
            // parent throws IllegalStateException.
            horizontalScroller.removeView(contentLayout);
            horizontalScroller.addView(contentLayout);
            horizontalScroller.setVisibility(View.VISIBLE);
            verticalScroller.setVisibility(View.GONE);
        }
        // These params give the exact total size with the alignment offsets as margins, and
        // replace the params set in the branch above.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(totalWidth,
                totalHeight);
        params.setMargins(startX, startY, 0, 0);
        contentLayout.setLayoutParams(params);
        // The indicator is one cell in size with its top at totalHeight, so it sits just below the
        // last row.
        if (hasNextPage()) {
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(cellWidth,
                    cellHeight);
            indicatorParams.setMargins(0, totalHeight, 0, 0);
            contentLayout.addView(loadingIndicator, indicatorParams);
        }
    }

    /**
     * Any exception while asking the data source, such as a missing data source, counts as no more
     * data.
     */
    public final boolean hasNextPage() {
        boolean hasMore = false;
        try {
            hasMore = getDataSource().hasMore();
        } catch (Exception ex1) {
        }
        return hasMore;
    }

    @Override
    public final String getPropertyValue(String key) {
        // Moves the data source seek to the focused row before the base class looks up the key.
        setDataSourceSeek(focusedIndex);
        String value = super.getPropertyValue(key);
        // Grid properties are answered only when the base class returned null for the key.
        if (value == null) {
            if (key.compareTo(PROP_SELECTED_INDEX) == 0) return "" + focusedIndex;
            // The key must split on '|' into exactly two parts, the second being the column; an
            // out-of-range focus falls back to the first row, and an empty table gives null.
            if (key.startsWith(PROP_SELECTED_TABLE_ROW)) {
                DataRow row = null;
                if (tableRows != null && focusedIndex >= 0 && focusedIndex < tableRows.size())
                    row = (DataRow) tableRows.elementAt(focusedIndex);
                if (row == null && tableRows != null && tableRows.size() > 0)
                    row = (DataRow) tableRows.elementAt(0);
                if (row != null) {
                    String[] values = StringUtils.split(key, '|');
                    if (values.length == 2) return row.getValue(values[1]);
                }
            } else if (key.startsWith(PROP_PAGING_INDEX)) {
                // Page count, rounded up: 25 rows with pageSize 10 give 3, 20 rows give 2; a
                // missing data source or pageSize 0 throws and the answer is "0".
                value = "0";
                try {
                    int count = getDataSource().getTable().size();
                    if (count % pageSize == 0) return count / pageSize + "";
                    else return (count / pageSize + 1) + "";
                } catch (Exception ex1) {
                    return value;
                }
            } else if (key.compareTo(PROP_THUMB_DIRECTION) == 0) return orientation;
            else if (key.compareTo(PROP_CELL_SPACE_WIDTH) == 0) return cellSpacingXText;
            else if (key.compareTo(PROP_CELL_SPACE_HEIGHT) == 0) return cellSpacingYText;
            else if (key.compareTo(PROP_CELL_COUNT) == 0) return cellCount + "";
            else if (key.compareTo(PROP_VERTICAL_ALIGNMENT) == 0) return itemVerticalAlign;
            else if (key.compareTo(PROP_HORIZONTAL_ALIGNMENT) == 0) return itemHorizontalAlign;
            else if (key.compareTo(PROP_CONTENT_VERTICAL_ALIGNMENT) == 0) return contentVerticalAlign;
            else if (key.compareTo(PROP_CONTENT_HORIZONTAL_ALIGNMENT) == 0) return contentHorizontalAlign;
            else if (key.compareTo(PROP_INDICATOR_ENABLE) == 0) return autoLoadEnabled + "";
            else if (key.compareTo(PROP_SCROLLBAR_VISIBLE) == 0) return scrollBarsEnabled + "";
            else if (key.compareTo(PROP_PAGING) == 0) return pagingEnabled + "";
            else if (key.compareTo(PROP_KEEP_SELECTION) == 0) return focusLocked + "";
            else if (key.startsWith(PROP_PAGING_SIZE)) return pageSize + "";
            else if (key.startsWith(PROP_MAX_ITEM_SIZE)) return totalCount + "";
        }
        Logger.log(GroupGrid.class.getName(),
                "getPropertyValue", "value = " + value, 0);
        return value;
    }

    /**
     * Reloads the table, refreshes the background, raises ON_LOAD and then closes the footer, so a
     * load in progress does not leave the indicator up.
     */
    @Override
    public final void load() {
        bindDataRow();
        refreshBgImage();
        performEvent(ItemEvent.ON_LOAD);
        closeFooter();
        Logger.log(GroupGrid.class.getName(), "load", "", 0);
    }

    /**
     * Ignored while disabled; otherwise focuses the row, scrolls or posts the refresh, and raises
     * ON_FOCUS_GAINED.
     */
    @Override
    public final void onFocusChanged(int index) {
        if (enabled) {
            Logger.log(GroupGrid.class.getName(),
                    "setFocusedGroupById", "id = " + index, 0);
            setFocusedGroupById(index);
            refreshFocusedGroup();
            performEvent(ItemEvent.ON_FOCUS_GAINED);
        }
    }

    /**
     * A failed or cancelled footer load only closes the footer; nothing is retried.
     */
    @Override
    public final void onLoadError(Exception ex, boolean canceled) {
        closeFooter();
    }

    /**
     * Reads each PROPERTY child by its Name and Value attributes; other child nodes are skipped
     * and unknown names go to the base class.
     */
    @Override
    public final void readProperty(Node node) {
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node xmlNode = nodes.item(i);
            String nodeName = xmlNode.getNodeName();
            Trace.mark();
            if (nodeName.compareTo("PROPERTY") == 0) {
                // Name and Value must both be present, and numeric properties must parse as
                // integers, or the exception leaves this method.
                String name = xmlNode.getAttributes().getNamedItem("Name").getNodeValue();
                String value = xmlNode.getAttributes().getNamedItem("Value").getNodeValue();
                if (name.compareTo(PROP_THUMB_DIRECTION) == 0) orientation = value;
                else if (name.compareTo(PROP_MARGIN_TOP) == 0) paddingTopText = value;
                else if (name.compareTo(PROP_MARGIN_BOTTOM) == 0) paddingBottomText = value;
                else if (name.compareTo(PROP_MARGIN_LEFT) == 0) paddingLeftText = value;
                else if (name.compareTo(PROP_MARGIN_RIGHT) == 0) paddingRightText = value;
                else if (name.compareTo(PROP_CELL_SPACE_WIDTH) == 0) cellSpacingXText = value;
                else if (name.compareTo(PROP_CELL_SPACE_HEIGHT) == 0) cellSpacingYText = value;
                else if (name.compareTo(PROP_CELL_COUNT) == 0) cellCount = Integer.parseInt(value);
                else if (name.compareTo(PROP_VERTICAL_ALIGNMENT) == 0) itemVerticalAlign = value;
                else if (name.compareTo(PROP_HORIZONTAL_ALIGNMENT) == 0) itemHorizontalAlign = value;
                else if (name.compareTo(PROP_CONTENT_VERTICAL_ALIGNMENT) == 0) contentVerticalAlign = value;
                else if (name.compareTo(PROP_CONTENT_HORIZONTAL_ALIGNMENT) == 0) contentHorizontalAlign = value;
                else if (name.compareTo(PROP_INDICATOR_ENABLE) == 0) autoLoadEnabled = Boolean.parseBoolean(value);
                else if (name.compareTo(PROP_SCROLLBAR_VISIBLE) == 0) {
                    // The scrollbar setting is applied to both scrollers at once, unlike the
                    // layout properties, which wait for recalculateLayout.
                    scrollBarsEnabled = Boolean.parseBoolean(value);
                    if (horizontalScroller != null)
                        horizontalScroller.setHorizontalScrollBarEnabled(scrollBarsEnabled);
                    if (verticalScroller != null)
                        verticalScroller.setVerticalScrollBarEnabled(scrollBarsEnabled);
                } else if (name.compareTo(PROP_PAGING) == 0) pagingEnabled = Boolean.parseBoolean(value);
                else if (name.compareTo(PROP_KEEP_SELECTION) == 0) focusLocked = Boolean.parseBoolean(value);
                else if (name.compareTo(PROP_PAGING_SIZE) == 0) pageSize = Integer.parseInt(value);
                else if (name.compareTo(PROP_MAX_ITEM_SIZE) == 0) totalCount = Integer.parseInt(value);
                else super.readProperty(xmlNode);
            }
        }

    }

    /**
     * The loaded bytes are not used here; completion only closes the footer.
     */
    @Override
    public final void onLoadComplete(byte[] bytes) {
        closeFooter();
    }

    // Finds the active group under the touch point and forwards the event to it.
    public final boolean handleTouch(MotionEvent event) {
        // Only the event's location is changed below, and it is restored to the saved values
        // before each return, so the caller gets its coordinates back.
        boolean retVal = false;
        float eventX = event.getX();
        float eventY = event.getY();
        // Shifts the touch by the scroll offsets, then compares it with each group's bounds
        // shifted by the scrollers' scrollX and scrollY fields.
        event.setLocation(event.getX() - horizontalScroller.getScrollX(),
                event.getY() - verticalScroller.getScrollY());
        Logger.log(GroupGrid.class.getName(), "getClickedItemIndex", "", 0);
        int retIndex = -1;
        for (int i = 0; i < activeGroups.size(); i++) {
            ActiveGroup g = (ActiveGroup) activeGroups.elementAt(i);
            if (g != null) {
                Logger.log(GroupGrid.class.getName(), "seciliMiyim", "", 0);
                int top = g.getTop() - verticalScroller.scrollY;
                int left = g.getLeft() - horizontalScroller.scrollX;
                float x = event.getX();
                float y = event.getY();
                // Strict comparisons, so a touch exactly on a cell edge hits no group; the first
                // group that contains the point wins.
                if (y > top && y < top + cellHeight && x > left && x < left + cellWidth) {
                    retIndex = g.id;
                    break;
                }
            }
        }
        clickedIndex = retIndex;
        // ACTION_DOWN records the pressed index; on ACTION_MOVE, once the index under the finger
        // differs from the pressed one, onItemUnfocused is called for the current index.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = clickedIndex;
                break;

            case MotionEvent.ACTION_MOVE:
                if (clickedIndex != pressedIndex)
                    onItemUnfocused(clickedIndex);
                break;
        }

        // The event goes on, with its shifted coordinates, to the group bound to the hit index,
        // and that group's result is returned.
        if (activeGroups != null && clickedIndex != -1) {
            ActiveGroup group = null;
            for (int i = 0; i < activeGroups.size(); i++) {
                group = (ActiveGroup) activeGroups.get(i);
                if (group.id == clickedIndex) {
                    break;
                }
            }
            if (group != null) {
                Log.e("dispatchTouchEvent", "dispatchTouchEvent : " + clickedIndex);
                retVal = group.dispatchTouchEvent(event);
                event.setLocation(eventX, eventY);
                return retVal;
            }
        }
        event.setLocation(eventX, eventY);
        return retVal;
    }

    @Override
    public final boolean setProperty(String key, String value) {
        boolean retVal = false;
        Logger.log(GroupGrid.class.getName(),
                "setPropertyValue", "propertyName = " + key + ", value = " + value, 0);
        // The id is kept so that a change made by the base class can be detected after the call.
        int dataSourceId = this.dataSourceId;
        boolean handled = super.setProperty(key, value);
        // After a switch to another data source the focus follows the seek and the view scrolls to
        // it.
        if (key.compareTo(PROP_DATASOURCE_ID) == 0 && dataSourceId != this.dataSourceId) {
            focusedIndex = seek;
            scrollToFocusedGroup();
        }
        // A key the base class handled ends here with false, without being tried as a grid
        // property.
        if (handled) return retVal;
        // A value that is not an integer throws NumberFormatException out of this method; an
        // out-of-range index is ignored by setFocusedGroupByIndex.
        if (key.compareTo(PROP_SELECTED_INDEX) == 0) {
            int idx = Integer.parseInt(value);
            setFocusedGroupByIndex(idx);
            // With neither auto-load nor paging on, the scroll happens here at once as well as
            // through the RefreshFocusTask posted by refreshFocusedGroup.
            if (!autoLoadEnabled && !pagingEnabled) scrollToFocusedGroup();
            retVal = true;
        } else if (key.startsWith(PROP_SELECTED_TABLE_ROW)) {
            String[] values = StringUtils.split(key, '|');
            if (values.length == 2) {
                for (int i = 0; i < tableRows.size(); i++) {
                    DataRow row = (DataRow) tableRows.elementAt(i);
                    if (row != null) {
                        String rowValue = row.getValue(values[1]);
                        if (rowValue != null && rowValue.compareTo(value) == 0) {
                            setFocusedGroupByIndex(i);
                            if (!autoLoadEnabled && !pagingEnabled) scrollToFocusedGroup();
                            return true;
                        }
                    }
                }
            }
        } else if (key.compareTo(PROP_THUMB_DIRECTION) == 0) orientation = value;
        else if (key.compareTo(PROP_CELL_SPACE_WIDTH) == 0) cellSpacingXText = value;
        else if (key.compareTo(PROP_CELL_SPACE_HEIGHT) == 0) cellSpacingYText = value;
        else if (key.compareTo(PROP_CELL_COUNT) == 0) cellCount = Integer.parseInt(value);
        else if (key.compareTo(PROP_VERTICAL_ALIGNMENT) == 0) itemVerticalAlign = value;
        else if (key.compareTo(PROP_HORIZONTAL_ALIGNMENT) == 0) itemHorizontalAlign = value;
        else if (key.compareTo(PROP_CONTENT_VERTICAL_ALIGNMENT) == 0) contentVerticalAlign = value;
        else if (key.compareTo(PROP_CONTENT_HORIZONTAL_ALIGNMENT) == 0) contentHorizontalAlign = value;
        else if (key.compareTo(PROP_INDICATOR_ENABLE) == 0) autoLoadEnabled = Boolean.parseBoolean(value);
        else if (key.compareTo(PROP_SCROLLBAR_VISIBLE) == 0) scrollBarsEnabled = Boolean.parseBoolean(value);
        else if (key.compareTo(PROP_PAGING) == 0) pagingEnabled = Boolean.parseBoolean(value);
        else if (key.compareTo(PROP_KEEP_SELECTION) == 0) focusLocked = Boolean.parseBoolean(value);
        else if (key.compareTo(PROP_PAGING_SIZE) == 0) pageSize = Integer.parseInt(value);
        else if (key.compareTo(PROP_MAX_ITEM_SIZE) == 0) {
            // The plain field keys above only store values, which recalculateLayout uses later,
            // and return false; this key alone reports true.
            totalCount = Integer.parseInt(value);
            retVal = true;
        }
        return retVal;
    }

    /**
     * Adds a SUBOBJECTS element holding the template's normal and selected pages, labelled
     * "Normal" and "Selected".
     */
    @Override
    public final Element createPositionXml(Document xmlDoc, Element parentElement) {
        Element element = super.createPositionXml(xmlDoc, parentElement);
        Trace.mark();
        Element subObjectsElement = xmlDoc.createElement("SUBOBJECTS");
        ActiveGroup.createPageXml(xmlDoc, subObjectsElement, "Normal", subObjects.normalPage);
        ActiveGroup.createPageXml(xmlDoc, subObjectsElement, "Selected", subObjects.selectedPage);
        element.appendChild(subObjectsElement);
        return element;
    }

    /**
     * Binds pool groups to the cells visible at scroll offset (dx, dy), after freeing groups that
     * have scrolled away.
     */
    public final void loadGroupsOnScreen(int dx, int dy) {
        Logger.log(GroupGrid.class.getName(),
                "loadTreeGroupsOnScreen", "scrollX = " + dx + ", scrollY = " + dy, 0);
        // Freeing first makes the groups that scrolled out available for the cells that scrolled
        // in.
        refreshActiveGroups(dx, dy);
        // Every cell of the full grid is checked, so each call costs rowCount * columnCount tests,
        // not just the visible ones.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                int idx;
                try {
                    int left = paddingLeft + j * (cellWidth + cellSpacingX);
                    int top = paddingTop + i * (cellHeight + cellSpacingY);
                    // Index order matches setActiveGroupPosition: row-major when vertical,
                    // column-major when horizontal; e.g. horizontal with rowCount 4, cell i=1, j=2
                    // is index 9.
                    idx = i * columnCount + j;
                    boolean visible;
                    if (orientation.compareTo(horizontalName) == 0) {
                        idx = j * rowCount + i;
                        visible = dx < left + cellWidth && dx + width > left;
                    } else visible = dy < top + cellHeight && dy + height > top;
                    // Cells off screen or already bound are skipped, so a scroll binds only the
                    // newly exposed cells.
                    if (!visible || findActiveGroupByIndex(idx) != null) continue;
                    Logger.log(GroupGrid.class.getName(), "createTreeGroup", "index = " + idx, 0);
                } catch (Exception ex1) {
                    Logger.log(GroupGrid.class.getName(), "loadTreeGroupsOnScreen", ExceptionFormatter.format(ex1), 0);
                    continue;
                }
                // With no free group left, or an index past the last row (e.g. cells 10 and 11 of
                // a 3-column grid holding 10 rows), the exception is swallowed and the cell stays
                // empty.
                try {
                    ActiveGroup g = findFreeActiveGroup();
                    g.tableRow = (DataRow) tableRows.elementAt(idx);
                    g.id = idx;
                    ActiveGroup.bindRow(g.normalPage, g.tableRow);
                    setActiveGroupPosition(g, idx);
                } catch (Exception ex1) {
                }
            }
        }

        contentLayout.invalidate();
    }

    /**
     * Ignored when disabled or when focusLocked is set; returns true in every case.
     */
    @Override
    public final boolean onItemFocused(int index) {
        if (enabled) if (!focusLocked) {
            setFocusedGroupById(index);
        }
        return true;
    }

    /**
     * Reloads the table on every call that has a data source, whether the visibility changed or
     * not.
     */
    @Override
    public final boolean setVisible(boolean isVisible) {
        Logger.log(GroupGrid.class.getName(),
                "setVisible", " visibility = " + isVisible, 0);
        boolean changed = super.setVisible(isVisible);
        if (getDataSource() != null) loadTable(getDataSource().getTable());
        return changed;
    }

    /**
     * Same SUBOBJECTS structure as createPositionXml, but the pages are written without the
     * "Normal" and "Selected" labels.
     */
    @Override
    public final Element createDataXml(Document xmlDoc, Element parentElement) {
        Element element = super.createDataXml(xmlDoc, parentElement);
        Trace.mark();
        Element subObjectsElement = xmlDoc.createElement("SUBOBJECTS");
        ActiveGroup.createPageXml(xmlDoc, subObjectsElement, subObjects.normalPage);
        ActiveGroup.createPageXml(xmlDoc, subObjectsElement, subObjects.selectedPage);
        element.appendChild(subObjectsElement);
        return element;
    }

    /**
     * Returns true even when focusLocked stops the change.
     */
    @Override
    public final boolean onItemUnfocused(int index) {
        if (!focusLocked) lostFocusedGroupById(index);
        return true;
    }

    /**
     * Reads data XML for the template's sub-items, matching each child's Id attribute after
     * mapping it through IdMapper.
     */
    @Override
    public final void readSubObjects(Node node) {
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node xmlNode = nodes.item(i);
            int oldId = Integer.parseInt(xmlNode.getAttributes().getNamedItem("Id").getNodeValue());
            int id = IdMapper.getInstance().map(IdMapper.ITEM_IDS, oldId);
            // Looks in the normal page's children, then the selected page's, then at the two pages
            // themselves; a child with no match is skipped.
            BaseItem2 item = subObjects.normalPage.findChildById(id);
            if (item == null) item = subObjects.selectedPage.findChildById(id);
            if (item == null) {
                if (subObjects.normalPage.getId() == id) item = subObjects.normalPage;
                else if (subObjects.selectedPage.getId() == id) item = subObjects.selectedPage;
            }

            if (item != null) {
                item.readDataXml(xmlNode);
                try {
                    // Binds the item to this grid's data source; with no data source the exception
                    // is ignored and the item keeps its own.
                    item.setDataSourceId(getDataSource().id);
                } catch (Exception ex1) {
                }
            }
        }

        // Relations are reset once, after all items have read their data.
        subObjects.normalPage.resetRelations();
        subObjects.selectedPage.resetRelations();
    }

    /**
     * Value changes have no effect on the grid.
     */
    @Override
    public final void onValueChanged(String value) {
    }

    /**
     * Builds the template's pages from XML: each child needs Id, Name, RelativeLayoutId, Type and
     * SubObjectMode attributes, and its mode picks the target.
     */
    @Override
    public final void readChildObjects(Node node) {
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node xmlNode = nodes.item(i);
            int oldId = Integer.parseInt(xmlNode.getAttributes().getNamedItem("Id").getNodeValue());
            int id = IdMapper.getInstance().map(IdMapper.ITEM_IDS, oldId);
            String name = xmlNode.getAttributes().getNamedItem("Name").getNodeValue();
            int oldLayoutId = Integer.parseInt(xmlNode.getAttributes().getNamedItem("RelativeLayoutId").getNodeValue());
            int layoutId = IdMapper.getInstance().map(IdMapper.ITEM_IDS, oldLayoutId);
            String itemType = xmlNode.getAttributes().getNamedItem("Type").getNodeValue();
            NamedNodeMap attributes = xmlNode.getAttributes();
            Trace.mark();
            String mode = attributes.getNamedItem("SubObjectMode").getNodeValue();
            BaseItem2 item = null;
            // "Normal" and "Selected" load a child item into that page, "NormalPage" and
            // "SelectedPage" set up the page itself, and any other mode is ignored.
            if (mode.compareTo("Normal") == 0) {
                item = subObjects.normalPage.loadChild(id, itemType, xmlNode);
            } else if (mode.compareTo("Selected") == 0) {
                item = subObjects.selectedPage.loadChild(id, itemType, xmlNode);
            } else if (mode.compareTo("NormalPage") == 0) {
                subObjects.normalPage.id = id;
                subObjects.normalPage.readPositionXml(xmlNode);
                ActiveGroup.relayoutPage(subObjects.normalPage);
            } else if (mode.compareTo("SelectedPage") == 0) {
                subObjects.selectedPage.id = id;
                subObjects.selectedPage.readPositionXml(xmlNode);
                ActiveGroup.relayoutPage(subObjects.selectedPage);
            }

            // Only loaded child items get the mapped layout id and their position; page entries
            // are laid out through relayoutPage instead.
            if (item != null) {
                item.setRelativeLayoutId(layoutId);
                item.readPositionXml(xmlNode);
            }
        }
    }

    /**
     * The grid spans from its own left edge to the parent's right edge.
     */
    @Override
    public final int getComputedWidth() {
        return parent.getWidth() - left;
    }

    /**
     * When the base class reports a change, seek and focus both return to the first row.
     */
    @Override
    public final boolean updateDataSourceId(int value) {
        boolean r = super.updateDataSourceId(value);
        if (r) {
            seek = 0;
            focusedIndex = seek;
        }
        Logger.log(GroupGrid.class.getName(),
                "changeDataSourceId", "newDataSourceId = " + value, 0);
        return r;
    }

    @Override
    public final int getComputedHeight() {
        return totalHeight;
    }

    /**
     * Top-left corner of cell idx in content coordinates, with the same formula as
     * setActiveGroupPosition and without the alignment offset.
     */
    public final Point getActiveGroupPoint(int idx) {
        int left = 0;
        int top = 0;
        Logger.log(GroupGrid.class.getName(),
                "getActiveGroupPoint", "index = " + idx, 0);
        left = paddingLeft + (idx % columnCount) * (cellWidth + cellSpacingX);
        top = paddingTop + (idx / columnCount) * (cellHeight + cellSpacingY);
        if (orientation.compareTo(horizontalName) == 0) {
            left = paddingLeft + (idx / rowCount) * (cellWidth + cellSpacingX);
            top = paddingTop + (idx % rowCount) * (cellHeight + cellSpacingY);
        }
        Point p = new Point();
        p.x = left;
        p.y = top;
        return p;
    }

    /**
     * Each pool group is unloaded before the base class unloads the grid itself; the pool vector
     * keeps its entries.
     */
    @Override
    public final void unload() {
        if (activeGroups != null) {
            for (int i = 0; i < activeGroups.size(); i++) {
                ActiveGroup group = (ActiveGroup) activeGroups.elementAt(i);
                group.unload();
            }
        }
        Logger.log(GroupGrid.class.getName(), "unload", "", 0);
        super.unload();
    }

    /**
     * Starts loading more rows only while the data source has more and fewer than totalCount rows
     * are held; e.g. totalCount 50 with 30 rows loads, 50 rows does not.
     */
    public final void openFooter() {
        if (hasNextPage() && totalCount > tableRows.size()) {
            // A visible indicator means a load is already running, so a second call starts nothing
            // until the indicator is hidden again.
            if (loadingIndicator != null && loadingIndicator.getVisibility() == View.GONE) {
                loadingIndicator.setVisibility(View.VISIBLE);
                AsyncLoader loader = new AsyncLoader(context, 1);
                // This grid is the loader's listener, so onLoadComplete and onLoadError close the
                // footer when the task ends.
                loader.setListener(this);
                ItemLoadTask task = new ItemLoadTask(parent, this, "");
                loader.setTask(task);
                loader.setBlocking(true);
                loader.start();
            }
        }
        Logger.log(GroupGrid.class.getName(), "openFooterView", "", 0);
    }

    /**
     * Indexes outside the rows are ignored; a valid one focuses the row, scrolls or posts the
     * refresh, and raises SELECTION_CHANGED.
     */
    public final void setFocusedGroupByIndex(int index) {
        Logger.log(GroupGrid.class.getName(),
                "setFocusedGroupByIndex", "index = " + index, 0);
        if (tableRows != null && index >= 0 && index < tableRows.size()) {
            focusedIndex = index;
            if (tableRows != null && tableRows.size() > 0) {
                loadFocusGroupData();
                refreshFocusedGroup();
                performEvent(ItemEvent.SELECTION_CHANGED);
            }

            contentLayout.invalidate();
        }
    }

    /**
     * Does nothing without a data source; otherwise reloads through loadTable.
     */
    @Override
    public final void bindDataRow() {
        if (getDataSource() != null) loadTable(getDataSource().getTable());
    }

    /**
     * Sets focusedIndex to the index losing focus and tells the template to drop its focus; errors
     * are only printed.
     */
    public final void lostFocusedGroupById(int id) {
        Logger.log(GroupGrid.class.getName(),
                "lostFocusedGroupByIdWithoutEvent", "id = " + id, 0);
        focusedIndex = id;
        try {
            subObjects.onFocusLost();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * Returns the focused row, or null when tableRows is null or focusedIndex is out of range, as
     * the exception is swallowed.
     */
    @Override
    public final DataRow getTableRow() {
        DataRow row = null;
        try {
            row = (DataRow) tableRows.elementAt(focusedIndex);
        } catch (Exception ex1) {
        }
        return row;
    }

    /**
     * The width before the base update is compared with the newly computed width, and the table
     * reloads only when it changed.
     */
    @Override
    public final void updateBounds() {
        int oldWidth = getWidth();
        super.updateBounds();
        int newWidth = computeWidth();
        if (oldWidth != newWidth && getDataSource() != null) loadTable(getDataSource().getTable());
    }

    /**
     * Sizes the pool to the smaller of the row count and visibleColumnLimit * visibleRowLimit;
     * e.g. 3 columns and 4 fitted rows give 3 * 6 = 18 groups for 100 rows, or 10 for 10 rows.
     */
    public final void createActiveGroups() {
        int size = 0;
        if (tableRows != null) size = tableRows.size();
        if (visibleColumnLimit * visibleRowLimit < size) size = visibleColumnLimit * visibleRowLimit;
        // The pool is created on first use; later calls free every group and only grow it, never
        // shrink it.
        if (activeGroups == null) {
            activeGroups = new Vector();
            for (int i = 0; i < size; i++) addActiveGroup();
        } else {
            clearActiveGroups();
            if (size > activeGroups.size()) {
                for (int i = activeGroups.size(); i < size; i++)
                    addActiveGroup();
            }
        }
        Logger.log(GroupGrid.class.getName(),
                "createActiveGroups", "size = " + size, 0);
        // Listeners are set again on each call so newly added groups receive them too.
        setActiveGroupListeners();
    }

    /**
     * Acts only when the touch ended on the index it pressed: focuses that item, then runs
     * DelayedClickTask 100 ms later through a Handler on the current thread's looper.
     */
    @Override
    public void onClick(View v) {
        if (clickedIndex != -1)
            if (clickedIndex == pressedIndex) {
                onItemFocused(clickedIndex);
                Handler handler = new Handler();
                handler.postDelayed(new DelayedClickTask(this),
                        100L);
            }
    }

    /**
     * The pool is unloaded and emptied so that the reload from bindDataRow builds fresh groups for
     * the new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        if (activeGroups != null) {
            for (int i = 0; i < activeGroups.size(); i++) {
                ActiveGroup group = (ActiveGroup) activeGroups.elementAt(i);
                group.unload();
            }
            activeGroups.clear();
        }
        bindDataRow();
        super.onConfigurationChanged(configuration);
    }

    /**
     * Focuses the touched item and returns false, so the long click is not reported as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (clickedIndex != -1) onItemFocused(clickedIndex);
        return false;
    }

    /**
     * Index of the first cell in the row (vertical) or column (horizontal) under the alignment
     * line; e.g. Top, scrollY 230, paddingTop 0, cell 100, spacing 10: (230 + 50) / 110 = 2, times
     * 3 columns = 6. An unmatched alignment gives -1.
     */
    public final int getAlignedIndex() {
        int retVal = -1;
        int scrollY = verticalScroller.scrollY;
        int scrollX = horizontalScroller.scrollX;
        if (orientation.compareTo(verticalName) == 0) {
            if (itemVerticalAlign.compareTo("Top") == 0) {
                retVal = ((scrollY - paddingTop) + (cellHeight / 2)) / (cellHeight + cellSpacingY);
                retVal *= columnCount;
            } else if (itemVerticalAlign.compareTo("Bottom") == 0) {
                retVal = ((scrollY - paddingTop) + height - (cellHeight / 2)) / (cellHeight + cellSpacingY);
                retVal *= columnCount;
            } else if (itemVerticalAlign.compareTo("Center") == 0) {
                retVal = ((scrollY - paddingTop) + (height / 2)) / (cellHeight + cellSpacingY);
                retVal *= columnCount;
            }
        } else {
            if (itemHorizontalAlign.compareTo("Left") == 0) {
                retVal = ((scrollX - paddingLeft) + (cellWidth / 2)) / (cellWidth + cellSpacingX);
                retVal *= rowCount;
            } else if (itemHorizontalAlign.compareTo("Right") == 0) {
                retVal = ((scrollX - paddingLeft) + width - (cellWidth / 2)) / (cellWidth + cellSpacingX);
                retVal *= rowCount;
            } else if (itemHorizontalAlign.compareTo("Center") == 0) {
                retVal = ((scrollX - paddingLeft) + (width / 2)) / (cellWidth + cellSpacingX);
                retVal *= rowCount;
            }
        }
        return retVal;
    }

    /**
     * With auto-load and paging both off the scroll is posted as RefreshFocusTask to the UI
     * thread; otherwise it runs at once.
     */
    public final void refreshFocusedGroup() {
        if (!autoLoadEnabled && !pagingEnabled) {
            DynamicActivity.instance
                    .runOnUiThread(new RefreshFocusTask(this));
        } else
            scrollToFocusedGroup();
    }

    /**
     * Scrolls so the focused cell meets the item alignment; e.g. vertical Top, index 7, 3 columns,
     * cell 100, spacing 10, paddingTop 5: 2 * 110 + 5 = 225.
     */
    public final void scrollToFocusedGroup() {
        int pos = 0;
        if (orientation.compareTo(verticalName) == 0) {
            pos = 0;
            if (itemVerticalAlign.compareTo("Top") == 0)
                pos += focusedIndex / columnCount * (cellHeight + cellSpacingY) + paddingTop;
            else if (itemVerticalAlign.compareTo("Bottom") == 0)
                pos += (focusedIndex / columnCount + 1) * (cellHeight + cellSpacingY) - height + paddingTop;
            else if (itemVerticalAlign.compareTo("Center") == 0)
                pos += focusedIndex / columnCount * (cellHeight + cellSpacingY) - (height - cellHeight) / 2 + paddingTop;
            // The alignment offset is removed, then the result is clamped to 0 .. totalHeight -
            // height, and to 0 when the content is shorter than the view.
            pos = pos - getStartY();
            if (pos < 0) pos = 0;
            else if (pos > totalHeight - height) {
                pos = totalHeight - height;
                if (pos < 0) pos = 0;
            }

            verticalScroller.smoothScrollTo(0, pos - 1);
        } else {
            pos = 0;
            if (itemHorizontalAlign.compareTo("Left") == 0)
                pos += focusedIndex / rowCount * (cellWidth + cellSpacingX) + paddingLeft;
            else if (itemHorizontalAlign.compareTo("Right") == 0)
                pos += (focusedIndex / rowCount + 1) * (cellWidth + cellSpacingX) - computeWidth() + paddingLeft;
            else if (itemHorizontalAlign.compareTo("Center") == 0)
                pos += focusedIndex / rowCount * (cellWidth + cellSpacingX) - (computeWidth() - cellWidth) / 2 + paddingLeft;
            // Horizontal scrolling measures against computeWidth() rather than width, and clamps
            // to 0 .. totalWidth - computeWidth().
            pos = pos - getStartX();
            if (pos < 0) pos = 0;
            else if (pos > totalWidth - computeWidth()) {
                pos = totalWidth - computeWidth();
                if (pos < 0) pos = 0;
            }

            horizontalScroller.smoothScrollTo(pos - 1, 0);
        }
    }

    /**
     * Recomputes pixel padding and spacing, cell size, grid dimensions, pool limits and total size
     * from the stored properties and current rows.
     */
    public final void recalculateLayout() {
        paddingLeft = DynamicActivity.instance.toPixels(paddingLeftText);
        paddingRight = DynamicActivity.instance.toPixels(paddingRightText);
        paddingTop = DynamicActivity.instance.toPixels(paddingTopText);
        paddingBottom = DynamicActivity.instance.toPixels(paddingBottomText);
        cellSpacingX = DynamicActivity.instance.toPixels(cellSpacingXText);
        cellSpacingY = DynamicActivity.instance.toPixels(cellSpacingYText);
        // With cellCount 0 the cell keeps the template page's size.
        if (cellCount == 0) {
            cellWidth = subObjects.normalPage.computeWidth();
            cellHeight = subObjects.normalPage.computeHeight();
        } else {
            if (orientation.compareTo(verticalName) == 0) {
                // The cross-axis splits evenly; e.g. width 320, padding 10 + 10, spacing 5,
                // cellCount 3: (320 - 20 - 10) / 3 = 96 px.
                cellWidth = (computeWidth() - (paddingLeft + paddingRight) - (cellCount - 1) * cellSpacingX) / cellCount;
                cellHeight = subObjects.normalPage.computeHeight();
            } else {
                cellWidth = subObjects.normalPage.computeWidth();
                cellHeight = (computeHeight() - (paddingTop + paddingBottom) - (cellCount - 1) * cellSpacingY) / cellCount;
            }

            // The selected page gets the same size, so the focused overlay covers one cell
            // exactly.
            subObjects.selectedPage.relativeLayout.setRightRelation(SIZE_CUSTOM, cellWidth + "", "");
            subObjects.selectedPage.relativeLayout.setBottomRelation(SIZE_CUSTOM, cellHeight + "", "");
        }

        Logger.log(GroupGrid.class.getName(),
                "calculateCellSize", "cellCount = " + cellCount + ", cellSpaceW = " + cellSpacingX + ", cellSpaceH = " + cellSpacingY, 0);
        columnCount = 1;
        rowCount = 1;
        int rowSize = 0;
        if (tableRows != null) rowSize = tableRows.size();
        // Vertical: columns fit the width and rows are rounded up; e.g. 10 rows in 3 columns give
        // 4 rows. The two extra rows give the pool room for partly shown rows at each edge.
        if (orientation.compareTo(verticalName) == 0) {
            try {
                columnCount = calculateColumnSize();
                visibleColumnLimit = columnCount;
                rowCount = rowSize / columnCount;
                if (rowSize % columnCount > 0) rowCount++;

                visibleRowLimit = calculateRowSize() + 2;
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        } else {
            // Horizontal mirrors the vertical case: rows fit the height, columns are rounded up,
            // and two extra columns are added to the pool limit.
            try {
                rowCount = calculateRowSize();
                visibleRowLimit = rowCount;
                columnCount = rowSize / rowCount;
                if (rowSize % rowCount > 0) columnCount++;
                visibleColumnLimit = calculateColumnSize() + 2;
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }

        // Totals count n cells and n - 1 gaps plus padding; e.g. 4 rows of 100 with spacing 10 and
        // padding 5 + 5 give 400 + 30 + 10 = 440.
        totalWidth = columnCount * cellWidth + paddingLeft + paddingRight + (columnCount - 1) * cellSpacingX;
        totalHeight = rowCount * cellHeight + paddingTop + paddingBottom + (rowCount - 1) * cellSpacingY;
        // When the grid's size depends on a relation, the current page's footer is opened, with
        // refreshing set during the call so a nested recalculation skips this step.
        if (getHeightRelation().hasRelation || getWidthRelation().hasRelation) {
            if (!refreshing) try {
                refreshing = true;
                DynamicActivity.instance.page.getCurrent().openFooter();
                refreshing = false;
            } catch (Exception ex3) {
                refreshing = false;
            }
        }

        Logger.log(GroupGrid.class.getName(),
                "calculateTotalSize", "totalWidth = " + totalWidth + ", totalHeight = " + totalHeight, 0);
    }
}
