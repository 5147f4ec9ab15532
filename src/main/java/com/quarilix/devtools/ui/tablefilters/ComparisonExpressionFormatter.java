/*
 * Turns a numeric or date-like filter expression into comparison text: the operator name picks a
 * symbol, and the trimmed operand follows it.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.template.metaphor.dectable.tablefilters.NdTableFilterExpression;

public class ComparisonExpressionFormatter implements ExpressionFormatter {


    public String format(NdTableFilterExpression expression) {
        // Stays null, and null is returned, when the operator is none of the six names.
        String exp = null;
        // Operator names are matched exactly, case included. For example, "LessThan" with operand
        // " 5 " gives "<5".
        if (expression.getOperator().equals("EqualTo")) {
            exp = "=" + expression.getOperand().trim();
        } else if (expression.getOperator().equals("LessThan")) {
            exp = "<" + expression.getOperand().trim();
        }  else if (expression.getOperator().equals("LessThanOrEqualTo")) {
            exp = "<=" + expression.getOperand().trim();
        } else if (expression.getOperator().equals("GreaterThan")) {
            exp = ">" + expression.getOperand().trim();
        } else if (expression.getOperator().equals("GreaterThanOrEqualTo")) {
            exp = ">=" + expression.getOperand().trim();
        } else if (expression.getOperator().equals("DifferentFrom")) {
            exp = "!=" + expression.getOperand().trim();
        }

        return exp;
    }
}
