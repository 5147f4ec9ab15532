/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.graph.AttributeMap;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.utils.DecisionGraphUtil;

import java.util.HashMap;
import java.util.Map;

/** What every kind of decision key shares: name, description, attributes and duplicates. */
public abstract class AbstractDecisionKey implements DecisionKey
{
    private String name;
    private String description;
    private AttributeMap attributeMap;
    private HashMap annotationMap;
    private AbstractDecisionKey original;

    protected AbstractDecisionKey(String name, String description)
    {
        this.name = name;
        this.description = description;
        this.attributeMap = new AttributeMap();
    }

    /** A new key of the same kind that shares this key's values and attributes. */
    protected abstract AbstractDecisionKey newDuplicate(String duplicateName);

    /** A duplicate of this key for its n-th use in one ordering. */
    public AbstractDecisionKey duplicate(int n)
    {
        AbstractDecisionKey base = (AbstractDecisionKey)getOriginalKey();
        AbstractDecisionKey copy = base.newDuplicate(DecisionGraphUtil.duplicateName(base.getName(), n));
        copy.description = base.description;
        copy.attributeMap = base.attributeMap;
        copy.original = base;
        return copy;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Integer getID()
    {
        Object id = attributeMap.getAttributeValue("Id");
        return id instanceof Number ? Integer.valueOf(((Number)id).intValue()) : null;
    }

    public String getDataType()
    {
        // Interned, so callers may compare it with a literal by identity.
        Object type = attributeMap.getAttributeValue("DATA_TYPE");
        return type == null ? null : type.toString().intern();
    }

    public boolean isResultKey()
    {
        return false;
    }

    public boolean isVariableCategorical()
    {
        return false;
    }

    public boolean isTriadVariable()
    {
        return false;
    }

    public boolean isDuplicate()
    {
        return original != null;
    }

    public DecisionKey getOriginalKey()
    {
        return original != null ? original : this;
    }

    public AttributeMap getAttributeMap()
    {
        return attributeMap;
    }

    public String getBlazeAdvisorConditionName()
    {
        for (Map.Entry<String,Object> entry : attributeMap.asMap().entrySet())
        {
            if (entry.getKey().endsWith("_CONDITION_NAME"))
            {
                return (String)entry.getValue();
            }
        }
        return null;
    }

    public HashMap getAnnotationMap()
    {
        return annotationMap;
    }

    public void setAnnotationMap(HashMap annotationMap)
    {
        this.annotationMap = annotationMap;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
