package com.quarilix.builder.integration;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryExplorerModel;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevVersioningManager;
import com.quarilix.devtools.iwb.NdDialogCredentialsProvider;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevUndoManager;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPaneFactory;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEventListener2;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ide.NdIdeProperties;
import com.quarilix.ide.LegacyPluginManagerFactory;
import com.quarilix.ide.integration.NdIdeConfiguration;
import com.quarilix.ide.integration.NdIdeEmbeddedWindowSupport;
import com.quarilix.ide.integration.NdIdeHostCallback;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.ide.integration.NdIdeIntegrationArgs;
import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.integration.NdIdeIntegrationContextArgs;
import com.quarilix.ide.integration.NdIdeUndoManager;
import com.quarilix.ide.integration.NdIdeWorkspaceConnectionManager;
import com.quarilix.ide.integration.NdIdeWorkspaceConnectionRegistryCallback;
import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceConnectionManager;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.util.NdOverlayIcon;
import com.quarilix.ui.util.WindowHook;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.ExceptionUtil;
import com.quarilix.util.credentials.NdBaseConnection;
import com.quarilix.util.credentials.NdBaseCredentialsProviderUtil;
import com.quarilix.util.credentials.ConnectionResolver;

import java.awt.Window;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Implements the NdIdeIntegration API in order to allow the builder
 * to be integrated within a host IDE.
 */
public class NdBuilderIdeIntegration implements NdIdeIntegration {
	/**
	 * Creates a new NdBuilderIdeIntegration instance.
	 * @param p_args An array of strings which specify launch argument
	 * information.
	 * @param p_integrationArgs An NdIdeIntegrationArgs instance which describes all
	 * IDE specific information required for the basic global context.
	 * @throws Exception If an error occurs creating or pre-initializing
	 * the global basic context.
	 */
	public NdBuilderIdeIntegration(String p_args[], NdIdeIntegrationArgs p_integrationArgs) throws Exception {
		super();

		// Cache all relevant global constructor information specific to the IDE.
		_hostCallback = p_integrationArgs.getHostCallback();
		_legacyPluginManagerFactory = p_integrationArgs.getLegacyAdvisorPluginManagerFactory();
		_configuration = new ConfigurationAdapter();
		
		// Initialize the command line arguments that are going to be used.
		// Always start with the component server argument.
		String[] defaultArgs = { "-componentServer" };
		String[] mergedArgs = defaultArgs;
		
		// Now merge any allowed user-specified arguments onto the end of the argument
		// list that now includes one element ("-componentServer").
		// Only do this if at least one argument remains after filtering.
		String[] userArgs = filterLaunchArgs(p_args);
		
		// A null or empty filter result keeps just {"-componentServer"}. Otherwise the user args
		// follow it, so {"-x", "v"} becomes {"-componentServer", "-x", "v"}.
		if (userArgs != null && userArgs.length > 0) {
			int i = defaultArgs.length;
			int mergedLength = i+userArgs.length;
			mergedArgs = new String[mergedLength];
			System.arraycopy(defaultArgs, 0, mergedArgs, 0, i);
			System.arraycopy(userArgs, 0, mergedArgs, i, userArgs.length);
		}
		
		// Cache the command line arguments for later use when creating
		// the NdAdvisorBuilderContext instances ..
		_launchArgs = mergedArgs;
		
		// Configure the WindowHook instance so that it takes the embedded window support
		// provided by the IDE into account as needed ..
		WindowHook.setInstance(new EmbeddedWindowAdapter(p_integrationArgs.getEmbeddedWindowSupport()));
		
		// Configure the default workspace connection manager registry as specified by the IDE.
		NdRomFactory.setWorkspaceConnectionManagerRegistry(p_integrationArgs.getWorkspaceConnectionManagerRegistry());
		
		// Configure the connection resolver in NdBaseCredentialsProviderUtil
		NdWorkspaceConnectionManager wsConnectionManager = p_integrationArgs.getWorkspaceConnectionManagerRegistry().getWorkspaceConnectionManager();
		// Workspace connections resolve to their storage connection; other connections are
		// returned unchanged.
		NdBaseCredentialsProviderUtil.setConnectionManager(new ConnectionResolver() { 			
			public NdBaseConnection resolve(NdBaseConnection base) {
				if (base instanceof NdWorkspaceConnection)
					base = wsConnectionManager.getStorageWorkspaceConnection((NdWorkspaceConnection)base);
				return base;
			}
		});
		
		// Create the global basic context for this application.
		NdAdvisorBuilderArgs advisorbuilderargs = new NdAdvisorBuilderArgs(_launchArgs, this, p_integrationArgs);
		NdAdvisorBuilderContext advisorbuildercontext;

		try {
			// Force the overlay icons to initialize.
			NdOverlayIcon.forceInitialization();
			
			_builderContext = advisorbuildercontext = advisorbuilderargs.getAdvisorBuilderFactory().createContext(advisorbuilderargs);
			advisorbuildercontext.initialize();
			
			advisorbuildercontext.getInstallManager().start();
			
			NdDevVisualInstanceEditorPaneFactory.initialize();
		} catch (Exception e) {
			// A cancellation is swallowed only when exception filtering is enabled. Afterwards
			// _builderContext is null if the factory threw, or set but not fully initialized if a
			// later step threw, and the methods that use it must cope with that.
			if (!advisorbuilderargs.isFilterExEnabled() || !ExceptionUtil.isCancellation(e))
				throw e;
		}		
	}
	
	/**
	 * Allowed names come from an empty-args NdAdvisorBuilderArgs and are matched exactly and
	 * case-sensitively. It is rebuilt on each call.
	 */
	private boolean isAllowedArgName(String s) {		
		String[] usedLaunchArgs = new NdAdvisorBuilderArgs(new String[0]).getAllowedArgNames();
		
		for (int i = 0; i < usedLaunchArgs.length; i++) {
			if (s.equals(usedLaunchArgs[i])) {
				return true;
			}
		}
		
		return false;
	}
	
	private String[] filterLaunchArgs(String[] args) {
		String[] filteredArgs = null;
		if (args != null && args.length > 0) {
			Vector argsVec = new Vector();
			boolean found = false;
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				// A token starting with "-" ends the value run of the previous flag, so values are
				// kept only directly after an allowed flag. For example, with only "-a" allowed,
				// {"-a", "x", "-bad", "y"} filters to {"-a", "x"}. Null is returned when the input
				// is null or empty or nothing survives.
				if (arg.startsWith("-")) found = false; 
				if (isAllowedArgName(arg)) {
					argsVec.addElement(arg);
					found = true;
				} else {
					if (!arg.startsWith("-") && found) {
						argsVec.addElement(arg);
					}
				}
			}
			if (!argsVec.isEmpty()) {
				filteredArgs = new String[argsVec.size()];
				argsVec.copyInto(filteredArgs);
			}
		}
		return filteredArgs;
	}
	
	void addListener(ResourceListener resourcelistener) {
		_listeners.addElement(resourcelistener);
	}

	void removeListener(ResourceListener resourcelistener) {
		_listeners.removeElement(resourcelistener);
	}
	
	
	void dispatchEventToListeners(ResourceEvent resourceevent) {
		NdDevResource ndresource = null;
		ResourceListener[] a_resourcelistener;
		int i;
		
		// A snapshot is taken under the lock so listeners can be added or removed while the event
		// is delivered outside it.
		synchronized (_listeners) {
			if (_listeners.size() < 1)
				return;

			a_resourcelistener = new ResourceListener[_listeners.size()];
			_listeners.copyInto(a_resourcelistener);

			i = 0;
		}

		// Id 2 is delivered as resourceAdded and id 3 as resourceRemoved; other ids reach no
		// listener.
		while (i < a_resourcelistener.length) {
            ndresource = resourceevent.getResource();
            int j = resourceevent.getId();
            if(j == 2)
            	a_resourcelistener[i].resourceAdded(resourceevent.getResource());
            else
            if(j == 3)
                a_resourcelistener[i].resourceRemoved(ndresource);
            
            i++;
		}
	}
	
	/**
	 * Some flags come from static environment checks and others from the builder args. The
	 * builder-arg flags need _builderContext, and the properties default to false.
	 */
	private class ConfigurationAdapter implements NdIdeConfiguration {
		private ConfigurationAdapter() {
			super();
		}

		public boolean isStandardEdition() {
			return NdAdvisorBuilderEnv.isAppletsLicensed();
		}
		
		public boolean isARSEnabled() {
			return NdAdvisorBuilderEnv.isQDeployerAvailable();
		}
		
		public boolean isQDeployerEnabled() {
			return NdAdvisorBuilderEnv.isQDeployerTemplatesAvailable();
		}
		
		public boolean isCobolEnabled() {
			return NdAdvisorBuilderEnv.isCobolAvailable();
		}

		public boolean isSmartFormsEnabled() {
			return _builderContext.getBuilderArgs().isSmartFormSupportAvailable();
		}
		
		public boolean getAreExtensionsEnabled() {
			return _builderContext.getBuilderArgs().isExtensionsEnabled();
		}

		public boolean isAdvisorProjectSupportEnabled() {
			return _builderContext.getBuilderArgs().isAdvisor();
		}
		
		public boolean isDecisionGraphsEnabled() {
			return NdSystemProperties.isDecisionGraphsEnabled();
		}
		
		public boolean isSrlTemplateManagerEnabled() {
			return NdSystemProperties.isSrlTemplateManagerEnabled();
		}
		
		public boolean isShowAdvancedInnovatorCommands() {
			return getPropertiesSupport().getBooleanProperty("ShowAdvancedInnovatorCommands", false);
		}
		
		public boolean isShowRepositoryStatus() {
			return getPropertiesSupport().getBooleanProperty("repository.checkStatus.enabled", false);
		}
	}
	
	/**
	 * Retrieves the configuration settings in effect for this integration instance.
	 * @return An NdIdeConfiguration instance describing the configuration for this
	 * integration instance.
	 */
	public NdIdeConfiguration getConfiguration() {
		return _configuration;
	}
	
	/**
	 * Disposes of all resources associated with this IDE integration.
	 */
	public void dispose() throws Exception {
	    // The global WindowHook is reset even when no builder context was created.
	    if(_builderContext != null)
	    	_builderContext.getAdvisorManager().shutdown(false, false);
	    WindowHook.setInstance(null);
	}
	
	/**
	 * Connects to a workspace, migrating its storage if needed.
	 * @param ndworkspaceconnection The workspace connection to use for 
	 * the connection attempt.
	 * @param p_storageVersionValidationMode constant that specifies
	 * the method used when determining if the on-disk (aka storage)
	 * repository version matches the current version.
	 * @param p_newStorageVersionHandling constant that specifies how a
	 * newer storage version is handled.
	 * @return A newly created NdRomConnectionManager instance.
	 */
	public NdRomConnectionManager connectToWorkspaceAndMigrateIfNeeded(NdWorkspaceConnection ndworkspaceconnection, int p_storageVersionValidationMode, int p_newStorageVersionHandling) throws NdRomException {
		return _builderContext.getRepositories().connectToWorkspace(ndworkspaceconnection, p_storageVersionValidationMode, p_newStorageVersionHandling, null);
	}
	
	/**
	 * Nothing happens unless the resource is a storage container and shouldRefreshFolder is false.
	 * The project refresh flag is cleared for project item saves.
	 */
	private static void refreshResourceAndParent(final NdDevResource ndresource, final Object o, final boolean flag) {
		NdRomEntry ndromentry = null;
		Object obj = null;
		if (ndresource instanceof NdDevRepositoryItemResource)
			ndromentry = (NdRomEntry)ndresource.getWrappedObject();
		else
			ndromentry = ndresource.getStorageContainer().getPromItem();
		NdDevResource ndresource1;
		if (!shouldRefreshFolder(ndresource, o, flag) && ndresource.isStorageContainer()) {
			refreshExplorers(ndresource, !isProjectItemSave(ndresource, ndromentry, o, flag), true);
			ndresource1 = getContainerResource(ndresource);
			refreshResource(ndresource1);
		}
	}
	
	/**
	 * Only resources with a prom item are saved. Recoverable versioning errors go to the
	 * versioning manager and all others are shown. None are rethrown.
	 */
	private static void saveResourceToRepository(NdDevResource ndresource, boolean flag) {
        try {
            if(ndresource.getPromItem() != null)
                ndresource.getResourceManager().saveResourceForced(ndresource.getStorageContainer(), flag);
        } catch(NdRomException ndromexception) {
            NdDevVersioningManager ndversioningmanager = (NdDevVersioningManager)ndresource.getResourceManager().getVersioningManager();
            if(ndversioningmanager != null && ndversioningmanager.isRecoverableError(ndromexception))
                ndversioningmanager.handleVersioningInfoException(ndromexception, ndresource.getPromItem());
            else
                ndresource.getResourceManager().getBuilderContext().getErrors().showException(ndromexception);
        }
	}

	/**
	 * The modified and being-saved checks run when the update executes, not when it is queued,
	 * because the resource may have been saved in between.
	 */
	private static final class PendingResourceUpdate implements Runnable {
		PendingResourceUpdate(NdDevResource ndresource, Object o, boolean flag) {
			_resource = ndresource;
			_modelObject = o;
			_saveFlag = flag;
		}

		@Override
		public void run() {
			// Only save modified resources that are not already being saved.
			if (_resource.isModified() && _resource.getPromItem() != null 
					&& !_resource.getPromItem().isBeingSaved()) {
				saveResourceToRepository(_resource, _saveFlag);
			}

			// The refresh runs whether or not a save happened.
			refreshResourceAndParent(_resource, _modelObject, _saveFlag);
		}

		private final NdDevResource _resource;

		private final Object _modelObject;

		private final boolean _saveFlag;
	}

	final class ResourceEventListener implements ResourceEventListener2 {
		private ResourceEventListener() {
		}

		/** The events of a batch are handled one by one, in order. */
		@Override
		public void onNdDevResourceEventBatch(ResourceEvent[] events) {
			for (int i = 0; i < events.length; i++)
				onNdDevResourceEvent(events[i]);
		}
		
		@Override
		public void onNdDevResourceEvent(final ResourceEvent resourceevent) {
			NdDevResource ndresource = resourceevent.getResource();
			NdAdvisorBuilderContext ndadvisorbuildercontext = ndresource.getResourceManager().getBuilderContext();
			// No event is processed while the builder is building or not idle.
			if(ndadvisorbuildercontext.isBuilding() || !ndadvisorbuildercontext.isIdle())
				return;
			
			final NdRomEntry ndromrepositoryentry = ndresource.getRomEntry();
			final NdRomConnectionContext ndromconnectioncontext;
			try {
				if (ndromrepositoryentry != null) {
					final NdRomRoot ndrepositoryroot = ndromrepositoryentry.getRomRoot();
					if (ndrepositoryroot != null)
						ndromconnectioncontext = ndrepositoryroot.getConnectionContext();
					else
						ndromconnectioncontext = null;
				} else {
					ndromconnectioncontext = null;
				}
			} catch (NdRomException e) {
				ndresource.getResourceManager().getBuilderContext().getErrors().showException(e);
				return;
			}
			
			if (ndromconnectioncontext != null) {
				final NdWorkspaceConnection ndworkspaceconnection = (NdWorkspaceConnection)
					ndromconnectioncontext.getRepositoryConnection();
				if (ndworkspaceconnection != null
						&& ndromconnectioncontext.getWorkspace().getWorkspaceConnectionManager().
								isStorageWorkspaceConnection(ndworkspaceconnection)) {
				
						// Events for resources of a storage workspace connection are ignored.
					
						return;
				}
			}

			// While versioning is busy on the event dispatch thread, only SAVED events get through.
			if(SwingUtilities.isEventDispatchThread() && ndresource.getResourceManager().getBuilderContext().getVersioning().isBusy() && resourceevent.getId() != ResourceEvent.SAVED)
				return;
			final Object obj = resourceevent.getEffectiveSource();
			final boolean flag = resourceevent.isCreatedByPaste();
			// CREATED is handled here only when immediate saving is enabled or the resource is
			// a storage container. When _handlingEvent is already set, such an event is dropped
			// rather than handled later. The else chain is not reached for it either.
			if(resourceevent.getId() == ResourceEvent.CREATED && (_saveNewResources || ndresource.isStorageContainer()))
			{
				if(!_handlingEvent)
				{
					// Guards against reentry. Events raised while saving or refreshing are
					// ignored, and the finally block clears the flag even when handling throws.
					_handlingEvent = true;
					try
					{
						if(ndresource instanceof NdDevRepositoryFolderResource)
						{
							if(!shouldRefreshFolder(ndresource, obj, flag) && ndresource.isStorageContainer())
							{
								NdDevResource containerResource = getContainerResource(ndresource);
								if(containerResource != null)
									refreshResource(containerResource);
							}
						}
						else
						if(ndresource instanceof NdDevRepositoryItemResource)
							refreshResourceAndParent(ndresource, obj, flag);
						else
						{
							// The pending "name" entry is consumed. It names the storage container
							// of the first new resource handled here and is then removed, so later
							// resources do not get it.
							if( pendingData instanceof Map)
							{
								Object obj1 = ((Map)pendingData).get("name");
								if(obj1 instanceof String)
								{
									ndresource.getStorageContainer().setName((String)obj1);
									((Map)pendingData).remove("name");
								}
							}
							if( _saveNewResources)
							{
								saveResourceToRepository(ndresource, flag);
								refreshResourceAndParent(ndresource, obj, flag);
							}
							else
							{
								// Deferred saves go to the event dispatch thread when already on
								// it. Otherwise they go to the host event thread if a host
								// callback exists, falling back to the Swing queue.
								PendingResourceUpdate pendingresourceupdate = new PendingResourceUpdate(ndresource, obj, flag);
								if(SwingUtilities.isEventDispatchThread())
									SwingUtilities.invokeLater(pendingresourceupdate);
								else
								if(_hostCallback != null)
									_hostCallback.invokeLaterOnHostEventThread(pendingresourceupdate);
								else
									SwingUtilities.invokeLater(pendingresourceupdate);
							}
						}
					}
					finally
					{
						_handlingEvent = false;
					}
					
				}
			} else
			if(ndresource instanceof NdDevProjectResource && resourceevent.getId() == ResourceEvent.MODIFIED)
			{
				refreshResource(ndresource);

				dispatchEventToListeners(resourceevent);
			} else
			if(resourceevent.getId() == ResourceEvent.MODIFIED)
			{
				refreshResource(ndresource);
				
				dispatchEventToListeners(resourceevent);
			} else
			if(resourceevent.getId() == ResourceEvent.SAVED)
			{
				// SAVED is handled only when a host callback exists; without one nothing happens.
				// The building/idle check is repeated on each thread hop because the state may
				// change between posting and running.
				if(_hostCallback != null)
					_hostCallback.invokeLaterOnHostEventThread(new Runnable() {

						@Override
						public void run() {
							if(ndadvisorbuildercontext.isBuilding() || !ndadvisorbuildercontext.isIdle())
								return;

							else
							if(ndresource.isStorageContainer())
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										if(ndadvisorbuildercontext.isBuilding() || !ndadvisorbuildercontext.isIdle())
											return;
										// For containers, the IDE undo manager is told the object
										// was saved before listeners see the event.
										NdDevUndoManager ndrepositoryundomanager = ndresource.getResourceManager().getUndoManagerProvider().getUndoManager(ndresource);
										if(ndrepositoryundomanager != null)
										{
											NdIdeUndoManager idyundomanager = ndrepositoryundomanager.getIdeUndoManager();
											if(idyundomanager != null)
												idyundomanager.objectSaved();
										}
										dispatchEventToListeners(resourceevent);
										// the container is refreshed here only while versioning is offline
										if(!ndresource.getPromItem().getWorkspace().isVersionManagerOnline()) {
											refreshResource(getContainerResource(ndresource));
										}
										
									}
								});
							else
								dispatchEventToListeners(resourceevent);
						}

					});
			} else
			if((resourceevent.getId() == ResourceEvent.DELETED || resourceevent.getId() == ResourceEvent.CREATED) && ndresource.isStorageContainer() && !shouldRefreshFolder(ndresource, obj, flag)) {
                refreshResource(getContainerResource(ndresource));
			}
		}

		void setPendingData(boolean flag, Object obj) {
			_saveNewResources = flag;
			pendingData = obj;
		}
		
		Object getPendingData() {
			return pendingData;
		}

		private Object pendingData;

		private boolean _saveNewResources;

		private boolean _handlingEvent;
	}

	/**
	 * Sets a flag controlling whether or not new resources should be saved
	 * at the moment they are created or only after they have been saved
	 * at least once.
	 * @param saveNewResources If true then newly created resources are saved
	 * immediately. If false then saving newly created resources is deferred.
	 * @param p_pendingData An opaque object that provides whatever setup information
	 * is required by client-specific handling. The data can be accessed via a
	 * call to getPendingNewResourceData.
	 */
	public void setSaveNewResourcesEnabled(boolean saveNewResources, Object p_pendingData) {
		_resourceListener.setPendingData(saveNewResources, p_pendingData);
	}
	
	/**
	 * Retrieves any opaque data previously set in a call to 
	 * setSaveNewResourcesEnabled.  It is used to inform out-of-band
	 * handling.
	 * @return An opaque object or null.
	 */
	public Object getPendingNewResourceData() {
		return _resourceListener.getPendingData();
	}

	private void registerResourceListener(NdAdvisorBuilderContext ctx) {
		ctx.getResourceEvents().addListener(_resourceListener);
	}

	private void unregisterResourceListener(NdAdvisorBuilderContext ctx) {
		ctx.getResourceEvents().removeListener(_resourceListener);
	}

	/**
	 * Retrieves the resource that represents the container used
	 * to store a specified child resource.
	 * @param ndresource The child resource.
	 * @return The container resource identified for the child resource.
	 */
	static NdDevResource getContainerResource(NdDevResource ndresource) {
		// Global structured instances use their innovator instance file ancestor. All other
		// resources use the parent of their storage container.
		if(ndresource instanceof NdDevGlobalStructuredInstanceResource)
			return NdDevResourceManager.findInnovatorInstanceFileAncestor(ndresource);
		else
			return ndresource.getStorageContainer().getParentResource();
	}

	/**
	 * True only when the source is the repository explorer model, the resource was created by
	 * paste, and it is not an item resource. In that case it must also be a project folder or not
	 * a folder at all.
	 */
	private static boolean shouldRefreshFolder(NdDevResource ndresource, Object obj, boolean flag) {
		boolean result = false;
		if(obj instanceof NdDevRepositoryExplorerModel && flag && !(ndresource instanceof NdDevRepositoryItemResource))
			if(ndresource instanceof NdDevRepositoryFolderResource)
			{
				if(ndresource instanceof NdDevProjectFolderResource)
					result = true;
			} else
				result = true;
		return result;
	}

	/**
	 * True only for a paste from the repository explorer model of an item resource whose entry is
	 * an NdRomProject.
	 */
	private static boolean isProjectItemSave(NdDevResource ndresource, NdRomEntry ndrepositoryentry, Object obj, boolean flag) {
		boolean result = false;
		if(obj instanceof NdDevRepositoryExplorerModel && flag && ndresource instanceof NdDevRepositoryItemResource && ndrepositoryentry instanceof NdRomProject)
			result = true;
		return result;
	}

	/**
	 * Refreshes the explorers for a specified resource so that any pending wrapper caching
	 * is now satisfied and the exposed UI items all have a valid model object.
	 * @param ndresource The resource to refresh.
	 */
	static void refreshResource(NdDevResource ndresource) {
		if (ndresource != null)
			refreshExplorers(ndresource, true, true);
	}

	/**
	 * Computes and retrieves the object that needs to be "refreshed"
	 * for a particular resource.  This should be passed to other methods
	 * that explicitly refresh an entity.
	 * @param p_nresource A resource.
	 * @return The model object that needs to be refreshed.
	 */
	public static Object getRefreshObject(NdDevResource p_nresource) {
		// Folder and item resources refresh their wrapped object and other storage containers
		// refresh their prom item. A null result makes refreshExplorers do nothing.
		Object retval = null;
		if(p_nresource instanceof NdDevRepositoryFolderResource)
			retval = p_nresource.getWrappedObject();
		else
		if(p_nresource instanceof NdDevRepositoryItemResource)
			retval = p_nresource.getWrappedObject();
		else
		if(p_nresource.isStorageContainer())
			retval = p_nresource.getPromItem();
		else
			retval = p_nresource.getWrappedObject();
		return retval;
	}

	/**
	 * Refreshes the explorers for a specified resource so that any pending wrapper
	 * caching is now satisfied and the exposed UI items all have a valid model object.
	 * @param p_nresource The resource whose model object is refreshed.
	 * @param p_refreshProject Passed on as the project refresh flag.
	 * @param p_refreshRepository True if the repository explorer item of a
	 * container resource should be refreshed too.
	 */
	public static void refreshExplorers(NdDevResource p_nresource, boolean p_refreshProject, boolean p_refreshRepository) {
		Object refreshObject = getRefreshObject(p_nresource);
		if (refreshObject != null) {
			NdIdeIntegrationContextActionsCallback provider = p_nresource.getResourceManager().getBuilderContext().getBuilderIntegration().getActionsCallback();
			if (provider != null) {
				refreshExplorerItems(refreshObject, provider, p_nresource.isStorageContainer(),
						p_refreshProject, p_refreshRepository);
			}
		}
	}

	/**
	 * Refreshes a set of explorer items with a specified model object.
	 * @param p_obj The model object to use when refreshing the UI items.
	 * @param p_callback The callback implementation that will be
	 * used to issue the appropriate platform specific refresh messages
	 * for explorer items. 
	 * @param p_resourceIsContainer True if the object belongs to a
	 * storage container resource.
	 * @param p_refreshProject Not used; the project explorer item is always refreshed.
	 * @param p_refreshRepository True if the repository explorer item of a
	 * container should be refreshed too.
	 */
	public static void refreshExplorerItems(Object p_obj,
			NdIdeIntegrationContextActionsCallback p_callback, 
			boolean p_resourceIsContainer,
			boolean p_refreshProject,
			boolean p_refreshRepository) {
		if (p_obj != null) { 
			if (p_callback != null) {
				p_callback.refreshProjectExplorerItem(p_obj);
				// The repository explorer is refreshed only for storage containers and only when
				// requested.
				if (p_resourceIsContainer && p_refreshRepository) {
					p_callback.refreshRepositoryExplorerItem(p_obj);
				}
			}
		}
	}

	public NdIdeIntegrationContext projectOpened(NdIdeIntegrationContextArgs repositoryideintegrationargs) throws Exception {
		NdPromProject ndpromproject = repositoryideintegrationargs.getProject();
		// _contextsByModel is keyed by both projects and connection contexts. Reopening returns
		// the existing context.
		NdAdvisorBuilderContext ndadvisorbuildercontext = (NdAdvisorBuilderContext)_contextsByModel.get(ndpromproject);
		if(ndadvisorbuildercontext != null)
			return ndadvisorbuildercontext.getBuilderIntegration();
		try
		{
			// The result is unused. Anything this lookup throws goes through the cancellation
			// handling below.
			ndpromproject.getRomConnectionContext().getConnectionManager().getConnectionContext();
			// Four extra slots hold "-projectDirectory <dir>" and "-projectName <name>". With
			// _launchArgs {"-componentServer"} the array has 5 elements.
			String projectArgs[] = new String[_launchArgs.length+4];
			System.arraycopy(_launchArgs, 0, projectArgs, 0, _launchArgs.length);
			projectArgs[_launchArgs.length] = "-projectDirectory";
			projectArgs[_launchArgs.length+1] = ndpromproject.getParentDirectory().getLocation().toString();
			projectArgs[_launchArgs.length+2] = "-projectName";
			projectArgs[_launchArgs.length+3] = ndpromproject.getStorageName();
			NdAdvisorBuilderArgs advisorbuilderargs = new NdAdvisorBuilderArgs(projectArgs, this, _builderContext.getBuilderArgs(), repositoryideintegrationargs);
			ndadvisorbuildercontext = _builderContext.getAdvisorManager().createContext(advisorbuilderargs);
			NdDevVersioningManagerBase ndversioningmanagerbase = ndadvisorbuildercontext.getVersioning();
			// The same versioning manager is removed again in projectClosed.
			ndpromproject.getWorkspace().addVersioningOfflineModeEnteredListener(ndversioningmanagerbase);
			registerResourceListener(ndadvisorbuildercontext);
			_contextsByModel.put(ndpromproject, ndadvisorbuildercontext);
			NdPromProjectUtil.shareRepositoryConnectionManager(ndpromproject);
		} catch(Exception exception) {
			// When a filtered cancellation happens after the context was created, that context is
			// returned. Otherwise the exception is rethrown.
			if(!_builderContext.getBuilderArgs().isFilterExEnabled() || !ExceptionUtil.isCancellation(exception))
				throw exception;
			else
			if(ndadvisorbuildercontext != null)
				return ndadvisorbuildercontext.getBuilderIntegration();
			else
				throw exception;
		}
		return ndadvisorbuildercontext.getBuilderIntegration();
	}


	public void projectPreClose(NdPromProject ndpromproject) {
		NdAdvisorBuilderContext ndadvisorbuildercontext = (NdAdvisorBuilderContext)_contextsByModel.get(ndpromproject);
		if (ndadvisorbuildercontext != null) {
		    ndadvisorbuildercontext.clearBuild();
		}
	}

	/**
	 * Closing runs later on the event dispatch thread. Listeners and the map entry are dropped
	 * only when closeBuilder returns true; otherwise the context stays registered.
	 */
	public void projectClosed(final NdPromProject ndpromproject) throws Exception {
		final NdAdvisorBuilderContext builderContext = (NdAdvisorBuilderContext)_contextsByModel.get(ndpromproject);
		// No context exists for a project that was never opened.
		if(builderContext != null)
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					NdWorkspace ndworkspace = ndpromproject.getWorkspace();
                    if(builderContext.closeBuilder(false, false))
                    {
                        unregisterResourceListener(builderContext);
                        ndworkspace.removeVersioningOfflineModeEnteredListener(builderContext.getVersioning());
                        _contextsByModel.remove(ndpromproject);
                    }
				}
			});
	}

	
	@Override
	public void beginReplaceProject(NdPromProject ndpromproject, NdPromProject replacementProject) throws NdRomException {
	    if(replacementProject == null) {
	        return;
	    }
	    else
	    {
			NdIdeIntegrationContextActionsCallback actionsprovider = null;
	        // Under the lock the replacement is mapped to the same context. The old key is removed
	        // in finally, so it is gone even if the callback throws.
	        synchronized(_contextsByModel)
	        {
				NdAdvisorBuilderContext ndadvisorbuildercontext = (NdAdvisorBuilderContext)_contextsByModel.get(ndpromproject);
	            _contextsByModel.put(replacementProject, ndadvisorbuildercontext);
	            try
	            {
	    			actionsprovider = ndadvisorbuildercontext.getBuilderIntegration().getActionsCallback();
	                if(actionsprovider != null)
						actionsprovider.beginReplaceProject(ndpromproject, replacementProject);
	            }
	            finally
	            {
	                _contextsByModel.remove(ndpromproject);
	            }
	        }
			// Referenced folders are updated outside the lock, and repository exceptions are
			// wrapped as NdRomException.
			try {
				if(actionsprovider != null)
					actionsprovider.updateReferencedFolders(replacementProject);
			} catch (NdRepositoryException e) {
				throw new NdRomException(e);
			}
	    }
	}
	
	@Override
	public void endReplaceProject(NdPromProject ndpromproject, NdPromProject replacementProject) throws NdRomException {
		NdAdvisorBuilderContext ndadvisorbuildercontext;
		// After beginReplaceProject the context sits under the replacement key. Without a
		// replacement it is removed under the original key.
		if(replacementProject != null)
			ndadvisorbuildercontext = (NdAdvisorBuilderContext)_contextsByModel.get(replacementProject);
		else
			ndadvisorbuildercontext = (NdAdvisorBuilderContext)_contextsByModel.remove(ndpromproject);
		NdIdeIntegrationContextActionsCallback actionsprovider = ndadvisorbuildercontext.getBuilderIntegration().getActionsCallback();
		if(actionsprovider != null)
			actionsprovider.endReplaceProject(ndpromproject, replacementProject);
	}


	public NdIdeIntegrationContext connectionOpened(NdIdeIntegrationContextArgs repositoryideintegrationargs) throws Exception {
		NdRomConnectionContext ndromconnectioncontext = repositoryideintegrationargs.getConnectionContext();
		NdAdvisorBuilderContext ndadvisorbuildercontext = (NdAdvisorBuilderContext)_contextsByModel.get(ndromconnectioncontext);
		if(ndadvisorbuildercontext != null)
			return ndadvisorbuildercontext.getBuilderIntegration();

		try {
			NdAdvisorBuilderArgs advisorbuilderargs = new NdAdvisorBuilderArgs(_launchArgs, this, _builderContext.getBuilderArgs(), repositoryideintegrationargs);
			ndadvisorbuildercontext = _builderContext.getAdvisorManager().createContext(advisorbuilderargs);
            registerResourceListener(ndadvisorbuildercontext);
            _contextsByModel.put(ndromconnectioncontext, ndadvisorbuildercontext);
		} catch(Exception exception) {
            // A filtered cancellation returns an already created context; any other failure is
            // rethrown.
            if(_builderContext.getBuilderArgs().isFilterExEnabled() && ExceptionUtil.isCancellation(exception) && ndadvisorbuildercontext != null)
                return ndadvisorbuildercontext.getBuilderIntegration();
			throw exception;
		}
	    return ndadvisorbuildercontext.getBuilderIntegration();
	}

	public void connectionClosed(final NdRomConnectionContext ndromconnectioncontext) {
		final NdAdvisorBuilderContext ndadvisorbuildercontext = (NdAdvisorBuilderContext)_contextsByModel.get(ndromconnectioncontext);
		if(ndadvisorbuildercontext != null)
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
                    // The connection context stays mapped unless closeBuilder returns true.
                    if(ndadvisorbuildercontext.closeBuilder(false, false))
                    {
                        unregisterResourceListener(ndadvisorbuildercontext);
                        _contextsByModel.remove(ndromconnectioncontext);
                    }
				}
			});
	}

	@Override
	public NdIdeIntegrationContext getIntegrationContext(NdPromProject ndpromproject) {
		// A null project yields the global builder context's integration.
		if (ndpromproject != null) {
			final NdAdvisorBuilderContext builderContext = (NdAdvisorBuilderContext)_contextsByModel.get(ndpromproject);
			if (builderContext != null)
				return builderContext.getBuilderIntegration();
			else
				return null;
		} else {
		  return _builderContext.getBuilderIntegration();
		}
	}
	
	public NdIdeIntegrationContext getIntegrationContext(NdRomConnectionContext ndromconnectioncontext) {
		final NdAdvisorBuilderContext builderContext = (NdAdvisorBuilderContext)_contextsByModel.get(ndromconnectioncontext);
		if (builderContext != null) {
			return builderContext.getBuilderIntegration();
		} else {
			return null;
		}
	}

	public NdIdeProperties getPropertiesSupport() {
		return _builderContext.getProperties();
	}

    public void setProjectDefaults(NdProjectAttributes ndprojectattributes)
    {
    	_builderContext.getProjectSupport().applyProjectDefaults(ndprojectattributes);
    }
    
    public NdRomEntry tryGetRomEntryForModelObject(Object o)
    {
    	NdRomEntry ndrepositoryentry = null;
    	// Other types yield null.
    	if(o instanceof NdRomEntry)
        	ndrepositoryentry = (NdRomEntry)o;
        else
        if(o instanceof NdDevResource)
        	ndrepositoryentry = ((NdDevResource)o).getRomEntry();
        return ndrepositoryentry;
    }

	public String getLocalizedUIString(String s) {
		return _builderContext.getResources().getLocalizedString(s);
	}

	public void setShowTooltipsDisabled( boolean p_value ) {
		NdTooltip.setShowTooltipsDisabled(p_value);
	}
	
	public boolean isShowTooltipsDisabled() {
		return NdTooltip.isShowTooltipsDisabled();
	}

	@Override
	public NdIdeHostCallback getHostCallback() {
		return _hostCallback;
	}
	
	@Override
	public NdIdeWorkspaceConnectionRegistryCallback getWorkspaceConnectionRegistryCallback() {
		return _workspaceConnectionRegistryCallback;
	}
	
	public void setWorkspaceConnectionRegistryCallback(
			NdIdeWorkspaceConnectionRegistryCallback p_callback) {
		_workspaceConnectionRegistryCallback = p_callback;
	}
	
	private class ConnectionManagerAdapter implements NdIdeWorkspaceConnectionManager {
		public boolean tryDeleteConnection(String p_name) throws NdRomException {
			return _builderContext.getConnections().deleteConnection(p_name, _builderContext.getMainFrame());
		}
		
		@Override
		public boolean tryModifyConnection(String p_name) throws NdRomException {
			return _builderContext.getConnections().modifyConnection(p_name, _builderContext.getMainFrame());
		}
		
		public NdCredentialsProvider getCredentialsProvider() {
			// Created on first request and reused afterwards.
			if (_credentialsProvider == null) {
				_credentialsProvider = new NdDialogCredentialsProvider(_builderContext.getMainFrame(),
						_builderContext.getBuilderArgs());
			}
			return _credentialsProvider;
		}
		
	}

	@Override
	public NdIdeWorkspaceConnectionManager getWorkspaceConnectionManager() {
		return _workspaceConnectionManager;
	}
	
	@Override
	public LegacyPluginManagerFactory getLegacyPluginManagerFactory() {
		return _legacyPluginManagerFactory;
	}

	public void setSkipAllBreakpointsEnabled(boolean p_skipAll) {
		// Contexts without an integration context are skipped.
		NdAdvisorBuilderContext[] a_context = _builderContext.getAdvisorManager().getOpenContexts(_builderContext);
		for (int i = 0; i < a_context.length; i++) {
			NdIdeIntegrationContext ideContext = a_context[i].getBuilderIntegration();
			if (ideContext != null) {
				ideContext.getLaunchManager().getBreakpointManager().setSkipAllBreakpointsEnabled(p_skipAll);
			}			
		}
	}
	
	/**
	 * Windows are switched to their non-embedded form while being prepared and back to the
	 * embedded form when finished.
	 */
	private static final class EmbeddedWindowAdapter extends WindowHook {
		EmbeddedWindowAdapter(
				NdIdeEmbeddedWindowSupport p_embeddedWindowSupport) {
			_embeddedWindowSupport = p_embeddedWindowSupport;
		}
		
		@Override
		public Window prepareWindow(Window window) {
			return _embeddedWindowSupport.getNonEmbeddedWindow(window);
		}
		
		@Override
		public Window finishWindow(Window window) {
			return _embeddedWindowSupport.getEmbeddedWindow(window);
		}
		
		private final NdIdeEmbeddedWindowSupport _embeddedWindowSupport;
	}

	private final NdIdeHostCallback _hostCallback;
	private NdAdvisorBuilderContext _builderContext;
	/**
	 * Hashtable rejects null keys and values.
	 */
	private final Hashtable _contextsByModel = new Hashtable();
	private final ResourceEventListener _resourceListener = new ResourceEventListener();
	private final Vector _listeners = new Vector();
	private final String[] _launchArgs;
	private final NdIdeConfiguration _configuration;
	private NdIdeWorkspaceConnectionRegistryCallback _workspaceConnectionRegistryCallback;
	private final NdIdeWorkspaceConnectionManager _workspaceConnectionManager = new ConnectionManagerAdapter();
	private NdCredentialsProvider _credentialsProvider;
	private LegacyPluginManagerFactory _legacyPluginManagerFactory;
}
