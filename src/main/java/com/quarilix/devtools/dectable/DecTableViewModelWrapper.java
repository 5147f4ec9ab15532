/*
 * Wraps a DecTableViewAdapter in a FilteringTableModel so the view sees filtered indices, while
 * per-cell queries, change notifications and structural edits are forwarded to the adapter in its
 * own coordinates. The translation rule matches the command wrapper: if not transposed, row
 * indices go through mapper 0's leading offsets; if transposed, column indices go through mapper
 * 1's trailing offsets, and the other axis passes through. The adapter is reached through
 * getTableViewModel, which yields null when the source model is some other TableModel; the
 * constructor and dispose handle that case.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.IndexMapper;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableOptionalAxesInfo;

import javax.swing.table.TableModel;

public class DecTableViewModelWrapper extends FilteringTableModel
	implements NdDecTableViewModel {

  /**
   * A LayoutAdapterDecTableModel built around this wrapper and the adapter's model; stays null
   * when the source model is not a DecTableViewAdapter.
   */
  NdDecTableModel dectableModel = null;
  /**
   * Set only in the constructor, from layout code 0 of the adapted model's table info.
   */
  boolean transposed = false;

  public DecTableViewModelWrapper(TableModel tablemodel) {
    super(tablemodel);

    if (getTableViewModel() != null) {
      dectableModel = new LayoutAdapterDecTableModel(this,
	  getTableViewModel().getDecTableModel());
      
      if(dectableModel.getTableInfo().getTableLayout() == 0) {
        transposed = true;
      }
    }
  }

  @Override
  public void tableChanged() {
    getTableViewModel().tableChanged();
  }

  @Override
  public void cellDefinitionChanged(int row, int col) {
    // Like every per-cell method below, only the filtered axis is converted before forwarding, and
    // the other coordinate is passed as given.
    if (transposed) {
      //get delegate model coordinates
      col = getMapper(1).
	getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    getTableViewModel().cellDefinitionChanged(row, col);
  }

  @Override
  public void cellValueChanged(int row, int col) {
    if (transposed) {
      //get delegate model coordinates
      col = getMapper(1).
	  getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    getTableViewModel().cellValueChanged(row, col);
  }

  @Override
  public void clearCellInfoCache(int row, int col) {
    if (transposed) {
      //get delegate model coordinates
      col = getMapper(1).
	  getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    getTableViewModel().clearCellInfoCache(row, col);
  }

  /**
   * The predecessor of the moved block and its last column are mapped, and the delegate block is
   * rebuilt from them. Untransposed, start 3 and length 2 give delim 2 and end 4, forwarding (3,
   * 2). Transposed, if mapper 1 maps 2 to 5 and 4 to 9, it forwards (6, 4), covering the delegate
   * columns between them.
   */
  @Override
  public void columnsMovedLeft(int startIndex, int length) {
    int endIndex = startIndex + length - 1;
    int delim = startIndex - 1;

    if (transposed) {
      //get delegate model offsets
      endIndex = getMapper(1).
	  getTrailingOffset(endIndex);

      delim = getMapper(1).
	  getTrailingOffset(delim);
    }

    getTableViewModel().columnsMovedLeft(delim + 1, endIndex - delim);
  }

  /**
   * Here delim is the first moved column and endIndex the column just past the block. Transposed,
   * start 1 with length 2 maps columns 1 and 3; if those map to 2 and 7, the adapter receives (2,
   * 5).
   */
  @Override
  public void columnsMovedRight(int startIndex, int length) {
    int delim = startIndex;
    int endIndex = startIndex + length;

    if (transposed) {
      //get delegate model offsets
      delim = getMapper(1).
	  getTrailingOffset(delim);

      endIndex = getMapper(1).
	  getTrailingOffset(endIndex);
    }

    getTableViewModel().columnsMovedRight(delim, endIndex - delim);
  }

  @Override
  public void dispose() {
    if (getTableViewModel() != null) {
      getTableViewModel().dispose();
    }
  }

  @Override
  public String getCellEditingDescription(int row, int col, NdRangeTableCellEditingInfo info) {
    if (transposed) {
      //get delegate model offsets
      col = getMapper(1).
	  getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    return getTableViewModel().getCellEditingDescription(row, col, info);
  }

  @Override
  public NdRangeTableCellEditingInfo getCellEditingInfo(int row, int col) {
    if (transposed) {
      //get delegate model offsets
      col = getMapper(1).
	  getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    return getTableViewModel().getCellEditingInfo(row, col);
  }

  @Override
  public NdDecTableCellInfo getCellInfo(int row, int col) {
    if (transposed) {
      //get delegate model offsets
      col = getMapper(1).
	  getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    return getTableViewModel().getCellInfo(row, col);
  }

  @Override
  public NdRangeTableCellRenderingInfo getCellRenderingInfo(int row, int col) {
    if (transposed) {
      //get delegate model offsets
      col = getMapper(1).
	  getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    return getTableViewModel().getCellRenderingInfo(row, col);
  }

  @Override
  public NdRangeTableCellTemplatesInfo getCellTemplatesInfo(int row, int col) {
    if (transposed) {
      //get delegate model offsets
      col = getMapper(1).
	  getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    return getTableViewModel().getCellTemplatesInfo(row, col);
  }

  @Override
  public NdDecTableModel getDecTableModel() {
    return dectableModel;
  }

  @Override
  public String getRenderingStringValue(int row, int col, NdRangeTableCellRenderingInfo info) {
    if (transposed) {
      //get delegate model offsets
      col = getMapper(1).
	  getTrailingOffset(col);
    } else {
      row = getMapper(0).
	  getLeadingOffset(row);
    }
    return getTableViewModel().getRenderingStringValue(row, col, info);
  }

  @Override
  public NdDecTableOptionalAxesInfo getStaticTableInfo() {
    return getTableViewModel().getStaticTableInfo();
  }

  @Override
  public NdDecTableInfo getTableInfo() {
    return getTableViewModel().getTableInfo();
  }

  @Override
  public int getTableLayout() {
    return getTableViewModel().getTableLayout();
  }

  /**
   * Row counterpart of columnsMovedRight, remapping through mapper 0 only when not transposed.
   */
  @Override
  public void rowsMovedDown(int startIndex, int length) {
    int delim = startIndex;
    int endIndex = startIndex + length;

    if (!transposed) {
      //get delegate model offsets
      delim = getMapper(0).
	  getLeadingOffset(delim);

      endIndex = getMapper(0).
	  getLeadingOffset(endIndex);
    }

    getTableViewModel().rowsMovedDown(delim, endIndex - delim);
  }

  /**
   * Row counterpart of columnsMovedLeft: the predecessor row and the last row are mapped, and the
   * delegate block runs from just after the mapped predecessor to the mapped end.
   */
  @Override
  public void rowsMovedUp(int startIndex, int length) {
    int endIndex = startIndex + length - 1;
    int delim = startIndex - 1;

    if (!transposed) {
      //get delegate model offsets
      endIndex = getMapper(0).
	  getLeadingOffset(endIndex);

      delim = getMapper(0).
	  getLeadingOffset(delim);
    }

    getTableViewModel().rowsMovedUp(delim + 1, endIndex - delim);
  }

  /**
   * If getTrailingLength equals the view length, the deleted columns form one contiguous delegate
   * block and a single bulk delete is forwarded. Otherwise each view column is notified on its own
   * and the info cache is reset afterwards.
   */
  @Override
  public void tableColumnsDeleted(int firstColumn, int length) {
    int lastMappedColumn = firstColumn + length - 1;
    if(transposed) {
      //get delegate model offsets
      IndexMapper indexMapper = getMapper(1);
      int trailingLength = indexMapper.getTrailingLength(firstColumn, length);
      
      if(trailingLength == length) {
	int startIndex = indexMapper.getTrailingOffset(firstColumn);
        getTableViewModel().tableColumnsDeleted(startIndex, trailingLength);
      } else {
	// Walks from the last view column down to the first, firing one CellChangeEvent per mapped
	// delegate column, then resets the cache once after all of them.
	for(int i = lastMappedColumn; i >= firstColumn; i--) {
	  int offset = getMapper(1).getTrailingOffset(i);
	  getTableViewModel().fireTableChanged(new CellChangeEvent(this,
		-8, -8, offset, offset, 10));
	}
	getTableViewModel().resetInfoCache();
      }
    } else {
      getTableViewModel().tableColumnsDeleted(firstColumn, length);
    }
  }

  /**
   * Only the start is mapped; the length is forwarded unmapped.
   */
  @Override
  public void tableColumnsInserted(int firstColumn, int length) {
    int startIndex = transposed ? 
	getMapper(1).getTrailingOffset(firstColumn) : 
	firstColumn;

    getTableViewModel().tableColumnsInserted(startIndex, length);
  }

  /**
   * Row counterpart of tableColumnsDeleted: one bulk delete when getLeadingLength matches the view
   * length, otherwise a fireTableRowsDeleted per mapped row, from last to first, followed by one
   * cache reset.
   */
  @Override
  public void tableRowsDeleted(int firstRow, int length) {
    int lastMappedRow = firstRow + length - 1;
    if(!transposed) {
      //get delegate model offsets
      IndexMapper indexMapper = getMapper(0);
      int leadingLength = indexMapper.getLeadingLength(firstRow, length);
      if(leadingLength == length) {
	int startIndex = indexMapper.getLeadingOffset(firstRow);
        getTableViewModel().tableRowsDeleted(startIndex, leadingLength);	  
      } else {	
	for(int i = lastMappedRow; i >= firstRow; i--) {
	  int offset = getMapper(0).getLeadingOffset(i);
	  getTableViewModel().fireTableRowsDeleted(offset, offset);
	}
	getTableViewModel().resetInfoCache();
      }
    } else {
      getTableViewModel().tableRowsDeleted(firstRow, length);
    }	
  }

  @Override
  public void tableRowsInserted(int firstRow, int length) {
    int startIndex = firstRow;

    if (!transposed) {
      //get delegate model offset
      startIndex = getMapper(0).
	  getLeadingOffset(startIndex);
    }
    getTableViewModel().tableRowsInserted(startIndex, length);
  }

  /**
   * Returns the source model only when it is a DecTableViewAdapter, otherwise null.
   */
  public DecTableViewAdapter getTableViewModel() {
    if (getSourceModel() instanceof DecTableViewAdapter) {
      return (DecTableViewAdapter) getSourceModel();
    }
    return null;

  }

  /**
   * Forwards directly; no index translation applies.
   */
  @Override
  public void resetInfoCache() {
    getTableViewModel().resetInfoCache();
  }
}
