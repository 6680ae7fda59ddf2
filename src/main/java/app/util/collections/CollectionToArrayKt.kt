/*
 * Copies a collection's elements into an array and copes with a collection whose size changes
 * during iteration. Both functions presize from collection.size, fill from the iterator, grow by
 * about half when more elements arrive and trim when fewer do. toArray returns either the shared
 * EMPTY_ARRAY or a newly allocated array. toArrayInto reuses the caller's array when it is large
 * enough and otherwise allocates one with the same component type.
 */
package app.util.collections

import java.util.Arrays

/**
 * A shared zero-length result, so every empty call returns this same instance.
 */
@JvmField
val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size: Int = collection.size
    if (size == 0) {
        return EMPTY_ARRAY

    }
    val iterator: Iterator<*> = collection.iterator()
    if (!iterator.hasNext()) {
        return EMPTY_ARRAY
    }
    var result = arrayOfNulls<Any>(size)
    var i: Int = 0
    while (true) {
        val next = i + 1
        result[i] = iterator.next()
        if (next >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // The collection grew while iterating: enlarge by about half
            var newSize = next * 3 + 1 ushr 1
            // If next * 3 + 1 overflows, the shifted value can fall to next or below; the size is
            // then clamped to 2147483645, and an error is thrown once next has already reached
            // that size.
            if (newSize <= next) {
                if (next >= 2147483645) {
                    throw java.lang.OutOfMemoryError()
                }
                newSize = 2147483645
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            // Fewer elements than size arrived, so the array is trimmed to the count actually
            // read.
            return Arrays.copyOf(result, next)
        }
        i = next
    }
}

fun toArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size: Int = collection.size
    if (size == 0) {
        if (array.size > 0) {
            // An empty collection clears the first slot of a non-empty caller array.
            array[0] = null
        }
        return array
    }
    val iterator: Iterator<*> = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }
    var result: Array<Any?>
    if (size <= array.size) {
        result = array
    } else {
        // Created with the caller's array's component type so the result keeps the same runtime
        // array type.
        result = java.lang.reflect.Array.newInstance(array.javaClass.componentType!!, size) as Array<Any?>
    }
    var i: Int = 0
    while (true) {
        val next = i + 1
        result[i] = iterator.next()
        if (next >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // The collection grew while iterating: enlarge by about half
            var newSize = next * 3 + 1 ushr 1
            if (newSize <= next) {
                if (next >= 2147483645) {
                    throw java.lang.OutOfMemoryError()
                }
                newSize = 2147483645
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // Mark the end of the elements in the caller's array
                array[next] = null
                return array
            }
            // A freshly allocated array is trimmed instead of null-marked.
            return Arrays.copyOf(result, next)
        }
        i = next
    }
}
