package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.impl.NdDefaultRomSchemaManager;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

/**
 * The kinds of entity a filter takes, by item type (the entity's, or that of the template an
 * instance or template is filed under); every kind when it names none.
 */
public class NdPromEntityFilterConfig implements NdPromItemFilter
{
    private int[] type;

    public int[] getType()
    {
        return type;
    }

    public void setType(int[] type)
    {
        this.type = type;
    }

    public boolean isPromItemIncluded(NdPromItem item)
    {
        return names(type, new NdRomSchemaSupport(NdDefaultRomSchemaManager.getInstance()).getType(item));
    }

    /** Whether the kinds named hold that one; no kinds named hold every one. */
    static boolean names(int[] kinds, int kind)
    {
        if (kinds == null || kinds.length == 0)
            return true;
        for (int k : kinds)
            if (k == kind)
                return true;
        return false;
    }
}
