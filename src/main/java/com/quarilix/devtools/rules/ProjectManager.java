package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevConsoleManagerBase;
import com.quarilix.devtools.base.NdDevErrorManagerBase;
import com.quarilix.devtools.iwb.NdDevInnovatorExceptionManager;
import com.quarilix.devtools.iwb.NdDevProjectDocumentationResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.devtools.iwb.NdDevPromToResourceFactory;
import com.quarilix.devtools.iwb.NdDevRepositoryFileCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.engines.rules.NdDefProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.EngineInfoAdapter;
import com.quarilix.ide.NdIdeRepositorySupport;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.EngineInfo;
import com.quarilix.objects.java.NdCalendar;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryItem;
import com.quarilix.repository.base.NdRepositoryRuntimeException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdSubInstantiationException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromInvalidProjectException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.events.NdPromManagementPropertiesListener;
import com.quarilix.template.repository.events.NdPromObjectEvent;
import com.quarilix.template.repository.events.NdPromObjectEventListener;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.logging.NdLogLevel;
import com.quarilix.util.logging.Logging;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**

ProjectManager controls the project resources of the Advisor Builder.
*/

public class ProjectManager extends DefaultRuleOptions implements ProjectEventListener, ProjectSettings
{
	/**
	 * A display name equal to this constant is what marks a project as temporary for both tests.
	 */
	private static final String TEMPORARY_PROJECT_NAME = "_ND_TEMPORARY_PROJECT";

	//	NdDevProjectResource associated with the currently loaded project.

	private NdDevProjectResource projectResource;

	//	The object event listener registered on the active project.

	private ProjectObjectListener promEventListener = new ProjectObjectListener();

	//	The management properties listener registered on each project.

	private NdPromManagementPropertiesListener managementListener;

	//	True if a project is currently being opened.

	private boolean opening;

	//	Collection of NdDevResources which should be disposed after
	//	unlinking a group of file resources.

	private Vector releasedResources;

	// Manager for innovator exceptions
	private NdDevInnovatorExceptionManager exceptionManager;

	/**

	ProjectManager constructor
	*/

	public ProjectManager(NdAdvisorBuilderContext a_context)
	{
		super(a_context);

		// One listener instance is attached to every project that becomes active.
		managementListener = new NdDevManagementPropertiesListener(a_context);
		exceptionManager = new NdDevInnovatorExceptionManager(getBuilderContext());
		// This registration is removed in dispose.
		getProjectChannel().addListener(this);
	}

	/**
	Release the resources used by this object.
	*/

	@Override
	public void dispose()
	{
		getProjectChannel().removeListener(this);
		optionsDialog = null;

		super.dispose();
	}

	/**
	Return true if the specified NdDevProjectResource represents a temporary project.
	A temporary project gives the user access to the underlying repository
	when no proper project is available.
	@param a_resource the resource to test
	@return true if the specified NdDevProjectResource represents a temporary project
	*/

	public static boolean isTemporaryProjectResource(NdDevResource a_resource)
	{
		NdBaseObject.advAssert(a_resource != null);

		return a_resource.getName().equals(TEMPORARY_PROJECT_NAME);
	}

	/**
	Return true if the specified NdPromProject represents a temporary project.
	@param a_project the NdPromProject to test
	@return true if the specified NdPromProject represents a temporary project
	*/

	public static boolean isTemporaryPromProject(NdPromProject a_project)
	{
		NdBaseObject.advAssert(a_project != null);

		String name = null;

		// If the display name cannot be read, the project counts as not temporary.
		try
		{
			name = a_project.getDisplayName();
		}
		catch(NdRomException e)
		{
		}

		return name != null && name.equals(TEMPORARY_PROJECT_NAME);
	}

	/**
	Return true if the specified NdPromProject has been disposed.
	@param a_project the NdPromProject to test
	@return true if the specified NdPromProject has been disposed
	*/

	public static boolean isProjectDisposed(NdPromProject a_project)
	{
		NdBaseObject.advAssert(a_project != null);

		return a_project.isDisposed();
	}

	/**
	Find the NdDevProjectResource which is managing the specified NdPromProject.
	@param a_project the NdPromProject managed by the NdDevProjectResource
	@return the associated NdDevProjectResource
	*/

	public NdDevProjectResource findProjectResource(NdPromProject a_project)
	{
		if(a_project == null)
			return null;

		// Linear scan of the tree items. The first project resource whose project equals a_project
		// is returned. The result is null for a null project or a missing list.
		Vector items = getBuilderContext().getTreeModel().getItems();

		if(items == null)
			return null;

		Enumeration e = items.elements();

		if(e == null)
			return null;

		while(e.hasMoreElements())
		{
			Object o = e.nextElement();

			if(o != null && o instanceof NdDevProjectResource)
			{
				NdDevProjectResource project = (NdDevProjectResource) o;

				if(a_project.equals(project.getPromProject()))
					return project;
			}
		}

		return null;
	}

	/** A new NdDevProjectResource for the specified NdRomProject, which the caller disposes. */
	public NdDevProjectResource findProjectResource(NdRomProject a_entry) throws NdRomException
	{
		return openProject(a_entry);
	}

	/**
	Return true if the specified NdDevInnovatorExceptionManager is the
	one which is managing the exceptions thrown
	by the projects created by this ProjectManager.

	@param a_manager the NdDevInnovatorExceptionManager
	@return true if the specified NdDevInnovatorExceptionManager manages project exceptions
	*/

	public boolean isExceptionManager(NdDevInnovatorExceptionManager a_manager)
	{
		return a_manager == exceptionManager;
	}

	/**
	Mark a NdDevProjectResource as being temporary.
	*/

	private void setTemporaryName(NdDevProjectResource a_project)
	{
		NdBaseObject.advAssert(a_project != null);
		a_project.setName(TEMPORARY_PROJECT_NAME);
	}

	/**
	Return the NdClassLoadingContext of the active project or, if none,
	of the builder context.
	*/

	public NdClassLoadingContext getClassLoadingContext2()
	{
		NdClassLoadingContext context = null;
		NdDevProjectResource resource = getProjectResource();

		if (resource != null)
		{
			NdPromProject project = resource.getPromProject();

			if (project != null)
				context = project.getTemplateManager().getProviderContext().getClassLoadingContext();
		}

		// The builder's context is used when there is no project, or when the project provides no
		// context.
		if (context == null)
			context = getBuilderContext().getClassLoading();

		return context;
	}

	/**
	Return the NdDevProjectResource associated with the program.
	@return the NdDevProjectResource associated with the program
	*/

	@Override
	public final NdDevProjectResource getProjectResource()
	{
		return projectResource;
	}

	/**
	Other names under which callers ask for the active project; each gives getProjectResource().
	*/

	public final NdDevProjectResource getCurrentProject() { return getProjectResource(); }

	public final NdDevProjectResource getActiveProject() { return getProjectResource(); }

	public final NdDevProjectResource getDevProject() { return getProjectResource(); }

	/**
	Another name for setActiveProject, used by callers that switch the active project.
	*/

	public void setCurrentProject(NdDevProjectResource a_project) { setActiveProject(a_project); }

	/**
	Another name for isProjectItem.
	*/

	public boolean isProjectResource(NdDevResource a_resource) { return isProjectItem(a_resource); }

	/**
	Return true when the current project may be left for another one; asks as confirmClose does.
	*/

	public boolean isProjectReady() { return confirmClose(); }

	/** Asked before another project is created or opened; see isProjectReady. */
	public boolean canOpen() { return isProjectReady(); }

	/** The current project under the names some commands and panels use. */
	public NdDevProjectResource getProject() { return getProjectResource(); }

	public NdDevProjectResource getSelectedProject() { return getProjectResource(); }

	/**
	The builder asks canClose before it closes, and close to close the current project.
	*/

	public boolean canClose() { return confirmClose(); }

	public void close() { closeCurrentProject(); }

	/**
	Get the host-representation of the active project's display name.
	If no project is open, return null.
	*/

	public String getHostProjectDisplayName2()
	{
		String name;

		if(projectResource != null)
		{
			// A hosted builder returns the host's name instead of the project's own. With no
			// project the result is null, even when hosted.
			if(getBuilderArgs().isHosted())
			{
				name = getBuilderContext().getBuilderIntegration().getActionsCallback().getHostProjectDisplayName();
			}
			else
				name = projectResource.getDisplayName();
		}
		else
			name = null;

		return name;
	}

	/**
	Return the filtered view of an NdPromProject or
	the actual NdPromProject if no filter is active.
	@return the filtered view of an NdPromProject
	*/

	public final NdPromProject getFilteredProject()
	{
		NdPromProject project = getBuilderContext().getFilters().getFilteredProjectView();

		// An active filter view takes precedence over the loaded project. The result is null when
		// there is neither.
		if(project == null)
		{
			NdDevProjectResource r = getProjectResource();

			if(r != null)
				project = (NdPromProject) r.getWrappedObject();
		}

		return project;
	}

	/**
	Return true if the loaded project requires saving or
	if any storage containers need saving.
	@return true if the loaded project requires saving
	*/

	public final boolean hasUnsavedChanges()
	{
		// && binds tighter than ||, so pending storage containers count as unsaved changes even
		// when no project is loaded.
		return getProjectResource() != null && getProjectResource().isModified() ||
			getResourceManager2().getStorageContainerCount() > 0;
	}


	/**
	Return the Java Locale associated with the program.
	@return the Java Locale associated with the program
	*/

	public Locale getLocale()
	{
		NdDevProjectResource resource = getProjectResource();

		// Locale.US is used when there is no project or no attributes.
		if(resource == null)
			return Locale.US;

		NdProjectAttributes attributes = resource.getProjectAttributes2();

		if(attributes == null)
			return Locale.US;

		return NdDefProjectResource.getLocale(attributes);
	}

	/**
	Return the Java TimeZone associated with this class.
	@return the Java TimeZone associated with this class
	*/

	public TimeZone getTimeZone()
	{
		NdDevProjectResource resource = getProjectResource();

		// The default time zone is used when there is no project or no attributes.
		if(resource == null)
			return NdCalendar.safeTimeZoneGetDefault();

		NdProjectAttributes attributes = resource.getProjectAttributes2();

		if(attributes == null)
			return NdCalendar.safeTimeZoneGetDefault();

		return NdDefProjectResource.getTimeZone(attributes);
	}

	/**
	Return the type of the Java calendar currently in use.
	@return the type of the Java calendar currently in use
	*/

	public int getCalendarType()
	{
		NdDevProjectResource resource = getProjectResource();

		// 0 is returned when there is no project or no attributes.
		if(resource == null)
			return 0;

		NdProjectAttributes attributes = resource.getProjectAttributes2();

		if(attributes == null)
			return 0;

		return attributes.getCalendarType();
	}

	/**
	Get the wrapped object associated with a NdPromEntry.
	Generally, this is the NdPromItemContent object.
	For items of type 51 with content type 1, the
	NdPromItem is returned.
	@param a_entry the NdPromEntry whose object is to be returned
	@return the wrapped object associated with a NdPromEntry
	*/

	public Object getEntryObject(NdPromEntry a_entry) throws NdRomException
	{
		Object result;

		// Directories are returned as they are. Any other entry must be an NdPromItem.
		if(a_entry instanceof NdPromDirectory)
			result = a_entry;
		else
		{
			NdPromItem item = (NdPromItem) a_entry;
			NdPromItemContent content = item.getItemContent();

			NdRomSchemaSupport schema = getResourceManager2().getRepositoryManager().getSchemaSupport();
			int elementType = schema.getType(item);
			int contentType = schema.getContentType(item);

			if(elementType == 51 &&
				contentType == 1)
				result = item;
			else
				result = content;
		}

		return result;
	}

	/**
	Contains a NdDevProjectOptionsDialog object.
	*/

	private NdDevProjectOptionsDialog optionsDialog;

	/**
	Launch the NdDevProjectOptionsDialog for the specified
	NdDevProjectResource.
	@param a_resource the NdDevProjectResource whose options are to be edited
	*/

	public void editProjectOptions(NdDevProjectResource a_resource)
	{
		getTreeManager().suspendUpdates();

		try
		{
			showBusyCursor2();

			if(optionsDialog == null)
				optionsDialog = new NdDevProjectOptionsDialog(getBuilderContext());

			// The OK button on the shared dialog is enabled only for a writable resource.
			optionsDialog.getOkButton().setEnabled(!a_resource.isReadOnly());

			// Listeners are notified only when applyResource reports a change.
			if(optionsDialog.applyResource(a_resource, getProperties2()))
				getProjectChannel().fireEventType5(this);
		}
		finally
		{
			showDefaultCursor2();
		}
	}

	/** The remote test mode is the workflow that a project close must leave and reset. */
	private RemoteDebugManager getWorkflowManager()
	{
		return getScriptManager();
	}

	/**
	Return the NdDevProjectOptionsDialog associated with this ProjectManager.
	@return the NdDevProjectOptionsDialog associated with this ProjectManager
	*/

	public NdDevProjectOptionsDialog getOptionsDialog()
	{
		if(optionsDialog == null)
			optionsDialog = new NdDevProjectOptionsDialog(getBuilderContext());

		return optionsDialog;
	}

	/**
	Prompt the user to save and continue.
	@return true if the user wants to continue
	*/

	public boolean promptSaveAndContinue()
	{
		// No prompt is shown when nothing is unsaved.
		if(!hasUnsavedChanges())
			return true;

		boolean wantsToContinue = false;

		int answer = getDialogFactory().showOkCancelDialog(getBuilderFrame(),
			NdStrings.get("WantToSaveAndContinue"), 3);

		// Only answer 0 saves and continues. Any other answer returns false without saving.
		if(answer == 0)
		{
			saveAll();
			wantsToContinue = true;
		}

		return wantsToContinue;
	}

	/**
	Ask whether the current project may be closed, saving it if requested.
	@return true if the current project can be closed
	*/

	public boolean confirmClose()
	{
		//	Suspend tree updates while closing.

		if(!isHeadlessMode())
			getTreeManager().suspendUpdates();

		// With no project the close is allowed. Tree updates have already been suspended above.
		if (getProjectResource() == null)
			return true;

		if (!getSessionManager2().confirmCloseCurrentSession())
			return false;

		if(isAdvisorWorkflowActive() && !getWorkflowManager().exitRemoteTestMode())
			return false;

		if(hasUnsavedChanges())
		{
			String message = NdStrings.get("WantToSaveChangesBeforeClosing");

			// Answer 0 saves everything. Answers -1 and 2 cancel the close. Any other answer
			// closes without saving.
			switch(getDialogFactory().showYesNoCancelDialog(getBuilderFrame(), message))
			{
			case 0:
				saveAll();

				//	Mark the repository as not up to date after saving.

				getRepositoryManager().setUpToDate(false);
				break;

			case -1:
			case 2:
				return false;

			default:
				break;
			}
		}

		return true;
	}

	/**
	Close the currently loaded project.
	@return true if successful and false if not.
	*/

	public boolean closeProject()
	{
		boolean result;

		if(confirmClose())
		{
			closeCurrentProject();
			result = true;
		}
		else result = false;

		return result;
	}

	/**
	This listener is registered on the active project.
	*/

	private class ProjectObjectListener implements NdPromObjectEventListener
	{
		/**
		Mark the linked instance file resource as up to date when
		a RESOLVED_CONTENT_MODIFIED event is fired.
		@param a_event the NdPromObjectEvent
		*/

		public void onPromObjectEvent(NdPromObjectEvent a_event)
		{
			// Only RESOLVED_CONTENT_MODIFIED events are handled, and only for instance file resources.
			if(a_event.getID() == NdPromObjectEvent.RESOLVED_CONTENT_MODIFIED)
			{
				Object o = a_event.getSource();
				NdDevResource r = getResourceManager2().getResourceFor(o);

				if(r != null && r instanceof NdDevInnovatorInstanceFileResource)
				{
					try
					{
						((NdDevInnovatorInstanceFileResource) r).setUpToDate(true);
					}
					catch(RuntimeException e)
					{
						// Only a wrapped NdRomException is reported against the resource. Other
						// runtime exceptions from setUpToDate are not rethrown.
						if(e instanceof NdWrappedRuntimeException)
						{
							Throwable cause = ((NdWrappedRuntimeException) e).getSourceThrowable();

							if(cause instanceof NdRomException)
							{
								NdDevInnovatorExceptionManager im = getInnovatorExceptionManager();

								im.reportError((NdRomException) cause, r);
							}
						}
					}
				}
			}
		}
	}

	/**
	This method is used to update the listeners associated with the
	current project.
	@param a_project the new the ProjectResource
	*/

	private void applyProjectResource(NdDevProjectResource a_project)
	{
		// The previous resource is kept so that its project's listeners can be removed after the
		// field already points at the new one. Passing the resource that is already active changes
		// nothing.
		NdDevProjectResource projectResource2 = projectResource;
		projectResource = a_project;

		if(projectResource2 != projectResource)
		{
			if(projectResource2 != null)
			{
				NdPromProject project = projectResource2.getPromProject();

				// A project that is already disposed is skipped, and its listeners are not
				// removed.
				if(!project.isDisposed())
				{
					project.getEventManager().removeManagementPropertiesListener(
						managementListener);
					project.getEventManager().removePromEventListener(promEventListener);
					project.removeProjectErrorListener(getInnovatorExceptionManager());
				}
			}

			if(projectResource != null)
			{
				NdPromProject prom = projectResource.getPromProject();

				prom.getEventManager().addPromEventListener(promEventListener);
				prom.getEventManager().addManagementPropertiesListener(
					managementListener);
				// Both creation paths register exceptionManager on the project. It is removed here
				// before the listener from getInnovatorExceptionManager() is added, so the active
				// project reports through the latter.
				prom.removeProjectErrorListener(exceptionManager);
				prom.addProjectErrorListener(getInnovatorExceptionManager());
			}

			// The cached options dialog was built for the previous project. It is dropped here so
			// the next call to getOptionsDialog builds a new one.
			optionsDialog = null;
		}
	}

	/**
	This methods breaks the resource-link which exists between an
	NdPromObject and an NdDevInnovatorInstanceFileResource.
	@param a_resource the NdDevInnovatorInstanceFileResource
	@param a_newResource true if the old linked resource should be collected
		for later disposal instead of being disposed immediately
	@param a_resetResource true if the content of the
		resource should be reset
	*/

	private void releaseFileResource(NdDevInnovatorInstanceFileResource a_resource,
		boolean a_newResource, boolean a_resetResource)
	{
		// Only an up-to-date file resource is relinked; otherwise the call does nothing.
		// refreshFileResource sets the flag first, so it always goes through.
		if(a_resource.isUpToDate())
		{
			// The old link must be read before refreshReference replaces it. r1 is the link after
			// the refresh, and it may be null.
			NdDevResource old = a_resource.getLinkedResource();

			if(a_resetResource)
				a_resource.getInstance().resetEntityContent();

			a_resource.refreshReference();

			NdDevResource r1 = a_resource.getLinkedResource();

			// The removal is announced before the addition, and both use a null source.
			if(old != null)
				getResourceChangeHandler2().notifyRemoved(null, old, false);

			if(r1 != null)
				getResourceChangeHandler2().notifyAdded(null, r1, false);

			if(old != null)
			{
				// Within a batch, the old resource is kept in releasedResources.
				// releaseFileResources disposes it only after endBatch.
				if(a_newResource)
				{
					if(releasedResources == null)
						releasedResources = new Vector();

					releasedResources.addElement(old);
				}
				else
					old.dispose();
			}
		}
	}

	/**
	Refresh the resource linked to the specified file resource.
	@param a_resource the NdDevInnovatorInstanceFileResource whose
		resources are to be unlinked
	*/

	public void refreshFileResource(NdDevInnovatorInstanceFileResource a_resource)
	{
		// The flag is forced so that releaseFileResource does not skip this resource, and the
		// instance content is reset before relinking.
		a_resource.setUpToDate(true);
		releaseFileResource(a_resource, false, true);
	}

	/**
	Unlink the resource linked to the specified file resource
	without resetting its content.
	@param a_resource the NdDevInnovatorInstanceFileResource whose
		resources are to be unlinked
	*/

	public void unloadFileResource(NdDevInnovatorInstanceFileResource a_resource)
	{
		releaseFileResource(a_resource, false, false);
	}

	/**
	This methods breaks the resource-links of a group of
	NdDevInnovatorInstanceFileResources.
	@param a_resources the NdDevInnovatorInstanceFileResources whose resources are to be unlinked
	@param a_resetResources true if the resources should be reset
		before they are unlinked
	*/

	private void releaseFileResources(NdDevInnovatorInstanceFileResource[] a_resources,
		boolean a_resetResources)
	{
		try
		{
			getResourceChannel().defer();

			for(int i = 0; i < a_resources.length; i++)
			{
				releaseFileResource(a_resources[i], true, a_resetResources);
			}
		}
		finally
		{
			//	Dispose the released resources.

			getResourceChannel().flushDeferred();

			// Disposal runs after endBatch, even when a release threw. The list is cleared so the
			// next batch starts empty.
			if(releasedResources != null)
			{
				for(int i = 0; i < releasedResources.size(); i++)
				{
					NdDevResource r = (NdDevResource) releasedResources.elementAt(i);
					r.dispose();
				}

				releasedResources = null;
			}
		}
	}

	/**
	Export the advisor project when working in a workspace.
	@return true if the export succeeded or was not needed
	*/

	private boolean exportAdvisorProjectIfNeeded()
	{
		boolean result;

		// Outside a workspace there is nothing to export, and true is returned. Inside one, an
		// active project is required.
		if(getRepositoryManager().isWorkspace())
		{
			NdDevProjectResource project = getProjectResource();
			String path = project.getAttributeValue("originalAdvisorProject");

			NdDevRepositoryFileCommands.ExportAdvisorProjectCommand export =
				(NdDevRepositoryFileCommands.ExportAdvisorProjectCommand)
				getBuilderContext().getCommandManager().getFileCommands().getExportAdvisorProjectCommand();

			// A non-empty originalAdvisorProject attribute exports straight to that file. A
			// missing or empty attribute falls back to the export command.
			if(path != null && path.length() >= 1)
			{
				try
				{
					result = NdDevRepositoryFileCommands.exportProjectFile(
						getBuilderContext(), (NdPromProject)
						project.getWrappedObject(), new File(path), true, null);
				}
				catch (Exception ex)
				{
					// Any exception is shown to the user and counts as a failed export instead of
					// propagating.
					result = false;
					getBuilderContext().getQueryManager().showException(ex);
				}
			}
			else
				result = export.executeCommand(true);
		}
		else result = true;

		return result;
	}

	/**
	Export the advisor project when working in a workspace,
	batching the resource notifications.
	@return true if the export succeeded or was not needed
	*/

	public boolean exportAdvisorProject()
	{
		getResourceChannel().defer();

		try
		{
			return exportAdvisorProjectIfNeeded();
		}
		finally
		{
			getResourceChannel().flushDeferred();
		}
	}

	/**
	Release all file resources attached to the current project.
	*/

	public void releaseAllFileResources()
	{
		NdDevProjectResource a_project = getProjectResource();

		if(a_project == null)
			return;

		NdDevInnovatorInstanceFileResource[] resources =
			a_project.getAttachedInstanceFileResources();

		// Attached file resources are unlinked without resetting their content.
		releaseFileResources(resources, false);
	}

	/**
	Get the NdDevInnovatorInstanceFileResource corresponding to the specified resource
	or null if the resource is not linked to any file resource.
	@param a_resource the NdDevResource to resolve
	@return the file resource to which the resource is linked
	*/

	public NdDevInnovatorInstanceFileResource findFileResourceFor(NdDevResource a_resource)
	{
		NdDevProjectResource project = a_resource.getProject();
		NdDevInnovatorInstanceFileResource[] resources = project.getAttachedInstanceFileResources();

		for(int i = 0; i < resources.length; i++)
		{
			NdDevInnovatorInstanceFileResource resource = resources[i];

			// Matching is by identity, and a_resource must belong to a project.
			if(resource.getLinkedResource() == a_resource)
				return resource;
		}

		return null;
	}

	/**
	Save all resources associated with the program.
	*/

	public void saveAll()
	{
		saveResources(getResourceManager2().getStorageContainers());
	}

	/** Saves the current project's resources; see saveAll. */
	public void saveProject()
	{
		saveAll();
	}

	/**
	Save the states of an array of resources.
	@param a_resources the array of resources to be saved
	*/

	public void saveResources(NdDevResource[] a_resources)
	{
		getResourceChannel().defer();

		try
		{
			boolean ready;

			//	In a workspace, export the advisor project first.

			if(getRepositoryManager().isWorkspace() && a_resources.length > 0 && getProjectResource() != null)
				ready = exportAdvisorProjectIfNeeded();
			else
				ready = true;

			// If the workspace export fails, nothing is saved.
			if(ready)
			{
				for(int i = 0; i < a_resources.length; i++)
				{
					NdDevResource r0 = a_resources[i];
					// Each resource is saved through its storage container. Read-only containers
					// and project folders are skipped, but the authorization manager's refusal to
					// write a read-only container's edit is reported, as its save reports it.
					NdDevResource r = r0.getStorageContainer();

					if(!r.isReadOnly() && !(r instanceof NdDevProjectFolderResource))
						getResourceManager2().saveResource(r);
					else if(!(r instanceof NdDevProjectFolderResource))
						NdIdeRepositorySupport.checkWriteAuthorized(r);
				}
			}
		}
		catch(NdRomException e)
		{
			// Checked repository failures leave as NdRomRuntimeException, and the batch is ended
			// either way.
			throw new NdRomRuntimeException(e);
		}
		finally
		{
			getResourceChannel().flushDeferred();
		}
	}

	/**
	Create an NdDevProjectResource which provides a GUI representation of a project.

	@param a_folder specifies the directory where the project will be stored
	@return the NdDevProjectResource which was created
	*/

	public NdDevProjectResource createProjectResource(NdDevRepositoryFolderResource a_folder)
	{
		try
		{
			NdDevResourceManager manager = getResourceManager2();
			NdRomConnectionContext context = manager.getRepositoryManager().getConnectionContext();
			NdLocation location = a_folder.getDirectory().getLocation();

			NdPromProject project = context.getProjectFactory().createProject(location);

			NdPromProjectUtil.installExtensibleClassLoadingContext(project,
				getBuilderContext().getObjectFactory(),
				getBuilderContext().getClassLoading());

			// Errors from this project go to exceptionManager until applyProjectResource swaps in
			// the listener for the active project.
			project.addProjectErrorListener(exceptionManager);

			NdDevProjectResource resource = manager.getResourceFactory().createProjectResource(project);

			resource.setPromItem(project);

			//	Apply the default attributes.

			manager.getProjectSupport().applyAttributes(resource.getProjectAttributes2());

			return resource;
		}
		catch(NdRomException e)
		{
			throw new NdRomRuntimeException(e);
		}
	}

	/**
	This method creates a new project

	@param a_folder the NdDevRepositoryFolderResource
	@param a_projectName the name of the new project
	@param a_useParentFolder true if a default project folder should be created
		for the new project
	@param a_autoCreatedFolder true if the project should be stored in the
		created folder
	@param a_activate true if the new project should be activated
	@return the NdDevProjectResource which was created if successful and null if not
	*/

	public NdDevProjectResource createProject(
		NdDevRepositoryFolderResource a_folder, String a_projectName,
		boolean a_useParentFolder, boolean a_autoCreatedFolder, boolean a_activate)
	{
		return createProjectFromFolder(a_folder, a_projectName, a_useParentFolder, a_autoCreatedFolder, a_activate);
	}

	public NdDevProjectResource createProjectFromFolder(
		NdDevRepositoryFolderResource a_folder, String a_projectName,
		boolean a_useParentFolder, boolean a_autoCreatedFolder, boolean a_activate)
	{
		NdBaseObject.advAssert(!(a_folder instanceof NdDevProjectFolderResource));
		// The directory is read before closeProject because closing can dispose a_folder. The
		// folder resource is then rebuilt from this directory.
		NdRomVersioningDirectory directory = a_folder.getDirectory();

		// Returns null if the user refuses to close the current project.
		if(!closeProject())
			return null;

		if(a_folder.isDisposed())
			a_folder = new NdDevRepositoryFolderResource(getResourceManager2(), directory);

		getTreeManager().refresh();
		getErrorManagerBase().clearErrors();

		NdDevProjectResource project;

		if(a_useParentFolder)
		{
			//	Create the folder, keeping the current folder of the root.

			NdDevRepositoryRootResource root = getRepositoryManager().getRepositoryRoot();
			NdDevRepositoryFolderResource current = root.getCurrentFolder();
			NdDevRepositoryFolderResource folder = new NdDevRepositoryFolderResource(getResourceManager2());
			NdTextContent content = new NdTextContent(NdStrings.format("DefaultProjectFolderName", a_projectName));

			// The new folder's name is derived from the project name and made unique within
			// a_folder.
			folder.setName(getNameManager().generateUniqueName(content, false, a_folder));

			a_folder.addResource(folder);
			getResourceChannel().fireFlagEvent(this, folder, false);
			root.setCurrentFolder(current);

			//	Create the project resource

			if(a_autoCreatedFolder)
				project = createProjectResource(folder);
			else
				project = createProjectResource(a_folder);

			NdRomEntry entry = (NdRomEntry) folder.getWrappedObject();
			NdLocation location = entry.getLocation();

			// The project folder location always points at the new folder, even when the project
			// itself is stored in a_folder.
			project.setProjectFolderLocation(location);
		}
		else
			project = createProjectResource(a_folder);

		project.setName(a_projectName);
		getResourceChannel().fireFlagEvent(this, project, false);

		if(a_activate)
		{
			// Activated before notifyOpened, so listeners find it as the current project.
			setActiveProject(project);
			getProjectChannel().fireEventType1(project);
			getTreeManager().selectResource(project);
		}

		return project;
	}

	/**
	This method updates the ProjectManager to open the specified
	NdDevProjectResource.

	@param a_project the NdDevProjectResource to be opened
	*/

	public void setActiveProject(NdDevProjectResource a_project)
	{
		applyProjectResource(a_project);
	}

	/**
	Add the sub-folder structure of a folder in a project to the
	tree structure.
	@param a_folder the root of the sub-structure
	@param a_factory the NdDevPromToResourceFactory responsible
	for the tree structure
	*/

	private void loadSubFolders(NdDevProjectFolderResource a_folder,
		NdDevPromToResourceFactory a_factory)
	{
		NdPromDirectory root = a_folder.getDirectory2();

		try
		{
			//	Verify that listing the directory entries is authorized.

			if(!root.isOperationAuthorized(NdRomAuthorizationRequestFactory.newPromDirectoryEntriesListRequest(root)))
				return;
		}
		catch(NdRomException e)
		{
			throw new NdRomRuntimeException(e);
		}

		// Folders belonging to the temporary project are loaded read-only.
		NdDevProjectResource parentProject = a_folder.getProject();
		boolean readOnly = parentProject != null && isTemporaryProjectResource(parentProject);

		try
		{
			NdRomEntry[] entries = ProjectPathUtil.listEntries(root, false);

			for(int i = 0; i < entries.length; i++)
			{
				if(entries[i] instanceof NdPromDirectory)
				{
					//	Exclude the folders storing sub-instances separately and
					//	all system folders from the list.

					if(!NdIdeRepositorySupport.
						isStorageFolderForSubInstancesStoredSeparately(entries[i]))
					{
						if (!NdIdeRepositorySupport.isSystemDirectory((NdPromDirectory) entries[i]))
						{
							try
							{
								// Folders the lookup table already knows are skipped, so recursion
								// never loads a folder twice.
								if(a_folder.getResourceLookupTable().find(entries[i]) == null)
								{
									NdDevResource r =
										a_factory.createDirectoryResource((NdPromDirectory) entries[i]);

									a_folder.loadResource(r);

									if(readOnly)
										r.setReadOnly(readOnly);

									// Recursion descends only into folders created here.
									loadSubFolders((NdDevProjectFolderResource) r, a_factory);
								}
							}
							catch(NdRomRuntimeException e)
							{
								// A failure on one folder is reported, and the remaining entries
								// are still loaded.
								reportResourceError(e, parentProject);
							}
						}
					}
				}
			}
		}
		catch(NdRomException e)
		{
			throw new NdRomRuntimeException(e);
		}
	}

	/**
	Load the directory and sub-folder structure of all folders and directories
	belonging to a project.

	@param a_project the NdDevProjectResource to refresh
	*/

	private void loadProjectFolders(NdDevProjectResource a_project)
	{
		NdDevResource[] resources = a_project.getResources();
		com.quarilix.devtools.iwb.NdDevResourceFactory factory = getResourceManager2().getResourceFactory();

		for(int i = 0; i < resources.length; i++)
		{
			if(resources[i] instanceof NdDevProjectFolderResource)
				loadSubFolders((NdDevProjectFolderResource) resources[i], factory);
		}
	}

	/**
	Load the specified NdRomProject and create an
	NdDevProjectResource object which can be used by the application
	to access the project.
	@param a_projectEntry the NdRomProject to open
	@param a_active true if the class loading context of a hosted builder
		should be installed
	@return the NdDevProjectResource object which was created
	*/

	private NdDevProjectResource openProjectResource(NdRomProject a_projectEntry,
		boolean a_active) throws NdRomException
	{
		NdRomConnectionContext context =
			getRepositoryManager().getConnectionContext();

		NdPromInvalidProjectException ipe = null;
		NdPromProject newManager;

		try
		{
			newManager = context.getProjectFactory().createProject(a_projectEntry);
		}
		catch(NdPromInvalidProjectException e)
		{
			//	Open the invalid project anyway.

			newManager = e.getProject();
			// An invalid project is opened anyway, using the project carried by the exception. The
			// exception is kept so wrapProject can report it.
			ipe = e;
		}

		return wrapProject(newManager, ipe, a_active);
	}

	/**
	Load the specified NdRomProject and create an
	NdDevProjectResource object which can be used by the application
	to access the NdPromProject.

	@param a_projectEntry the NdRomProject to open

	@return the NdDevProjectResource object which was created
	*/

	public NdDevProjectResource openProject(NdRomProject a_projectEntry)
		throws NdRomException
	{
		return openProjectResource(a_projectEntry, false);
	}

	/**
	 * a_active decides whether a hosted builder installs the class loading context for this
	 * project.
	 */
	NdDevProjectResource openProjectWithFlag(NdRomProject a_projectEntry,
		boolean a_active) throws NdRomException
	{
		return openProjectResource(a_projectEntry, a_active);
	}

	/**
	Wrap the specified NdPromProject or NdPromInvalidProjectException
	in an NdDevProjectResource and load the nested folders.
	@return the NdDevProjectResource object which was created
	*/

	private
	NdDevProjectResource wrapProject(NdPromProject a_project,
		NdPromInvalidProjectException a_exception, boolean a_active)
	{
		NdRomProject projectEntry = a_project.getRomProject();

		//	A hosted builder installs the class loading context through
		//	its actions callback, and only for the active project.

		if(!getBuilderContext().getBuilderArgs().isHosted())
		{
			NdPromProjectUtil.installExtensibleClassLoadingContext(a_project,
				getBuilderContext().getObjectFactory(), getBuilderContext().getClassLoading());
		}
		else
		if(a_active)
		{
			getBuilderContext().getBuilderIntegration().getActionsCallback().installExtensibleClassLoadingContext(a_project);
		}

		com.quarilix.devtools.iwb.NdDevResourceFactory factory = getResourceManager2().
			getResourceFactory();
		NdDevProjectResource project = factory.createProjectResource(a_project);

		project.setPromItem(a_project);
		// Nested folders are loaded before creation errors are reported and before
		// exceptionManager is registered. Failures during loading go through
		// getInnovatorExceptionManager().
		loadProjectFolders(project);

		//	Notify the exception listener if any error was encountered
		//	while creating the project.

		if(a_exception != null)
		{
			Throwable cause = a_exception.getException();

			// Failures caused by an NdSubInstantiationException are not reported here.
			if(!(cause instanceof NdSubInstantiationException))
			{
				NdDevInnovatorExceptionManager mgr = getInnovatorExceptionManager();

				mgr.reportError(a_exception, project);
			}
		}

		//	If a documentation HTML file exists alongside
		//	the project file, add a reference to it.

		NdRepositoryEntry pe = projectEntry.getWorkspaceEntry().getPhysicalRepositoryEntry();

		if(pe != null)
		{
			String name;

			try
			{
				name = pe.getName();
			}
			catch(NdRepositoryException e)
			{
				throw new NdRepositoryRuntimeException(e);
			}

			// The documentation file is looked up in the same container directory by appending
			// ".html" to the physical entry's name. For example, "Loans.adb" gives
			// "Loans.adb.html".
			name = name + ".html";

			NdRepositoryItem r;

			try
			{
				// Any entry found under that name is cast to NdRepositoryItem. If no entry is
				// found, the project has no documentation resource.
				r = (NdRepositoryItem) pe.getContainerDirectory().lookupRepositoryEntry(name);
			}
			catch(NdRepositoryException e)
			{
				throw new NdRepositoryRuntimeException(e);
			}

			if(r != null)
			{
				NdDevProjectDocumentationResource doc =
					new NdDevProjectDocumentationResource(getResourceManager2(), r, projectEntry);

				project.addResource(doc);
			}
		}

		//	Register the listener to report project errors.

		a_project.addProjectErrorListener(exceptionManager);

		return project;
	}

	/**
	Wrap the specified invalid project.
	@param a_project the invalid NdPromProject to wrap
	@param a_exception the NdPromInvalidProjectException detailing
		the problems encountered when loading the project
	*/

	public NdDevProjectResource wrapInvalidProject(NdPromProject a_project,
		NdPromInvalidProjectException a_exception)
	{
		return wrapProject(a_project, a_exception, false);
	}

	/**
	Create a temporary NdPromProject and NdDevProjectResource.
	This NdPromProject includes references to the root folders except
	the system folder and its NdDevProjectResource will be set to read only.
	This allows the user to explore the underlying repository
	when a proper project resource is not available.
	@return the newly created NdDevProjectResource
	*/

	public NdDevProjectResource createRootProject() throws NdRomException
	{
		NdAdvisorBuilderContext context = getBuilderContext();
		NdRomConnectionContext connectionContext = context.getRepositories().getConnectionContext();
		// The temporary project is rooted at "/" and takes every top-level directory except the
		// system folder.
		NdLocation location = NdLocationFactory.createLocation("/");
		NdPromProject project = connectionContext.getProjectFactory().createProject(location);
		NdRomEntry[] entries = connectionContext.getRoot().getEntries();

		for(int i = 0; i < entries.length; i++)
		{
			NdLocation l = entries[i].getLocation();

			if(entries[i] instanceof NdRomDirectory && !NdRomConstants.SYSTEM_FOLDER_LOCATION.equals(l))
				try
				{
					// A directory that cannot be added is skipped without notice, and the others
					// are still added.
					project.addDirectory(l);
				}
				catch (Exception e) { }
		}

		//	Register the listener to report project errors.

		project.addProjectErrorListener(exceptionManager);

		NdDevProjectResource resource = new NdDevProjectResource(context.getResources(), project);

		resource.setPromItem(project);
		resource.setReadOnly(true);

		// The name must be set before loadProjectFolders. loadSubFolders calls
		// isTemporaryProjectResource on the folder's project to decide whether the folders it
		// loads are read-only.
		setTemporaryName(resource);
		loadProjectFolders(resource);

		return resource;
	}

	/**
	Create a temporary NdPromProject and NdDevProjectResource within
	the specified connection context.

	@return the newly created NdDevProjectResource
	*/

	public NdDevProjectResource createRootProjectFor(NdRomConnectionContext a_context) throws NdRomException
	{
		NdLocation location = NdLocationFactory.createLocation("/");
		NdPromProject project = a_context.getProjectFactory().createProject(location);
		NdRomEntry[] entries = a_context.getRoot().getEntries();

		for(int i = 0; i < entries.length; i++)
		{
			NdLocation l = entries[i].getLocation();

			if(entries[i] instanceof NdRomDirectory && !NdRomConstants.SYSTEM_FOLDER_LOCATION.equals(l))
				try
				{
					project.addDirectory(l);
				}
				catch (Exception e) { }
		}

		//	Register the listener to report project errors.

		project.addProjectErrorListener(exceptionManager);

		// The connection context comes from the argument, but the resource manager comes from the
		// builder context.
		NdDevProjectResource resource = new NdDevProjectResource(getBuilderContext().getResources(), project);

		resource.setPromItem(project);
		resource.setReadOnly(true);

		setTemporaryName(resource);
		loadProjectFolders(resource);

		return resource;
	}

	/**
	Return true while the project is being opened.
	@return true while the project is being opened
	*/

	public final boolean isOpening()
	{
		return opening;
	}

	/**
	Open and activate the specified NdRomProject and create an
	NdDevProjectResource object which can be used by the application
	to access the NdPromProject.

	@param a_entry the NdRomProject to open
	@param a_select true if the project should be selected
	@return the NdDevProjectResource object which was created or
		NULL if an error occurred
	*/

	public NdDevProjectResource openAndActivate(NdRomProject a_entry, boolean a_select)
	{
		return openProjectImpl(a_entry, a_select, true, true);
	}

	/**
	Open the specified NdRomProject and create an
	NdDevProjectResource object.

	@param a_entry the NdRomProject to open
	@param a_select true if the project should be selected
	@return the NdDevProjectResource object which was created or
		NULL if an error occurred
	*/

	public NdDevProjectResource openProjectOnly(NdRomProject a_entry, boolean a_select)
	{
		return openProjectInternal(a_entry, a_select, true);
	}

	/**
	Open the specified NdRomProject and create an
	NdDevProjectResource object which can be used by the application
	to access the NdPromProject.
	@param a_entry the NdRomProject to open
	@param a_select true if the project should be selected
	@param a_merge true if the BOMs of a rules project should be merged
	@return the NdDevProjectResource object which was created or
		NULL if an error occurred
	*/

	public NdDevProjectResource openProjectInternal(NdRomProject a_entry, boolean a_select,
		boolean a_merge)
	{
		return openProjectImpl(a_entry, a_select, a_merge, false);
	}

	/** openProjectInternal, under the name some callers use. */
	public NdDevProjectResource openProject(NdRomProject a_entry, boolean a_select, boolean a_merge)
	{
		return openProjectInternal(a_entry, a_select, a_merge);
	}

	/**
	Open the specified NdRomProject and create an
	NdDevProjectResource object which can be used by the application
	to access the NdPromProject.
	@param a_entry the NdRomProject to open
	@param a_select true if the project should be selected
	@param a_merge true if the BOMs of a rules project should be merged
	@param a_headless true if the class loading context of a hosted
		builder should be installed
	@return the NdDevProjectResource object which was created or
		NULL if an error occurred
	*/

	private NdDevProjectResource openProjectImpl(NdRomProject a_entry, boolean a_select,
		boolean a_merge, boolean a_headless)
	{
		NdDevProjectResource resource = null;

		// If the user declines to close the current project, nothing is opened and null is
		// returned.
		if(closeProject())
		{
			try
			{
				if(!isHeadlessMode())
				{
					// Busy cursor, tree refresh, error clearing and logging are skipped in
					// headless mode. The finally block restores the cursor under the same
					// condition.
					showBusyCursor2();
					getBuilderContext().getTreeModel().refresh();
					getErrorManagerBase().clearErrors();

					StringBuffer buf = new StringBuffer("Close project: ");

					buf.append(a_entry.getDisplayName());

					Logging.getInstance().log(buf.toString(), NdLogLevel.FINEST, getClass().getName());
				}

				// opening stays true until the finally block, so isOpening() reports true while
				// listeners handle notifyOpened.
				opening = true;

				// a_headless is passed on as the active flag. For a hosted builder it decides
				// whether the actions callback installs the class loading context. openAndActivate
				// passes true and openProjectInternal passes false.
				NdDevProjectResource project = openProjectWithFlag(a_entry, a_headless);
				resource = project;

				// The project is made active before notifyOpened, so listeners find it through
				// getProjectResource(). selectProject below also reads the field set here.
				setActiveProject(project);

				NdPromProject projectManager =
					(NdPromProject) project.getWrappedObject();
				EngineInfo t = new EngineInfo("nd.advisor.builder");

				projectManager.getTemplateManager().getProviderContext().setSetOperationEngineInfo(
					new EngineInfoAdapter(t));

				if(projectManager instanceof NdPromRulesProject)
				{
					NdPromRulesProject rulesProject = (NdPromRulesProject) projectManager;

					// BOMs are merged only for rules projects and only when a_merge is true.
					// openProjectOnly always passes true.
					if(a_merge)
						rulesProject.mergeBoms();

				}

				//	Add a reference to the project's filter, if any.

				if(project.isReadAuthorized())
				{
					// A filter reference is added only for a read-authorized project that has a
					// filter location. The reference takes the project's read-only state.
					NdLocation filterLocation =	projectManager.getFilterLocation();

					if(filterLocation != null)
					{
						NdDevFilterReferenceResource r =
							new NdDevFilterReferenceResource(getResourceManager2(), filterLocation);

						project.addResource(r);
						r.setReadOnly(project.isReadOnly());
					}
				}

				getProjectChannel().fireEventType1(resource);

				if(!isHeadlessMode() && a_select)
					getProjectSelection().selectProject(projectResource);
			}
			catch(NdRomException e)
			{
				//	Report the error by adding a bad project then rethrowing.

				NdDevInvalidResource r = new NdDevInvalidResource(getResourceManager2(), a_entry)
				{
					@Override
					public boolean isStorageContainer() { return true; }
				};

				// The failed entry is submitted as an invalid resource that acts as a storage
				// container, so it is shown before the exception leaves as an
				// NdRomRuntimeException.
				getEditChannel().postFieldEvent(this, r, null, null);

				throw new NdRomRuntimeException(e);
			}
			catch(OutOfMemoryError e)
			{
				// An OutOfMemoryError is shown to the user instead of being rethrown. If the
				// project was already created, it is deactivated and listeners are told it closed,
				// but it is still returned.
				if(resource != null)
				{
					setActiveProject(null);
					getProjectChannel().fireEventType2(resource);
				}

				getDialogFactory().showErrorDialog(getBuilderFrame(),
					NdStrings.get("OutOfMemoryError"));
			}
			finally
			{
				opening = false;

				if(!isHeadlessMode())
					showDefaultCursor2();
			}
		}

		return resource;
	}

	/**
	Close the currently loaded project
	*/

	public void closeCurrentProject()
	{
		if(projectResource != null)
		{
			StringBuffer buf = new StringBuffer("Close project: ");

			buf.append(projectResource.getName());

			Logging.getInstance().log(buf.toString(), NdLogLevel.FINEST, getClass().getName());

			//	Abort any pending session.

			NdDevSessionManager session = getSessionManager2();

			if(session.isSessionActive())
				session.abortSession();

			//	Clear the session output.

			session.clearMessages();

			if(session.isSessionConsoleVisible())
				getToolManager().refreshToolView(session.getSessionConsole());

			session.clearRuleAgentProxy();

			//	Clear the compiler output.

			RuleProjectCompiler compiler = getBuilderContext().getStateStore();

			compiler.hideConsole();

			if(compiler.isConsoleVisible())
				getToolManager().refreshToolView(compiler.getConsoleComponent());

			//	Clear the error console.

			NdDevErrorManagerBase e = getErrorManagerBase();

			e.clearErrors();

			if(e.hasErrors())
				getToolManager().refreshToolView(e.getErrorComponent());

			//	Show the console.

			NdDevConsoleManagerBase cm = getConsoleManager();

			cm.showConsole();

			if(cm.isConsoleVisible())
				getToolManager().refreshToolView(cm.getConsoleComponent());

			//	Notify all listeners that the current project is being closed.

			NdDevProjectResource tmp = projectResource;

			// The field is cleared before notifyClosed, so listeners see no active project. The
			// resource itself is disposed later through the local copy.
			applyProjectResource(null);

			getProjectChannel().fireEventType2(this);
			getWorkflowManager().clearCurrentSession();

			getDevBuildManager().reset();

			// Disposal comes last, after applyProjectResource(null) has detached this manager's
			// listeners and the workflow and build manager have been reset.
			tmp.dispose();

			// Headless mode stops here, so the rule engine, the main panel and the status are not
			// touched.
			if(isHeadlessMode())
				return;

			//	Reset the rule engine.

			getRuleEngine().reset();
			getRuleEngine().setProject(null);

			//	Clear the main panel's display.

			getBuilderFrame().getSwingContext().getMainPanel().updateDisplay();

			//	Refresh the status.

			getStatusManager().refreshStatus();
		}
		else
		{
			// With no project open, only the tree is refreshed, and only outside headless mode.
			if(isHeadlessMode())
				return;

			//	Clear the tree.

			getTreeManager().refresh();
		}
	}

	/**
	Report an exception thrown while processing a NdDevResource.
	If the wrapped exception is a NdRomException it is reported to the
	NdDevInnovatorExceptionManager.  Otherwise, a problem is added
	to the error manager.

	@param a_exception the NdRomRuntimeException
	@param a_resource the NdDevResource reporting the exception
	*/

	private void reportResourceError(NdRomRuntimeException a_exception,
		NdDevResource a_resource)
	{
		if(a_exception.getException() instanceof NdRomException)
		{
			NdDevInnovatorExceptionManager mgr = getInnovatorExceptionManager();

			NdRomException e = (NdRomException) a_exception.getException();

			mgr.reportRomError(e);
		}
		else
		{
			NdDevErrorManagerBase mgr = getErrorManagerBase();

			ResourceProblem problem = new ResourceProblem(
				a_exception.getMessage(), a_resource, null);

			mgr.addProblem(problem);
		}
	}

	/**
	Determine if an NdRomEntry is contained within the list of loaded resources.
	This method examines the location of the entry and the entry itself.
	@param a_resources the array of already loaded resources
	@param a_locations the list of existing locations
	@param a_entry the NdRomEntry to verify
	@return true if the NdRomEntry is contained within the list
		of loaded resources
	*/

	private static final boolean isEntryLoaded(NdDevResource[] a_resources,
		NdLocation[] a_locations, NdRomEntry a_entry)
	{
		boolean result = false;

		for(int i = 0; i < a_resources.length; i++)
		{
			// Identity with a loaded entry is tested first. Otherwise the entry counts as loaded
			// when its location equals a collected one. An entry without a location can match only
			// by identity.
			if(a_entry == a_resources[i].getRomEntry())
			{
				result = true;
				break;
			}
		}

		if(!result)
		{
			NdLocation l = a_entry.getLocation();

			if(l != null)
			{
				for(int i = 0; i < a_locations.length; i++)
				{
					if(l.equals(a_locations[i]))
					{
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	Create an NdDevResource from each entry belonging to an NdPromDirectory
	and load the resources into the tree model.  Directories which the factory
	does not accept for the project but which are known to the project's lookup
	table are wrapped in an NdDevProjectFolderReferenceResource.
	@param a_folder the NdDevProjectFolderResource to load,
		created from and NdPromDirectory
	@param a_factory the NdDevPromToResourceFactory responsible
	for the tree structure
	*/

	public final void loadFolderItems(NdDevProjectFolderResource a_folder,
		NdDevPromToResourceFactory a_factory)
	{
		if(!a_folder.isListingAuthorized())
			return;

		NdPromDirectory directory = a_folder.getDirectory2();
		NdDevProjectResource currentProject = getResourceManager2().getBuilderContext().getProjectManager().getProjectResource();
		NdDevProjectResource parentProject = a_folder.getProject();
		// Items loaded into a folder of a project other than the active one are added read-only.
		boolean readOnly = parentProject != null &&
			!parentProject.equals(currentProject);
		NdDevResourceManager manager = getResourceManager2();
		// r and locations are a snapshot taken before loading. Resources added during this call
		// are not added to them, so the isEntryLoaded checks see only earlier resources.
		NdDevResource[] r = a_folder.getLoadedResources();
		NdArrayList list = new NdArrayList(r.length);

		for(int i = 0; i < r.length; i++)
		{
			NdRomEntry e = r[i].getRomEntry();

			if(e != null)
			{
				NdLocation l = e.getLocation();

				if(l != null)
					list.addElement(l);
			}
		}

		NdLocation[] locations = new NdLocation[list.size()];
		list.copyInto(locations);

		try
		{
			NdRomEntry[] entries = ProjectPathUtil.listEntries(directory, false);

			// A versioning update that fails with NdWrappedRuntimeException is ignored, and
			// loading continues.
			if(getVersioningManager().needsUpdate())
			{
				try
				{
					getVersioningManager().updateDirectory(directory, false);

					//	Refresh the directory's content.

					getBuilderContext().getVersioning().
						refreshDirectory(directory, false, false);
				}
				catch(NdWrappedRuntimeException e)
				{
				}
			}

			for(int i = 0; i < entries.length; i++)
			{
				//	Load all items belonging to the folder.

				boolean contained;

				if(entries[i] instanceof NdPromItem)
				{
					try
					{
						NdPromItem item = (NdPromItem) entries[i];

						//	Collects the exceptions raised while creating the item

						Vector exceptionList = new Vector();

						// buildItemValue collects exceptions into the list instead of throwing
						// them. checkProjectValue then decides whether the item belongs to the
						// project.
						Object obj = a_factory.buildItemValue(item, exceptionList);

						contained = a_factory.checkProjectValue(parentProject, obj);

						if(contained && !isEntryLoaded(r, locations, entries[i]))
						{
							NdDevResource resource = a_factory.createItemResource((NdPromItem) entries[i]);

							if(resource != null)
							{
								a_folder.addResource(resource);

								if(readOnly)
									resource.setReadOnly(readOnly);

								if(parentProject == currentProject)
								{
									for (int j = 0; j < exceptionList.size(); j++)
									{
										Exception exception= (Exception)exceptionList.elementAt(j);
										if (exception != null && resource.getProject() == getProjectResource()) {
											NdDevInnovatorExceptionManager mgr = getInnovatorExceptionManager();
											mgr.reportError(exception,resource);
										}
									}
								}
							}
						}
					}
					catch(NdTemplateException e)
					{
						ResourceProblem problem = new ResourceProblem(
							e.getMessage(), parentProject, null);

						getErrorManagerBase().addProblem(problem);
					}
					catch(NdRomException e)
					{
						// Failures on protected entries are not reported.
						if(!entries[i].isProtected())
							getInnovatorExceptionManager().reportRomError(e);
					}
					catch(NdRomRuntimeException e)
					{
						reportResourceError(e, parentProject);
					}
				}

				//	Load the sub-folders of the folder.

				else if(entries[i] instanceof NdPromDirectory)
				{
					NdDevResource pr = null;
					contained = a_factory.checkProjectValue(parentProject, entries[i]);

					// A directory the factory does not accept is shown only when three things
					// hold: the project's lookup table knows it, it is not loaded yet, and it is
					// not already a child of this folder. It is then shown through a reference
					// resource.
					if(!contained)
					{
						pr = parentProject.getResourceLookupTable().find(entries[i]);

						if(pr == null)
							continue;

						if(isEntryLoaded(r, locations, entries[i]))
							continue;

						if(pr.getParentResource() == a_folder)
						{
							//	This folder is already a child of the loaded folder.
							continue;
						}

						pr = new NdDevProjectFolderReferenceResource(manager,
							(NdDevProjectFolderResource) pr);
					}

					//	Skip the folders which store sub-instances separately.

					if(!NdIdeRepositorySupport.isStorageFolderForSubInstancesStoredSeparately(entries[i]))
					{
						try
						{
							if(!isEntryLoaded(r, locations, entries[i]))
							{
								// pr is null here only for accepted directories, whose resource
								// the factory builds.
								if(pr == null)
									pr = a_factory.createDirectoryResource((NdPromDirectory) entries[i]);

								a_folder.addResource(pr);

								if(readOnly)
									pr.setReadOnly(readOnly);
							}
						}
						catch(NdRomRuntimeException e)
						{
							reportResourceError(e, parentProject);
						}
					}
				}
			}

			//	Add the versioned entries of the directory as well.

			if(getBuilderContext().getVersioning().hasVersionedEntries())
			{
				// The second listing includes versioned entries. They are filtered by the same
				// membership test and against the same snapshot.
				entries = ProjectPathUtil.listEntries(directory, true);

				for(int i = 0; i < entries.length; i++)
				{
					NdRomEntry entry = entries[i];

					boolean contained = a_factory.checkProjectValue(parentProject, entry);

					if(contained && !isEntryLoaded(r, locations, entry))
						a_folder.addResource(a_factory.
							createRomEntryResource(entry));
				}
			}
		}
		catch(NdRomException e)
		{
			throw new NdRomRuntimeException(e);
		}
	}

	/**
	Determine if a NdDevProjectFolderResource contains any
	children and must be therefore have an expansion
	handle.  This method determines this information without
	allocating an array of child resources if possible.
	@param a_folder the NdDevProjectFolderResource
	@return true if the NdDevProjectFolderResource contains
		any children
	*/

	public boolean hasFolderContent(NdDevProjectFolderResource a_folder)
	{
		// When children are loaded, their count answers directly. Otherwise directory.hasEntries()
		// is asked, without building child resources.
		if(a_folder.areResourcesLoaded())
			return a_folder.getResourceCount() > 0;

		try
		{
			// An unauthorized listing or a missing directory means no expansion handle.
			if(!a_folder.isListingAuthorized())
				return false;

			NdPromDirectory directory = a_folder.getDirectory2();

			if(directory == null)
				return false;

			return directory.hasEntries();
		}
		catch(NdRomException e)
		{
			throw new NdRomRuntimeException(e);
		}
	}

	/**
	Return true if a resource is a repository item of the project entity type.
	@param a_resource the NdDevResource to check
	@return true if the resource is a project item
	*/

	public boolean isProjectItem(NdDevResource a_resource)
	{
		return a_resource instanceof NdDevRepositoryItemResource &&
			"project".equals(a_resource.getEntityType());
	}

	/**
	Determine if a NdDevResource is contained within the
	NdDevProjectResource in use by the Advisor Builder.
	@param a_resource the NdDevResource to verify
	@return true if the NdDevResource shares the storage
		location of the current project
	*/

	public boolean isInCurrentStorage(NdDevResource a_resource)
	{
		NdDevProjectResource project = getProjectResource();

		if(project == null)
			return false;

		// The project counts as being in its own storage. Other resources must share its storage
		// container location, and a null location never matches.
		if(a_resource == project)
			return true;

		NdLocation a = a_resource.getStorageContainerAbsoluteLocation();
		NdLocation b = project.getStorageContainerAbsoluteLocation();

		return a != null && a.equals(b);
	}

	/**
	Notify the resource channel that the current project changed
	when a project event of type 5 is received.
	@param a_event the ProjectEvent
	*/

	@Override
	public void onNdDevProjectEvent(ProjectEvent a_event)
	{
		// Only EVENT_SETTINGS_CHANGED is forwarded, as a change of the active project resource with
		// no further detail.
		if (a_event.getId() == ProjectEvent.EVENT_SETTINGS_CHANGED)
		{
			NdDevProjectResource projectResource = getProjectResource();

			if(projectResource != null)
				getResourceChannel().fireFieldEvent(this, projectResource, null, null, null);
		}
	}

	/*
	Return true if the active project is writable, not disposed,
	the builder is not idle and the project has no filter.
	*/

	public boolean isFilterMissing()
	{
		boolean is41 = getBuilderContext().getResources().getDevCommandManager().getDevCommands().isWritableDirectory();
		NdDevProjectResource project = getProjectManager2().getProjectResource();
	
		//	If the directory is not writable or no project is open, return false.
	
		if (!is41 || project == null)
			return false;
	
		//	A missing filter location means that a filter is needed.
	
		boolean needsFilter = false;
		NdPromProject item = project.getPromProject();
		
		try
		{
			// The result stays false while the builder is idle, when the project is disposed, or
			// when reading the filter location fails.
			if (item != null && !item.isDisposed() && !getBuilderContext().isIdle())
			needsFilter = item.getFilterLocation() == null;
		}
		catch (NdRomException e)
		{
			//	Return false.
		}

		return needsFilter;
	}

	/* The members below are the names callers use for what this class holds above. */

	private NdDevInnovatorExplorerPanelBase getTreeManager() { return getBuilderFrame().getProjectPanel(); }

	private NdDevInnovatorExplorerPanelBase getProjectSelection() { return getTreeManager(); }

	private StatusBarPanel getStatusManager() { return getBuilderFrame().getNavigator(); }

	public NdAdvisorBuilderContext getCurrentProjectInfo() { return getBuilderContext(); }

	public NdAdvisorBuilderContext getTemplateManager() { return getBuilderContext(); }

	public NdDevProjectResource getDefaultProject() { return getProjectResource(); }

	public NdDevProjectResource getNamingScope() { return getProjectResource(); }

	public NdDevProjectFolderResource getRootFolder() { return getProjectResource().getRootFolder(); }

	public NdClassLoadingContext getRepository() { return getClassLoadingContext2(); }

	public NdClassLoadingContext getResourceClassLoader() { return getClassLoadingContext2(); }

	public NdDevResourceManager getRepositoryResourceManager() { return getResourceManager2(); }

	public NdDevResource getRealResource(NdDevResource a_resource) { return a_resource.lookupCorrespondingResourceInProjectContext(); }

	public boolean containsResource(NdDevRepositoryItemResource a_resource) { return isInCurrentStorage(a_resource); }

	public boolean isInProject(NdDevResource a_resource) { return isInCurrentStorage(a_resource); }

	public boolean isProjectReference(NdDevResource a_resource) { return isProjectItem(a_resource); }

	public boolean isProjectManagerNode(NdDevResource a_resource) { return isProjectItem(a_resource); }

	public boolean isProjectLocked(NdDevResource a_resource) { return a_resource.isReadOnly(); }

	public boolean isResourceEditable(NdDevResource a_resource) { return isProjectItem(a_resource); }

	public boolean isFolderEmpty(NdDevProjectFolderResource a_folder) { return !hasFolderContent(a_folder); }

	public boolean canAddFilter() { return isFilterMissing(); }

	public boolean isFilterAllowed() { return isFilterMissing(); }

	public boolean isSaveNeeded() { return hasUnsavedChanges(); }

	public boolean isReady() { return !isOpening(); }

	/** Browsing the repository without a project goes through a temporary project. */
	public boolean isBrowseOnly() { return getProjectResource() != null && isTemporaryProjectResource(getProjectResource()); }

	public boolean isSingleProject() { return !getBuilderArgs().isMultiContext(); }

	public void showProjectSettings(NdDevProjectResource a_resource) { editProjectOptions(a_resource); }

	public NdDevProjectResource loadProject(NdPromProject a_project, NdPromInvalidProjectException a_exception) { return wrapInvalidProject(a_project, a_exception); }

	public void populate(NdDevProjectFolderResource a_folder, NdDevPromToResourceFactory a_factory) { loadFolderItems(a_folder, a_factory); }

	public void loadResources(NdDevProjectFolderResource a_folder, NdDevPromToResourceFactory a_factory) { loadFolderItems(a_folder, a_factory); }

	public void loadFolderResources(NdDevProjectFolderResource a_folder, NdDevPromToResourceFactory a_factory) { loadFolderItems(a_folder, a_factory); }

	public void refreshResource(NdDevInnovatorInstanceFileResource a_resource) { refreshFileResource(a_resource); }

	public void refreshInstanceFile(NdDevInnovatorInstanceFileResource a_resource) { refreshFileResource(a_resource); }

	public void updateInstance(NdDevInnovatorInstanceFileResource a_resource) { refreshFileResource(a_resource); }

	public void refreshAll() { getTreeManager().refresh(); }

	public void refreshProject() { getTreeManager().refresh(); }

	public void resetProject() { closeCurrentProject(); }

	/** The active editor's pending edit goes into the project before it is compiled or updated. */
	public void prepareCompilation() { getBuilderContext().getEditorManager().beginValidation(); }

	public void prepareUpdate() { prepareCompilation(); }
}
