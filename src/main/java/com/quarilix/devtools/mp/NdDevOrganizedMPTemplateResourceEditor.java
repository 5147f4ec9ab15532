/*
 * Provides the Swing form that edits one management property template resource inside a
 * ManagementPropertyOrganizer. The constructor lays out the name, display name, type, count,
 * description, display format and label fields. setEditedResource then binds each field to the
 * resource. refreshView calls validate2 on the bound fields, and isEditable decides whether the
 * entered name and type are acceptable. The type combo lists the organizer's type resources plus
 * an action that creates a new value list and selects it. The Advanced button opens a modal dialog
 * that edits placeholder attributes on a copy of a parameter map, and the copy is written back
 * only on OK.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevTextAttributeEditManager;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwag.NdDisplayPlaceholderDescriptor;
import com.quarilix.devtools.iwb.NdDevIwagAttributesEditorPanel;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.rules.BorderedTextResourceField;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevEditorMinMaxPanel;
import com.quarilix.devtools.rules.NdDevEditorRepeatTypeComboBox;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevIndependentResourceEditor;
import com.quarilix.devtools.rules.NdDevInnovatorParameterRepeatTypePanel;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.text.TextAttributeEditor;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemAction;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.LabeledFormPanel;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class NdDevOrganizedMPTemplateResourceEditor extends NdDevOrganizedMPResourceEditor implements TextAttributeEditor,
		NdDevTextAttributeEditManager {

	/**
	 * getInsets returns this shared instance, giving 10 px above and below the form and 5 px on
	 * each side.
	 */
	private static final Insets contentInsets = new Insets(10, 5, 10, 5);
	/**
	 * Lower bounds used by getPreferredSize: the panel never asks for less than 500x300 but grows
	 * if its content needs more.
	 */
	private static final int preferredWidth = 500;
	private static final int preferredHeight = 300;
	private static final String insertPlaceholderLabel = "insert placeholder"; //$NON-NLS-1$
    private static final String editAttributesLabel = "edit PH attributes"; //$NON-NLS-1$

	private TypeComboBox typeComboBox;
	private NdDevEditorTextField nameField;
	private BorderedTextResourceField displayNameField;
	/**
	 * Package-private, unlike its neighbours; the display-label checkbox listener shows or hides
	 * it.
	 */
	NdDevEditorTextField alignedLabelField;

	private ResourceTextArea formatTextArea;
	private ResourceTextArea descriptionArea;
	private NdDevInnovatorParameterRepeatTypePanel countPanel;
	private NdDevEditorCheckBox displayLabelCheckBox;
	private ComboItemAction newValueAction;
	private AdvancedCommand advancedCommand;

	/**
	 * Initial value of the type combo until a type is picked; it is an IconItem, not an
	 * NdDevResource, so refreshValueListCommand ignores it.
	 */
	private static final IconItem placeholderItem = new IconItem("<"+NdStrings.getString("SelectManagementPropertyType")+"...>"); //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Kept in addition to the superclass copy so isEditable can reach the name manager and
	 * template folder.
	 */
	private final ManagementPropertyOrganizer owner;
	
	public NdDevOrganizedMPTemplateResourceEditor(ManagementPropertyOrganizer owner) {
		super(owner);
		this.owner = owner;
		buildLayout(owner);
		// TypeComboBox appends this action as the last entry of its item list, so the combo offers
		// creating a new value list.
		newValueAction = new NewResourceButton((ManagementPropertyOrganizer.NewResourceCommand)owner.getCommandMap().getCommand("NewValueList")); //$NON-NLS-1$
	}

	private void buildLayout(ManagementPropertyOrganizer owner) {
		NdAdvisorBuilderContext ctxt = owner.getBuilderContext();
		nameField = new NdDevIndependentResourceEditor.TextField(NdDevOrganizedMPTemplateResource.FIELD_NAME);
		nameField = new NdDevIndependentResourceEditor.TextField(NdDevOrganizedMPTemplateResource.FIELD_NAME);
		displayNameField = new NdDevIndependentResourceEditor.LocalizedTextField(NdDevOrganizedMPTemplateResource.DISPLAY_NAME_FIELD);

		typeComboBox = new TypeComboBox();
		typeComboBox.setResourceField2(NdDevOrganizedMPTemplateResource.parameterReferenceField);
		typeComboBox.setEditable(false);
		// Any combo event notifies listeners that the edited resource changed and refreshes the
		// EditValueList command for the newly selected type.
		typeComboBox.addComboListener(new ComboBoxListener() {
			public void onNdComboBoxEvent(ComboBoxEvent e) {
				notifySourceChanged(this, getEditedResource());
				refreshValueListCommand();
			}
		});
		Font font = ctxt.getFont().getDefaultFont();
		NdMetaphorUICommand editValueListCommand = owner.getCommandMap().getCommand("EditValueList"); //$NON-NLS-1$
		CommandButton2 moreValuesButton = getOrganizer().createButton((NdMetaphorCommand)editValueListCommand, font);

		// The anonymous subclasses route repeat-type changes and min/max changes to
		// setModifiedInOrganizer(true) on the edited resource; editValidated is overridden with an
		// empty body.
		countPanel = new NdDevInnovatorParameterRepeatTypePanel(ctxt) {
			protected NdDevEditorRepeatTypeComboBox createRepeatTypeCombo(NdAdvisorBuilderContext ctxt) {
				return new NdDevEditorRepeatTypeComboBox(ctxt) {
					protected void resourceModified(NdDevResource source, NdDevResourceField field, Object old, Object modified) {
						((NdDevOrganizedMPResource)NdDevOrganizedMPTemplateResourceEditor.this.getEditedResource()).setModifiedInOrganizer(true);
					}
					protected void editValidated(NdDevResource resource, boolean state) {
					}			
                };
			}
			protected NdDevEditorMinMaxPanel createMinMaxPanel(NdAdvisorBuilderContext ctxt) {
				return new NdDevEditorMinMaxPanel(getContext()) {
					protected void minMaxModified(Object source, NdDevResource resource, NdDevResourceField field, Object old, Object modified, boolean increasing) {
						((NdDevOrganizedMPResource)NdDevOrganizedMPTemplateResourceEditor.this.getEditedResource()).setModifiedInOrganizer(true);
					}
				};
			}
		};
		
		alignedLabelField = new NdDevIndependentResourceEditor.TextField(NdDevOrganizedMPTemplateResource.alignedLabelField);
		displayLabelCheckBox = new NdDevIndependentResourceEditor.CheckBox();
		
		displayLabelCheckBox.setMargin(new Insets(0, 0, 0, 0));
		displayLabelCheckBox.setText(NdStrings.getString("AlignLabel")); //$NON-NLS-1$
		displayLabelCheckBox.setToolTipText(NdStrings.getString("AlignLabelDescription")); //$NON-NLS-1$
		displayLabelCheckBox.setResourceField2(NdDevOrganizedMPTemplateResource.labelAlignedField);
		// Keeps the aligned label field visible only while the checkbox is selected; events other
		// than ITEM_STATE_CHANGED are ignored.
		displayLabelCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
					switch (e.getStateChange()) {
					case ItemEvent.SELECTED :
						NdDevOrganizedMPTemplateResourceEditor.this.alignedLabelField.setVisible(true);
						break;
					case ItemEvent.DESELECTED :
						NdDevOrganizedMPTemplateResourceEditor.this.alignedLabelField.setVisible(false);
					}
				}
			}
		});

		formatTextArea = new FormatTextArea();
		// Created with editAttributesLabel as its name, but its constructor replaces the label
		// with the localized "Advanced" string; its button sits beside the format area.
		advancedCommand = new AdvancedCommand(editAttributesLabel);
		CommandButton2 addValueButton = getOrganizer().createButton(advancedCommand, font);
		
		descriptionArea = new NdDevIndependentResourceEditor.TextArea() {

			// Fixes the viewport at three rows high and 200 px wide, so the scroll pane stays
			// small whatever the text length; with a 16 px row height that is 48 px.
			public Dimension getPreferredScrollableViewportSize() {
				Dimension base = super.getPreferredScrollableViewportSize();
				base.height = 3*getRowHeight();
				base.width = 200;
				return base;
			}
		};
		descriptionArea.setResourceField2(NdDevOrganizedMPTemplateResource.FIELD_COMMENTS);
		
		// Rows appear top to bottom in the order added, and finishLayout must follow the last row.
		LabeledFormPanel panel = new LabeledFormPanel();
		panel.addRow(NdStrings.getString("Name")+NdLocalizedConstants.getColon(), nameField); //$NON-NLS-1$
		panel.addRow(NdStrings.getString("DisplayName")+NdLocalizedConstants.getColon(), displayNameField); //$NON-NLS-1$
		panel.addLabeledRowWithSide(NdStrings.getString("Type")+NdLocalizedConstants.getColon(), typeComboBox, moreValuesButton); //$NON-NLS-1$
		panel.addRow(NdStrings.getString("Count")+NdLocalizedConstants.getColon(), countPanel);		 //$NON-NLS-1$
		panel.addRow(NdStrings.getString("Description")+NdLocalizedConstants.getColon() //$NON-NLS-1$
				, new JScrollPane(descriptionArea));
		panel.addLabeledRow(NdStrings.getString("DisplayFormat")+NdLocalizedConstants.getColon(), new JScrollPane(formatTextArea), addValueButton, true); //$NON-NLS-1$
		panel.addRow(NdStrings.getString("DisplayLabel")+NdLocalizedConstants.getColon(), displayLabelCheckBox); //$NON-NLS-1$
		panel.addUnlabeledRow(alignedLabelField);
		panel.finishLayout();
		setLayout(new BorderLayout(0, 0));
		add(panel,BorderLayout.CENTER);
	}
	
	/**
	 * The resource must be an NdDevOrganizedMPTemplateResource, otherwise the cast throws
	 * ClassCastException; the superclass is given it first so getEditedResource returns it for the
	 * calls below.
	 */
	public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);

		NdDevOrganizedMPTemplateResource resourceBase = (NdDevOrganizedMPTemplateResource)resource;	
		nameField.setEditedResource(resourceBase);
		displayNameField.setEditedResource(resourceBase);
		typeComboBox.setEditedResource(resourceBase);

		// Runs after the type combo is bound, so the command reflects the new resource's selected
		// type.
		refreshValueListCommand();
		advancedCommand.updateCommand();
		NdDevInnovatorParameterResource pRes = resourceBase.getValueParameter();
		// Without a value parameter, the count panel is disabled instead of bound.
		if (pRes == null) {
			countPanel.setEnabled(false);
		} else {
			countPanel.bindResource(pRes);
		}
		displayLabelCheckBox.setEditedResource(resourceBase);
		alignedLabelField.setEditedResource(resourceBase);
		formatTextArea.setEditedResource(resourceBase);
		descriptionArea.setEditedResource(resourceBase);
	}

	public void refreshView() {
		nameField.validate2();
		displayNameField.validate2();
		typeComboBox.validate2();
		alignedLabelField.validate2();
		formatTextArea.validate2();
		descriptionArea.validate2();
	}

	/**
	 * Returns true only when the name is non-empty, is not already an identifier of another
	 * resource in the template folder, and a type is chosen. It also recolours the name field: red
	 * with a "name already used" tooltip for a duplicate, the normal colour otherwise. An empty
	 * name returns false at once without the uniqueness check.
	 */
	public boolean isEditable() {
		String text = nameField.getText();
		if (text == null || text.length() == 0) {
			nameField.setForeground(RuleResourceBase.textForeground);
			nameField.setToolTipText(""); //$NON-NLS-1$
			return false;
		}

		if (owner.getNameManager().isExistingIdentifier(text, getEditedResource(), owner.getTemplateFolder())) {
			nameField.setForeground(RuleResourceBase.redColor);
			nameField.setToolTipText(NdStrings.formatWithArg("ManagementPropertyNameAlreadyUsed", text)); //$NON-NLS-1$
			return false;
		}
		nameField.setForeground(RuleResourceBase.textForeground);
		nameField.setToolTipText(null);

		// Checked after the name, so the name field's colour and tooltip are already reset when
		// only the type is missing.
		if (typeComboBox.getItemValue2() == null) {
			return false;
		}


		return true;
	}

	public Insets getInsets() {
		return contentInsets;
	}

	/**
	 * Takes the larger of content size and minimum on each axis; for example, content wanting
	 * 420x350 yields 500x350.
	 */
	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		pref.width = Math.max(pref.width, preferredWidth);
		pref.height = Math.max(pref.height, preferredHeight);
		return pref;
	}

	/**
	 * Acts only when the selected item is an NdDevResource, so the placeholder and the new-value
	 * action are skipped; only the EditValueList command is updated for that type.
	 */
	final void refreshValueListCommand() {
		Object item = typeComboBox.getSelectedItem();
		if (item instanceof NdDevResource) {
			getOrganizer().updateCommands((NdDevResource)item, new String[] {"EditValueList"}); //$NON-NLS-1$
		}
	}

	/**
	 * Builds a new item array on each call: the organizer's current type resources, followed by
	 * the new-value action.
	 */
	private class TypeComboBox extends NdDevIndependentResourceEditor.ComboBox {		
		public ComboItemArray getComboItemArray() {
			ComboItemArray array = new ComboItemArray();
			array.addAll(getOrganizer().getTypeResources());
			array.add(newValueAction);
			return array;
		}

		protected Object getInitialValue() {
			return placeholderItem;
		}
	}

	private class NewResourceButton extends ComboItemAction {
		ManagementPropertyOrganizer.NewResourceCommand command;
		private NdAdvisorBuilderContext ctxt;
		
		NewResourceButton(ManagementPropertyOrganizer.NewResourceCommand command ) {
			super(command.getLabel(), new ImageIcon(command.getImage()));
			this.command = command;
		}

		/**
		 * Runs the organizer's NewValueList command and selects the resource it created; when it
		 * yields none, the combo is reset to UNSET_VALUE.
		 */
		public void actionPerformed(ActionEvent e) {
			command.execute();
			NdDevResource newResource = command.getNewResource();
			if (newResource == null) {
				setItemValue(UNSET_VALUE);
			} else {
				setItemValue(newResource);
			}
		}
		
	}

	private class AdvancedCommand extends NdMetaphorCommand {

		AdvancedCommand(String name) {
			super(name);
			setLabel(NdStrings.getString("Advanced")); //$NON-NLS-1$
		}

		/**
		 * The command is disabled whenever the edited resource is read-only.
		 */
		protected void updateEnabledState() {
            setEnabled(!getEditedResource().isReadOnly());
		}
		
		/**
		 * Uses the first edit in the format area's content, so at least one edit must exist; this
		 * editor is passed along as the TextAttributeEditor whose editTextAttributesModally shows
		 * the dialog.
		 */
		public void execute() {
			NdTextEdit nameEdit = formatTextArea.getContent().getEdits()[0];
			getOrganizer().getTextFormatter().editAttributeWith(formatTextArea, nameEdit, NdDevOrganizedMPTemplateResourceEditor.this);
		}
	}
	
	private class FormatTextArea extends NdDevIndependentResourceEditor.TextArea {

		FormatTextArea() {
			setResourceField2(NdDevOrganizedMPTemplateResource.valueDisplayField);
		}

		public boolean isRangeEditable(int offset, int length) {
			return getContentRange(offset, length-offset).isEditable();
		}

		/**
		 * Returns false for every edit flag.
		 */
		public boolean isSupported(int editFlag) {
			return false;
		}	
	}

	/**
	 * Edits a copy of the map, so the caller's map changes only when the user confirms with OK;
	 * the return value says whether it did.
	 */
	public boolean editTextAttributesModally(int attrEditLevel, ParameterMap map, Component parent) {

		ParameterMap mapCopy = (ParameterMap)map.copy();
		NdDevTextOperatorResource wrapper = new NdDevTextOperatorResource(getOrganizer().getResourceManager2(), attrEditLevel);
		wrapper.setAttributeMap(mapCopy);

		// These descriptors are passed to the panel as the ones to hide, so range role, ref and
		// ref type cannot be edited here.
		NdDesignProviderArg[] hide = {
				NdDisplayPlaceholderDescriptor.rangeRoleAttrDescriptor,
				NdDisplayPlaceholderDescriptor.refAttrDescriptor,
				NdDisplayPlaceholderDescriptor.refTypeAttrDescriptor,
		};
		// The parameter resource comes from the currently edited template; the size is forced to
		// 400 px wide with 20 px added to the height.
		NdDevIwagAttributesEditorPanel dispOptsPanel = new NdDevIwagAttributesEditorPanel(getOrganizer().getBuilderContext(), wrapper, false, false, hide, true) {
			protected NdDevInnovatorParameterResource getParameterResource() {
				NdDevOrganizedMPTemplateResource resource = (NdDevOrganizedMPTemplateResource)NdDevOrganizedMPTemplateResourceEditor.this.getEditedResource();
				return resource.getValueParameter();
			}
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				pref.width = 400;
				pref.height += 20;
				return pref;
			}
			public Insets getInsets() {
			    return new Insets(0,5,5,5);
			}
		};
		// The panel is loaded from and bound to the wrapper before the dialog is shown.
		dispOptsPanel.updateResource(wrapper, null, null);
		dispOptsPanel.bindAttributeResources(wrapper);
		dispOptsPanel.updateAttributeStates(false);
		if (getOrganizer().getDialogFactory().showCustomEditorDialog(this
				, dispOptsPanel
				, NdStrings.getString("AdvancedDisplayOptions") //$NON-NLS-1$
				, NdStrings.getString("AdvancedDialogInstructions") //$NON-NLS-1$
				, 350
				, null
				, 2
				, NdDialogFactory.ND_OK_CANCEL_OPTIONS
				, NdDialogFactory.ND_OK_OPTION).equals(NdDialogFactory.ND_OK_OPTION)) {
			// Pushes the panel's values into the wrapper before its attribute map is copied into
			// the caller's map.
			dispOptsPanel.validate2(); // set values
			map.setAttributes(wrapper.getAttributeMap());
			return true;
		}
		// Cancel or closing the dialog leaves the caller's map untouched.
		return false;
	}
}
