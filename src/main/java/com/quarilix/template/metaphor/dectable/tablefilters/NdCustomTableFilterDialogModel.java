package com.quarilix.template.metaphor.dectable.tablefilters;

import java.util.Vector;

/**
 * What the custom filter dialog of a decision table column decides: the comparisons of the
 * filter (NdTableFilterExpression items), the column (operand name) and its data type, and
 * whether the column is to be filtered at all.
 */
public class NdCustomTableFilterDialogModel {

    private boolean filteringReq;
    private final Vector expression = new Vector();
    private String operandName;
    private String dataType;

    public boolean isFilteringReq() {
        return filteringReq;
    }

    public void setFilteringReq(boolean filteringReq) {
        this.filteringReq = filteringReq;
    }

    public Vector getExpression() {
        return expression;
    }

    public String getOperandName() {
        return operandName;
    }

    public void setOperandName(String operandName) {
        this.operandName = operandName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
