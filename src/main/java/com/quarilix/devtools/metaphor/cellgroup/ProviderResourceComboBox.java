/*
 * Offers provider resources in a non-editable combo box with project resources left out. The list
 * can be narrowed to providers whose runtime provider is an instance of a required class. A
 * built-in provider found through a fixed repository reference is used as the initial value,
 * cached once found and placed first in the item list.
 */
package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorInnovatorValuedTemplateComboBox;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.repository.objects.NdPromProvider;

public class ProviderResourceComboBox extends NdDevEditorInnovatorValuedTemplateComboBox
{
	private NdDevProviderResource providerResource;
	private Class requiredClass;
	
	public ProviderResourceComboBox (NdAdvisorBuilderContext context)
	{
		super (context);
		setEditable (false);
		setIncludeProjectResources (false);
	}

	public void setRequiredClass (Class requiredClass)
	{
		this.requiredClass = requiredClass;
	}
	
    /**
     * Every resource reaching the cast must be an NdDevProviderResource. A provider whose
     * getProvider throws is excluded, while one with no wrapped object is kept.
     */
    protected boolean isExcludedResource (NdDevResource resource)
	{
    	boolean rval = super.isExcludedResource (resource);
    	if (!rval && requiredClass != null)
    	{
    		NdDevProviderResource providerResource = (NdDevProviderResource) resource;
			NdPromProvider nProvider = (NdPromProvider) providerResource.getWrappedObject ();
			if (nProvider != null)
			{
				try
				{
					NdTemplateValueProvider provider = nProvider.getProvider ();
					rval = !requiredClass.isInstance (provider);
				}
				catch (NdTemplateException exception)
				{
					rval = true;
				}
			}
    	}
		return rval;
	}

	/**
	 * The lookup is retried on each call until it succeeds. A failed lookup or a resource that
	 * can't be found leaves the cache null and returns null.
	 */
	protected Object getInitialValue ()
	{
		if (providerResource == null)
		{
			NdTemplateManager mgr = getContext ().getProjectManager ().getProject ().getTemplateManager ();
			NdRepositoryItemReference refID = mgr.getReferenceFactory ()
					.createRepositoryItemReference ("ZflwwyXLKEhzcbPIeMdeUOafcgR.Built-inClassPropertiesProvider");
			try
			{
				NdTemplate template = refID.lookupTemplate (mgr);
				NdDevResource resource = getContext ().getResources ().findResource (template);
				if (resource != null)
				{
					providerResource = (NdDevProviderResource) resource;
				}
			}
			catch (NdInvalidTemplateException e)
			{
			}
			catch (NdTemplateException e)
			{
			}
		}
		return providerResource;
	}
	
	/**
	 * Puts the initial value at index 0, ahead of the superclass items.
	 */
	public ComboItemArray getComboItemArray ()
	{
		ComboItemArray array = super.getComboItemArray ();
		array.insert (0, getInitialValue ());
		return array;
	}

	public void setContainerResource (NdDevResource containerResource)
	{
		super.setContainerResource (containerResource);
	}
}
