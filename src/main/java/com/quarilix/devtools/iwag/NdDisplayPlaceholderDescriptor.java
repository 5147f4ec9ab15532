/*
 * Describes to the template design tooling the fifteen arguments a display placeholder takes. Each
 * argument gets a label and a description looked up through NdStrings and is marked mandatory.
 * Selectable arguments also get a fixed list of stored values with display strings. All
 * descriptors are built once, when the class is initialized, by a static block that configures
 * each one and then collects them into a single array. getArgumentDescriptors hands back that same
 * array on every call, whatever context is passed, so every caller works with one shared set of
 * descriptor objects.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.provider.NdDesignProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderTemplateParameterArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;

public class NdDisplayPlaceholderDescriptor implements NdDesignProvider, NdInnovatorConstants {
	/**
	 * Returns null for any context; this provider supplies a description and arguments but no
	 * display name. getDisplayKey below behaves the same way.
	 */
	public String getDisplayName(NdProviderContext pContext) throws NdTemplateException {
		return null;
	}

	public String getDescription(NdProviderContext pContext) throws NdTemplateException {
		return NdStrings.getString("DisplayPlaceholderDescription");
	}

	public String getDisplayKey(NdProviderContext pContext) throws NdTemplateException {
		return null;
	}

	/**
	 * Created in its field initializer rather than in the static block. Java runs static
	 * initializers in source order, so this field is already set when the block below starts
	 * configuring it, while every other descriptor field stays null until that block assigns it.
	 * The fields are public and static, so code elsewhere reaches the very objects that
	 * getArgumentDescriptors returns.
	 */
	public static NdDesignProviderTemplateParameterArg refAttrDescriptor = new NdDesignProviderTemplateParameterArg("ref");
	public static NdDesignProviderSelectableArg refTypeAttrDescriptor;
	public static NdDesignProviderTypedArg sizeAttrDescriptor;
	public static NdDesignProviderSelectableArg passwordAttrDescriptor;
	public static NdDesignProviderSelectableArg radioAttrDescriptor;
	public static NdDesignProviderSelectableArg samePageAttrDescriptor;
	public static NdDesignProviderSelectableArg styleAttrDescriptor;
	
	public static NdDesignProviderSelectableArg readWriteAttrDescriptor;
	
	public static NdDesignProviderSelectableArg rangeRoleAttrDescriptor;
	
	public static NdDesignProviderSelectableArg linkBehaviorDescriptor;

	public static NdDesignProviderTypedArg rowsPerPageAttrDescriptor;
	public static NdDesignProviderSelectableArg paginateAttrDescriptor;
	public static NdDesignProviderSelectableArg toolbarLocationAttrDescriptor;
	public static NdDesignProviderSelectableArg uiLayoutAttrDescriptor;
	public static NdDesignProviderSelectableArg toolbarDisplayModeDescriptor;
	
	/**
	 * Assigned only at the end of the static block, after every descriptor it holds has been
	 * configured.
	 */
	private static NdDesignProviderArg[] argumentDescriptors;

	static {

		refAttrDescriptor.setDisplayName(NdStrings.getString("IParam"));
		refAttrDescriptor.setDescription(NdStrings.getString("refRelDescription"));
		refAttrDescriptor.setMandatory(true);
		// The ref argument accepts both list and non-list template parameters.
		refAttrDescriptor.setListParameterAllowed(true);
		refAttrDescriptor.setNonListParameterAllowed(true);

		refTypeAttrDescriptor = 
			new NdDesignProviderSelectableArg("ref-type");
		refTypeAttrDescriptor.setDisplayName(NdStrings.getString("ReferenceType"));
		refTypeAttrDescriptor.setDescription(NdStrings.getString("ReferenceTypeDescription"));
		refTypeAttrDescriptor.setMandatory(true);
		// Each setChoices call in this block is followed by a setDisplayChoices call with an array
		// of the same length. Keep the two arrays in step when a choice is added, removed or
		// reordered.
		refTypeAttrDescriptor.setChoices(new String[] { "0", "0", "3", "2" });

		refTypeAttrDescriptor.setDisplayChoices(
			new String[] { NdStrings.getString("ReferenceTypeValueHolder"), NdStrings.getString("ReferenceTypeEntityMP"), NdStrings.getString("ReferenceTypeEntryMP"), NdStrings.getString("ReferenceTypeInstanceMP")});

		sizeAttrDescriptor = new NdDesignProviderTypedArg("size");
		sizeAttrDescriptor.setDisplayName(NdStrings.getString("PreferredSize"));
		sizeAttrDescriptor.setDescription(NdStrings.getString("PlaceholderSizeDescription"));
		// A typed argument carries a type code instead of a choice list. The code set here differs
		// from the one rowsPerPage uses further down.
		sizeAttrDescriptor.setType(5);
		sizeAttrDescriptor.setMandatory(true);

		passwordAttrDescriptor = 
			new NdDesignProviderSelectableArg("password");
		passwordAttrDescriptor.setDisplayName(NdStrings.getString("KeyEcho"));
		passwordAttrDescriptor.setDescription(NdStrings.getString("KeyEchoDescription"));
		passwordAttrDescriptor.setMandatory(true);
		passwordAttrDescriptor.setChoices(
			new String[] { "false", "true" });

		passwordAttrDescriptor.setDisplayChoices(
			new String[] { NdStrings.getString("NormalEcho"), NdStrings.getString("PasswordStyle")});

		radioAttrDescriptor = 
			new NdDesignProviderSelectableArg("selectionMethod");
		radioAttrDescriptor.setDisplayName(NdStrings.getString("ListRepresentation"));
		radioAttrDescriptor.setDescription(NdStrings.getString("ListRepresentationDescription"));
		radioAttrDescriptor.setMandatory(true);
		radioAttrDescriptor.setChoices(
			new String[] { "useChoiceBox", "useRadioButtons", "useDhtmlChoiceBox", "useMiniDhtmlChoiceBox" });

		radioAttrDescriptor.setDisplayChoices(
			new String[] { NdStrings.getString("ChoiceBox"), NdStrings.getString("RadioButtons"), NdStrings.getString("DhtmlChoiceBox"), NdStrings.getString("MiniDhtmlChoiceBox")});

		samePageAttrDescriptor = 
			new NdDesignProviderSelectableArg("samePage");
		samePageAttrDescriptor.setDisplayName(NdStrings.getString("ListLocation"));
		samePageAttrDescriptor.setDescription(NdStrings.getString("ListSamePageDescription"));
		samePageAttrDescriptor.setMandatory(true);
		samePageAttrDescriptor.setChoices(new String[] { "true", "false" });

		samePageAttrDescriptor.setDisplayChoices(
			new String[] { NdStrings.getString("SamePage"), NdStrings.getString("NewPage")});

		uiLayoutAttrDescriptor = 
			new NdDesignProviderSelectableArg("uiLayout");
		uiLayoutAttrDescriptor.setDisplayName(NdStrings.getString("UILayout"));
		uiLayoutAttrDescriptor.setDescription(NdStrings.getString("UILayoutDescription"));
		uiLayoutAttrDescriptor.setMandatory(true);
		// The first stored value is an empty string, shown under the UILayoutDefault label. The
		// tab and table values follow.
		uiLayoutAttrDescriptor.setChoices(new String[] { "", "tab", "table" });
		uiLayoutAttrDescriptor.setDisplayChoices(
			new String[] { NdStrings.getString("UILayoutDefault"), NdStrings.getString("UILayoutTab"), NdStrings.getString("UILayoutTable") });

		styleAttrDescriptor = 
			new NdDesignProviderSelectableArg("style");
		styleAttrDescriptor.setDisplayName(NdStrings.getString("Style"));
		styleAttrDescriptor.setDescription(NdStrings.getString("StyleDescription"));
		styleAttrDescriptor.setMandatory(true);
		styleAttrDescriptor.setChoices(
			new String[] { "standardTextEdit", "DhtmlTextEdit", "standardTextAreaEdit", "DhtmlTextAreaEdit" });

		styleAttrDescriptor.setDisplayChoices(
			new String[] { NdStrings.getString("Standard"), NdStrings.getString("Dhtml"), NdStrings.getString("StandardTextArea"), NdStrings.getString("DhtmlTextArea")});

		readWriteAttrDescriptor = new NdDesignProviderSelectableArg("readWriteProperty");
		readWriteAttrDescriptor.setDisplayName(NdStrings.getString("ReadWrite"));
		// The description reuses the ReadWrite key that also supplies the display name.
		readWriteAttrDescriptor.setDescription(NdStrings.getString("ReadWrite"));
		readWriteAttrDescriptor.setMandatory(true);
		readWriteAttrDescriptor.setChoices(new String[] { "readNWrite", "readOnly" });
		readWriteAttrDescriptor.setDisplayChoices(new String[] { NdStrings.getString("readNWrite"), NdStrings.getString("readOnly")});		

		rangeRoleAttrDescriptor = new NdDesignProviderSelectableArg("rangeRole");
		rangeRoleAttrDescriptor.setDisplayName(NdStrings.getString("RoleInNumericRange"));
		rangeRoleAttrDescriptor.setDescription(NdStrings.getString("RoleInNumericRangeDescription"));
		rangeRoleAttrDescriptor.setMandatory(true);
		// Six stored values, each paired with one display string, with "none" listed first.
		rangeRoleAttrDescriptor.setChoices(new String[] { "none", "inclLowerBound", "exclLowerBound", "inclUpperBound", "exclUpperBound", "uniqueDiscreteValue" });
		rangeRoleAttrDescriptor.setDisplayChoices(new String[] { NdStrings.getString("None"), NdStrings.getString("InclusiveLowerBound"), NdStrings.getString("ExclusiveLowerBound"), NdStrings.getString("InclusiveUpperBound"), NdStrings.getString("ExclusiveUpperBound"), NdStrings.getString("UniqueDiscreteValue")});		

		linkBehaviorDescriptor = new NdDesignProviderSelectableArg("linkSupport");
		linkBehaviorDescriptor.setDisplayName(NdStrings.getString("LinkSupport"));
		linkBehaviorDescriptor.setDescription(NdStrings.getString("LinkSupportDescription"));
		linkBehaviorDescriptor.setMandatory(true);
		linkBehaviorDescriptor.setChoices(new String[] { "true", "false" });
		linkBehaviorDescriptor.setDisplayChoices(new String[] { NdStrings.getString("Enabled"), NdStrings.getString("Disabled")});		

		// rowsPerPage is the only argument in this class given a default value, "5". The paginate
		// argument next to it sets none here.
		rowsPerPageAttrDescriptor = new NdDesignProviderTypedArg("rowsPerPage");
		rowsPerPageAttrDescriptor.setDisplayName(NdStrings.getString("RowsPerPage"));
		rowsPerPageAttrDescriptor.setDescription(NdStrings.getString("RowsPerPageDescription"));
		rowsPerPageAttrDescriptor.setDefaultValue("5");
		rowsPerPageAttrDescriptor.setType(2);
		rowsPerPageAttrDescriptor.setMandatory(true);

		paginateAttrDescriptor = new NdDesignProviderSelectableArg("paginate");
		paginateAttrDescriptor.setDisplayName(NdStrings.getString("Paginate"));
		paginateAttrDescriptor.setDescription(NdStrings.getString("PaginateDescription"));
		paginateAttrDescriptor.setMandatory(true);
		paginateAttrDescriptor.setChoices(new String[] { "yes", "no" });
		paginateAttrDescriptor.setDisplayChoices(new String[] { 
			NdStrings.getString("Yes"), NdStrings.getString("No")});

		toolbarLocationAttrDescriptor = new NdDesignProviderSelectableArg("toolbarLocation");
		toolbarLocationAttrDescriptor.setDisplayName(NdStrings.getString("ToolbarLocation"));
		toolbarLocationAttrDescriptor.setDescription(NdStrings.getString("ToolbarLocationDescription"));
		toolbarLocationAttrDescriptor.setMandatory(true);
		toolbarLocationAttrDescriptor.setChoices(
			new String[] { "top", "bottom" });
		toolbarLocationAttrDescriptor.setDisplayChoices(new String[] { NdStrings.getString("Top"), NdStrings.getString("Bottom")});

		toolbarDisplayModeDescriptor = new NdDesignProviderSelectableArg("toolbarMode");
		toolbarDisplayModeDescriptor.setDisplayName(NdStrings.getString("ToolbarMode"));
		toolbarDisplayModeDescriptor.setDescription(NdStrings.getString("ToolbarMode"));
		toolbarDisplayModeDescriptor.setMandatory(true);
		toolbarDisplayModeDescriptor.setChoices(
			new String[] { "mini", "expanded" });
		toolbarDisplayModeDescriptor.setDisplayChoices(new String[] { NdStrings.getString("Mini"), NdStrings.getString("Expanded")});			

		// Fifteen entries, each descriptor field exactly once. This order, not the declaration or
		// construction order, is the order callers receive: style and readWriteProperty come
		// before password, and rowsPerPage comes after paginate.
		argumentDescriptors = new NdDesignProviderArg[] { 
			refAttrDescriptor, 
			refTypeAttrDescriptor, 
			sizeAttrDescriptor, 
			styleAttrDescriptor, 
			readWriteAttrDescriptor, 										
			passwordAttrDescriptor, 
			radioAttrDescriptor, 
			samePageAttrDescriptor,
			uiLayoutAttrDescriptor,
			rangeRoleAttrDescriptor,
			linkBehaviorDescriptor,
			paginateAttrDescriptor,
			rowsPerPageAttrDescriptor,
			toolbarLocationAttrDescriptor,
			toolbarDisplayModeDescriptor
			};
	}

	/**
	 * Returns the shared static array as is and ignores pContext, so every call sees the same
	 * descriptor objects that the static block configured.
	 */
	public NdDesignProviderArg[] getArgumentDescriptors(final NdProviderContext pContext) throws NdTemplateException {
		return argumentDescriptors;
	}

}
