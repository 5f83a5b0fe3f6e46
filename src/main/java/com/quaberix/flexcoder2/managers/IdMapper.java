package com.quaberix.flexcoder2.managers;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps the ids in use for items and for pages, and maps ids read from XML to the ids they get
 * here.
 */
public final class IdMapper {
    public static final int ITEM_IDS = 0;
    public static final int PAGE_IDS = 1;

    private static IdMapper instance;

    private final HashSet[] used = {new HashSet(), new HashSet()};
    private final HashMap[] mapped = {new HashMap(), new HashMap()};

    public static synchronized IdMapper getInstance() {
        if (instance == null) {
            instance = new IdMapper();
        }
        return instance;
    }

    /**
     * A fresh id of the kind, above every id in use, and marked used.
     */
    public synchronized int nextId(int kind) {
        int id = 1;
        for (Object used : this.used[kind]) {
            id = Math.max(id, (Integer) used + 1);
        }
        markUsed(kind, id);
        return id;
    }

    public synchronized void markUsed(int kind, int id) {
        used[kind].add(id);
    }

    /**
     * The id that oldId gets here: oldId itself while it is free, else a fresh one. The same
     * oldId gets the same answer until clear.
     */
    public synchronized int map(int kind, int oldId) {
        Integer id = (Integer) mapped[kind].get(oldId);
        if (id == null) {
            id = used[kind].contains(oldId) ? nextId(kind) : oldId;
            markUsed(kind, id);
            mapped[kind].put(oldId, id);
        }
        return id;
    }

    public synchronized void clear(int kind) {
        used[kind].clear();
        mapped[kind].clear();
    }
}
