/*
 * Swing editor page that hosts a NdDevLocationFilterReportConfigPanel in the centre of its stack
 * panel and forwards the edited resource and disposal to it. The panel is built once in the
 * constructor from the project's non-system folders.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class NdDevLocationFilterReportConfigPage extends NdDevResourceEditorAdapter {

	private JPanel panel;

	/**
	 * @param context
	 *            builder context.
	 */
	public NdDevLocationFilterReportConfigPage(NdAdvisorBuilderContext context) {
		super(context);
		
		NdDevProjectFolderResource[] projectFolders = context.getProjectManager().getProjectResource().getNonSystemProjectFolderResources();
		
		ScrollableStackPanel rootPanel = getStackPanel();
		rootPanel.setLayout(new BorderLayout(5, 5));

		panel = new NdDevLocationFilterReportConfigPanel(context, projectFolders);
		rootPanel.add(panel, BorderLayout.CENTER);
	}

	/**
	 * sets the resource 
	 */
	public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);
		// Null is passed only to super, because the panel casts and dereferences the resource it
		// receives.
		if (resource == null) {
			return;
		}
		
		NdDevLocationFilterReportConfigPanel editorPanel = (NdDevLocationFilterReportConfigPanel)panel;
		editorPanel.setEditedResource(resource);
	}

	/**
	 * Adds no insert tag commands.
	 */
	protected void addInsertTagCommands(CommandToolBar toolbar) {
	}

	public void dispose() {
		if (panel != null) {
			((NdDevLocationFilterReportConfigPanel) panel).dispose();
		}
		// The panel is disposed first, then the page itself.
		super.dispose();
	}


}
