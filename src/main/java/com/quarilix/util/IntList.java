/*
 * Keeps int values in an array larger than needed, with count marking how many are in use. Indexed
 * reads and writes go through check, and add and insert grow the array through ensure first.
 */
package com.quarilix.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of int values, indexed from 0.
 */
public class IntList implements Serializable, Cloneable
{
    private int[] values;
    private int count;

    public IntList()
    {
        this(8);
    }

    public IntList(int capacity)
    {
        // With a capacity of at least 1, doubling in ensure always adds room; from 0 it would grow
        // one slot per add.
        values = new int[Math.max(capacity, 1)];
    }

    private void ensure(int size)
    {
        if (size > values.length)
            values = Arrays.copyOf(values, Math.max(size, values.length * 2));
    }

    private void check(int index)
    {
        if (index < 0 || index >= count)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
    }

    public int size()
    {
        return count;
    }

    public int get(int index)
    {
        check(index);
        return values[index];
    }

    public void set(int index, int value)
    {
        check(index);
        values[index] = value;
    }

    public void add(int value)
    {
        ensure(count + 1);
        values[count++] = value;
    }

    public void insert(int index, int value)
    {
        if (index < 0 || index > count)
            throw new ArrayIndexOutOfBoundsException(index);
        ensure(count + 1);
        // Shifts the tail one place right; an index equal to count appends.
        System.arraycopy(values, index, values, index + 1, count - index);
        values[index] = value;
        count++;
    }

    public int removeAt(int index)
    {
        check(index);
        int old = values[index];
        System.arraycopy(values, index + 1, values, index, count - index - 1);
        count--;
        return old;
    }

    public int indexOf(int value)
    {
        for (int i = 0; i < count; i++)
            if (values[i] == value)
                return i;
        return -1;
    }

    public void clear()
    {
        // Keeps the array and its capacity; old values stay but lie past count.
        count = 0;
    }

    public int[] toArray()
    {
        return Arrays.copyOf(values, count);
    }

    public Object clone()
    {
        // The copy gets its own array, of capacity max(count, 1), so changes to one list do not
        // show in the other.
        IntList copy = new IntList(count);
        System.arraycopy(values, 0, copy.values, 0, count);
        copy.count = count;
        return copy;
    }
}
