/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.graph.DecisionCondition;
import com.fairisaac.strategy.api.graph.NumericalDecisionKey;
import com.fairisaac.strategy.utils.VariableRange;

import java.util.ArrayList;
import java.util.List;

/** A numerical key over a bounding range. */
public class DefaultEditableNumericalKey extends AbstractDecisionKey implements NumericalDecisionKey
{
    private VariableRange boundingRange;

    public DefaultEditableNumericalKey(String name, String description, VariableRange boundingRange)
    {
        super(name, description);
        this.boundingRange = boundingRange;
    }

    @Override
    protected AbstractDecisionKey newDuplicate(String duplicateName)
    {
        return new DefaultEditableNumericalKey(duplicateName, getDescription(), boundingRange);
    }

    public VariableRange getBoundingRange()
    {
        return boundingRange;
    }

    public void setBoundingRange(VariableRange boundingRange)
    {
        this.boundingRange = boundingRange;
    }

    public List<VariableRange> getVariableRanges(DecisionCondition condition)
    {
        List<VariableRange> ranges = new ArrayList<VariableRange>();
        for (Object value : condition.getValues())
        {
            ranges.add((VariableRange)value);
        }
        return ranges;
    }

    public Number getIncrementValue()
    {
        Object increment = getAttributeMap().getAttributeValue("Increment");
        return increment instanceof Number ? (Number)increment : null;
    }
}
