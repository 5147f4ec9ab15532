/*
 * Describes the arguments of a display table column: a header, a width and an alignment. When
 * localization commands are enabled in system properties, it also offers a resource bundle name
 * and a localized header. Descriptors are rebuilt on every getArgumentDescriptors call, so each
 * caller gets its own objects.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.provider.NdDesignProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderSingleArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;
import com.quarilix.util.NdSystemProperties;

public class NdDisplayTableColumnDescriptor implements NdDesignProvider, NdInnovatorConstants {
	/**
	 * Returns null for any context, as getDisplayKey below also does.
	 */
	public String getDisplayName(NdProviderContext pContext)
		throws NdTemplateException
	{
		return null;
	}
	
	public String getDescription(NdProviderContext pContext) throws NdTemplateException {
		return NdStrings.getString("DisplayTableColumnDescription");
	}

	public String getDisplayKey(NdProviderContext pContext) throws NdTemplateException
	{
		return null;
	}
	
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext pContext)
		throws NdTemplateException
	{
		// All five descriptors are built on every call, including the two that are left out of the
		// result when localization is off.
		NdDesignProviderSingleArg resourceBundleAttr = new NdDesignProviderSingleArg("resource-bundle");
		resourceBundleAttr.setDisplayName(NdStrings.getString("BundleName"));
		// This description comes from NdStrings in the iwb package, not from the iwag NdStrings
		// used for every other text in this class.
		resourceBundleAttr.setDescription(com.quarilix.devtools.iwb.NdStrings.getString("ResourceBundleTemplateScopeMessage"));
		resourceBundleAttr.setDefaultValue("");
		resourceBundleAttr.setMandatory(true);

		NdDesignProviderSingleArg headerAttr = new NdDesignProviderSingleArg("header");
		headerAttr.setDisplayName(NdStrings.getString("ColumnHeader"));
		headerAttr.setDescription(NdStrings.getString("HeaderDescription"));
		headerAttr.setDefaultValue("");
		headerAttr.setMandatory(true);

		NdDesignProviderSingleArg localizedHeaderAttr = new NdDesignProviderSingleArg("localizedHeader");
		localizedHeaderAttr.setDisplayName(NdStrings.getString("LocalizedHeader"));
		localizedHeaderAttr.setDescription(NdStrings.getString("LocalizedHeaderDescription"));
		localizedHeaderAttr.setDefaultValue("");
		localizedHeaderAttr.setMandatory(true);

		NdDesignProviderTypedArg neededWidthAttr = new NdDesignProviderTypedArg("width");
		neededWidthAttr.setDisplayName(NdStrings.getString("TableColumnWidth"));
		neededWidthAttr.setDescription(NdStrings.getString("TableColumnSizeDescription"));
		neededWidthAttr.setType(2);
		neededWidthAttr.setMandatory(true);

		NdDesignProviderSelectableArg alignmentAttr = new NdDesignProviderSelectableArg("alignment");
		alignmentAttr.setDisplayName(NdStrings.getString("Alignment"));
		alignmentAttr.setDescription(NdStrings.getString("ColumnAlignmentDescription"));
		alignmentAttr.setMandatory(true);
		alignmentAttr.setChoices(new String[] { "left", "center", "right" });
        alignmentAttr.setDisplayChoices(new String[] { NdStrings.getString("Left"), NdStrings.getString("Center"), NdStrings.getString("Right")});

		// When enabled, the result has five arguments with the resource bundle first and the
		// localized header third. Otherwise it has only header, width and alignment, in that
		// order.
		if (NdSystemProperties.isLocalizationCommandsEnabled())
			return new NdDesignProviderArg[] { resourceBundleAttr, headerAttr, localizedHeaderAttr, neededWidthAttr, alignmentAttr };
		else
			return new NdDesignProviderArg[] { headerAttr, neededWidthAttr, alignmentAttr };
	}
}
