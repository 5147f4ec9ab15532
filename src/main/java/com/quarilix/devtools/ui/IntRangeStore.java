package com.quarilix.devtools.ui;

/** Store of int values that are read and written by ranges */
public interface IntRangeStore {
  /**
   * Mode values; no method here takes a mode.
   */
  public static final int MODE_NORMAL = 0;

  public static final int MODE_REVERSED = 1;

  public int[] readRange(int offset, int length);

  public void writeRange(int[] values, int offset, int length);

  public boolean isValidIndex(int row, int column);

  public void copyValues(int[] vals, int[] movie);

  public void swapValues(int r1, int r2);
}
