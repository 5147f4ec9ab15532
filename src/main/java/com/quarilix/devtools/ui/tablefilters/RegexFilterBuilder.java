/*
 * Turns a text filter expression into a pattern string. The operator name picks the wrapping
 * around the quoted operand, and negated operators put "!" in front.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.template.metaphor.dectable.tablefilters.NdTableFilterExpression;
import com.quarilix.util.NdEncodeDecodeUtil;

import java.util.regex.Pattern;

public class RegexFilterBuilder implements ExpressionFormatter {

    private String regexFor(String op, String exp) {

        // Operator names are matched in any case. The operand is plain text, quoted in the shown
        // form that the filter text is decoded from, so "a.b" matches only "a.b".
        exp = NdEncodeDecodeUtil.toDisplayValue(Pattern.quote(NdEncodeDecodeUtil.decode(exp)));
        if (op.equalsIgnoreCase("Contains")) {
            // For example, "Contains" with "ab" gives ".*", then the quoted "ab", then ".*", so
            // the text may appear anywhere.
            return ".*" + exp + ".*";
        }

        if (op.equalsIgnoreCase("StartsWith")) {
            return exp + ".*";
        }

        if (op.equalsIgnoreCase("EndsWith")) {
            // Only the end is anchored with "$". The leading ".*" lets any text come before the
            // operand.
            return ".*" + exp + "$";
        }

        if (op.equalsIgnoreCase("EqualTo")) {
            return exp ;
        }

        if (op.equalsIgnoreCase("DoesNotStartWith")) {
            // Each negated form repeats its positive pattern with "!" in front.
            return "!" + exp + ".*";
        }

        if (op.equalsIgnoreCase("DoesNotEndWith")) {
            return "!.*" + exp + "$";
        }

        // Both names give the same negated exact pattern.
        if (op.equalsIgnoreCase("NotEqualTo") || op.equalsIgnoreCase("DifferentFrom")) {
            return "!"  + exp ;
        }

        if (op.equalsIgnoreCase("DoesNotContainMatch")) {
            return "!.*" + exp + ".*";
        }

        // Any other operator name yields an empty pattern rather than an error.
        return "";

    }

    public String format(NdTableFilterExpression expression) {
        StringBuffer buff = new StringBuffer();

        // The buffer holds just this one pattern, so the result equals regexFor's return value.
        buff.append(regexFor(expression.getOperator(), expression.getOperand()));

        return buff.toString();
    }


}
