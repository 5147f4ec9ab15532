/*
 * Condition that inverts another condition, which callers fetch through getNegatedCondition.
 */
package com.quarilix.devtools.extensions.exchange.base;

public interface NdRuleExchangerNegationCondition extends NdRuleExchangerCondition
{
    public abstract NdRuleExchangerCondition getNegatedCondition()
            throws NdRuleExchangerException;
}
