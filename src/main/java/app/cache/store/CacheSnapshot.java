/*
 * Describes cache contents as text: one item set is serialized once at construction, and the
 * store's items are added fresh on every describe call.
 */
package app.cache.store;

import java.util.Iterator;
import java.util.Set;

public class CacheSnapshot implements Describable {
    public final String serialized;
    public final CacheStore store;

    /**
     * Writes each item as "key/value" with single spaces between items and none trailing; e.g.
     * items a=1 and b=2 give "a/1 b/2", and an empty set gives "". Every item must be a
     * BasicCacheItem or the cast throws.
     */
    public static String serialize(Set<CacheItem> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<CacheItem> iter = set.iterator();
        while (iter.hasNext()) {
            BasicCacheItem item = (BasicCacheItem) iter.next();
            sb.append(item.key);
            sb.append('/');
            sb.append(item.value);
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public CacheSnapshot(Set<CacheItem> set, CacheStore store) {
        this.serialized = serialize(set);
        this.store = store;
    }

    @Override
    public String describe() {
        // With an empty store only the fixed snapshot text is returned, so no stray space is
        // added.
        if (this.store.getItems().isEmpty()) {
            return this.serialized;
        }
        return this.serialized + " " + serialize(this.store.getItems());
    }
}
