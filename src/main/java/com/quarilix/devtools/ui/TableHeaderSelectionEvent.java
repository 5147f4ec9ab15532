package com.quarilix.devtools.ui;

/**
 * Represents a table header selection.
 */
public class TableHeaderSelectionEvent
    extends IdEvent
{
    /**
     * These selection types are passed as the event id, and getSelectionType names each one.
     */
    public static final int ROW_SELECTED = 0;

    public static final int COLUMN_SELECTED = 1;

    public static final int TABLE_SELECTED = 2;

    public static final int NO_HEADER_SELECTED = 3;

    private int index;
    private int extent;


    /**
     * Constructor
     *
     * @param source the event source
     * @param id the selection type. This can be ROW_SELECTED,
     * COLUMN_SELECTED, TABLE_SELECTED, or NO_HEADER_SELECTED.
     * @param index the index
     * @param extent number of contiguous columns/rows selected
     */
    public TableHeaderSelectionEvent(Object source, int id, int index, int extent)
    {
        super(source, id);
        this.index = index;
        this.extent = extent;

    }

    /**
     * Gets the index of the selection.
     *
     * @return The index of the selection.
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Gets the extent of the selection.
     *
     * @return The extent of the selection.
     */
    public int getExtent()
    {
        return extent;
    }

    /**
     * Readable name for toString. An id outside the four constants yields null, which prints as
     * "null".
     */
    private String getSelectionType()
    {
        switch (getId())
        {
            case ROW_SELECTED:
                return "ROW SELECTED";
            case COLUMN_SELECTED:
                return "COLUMN SELECTED";
            case TABLE_SELECTED:
                return "TABLE SELECTED";
            case NO_HEADER_SELECTED:
                return "NO HEADER SELECTED";
            default:
                return null;
        }
    }

    /**
     * Returns a diagnostic string about this object.
     *
     * @return a diagnostic string
     */
    public String toString()
    {
        return "NdTableHeaderSelectionEvent[" + getSelectionType() + ": index: " + index + " extent: " + extent + "] on " +
               getSource();
    }

    /** The selection type: ROW_SELECTED, COLUMN_SELECTED, TABLE_SELECTED or NO_HEADER_SELECTED. */
    public int getSelectionMode()
    {
        return getId();
    }
}
