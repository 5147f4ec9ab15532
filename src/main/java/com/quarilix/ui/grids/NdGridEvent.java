/*
 * Grid event carrying one of three ids, SELECT, ACTIVATE or FOCUS_CHANGE, plus a cell position
 * given as a row type and index and a column type and index. Shorter constructors fill in defaults
 * by chaining to the six-argument one. toString prints only the position fields that matter for
 * the event's id.
 */
package com.quarilix.ui.grids;

import com.quarilix.ui.base.NdAWTEvent;

public class NdGridEvent extends NdAWTEvent {

    public static final String VERSION_ID = "$Revision$";
    public static final int SELECT = 2011;
    public static final int ACTIVATE = 2012;
    public static final int FOCUS_CHANGE = 2013;
    private int rowType;
    private int rowIndex;
    private int colType;
    private int colIndex;

    /**
     * Without a position, both the row index and the column index are -1, and the next constructor
     * sets both types to 1.
     */
    public NdGridEvent(Object source, int i) {
        this(source, i, -1, -1);
    }

    /**
     * Both the row type and the column type default to 1.
     */
    public NdGridEvent(Object source, int i, int r, int c) {
        this(source, i, 1, r, 1, c);
    }

    public NdGridEvent(Object source, int i, int rt, int r, int ct, int c) {
        super(source, i);
        rowType = rt;
        rowIndex = r;
        colType = ct;
        colIndex = c;
    }

    /**
     * pos must not be null, because its four fields are read directly.
     */
    public NdGridEvent(Object source, int i, NdGridCellPos pos) {
        super(source, i);
        rowType = pos.rowType;
        rowIndex = pos.rowIndex;
        colType = pos.colType;
        colIndex = pos.colIndex;
    }

    /**
     * Alias for the inherited getID().
     */
    public int getId() {
        return this.getID();
    }

    public int getRowType() {
        return rowType;
    }

    public int getColType() {
        return colType;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColIndex() {
        return colIndex;
    }

    /**
     * Any id other than the three constants prints as INVALID.
     */
    private String idToString(int i) {
        if (i == SELECT) {
            return "SELECT";
        }
        if (i == ACTIVATE) {
            return "ACTIVATE";
        }
        if (i == FOCUS_CHANGE) {
            return "FOCUS_CHANGE";
        } else {
            return "INVALID";
        }
    }

    /**
     * Types are printed only for ACTIVATE and indices only for ACTIVATE or FOCUS_CHANGE, so a
     * SELECT event shows just its source and id.
     */
    public String toString() {
        int i = getID();
        String s = getClass().getName() + "[source=" + getSource() + ",id=" + idToString(i);
        if (i == ACTIVATE) {
            s = s + ",rowType=" + rowType;
        }
        if (i == ACTIVATE || i == FOCUS_CHANGE) {
            s = s + ",row=" + rowIndex;
        }
        if (i == ACTIVATE) {
            s = s + ",colType=" + colType;
        }
        if (i == ACTIVATE || i == FOCUS_CHANGE) {
            s = s + ",col=" + colIndex;
        }
        s = s + "]";
        return s;
    }

    public String paramString() {
        return toString();
    }

    /**
     * Return the same values as getRowIndex and getColIndex.
     */
    public int getRow() {
        return rowIndex;
    }

    public int getCol() {
        return colIndex;
    }
}
