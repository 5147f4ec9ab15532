/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.graph.TriadNumericalDecisionKey;
import com.fairisaac.strategy.utils.TriadVariableRange;

/** A numerical key whose bounding range and branch ranges are coded ranges. */
public class DefaultEditableTriadKey extends DefaultEditableNumericalKey implements TriadNumericalDecisionKey
{
    public DefaultEditableTriadKey(String name, String description, TriadVariableRange boundingRange)
    {
        super(name, description, boundingRange);
    }

    @Override
    protected AbstractDecisionKey newDuplicate(String duplicateName)
    {
        return new DefaultEditableTriadKey(duplicateName, getDescription(),
            (TriadVariableRange)getBoundingRange());
    }

    @Override
    public boolean isTriadVariable()
    {
        return true;
    }
}
