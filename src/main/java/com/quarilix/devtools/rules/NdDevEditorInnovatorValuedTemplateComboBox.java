package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.provider.NdItemTypeProvider;
import com.quarilix.util.NdBaseObject;

/**
 * <p>
 * Represents a combo-box providing access to a provider resource
 * managed by some project.
 */

@SuppressWarnings("serial")
public class NdDevEditorInnovatorValuedTemplateComboBox extends NdDevEditorInnovatorTemplateComboBox {
	private static final IconItem SELECT_PROVIDER_ITEM =
        new IconItem( "<" + NdStrings.get("SelectProvider") + "...>" );
	private boolean allowOtherProviders = true;
	private boolean allowConstrainedLists = true;
	private boolean includeProjectResources = true;
	
	// if set, accept only providers deriving from this class
	private String requiredProviderClass;
	// if true, allow item type providers (default true)
	private boolean allowItemTypeProviders = true;
	/**
     * Constructs the resource combo box.
     *
     */
    public NdDevEditorInnovatorValuedTemplateComboBox(NdAdvisorBuilderContext ctx) {
        // Restricts the selected classes to provider resources.
        super(ctx, NdDevProviderResource.class);
    }

    /**
     * invoked when the selected value is null; subclasses override
     * to furnish their own initial entry here.
     * @return Object
     */
    @Override
    protected Object getInitialValue() {
        return SELECT_PROVIDER_ITEM;
    }
    /**
     * returns true (default) if providers that are neither item type
     * nor constrained list providers are allowed.
     * @return boolean
     */
    public boolean isAllowOtherProviders() {
		return this.allowOtherProviders;
    }
    /**
     * set to true to allow other providers 
     * @param allowOtherProviders
     */
    public void setAllowOtherProviders(boolean allowOtherProviders) {
   		this.allowOtherProviders = allowOtherProviders;
   	}
        /**
     * returns true (default) if constrained list-providers allowed.
     * A constrained list provider is one deriving from NdConstrainedListProvider
     * @return boolean
     */
    public boolean isAllowConstrainedLists() {
    	return(this.allowConstrainedLists);
    }
    /**
     * set to true to allow constrained list-providers 
     * @param allowConstrainedLists
     */
    public void setAllowConstrainedLists(boolean allowConstrainedLists) {
    	this.allowConstrainedLists = allowConstrainedLists;
   	}
    public boolean isIncludeProjectResources() {
    	return(this.includeProjectResources);
    }
    /**
     * set to false to exclude project resources 
     * @param includeProjectResources
     */
    public void setIncludeProjectResources(boolean includeProjectResources) {
    	this.includeProjectResources = includeProjectResources;
   	}

    /**
     * Returns the class that selectable provider resources must
     * derive from; null if not restricted.
     * @return String
     */
	public String getRequiredProviderClass() {
		return(requiredProviderClass);
	}
	/**
	 * Set to limit items to those derived from this provider. This also
	 * has the effect of causing 'other providers' to be excluded.
	 * @param string
	 */
	public void setRequiredProviderClass(String string) {
		requiredProviderClass = string;
	}
	/**
	 * Sets the value of the 'allow item type providers' property
	 * (true by default).
	 * @param b
	 */
	public void setAllowItemTypeProviders(boolean b) {
		allowItemTypeProviders = b;
	}
	public boolean isAllowItemTypeProviders() {
		return(allowItemTypeProviders);
	}
	/**
     * adds pertinent candidates from the current project.
     * @param d the combo box array
     */
    @Override
    protected void addProjectCandidates(ComboItemArray d) {
    	if (includeProjectResources) {
    		// When false, the list holds only the browse item and the providers reachable from the
    		// storage container.
    		super.addProjectCandidates(d);
    	}
    }

    @Override
    protected boolean isExcludedResource(NdDevResource candidate) {
    	// The browse filter hides any provider that fails matchesProviderRules.
    	return(!(matchesProviderRules(candidate)));
    }
    /**
     * @see com.quarilix.devtools.rules.NdDevEditorInnovatorTemplateComboBox#getResourceClasses()
     */
    @Override
    protected Class[] getResourceClasses() {
    	// always fixed
    	return(new Class[] { 
    			NdDevProviderResource.class
		});
    }
 
    @Override
    protected String[] getProviderNameFilter() {
    	// Passes requiredProviderClass to the browse filter, so providers are also checked against
    	// it there.
    	return(new String[] {
    			requiredProviderClass
    	});
    }

    private boolean matchesProviderRules(NdDevResource candidate) {
		if (candidate instanceof NdDevProviderResource) {
			NdTemplateValueProvider provider = ((NdDevProviderResource) candidate).getProviderInstance();
			// A resolvable required class decides alone, overriding every allow flag. If resolving
			// or checking it throws, evaluation falls through to the flags below.
			if (requiredProviderClass != null) {
				try {
					return(NdBaseObject.isAssignableFrom(Class.forName(requiredProviderClass),provider.getClass())); 
				} catch (Exception e) {
					// ignored
				}
			}
			// Item type providers pass whenever allowed, even if they are also constrained list
			// providers and those are disallowed.
			if (allowItemTypeProviders) {
				if (provider instanceof NdItemTypeProvider) {
					return(true);
				}
			}
			if (provider instanceof NdConstrainedListProvider) {
				return(allowConstrainedLists);
			} else {
				return(allowOtherProviders);
			}
		}
		// Resources that are not providers never match.
		return(false);
	}

}
