package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdMetaphorRuleIdDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;

public class DecTableMetaphorDescriptor extends NdDecisionMetaphorDescriptor {

    private int tableType;
    private NdDecisionMetaphorCellGroupDescriptor[] cellGroupDescriptors;
    private int axisType;
    private NdMetaphorRuleIdDescriptor ruleIds;

    public int getTableType() {
        return tableType;
    }

    public NdDecisionMetaphorCellGroupDescriptor[] getCellGroupDescriptors() {
        return cellGroupDescriptors;
    }

    public int getAxisType() {
        return axisType;
    }

    public void setAxisType(int axisType) {
        this.axisType = axisType;
    }

    public NdMetaphorRuleIdDescriptor getRuleIds() {
        return ruleIds;
    }
}
