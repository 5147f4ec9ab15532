package com.quarilix.ui.grids;

import com.quarilix.ui.base.NdAWTEvent;

/**
 * An event that specifies a node selection, activation or focus change
 * on an NdTree.
 */

public class NdTreeEvent extends NdAWTEvent {

    ////////////////////////////////////////////////////////////////
    // Members
    ////////////////////////////////////////////////////////////////

    public static final String VERSION_ID = "$Revision$";

    /**
     * Event ids 2017 to 2019 identify tree events; any other id prints as INVALID in paramString.
     */
    public static final int SELECT = 2017;  // selection change was made
    public static final int ACTIVATE = 2018;
    public static final int FOCUS_CHANGE = 2019;  // the transition when focus is obtained or lost

    private Object node;
    private int col;

    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////

    /**
     * Constructs a NdTreeEvent object.
     *
     * @param id the event type
     */
    public NdTreeEvent(Object source, int id, Object node, int col) {
        super(source, id);
        this.node = node;
        this.col = col;
    }

    public NdTreeEvent(Object source, int id, Object node) {
        // A node event without a column stores -1 as the column.
        this(source, id, node, -1);
    }

    public NdTreeEvent(Object source, int id) {
        // An id-only event carries a null node and column -1.
        this(source, id, null);
    }

    ////////////////////////////////////////////////////////////////
    // NdAWTEvent methods
    ////////////////////////////////////////////////////////////////

    public int getId() {
        // Same value as getID, exposed under this name for NdAWTEvent.
        return getID();
    }

    ////////////////////////////////////////////////////////////////
    // Accessors
    ////////////////////////////////////////////////////////////////

    public Object getNode() {
        return node;
    }

    public int getCol() {
        return col;
    }

    /**
     * Invoked by paramString to know
     * how to convert the event id into a string.
     */
    private String typeName(int id) {
        if (id == SELECT) return "SELECT";
        else if (id == ACTIVATE) return "ACTIVATE";
        else if (id == FOCUS_CHANGE) return "FOCUS_CHANGE";
        else return "INVALID";
    }

    ////////////////////////////////////////////////////////////////
    // Overrides of NdAWTEvent methods
    ////////////////////////////////////////////////////////////////

    /**
     * Returns a parameter string defining this event.
     * This method is useful for event-logging and debugging.
     */
    @Override
    public String toString() {
        return paramString();
    }

    /**
     * Returns a parameter string identifying this event.
     * This method is useful for event-logging and debugging.
     */
    @Override
    public String paramString() {
        String params;
        int id = getID();

        // Build common parms.
        params = getClass().getName() +
                "[source=" + getSource() +
                ",id=" + typeName(id);

        // Append branch specific parms.
        if (id == ACTIVATE || id == FOCUS_CHANGE) {
            // Only ACTIVATE and FOCUS_CHANGE print node and column; SELECT shows just source and
            // id.
            params += ",node=" + node;
        }
        if (id == ACTIVATE || id == FOCUS_CHANGE) {
            params += ",col=" + col;
        }

        return params + "]";
    }

} // class NdTreeEvent
