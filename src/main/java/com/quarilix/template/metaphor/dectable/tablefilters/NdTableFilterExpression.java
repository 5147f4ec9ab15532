package com.quarilix.template.metaphor.dectable.tablefilters;

public class NdTableFilterExpression {

    private String operand;
    private String operator;
    private String connectingOp;

    public String getOperand() {
        return operand;
    }

    public String getOperator() {
        return operator;
    }

    public String getConnectingOp() {
        return connectingOp;
    }
}
