/*
 * Exercises the decision-table instance model. A helper builds a table with one condition column
 * and one action column whose action cells hold "o0", "o1" and so on, so each test can follow rows
 * by reading those values back. The tests cover moving blocks of rows, copying and pasting cells
 * between column kinds, and keeping rule ids unique across store and load. They also check column
 * datatypes taken from a parsed template, and that a read-only table refuses a cut.
 */
package com.quarilix.template.metaphor.dectable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.NdMetaphorModelException;

import java.awt.datatransfer.Transferable;

import org.junit.Test;

public class NdDecTableInstanceModelTest {

    /**
     * Rows are appended one at a time and only column 1 is filled, so row r carries "o" + r and
     * column 0 stays empty.
     */
    private static NdDecTableInstanceModel table(int rows) {
        NdDecTableInstanceModel t = new NdDecTableInstanceModel();
        t.insertColumn(0, "Age", NdDecTableInstanceModel.CONDITION);
        t.insertColumn(1, "Offer", NdDecTableInstanceModel.ACTION);
        for (int r = 0; r < rows; r++) {
            t.insertRow(r);
            t.setCellFieldValue(new NdDecTableCellCoordinates(r, 1), 0, "o" + r);
        }
        return t;
    }

    /**
     * Reads the first field of the action cell in the given row, which identifies the row's
     * original position.
     */
    private static String offer(NdDecTableInstanceModel t, int row) {
        return t.getCellValues(new NdDecTableCellCoordinates(row, 1))[0];
    }

    @Test
    public void movingRowsShiftsTheNeighbourToTheOtherEnd() {
        NdDecTableInstanceModel t = table(4);
        // Moving the two rows that start at 2 up by one puts o2 and o3 at rows 1 and 2 and pushes
        // o1 below them, giving o0, o2, o3, o1.
        t.moveRowsUp(2, 2);
        assertEquals("o2", offer(t, 1));
        assertEquals("o3", offer(t, 2));
        assertEquals("o1", offer(t, 3));
        // Moving the two rows that start at 1 down by one restores o0, o1, o2, o3, because o1 at
        // row 3 comes back up to row 1.
        t.moveRowsDown(1, 2);
        assertEquals("o1", offer(t, 1));
        assertEquals("o2", offer(t, 2));
        try {
            // Row 3 is the last of four, so nothing lies below it and the model throws.
            t.moveRowsDown(3, 1);
            fail("the last row moved down");
        } catch (NdMetaphorModelException expected) {
        }
    }

    @Test
    public void pastedCellsMustLandOnColumnsOfTheirKind() {
        NdDecTableInstanceModel t = table(2);
        Transferable copy = t.copyCellsToTransferable(
            new NdDecTableCellRange(new NdDecTableCellCoordinates(0, 1), 1, 1, NdDecTableCellRange.CELLS));
        // The copied cell comes from the action column, so a paste that starts at condition column
        // 0 is refused, while action column 1 accepts it.
        assertFalse(t.canPasteCellsFromTransferable(copy, new NdDecTableCellCoordinates(1, 0), 0));
        assertTrue(t.pasteCellsFromTransferable(copy, new NdDecTableCellCoordinates(1, 1), 0));
        assertEquals("o0", offer(t, 1));
    }

    @Test
    public void ruleIdsStayUniqueAndSurviveStoreAndLoad() {
        NdDecTableInstanceModel t = table(2);
        t.updateRuleId(new NdDecTableCellCoordinates(0, 0), "Senior");
        try {
            // A rule id already held by row 0 must not be given to row 1.
            t.updateRuleId(new NdDecTableCellCoordinates(1, 0), "Senior");
            fail("a rule id was used twice");
        } catch (NdMetaphorModelException expected) {
        }
        NdDecTableInstanceModel copy = new NdDecTableInstanceModel();
        copy.load(t.store());
        // After reload, looking up the rule id still finds row 0, column 0.
        assertEquals(new NdDecTableCellCoordinates(0, 0), copy.getCoordinates("Senior"));
        assertArrayEquals(new String[] {"o1"}, copy.getCellValues(new NdDecTableCellCoordinates(1, 1)));
    }

    @Test
    public void aColumnHasTheTypeOfItsCellGroupAlsoAfterStoreAndLoad() throws Exception {
        NdDecTableInstanceModel t = new NdDecTableInstanceModel();
        // The template's dectable section has one cell group of type integer. Its instantiation
        // becomes the table's metaphor instance, and column 0 is expected to report that datatype
        // before and after store and load.
        t.setMetaphorInstance(new TemplateParser(new NdTemplateManager(null, null, null, new NdReferenceFactory()))
            .parse("<template name='Pricing'><section name='dectable'><cell-group name='Age' label='Age' type='integer'/></section></template>")
            .generateInstantiation(true, true));
        NdDecTableCellCoordinates age = new NdDecTableCellCoordinates(0, 0);
        assertEquals("integer", t.getDatatypeofColumn(age));
        NdDecTableInstanceModel copy = new NdDecTableInstanceModel();
        copy.load(t.store());
        assertEquals("integer", copy.getDatatypeofColumn(age));
    }

    @Test
    public void aReadOnlyTableRefusesACutOfCells() {
        NdDecTableInstanceModel t = table(1);
        t.setReadOnly(true);
        try {
            t.cutCellsToTransferable(new NdDecTableCellRange(new NdDecTableCellCoordinates(0, 1), 1, 1, NdDecTableCellRange.CELLS));
            fail("a read-only table was cut");
        } catch (NdMetaphorModelException expected) {
        }
        // The refused cut leaves the cell value in place.
        assertEquals("o0", offer(t, 0));
    }
}
