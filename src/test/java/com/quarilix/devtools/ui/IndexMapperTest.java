/*
 * Checks an index mapper that shows a subset of model rows, converting between view and model
 * positions.
 */
package com.quarilix.devtools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class IndexMapperTest
{
    /** A filtered table shows model rows 2, 5 and 7: view and model indexes map both ways. */
    @Test
    public void filteredRowsMapBetweenViewAndModel()
    {
        IndexMapper rows = new IndexMapper(0, 9, Arrays.asList(new Integer[] {
            Integer.valueOf(2), Integer.valueOf(5), Integer.valueOf(7) }), IndexMapper.TYPE_START);

        assertEquals(5, rows.toModelRow(1));
        assertEquals(1, rows.toViewRow(5));
        // Model row 4 is filtered out, so it has no view row and maps to a negative index.
        assertTrue(rows.toViewRow(4) < 0);
        assertEquals(5, rows.toModelRowSpan(0, 2));
        assertEquals(7, rows.convertToModel(2));
    }

    @Test(expected = IllegalStateException.class)
    public void aRowMapperHasNoColumns()
    {
        // This mapper maps rows, so asking it for a column throws.
        new IndexMapper(0, 1, null, IndexMapper.TYPE_START).toModelColumn(0);
    }
}
