/*
 * Orders KeyedEntry objects by the natural order of their key field, with one shared stateless
 * instance for sorting.
 */
package app.camera;

import java.util.Comparator;

public final class KeyComparator implements Comparator
{
    public static final KeyComparator instance = new KeyComparator();

    @Override
    public final int compare(final Object lhs, final Object rhs)
    {
        return ((KeyedEntry) lhs).key.compareTo(((KeyedEntry) rhs).key);
    }
}
