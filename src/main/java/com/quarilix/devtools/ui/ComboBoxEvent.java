package com.quarilix.devtools.ui;

/**
    A combo box event that carries the row of the item concerned.
*/
public class ComboBoxEvent extends IdEvent
{
    /** used when an item in the list is actually selected */
    public static final int ITEM_SELECTED = 0;
    
    /** when the user has highlighted an item, but not selected it yet */
    public static final int ITEM_HIGHLIGHTED = 1;
    
    /** the selection has been terminated */
    public static final int SELECTION_TERMINATED = 2;
    
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int row;
    
    /**
        Constructor
    */
    public ComboBoxEvent(Object source, int key)
    {
        super(source, key);
    }
    
    /**
        Constructor that also records the row of the item.
    */
    public ComboBoxEvent(Object source, int key, int row)
    {
        this(source, key);
        this.row = row;
    }
    
    /**
        @return the row of the item selected
    */
    public int getRow()
    {
        return row;
    }
    
    private String getTypeName()
    {
        String result = null;
        
        // An id outside the three constants leaves the name null, which toString prints as "null".
        switch (getId()) {
            case ITEM_SELECTED:
                result = "ITEM SELECTED";
                break;
            case ITEM_HIGHLIGHTED:
                result = "ITEM HIGHLIGHTED";
                break;
            case SELECTION_TERMINATED:
                result = "SELECTION TERMINATED";
                break;
        }
        return result;
    }
    
    /**
        Returns a parameter string identifying this event.
        <br>
        @return a string identifying the event
    */
    public String toString()
    {
        return "NdComboBoxEvent["+getTypeName()+": row: "+row+"] on "+getSource();
    }
}
