/*
 * Presents one rule options page as an IDE preference page under a fixed page id. The displayed
 * panel and the resource that gets saved depend on whether the page edits project options or
 * general options. Validating applies the page through the shared options dialog logic, then
 * optionally writes the affected resource to the repository.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFileCommands;
import com.quarilix.devtools.rules.NdDevProjectOptions;
import com.quarilix.devtools.rules.OptionsDialog;
import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.ide.integration.NdIdePreferencePageComponent;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class PreferencePageComponent implements NdIdePreferencePageComponent, ProjectEventListener {
	private final NdAdvisorBuilderContext builderContext;
	private final String pageId;
	/**
	 * The page whose panel, title, help id and apply logic back this preference page.
	 */
	private RuleOptionsPage options;

	PreferencePageComponent(
			NdAdvisorBuilderContext builderContext,
			String pageId,
			RuleOptionsPage options) {
		this.builderContext = builderContext;
		this.pageId = pageId;
		this.options = options;
	}

	public String getPreferencePageID() {
		return pageId;
	}

	/**
	 * Project option pages build their panel for the currently loaded project resource, while
	 * other pages supply a panel of their own.
	 */
	public Component getMainPanel() {
		if(options instanceof NdDevProjectOptions)
			return ((NdDevProjectOptions) options).
			getComponentFor(builderContext.getProjectManager().getProjectResource());
		else
			return options.getOptionsComponent();
	}

	public String getTitle() {
		return options.getPresentationName();
	}

	public String getTitleImageName() {
		return null;
	}

	/**
	 * Returns whether the options were applied; saving is attempted only when save is requested
	 * and applying succeeded.
	 */
	public boolean validateAndSave(boolean save) {
		boolean applied = OptionsDialog.applyOptions(builderContext, new RuleOptionsPage[] { options }, this);

		if(save && applied)
			try {
				NdDevProjectResource resource;

				// Project options save the project resource the page edited, which need not be the
				// loaded project; other options save the loaded project.
				if(options instanceof NdDevProjectOptions) {
					resource = ((NdDevProjectOptions) options).getEditedProjectResource();
					builderContext.getProjectEvents().removeListener(this);
				} else
					resource = builderContext.getProjectManager().getProjectResource();

				NdDevRepositoryFileCommands.saveToRepository(resource);
			} catch (final Exception e) {
				Runnable run = new Runnable() {
					@Override
					public void run() {
						builderContext.getQueryManager().showException(e);
					}
				};

				SwingUtilities.invokeLater(run);
				return false;
			}

		return applied;
	}

	public String getHelpContextId() {
		return options.getHelpBaseName();
	}

	/**
	 * A project options page leaves the project channel when its options are saved; it reacts to
	 * no project event itself.
	 */
	public void onNdDevProjectEvent(ProjectEvent event) {
	}
}
