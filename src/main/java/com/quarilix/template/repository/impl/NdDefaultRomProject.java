package com.quarilix.template.repository.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.internal.NdStoreItem;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;

/**
 * A stored project: an item whose content is a project definition (see NdPromProjectDefinition).
 * A new project (a directory given to NdDefaultRomConnectionContext.createProject) holds its
 * attributes until its first save, which stores it in that directory under its display name
 * (numbered when the name is taken: Pricing, Pricing_2 ...).
 */
public class NdDefaultRomProject extends NdDefaultRomItem implements NdRomProject
{
    private final Map<String, String> pending = new LinkedHashMap<String, String>();

    public NdDefaultRomProject(NdDefaultRomRoot root, NdDefaultRomDirectory parent, NdStoreItem item)
    {
        super(root, parent, item);
    }

    /** A new project in the directory, not stored yet. */
    NdDefaultRomProject(NdDefaultRomDirectory parent)
    {
        super(parent.root, parent, null);
        pending.put(ITEM_TYPE_ATTRIBUTE, PROJECT_ITEM_TYPE);
    }

    @Override
    public NdLocation getLocation()
    {
        return entry != null ? super.getLocation() : parent.getLocation().child(getStorageName());
    }

    @Override
    public String getStorageName()
    {
        if (entry != null)
            return super.getStorageName();
        String base = pending.getOrDefault(DISPLAY_NAME_ATTRIBUTE, "Project"), name = base;
        try
        {
            for (int n = 2; parent.lookupEntry(parent.getLocation().child(name)) != null; n++)
                name = base + "_" + n;
        }
        catch (NdRomException e)
        {
            // the store's own refusal comes with the save
        }
        return name;
    }

    @Override
    public String getDisplayName()
    {
        return entry != null ? super.getDisplayName() : pending.getOrDefault(DISPLAY_NAME_ATTRIBUTE, getStorageName());
    }

    @Override
    protected String attribute(String name)
    {
        return entry != null ? super.attribute(name) : pending.get(name);
    }

    @Override
    public NdRepositoryEntryAttribute[] getEntryAttributes(String[] names) throws NdRomException
    {
        if (entry != null)
            return super.getEntryAttributes(names);
        String[] n = names != null ? names : pending.keySet().toArray(new String[0]);
        NdRepositoryEntryAttribute[] r = new NdRepositoryEntryAttribute[n.length];
        for (int i = 0; i < n.length; i++)
            r[i] = new NdRepositoryEntryAttribute(n[i], pending.get(n[i]));
        return r;
    }

    @Override
    public void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRomException
    {
        if (entry != null)
            super.setEntryAttributes(attributes);
        else
            for (NdRepositoryEntryAttribute a : attributes)
                if (a.getAttbValue() == null)
                    pending.remove(a.getAttbId());
                else
                    pending.put(a.getAttbId(), a.getAttbValue());
    }

    @Override
    public NdWorkspace getWorkspace()
    {
        return parent.getWorkspace();
    }

    @Override
    public String getContent() throws NdRomException
    {
        return entry != null ? super.getContent() : "";
    }

    /** Stores a new project as its item, with the definition and the attributes it holds. */
    @Override
    public synchronized void setContent(String content) throws NdRomException
    {
        if (entry != null)
            super.setContent(content);
        else
            entry = ((NdDefaultRomEntry) parent.createItem(getStorageName(), content, getEntryAttributes(null), true)).getStoreEntry();
    }
}
