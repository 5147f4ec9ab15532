package com.quarilix.template.metaphor.dectable.tablefilters;

/**
 * One comparison of a custom table filter: an operator ("EqualTo", "GreaterThan", ...), the value
 * compared with, and the operator ("AND" or "OR") that joins it to the next comparison.
 */
public class NdTableFilterExpression {

    private final String operator;
    private final String operand;
    private final String connectingOp;

    public NdTableFilterExpression(String operator, String operand, String connectingOp) {
        this.operator = operator;
        this.operand = operand;
        this.connectingOp = connectingOp;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperand() {
        return operand;
    }

    public String getConnectingOp() {
        return connectingOp;
    }
}
