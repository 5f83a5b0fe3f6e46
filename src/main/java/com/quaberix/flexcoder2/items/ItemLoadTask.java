package com.quaberix.flexcoder2.items;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.data.DataSource;

import java.util.concurrent.Callable;

import org.w3c.dom.Node;

/**
 * Loads the next page of rows of an item's data source and refreshes the page's items bound to
 * that table. A page keeps one, unbound, for its OwnerFrame property.
 */
public final class ItemLoadTask implements Callable {
    private PageLayout page;
    private BaseItem2 item;
    public String params = "";

    public ItemLoadTask() {
    }

    public ItemLoadTask(PageLayout page, BaseItem2 item, String params) {
        this.page = page;
        this.item = item;
        this.params = params;
    }

    /**
     * Keeps the value of the property node.
     */
    public void load(Node property) {
        params = property.getAttributes().getNamedItem("Value").getNodeValue();
    }

    @Override
    public Object call() {
        final DataSource source = item.getDataSource();
        source.loadNextPage();
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.loadTableUsedItems(source.getTable());
            }
        });
        return null;
    }
}
