/*
 * Turns row and column changes of the score model grid into cell coordinates and hands them to the
 * inherited message calls, tagged with one of the four kind codes. Plain updates pin the other
 * coordinate to 0. Reset variants use the all-rows or all-columns marker, and clear messages
 * before updating.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.EditorMessageHandler;

/**
 * Extension of <code>EditorMessageHandler</code> that manages the cell coordinates
 * of the score model gridview
 */
public class NdScoreModelMessageHandler extends EditorMessageHandler
{
    /**
     * Kind codes passed to updateMessages; each public method sends exactly one of them.
     */
    public static final int ROW_UPDATE = 0;
    public static final int ROW_RESET = 1;
    public static final int COLUMN_UPDATE = 2;
    public static final int COLUMN_RESET = 3;

    public NdScoreModelMessageHandler(NdEditorContext devState)
    {
        super(devState);
    }

    public void updateRow(int row)
    {
        ScoreModelCellCoordinates cellIndex = new ScoreModelCellCoordinates(row, 0);
        updateMessages(cellIndex, ROW_UPDATE);
    }

    public void clearAndUpdateRow(int row)
    {
        // -99 stands for all columns of the row
        ScoreModelCellCoordinates cellIndex = new ScoreModelCellCoordinates(row, -99);
        // Clearing first means the reset update starts with no earlier messages left for these
        // coordinates.
        clearMessages(cellIndex);
        updateMessages(cellIndex, ROW_RESET);
    }

    public void updateColumn(int column)
    {
        ScoreModelCellCoordinates cellIndex = new ScoreModelCellCoordinates(0, column);
        updateMessages(cellIndex, COLUMN_UPDATE);
    }

    public void clearAndUpdateColumn(int column)
    {
        // -99 stands for all rows of the column
        ScoreModelCellCoordinates cellIndex = new ScoreModelCellCoordinates(-99, column);
        clearMessages(cellIndex);
        updateMessages(cellIndex, COLUMN_RESET);
    }
}
