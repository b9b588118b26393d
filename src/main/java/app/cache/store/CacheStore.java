/*
 * Holds one eagerly created, process-wide store whose item set is handed out live, so callers add
 * and remove items on it directly.
 */
package app.cache.store;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of cache items. Items are added to the set that getItems() returns, and every
 * CacheSnapshot sharing this instance sees them on its next describe().
 */
public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();

    private final Set<CacheItem> items = new HashSet<>();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the set itself, not a copy, so changes made through it are seen by every later
     * reader.
     */
    public Set<CacheItem> getItems() {
        return items;
    }
}
