package app.cache.service;

import java.util.Set;

/**
 * Hands out services by type. The implementation is supplied by the caller of a ServiceFactory.
 */
public interface ServiceLocator {
    // Returns every registered service of the given type.
    <T> Set<T> get(Class<T> type);
}
