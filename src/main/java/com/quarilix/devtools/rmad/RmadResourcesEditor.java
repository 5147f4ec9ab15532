/*
 * Lets the user keep a list of resources (name, URL, opening mode) and a show-resources flag on
 * the options of an edited definition, with a Swing table and the options object kept in step.
 * setEditedResource loads those options, rebuilds the table model through loadResources and
 * subscribes to the options' change events, which propertyChanged passes on as field events. The
 * add, edit and delete handlers write to the options it loaded, so that call has to come first.
 * The options hold mode codes and the table holds display labels, and modeToLabel and labelToMode
 * convert between them. ResourceDialog is a modal form whose OK button checks input against the
 * current table rows before the caller reads its fields.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.ui.ParentColorTextArea;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.rmad.NdRMADResourcesOptions;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Resources Editor.
 * 
 */
public class RmadResourcesEditor extends NdDevResourceEditorAdapter implements
		NdConfigPropertyChangeListener {
		
	/**
	 * Supplies the main frame used as the dialogs' parent and for centering them, and the dialog
	 * helpers used for confirmations and warnings.
	 */
	NdAdvisorBuilderContext builderContext;
	
	private JButton addButton;
	private JButton editButton;
	private JButton deleteButton;
	
	/**
	 * Cells are read-only, so all changes go through the dialog. Its model is replaced on each
	 * loadResources call, so always read it through resourcesModel or resourcesTable rather than
	 * keeping an older reference.
	 */
	JTable resourcesTable;
	DefaultTableModel resourcesModel;
	
	/**
	 * Column order of both the table model and the row vectors returned by the options, which
	 * loadResources adds to the table unchanged except for the mode column.
	 */
	private static final int NAME_COLUMN = 0;
	private static final int URL_COLUMN = 1;
	private static final int OPENING_MODE_COLUMN = 2;
	
	/**
	 * Options of the currently edited definition. They are null until setEditedResource loads
	 * them, and every add, edit, delete and checkbox change writes into them.
	 */
	NdRMADResourcesOptions options;
	/**
	 * Resource last passed to setEditedResource. propertyChanged names it as the source when it
	 * forwards option changes.
	 */
	private NdDevResource editedResource5;
	
	private JCheckBox showResourcesCheckBox;
	
	/**
	 * One model shared by every ResourceDialog combo box, holding the display labels in the same
	 * order as modeMappings.
	 */
	private DefaultComboBoxModel openingModeModel;
	
	/**
	 * Pairs of stored mode code and display label. Each lookup scans these rows in order and stops
	 * at the first match.
	 */
	private String[][] modeMappings;
	private JPanel mainPanel;
	
	/**
	 * Constructor.
	 * 
	 * @param builderContext Shared code.
	 */
	public RmadResourcesEditor(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
		this.builderContext = builderContext;
		
		// Create a combobox model with the allowed opening modes for a resource
		openingModeModel = new DefaultComboBoxModel();
		openingModeModel.addElement(NdStrings.getString("ResourceSeparateWindow"));
		openingModeModel.addElement(NdStrings.getString("ResourceEmbedded"));
		
		// The labels here must match the combo box entries exactly, because labelToMode compares
		// the box's selected string against the second column with equals.
		modeMappings = new String[][] {
			{"SEPARATE_WINDOW", NdStrings.getString("ResourceSeparateWindow")},
			{"EMBEDDED", NdStrings.getString("ResourceEmbedded")}
		};
		
		buildUi();
	}
	
	/**
	 * Returns the display label for a stored mode code, or null when no row matches (a null mode
	 * included). For example, "EMBEDDED" gives the ResourceEmbedded string.
	 */
	private String modeToLabel(String mode) {
		String label = null;
		for (int idx = 0; idx < modeMappings.length; idx++) {
			if (modeMappings[idx][0].equals(mode)) {
				label = modeMappings[idx][1];
				break;
			}
		}
		return label;
	}
	
	/**
	 * Inverse of modeToLabel: it turns a combo box or table label back into the code that the
	 * options store, and returns null for an unknown label.
	 */
	final String labelToMode(String label) {
		String mode = null;
		for (int idx = 0; idx < modeMappings.length; idx++) {
			if (modeMappings[idx][1].equals(label)) {
				mode = modeMappings[idx][0];
				break;
			}
		}
		return mode;
	}

	/**
	 * Builds the UI for the component.
	 */
	private void buildUi() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		
		JPanel topPanel = new JPanel(new BorderLayout());
		
		showResourcesCheckBox = new JCheckBox(NdStrings.getString("ResourceShow"));
		showResourcesCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 15, 0));
		// Each check or uncheck, including the one setSelected triggers in loadResources, writes
		// the flag to the options and enables or disables the table and buttons.
		showResourcesCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				applyShowResourcesState();
			}
		});
		topPanel.add(showResourcesCheckBox, BorderLayout.NORTH);
		
		ParentColorTextArea topLabel = new ParentColorTextArea(NdStrings.getString("ResourceIntro"));
        topLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		topPanel.add(topLabel, BorderLayout.SOUTH);
		
		mainPanel.add(topPanel, BorderLayout.NORTH);
		
		// Add table
		resourcesTable = new JTable() {
			public boolean isCellEditable(int row, int col){
				return false;
			}
		};
		// A double click edits the selected row. getSelectedRow returns the first selected row, or
		// -1 when none is selected.
		resourcesTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int selectedRow = resourcesTable.getSelectedRow();
				if (e.getClickCount() == 2 && selectedRow > -1) {
					editResource(selectedRow);
				}
			}
		});
		// Contiguous multi-row selection is allowed, but every handler acts only on
		// getSelectedRow, which is the lowest selected index.
		resourcesTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		resourcesModel = new ResourcesTableModel();
		resourcesTable.setModel(resourcesModel);
		
		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
		
		// Buttons
		JPanel buttonsPanel = new JPanel(new GridLayout(4, 1, 0, 5));
		addButton = new JButton(NdStrings.getString("ResourceAdd"));
		styleButton(addButton);
		buttonsPanel.add(addButton);
		
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The dialog is modal, so setVisible blocks until OK or Cancel hides it. After
				// that, the fields and the accepted flag can still be read.
				ResourceDialog dlg = new ResourceDialog(builderContext.getMainFrame(), false);
				dlg.setVisible(true);
				if (dlg.isAccepted()) {
					Vector row = new Vector();
					row.addElement(dlg.getResourceName());
					row.addElement(dlg.getResourceUrl());
					// The table row keeps the display label, while the options get the same label
					// converted to its mode code.
					row.addElement(dlg.getOpeningMode());
					options.addResource(dlg.getResourceName(), dlg.getResourceUrl(), labelToMode(dlg.getOpeningMode()));
					resourcesModel.addRow(row);
				}
				releaseDialog(dlg);
			}
		});
		
		editButton = new JButton(NdStrings.getString("ResourceEdit"));
		styleButton(editButton);
		buttonsPanel.add(editButton);
		
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int selectedRow = resourcesTable.getSelectedRow();
				if (selectedRow > -1) {
					editResource(selectedRow);
				}
			}
		});
		
		deleteButton = new JButton(NdStrings.getString("ResourceDelete"));
		styleButton(deleteButton);
		buttonsPanel.add(deleteButton);
		
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int selectedRow = resourcesTable.getSelectedRow();
				if (selectedRow > -1) {
					// The row's name is put into the confirmation message. A response of 0 is
					// taken as OK, and anything else leaves both the options and the table
					// unchanged.
					int response = builderContext.getDialogs().showOkCancelDialog(
						RmadResourcesEditor.this, 
						NdStrings.formatOne("ResourceDeleteConfirmation", resourcesModel.getValueAt(selectedRow, 0)));
					if (response == 0) {
						// Remove from the Definition
						String name = (String)resourcesModel.getValueAt(selectedRow, NAME_COLUMN);
						String url = (String)resourcesModel.getValueAt(selectedRow, URL_COLUMN);
						String openingMode = (String)resourcesModel.getValueAt(selectedRow, OPENING_MODE_COLUMN);
						// The options are updated before the row is removed, because the name, URL
						// and label are read from that row.
						options.removeResource(name, url, labelToMode(openingMode));
						
						// Remove from the UI
						resourcesModel.removeRow(selectedRow);
					}
				}
			}
		});
		
		centerPanel.add(buttonsPanel, BorderLayout.NORTH);
		
		mainPanel.add(centerPanel, BorderLayout.EAST);
		
		// Enable/disable buttons by default
		setEditButtonsEnabled(false);

		// Edit and Delete follow the selection: they are enabled only while at least one row is
		// selected.
		resourcesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ev) {
				if (resourcesTable.getSelectedRow() >= 0) {
					setEditButtonsEnabled(true);
				} else {
					setEditButtonsEnabled(false);
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(resourcesTable);
		mainPanel.add(scrollPane, BorderLayout.CENTER);

		getStackPanel().add(mainPanel);
	}
	
	/* Loads the resources options of the edited definition and listens for their changes */
	public void setEditedResource(NdDevResource sourceObject) {
		// When the source is null, only the reference is stored, and the table, checkbox and
		// options stay as they were.
		super.setEditedResource(sourceObject);
		this.editedResource5 = sourceObject;
		if (sourceObject != null) {
			// Options must be assigned before loadResources, because the checkbox listener fired
			// while loading writes to them. The earlier options stop being listened to.
			if (options != null) {
				options.removePropertyChangeListener(this);
			}
			// The cast throws ClassCastException when the resource is not an
			// NdDevRMADefinitionResource.
			options = ((NdDevRMADefinitionResource)sourceObject).getResourcesOptionsResource().getResourcesOptions();
			loadResources(options);
			// The listener is added after loading, so the show-resources write that loadResources
			// may trigger does not reach propertyChanged for the new options.
			options.addPropertyChangeListener(this);
			if (sourceObject.isReadOnly()) {
				setEditingEnabled(false);
			} else { 
				setEditingEnabled(true);
				// setEditingEnabled(true) enables the table and every button whatever the checkbox
				// says, so this call sets them back to match the checkbox and the current
				// selection.
				applyShowResourcesState();
}
		}
	}
	
	/**
	 * Turns the whole editor on or off. When turning it on, Edit and Delete are enabled even
	 * without a selection, which is why callers then apply the checkbox state.
	 */
	private void setEditingEnabled(boolean enabled) {
		setEnabled(enabled);
		showResourcesCheckBox.setEnabled(enabled);
		
		resourcesTable.setEnabled(enabled);
		addButton.setEnabled(enabled);
		
		setEditButtonsEnabled(enabled);
	}
	
	/**
	 * Does nothing until options are loaded. Otherwise it stores the checkbox state as the
	 * show-resources flag. When the box is unchecked it disables the table and all buttons; when
	 * checked it enables Add and the table, and enables Edit and Delete only if a row is selected.
	 */
	final void applyShowResourcesState() {
		if (options != null) {
			if (showResourcesCheckBox.isSelected()) {
				options.setShowResources(Boolean.TRUE);
				resourcesTable.setEnabled(true);
				addButton.setEnabled(true);
				setEditButtonsEnabled(resourcesTable.getSelectedRow() >= 0 ? true : false);
			} else {
				options.setShowResources(Boolean.FALSE);
				resourcesTable.setEnabled(false);
				addButton.setEnabled(false);
				setEditButtonsEnabled(false);
			}
		}
	}
	
	// Property change event handling

	public void propertyAboutToChange(NdConfigPropertyChangedEvent cev) {
	}

	public void propertyChanged(NdConfigPropertyChangedEvent cev) {
		// Forward the new value to the resource listeners without changing the edited resource.
		Object newObject = cev.getNewValue();
		// The field arguments are passed as null, and only the new value from the event is
		// carried.
		getContext().getResourceEvents().fireFieldEvent(this, editedResource5, null, null, newObject);
	}
	
	// Utility methods

	private void releaseDialog(ResourceDialog dlg) {
		// Changing the model makes the combo box stop listening to the shared openingModeModel, so
		// the disposed dialog is no longer attached to a model that later dialogs reuse.
		dlg.openingModeBox.setModel(new DefaultComboBoxModel());
		dlg.dispose();
	}

	private void styleButton(JButton button) {
		button.setMargin(new Insets(2, 8, 2, 8));
		// Limits the maximum height to the preferred height, so layouts that respect maximum size
		// do not stretch the button vertically. Its width is left as it was.
		button.setMaximumSize(new Dimension(button.getMaximumSize().width, button.getPreferredSize().height));
	}
	
	/**
	 * Edit a resource.
	 * 
	 * @param row Row number in the resources table. 
	 */
	final void editResource(int row) {
		String name = (String)resourcesModel.getValueAt(row, NAME_COLUMN);
		String url = (String)resourcesModel.getValueAt(row, URL_COLUMN);
		String openingMode = (String)resourcesModel.getValueAt(row, OPENING_MODE_COLUMN);
		
		// Opened in editing mode, so the row's own name and URL are not reported as duplicates of
		// themselves.
		ResourceDialog dlg = new ResourceDialog(builderContext.getMainFrame(), true);
		dlg.setResourceName(name);
		dlg.setResourceUrl(url);
		dlg.setOpeningMode(openingMode);
		dlg.setVisible(true);
		if (dlg.isAccepted()) {
			resourcesModel.setValueAt(dlg.getResourceName(), row, NAME_COLUMN);
			resourcesModel.setValueAt(dlg.getResourceUrl(), row, URL_COLUMN);
			resourcesModel.setValueAt(dlg.getOpeningMode(), row, OPENING_MODE_COLUMN);
			// The old values read before the dialog opened are used to find the entry in the
			// options. The mode replacement also gets the old and new names, as codes converted
			// from the labels.
			options.replaceResourceName(name, dlg.getResourceName());
			options.replaceResourceUrl(url, dlg.getResourceUrl());
			options.replaceResourceOpeningMode(labelToMode(openingMode), labelToMode(dlg.getOpeningMode()), name, dlg.getResourceName());
		}
		releaseDialog(dlg);
	}
	
	public void loadResources(NdRMADResourcesOptions options) {
		// The mode column of each row vector is replaced in place with its display label, and the
		// vector itself becomes the table row.
		Vector rows = options.getResources();
		// A fresh model gives an empty table when the options have no resources (null or an empty
		// vector).
		resourcesModel = new ResourcesTableModel();
		if (rows != null && rows.size() > 0) {
			Object m = null;
			for (int idx = 0, count = rows.size(); idx < count; idx++) {
				Vector row = (Vector)rows.elementAt(idx);
				row.setElementAt(modeToLabel((String)row.elementAt(OPENING_MODE_COLUMN)), OPENING_MODE_COLUMN);
				resourcesModel.addRow(row);
			}
		}
		resourcesTable.setModel(resourcesModel);
		// If this changes the checkbox state, its item listener runs applyShowResourcesState,
		// which writes the flag straight back to the options.
		showResourcesCheckBox.setSelected(options.getShowResources());
	}

	/**
	 * Controls only Edit and Delete. Add is handled separately by setEditingEnabled and
	 * applyShowResourcesState.
	 */
	public void setEditButtonsEnabled(boolean enabled) {
		editButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
	}
	
	/**
	 * Table model for the Resources, with the name, URL and opening mode columns.
	 */
	private class ResourcesTableModel extends DefaultTableModel {

		/**
		 * New columns are titled with the localized name, URL and opening mode strings, in the
		 * order that NAME_COLUMN, URL_COLUMN and OPENING_MODE_COLUMN use.
		 */
		public ResourcesTableModel() {
			super();
			// Set the columns for the resources table
			addColumn(NdStrings.getString("ResourceName"));
			addColumn(NdStrings.getString("ResourceUrl"));
			addColumn(NdStrings.getString("ResourceOpeningMode"));
		}
	}
	
	/**
	 * A dialog for adding or editing resources
	 */
	class ResourceDialog extends JDialog {
		JTextField nameField;
		JTextField urlField;
		private JComboBox openingModeBox;
		/**
		 * Set to true only after every check in the OK handler passes, and set back to false by
		 * Cancel. It stays false if the window is closed another way.
		 */
		boolean accepted;
		/**
		 * When true, isDuplicateValue leaves out the table's selected row.
		 */
		private boolean editing;
		
		/**
		 * Constructor 
		 * @param frame main frame of application
		 * @param editing true if dialog is used for editing
		 */
		public ResourceDialog(Frame frame, boolean editing) {
			// Modal, so the caller's setVisible(true) returns only once the dialog is hidden.
			super(frame, true);
			this.editing = editing;
			buildUi();
		}
		
		/**
		 * Sets the resource name 
		 * @param resourceName name of resource
		 */
		public void setResourceName(String resourceName) {
			nameField.setText(resourceName);
		}
		
		/**
		 * Retrieves the resource name
		 * @return the resource name
		 */
		public String getResourceName() {
			return nameField.getText();
		}
		
		/**
		 * Sets the resource URL 
		 * @param resourceUrl URL of resource
		 */
		public void setResourceUrl(String resourceUrl) {
			urlField.setText(resourceUrl);
		}
		
		/**
		 * Retrieves the resource URL
		 * @return the resource URL
		 */
		public String getResourceUrl() {
			return urlField.getText();
		}
		
		/**
		 * Sets the opening mode of the resource
		 * @param openingMode 
		 */
		public void setOpeningMode(String openingMode) {
			// The label must equal one of the shared model's entries for it to be selected.
			openingModeBox.setSelectedItem(openingMode);
		}
		
		/**
		 * Retrieves the resource opening mode
		 * @return the resource opening mode
		 */
		public String getOpeningMode() {
			return (String)openingModeBox.getSelectedItem();
		}
		
		/**
		 * Returns true if <OK> button was clicked
		 * @return true if <OK> button was clicked, false otherwise
		 */
		public boolean isAccepted() {
			return accepted;
		}
		
		/**
		 * Creates the UI for the dialog.
		 */
		private void buildUi() {
			this.setTitle(NdStrings.getString("ResourceNameTitle"));
			
			JPanel fieldsPanel = new JPanel();
			fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
			
			nameField = new JTextField(); 
			fieldsPanel.add(new LabeledPanel(NdStrings.getString("ResourceName"), nameField));
			
			urlField = new JTextField();
			fieldsPanel.add(new LabeledPanel(NdStrings.getString("ResourceUrl"), urlField));
			
			openingModeBox = new JComboBox();
			// Shares the editor's model, so every dialog offers the same labels. releaseDialog
			// detaches it again before disposing.
			openingModeBox.setModel(openingModeModel);
			fieldsPanel.add(new LabeledPanel(NdStrings.getString("ResourceOpeningMode"), openingModeBox));
			
			JButton okButton = new JButton(OkCancelDialog.getPaddedOkLabel(2));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Checks run in this order: name blank, name duplicate, URL blank, URL
					// duplicate, URL format. The first failure shows a warning and keeps the
					// dialog open. Only the blank checks use trim, so the values returned keep any
					// surrounding spaces.
					if (nameField.getText().trim().length() == 0) {
						builderContext.getDialogs().showWarningDialog(
							ResourceDialog.this,
							NdStrings.formatOne("ErrorMsgBlankValue", NdStrings.getString("ResourceName")));
						nameField.requestFocus();
						return;
					}
					if (isDuplicateValue(NAME_COLUMN, nameField.getText())) {
						builderContext.getDialogs().showWarningDialog(
							ResourceDialog.this,
							NdStrings.formatOne("ErrorMsgDuplicateValue", NdStrings.getString("ResourceName")));
						return;
					}
					String urlText = urlField.getText();
					if (urlText.trim().length() == 0) {
						builderContext.getDialogs().showWarningDialog(
							ResourceDialog.this,
							NdStrings.formatOne("ErrorMsgBlankValue", NdStrings.getString("ResourceUrl")));
						urlField.requestFocus();
						return;
					}
					if (isDuplicateValue(URL_COLUMN, urlText)) {
						builderContext.getDialogs().showWarningDialog(
							ResourceDialog.this,
							NdStrings.formatOne("ErrorMsgDuplicateValue", NdStrings.getString("ResourceUrl")));
						return;
					}
					if (isValidUrl(urlText)== false) {
						builderContext.getDialogs().showWarningDialog(
							ResourceDialog.this,
							NdStrings.formatOne("ErrorMsgInvalidUrl", urlText));
						urlField.requestFocus();
						return;
					}
					accepted = true;
					setVisible(false);
				}
			});
			
			JButton cancelButton = new JButton(OkCancelDialog.getCancelLabel());
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					accepted = false;
					// Don't dispose dialog, as we're going to read fields afterwards
					setVisible(false);
				}
			});
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			
			nameField.setNextFocusableComponent(urlField);
			urlField.setNextFocusableComponent(openingModeBox);
			openingModeBox.setNextFocusableComponent(okButton);
			okButton.setNextFocusableComponent(cancelButton);
			
			JPanel dialogPanel = new JPanel();
			dialogPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
			dialogPanel.setLayout(new BorderLayout(5, 5));
			
			dialogPanel.add(new ParentColorTextArea(NdStrings.getString("ResourceNameIntro")), BorderLayout.NORTH);
			dialogPanel.add(fieldsPanel, BorderLayout.CENTER);
			dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
			
			getContentPane().add(dialogPanel, "Center");
			
			// getPreferredSize is fixed at 400 by 300, so pack keeps that size.
			setSize(getPreferredSize());
			pack();
			Dimension size = getPreferredSize();
			Rectangle bounds = builderContext.getMainFrame().getBounds();
			// Centers the dialog on the main frame. For example, a frame at x 100 that is 1000
			// wide gives x = 100 + (1000 - 400) / 2 = 400. NdUtil then adjusts the rectangle to
			// fit on the screen before the location is set.
			bounds.x += (bounds.width - size.width) / 2;
			bounds.width = size.width;
			bounds.y += (bounds.height - size.height) / 2;
			bounds.height = size.height;
			NdUtil.fitRectangleInScreen(getToolkit(), bounds, 15, false);
			setLocation(bounds.x, bounds .y);
		}
		
		/**
		 * Validates the given URL.
		 * @param urlText URL text to validate.
		 * @return true if the URL is valid, false otherwise.
		 */
		final boolean isValidUrl(String urlText) {
			if (urlText.indexOf(" ") != -1){
				return false;
			}
			else if (urlText.indexOf("http://") == -1 && urlText.indexOf("https://") == -1) {
				return false;
			}
			else if (urlText.equals("http://") || urlText.equals("https://")) {
				return false;
			}
			else if ((urlText.indexOf("http://")  > 0) || (urlText.indexOf("https://")  > 0)) {
				return false;
			}
			else {
				int sval = 7;
				if (urlText.indexOf("https://") == 0) {
					sval = 8;
				}
				String host = urlText.substring(sval, urlText.length());
				if (host.indexOf(".") == 0){
					return false;
				}
				else if (host.charAt(host.length() - 1) == '.') {
					return false;
				}
				else {
					if (host.indexOf("/") != -1) {
						host = host.substring(0, host.indexOf("/"));
						if (host.length() == 0 || host.charAt(host.length() - 1) == '.') {
							return false;
						}
					}
					if (host.indexOf(":") != -1) {
						if (host.indexOf(":") == (host.length() - 1)) {
							return false;
						}
						else if (host.charAt(host.indexOf(":") + 1) == '.') {
							return false;
						}
						else {
							String port = host.substring(0, host.indexOf(":"));
							if (port.length() == 0 || port.charAt(port.length() - 1) == '.') {
								return false;
							}
						}
					}
				}
			}
			return true;
		}
		
		/**
		 * Fixed preferred size of the dialog.
		 */
		@Override
		public Dimension getPreferredSize() {
			return new Dimension(400, 300);
		}
		
		/**
		 * Checks for duplicate value in the resources table
		 * @param column table column index
		 * @param value URL or name of the resource 
		 * @return true if duplicate value exists, false otherwise 
		 */
		final boolean isDuplicateValue(int column, String value) {
			// Compares the value without regard to case against the given column of every table
			// row, so "Docs" counts as a duplicate of "docs".
			boolean isDuplicate = false;
			String columnValue;
			int rows = resourcesTable.getRowCount();
			for(int idx = 0; idx < rows; idx++) {
				columnValue = (String) resourcesTable.getValueAt(idx, column);
				// In edit mode, the selected row's value is blanked so that it never matches. The
				// blank-field checks run before this one, so the value is never empty.
				if (editing &&  idx == resourcesTable.getSelectedRow()) {
					columnValue = "";
				}
				if (columnValue != null && columnValue.equalsIgnoreCase(value)) {
					isDuplicate = true;
					break;
				}
			}			
			return isDuplicate;
		}
	}
}
