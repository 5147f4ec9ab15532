package com.quarilix.devtools.dectable;

import javax.swing.event.ChangeEvent;

/**
    An event class for notifying listeners that rows of a decision
    table have been inserted, deleted or updated.
*/
public class DecTableChangeEvent extends ChangeEvent {
    private int firstIndex;
    private int lastIndex;
    /**
     * Holds one of the ACTION_ constants as passed in. The constructor does not check its range.
     */
    private int action;
    public final static int ACTION_INSERT = 0;
    public final static int ACTION_DELETE = 1;
    public final static int ACTION_UPDATE = 2;

    /**
        Constructs a ChangeEvent whose source can be specified.
    */
    public DecTableChangeEvent (Object this_, int firstRow, int lastRow, int action) {
        super(this_);
        firstIndex = firstRow;
        lastIndex = lastRow;
        this.action = action;
    }

    /**
        Returns first modified row index.
        @return The index of the first modified row.
    */
    public int getFirstIndex () { return firstIndex; }

    /**
        Returns last modified row index.
        @return The last row index given at construction.
    */
    public int getLastIndex () {
        return lastIndex;
    }

    /**
        Returns true if the model data has been updated; false if rows have been added or deleted
        @return true is updated, false if inserted or deleted.
    */
    public boolean isUpdate() {
        // Insert, delete and any value outside the constants all give false here, so callers
        // cannot tell insert from delete through this method.
        return action == ACTION_UPDATE;
    }


}
