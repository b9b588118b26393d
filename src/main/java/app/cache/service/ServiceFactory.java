/*
 * Defines a factory contract that builds one object from services a locator supplies.
 */
package app.cache.service;

/**
 * Builds one object from the services the locator hands out.
 */
public interface ServiceFactory {
    Object create(ServiceLocator locator);
}
