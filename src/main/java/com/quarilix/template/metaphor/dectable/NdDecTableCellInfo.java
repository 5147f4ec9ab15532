/*
 * Gives the generic range table cell info a decision table type, adding only constructors that
 * pass straight to the superclass.
 */
package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;

/**
 * The info of one decision table cell.
 */
public class NdDecTableCellInfo extends NdRangeTableCellInfo {

    public NdDecTableCellInfo() {
    }

    public NdDecTableCellInfo(NdRangeTableCellRenderingInfo renderingInfo,
            NdRangeTableCellEditingInfo editingInfo, NdRangeTableCellTemplatesInfo templatesInfo) {
        super(renderingInfo, editingInfo, templatesInfo);
    }

    /**
     * Rebuilds an info from its serialized text, with all parsing done by the superclass.
     */
    public NdDecTableCellInfo(String serialized) {
        super(serialized);
    }
}
