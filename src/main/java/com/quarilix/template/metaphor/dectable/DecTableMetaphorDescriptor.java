package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorRuleIdDescriptor;

/**
 * The descriptor of a decision table metaphor: a decision metaphor descriptor with the table's
 * type (its layout) and the axis the conditions run along.
 */
public class DecTableMetaphorDescriptor extends NdDecisionMetaphorDescriptor {

    private int tableType;
    private int axisType;

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public int getAxisType() {
        return axisType;
    }

    public void setAxisType(int axisType) {
        this.axisType = axisType;
    }

    /** Same as getRuleIdDescriptor. */
    public NdMetaphorRuleIdDescriptor getRuleIds() {
        return getRuleIdDescriptor();
    }
}
