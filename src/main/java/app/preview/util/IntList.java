/*
 * Int array plus a count; the array starts with 8 slots and the count at 0.
 */
package app.preview.util;

public class IntList {
    public int[] values;
    public int size;

    public IntList() {
        this.values = new int[8];
        this.size = 0;
    }
}
