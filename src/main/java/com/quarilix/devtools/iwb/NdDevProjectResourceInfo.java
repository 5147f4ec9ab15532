/*
 * Describes project resources for the new-resource machinery: a localized label, icon base name,
 * resource class and maximum count. It also defines two commands that create nothing themselves.
 * Each one, when executed, forwards to a project command held by the command manager: one includes
 * a folder or project, the other adds a filter location.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevNewResourceCommand;
import com.quarilix.devtools.rules.NdDevResourceInfo;
import com.quarilix.util.NdSystemProperties;

public class NdDevProjectResourceInfo extends NdDevResourceInfo {

	@Override
	public String getNewLabel() {
		return NdStrings.getString("NewInnovatorProject");
	}

	@Override
	protected String getNewIconBaseName() {
		return "Project";
	}

	@Override
	public Class getResourceClass() {
		return NdDevProjectResource.class;
	}

	@Override
	public int getMaxCount() {
		return 51;
	}

	public static class NewProjectReferenceCommand extends NdDevNewResourceCommand {

		public NewProjectReferenceCommand(NdAdvisorBuilderContext context, NdDevResourceInfo resourceInfo) {
			super(context, resourceInfo);
			// The label key differs when running inside Eclipse; both variants get a trailing
			// ellipsis.
			if (NdSystemProperties.isRunningInEclipse()) {
				setLabel(NdStrings.getString("IncludedFolderOrProject") + "...");
			} else {
				setLabel(NdStrings.getString("IncludeFolderOrProject") + "...");
			}
			setImage(NdDevImage.getImage("InnovatorProjectRef"));
		}

		@Override
		public void execute() {
			// Delegates to the include-project command instead of the inherited new-resource
			// behaviour.
			getBuilderContext().getCommandManager().getProjectCommands().getIncludeProjectCommand().
				executeCommand();
		}
	}

	public static class AddFilterLocationCommand extends NdDevNewResourceCommand {

		public AddFilterLocationCommand(NdAdvisorBuilderContext context, NdDevResourceInfo resourceInfo) {
			super(context, resourceInfo);
			setLabel(NdStrings.getString("AddFilterToProject") + "...");
			setImage(NdDevImage.getImage("ProjectFilterReference"));
		}

		@Override
		public void execute() {
			// Delegates to the add-filter-location command in the same way.
			getBuilderContext().getCommandManager().getProjectCommands().getAddFilterLocationCommand().
				executeCommand();
		}
	}
}
