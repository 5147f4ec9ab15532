/*
 * Wizard page where the user picks an advisor project file with the .adv extension, either by
 * typing a path or by browsing. The path text is the page's only state: getPathText returns it,
 * getProjectName derives a name from it and hasValidAdvisorFile checks it on disk. validatePage
 * reports a bad choice with an error dialog unless the builder runs silently. In silent mode the
 * Next button is enabled only when that check passes, and the page never enables Finish.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.wizards.AbstractWizardPage;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class NdDevInstanceAdvisorMigrationWizardPage extends AbstractWizardPage {

	/**
	 * Compared, ignoring case, with the text from the last dot; its length of four is what
	 * getProjectName strips.
	 */
	private final String advisorExtension = ".adv";
	private NdAdvisorBuilderContext builderContext;

	// Controls on the page
	private JLabel projectLabel;
	private JTextField pathField;
	private JButton browseButton;

	/**
	 * Static, so one chooser, configured on the first browse, is shared by every instance of this
	 * page.
	 */
	private static WorkspaceFileChooser fileChooser;
	private static final int TEXT_COLUMNS = 50;

	public NdDevInstanceAdvisorMigrationWizardPage(
		NdAdvisorBuilderContext defBuilderContext,
		boolean embedded) {
		super(embedded);
		builderContext = defBuilderContext;
		setHelpText(NdStrings.getString("AdvisorMigrationHelpLabel"));
		JPanel contentPane = new JPanel();

		contentPane.setLayout(new BorderLayout(5, 0));

		projectLabel = new JLabel(NdStrings.getString("ProjectLabel"));
		contentPane.add(projectLabel, BorderLayout.WEST);

		pathField = new JTextField(TEXT_COLUMNS);
		contentPane.add(pathField, BorderLayout.CENTER);

		browseButton = new JButton(NdStrings.getString("SelectButtonLabel"));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browseForProject();
			};
		});
		contentPane.add(browseButton, BorderLayout.EAST);

		getBody().setLayout(new BorderLayout());
		getBody().add(contentPane, BorderLayout.NORTH);
	}

	public String getHelpTopic() {
		return NdStrings.getString("AdvisorMigrationPageHeading");

	}

	public String getDescription() {
		return NdStrings.getString("AdvisorMigrationPageDescription");
	}

	private void browseForProject() {
		// Setup runs only once: the chooser starts in the advisor home, accepts only .adv files
		// with no all-files option, and allows files only.
		if (fileChooser == null) {
			fileChooser = new WorkspaceFileChooser();
			fileChooser.setCurrentDirectory(new File(NdSystemProperties.getAdvisorHome()));
			ExtensionFileFilter adviserFilter = new ExtensionFileFilter();
			adviserFilter.addExtension("adv");
			FileFilter allfiles = fileChooser.getAcceptAllFileFilter();
			fileChooser.removeChoosableFileFilter(allfiles);
			fileChooser.setFileFilter(adviserFilter);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			String selectAdvisor = NdStrings.getString("SelectAdvisorProject");
			fileChooser.setDialogTitle(selectAdvisor);
		}

		// Cancelling leaves the path field unchanged.
		if (fileChooser.showOpenDialog(getParent()) == javax.swing.JFileChooser.APPROVE_OPTION) {
			File rootFile = fileChooser.getSelectedFile();
			pathField.setText(rootFile.getPath());

			fileChooser.setDefaultDirectory(
				rootFile.getAbsolutePath(),
				builderContext.getPreferences());
		}
	}

	public String getPathText() {
		return pathField.getText();
	}

	public String getProjectName() {
		// For a path such as C:/work/Sales.ADV the name is Sales, because the check lowercases
		// first; a blank path gives null, and a file without the extension keeps its full name.
		String pathText = pathField.getText();
		String name = null;
		if (pathText.trim().length() > 0) {
			File f = new File(pathText);
			name = f.getName();
			if (name.toLowerCase().endsWith(advisorExtension)) {
				return name.substring(0, name.length() - 4);
			}

		}
		return name;
	}

	public boolean hasValidAdvisorFile() {
		//get the string from JText field
		File file = null;
		boolean valid = false;
		try {
			file = new File(pathField.getText());
			// The file must exist and be a regular file; a SecurityException while checking counts
			// as invalid.
			if (file.exists() && file.isFile()) {
				//get the extension of the file
				String path = pathField.getText();
				// Takes everything from the last dot of the whole path, so /p/Sales.adv yields
				// .adv and passes.
				int i = path.lastIndexOf('.');
				if (i != -1) {
					String extension =
						path.substring(i, pathField.getText().length());
					if (extension.equalsIgnoreCase(advisorExtension))
						valid = true;
				}
			}
		} catch (SecurityException se) {
			valid = false;
		}
		return valid;
	}

	public void initPage(Object context) {
	}

	public boolean validatePage(Object context) {
		boolean valid = true;
		//evaluate validity
		if (!hasValidAdvisorFile()) {
			// The error dialog is suppressed in silent mode, but the page is still reported
			// invalid.
			if (!builderContext.getBuilderArgs()
				.isSilent()) {
				builderContext.getDialogs().showErrorDialog(
					this,
					NdStrings.getString("AdvisorProjectSelection"));
			}
			valid = false;
		}
		return valid;
	}

	protected boolean isNextEnabled(Object context, boolean valid) {
		boolean enabled = true;
		// Outside silent mode Next is always enabled, whatever the valid argument says; in silent
		// mode the page is validated here.
		if (builderContext.getBuilderArgs().isSilent()) {
			// should be validated to enable next button
			enabled = validatePage(context);
		}
		return enabled;
	}

	protected boolean isFinishEnabled(Object context, boolean valid) {
		return false;
	}

	public void showHelp() {
		builderContext.getHelpLauncher().showTopic("ImportWizard");
	}

}
