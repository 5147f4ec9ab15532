package com.quarilix.devtools.ui;

import com.quarilix.util.NdArray;

/**
    Maintains a list of combo items, sorted, with an 'anchor'
    element that prevents a sort from occurring behind it.
*/
public class ComboItemArray extends NdArray
{
    // marks the unsorted portion of the array
    private int anchor;
    
    /**
        Constructor
        @param size the arrays initial size
    */
    public ComboItemArray(int size)
    {
        super(size);
        anchor = 0;
    }
    
    /**
        Constructor
    */
    public ComboItemArray()
    {
        super();
        anchor = 0;
    }
    
    /**
        adds an item to the list (sorted in during a sort)
        @param o the object to add as a list item (can be a string or ListItem)
    */
    public void add(Object o)
    {
        // ListItems are stored as they are and anything else is wrapped in a DisplayItem, so
        // getItem's cast holds for items added here.
        if (o instanceof ListItem) {
            super.add(o);
        } else {
            super.add(new DisplayItem(o));
        }
    }
    
    /**
        adds a set of items to the list (sorted in during a sort)
        @param o[] the objects to add as a list items
    */
    public void addAll(Object[] o)
    {
        for (int i=0; i < o.length; i++) {
            add(o[i]);
        }
    }
    
    /**
        gets an item from the list
        @param i the site of the item within the list to return
        @return the item within the list
    */
    public ListItem getItem(int i)
    {
        return (ListItem)get(i);
    }
    
    
    /**
        inserts an item at a location in the list, and
        makes it the last element of the list being marked
        for a sort
    */
    public void insertItemAt(int where, ListItem item)
    {
        if (item != null) {
            insert(where, item);
        }
        // An insert at or before the anchor shifts the anchor right by one, and an insert past it
        // moves the anchor there. With anchor 3, an insert at 1 gives 4 and an insert at 5 gives
        // 5.
        if (where > anchor) {
            anchor = where;
        } else {
            anchor++;
        }
    }
    
    /**
        adds an item to the list, and
        makes it the last element of the list being marked
        for a sort
        <br>
        @param item the item to add
    */
    public void addItemAndMark(ListItem item)
    {
        if (item != null) {
            add(item);
        }
        // Everything now in the array lies before the anchor; later adds fall after it and take
        // part in sortFromMark.
        anchor = count();
    }
    
    /**
        Marks the end of the array for a sort though it does not add an element.
    */
    public void markAtEnd()
    {
        // A null item adds nothing; only the anchor moves.
        addItemAndMark(null);
    }
    
    /**
        Marks an arbitrary location in the array for a sort without inserting an element.
        <br>
        @param where the unsorted positional anchor
    */
    public void markAt(int where)
    {
        // A null item inserts nothing; the anchor moves by insertItemAt's rule.
        insertItemAt(where, null);
    }
    
    /**
        Sorts all the elements after the anchor.
    */
    public void sortFromMark()
    {
        // Sorts from the anchor to the end. With count 10 and anchor 4, indexes 4 to 9 are sorted
        // and 0 to 3 keep their order.
        sortQuick(anchor, count()-anchor);
    }
    
    /**
        Sorts all the elements in the list.
    */
    public void sortAll()
    {
        sortQuick();  // sort the whole
    }
    
    
    /**
        @return whether or not this array holds equal items to another
        <br>
        @param o the object to compare
    */
    public boolean equals(Object o)
    {
        if (o instanceof ComboItemArray) {
            ComboItemArray a = (ComboItemArray)o;
            
            int c = a.count();
            if (this.count() == c) {
                for (int i=0; i < c; i++) {
                    // Items are compared position by position, so the same items in a different
                    // order are not equal.
                    if ( ! ((ListItem)this.get(i)).equals((ListItem)a.get(i)))
                        return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /** The item at the index. */
    public ListItem getComboItem(int i)
    {
        return getItem(i);
    }

    public ListItem getItemAt(int i)
    {
        return getItem(i);
    }

    public ListItem findItem(int i)
    {
        return getItem(i);
    }

    /** Adds all the items of the other array at the end. */
    public void concatenate(ComboItemArray other)
    {
        if (other != null) {
            for (int i = 0; i < other.count(); i++) {
                add(other.get(i));
            }
        }
    }

    /** Removes every item; the sort anchor goes back to the start. */
    public void deleteAll()
    {
        removeAll();
        anchor = 0;
    }
}
