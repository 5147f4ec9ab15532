package com.quarilix.util;

/**
 * An object that orders itself against another one of its kind, the order that
 * {@link NdArray#sortQuick()} and the sorted views of the project use.
 */
public interface NdComparable
{
    /**
     * @return a negative number, zero or a positive number as this object is less than, equal to
     *         or greater than the given one.
     */
    int compareTo(NdComparable other);
}
