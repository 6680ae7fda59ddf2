/*
 * Wraps one Comparable key, fixed at construction, by which entries are ordered.
 */
package app.camera;

/**
 * An entry ordered by its key, as KeyComparator compares them.
 */
public class KeyedEntry {
    public final Comparable key;

    public KeyedEntry(Comparable key) {
        this.key = key;
    }
}
