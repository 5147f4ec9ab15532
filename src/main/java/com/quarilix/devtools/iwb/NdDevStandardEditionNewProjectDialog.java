/*
 * Runs the dialog that picks a repository folder and project name for a new standard edition
 * project, then creates a file repository there. showDialog2 re-shows the base dialog until the
 * input is accepted. A location that matches a known instance reuses that instance and only clones
 * a configuration; otherwise the name is checked and prepareResources(true) also builds a new
 * connection instance. createRepository reads the configuration, instance and advisor context that
 * prepareResources stores, so it must run after a successful showDialog2. selectedDirectory is
 * shared between selectFolder, showDialog2 and callers of getSelectedDirectory.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.ExistingIdentifierChecker;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.config.NdRomConfig;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Frame;
import java.io.File;

/**
 * The dialog shown when the user wants to create a new standard edition project.
 * 
 */
public class NdDevStandardEditionNewProjectDialog extends NdDevNewProjectDialog implements ExistingIdentifierChecker {

	/**
	 * Set together with the next two from the project resource by id in prepareResources; a lookup
	 * failure throws before any of them is used.
	 */
	private NdDevResource configurationsResource;

	private NdDevResource connectionTemplatesResource;

	private NdDevResource connectionsResource;

	/**
	 * Parent of the builder context, stored by prepareResources and used again by createRepository
	 * to fire the rename event.
	 */
	private NdAdvisorBuilderContext advisorContext;

	/**
	 * Clone of the configuration template that is added to Configurations; createRepository builds
	 * the repository configuration from its instantiation.
	 */
	private NdDevInnovatorInstanceFileResource newConfigurationResource;

	/**
	 * Either the existing instance found for the chosen path or the connection built in
	 * prepareResources(true); createRepository configures and renames it.
	 */
	private NdDevInnovatorInstanceFileResource repositoryInstanceResource;

	/**
	 * Created on the first browse and reused afterwards, so it keeps its state between browses.
	 */
	private NdRepositoryDirectoryPicker repositoryDirectoryPicker;

	private File selectedDirectory;

	/**
	 * Creates this dialog.
	 * 
	 * @param theContext
	 *            the builder context
	 */
	public NdDevStandardEditionNewProjectDialog(NdAdvisorBuilderContext theContext,
			boolean existingProjects, boolean hasVersions) {
		// The title comes from the NdStrings bundle under the key NewProjectTitle.
		this(theContext, NdStrings.getString("NewProjectTitle"), existingProjects, hasVersions);
	}

	/**
	 * Creates this dialog.
	 * 
	 * @param theContext
	 *            the builder context
	 * @param title
	 *            the title of this dialog
	 */
	public NdDevStandardEditionNewProjectDialog(NdAdvisorBuilderContext theContext,
			String title, boolean existingProjects, boolean hasVersions) {
		super(theContext, title, existingProjects, hasVersions);
	}

	public NdDevInnovatorInstanceFileResource getRepositoryInstanceResource() {
		return repositoryInstanceResource;
	}

	public File getSelectedDirectory() {
		return selectedDirectory;
	}

	/**
	 * Browse for directory
	 */
	@Override
	protected void selectFolder() {		
		
		if (repositoryDirectoryPicker == null) {
			// The picker is bound to the location text field and the branding properties of the
			// builder context.
			repositoryDirectoryPicker = new NdRepositoryDirectoryPicker(getBuilderContext(), getLocationText(),
					NdStrings.getString("SelectRepositoryFolder"),getBuilderContext().getBrandingProperties());
		}

		// The returned string is the path written to the location; the chosen file is read from
		// the picker separately.
		String sParent = repositoryDirectoryPicker.chooseDirectory(getParent());

		// Overwritten on every browse and may become null, in which case showDialog2 falls back to
		// the typed location.
		selectedDirectory = repositoryDirectoryPicker.getSelectedFile();
		if (selectedDirectory != null) {
			selectedDirectory.getName();
			// The location is changed only when the picker returned a non-empty path.
			if (sParent != null && sParent.length() > 0) {
				setLocation3(sParent);
			}
		}
	}

	/**
	 * Intentionally empty in this dialog.
	 */
	@Override
	public void initializeDefaults() {

	}

	public void createRepository(String repositoryFolder, String repositoryName) {

		try {
			// One class loading context serves both factory calls so the configuration and
			// connection resolve classes the same way.
			NdClassLoadingContext classLoadingContext = getBuilderContext().useClassLoader(null);
			NdRomConfig config = NdRomFactory.newRepositoryConfiguration(newConfigurationResource
					.getInstantiation(), classLoadingContext);
			NdRepositoryConnection connect = NdRomFactory.newRepositoryConnection(
					repositoryInstanceResource.getInstantiation(), classLoadingContext);
			((NdFileRepositoryConnection) connect).setRepositoryFolder(repositoryFolder);
			getBuilderContext().getCommandManager().getProjectCommands().setRepositoryLocation(
					repositoryInstanceResource.getInstantiation(), repositoryFolder, repositoryFolder);
			// The name is set before createRepository so the repository is created under the
			// requested name.
			connect.setName(repositoryName);
			NdRomFactory.createRepository(config, connect);

			NdTextContent repositoryNameContent = repositoryInstanceResource.getNameContent();
			// Example: the instance is named "Alpha" after the project but repositoryName is
			// "Beta", so the resource, connection and location become "Beta" and listeners get a
			// FIELD_NAME event from "Alpha" to "Beta".
			if (!repositoryNameContent.toString().equals(repositoryName)) {

				repositoryInstanceResource.setName(repositoryName);
				connect.setName(repositoryName);
				setLocation3(repositoryName);

				advisorContext.getResourceEvents().fireFieldEvent(this, repositoryInstanceResource,
						NdDevResource.FIELD_NAME, repositoryNameContent,
						new NdTextContent(repositoryName));
			}

			// Hidden only on success; on any exception the dialog stays open and the error is
			// shown.
			hide();

		} catch (Exception e) {

			getBuilderContext().getQueryManager().showException(e);
		}
	}

	private void prepareResources(boolean withConnection) {

		getBuilderContext().getCommandManager().getProjectCommands();

		// These names must match resources in the project, since the lookups below do not check
		// for null.
		String iwbConnectionTemplateName = "File Configuration Nonversioned";
		String repositoryTemplateName = "File Repository (no versioning)";

		try {
			advisorContext = getBuilderContext().getParentContext();
			NdDevProjectResource projectResource = advisorContext.getProjectManager().getProjectResource();
			configurationsResource = projectResource.getResourceById("Configurations");
			connectionTemplatesResource = projectResource.getResourceById("Connection Templates");
			connectionsResource = projectResource.getResourceById("Connections");
		} catch (NdRomException e1) {
			// Repository errors are rethrown unchecked, so a failed lookup aborts showDialog2.
			throw new NdWrappedRuntimeException(e1);
		}

		NdDevResource configurationResourceTemplate = configurationsResource.lookupResourceByName(
				iwbConnectionTemplateName, NdDevInnovatorInstanceFileResource.class);
		// The template is cloned so the project's own configuration template stays unchanged.
		NdDevResource newConfigurationResourceTemplate = (NdDevResource) configurationResourceTemplate
				.clone();
		configurationsResource.addResource(newConfigurationResourceTemplate);
		newConfigurationResource = (NdDevInnovatorInstanceFileResource) newConfigurationResourceTemplate;
		advisorContext.getResourceEvents()
				.fireFlagEvent(this, newConfigurationResource, false);
		// A reused instance keeps its own connection resource.
		if (!withConnection) {
			return;
		}

		NdDevResource repoResource = connectionTemplatesResource.lookupResourceByName(
				repositoryTemplateName, NdDevTemplateResource.class);

		NdPromTemplate connTemplate = (NdPromTemplate) repoResource.getWrappedObject();
		NdPromInstance connInstance;
		try {
			// On a template or default value error the method returns early, leaving
			// repositoryInstanceResource as it was.
			connInstance = (NdPromInstance) connTemplate.generateInstantiation(true, true);
		} catch (NdTemplateException e) {
			getBuilderContext().getQueryManager().showExceptionInFrame(e, (Frame) getParent());
			return;
		} catch (NdDefaultValueException e) {
			getBuilderContext().getQueryManager().showExceptionInFrame(e, (Frame) getParent());
			return;
		}
		String newProjectName = getProjectName();
		// Instance and resource both take the project name, which createRepository later compares
		// with the requested repository name.
		connInstance.setName(newProjectName);
		NdDevInnovatorInstanceFileResource connectionResource = new NdDevInnovatorInstanceFileResource(
				advisorContext.getResources(), connInstance);
		connectionResource.setName(newProjectName);
		connectionsResource.addResource(connectionResource);
		advisorContext.getResourceEvents().fireFlagEvent(this, connectionResource, false);
		repositoryInstanceResource = connectionResource;
	}

	/**
	 * Displays this dialog and validates the entered location and project name.
	 * 
	 * @return the result of this operation
	 */
	@Override
	public int showDialog2() {

		// -1 acts as a "show again" marker, because the loop runs while result is -1.
		int result = -1;
		NdTextContent changedNameCheck = new NdTextContent();

		// changedNameCheck starts non-null, so the dialog is always shown at least once. The loop
		// ends when the dialog returns non-zero, or after a name check returns null or an existing
		// instance is reused while result is not -1.
		while ((changedNameCheck != null) || (result == -1)) {

			// Any button other than OK ends the loop and its code is returned unchanged.
			result = super.showDialog2();
			if (result != OK_BUTTON) {

				break;
			} else if (getLocationText().length() == 0) {

				String message = NdStrings.getFormattedString("InvalidEmptyName", NdStrings
						.getString("Folder"));
				// After the warning the loop shows the dialog again, because changedNameCheck is
				// still non-null from its start value.
				getBuilderContext().getDialogs().showWarningDialog(this, message);
			} else {

				// Uses the directory stored by selectFolder; when a later browse stored none, the
				// shown location is stored instead, as the caller reads getSelectedDirectory too.
				if (selectedDirectory == null) {
					selectedDirectory = new File(getLocationText());
				}
				String projectLocation = getSelectedDirectory().getPath();
				// A location that already holds an instance means the project is opened on that
				// instance rather than given a new one.
				NdDevInnovatorInstanceFileResource instanceResource = getBuilderContext().getCommandManager().
						getProjectCommands().findInstanceByPath(projectLocation);
				if (instanceResource != null) {
					
					repositoryInstanceResource = instanceResource;
					changedNameCheck = null;
					if (getBuilderContext().getCommandManager().getProjectCommands().
							isPathUsedElsewhere(instanceResource, projectLocation)) {
						getBuilderContext().getDialogs().showErrorDialog(this, 
								NdStrings.getString("LocationUsedForADifferentProject"));
						// Forcing -1 shows the dialog again so a different location can be chosen.
						result = -1;
					} else {
						// No new connection is built, since the reused instance keeps its own.
						prepareResources(false);
					}
					// Skips the name check; with changedNameCheck null the loop stops unless
					// result was set to -1.
					continue;
				}
				
				NdTextContent projectNameContent = new NdTextContent(getProjectName());
				NdDevProjectResource projectResource = createProjectResource(getBuilderContext());
				// A non-null result is a replacement name and means the entered name was rejected;
				// null means it was accepted.
				changedNameCheck = getBuilderContext().getNameManager().checkName(this, projectResource,
						null, false, projectNameContent, projectNameContent);
				if (changedNameCheck != null) {

					// The replacement name is put into the field and the loop shows the dialog
					// again so the user can confirm it.
					setProjectName(changedNameCheck.toString());
				} else {

					// Runs only for an accepted name, so the connection is named after the final
					// project name.
					prepareResources(true);
				}
			}
		}
		// The returned value is the last button result, or -1 if the final pass forced a repeat.
		return result;
	}
}
