package com.quaberix.flexcoder2.data;

import java.util.Vector;

/**
 * A data source of the project. Its table holds the rows loaded so far: all of them, or with a
 * page size, one page more at each loadNextPage.
 */
public final class DataSource {
    public final int id;
    public final int pageSize;
    private final Vector allRows;
    private final ElementList table;

    public DataSource(int id, String name, int pageSize, Vector allRows) {
        this.id = id;
        this.pageSize = pageSize;
        this.allRows = allRows;
        this.table = new ElementList(name);
        loadNextPage();
    }

    public ElementList getTable() {
        return table;
    }

    public synchronized boolean hasMore() {
        return table.size() < allRows.size();
    }

    /**
     * Appends the next page of rows to the table; without a page size, all that remain.
     */
    public synchronized void loadNextPage() {
        int end = pageSize > 0 ? Math.min(allRows.size(), table.size() + pageSize) : allRows.size();
        for (int i = table.size(); i < end; i++) {
            table.getRows().add(allRows.elementAt(i));
        }
    }
}
