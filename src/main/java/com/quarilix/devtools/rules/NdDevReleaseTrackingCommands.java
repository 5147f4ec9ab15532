/*
 * Provides two commands for released projects; each is created lazily and registered on first
 * request. One opens the release source for the selected resource, taken from the active resource
 * or else from the selection provider's current resource, and is enabled only when that resource's
 * project is released. The other opens the filter source of the current project and is enabled
 * only when that project is released. Both hand the work to the rule engine, which serves as the
 * release opener.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;

public class NdDevReleaseTrackingCommands extends NdDevCommands {

	private OpenReleaseSourceCommand openReleaseSourceCommand;
	private OpenReleaseFilterSourceCommand openReleaseFilterSourceCommand;


	public NdDevReleaseTrackingCommands(NdAdvisorBuilderContext context) {
		super(context);
	}


	public AbstractCommandAction getOpenReleaseSourceCommand() {
		if (this.openReleaseSourceCommand == null) {
			this.openReleaseSourceCommand = new OpenReleaseSourceCommand();
			// Registration happens only on the first call; later calls return the same instance.
			registerCommand(this.openReleaseSourceCommand);
		}
		return this.openReleaseSourceCommand;
	}


	public class OpenReleaseSourceCommand extends AbstractCommandAction {
		OpenReleaseSourceCommand() {
			super("OpenReleaseSource");
			setLabel(NdStrings.format("OpenReleaseSource", ""));
			setImage(NdDevImage.getImage("Source"));
		}

		public void updateState() {
			NdDevResource selResource = getSelectedResource();
			boolean enabled = selResource != null;
			if (enabled) {
				NdDevResource devProj = selResource.getProject();
				// The project is checked only after a resource is found, since getProject needs a
				// resource to call on.
				enabled = enabled && devProj != null && devProj.isReleased();
			}
			setEnabled(enabled);
			if (enabled) {
				// When enabled, the label names the selected resource; otherwise it falls back to
				// the generic label.
				setLabel(NdStrings.format("OpenReleaseSourceFor",
					                         selResource == null ? "" : selResource.getName()));
			} else {
				setLabel(NdStrings.get("OpenReleaseSource"));
			}
		}

		public void executeCommand() {
			NdDevResource selResource = getSelectedResource();
			// The selection is read again at execution time rather than reusing the one seen in
			// updateState.
			getReleaseOpener().releaseResource(selResource);
		}


		private NdDevResource getSelectedResource() {
			NdDevResource selResource = getActiveResource();
			// The active resource takes precedence; the selection provider is consulted only when
			// none is active.
			if (selResource == null) {
				selResource = getSelectionProvider().getCurrentResource();
			}
			return selResource;
		}
	}


	public AbstractCommandAction getOpenReleaseFilterSourceCommand() {
		if (this.openReleaseFilterSourceCommand == null) {
			this.openReleaseFilterSourceCommand = new OpenReleaseFilterSourceCommand();
			registerCommand(this.openReleaseFilterSourceCommand);
		}
		return this.openReleaseFilterSourceCommand;
	}


	public class OpenReleaseFilterSourceCommand extends AbstractCommandAction {
		OpenReleaseFilterSourceCommand() {
			super("OpenReleaseFilterSource");
			setLabel(NdStrings.format("OpenReleaseFilterSource", ""));
			setImage(NdDevImage.getImage("FilterSource"));
		}

		public void updateState() {
			NdDevResource projectResource = NdDevReleaseTrackingCommands.this.getProjectResource();
			// Depends only on the command set's current project, not on the selection.
			setEnabled(projectResource != null && projectResource.isReleased());
		}

		public void executeCommand() {
			NdDevProjectResource projectResource = NdDevReleaseTrackingCommands.this.getProjectResource();
			getReleaseOpener().releaseWithFilter(projectResource);
		}
	}

	public AbstractCommandAction getReleasedProjectCommand() {
		// Returns the same lazily created open-release-source command.
		return getOpenReleaseSourceCommand();
	}

	/** Opens the source project of a release, or its filter. */
	private ReleaseProjectAction getReleaseOpener() {
		// The rule engine is the object that opens a release's source project or its filter.
		return getRuleEngine();
	}

	private NdDevResource getActiveResource() {
		return getResource5();
	}

	private CommandTargetBase getSelectionProvider() {
		return getCommandManager2();
	}
}
