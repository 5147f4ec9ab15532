/*
 * For a resource that came from a released repository entry, opens the source project it was
 * released from and reveals the matching resource in a builder. releaseResource and
 * releaseWithFilter resolve the NdPromEntry, build a ReleaseSourceInfo and pick a path. A local
 * release opens the source project in the current builder context. A remote one goes through
 * releaseRemote, which, without IDE integration, first creates, connects and activates a new
 * builder context. With IDE integration the IDE is asked to open the project, and openProjectInIde
 * continues from its callback.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDialogCredentialsProvider;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.ide.integration.NdIdeOpenProjectAction;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.impl.ReleaseSourceInfo;
import com.quarilix.util.NdWrappedRuntimeException;

import javax.swing.SwingUtilities;

public class ReleaseProjectAction extends DefaultRuleOptions
{

	protected ReleaseProjectAction(NdAdvisorBuilderContext context)
	{
		super(context);
	}

	/** The project open in this builder, set on opening and cleared on closing. */
	private NdDevProjectResource project;

	public void setProject(NdDevProjectResource project)
	{
		this.project = project;
	}

	public void reset()
	{
		project = null;
	}

	/**
	 * Null resources and resources without a PROM entry are ignored without any message. On the
	 * remote path without IDE integration, releaseRemote replaces the credentials provider set
	 * here with one built on the builder frame.
	 */
	public void releaseResource(NdDevResource resource) throws NdWrappedRuntimeException
	{
		if (resource == null)
			return;

		NdPromEntry entry = getPromEntry(resource);
		if (entry == null)
			return;
		
		try
		{
			ReleaseSourceInfo sourceInfo = new ReleaseSourceInfo(entry);
			sourceInfo.setCredentialsProvider(new NdDialogCredentialsProvider(getBuilderContext().getMainFrame(), getBuilderArgs()));
			if (sourceInfo.isLocalRelease())
				openSourceProject(getBuilderContext(), sourceInfo, false);
			else
				releaseRemote(sourceInfo, false);
		}
		catch(Exception e)
		{
			throw new NdWrappedRuntimeException(e);
		}
	}

	/**
	 * Falls back to a reference resource's target when the resource has no ROM entry of its own,
	 * and returns null unless the entry found is an NdPromEntry.
	 */
	private NdPromEntry getPromEntry(NdDevResource resource)
	{
		NdPromEntry entry = null;
		NdRomEntry romEntry = resource.getRomEntry();
		
		if (romEntry == null && (resource instanceof NdDevReferenceResource))
			romEntry = ((NdDevReferenceResource)resource).getTarget().getRomEntry();

		if (romEntry instanceof NdPromEntry)
			entry = (NdPromEntry)romEntry;
		
		return entry;
	}

	private void openSourceResource(
		NdAdvisorBuilderContext context,
		NdDevProjectResource projectResource,
		NdPromProject project, 
		ReleaseSourceInfo sourceInfo,
		boolean openFilter
		) throws NdRomException 
	{
		NdPromEntry sourceEntry = sourceInfo.getSourceEntry();
		// Without a source entry the whole project's location is used; with openFilter the filter
		// item's location is used instead of either.
		NdLocation location = sourceEntry == null ? project.getLocation() : sourceEntry.getLocation();
		NdDevResource resource = null;
		if (openFilter)
			resource = projectResource.findResourceByLocation(sourceInfo.getFilter().getItem().getLocation());
		else
			resource = projectResource.findResourceByLocation(location);

		// Runs even when the lookup returned null, in which case showResource returns without
		// revealing anything.
		context.getMainFrame().getExplorer().selectResource(resource);
		showResource(context, resource);
	}

	//	called back once the IDE has opened the project
	final void openProjectInIde(NdIdeIntegration integration, NdPromProject project, ReleaseSourceInfo sourceInfo, boolean openFilter)
	{
		// Runs from the IDE's callback, so an NdRomException is shown through the integration's
		// error message instead of propagating to a caller.
		BuilderIdeIntegrationContext integrationContext = (BuilderIdeIntegrationContext)integration.getIntegrationContext(project);
		try
		{
			NdAdvisorBuilderContext context = integrationContext.getBuilderContext2();
			openSourceResource(context, context.getProjectManager().getProjectResource(), project, sourceInfo, openFilter);
		}
		catch(NdRomException e)
		{
			integrationContext.getActionsCallback().showErrorMessage(e, null);
		}
	}
	
	
	private void openSourceProject(NdAdvisorBuilderContext context, final ReleaseSourceInfo sourceInfo, final boolean openFilter) throws NdRomException 
	{
		final NdPromProject sourceProject = sourceInfo.getSourceProject();
		// A release whose source project cannot be resolved fails with the localized
		// SourceNotFound message.
		if (sourceProject == null)
			throw new NdRomException(NdStrings.get("SourceNotFound"));

		NdRomProject romProject = sourceProject.getRomProject();

		// With IDE integration the resource is opened from the callback passed here, not directly
		// by this method.
		if (context.getBuilderArgs().isIdeIntegrated())
		{
			//	tell IDE to open this project
			final NdIdeIntegration integration = context.getBuilderArgs().getIdeIntegration();
			context.getBuilderIntegration().getActionsCallback().openProjectForEditing(
				romProject,
				new NdIdeOpenProjectAction()
				{
					@Override
					public void run(NdPromProject project)
					{
						openProjectInIde(integration, project, sourceInfo, openFilter);
					}
				}
			);
		}
		else
		{
			// openAndActivate returns the project resource in which the source resource is then
			// looked up.
			openSourceResource(context, context.getProjectManager().openAndActivate(romProject, false), sourceProject, sourceInfo, openFilter);
		}
	}

	/**
	 * The busy cursor is restored in finally, so it is reset on the null early return and on
	 * exceptions alike. A logically deleted resource is reported in an error dialog instead of
	 * being revealed.
	 */
	private void showResource(NdAdvisorBuilderContext context, NdDevResource resource)
	{
		try
		{
			context.getLogManager().showBusyCursor2();
			if (resource == null)
				return;

			if (!resource.isLogicallyDeleted())
				context.getTreeModel().revealResource(resource);
			else
				context.getDialogs().showErrorDialog(context.getMainFrame(), NdStrings.format("EntryIsLogicallyDeleted", resource.getDisplayName()));
		}
		finally
		{
			context.getLogManager().showDefaultCursor2();
		}
	}

	private void releaseRemote(ReleaseSourceInfo sourceInfo, boolean openFilter) throws NdRomException 
	{
		NdAdvisorBuilderContext builderContext = getBuilderContext();
		if (!builderContext.getBuilderArgs().isIdeIntegrated())
		{
			NdAdvisorBuilderContext context = getBuilderContext().getCommandManager().getApplication().createBuilderContext();
			sourceInfo.setCredentialsProvider(new NdDialogCredentialsProvider(getBuilderFrame()));
			// The connection is made in the new context; on failure the error is shown there and
			// nothing is opened.
			if (!connect(context, sourceInfo.getSourceProject().getRomConnectionContext().getConnectionManager()))
			{
				// The new builder is never shown, so it is closed again.
				context.cancel();
				return;
			}
			// The new context's build is paused and its frame activated before the project is
			// opened, and the explorer refresh is posted to run afterwards.
			context.pauseBuild();
			context.getMainFrame().activate();
			openSourceProject(context, sourceInfo, openFilter);
			refreshLater(context);
		}
		else
		{
			openSourceProject(builderContext, sourceInfo, openFilter);
		}
	}

	/**
	 * Turns a connection failure into false after showing the exception through the context's
	 * query manager.
	 */
	private boolean connect(NdAdvisorBuilderContext context, NdRomConnectionManager manager)
	{
		try
		{
			context.getRepositories().connect(manager);
			return true;
		}
		catch(NdRomException e)
		{
			context.getQueryManager().showException(e);
			return false;
		}
	}

	public void releaseWithFilter(NdDevResource resource) throws NdWrappedRuntimeException
	{
		if (resource == null)
			return;

		NdPromEntry romEntry = getPromEntry(resource);
		if (romEntry == null)
			return;
		try
		{
			ReleaseSourceInfo sourceInfo = new ReleaseSourceInfo(romEntry);
			boolean localRelease = sourceInfo.isLocalRelease();
			// Local releases get no credentials provider here; remote ones get a dialog-based
			// provider before the filter check.
			if (!localRelease)
				sourceInfo.setCredentialsProvider(new NdDialogCredentialsProvider(getBuilderFrame()));

			// A release made without a filter cannot be opened by filter, so the user is told and
			// nothing is opened.
			if (sourceInfo.getFilter() == null)
			{
				getBuilderContext().getDialogs().showInformationDialog(getBuilderFrame(), NdStrings.get("FilterNotUsedToReleaseProject"));
				return;
			}

			if (localRelease)
				openSourceProject(getBuilderContext(), sourceInfo, true);
			else
				releaseRemote(sourceInfo, true);
		}
		catch(Exception e)
		{
			throw new NdWrappedRuntimeException(e);
		}
	}

	
	/**
	 * Posted with invokeLater, so the refresh runs on the event thread after the code that called
	 * this method has returned.
	 */
	private void refreshLater(final NdAdvisorBuilderContext context)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				context.getMainFrame().getExplorer().getTreeView().refreshView();
				//	reload the library view only when it has items
				if (context.getTreeModel().getLibraryView().getModel().getItemCount() > 0)
					context.getTreeModel().getLibraryView().getModel().reload();
			}
		});

	}


}
