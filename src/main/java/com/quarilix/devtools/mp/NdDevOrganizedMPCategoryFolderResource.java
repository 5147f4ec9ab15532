/*
 * A category folder in the organized management property view. It acts as a set of management
 * property templates by combining the child sets it contains. Adding or removing a template passes
 * it on to each child set, and its template list is the intersection of the child sets' lists. Its
 * name, label and project come from the folder and the organizer, and it creates child resources
 * through the organizer's category factory.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevPromToResourceFactory;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.util.NdNotImplementedYetException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NdDevOrganizedMPCategoryFolderResource 
extends NdDevOrganizedMPFolderResource
implements NdDevOrganizedManagementPropertySet
{
	public NdDevOrganizedMPCategoryFolderResource(ManagementPropertyOrganizer organizer,NdPromDirectory directory)
	{
		super(organizer,directory);
	}
    
    protected NdDevPromToResourceFactory getResourceFactory()
    {
        return getOrganizer().getCategoryFactory();
    }

    /**
     * Broadcasts to the child sets found at the time of the call, and does nothing when there are
     * none. A child that is itself a category folder passes the template further down in turn.
     */
    public void addTemplate(NdDevOrganizedMPTemplateResource template)
    {
        NdDevOrganizedManagementPropertySet[] childSets = getChildSets();
        for (int i = 0; i < childSets.length; i++)
        {
            childSets[i].addTemplate(template);
        }
    }

    public void removeTemplate(NdDevOrganizedMPTemplateResource template)
    {
        NdDevOrganizedManagementPropertySet[] childSets = getChildSets();
        for (int i = 0; i < childSets.length; i++)
        {
            childSets[i].removeTemplate(template);
        }
    }

    /**
     * Counts how many child sets list each template, keeping first-seen order in superset, then
     * keeps the templates whose count equals the number of child sets. With child sets {A, B} and
     * {B, C}, B counts 2 and is the only result. With no child sets nothing is counted and the
     * result is empty. Templates are matched as Hashtable keys, so through their equals and
     * hashCode.
     */
    public NdDevOrganizedMPTemplateResource[] getTemplates()
    {
        Hashtable map = new Hashtable();
        Vector superset = new Vector(100);
        NdDevOrganizedManagementPropertySet[] childSets = getChildSets();
        for (int i = 0; i < childSets.length; i++)
        {
            NdDevOrganizedMPTemplateResource[] templates = childSets[i].getTemplates();
            for (int j = 0; j < templates.length; j++)
            {
                NdDevOrganizedMPTemplateResource template = templates[j];
                Integer countObject = (Integer) map.get(template);
                if (countObject == null)
                {
                    map.put(template,new Integer(1));
                    superset.addElement(template);
                }
                else
                {
                    map.put(template,new Integer(countObject.intValue() + 1));
                }
            }
        }

        Vector intersection = new Vector();
        Enumeration templates = superset.elements();
        while (templates.hasMoreElements())
        {
            NdDevOrganizedMPTemplateResource template = (NdDevOrganizedMPTemplateResource) templates.nextElement();
            Integer countObject = (Integer) map.get(template);
            if (countObject != null && countObject.intValue() == childSets.length)
            {
                intersection.addElement(template);
            }
        }
        NdDevOrganizedMPTemplateResource[] result = new NdDevOrganizedMPTemplateResource[intersection.size()];
        intersection.copyInto(result);
        return result;
    }

    public NdDevProjectResource getProject()
    {
        return getOrganizer().getProjectResource();
    }

    /**
     * Read-only as soon as any child resource is read-only, whether or not that child is a
     * property set. An empty folder is not read-only.
     */
    public boolean isReadOnly()
    {
        NdDevResource[] children = getResources();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].isReadOnly())
            {
                return true;
            }
        }
        return false;
    }
    
    public String getSetName()
    {
    	return getName();
    }

    public String getSetLabel()
    {
    	return getLocalizedName();
    }

    /**
     * Asking getResources for the interface class limits the result to children that are
     * management property sets. The copy gives callers an array of the interface type.
     */
    public NdDevOrganizedManagementPropertySet[] getChildSets()
    {
        NdDevResource[] children = getResources(NdDevOrganizedManagementPropertySet.class);
        NdDevOrganizedManagementPropertySet[] result = new NdDevOrganizedManagementPropertySet[children.length];
        System.arraycopy(children,0,result,0,children.length);
        return result;
    }

	public void moveTemplateUp(NdDevOrganizedMPTemplateResource template)
	{
		// not yet implemented
		throw new NdNotImplementedYetException();
	}

	public void moveTemplateDown(NdDevOrganizedMPTemplateResource template)
	{
		// not yet implemented
		throw new NdNotImplementedYetException();
	}

	public boolean containsTemplate(NdDevOrganizedMPTemplateResource template)
	{
		return false;
	}

	public boolean isTemplateAllowed(NdDevOrganizedMPTemplateResource template)
	{
		return false;
	}
}
