package com.quarilix.devtools.ui;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
    The combo box list model.  This maps with an ComboItemArray.
*/
public class ComboItemModel extends AbstractListModel implements ComboBoxModel
{
    // list of items for combo
    private ComboItemArray items;
    private Object selectedItem;
    
    /**
     * The selected item starts null.
     */
    ComboItemModel(ComboItemArray list)
    {
        items = list;
    }
    
    /**
        Constructor
        @param list the item array to use
        @param selectedKey the item to select by default
    */
    public ComboItemModel(ComboItemArray list, Object selectedKey)
    {
        items = list;
        selectedItem = selectedKey;
    }
    
    /**
        Call this before disposing.
    */
    public void clear()
    {
        // Afterwards getSize reports 0, so a list asks for no elements.
        items = null;
        selectedItem = null;
    }
    
    /**
        Sets the current item
        @param item the item to set
    */
    public void setSelectedItem(Object item)
    {
        // A -1,-1 range signals a change of selection rather than of particular elements.
        selectedItem = item;
        
        // definitely the whole thing has changed, notify the listeners
        fireContentsChanged(this, -1, -1);
    }
    
    /**
        Return this models current selected item
        @return the item that is currently set
    */
    public Object getSelectedItem()
    {
        return selectedItem;
    }
    
    /**
        @return count of items contained by the array
    */
    public int getSize()
    {
        // A cleared model reports no items rather than failing.
        return (items != null ? items.count() : 0);
    }
    
    /**
        @return the item stored at the location index
    */
    public Object getElementAt(int index)
    {
        return items.get(index);
    }
    
    /**
        @return the item list
    */
    ComboItemArray getItems()
    {
        return items;
    }
    
    /**
        set the item list
        <br>
        @param a the array of items
    */
    void setItems(ComboItemArray a)
    {
        items = a;
    }
    
    /**
        @return whether or not this model is comparable with another
        <br>
        @param o the object to compare
    */
    public boolean equals(Object o)
    {
        if (o instanceof ComboItemModel) {
            ComboItemArray a = ((ComboItemModel)o).getItems();
            ComboItemArray me = getItems();
            // Only the item arrays are compared, not the selection; models whose arrays are null
            // are never equal.
            return (a != null && me != null && a.equals(me));
        } else {
            return false;
        }
    }
}
