/*
 * Checks that a cache built by CacheProvider.INSTANCE from a ServiceLocator describes the items
 * the locator supplies, followed by those in the shared CacheStore. It also checks that the store
 * is read at each describe call, so an item added after creation still shows up.
 */
package com.gartanex.newplayer;

import static org.junit.Assert.assertEquals;

import app.cache.service.ServiceLocator;
import app.cache.store.BasicCacheItem;
import app.cache.store.CacheItem;
import app.cache.store.CacheProvider;
import app.cache.store.CacheStore;
import app.cache.store.Describable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;

public class CacheTest {
    @Test
    public void describeJoinsTheLocatedItemsAndTheStoredOnesAsTheyAreNow() {
        // A LinkedHashSet keeps player before ads, the order the expected string depends on.
        Set<CacheItem> located = new LinkedHashSet<>(Arrays.asList(item("player", "2.1"), item("ads", "19.0.1")));
        Describable snapshot = (Describable) CacheProvider.INSTANCE.create(new ServiceLocator() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Set<T> get(Class<T> type) {
                return type == CacheItem.class ? (Set<T>) located : Collections.<T>emptySet();
            }
        });
        assertEquals("player/2.1 ads/19.0.1", snapshot.describe());

        CacheItem stored = item("media", "1.1.0");
        CacheStore.getInstance().getItems().add(stored);
        try {
            assertEquals("player/2.1 ads/19.0.1 media/1.1.0", snapshot.describe());
        } finally {
            // CacheStore is a shared instance, so the added item is removed even when the
            // assertion fails.
            CacheStore.getInstance().getItems().remove(stored);
        }
    }

    private static CacheItem item(String key, String value) {
        BasicCacheItem item = new BasicCacheItem();
        item.key = key;
        item.value = value;
        return item;
    }
}
