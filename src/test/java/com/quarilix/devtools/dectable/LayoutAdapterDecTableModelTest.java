/*
 * Checks that LayoutAdapterDecTableModel turns view column indexes into columns of the instance
 * model through the filtering model's IndexMapper. Both tests build one row over three columns
 * (conditions Age and Region, action Offer). They also build a filtering model whose mapper shows
 * model columns 0 and 2 as view columns 0 and 1, which hides Region. One test edits a value list
 * through a view column, and the other cuts view columns and pastes them into a second table.
 */
package com.quarilix.devtools.dectable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.IndexMapper;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;

import java.awt.datatransfer.Transferable;
import java.util.Arrays;

import org.junit.Test;

public class LayoutAdapterDecTableModelTest {

    @Test
    public void aValueListEditInAFilteredViewChangesTheShownCell() {
        NdDecTableInstanceModel table = new NdDecTableInstanceModel();
        table.insertColumn(0, "Age", NdDecTableInstanceModel.CONDITION);
        table.insertColumn(1, "Region", NdDecTableInstanceModel.CONDITION);
        table.insertColumn(2, "Offer", NdDecTableInstanceModel.ACTION);
        table.insertRow(0);
        // Coordinates are (row, column) in model terms, so this puts "gold" into Offer.
        table.setCellFieldValue(new NdDecTableCellCoordinates(0, 2), 0, "gold");
        // The Region column is filtered out: view columns 0 and 1 show model columns 0 and 2.
        FilteringTableModel view = new FilteringTableModel() {
            @Override
            public IndexMapper getMapper(int mapperType) {
                // Every call returns this same mapping, whatever mapper type is asked for.
                return new IndexMapper(0, 2, Arrays.asList(0, 2), IndexMapper.TYPE_END);
            }
        };
        // View column 1 maps to model column 2, so "gold" is replaced by "silver" in Offer.
        new LayoutAdapterDecTableModel(view, table).replaceCellValuesForValueList(
            new NdDecTableCellCoordinates(0, 1), new String[] {"gold"}, new String[] {"silver"});
        // The result is read back through model column 2, which proves the edit went through the
        // mapping.
        assertArrayEquals(new String[] {"silver"}, table.getCellValues(new NdDecTableCellCoordinates(0, 2)));
    }

    @Test
    public void cuttingColumnsAroundAFilteredOneKeepsEveryCutColumn() {
        NdDecTableInstanceModel table = new NdDecTableInstanceModel();
        table.insertColumn(0, "Age", NdDecTableInstanceModel.CONDITION);
        table.insertColumn(1, "Region", NdDecTableInstanceModel.CONDITION);
        table.insertColumn(2, "Offer", NdDecTableInstanceModel.ACTION);
        table.insertRow(0);
        table.setCellFieldValue(new NdDecTableCellCoordinates(0, 0), 0, "18");
        // The row now holds "18" in Age and "gold" in Offer, so the paste can show whether both
        // came through.
        table.setCellFieldValue(new NdDecTableCellCoordinates(0, 2), 0, "gold");
        FilteringTableModel view = new FilteringTableModel() {
            @Override
            public IndexMapper getMapper(int mapperType) {
                return new IndexMapper(0, 2, Arrays.asList(0, 2), IndexMapper.TYPE_END);
            }
        };
        // View columns 0 and 1 are model columns 0 and 2, with Region filtered out between them.
        Transferable cut = new LayoutAdapterDecTableModel(view, table).cutCellsToTransferable(
            new NdDecTableCellRange(new NdDecTableCellCoordinates(0, 0), 2, 1, NdDecTableCellRange.COLUMNS));
        // Only Region is left: both mapped columns were removed, and the hidden column between
        // them was kept.
        assertEquals(1, table.getColumnCount());

        NdDecTableInstanceModel other = new NdDecTableInstanceModel();
        other.insertColumn(0, "Age", NdDecTableInstanceModel.CONDITION);
        other.insertColumn(1, "Offer", NdDecTableInstanceModel.ACTION);
        other.insertRow(0);
        // The second table has just Age and Offer, so a cut that kept both columns pastes into it
        // side by side from column 0.
        assertTrue(other.pasteCellsFromTransferable(cut, new NdDecTableCellCoordinates(0, 0), NdDecTableCellRange.COLUMNS));
        assertArrayEquals(new String[] {"18"}, other.getCellValues(new NdDecTableCellCoordinates(0, 0)));
        // "18" and "gold" arrive in their original order, so neither cut column was lost.
        assertArrayEquals(new String[] {"gold"}, other.getCellValues(new NdDecTableCellCoordinates(0, 1)));
    }
}
