/*
 * Keeps one process-wide list of schema elements, each pairing a name with its type, subtype and
 * content type. Registering an element that matches an existing type and subtype replaces that
 * element, and a lookup returns the first match in list order. All access to the list goes through
 * methods synchronized on the single instance.
 */
package com.quarilix.template.repository.impl;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.template.repository.NdRomSchemaElement;
import com.quarilix.template.repository.NdRomSchemaElementInfo;
import com.quarilix.template.repository.NdRomSchemaManager;

/**
 * The schema of the repositories: the kinds of items that the parts of the program register.
 */
public final class NdDefaultRomSchemaManager implements NdRomSchemaManager
{
    private static final NdDefaultRomSchemaManager INSTANCE = new NdDefaultRomSchemaManager();

    private final List<NdRomSchemaElement> elements = new ArrayList<NdRomSchemaElement>();

    private NdDefaultRomSchemaManager()
    {
    }

    public static NdDefaultRomSchemaManager getInstance()
    {
        return INSTANCE;
    }

    /** Adds a kind of item; one of the same type and subtype is replaced. */
    public synchronized void register(final String name, int type, int subType, int contentType)
    {
        final NdRomSchemaElementInfo info = new NdRomSchemaElementInfo(type, subType, contentType);
        // Removing every match before adding means a repeated registration replaces the earlier
        // one, as matches judges it, and the replacement goes to the end of the list.
        elements.removeIf(e -> e.getSchemaElementInfo().matches(type, subType));
        elements.add(new NdRomSchemaElement()
        {
            public String getName()
            {
                return name;
            }

            public NdRomSchemaElementInfo getSchemaElementInfo()
            {
                return info;
            }
        });
    }

    public synchronized NdRomSchemaElement[] getSchemaElements()
    {
        // A snapshot array, so callers can iterate it without holding the lock while others
        // register.
        return elements.toArray(new NdRomSchemaElement[0]);
    }

    public synchronized NdRomSchemaElement lookupSchemaElement(int type, int subType)
    {
        // The first match wins; with no match, the result is null.
        for (NdRomSchemaElement e : elements)
            if (e.getSchemaElementInfo().matches(type, subType))
                return e;
        return null;
    }
}
