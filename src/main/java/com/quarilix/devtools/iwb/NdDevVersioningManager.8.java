package com.quarilix.devtools.iwb;

import com.quarilix.builder.integration.NdBuilderIdeIntegration;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningCommandsBase;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.rules.MarkerEvent;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.ide.integration.NdIdeEditorActionsCallback;
import com.quarilix.ide.integration.NdIdeEditorComponent;
import com.quarilix.ide.integration.NdIdeEditorInput;
import com.quarilix.ide.integration.NdIdeTopLevelComponent;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryFactoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionException;
import com.quarilix.repository.base.NdRepositoryVersionNameConflictException;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdRepositoryVersionScmConnectionException;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.base.NdWorkspaceVersionManager;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdHashMap;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.NdWrappedRuntimeException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.SwingUtilities;

public class NdDevVersioningManager extends NdDevVersioningManagerBase 
  implements NdFinalWorkspaceListener, NdIdeVersioningManagerBase.NdIdeVersioningManagerContext
{
    /**
     * Cleared when a name conflict is reported.
     */
    private boolean confirmCheckIn = true;

    /**
     * Editor input recorded for a resource, together with the resource's location.
     */
    private static final class ResourceEditorState
    {
        public final NdDevResource resource;
        public final NdLocation location;
        public final NdIdeEditorInput input;
        
        ResourceEditorState(NdDevResource resource, NdIdeEditorInput input)
        {
            this.resource = resource;
            // The location is read once, when the state is created, and is later used to find the
            // resource again.
            this.location = resource.getAbsoluteLocation();
            this.input = input;
        }
    }
    
    /**
     * Helper class for building maps of editor inputs.
     */
    static final class EditorInputPair
    {
        public final NdIdeEditorInput leftInput;
        public final NdIdeEditorInput rightInput;

        EditorInputPair(NdIdeEditorInput leftInput, NdIdeEditorInput rightInput)
        {
            this.leftInput = leftInput;
            this.rightInput = rightInput;
        }
    }    
    
    /**
     * context is null when no editor is open on the primary resource; entries maps each other
     * edited resource to its recorded state.
     */
    private static final class PendingUpdate
    {
        public final ResourceEditorState context;
        public final NdHashMap entries;
        
        PendingUpdate(ResourceEditorState context, NdHashMap entries)
        {
            this.context = context;
            this.entries = entries;
        }
    }    
    
    /**
     * Caches the storage container of the resource, records the editor inputs of the
     * editors open on it and on the other edited resources, and closes the open
     * top-level components.
     */
    private PendingUpdate prepareEditors(NdDevResource row)
    {
        PendingUpdate update = null;
        
        if(row != null && getBuilderContext().getBuilderArgs().isEnabled())
        {
            // Cache the refresh object of the storage container
            cacheStorageContainer(row);

            // Save the editor state.
            NdDevResourceEditor[] editors = getBuilderContext().getTreeModel().getEditorsFor(row);
            // Capacity is at least 1, so no open editors still gives a map of capacity 1.
            NdHashMap entries = new NdHashMap(  Math.max(1, editors.length));
            ResourceEditorState state = null;
            // state stays null when no editor is open on row; restoreEditors then records nothing
            // for this update.
            if(editors.length > 0)
            {
                NdIdeEditorInput input = getEditorService().createEditorInput(row);
                state = new ResourceEditorState(row, input);
                for(int i = 0; i < editors.length; i++) {
                    NdDevResource resource = editors[i].getEditedResource();
                    if(resource != row) 
                    {
                        // A resource shown in several editors is recorded once, from the first
                        // editor found.
                        if(entries.containsKey(resource))
                            continue;

                        boolean isDeleted = false;
                        // Resources whose storage container's workspace entry is deleted, or that
                        // wrap no object, are not recorded.
                        NdDevResource parent = resource.getStorageContainer();
                        if(parent != null && parent.getRomEntry() != null)
                        {
                            NdWorkspaceEntry impl = parent.getRomEntry().getWorkspaceEntry();
                            if(impl != null && impl.isDeleted())
                                isDeleted = true;
                        }

                        // Skip resources whose container was deleted or that have no wrapped object
                        if(!isDeleted && resource.getWrappedObject() != null)
                        {
                            NdIdeEditorInput input1 = getEditorService().createEditorInput(resource);
                            entries.put(resource, new ResourceEditorState(resource, input1));
                        }
                    }
                }
            }
            update = new PendingUpdate(state, entries);

            // Only storage containers are synchronized. A synchronization failure is logged and
            // does not stop the update, so the recorded editor inputs are kept.
            if(autoSynchronize && row.isStorageContainer())
            {
                NdPromItem item = row.getPromItem();
                if(item != null && !item.isSynchronized())
                {
                    try
                    {
                        item.synchronize();
                    }
                    catch(NdRomException e)
                    {
                        getInnovatorExceptionManager().logRepositoryError(e);
                    }
                }
            }
        }

        // Every top-level component held as a key in modelsByComponent is closed, even when row is
        // null or builder args are disabled and null is returned.
        Enumeration e3 = modelsByComponent.keys();
        while(e3.hasMoreElements())
            ((NdIdeTopLevelComponent)e3.nextElement()).close();

        return update;
    }
    
    private void cacheStorageContainer(NdDevResource row)
    {
        NdDevResource container = row;
        // Root and repository folder resources are their own container. A storage container with a
        // parent uses its parent's container, and any other resource uses its own storage
        // container.
        if(container instanceof NdDevRepositoryRootResource || container instanceof NdDevRepositoryFolderResource)
        {
            // the resource itself is the container
        }
        else if(container.isStorageContainer() && container.getParentResource() != null)
            container = container.getParentResource().getStorageContainer();
        else
            container = container.getStorageContainer();
        
        // The first refresh object recorded for a container is kept; later calls do not replace
        // it.
        if(!resourceCache.containsKey(container))
            resourceCache.put(container, NdBuilderIdeIntegration.getRefreshObject(container));        
    }
    
    private void collectResources(NdLocation location)
    {
        Vector rows = new Vector();
        findResources(location, rows);
        boolean isCurrent = true;
        for(int r = 0; r < rows.size(); r++)
        {
            NdDevResource dbRow = (NdDevResource)rows.elementAt(r);
            if(dbRow == null)
                continue;
        }
    }
        
    private void restoreEditors(PendingUpdate pendingUpdate, NdDevResource oldResource)
    {
        if(pendingUpdate == null || oldResource == null || pendingUpdate.context == null)
            return;
        
        ResourceEditorState resourceState = pendingUpdate.context;
        NdHashMap entries = pendingUpdate.entries;
        
        if(getBuilderContext().getBuilderArgs().isEnabled())
        {
            NdIdeEditorInput input = getEditorService().createEditorInput(oldResource);
            // If no input can be created for the new resource, nothing is recorded, not even the
            // other editors' inputs.
            if(input != null)
            {
                // Record the old and new input of the primary resource
                folderCache.put(resourceState.resource, new EditorInputPair(resourceState.input, input));
                
                // Record the old and new inputs of the other open editors
                Enumeration e2 = entries.elements();
                NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
                while(e2.hasMoreElements())
                {
                    ResourceEditorState state2 = (ResourceEditorState)e2.nextElement();
                    // Each other resource is found again by the location recorded before the
                    // update. Entries whose location no longer resolves are dropped, and
                    // folderCache stays keyed by the resource objects recorded earlier.
                    NdDevResource resource2 = projectResource.findResourceByLocation(state2.location);
                    if(resource2 != null)
                    {
                        NdIdeEditorInput editorInput2 = getEditorService().createEditorInput(resource2);
                        folderCache.put(state2.resource, new EditorInputPair(state2.input, editorInput2));
                    }
                }                
            }
        }        
    }    
    
    /**
     * Puts parentResource in place of newResource among the children of oldResource
     * and records the editor inputs for the replacement.
     */
    private void swapResource(NdDevResource oldResource, NdDevResource newResource, NdDevResource parentResource, PendingUpdate pendingUpdate)
    {
        replaceResourceEditors(oldResource, newResource, parentResource, false, pendingUpdate);
    }    
    
    private void replaceResourceEditors(NdDevResource oldResource, NdDevResource newResource, NdDevResource parentResource, boolean isReplaced, PendingUpdate pendingUpdate)
    {
        rekeyOlderVersions(newResource, parentResource);        
        // Nothing is swapped unless both resources are given and parentResource is top-level (has
        // no parent); rekeyOlderVersions above still runs in every case.
        if(newResource == null || parentResource == null || parentResource.getParentResource() != null)
            return;
        
        // When newResource is a child of oldResource it is replaced in place and a removal is
        // signalled; otherwise parentResource is appended. newResource is disposed in both cases.
        int n = oldResource.indexOf(newResource);
        if(n >= 0)
        {
            oldResource.replaceResource(newResource, parentResource);
            getResourceChannel().resourceRemoved(this, newResource);
        }
        else
            oldResource.addResource(parentResource);
        
        newResource.dispose();
        getResourceChannel().resourceAdded(this, parentResource, false);
                
        // swapResource always passes false, so the replacement is unloaded after it is added.
        if(!isReplaced)
            getResourceManager2().unloadResource(parentResource);
        
        // References move to the replacement before editors are restored, so the current selection
        // and project folder already point at it.
        updateProjectReferences(newResource, parentResource);
        restoreEditors(pendingUpdate, parentResource);
    }    
    
    private void updateProjectReferences(NdDevResource oldResource, NdDevResource newResource)
    {
        // The null check keeps a null current resource from being treated as a match.
        if(oldResource != null && oldResource == getSelectionManager().getCurrentResource())
            getSelectionManager().setCurrentResource(newResource);
        
        if(oldResource instanceof NdDevProjectFolderResource)
        {
            NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
            if(projectResource != null && oldResource == projectResource.getProjectFolderResource())
            {
                // If the replacement is not a project folder, the project's folder is cleared to
                // null.
                if(newResource instanceof NdDevProjectFolderResource)
                    projectResource.setProjectFolderResource((NdDevProjectFolderResource)newResource);
                else
                    projectResource.setProjectFolderResource(null);                
            }
        }        
    }    
    
    private void refreshEditorStatus(NdDevResource resource)
    {
        // The component for the resource is cast to an editor component; callers reach this only
        // when builder args are enabled.
        NdIdeEditorComponent editorComponent = (NdIdeEditorComponent)getBuilderContext()
            .getBuilderIntegration().getComponent(resource);
        NdIdeEditorActionsCallback actions = editorComponent.getEditorActionsCallback();
        if(actions != null)
            actions.refreshStatus();
    }

    private void refreshEditor(NdDevResourceEditor editor)
    {
        if(editor == null || !(editor instanceof NdDevResourceEditorAdapter))
            return;

        NdDevResource editedResource = editor.getEditedResource();
        editor.setEditedResource(editedResource);
        ((NdDevResourceEditorAdapter)editor).onTabChanged();
        ((NdDevResourceEditorAdapter)editor).refreshToolbar();
        if(getBuilderArgs().isEnabled())
            refreshEditorStatus(editedResource);
    }
    
    protected void handleChange(MarkerEvent devMarkupEvent)
    {
        Vector rows = new Vector();
        
        NdLocation location = devMarkupEvent.getLocation();
        switch(devMarkupEvent.getId())
        {
        // Id 0 defers collection to the event thread; id 1 refreshes editors immediately; any
        // other id is ignored.
        case 0:
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    collectResources(location);
                }
            });
            break;

        case 1:
            findResources(location, rows);
            // Only the first non-null row counts as current, so only that row, if it is a
            // structured instance, also refreshes the editors of its instance-file ancestor.
            boolean isCurrent = true;
            for(int r = 0; r < rows.size(); r++)
            {
                NdDevResource dbRow = (NdDevResource)rows.elementAt(r);
                if(dbRow == null)
                    continue;

                NdDevResourceEditor editors[] = getEditorService().getEditorsFor(dbRow);
                for(int i = 0; i < editors.length; i++)
                    refreshEditor(editors[i]);

                if(isCurrent && (dbRow instanceof NdDevGlobalStructuredInstanceResource))
                {
                    NdDevInnovatorInstanceFileResource rootResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(dbRow);
                    NdDevResourceEditor editors2[] = getEditorService().getEditorsFor(rootResource);
                    for(int i = 0; i < editors2.length; i++)
                        refreshEditor(editors2[i]);
                }
                if(getBuilderArgs().isEnabled())
                {
                    final NdDevResource cached = dbRow;
                    SwingUtilities.invokeLater(new Runnable()
                    {

                        public void run()
                        {
                            refreshEditorStatus(cached);
                        }
                    });
                }
                isCurrent = false;
            }

            break;
        }
    }

    @Override
    public void onMarkerChanged(MarkerEvent devMarkupEvent)
    {
        handleChange(devMarkupEvent);
        // Each extension context's versioning manager receives the event once through
        // handleChange, one level deep. The cast requires every such manager to be an
        // NdDevVersioningManager.
        NdAdvisorBuilderContext children[] = getBuilderArgs().getExtensionRegistry().getContexts(getBuilderContext());
        for(int i = 0; i < children.length; i++)
        {
            NdDevVersioningManager child = (NdDevVersioningManager)children[i].getVersioning();
            child.handleChange(devMarkupEvent);
        }
    }
    
    private void findResources(NdLocation location, Vector rows)
    {
        getResourceManager2().collectResourcesForLocation(location, rows);
    }
        
    /**
     * Returns true if the specified entry has versions in version control.
     */
    @Override
    public boolean isEntryLocked(NdRomEntry dbEntry)
    {
        // An entry with no version result set counts as not locked.
        boolean isLocked = false;
        NdRepositoryVersionResultSet versionRS = getEntryVersions(dbEntry);
        if(versionRS != null)
            isLocked = hasVersions(versionRS);
        return isLocked;
    }
    
    /**
     * Reports the specified exception to the error handling system
     */
    @Override
    public void reportRepositoryError(NdRepositoryException repExc, String operationTitle, String opName)
    {
        NdRepositoryEntry conflictingEntries[] = null;
        Object errorLocations = repExc instanceof NdRepositoryVersionException ? ((NdRepositoryVersionException)repExc).getLocations() : null;
        if(errorLocations != null)
        {
            StringBuffer message = new StringBuffer();
            message.append(operationTitle);
            message.append(":\n\n");
            // The message starts with the title and a blank line; for name conflicts the processed
            // repository error text is left out.
            if(!(repExc instanceof NdRepositoryVersionNameConflictException))
            {
                String errorCode = NdRepositorySupport.processErrorMessageInRepositoryException(repExc);
                if(errorCode != null)
                    message.append(errorCode);
            }
            showException(new NdDevInnovatorException(message.toString(), repExc));            
        } 
        else
        {
            Throwable cause = repExc.getSourceThrowable();
            // A name conflict is recognised on the exception itself or on its source throwable.
            if((cause instanceof NdRepositoryVersionNameConflictException) || (repExc instanceof NdRepositoryVersionNameConflictException))
            {
                confirmCheckIn = false;
                if(repExc instanceof NdRepositoryVersionNameConflictException)
                    conflictingEntries = ((NdRepositoryVersionNameConflictException)repExc).getConflictingEntries();
                else
                    conflictingEntries = ((NdRepositoryVersionNameConflictException)cause).getConflictingEntries();
                // Lists the conflicting names, for example entries a and b give "a","b". If
                // reading a name fails, the list built so far is shown.
                String items = "";
                try
                {
                    if(conflictingEntries != null && conflictingEntries.length > 0)
                    {
                        for(int i = 0; i < conflictingEntries.length; i++)
                        {
                            items = items + "\"";
                            items = items + conflictingEntries[i].getName();
                            items = items + "\"";
                            if(i != conflictingEntries.length - 1)
                                items = items + ",";
                        }

                    }
                }
                catch(NdRepositoryException e)
                {
                }
                getDialogFactory().showWarningDialog(getBuilderFrame(), NdStrings.getFormattedString("EntriesAlreadyExistInVersiongSystemRenameAndPerformAgain", items, opName));
                
            } 
            else
            if(cause instanceof NdRepositoryVersionScmConnectionException)
            {
                if(isOfflineMode())
                    showOfflineWarning(repExc.getMessage());
            } 
            else
            {
                showException(repExc);
            }
        }        
    }
    
    /**
     * Handles an exception thrown while performing a versioning command on the entry.
     */
    private void handleCommandException(NdRomException repEx, CommandItem command, NdRomEntry entry)
    {
        handleCommandError(repEx, command, ProjectPathUtil.getEntryPath(entry));
    }

    private void handleCommandError(NdRomException repEx, CommandItem command, String absoluteLocation)
    {
        final Exception underlying = (Exception)repEx.getException();
        // Connection errors are tested first, so they switch to offline handling instead of being
        // reported as repository errors.
        if(isRecoverableError(repEx))
        {
            handleConnectionError(repEx);
        } 
        else if(underlying instanceof NdRepositoryException)
        {        
            String label = command.getLabel();
            String title = NdStrings.getFormattedString("ErrorPerformingCommand", label);
            
            reportRepositoryError((NdRepositoryException)underlying, title, label);
        }
        else
            showException(repEx);
    }
    
    /**
     * Switches to offline mode when the SCM server cannot be reached, otherwise
     * rethrows the exception wrapped in a runtime exception.
     */
    public void handleVersioningInfoException(NdRomException repEx, NdRomEntry parent)
    {
        NdBaseObject.use(parent);
        if(isRecoverableError(repEx))
            handleConnectionError(repEx);
        else
            throw new NdWrappedRuntimeException(repEx);
    }
    
    /**
     * Returns true if the exception was caused by a failed connection
     * to the SCM server.
     */
    @Override
    public boolean isRecoverableError(NdRomException repEx)
    {
        // Connection failures are searched for in this order: the wrapped exception, that
        // exception's own source, the source throwable, then the full source chain of a factory
        // exception. Only the factory chain is unwrapped more than one level.
        Throwable cause = (Exception)repEx.getException();
        if((cause instanceof NdRepositoryVersionScmConnectionException))
            return true;
        if((cause instanceof NdRepositoryException) && ((NdRepositoryException)cause).getSourceThrowable()instanceof NdRepositoryVersionScmConnectionException)
            return true;
        cause = repEx.getSourceThrowable();
        if((cause instanceof NdRepositoryVersionScmConnectionException))
            return true;
        if(cause instanceof NdRepositoryFactoryException)
        {
            cause = ((NdRepositoryFactoryException)cause).getSourceThrowable();
            // Unwraps invocation-target and wrapped exceptions until a connection error, a null
            // cause or any other type is reached. For example, factory, then
            // InvocationTargetException, then NdWrappedException, then
            // NdRepositoryVersionScmConnectionException returns true.
            while(cause != null) 
            {
                if((cause instanceof NdRepositoryVersionScmConnectionException))
                    return true;
                if(cause instanceof InvocationTargetException)
                    cause = ((InvocationTargetException)cause).getTargetException();
                else if(cause instanceof NdWrappedException)
                    cause = ((NdWrappedException)cause).getSourceThrowable();
                else if(cause instanceof NdWrappedRuntimeException)
                    cause = ((NdWrappedRuntimeException)cause).getSourceThrowable();
                else
                    break;
            }
        }        
        return false;
    }

    private void handleConnectionError(NdRomException repEx)
    {
        // Log the exception
        getBuilderContext().getQueryManager().logFailure(repEx);
        
        // Warn the user and switch the connection manager
        showOfflineWarning(repEx.getMessage());
    }
    
    private void showOfflineWarning(String message)
    {
        try
        {
            if(isOfflineMode())
                setOfflineMode(false);
            String tip;
            // A null or blank message gives the generic SCM text; otherwise the message follows
            // the offline notice after a blank line.
            if(message == null || message.trim().length() == 0)
                tip = NdStrings.getString("ErrorGettingVersioningInformationSCMError");
            else
                tip = NdStrings.getString("UnableToConnectToSCMServerWillWorkOffline") + "\n\n" + message;
            getDialogFactory().showWarningDialog(getBuilderFrame(), tip);
            // The new connection manager is built from the current session connection, which must
            // be a workspace connection. If this fails, the warning has already been shown and
            // only the exception is added.
            NdRomConnectionManager repositoryManager = NdRomFactory.newRepositoryConnectionManager((NdWorkspaceConnection)getRepositoryManager().getRepositorySession().getRepositoryConnection());
            getRepositoryManager().setConnectionManager(repositoryManager);
            scheduleRefresh();
            if(getBuilderContext().getBuilderArgs().isEnabled())
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        getRepositoryManager().getRepositorySession().refreshStatus();
                    }
                });    
            }            
        }
        catch(NdRomException repEx)
        {
            showException(repEx);
        }        
    }    
    
    /**
     * Returns the versioning commands.
     */
    private NdDevVersioningCommandsBase getCommands()
    {
        return getCommandManager2().getVersioningCommands();
    }
    
    /**
     * Delegates to the IDE versioning manager.
     */
    public boolean isManaged(NdIdeResource ideResource)
    {
        return ideVersioningManager.isManaged(ideResource);
    }

    /**
     * Delegates to the IDE versioning manager.
     */
    @Override
    public boolean isEntryEditable(NdRomEntry entry)
    {
        return ideVersioningManager.isEntryEditable(entry);
    }   

    /**
     * Delegates to the IDE versioning manager.
     */    
    public boolean hasVersions(NdRepositoryVersionResultSet resultSet)
    {
        return ideVersioningManager.hasVersions(resultSet);
    }
    
    /**
     * Convenience method to report repository exceptions to exception handling
     * system
     */
    public void logException(NdRomException repEx)
    {
        getBuilderContext().getQueryManager().logFailure(repEx);
    }

    /**
     * Convenience method to report repository exceptions to exception handling
     * system
     */
    public void logException(NdRomException repEx, NdIdeResource resource)
    {
        ((NdDevResource)resource).logException(repEx);
    }

    /**
     * Convenience method to log repository exceptions to the  
     * innovator exception manager
     */
    public void logErrors(NdRomException repEx)
    {
        getInnovatorExceptionManager().logRepositoryError(repEx);
    }
    
    /**
     * Convenience method to log repository exceptions for the given resource
     * to the innovator exception manager
     */
    public void logErrors(NdRomException repEx, NdIdeResource resource)
    {
        getInnovatorExceptionManager().logResourceError(repEx, (NdDevResource)resource);
    }

    private NdDevResource buildResourcePath(NdDevResource resource, Vector resourceChain)
    {
        if(resourceChain.isEmpty())
            resourceChain.addElement(resource.getName());
        else
            resourceChain.insertElementAt(resource, resourceChain.size());
        // Climbs while the parent folder is missing and returns the first ancestor that exists, or
        // the top-level resource.
        if(resource.getParentResource() != null)
        {
            if(isFolderMissing((NdDevRepositoryFolderResource)resource.getParentResource()))
                return buildResourcePath(resource.getParentResource(), resourceChain);
            else
                return resource.getParentResource();
        } 
        else
        {
            return resource;
        }
    }
    
    private boolean isFolderMissing(NdDevResource resource)
    {
        // The root is never missing. A resource without a rom entry, or whose lookup fails with a
        // repository error, counts as present.
        if(resource instanceof NdDevRepositoryRootResource)
            return false;
        NdRomEntry dbEntry = resource.getRomEntry();
        if(dbEntry != null)
        {
            NdWorkspaceVersionManager session = dbEntry.getWorkspace().getWorkspaceVersionManager();
            try
            {
                NdRepositoryEntry repEntry = NdRepositorySupport.lookupEntry(dbEntry.getWorkspace(), resource.getAbsoluteLocation());
                if(repEntry == null)
                    return true;
                // Status is requested for a single entry, so the result is at index 0; a missing
                // entry, a missing status or a global deletion counts as missing.
                NdRepositoryVersionResultSet resultSet = session.getStatusInfos(new NdRepositoryEntry[] {
                    repEntry
                })[0];
                if(resultSet == null)
                    return true;
                if(!resultSet.isGloballyDeleted())
                    return false;
                else
                    return true;
            }
            catch(NdRepositoryException exc)
            {
                showException(exc);
            }
        }
        return false;        
    }    
        
    /**
     * Recurses into repository folders without adding their names. Adds a child only when its
     * versions are known, it is not checked out, not globally deleted and was created locally by
     * this user. Returns the same vector it was given.
     */
    public Vector collectUncheckedOutNames(Vector names, NdDevResource resource) 
    {
        NdDevResource resources[] = resource.getResources();
        NdDevResource child;
        if(resources != null)
        {
            for(int i = 0; i < resources.length; i++)
            {
                child = ((NdDevResource)resources[i]);
                if(child instanceof NdDevRepositoryFolderResource)
                {
                    collectUncheckedOutNames(names, child);
                    continue;
                }
                NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(child);
                NdRepositoryEntryLockInfo lockInfo = getLockInfo((NdDevResource)child);
                if(resultSet != null && NdRepositorySupport.isNotCheckedOut(lockInfo) && !resultSet.isGloballyDeleted() && NdRepositorySupport.isLocallyCreatedByThisUser(resultSet))
                    names.addElement(child.getName());
            }
        }

        return names;        
    }
    
    /**
     * With builder args enabled, the work runs under the host's busy indicator; otherwise it runs
     * directly on the calling thread.
     */
    private void runBusyWhile(Runnable runnable)
    {
        if(getBuilderArgs().isEnabled())
            getBuilderArgs().getHost().getHostCallback().showBusyWhile(new Runnable() 
            {
                public void run() 
                {
                    runnable.run();
                }
            });
        else
            runnable.run();
    }
    
    /**
     * Keys are top-level components, closed when editors are prepared.
     */
    final NdHashMap modelsByComponent;
    /**
     * When true, preparing editors synchronizes a storage container that is not yet synchronized.
     */
    private boolean autoSynchronize;
    private NdIdeVersioningManagerBase ideVersioningManager = new NdIdeVersioningManagerBase(this);
    /**
     * Keyed by storage container; holds the first refresh object recorded for each.
     */
    final NdHashMap resourceCache;
    /**
     * Keyed by the resource recorded before an update; each value pairs its old editor input with
     * the new one.
     */
    final NdHashMap folderCache;
}
