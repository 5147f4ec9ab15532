package com.quarilix.devtools.iwb;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevProjectManager;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.ide.integration.NdIdeEditorInput;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryEntryAlreadyExistsException;
import com.quarilix.repository.base.NdRepositoryVersionNameConflictException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntrySet;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.impl.NdPromItemEntry;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdHashMap;
import com.quarilix.util.NdDevRepositoryLocator;
import java.util.Vector;
import javax.swing.SwingUtilities;

public class NdDevVersioningManager extends NdDevVersioningManagerBase
        implements
            NdFinalWorkspaceListener,
        NdIdeVersioningManagerBase.NdIdeVersioningManagerContext
 {

    /**
     * Receives this manager as its context, so it can call back into it.
     */
    private NdIdeVersioningManagerBase ideVersioningManager = new NdIdeVersioningManagerBase(this);


    NdPromProject promProject;

    /**
     * Pairs the editor state captured before a resource is replaced with the editor entries to
     * reopen on its replacement.
     */
    private static final class PendingUpdate {

        public final ResourceEditorState context;
        public final NdHashMap entries;

        PendingUpdate(ResourceEditorState ctx, NdHashMap editorEntries) {
            context = ctx;
            entries = editorEntries;
        }

    }

    
    // updates the given resource from the repository, but only when the version manager is online
    private void refreshResourceIfOnline(NdDevResource resource) { 
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }
        
        // save any modified content before refreshing
        saveModified(resource);

        updateResourceContents(resource);            
    }

    @Override
    public void publishResource(NdDevResource resource) {
        beginBatch();
        try {
            refreshResourceIfOnline(resource);
        } finally {
            endBatch();
        }
    }

    /**
     * An entry that is found is updated through its explicit entry set. Otherwise the resource's
     * own directory is updated by location.
     */
    final void pushNonLocalResource(NdDevNonLocalResource resource) {
        try {
            NdRomEntry entry = getRomEntry2(resource);
            if (entry != null) {
                NdRomExplicitEntrySet entrySet = getExplicitEntrySet(entry);
                NdIdeVersioningManagerBase versioningManager = ideVersioningManager;
                NdRomVersioningDirectory dir = versioningManager.getVersioningDirectory(entry);
                dir.update(entrySet);
            } else {
                resource.getVersioningDirectory().update(resource.getLocation(), true);
            }
        } 
        catch (NdRomException romEx) {
            // An existing repository entry is not treated as a failure. After the user confirms,
            // unsaved work is saved and the explorers are refreshed.
            if (((Exception) romEx.getException()) instanceof NdRepositoryEntryAlreadyExistsException) {
                NdDevResource localResource = resource.getLocalResource();
                String message = NdStrings.getFormattedString("RepositoryEntryExists", resource.getLocation(), localResource.getDisplayName());
                // 0 is the answer that confirms; any other result leaves everything as it was.
                if (getBuilderContext().getDialogFactory().showYesNoDialog(getBuilderContext().getBuilderFrame(), message, 2) == 0) {
                    // user confirmed
                    if (getProjectManager().hasUnsavedChanges()) {
                        getProjectManager().saveAll();
                    }
                    refreshExplorers();
                }
            }
            else {
                handleCommandError(romEx, getCommands().getErrorContext(), resource.getLocation().toString());
            }
        }
    }

    /**
     * Same conflict handling as updateResourceContents: resources at conflicting locations are
     * removed, and any other failure is reported against the entry.
     */
    private void applyEntryUpdate(NdRomEntry entry) {
        try {
            NdIdeVersioningManagerBase versioningManager = ideVersioningManager;
            NdRomVersioningDirectory dir = versioningManager.getVersioningDirectory(entry);
            dir.update(getExplicitEntrySet(entry));
        } 
        catch (NdRomException romEx) {
            if (getRepositoryManager().hasConflictingLocations(romEx)) {
                Vector conflictLocations = new Vector();
                getRepositoryManager().collectConflictLocations(romEx, conflictLocations);
                for (int i = 0; i < conflictLocations.size(); i++) {
                    NdLocation location = (NdLocation)conflictLocations.elementAt(i);
                    removeResourcesAt(location);
                }
            }
            else {
                handleCommandException(romEx, getCommands().getErrorContext(), entry);
            }
        }
    }

    @Override
    public void deleteEntry(NdRomEntry entry) {
        beginBatch();
        try {
            applyEntryUpdate(entry);
        } finally {
            endBatch();
        }
    }
    
     /**
      * Pulls the repository state into a project, a folder or a storage container. Other resources
      * are not updated, but a location-created event still fires for them. Early returns skip that
      * event.
      */
     private void updateResourceContents(NdDevResource resource) { 
        
        NdRomEntry entry = null;
        NdRomExplicitEntrySet entrySet = null;
        
        try {
            if (resource instanceof NdDevProjectResource) {
                entry = resource.getRomEntry();
                NdPromProjectUtil.update((NdPromProject) entry);
            }
            else if (resource.isStorageContainer() || (resource instanceof NdDevRepositoryFolderResource)) {
                // contains resources
                entry = getRomEntry2(resource);
                if (entry == null) {
                    return;
                }
                NdRomVersioningDirectory dir = null;
                NdRomEntrySet entrySet2 = null;
                if (resource instanceof NdDevRepositoryFolderResource) {
                    // The folder no longer exists in the repository. If it holds items that are
                    // not checked out, the user may cancel. Otherwise the update moves up to the
                    // parent folder.
                    if (isFolderMissing((NdDevRepositoryFolderResource)resource)) {
                        Vector path = new Vector();
                        Vector unchecked = new Vector();
                        buildResourcePath(resource, path);
                        Vector uncheckedNames = collectUncheckedOutNames(unchecked, resource);
                        if (uncheckedNames.size() > 0) {
                            String message = NdStrings.getString("SaveLocalItemsInDeletedFolderOnUpdate");
                            String[] uncheckedArr = new String[uncheckedNames.size()];
                            uncheckedNames.copyInto(uncheckedArr);
                            switch (getDialogFactory().showOkCancelDialog(getBuilderFrame(), message)) {
                                // -1 and 2 both mean the dialog was not confirmed, so nothing is
                                // updated and no event fires.
                                case -1:
                                case 2:
                                    return;
                            }
                        }
                        else if (resource.getParentResource() != null) {
                            resource = resource.getParentResource();
                        }
                    }
                    NdDevRepositoryFolderResource folderResource = (NdDevRepositoryFolderResource)resource;
                    dir = folderResource.getDirectory();
                    // The folder is updated through an implicit set built on its directory, while
                    // other containers use their explicit entry set.
                    entrySet2 = new NdRomImplicitEntrySet(dir, true, true);
                }
                else {
                    NdIdeVersioningManagerBase versioningManager = ideVersioningManager;
                    dir = versioningManager.getVersioningDirectory(entry);
                    entrySet = getExplicitEntrySet(entry);
                    entrySet2 = entrySet;
                }
                dir.update(entrySet2);
            }
        } 
        catch (NdRomException romEx) {
            // Each resource at a conflicting location is removed instead of reporting an error.
            if (getRepositoryManager().hasConflictingLocations(romEx)) {
                Vector conflictLocations = new Vector();
                getRepositoryManager().collectConflictLocations(romEx, conflictLocations);
                for (int i = 0; i < conflictLocations.size(); i++) {
                    NdLocation location = (NdLocation)conflictLocations.elementAt(i);
                    removeResourcesAt(location);
                }
            }
            else {
                Exception inner = (Exception) romEx.getException();
                // A version name conflict is reported with an extra paragraph appended to its
                // message. The new exception carries only that text.
                if (inner instanceof NdRepositoryVersionNameConflictException) {
                    String msg = inner.getMessage();
                    msg += "\n\n" + NdStrings.getString("ResolveNameConflictEntitiesInUpdate");
                    romEx = new NdRomException(msg);
                }
                handleCommandException(romEx, getCommands().getErrorContext(), entry);
            }
        }
        // Operation 0 reports the location as created, even after an update error that was
        // reported above.
        notifyLocationChanged(resource, 0);
    }

    @Override
    public void exportResource(NdDevResource resource) {
        beginBatch();
        try {
            updateResourceContents(resource);
        } finally {
            endBatch();
        }
        // Queued only after the batch has ended, so it runs on the Swing event thread once the
        // whole update is complete.
        SwingUtilities.invokeLater(new NdDevVersioningManager$11(this,resource));
    }

    private NdDevResource createResourceForEntry(NdRomEntry entry) {
        return getBuilderContext().getResourceManager().getResourceFactory().createEntryResource(entry);
    }

    /**
     * Recurses only into children that are already loaded, so unregistering never loads more of
     * the tree.
     */
    private void unregisterResourceTree(NdDevResource resource) {
        if (resource.getWrappedObject() != null) {
            resource.getResourceLookupTable().unregisterResource(resource);
        }
        if (resource.areResourcesLoaded()) {
            NdDevResource[] resources = resource.getResources();
            for (int i = 0; i < resources.length; i++) {
                unregisterResourceTree(resources[i]);
            }
        }
    }

    /**
     * Picks the resource kind from the entry type. A repository failure is logged and null is
     * returned, so callers must handle null.
     */
    private NdDevResource createResource(NdRomEntry entry, NdDevResource previousResource) {
        NdDevResourceFactory resourceFactory = getBuilderContext().getResourceManager().getResourceFactory();
        NdDevResource created = null;
        try {
            if (entry instanceof NdRomProject) {
                created = getResourceManager().getProjectManager().openProject((NdRomProject)entry);
            }
            else if (entry instanceof NdPromProject) {
                created = getResourceManager().getProjectManager().wrapInvalidProject((NdPromProject)entry, null);
            }
            else if (entry instanceof NdPromItem) {
                NdPromItem promItem = (NdPromItem)entry;
                if (promItem.isLogicallyDeleted()) {
                    created = resourceFactory.createRomEntryResource(promItem);
                }
                else {
                    // A replaced metaphor template is unregistered with its whole loaded subtree
                    // before the new item resource is created.
                    if (previousResource != null && previousResource instanceof NdDevMetaphorTemplateResource) {
                        unregisterResourceTree(previousResource);
                    }
                    created = resourceFactory.createItemResource(promItem);
                }
            }
            else if (entry instanceof NdPromDirectory) {
                created = resourceFactory.createDirectoryResource((NdPromDirectory)entry);
            }
            else {
                created = resourceFactory.createEntryResource(entry);
            }
        } catch (NdRomException romEx) {
            logErrors(romEx);
        }
        return created;
    }

    private NdDevResource resolveResource(NdRomEntry entry) {
        return createResource(entry, null);
    }

    private NdDevResource replaceInstanceResource(NdDevGlobalStructuredInstanceResource oldInstanceResource, NdRomEntry entry) {
        NdDevResource newInstanceResource = null;
        try {
            NdInstantiationElement element = oldInstanceResource.getInstantiationElement();
            // The source arguments are read before the element is replaced and then set on the
            // clone, so the replacement keeps the old arguments.
            NdProviderStaticArg[] sourceArgs = element.getSourceArguments();
            NdPromItemEntry promItemEntry = (NdPromItemEntry)entry;
            NdPromInstance promInstance = (NdPromInstance)promItemEntry.getItemContent();
            NdStructuredInstance newInstance = promInstance.cloneAsInstance();
            element.getParent().replaceElement(element, newInstance);
            newInstance.setSourceArguments(sourceArgs);
            // The project is read before dispose, because it is needed afterwards to find the new
            // resource.
            NdDevProjectResource projectResource = oldInstanceResource.getProject();
            oldInstanceResource.dispose();
            newInstanceResource = projectResource.lookupResourceForWrappedObject(newInstance);
            if (newInstanceResource == null) {
                NdDevResourceFactory factory = getBuilderContext().getResourceManager().getResourceFactory();
                newInstanceResource = (NdDevGlobalStructuredInstanceResource)factory.createInstantiationResource(newInstance);
            }
            newInstanceResource.setPromItem((NdPromItem)entry);
        } 
        catch (NdRomException romEx) {
            logErrors(romEx);
        }
        return newInstanceResource;
    }

    private boolean isProjectEntry(NdRomEntry entry) {
        return (entry instanceof NdRomProject || entry instanceof NdPromProject);
    }

    /**
     * Returns null when no project is open, when the entry cannot be found again, or when opening
     * fails.
     */
    private NdDevResource reopenProject(NdRomProject project) {
        NdDevProjectResource projectResource = getProjectManager().getProjectResource();
        if (projectResource == null) {
            return null;
        }
        // In offline mode the current working project is prepared for replacement and kept in
        // promProject.
        if (getBuilderArgs().isOfflineMode()) {
            NdPromProject promProject = projectResource.getPromProject();
            promProject.prepareToReplace();
            this.promProject = promProject;
        }
        // The location is captured before resetProject, which clears the open project.
        NdLocation oldLocation = projectResource.getStorageContainerAbsoluteLocation();
        getProjectManager().resetProject();
        NdDevProjectResource openProject = null;
        try {
            NdRomEntry newEntry = getRepositoryManager().getRootResource().getDirectory().lookupEntry(oldLocation);
            if (project == null || newEntry == null) {
                getDialogFactory().showInformationDialog(getBuilderFrame(),
                NdStrings.getFormattedString(
                "ProjectDoesNotExist",
                oldLocation));
            }
            else {
                openProject = getProjectManager().openAndActivate((NdRomProject)newEntry, true);
            }
        }
        catch (NdRomException romEx) {
            showException(romEx);
        }
        return openProject;
    }

    // operationType: 0 = location created, 1 = location deleted
    private void notifyLocationChanged(NdDevResource resource, int operationType) {
        if (resource instanceof NdDevRepositoryRootResource) {
            return;
        }
        NdLocation location = resource.getAbsoluteLocation();
        if (operationType == 0) {
            getBuilderContext().getLocationNotifier().fireLocationCreated(this, location);
        }
        else if (operationType == 1) {
            getBuilderContext().getLocationNotifier().fireLocationDeleted(this, location);
        }
    }
    
    @Override
    public void refreshResource(NdDevResource resource) {
        refreshResources(new NdDevResource[] { resource });
    }

    @Override
    public void setResourceModified(NdDevResource resource, boolean modified) {
        beginBatch();
        try {
            processResourceUpdates(new NdDevResource[] { resource }, modified);
        } finally {
            endBatch();
        }
    }

    private void processResources(NdDevResource[] resources) {
        processResourceUpdates(resources, false);
    }

    /**
     * Replaces each resource with one built from its current repository entry and moves its open
     * editors across. When modified is false, the new resources are unloaded afterwards. Must not
     * be called with a null array.
     */
    protected void processResourceUpdates(NdDevResource[] resources, boolean modified) {
        boolean instanceFileHadInput = false;
        boolean instanceFileWasModified = false;
        NdLocation activeResourceLocation = null;
        NdDevRepositoryLocator activeResourceGUID = null;
        NdDevProjectResource activeProjectResource = null;
        NdDevResourceEditor activeEditor = null;

        int n = resources.length;

        // we want to set the filtered view when replacing filtered resources
        boolean catchUpFilteredView = (getFilterManager().getFilteredProjectView() != null);

        // process resources
        for (int i = 0; i < n; i++) {
            NdDevResource resource = resources[i];

            // Reloading the repository root replaces the whole tree, so any resources after the
            // root in the array are not processed. The follow-up runs later on the Swing event
            // thread.
            if (resource instanceof NdDevRepositoryRootResource) {
                getRepositoryManager().reloadRepository();
                SwingUtilities.invokeLater(new NdDevVersioningManager$12(this));
                break;
            }

            boolean isFirst = false;
            boolean isLast = false;

            // Editor state is captured only while handling the first resource and reopened only
            // while handling the last. With a single resource, both happen in the same iteration.
            if (i == 0) {
                isFirst = true;
            }
            if (i == (n-1)) {
                isLast = true;
            }

            // handle filter
            boolean isCurrentFilter = false;
            if (catchUpFilteredView && (getFilterManager().getFilterResource() == resource)) {
                isCurrentFilter = true;
            }

            NdRomEntry entry = getRomEntry2(resource);
            if (entry == null) {
                // A resource with no repository entry ends the whole pass, not just this
                // iteration, so later resources are left as they were and the editor restore at
                // the end of the last iteration never runs.
                return;
            }

            // dispose of old editors
            if (isFirst) {
                activeEditor = getEditorManager().findEditor(resource);
                NdDevResourceEditor editor = getEditorManager().getActiveEditor();
                if (editor != null) {
                    NdDevResource editedResource = editor.getEditedResource();
                    if (editedResource.getWrappedObject() != null) {
                        activeResourceLocation = editedResource.getAbsoluteLocation();
                        activeResourceGUID = editedResource.getRepositoryConnectionGUID();
                    }
                    activeProjectResource = editedResource.getProject();
                    // A temporary project, or a resource whose entry is itself a project, leaves
                    // no project to search later. The active resource is then reopened through the
                    // repository by GUID and location.
                    if (activeProjectResource != null && NdDevProjectManager.isTemporaryProjectResource(activeProjectResource)) {
                        activeProjectResource = null;
                    }
                    else if (isProjectEntry(entry)) {
                        activeProjectResource = null;
                    }
                }
            }
            // The editor is removed before the resource is replaced, so it never stays open on the
            // old object.
            getEditorManager().removeEditor(resource);

            if (resource instanceof NdDevRepositoryFolderResource) {
                // Only children that are already loaded can have editors, so this does not force a
                // load of the folder.
                NdDevResource[] childResources = resource.getAllLoadedResources(NdDevResource.class);
                for (int j = 0; j < childResources.length; j++) {
                    getEditorManager().removeEditor(childResources[j]);
                }                
            }

            // if 'instances' resource - also need to remove instance file if it has editor opened
            if (isFirst && resource instanceof NdDevGlobalStructuredInstanceResource) {
                NdDevInnovatorInstanceFileResource instanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(resource);
                if (getEditorManager().findEditor(instanceFileResource) != null) {
                    getEditorManager().removeEditor(instanceFileResource);
                    instanceFileHadInput = true;
                    instanceFileWasModified = instanceFileResource.isModified();
                }
            }

            NdDevProjectResource oldProjectResource = getProjectManager().getProjectResource();
            boolean isProjectOpen = (oldProjectResource != null);

            NdDevResource newResource = null;
            if (isProjectEntry(entry)) {
                if (entry instanceof NdPromProject) {
                    // Project resources are always reopened or created from the repository-side
                    // project, so a working-copy entry is swapped for its project.
                    entry = ((NdPromProject)entry).getRomProject();
                }
                if (resource instanceof NdDevProjectResource) {
                    // update existing project
                    if (isProjectOpen && resource == oldProjectResource) {
                        
                        // save location and repository GUID of all open resources
                        NdDevResource[] projectEditorResources = getEditorManager().getOpenResources();
                        // Locations and GUIDs are recorded before reopening because reopening the
                        // project disposes the resources those editors are bound to.
                        NdLocation[] oldLocations = new NdLocation[projectEditorResources.length];
                        NdDevRepositoryLocator[] repositoryGUIDs = new NdDevRepositoryLocator[projectEditorResources.length];
                        for (int j = 0; j < projectEditorResources.length; j++) {
                            NdDevResource projectEditorResource = projectEditorResources[j];
                            oldLocations[j] = projectEditorResource.getAbsoluteLocation();
                            repositoryGUIDs[j] = projectEditorResource.getRepositoryConnectionGUID();
                        }
                        PendingUpdate ctx = prepareEditors(resource);
                        // reopen to synchronize with repository contents
                        newResource = reopenProject((NdRomProject)entry);
                        // reopen editors on the new resources
                        restoreEditors(ctx, newResource);
                        // reopen whatever was open before the project was reopened
                        for (int j = 0; j < oldLocations.length; j++) {
                            ((NdDevRepositoryManager)getRepositoryManager()).openResourceAt(repositoryGUIDs[j], oldLocations[j]);
                        }
                    }
                    else {
                        newResource = resolveResource(entry);
                    }

                    // clear project that must be refreshed
                    Vector projectsToBeCleared = new Vector();
                    NdDevRepositoryRootResource oldRootResource = getResourceManager().getRepositoryManager().getRootResource();
                    // Any project resource found at this location has its parent's children
                    // cleared, so the parent builds fresh children on next access instead of
                    // keeping the stale project.
                    getResourceManager().collectResourcesForLocation(oldRootResource, entry.getLocation(), projectsToBeCleared);
                    for (int j = 0; j < projectsToBeCleared.size(); j++) {
                        NdDevResource resourceToBeCleared = (NdDevResource)projectsToBeCleared.elementAt(j);
                        if (resourceToBeCleared instanceof NdDevProjectResource)  {
                            NdDevProjectResource projectToBeCleared = (NdDevProjectResource)resourceToBeCleared;
                            if (projectToBeCleared.getParentResource() != null) {
                                projectToBeCleared.getParentResource().clearResources();
                            }
                        }
                    }

                }
                else {
                    // create the resource for the new project
                    newResource = createResourceForEntry(entry);
                }
            }
            else if (resource instanceof NdDevRepositoryFolderResource) {
                PendingUpdate ctx = prepareEditors(resource);

                // children are only reloaded if they were loaded before
                boolean childrenLoaded = resource.areResourcesLoaded();
                if (childrenLoaded) {
                    resource.clearResources();
                }
                newResource = resolveResource(entry);
                replaceResourceEditors(resource.getParentResource(), resource, newResource, modified, ctx);

                if (childrenLoaded) {
                    newResource.getResources();
                }

                if (!modified) {
                    NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();
                    resourceManager.unloadResourceTree(newResource, false);    // unload new resource
                }
            }
            else {
                if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                    // for instance resources, look the updated element up in the instantiation,
                    // then find or create the resource for it and move the editors over
                    NdDevGlobalStructuredInstanceResource oldInstanceResource = (NdDevGlobalStructuredInstanceResource)resource;

                    // find parent instantiation resource - do not get immediate parent, since it may also be
                    // an 'instances' resource
                    NdInstantiation instantiation = null;
                    // The walk stops at the open project. A resource that is both an instance file
                    // and a structured instance is skipped, so the outer instance file supplies
                    // the instantiation.
                    for (NdDevResource p = resource.getParentResource(); p != oldProjectResource; p = p.getParentResource()) {
                        if (p instanceof NdDevInnovatorInstanceFileResource) {
                            if (p instanceof NdDevGlobalStructuredInstanceResource) {
                                continue;
                            }
                            instantiation = ((NdDevInnovatorInstanceFileResource)p).getInstantiation();
                            break;
                        }
                    }
                    NdDevInnovatorInstanceFileResource instanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(oldInstanceResource);
                    // The path and the editor state are taken before the old instance resource is
                    // disposed below.
                    String instantiationResourcePath = NdDevResourceManager.getSubInstancePath(instanceFileResource.getInstantiation(), oldInstanceResource);

                    PendingUpdate ctxInstance = null;
                    if (instanceFileHadInput) {
                        ctxInstance = prepareEditors(instanceFileResource);
                    }

                    PendingUpdate ctx = prepareEditors(oldInstanceResource);
                    oldInstanceResource.dispose();

                    NdInstantiationElement element = instantiation.lookup(instantiationResourcePath);
                    NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();
                    newResource = resourceManager.findResourceForElement(oldProjectResource, element);
                    // A newly created resource gets the old editors swapped over. An existing one
                    // only has them reopened.
                    if (newResource == null) {
                        newResource = (NdDevGlobalStructuredInstanceResource)resourceManager.getResourceFactory().createInstantiationResource(element);
                        replaceResourceEditors(resource.getParentResource(), resource, newResource, modified, ctx);
                    }
                    else {
                        restoreEditors(ctx, newResource);
                    }
                    // The instance file's editors, captured before any instance was replaced, are
                    // restored once after the last resource.
                    if (isLast && instanceFileHadInput) {
                        restoreEditors(ctxInstance, instanceFileResource);
                    }
                }
                else {
                    PendingUpdate ctx = prepareEditors(resource);

                    newResource = createResource(entry, resource);
                    boolean isDeletedEntry = (newResource != null && newResource.isLogicallyDeleted());
                    if (!isDeletedEntry) {
                        replaceResourceEditors(resource.getParentResource(), resource, newResource, modified, ctx);
                    }
                }

                // unload the new resources
                if (newResource != null && !modified) {
                    NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();
                    resourceManager.unloadResourceTree(newResource, false);    // unload new resource
                    // The enclosing instance file is unloaded as well, but only when it had an
                    // open editor and no unsaved changes.
                    if (instanceFileHadInput && !instanceFileWasModified) {
                        NdDevInnovatorInstanceFileResource newInstanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(newResource);
                        if (newInstanceFileResource != null) {
                            resourceManager.unloadResourceTree(newInstanceFileResource, false);    // unload new resource
                        }
                    }
                }

            }

            if (newResource == null) {
                continue;
            }

            // Deleted resources get neither the filter nor any reopened editor.
            if (!newResource.isLogicallyDeleted()) {
                if (isCurrentFilter) {
                    // we set the filtered view to the new resource
                    getFilterManager().applyProjectFilter(newResource);
                }
                // Offline mode replaces resources but never reopens editors.
                if (!getBuilderArgs().isOfflineMode()) {
                    // open last editors
                    if (isLast && activeEditor != null) {
                        // Structured instance editors were already reopened through restoreEditors
                        // above.
                        if (!(newResource instanceof NdDevGlobalStructuredInstanceResource)) {
                            getEditorManager().restoreEditor(newResource);
                        }
                    }
                    if (isLast && instanceFileHadInput) {
                        NdDevInnovatorInstanceFileResource instanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(newResource);
                        getEditorManager().restoreEditor(instanceFileResource);
                    }
                    // reopen the previously active resource at its location
                    if (isLast && activeResourceLocation != null) {
                        if (!(newResource instanceof NdDevGlobalStructuredInstanceResource)) {
                            if (activeProjectResource != null) {
                                if (newResource instanceof NdDevProjectResource) {
                                    activeProjectResource = (NdDevProjectResource)newResource;
                                }
                                else if (getProjectManager().isInProject(newResource)) {
                                    activeProjectResource = null;
                                }
                                if (activeProjectResource != null) {
                                    NdDevResource activeResource = activeProjectResource.findResourceByLocation(activeResourceLocation);
                                    getEditorManager().restoreEditor(activeResource);
                                }
                            }
                            else {
                                ((NdDevRepositoryManager)getRepositoryManager()).openResourceAt(activeResourceGUID, activeResourceLocation);
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void refreshResources(NdDevResource[] resources) {
        beginBatch();
        try {
            processResources(resources);
        } finally {
            endBatch();
        }
    }

    static final class EditorInputPair {
        public final NdIdeEditorInput leftInput;
        public final NdIdeEditorInput rightInput;

        EditorInputPair(NdIdeEditorInput left, NdIdeEditorInput right) {
            leftInput = left;
            rightInput = right;
        }
    }

}
