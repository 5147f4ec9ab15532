/*
 * Checks that RangeDecTableModel.deleteRows removes every row of a multi-row selection from a
 * bin's range table, not just one of them.
 */
package com.quarilix.devtools.dectable;

import static org.junit.Assert.assertEquals;

import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelInstanceModel;

import org.junit.Test;

public class RangeDecTableModelTest {

    @Test
    public void deletingSelectedRowsRemovesEachOfThem() {
        NdScoreModelInstanceModel model = new NdScoreModelInstanceModel();
        model.insertNewCharacteristic(0, "age");
        model.insertNewBin(0, 0);
        NdRangeTableModel ranges = model.getBinRangeTableModel(0, 0);
        ranges.insertRow(1);
        // The table now has three rows with "65" in the last. The test relies on this count and
        // expects one row left after a two-row delete.
        ranges.insertRow(2);
        ranges.setFieldValue(2, 0, "65");
        new RangeDecTableModel(ranges).deleteRows(0, 2);
        assertEquals(1, ranges.getRowCount());
        // The row that survives is the one holding "65", so both rows before it were removed.
        assertEquals("65", ranges.getRenderingInfo(0).getValues()[0]);
    }
}
