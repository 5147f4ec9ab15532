/*
 * Ties an error message to one decision table cell. It formats the cell's zero-based coordinates
 * as one-based for display, and moves the message when rows or columns shift before it. The
 * category label is resolved once, when the class loads, and every instance shares it.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.AbstractMetaphorMessage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;

public class NdDevDecTableResourceErrorMessage extends AbstractMetaphorMessage {
    public static String category3 = NdStrings.get("DecTableErrorMessageCategory");


    public NdDevDecTableResourceErrorMessage(final String message, final NdDevResource key) {
        super(category3, message, key);
    }

    @Override
    protected String computeText() {
        // The message key is read as cell coordinates here and in getTitle and applyUpdate.
        final NdDecTableCellCoordinates coords = (NdDecTableCellCoordinates) getMessageKey();
        // Adds 1 to each coordinate for display, so cell (0, 2) shows as row 1, column 3.
        return NdStrings.formatThree("DecTableErrorMessage", new Integer(coords.getRow() + 1), new Integer(coords.getColumn() + 1), getName());
    }

    @Override
    public String getTitle() {
        final NdDecTableCellCoordinates coords = (NdDecTableCellCoordinates) getMessageKey();
        final int row = coords.getRow() + 1;
        final int column = coords.getColumn() + 1;
        // For coordinates (0, 2) this gives "(1, 3): " followed by the name.
        return "(" + row + ", " + column + "): " + getName();
    }

    @Override
    protected void applyUpdate(final Object content, final int updateType) {
        final NdDecTableCellCoordinates oldCoordinates = (NdDecTableCellCoordinates) getMessageKey();
        final NdDecTableCellCoordinates newCoordinates = (NdDecTableCellCoordinates) content;
        NdDecTableCellCoordinates updatedCoordinates = null;

        // Types 0 and 1 move the message down or up one row, and types 2 and 3 move it right or
        // left one column. The move happens only when the message sits at or past the given index.
        // For example, type 0 with index 2 moves row 4 to row 5, while row 1 stays put.
        switch (updateType) {
            case 0:
                if (oldCoordinates.getRow() >= newCoordinates.getRow()) {
                    updatedCoordinates = new NdDecTableCellCoordinates(oldCoordinates.getRow() + 1, oldCoordinates.getColumn());
                }
                break;

            case 1:
                if (oldCoordinates.getRow() >= newCoordinates.getRow()) {
                    updatedCoordinates = new NdDecTableCellCoordinates(oldCoordinates.getRow() - 1, oldCoordinates.getColumn());
                }
                break;

            case 2:
                if (oldCoordinates.getColumn() >= newCoordinates.getColumn()) {
                    updatedCoordinates = new NdDecTableCellCoordinates(oldCoordinates.getRow(), oldCoordinates.getColumn() + 1);
                }
                break;

            case 3:
                if (oldCoordinates.getColumn() >= newCoordinates.getColumn()) {
                    updatedCoordinates = new NdDecTableCellCoordinates(oldCoordinates.getRow(), oldCoordinates.getColumn() - 1);
                }
                break;

            default:
                break;
        }

        // Any other type, or a cell before the index, leaves the location unchanged.
        if (updatedCoordinates != null) {
            setLocation(updatedCoordinates);
        }
    }
}
