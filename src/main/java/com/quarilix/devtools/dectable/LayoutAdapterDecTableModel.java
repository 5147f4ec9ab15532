/*
 * Adapts a decision-table model to a filtered or reordered view. It implements NdDecTableModel by
 * passing calls to a delegate, and it translates view indices into the delegate's indices on one
 * axis only, using a FilteringTableModel's mappers. When the delegate's table layout is 0, columns
 * are mapped through mapper 1 and rows pass through unchanged. Otherwise rows are mapped through
 * mapper 0 and columns pass through. Copy, cut and delete over a span of view rows or columns are
 * split into runs that are contiguous in the delegate, and the copied runs are merged back into
 * one transferable by join. Moves that the delegate can't do as one block are built from pairwise
 * cut-and-paste swaps.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableOptionalAxesInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableTransferableCellRange;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterInfo;
import com.quarilix.util.NdItemSelection;

import java.awt.datatransfer.Transferable;

/**
 * The row and column counts it reports come from the mapping, so callers work in view indices and
 * only the delegate receives model indices.
 */
public class LayoutAdapterDecTableModel implements NdDecTableModel
{
  /**
   * Supplies the view sizes and the view-to-model mappers: getMapper(0) translates rows and
   * getMapper(1) translates columns.
   */
  FilteringTableModel mapping;
  /**
   * Receives the forwarded calls with translated indices, and is also returned as is by
   * getDelegate.
   */
  NdDecTableModel delegate;
  /**
   * Set in the constructor from the delegate's layout. It selects the single translated axis:
   * columns when true, rows when false.
   */
  boolean transposed = false;

  public LayoutAdapterDecTableModel(FilteringTableModel mapping, NdDecTableModel delegate)
  {
    this.mapping = mapping;
    this.delegate = delegate;
    // Layout 0 makes columns the mapped axis, and any other layout makes rows the mapped axis. The
    // layout is read only here, so it is not checked again after construction.
    if (delegate.getTableInfo().getTableLayout() == 0)
      transposed = true;
  }

  /**
   * Only the target coordinate is translated, through mapCoordinates; the transferable and the
   * mode pass unchanged.
   */
  public boolean canPasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates coord, int i) throws NdMetaphorModelException
  {
    return delegate.canPasteCellsFromTransferable(transferable, mapCoordinates(coord), i);
  }

  public NdDecTableModel getDelegate()
  {
    return delegate;
  }

  /**
   * Range type 0 is handled as whole rows, type 1 as whole columns, and any other type goes
   * straight to copyMappedRange. For rows and columns, both the start and the end of the span are
   * mapped. When their model distance passes the test below, the range is copied in one delegate
   * call; otherwise it is copied in model-contiguous runs and merged.
   */
  public Transferable copyCellsToTransferable(NdDecTableCellRange range) throws NdMetaphorModelException
  {
    if (range.getType() == 0)
    {
      int delegateStartRow, delegateEndRow;
      int startRow = range.getOrigin().getRow();
      if (transposed)
      {
        delegateStartRow = startRow;
        // On the unmapped axis the view index equals the model index, so the end is simply the
        // start plus the extent.
        delegateEndRow = startRow + range.getYExtent();
      }
      else
      {
        // The end that is mapped is start+yExtent, the view row one past the range's last row.
        delegateStartRow = mapping.getMapper(0).toModelRow(startRow);
        delegateEndRow = mapping.getMapper(0).toModelRow(startRow+range.getYExtent());
      }
      if (delegateEndRow - delegateStartRow == range.getYExtent()-1)
        return copyMappedRange(range);
      // copyRowRuns splits only the rows; the range's column origin and width pass through
      // unchanged.
      return copyRowRuns(range.getOrigin().getRow(), range.getYExtent(), range.getOrigin().getColumn(), range.getXExtent(), 0);
    }
    else if (range.getType() == 1)
    {
      int delegateStartColumn, delegateEndColumn;
      int startColumn = range.getOrigin().getColumn();
      if (transposed)
      {
        delegateStartColumn = mapping.getMapper(1).toModelColumn(startColumn);
        delegateEndColumn = mapping.getMapper(1).toModelColumn(startColumn+range.getXExtent());
      }
      else
      {
        delegateStartColumn = startColumn;
        delegateEndColumn = startColumn+range.getXExtent();
      }
      if (delegateEndColumn - delegateStartColumn == range.getXExtent()-1)
        return copyMappedRange(range);
      // Column runs are copied over the delegate's full row count rather than the range's yExtent,
      // and they start at the range's row origin without translating it.
      return copyColumnRuns(range.getOrigin().getRow(), delegate.getRowCount(), range.getOrigin().getColumn(), range.getXExtent(), 0);
    }
    else
    {
      return copyMappedRange(range);
    }
  }

  /**
   * Only the origin is translated; the extents keep their view sizes. The delegate therefore
   * copies a block that starts at the mapped cell and continues contiguously in the model.
   */
  private Transferable copyMappedRange(NdDecTableCellRange range) throws NdMetaphorModelException
  {   
    NdDecTableCellRange mappedRange = new NdDecTableCellRange(mapCoordinates(range.getOrigin()), range.getXExtent(), range.getYExtent(), range.getType());
    return delegate.copyCellsToTransferable(mappedRange);
  }

  /**
   * Copies width view columns starting at view column column, with one delegate copy per run of
   * columns that are consecutive in the model, then recurses on the remainder. Example: view
   * columns 3, 4 and 5 mapping to model 7, 8 and 10 give start 7. The loop accepts 8 because it is
   * one above 7, then stops at 10, so actualCount is 2 and model columns 7 and 8 are copied. A
   * recursive call then copies model column 10, and join places it to the right. Here offset is
   * only passed on.
   */
  private Transferable copyColumnRuns(int row, int height, int column, int width, int offset) throws NdMetaphorModelException
  {
    int start = transposed ? mapping.getMapper(1).toModelColumn(column) : column;
    
    int end = start;
    int previous = start;
    int realEnd = column;
    // The do-while always runs at least once, so every run takes at least one column and each
    // recursion shrinks width. When the loop ends, realEnd is the first view column not in the
    // run.
    do
    {
      previous = end;      
      if (transposed)
        end = mapping.getMapper(1).toModelColumn(realEnd+1);
      else
        end = realEnd+1;      
      realEnd++;
    } 
    while (realEnd-column < width && end - previous == 1);
    
    int actualCount = realEnd - column; 

    NdDecTableCellCoordinates rangeStart = new NdDecTableCellCoordinates(row, start);
    // The run is a type 1 range anchored at the model start column, actualCount wide and height
    // tall.
    NdDecTableCellRange runRange = new NdDecTableCellRange(rangeStart, actualCount, height, 1);
    
    Transferable trans = delegate.copyCellsToTransferable(runRange);
    
    
    // The remaining columns start at realEnd, the first view column left out of this run, and are
    // joined to the right of this run's cells using type 1.
    if (width > actualCount)
      trans = join(trans, copyColumnRuns(row, height, realEnd, width-actualCount, offset+actualCount), 1);
    
    return trans;
  }


  /**
   * Row counterpart of copyColumnRuns. When transposed, every row follows the previous one, so the
   * whole height is copied in one run. Example without transposition: view rows 0, 1 and 2 mapping
   * to model 4, 5 and 9 copy model rows 4 and 5 as one type 0 range, width columns wide, and then
   * model row 9.
   */
  private Transferable copyRowRuns(int row, int height, int column, int width, int offset) throws NdMetaphorModelException
  {
    int start = transposed ? row : mapping.getMapper(0).toModelRow(row);
    
    int end = start;
    int previous = start;
    int realEnd = row;
    do
    {
      previous = end;      
      if (transposed)
        end = realEnd+1;
      else
        end = mapping.getMapper(0).toModelRow(realEnd+1);      
      realEnd++;
    } 
    while (realEnd-row < height && end - previous == 1);
    
    int actualCount = realEnd - row; 

    NdDecTableCellCoordinates rangeStart = new NdDecTableCellCoordinates(start, column);
    // Columns are not split here; every run covers width columns from the unmapped column origin.
    NdDecTableCellRange runRange = new NdDecTableCellRange(rangeStart, width, actualCount, 0);
    
    Transferable trans = delegate.copyCellsToTransferable(runRange);
    
    
    // The remainder starts at realEnd, the first view row left out of this run, and the split
    // repeats until the full height is used; its cells are joined below this run's.
    if (height > actualCount)
      trans = join(trans, copyRowRuns(realEnd, height-actualCount, column, width, offset+actualCount), 0);
    
    return trans;
  }

  /**
   * Joins the cells copied for two runs into one transferable: the second run's rows below the
   * first's (type 0) or its columns to the right (type 1). Transferables that carry no cells, as
   * a model kept on a server returns, are left as they are.
   */
  private static Transferable join(Transferable first, Transferable rest, int type)
  {
    // If either side fails this check, rest's cells are dropped and only first is returned.
    if (!(first instanceof NdItemSelection && ((NdItemSelection) first).getItem() instanceof NdDecTableTransferableCellRange
        && rest instanceof NdItemSelection && ((NdItemSelection) rest).getItem() instanceof NdDecTableTransferableCellRange))
      return first;
    NdDecTableTransferableCellRange a = (NdDecTableTransferableCellRange) ((NdItemSelection) first).getItem();
    NdDecTableTransferableCellRange b = (NdDecTableTransferableCellRange) ((NdItemSelection) rest).getItem();
    // Each shift is the size of the first block along the joined axis. The other axis takes b's
    // size, so both blocks are expected to match there. Example with type 0: a 2×3 block and a 1×3
    // block give 3 rows and 3 columns, and row 2 is read from b's row 0.
    int rowShift = type == 0 ? a.getRowCount() : 0;
    int columnShift = type == 0 ? 0 : a.getColumnCount();
    int rows = rowShift + b.getRowCount();
    int columns = columnShift + b.getColumnCount();
    String[][][] values = new String[rows][columns][];
    String[][] templates = new String[rows][columns];
    for (int r = 0; r < rows; r++)
      for (int c = 0; c < columns; c++)
      {
        // inFirst picks the source block for each cell; cells taken from b are read at indices
        // shifted back by a's size.
        boolean inFirst = type == 0 ? r < rowShift : c < columnShift;
        values[r][c] = inFirst ? a.getValues(r, c) : b.getValues(r-rowShift, c-columnShift);
        templates[r][c] = inFirst ? a.getTemplate(r, c) : b.getTemplate(r-rowShift, c-columnShift);
      }
    // Axis types are kept per column. Rows joined below keep a's array, while columns joined to
    // the right append b's types after a's.
    int[] axisTypes = a.getAxisTypes();
    if (type == 1)
    {
      axisTypes = java.util.Arrays.copyOf(axisTypes, columns);
      System.arraycopy(b.getAxisTypes(), 0, axisTypes, columnShift, columns-columnShift);
    }
    // The merged range keeps a's origin, so the result is anchored where the first run started.
    NdDecTableCellRange range = new NdDecTableCellRange(a.getCellRange().getOrigin(), columns, rows, type);
    return new NdItemSelection(new NdDecTableTransferableCellRange(range, axisTypes, values, templates));
  }

  /**
   * Uses the same split test as copyCellsToTransferable. When a span can't be cut in one delegate
   * call, its cells are first copied run by run and then its rows or columns are deleted run by
   * run. The copy has to come first, because each delete changes the delegate that the copy reads
   * from.
   */
  public Transferable cutCellsToTransferable(NdDecTableCellRange range) throws NdMetaphorModelException
  {
    Transferable trans;
    if (range.getType() == 0)
    {
      int delegateStartRow, delegateEndRow;
      int startRow = range.getOrigin().getRow();
      if (transposed)
      {
        delegateStartRow = startRow;
        delegateEndRow = startRow + range.getYExtent();
      }
      else
      {
        delegateStartRow = mapping.getMapper(0).toModelRow(startRow);
        delegateEndRow = mapping.getMapper(0).toModelRow(startRow+range.getYExtent());
      }
      if (delegateEndRow - delegateStartRow == range.getYExtent()-1)
        return cutMappedRange(range);
      trans = copyRowRuns(range.getOrigin().getRow(), range.getYExtent(), range.getOrigin().getColumn(), range.getXExtent(), 0);
      deleteRowRuns(range.getOrigin().getRow(), range.getYExtent(), 0);
    }
    else if (range.getType() == 1)
    {
      int delegateStartColumn, delegateEndColumn;
      int startColumn = range.getOrigin().getColumn();
      if (transposed)
      {
        delegateStartColumn = mapping.getMapper(1).toModelColumn(startColumn);
        delegateEndColumn = mapping.getMapper(1).toModelColumn(startColumn+range.getXExtent());
      }
      else
      {
        delegateStartColumn = startColumn;
        delegateEndColumn = startColumn+range.getXExtent();
      }
      if (delegateEndColumn - delegateStartColumn == range.getXExtent()-1)
        return cutMappedRange(range);
      trans = copyColumnRuns(range.getOrigin().getRow(), delegate.getRowCount(), range.getOrigin().getColumn(), range.getXExtent(), 0);
      // The delete removes whole columns from the delegate, run by run, just as the rows above are
      // removed by deleteRowRuns.
      deleteColumnRuns(range.getOrigin().getColumn(), range.getXExtent(), 0);
    }
    else
    {
      return cutMappedRange(range);
    }
    return trans;
  }

  /**
   * Translates the origin the same way copyMappedRange does, and lets the delegate perform the cut
   * itself.
   */
  private Transferable cutMappedRange(NdDecTableCellRange range) throws NdMetaphorModelException
  {
    NdDecTableCellRange mappedRange = new NdDecTableCellRange(mapCoordinates(range.getOrigin()), range.getXExtent(), range.getYExtent(), range.getType());
    return delegate.cutCellsToTransferable(mappedRange);
  }

  /**
   * Takes a view start column and a count; the translation is done run by run in deleteColumnRuns,
   * starting with offset 0.
   */
  public void deleteColumns(int i, int i1) throws NdMetaphorModelException
  {
    deleteColumnRuns(i, i1, 0);
  }

  /**
   * Deletes in model-contiguous runs, the same way copyColumnRuns copies. Each run's model start
   * is lowered by offset, the number of columns that earlier runs have already deleted. Example:
   * view columns 3, 4 and 5 mapping to 7, 8 and 10 delete 2 columns at 7, then 1 column at 10-2 =
   * 8. Without transposition every column follows the previous one, so the whole width goes to the
   * delegate in one call.
   */
  private void deleteColumnRuns(int column, int width, int offset)
  {
    int start = transposed ? mapping.getMapper(1).toModelColumn(column) : column;
    
    int end = start;
    int previous = start;
    int realEnd = column;
    do
    {
      previous = end;      
      if (transposed)
        end = mapping.getMapper(1).toModelColumn(realEnd+1);
      else
        end = realEnd+1;      
      realEnd++;
    } 
    while (realEnd-column < width && end - previous == 1);
    
    int actualCount = realEnd - column; 

    delegate.deleteColumns(start-offset, actualCount);
    
    if (width > actualCount)
      deleteColumnRuns(realEnd, width-actualCount, offset+actualCount);
  }

  public void deleteRows(int i, int i1) throws NdMetaphorModelException
  {
    deleteRowRuns(i, i1, 0);
  }

  /**
   * Row counterpart of deleteColumnRuns. It maps through mapper 0 unless transposed, in which case
   * the whole height is removed in one delegate call.
   */
  private void deleteRowRuns(int row, int height, int offset)
  {
    int start = transposed ? row : mapping.getMapper(0).toModelRow(row);
    
    int end = start;
    int previous = start;
    int realEnd = row;
    do
    {
      previous = end;      
      if (transposed)
        end = realEnd+1;
      else
        end = mapping.getMapper(0).toModelRow(realEnd+1);      
      realEnd++;
    } 
    while (realEnd-row < height && end - previous == 1);
    
    int actualCount = realEnd - row; 

    delegate.deleteRows(start-offset, actualCount);
    
    if (height > actualCount)
      deleteRowRuns(realEnd, height-actualCount, offset+actualCount);
  }

  /**
   * Only one index is translated: the column when transposed, otherwise the row.
   */
  public NdDecTableCellInfo getCellInfo(int i, int i1) throws NdMetaphorModelException
  {
    if (transposed)
      i1 = mapping.getMapper(1).toModelColumn(i1);
    else
      i = mapping.getMapper(0).toModelRow(i);

    return delegate.getCellInfo(i, i1);
  }

  /**
   * Only the argument pair for the mapped axis is translated. When transposed, i2 becomes
   * toModelColumn(i2) and i3 becomes toModelColumnSpan(i2, i3); otherwise i becomes toModelRow(i)
   * and i1 becomes toModelRowSpan(i, i1). The other pair passes unchanged, in the delegate's
   * argument order.
   */
  public NdDecTableCellInfo[] getCellsInfo(int i, int i1, int i2, int i3) throws NdMetaphorModelException
  {
    int startRow, startColumn, extentRow, extentColumn;
    if (transposed)
    {
      startRow = i;
      startColumn = i1;
      extentRow =  mapping.getMapper(1).toModelColumn(i2);
      extentColumn = mapping.getMapper(1).toModelColumnSpan(i2, i3);
    }
    else
    {
      startRow = mapping.getMapper(0).toModelRow(i);
      startColumn = mapping.getMapper(0).toModelRowSpan(i, i1);
      extentRow = i2;
      extentColumn = i3;
    }
    return delegate.getCellsInfo(startRow, startColumn, extentRow, extentColumn);
  }

  /**
   * Reports the mapping's column count rather than the delegate's, so callers index in view
   * columns.
   */
  public int getColumnCount() throws NdMetaphorModelException
  {
    return mapping.getColumnCount();
  }

  public NdDecTableOptionalAxesInfo getOptionalAxesInfo()
  {
    return delegate.getOptionalAxesInfo();
  }

  /**
   * Reports the mapping's row count rather than the delegate's, matching the view indices that
   * every other method expects.
   */
  public int getRowCount() throws NdMetaphorModelException
  {
    return mapping.getRowCount();
  }

  public NdDecTableInfo getTableInfo()
  {
    return delegate.getTableInfo();
  }

  public int getTransferableColumnCount(Transferable transferable)
  {
    return delegate.getTransferableColumnCount(transferable);
  }

  public int getTransferableRowCount(Transferable transferable)
  {
    return delegate.getTransferableRowCount(transferable);
  }

  /**
   * The column index is translated only when columns are the mapped axis; otherwise it passes
   * unchanged. All three insertColumn overloads follow this rule.
   */
  public void insertColumn(int i, String s) throws NdMetaphorModelException
  {
    if (transposed)
      i = mapping.getMapper(1).toModelColumn(i);
    delegate.insertColumn(i, s);
  }

  public void insertColumn(int i, String s, String s1, String s2) throws NdMetaphorModelException
  {
    if (transposed)
      i = mapping.getMapper(1).toModelColumn(i);
    delegate.insertColumn(i, s, s1, s2);
  }

  public void insertColumn(int i) throws NdMetaphorModelException
  {
    if (transposed)
      i = mapping.getMapper(1).toModelColumn(i);
    delegate.insertColumn(i);
  }

  /**
   * Rows are translated only when not transposed, mirroring insertColumn; all three insertRow
   * overloads do the same.
   */
  public void insertRow(int i) throws NdMetaphorModelException
  {
    if (!transposed)
      i = mapping.getMapper(0).toModelRow(i);
    delegate.insertRow(i);
  }

  public void insertRow(int i, String s) throws NdMetaphorModelException
  {
    if (!transposed)
      i = mapping.getMapper(0).toModelRow(i);
    delegate.insertRow(i, s);
  }

  public void insertRow(int i, String s, String s1, String s2) throws NdMetaphorModelException
  {
    if (!transposed)
      i = mapping.getMapper(0).toModelRow(i);
    delegate.insertRow(i, s, s1, s2);
  }

  public void moveColumnsLeft(int i, int i1) throws NdMetaphorModelException
  {
    // Example of the swap fallback: i=4, i1=2 swaps view columns 3 and 4, then 4 and 5. The former
    // column 3 ends at 5, and the block sits at 3 and 4.
    int newStart, oldStart;
    if (transposed)
    {
      newStart = mapping.getMapper(1).toModelColumn(i);
      oldStart = mapping.getMapper(1).toModelColumn(i-1);
    }
    else
    {
      newStart = i;
      // Unmapped columns always pass the adjacency test below, so in this layout the delegate
      // moves the block itself.
      oldStart = i-1;
    }
    // The delegate moves the block only when view column i-1 sits right before i in the model.
    // Otherwise the column before the block is swapped rightwards past each block column.
    if (newStart - oldStart == 1)
      delegate.moveColumnsLeft(newStart, i1);
    else
      for (int k = i-1; k < i+i1-1; k++)
        swapColumnPair(k);
  }

  public void moveColumnsRight(int i, int i1) throws NdMetaphorModelException
  {
    // Example of the swap fallback: i=2, i1=3 swaps view columns 4 and 5, then 3 and 4, then 2 and
    // 3. The column that was at 5 ends at 2, and the block sits at 3 to 5.
    int newStart, oldEnd, newEnd;
    if (transposed)
    {
      newStart = mapping.getMapper(1).toModelColumn(i);
      oldEnd = mapping.getMapper(1).toModelColumn(i+i1-1);
      newEnd = mapping.getMapper(1).toModelColumn(i+i1);
    }
    else
    {
      newStart = i;
      oldEnd = i+i1-1;
      newEnd = i+i1;
    }
    // The block moves in the delegate only when the model column after it directly follows its
    // last one. Otherwise the column after the block is swapped leftwards past each block column.
    if (newEnd - oldEnd == 1)
      delegate.moveColumnsRight(newStart, i1);
    else
      for (int k = i+i1-1; k >= i; k--)
        swapColumnPair(k);
  }

  /**
   * Row counterpart of moveColumnsRight. The delegate moves the block when the model row after it
   * directly follows the block's last row; otherwise the row below is swapped upward past each
   * block row, starting from the bottom. When transposed the test always holds.
   */
  public void moveRowsDown(int i, int i1) throws NdMetaphorModelException
  {
    int newStart, oldEnd, newEnd;
    if (transposed)
    {
      newStart = i;
      oldEnd = i+i1-1;
      newEnd = i+i1;
    }
    else
    {
      newStart = mapping.getMapper(0).toModelRow(i);
      oldEnd = mapping.getMapper(0).toModelRow(i+i1-1);
      newEnd = mapping.getMapper(0).toModelRow(i+i1);      
    }
    if (newEnd - oldEnd == 1)
      delegate.moveRowsDown(newStart, i1);
    else
      for (int k = i+i1-1; k >= i; k--)
        swapRowPair(k);
  }

  public void moveRowsUp(int i, int i1) throws NdMetaphorModelException
  {
    int newStart, oldStart;
    if (transposed)
    {
      newStart = i;
      // Unmapped rows always pass the test below, so when transposed the delegate moves the rows
      // itself.
      oldStart = i-1;
    }
    else
    {
      newStart = mapping.getMapper(0).toModelRow(i);
      oldStart = mapping.getMapper(0).toModelRow(i-1);
    }
    // Same test as moveColumnsLeft, along rows.
    if (newStart - oldStart == 1)
      delegate.moveRowsUp(newStart, i1);
    else
      for (int k = i-1; k < i+i1-1; k++)
        swapRowPair(k);
  }

  /**
   * Mode 1 drops the row coordinate and pastes at row 0 of the mapped column. Any other mode
   * translates the coordinate the same way the other cell calls do.
   */
  public boolean pasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates coord, int i) throws NdMetaphorModelException
  {
    if (i == 1) // multi pasted columns - just pack tight on column index.
    {
      int column = coord.getColumn();
      if (transposed)
        column = mapping.getMapper(1).toModelColumn(column);
      NdDecTableCellCoordinates linearCoord = new NdDecTableCellCoordinates(0, column);
      return delegate.pasteCellsFromTransferable(transferable, linearCoord, i);
    }
    else
      return delegate.pasteCellsFromTransferable(transferable, mapCoordinates(coord), i);
  }

  /**
   * Calls addressed to a single cell translate their coordinate with mapCoordinates before
   * forwarding it.
   */
  public void selectCellTemplate(NdDecTableCellCoordinates coord, String s) throws NdMetaphorModelException
  {
    delegate.selectCellTemplate(mapCoordinates(coord), s);
  }

  public void setCellFieldValue(NdDecTableCellCoordinates coord, int i, String s) throws NdMetaphorModelException
  {
    delegate.setCellFieldValue(mapCoordinates(coord), i, s);
  }

  public void replaceCellValuesForValueList(NdDecTableCellCoordinates coord, String[] strings, String[] strings1)
            throws NdMetaphorModelException
  {
    delegate.replaceCellValuesForValueList(mapCoordinates(coord), strings, strings1);
  }

  /**
   * Disposing the adapter disposes the delegate it wraps as well.
   */
  public void dispose()
  {
    delegate.dispose();
  }

  public String getMetaphorName()
  {
    return delegate.getMetaphorName();
  }

  public boolean isReadOnly()
  {
    return delegate.isReadOnly();
  }

  public void setMetaphorName(String s) throws NdMetaphorModelException
  {
    delegate.setMetaphorName(s);
  }

  public void setReadOnly(boolean b)
  {
    delegate.setReadOnly(b);
  }

  public NdMetaphorInstanceLinkInfo[] getInstantiationPathsFromCell(NdDecTableCellCoordinates coord)
  {
    return delegate.getInstantiationPathsFromCell(mapCoordinates(coord));
  }

  public String[][] getFilterParamsForLinkedMetaphor(NdDecTableCellCoordinates coord, int t)
  {
    return delegate.getFilterParamsForLinkedMetaphor(mapCoordinates(coord), t);
  }

  public String getColumnName(NdDecTableCellCoordinates coord)
  {
    return delegate.getColumnName(mapCoordinates(coord));
  }

  public String getDatatypeofColumn(NdDecTableCellCoordinates coord)
  {
    return delegate.getDatatypeofColumn(mapCoordinates(coord));
  }

  public String getCellDataType(NdDecTableCellCoordinates coord)
  {
    return delegate.getCellDataType(mapCoordinates(coord));
  }

  public String getInstanceReference()
  {
    return delegate.getInstanceReference();
  }
  
  /**
   * Swaps the delegate rows behind view rows index and index+1, which need not be neighbours in
   * the model. It cuts the bottom row and pastes it at the top row's index. It then cuts row
   * indexTop+1, where the first paste is expected to have left the former top row, and pastes that
   * row at indexBottom.
   */
  private void swapRowPair(int index) throws NdMetaphorModelException
  {
    // indexes are relative to the parent model (collapsed or not).
    int indexTop, indexBottom;
    if (transposed)
    {
      indexTop = index;
      indexBottom = index+1;
    }
    else
    {
      indexTop = mapping.getMapper(0).toModelRow(index);
      indexBottom = mapping.getMapper(0).toModelRow(index+1);
    }
    NdDecTableCellCoordinates smallestRowCoord = new NdDecTableCellCoordinates(indexBottom, 0);
    // Each cut spans the view's column count from column 0 as a one-row range of type 0.
    NdDecTableCellRange range = new NdDecTableCellRange(smallestRowCoord, mapping.getColumnCount(), 1, 0);
    Transferable trans = delegate.cutCellsToTransferable(range);   
    delegate.pasteCellsFromTransferable(trans, new NdDecTableCellCoordinates(indexTop, 0), 0);

    smallestRowCoord = new NdDecTableCellCoordinates(indexTop+1, 0);
    range = new NdDecTableCellRange(smallestRowCoord, mapping.getColumnCount(), 1, 0);
    trans = delegate.cutCellsToTransferable(range);   
    delegate.pasteCellsFromTransferable(trans, new NdDecTableCellCoordinates(indexBottom, 0), 0);   
  }

  /**
   * Column counterpart of swapRowPair. It uses type 1 ranges from row 0, each as tall as the
   * view's row count, and maps through mapper 1 when transposed.
   */
  private void swapColumnPair(int index) throws NdMetaphorModelException
  {
    // indexes are relative to the parent model (collapsed or not).
    int indexLeft, indexRight;
    if (transposed)
    {
      indexLeft = mapping.getMapper(1).toModelColumn(index);
      indexRight = mapping.getMapper(1).toModelColumn(index+1);
    }
    else
    {
      indexLeft = index;
      indexRight = index+1;
    }
    NdDecTableCellCoordinates smallestColumnCoord = new NdDecTableCellCoordinates(0, indexRight);
    NdDecTableCellRange range = new NdDecTableCellRange(smallestColumnCoord, 1, mapping.getRowCount(), 1);
    Transferable trans = delegate.cutCellsToTransferable(range);   
    delegate.pasteCellsFromTransferable(trans, new NdDecTableCellCoordinates(0, indexLeft), 1);

    smallestColumnCoord = new NdDecTableCellCoordinates(0, indexLeft+1);
    range = new NdDecTableCellRange(smallestColumnCoord, 1, mapping.getRowCount(), 1);
    trans = delegate.cutCellsToTransferable(range);   
    delegate.pasteCellsFromTransferable(trans, new NdDecTableCellCoordinates(0, indexRight), 1);    
  }
  
  /**
   * Translates one axis of a cell coordinate. Example: when transposed and mapper 1 maps view
   * column 2 to 5, (r, 2) becomes (r, 5); otherwise the row is mapped and the column kept.
   */
  private NdDecTableCellCoordinates mapCoordinates(NdDecTableCellCoordinates coord)
  {
    NdDecTableCellCoordinates newCoord;
    if (transposed)
      newCoord = new NdDecTableCellCoordinates(coord.getRow(), mapping.getMapper(1).toModelColumn(coord.getColumn()));
    else
      newCoord = new NdDecTableCellCoordinates(mapping.getMapper(0).toModelRow(coord.getRow()), coord.getColumn());
    return newCoord;
  }

  /**
   * Translates the coordinate exactly as mapCoordinates does, written out inline; i and p pass
   * unchanged.
   */
  public void deleteCellValueForValueList (NdDecTableCellCoordinates coord, int i, int p) throws NdMetaphorModelException
  {
    int row, column;
    if (transposed)
    {
      row = coord.getRow();
      column = mapping.getMapper(1).toModelColumn(coord.getColumn());
    }
    else
    {
      row = mapping.getMapper(0).toModelRow(coord.getRow());
      column = coord.getColumn();
    }
    NdDecTableCellCoordinates translatedCoord = new NdDecTableCellCoordinates(row, column);
    delegate.deleteCellValueForValueList(translatedCoord, i, p);
  }

  /**
   * Same translation as mapCoordinates; the position arguments and the flag are forwarded as
   * given.
   */
  public void positionCellValueForValueList (NdDecTableCellCoordinates coord, int p, int o, boolean s) throws NdMetaphorModelException
  {
    int row, column;
    if (transposed)
    {
      row = coord.getRow();
      column = mapping.getMapper(1).toModelColumn(coord.getColumn());
    }
    else
    {
      row = mapping.getMapper(0).toModelRow(coord.getRow());
      column = coord.getColumn();
    }
    NdDecTableCellCoordinates translatedCoord = new NdDecTableCellCoordinates(row, column);
    delegate.positionCellValueForValueList(translatedCoord, p, o, s);
  }

  public NdCustomTableFilterInfo getCustomTableFilterInstanceInSession()
  {
    return delegate.getCustomTableFilterInstanceInSession();
  }

  public String setCustomTableFilterInstanceInSession(String s)
  {
    return delegate.setCustomTableFilterInstanceInSession(s);
  }
  
  /**
   * Editing start and stop are forwarded directly; the adapter keeps no editing state of its own.
   */
  public void startEditing()
  {
    delegate.startEditing();
  }

  public void stopEditing()
  {
    delegate.stopEditing();
  }

  
  /**
   * Always throws. No throws clause is needed, so NdMetaphorModelException must be unchecked.
   */
  public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getUnimplementedConditionGroups(int row, boolean isBooleanConcept)
  {
    throw new NdMetaphorModelException("Not Implemented");
  }

  /**
   * Always throws, like getUnimplementedConditionGroups, whatever the flag.
   */
  public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getUnimplementedActionGroups(boolean isBooleanConcept)
  {
    throw new NdMetaphorModelException("Not Implemented");
  }
  
  /**
   * row passes unchanged; it is not translated through the mapper.
   */
  public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableConditionCellGroups(int row)
  {
    return delegate.getConfigurableConditionCellGroups(row);
  }

  public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableActionCellGroups()
  {
    return delegate.getConfigurableActionCellGroups();
  }

  public NdMetaphorEntityPickerPropertyNodeDescriptor[] getCellGroupItems(String groupInstance, String type, String abstractGroup)
  {
   return delegate.getCellGroupItems(groupInstance, type, abstractGroup);
  }

  /**
   * row passes to the delegate unchanged, as in getConfigurableConditionCellGroups.
   */
  public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedConditions(int row)
  {
    return delegate.getSelectedConditions(row);
  }

  public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedActions()
  {
    return delegate.getSelectedActions();
  }

  public boolean isDynamicMetaphorEnabled()
  {
    return delegate.isDynamicMetaphorEnabled();
  }
  
  /**
   * coord is forwarded untranslated, unlike the other calls addressed to a cell, which go through
   * mapCoordinates.
   */
  public void updateHeader(NdDecTableCellCoordinates coord, String value)
  {
    delegate.updateHeader(coord, value);
  }

  public NdMetaphorRuleInformation getRuleInformation(NdDecTableCellCoordinates coord) throws NdMetaphorModelException
  {
    return delegate.getRuleInformation(mapCoordinates(coord));
  }

  public void updateRuleId(NdDecTableCellCoordinates coord, String value) throws NdMetaphorModelException
  {
    delegate.updateRuleId(mapCoordinates(coord), value);
  }
  
  public boolean instanceHasCellGroups()
  {
    return delegate.instanceHasCellGroups();
  }
  
  /**
   * The returned status comes from the delegate; the adapter stores none itself.
   */
  public boolean disableInstantiationEvents()
  {
    return delegate.disableInstantiationEvents();
  }
  
  public void enableInstantiationEvents(boolean status)
  {
    delegate.enableInstantiationEvents(status);
    
  }

  /**
   * The coordinate is translated with mapCoordinates; the flag passes unchanged.
   */
  public String[] getBindingsDisplayName(NdDecTableCellCoordinates cellCoordinate, boolean bforActions)
  {
	return delegate.getBindingsDisplayName(mapCoordinates(cellCoordinate),bforActions);
    
  }
}
