/*
 * Checks the score-model instance model from two sides. Bins of a characteristic keep the
 * all-other bin at the end, and they come back with their weights and ranges after a
 * store-and-load round trip. A score weight that is not a number is refused with
 * NdMetaphorModelException.
 */
package com.quarilix.template.metaphor.scoremodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableModel;

import org.junit.Test;

public class NdScoreModelInstanceModelTest {

    @Test
    public void binsKeepTheAllOtherBinLastAndSurviveStoreAndLoad() {
        NdScoreModelInstanceModel model = new NdScoreModelInstanceModel();
        model.insertNewCharacteristic(0, "age");
        // After bin 0 is inserted, the all-other bin sits below it, so index 1 of the copy is
        // expected to be the all-other bin.
        model.insertNewBin(0, 0);
        model.setBinScoreWeight(0, 0, "12.5");
        NdRangeTableModel ranges = model.getBinRangeTableModel(0, 0);
        ranges.setFieldValue(0, 0, "18");
        ranges.setFieldValue(0, 1, "30");
        try {
            // Bin 0 is directly above the all-other bin, so moving it down must throw; reaching
            // fail means the all-other bin lost its last place.
            model.moveBinDown(0, 0);
            fail("a bin moved below the all-other bin");
        } catch (NdMetaphorModelException expected) {
        }

        NdScoreModelInstanceModel copy = new NdScoreModelInstanceModel();
        copy.load(model.store());
        NdScoreModelBinRenderingInfo[] bins = copy.getBinsRenderingInfo(0, -1, 0);
        assertEquals("12.5", bins[0].getScoreWeight());
        assertTrue(bins[1].isAllOther());
        // The two range fields set on row 0 render together as one masked text, "18 .. 30", after
        // the round trip.
        assertEquals("18 .. 30", copy.getBinRangeTableModel(0, 0).getRenderingInfo(0).getMaskedText());
    }

    @Test
    public void aWeightThatIsNoNumberIsRefused() {
        NdScoreModelInstanceModel model = new NdScoreModelInstanceModel();
        model.insertNewCharacteristic(0, "age");
        try {
            // The text "high" is expected to make the model throw NdMetaphorModelException rather
            // than store the weight.
            model.setBinScoreWeight(0, 0, "high");
            fail("a weight that is no number was taken");
        } catch (NdMetaphorModelException expected) {
        }
    }
}
