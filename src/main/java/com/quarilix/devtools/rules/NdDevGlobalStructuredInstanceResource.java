/*
 * Represents a global structured instance as a resource backed by an NdStructuredInstance. It
 * cannot be renamed or copied, always reports itself as out of date, and ignores reference
 * refreshes. Deletion also requires the enclosing instance file to be writable, and check-in
 * requires a lock held by the current user. getInstantiation prefers the stored repository item's
 * content and falls back to a clone of the element.
 */
package com.quarilix.devtools.rules;

import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomException;

/**
 * This class represents a global structured instance resource.
 * 
 */
public class NdDevGlobalStructuredInstanceResource extends NdDevInnovatorInstanceFileResource
{

    public NdDevGlobalStructuredInstanceResource(NdDevResourceManager resourceContainer,
            NdStructuredInstance instantiationElement)
    {
        super(resourceContainer, instantiationElement);
    }

    @Override
    public boolean isNameEditable()
    {
        return false;
    }

    @Override
    public boolean canCopy()
    {
        return false;
    }

    @Override
    public boolean isUpToDate()
    {
        return false;
    }

    /**
     * Intentionally empty, so a refresh request leaves this resource unchanged.
     */
    @Override
    public void refreshReference()
    {
    }

    @Override
    public boolean canDelete()
    {
        // The superclass decides first; the enclosing instance file is looked up only when that
        // check passes, and a read-only ancestor then blocks the delete.
        boolean canDelete = super.canDelete();
        if (canDelete)
        {
            canDelete = !NdDevResourceManager.findInnovatorInstanceFileAncestor(this).isReadOnly();
        }
        return canDelete;
    }

    @Override
    public boolean canCheckIn()
    {
        // Returns false when the versioning service has no lock info for this resource.
        NdRepositoryEntryLockInfo lockInfo = getResourceManager().getBuilderContext().getVersioning().getLockInfo(this);
        return lockInfo != null && NdRepositorySupport.isCheckedOutByThisUser(lockInfo);
    }

    @Override
    public NdInstantiation getInstantiation()
    {
        NdInstantiation readResult = null;
        NdInstantiationElement element = getInstantiationElement();
        if (element instanceof NdStructuredInstance)
        {
            try
            {
                // If a stored item exists, its content is filled from the element and returned;
                // otherwise the element is cloned into a new instantiation. Either exception
                // leaves the result null.
                NdPromItem promItem = getPromItem();
                if (promItem != null)
                {
                    // Relies on the stored item's content being an NdInstantiation; any other
                    // content type would throw a ClassCastException here.
                    NdInstantiation dataInstantiation = (NdInstantiation) promItem.getItemContent();
                    ((NdStructuredInstance) element).populateInstantiation(dataInstantiation);
                    readResult = dataInstantiation;
                }
                else
                {
                    readResult = ((NdStructuredInstance) element).cloneAsInstantiation();
                }
            }
            catch (NdTemplateException e)
            {
            }
            catch (NdRomException e)
            {
            }
        }

        return readResult;
    }

    @Override
    public NdInstantiationElement getEntityContentManagementProperties()
    {
        NdInstantiationElement vhProperties = null;
        NdInstantiationElement root = getInstantiationElement();
        if (root instanceof NdStructuredInstance)
        {
            // Only a structured-instance root is searched for this fixed key; any other root
            // yields null.
            vhProperties = root.lookup("__ENTITY_PROPERTIES__VH__");
        }
        return vhProperties;
    }

    @Override
    public String getEntityType()
    {
        /*
         * This is not localized.
         */
        return "globalStructuredInstance";
    }

    @Override
    protected String getImageBaseName()
    {
        // Uses the same image name as instance file references.
        return "InstanceFileReference";
    }

    @Override
    public String getEditorClassName()
    {
        return "com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResourceEditor";
    }
}
