package com.quarilix.devtools.ui;

/**
    An ItemComboBox manages an EditableComboBox,
    except that it must indirectly look at its list
    item entries.  Rather than object entries.
*/
public class ItemComboBox extends EditableComboBox implements ComboItemProvider
{
    private ComboItemArray items;
    
    /**
        Constructor
    */
    public ItemComboBox()
    {
        super();
        items = new ComboItemArray();
        // Registers itself as the item source, so the box lists the contents of items.
        setComboItemSource(this);
    }
    
        
    /**
        Add an item to the combo box's table
        <br>
        @param o the object to add to the combo box
    */
    public void addItem(Object o)
    {
        // Goes into the ComboItemArray, which wraps anything that is not a ListItem.
        items.add(o);
    }
    
    /**
        Removes all of the items from the combo box's table.
    */
    public void removeAllItems()
    {
        items.removeAll();
    }
    
    /**
        Adds an item to the table, and marks it for sorting.
        <br>
        @param entry an entry to add to the list
    */
    public void addItemAndMark(ListItem entry)
    {
        items.addItemAndMark(entry);
    }
    
    /**
        Marks the end of the array for sorting.
    */
    public void markAtEnd()
    {
        items.markAtEnd();
    }
    
    /**
        Sorts the whole array.
    */
    public void sortAll()
    {
        items.sortAll();
    }
    
    /**
        Sorts an arrays contents from a marked point.
    */
    public void sortFromMark()
    {
        items.sortFromMark();
    }
    
    
    /**
        Substitutes this list for a different one.
        <br>
        @param a the ComboItemArray to use from now on
    */
    public void setItems(ComboItemArray a) 
    {
        // The anchor set by earlier marks belongs to the old array, not this one.
        items = a;
    }
    
    /**
        Returns this combo boxes list of elements.
    */
    public ComboItemArray getComboItemArray() 
    {
        return items;
    }
}
