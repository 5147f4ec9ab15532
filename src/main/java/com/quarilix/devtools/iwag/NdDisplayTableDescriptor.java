/*
 * Describes the twelve arguments of a display table. They cover the template parameter it is bound
 * to, its label, read/write mode and page placement. They also cover the filter band, column
 * headers, index column, pagination and toolbar. Unlike the placeholder descriptor, it builds new
 * descriptor objects on every getArgumentDescriptors call, so nothing is shared between calls.
 * Several arguments repeat placeholder arguments with the same names and string keys but are
 * configured separately here, so changing one class leaves the other as it was.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.provider.NdDesignProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderSingleArg;
import com.quarilix.template.engine.provider.NdDesignProviderStructuredTemplateArg;
import com.quarilix.template.engine.provider.NdDesignProviderTemplateParameterArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;

public class NdDisplayTableDescriptor implements NdDesignProvider, NdInnovatorConstants {
	/**
	 * Returns null for every context, and getDisplayKey does the same.
	 */
	public String getDisplayName(NdProviderContext pContext) 
		throws NdTemplateException {
		return null;
	}

	public String getDescription(NdProviderContext pContext) throws NdTemplateException {
		return NdStrings.getString("DisplayTableDescription");
	}

	public String getDisplayKey(NdProviderContext pContext) throws NdTemplateException {
		return null;
	}
	
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext pContext) 
		throws NdTemplateException {
		// Configured like the placeholder's ref argument: mandatory and accepting both list and
		// non-list parameters. Here it additionally receives a template descriptor.
		NdDesignProviderTemplateParameterArg refAttr = new NdDesignProviderTemplateParameterArg("ref");
		refAttr.setDisplayName(NdStrings.getString("IParam"));
		refAttr.setDescription(NdStrings.getString("refRelDescription"));
		refAttr.setMandatory(true);
		refAttr.setListParameterAllowed(true);
		refAttr.setNonListParameterAllowed(true);

		// Built with a null name and attached to ref just below. It allows both global and local
		// templates for the referenced parameter.
		NdDesignProviderStructuredTemplateArg refDescr = new NdDesignProviderStructuredTemplateArg(null);
		refDescr.setGlobalTemplateAllowed(true);
		refDescr.setLocalTemplateAllowed(true);
		refAttr.setTemplateDescriptor(refDescr);

		// Uses the same stored values as the placeholder's samePage argument but takes its label
		// and description from the TableLocation and samePageDescription keys.
		NdDesignProviderSelectableArg samePageAttr = new NdDesignProviderSelectableArg("samePage");
		samePageAttr.setDisplayName(NdStrings.getString("TableLocation"));
		samePageAttr.setDescription(NdStrings.getString("samePageDescription"));
		samePageAttr.setMandatory(true);
		samePageAttr.setChoices(new String[] { "true", "false" });
		samePageAttr.setDisplayChoices(new String[] { NdStrings.getString("SamePage"), NdStrings.getString("NewPage")});

		NdDesignProviderSingleArg nameAttr = new NdDesignProviderSingleArg("name");
		nameAttr.setDisplayName(NdStrings.getString("Label"));
		nameAttr.setDescription(NdStrings.getString("TableNameDescription"));
		nameAttr.setDefaultValue("");
		nameAttr.setMandatory(true);
		
		// Same setup as the placeholder's readWriteProperty, including reuse of the ReadWrite key
		// for the description.
		NdDesignProviderSelectableArg readWriteAttrDescriptor = new NdDesignProviderSelectableArg("readWriteProperty");
		readWriteAttrDescriptor.setDisplayName(NdStrings.getString("ReadWrite"));
		readWriteAttrDescriptor.setDescription(NdStrings.getString("ReadWrite"));
		readWriteAttrDescriptor.setMandatory(true);
		readWriteAttrDescriptor.setChoices(new String[] { "readNWrite", "readOnly" });
		readWriteAttrDescriptor.setDisplayChoices(new String[] { NdStrings.getString("readNWrite"), NdStrings.getString("readOnly")});		
		
		// This option and the three that follow each store "true" or "false", shown through the
		// True and False keys. None of the four sets a default value.
		NdDesignProviderSelectableArg showIndexColAttr = new NdDesignProviderSelectableArg("showIndexCol");
		showIndexColAttr.setDisplayName(NdStrings.getString("TableShowIndexCol"));
		showIndexColAttr.setDescription(NdStrings.getString("TableShowIndexColDescription"));
		showIndexColAttr.setMandatory(true);
		showIndexColAttr.setChoices(new String[] { "true", "false" });
		showIndexColAttr.setDisplayChoices(new String[] { NdStrings.getString("True"), NdStrings.getString("False")});

		NdDesignProviderSelectableArg showColHeadersAttr = new NdDesignProviderSelectableArg("showColHeaders");
		showColHeadersAttr.setDisplayName(NdStrings.getString("TableShowColHeaders"));
		showColHeadersAttr.setDescription(NdStrings.getString("TableShowColHeadersDescription"));
		showColHeadersAttr.setMandatory(true);
		showColHeadersAttr.setChoices(new String[] { "true", "false" });
		showColHeadersAttr.setDisplayChoices(new String[] { NdStrings.getString("True"), NdStrings.getString("False")});

		NdDesignProviderSelectableArg showFilterBandAttr = new NdDesignProviderSelectableArg("showFilterBand");
		showFilterBandAttr.setDisplayName(NdStrings.getString("TableShowFilterBand"));
		showFilterBandAttr.setDescription(NdStrings.getString("TableShowFilterBandDescription"));
		showFilterBandAttr.setMandatory(true);
		showFilterBandAttr.setChoices(new String[] { "true", "false" });
		showFilterBandAttr.setDisplayChoices(new String[] { NdStrings.getString("True"), NdStrings.getString("False")});

		NdDesignProviderSelectableArg filterBandCaseSensitivityAttr = new NdDesignProviderSelectableArg("caseSensitiveFilterBand");
		filterBandCaseSensitivityAttr.setDisplayName(NdStrings.getString("TableCaseSensitiveFilterBand"));
		filterBandCaseSensitivityAttr.setDescription(NdStrings.getString("TableCaseSensitiveFilterBandDescription"));
		filterBandCaseSensitivityAttr.setMandatory(true);
		filterBandCaseSensitivityAttr.setChoices(new String[] { "true", "false" });
		filterBandCaseSensitivityAttr.setDisplayChoices(new String[] { NdStrings.getString("True"), NdStrings.getString("False")});
		
		// Defaults to "5", matching the placeholder's rowsPerPage, and shares its type code.
		NdDesignProviderTypedArg rowsPerPageAttrDescriptor = new NdDesignProviderTypedArg("rowsPerPage");
		rowsPerPageAttrDescriptor.setDisplayName(NdStrings.getString("RowsPerPage"));
		rowsPerPageAttrDescriptor.setDescription(NdStrings.getString("RowsPerPageDescription"));
		rowsPerPageAttrDescriptor.setDefaultValue("5");
		rowsPerPageAttrDescriptor.setType(2);
		rowsPerPageAttrDescriptor.setMandatory(true);

		NdDesignProviderSelectableArg paginateAttrDescriptor = new NdDesignProviderSelectableArg("paginate");
		paginateAttrDescriptor.setDisplayName(NdStrings.getString("Paginate"));
		paginateAttrDescriptor.setDescription(NdStrings.getString("PaginateDescription"));
		paginateAttrDescriptor.setMandatory(true);
		// Paginate defaults to "yes" here, whereas the placeholder's paginate argument sets no
		// default.
		paginateAttrDescriptor.setDefaultValue("yes");
		paginateAttrDescriptor.setChoices(new String[] { "yes", "no" });
		paginateAttrDescriptor.setDisplayChoices(new String[] { NdStrings.getString("Yes"), NdStrings.getString("No")});
		
		NdDesignProviderSelectableArg toolbarLocationAttrDescriptor = new NdDesignProviderSelectableArg("toolbarLocation");
		toolbarLocationAttrDescriptor.setDisplayName(NdStrings.getString("ToolbarLocation"));
		toolbarLocationAttrDescriptor.setDescription(NdStrings.getString("ToolbarLocationDescription"));
		toolbarLocationAttrDescriptor.setMandatory(true);
		toolbarLocationAttrDescriptor.setChoices(
			new String[] { "top", "bottom" });
		toolbarLocationAttrDescriptor.setDisplayChoices(new String[] { NdStrings.getString("Top"), NdStrings.getString("Bottom")});

		NdDesignProviderSelectableArg toolbarDisplayModeDescriptor = new NdDesignProviderSelectableArg("toolbarMode");
		toolbarDisplayModeDescriptor.setDisplayName(NdStrings.getString("ToolbarMode"));
		toolbarDisplayModeDescriptor.setDescription(NdStrings.getString("ToolbarMode"));
		toolbarDisplayModeDescriptor.setMandatory(true);
		toolbarDisplayModeDescriptor.setChoices(
			new String[] { "mini", "expanded" });
		toolbarDisplayModeDescriptor.setDisplayChoices(new String[] { NdStrings.getString("Mini"), NdStrings.getString("Expanded")});			

		// This order sets the order of the returned array and differs from construction order. The
		// name comes second, and the filter band pair comes before column headers and the index
		// column. Each of the twelve descriptors built above appears once.
		return new NdDesignProviderArg[] { 
			refAttr, 
			nameAttr,
			readWriteAttrDescriptor,
			samePageAttr, 
			showFilterBandAttr,
			filterBandCaseSensitivityAttr,
			showColHeadersAttr,			
			showIndexColAttr,
			paginateAttrDescriptor,
			rowsPerPageAttrDescriptor,
			toolbarLocationAttrDescriptor,
			toolbarDisplayModeDescriptor};					
	}
}
