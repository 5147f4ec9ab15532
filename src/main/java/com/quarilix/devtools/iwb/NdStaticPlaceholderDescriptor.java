/*
 * Acts as a design provider whose argument descriptors come from another provider. The placeholder
 * type selects one of two builtin templates, and that template's provider, if it is a design
 * provider, supplies the descriptors. Display name and key are null, and the description is a
 * localized string.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.ide.text.PlaceholderDefaults;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.engine.provider.NdDesignProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;

/**
 * Design provider that returns the argument descriptors of the builtin
 * template matching the configured placeholder type.
 */
public class NdStaticPlaceholderDescriptor implements NdDesignProvider, NdInnovatorConstants {
    /**
     * Static, so all instances share it; each successful getArgumentDescriptors call replaces it
     * with that call's result.
     */
    private static NdDesignProviderArg[] argumentDescriptors;
	private String placeholderType;	

	/**
	 * placeholderType starts null and must be set before getArgumentDescriptors, which calls
	 * equals on it.
	 */
	public NdStaticPlaceholderDescriptor(){
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quarilix.template.engine.provider.NdDesignProvider#getDisplayName(com.quarilix.template.engine.NdProviderContext)
	 */
	public String getDisplayName(NdProviderContext context) throws NdTemplateException {
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quarilix.template.engine.provider.NdDesignProvider#getDescription(com.quarilix.template.engine.NdProviderContext)
	 */
	public String getDescription(NdProviderContext context) throws NdTemplateException {
		return NdStrings.getString("StaticPlaceholderDescription");
	}

	/*
	 * (non-Javadoc)
	 * @see com.quarilix.template.engine.provider.NdDesignProvider#getDisplayKey(com.quarilix.template.engine.NdProviderContext)
	 */
	public String getDisplayKey(NdProviderContext context) throws NdTemplateException {
		return null;
	}
	
	public String getPlaceholderType(){
		return this.placeholderType;
	}
	
	public void setPlaceholderType(String type){
		this.placeholderType = type;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quarilix.template.engine.provider.NdDesignProvider#getArgumentDescriptors(com.quarilix.template.engine.NdProviderContext)
	 */
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException {
		NdTemplateManager templateManager = context.getTemplateManager();
		if (templateManager == null)
			return null;
		
		NdValuedTemplate template = null;
		
		// Only the two default placeholder types map to a builtin template; any other type leaves
		// template null and the method returns null.
		if (this.placeholderType.equals(PlaceholderDefaults.FIRST_PLACEHOLDER_TYPE))
			template = templateManager.getBuiltinTemplate(34);
		else if (this.placeholderType.equals(PlaceholderDefaults.SECOND_PLACEHOLDER_TYPE))
			template = templateManager.getBuiltinTemplate(35);
		
		NdTemplateValueProvider tagProvider = null;
		
		if (template != null)
			tagProvider = template.getProvider();
		
		// A template without a provider, or with one that is not a design provider, yields null
		// rather than an error.
		if (tagProvider == null)
			return null;
			
		else if (!(tagProvider instanceof NdDesignProvider))
			return null;
		
		try{
			// Overwrites the shared field with the descriptors fetched for this placeholder type.
			argumentDescriptors = ((NdDesignProvider)tagProvider).getArgumentDescriptors(context);
		}
		catch (NdTemplateException te){
			// Passed on to the caller; previously stored descriptors are not returned.
			throw te;
		}
		
		// Returns the shared field, which at this point holds the result just fetched.
		return argumentDescriptors;
		
	}
	
}
