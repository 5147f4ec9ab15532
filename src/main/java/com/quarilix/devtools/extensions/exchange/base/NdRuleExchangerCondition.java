package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for rule condition.
 */
public interface NdRuleExchangerCondition extends NdRuleExchangerExpression {
    /**
     * Gets comments attached to this condition in original rule. It is up to data interchange
     * module implementation on how to put comments for particular expressions.
     */
    public String[] getComments()
            throws NdRuleExchangerException;
}
