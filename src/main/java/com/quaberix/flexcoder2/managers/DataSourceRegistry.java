/*
 * Lazily creates a single registry that maps each data source's id to the source. Adding a source
 * whose id is already present replaces the earlier one, and an id that was never added gives null.
 */
package com.quaberix.flexcoder2.managers;

import com.quaberix.flexcoder2.data.DataSource;

import java.util.HashMap;

/**
 * The project's data sources by id.
 */
public final class DataSourceRegistry {
    private static DataSourceRegistry instance;
    private final HashMap sources = new HashMap();

    public static synchronized DataSourceRegistry getInstance() {
        if (instance == null) {
            instance = new DataSourceRegistry();
        }
        return instance;
    }

    public void add(DataSource source) {
        sources.put(source.id, source);
    }

    public void clear() {
        sources.clear();
    }

    public DataSource getDataSource(int id) {
        return (DataSource) sources.get(id);
    }
}
