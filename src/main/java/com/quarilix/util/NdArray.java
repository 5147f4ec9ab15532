package com.quarilix.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A growable array of objects, indexed from 0, that can sort its elements: NdComparable
 * elements by their own order, other Comparable ones by theirs, anything else by its text.
 */
public class NdArray implements Serializable, Cloneable
{
    protected Object[] items;
    protected int itemCount;
    private boolean ignoreCase;

    public NdArray()
    {
        this(10);
    }

    public NdArray(int capacity)
    {
        items = new Object[Math.max(capacity, 1)];
    }

    /**
     * Holds the elements of the vector; with ignoreCase, texts sort without regard to case.
     */
    public NdArray(Vector vector, boolean ignoreCase)
    {
        this(vector.size());
        this.ignoreCase = ignoreCase;
        for (int i = 0; i < vector.size(); i++)
            add(vector.elementAt(i));
    }

    public NdArray(Object[] array)
    {
        this(array.length);
        for (int i = 0; i < array.length; i++)
            add(array[i]);
    }

    /**
     * Holds the elements of the array; with ignoreCase, texts sort without regard to case.
     */
    public NdArray(Object[] array, boolean ignoreCase)
    {
        this(array);
        this.ignoreCase = ignoreCase;
    }

    private void ensure(int size)
    {
        if (size > items.length)
            items = Arrays.copyOf(items, Math.max(size, items.length * 2));
    }

    private void check(int index)
    {
        if (index < 0 || index >= itemCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + itemCount);
    }

    public int count()
    {
        return itemCount;
    }

    public int size()
    {
        return itemCount;
    }

    public boolean isEmpty()
    {
        return itemCount == 0;
    }

    public Object get(int index)
    {
        check(index);
        return items[index];
    }

    public Object elementAt(int index)
    {
        return get(index);
    }

    public Object set(int index, Object item)
    {
        check(index);
        Object old = items[index];
        items[index] = item;
        return old;
    }

    public void add(Object item)
    {
        ensure(itemCount + 1);
        items[itemCount++] = item;
    }

    public void addElement(Object item)
    {
        add(item);
    }

    /**
     * Inserts the element in ascending order, after the elements equal to it; the array must be
     * sorted already.
     */
    public int addSorted(Object item)
    {
        int low = 0, high = itemCount;
        while (low < high)
        {
            int mid = (low + high) >>> 1;
            if (compare(items[mid], item) <= 0)
                low = mid + 1;
            else
                high = mid;
        }
        insert(low, item);
        return low;
    }

    /** Inserts each element of the array as addSorted(Object) does. */
    public void addSorted(Object[] array)
    {
        for (int i = 0; i < array.length; i++)
            addSorted(array[i]);
    }

    public void insert(int index, Object item)
    {
        if (index < 0 || index > itemCount)
            throw new ArrayIndexOutOfBoundsException(index);
        ensure(itemCount + 1);
        System.arraycopy(items, index, items, index + 1, itemCount - index);
        items[index] = item;
        itemCount++;
    }

    public Object remove(int index)
    {
        check(index);
        Object old = items[index];
        System.arraycopy(items, index + 1, items, index, itemCount - index - 1);
        items[--itemCount] = null;
        return old;
    }

    public Object removeAt(int index)
    {
        return remove(index);
    }

    public boolean remove(Object item)
    {
        int index = indexOf(item);
        if (index < 0)
            return false;
        remove(index);
        return true;
    }

    public void removeAll()
    {
        Arrays.fill(items, 0, itemCount, null);
        itemCount = 0;
    }

    public void clear()
    {
        removeAll();
    }

    /** The same as {@link #removeAll()}. */
    public void deleteAll()
    {
        removeAll();
    }

    public int indexOf(Object item)
    {
        for (int i = 0; i < itemCount; i++)
            if (item == null ? items[i] == null : item.equals(items[i]))
                return i;
        return -1;
    }

    public boolean contains(Object item)
    {
        return indexOf(item) >= 0;
    }

    public Object first()
    {
        return itemCount == 0 ? null : items[0];
    }

    public Object last()
    {
        return itemCount == 0 ? null : items[itemCount - 1];
    }

    /**
     * @return the index of the element, or -1 when the array doesn't hold it.
     */
    public int lookup(Object item)
    {
        return indexOf(item);
    }

    /**
     * Removes the element at the index.
     */
    public void del(int index)
    {
        remove(index);
    }

    /**
     * Removes the count elements from the index on.
     */
    public void del(int index, int count)
    {
        if (count < 0 || index + count > itemCount)
            throw new ArrayIndexOutOfBoundsException(index + count);
        System.arraycopy(items, index + count, items, index, itemCount - index - count);
        Arrays.fill(items, itemCount - count, itemCount, null);
        itemCount -= count;
    }

    /**
     * @return a copy of the elements, exactly as many as the array holds.
     */
    public Object[] getArray()
    {
        return toArray();
    }

    public Object[] toArray()
    {
        return Arrays.copyOf(items, itemCount);
    }

    public void copyInto(Object[] target)
    {
        System.arraycopy(items, 0, target, 0, itemCount);
    }

    public Vector getVector()
    {
        Vector vector = new Vector(itemCount);
        for (int i = 0; i < itemCount; i++)
            vector.addElement(items[i]);
        return vector;
    }

    public Enumeration elements()
    {
        return getVector().elements();
    }

    /**
     * Compares two elements in the order sortQuick uses.
     */
    protected int compare(Object a, Object b)
    {
        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;
        if (a instanceof NdComparable && b instanceof NdComparable)
            return ((NdComparable) a).compareTo((NdComparable) b);
        if (a instanceof String && b instanceof String && ignoreCase)
            return ((String) a).compareToIgnoreCase((String) b);
        if (a instanceof Comparable && a.getClass().isInstance(b))
            return ((Comparable) a).compareTo(b);
        return ignoreCase ? a.toString().compareToIgnoreCase(b.toString())
                          : a.toString().compareTo(b.toString());
    }

    /**
     * Sorts the elements in place in ascending order.
     */
    public void sortQuick()
    {
        sortQuick(0, itemCount);
    }

    /**
     * Sorts the count elements from the start index in place, leaving the others as they are.
     */
    public void sortQuick(int start, int count)
    {
        Arrays.sort(items, start, start + count, new Comparator() {
            public int compare(Object a, Object b)
            {
                return NdArray.this.compare(a, b);
            }
        });
    }

    public void sort()
    {
        sortQuick();
    }

    public Object clone()
    {
        try
        {
            NdArray copy = (NdArray) super.clone();
            copy.items = items.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public String toString()
    {
        return Arrays.toString(toArray());
    }
}
