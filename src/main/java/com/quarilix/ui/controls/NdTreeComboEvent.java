/*
 * Event carrying a tree node and a column index for tree combo listeners; its one named id is
 * CHANGE_CURRENT_CONTROL.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.NdAWTEvent;

public class NdTreeComboEvent extends NdAWTEvent
{
    public static final String VERSION_ID =
            "$Revision$";

    public static final int CHANGE_CURRENT_CONTROL = 2032;

    private Object node ;
    private int column;

    public NdTreeComboEvent( Object source, int id , Object treeNode , int col )
    {
        super(source, id) ;
        node = treeNode ;
        column = col ;
    }

    public Object getNode()
    {
        return node ;
    }
    
    public int getCol()
    {
        return column ;
    }

    /**
     * Gives the name for 2032, the value of CHANGE_CURRENT_CONTROL, and INVALID for any other id.
     */
    private String idName(int eventId) {
        if (eventId == 2032)
            return "CHANGE CURRENT CONTROL";
        else
            return "INVALID";
    }

    /**
     * Shows only the source and the id name; node and column are left out.
     */
    public String toString() {
        int id = getID();
        return getClass().getName() + "[source=" + this.getSource() + ",id=" +
                idName(id) + "]";
    }
}
