package com.quarilix.template.metaphor.dectable.tablefilters;

import java.util.Vector;

public class NdCustomTableFilterDialogModel {

    private boolean filteringReq;
    private Vector expression;
    private String operandName;
    private String dataType;

    public boolean isFilteringReq() {
        return filteringReq;
    }

    public Vector getExpression() {
        return expression;
    }

    public void setOperandName(String operandName) {
        this.operandName = operandName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
