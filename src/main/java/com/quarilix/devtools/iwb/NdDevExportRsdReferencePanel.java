package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.MessageDialog;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.naming.NdProjectWorkingSet;
import com.quarilix.repository.naming.NdRepositoryWorkingSet;
import com.quarilix.repository.naming.NdRepositoryWorkingSetWriter;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A panel used for exporting a reference to a rule service definition of the selected project into a repository
 * working set file.
 */
public class NdDevExportRsdReferencePanel extends JPanel {
	/** Reference file extension constant. */
	private static final String REFERENCE_FILE_EXTENSION = ".acn";

	/** Reference to the Advisor Builder provider context. */
	private final NdAdvisorBuilderContext context;

	/** Rule Service drop down box */
	private EditableComboBox ruleServiceCombo;

	/** List of Rule Service Definition Resources array. */
	NdDevRuleServiceDefinitionResource[] ruleServiceResources;

	/** File Path */
	private JTextField filePathField;

	/** The file chooser used to browse for a file. This is cached for reuse. */
	private WorkspaceFileChooser fileChooser;

	/** Indicates if we want to save workspace credentials with the reference working set. */
	private JCheckBox saveCredentialsCheckBox;

	/**
	 * Creates a new instance of <code>NdDevExportRsdReferencePanel</code>.
	 * 
	 * @param context
	 *            Reference to the Advisor Builder provider context.
	 */
	public NdDevExportRsdReferencePanel(NdAdvisorBuilderContext context) {
		// The context is assigned before buildLayout runs, because the layout code reads it to get
		// the dialogs, the selected project and the combo box.
		this.context = context;
		buildLayout();
	}

	/**
	 * Our initializer.
	 */
	private void buildLayout() {
		// Explanation
		String explanations = NdStrings.getString("ExportRsdReferenceExplanations"); //$NON-NLS-1$ 
		Component explanationPanel = context.getDialogs().wrapTextInTextArea(explanations);

		// Rule service name field --------------------------------
		final String includeText = NdStrings.getString("RuleServiceName") + NdLocalizedConstants.getColon(); //$NON-NLS-1$ 
		JLabel include = new JLabel(includeText);
		include.setFont(NdDevFont.getFonts().getDefaultFont());

		// Reference to the selected project
		NdDevProjectResource selectedProjectResource = this.context.getProjectManager().getSelectedProject();

		// The selected project should always be available, but let us assert here to
		// be sure ...
		NdBaseObject.advAssert(selectedProjectResource != null);

		// Get a reference to the Rule Service Definition Resources of this project
		this.ruleServiceResources = selectedProjectResource.getRuleServiceDefinitionResources();
		// An empty array is allowed here. It leaves the combo empty and disabled further down.
		NdBaseObject.advAssert(this.ruleServiceResources != null);

		// If this project has no rule services, then the combo will be empty.
		ruleServiceCombo = new NdDevComboBox(this.context);
		ruleServiceCombo.setFont(NdDevFont.getFonts().getDefaultFont());
		// The provider reads the ruleServiceResources field each time it is asked, so the list
		// shows whatever array the field holds at that moment.
		ruleServiceCombo.setComboItemSource(new ComboItemProvider() {
			public ComboItemArray getComboItemArray() {
				ComboItemArray array = new ComboItemArray();

				for (int i = 0; i < ruleServiceResources.length; i++) {
					array.add(ruleServiceResources[i]);
				}

				array.sortFromMark();
				return array;

			}
		});
		// Add a listener which automatically updates the suggested path when the rule
		// service changes.
		ruleServiceCombo.addComboListener(new ComboBoxListener() {
			// Every selection change rewrites the path field, replacing any path the user typed or
			// browsed to.
			public void onNdComboBoxEvent(ComboBoxEvent e) {
				updateSuggestedPath();
			}
		});

		// Panel for all the fields that are left-aligned
		JPanel topFieldsPanel = new JPanel(new BorderLayout());
		topFieldsPanel.add(explanationPanel, BorderLayout.NORTH); // The explanation panel
		topFieldsPanel.add(include, BorderLayout.WEST);
		topFieldsPanel.add(ruleServiceCombo, BorderLayout.CENTER);

		// --------------------------------------------------------------------

		// --------------------------------------------------------------------
		final String filePathText = NdStrings.getString("FilePath") + NdLocalizedConstants.getColon(); //$NON-NLS-1$ 
		JLabel filePath = new JLabel(filePathText);
		this.filePathField = new JTextField();

		JButton browseButton = new JButton("..."); //$NON-NLS-1$ 
		browseButton.setMargin(new Insets(0, 2, 0, 2));

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseForFile();
			}
		});

		// Panel for all the fields that are left-aligned
		JPanel filePathFieldsPanel = new JPanel(new BorderLayout());
		filePathFieldsPanel.add(filePath, BorderLayout.WEST);
		filePathFieldsPanel.add(this.filePathField, BorderLayout.CENTER);
		filePathFieldsPanel.add(browseButton, BorderLayout.EAST);
		// --------------------------------------------------------------------
		JPanel saveCredentialsPanel = new JPanel(new BorderLayout());
		this.saveCredentialsCheckBox = new JCheckBox(NdStrings.getString("SaveWorkspaceCredentials")); //$NON-NLS-1$ 

		// By default mark the check box as selected
		this.saveCredentialsCheckBox.setSelected(true);
		saveCredentialsPanel.add(this.saveCredentialsCheckBox, BorderLayout.WEST);
		// --------------------------------------------------------------------
		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new NdBoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
		fieldsPanel.add(topFieldsPanel);
		fieldsPanel.add(Box.createVerticalStrut(12));
		fieldsPanel.add(filePathFieldsPanel);

		// If credentials are available, then we show this option
		if (selectedProjectResource.getPromProject().getRomConnectionContext().getRepositoryConnection().getCredentials() != null) {
			fieldsPanel.add(Box.createVerticalStrut(12));
			fieldsPanel.add(saveCredentialsPanel);
		}

		// Now place all the field panels in the north of the main panel
		// Panel contains all the panels ...
		add(fieldsPanel, BorderLayout.NORTH);

		// Make all label fields the same width
		NdUtil.makeComponentsSameWidth(new Component[] { include, filePath });

		// Minimum size of the fields panel.
		fieldsPanel.setMinimumSize(new Dimension(300, 200));

		// If there are no rule services available within this project, we do not allow
		// the selection of those.
		if (this.ruleServiceResources.length > 0) {
			// Select the first rule service.
			this.ruleServiceCombo.getModel();
			// Index 0 is valid only because this branch requires at least one resource. The path
			// is then suggested for that first service.
			this.ruleServiceCombo.setSelectedIndex(0);

			// Update suggested path
			updateSuggestedPath();
		} else {
			// Without services, updateSuggestedPath is never called, so the path field starts
			// empty.
			this.ruleServiceCombo.setEnabled(false);
		}
	}

	/**
	 * Changes the suggested path to match the selected rule service.
	 */
	final void updateSuggestedPath() {
		// Do not update if no service resources available.
		if ((this.ruleServiceResources == null) || (this.ruleServiceResources.length == 0)) {
			// This guard also keeps getSelectedNdItem from being used on an empty combo.
			return;
		}

		// Update the suggested path. Start with current path and file name as defaults.		
		String dir = NdSystemProperties.getSystemProperty("user.dir"); //$NON-NLS-1$
		String service = this.ruleServiceCombo.getSelectedNdItem().toString();
		String refName = service + REFERENCE_FILE_EXTENSION;
		String suggestedPath = new File(dir, refName).getAbsolutePath();

		this.filePathField.setText(suggestedPath);
	}

	/**
	 * Event handler for when the user clicks on the browse button.
	 */
	protected void browseForFile() {
		// Lazy-initialize the file chooser.
		if (this.fileChooser == null) {
			// The chooser is created once and kept in the field, so later browses reuse the same
			// instance.
			this.fileChooser = new WorkspaceFileChooser();
			this.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			this.fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			this.fileChooser.setFileFilter(new FileFilter() {

				// Every file is listed. The extension appears only as the description, and it is
				// enforced after approval below.
				public boolean accept(File f) {
					return true;
				}

				public String getDescription() {
					return REFERENCE_FILE_EXTENSION;
				}
			});
		}

		// Preselect the current path before showing the dialog.
		this.fileChooser.setSelectedFile(new File(filePathField.getText()));

		// The chooser is preselected with the current text. If that text is empty, the selected
		// file is built from an empty path.
		int returnVal = this.fileChooser.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String filePath = this.fileChooser.getSelectedFile().getAbsolutePath();

			// The check is case-sensitive. "C:\refs\pricing" becomes "C:\refs\pricing.acn", and
			// "a.ACN" becomes "a.ACN.acn".
			if (!filePath.endsWith(REFERENCE_FILE_EXTENSION)) {
				filePath = filePath + REFERENCE_FILE_EXTENSION;
			}

			this.filePathField.setText(filePath);
		}
	}

	/**
	 * Performs export operation.
	 * 
	 * @return True if no error, false otherwise.
	 */
	public boolean exportReference() {
		try {
			// beginOperation is paired with endOperation in the finally block, so every early
			// return and every exception still closes the operation.
			this.context.getLogManager().beginOperation();

			String path = getFilePath();

			// getFilePath trims, so a whitespace-only path counts as empty and nothing is written.
			if (path.length() == 0) {
				// No file path given
				return false;
			}

			File file = new File(path);

			// The user is asked only when the file already exists. Button 0 is OK, and any other
			// answer aborts with false.
			if (file.exists()) {
				// Overwrite file?
				NdConfirmDialog dialog = new NdConfirmDialog(NdUtil.getFrame(this),
						NdStrings.getFormattedString("ReplaceExistingFile", path)); //$NON-NLS-1$ //$NON-NLS-2$

				dialog.setTitle(NdUtil.getFrame(this).getTitle());
				dialog.setButtons(new NdButton[] { new NdButton(MessageDialog.getOkLabel()), new NdButton(MessageDialog.getCancelLabel()) });

				boolean replace = dialog.getAnswer() == 0; // OK button

				if (!replace) {
					return false;
				}
			}

			// Write out the selected rule service definition
			NdDevRuleServiceDefinitionResource rsdResource = this.getSelectedResource();

			if (rsdResource == null) {
				return false;
			}
			// success stays false unless save returns normally. Exceptions are shown to the user
			// and not rethrown.
			boolean success = false;
			// The project is read again at export time rather than taken from the one used to
			// build the layout.
			NdPromProject promProject = this.context.getProjectManager().getSelectedProject().getPromProject();

			String rsdLocation = rsdResource.getAbsoluteLocation().toString();

			try {
				// Add this rsd into a project working set
				NdProjectWorkingSet projectWorkingSet = new NdProjectWorkingSet(promProject.getLocation().toString(), promProject
						.getDisplayName(), new String[] { rsdLocation });

				// Add this project working set into a repository working set
				NdRepositoryConnection connection = promProject.getRomConnectionContext().getRepositoryConnection();

				boolean saveCredentials = this.saveCredentialsCheckBox.isSelected();

				NdRepositoryWorkingSet repositoryWorkingSet = new NdRepositoryWorkingSet(connection,
						new NdProjectWorkingSet[] { projectWorkingSet }, saveCredentials);

				NdRepositoryWorkingSetWriter writer = NdRepositoryWorkingSetWriter.getDefaultRepositoryWorkingSetWriter();

				// The file is written to the path as typed. The absolute form is used only in the
				// console message.
				writer.save(file.getPath(), repositoryWorkingSet);
				success = true;
				this.context.getConsoleManager().showMessage(
						NdStrings.getFormattedString("RsdReferenceGenerated", rsdResource.getName(), file.getAbsolutePath())); //$NON-NLS-1$ 
			} catch (Exception e) {
				this.context.getErrors().showException(e);
			}

			return success;
		} finally {
			this.context.getLogManager().endOperation();
		}
	}

	/**
	 * Returns the selected Rule Service for output.
	 * 
	 * @return The selected Rule Service for output
	 */
	public NdDevRuleServiceDefinitionResource getSelectedResource() {
		// Get the selected item from the list
		int selectedIndex = this.ruleServiceCombo.getSelectedIndex();

		// -1 means nothing is selected, which includes an empty combo.
		if (selectedIndex == -1) {
			return null;
		}

		return (NdDevRuleServiceDefinitionResource) this.ruleServiceCombo.getItemAt(selectedIndex);
	}

	/**
	 * Returns the Rule Service Definition Resource File Location.
	 * 
	 * @return The Rule Service Definition Resource File Location
	 */
	public String getFilePath() {
		// The value is trimmed, so callers never see leading or trailing blanks.
		return this.filePathField.getText().trim();
	}

	/**
	 * Returns the Rule Service Definition Resource File Location field.
	 * 
	 * @return The file path text field
	 */
	public JTextField getFilePathField() {
		return this.filePathField;
	}

	/**
	 * Returns the Rule Service drop down selection box.
	 * 
	 * @return The Rule Service drop down selection box
	 */
	public EditableComboBox getRuleServiceCombo() {
		return this.ruleServiceCombo;
	}
}
