/*
 * Builds and runs the dialog that publishes the current project to a workspace connection, either
 * as a new project (Publish) or over an existing one (Update or Replace). The constructor discards
 * the inherited content and stacks instructions, the connection list, the main panel and the
 * buttons. The type combo's index decides which controls are live: index 0 enables the name,
 * folder and subprojects controls, and any other index enables the project picker. The folder and
 * project pickers browse under the selected connection, and changing the connection clears both
 * choices. On OK, confirm runs validateInput and closes the dialog only when it passes; callers
 * then read the result through the getters.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NdDevPromoteProjectDialog extends NdDevReleaseProjectDialog {

	private JLabel typeLabel;
	private JLabel subprojectsLabel;

	JButton folderButton;

	private JLabel projectLabel;
	JTextField projectField;
	JButton projectButton;

	/**
	 * Entries are Publish, Update and Replace at indexes 0, 1 and 2, matching MODE_PUBLISH,
	 * MODE_UPDATE and MODE_REPLACE.
	 */
	private JComboBox typeComboBox;

	/**
	 * Entries are NoChange, Update and Replace; its index is set from the type combo whenever the
	 * type changes.
	 */
	JComboBox subprojectsComboBox;

	NdDevRepositoryConnectionListPanel connectionPanel;

	// The selected folder resource.
	NdDevResource folderResource;

	// The directory in which the new project name is checked for conflicts.
	NdDevResource folderDirectoryResource;

	// The selected project resource.
	NdDevResource projectParentResource;

	public NdDevPromoteProjectDialog(final NdAdvisorBuilderContext builderContext) {
		super(builderContext);

		// Drops the content the superclass constructor added, so the layout built below is the
		// only content.
		getContentPane().removeAll();
		JPanel instructionsPanel = createInstructionsPanel(NdStrings.getString("PublishProjectDescription"));
		// Created before createMainPanel so that the picker listeners built there can query it;
		// they read its selection only when clicked.
		connectionPanel = new NdDevRepositoryConnectionListPanel(builderContext, NdStrings.getString("SelectTargetWorkspaceConnection"), true, false);
		JPanel mainPanel = createMainPanel();
		JPanel connectionAndMainPanels = new JPanel(new BorderLayout(0, 10));
		connectionAndMainPanels.add(connectionPanel, BorderLayout.CENTER);
		connectionAndMainPanels.add(mainPanel, BorderLayout.SOUTH);
		connectionAndMainPanels.setBorder(new EmptyBorder(5, 10, 5, 10));
		JPanel buttonPanel = createButtonPanel(NdStrings.getString("OK"), builderContext);
		JPanel connectionMainAndButtonPanels = new JPanel(new BorderLayout(0, 0));
		connectionMainAndButtonPanels.add(connectionAndMainPanels, BorderLayout.CENTER);
		connectionMainAndButtonPanels.add(buttonPanel, BorderLayout.SOUTH);

		JPanel mainContent = new JPanel(new BorderLayout(0, 0));
		mainContent.add(instructionsPanel, BorderLayout.CENTER);
		mainContent.add(connectionMainAndButtonPanels, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout(0, 10));
		getContentPane().add(mainContent, BorderLayout.NORTH);

		setTitle(NdStrings.getString("PublishProject"));
		setSize(new Dimension(470, 595));

		// The chosen folder and project were picked under the previous connection, so both paths
		// go back to "/" and the resources are cleared; the project field change also reruns
		// updateOkButton through its document listener.
		connectionPanel.addSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				folderField.setText("/");
				projectField.setText("/");
				folderResource = null;
				folderDirectoryResource = null;
				projectParentResource = null;
			}
		});
	}

	/**
	 * Creates the type panel.
	 * 
	 * @return the panel, not null
	 */
	protected JPanel createTypePanel() {
		// previousIndex starts at 0, matching the initial Publish selection, so reselecting the
		// current entry changes nothing. Example: going from Publish (0) to Update (1) sets the
		// subprojects combo to 1, disables the name, folder and subprojects controls, and enables
		// the project field and button.
		class TypeActionListener implements ActionListener {
			private int previousIndex = 0;
			public TypeActionListener() {
			}
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				int currentIndex = cb.getSelectedIndex();
				if (currentIndex != previousIndex) {
					// The two combos share index meanings: Update is at 1 and Replace at 2 in
					// both, and Publish at 0 maps to NoChange.
					subprojectsComboBox.setSelectedIndex(currentIndex);
					if (cb.getSelectedIndex() == 0) {
						projectNameField.setEnabled(true);
						folderField.setEnabled(true);
						folderButton.setEnabled(true);
						subprojectsComboBox.setEnabled(true);
						projectField.setEnabled(false);
						projectButton.setEnabled(false);
					} else {
						projectNameField.setEnabled(false);
						folderField.setEnabled(false);
						folderButton.setEnabled(false);
						subprojectsComboBox.setEnabled(false);
						projectField.setEnabled(true);
						projectButton.setEnabled(true);
					}
					// isProjectNameEntered depends on the type, so the OK state must be recomputed
					// after each switch.
					updateOkButton();
					previousIndex = currentIndex;
				}
			}
		}

		JPanel result = new JPanel(new BorderLayout(5, 0));
		typeLabel = new JLabel(NdStrings.getString("PublicationType")
				+ NdLocalizedConstants.getColon());
		// This order fixes the index values that the MODE_ constants and validateInput rely on.
		String[] strings = new String[3];
		strings[0] = NdStrings.getString("Publish");
		strings[1] = NdStrings.getString("Update");
		strings[2] = NdStrings.getString("Replace");
		typeComboBox = new JComboBox(strings);
		typeComboBox.addActionListener(new TypeActionListener());
		typeComboBox.setEditable(false);
		result.add(typeLabel, BorderLayout.WEST);
		result.add(typeComboBox, BorderLayout.CENTER);
		return result;
	}

	/**
	 * Creates the subprojects panel.
	 * 
	 * @return the panel, not null
	 */
	private JPanel createSubprojectsPanel() {
		JPanel result = new JPanel(new BorderLayout(5, 0));
		subprojectsLabel = new JLabel(NdStrings.getString("ExistingSubprojects") + NdLocalizedConstants.getColon());
		String[] s = new String[3];
		s[0] = NdStrings.getString("NoChange");
		s[1] = NdStrings.getString("Update");
		s[2] = NdStrings.getString("Replace");
		subprojectsComboBox = new JComboBox(s);
		subprojectsComboBox.setEditable(false);
		result.add(subprojectsLabel, BorderLayout.WEST);
		result.add(subprojectsComboBox, BorderLayout.CENTER);
		return result;
	}

	/**
	 * Creates the folder panel.
	 * 
	 * @return the panel, not null
	 */
	private JPanel createFolderLocPanel() {
		JPanel result = new JPanel(new BorderLayout(5, 0));
		folderLabel = new JLabel(NdStrings.getString("Folder") + NdLocalizedConstants.getColon());
		folderResource = null;
		folderField = new JTextField();
		folderField.setText("/");
		folderField.setEditable(false);
		folderButton = new JButton(NdStrings.getString("SelectButtonLabel"));
		folderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens in root mode under the connection's selected resource. On accept, the tree
				// selection supplies the path used in validateInput, and the selected resource is
				// the directory searched by existsInFolder.
				NdDevSelectParentLocDialog dialog = new NdDevSelectParentLocDialog(
						builderContext, connectionPanel.getSelectedResource(),
						NdDevSelectParentLocDialog.modeRoot, true);
				dialog.setLocationRelativeTo(NdDevPromoteProjectDialog.this);
				dialog.show();
				if (!dialog.isCancelled()) {
					folderField.setText(dialog.getSelectedDisplayPath());
					folderResource = dialog.getTreeSelection();
					folderDirectoryResource = dialog.getSelectedResource();
				}
			}
		});
		result.add(folderLabel, BorderLayout.WEST);
		result.add(folderField, BorderLayout.CENTER);
		result.add(folderButton, BorderLayout.EAST);
		return result;
	}

	/**
	 * Creates the project panel.
	 * 
	 * @return the panel, not null
	 */
	private JPanel createProjectLocPanel() {
		JPanel result = new JPanel(new BorderLayout(5, 0));
		projectLabel = new JLabel(NdStrings.getString("Project") + NdLocalizedConstants.getColon());
		projectParentResource = null;
		projectField = new JTextField();
		projectField.setText("/");
		projectField.setEditable(false);
		projectButton = new JButton(NdStrings.getString("SelectButtonLabel"));
		// Disabled at first because the type combo starts at Publish, which uses the folder
		// controls instead.
		projectField.setEnabled(false);
		projectButton.setEnabled(false);
		projectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NdDevSelectParentLocDialog dialog = new NdDevSelectParentLocDialog(
						builderContext, connectionPanel.getSelectedResource(),
						NdDevSelectParentLocDialog.modeProject, false);
				dialog.setLocationRelativeTo(NdDevPromoteProjectDialog.this);
				dialog.show();
				if (!dialog.isCancelled()) {
					projectField.setText(dialog.getSelectedDisplayPath());
					projectParentResource = dialog.getTreeSelection();
				}
			}
		});
		// Any change to the text, including a reset to "/", reruns updateOkButton so the OK state
		// follows the project choice.
		projectField.getDocument().addDocumentListener(new DocumentListener() {
			private void onDocumentChanged() {
				updateOkButton();
			}
			public void changedUpdate(DocumentEvent e) {
				onDocumentChanged();
			}
			public void insertUpdate(DocumentEvent e) {
				onDocumentChanged();
			}
			public void removeUpdate(DocumentEvent e) {
				onDocumentChanged();
			}
		});
		result.add(projectLabel, BorderLayout.WEST);
		result.add(projectField, BorderLayout.CENTER);
		result.add(projectButton, BorderLayout.EAST);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	protected boolean isProjectNameEntered() {
		// && binds tighter than ||, so this reads (name entered and Publish) or (not Publish and a
		// project chosen). The field holds "/" until a project is picked, so length > 1 means a
		// choice was made: "/" gives false and "/A" gives true.
		return super.isProjectNameEntered() && (typeComboBox.getSelectedIndex() == 0) ||
			typeComboBox.getSelectedIndex() != 0 && projectField.getText().length() > 1;
	}

	/**
	 * {@inheritDoc}
	 */
	protected JPanel createFolderPanel() {
		// Each of the four panels is named and added to flattenPanels. The nesting stacks them top
		// to bottom: type, project, folder, subprojects.
		JPanel type = createTypePanel();
		type.setName(TYPE_SELECTOR_PANEL);
		flattenPanels.add(type);
		JPanel folder = createFolderLocPanel();
		folder.setName(FOLDER_LOC_PANEL);
		flattenPanels.add(folder);
		JPanel project = createProjectLocPanel();
		project.setName(PROJECT_LOC_PANEL);
		flattenPanels.add(project);
		JPanel subprojects = createSubprojectsPanel();
		subprojects.setName(SUBPROJECT_PANEL);
		flattenPanels.add(subprojects);
		JPanel typeProjectNorth = new JPanel(new BorderLayout(0, 5));
		typeProjectNorth.add(type, BorderLayout.CENTER);
		JPanel typeProjectNorthWest = new JPanel(new BorderLayout(0, 5));
		typeProjectNorthWest.add(typeProjectNorth, BorderLayout.NORTH);
		typeProjectNorthWest.add(project, BorderLayout.CENTER);
		JPanel typeProjectNorthWestFolder = new JPanel(new BorderLayout(0, 5));
		typeProjectNorthWestFolder.add(typeProjectNorthWest, BorderLayout.NORTH);
		typeProjectNorthWestFolder.add(folder, BorderLayout.CENTER);
		JPanel typeProjectNorthWestSubproject = new JPanel(new BorderLayout(0, 5));
		typeProjectNorthWestSubproject.add(typeProjectNorthWestFolder, BorderLayout.NORTH);
		typeProjectNorthWestSubproject.add(subprojects, BorderLayout.CENTER);
		JPanel temp = new JPanel(new BorderLayout(0, 5));
		temp.add(typeProjectNorthWestSubproject, BorderLayout.NORTH);
		return typeProjectNorthWestSubproject;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void alignLabelWidths() {
		// Covers this dialog's labels and the inherited ones so that every row's field starts at
		// the same x position.
		NdUtil.makeComponentsSameWidth(new Component[] {typeLabel, projectLabel, subprojectsLabel, folderLabel, filterLabel, commentsLabel, projectNameLabel});
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getFlattenLabel() {
		return NdStrings.getString("FlattenedTarget");
	}

	/**
	 * Fills in the defaults before showing: the name is the current project name plus the publish
	 * suffix, and the filter path gets a leading "/" only when a filter resource exists; otherwise
	 * the filter field keeps its text.
	 */
	public void showReleaseDialog() {
		NdDevProjectResource p = builderContext.getProjectManager().getProject();
		projectNameField.setText(p.getName() + NdStrings.getString("PublishSuffix"));
		commentsArea.setText(NdStrings.getFormattedString("PublishProjectComments", p.getName()));
		filterResource = builderContext.getFilters().getFilterResource();
		if (filterResource != null) {
			final String s = "/" + filterResource.getDisplayPath();
			filterField.setText(s);
		}
		show();
	}

	protected NdDevRepositoryConnectionListPanel getConnectionPanel() {
		return connectionPanel;
	}

	/**
	 * Returns the connection's selected resource, not the folder chosen inside it; use
	 * getFolderResource for that folder.
	 */
	public NdDevResource getTargetFolder() {
		return connectionPanel.getSelectedResource();
	}

	/**
	 * Returns the trimmed display text, which is "/" when no folder was picked or after a
	 * connection change.
	 */
	public String getReleasePath() {
		return folderField.getText().trim();
	}

	public String getProjectLocation() {
		return projectField.getText().trim();
	}

	public NdDevResource getFolderResource() {
		return folderResource;
	}

	public NdDevResource getProjectParentResource() {
		return projectParentResource;
	}

	public int getTypeIndex() {
		return typeComboBox.getSelectedIndex();
	}

	public int getSubprojectsIndex() {
		return subprojectsComboBox.getSelectedIndex();
	}

	public JComboBox getTypeComboBox() {
		return typeComboBox;
	}

	/**
	 * When validation fails, the dialog stays open; validateInput has already shown the message.
	 */
	protected void confirm() {
		if (validateInput()) {
			dispose();
		}
	}

	protected void openHelp() {
		builderContext.getHelpLauncher().showTopic("ProjectPublish");
	}

	public static final int MODE_PUBLISH = 0;
	public static final int MODE_UPDATE = 1;
	public static final int MODE_REPLACE = 2;

	/**
	 * Only Publish is checked, so Update and Replace always pass. The name must be non-blank, and
	 * the name must not already exist in the chosen folder. Example: a folder at "/a/b" becomes
	 * "/a/b/", and with project name "P" the lookup is "/a/b/P"; with no folder chosen the path is
	 * "/P".
	 */
	private boolean validateInput() {
		if (typeComboBox.getSelectedIndex() == MODE_PUBLISH) {
			if (projectNameField.getText().trim().length() == 0) {
				final String message = NdStrings.getString("ProjectNameEmptyError");
				JOptionPane.showMessageDialog(this, message);
				return false;
			}
			String folderLocation = "/";
			if (folderResource != null) {
				folderLocation = folderResource.getAbsoluteLocation().toString();
			}
			if (!folderLocation.endsWith("/")) {
				folderLocation += "/";
			}
			if (existsInFolder(folderLocation + getProjectName())) {
				builderContext.getDialogs().showWarningDialog(
					builderContext.getMainFrame(), NdStrings.getString("ProjectNameInUse"));
				return false;
			}
		}
		return true;
	}

	/**
	 * With no folder directory chosen, this returns false, so no conflict check is made. A lookup
	 * that throws NdRomException also counts as not found, so validation lets the name through.
	 */
	private boolean existsInFolder(String location) {
		try {
			if (folderDirectoryResource == null) {
				return false;
			} else {
				NdRomDirectory dir = (NdRomDirectory) folderDirectoryResource.getWrappedObject();
				return dir.lookupEntry(NdLocationFactory.createLocation(location)) != null;
			}
		} catch (NdRomException ex) {
			return false;
		}
	}

	/**
	 * Component names given to the four panels in createFolderPanel.
	 */
	public final static String TYPE_SELECTOR_PANEL = "TYPE_SELECTOR_PANEL_NAME";
	public final static String PROJECT_LOC_PANEL = "PROJECT_LOC_PANEL_NAME";
	public final static String FOLDER_LOC_PANEL = "FOLDER_LOC_PANEL_NAME";
	public final static String SUBPROJECT_PANEL = "SUBPROJECT_PANEL_NAME";
}
