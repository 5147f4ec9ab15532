package com.quarilix.template.repository.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesTemplateManager;

/**
 * Management property values of items, directories and item contents (those of their item). The
 * entry management properties of an item are an instance of the entry category template of the
 * management property library: one element for each management property of the category, named
 * as the property, whose "value" is stored as the item's attribute managementProperty.NAME.
 */
public final class NdPromManagementPropertyUtil
{
    /** The parameter of a management property template that holds its value. */
    private static final String VALUE = "value";

    private NdPromManagementPropertyUtil()
    {
    }

    /** @return the value of a management property of the object, or null. */
    public static String lookupManagementPropertyValue(Object object, String name) throws NdRomException
    {
        return collectManagementPropertyValues(object).get(name);
    }

    /** @return the management properties of the object, by name; empty for an object without any. */
    public static Map<String, String> collectManagementPropertyValues(Object object) throws NdRomException
    {
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (object instanceof NdPromItemContent && !(object instanceof NdRomItem))
            object = ((NdPromItemContent) object).getItem();
        if (object instanceof NdRomItem)
        {
            NdRomItem i = (NdRomItem) object;
            for (String n : i.getManagementPropertyNames())
                r.put(n, i.getManagementPropertyValue(n));
        }
        else if (object instanceof NdPromDirectory)
        {
            NdPromDirectory d = (NdPromDirectory) object;
            for (String n : d.getManagementPropertyNames())
                r.put(n, d.getManagementPropertyValue(n));
        }
        return r;
    }

    /**
     * @return the entry management properties of a stored item, with the values it stores; null
     *         when the library has no entry category template
     */
    public static NdInstantiation readEntryManagementProperties(NdPromItem item) throws NdRomException
    {
        NdPromProject project = item.getProject();
        NdPromEntry category = project.lookupEntryByAbsoluteLocation(project.getManagementPropertiesManager().getEntryMPCTLocation());
        if (!(category instanceof NdPromItem) || !(((NdPromItem) category).getItemContent() instanceof NdTemplate))
            return null;
        // the category's parameters name the management property templates of the library's
        // Templates folder, and their values the value lists of its Types folder, which the
        // category's project resolves once they are known to it: those read from the repository
        // are, those the organizer made in this session only to the project it made them in
        NdRomManagementPropertiesTemplateManager library = project.getManagementPropertiesManager().getMPTemplateManager();
        NdPromProject libraryProject = ((NdPromItem) category).getProject();
        for (NdPromDirectory folder : new NdPromDirectory[] { library.getMPTypeDirectory(libraryProject), library.getMPTemplateDirectory(libraryProject) })
            for (NdPromEntry t : folder.getEntries())
            {
                Object content = t instanceof NdPromItem ? ((NdPromItem) t).getItemContent() : null;
                if (content instanceof NdTemplate && ((NdTemplate) content).getReference() != null)
                    libraryProject.getTemplateManager().registerTemplate((NdTemplate) content);
            }
        NdPromInstance properties = new NdPromInstance((NdTemplate) ((NdPromItem) category).getItemContent());
        properties.setContainingObject(item);
        properties.setProject(project);
        for (NdInstantiationElement property : properties.createChildInstances())
        {
            String value = item.getManagementPropertyValue(property.getName());
            if (value != null && property.lookup(VALUE) instanceof NdValuedInstance)
                ((NdValuedInstance) property.lookup(VALUE)).setValue(value);
        }
        return properties;
    }

    /** @return the attributes that store the values of the entry management properties */
    public static NdRepositoryEntryAttribute[] toEntryAttributes(NdInstantiation properties)
    {
        List<NdRepositoryEntryAttribute> r = new ArrayList<NdRepositoryEntryAttribute>();
        for (NdInstantiationElement property : properties.getElements())
            if (property.lookup(VALUE) instanceof NdValuedInstance)
                r.add(new NdRepositoryEntryAttribute(NdRomItem.MANAGEMENT_PROPERTY_PREFIX + property.getName(),
                        ((NdValuedInstance) property.lookup(VALUE)).getValue()));
        return r.toArray(new NdRepositoryEntryAttribute[0]);
    }
}
