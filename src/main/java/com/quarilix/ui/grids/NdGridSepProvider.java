/*
 * Supplies the separator to paint for a given column or row position.
 */
package com.quarilix.ui.grids;

public interface NdGridSepProvider {

    public abstract NdGridSeparator getColSeparator(NdGridColPos colPos);

    public abstract NdGridSeparator getRowSeparator(NdGridRowPos rowPos);
}
