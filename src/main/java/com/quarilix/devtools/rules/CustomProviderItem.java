/*
 * Builds a provider list item whose label, description and icon come from the provider class named
 * in the provider type, when that class can be created and queried. Otherwise it falls back to the
 * fixed generic custom-provider label, description and image key. The provider is queried through
 * the project's shared template provider context. A null template and a null current element are
 * pushed onto that context and popped again afterwards.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.provider.NdIdeProviderSupport;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.provider.NdDesignProvider;

/**
 * A <code>ProviderItem</code> for a custom provider.
 */
public class CustomProviderItem extends ProviderItem {

	public static final String CUSTOM_PROVIDER_LABEL = NdStrings.get("CustomProviderLabel");
	public static final String CUSTOM_PROVIDER_DESCRIPTION = NdStrings.get("CustomProviderDescription");
	public static final String CUSTOM_PROVIDER_KEY = "CustomProvider";

	private String className;

	public CustomProviderItem(NdAdvisorBuilderContext context, String providerType, String resourceClass, int mode) {
		super(providerType, mode);
		// A null result means the provider type names no class, so the provider lookup is skipped
		// and the generic texts are used.
		String extractClassName = NdIdeProviderSupport.getClassNameFromProviderType(providerType);
		if (extractClassName != null) {
			NdProviderContext pContext = null;
			try {
				NdTemplateValueProvider provider = BuiltinProviderResources
						.getProviderInstance(extractClassName);
				pContext = context.getProjectManager().getProjectResource().getPromProject().getTemplateManager()
						.getProviderContext();
				// Each push here is matched by a pop in the finally block, so the shared context
				// is left balanced even when a query below throws.
				pContext.pushValuedTemplate(null);
				pContext.pushCurrentElement(null);
				// If the provider is not an NdDesignProvider, the cast throws and the catch falls
				// back to the generic texts.
				setDisplayName(((NdDesignProvider) provider).getDisplayName(pContext));
				setDescription(((NdDesignProvider) provider).getDescription(pContext));
				loadImage(((NdDesignProvider) provider).getDisplayKey(pContext));
			} catch (Exception e) {
				// Fall back to the generic custom provider labels below
				extractClassName = null;
			} finally {
				if (pContext != null) {
					pContext.popValuedTemplate();
					pContext.popCurrentElement();
				}
			}
		}
		// Reached both when no class name was found and when any step above failed; the generic
		// values overwrite anything set before the failure.
		if (extractClassName == null) {
			setDisplayName(CUSTOM_PROVIDER_LABEL);
			setDescription(CUSTOM_PROVIDER_DESCRIPTION);
			loadImage(CUSTOM_PROVIDER_KEY);
		}
		setResourceClass(resourceClass);
		// Stays null in the fallback case, so a null getClassName marks an item using the generic
		// texts.
		this.className = extractClassName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
