/*
 * Passes an item only when its management property of the configured name equals the configured
 * value; the filter factory combines each such clause with the other parts of a filter.
 */
package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomException;

/**
 * A clause of a filter: the item's management property of that name has that value.
 */
public class NdPromManagementPropertyClause implements NdPromItemFilter
{
    private String name;
    private String value;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean isPromItemIncluded(NdPromItem item) throws NdRomException
    {
        // A null value rejects every item, even one whose property is also unset, and matching is
        // exact and case-sensitive.
        return value != null && value.equals(item.getManagementPropertyValue(name));
    }
}
