/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import com.fairisaac.strategy.utils.VariableRange;

import java.util.List;

/** A decision key over a range of numbers. */
public interface NumericalDecisionKey extends DecisionKey
{
    VariableRange getBoundingRange();

    /** The ranges the condition holds. */
    List<VariableRange> getVariableRanges(DecisionCondition condition);

    /** The "Increment" attribute, or null. */
    Number getIncrementValue();
}
