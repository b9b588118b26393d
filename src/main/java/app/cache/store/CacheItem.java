package app.cache.store;

/**
 * One entry of a cache item set; BasicCacheItem is the implementation CacheSnapshot reads.
 */
public interface CacheItem {
}
