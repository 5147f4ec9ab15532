/*
 * Adapts table-editing commands issued against a filtered, possibly transposed view onto a
 * DecTableCommandSupport that works on the unfiltered delegate model. Each check converts view
 * indices into delegate indices with the view model's index mappers, then asks the delegate. When
 * the table is not transposed, rows go through mapper 0's leading offsets and lengths; when it is
 * transposed, columns go through mapper 1's trailing offsets and lengths. The other axis passes
 * through unchanged. The constructor and setModels both unwrap a LayoutAdapterDecTableModel, so
 * the delegate always sees the adapted model, and the label and name getters forward unchanged.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.ui.IndexMapper;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;

import java.awt.datatransfer.Transferable;

public class DecTableCommandSupportWrapper implements NdMetaphorTableCommandSupport {

  /**
   * Delegate that answers every command in the source model's unfiltered indices; replacement
   * models reach it only through setModels.
   */
  private DecTableCommandSupport commandSupport;
  private DecTableViewModelWrapper viewModel;
  /**
   * Set only in the constructor from table layout code 0; it chooses which axis is remapped, and
   * setModels leaves it as it was.
   */
  boolean transposed = false;

  public DecTableCommandSupportWrapper(DecTableViewModelWrapper viewModel,
      NdDecTableModel model) {
    this.viewModel = viewModel;

    NdDecTableModel delegateModel = model;
    
    // A layout adapter is unwrapped so the delegate works on the model it adapts rather than on
    // the view-facing wrapper.
    if(model instanceof LayoutAdapterDecTableModel) {
      delegateModel = ((LayoutAdapterDecTableModel) model).getDelegate();
    }
    
    this.commandSupport = new DecTableCommandSupport(
	(NdDecTableViewModel) this.viewModel.getSourceModel(), 
	delegateModel);
      
    // With layout code 0 the column axis (mapper 1) is remapped from here on instead of the row
    // axis (mapper 0).
    if(model.getTableInfo().getTableLayout() == 0) {
      transposed = true;
    }

  }

  /**
   * The filter guard runs on view extents before any mapping: with filters active, a type 0 range
   * with YExtent 3 is refused even if the delegate would allow the copy, while a type 0 range of
   * YExtent 1 goes on to mapRange and the delegate.
   */
  @Override
  public synchronized boolean canCopyCellsToTransferable(NdDecTableCellRange boundingRange) {

    //user can only copy individual cells while filtering
    if (boundingRange.getType() == 0 &&
	boundingRange.getYExtent() > 1 &&
	viewModel.hasActiveFilters()) {
      return false;
    } else if (boundingRange.getType() == 1 &&
	boundingRange.getXExtent() > 1 &&
	viewModel.hasActiveFilters()) {
      return false;
    }

    // On the transposed path mapRange ignores this mapper and fetches mapper 1 itself.
    NdDecTableCellRange delegateRange = mapRange(boundingRange,
	viewModel.getMapper(0));

    return commandSupport.canCopyCellsToTransferable(delegateRange);
  }

  /**
   * Same filter guard and range mapping as canCopyCellsToTransferable, then the delegate's cut
   * check; any NdMetaphorModelException from the delegate propagates.
   */
  @Override
  public synchronized boolean canCutCellsToTransferable(NdDecTableCellRange boundingRange) throws NdMetaphorModelException {

    //user can only cut individual cells while filtering
    if (boundingRange.getType() == 0 &&
	boundingRange.getYExtent() > 1 &&
	viewModel.hasActiveFilters()) {
      return false;
    } else if (boundingRange.getType() == 1 &&
	boundingRange.getXExtent() > 1 &&
	viewModel.hasActiveFilters()) {
      return false;
    }

    NdDecTableCellRange delegateRange = mapRange(boundingRange,
	viewModel.getMapper(0));

    return commandSupport.canCutCellsToTransferable(delegateRange);
  }

  /**
   * Only the transposed case remaps: the start becomes mapper 1's trailing offset, and the length
   * is recomputed by getTrailingLength from the same view start, because with hidden columns the
   * delegate span can differ from the view length (tableColumnsDeleted tests for exactly that).
   */
  @Override
  public boolean canDeleteColumns(int firstColumn, int length) {

    int startColumn;
    int trailingLength;

    if (!transposed) {
      startColumn = firstColumn;
      trailingLength = length;
    } else {
      startColumn = viewModel.getMapper(1).
	  getTrailingOffset(firstColumn);

      trailingLength = viewModel.getMapper(1).
	  getTrailingLength(firstColumn, length);
    }

    return commandSupport.canDeleteColumns(startColumn, trailingLength);
  }

  /**
   * Mirror of canDeleteColumns for rows: rows are remapped through mapper 0's leading offset and
   * length only when the table is not transposed.
   */
  @Override
  public boolean canDeleteRows(int firstRow, int length) {

    int startRow;
    int leadingLength;

    if (!transposed) {
      startRow = viewModel.getMapper(0).
	  getLeadingOffset(firstRow);

      leadingLength = viewModel.getMapper(0).
	  getLeadingLength(firstRow, length);
    } else {
      startRow = firstRow;
      leadingLength = length;
    }

    return commandSupport.canDeleteRows(startRow, leadingLength);
  }

  /**
   * Only the insertion index is mapped; there is no length to translate.
   */
  @Override
  public boolean canInsertColumn(int columnIndex) {

    int delegateColumnIndex = (transposed) ? viewModel.getMapper(1).getTrailingOffset(columnIndex) : columnIndex;

    return commandSupport.canInsertColumn(delegateColumnIndex);
  }

  @Override
  public boolean canInsertOptionalActionColumn(int columnIndex) {
    int delegateColumnIndex = (transposed) ? viewModel.getMapper(1).getTrailingOffset(columnIndex) : columnIndex;

    return commandSupport.canInsertOptionalActionColumn(delegateColumnIndex);
  }

  @Override
  public boolean canInsertOptionalActionRow(int rowIndex) {
    int delegateRowIndex = (!transposed) ? viewModel.getMapper(0).getLeadingOffset(rowIndex) : rowIndex;

    return commandSupport.canInsertOptionalActionRow(delegateRowIndex);
  }

  @Override
  public boolean canInsertOptionalConditionColumn(int columnIndex) {

    int delegateColumnIndex = (transposed) ? viewModel.getMapper(1).getTrailingOffset(columnIndex) : columnIndex;

    return commandSupport.canInsertOptionalConditionColumn(delegateColumnIndex);
  }

  @Override
  public boolean canInsertOptionalConditionRow(int rowIndex) {
    int delegateRowIndex = (!transposed) ? viewModel.getMapper(0).getLeadingOffset(rowIndex) : rowIndex;

    return commandSupport.canInsertOptionalConditionRow(delegateRowIndex);
  }

  @Override
  public boolean canInsertRow(int rowIndex) {

    int delegateRowIndex = (!transposed) ? viewModel.getMapper(0).getLeadingOffset(rowIndex) : rowIndex;

    return commandSupport.canInsertRow(delegateRowIndex);
  }

  /**
   * The view row is mapped first and one is added afterwards, so the delegate is asked about the
   * row right after the mapped one: if view row 2 maps to delegate row 5, canInsertRow(6) is
   * asked, not the mapping of view row 3.
   */
  @Override
  public boolean canInsertRowAfter(int rowIndex) {

    int delegateRowIndex;

    if (!transposed) {
      delegateRowIndex = viewModel.getMapper(0).getLeadingOffset(rowIndex);
    } else {
      delegateRowIndex = rowIndex;
    }

    return commandSupport.canInsertRow(delegateRowIndex + 1);
  }

  /**
   * Bounds and filter checks use view indices before mapping: the first view column cannot move
   * left, and with filters active only a single column may move.
   */
  @Override
  public boolean canMoveColumnsLeft(int firstColumn, int length) {
    if (firstColumn == 0) {
      return false;
    } else if (length > 1 && viewModel.hasActiveFilters()) {
      return false;
    }

    int startColumn;
    int trailingLength;

    if (!transposed) {
      startColumn = firstColumn;
      trailingLength = length;
    } else {
      startColumn = viewModel.getMapper(1).
	  getTrailingOffset(firstColumn);

      trailingLength = viewModel.getMapper(1).
	  getTrailingLength(firstColumn, length);
    }
    return commandSupport.canMoveColumnsLeft(startColumn, trailingLength);

  }

  @Override
  public boolean canMoveColumnsRight(int firstColumn, int length) {
    // firstColumn + length is the view index just past the selection, so reaching the view column
    // count means nothing lies to the right; with 10 columns, first 8 and length 2 give 10 and
    // return false.
    if ((firstColumn + length) >= viewModel.getColumnCount()) {
      return false;
    } else if (length > 1 && viewModel.hasActiveFilters()) {
      return false;
    }

    int startColumn;
    int trailingLength;

    if (!transposed) {
      startColumn = firstColumn;
      trailingLength = length;
    } else {
      startColumn = viewModel.getMapper(1).
	  getTrailingOffset(firstColumn);

      trailingLength = viewModel.getMapper(1).
	  getTrailingLength(firstColumn, length);
    }

    return commandSupport.canMoveColumnsRight(startColumn, trailingLength);
  }

  @Override
  public boolean canMoveRowsDown(int firstRow, int length) {

    // Same bound as canMoveColumnsRight, checked against the view row count: the row just past the
    // selection must exist.
    if ((firstRow + length) >= viewModel.getRowCount()) {
      return false;
    } else if (length > 1 && viewModel.hasActiveFilters()) {
      return false;
    }

    int startRow;
    int leadingLength;

    if (!transposed) {
      startRow = viewModel.getMapper(0).
	  getLeadingOffset(firstRow);

      leadingLength = viewModel.getMapper(0).
	  getLeadingLength(firstRow, length);
    } else {
      startRow = firstRow;
      leadingLength = length;
    }

    return commandSupport.canMoveRowsDown(startRow, leadingLength);
  }

  @Override
  public boolean canMoveRowsUp(int firstRow, int length) {
    // The first view row cannot move up; with filters active only a single row may move.
    if (firstRow == 0) {
      return false;
    } else if (length > 1 && viewModel.hasActiveFilters()) {
      return false;
    }

    int startRow;
    int leadingLength;

    if (!transposed) {
      startRow = viewModel.getMapper(0).
	  getLeadingOffset(firstRow);

      leadingLength = viewModel.getMapper(0).
	  getLeadingLength(firstRow, length);
    } else {
      startRow = firstRow;
      leadingLength = length;
    }

    return commandSupport.canMoveRowsUp(startRow, leadingLength);

  }

  /**
   * Only the start cell is mapped, on the filtered axis; the extent of the transferable's content
   * is left to the delegate.
   */
  @Override
  public synchronized boolean canPasteCellsFromTransferable(Transferable transferable,
      NdDecTableCellCoordinates startingCoordinates, int pasteMode) throws NdMetaphorModelException {

    int startRow;
    int startColumn;

    if (transposed) {
      startRow = startingCoordinates.getRow();
      startColumn = viewModel.getMapper(1).
	  getTrailingOffset(startingCoordinates.getColumn());
    } else {
      startColumn = startingCoordinates.getColumn();
      startRow = viewModel.getMapper(0).
	  getLeadingOffset(startingCoordinates.getRow());
    }

    NdDecTableCellCoordinates delegateStartCoordinates = new NdDecTableCellCoordinates(startRow,
	startColumn);

    return commandSupport.canPasteCellsFromTransferable(transferable, delegateStartCoordinates, pasteMode);
  }

  /**
   * The coordinates make a round trip: the view start is mapped to delegate coordinates, the
   * delegate picks the destination, and the result is mapped back with trailingIndexOf or
   * leadingIndexOf, the reverse of the offset lookups, so the caller gets a position in view
   * indices again.
   */
  @Override
  public NdDecTableCellCoordinates determinePasteDestinationCoordinates(Transferable destinationTransferable,
      NdDecTableCellCoordinates coordinates) {

    NdDecTableCellCoordinates delegateStartCoordinates;

    if (transposed) {
      int startRow = coordinates.getRow();
      int startColumn =
	  viewModel.getMapper(1).getTrailingOffset(coordinates.getColumn());

      delegateStartCoordinates = new NdDecTableCellCoordinates(startRow,
	  startColumn);

      delegateStartCoordinates =
	  commandSupport.determinePasteDestinationCoordinates(destinationTransferable,
	  delegateStartCoordinates);

      startRow = delegateStartCoordinates.getRow();
      startColumn = viewModel.getMapper(1).
	  trailingIndexOf(delegateStartCoordinates.getColumn());

      return new NdDecTableCellCoordinates(startRow, startColumn);
    } else {
      int startColumn = coordinates.getColumn();
      int startRow = viewModel.getMapper(0).
	  getLeadingOffset(coordinates.getRow());

      delegateStartCoordinates = new NdDecTableCellCoordinates(startRow,
	  startColumn);

      delegateStartCoordinates =
	  commandSupport.determinePasteDestinationCoordinates(destinationTransferable, delegateStartCoordinates);

      startRow = viewModel.getMapper(0).
	  leadingIndexOf(delegateStartCoordinates.getRow());

      startColumn = delegateStartCoordinates.getColumn();

      return new NdDecTableCellCoordinates(startRow, startColumn);
    }

  }

  /**
   * Only the delegate command support is disposed; the view model is left to its owner.
   */
  @Override
  public void dispose() {
    this.commandSupport.dispose();
  }

  /**
   * The cast requires the new view model to be a DecTableViewModelWrapper; as in the constructor,
   * the delegate receives that wrapper's source model and the unwrapped table model.
   */
  @Override
  public void setModels(NdDecTableViewModel viewModel,
      NdDecTableModel model) {
    this.viewModel = (DecTableViewModelWrapper) viewModel;
    
    NdDecTableModel delegateModel = model;
    
    if(model instanceof LayoutAdapterDecTableModel) {
      delegateModel = ((LayoutAdapterDecTableModel) model).getDelegate();
    }    
    commandSupport.setModels(
	(NdDecTableViewModel) this.viewModel.getSourceModel(),
    	delegateModel);
  }

  /**
   * This getter and the ones below return the delegate's arrays as they come.
   */
  @Override
  public String[] getOptionalActionLabels() {
    return commandSupport.getOptionalActionLabels();
  }

  @Override
  public String[] getOptionalActionNames() {
    return commandSupport.getOptionalActionNames();
  }

  @Override
  public String[] getOptionalColumnLabels() {
    return commandSupport.getOptionalColumnLabels();
  }

  @Override
  public String[] getOptionalColumnNames() {
    return commandSupport.getOptionalColumnNames();
  }

  @Override
  public String[] getOptionalRowLabels() {
    return commandSupport.getOptionalRowLabels();
  }

  @Override
  public String[] getOptionalRowNames() {
    return commandSupport.getOptionalRowNames();
  }

  /**
   * Map a range from a filtered model to a delegate model
   */
  private NdDecTableCellRange mapRange(NdDecTableCellRange boundingRange,
      IndexMapper mapper) {
    // Only range types 0 and 1 are rebuilt; any other type is returned as the same object.
    NdDecTableCellCoordinates origin = boundingRange.getOrigin();

    NdDecTableCellRange delegateRange = boundingRange;

    if (boundingRange.getType() == 0 ||
	boundingRange.getType() == 1) {

      int startRow;
      int startColumn;
      int yExtent;
      int xExtent;

      // Not transposed, origin row 4 with YExtent 2 becomes origin row getLeadingOffset(4) with
      // YExtent getLeadingLength(4, 2), while the column and XExtent are kept; the transposed
      // branch does the same on the column axis with mapper 1.
      if (transposed) {
	startRow = origin.getRow();
        startColumn = viewModel.getMapper(1).getTrailingOffset(origin.getColumn());
        yExtent = boundingRange.getYExtent();
	xExtent = viewModel.getMapper(1).getTrailingLength(origin.getColumn(), boundingRange.getXExtent());
      } else {
	startRow = mapper.getLeadingOffset(origin.getRow());
	startColumn = origin.getColumn();
	yExtent = mapper.getLeadingLength(origin.getRow(), boundingRange.getYExtent());
	xExtent = boundingRange.getXExtent();
      }

      NdDecTableCellCoordinates delegateOrigin = new NdDecTableCellCoordinates(startRow, startColumn); 

      // A new range is built with the original type, so boundingRange is not modified.
      delegateRange = new NdDecTableCellRange(delegateOrigin, xExtent, yExtent, boundingRange.getType());
    }
    return delegateRange;
  }

}
