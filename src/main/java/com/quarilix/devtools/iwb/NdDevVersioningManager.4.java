package com.quarilix.devtools.iwb;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderReferenceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.internal.NdInternalWorkspace;
import com.quarilix.repository.base.internal.NdInternalWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**Common operations pertaining to workspaces and projects
*/

public class NdDevVersioningManager extends NdDevVersioningManagerBase implements NdFinalWorkspaceListener,
    NdIdeVersioningManagerBase.NdIdeVersioningManagerContext {

  /**
   * The can* queries below are all answered by this delegate.
   */
  private NdIdeVersioningManagerBase ideVersioningManager = new NdIdeVersioningManagerBase(this);

  /**
   * Checks in the external sub-instance entries of the resource from its items directory, under
   * the given label. It returns without checking in when that directory does not exist or is a
   * PROM directory that is not editable.
   */
  private void checkInSubInstances(NdDevResource sourceResource, String labelString, boolean checkinNewEntries,
      boolean checkinOutEntries){
    CheckInEntities checkInEntities = new CheckInEntities(sourceResource);
    collectSubInstanceEntities(checkinNewEntries, checkinOutEntries, checkInEntities, sourceResource, true);

    if(checkInEntities.hasExternalSubInstanceEntitiesForCheckin()
        || checkInEntities.hasNewExternalSubInstanceEntitiesForCheckin()){
      NdRomEntry[] modifiedEntries = new NdRomEntry[checkInEntities.getExternalSubInstanceEntities().size()];
      checkInEntities.getExternalSubInstanceEntities().copyInto(modifiedEntries);

      NdRomEntry[] newEntries = new NdRomEntry[checkInEntities.getNewExternalSubInstanceEntities().size()];
      checkInEntities.getNewExternalSubInstanceEntities().copyInto(newEntries);

      // Modified entries come first, then new ones, in a single check-in set.
      NdRomEntry[] entries = new NdRomEntry[modifiedEntries.length + newEntries.length];
      System.arraycopy(modifiedEntries, 0, entries, 0, modifiedEntries.length);
      System.arraycopy(newEntries, 0, entries, modifiedEntries.length, newEntries.length);

      try{
        NdRomVersioningDirectory directory2 = (NdRomVersioningDirectory) sourceResource.getRomEntry().getParentDirectory(
            ).lookupEntry(getItemsLocation(sourceResource));
        if(directory2 == null) {
          return;
        }
        NdRomExplicitEntrySet entries2 = new NdRomExplicitEntrySet(directory2, false, entries);
        if (directory2 instanceof NdPromDirectory && !isEntryEditable(directory2)) {
          return;
        }
        directory2.checkIn(labelString, entries2);
      } catch(NdRomException e){
        // Only repository failures are reported to the user; any other cause is rethrown
        // unchecked.
        Exception e2 = (Exception) e.getException();
        if (e2 instanceof NdRepositoryException) {
          String operationName = getCommands().getCheckInCommand().getLabel();
          String message = NdStrings.getString("ErrorPerformingCommand", operationName);
          reportRepositoryError((NdRepositoryException) e2, message, operationName);
        } else {
          throw new NdRomRuntimeException(e);
        }
      }
    }
  }

  /**
   * Asks for a comment, saves, labels the project, then checks in each folder reference. System
   * directories and excluded locations are left out. Nothing happens while the version manager is
   * offline.
   */
  private void checkInProjectItems(NdDevProjectResource projectResource, NdLocation[] itemsToExclude){
    if (!projectResource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
      return;
    }

    refreshAllContexts();

    // An 8-row, 75-column comment editor; the returned panel wraps words and scrolls.
    JTextArea editor = new JTextArea(8, 75);
    JPanel pane = createCommentPanel(editor);
    JPanel innerPane = new JPanel(new BorderLayout());
    innerPane.add(pane, BorderLayout.NORTH);

    // Any dialog result other than 0 abandons the check-in before anything is saved.
    if (getDialogFactory().showEditorDialog(
        getBuilderFrame(), innerPane, NdStrings.getString("CheckInItem", projectResource.getNameContent().toString()), null) != 0) {
      return;
    }
    // Saving comes after the dialog, so a cancelled check-in leaves unsaved changes as they were.
    // If any save fails, nothing is labelled or checked in.
    if(!saveWithDependents(projectResource)){
      return;
    }
    // The comment text is both the project label and the check-in label of every folder.
    String label = editor.getText();
    labelResource(projectResource, label);

    NdDevResource[] folderReferenceResources = projectResource.getResources(NdDevProjectFolderReferenceResource.class);
    for (int i = 0; i < folderReferenceResources.length; i++) {
      NdDevProjectFolderReferenceResource folderReferenceResource = (NdDevProjectFolderReferenceResource) folderReferenceResources[i];
      NdDevProjectFolderResource folderResource = folderReferenceResource.getFolderResource();
      if (!folderResource.isSystemDirectory() && !isLocationExcluded(folderResource, itemsToExclude)) {
        NdRomVersioningDirectory directory = folderResource.getDirectory();
        NdRomImplicitEntrySet entries = new NdRomImplicitEntrySet(directory, true, true);
        try {
          if (directory instanceof NdPromDirectory && !isEntryEditable(directory)) {
            // Returning here, rather than skipping to the next folder, also leaves every later
            // folder reference unchecked-in once a read-only PROM directory is met.
            return;
          }
          directory.checkIn(label, entries);
        } catch (NdRomException e) {
          Exception e2 = (Exception) e.getException();
          if (e2 instanceof NdRepositoryException) {
            String operationName = getCommands().getCheckInCommand().getLabel();
            String message = NdStrings.getString("ErrorPerformingCommand", operationName);
            reportRepositoryError((NdRepositoryException) e2, message, operationName);
          } else {
            throw new NdRomRuntimeException(e);
          }
        }
      }
    }
  }

  /**Checks in the project and its folders, except the folders at the specified locations.
  @param projectResource the owning project
  @param resourceLocations the folder locations to leave out of the check-in
  */
  @Override
  public void addProjectLocations(NdDevProjectResource projectResource, NdLocation[] resourceLocations) {
    // endBatch sits in finally so the batch is closed even on the early returns and runtime
    // exceptions of the check-in.
    beginBatch();
    try {
      checkInProjectItems(projectResource, resourceLocations);
    } finally {
      endBatch();
    }
  }

  /**
   * A null exclusion list excludes nothing; matching uses equals on the folder's absolute
   * location.
   */
  private boolean isLocationExcluded(NdDevProjectFolderResource excludedFolderResource, NdLocation[] itemsToExclude) {
    if (itemsToExclude != null) {
      for (int i = 0; i < itemsToExclude.length; i++) {
        if (itemsToExclude[i].equals(excludedFolderResource.getAbsoluteLocation())) {
          return true;
        }
      }
    }
    return false;
  }

  private JPanel createCommentPanel(JTextArea editor){
    JLabel label = new JLabel(NdStrings.getString("Comment")+NdLocalizedConstants.getColon());
    editor.setLineWrap(true);
    editor.setWrapStyleWord(true);
    JPanel pane = new JPanel();
    pane.setLayout(new BorderLayout(20, 2));
    JScrollPane scrollPane = new JScrollPane(editor);
    pane.add(label, BorderLayout.NORTH);
    pane.add(scrollPane, BorderLayout.CENTER);
    pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    return pane;
  }

  /**
   * Saves whatever the resource holds and reports whether every save succeeded. A project always
   * reports true. A folder keeps saving its other children after a failure but reports false. Null
   * and read-only resources count as saved.
   */
  private boolean saveModified(NdDevResource resource){
    boolean saveOK = true;
    if(resource instanceof NdDevProjectResource){
      if(getProjectManager2().hasUnsavedChanges()) {
        getProjectManager2().saveAll();
      }
    } else if(resource instanceof NdDevRepositoryFolderResource){
      NdDevResource[] resources = resource.getResources();
      for (int i = 0; i < resources.length; i++) {
        if(!saveModified(resources[i])){
          saveOK = false;
        }
      }
    } else if(resource != null && !resource.isReadOnly()){
      saveOK = saveWithDependents(resource);
    }
    return saveOK;
  }

  /**
   * Saves the storage container of every item in the resource's contexts, skipping null or
   * read-only containers. Returns true at once when no context holds modified items. The first
   * NdRomException is handed to the exception manager and ends the loop with false, so later items
   * stay unsaved.
   */
  private static boolean saveWithDependents(NdDevResource resource){
    if (!hasModifiedItemsInAnyContext(resource.getStorageContainer())) {
      return true;
    }

    Vector contextItems = collectContextItems(resource);
    for (int i = 0; i < contextItems.size(); i++) {
      NdDevResource devResource = (NdDevResource) contextItems.elementAt(i);
      try {
        NdDevResource container = devResource.getStorageContainer();
        if (container != null && !container.isReadOnly()) {
          devResource.getResourceManager().saveResource(container);
        } else {
          continue;
        }
        if(devResource instanceof NdDevInnovatorInstanceFileResource
            && !(devResource instanceof NdDevGlobalStructuredInstanceResource)){
          NdDevInnovatorInstanceFileResource instanceResource = (NdDevInnovatorInstanceFileResource) devResource;
          NdDevGlobalStructuredInstanceResource[] globalStructuredInstanceResources =
              NdDevResourceManager.getGlobalStructuredInstanceResources(instanceResource);
          // The container is saved again once per modified global structured instance, so two
          // modified instances mean two extra saves.
          for (int j = 0; j < globalStructuredInstanceResources.length; j++) {
            if(globalStructuredInstanceResources[j].isModified()){
              devResource.getResourceManager().saveResource(container);
            }
          }
        }

        if(devResource instanceof NdDevGlobalStructuredInstanceResource){
          NdDevGlobalStructuredInstanceResource globalResource = (NdDevGlobalStructuredInstanceResource) devResource;
          NdDevInnovatorInstanceFileResource fileResource = getOwningInstanceFile(globalResource);
          if(fileResource != null && fileResource.isModified()){
            devResource.getResourceManager().saveResource(container);
          }
        }
      } catch (NdRomException e) {
        devResource.getResourceManager().getInnovatorExceptionManager().handleException(e, devResource);
        return false;
      }
    }
    return true;
  }

  /**
   * Walks up until a repository folder or the top is reached. The resource just below that point
   * is returned when it is an instance file. Example: instance, then file, then folder gives the
   * file; otherwise null.
   */
  private static NdDevInnovatorInstanceFileResource getOwningInstanceFile(NdDevGlobalStructuredInstanceResource resource){
    NdDevResource previous = resource;
    NdDevResource current = resource.getParentResource();
    while (true) {
      if(current == null || current instanceof NdDevRepositoryFolderResource){
        break;
      }
      previous = current;
      current = current.getParentResource();
    }
    if(previous instanceof NdDevInnovatorInstanceFileResource){
      return (NdDevInnovatorInstanceFileResource) previous;
    }
    return null;
  }

  /**Collects the check-in candidates below the specified folder into the given Vector.
  @param sorted the Vector that receives the resources
  @param sourceResource the parent resource
  @return the given Vector
  */
  @Override
  public Vector sortResources(Vector sorted, NdDevRepositoryFolderResource sourceResource){
    // Fills the given Vector with every check-in candidate found below the folder and returns that
    // same Vector.
    CheckInEntities checkInEntities = new CheckInEntities(sourceResource);
    classifyEntities(checkInEntities, sourceResource);
    checkInEntities.getAllCheckInEntities(sorted);
    return sorted;
  }

  /**
   * Recursively sorts the children of a folder or instance file into check-in groups. The
   * Hashtable is new on each call, so repeated locations are filtered only within one child list,
   * not across levels.
   */
  private void classifyEntities(CheckInEntities checkInEntities, NdDevResource sourceResource){
    NdDevResource[]modifiedEntities = getChildResources(sourceResource);
    //Locations already handled, so that no entry is picked twice
    Hashtable includedEntities = new Hashtable();
    if(modifiedEntities != null){
      for (int i = 0; i < modifiedEntities.length; i++) {
        NdDevResource resource = modifiedEntities[i];
        if(resource instanceof NdDevRepositoryFolderResource){
          classifyEntities(checkInEntities, resource);
        } else {
          NdRomEntry entry = resource.getRomEntry();
          if(entry == null || includedEntities.get(entry.getLocation()) != null){
            //Should not process null entries or entries already included
            continue;
          }
          includedEntities.put(entry.getLocation(), entry.getLocation());
          NdWorkspace workspace = entry.getWorkspace();
          NdRepositoryVersionResultSet resultSet = null;
          NdRepositoryEntryLockInfo lockInfo = null;
          boolean includeInCheckin = true;
          try{
            if(workspace instanceof NdInternalWorkspace){
              NdInternalWorkspaceEntry workspaceEntry = (NdInternalWorkspaceEntry) entry.getWorkspaceEntry();
              resultSet = workspaceEntry.getOfflineStatusInfo();
              lockInfo = resultSet.getEntryLockInfo();
              if(lockInfo == null){
                lockInfo = workspaceEntry.getOfflineLockInfo();
              }
              if(workspaceEntry.isMarkedForDeletion() && !NdRepositorySupport.isCheckedOutByThisUser(lockInfo)){
                //If file is marked as deleted, then it should not be picked...unless it is locked
                includeInCheckin = false;
              }
            } else{
              resultSet = getIdeVersionResultSet(resource);
              lockInfo = getLockInfo(resource);
              includeInCheckin = !hasVersions(resultSet);
            }
          } catch(NdRepositoryException e){
            throw new NdRomRuntimeException(e);
          }

          // No status or lock information means the entry is treated as new. Instance files are
          // still descended into here, because the continue skips the shared recursion below.
          if(resultSet == null || lockInfo == null){
            if(resource instanceof NdDevGlobalStructuredInstanceResource){
              checkInEntities.addNewExternalSubInstanceEntity(resource);
            } else{
              checkInEntities.addNewEntityEntity(resource);
            }
            if(resource instanceof NdDevInnovatorInstanceFileResource) {
              classifyEntities(checkInEntities, resource);
            }

            if(resource instanceof NdDevInnovatorInstanceFileResource){
              //Go do all of the child instances also
              classifyInstanceFile(checkInEntities, resource);
            }
            continue;
          }

          boolean itemCheckedOutByThisUser = NdRepositorySupport.isCheckedOutByThisUser(lockInfo);
          boolean itemIsNew = NdRepositorySupport.isLocallyCreatedByThisUser(resultSet);

          // The resource itself is left out, but its sub-instances may still carry changes. Only
          // repository items directly under a folder are also scanned for checked-out
          // sub-instances.
          if((!itemCheckedOutByThisUser && !itemIsNew) || !includeInCheckin){
            classifyFolderItem(true, false, checkInEntities, resource);
            if(sourceResource instanceof NdDevRepositoryFolderResource && resource instanceof NdDevRepositoryItemResource && !(resource instanceof NdDevGlobalStructuredInstanceResource)){
              classifyFolderItem(false, true, checkInEntities, resource);
            }
          } else {
            // The new and checked-out flags are tested independently, so both branches can run for
            // one resource.
            if(itemIsNew){
              if(resource instanceof NdDevGlobalStructuredInstanceResource){
                checkInEntities.addNewExternalSubInstanceEntity(resource);
              } else{
                checkInEntities.addEntityEntity(resource);
              }
            }
            if(itemCheckedOutByThisUser){
              if(resource instanceof NdDevGlobalStructuredInstanceResource){
                checkInEntities.addExternalSubInstanceEntity(resource);
              } else{
                checkInEntities.addEntityEntity(resource);
              }
            }
          }

          if(resource instanceof NdDevInnovatorInstanceFileResource) {
            classifyEntities(checkInEntities, resource);
          }
        }

        if(resource instanceof NdDevInnovatorInstanceFileResource){
          //Go do all of the child instances also
          classifyInstanceFile(checkInEntities, resource);
        }
      }
    }
  }

  /**
   * An instance file yields its global structured instances and a folder its resources. Anything
   * else, including a file without instances, yields an empty array.
   */
  private NdDevResource[] getChildResources(NdDevResource sourceResource){
    if(sourceResource instanceof NdDevInnovatorInstanceFileResource
        && !(sourceResource instanceof NdDevGlobalStructuredInstanceResource)){
      NdDevInnovatorInstanceFileResource instanceResource = (NdDevInnovatorInstanceFileResource) sourceResource;
      NdDevGlobalStructuredInstanceResource[] globalStructuredInstanceResources =
          NdDevResourceManager.getGlobalStructuredInstanceResources(instanceResource);
      if(globalStructuredInstanceResources.length > 0){
        return globalStructuredInstanceResources;
      }
    } else if(sourceResource instanceof NdDevRepositoryFolderResource){
      return sourceResource.getResources();
    }
    return new NdDevResource[0];
  }

  private void classifyInstanceFile(CheckInEntities checkInEntities, NdDevResource parentResource){
    if(parentResource instanceof NdDevInnovatorInstanceFileResource){
      collectSubInstanceEntities(false, true, checkInEntities, parentResource, true);
    }
  }

  /**
   * Adds the parent as an entity only when it owns at least one matching external sub-instance.
   * The scratch set only serves this test and is discarded.
   */
  private void classifyFolderItem(boolean checkNewEntries, boolean checkOutEntries, CheckInEntities checkInEntities, NdDevResource parentResource){
    CheckInEntities folderCheckInEntities = new CheckInEntities(parentResource);
    collectSubInstanceEntities(checkNewEntries, checkOutEntries, folderCheckInEntities, parentResource, false);
    boolean hasExternalEntities = folderCheckInEntities.hasExternalSubInstanceEntitiesForCheckin()
        || folderCheckInEntities.hasNewExternalSubInstanceEntitiesForCheckin();
    if(hasExternalEntities){
      checkInEntities.addEntityEntity(parentResource);
    }
  }

  /**
   * Adds the parent's sub-instance entries that are new, locally deleted or checked out by this
   * user. With includeAllChildren false it returns at the first match, which is enough for callers
   * that only need to know whether any exist.
   */
  private void collectSubInstanceEntities(boolean checkNewEntries, boolean checkOutEntries, CheckInEntities checkInEntities,
      NdDevResource parentResource, boolean includeAllChildren){
    if(parentResource instanceof NdDevInnovatorInstanceFileResource){
      NdDevGlobalStructuredInstanceResource[] globalStructuredInstanceResources =
          NdDevResourceManager.getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource) parentResource);
      if(globalStructuredInstanceResources.length > 0){
        for (int j = 0; j < globalStructuredInstanceResources.length; j++) {
          NdDevGlobalStructuredInstanceResource globalResource = globalStructuredInstanceResources[j];
          NdRomEntry romEntry = globalResource.getRomEntry();
          if(romEntry == null ){
            continue;
          }
          NdWorkspace workspace = romEntry.getWorkspace();
          NdRepositoryVersionResultSet resultSet = null;
          NdRepositoryEntryLockInfo lockInfo = null;
          boolean includeInCheckin = true;
          try{
            if(workspace instanceof NdInternalWorkspace){
              NdInternalWorkspaceEntry workspaceEntry = (NdInternalWorkspaceEntry) romEntry.getWorkspaceEntry();
              resultSet = workspaceEntry.getOfflineStatusInfo();
              lockInfo = resultSet.getEntryLockInfo();
              if(lockInfo == null){
                lockInfo = workspaceEntry.getOfflineLockInfo();
              }
              if(workspaceEntry.isMarkedForDeletion() && !NdRepositorySupport.isCheckedOutByThisUser(lockInfo)){
                //If file is marked as deleted, then it should not be picked...unless it is locked
                includeInCheckin = false;
              }
            } else{
              // Outside the internal workspace, the status and lock come from the parent resource,
              // not from the individual instance.
              resultSet = getIdeVersionResultSet(parentResource);
              lockInfo = getLockInfo(parentResource);
              includeInCheckin = !hasVersions(resultSet);
            }
          } catch(NdRepositoryException e){
            throw new NdRomRuntimeException(e);
          }
          // Entries without status or lock information are skipped here, unlike in
          // classifyEntities, where they count as new.
          if(resultSet == null || lockInfo == null){
            continue;
          }
          if(checkNewEntries){
            //Locally deleted entries checked out by this user, or entries created locally by this user
            boolean locallyDeletedAndCheckedOutByUser = NdRepositorySupport.isCheckedOutByThisUser(lockInfo)
                && resultSet.isLocallyDeleted();
            boolean itemIsNew = NdRepositorySupport.isLocallyCreatedByThisUser(resultSet);
            if((locallyDeletedAndCheckedOutByUser || itemIsNew) && includeInCheckin){
              if(locallyDeletedAndCheckedOutByUser){
                checkInEntities.addExternalSubInstanceEntity(globalResource.getRomEntry());
              } else{
                checkInEntities.addNewExternalSubInstanceEntity(globalResource.getRomEntry());
              }
              if(!includeAllChildren){
                return;
              }
            }
          }

          if(checkOutEntries){
            boolean itemCheckedOutByThisUser = NdRepositorySupport.isCheckedOutByThisUser(lockInfo)
                && !resultSet.isLocallyDeleted();
            if(itemCheckedOutByThisUser){
              checkInEntities.addExternalSubInstanceEntity(globalResource);
              if(!includeAllChildren){
                return;
              }
            }
          }
        }
      }
    } else if(parentResource instanceof NdDevRepositoryItemResource
        && getResourceManager2().getBuilderContext().getFileManager().getContentTypeRegistry().getContentType(((NdDevRepositoryItemResource) parentResource).getItem()) == 3){
      try{
        NdLocation ownerLocation = getItemsLocation(parentResource);
        NdRomEntry[] itemDirectories = ProjectPathUtil.listEntries(parentResource.getRomEntry().getParentDirectory(), false);
        for (int i = 0; i < itemDirectories.length; i++) {
          NdRomEntry itemDirectory = itemDirectories[i];
          if(itemDirectory instanceof NdRomVersioningDirectory){
            NdLocation itemsLocation = itemDirectory.getLocation();
            if(itemsLocation != null && itemsLocation.equals(ownerLocation)){
              NdRomEntry[] entries = ((NdRomVersioningDirectory) itemDirectory).getEntries();
              for (int j = 0; j < entries.length; j++) {
                NdRomEntry entry = entries[j];

                NdWorkspace workspace = entry.getWorkspace();
                NdRepositoryVersionResultSet resultSet = null;
                NdRepositoryEntryLockInfo lockInfo = null;
                try{
                  if(workspace instanceof NdInternalWorkspace){
                    NdInternalWorkspaceEntry workspaceEntry = (NdInternalWorkspaceEntry) entry.getWorkspaceEntry();
                    resultSet = workspaceEntry.getOfflineStatusInfo();
                    // Unlike the instance-file branch, the lock comes only from the offline lock
                    // info, not from the result set.
                    lockInfo = workspaceEntry.getOfflineLockInfo();
                  } else{
                    resultSet = getIdeVersionResultSet(parentResource);
                    lockInfo = getLockInfo(parentResource);
                  }
                } catch(NdRepositoryException e){
                  throw new NdRomRuntimeException(e);
                }
                if(checkNewEntries && !hasVersions(resultSet)){
                  if(NdRepositorySupport.isCheckedOutByThisUser(lockInfo) && resultSet.isLocallyDeleted()){
                    checkInEntities.addExternalSubInstanceEntity(entry);
                  } else if(NdRepositorySupport.isLocallyCreatedByThisUser(resultSet)){
                    checkInEntities.addNewExternalSubInstanceEntity(entry);
                  }
                  if(!includeAllChildren){
                    return;
                  }
                }
                if(checkOutEntries && NdRepositorySupport.isCheckedOutByThisUser(lockInfo) && !resultSet.isLocallyDeleted()){
                  checkInEntities.addExternalSubInstanceEntity(entry);
                  if(!includeAllChildren){
                    return;
                  }
                }
              }
            }
          }
        }
      } catch(NdRomException e){
        showException(e);
      }
    }
  }

  /**
   * Builds the sibling folder that holds an entity's items. Example: a container at
   * .../Rules/Pricing gives .../Rules/__Items for__Pricing. An NdRepositoryException is shown, not
   * thrown. The result is then null or the parent location, depending on which step failed.
   */
  private NdLocation getItemsLocation(NdDevResource subInstance){
    NdLocation itemsFamilyLocation = null;
    try {
      NdLocation absoluteLocation = subInstance.getStorageContainerAbsoluteLocation();
      String entityname = absoluteLocation.getComponent(absoluteLocation.getComponentLength()-1);
      itemsFamilyLocation = absoluteLocation.removeLastExternalComponent();
      String auxiliaryItemsFolderName = "__Items for__"+entityname;
      itemsFamilyLocation = itemsFamilyLocation.appendExternalComponent(auxiliaryItemsFolderName);
    } catch (NdRepositoryException e2) {
      showException(e2);
    }
    return itemsFamilyLocation;
  }

  @Override
  public boolean canCheckIn(NdIdeResource resource) {
    return ideVersioningManager.canCheckIn(resource);
  }

  @Override
  public boolean canCheckOut(NdIdeResource resource) {
    return ideVersioningManager.canCheckOut(resource);
  }

  @Override
  public boolean canUndoCheckOut(NdIdeResource resource) {
    return ideVersioningManager.canUndoCheckOut(resource);
  }

  @Override
  public boolean canGetLatest(NdIdeResource resource) {
    return ideVersioningManager.canGetLatest(resource);
  }

  @Override
  public boolean canLock(NdIdeResource resource) {
    return ideVersioningManager.canLock(resource);
  }

  @Override
  public boolean canUnlock(NdIdeResource resource) {
    return ideVersioningManager.canUnlock(resource);
  }

  @Override
  public boolean canPromote(NdIdeResource resource) {
    return ideVersioningManager.canPromote(resource);
  }

  public boolean canOpenLocation(NdRomConnectionContext context, NdLocation location) {
    return ideVersioningManager.canOpenLocation(context, location);
  }
}
