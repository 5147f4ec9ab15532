package com.quarilix.ui.grids;

import com.quarilix.ui.util.NdUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Lays out and paints the cells of one grid region, taking cell spans into account.
 */
class NdGridSpanLayout implements Serializable {
  private NdGrid grid;
  private NdGridCellSpanProvider spanProvider = null;
  private static NdGridCellSpan NO_SPAN = new NdGridCellSpan(false, false, false, false);
  private static NdGridSeparator defaultSeparator = new NdGridSeparator(1, null, 3);
  AbstractGridWindow rowTrack;
  AbstractGridWindow colTrack;

  NdGridSpanLayout(NdGrid parent, AbstractGridWindow rows, AbstractGridWindow cols) {
    colTrack = cols;
    rowTrack = rows;
    grid = parent;
  }

  void setSpanProvider(NdGridCellSpanProvider spanProvider) {
    this.spanProvider = spanProvider;
  }

  Rectangle getRect() {
    return new Rectangle(colTrack.gridPos, rowTrack.gridPos, colTrack.usedExtent, rowTrack.usedExtent);
  }

  /**
   * A region paints nothing unless both tracks have visible cells and a positive size.
   */
  boolean hasVisibleCells() {
    return colTrack.visCount > 0
        && rowTrack.visCount > 0
        && colTrack.usedExtent > 0
        && rowTrack.usedExtent > 0;
  }

  private NdGridCellSpan getSpan(int rx, int cx) {
    return grid.getCellSpanAt(rowTrack.type, rx, colTrack.type, cx);
  }

  // Paints the visible cells and then the grid separators.
  void paint(Graphics g) {
    Rectangle clip = g.getClipBounds();
    NdGridCellPos pos = new NdGridCellPos();  // to be reused
    pos.rowType = rowTrack.type;
    pos.colType = colTrack.type;
    Rectangle solo = new Rectangle(); // to be reused.
    solo.y = rowTrack.gridPos + rowTrack.firstVisPos;
    for (int ri = rowTrack.firstVisIndex; ri < rowTrack.firstVisIndex + rowTrack.visCount; ri++) {
      solo.height = rowTrack.getCellSize(ri); // all cells in this row have the same height.
      // x restarts at the track start for each row. It advances by size plus gap for every cell,
      // painted or not, so later cells stay aligned with the track.
      solo.x = colTrack.gridPos + colTrack.firstVisPos;
      // for each cell in the row...
      for (int ci = colTrack.firstVisIndex; ci < colTrack.firstVisIndex + colTrack.visCount; ci++) {
        solo.width = colTrack.getCellSize(ci);
        NdGridCellSpan cellspan = getSpan(ri, ci);
        boolean sCol = cellspan.getSpansCols();
        boolean sRow = cellspan.getSpansRows();
        boolean inCol = cellspan.getInColSpan();
        boolean inRow = cellspan.getInRowSpan();
        // the cell starts a span
        boolean isSolo = (sCol || !inCol) && (sRow || !inRow) && (sCol || sRow);
        // the cell is covered by a span that it does not start
        boolean isSpanned = (inCol && !sCol) || (inRow && !sRow);
        // Covered cells are skipped except the first visible one of their span. A span whose start
        // is scrolled out is still drawn once, from its anchor.
        if (!isSpanned || isAnchorCell(ri, ci)) {
          Rectangle cellRect;
          if (!isSolo && !isSpanned) {
            cellRect = new Rectangle(solo);
            pos.rowIndex = ri;
            pos.colIndex = ci;
          }
          else {
            // Currently, each span tile paints itself.
            CellAnchor top = getAnchor(ri, ci);
            // The whole span rectangle is drawn, even where it reaches past the visible cells. pos
            // names the anchor cell, so the span is drawn with the anchor's content.
            cellRect = getSpanRect(top.row, top.col);
            pos.rowIndex = top.row;
            pos.colIndex = top.col;
          }
          // Only cells that meet the clip area are drawn; with no clip, every cell is drawn.
          if (clip == null || cellRect.intersects(clip))
            grid.drawCellAt(g, pos, cellRect);
        }
        // else the cell is hidden by its neighbour on the left or on the top.
        solo.x += solo.width + colTrack.getGapSize(ci);
      }
      solo.y += solo.height + rowTrack.getGapSize(ri);
    }
    if (grid.getGridSepProvider() == null) {
      return;
    }
    // Now fix the grid separators (for the row track).
    NdGridRowPos rpos;
    int es;
    // When the first visible row is scrolled part way (firstIndex > 0 and startOffset > 0), the
    // separator in the gap above it is drawn first.
    if (rowTrack.firstVisIndex > 0 && rowTrack.firstVisPos > 0) {
      // start with the separator just above the first visible row.
      rpos = new NdGridRowPos(rowTrack.type, rowTrack.firstVisIndex - 1);
      es = rowTrack.gridPos + rowTrack.firstVisPos - rowTrack.getGapSize(rowTrack.firstVisIndex - 1);
    }
    else {
      // start with the separator just below the first visible row.
      rpos = new NdGridRowPos(rowTrack.type, rowTrack.firstVisIndex);
      // Example: gridPos 100, startOffset 0 and a 20-high first row put the first separator at y
      // 120. A 1-pixel separator and a 20-high next row put the second at 141.
      es = rowTrack.gridPos + rowTrack.firstVisPos + rowTrack.getCellSize(rowTrack.firstVisIndex);
    }
    for (; es < rowTrack.gridPos + rowTrack.usedExtent;
         es += rowTrack.getCellSize(rpos.rowIndex)) {
      // just reuse the same rpos.
      NdGridSeparator sep = grid.callGetRowSep(rpos);
      // A null separator draws nothing and adds no thickness, so the next position moves by cell
      // size only.
      if (sep != null) {
        sep.paintLine(g, colTrack.gridPos, es, colTrack.extent);
        es += sep.getThickness();
      }
      rpos.rowIndex++;
    }

    // Now fix the grid separators (for the col track).
    NdGridColPos cpos;
    // Columns follow the same steps as rows, drawing vertical lines with paintLineAlt.
    if (colTrack.firstVisIndex > 0 && colTrack.firstVisPos > 0) {
      // start with the separator just left of the first visible column.
      cpos = new NdGridColPos(colTrack.type, colTrack.firstVisIndex - 1);
      es = colTrack.gridPos + colTrack.firstVisPos - colTrack.getGapSize(colTrack.firstVisIndex - 1);
    }
    else {
      // start with the separator just right of the first visible column.
      cpos = new NdGridColPos(colTrack.type, colTrack.firstVisIndex);
      es = colTrack.gridPos + colTrack.firstVisPos + colTrack.getCellSize(colTrack.firstVisIndex);
    }

    for (; es < colTrack.gridPos + colTrack.usedExtent;
         es += colTrack.getCellSize(cpos.colIndex)) {
      // just reuse the same cpos.
      NdGridSeparator sep = grid.callGetColSep(cpos);
      if (sep != null) {
        sep.paintLineAlt(g, es, rowTrack.gridPos, rowTrack.extent);
        es += sep.getThickness();
      }
      cpos.colIndex++;
    }

  }

  private int colPosition(int col) {
    return colTrack.gridPos + colTrack.positionOf(col);
  }

  private int rowPosition(int row) {
    return rowTrack.gridPos + rowTrack.positionOf(row);
  }

  private int colSize(int col) {
    return colTrack.getCellSize(col);
  }

  private int rowSize(int row) {
    return rowTrack.getCellSize(row);
  }

  /**
   * The size covers the full span starting at this cell. It may reach past the visible area unless
   * clipToGrid is set.
   */
  Rectangle getCellRect(int row, int col, boolean clipToGrid) {
    // Returns null when a track has no extent or the cell is not visible.
    if (rowTrack.extent == 0 || colTrack.extent == 0)
      return null;
    if (row < rowTrack.firstVisIndex
        || row >= rowTrack.firstVisIndex + rowTrack.visCount
        || col < colTrack.firstVisIndex
        || col >= colTrack.firstVisIndex + colTrack.visCount) {
      return null;
    }
    Dimension d;
    Rectangle r;
    d = getSpanDimension(row, col);
    r = new Rectangle(colTrack.gridPos + colTrack.positionOf(col),
                      rowTrack.gridPos + rowTrack.positionOf(row),
                      d.width, d.height);
    if (clipToGrid) {
      clipRect(r);
    }
    return r;
  }

  // return the rectangle of the span that starts at [row,col].
  private Rectangle getSpanRect(int row, int col) {
    Rectangle r = new Rectangle(colPosition(col), rowPosition(row),
                                colSize(col), rowSize(row));
    extendSpan(row, col, r);
    return r;
  }

  /**
   * For a spanned cell this returns the anchor cell's position, typed with this region's row and
   * column types.
   */
  NdGridCellPos getCellPos(int row, int col) {
    CellAnchor top = getAnchor(row, col);
    return new NdGridCellPos(rowTrack.type, top.row, colTrack.type, top.col);
  }

  // returns the index pos of the cell that spans this cell.
  private CellAnchor getAnchor(int row, int col) {
    // Rows are resolved before columns. Each walk moves up or left until it finds the cell flagged
    // as starting the span, or steps back one when it leaves the span.
    CellAnchor top = new CellAnchor();
    top.row = row;
    top.col = col;
    NdGridCellSpan cellspan = getSpan(row, col);
    if (cellspan.getInRowSpan() && !cellspan.getSpansRows()) {
      int r = row;
      for (r = row; r >= 0; r--) {
        cellspan = getSpan(r, col); // do we advance to a new cell
        if (cellspan.getSpansRows()) {
          break;  // the top of the span is found, move on to spans cols.
        }
        else if (!cellspan.getInRowSpan()) {
          r++; // row at r is outside the span, so step back and break.
          break;
        }
      }
      top.row =r;
    }
    if (cellspan.getInColSpan() && !cellspan.getSpansCols()) {
      int c;
      for (c = col; c >= 0; c--) {
        cellspan = getSpan(row, c); // do we advance to a new cell
        if (cellspan.getSpansCols()) {
          break;
        }
        else if (!cellspan.getInColSpan()) {
          c++; // column at c is outside the span, so step back and break.
          break;
        }
      }
      top.col =c;
    }
    return top;
  }

  private class CellAnchor implements Serializable {
    int row,col;
  }

  // returns the size of the cell comprising the full span that starts at [row,col].
  private Dimension getSpanDimension(int row, int col) {
    Rectangle r = new Rectangle(0, 0, colSize(col), rowSize(row));
    extendSpan(row, col, r);
    return new Dimension(r.width, r.height);
  }

  /**
   * Grows r in place, down and right, while the following cells report being inside the span. It
   * stops at the track count.
   */
  private void extendSpan(int row, int col, Rectangle r) {
    NdGridCellSpan cellspan=getSpan(row, col);
    if (cellspan.getSpansRows()) {
      // step down while the rows below are in the span.
      int r2;
      for (r2 = row + 1;
           r2 < rowTrack.count && getSpan(r2, col).getInRowSpan();
           r2++) {
        // add the gap between the spanned rows.
        r.height += rowTrack.getGapSize(r2 - 1);
        r.height += rowTrack.getCellSize(r2); // add the height of this cell
      }
    }
    if (cellspan.getSpansCols()) {
      int c2;
      for (c2 = col + 1;
           c2 < colTrack.count && getSpan(row, c2).getInColSpan();
           c2++) {
        // add the gap between the spanned columns.
        r.width += colTrack.getGapSize(c2 - 1);
        r.width += colTrack.getCellSize(c2); // add the width of this cell
      }
    }
  }

  // accept the leftmost and upper-most cells of the span,
  // otherwise this paint rect will be painted twice.
  private boolean isAnchorCell(int r, int c) {
    // The checks stop at the first visible row and column, so the first visible cell of a partly
    // scrolled span counts as its anchor.
    if (c > colTrack.firstVisIndex) {
      NdGridCellSpan cellspan = getSpan(r, c - 1);
      // if the left neighbour covers me, then I should only be painted once.
      if (cellspan.getSpansCols() || cellspan.getInColSpan()) {
        return false;  // left neighbour covers this (top-left) guy.
      }
    }
    if (r > rowTrack.firstVisIndex) {
      NdGridCellSpan cellspan = getSpan(r - 1, c);
      // if the top neighbour covers me, then I should only be painted once.
      if (cellspan.getSpansRows() || cellspan.getInRowSpan()) {
        return false;  // top neighbour covers this (top-left) guy.
      }
    }
    return true; // this cell is the top of the span tile.
  }

  // Clips r to the visible area of both tracks.
  void clipRect(Rectangle r) {
    // 1 leaves r as it is, 0 empties it, anything else clips it.
    int overlap;
    if (rowTrack.extent == 0 || colTrack.extent == 0) {
      overlap = 0;
    }
    else {
      overlap = NdUtil.rectIntersectType(r, new Rectangle(colTrack.gridPos, rowTrack.gridPos, colTrack.extent, rowTrack.extent));
    }
    if (overlap == 1) {
      return;
    }
    if (overlap == 0) {
      r.width = 0;
      r.height = 0;
      return;
    }
    else {
      // Bottom and right are trimmed before top and left. Each step moves only an edge that lies
      // outside the visible area.
      if (r.y + r.height > rowTrack.gridPos + rowTrack.extent) {
        r.height = rowTrack.gridPos + rowTrack.extent - r.y;
      }
      if (r.x + r.width > colTrack.gridPos + colTrack.extent) {
        r.width = colTrack.gridPos + colTrack.extent - r.x;
      }
      if (r.y < rowTrack.gridPos) {
        r.height -= (rowTrack.gridPos - r.y);
        r.y = rowTrack.gridPos;
      }
      if (r.x < colTrack.gridPos) {
        r.width -= (colTrack.gridPos - r.x);
        r.x = colTrack.gridPos;
      }
      return;
    }
  }

  private String rectString(Rectangle r) {
    return (r == null) ? "(null)"
        : "("
        + r.x + ","
        + r.y + ","
        + r.width + ","
        + r.height + ")";
  }
}
