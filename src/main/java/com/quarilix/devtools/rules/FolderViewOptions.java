/*
 * An options page for folder view columns, backed by one organized management-property panel built
 * once from the context's organizer. Each time the page is shown, the panel is reloaded from the
 * project resource; on validation the panel saves and clears its selection.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.mp.NdDevOrganizedMPReferenceSetOptionsPanel;
import com.quarilix.devtools.mp.ManagementPropertyOrganizer;

import java.awt.Component;

import javax.swing.JDialog;

public class FolderViewOptions extends NdDevOptions implements RuleOptionsPage {

	private NdDevOrganizedMPReferenceSetOptionsPanel folderViewPanel;

	public FolderViewOptions(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
		ManagementPropertyOrganizer organizer = getBuilderContext().getManagementProperties().getOrganizer();
		folderViewPanel = new NdDevOrganizedMPReferenceSetOptionsPanel(organizer, "folderViewColumnCount", "folderViewColumn");
	}

	@Override
	public void setOptionsDialog(JDialog dialog) {
	}

	@Override
	public String getPresentationName() {
		return NdStrings.get("FolderViewOptionsNode");
	}

	@Override
	public String getDescription() {
		return NdStrings.get("FolderViewOptionsDesc");
	}

	@Override
	public String getHelpBaseName() {
		return "WorkspaceProjectViewOptions";
	}

	@Override
	public Component getOptionsComponent() {
		// Marks the page unvalidated before the reload, so values from an earlier showing are
		// replaced by the project's current ones.
		setValidated(false);
		// Load the settings
		folderViewPanel.load(getBuilderContext().getProjectManager().getProjectResource());
		return folderViewPanel;
	}

	@Override
	public boolean onOptionsDialogValidated() {
		// The save comes before clearSelection, and returning true accepts the validation
		// unconditionally.
		folderViewPanel.save();
		folderViewPanel.clearSelection();
		return true;
	}
}
