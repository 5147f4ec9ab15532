/*
 * Turns row and column ranges of a decision table into cell coordinates and passes each one to the
 * inherited updateMessages, tagged with one of four action codes. The reset variants clear a
 * coordinate's messages before updating it. Each range is walked from its last index down to its
 * first.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.EditorMessageHandler;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.util.NdBaseObject;

public class DecTableMessageManager extends EditorMessageHandler {


	/**
	 * Action codes passed as the second argument of updateMessages, telling rows from columns and
	 * updates from resets.
	 */
	public static final int ROW_UPDATE = 0;
	public static final int ROW_RESET = 1;
	public static final int COLUMN_UPDATE = 2;
	public static final int COLUMN_RESET = 3;

	public DecTableMessageManager(NdEditorContext p_editorContext) {
		super(p_editorContext);
	}

	/**
	 * Covers rows p_iRow to p_iRow + p_iRowCount - 1 in column 0, last row first: row 3 with count
	 * 2 sends row 4 and then row 3. The count must be positive.
	 */
	public void updateRowMessages(int p_iRow, int p_iRowCount) {
		NdBaseObject.advAssert(p_iRowCount > 0);
		for (int z = p_iRow + p_iRowCount -1; z >= p_iRow; z--) {
			NdDecTableCellCoordinates coords = new NdDecTableCellCoordinates(z, 0);
			updateMessages(coords, ROW_UPDATE);
		}
	}

	/** Clear out messages on this row and send a blank to the editor. */
	public void resetRowMessages(int p_iRow, int p_iRowCount) {
		NdBaseObject.advAssert(p_iRowCount > 0);
		for (int z = p_iRow + p_iRowCount -1; z >= p_iRow; z--) {
			// Unlike the update path, the column here is -99, not 0.
			NdDecTableCellCoordinates coords = new NdDecTableCellCoordinates(z, -99);
			// Clearing comes before the update, so the update is sent after the old messages are
			// removed.
			this.clearMessages(coords);
			updateMessages(coords, ROW_RESET);
		}
	}
		
	public void updateColumnMessages(int p_iCol, int p_iColCount) {
		NdBaseObject.advAssert(p_iColCount > 0);
		for (int z = p_iCol + p_iColCount -1; z >= p_iCol; z--) {
			// Column counterpart of updateRowMessages, with the row fixed at 0 and columns walked
			// from last to first.
			NdDecTableCellCoordinates coords = new NdDecTableCellCoordinates(0, z);
			updateMessages(coords, COLUMN_UPDATE);
		}
	}

	/** Clear out messages on this column and send a blank to the editor. */
	public void resetColumnMessages(int p_iCol, int p_iColCount) {
		NdBaseObject.advAssert(p_iColCount > 0);
		for (int z = p_iCol + p_iColCount -1; z >= p_iCol; z--) {
			NdDecTableCellCoordinates coords = new NdDecTableCellCoordinates(-99, z);
			this.clearMessages(coords);
			updateMessages(coords, COLUMN_RESET);
		}
	}
}
