package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.ui.ThreeStateModel;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;

import java.awt.BorderLayout;

/**
 * Panel for editing the project folders to exclude.
 */

public class NdDevLocationFilterReportConfigPanel extends NdDevResourceEditorAdapter
		implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener {

	private NdAdvisorBuilderContext context;

	private ExcludedLocationsPanel excludedLocationsPanel;

	private NdDevResource editedResource;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            context builder context.
	 * @param projectFolders Available project folders
	 */
	public NdDevLocationFilterReportConfigPanel(NdAdvisorBuilderContext context,
			NdDevProjectFolderResource[] projectFolders) {
		super(context);
		this.context = context;
		
		this.setLayout(new BorderLayout(10, 10));
		
		NdDevProjectResource projectResource = context.getProjectManager().getProjectResource();
		
		excludedLocationsPanel = new ExcludedLocationsPanel(this.context, projectResource, projectFolders);
		// Every location starts checked at the root.
		excludedLocationsPanel.getRootNode().setState(ThreeStateModel.CHECKED_STATE);
		// Binds the tree to the excluded locations field of the report config resource.
		excludedLocationsPanel.setResourceField2(NdDevRuleServiceReportConfigResource.FIELD_EXCLUDED_LOCATIONS);
		this.add(excludedLocationsPanel, BorderLayout.CENTER);
	}

	/**
	 * Stops listening to the edited resource's report definition.
	 */
	public void dispose() {
		// Removes the listener from the resource set last; earlier resources were released when replaced.
		if (getEditedResource() != null) {
			((NdDevRuleServiceReportConfigResource) getEditedResource()).getReportDefinition()
					.removePropertyChangeListener(this);
		}
	}
	
	
	/**
	 * Returns the edited resource.
	 */
	public NdDevResource getEditedResource() {
		return editedResource;
	}

	/**
	 * Sets the edited resource and listens to its report definition.
	 */
	public void setEditedResource(NdDevResource editedResource) {
		// The resource must be a NdDevRuleServiceReportConfigResource. Null throws
		// NullPointerException here, so the page passes null on only to super. Each call first
		// stops listening to the previous resource.
		dispose();
		this.editedResource = editedResource;
		((NdDevRuleServiceReportConfigResource) editedResource).getReportDefinition()
				.addPropertyChangeListener(this);
		excludedLocationsPanel.setEditedResource(editedResource);
	}
	
	/**
	 * Adds no insert tag commands.
	 */
	protected void addInsertTagCommands(CommandToolBar toolbar) {
	}

	/**
	 * @see com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener#propertyAboutToChange(com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent)
	 */
	public void propertyAboutToChange(NdConfigPropertyChangedEvent event) {
	}

	/**
	 * @see com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener#propertyChanged(com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent)
	 */
	public void propertyChanged(NdConfigPropertyChangedEvent event) {
		
	}
	
}
