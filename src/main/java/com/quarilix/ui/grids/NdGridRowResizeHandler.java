/*
 * Receives a row position and an int value for setting that row's height.
 */
package com.quarilix.ui.grids;

public interface NdGridRowResizeHandler {

    public abstract void setRowHeight(NdGridRowPos rowPos, int i);
}
