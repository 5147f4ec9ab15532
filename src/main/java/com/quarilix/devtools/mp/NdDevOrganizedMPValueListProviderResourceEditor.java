/*
 * Edits a value-list resource inside the management property organizer with a name field, a
 * read-only table of the list's values with a Remove button, and a text field with an Add button
 * for new values. setEditedResource binds all three widgets to one resource and refreshes both
 * commands. Add is disabled for a read-only resource, an empty entry or a value already in the
 * list, and Remove follows the table selection through itemStateChanged. addValue and removeValue
 * change the resource's children directly, mark it modified in the organizer and reload the table.
 * isEditable is false while the name is empty or clashes with an existing identifier in the
 * organizer's type folder, and then the name field turns red and gets a tooltip.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.rules.AdvisorTextField;
import com.quarilix.devtools.rules.NdDevEditorArgumentResourceTable;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevIndependentResourceEditor;
import com.quarilix.devtools.rules.NdDevProviderArgumentResource;
import com.quarilix.devtools.rules.NdDevProviderMultipleArgumentResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevProviderSingleArgumentResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.LabeledFormPanel;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Editor for the NdDevValueListProviderResources inside the ManagementPropertyOrganizer.
 */
public class NdDevOrganizedMPValueListProviderResourceEditor extends NdDevOrganizedMPResourceEditor implements ItemListener {

	/**
	 * Command names given to the constructors; the visible button labels are localized strings set
	 * inside each command.
	 */
	private static final String ADD_VALUE_LABEL = "add new value";
	private static final String DELETE_VALUE_LABEL = "delete value";
	

	/**
	 * Returned from getInsets as the padding around the form.
	 */
	private static final Insets CONTENT_INSETS = new Insets(10, 5, 10, 5);
	/**
	 * Lower bounds that getPreferredSize applies to each dimension.
	 */
	private static final int MIN_WIDTH = 300;
	private static final int MIN_HEIGHT = 200;
	
	
	private NdDevEditorTextField nameField;
	private ValueTable valueTable;
	private AdvisorTextField newValueField;
	
	NdMetaphorCommand addCommand;
	private ManagementPropertyOrganizer.MPCommandOnSelectedResource deleteCommand;
	
	
	public NdDevOrganizedMPValueListProviderResourceEditor(ManagementPropertyOrganizer organizer) {
		super(organizer);

		// Builds the widgets only; no resource is bound until setEditedResource runs.
		initComponents(organizer);
	}
	
	
	private void initComponents(ManagementPropertyOrganizer organizer) {
		NdAdvisorBuilderContext context = organizer.getBuilderContext();
		
		nameField = new NdDevIndependentResourceEditor.TextField(NdDevOrganizedMPValueListProviderResource.FIELD_NAME);
		valueTable = new ValueTable(context);
		
		// The viewport shows about ten rows, for example row height 16 plus margin 1 gives 17 * 10
		// = 170 pixels high by 200 wide.
		int rowHeight = valueTable.getRowHeight();
		rowHeight += valueTable.getRowMargin();
		valueTable.setPreferredScrollableViewportSize(new Dimension(200, rowHeight * 10));
		
		// The editor tracks the table selection to keep the Remove command's target current.
		valueTable.addItemListener(this);
		
		addCommand = new AddNewValueCommand(ADD_VALUE_LABEL);
		deleteCommand = new DeleteValueCommand(DELETE_VALUE_LABEL);
		newValueField = new AdvisorTextField(context);
		// The command is also refreshed as the user types, not only when the resource changes.
		newValueField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				// Deferred, because keyPressed fires before the text field has taken the
				// character, so reading the text now would see the old value.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// since adding a character may change the containment state of the current value, re-check
						addCommand.updateCommand();
					}
				});
			}
		});
		
		// layout
		
		LabeledFormPanel panel = new LabeledFormPanel();
		
		Font font = organizer.getBuilderContext().getFont().getDefaultFont();
		// Both buttons are built through the organizer's helper with the builder context's default
		// font.
		CommandButton2 addButton = ManagementPropertyOrganizer.createButton(addCommand, font);
		CommandButton2 deleteButton = ManagementPropertyOrganizer.createButton(deleteCommand, font);

		panel.addRow(NdStrings.getString("Name") + NdLocalizedConstants.getColon(), nameField);
		// The Remove button sits beside the values table, and the Add button sits beside the
		// new-value field.
		panel.addLabeledRow(NdStrings.getString("Values") + NdLocalizedConstants.getColon(), new JScrollPane(valueTable), deleteButton, true);
		panel.addLabeledRowWithSide(NdStrings.getString("NewValue") + NdLocalizedConstants.getColon(), newValueField, addButton);
		panel.finishLayout();
		
		// The form panel fills the whole editor.
		setLayout(new BorderLayout(0, 0));
		add(panel, BorderLayout.CENTER);
	}
	
	
	@Override
	public void setEditedResource(NdDevResource baseResource) {
		// The base call comes first so getEditedResource returns the new resource before the
		// commands check it.
		super.setEditedResource(baseResource);
		
		nameField.setEditedResource(baseResource);
		valueTable.setEditedResource(baseResource);
		// Any pending entry from the previous resource is cleared, and typing is blocked when the
		// resource is read-only.
		newValueField.setText("");
		newValueField.setEnabled(!baseResource.isReadOnly());
		// Refreshed after the table is rebound, so the duplicate check compares against the new
		// resource's values.
		addCommand.updateCommand();
		deleteCommand.updateCommand();
	}

	
	@Override
	public void refreshView() {
		// Revalidates only the name field and the table; the new-value field is left as typed.
		nameField.validate2();
		valueTable.validate2();
	}
	
	
	@Override
	public boolean isEditable() {
		// An empty or missing name disables editing at once, without changing the field's colours.
		String name = nameField.getText();
		if (name == null || name.length() == 0) return false;
		
		// check that there is no conflict with existing objects
		ManagementPropertyOrganizer organizer = getOrganizer();
		// The name is looked up in the organizer's type folder, and the edited resource is passed
		// along with it.
		boolean isExisting = organizer.getNameManager().isExistingIdentifier(name, getEditedResource(), organizer.getTypeFolder());
		if (isExisting) {
			nameField.setForeground(RuleResourceBase.redColor);
			nameField.setToolTipText(NdStrings.formatWithArg("ManagementPropertyTypeNameAlreadyUsed", name));
			return false;
		}
		
		// Restores the normal colour and removes the tooltip after an earlier clash.
		nameField.setForeground(RuleResourceBase.textForeground);
		nameField.setToolTipText(null);
		
		return true;
	}
	
	
	/**
	 * @see JComponent#getInsets()
	 */
	@Override
	public Insets getInsets() {
		return CONTENT_INSETS;
	}
	
	/**
	 * @see JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		// Grows each dimension only up to the minimum, for example a preferred 250 x 400 becomes
		// 300 x 400.
		Dimension size = super.getPreferredSize();
		size.width = Math.max(size.width, MIN_WIDTH);
		size.height = Math.max(size.height, MIN_HEIGHT);
		return size;
	}
	
	private void addValue(String value) {
		// The new child is always named "element" and carries the entered value.
		NdDevOrganizedMPValueListProviderResource.ElementResource element = new NdDevOrganizedMPValueListProviderResource.ElementResource(getOrganizer(), value);
		NdDevOrganizedMPValueListProviderResource editedResource = (NdDevOrganizedMPValueListProviderResource) getEditedResource();
		editedResource.addResource(element);
		
		// After the table reloads, the field is cleared, so the following update finds no entered
		// value and disables Add.
		editedResource.setModifiedInOrganizer(true);
		valueTable.refreshResources();
		newValueField.setText("");
		
		addCommand.updateCommand();
	}
	
	
	private void removeValue(NdDevResource element) {
		if (element != null) {
			NdDevOrganizedMPValueListProviderResource editedResource = (NdDevOrganizedMPValueListProviderResource) getEditedResource();
			editedResource.removeResource(element);
			editedResource.setModifiedInOrganizer(true);
			
			// The row is read before the table reloads so the selection can be placed near the
			// removed item.
			int row = valueTable.getSelectedRow();
			valueTable.refreshResources();
			
			// try to select the next item
			if (row < valueTable.getRowCount()) {
				// For example, with three rows and row 1 removed, two rows remain and row 1 is
				// selected again, now holding the former row 2.
				valueTable.selectRows(row, 1);		// try to keep the same position (the next item now has moved up into that position)
			} else if (row - 1 >= 0 && row - 1 < valueTable.getRowCount()) {
				// For example, with three rows and row 2 removed, row 2 no longer exists, so row 1
				// is selected; if the list becomes empty, nothing is selected.
				valueTable.selectRows(row - 1, 1);	// try to use the previous item
			}
			addCommand.updateCommand();
			// The Remove target becomes whatever is selected after the reload, or null when
			// nothing is.
			deleteCommand.setSelectedReource(valueTable.getSelectedResource());
			deleteCommand.updateCommand();
			
			deleteCommand.updateCommand();
		}
	}
	
	
	/**
	 * Collects the values of single-argument children whose design argument is multiple, in child
	 * order, and gives an empty array when no resource is bound; Add uses it for its duplicate
	 * check.
	 */
	private String[] getCurrentValues() {
		NdDevResource baseResource = getEditedResource();
		if (baseResource == null) return new String[0];
		
		NdDevResource[] elements = baseResource.getResources(NdDevProviderSingleArgumentResource.class);
		Vector values = new Vector(elements.length);
		for (int i = 0; i < elements.length; i++) {
			NdDevProviderSingleArgumentResource element = (NdDevProviderSingleArgumentResource) elements[i];
			NdDesignProviderArg arg = element.getDesignArg();
			if (arg != null && arg.isMultiple()) {
				values.addElement(element.getValue2());
			}
		}
		
		String[] result = new String[values.size()];
		values.copyInto(result);
		return result;
	}
	
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// A selected single-argument resource becomes the Remove target and any other selected
		// item is ignored, while a deselection clears the target.
		if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
			switch(e.getStateChange()) {
				case ItemEvent.SELECTED :
					NdDevResource resource = (NdDevResource) e.getItem();
					if (resource instanceof NdDevProviderSingleArgumentResource) {
						deleteCommand.setSelectedReource(resource);
						deleteCommand.updateCommand();
					}
					break;
					
				case ItemEvent.DESELECTED :
					deleteCommand.setSelectedReource(null);
					deleteCommand.updateCommand();
					break;
			}
		}
	}

	
	
	/**
	 * A non-editable table with focus highlighting that lists the value arguments of the edited
	 * resource.
	 */
	private static class ValueTable extends NdDevEditorArgumentResourceTable {
		private static final Class[] ALLOWED_CLASSES = new Class[] { NdDevProviderSingleArgumentResource.class, NdDevProviderMultipleArgumentResource.class };
		
		ValueTable(NdAdvisorBuilderContext context) {
			super(context);
			
			setEditable2(false);
			setFocusHighlighted(true);
		}
		
		
		/**
		 * Reloads the rows by binding the table again to its own current resource.
		 */
		void refreshResources() {
			NdDevResource baseResource = getEditedResource2();
			setEditedResource(baseResource);
		}
		
		
		@Override
		public Class[] getAllowedResourceClasses() {
			return ALLOWED_CLASSES;
		}
		
		
		@Override
		protected boolean isResourceIncluded(NdDevResource resource) {
			if (!(resource.getParentResource() instanceof NdDevProviderResource)) {
				return false;
			}
			
			NdDevProviderArgumentResource element = (NdDevProviderArgumentResource) resource;
			NdDesignProviderArg arg = element.getDesignArg();
			return arg != null && arg.isMultiple();
		}
		
		
		@Override
		protected NdDevEditorResourcePane createPane(NdDevResource resource) {
			// Every row is a text pane bound to READONLY_VALUE_FIELD, so values can be removed but
			// not edited in place.
			return new NdDevEditorResourcePaneFactory.TextFieldResourcePane(this, false, false, NdDevOrganizedMPValueListProviderResource.ElementResource.READONLY_VALUE_FIELD);
		}
		
	};
	
	public class AddNewValueCommand extends NdMetaphorCommand {
		
		public AddNewValueCommand(String name) {
			super(name);
			
			setLabel(NdStrings.getString("Add"));
		}
		
		@Override
		protected void updateEnabledState() {
			NdDevResource resource = NdDevOrganizedMPValueListProviderResourceEditor.this.getEditedResource();
			// A read-only resource disables Add no matter what has been entered.
			if (resource.isReadOnly()) {
				setEnabled(false);
				return;
			}
			
			// The duplicate check uses exact, case-sensitive equals, for example with {"a", "b"}
			// the entry "b" disables Add and "B" enables it.
			String newValue = getEnteredValue();
			if (newValue != null) {
				boolean isExisting = false;
				
				// ensure that the new value isn't in the list yet
				String[] currentValues = getCurrentValues();
				for (int i = 0; i < currentValues.length; i++) {
					if (newValue.equals(currentValues[i])) {
						isExisting = true;
						break;
					}
				}
				
				setEnabled(!isExisting);

			} else {
				setEnabled(false);
			}
		}
		
		@Override
		public void execute() {
			// Reads the field again, so the text present at execution time is the one that gets
			// added.
			String enteredValue = getEnteredValue();
			if (enteredValue != null) {
				addValue(enteredValue);
			}
		}
		
		private String getEnteredValue() {
			// addCommand is created before newValueField in initComponents, so this check covers a
			// call made while the field is still null.
			if (newValueField != null) {
				String result = newValueField.getText();
				if (result != null && result.length() > 0) {
					return result;
				}
			}
			
			return null;
		}
		
	}
	
	
	public class DeleteValueCommand extends ManagementPropertyOrganizer.MPCommandOnSelectedResource {
		
		public DeleteValueCommand(String name) {
			super(name);
			setLabel(NdStrings.getString("Remove"));
		}
		
		
		@Override
		protected void updateForSelectedResource(NdDevResource selectedItem) {
			NdDevResource resource = NdDevOrganizedMPValueListProviderResourceEditor.this.getEditedResource();
			// Enabled only when the resource is writable and a table item is selected.
			if (resource.isReadOnly()) {
				setEnabled(false);
			} else {
				setEnabled(selectedItem != null);
			}
		}	
		
		
		@Override
		protected void executeForSelectedResource(NdDevResource selectedItem, Component parent) {
			// A null selection reaches removeValue, which then does nothing.
			removeValue(selectedItem);
		}
		
	}
}
