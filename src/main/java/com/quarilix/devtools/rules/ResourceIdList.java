/*
 * Holds an ordered path of resource ids, together with weak references to the resources they came
 * from, and compares such paths. Each query first calls refreshIds, which re-reads every id from
 * the referenced resources, so changed ids are picked up; when a resource has been collected, the
 * reference array is replaced by the shared empty array.
 */
package com.quarilix.devtools.rules;

import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.objects.base.CacheManager;

public class ResourceIdList
{
    /**
     * Shared sentinel; isEmpty tests identity against it.
     */
    private static final WeakTextReference[] EMPTY_RESOURCES = new WeakTextReference[0];

    private String[] resourceIds = new String[0];
    private WeakTextReference[] resources = EMPTY_RESOURCES;

    /**
     * Appends to both parallel arrays by copying them into arrays one longer, e.g. two entries
     * become three, with the new id at index 2.
     */
    public void add(DevResourceNode node)
    {
        NdDevResource resource = node.getResource();
        String resourceId = resource.getId();

        int size = resourceIds.length;
        String[] newIds = new String[size+1];
        System.arraycopy(resourceIds, 0, newIds, 0, size);
        newIds[size] = resourceId;
        resourceIds = newIds;

        WeakTextReference[] newResources = new WeakTextReference[size+1];
        System.arraycopy(resources, 0, newResources, 0, size);
        newResources[size] = CacheManager.getInstance().createReference(resource);
        resources = newResources;
    }

    private void refreshIds()
    {
        int newSize = resources.length;

        if (newSize>0)
        {
            boolean ok = true;
            String[] newIds = new String[newSize];
            for (int i=0; i<newSize; i++)
            {
                // A cleared weak reference stops the refresh at the first gap.
                NdDevResource resource = (NdDevResource)resources[i].get();
                if (resource==null)
                {
                    ok = false;
                    break;
                }
                newIds[i] = resource.getId();
            }

            if (ok)
            {
                resourceIds = newIds;
            }
            else
            {
                resources = EMPTY_RESOURCES;
            }
        }
    }

    /**
     * True when nothing has been added or when a referenced resource has been collected.
     */
    public boolean isEmpty() {
        refreshIds();
        return resources == EMPTY_RESOURCES;
    }

    public int size()
    {
        refreshIds();

        return resourceIds.length;
    }

    public String getId(int pathIndex) {
        refreshIds();

        return resourceIds[pathIndex];
    }

    public String[] getIds() {
        refreshIds();

        // Returns the internal array itself, not a copy.
        return resourceIds;
    }

    /**
     * Prefixes each id with a slash, e.g. ids a and b give "/a/b"; an empty list gives an empty
     * string.
     */
    public String toString()
    {
        refreshIds();

        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<resourceIds.length; i++)
        {
            String resourceId = resourceIds[i];
            buffer.append("/");
            buffer.append(resourceId);
        }
        return buffer.toString();
    }

    public boolean equals(Object object)
    {
        refreshIds();

        // Objects of other types fall back to identity comparison.
        if (!(object instanceof ResourceIdList))
        {
            return super.equals(object);
        }

        ResourceIdList resourcePath = (ResourceIdList)object;

        int length = resourceIds.length;
        int pathLength = resourcePath.size();
        if (length != pathLength)
        {
            return false;
        }

        for (int i=0; i<length; i++)
        {
            if (!resourceIds[i].equals(resourcePath.getId(i)))
            {
                return false;
            }
        }

        return true;
    }

    // Returns true if this is at least as long as the given path and if the initial contents are equal.
    public boolean startsWithIds(ResourceIdList idList)
    {
        refreshIds();

        // e.g. /a/b/c starts with /a/b and with itself but not with /a/c; an empty list is a
        // prefix of every list.
        int length = idList.size();
        if (length > resourceIds.length) return false;

        for (int i=0; i<length; i++)
        {
            if (!resourceIds[i].equals(idList.getId(i)))
            {
                return false;
            }
        }

        return true;
    }

}
