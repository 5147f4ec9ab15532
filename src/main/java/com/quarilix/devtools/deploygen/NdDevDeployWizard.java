package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.IdeConfigurable;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdWrappedRuntimeException;

import javax.swing.JPanel;

/**
 * This is the base class for a wizard for deploying objects. It handles the
 * basic page handling.
 */
public abstract class NdDevDeployWizard extends ReplaceableWizard implements IdeConfigurable
{
	/**
	 * Finish is offered only on the last page.
	 */
	protected NdDevDeployWizard()
	{
		setFinishOnlyAtEnd(true);
	}
	
	/*
	 * (non-Javadoc)
	 * @see IdeConfigurable#setDebugModeEnabled(boolean)
	 */
	@Override
	public void setDebugModeEnabled(boolean enable) {
	}

	/*
	 * (non-Javadoc)
	 * @see IdeConfigurable#setProperties(NdDevProperties)
	 */
	@Override
	public void setProperties(NdDevProperties props) {
	}

	/**
	 * Returns the builder context.
	 * 
	 * @return the advisor builder context
	 */
	@Override
	public NdAdvisorBuilderContext getBuilderContext()
	{
		return builderContext;
	}

	/**
	 * Sets the IDE context for the wizard.
	 * 
	 * @param context
	 *            advisor builder context
	 */
	@Override
	public void setIdeContext(NdAdvisorIdeContext context)
	{
		// The context must be an NdAdvisorBuilderContext, or this cast throws. Pages are created
		// here rather than in the constructor, so they exist only once an IDE context is set.
		builderContext = (NdAdvisorBuilderContext)context;
		setAllowCancel(false);

		// Add the pages
		mainPage = createMainPage();
		systemSettingsPage = createSystemSettingsPage();
		completionPage = createCompletionPage();
		fileSelectionPage = createFileSelectionPage();

		// A subclass may suppress a page by returning null from its create method. Each remaining
		// page is passed to addPage in this order, so the file selection page, when
		// present, is set last.
		if (mainPage != null)
		{
			addPage(mainPage);
		}
		if (systemSettingsPage != null)
		{
			addPage(systemSettingsPage);
		}
		if (completionPage != null)
		{
			addPage(completionPage);
		}
		if (fileSelectionPage != null)
		{
			addPage(fileSelectionPage);
		}
		setHelpButtonVisible(true);
	}

	/**
	 * Sets an object for the wizard to process. The object is converted to an
	 * edited object first; if no conversion is available the object itself is
	 * used.
	 * 
	 * @param obj
	 *            object to process
	 */
	@Override
	public void setObject(Object obj)
	{
		try
		{
			Object editedObject = convertToEditedObject(obj);
			if (editedObject == null)
			{
				editedObject = obj;
			}
			super.setObject(editedObject);
		}
		catch (NdRomException e)
		{
			throw new NdWrappedRuntimeException(e);
		}
	}

	/**
	 * Creates the main page.
	 * 
	 * @return deploy wizard page
	 */
	protected NdDevDeployWizardPage createMainPage()
	{
		return new NdDevGenerateDeploymentMainPage(this);
	}

	/**
	 * Returns the main page.
	 * 
	 * @return deploy wizard page
	 */
	protected NdDevDeployWizardPage getMainPage()
	{
		return mainPage;
	}

	/**
	 * Creates the system settings page.
	 * 
	 * @return deploy wizard page
	 */
	protected NdDevDeployWizardPage createSystemSettingsPage()
	{
		return new NdDevGenerateDeploymentSystemSettingsPage(this);
	}

	/**
	 * Returns the system settings page.
	 * 
	 * @return deploy wizard page
	 */
	protected NdDevDeployWizardPage getSystemSettingsPage()
	{
		return systemSettingsPage;
	}

	/**
	 * Creates the completion page.
	 * 
	 * @return deploy wizard page
	 */
	protected NdDevDeployWizardPage createCompletionPage()
	{
		return new NdDevGenerateDeploymentCompletionPage(this);
	}

	/**
	 * Returns the completion page.
	 * 
	 * @return deploy wizard page
	 */
	protected NdDevDeployWizardPage getCompletionPage()
	{
		return completionPage;
	}

	/**
	 * Creates the file selection page.
	 * 
	 * @return deploy wizard page
	 */
	protected NdDevDeployWizardPage createFileSelectionPage()
	{
		return new NdDevGenerateDeploymentFileSelectionPage(this);
	}

	/**
	 * Returns the file selection page.
	 * 
	 * @return deploy wizard page
	 */
	protected NdDevDeployWizardPage getFileSelectionPage()
	{
		return fileSelectionPage;
	}

	/**
	 * Converts an object to be edited.
	 * 
	 * @param object
	 *            object to convert
	 * @return deploy edited object
	 */
	protected abstract NdDevDeployEditedObject convertToEditedObject(
			Object object)	throws NdRomException;

	/**
	 * Displays the next page.
	 */
	@Override
	public void nextPage()
	{
		// Forward flow is main, system settings, completion, file selection. COBOL and C skip
		// system settings. The main page must be an NdDevGenerateDeploymentMainPage, or the cast
		// below throws.
		if (getCurrentPage() == mainPage)
		{
			String envName = ((NdDevGenerateDeploymentMainPage) mainPage)
					.getDeploymentEnvironmentName();
			if ("COBOL".equals(envName) || "C".equals(envName))
			{
				// skip the system settings page for cobol or c
				showPage(completionPage);
			}
			else
			{
				showPage(systemSettingsPage);
			}
		}
		else if (getCurrentPage() == systemSettingsPage)
		{
			showPage(completionPage);
		}
		else if (getCurrentPage() == completionPage)
		{
			boolean advanced = ((NdDevGenerateDeploymentCompletionPage) completionPage)
					.isAdvancedSelected();
			String envName = ((NdDevGenerateDeploymentMainPage) mainPage)
					.getDeploymentEnvironmentName();
			// With advanced options, or for COBOL or C, the base class decides the next page.
			// Otherwise the file selection page follows completion.
			if (advanced || "COBOL".equals(envName) || "C".equals(envName))
			{
				// if advanced options selected or for cobol or c display
				// normally
				super.nextPage();
			}
			else
			{
				// Otherwise, go to the file selection page
				showPage(fileSelectionPage);
			}
		}
		else
		{
			super.nextPage();
		}

	}

	/**
	 * Displays the previous page.
	 */
	@Override
	public void previousPage()
	{
		// Mirrors nextPage so that Back retraces the same skips. From completion, COBOL and C
		// return straight to the main page.
		if (getCurrentPage() == systemSettingsPage)
		{
			showPage(mainPage);
		}
		else if (getCurrentPage() == completionPage)
		{
			String envName = ((NdDevGenerateDeploymentMainPage) mainPage)
					.getDeploymentEnvironmentName();
			if ("COBOL".equals(envName) || "C".equals(envName))
			{
				// Skip the system settings page
				showPage(mainPage);
			}
			else
			{
				// Otherwise, go to the system settings page
				showPage(systemSettingsPage);
			}
		}
		else if (getCurrentPage() == fileSelectionPage)
		{
			showPage(completionPage);
		}
		else
		{
			super.previousPage();
		}
	}

	/**
	 * Finishes up the wizard.
	 */
	@Override
	public void finish()
	{

	}

	/**
	 * Selects a project folder.
	 * 
	 * @return project folder resource
	 */
	public NdDevProjectFolderResource selectProjectFolder()
	{
		final String title = NdStrings.getString("SelectProjectFolder");

		return getBuilderContext()
				.getSearchManager().showProjectFolderDialog(title, "",
						NdStrings.getString("OK"), new JPanel(), true, true);
	}

	/**
	 * Returns the project resource.
	 * 
	 * @return project folder resource
	 */
	public NdDevResource getProjectResource()
	{
		return getBuilderContext().getProjectManager().getProjectResource()
				.getProjectFolderResource();
	}

	/**
	 * Returns a resource display path.
	 * 
	 * @param resource
	 *            resource
	 * @return path as string
	 */
	public String getResourceDisplayPath(NdDevResource resource)
	{
		// A null resource, or one without an absolute location, yields an empty string.
		String rc = "";
		if (resource != null)
		{
			NdLocation absoluteLocation = resource.getAbsoluteLocation();
			if (absoluteLocation != null)
			{
				NdRomConnectionContext context = getBuilderContext()
						.getRepositories().getConnectionContext();
				NdPromProject project = getBuilderContext().getProjectManager()
						.getProjectResource().getPromProject();

				String s = absoluteLocation.toString();
				try
				{
					rc = ProjectPathUtil.getDisplayPath(context, s, project);
				}
				catch (NdRomException e)
				{
					// The repository error is shown to the user and is not rethrown.
					getBuilderContext().getQueryManager().showException(e);
				}
				// Falls back to the raw location string when getDisplayPath returns null.
				if (rc == null)
				{
					rc = s;
				}
			}
		}
		return rc;
	}

	/**
	 * Finds a project folder.
	 * 
	 * @param path
	 *            project folder path
	 * @return project folder resource
	 */
	public NdDevProjectFolderResource findProjectFolder(String path)
	{
		// Returns null when the location is not a folder or the lookup throws NdRomException.
		NdLocation l = NdLocationFactory.createLocation(path);

		NdDevProjectResource projectResource = getBuilderContext()
				.getProjectManager().getProjectResource();

		// Make sure the resource at the given location is a folder
		NdDevProjectFolderResource rc = null;
		try
		{
			if (getBuilderContext().getResources().getResourceFactory()
					.isFolderLocation(l, projectResource))
			{
				// A resource found at a folder location is assumed to be a project folder
				// resource.
				rc = (NdDevProjectFolderResource) NdDevResourceManager
						.findResourceAtLocation(projectResource, l);
			}
		}
		catch (NdRomException ex)
		{
		}
		return rc;
	}

	// Fields

	private NdAdvisorBuilderContext builderContext;

	private NdDevDeployWizardPage mainPage;

	private NdDevDeployWizardPage systemSettingsPage;

	private NdDevDeployWizardPage completionPage;

	private NdDevDeployWizardPage fileSelectionPage;
}
