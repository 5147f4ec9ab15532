/*
 * Base for the builder's command sets. It registers commands and state listeners with the command
 * manager and answers the permission questions commands ask before enabling themselves: lock,
 * draft and read-only state from the session manager, project writability, and whether the target
 * folder allows creating or deleting entries. The target folder is derived from the current
 * selection by walking up parents to the nearest folder, with the project's root folder or the
 * repository's default folder as fallback. A selection-mode flag makes canEditTarget and
 * getTargetResource look at the active template or group instead of the target folder.
 * ManagedMultiCommand presents several plugin commands as one choice command.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.CompositeCommand;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.commands.CommandStateListener;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.ide.NdIdeRepositorySupport;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.impl.RomOperation;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;

import java.awt.Image;

/**
 * Helper class for command items.
 */
public abstract class NdDevCommands extends BuilderContextHelper{

    /**
     * When true, the target is the active resource rather than a folder; see canEditTarget and
     * getTargetResource.
     */
    private boolean selectionMode;

    /** A read-only command set offers its commands for viewing only; none of them edits. */
    private boolean readOnly;

    public NdDevCommands(NdAdvisorBuilderContext context){
        super(context);
    }

    /**
     * Registers a command of this set with the command manager, which brings its state up to date
     * together with the other registered commands.
     */
    public void registerCommand(CommandStateListener command){
        getCommandManager2().addCommandItem(command);
    }

    /**
     * Alias of registerCommand; both add the command to the command manager.
     */
    public void addCommand(CommandStateListener command){
        registerCommand(command);
    }

    /** The command manager, which knows the active resource and whether commands may run. */
    protected CommandTargetBase getViewManager(){
        return getCommandManager2();
    }

    /**
     * A choice command composed of several commands.
     * <p>To perform this command, the selected command is performed.
     */
    public abstract class ManagedMultiCommand extends AbstractChoiceCommand implements CompositeCommand{
        private PluginCommandItem[] commands;
        private Image defaultImage;
        private String defaultLabel;

        protected ManagedMultiCommand(){
        }

        public ManagedMultiCommand(String group){
            super(group);
        }

        /**
         * Every element must be a PluginCommandItem or the cast fails. The choices are the
         * commands' labels in array order, so choice index i runs commands[i].
         */
        public void setCommands(NdCommand[] list){
            commands = new PluginCommandItem[list.length];
            String[] names = new String[list.length];
            for (int i = 0; i < list.length; i++){
                commands[i] = (PluginCommandItem) list[i];
                names[i] = commands[i].getLabel();
            }
            setChoices(names);
        }

        public NdCommand[] getCommands(){
            return commands;
        }

        public void setDefaultImage(Image image){
            this.defaultImage = image;
        }

        public void setDefaultLabel(String label){
            this.defaultLabel = label;
        }

        /**
         * Needs setCommands to have run first. Each member refreshes its own state, and the
         * composite is enabled if at least one member is then enabled.
         */
        public void updateState(){
            boolean enabled = false;
            for (int i = 0; i < commands.length; i++){
                PluginCommandItem command = commands[i];
                command.updateState();
                if (command.isEnabled()){
                    enabled = true;
                }
            }
            setEnabled(enabled);

            // The image and label follow the selected member, falling back to the defaults set on
            // this command when the member has none.
            int i = getSelectedItemIndex();
            PluginCommandItem command = commands[i];
            Image image = command.getImage();
            if (image != null){
                setImage(image);
            }else{
                setImage(defaultImage);
            }
            String label = command.getLabel();
            if (label != null){
                setLabel(label);
            }else{
                setLabel(defaultLabel);
            }
        }

        public void executeCommand(){
            // Runs only when the command manager allows execution; the state is refreshed first so
            // the selected index and the members' enablement are current.
            if (getViewManager().canExecute()){
                updateState();
                int i = getSelectedItemIndex();
                commands[i].executeCommand();
            }
        }
    }

    //------------------------------------------------------------------

    public void addStateListener(CommandStateListener listener){
        getCommandManager2().addCommandStateListener(listener);
    }

    protected boolean isCommandEnabled(NdCommand command){
        // A command counts as enabled only when it is enabled itself and the session is not
        // locked.
        return command.isEnabled() && !isLocked();
    }

    //------------------------------------------------------------------

    public boolean isLocked(){
        return getSessionManager2().isLocked();
    }

    public boolean isDraftMode(){
        return getSessionManager2().isDraftMode();
    }

    public boolean isReadOnlyMode(){
        return getSessionManager2().isReadOnlyMode();
    }

    public boolean isCheckoutAllowed(){
        return getSessionManager2().isCheckoutAllowed();
    }

    public boolean isCheckinAllowed(){
        return getSessionManager2().isCheckinAllowed();
    }

    public boolean hasProjectResource(){
        return getProjectManager2().getProjectResource() != null;
    }

    /** Write access to the open project, as the explorers give it (a builder without a window: the project not read-only). */
    public boolean isSingleUserMode(){
        // Without a builder frame this depends on an open project that is not read-only. With a
        // frame, only the application's access-mode setting counts, and only a value of 1 gives
        // true.
        if (getBuilderFrame() == null){
            return hasProjectResource() && !getProjectManager2().getProjectResource().isReadOnly();
        }
        if (getBuilderFrame().getApplication().getSettings().getAccessMode() == 1){
            return true;
        }else{
            return false;
        }
    }

    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }

    /** Editing commands are enabled when this set is not read-only and the open project is writable. */
    public boolean isEditable(){
        return !readOnly && isWritableDirectory();
    }

    /**
     * The open project is writable; one whose own item the authorization manager refuses the user
     * still takes new items in a folder that takes them (canCreateEntry), as New Template has it.
     */
    public boolean isWritableDirectory(){
        NdDevProjectResource project = getProjectManager2().getProjectResource();
        try{
            // A repository error while checking the project gives false rather than propagating.
            return project != null && (!project.isReadOnly() || NdIdeRepositorySupport.isWriteRefused(project) && canCreateEntry());
        }
        catch (NdRomException ex){
            return false;
        }
    }

    public NdDevRepositoryFolderResource findFolder(NdDevResource resource){
        // A folder passed in is returned as is; otherwise the method walks up parent resources,
        // and reaching a null parent gives null.
        if (resource == null || resource instanceof NdDevRepositoryFolderResource){
            return (NdDevRepositoryFolderResource) resource;
        }else{
            return findFolder(resource.getParentResource());
        }
    }

    public boolean isRepositoryAvailable(){
        return getRepositoryManager().isConnected();
    }

    public NdDevRepositoryFolderResource getFolder(String name){
        if (hasProjectResource()){
            return getProjectManager2().getProjectResource().findSubfolder(name);
        }else{
            return getTargetFolder();
        }
    }

    public NdDevRepositoryFolderResource getTargetFolder(){
        // Resolution order: a selected folder, then the nearest folder above a selected resource,
        // then the project's root folder, or the repository's default folder when no project is
        // open.
        Object target = getSelectionManager().getSelectedObject();
        NdDevRepositoryFolderResource folder = null;
        if (target instanceof NdDevRepositoryFolderResource){
            folder = (NdDevRepositoryFolderResource) target;
        }else if (target instanceof NdDevResource){
            folder = findFolder((NdDevResource) target);
        }
        if (folder == null){
            if (hasProjectResource()){
                folder = getProjectManager2().getProjectResource().getRootFolder();
            }else{
                folder = getRepositoryManager().getDefaultFolder();
            }
        }
        return folder;
    }

    public boolean canCreateEntry(){
        // checks creating an entry in the target folder's directory
        NdDevRepositoryFolderResource folder = getTargetFolder();
        // Without a target folder or directory the answer is false and no check runs.
        boolean allowed = false;
        if (folder != null){
            NdRomVersioningDirectory directory = folder.getDirectory();
            if (directory != null){
                try{
                    // Creation needs the directory's operation check, the workspace's leave to add
                    // entries to the folder (isWriteAllowed) and, for repository directories, an
                    // authorization check that runs only when those pass. Repository
                    // exceptions are reported through showException instead of propagating.
                    allowed = directory.isOperationAllowed(new RomOperation(8)) && folder.isWriteAllowed();
                    if (allowed && directory instanceof NdPromDirectory){
                        NdPromDirectory promDirectory = (NdPromDirectory) directory;
                        allowed = promDirectory.isOperationAuthorized(
                                NdRomAuthorizationRequestFactory.newPromDirectoryEntryCreateRequest(promDirectory, null, null));
                    }
                }
                catch (NdRomException ex){
                    allowed = false;
                    showException(ex);
                }
            }
        }
        return allowed;
    }

    /**
     * Mirrors canCreateEntry for the delete operation. The authorization request names the
     * directory's storage name, and unlike canCreateEntry the folder's own write permission is not
     * consulted.
     */
    public boolean canDeleteEntry(){
        NdDevRepositoryFolderResource folder = getTargetFolder();
        boolean allowed = false;
        if (folder != null){
            NdRomVersioningDirectory directory = folder.getDirectory();
            if (directory != null){
                try{
                    allowed = directory.isOperationAllowed(new RomOperation(9));
                    if (allowed && directory instanceof NdPromDirectory){
                        NdPromDirectory promDirectory = (NdPromDirectory) directory;
                        allowed = promDirectory.isOperationAuthorized(
                                NdRomAuthorizationRequestFactory.newPromDirectoryEntryDeleteRequest(promDirectory, promDirectory.getStorageName()));
                    }
                }
                catch (NdRomException ex){
                    allowed = false;
                    showException(ex);
                }
            }
        }
        return allowed;
    }

    public boolean isTemplateOrGroupTarget(){
        // Only an active resource that is a writable template or group qualifies.
        NdDevResource target = getViewManager().getActiveResource();
        return target != null && !target.isReadOnly() && (target instanceof NdDevTemplateResource || target instanceof NdDevGroupResource);
    }

    //-- Selection Mode Support

    public boolean isSelectionMode(){
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode){
        this.selectionMode = selectionMode;
    }

    public boolean canEditTarget(){
        // In selection mode the active resource must be a writable template or group; otherwise
        // the user must be allowed to create entries in the target folder.
        return isSelectionMode() ? isTemplateOrGroupTarget() : canCreateEntry();
    }

    public NdDevResource getTargetResource(){
        return isSelectionMode() ? getViewManager().getActiveResource() : getTargetFolder();
    }

}
