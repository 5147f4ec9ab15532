/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.graph.AttributeMap;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A categorical key whose categories can be added and deleted; the action key is one too. */
public class DefaultEditableCategoricalKey extends AbstractDecisionKey implements CategoricalDecisionKey
{
    private final boolean resultKey;
    private List<String> categories = new ArrayList<String>();
    private Map<String,AttributeMap> categoryAttributes = new HashMap<String,AttributeMap>();

    public DefaultEditableCategoricalKey(String name, String description, List<String> categories,
                                         boolean resultKey)
    {
        super(name, description);
        this.resultKey = resultKey;
        if (categories != null)
        {
            for (String category : categories)
            {
                if (!this.categories.contains(category))
                {
                    this.categories.add(category);
                }
            }
        }
    }

    @Override
    protected AbstractDecisionKey newDuplicate(String duplicateName)
    {
        DefaultEditableCategoricalKey copy =
            new DefaultEditableCategoricalKey(duplicateName, getDescription(), null, resultKey);
        copy.categories = categories;
        copy.categoryAttributes = categoryAttributes;
        return copy;
    }

    @Override
    public boolean isResultKey()
    {
        return resultKey;
    }

    @Override
    public boolean isVariableCategorical()
    {
        return true;
    }

    /** Adds the categories the key doesn't hold yet, keeping their order. */
    public void addUniqueCategories(Collection<?> newCategories)
    {
        for (Object category : newCategories)
        {
            if (!(category instanceof String))
            {
                throw new IllegalArgumentException("Category " + category + " of " + getName() + " is not a name");
            }
            if (!categories.contains(category))
            {
                categories.add((String)category);
            }
        }
    }

    /** Deletes the given categories and their attributes; names the key doesn't hold are ignored. */
    public void deleteUniqueCategories(Collection<String> oldCategories)
    {
        for (String category : oldCategories)
        {
            categories.remove(category);
            categoryAttributes.remove(category);
        }
    }

    public List<String> getAllUniqueCategoryNames()
    {
        return new ArrayList<String>(categories);
    }

    public List<String> getUniqueCategories(DecisionCondition condition)
    {
        List<String> result = new ArrayList<String>();
        List<Object> values = condition.getValues();
        for (String category : categories)
        {
            if (values.contains(category))
            {
                result.add(category);
            }
        }
        for (Object value : values)
        {
            if (!result.contains(value))
            {
                result.add((String)value);
            }
        }
        return result;
    }

    public DecisionCondition getTrueCondition()
    {
        return new DecisionCondition(categories);
    }

    public AttributeMap getAttributeMap(String category)
    {
        AttributeMap map = categoryAttributes.get(category);
        if (map == null)
        {
            map = new AttributeMap();
            categoryAttributes.put(category, map);
        }
        return map;
    }

    public String getCategoryName(String category)
    {
        Object name = getAttributeMap(category).getAttributeValue("Name");
        return name != null ? name.toString() : category;
    }

    public int getCategoryID(String category)
    {
        Object id = getAttributeMap(category).getAttributeValue("Id");
        return id instanceof Number ? ((Number)id).intValue() : categories.indexOf(category) + 1;
    }
}
