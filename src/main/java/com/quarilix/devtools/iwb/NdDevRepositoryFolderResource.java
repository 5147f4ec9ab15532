/*
 * Wraps a repository versioning directory as a workspace folder resource, keeping the directory's
 * display name and the resource's name in step and creating backing storage directories for new
 * child folders. When a folder child without a directory is inserted, insertResourceAt calls
 * createStorageDirectory, which derives a unique sanitized storage name from the child's storage
 * or display name and creates the directory under this one. Renames flow back to the repository
 * through syncWrappedObjectName and removals through syncWrappedEntityRemove. Under active
 * versioning, deletion is gated by isDeletionAllowedByVersioning, which requires that this user
 * locally created the folder and everything in it.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevInvalidResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.ResourceContainer;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomMutableDirectory;
import com.quarilix.template.repository.NdRomOperationFactory;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdDevRepositoryLocator;

import java.util.Arrays;
import java.util.Vector;

public class NdDevRepositoryFolderResource extends NdDevRepositoryEntryResource implements ResourceContainer
{

    /**
     * Storage name carried by a copy made by clone; createStorageDirectory prefers it over the
     * display name when the copy is later given a directory.
     */
    private String storageName;
    /**
     * Cached display name of the wrapped directory; it stays null for the repository root or when
     * reading fails, and createStorageDirectory then falls back to the name content.
     */
    private String displayName;

    /**
     * Creates a folder with no wrapped directory; insertResourceAt gives it one when it is
     * inserted into a parent folder.
     */
    public NdDevRepositoryFolderResource(NdDevResourceManager resourceManager)
    {
        super(resourceManager, null);
    }

    public NdDevRepositoryFolderResource(NdDevResourceManager resourceManager, NdRomVersioningDirectory directory)
    {
        super(resourceManager, directory);
        try
        {
            // The root directory keeps a null display name; a read failure is ignored and also
            // leaves it null.
            if(directory != directory.getRomRoot())
                displayName = directory.getDisplayName();
        } catch(NdRomException _e) { }
    }

    public Object clone()
    {
        NdDevRepositoryFolderResource devRepositoryFolderResource = (NdDevRepositoryFolderResource)super.clone();
        // A wrapped original passes on its directory's actual storage name, so a copy that later
        // has no directory starts createStorageDirectory from the same base name.
        if(getWrappedObject() != null)
            devRepositoryFolderResource.storageName = getVersioningDirectory().getStorageName();
        else
            devRepositoryFolderResource.storageName = storageName;
        devRepositoryFolderResource.displayName = displayName;
        return devRepositoryFolderResource;
    }

    public boolean isStorageContainer()
    {
        return true;
    }

    private NdRomVersioningDirectory getVersioningDirectory()
    {
        return (NdRomVersioningDirectory)getWrappedObject();
    }

    public NdRomVersioningDirectory getDirectory()
    {
        return getVersioningDirectory();
    }

    /**
     * Pulls the directory's display name into this resource and the cache, converting the checked
     * repository exception into the unchecked one.
     */
    protected void syncNameContent()
    {
        try
        {
            String s = getVersioningDirectory().getDisplayName();
            setName(s);
            displayName = s;
        }
        catch(NdRomException _e)
        {
            throw new NdRomRuntimeException(_e);
        }
    }

    protected void syncWrappedObjectName(NdTextContent _name)
    {
        String s = _name.toString();
        try
        {
            // flag is true only when the directory belongs to the session's current workspace and
            // versioning is enabled. In that case an unversioned folder is left unrenamed, and
            // after renaming the versioning state is refreshed.
            boolean flag = getResourceManager().getBuilderContext().getRepositories().getSession().getWorkspace() == getVersioningDirectory().getWorkspace() && getResourceManager().getBuilderContext().getVersioning().isVersioningEnabled();
            if(flag && !getResourceManager().getBuilderContext().getVersioning().isVersioned(this))
                return;
            // A localized name stores the localization string name instead of the typed text.
            if(isNameLocalized())
                getVersioningDirectory().setDisplayName(getLocalizationStringName());
            else
                getVersioningDirectory().setDisplayName(s);
            if(flag)
                getResourceManager().getBuilderContext().getVersioning().refreshVersioning(this);
        }
        catch(NdRomException _e)
        {
            throw new NdRomRuntimeException(_e);
        }
    }

    /**
     * Returns a string of the same length in which every character listed by the template manager
     * as illegal in storage names becomes '_'. For example, if ':' is listed, "a:b" becomes "a_b".
     * The illegal set is fetched again for each character.
     */
    private String sanitizeStorageName(String _sanitizeStorageName)
    {
        StringBuffer buf = new StringBuffer(_sanitizeStorageName.length());
        for(int i = 0; i < _sanitizeStorageName.length(); i++)
        {
            char c = _sanitizeStorageName.charAt(i);
            boolean is_illegal = false;
            String illegal_chars = NdTemplateManager.getIllegalStorageNameCharacters();
            int k = illegal_chars.length();
            for(int l = 0; l < k; l++)
            if(c == illegal_chars.charAt(l))
            {
                is_illegal = true;
                break;
            }
            if(is_illegal)
                buf.append('_');
            else
                buf.append(c);
        }
        return buf.toString();
    }

    private NdRomDirectory createStorageDirectory(NdDevRepositoryFolderResource _folder)
        throws NdRomException
    {
        NdRomVersioningDirectory parent = getDirectory();
        String storage_name = _folder.storageName;
        // With no cached display name, the child's current name text is used.
        String display_name = _folder.displayName != null ? _folder.displayName : (_folder.getNameContent().toString());
        // An existing storage name wins over the display name as the base for the new directory's
        // name.
        String base_name = storage_name != null ? storage_name : display_name;
        if(base_name != null)
        {
            String sanitized_name = sanitizeStorageName(base_name);
            storage_name = sanitized_name;
            int i = 1;
            // append a counter until no entry with that storage name exists
            for(NdLocation location = NdLocationFactory.createLocation(sanitized_name, true, false, false); parent.lookupEntry(location) != null; location = NdLocationFactory.createLocation(storage_name))
            {
                storage_name = sanitized_name + i;
                i++;
            }
        } else
        {
            // With no name at all, the storage name is "dir_" plus the first eight characters of a
            // generated id.
            NdDevRepositoryLocator locator = new NdDevRepositoryLocator(null);
            String uuid = locator.generateId(36);
            storage_name = "dir_" + uuid.substring(0, 8);
        }
        // The display name is set after creation, so the folder shows its readable name even when
        // the storage name was sanitized or numbered.
        NdRomDirectory dir = parent.createDirectory(storage_name, true);
        if(display_name != null)
            ((NdRomMutableDirectory)dir).setDisplayName(display_name);
        return dir;
    }

    public void insertResourceAt(NdDevResource _resource, int _index)
    {
        // The child is inserted first. A folder child without a directory then gets a newly
        // created storage directory, and it joins the fast lookup table only once it has one.
        super.insertResourceAt(_resource, _index);
        if((_resource instanceof NdDevRepositoryFolderResource) && _resource.getWrappedObject() == null)
            try
            {
                _resource.setWrappedObject(createStorageDirectory((NdDevRepositoryFolderResource)_resource));
                if(isFastLookupAllowedOnChildren())
                    getResourceLookupTable().addToLookup(_resource);
            }
            catch(NdRomException e)
            {
                // On failure the child is removed again if it is still unbacked, so the list keeps
                // no folder without storage, and the error is rethrown unchecked.
                if(_resource.getWrappedObject() == null)
                    super.removeResource(_resource);
                throw new NdRomRuntimeException(e);
            }
    }

    protected void loadResources()
    {
        getResourceManager().getBuilderContext().getRepositories().loadFolder(this);
    }

    /**
     * The resources whose versions the folder's versioning commands handle: its own and, for the
     * project's folder that the project is stored in, the project's item, which it doesn't list.
     */
    public NdDevResource[] getVersionedResources()
    {
        NdDevResource[] resources = getResources();
        NdDevProjectResource project = getProject();
        // Returns the child list unchanged unless this is the project's folder and the project's
        // own location sits directly in this folder. In that case a copy one longer is returned
        // with the project last, so three children give four entries.
        if (resources == null || project == null || project.getProjectFolderResource() != this || project.getAbsoluteLocation() == null
                || !project.getAbsoluteLocation().parent().equals(getAbsoluteLocation()))
            return resources;
        NdDevResource[] all = Arrays.copyOf(resources, resources.length + 1);
        all[resources.length] = project;
        return all;
    }

    /**
     * Folders keep no modified state: setting it does nothing and isModified always reports false.
     */
    public void setModified(boolean flag)
    {
    }

    public boolean isModified()
    {
        return false;
    }

    /**
     * Counts children not marked logically deleted; for five children with two deleted this
     * returns 3.
     */
    public int countActiveResources()
    {
        NdDevResource resources[] = getResources();
        int cnt = 0;
        for(int i = 0; i < resources.length; i++)
            if(!resources[i].isLogicallyDeleted())
                cnt++;

        return cnt;
    }

    public String getEntityType()
    {
        return "innovatorFolder";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.getString("Folder");
    }

    public boolean isNameEditable()
    {
        return true;
    }

    public boolean isTransferable()
    {
        return true;
    }

    public boolean canPaste()
    {
        return false;
    }

    public boolean canDelete()
    {
        // A folder marked as a system directory can never be deleted, whatever the superclass
        // allows.
        if(isSystemDirectory())
            return false;
        return super.canDelete();
    }

    protected void syncWrappedEntityRemove(Object _entry)
    {
        // Directories are deleted through ProjectPathUtil, and other entries by storage name from
        // this folder. A repository error that the repositories handler accepts is swallowed, any
        // other is rethrown unchecked, and non-repository objects go to the superclass.
        if(_entry instanceof NdRomEntry)
            try
            {
                NdRomEntry entry = (NdRomEntry)_entry;
                if(entry instanceof NdRomVersioningDirectory)
                    ProjectPathUtil.deleteEntry((NdRomVersioningDirectory)entry, false);
                else
                    getDirectory().deleteEntry(entry.getStorageName());
            }
            catch(NdRomException e)
            {
                if(getResourceManager().getBuilderContext().getRepositories().handleRepositoryException(e))
                    return;
                throw new NdRomRuntimeException(e);
            }
        else
            super.syncWrappedEntityRemove(_entry);
    }

    public boolean canContainResourceClass(Class _class)
    {
        // Subclasses of the folder and item resources are accepted, while the invalid resource is
        // accepted only as that exact class.
        return com.quarilix.devtools.iwb.NdDevRepositoryFolderResource.class.isAssignableFrom(_class) || com.quarilix.devtools.iwb.NdDevRepositoryItemResource.class.isAssignableFrom(_class) || _class == com.quarilix.devtools.rules.NdDevInvalidResource.class;
    }

    public String getImageBaseName()
    {
        if(getResourceManager().getBuilderContext().getBuilderArgs().isEclipseMode())
            return "Folder_Eclipse";
        else
            return "Folder";
    }

    public boolean canPerformDeleteInVersioningSystem()
    {
        return true;
    }

    public boolean isDeletionAllowedByVersioning(NdDevRepositoryFolderResource _ifolder)
    {
        // Without active versioning, deletion is always allowed.
        if(getResourceManager().getBuilderContext().getVersioning().isVersioningActive())
        {
            NdRomVersioningDirectory directory = _ifolder.getDirectory();
            // A missing directory or missing version data refuses deletion without a warning.
            if(directory == null)
                return false;
            NdRepositoryVersionResultSet rs = getResourceManager().getBuilderContext().getVersioning().getEntryVersions(directory);
            if(rs == null)
                return false;
            // The folder itself must be locally created by this user. A folder created by another
            // user, or in any other state, is refused with the matching warning.
            if(NdRepositorySupport.isLocallyCreatedByAnotherUser(rs))
            {
                getResourceManager().getBuilderContext().getDialogs().showWarningDialog(getResourceManager().getBuilderContext().getMainFrame(),
                        NdStrings.getString("CannotDeleteFolderNotCreatedByUser", _ifolder.getDisplayName()));
                return false;
            }
            if(!NdRepositorySupport.isLocallyCreatedByThisUser(rs))
            {
                getResourceManager().getBuilderContext().getDialogs().showWarningDialog(getResourceManager().getBuilderContext().getMainFrame(),
                        NdStrings.getString("CannotDeleteVersionedFolder", _ifolder.getDisplayName()));
                return false;
            }
            // Every version set returned for the directory's contents must also be locally created
            // by this user. The first that is not stops the check with the corresponding warning,
            // and an empty or null result refuses silently.
            NdRepositoryVersionResultSet rss[] = getResourceManager().getBuilderContext().getVersioning().getDirectoryVersions(directory, true);
            if(rss == null || rss.length == 0)
                return false;
            for(int i = 0; i < rss.length; i++)
                if(!NdRepositorySupport.isLocallyCreatedByThisUser(rss[i]))
                    if(NdRepositorySupport.isLocallyCreatedByAnotherUser(rss[i]))
                    {
                        getResourceManager().getBuilderContext().getDialogs().showWarningDialog(getResourceManager().getBuilderContext().getMainFrame(),
                                NdStrings.getString("CannotDeleteFolderWithEntriesNotCreatedByUser", _ifolder.getDisplayName()));
                        return false;
                    } else
                    {
                        getResourceManager().getBuilderContext().getDialogs().showWarningDialog(getResourceManager().getBuilderContext().getMainFrame(),
                                NdStrings.getString("CannotDeleteVersionedFolder", _ifolder.getDisplayName()));
                        return false;
                    }

        }
        return true;
    }

    /**
     * Returns null when there is no wrapped directory or when reading fails; the failure is only
     * logged.
     */
    protected String[] getManagementPropertyNames()
    {
        NdRomVersioningDirectory directory = getVersioningDirectory();
        if(directory != null)
            try
            {
                return directory.getManagementPropertyNames();
            }
            catch(NdRomException except)
            {
                logException(except);
            }
        return null;
    }

    /**
     * Same null and logging behaviour as getManagementPropertyNames, for a single named property.
     */
    protected String getManagementPropertyValue(String _name)
    {
        NdRomVersioningDirectory directory = getVersioningDirectory();
        if(directory != null)
            try
            {
                return directory.getManagementPropertyValue(_name);
            }
            catch(NdRomException except)
            {
                logException(except);
            }
        return null;
    }

    public boolean isSystemDirectory()
    {
        String is_system_directory = getAttributeValue("isSystemDirectory");
        // Only the attribute value "true", in any letter case, marks a system directory; a missing
        // or different value does not.
        if(is_system_directory != null && is_system_directory.length() > 0 && is_system_directory.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }

    public String getLabel()
    {
        String label = super.getLabel();
        // The count suffix is added only for folders with a parent and only when the
        // "showItemCount" property is on, e.g. "Docs (3)" for three active children.
        if(getParentResource() != null)
        {
            boolean bool = getResourceManager().getBuilderContext().getProperties().getBooleanProperty("showItemCount", false);
            if(bool)
                label = label + " (" + countActiveResources() + ")";
        }
        return label;
    }

    /**
     * Collects every item below the given directory, depth first through all subdirectories, and
     * returns them as an array.
     */
    public NdRomEntry[] getAllItems(NdRomDirectory _directory)
    {
        Vector buffer = new Vector();
        collectItems(_directory, buffer);
        NdRomEntry entries[] = new NdRomEntry[buffer.size()];
        buffer.copyInto(entries);
        return entries;
    }

    private void collectItems(NdRomDirectory _directory, Vector vector)
    {
        try
        {
            // An error here is reported and ends only this directory's listing; items already
            // gathered and sibling directories handled by the caller are kept.
            NdRomEntry entries[] = ProjectPathUtil.listEntries(_directory, false);
            if(entries != null && entries.length > 0)
            {
                for(int i = 0; i < entries.length; i++)
                {
                    NdRomEntry entry = entries[i];
                    if(entry instanceof NdRomDirectory)
                        collectItems((NdRomDirectory)entry, vector);
                    else
                    if(getResourceManager().getRepositoryManager().getTypeResolver().getType((NdRomItem)entry) == 51)
                        vector.addElement(entry);
                }

            }
        }
        catch(NdRomException exception)
        {
            getResourceManager().getInnovatorExceptionManager().reportException(exception);
        }
    }

    public boolean isListingAuthorized()
    {
        NdRomVersioningDirectory directory = getDirectory();
        if(directory == null)
            return false;
        NdRomOperationFactory operation_factory = getResourceManager().getRepositoryManager().getSession().getRomOperationFactory();
        try
        {
            // Listing requires the general operation check on this folder's entry and, for a
            // NdPromDirectory, also its entry-list authorization; any error means not authorized.
            boolean is_allowed = operation_factory.newRomOperation(7).isAllowed(getRomEntry());
            if(is_allowed && (directory instanceof NdPromDirectory))
            {
                NdPromDirectory pdir = (NdPromDirectory)directory;
                is_allowed = pdir.isOperationAuthorized(NdRomAuthorizationRequestFactory.newPromDirectoryEntriesListRequest(pdir));
            }
            return is_allowed;
        }
        catch(NdRomException exception)
        {
            return false;
        }
    }

    public String getExplorerTooltipText()
    {
        // An unauthorized folder shows a bracketed notice instead of the regular tooltip.
        if(!isListingAuthorized())
            return "[" + NdStrings.getString("NotAuthorizedToListFolderEntries") + "]";
        else
            return super.getExplorerTooltipText();
    }

    public boolean isFolderResource()
    {
        return true;
    }
}
