package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;

/**
 * Infos of score model bins that a model hands to the editor in one go.
 */
public class NdScoreModelBinBatchSupport {

    private NdScoreModelBinBatchSupport() {
    }

    /** How the description of a bin's range is shown. */
    public static class NdScoreModelBinDescriptionRenderingInfo extends NdRangeTableCellRenderingInfo {

        public NdScoreModelBinDescriptionRenderingInfo(String serialized) {
            super(serialized);
        }

        public NdScoreModelBinDescriptionRenderingInfo(String description, boolean editable) {
            super("{0}", new String[] {description}, editable);
        }
    }
}
