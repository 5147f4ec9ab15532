/*
 * Builds the editor for a custom template value provider resource. The bottom panel holds a name
 * field and a class picker; the stacked panel holds the argument tables, an optional default-value
 * control and a comments area. setEditedResource binds every control to the resource and shows
 * only the argument panels its descriptors call for. buildEditorComponents chooses between a
 * free-text default field and a combo box filled from the provider's list values. Picking or
 * typing a class name writes it into the resource, then applyProviderClass tries to load the
 * provider; on failure the caller puts back the previous name and assembly reference.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdAssemblyInfo;
import com.quarilix.objects.dotnet.NdAssemblyReference;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdProvidesDefaultValue;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.ProviderValues;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdTemplateListProvider;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.provider.NdPromSrlEnumerationItemsProvider;
import com.quarilix.template.repository.provider.NdPromSrlTypeOperatorsProvider;
import com.quarilix.template.repository.provider.NdPromSrlTypeValuesProvider;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevProviderResourceEditor extends NdDevResourceEditorAdapter implements
		NdInnovatorConstants {
	/**
	 * Looked up once when the class loads and shared by all editors, so a later change of locale
	 * does not reach it.
	 */
	private static String providerLabel = NdStrings.get("Custom_Provider");

	/**
	 * Reassigned on every setEditedResource call; the inner classes read the current resource
	 * through getEditedResource instead.
	 */
	private NdDevProviderResource providerResource;

	private NdDevEditorTextField nameField;

	private ProviderClassPicker classPicker;
	private NdDevEditorResourceTable multipleArgumentTable,
			singleArgumentTable;
	private NdDevResourceEditorAdapter.TitledPanel multipleArgumentsPanel;
	/**
	 * The container is created empty here; buildEditorComponents adds a text field or a combo box
	 * to it, or hides defaultValuePanel.
	 */
	private JPanel defaultValueContainer,
			defaultValuePanel;
	/**
	 * Both default controls stay null until buildEditorComponents creates one, which is why
	 * setEditedResource checks each for null before binding it.
	 */
	private NdDevEditorTextField defaultTextField;
	private NdDevEditorComboBox defaultComboBox;
	private ResourceTextArea commentsArea;

	public NdDevProviderResourceEditor(
			NdAdvisorBuilderContext context) {
		super(context);

		JPanel bottomPanel = getBottomPanel();

		JPanel namePanel = new JPanel(new BorderLayout(10, 0));
		JLabel nameLabel = new JLabel(providerLabel + NdLocalizedConstants.getColon());
		nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
		namePanel.add(nameLabel, BorderLayout.WEST);
		namePanel.add(nameField, BorderLayout.CENTER);

		classPicker = new ProviderClassPicker(getContext(), NdStrings.get("ClassName")
				+ ":", // label
				NdStrings.get("BrowseButtonLabel"), // button
				NdStrings.get("SelectCustomProviderAssemblyAndClass"),
				NdDevProviderResource.PROVIDER_NAME_FIELD);
		classPicker.addSelectionListener(new ClassPickerListener());

		JPanel classPanel = new JPanel(new BorderLayout(20, 5));
		classPanel.add(namePanel, BorderLayout.CENTER);
		classPanel.add(classPicker, BorderLayout.SOUTH);
		// The name label and the class picker label get equal widths so that their two input
		// fields start at the same x position.
		Vector sameWidthComponents = new Vector();
		sameWidthComponents.addElement(nameLabel);
		sameWidthComponents.addElement(classPicker.getLabel());
		NdUtil.makeComponentsSameWidth(sameWidthComponents);
		bottomPanel.add(classPanel);

		JPanel stackPanel = getStackPanel();

		singleArgumentTable = new SingleArgumentTable(getContext());
		stackPanel.add(singleArgumentTable);

		multipleArgumentTable = new MultipleArgumentTable(getContext());
		// The title starts empty; setEditedResource replaces it with the group of the first
		// multiple-occurrence argument.
		multipleArgumentsPanel = createTitledPanel("", multipleArgumentTable);
		stackPanel.add(multipleArgumentsPanel);
		
		defaultValueContainer = new JPanel(new BorderLayout(10, 0));
		defaultValuePanel = createTitledPanel(NdStrings.get("Default"), defaultValueContainer);
		stackPanel.add(defaultValuePanel);
		
		commentsArea = new EditorCommentsArea(getContext());
		stackPanel.add(createTitledPanel(NdStrings.get("Comments"),
				createScrollPane(commentsArea)));
	}

	public void buildEditorComponents(NdDevResource resource) {
		super.buildEditorComponents(resource);

		NdDevProviderResource providerResource = (NdDevProviderResource) resource;
		if (providerResource == null)
			return;
		NdTemplateValueProvider impProvider = providerResource.getProviderInstance();
		// A default-value control is offered only for providers that supply a default, or for
		// constrained-list providers that are not template list providers; every other provider
		// gets a hidden default panel.
		if ((impProvider instanceof NdProvidesDefaultValue) ||
				(impProvider instanceof NdConstrainedListProvider &&
					!(impProvider instanceof NdTemplateListProvider))) {
			// Constrained-list values get a combo box of the allowed items; other values get a
			// free-text field that is checked against the builtin argument type.
			if (!providerResource.isConstrainedListValue()) {
				defaultTextField = new ArgumentTypeField(getContext());
				defaultValueContainer.add(defaultTextField);
			} else {
				defaultComboBox = new DefaultValueComboBox(
				getContext(), impProvider);
				defaultValueContainer.add(defaultComboBox);
			}

		} else {
			defaultValuePanel.setVisible(false);
		}
	}

	public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);
		providerResource = (NdDevProviderResource) resource;

		nameField.setEditedResource(providerResource);
		classPicker.setPickedResource(providerResource);
		
		// The .NET assembly is pushed to the picker only when .NET support is on; passing null
		// clears any assembly left from a previously edited resource.
		if (resource != null) {
			if (NdDotNETLib.isDotNETSupportEnabled()) {
				NdAssemblyReference assemblyRef = providerResource.getAssemblyInfo2();
				if (assemblyRef != null) {
					classPicker.setAssemblyInfo(assemblyRef);
				} else
					classPicker.setAssemblyInfo(null);
			}
			updateClassPickerVisibility(resource);
		}
		commentsArea.setEditedResource(providerResource);

		multipleArgumentTable.setEditedResource(providerResource);
		singleArgumentTable.setEditedResource(providerResource);
		// The default controls are bound only when they exist, that is, after
		// buildEditorComponents has created them.
		if (providerResource != null) {
			if (defaultTextField != null)
				defaultTextField.setEditedResource(providerResource);
			if (defaultComboBox != null)
				defaultComboBox.setEditedResource(providerResource);

		}

		updateArgumentTables(providerResource);

		// The first multiple-occurrence descriptor decides the title. For descriptors [single,
		// multiple group "Rows", multiple group "Cols"] the loop stops at index 1 and the title is
		// "Rows"; a null group falls back to the localized generic title.
		boolean hasMultiple = false;
		String multipleGroup = null;

		if (providerResource != null) {
			NdDesignProviderArg[] descriptors = providerResource.getArgumentDescriptors2();
			if (descriptors != null) {
				for (int i = 0; i < descriptors.length; i++) {
					if (descriptors[i].isMultiple()) {
						hasMultiple = true;
						multipleGroup = descriptors[i].getGroup();
						break;
					}
				}
			}
		}

		if (hasMultiple) {
			multipleArgumentsPanel.setVisible(true);
			if (multipleGroup == null)
				multipleGroup = NdStrings.get("MultipleOccurrenceArguments");
			multipleArgumentsPanel.setTitle(multipleGroup);
			multipleArgumentsPanel.updateTitle();
		} else {
			multipleArgumentsPanel.setVisible(false);
		}
	}

	/**
	 * Returns true when loading failed. getProvider forces the provider class to load. On success
	 * a field event with a null field notifies listeners, the editor rebinds itself so the
	 * argument panels match the new class, and the toolbar refreshes. On NdTemplateException an
	 * error dialog appears and the picker text is restored, but the caller must still restore the
	 * resource's name. Other exception types are not caught here.
	 */
	private boolean applyProviderClass(NdDevProviderResource providerResource, String newTypeName,
			NdTextContent oldTextContent) {

		boolean failureOccurred = false;
		String message;
		try {
			providerResource.getPromProvider().getProvider();

			getContext().getResourceEvents().fireFieldEvent(this,
					providerResource, null, null, null);
			setEditedResource(getEditedResource());
			refreshToolbar();
		} catch (NdTemplateException tje) {
			failureOccurred = true;
			message = NdStrings.get("ProviderClassNotFound") + NdLocalizedConstants.getColon() + newTypeName;
			getContext().getDialogs().showErrorDialog(getFrame(), message);

			// The text content is restored before the displayed type name, so the picker's display
			// and its content agree again.
			classPicker.setTextContent(oldTextContent); // undo changes from TextContent
			classPicker.setTypeName(oldTextContent.toString()); // undo display
		}
		return failureOccurred;
	}
	
	/**
	 * The browse dialog lists only classes assignable to NdTemplateValueProvider.
	 */
	private class ProviderClassPicker extends NdDevEditorClassPicker {

		/**
		 * True while a typed class name is being applied, so that an edit notification raised
		 * during that work, such as by the undo in applyProviderClass, returns at once instead of
		 * reapplying.
		 */
		private boolean updating;

		/**
		 * Exposes the picker's current assembly so the selection listener can build an assembly
		 * reference.
		 */
		NdAssemblyInfo getSelectedAssemblyInfo() {
			return getAssemblyInfo();
		}
		
		ProviderClassPicker(NdAdvisorBuilderContext context,
				String label, String buttonLabel, String dialogTitle,
				NdDevTextResourceField resourceField) {
			super(context, label, buttonLabel, dialogTitle, resourceField);
			setClassFilter(new Class[] { NdTemplateValueProvider.class });
		}
		
		protected JLabel getLabel() {
			return super.getLabel();
		}

		/**
		 * Applies a typed class name. If the old text was "a.B" and the new one is "a.B", nothing
		 * happens; an empty name also leaves the resource's previous provider name in place.
		 */
		protected void onTextEdited(NdTextContent oldTextContent) {
			String newTypeName = getTypeName();
			// be sure not to fire updates when typename is unchanged
			if (oldTextContent.toString().equals(newTypeName)) {
				return;
			}
			if (newTypeName.length() == 0 || updating) {
				return;
			}
			updating = true;
			try {
				NdDevProviderResource providerResource = (NdDevProviderResource) NdDevProviderResourceEditor.this.getEditedResource();
				
				providerResource.setProviderName2(newTypeName);
				// On a load failure the resource's name is reset to the old text, matching the
				// picker that applyProviderClass has already reverted.
				if (applyProviderClass(providerResource, newTypeName, oldTextContent)) {
					providerResource.setProviderName2(oldTextContent.toString());
				}
			} finally {
				updating = false;
			}
		}
	}
	
	/**
	 * Handles a selection from the browse dialog, which can change both the class name and the
	 * .NET assembly.
	 */
	private class ClassPickerListener implements ActionListener {

		ClassPickerListener() {
		}
		
		public void actionPerformed(ActionEvent e) {
			NdDevProviderResource providerResource = (NdDevProviderResource) getEditedResource();
			
			// The old name and assembly reference are captured before either is changed, so both
			// can be restored if loading fails.
			String oldTypeName = providerResource.getProviderName();
			
			String newTypeName = classPicker.getTypeName();
			
			providerResource.setProviderName2(newTypeName);
			
			NdAssemblyReference newRef;
			// A new reference is built only when .NET support is on and the picker has a selected
			// assembly; in every other case the resource's assembly is cleared.
			if(NdDotNETLib.isDotNETSupportEnabled()){
				NdAssemblyInfo info = classPicker.getSelectedAssemblyInfo();
				if(info != null){
					NdAssemblyInfo[] infos = classPicker.getAssemblyInfos();
					newRef = new NdAssemblyReference(info, infos);
			} else
				newRef = null;
			}else
				newRef = null;
			NdAssemblyReference oldRef = providerResource.getAssemblyInfo2();
			if (newRef != null) {
				providerResource.setAssemblyInfo2(newRef);
			}else{
				providerResource.setAssemblyInfo2(null);
			}
			// The old name is wrapped in a text content so that applyProviderClass can put it back
			// into the picker on failure.
			if (applyProviderClass(providerResource, newTypeName, new NdTextContent(oldTypeName))) {
				providerResource.setProviderName2(oldTypeName);
				providerResource.setAssemblyInfo2(oldRef);
			}
		}
	}

	/**
	 * Builtin Innovator providers have a fixed class, so their class picker is hidden.
	 */
	private void updateClassPickerVisibility(NdDevResource resource) {
		if (BuiltinProviderResources
				.isInnovatorResource((NdDevProviderResource) resource)) {
			classPicker.setVisible(false);
		} else {
			classPicker.setVisible(true);
		}

	}

	/**
	 * Both tables are returned, including a hidden one.
	 */
	protected NdDevEditorResourceTable[] getEditorResourceTables() {
		return new NdDevEditorResourceTable[] { multipleArgumentTable,
				singleArgumentTable };
	}

	/**
	 * Deliberately empty: this editor adds no insert-tag commands to the toolbar.
	 */
	protected void addInsertTagCommands(CommandToolBar toolbar) {
	}

	// shows each argument table only when the provider declares arguments of that kind
	private void updateArgumentTables(NdDevProviderResource resource) {
		// With null descriptors both tables and the multiple panel are hidden; with only single
		// descriptors only the single table is shown.
		if (resource == null)
			return;
		NdDesignProviderArg[] descriptors = resource.getArgumentDescriptors2();
		boolean hasSingle = false;
		boolean hasMultiple = false;
		if (descriptors != null) {
			for (int i = 0; i < descriptors.length; i++) {
				if (descriptors[i].isMultiple()) {
					hasMultiple = true;
				} else {
					hasSingle = true;
				}
			}
		}
		singleArgumentTable.setVisible(hasSingle);
		multipleArgumentsPanel.setVisible(hasMultiple);
		multipleArgumentTable.setVisible(hasMultiple);
	}

	/**
	 * Shared base for both argument tables: it accepts either argument resource class, drops
	 * override-only descriptors and ignores resources that are not provider arguments, while each
	 * subclass chooses its argument list and which kind of descriptor it keeps.
	 */
	private abstract static class ArgumentTable extends
			NdDevEditorArgumentResourceTable {

		private static final Class[] ALLOWED_RESOURCE_CLASSES = {
				NdDevProviderSingleArgumentResource.class,
				NdDevProviderMultipleArgumentResource.class };

		ArgumentTable(NdAdvisorBuilderContext context) {
			super(context);
		}

		public Class[] getAllowedResourceClasses() {
			return ALLOWED_RESOURCE_CLASSES;
		}

		protected abstract NdDevProviderArgumentResource[] getArgumentResources(
				NdDevProviderResource resource);

		protected boolean isArgumentIncluded(NdDesignProviderArg descriptor) {
			// A null descriptor passes this check; both subclasses then reject it by requiring a
			// non-null descriptor.
			if (descriptor != null && descriptor.isOverrideOnly()) {
				return false;
			}

			return true;
		}

		protected boolean isResourceIncluded(NdDevResource resource) {
			if (!(resource instanceof NdDevProviderArgumentResource)) {
				return false;
			}

			return super.isResourceIncluded(resource);
		}
	}

	private static class MultipleArgumentTable extends ArgumentTable {
		MultipleArgumentTable(NdAdvisorBuilderContext context) {
			super(context);
		}

		protected NdDevProviderArgumentResource[] getArgumentResources(
				NdDevProviderResource resource) {
			return resource.getMultipleValueArguments();
		}

		protected boolean isArgumentIncluded(NdDesignProviderArg descriptor) {
			return super.isArgumentIncluded(descriptor)
					&& (descriptor != null && descriptor.isMultiple());
		}
	}

	private static class SingleArgumentTable extends ArgumentTable {

		/**
		 * The single table is drawn flat on the control colour, with no field or cell borders and
		 * no drop on focus.
		 */
		SingleArgumentTable(NdAdvisorBuilderContext context) {
			super(context);
			setBackground(RuleResourceBase.controlColor);
			setDropOnFocusEnabled(false);
			setFieldBorderEnabled(false);
			setCellBorder(null);
			setSelectedCellBorder(null);
		}

		protected NdDevProviderArgumentResource[] getArgumentResources(
				NdDevProviderResource resource) {
			return resource.getSingleValueArguments();
		}

		/**
		 * Returns null, so the single table offers no commands to add new arguments.
		 */
		public CommandItem[] getNewItemResourceCommands() {
			return null;
		}

		protected boolean isArgumentIncluded(NdDesignProviderArg descriptor) {
			return super.isArgumentIncluded(descriptor)
					&& (descriptor != null && !descriptor.isMultiple());
		}

		/**
		 * Single arguments follow the provider's descriptors, so cutting, pasting and moving rows
		 * are all refused.
		 */
		public boolean canCutItem(NdItem item, int column) {
			return false;
		}

		public boolean canPasteItem(NdItem item, int column) {
			return false;
		}

		public boolean canMoveItem(NdItem from, int fromCol, int toCol) {
			return false;
		}

	}

	static class ArgumentTypeField extends NdDevEditorTextField {

		ArgumentTypeField(NdAdvisorBuilderContext context) {
			super(context);
			setResourceField2(NdDevProviderResource.DISPLAY_VALUE_FIELD);
			setFeature(7, false);
			setFeature(12, false);
			setFeature(4, false);
			setFeature(5, false);
			setFeature(6, false);
		}

		/**
		 * A value checker is installed only for builtin provider types (a type of 0 or more); for
		 * other types getBuiltinType gives -1 and no checker is set here.
		 */
		public void setEditedResource(NdDevResource resource) {
			super.setEditedResource(resource);
			int type = -1;
			if (resource != null) {
				type = BuiltinProviderResources
						.getBuiltinType((NdDevProviderResource) resource);
			}

			if (type >= 0) {
				NdDevEditorProviderTextFieldChecker checker = new NdDevEditorProviderTextFieldChecker();
				checker.setArgumentType(type);
				setChecker(checker);
			}
		}
	}

	/**
	 * Read-only combo box that writes the display value field; its items are the provider's list
	 * values followed by the use-default entry.
	 */
	static class DefaultValueComboBox extends NdDevEditorComboBox {
		/**
		 * Added as the last item and returned as the initial value, so an unset default shows this
		 * entry.
		 */
		public final IconItem useDefaultItem = new IconItem(NdStrings.get("UseDefaultGeneration"));

		private NdTemplateValueProvider valueProvider = null;

		DefaultValueComboBox(
				NdAdvisorBuilderContext context, NdTemplateValueProvider impProvider) {
			super(context);
			setEditable(false);
			setResourceField2(NdDevProviderResource.DISPLAY_VALUE_FIELD);
			this.valueProvider = impProvider;
		}

		private NdDevProviderResource getProviderResource() {
			return (NdDevProviderResource) getEditedResource2();
		}

		/**
		 * Returns an empty array when there is no resource or the provider is not a constrained
		 * list, and returns null when loading the items failed.
		 */
		public ComboItemArray getComboItemArray() { 
			NdDevProviderResource resource = getProviderResource();
			if (resource == null) {
				return new ComboItemArray();
			}
			if (valueProvider instanceof NdConstrainedListProvider) { 
				ComboItemArray result = (valueProvider == null) ? new ComboItemArray() 
						: loadComboItems(valueProvider, resource);
				if (result != null) {
					if (resource != null)
						result.markAtEnd();
					result.add(useDefaultItem);
				}
				return result;
			}

			return new ComboItemArray();
		}

		protected Object getInitialValue() {
			return useDefaultItem;
		}

		/**
		 * Loads display strings for the combo box. For SRL type operator or value providers, a
		 * provider created through ProviderValues replaces the given one; an enumeration-items
		 * provider skips init and argument apply. Any exception gives null rather than a partial
		 * list.
		 */
		private ComboItemArray loadComboItems(NdTemplateValueProvider valueProvider, NdDevProviderResource resource) {
		    ComboItemArray comboItems = new ComboItemArray();
		    NdProviderContext providerContext = null;
		    boolean contextPushed = false;
			boolean callInitAndApply = true;
		    try {
		    	
		    	NdPromProvider promProvider = resource.getPromProvider();
		    	providerContext = resource.getProject()
					.getServices().getTemplateManager().getProviderContext();

		    	NdTemplateValueProvider implProvider = promProvider.getProvider();
				
				if (implProvider instanceof NdPromSrlTypeOperatorsProvider) {
					valueProvider = ProviderValues.createProvider((NdPromSrlTypeOperatorsProvider) implProvider
								, providerContext);
				} else if (implProvider instanceof NdPromSrlTypeValuesProvider) {
					valueProvider = ProviderValues.createProvider((NdPromSrlTypeValuesProvider) implProvider
							, providerContext);
					if (valueProvider != null && valueProvider instanceof NdPromSrlEnumerationItemsProvider) {
						callInitAndApply = false;
					}
				}
				// The valued template and a null current element are pushed on the shared provider
				// context; the finally block pops both only when they were pushed, so a failure
				// before this point leaves the context untouched.
				providerContext.pushValuedTemplate(promProvider);
				providerContext.pushCurrentElement(null);
				contextPushed = true;
				if (callInitAndApply) {
					ProviderValues.initProvider(valueProvider, providerContext);
					ProviderValues.applyArguments(valueProvider, providerContext,
								promProvider.getArguments());
				}
				String[] itemNames = ProviderValues.listValues((NdConstrainedListProvider)valueProvider, providerContext);
				// Each listed name is mapped to its list item and cast to String; a non-String
				// item raises an exception that the catch turns into a null result.
				for (int i=0; i<itemNames.length; i++) {
					Object obj = ProviderValues.getListItem(valueProvider, providerContext, itemNames[i]);
					comboItems.add(new NdTextContent((String)obj));
				}
		    } catch (Exception e) {
		    	return null;
		    } finally {
		    	if (providerContext != null && contextPushed == true) {
		    		providerContext.popValuedTemplate();
		    		providerContext.popCurrentElement();
		    	}
		    }
		    return comboItems;
		}
	}
}
