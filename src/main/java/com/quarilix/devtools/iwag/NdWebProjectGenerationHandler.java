/*
 * Helper steps for generating a web project from a descriptor. It builds the project's WebContent
 * path and, when the descriptor has a generated rule project, creates a fresh builder context and
 * an innovator generator for it. It also points the settings at the WAR output.
 * getWebProjectInnovatorGenerator stores that context in generatorContext, and closeBuilder later
 * closes it only if it exists and is still building.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.ide.deployment.NdGeneratedWebProjectDescriptor;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.component.NdWebProjectGenerationArgs;
import com.quarilix.template.repository.component.NdWebProjectGenerationException;

public class NdWebProjectGenerationHandler implements NdGenerationConstants, NdRMAOptionNames {
	private NdAdvisorBuilderContext builderContext;

	/**
	 * Null until getWebProjectInnovatorGenerator finds a generated rule project; each such call
	 * replaces it with a new context.
	 */
	private NdAdvisorBuilderContext generatorContext;

	public NdWebProjectGenerationHandler(NdAdvisorBuilderContext builderContext) {
		this.builderContext = builderContext;
	}

	protected String getProjectWorkspacePath(
			NdGeneratedWebProjectDescriptor webProjDescriptor) {
		String wpPathRoot = webProjDescriptor.getWebProjectPath();
		// For example, "/ws/MyApp" gives "/ws/MyApp/WebContent".
		return wpPathRoot + "/" + "WebContent";
	}

	/**
	 * The one place the generator is constructed, called by getWebProjectInnovatorGenerator once
	 * the context and repository manager exist.
	 */
	protected NdInnovatorGenerator createInnovatorGenerator(
			NdDevRepositoryManager repositoryManager,
			NdPromProject generatedRuleProject) {
		return new NdInnovatorGenerator(repositoryManager,
				generatedRuleProject);
	}

	protected NdInnovatorGenerator getWebProjectInnovatorGenerator(
			NdGeneratedWebProjectDescriptor webProjDescriptor)
			throws NdWebProjectGenerationException {
		NdInnovatorGenerator innovatorGenerator = null;
		NdPromProject generatedRuleProject = webProjDescriptor
				.getGeneratedRuleProject();

		// Without a generated rule project the method returns null and creates no context, leaving
		// closeBuilder with nothing to close.
		if (generatedRuleProject != null) {

			// A new context is created from the original builder's arguments, so generation runs
			// apart from builderContext.
			generatorContext = builderContext.getAdvisorManager()
					.createContext(builderContext.getBuilderArgs());

			NdDevRepositoryManager repositoryManager = new NdDevRepositoryManager(
					generatorContext);

			NdWorkspaceConnection workspaceConnection = (NdWorkspaceConnection) generatedRuleProject
					.getRomConnectionContext().getRepositoryConnection();

			// The flag is put into the workspace connection's arguments before the generator is
			// created on that project.
			workspaceConnection.getConnectionArgs().put("com_quarilix_repository_disablevariableinterpolation", Boolean.TRUE);

			innovatorGenerator = createInnovatorGenerator(repositoryManager,
					generatedRuleProject);
		}
		return innovatorGenerator;
	}

	protected void updateSettingsForRMAWP(NdGenerationSettings settings,
			NdWebProjectGenerationArgs webProjectGenArgs, String warName) {
		// The WAR name becomes the output directory, and Eclipse-project deployment is switched
		// on.
		settings.setOutputDirectory(warName);
		settings.setBooleanPreference("deployAsEclipseProject", true);
		settings.setWebProjectName(webProjectGenArgs.getWebProjectName());
	}

	protected void closeBuilder() {
		// Does nothing when no context was created or it is no longer building.
		if (generatorContext != null && generatorContext.isBuilding()) {
			generatorContext.closeBuilder(false, false);
		}
	}
}
