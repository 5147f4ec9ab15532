/*
 * Tests NdArray as a growable array. It sorts by NdComparable order, or sorts strings ignoring
 * case when a flag asks for it, inserts into sorted order, and shifts elements on insert and
 * delete.
 */
package com.quarilix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class NdArrayTest
{
    /**
     * compareTo subtracts the values; with the small values used here the difference cannot
     * overflow.
     */
    private static final class Rank implements NdComparable
    {
        final int value;

        Rank(int value)
        {
            this.value = value;
        }

        public int compareTo(NdComparable other)
        {
            return value - ((Rank) other).value;
        }
    }

    @Test
    public void sortsByTheElementsOwnOrderAndKeepsItOnSortedInsert()
    {
        NdArray array = new NdArray();
        Rank three = new Rank(3), one = new Rank(1), two = new Rank(2), otherTwo = new Rank(2);
        array.add(three);
        array.add(one);
        array.add(two);
        array.sortQuick();
        // otherTwo ranks the same as two but lands after it, so addSorted puts an element after
        // the ones equal to it.
        array.addSorted(otherTwo);
        assertArrayEquals(new Object[] {one, two, otherTwo, three}, array.getArray());
    }

    @Test
    public void sortsTextsWithoutRegardToCaseWhenAsked()
    {
        Vector names = new Vector();
        names.add("beta");
        names.add("Alpha");
        names.add("gamma");
        // The true argument asks for case-insensitive ordering of the strings taken from the
        // vector.
        NdArray array = new NdArray(names, true);
        array.sortQuick();
        assertArrayEquals(new Object[] {"Alpha", "beta", "gamma"}, array.getArray());
    }

    @Test
    public void insertAndRemoveShiftTheElements()
    {
        NdArray array = new NdArray(new Object[] {"a", "c"});
        // Inserting at 1 shifts "c" to index 2, so lookup finds "b" at 1; del(0) then shifts "b"
        // and "c" down one place.
        array.insert(1, "b");
        assertEquals(1, array.lookup("b"));
        array.del(0);
        assertArrayEquals(new Object[] {"b", "c"}, array.getArray());
    }
}
