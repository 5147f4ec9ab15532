/*
 * Maps positions in a view back to positions in the underlying grid, where the view shows the
 * first body rows and columns as header and the last ones as footer. translateDimension gives the
 * view's sizes and also stores the underlying dimension, which the header and footer cases read,
 * so it must be called before translateEvent or translateCellPos. Rows and columns are mapped
 * independently by the same rules. Type codes 0, 1 and 2 are header, body and footer, as the case
 * labels mark.
 */
package com.quarilix.ui.grids;

public class NdGridOffsetAdjuster {
  private int headerRowOffset=0;
  private int footerRowOffset=0;
  private int headerColOffset=0;
  private int footerColOffset=0;
  /**
   * Holds the underlying dimension, all zero until translateDimension runs; with that value every
   * header position maps to body.
   */
  private NdGridDimension  dimension =new NdGridDimension(       0,
                                                                                                                                                    0,
                                                                                                                                                0,
                                                                                                                                               0,
                                                                                                                                              0,
                                                                                                                                              0
                                                                                                   );
  public NdGridOffsetAdjuster () {
    super();
  }

  /**
   * Offsets are not checked and take effect on the next translation.
   */
  public void setHeaderRowOffset(int headerRowOffset) {
    this.headerRowOffset = headerRowOffset;
  }

  public void setFooterRowOffset(int footerRowOffset) {
    this.footerRowOffset = footerRowOffset;
  }

  public void setHeaderColOffset(int headerColOffset) {
    this.headerColOffset = headerColOffset;
  }

  public void setFooterColOffset(int footerColOffset) {
    this.footerColOffset = footerColOffset;
  }

  public NdGridEvent translateEvent(NdGridEvent ev) {
    NdGridCellPos newCellPos
        = translateCellPos(new NdGridCellPos(ev.getRowType(),ev.getRow(),ev.getColType(),ev.getCol()));
    // The new event keeps the source and id; only the position is replaced.
    return new NdGridEvent(ev.getSource(),ev.getID(),newCellPos);
  }

  public NdGridDimension translateDimension(NdGridDimension dimension ) {
    this.dimension=dimension;
    // Example: 1 header row, 10 body rows, no footer, headerRowOffset 2 and footerRowOffset 3 give
    // 3 header, 5 body and 3 footer rows.
    return new NdGridDimension(
                                                      dimension.getHeaderRows()+headerRowOffset,
                                                      dimension.getHeaderCols()+headerColOffset
                                                      ,
                                                      dimension.getBodyRows()-headerRowOffset-footerRowOffset,
                                                      dimension.getBodyCols()-headerColOffset-footerColOffset,
                                                      dimension.getFooterRows()+footerRowOffset,
                                                      dimension.getFooterCols()+footerColOffset
                                                     );
  }

  NdGridCellPos translateCellPos(NdGridCellPos newCellPos) {
    return new NdGridCellPos(translateRowPos(newCellPos.getRowPos()), translateColPos(newCellPos.getColPos()));
  }

  NdGridRowPos translateRowPos(NdGridRowPos newRowPos) {
    int newRowType = newRowPos.getRowType();
    int newRowIndex = newRowPos.getRowIndex();
    // Any other row type falls through with its type and index unchanged.
    switch (newRowPos.getRowType()) {
      case 1: // body
        newRowType = 1;
        // View body row 0 is the underlying body row just after the rows moved into the header.
        newRowIndex = newRowPos.getRowIndex() + headerRowOffset;
        break;
      case 0: // header
        // header rows beyond the original header belong to the original body.
        if (newRowPos.getRowIndex() >= dimension.getHeaderRows()) {
          // With 2 original header rows and headerRowOffset 3, view header row 3 becomes body row
          // 1.
          newRowIndex -= dimension.getHeaderRows();
          newRowType = 1;
        }
        break;
      case 2: // footer
        // the first footer rows belong to the end of the original body.
        newRowType = 2;
          // With 10 body rows and footerRowOffset 2, view footer rows 0 and 1 become body rows 8
          // and 9, and view footer row 2 becomes footer row 0.
          newRowIndex = newRowPos.getRowIndex() - footerRowOffset;
        if (newRowPos.getRowIndex() < footerRowOffset) {
          newRowIndex = (dimension.getBodyRows()-footerRowOffset) + newRowPos.getRowIndex();
          newRowType = 1;
        }
        break;
    }
    return new NdGridRowPos(newRowType,newRowIndex);
  }

  NdGridColPos translateColPos(NdGridColPos newColPos) {
    int newColType = newColPos.getColType();
    int newColIndex = newColPos.getColIndex();
    // Columns follow the row rules, using the column offsets and the column counts.
    switch (newColPos.getColType()) {
      case 1: // body
        newColType = 1;
        newColIndex= newColPos.getColIndex() + headerColOffset;
        break;
      case 0: // header
        // header columns beyond the original header belong to the original body.
        if (newColPos.getColIndex() >= dimension.getHeaderCols()) {
          newColIndex -= dimension.getHeaderCols();
          newColType = 1;
        }
        break;
      case 2: // footer
        // the first footer columns belong to the end of the original body.
        newColType = 2;
        newColIndex = newColPos.getColIndex() - footerColOffset;
        if (newColPos.getColIndex() < footerColOffset) {
          newColIndex = (dimension.getBodyCols()-footerColOffset) + newColPos.getColIndex();
          newColType = 1;
        }
        break;
    }
    return new NdGridColPos(newColType,newColIndex);
  }


}
