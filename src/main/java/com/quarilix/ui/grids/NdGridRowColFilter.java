package com.quarilix.ui.grids;

/**
 * Filter deciding which rows and columns are accepted.
 */
public interface NdGridRowColFilter {

  /**
   * @param r NdGridRowPos
   * @return boolean
   */
  public boolean acceptsRow(NdGridRowPos r);

  /**
   * @param c NdGridColPos
   * @return boolean
   */
  public boolean acceptsCol(NdGridColPos c);
}
