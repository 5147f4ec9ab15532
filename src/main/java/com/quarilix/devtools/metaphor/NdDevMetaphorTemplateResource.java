/*
 * Abstract base for metaphor template resources. It keeps an optimization mode drawn from the
 * ruleset resource's mode constants and converts it to and from NdRuleSet mode strings. It exposes
 * name, comments and optimization fields for editing. The entity management properties are read
 * once from the template in the constructor. clone copies child resources of each class that the
 * subclass lists in getChildResourceClasses.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevResourceNameField;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.properties.NdPromEntityManagementPropertiesHolder;

public abstract class NdDevMetaphorTemplateResource
	extends NdDevSrlTemplateResource
{
	/**
	 * These are the ruleset resource's own constant objects, so the equals checks in
	 * getOptimizationString match modes set through either class.
	 */
	public static final NdTextContent MODE_NONE = NdDevRulesetResource.MODE_NONE;
	public static final NdTextContent MODE_SIMPLE = NdDevRulesetResource.MODE_SIMPLE;
	public static final NdTextContent MODE_FULL = NdDevRulesetResource.MODE_FULL;
	public static final NdTextContent MODE_FAST = NdDevRulesetResource.MODE_FAST;
	public static final NdTextContent MODE_DEFAULT = NdDevRulesetResource.MODE_DEFAULT;

	/**
	 * They hold the same texts as the item keys that createOptimizationItems builds.
	 */
	public static final NdTextContent OFF = new NdTextContent("Off");
	public static final NdTextContent OPTIMIZED = new NdTextContent("Optimized");
	
	/**
	 * May be null; getOptimizationString treats null like MODE_DEFAULT.
	 */
	private NdTextContent optimizationMode;
	private NdInstantiationElement entityManagementProperties;

	/**
	 * Precondition: the template's entity content must implement
	 * NdPromEntityManagementPropertiesHolder, or the cast fails. The mode starts as MODE_DEFAULT.
	 */
	public NdDevMetaphorTemplateResource(
		NdDevResourceManager resourceManager,
		NdPromTemplate template
		) throws NdRomException
	{
		super(resourceManager, template);

		setOptimizationMode(MODE_DEFAULT);
		
		entityManagementProperties = 
			((NdPromEntityManagementPropertiesHolder)template.getEntityContent()).getEntityManagementProperties();
	}

	/**
	 * Lists the child classes that clone copies, in the order they are copied.
	 */
	protected abstract Class[] getChildResourceClasses();
	
	@Override
	public boolean isFastLookupAllowedOnChildren()
	{
		return false;
	}
	
	public abstract int getOptimizationLevel();
    
	/**
	 * Two fixed items, keyed "Off" and "Optimized", each with a localized label.
	 */
	public static ComboItemArray createOptimizationItems(
		NdAdvisorBuilderContext context)
	{
	 	ComboItemArray items = new ComboItemArray();
        
	 	items.add(new IconItem("Off", NdStrings.getString("MetaphorOptimizationOff")));
	  	items.add(new IconItem("Optimized", NdStrings.getString("MetaphorOptimizationOn")));
	
        return items;
	}
	
	public static ComboItemArray createOptimizationChoices(
		NdAdvisorBuilderContext context,
		boolean metaphorOptimizationAllowed)
	{
		return NdDevRulesetResource.createAdvisorItems(context, metaphorOptimizationAllowed);
	}

	public NdTextContent getOptimizationMode()
	{
		return optimizationMode;
	}
	
	public void setOptimizationMode(NdTextContent optimizationMode)
	{
		this.optimizationMode = optimizationMode;
	}
	
	/**
	 * Null or empty input gives MODE_DEFAULT, and each known NdRuleSet mode string gives its
	 * matching constant. Any other string leaves the current mode as it was. Example: "" gives
	 * MODE_DEFAULT, and getOptimizationString then returns "" again.
	 */
	public void setOptimizationFromString(
		String optimizationString)
	{
		if (optimizationString == null || optimizationString.equals(""))
		{
			setOptimizationMode(MODE_DEFAULT);
		}
		else
		{
			if (optimizationString.equals(NdRuleSet.MODE_NONE))
			{
				setOptimizationMode(MODE_NONE);
			}
			else if (optimizationString.equals(NdRuleSet.MODE_SIMPLE))
			{
				setOptimizationMode(MODE_SIMPLE);
			}
			else if (optimizationString.equals(NdRuleSet.MODE_FULL))
			{
				setOptimizationMode(MODE_FULL);
			}
			else if (optimizationString.equals(NdRuleSet.MODE_FAST))
			{
				setOptimizationMode(MODE_FAST);
			}
		}
	}
	
	/**
	 * Reverse of setOptimizationFromString: the default mode, null and any unrecognised content
	 * all give the empty string.
	 */
	public String getOptimizationString()
	{
		NdTextContent optimizationMode = getOptimizationMode();
		
		if (optimizationMode == null || optimizationMode.equals(MODE_DEFAULT))
		{
			return "";
		}
		else if (optimizationMode.equals(MODE_NONE))
		{
			return NdRuleSet.MODE_NONE;
		}
		else if (optimizationMode.equals(MODE_SIMPLE))
		{
			return NdRuleSet.MODE_SIMPLE;
		}
		else if (optimizationMode.equals(MODE_FULL))
		{
			return NdRuleSet.MODE_FULL;
		}
		else if (optimizationMode.equals(MODE_FAST))
		{
			return NdRuleSet.MODE_FAST;
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Selectable field backed by the optimization mode; it reads and writes the mode through a
	 * cast to NdDevMetaphorTemplateResource.
	 */
	protected static class OptimizationField
		extends NdDevSelectableResourceField
	{
		@Override
		public NdTextContent getFieldValue(
			NdDevResource resource)
		{
			return ((NdDevMetaphorTemplateResource)resource).getOptimizationMode();
		}
		
		@Override
		public void setFieldValue(
			NdDevResource resource,
			NdTextContent content)
		{
			((NdDevMetaphorTemplateResource)resource).setOptimizationMode(content);
		}

		@Override
		public boolean isMultiline()
		{
			return true;
		}

		@Override
		public ComboItemArray getComboItemArray(
			NdDevResource resource)
		{
			// The builder context comes from the resource's manager, so the choices are built for
			// the context of the resource being edited.
			NdAdvisorBuilderContext context = resource.getResourceManager().getBuilderContext();
			
			ComboItemArray items = createOptimizationChoices(context, true);
			
			for (int i = 0;
				 i < items.count();
				 i++)
			{
				DisplayItem item = (DisplayItem)items.getItem(i);
				
				// Replaces each item's value with its display text, so the value of the chosen
				// item equals the text shown.
				item.setItemValue(item.getItemDisplay());
			}
			
			return items;
		}
	}
	
	/**
	 * Name field whose forced-SRL flag is false until set. NAME_FIELD is one static instance, so
	 * setForcedSrlName changes it for every resource that uses it.
	 */
	public static class MetaphorFieldName
		extends NdDevResourceNameField
	{
		private boolean forcedSrlName;

		@Override
		public NdTextContent getFieldValue(
			NdDevResource resource)
		{
			return resource.getNameContent();
		}
		
		@Override
		public void setFieldValue(
			NdDevResource resource,
			NdTextContent content)
		{
			resource.setName(content);
		}

		@Override
		public boolean isTagAllowed(
			NdDevResource resource,
			int paramType)
		{
			return resource.isTagAllowedInName(paramType);
		}
		
		public void setForcedSrlName(
			boolean forcedSrlName)
		{
			this.forcedSrlName = forcedSrlName;
		}
		
		@Override
		public boolean isForcedSrlName()
		{
			return forcedSrlName;
		}
	}
    
    public static final MetaphorFieldName NAME_FIELD = new MetaphorFieldName();
    public static final NdDevSelectableResourceField OPTIMIZATION_FIELD = new OptimizationField();
    
	/**
	 * Field order for editors: name, then comments, then optimization.
	 */
	private static final NdDevResourceField[] FIELDS =
    {
    	NAME_FIELD,
    	FIELD_COMMENTS,
    	OPTIMIZATION_FIELD,
    };
    
	@Override
	public NdDevResourceField[] getFields()
	{
		return FIELDS;
	}

	/**
	 * After super.clone, each listed child class has its resources cloned and added to the copy,
	 * in array order and then in each class's resource order.
	 */
	@Override
	public Object clone()
	{
		NdDevResource r =
			(NdDevResource)super.clone();
		
 		Class[] resourceClasses = getChildResourceClasses();
		
		for (int c = 0; c < resourceClasses.length; c++)
 		{
 			NdDevResource[] resources =
 				cloneResources(getResources(resourceClasses[c]));

 			for (int i = 0; i < resources.length; i++)
 			{
 				r.addResource(
 					resources[i]);
 			}
 		}
		
		return r;
	}

	/**
	 * The resource factory picks the resource from the entity's type and subtype.
	 */
	@Override
	protected NdDevResource createResource(
		NdPromEntityContent entity)
	{
		return getResourceManager().getResourceFactory().createResource(entity.getType(), entity.getSubType(), entity);
	}

	@Override
	public abstract String getEntityType();
	@Override
	public abstract String getLocalizedEntityType();
	@Override
	public abstract String getEditorClassName();

	/**
	 * Returns the object captured in the constructor; it is not read from the template again.
	 */
	@Override
	public NdInstantiationElement getEntityContentManagementProperties()
	{
		return entityManagementProperties;
	}
	
	@Override
	public boolean isEntityContentManagementPropertiesCapable()
	{
		return true;	
	}
	
	@Override
	protected abstract String getImageBaseName();
	
	/**
	 * Checks ancestors only, starting with the parent, and returns true at the first
	 * NdDevRulesetMetaphorTemplateResource. A resource of that type with no such ancestor gives
	 * false.
	 */
	public static boolean isUnderRulesetTemplate(
		NdDevResource resource)
	{
		do
		{
			resource = resource.getParentResource();
			
			if (resource != null)
			{
				if (resource instanceof NdDevRulesetMetaphorTemplateResource)
				{
					return true;
				}
			}
			
		} while (resource != null);

		return false;
	}
}
