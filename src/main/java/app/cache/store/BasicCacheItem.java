/*
 * A plain mutable key/value entry with public fields and no behaviour of its own.
 */
package app.cache.store;

/**
 * A key/value pair, written out by CacheSnapshot as "key/value".
 */
public class BasicCacheItem implements CacheItem {
    public String key;
    public String value;
}
