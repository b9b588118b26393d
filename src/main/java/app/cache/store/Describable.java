/*
 * Declares a single-method contract for reporting an object as one line of text.
 */
package app.cache.store;

/**
 * Something that can report itself as one line of text.
 */
public interface Describable {
    String describe();
}
