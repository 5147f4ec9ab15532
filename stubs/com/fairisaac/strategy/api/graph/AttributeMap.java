/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named attribute values of a decision key or of one of its categories. */
public class AttributeMap
{
    private final Map<String,Object> values = new LinkedHashMap<String,Object>();

    public Object getAttributeValue(String name)
    {
        return values.get(name);
    }

    public void setAttributeValue(String name, Object value)
    {
        values.put(name, value);
    }

    public Map<String,Object> asMap()
    {
        return values;
    }
}
