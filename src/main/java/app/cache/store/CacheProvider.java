/*
 * Singleton factory that builds a CacheSnapshot from the locator's CacheItem service and the
 * shared CacheStore instance.
 */
package app.cache.store;

import app.cache.service.ServiceFactory;
import app.cache.service.ServiceLocator;

public final class CacheProvider implements ServiceFactory {
    public static final CacheProvider INSTANCE = new CacheProvider();

    @Override
    public Object create(ServiceLocator locator) {
        return new CacheSnapshot(locator.get(CacheItem.class), CacheStore.getInstance());
    }
}
