/*
 * Declares the operations that decision table editing commands query before they act. These cover
 * copying, cutting, and pasting cell ranges through a Transferable, and deleting, inserting, and
 * moving rows and columns. They also cover the names and labels of optional rows, columns, and
 * actions. Implementations receive a view model and a table model together through setModels and
 * release resources in dispose.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;

import java.awt.datatransfer.Transferable;

public interface NdMetaphorTableCommandSupport {
    void dispose();
    boolean canCopyCellsToTransferable(NdDecTableCellRange range);
    /**
     * Unlike the copy check, the cut check and the paste check may throw NdMetaphorModelException.
     */
    boolean canCutCellsToTransferable(NdDecTableCellRange range) throws NdMetaphorModelException;
    /**
     * Along with the data and the target cell, the paste check takes an int direction.
     */
    boolean canPasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates coordinates, int direction) throws NdMetaphorModelException;
    NdDecTableCellCoordinates determinePasteDestinationCoordinates(Transferable transferable, NdDecTableCellCoordinates coordinates);
    /**
     * The delete and move checks take a start index plus a count, while the insert checks take a
     * single index.
     */
    boolean canDeleteRows(int row, int length);
    boolean canDeleteColumns(int column, int length);
    boolean canInsertColumn(int column);
    boolean canInsertOptionalConditionColumn(int column);
    boolean canInsertOptionalActionColumn(int column);
    boolean canInsertRow(int row);
    boolean canInsertRowAfter(int row);
    boolean canInsertOptionalConditionRow(int row);
    boolean canInsertOptionalActionRow(int row);
    /**
     * The optional names and labels are returned as separate parallel arrays, for actions, rows,
     * and columns.
     */
    String[] getOptionalActionNames();
    String[] getOptionalActionLabels();
    String[] getOptionalRowNames();
    String[] getOptionalRowLabels();
    String[] getOptionalColumnNames();
    String[] getOptionalColumnLabels();
    boolean canMoveRowsDown(int row, int length);
    boolean canMoveColumnsRight(int column, int length);
    boolean canMoveRowsUp(int row, int length);
    boolean canMoveColumnsLeft(int column, int length);
    void setModels(NdDecTableViewModel viewModel, NdDecTableModel model);
}
