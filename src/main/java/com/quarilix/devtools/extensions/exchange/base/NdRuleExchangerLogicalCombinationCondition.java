package com.quarilix.devtools.extensions.exchange.base;

/**
 * Rule condition consisting of multiple sub-conditions internally anded or ored
 * together.
 */
public interface NdRuleExchangerLogicalCombinationCondition extends NdRuleExchangerCondition {
    /**
     * Type for invalid logical combination.
     */
    public static final int TYPE_INVALID = -1;

    /**
     * Type for AND combination.
     */
    public static final int TYPE_AND = 0;

    /**
     * Type for OR combination.
     */
    public static final int TYPE_OR = 1;

    /**
     * Returns type of logical combination contained within this condition, either
     * TYPE_AND or TYPE_OR.
     */
    public int getCombinationType()
            throws NdRuleExchangerException;

    /**
     * Returns mandatory children conditions combined with logical operator
     * specified by combination type. Note that AD has only limited power in representing
     * arbitrary logical expressions, so not all Java expression may be represented;
     * expressions would have to be simplified by data interchange module so that
     * resulting condition would fall into form accepted by AD rules processor.
     */
    public NdRuleExchangerCondition[] getCombinedConditions()
            throws NdRuleExchangerException;
}
