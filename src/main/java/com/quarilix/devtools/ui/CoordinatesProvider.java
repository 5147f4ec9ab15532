package com.quarilix.devtools.ui;

import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;

/**
 * The CoordinatesProvider is an interface for objects that provide an index
 * and decision table cell coordinates.
 */
public interface CoordinatesProvider {


    /**
     * Returns the index associated with this item.
     *
     * @return The index.
     */

    public int getIndex();


    /**
     * Returns the cell coordinates associated with this item.
     *
     * @return The cell coordinates.
     */

    public NdDecTableCellCoordinates getCellCoordinates();

}
