package com.quarilix.devtools.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A TableModelEvent that additionally carries a source column and a target column.
*/


public class CellChangeEvent extends TableModelEvent {


    /*
     * Additional event type codes beyond those of TableModelEvent.
     */
    public static final int CHANGE_TYPE_9 = 9;
    public static final int CHANGE_TYPE_10 = 10;
    public static final int CHANGE_TYPE_11 = 11;
    public static final int CHANGE_TYPE_12 = 12;
    public static final int CHANGE_TYPE_13 = 13;
    public static final int CHANGE_TYPE_14 = 14;
    public static final int CHANGE_TYPE_15 = 15;
    public static final int CHANGE_TYPE_28 = 28;
    public static final int CHANGE_TYPE_MINUS_8 = -8;



    private int sourceColumn;
    private int targetColumn;




    public CellChangeEvent(TableModel source, int firstRow, int lastRow,
                           int sourceColumn, int targetColumn, int type) {
        // The source column is passed as the superclass column, so getColumn() equals
        // getSourceColumn(). The target column is kept only here.
        super( source, firstRow, lastRow, sourceColumn, type );
        this.sourceColumn = sourceColumn;
        this.targetColumn = targetColumn;
    }


    /**
     * Returns the index of the column that generated this event.
     *
     * @return the source column index.
     */
    public int getSourceColumn() {
        return sourceColumn;
    }


    /**
     * Returns the index of the column that is to be changed.
     *
     * @return the target column index.
     */
    public int getTargetColumn() {
        return targetColumn;
    }


}
