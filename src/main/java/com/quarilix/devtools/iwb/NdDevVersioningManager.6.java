package com.quarilix.devtools.iwb;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromVersioningEntrySet;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntrySet;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.NdRomVersioningEntrySet;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdHashMap;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JButton;

/**
 * Loads older versions of resources, caches them per current resource, and runs update, restore
 * and status-check operations against the versioning directory.
 */
public class NdDevVersioningManager extends NdDevVersioningManagerBase implements NdFinalWorkspaceListener,
        NdIdeVersioningManagerBase.NdIdeVersioningManagerContext {

    /**
     * Editor state and entries captured by prepareEditors before a resource is replaced, handed to
     * restoreEditors or swapResource.
     */
    private static final class PendingUpdate {
        public final ResourceEditorState context;
        public final NdHashMap entries;

        PendingUpdate(ResourceEditorState context, NdHashMap entries) {
            this.context = context;
            this.entries = entries;
        }
    }

    // Older versions of resources, keyed by the current resource they were loaded for
    private Hashtable olderVersions = new Hashtable<>();
    private NdIdeVersioningManagerBase ideVersioningManager = new NdIdeVersioningManagerBase(this);

    @Override
    public NdDevResource findResource(NdDevResource resource, String versionId) {
        // Older versions already loaded are reused, so repeated requests for one version give the
        // same object.
        NdDevResource cached = findCachedVersion(resource, versionId);
        if (cached != null) {
            return cached;
        }
        // Only storage containers are looked up. Every other resource returns null.
        if (resource.isStorageContainer()) {
            // The preference defaults to true. When it is off, noRepositoryAssociation is true and
            // is passed on as itemsOnly and as promote.
            boolean noRepositoryAssociation = !getBuilderContext().getWorkbench().getPreferences().getBooleanProperty(
                    "AssociateItemsUsingRepository", true);
            NdRomEntry entry = findVersionEntry(resource, versionId, false, noRepositoryAssociation);
            if (entry == null) {
                return null;
            }
            NdDevResource older;
            if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                older = loadOlderInstanceVersion(resource, versionId, entry, noRepositoryAssociation);
            } else {
                older = resolveResource(entry);
            }
            if (older != null) {
                // The loaded version is marked older, tied to the current resource, and cached
                // under it for findCachedVersion and getParentResource2.
                older.setOlderVersion(true, resource);
                older.setVersionID(versionId);
                registerOlderVersion(resource, older);
                return older;
            }
        }
        return null;
    }

    @Override
    public String resolveStructuredName(NdDevGlobalStructuredInstanceResource resource, String versionId) {
        String result = null;
        NdLocation absoluteLocation = resource.getAbsoluteLocation();
        if (absoluteLocation == null) {
            return null;
        }
        NdDevInnovatorInstanceFileResource owningFile = getOwningInstanceFile(resource);
        if (owningFile != null) {
            NdDevResource candidate = getBuilderContext().getVersioningManager().findResource(owningFile, versionId);
            if (candidate != null && candidate instanceof NdDevInnovatorInstanceFileResource) {
                NdDevGlobalStructuredInstanceResource[] instances =
                        NdDevResourceManager.getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource) candidate);
                if (instances != null) {
                    for (int i = 0; i < instances.length; i++) {
                        NdDevResource instance = instances[i];
                        if (absoluteLocation.equals(instance.getAbsoluteLocation())) {
                            return instance.getVersionID();
                        }
                    }
                    return result;
                }
            }
        }
        return result;
    }

    private NdDevResource loadOlderInstanceVersion(NdDevResource resource, String versionId, NdRomEntry entry, boolean promote) {
        NdDevGlobalStructuredInstanceResource instanceResource = (NdDevGlobalStructuredInstanceResource) resource;
        String uidPath = instanceResource.getInstantiationElement().getUidPath();
        try {
            NdDevInnovatorInstanceFileResource owningFile = (NdDevInnovatorInstanceFileResource)
                    instanceResource.findNearestAncestorResource(NdDevInnovatorInstanceFileResource.class);
            NdPromItem promItem = owningFile.getPromItem();
            NdLocation location = promItem.getLocation();
            NdPromDirectory parentDirectory = (NdPromDirectory) promItem.getParentDirectory();
            // The owning file's item is looked up at versionId, and exactly one match is required.
            // None or several ends in a runtime exception that names the location, version and uid
            // path.
            NdRomEntry[] entriesByVersion = parentDirectory.getEntriesByVersion(
                    new NdPromVersioningEntrySet(parentDirectory, new NdRomEntry[]{promItem}, instanceResource.getAbsoluteLocation(), versionId, promote));
            if (entriesByVersion == null || entriesByVersion.length != 1) {
                throw new NdRomRuntimeException(NdStrings.formatWithThreeArgs(
                        "CannotFindOlderVersionOfParentInstance", location, versionId, uidPath));
            }
            NdPromItem item = (NdPromItem) entriesByVersion[0];
            NdDevResource olderFile = resolveResource(item);
            // The older file is attached under the current file's parent so parent-based lookups
            // from it resolve.
            olderFile.setParentResource(owningFile.getParentResource());
            // The sub-instance is found in the older file content by the uid path of the current
            // instance. A missing uid path fails rather than falling back to the file.
            NdStructuredInstance instance = (NdStructuredInstance)
                    ((NdPromInstance) item.getItemContent()).lookup(uidPath);
            if (instance == null) {
                throw new NdRomRuntimeException(NdStrings.formatWithFourArgs(
                        "CannotFindSubInstanceInOlderVersion", promItem.getVersionId(), location, versionId, owningFile.getAbsoluteLocation()));
            }
            NdDevResource olderInstance = olderFile.lookupResourceForWrappedObject(instance);
            olderInstance.setPromItem((NdPromItem) entry);
            return olderInstance;
        } catch (NdRomException e) {
            throw new NdRomRuntimeException(e);
        }
    }

    private NdRomEntry findVersionEntry(NdDevResource resource, String versionId, boolean promote, boolean itemsOnly) {
        NdRomEntry romEntry = getRomEntry2(resource);
        if (romEntry == null) {
            return null;
        }
        try {
            NdRomVersioningDirectory directory = ideVersioningManager.getVersioningDirectory(romEntry);
            NdRomEntry[] entryArray = {romEntry};
            NdRomVersioningEntrySet set;
            // Prom directories take the resource location and the itemsOnly flag. Any other
            // directory gets a plain set for the single requested version.
            if (directory instanceof NdPromDirectory) {
                set = new NdPromVersioningEntrySet(directory, entryArray, romEntry.getLocation(), versionId, itemsOnly);
            } else {
                String[] versionIds = {versionId};
                set = new NdRomVersioningEntrySet(directory, false, entryArray, versionIds);
            }
            NdRomEntry result;
            // A resource that is already an older version is promoted directly, with no version
            // lookup. Otherwise the first entry returned for versionId is used, promoted only when
            // promote is set.
            if (resource.isOlderVersion() && promote) {
                result = directory.promote(romEntry);
            } else {
                NdRomEntry[] entriesByVersion = directory.getEntriesByVersion(set);
                if (promote) {
                    result = directory.promote(entriesByVersion[0]);
                } else {
                    result = entriesByVersion[0];
                }
            }
            return result;
        } catch (NdRomException e) {
            getInnovatorExceptionManager().handleException(e, resource);
            return null;
        }
    }

    private void registerOlderVersion(NdDevResource resource, NdDevResource older) {
        if (older == null) {
            return;
        }
        Vector versions = (Vector) olderVersions.get(resource);
        if (versions == null) {
            versions = new Vector();
        }
        // No duplicate check: registering the same object twice adds it twice.
        versions.addElement(older);
        olderVersions.put(resource, versions);
    }

    private void removeOlderVersion(NdDevResource resource) {
        if (olderVersions == null) {
            return;
        }
        // Hashtable's keys() enumeration is not fail-fast, so removing the current key inside this
        // loop does not throw ConcurrentModificationException.
        Enumeration keys = olderVersions.keys();
        while (keys.hasMoreElements()) {
            NdDevResource key = (NdDevResource) keys.nextElement();
            Vector versions = (Vector) olderVersions.get(key);
            if (versions == null) {
                return;
            }
            // Matching is by identity, and only the first occurrence per list is removed. A list
            // left empty has its key dropped.
            for (int i = 0; i < versions.size(); i++) {
                NdDevResource candidate = (NdDevResource) versions.elementAt(i);
                if (candidate == resource) {
                    versions.removeElement(candidate);
                    break;
                }
            }
            if (versions.size() == 0) {
                olderVersions.remove(key);
            }
        }
    }

    private NdDevResource findCachedVersion(NdDevResource resource, String versionId) {
        Vector versions = (Vector) olderVersions.get(resource);
        if (versions == null) {
            return null;
        }
        for (int i = 0; i < versions.size(); i++) {
            NdDevResource candidate = (NdDevResource) versions.elementAt(i);
            // Versions are matched by versionId string equality against each cached older version.
            if (versionId.equals(candidate.getVersionID())) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public NdDevResource getResourceForElement(NdInstantiationElement element) {
        if (olderVersions == null || olderVersions.size() == 0) {
            return null;
        }
        Enumeration keys = olderVersions.keys();
        while (keys.hasMoreElements()) {
            NdDevResource key = (NdDevResource) keys.nextElement();
            Vector versions = (Vector) olderVersions.get(key);
            if (versions == null) {
                return null;
            }
            for (int i = 0; i < versions.size(); i++) {
                NdDevResource candidate = (NdDevResource) versions.elementAt(i);
                // Identity match on the wrapped object. Hashtable key order is unspecified, so if
                // two cached versions wrapped the same element, either could be returned.
                if (candidate.getWrappedObject() == element) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Moves the whole version list to the new key. A key with no list is ignored.
     */
    private void rekeyOlderVersions(NdDevResource oldKey, NdDevResource newKey) {
        Vector versions = (Vector) olderVersions.get(oldKey);
        if (versions == null) {
            return;
        }
        olderVersions.remove(oldKey);
        olderVersions.put(newKey, versions);
    }

    /**
     * Reverse lookup: returns the current resource an older version was registered under, or null
     * if the resource is not a cached older version.
     */
    @Override
    public NdDevResource getParentResource2(NdDevResource resource) {
        Enumeration keys = olderVersions.keys();
        while (keys.hasMoreElements()) {
            NdDevResource key = (NdDevResource) keys.nextElement();
            Vector versions = (Vector) olderVersions.get(key);
            if (versions == null) {
                continue;
            }
            for (int i = 0; i < versions.size(); i++) {
                if ((NdDevResource) versions.elementAt(i) == resource) {
                    return key;
                }
            }
        }
        return null;
    }

    @Override
    public void deleteResource(NdDevResource resource) {
        // Only older versions are removed and disposed. Calls for current resources do nothing.
        if (!resource.isOlderVersion()) {
            return;
        }
        removeOlderVersion(resource);
        resource.dispose();
    }

    private void openResourceEditor(NdDevResource resource) {
        if (resource.isModalEditorRequired()) {
            getEditChannel().openModalEditor(this, resource, NdDevResource.FIELD_NAME, null, true);
        } else {
            getEditChannel().openEditor(this, resource, NdDevResource.FIELD_NAME, null, true);
        }
    }

    private void performUpdate(NdDevResource resource, String versionId) {
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }
        // promote=true asks findVersionEntry to promote the matching version, and itemsOnly=true.
        // An unreachable version manager or a lookup failure ends the update with nothing closed
        // or replaced.
        NdRomEntry entry = findVersionEntry(resource, versionId, true, true);
        if (entry == null) {
            return;
        }
        int locked = 0;
        NdDevInnovatorInstanceFileResource owningFile = null;
        NdDevResource updated;
        // For an older version, the resource actually replaced is the current resource it was
        // registered under (see getParentResource2). Both editors are closed so neither holds the
        // old object while it is swapped out.
        if (resource.isOlderVersion()) {
            NdDevResource newerVersion = getParentResource2(resource);
            getChangeTracker().closeEditor(resource);
            getChangeTracker().closeEditor(newerVersion);
            if (newerVersion instanceof NdDevGlobalStructuredInstanceResource) {
                owningFile = getOwningInstanceFile((NdDevGlobalStructuredInstanceResource) newerVersion);
                // When a structured instance is updated, its owning instance file's editor is
                // closed too. locked records whether that editor was open so it can be reopened
                // after the swap.
                locked = getChangeTracker().findEditor(owningFile) != null ? 1 : 0;
                if (locked != 0) {
                    getChangeTracker().closeEditor(owningFile);
                }
            }
            // Project entries are reopened as a whole and marked modified. Editor state captured
            // by prepareEditors is restored onto the new project resource.
            if (isProjectEntry(entry)) {
                PendingUpdate pending = prepareEditors(resource);
                updated = reopenProject((NdRomProject) entry);
                updated.setModified(true);
                restoreEditors(pending, updated);
            } else {
                NdDevResource parentOfNewer = newerVersion.getParentResource();
                PendingUpdate pending = prepareEditors(newerVersion);
                if (newerVersion instanceof NdDevGlobalStructuredInstanceResource) {
                    updated = replaceInstanceResource((NdDevGlobalStructuredInstanceResource) newerVersion, entry);
                } else {
                    updated = resolveResource(entry);
                }
                // Only a resource not yet attached to a parent is swapped into the tree in place
                // of the replaced one. One that already has a parent is left where it is.
                if (updated.getParentResource() == null) {
                    swapResource(parentOfNewer, newerVersion, updated, pending);
                }
                getBuilderContext().getResourceEventSupport().fireResourceChanged(this, updated, null, null, null);
            }
        } else {
            getChangeTracker().closeEditor(resource);
            if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                owningFile = getOwningInstanceFile((NdDevGlobalStructuredInstanceResource) resource);
                locked = getChangeTracker().findEditor(owningFile) != null ? 1 : 0;
                if (locked != 0) {
                    getChangeTracker().closeEditor(owningFile);
                }
            }
            if (isProjectEntry(entry)) {
                PendingUpdate pending = prepareEditors(resource);
                updated = reopenProject((NdRomProject) entry);
                updated.setModified(true);
                restoreEditors(pending, updated);
            } else {
                PendingUpdate pending = prepareEditors(resource);
                if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                    updated = replaceInstanceResource((NdDevGlobalStructuredInstanceResource) resource, entry);
                } else {
                    updated = resolveResource(entry);
                }
                if (updated.getParentResource() == null) {
                    swapResource(resource.getParentResource(), resource, updated, pending);
                }
                getBuilderContext().getResourceEventSupport().fireResourceChanged(this, updated, null, null, null);
            }
        }
        // The tree is refreshed before editors are reopened so they open on the swapped-in
        // resource.
        getBuilderFrame().getProjectPanel().getResourceTree().refreshStructure();
        getBuilderFrame().getProjectPanel().getResourceTree().refreshDisplay();
        // The owning file is reopened before the updated resource, only if its editor was open
        // before the update.
        if (locked != 0) {
            openResourceEditor(owningFile);
        }
        openResourceEditor(updated);
        updated.setReadOnly(false);
        scheduleRefresh();
    }

    @Override
    public void renameResource(NdDevResource resource, String versionId) {
        // endBatch runs in finally so every beginBatch is paired even when the operation throws.
        // The same applies to the other batch wrappers.
        beginBatch();
        try {
            performUpdate(resource, versionId);
        } finally {
            endBatch();
        }
    }

    private void restoreResourceContent(NdDevResource resource) {
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }
        NdRomEntry entry = getRomEntry2(resource);
        if (entry == null) {
            return;
        }
        if (resource.isStorageContainer()) {
            NdDevResource[] resources = new NdDevResource[1];
            resources[0] = resource;
            // A true result from runCheckInOperation stops the restore.
            if (runCheckInOperation(resource, resources, 2)) {
                return;
            }
            restoreEntryContent(entry);
        }
    }

    private void restoreEntryContent(NdRomEntry entry) {
        NdRomExplicitEntrySet explicitSet = getExplicitEntrySet(entry);
        try {
            ideVersioningManager.getVersioningDirectory(entry).restore("", explicitSet);
        } catch (NdRomException e) {
            // The refresh is scheduled only on failure, after the error is reported for the
            // restore command.
            handleCommandException(e, getCommands().getRestoreCommand(), entry);
            scheduleRefresh();
        }
    }

    @Override
    public void cloneResource(NdDevResource resource) {
        beginBatch();
        try {
            restoreResourceContent(resource);
        } finally {
            endBatch();
        }
    }

    @Override
    public void renameEntry(NdRomEntry entry) {
        beginBatch();
        try {
            restoreEntryContent(entry);
        } finally {
            endBatch();
        }
    }

    /**
     * Resets the entry first, then recurses depth-first through every child of a directory.
     */
    private void resetEntryTree(NdRomEntry entry) throws NdRomException {
        entry.reset();
        if (entry instanceof NdRomDirectory) {
            NdRomEntry[] children = ((NdRomDirectory) entry).getEntries();
            for (int i = 0; i < children.length; i++) {
                resetEntryTree(children[i]);
            }
        }
    }

    /**
     * Null input gives an empty array. Null sets, sets without a display name and sets named with
     * the "__Items for__" prefix are dropped. Example: [set "A", null, set "__Items for__B"] gives
     * [set "A"].
     */
    private NdRepositoryVersionResultSet[] filterItemSets(NdRepositoryVersionResultSet[] sets) {
        int count = sets != null ? sets.length : 0;
        Vector kept = new Vector(count);
        for (int i = 0; i < count; i++) {
            if (sets[i] != null && sets[i].getDisplayName() != null
                    && !sets[i].getDisplayName().startsWith("__Items for__")) {
                kept.addElement(sets[i]);
            }
        }
        NdRepositoryVersionResultSet[] filtered = new NdRepositoryVersionResultSet[kept.size()];
        kept.copyInto(filtered);
        return filtered;
    }

    private void checkForOutdatedItems(NdDevResource resource) {
        collectOutdatedStatus(resource, true);
    }

    private void collectOutdatedStatus(NdDevResource resource, boolean interactive) {
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }
        NdRomEntry entry = getRomEntry2(resource);
        if (entry == null) {
            return;
        }
        if (resource.isStorageContainer()
                || (resource instanceof NdDevRepositoryFolderResource)) {
            NdRomVersioningDirectory directory = null;
            NdRepositoryVersionResultSet[] sets = null;
            try {
                NdRomEntrySet set;
                // Folder resources check their whole directory tree, reset first, through an
                // implicit set. Other resources reset only their own entry and use an explicit
                // set.
                if (resource instanceof NdDevRepositoryFolderResource) {
                    directory = ((NdDevRepositoryFolderResource) resource).getDirectory();
                    // A directory deleted in the repository stops the check. The error dialog
                    // appears only in interactive mode.
                    if (ProjectPathUtil.isDeleted(directory)) {
                        if (interactive) {
                            getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.formatWithOneArg(
                                    "HasBeenDeletedByAnotherUserPleaseDoUpdateBeforeCheckout", entry.getLocation()));
                        }
                        return;
                    }
                    resetEntryTree(directory);
                    set = new NdRomImplicitEntrySet(directory, true, true);
                } else {
                    entry.reset();
                    directory = ideVersioningManager.getVersioningDirectory(entry);
                    set = getExplicitEntrySet(entry);
                }
                sets = directory.getOutdatedStatusInfos(set);
                sets = filterItemSets(sets);
            } catch (NdRomException e) {
                handleCommandException(e, getCommands().getStatusCheckCommand(), entry);
            }
            if (interactive) {
                showOutdatedItems(sets, resource, directory);
            }
        }
    }

    @Override
    public void addResource(NdDevResource resource) {
        beginBatch();
        try {
            checkForOutdatedItems(resource);
        } finally {
            endBatch();
        }
    }

    private void showOutdatedItems(NdRepositoryVersionResultSet[] sets, NdDevResource resource, NdRomVersioningDirectory directory) {
        if (sets != null) {
            try {
                Vector items = new Vector();
                Vector nonLocal = new Vector();
                for (int i = 0; i < sets.length; i++) {
                    NdLocation location = sets[i].getLocation();
                    String[] components = location.getComponents();
                    if (components != null) {
                        int k = 0;
                        while (k < components.length) {
                            // Locations with a marker component are rewritten before lookup. The
                            // scan stops at the first marker, and such sets get entry type 1.
                            // Example: a component "__Items for__Foo" appends "Foo" as an external
                            // component.
                            if (components[k].startsWith("__Items for__") || components[k].startsWith("__Item__")) {
                                String suffix;
                                if (components[k].startsWith("__Items for__")) {
                                    suffix = components[k].substring("__Items for__".length());
                                } else {
                                    location.removeLastExternalComponent();
                                    suffix = components[k - 1].substring("__Items for__".length());
                                }
                                location.appendExternalComponent(suffix);
                                sets[i].setEntryType(1);
                                break;
                            }
                            k++;
                        }
                    }
                    try {
                        NdDevResource local = null;
                        NdRomEntry entry = null;
                        int found = 0;
                        NdDevProjectResource project = resource.getProject();
                        // The location is looked up in the resource's project first, then under
                        // the repository root folder.
                        if (project != null) {
                            entry = project.getPromProject().lookupEntryByAbsoluteLocation(location);
                            if (entry != null) {
                                found = 1;
                            }
                        }
                        if (found == 0) {
                            entry = ((NdDevRepositoryFolderResource) getRepositoryManager().getRootFolderResource())
                                    .getDirectory()
                                    .lookupEntry(location);
                            if (entry != null) {
                                found = 1;
                            }
                        }
                        if (found != 0) {
                            Object promObject = null;
                            if (entry instanceof NdPromEntry) {
                                promObject = getResourceManager2().getRepositoryMapper().getObjectForEntry((NdPromEntry) entry);
                            }
                            if (promObject != null) {
                                local = getResourceManager2().getResourceFor(promObject);
                            }
                        }
                        // Entries with a local resource are listed as items. Everything else,
                        // including locations not found at all, becomes an NdDevNonLocalResource.
                        if (local != null) {
                            items.addElement(local);
                        } else {
                            nonLocal.addElement(new NdDevNonLocalResource(
                                    getResourceManager2(), location, entry, directory, sets[i], resource));
                        }
                    } catch (Exception e) {
                        showException(e);
                    }
                }
                // With nothing outdated, the user is told all items are up to date and a location
                // change is notified.
                if (items.size() == 0 && nonLocal.size() == 0) {
                    getDialogFactory().showInformationDialog(getBuilderFrame(), NdStrings.formatWithOneArg(
                            "AllItemsUpToDate", resource.getNameContent().toString()));
                    notifyLocationChanged(resource, 1);
                } else {
                    NdDevResource[] resources = new NdDevResource[items.size()];
                    items.copyInto(resources);
                    NdDevNonLocalResource[] nonLocalResources = new NdDevNonLocalResource[nonLocal.size()];
                    nonLocal.copyInto(nonLocalResources);
                    showUpdateDialog(resource, resources, nonLocalResources);
                }
            } catch (NdRepositoryException e) {
                showException(e);
            }
        }
    }

    private void showUpdateDialog(NdDevResource resource, NdDevResource[] resources, NdDevNonLocalResource[] nonLocalResources) {
        JButton okButton = new NdDialogFactory.EditorOKButton();
        okButton.setEnabled(true);
        okButton.setText(NdStrings.getString("Update"));
        NdDialogFactory.EditorOKButton editorOkButton = (NdDialogFactory.EditorOKButton) okButton;
        NdBaseObject.use(editorOkButton);
        NdDevThreeStateTreeResourcePanel panel = new NdDevThreeStateTreeResourcePanel(
                getBuilderContext(), NdStrings.getString("OutOfDateItems"), resource, resources, nonLocalResources, editorOkButton) {
        };
        Object[] options = {okButton, NdDialogFactory.ND_CANCEL_OPTION};
        if (getDialogFactory().showEditorDialog(getBuilderContext().getMainFrame(), panel,
                NdStrings.getString("StatusCheck"), null, 2, options, okButton) != 0) {
            return;
        }
        applyCheckOutSelection(panel);
        panel.dispose();
    }
}
