/*
 * Edits the arguments of an NdDevTextOperatorResource placeholder through two argument tables,
 * single-value on top and multi-value below. setResource binds the resource to both tables after
 * making sure it has a type attribute. validate2 first validates both tables, then turns the
 * provider's declared arguments and the resource's attributes into static argument objects. It
 * stores them as ARGUMENTS and copies one argument's value into VALUE depending on the template
 * kind. templateType is shared state: validate2 sets it and refreshType uses it to pick a built-in
 * type only when the resource has none.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.rules.NdDevEditorArgumentResourceTable;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevProviderArgumentResource;
import com.quarilix.devtools.rules.NdDevProviderMultipleArgumentResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevProviderSingleArgumentResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.PlaceholderDefaults;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.ide.text.TextEditContext;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderSingleArg;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.util.NdItem;

import java.awt.BorderLayout;
import java.util.Vector;

/**
 * A panel used to edit the arguments of <code>NdDevTextOperatorResource</code> placeholders.
 * 
 */
public class NdDevStaticPlaceholderEditorPanel extends NdDevJPanel implements NdDevValidatableField,
		AttributeKeyed {

	/**
	 * Null until setResource receives a text operator resource; validate2 dereferences it, so
	 * setResource must run before validate2.
	 */
	private NdDevTextOperatorResource currentResource;

	private NdDevEditorResourceTable multiArgTable;

	private NdDevEditorResourceTable singleArgTable;

	/**
	 * Selects the built-in type that refreshType assigns; it starts at 34 and validate2 sets it to
	 * 34 or 35 from the template kind.
	 */
	private int templateType;

	public NdDevStaticPlaceholderEditorPanel(NdAdvisorBuilderContext builderContext) {

		super(builderContext);
		// The 10 pixel vertical gap separates the single-argument table (north) from the
		// multi-argument table (south).
		setLayout(new BorderLayout(0, 10));
		initTables();
		templateType = 34;
	}

	public void setResource(NdDevResource resource) {

		// Resources of any other type are ignored and the previously bound resource stays in
		// place.
		if (resource instanceof NdDevTextOperatorResource) {

			currentResource = (NdDevTextOperatorResource) resource;
			// The type is resolved before the tables see the resource, so both tables get a
			// resource that already has a type attribute.
			refreshType(currentResource);
			multiArgTable.setEditedResource(currentResource);
			singleArgTable.setEditedResource(currentResource);
		}
	}

	@Override
	public void validate2() {

		// The tables are validated first so that their edits reach the resource attributes before
		// buildArguments reads them.
		singleArgTable.validate2();
		multiArgTable.validate2();

		Object arguments = buildArguments(currentResource);
		currentResource.setAttribute(ARGUMENTS, arguments);

		ParameterMap atts = currentResource.getAttributeMap();
		if (PlaceholderDefaults.isSingleArgTemplate(atts)) {
			templateType = 34;
			// A single-argument template takes its value from argument 0; a multi-argument
			// template takes it from argument 1, so it needs at least two declared arguments.
			currentResource.setAttribute(VALUE, new NdTextContent(((NdProviderArg[]) arguments)[0]
					.getValue()));
		} else if (PlaceholderDefaults.isMultiArgTemplate(atts)) {
			templateType = 35;
			currentResource.setAttribute(VALUE, new NdTextContent(((NdProviderArg[]) arguments)[1]
					.getValue()));
		}

		refreshType(currentResource);
	}

	private void refreshType(NdDevTextOperatorResource primary) {

		// A type is assigned only when missing; an existing type attribute is kept even if
		// templateType has changed.
		if (primary.getAttribute("type") == null) {

			NdRepositoryItemReference typeRef;
			NdDevProjectResource project = getContext().getResources().getProjectResource();
			// Type 35 is resolved through the project's template manager, while every other value
			// goes through the provider lookup.
			if (templateType == 35) {
				typeRef = project.getPromProject().getTemplateManager().getBuiltinTemplate(
						35).getReference();
			} else {
				typeRef = project.getProviderLookup().getBuiltinReference(templateType);
			}

			primary.setAttribute("type", typeRef);
		}

		ParameterMap atts = primary.getAttributeMap();
		// The multi-argument check comes first here, while validate2 checks single-argument first;
		// a map matching both would be handled differently by the two methods.
		if (PlaceholderDefaults.isMultiArgTemplate(atts)) {
			TextEditContext.applyPlaceholderType(2, atts);
		} else if (PlaceholderDefaults.isSingleArgTemplate(atts)) {
			TextEditContext.applyPlaceholderType(14, atts);
		}
	}

	/**
	 * Example: declared args a (single, default "x") and b (multiple) with no attribute for a
	 * gives [single("a","x"), multi("b", null)].
	 */
	private Object buildArguments(NdDevTextOperatorResource primary) {

		if (primary == null) {
			// Returns null for a null resource, and validate2 then stores null as ARGUMENTS.
			return null;
		}

		Vector elements = new Vector();
		NdDesignProviderArg[] args = primary.getProviderArguments();

		if (args != null) {
			for (int argCount = 0; argCount < args.length; argCount++) {

				NdProviderStaticArg newArg = null;
				NdDesignProviderArg provArg = args[argCount];
				String attName = provArg.getName();
				Object val = primary.getAttribute(attName);
				// Only single-value arguments fall back to a declared default; multi-value
				// arguments never do.
				if (val == null) {

					if (provArg instanceof NdDesignProviderSingleArg) {

						Object defaultVal = ((NdDesignProviderSingleArg) provArg).getDefaultValue();
						if (defaultVal != null) {
							val = defaultVal;
						}
					}
				}
				// An argument with no attribute and no default gets an empty string rather than
				// null.
				String simpleValue = val == null ? "" : val.toString();
				if (provArg.isMultiple()) {
					// Multi-value arguments keep only their name; the resolved value is dropped.
					newArg = new NdProviderStaticMultiArg(attName, null);
				} else {
					newArg = new NdProviderStaticSingleArg(attName, simpleValue);
				}
				elements.addElement(newArg);
			}
		}

		// When the provider declares no arguments, the result is an empty array rather than null.
		NdProviderArg[] argArray = new NdProviderArg[elements.size()];
		elements.copyInto(argArray);
		return argArray;
	}

	private void initTables() {

		singleArgTable = new SingleArgumentTable(getContext());
		add(singleArgTable, BorderLayout.NORTH);
		multiArgTable = new MultipleArgumentTable(getContext());
		add(multiArgTable, BorderLayout.SOUTH);
	}

	/**
	 * A table used to edit arguments on a given provider.
	 */
	private static abstract class ArgumentTableBase extends NdDevEditorArgumentResourceTable {

		/**
		 * Both tables accept single-argument and multiple-argument resources; the subclasses
		 * narrow the set further through isArgAllowed.
		 */
		private static final Class[] ALLOWED_RESOURCE_CLASSES = { NdDevProviderSingleArgumentResource.class,
				NdDevProviderMultipleArgumentResource.class, };

		ArgumentTableBase(NdAdvisorBuilderContext context) {
			super(context);
		}

		@Override
		public Class[] getAllowedResourceClasses() {
			return ALLOWED_RESOURCE_CLASSES;
		}

		/**
		 * Returns the argument resources of the given provider shown by this table.
		 */
		protected abstract NdDevProviderArgumentResource[] getArgumentResources(NdDevProviderResource primary);

		@Override
		protected boolean isArgAllowed(NdDesignProviderArg arg) {

			boolean included = true;
			// Override-only arguments are excluded from both tables, but a null argument passes
			// this base check.
			if ((arg != null) && (arg.isOverrideOnly())) {
				included = false;
			}
			return included;
		}

		@Override
		protected boolean isResourceIncluded(NdDevResource resource) {

			// Only provider argument resources are shown; everything else is rejected before the
			// inherited filter runs.
			if (!(resource instanceof NdDevProviderArgumentResource)) {
				return false;
			} else {
				return super.isResourceIncluded(resource);
			}
		}
	}

	/**
	 * A table used to edit multiple-value arguments on a given provider. This is the second table.
	 */
	private static class MultipleArgumentTable extends ArgumentTableBase {

		MultipleArgumentTable(NdAdvisorBuilderContext context) {
			super(context);
		}

		@Override
		protected NdDevProviderArgumentResource[] getArgumentResources(NdDevProviderResource primary) {
			return primary.getMultipleValueArguments();
		}

		@Override
		protected boolean isArgAllowed(NdDesignProviderArg arg) {

			if (super.isArgAllowed(arg)) {
				// A null argument is rejected here, so only non-null multiple arguments appear in
				// this table.
				return (arg != null) && (arg.isMultiple());
			} else {
				return false;
			}
		}
	}

	/**
	 * A table used to edit single-value arguments on a given provider. This is the first table.
	 */
	private static class SingleArgumentTable extends ArgumentTableBase {

		SingleArgumentTable(NdAdvisorBuilderContext context) {

			super(context);
			// Drawn with the control color and without field or cell borders, so it looks like
			// part of the panel rather than a list.
			setBackground(RuleResourceBase.controlColor);
			setDropOnFocusEnabled(false);
			setFieldBorderEnabled(false);
			setCellBorder(null);
			setSelectedCellBorder(null);
		}

		@Override
		protected NdDevProviderArgumentResource[] getArgumentResources(NdDevProviderResource primary) {
			return primary.getSingleValueArguments();
		}

		@Override
		public CommandItem[] getNewItemResourceCommands() {
			// Returning null offers no commands for creating new items, so rows come only from the
			// provider's declared arguments.
			return null;
		}

		@Override
		protected boolean isArgAllowed(NdDesignProviderArg arg) {

			if (super.isArgAllowed(arg)) {
				// Mirrors the multi-value table: only non-null arguments that are not multiple are
				// shown here.
				return (arg != null) && (!arg.isMultiple());
			} else {
				return false;
			}
		}

		/**
		 * Items in this table cannot be cut.
		 */
		@Override
		public boolean canCutItem(NdItem refItem, int mode) {
			return false;
		}

		/**
		 * Items cannot be pasted into this table.
		 */
		@Override
		public boolean canPasteItem(NdItem refItem, int mode) {
			return false;
		}

		/**
		 * Items in this table cannot be moved.
		 */
		@Override
		public boolean canMoveItem(NdItem refItem, int modifiers, int mode) {
			return false;
		}
	}
}
