/*
 * Finds, checks and saves structured sub-instances that are stored in an item of their own. A
 * sub-instance counts as external when its source info gives a repository location. That location,
 * looked up in the project of the sub-instance's instantiation, is the item that keeps it.
 * saveSubInstance copies the sub-instance into that item's instance, saves the item and marks it
 * with the attribute. checkInExternalInstances walks an instance tree and saves every external
 * sub-instance it meets. getStructuredInstanceForExternalPromInstance goes the other way: it scans
 * the project's other instance items for a sub-instance whose source is the given item's location.
 */
package com.quarilix.template.repository.util;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdSourceInfo;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;

/**
 * External sub-instances: a structured sub-instance whose source names a repository location is
 * kept in the item at that location, an instance item marked with the attribute
 * "innovatorExternalSubInstance".
 */
public final class NdPromInstanceUtil
{
    public static final String EXTERNAL_SUB_INSTANCE_ATTRIBUTE = "innovatorExternalSubInstance";

    private NdPromInstanceUtil()
    {
    }

    private static NdLocation sourceLocation(NdStructuredInstance instance)
    {
        // If getSourceInfo fails, the result is "no location", so the instance counts as not
        // external and the exception never reaches callers of isSubInstanceExternal or
        // lookupPromItemForSubInstance.
        try
        {
            NdSourceInfo info = instance.getSourceInfo();
            return info == null ? null : info.getRepositoryLocation();
        }
        catch (NdTemplateException e)
        {
            return null;
        }
    }

    public static boolean isSubInstanceExternal(NdStructuredInstance instance)
    {
        return sourceLocation(instance) != null;
    }

    private static NdPromProject projectOf(NdInstantiationElement element)
    {
        // The project is taken from the instantiation's containing object when that is an
        // instance, otherwise from the instantiation itself when it is an instance. In any other
        // case it is null, and the lookup below then gives no item.
        NdInstantiation i = element.getInstantiation();
        Object c = i == null ? null : i.getContainingObject();
        if (c instanceof NdPromInstance)
            return ((NdPromInstance) c).getProject();
        return i instanceof NdPromInstance ? ((NdPromInstance) i).getProject() : null;
    }

    /** @return the item that keeps an external sub-instance, or null. */
    public static NdPromItem lookupPromItemForSubInstance(NdStructuredInstance instance) throws NdRomException
    {
        NdLocation l = sourceLocation(instance);
        NdPromProject p = projectOf(instance);
        if (l == null || p == null)
            return null;
        // A directory, or nothing, at the source location gives null rather than an exception.
        NdPromEntry e = p.lookupEntryByAbsoluteLocation(l);
        return e instanceof NdPromItem ? (NdPromItem) e : null;
    }

    /** @throws NdRomException when the item's attributes can't be read */
    public static boolean isEntryExternalSubInstance(NdPromItem item) throws NdRomException
    {
        try
        {
            // Only the exact value "true" marks the item. Any runtime failure while reading, such
            // as an empty attribute array at index 0, gives false instead of an error.
            return "true".equals(item.getEntryAttributes(new String[] { EXTERNAL_SUB_INSTANCE_ATTRIBUTE })[0].getAttbValue());
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /** False also when the entry's attributes can't be read. */
    public static boolean isEntryExternalSubInstance(NdPromEntry entry)
    {
        try
        {
            // An entry that is not an item is never external, and an NdRomException from the item
            // overload is turned into false.
            return entry instanceof NdPromItem && isEntryExternalSubInstance((NdPromItem) entry);
        }
        catch (NdRomException e)
        {
            return false;
        }
    }

    /** @return the structured sub-instance, in another item of the project, that the item keeps; or null. */
    public static NdStructuredInstance getStructuredInstanceForExternalPromInstance(NdPromItem item)
    {
        // The item's location is what find compares against, so without one there is nothing to
        // match.
        if (item == null || item.getLocation() == null)
            return null;
        try
        {
            // Directories and their entries are scanned in the order the project gives them,
            // skipping the item itself. The first instance that contains a matching sub-instance
            // wins.
            for (NdPromDirectory d : item.getProject().getAllDirectories())
                for (NdPromEntry e : d.getEntries())
                    if (e instanceof NdPromItem && e != item)
                    {
                        NdPromItemContent c = ((NdPromItem) e).getItemContent();
                        if (c instanceof NdPromInstance)
                        {
                            NdStructuredInstance s = find((NdPromInstance) c, item.getLocation());
                            if (s != null)
                                return s;
                        }
                    }
        }
        catch (NdRomException e)
        {
            return null;
        }
        return null;
    }

    private static NdStructuredInstance find(NdInstantiationElement element, NdLocation location)
    {
        // Pre-order search: an element is tested before its children, so an outer match hides any
        // nested one. The location is known to be non-null here, so calling equals on it is sound
        // even when the element has no source.
        if (element instanceof NdStructuredInstance && location.equals(sourceLocation((NdStructuredInstance) element)))
            return (NdStructuredInstance) element;
        for (NdInstantiationElement c : element.getElements())
        {
            NdStructuredInstance s = find(c, location);
            if (s != null)
                return s;
        }
        return null;
    }

    /** Writes an external sub-instance into the item that keeps it. */
    public static void saveSubInstance(NdStructuredInstance instance) throws NdRomException
    {
        // Both the keeping item and its instance content must exist before anything is written.
        NdPromItem item = lookupPromItemForSubInstance(instance);
        if (item == null)
            throw new NdRomException("No item keeps the sub-instance " + instance.getName());
        NdPromItemContent c = item.getItemContent();
        if (!(c instanceof NdPromInstance))
            throw new NdRomException("The item " + item.getLocation() + " holds no instance");
        try
        {
            instance.populateInstantiation((NdPromInstance) c);
        }
        catch (NdTemplateException e)
        {
            throw new NdRomException(e);
        }
        // The attribute is written after the save, and only when it is not already "true", so
        // later saves of the same item leave it alone.
        item.save();
        if (!isEntryExternalSubInstance(item))
            item.setEntryAttributes(new NdRepositoryEntryAttribute[] {
                    new NdRepositoryEntryAttribute(EXTERNAL_SUB_INSTANCE_ATTRIBUTE, "true") });
    }

    /**
     * Saves the items of the external sub-instances of an instance; where the repository has
     * version control, the label names the check-in.
     */
    public static void checkInExternalInstances(NdPromInstance instance, String label) throws NdRomException
    {
        checkIn(instance, label);
    }

    private static void checkIn(NdInstantiationElement element, String label) throws NdRomException
    {
        // A parent is saved before its children are visited. The children are still walked, so
        // external sub-instances nested inside an external one are saved too.
        if (element instanceof NdStructuredInstance && isSubInstanceExternal((NdStructuredInstance) element))
            saveSubInstance((NdStructuredInstance) element);
        for (NdInstantiationElement c : element.getElements())
            checkIn(c, label);
    }
}
