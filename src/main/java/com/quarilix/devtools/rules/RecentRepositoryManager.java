/*
 * Keeps a most-recent-first list of repository connections, each holding its recently used
 * projects and, per project, named lists of recently opened items, and persists the whole tree as
 * flat numbered properties. start loads the tree, resource events and the add, touch and remove
 * methods change it, and saveRecentRepositories writes it back; listeners on the recent-project
 * channel are notified after most changes. The element at index 0 of the repository list acts as
 * the current repository, and every project lookup goes through it, so no project or item is
 * recorded while the list is empty or recording is suspended. connectRepository resolves a
 * recorded entry to a connection resource and connects, falling back to offline mode or a
 * parameter dialog; openProject builds on it to open a project from that repository.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.iwb.NdDevInstanceEditorDialog;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.dynobj.NdDynObjRuntimeException;
import com.quarilix.repository.base.NdRepositoryEntryNotFoundException;
import com.quarilix.repository.base.NdRepositoryFactoryException;
import com.quarilix.repository.base.NdRepositoryRuntimeException;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Listens for resource events so that renames, deletions and saves keep the recent tree in step;
 * the inherited accessors supply the properties store, builder context and dialogs used
 * throughout.
 */
public class RecentRepositoryManager
	extends	DefaultRuleOptions
	implements ResourceEventListener
{

    /**
     * Registers for resource events at once but loads nothing: recentRepositories stays null until
     * start or loadRecentRepositories runs, and the guarded methods do nothing until then.
     */
    public RecentRepositoryManager (NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        builderContext.getResourceEvents().addListener(this);
    }

    public void dispose() {
        // Unregisters the listener so a disposed manager no longer reacts to resource events.
        super.dispose();
        getBuilderContext().getResourceEvents().removeListener(this);
    }

    /** Starts the manager with the recent list that the properties hold. */
    public void start() {
        loadRecentRepositories();
    }

    /**
     * Event ids as handled here: MODIFIED renames a project resource's recent entry, DELETED
     * removes entries, and SAVED stamps the resource's project and the current repository with the
     * current date.
     */
    public void onNdDevResourceEvent(ResourceEvent event) {
        // A modified project resource takes its current display name into its recent entry; only
        // this branch fires the event, as renameRecentProject itself does not.
        if (event.getId() == ResourceEvent.MODIFIED) {
            NdDevResource resource = event.getResource();
            if (resource instanceof NdDevProjectResource) {
                renameRecentProject(resource);
                getRecentProjectChannel().fireEvent(this);
            }
        }
        else if (event.getId() == ResourceEvent.DELETED) {
            NdDevResource resource = event.getResource();
            // When the builder is not disabled, a deleted repository item that the project manager
            // still holds drops its recent-project entry. A wrapped
            // NdRepositoryEntryNotFoundException from that check is ignored, and any other ROM
            // runtime error is rethrown.
            if (!getBuilderContext().getBuilderArgs().isDisabled() && resource instanceof NdDevRepositoryItemResource) {
                NdDevRepositoryItemResource repositoryItemResource = (NdDevRepositoryItemResource) resource;

                try {
                    if (getBuilderContext().getProjectManager().containsResource(repositoryItemResource)) {
                        removeRecentProject(resource);
                    }
                } catch (NdRomRuntimeException e) {
                    Throwable originalThrowable = NdWrappedExceptionSupport.getOriginalSourceThrowable(e);
                    if (!(originalThrowable instanceof NdRepositoryEntryNotFoundException)) {
                        throw e;
                    }
                }

            }

            // A deleted project resource is removed independently of the branch above and without
            // the disabled check.
            if (resource instanceof NdDevProjectResource) {
                removeRecentProject(resource);
            }
        }
        else if (event.getId() == ResourceEvent.SAVED) {
            // The saved resource's project and the repository at the front of the list both get
            // the current date; each stamp does nothing when recording is suspended or no entry
            // exists.
            touchProject(event.getResource().getProject());
            touchRepository();
            getRecentProjectChannel().fireEvent(this);
        }
    }

    /**
     * Returns the live vector, not a copy, so changes made through it are what
     * saveRecentRepositories writes; null before loading.
     */
    public Vector getRecentRepositories() {
        return recentRepositories;
    }


    /**
     * Rebuilds the tree from properties, replacing any earlier list. Keys nest by index:
     * recentUsed.repository.0.project1.name is the name of the second project of the first
     * repository.
     */
    public void loadRecentRepositories() {
        recentRepositories = new Vector();

        int numRepositories = getProperties2().getIntProperty("recentUsedRepositoryCount", 0);
        final String ROOT = "recentUsed.repository.";
        for (int i = 0; i < numRepositories; i++) {
            String prefix = ROOT + i + ".";
            String storedLocation = getProperties2().getProperty(prefix + LOCATION_KEY, "");
            NdLocation repositoryLocation = NdLocationFactory.createLocation(storedLocation);
            String name = getProperties2().getProperty(prefix + NAME_KEY, "");
            String modifiedDate = getProperties2().getProperty(prefix + DATE_KEY, "");
            // Repository and project dates are turned into display form here; a value that
            // formatRecentDate cannot parse is kept as stored.
            modifiedDate = formatRecentDate(modifiedDate);

            // Slots with an empty location are skipped together with their projects, which is how
            // the slots blanked by saveRecentRepositories are passed over.
            if (("".equals(storedLocation)) || (storedLocation == null)) {
                continue;
            }

            RecentRepository repository = new RecentRepository(
                repositoryLocation, name, modifiedDate);
            recentRepositories.addElement(repository);

            int numProjects = getProperties2().getIntProperty(prefix + NUM_PROJECTS_KEY, 0);
            for (int j = 0; j < numProjects; j++) {
                String projectPrefix = prefix + PROJECT_KEY + j + ".";
                storedLocation = getProperties2().getProperty(projectPrefix + LOCATION_KEY, "");
                NdLocation projectLocation = NdLocationFactory.createLocation(storedLocation);
                name = getProperties2().getProperty(projectPrefix + NAME_KEY, "");
                modifiedDate = getProperties2().getProperty(projectPrefix + DATE_KEY, "");
                modifiedDate = formatRecentDate(modifiedDate);
                String comment = getProperties2().getProperty(projectPrefix + COMMENT_KEY, "");

                RecentProject project = new RecentProject(projectLocation, name, modifiedDate);
                project.setComment(comment);
                repository.getRecentProjects().addElement(project);

                // Item lists are stored in two parts: the indexed key itemsK.itemsListKey names
                // the list, and the list's entries live under items.<listKey>. For list
                // comparisons of project 1 in repository 0, the count comes from
                // recentUsed.repository.0.project1.items.comparisons.numItems and each entry from
                // items.comparisons.M.location, .name and .date.
                int numLists = getProperties2().getIntProperty(projectPrefix + NUM_ITEM_LISTS_KEY, 0);
                for (int k = 0; k < numLists; k++) {
                    String itemListKeyPrefix = projectPrefix + ITEMS_KEY + k + ".";
                    String listKey = getProperties2().getProperty(itemListKeyPrefix + ITEM_LIST_KEY_PROPERTY, "");
                    String itemListPrefix = projectPrefix + ITEMS_KEY + "." + listKey + ".";

                    int count = getProperties2().getIntProperty(itemListPrefix + NUM_ITEMS_KEY, 0);
                    for (int m = 0; m < count; m++) {
                        String itemPrefix = itemListPrefix + m + ".";
                        storedLocation = getProperties2().getProperty(itemPrefix + LOCATION_KEY, "");
                        NdLocation itemLocation = NdLocationFactory.createLocation(storedLocation);
                        name = getProperties2().getProperty(itemPrefix + NAME_KEY, "");
                        // Item dates are kept exactly as stored, without formatRecentDate.
                        modifiedDate = getProperties2().getProperty(itemPrefix + DATE_KEY, "");

                        RecentProjectItem item = new RecentProjectItem(itemLocation, name, modifiedDate);
                        project.addItem(listKey, item);
                    }
                }
            }
        }
    }

    /**
     * Writes the tree back in the layout loadRecentRepositories reads, and does nothing before
     * loading. Every level's count is written next to its entries, so a reload reads exactly as
     * many slots as were written.
     */
    public void saveRecentRepositories() {
        if (getRecentRepositories() == null) {
            return;
        }

        int numRepositories = getRecentRepositories().size();
        getProperties2().setIntProperty("recentUsedRepositoryCount", numRepositories);

        final String ROOT = "recentUsed.repository.";
        for (int i = 0; i < numRepositories; i++) {
            String prefix = ROOT + i + ".";
            RecentRepository repository =
                (RecentRepository) getRecentRepositories().elementAt(i);
            getProperties2().setProperty(prefix + LOCATION_KEY, repository.getLocation().toString());
            getProperties2().setProperty(prefix + NAME_KEY, repository.getName());
            getProperties2().setProperty(prefix + DATE_KEY, repository.getModifiedDate());

            int numProjects = repository.getRecentProjects().size();
            getProperties2().setIntProperty(prefix + NUM_PROJECTS_KEY, numProjects);
            for (int j = 0; j < numProjects; j++) {
                RecentProject project = (RecentProject) repository.getRecentProjects().elementAt(j);
                String projectPrefix = prefix + PROJECT_KEY + j + ".";
                getProperties2().setProperty(projectPrefix + LOCATION_KEY, project.getLocation().toString());
                getProperties2().setProperty(projectPrefix + NAME_KEY, project.getName());
                getProperties2().setProperty(projectPrefix + DATE_KEY, project.getModifiedDate());
                getProperties2().setProperty(projectPrefix + COMMENT_KEY, project.getComment());

                // numLists counts the keys as they are enumerated, giving each list a consecutive
                // itemsK slot. Hashtable enumeration order is unspecified, but the loader finds
                // each list through its stored key, so the order of slots does not matter.
                int numLists = 0;
                for (Enumeration keyEnum = project.getListKeys(); keyEnum.hasMoreElements();) {
                    String listKey = (String) keyEnum.nextElement();
                    String itemListKeyPrefix = projectPrefix + ITEMS_KEY + numLists + ".";
                    getProperties2().setProperty(itemListKeyPrefix + ITEM_LIST_KEY_PROPERTY, listKey);
                    String itemListPrefix = projectPrefix + ITEMS_KEY + "." + listKey + ".";
                    Vector items = project.getRecentItems(listKey);

                    int count = items.size();
                    getProperties2().setIntProperty(itemListPrefix + NUM_ITEMS_KEY, count);
                    for (int k = 0; k < count; k++) {
                        RecentProjectItem item = (RecentProjectItem) items.elementAt(k);
                        String itemPrefix = itemListPrefix + k + ".";
                        getProperties2().setProperty(itemPrefix + LOCATION_KEY, item.getLocation().toString());
                        getProperties2().setProperty(itemPrefix + NAME_KEY, item.getName());
                        getProperties2().setProperty(itemPrefix + DATE_KEY, item.getModifiedDate());
                    }

                    numLists++;
                }
                getProperties2().setIntProperty(projectPrefix + NUM_ITEM_LISTS_KEY, numLists);
            }
        }

        // Blanks the repository slots from the current count up to MAX_RECENT_COUNT, with project
        // slots 0 to 8 in each, so entries dropped from the list do not linger under their old
        // keys. With 2 repositories saved, slots 2 to 8 are cleared.
        if (numRepositories < RecentRepositoryManager.MAX_RECENT_COUNT) {
            for (int i = numRepositories; i < RecentRepositoryManager.MAX_RECENT_COUNT; i++) {
                String prefix = ROOT + i + ".";
                getProperties2().setProperty(prefix + LOCATION_KEY, "");
                getProperties2().setProperty(prefix + NAME_KEY, "");
                getProperties2().setProperty(prefix + DATE_KEY, "");
                getProperties2().setIntProperty(prefix + NUM_PROJECTS_KEY, 0);

                for (int z = 0; z < RecentRepositoryManager.MAX_RECENT_COUNT; z++) {
                    String projectPrefix = prefix + PROJECT_KEY + z + ".";
                    getProperties2().setProperty(projectPrefix + LOCATION_KEY, "");
                    getProperties2().setProperty(projectPrefix + NAME_KEY, "");
                    getProperties2().setProperty(projectPrefix + DATE_KEY, "");
                    getProperties2().setProperty(projectPrefix + COMMENT_KEY, "");
                }
            }
        }
    }

    /**
     * Moves the open project to the front of the current repository's projects, creating its entry
     * if needed, and notifies listeners. Ignored when nothing is loaded, the list is empty, no
     * resource is given or recording is suspended.
     */
    public void addRecentProject(NdDevProjectResource projectResource) {
        if (recentRepositories == null ||
            projectResource == null ||
            recentRepositories.size() < 1 ||
            recordingPaused) {
                return;
        }

        // findRecentProject also returns null for a project resource whose ROM project is not
        // loaded, so such a project is not recorded.
        RecentProject project = findRecentProject(projectResource, true);
        if (project == null) {
            return;
        }

        RecentRepository repository = getCurrentRepository();
        // getCurrentRepository cannot be null here, because every condition that makes it null was
        // rejected above.
        repository.addProject(project);

        getRecentProjectChannel().fireEvent(this);
    }

    public void renameRecentProject(NdDevResource resource) {
        if (recentRepositories == null ||
            resource == null ||
            recentRepositories.size() < 1) {
                return;
        }
        // Only an existing entry is renamed; a resource with no entry is left unrecorded.
        RecentProject project = findRecentProject(resource, false);
        if (project != null) {
            project.setName(resource.getDisplayName());
        }
    }

    /**
     * Stamps the current repository as month/day/year from Calendar fields. Calendar.MONTH is
     * zero-based, so January is written as 0, which matches formatRecentDate passing the month
     * straight back into Calendar.set.
     */
    public void touchRepository() {
        RecentRepository repository = getCurrentRepository();
        if (repository != null) {
            Calendar cal = Calendar.getInstance(Locale.US);
            String dateKey =
                String.valueOf(cal.get(Calendar.MONTH)) +
                "/" +
                String.valueOf(cal.get(Calendar.DAY_OF_MONTH) + "/" + String.valueOf(cal.get(Calendar.YEAR)));
            repository.setModifiedDate(dateKey);
        }
    }

    /**
     * Same stamp as touchRepository, applied to the resource's existing entry in the current
     * repository; an entry is never created here.
     */
    public void touchProject(NdDevResource resource) {
        if (recentRepositories == null ||
            resource == null ||
            recentRepositories.size() < 1) {
                return;
        }
        RecentProject project = findRecentProject(resource, false);
        if (project != null) {
            Calendar cal = Calendar.getInstance(Locale.US);
            String dateKey =
                String.valueOf(cal.get(Calendar.MONTH)) +
                "/" +
                String.valueOf(cal.get(Calendar.DAY_OF_MONTH) + "/" + String.valueOf(cal.get(Calendar.YEAR)));
            project.setModifiedDate(dateKey);
        }
    }

    /**
     * Removes by location equality; a repository not in the list leaves it unchanged, but
     * listeners are still notified.
     */
    public void removeRecentRepository(RecentRepository repository) {
        recentRepositories.removeElement(repository);
        getRecentProjectChannel().fireEvent(this);
    }

    public void removeRecentProject(NdDevResource resource) {
        if (recentRepositories == null ||
            resource == null ||
            recentRepositories.size() < 1) {
                return;
        }
        RecentProject project = findRecentProject(resource, false);
        if (project != null) {
            // The project was found in the current repository, so repository is non-null here.
            RecentRepository repository = getCurrentRepository();
            repository.removeProject(project);
            getRecentProjectChannel().fireEvent(this);
        }
    }

    /**
     * Records an item in the named list of the open project's entry, most recent first; an item at
     * a location already listed is moved to the front rather than duplicated. Nothing is recorded
     * while the open project has no entry.
     */
    public void addRecentItem(String listKey, NdLocation itemLocation, String displayName) {
        if (recentRepositories == null ||
            recentRepositories.size() < 1 ||
            itemLocation == null ||
            recordingPaused) {
                return;
        }

        RecentProject project = findRecentProject(getBuilderContext().getProjectManager().getProjectResource(), false);
        if (project != null) {
            RecentProjectItem item = new RecentProjectItem(itemLocation, displayName, "");
            project.addItem(listKey, item);
            // The list key travels with the event so listeners can tell which list changed.
            getRecentProjectChannel().fireMessageEvent(this, listKey);
        }
    }

    /**
     * Returns the named list copied into an array, most recent first, or null when the open
     * project has no entry or the list does not exist; callers must handle null rather than an
     * empty array.
     */
    public RecentProjectItem [] getRecentItems2(String listKey) {
        RecentProject project = findRecentProject(getBuilderContext().getProjectManager().getProjectResource(), false);
        Vector itemsVector;
        if ((project != null) && ((itemsVector = project.getRecentItems(listKey)) != null)) {
            RecentProjectItem [] items = new RecentProjectItem[itemsVector.size()];
            itemsVector.copyInto(items);
            return items;
        }
        else {
            return null;
        }
    }

    /** The recent lists of the open project, which record the resources opened in editors. */
    public RecentRepositoryManager getRecentResources() {
        return this;
    }

    /** Records an opened comparison in the recent comparisons, as running it does. */
    public void record(NdDevResource resource) {
        // Only comparison query resources are recorded, under the comparisons list, and the
        // entry's location is the query location rather than the resource's own.
        if (resource instanceof NdDevRomDiffQueryInstanceResource) {
            addRecentItem(COMPARISONS_KEY, ((NdDevRomDiffQueryInstanceResource) resource).getQueryLocation(), resource.getName());
        }
    }

    /** The versioning manager, which tells connection errors and switches the offline mode. */
    private NdDevVersioningManagerBase getConnectionManager() {
        return getVersioningManager();
    }

    public void suspendRecording() {
        // While set, getCurrentRepository returns null, so each add, touch, rename and remove that
        // goes through it does nothing until addRecentRepository or connectRepository clears the
        // flag.
        recordingPaused = true;
    }


    /**
     * The front of the list is the current repository; null when nothing is loaded, the list is
     * empty or recording is suspended.
     */
    private RecentRepository getCurrentRepository() {
        if (recentRepositories == null ||
            recentRepositories.size() < 1 ||
            recordingPaused) {
                return null;
        }
        return (RecentRepository) recentRepositories.elementAt(0);
    }

    /** Other names under which callers record a repository connection: addRecentRepository. */
    public void registerInstance(NdDevInnovatorInstanceFileResource resource) {
        addRecentRepository(resource);
    }

    public void registerResource(NdDevInnovatorInstanceFileResource resource) {
        addRecentRepository(resource);
    }

    /**
     * Makes the connection the current repository: resumes recording, looks for an entry at the
     * same project-relative location, keeps that entry with its projects and date under the new
     * display name, and moves it to the front.
     */
    public void addRecentRepository(NdDevInnovatorInstanceFileResource resource) {
        if (recentRepositories == null ||
            resource == null) {
                return;
        }

        recordingPaused = false;
        NdLocation relativeLocation = resource.getProjectRelativeLocation();

        RecentRepository newRepository =
            new RecentRepository(relativeLocation, resource.getDisplayName(), "");

        // indexOf matches on location only, so a renamed connection still finds its old entry.
        int existingIndex = recentRepositories.indexOf(newRepository);
        if (existingIndex >= 0) {
            RecentRepository existingRepository =
                (RecentRepository) recentRepositories.elementAt(existingIndex);
            existingRepository.setName(newRepository.getName());
            newRepository = existingRepository;
        }

        recentRepositories.removeElement(newRepository);
        recentRepositories.insertElementAt(newRepository, 0);

        // Drops the last entry when the insert takes the list past MAX_RECENT_COUNT; with 9
        // entries and a new connection, the oldest one goes.
        if (recentRepositories.size() > RecentRepositoryManager.MAX_RECENT_COUNT) {
            recentRepositories.removeElementAt(recentRepositories.size() - 1);
        }

        // Listeners hear only of a change in order: an entry already at index 0 gets its name
        // updated silently, while one moved from index 3, or a new one at index -1, fires the
        // event.
        if (existingIndex != 0) {
            getRecentProjectChannel().fireEvent(this);
        }
    }

    /**
     * Finds the current repository's entry for a resource by its storage container's absolute
     * location; names take no part, since RecentItem equality compares locations only. With create
     * set, an unmatched resource gets a fresh entry that is not yet attached to any repository.
     */
    private RecentProject findRecentProject(NdDevResource resource, boolean create) {
        RecentRepository repository = getCurrentRepository();
        if ((resource == null) || (repository == null)) {
            return null;
        }
        if ((resource instanceof NdDevProjectResource) &&
            (((NdDevProjectResource)resource).getPromProject() == null ||
             ((NdDevProjectResource)resource).getPromProject().getRomProject() == null)) {
            return null;   // project has no loaded ROM project
        }

        NdLocation absoluteLocation = resource.getStorageContainerAbsoluteLocation();
        RecentProject newProject = new RecentProject(absoluteLocation, resource.getDisplayName(), "");

        Vector projects = repository.getRecentProjects();
        int existingIndex = projects.indexOf(newProject);
        if (existingIndex != -1) {
            return (RecentProject) projects.elementAt(existingIndex);
        }
        else if (create) {
            return newProject;
        }
        else {
            return null;
        }
    }

    /**
     * Returns true at once when already connected, the repository is at the front and recording is
     * active. Otherwise it resumes recording, resolves the recorded location to a connection
     * resource and tries to connect; on failure it may offer offline work, then repeats the
     * attempt through a parameter dialog until it succeeds or the user cancels.
     */
    public boolean connectRepository(RecentRepository repository, Frame parent)
        throws NdWebApplicationContainerException,
               NdWebApplicationSessionException,
               NdRomException
    {
        if (getVersioningManager().isConnected() &&
            recentRepositories.indexOf(repository) == 0 &&
            !recordingPaused) {
                return true;
        }
        recordingPaused = false;

        // The connection resource is sought in turn as a resource at the recorded location in the
        // open project, as the examples repository under the installation home, and among the
        // builder's connections by their storage container's project-relative location.
        NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
        NdLocation repositoryLocation = repository.getLocation();
        NdDevInnovatorInstanceFileResource connectionResource =
            (NdDevInnovatorInstanceFileResource) projectResource.findResourceByLocation(repositoryLocation);

        // The examples repository is loaded from the installation directory.
        if (connectionResource == null) {
            if (repositoryLocation != null && "Connections/Examples Repository".equals(repositoryLocation.toString())) {
                String absPath = NdSystemProperties.getAdvisorHome() + "/examples/repositories/ExamplesRepository";
                // Both slash kinds become the platform separator, so the built path matches the
                // local file system.
                absPath = absPath.replace('/', File.separatorChar).replace('\\', File.separatorChar);
                connectionResource = getBuilderContext().getCommandManager().getRepositoryLoader().loadRepository(absPath);
            }
        }

        if (connectionResource == null) {
        	NdDevInnovatorInstanceFileResource [] connectionResources =
		    	getBuilderContext().getConnections().getConnectionResources();
		    for (int i = 0; i < connectionResources.length; i++) {
			    if (connectionResources[i].getStorageContainerProjectRelativeLocation().equals(repository.getLocation())) {
				    connectionResource = connectionResources[i];
				    break;
			    }
		    }
	    }

        // With no connection resource found, the user sees an error naming the repository and
        // nothing is tried.
        if (connectionResource == null) {
            getDialogFactory().showErrorDialog(parent,
                NdStrings.format("UnableToFindRepositoryConnection", repository.getName()));
            return false;
        }

        boolean connectionMade = false;
        NdWorkspaceConnection workspaceConnection = null;
        NdVersioningRepositoryConnection connection = null;
        NdDevRepositoryManagerBase repositories = getBuilderContext().getRepositories();

		boolean createdDlg = false;
        try {

            // A project manager that is not ready ends the call with false before any connection
            // or dialog.
            if (!getProjectManager2().isReady()) {
                return false;
            }

            // Clear any accumulated errors.
            getErrorManagerBase().reset();

            // Both connections are built from the same instantiation and class-loading context; a
            // false result from connect returns false at once, without offering the dialog.
            NdClassLoadingContext classLoader = getBuilderContext().useClassLoader(null);
            connection = NdDevRepositoryManager.createVersioningConnection(
                NdRomFactory.newRepositoryConnection(connectionResource.getInstantiation(), classLoader),
                connectionResource.getInstantiation());
            workspaceConnection = NdRomFactory.newWorkspaceConnection(connectionResource.getInstantiation(), classLoader);
            if (repositories.connect(workspaceConnection, connection)) {
                connectionMade = true;
            } else {
                return false;
            }
        } catch (NdRomException e) {
            // For connection errors the user may choose to work offline; a successful offline
            // connect counts as connected and skips the dialog, and any error it throws is
            // dropped. In every case the original exception is still shown afterwards, a factory
            // exception in place of its wrapper.
            if (getConnectionManager().isConnectionError(e)) {
                int result = getBuilderContext().getDialogs().showOkCancelDialog(getBuilderFrame(), NdStrings.get("UnableToConnectToSCMServerWorkOfflinePrompt"));
                if (result == JOptionPane.CANCEL_OPTION) {
                    // do nothing
                } else if (result == JOptionPane.OK_OPTION) {
                    try {
                        repositories.connectOffline(workspaceConnection);
                        getConnectionManager().setOffline(false);
                        connectionMade = true;
                    } catch (Exception ex) {
                    }
                }
            }
            Throwable exCause = e.getSourceThrowable();
            if (exCause instanceof NdRepositoryFactoryException)
                showException((NdRepositoryFactoryException) exCause);
            else
                showException(e);
        } catch (NdDynObjRuntimeException e) {
            showException(e);
        } catch (NdRepositoryRuntimeException e) {
            showException(e);
        } catch (NdTemplateException e) {
            showException(e);
        }

        // The dialog is created only when the first attempt failed, so dlg is non-null whenever
        // the loop condition reaches showDialog.
        NdDevInstanceEditorDialog dlg = null;
        if (!connectionMade) {
         	createdDlg = true;
            NdLocation absoluteLocation = connectionResource.getStorageContainerAbsoluteLocation();

            dlg = new NdDevInstanceEditorDialog(getBuilderContext(),
                connectionResource, absoluteLocation.toString(), parent,
                NdStrings.get("EditRepositoryConnectionParameters"),
                NdStrings.get("EditRepositoryConnectionDialogTitle"));
        }

        // Each pass reads the instantiation again, so parameters edited in the dialog are used;
        // the loop ends when connect succeeds or showDialog returns false, the latter leaving
        // connectionMade false.
        while (!connectionMade && dlg.showDialog()) {
            try {
                NdClassLoadingContext classLoader = getBuilderContext().useClassLoader(null);
                connection = NdDevRepositoryManager.createVersioningConnection(
                    NdRomFactory.newRepositoryConnection(connectionResource.getInstantiation(), classLoader),
                    connectionResource.getInstantiation());
                workspaceConnection = NdRomFactory.newWorkspaceConnection(connectionResource.getInstantiation(), classLoader);
                if (getBuilderContext().getRepositories().connect(workspaceConnection, connection)) {
                    connectionMade = true;
                } else {
                    return false;
                }
            } catch (NdRomException e) {
                // For factory failures with an underlying InvocationTargetException, only the
                // message of its target is shown. Other ROM errors go to showException.
                Throwable exCause = e.getSourceThrowable();
                if (exCause instanceof NdRepositoryFactoryException) {
                    Throwable t = ((NdRepositoryFactoryException) exCause).getSourceThrowable();
                    if (t instanceof InvocationTargetException) {
                        String exMsg = ((InvocationTargetException) t).getTargetException().getMessage();
                        getDialogFactory().showErrorDialog(getBuilderFrame(), exMsg);
                        getErrorManager().reportException(e);
                    } else {
                        showException((NdRepositoryFactoryException) exCause);
                    }
                } else {
                    showException(e);
                }
            } catch (NdTemplateException e) {
                showException(e);
            }
        }
        if (connectionMade) {
        	// After a connection made through the dialog, credentials are cleared from the
        	// instantiation unless it is set to persist them, and the connection resource's
        	// storage container is removed from the parent context's resources.
        	if (createdDlg) {
	            try {
	                NdInstantiation templateInst = connectionResource.getInstantiation();

	                if (!NdDevRepositoryManager.persistsCredentials(templateInst)) {
	                    NdDevRepositoryManager.clearCredentials(templateInst);
	                }
	                if (!NdDevRepositoryManager.persistsWorkspaceCredentials(templateInst)) {
	                    NdDevRepositoryManager.clearWorkspaceCredentials(templateInst);
	                }

	                NdAdvisorBuilderContext parentContext = getBuilderContext().getParentContext();
	                NdDevResource parentResource = connectionResource.getStorageContainer();
	                parentContext.getResources().removeResource(parentResource);
	            } catch (NdTemplateException e) {
	                // Report the error, but still allow them to continue.
	                getDialogFactory().showErrorDialog(getBuilderFrame(),
	                    NdStrings.format("ErrorClearingConnectionCredentials", e.getMessage()));
	            }
	        }
		    // A successful connection, whichever path made it, is recorded through the install
		    // manager, then the main frame and the active view's model are refreshed.
		    getBuilderContext().getInstallManager().addRecentRepository(connectionResource);

		    getBuilderContext().getMainFrame().refreshView();
		    getBuilderContext().getMainFrame().getActiveView().getModel().refresh();
        }
        return connectionMade;
    }

    public void openProject(RecentRepository repository, RecentProject project, Frame parent)
        throws NdWebApplicationContainerException,
               NdWebApplicationSessionException,
               NdRomException
    {
    	// Stops without a further message when connectRepository returns false.
    	if (!connectRepository(repository, parent)) {
            return;
        }

        NdRomEntry rootEntry = getVersioningManager().getRomRepository().getRoot();
        NdLocation projectLocation = project.getLocation();
        NdRomEntry projectEntry = rootEntry.lookupEntry(projectLocation);
        // Only an entry that is a ROM project is opened; a null result or an entry of another kind
        // gets the UnableToFindProject error.
        if (projectEntry instanceof NdRomProject) {
	        getProjectManager2().openAndActivate((NdRomProject)projectEntry, true);
	        // The refresh is queued on the Swing event thread, so it runs after the current event,
	        // and with it the opening of the project, has finished.
	        SwingUtilities.invokeLater(new Runnable () {
				public void run() {
				    getBuilderContext().getMainFrame().refreshView();
				}
	        });
        }
        else {
			getDialogFactory().showErrorDialog(parent, NdStrings.get("UnableToFindProject"));
        }
    }

    /**
     * Turns a stored month/day/year string into the default locale's date format, e.g. 2/5/ with a
     * four-digit year becomes March 5 of that year, since Calendar months start at 0. Anything
     * else comes back unchanged, including an empty string (no slash) and text with a non-numeric
     * part; a null argument throws NullPointerException.
     */
    public static String formatRecentDate(String modifiedDate) {
        int slash1 = modifiedDate.indexOf(PATH_SEPARATOR);
        int slash2 = modifiedDate.lastIndexOf(PATH_SEPARATOR);
        // slash1 > 0 rejects a leading slash, and slash2 > slash1 needs two distinct slashes; with
        // a single slash both indexes are equal and the string is returned as is.
        if (slash1 > 0 && slash2 > slash1) {
            String month = modifiedDate.substring(0, slash1);
            String day = modifiedDate.substring(slash1 + 1, slash2);
            String year = modifiedDate.substring(slash2 + 1);
            if (month.length() > 0 &&
                day.length() > 0 &&
                year.length() == 4) {
                try {
                    Calendar calendar = Calendar.getInstance(Locale.US);
                    calendar.set(
                        Integer.parseInt(year),
                        Integer.parseInt(month),
                        Integer.parseInt(day));
                    Date date = calendar.getTime();
                    return DateFormat.getDateInstance().format(date);
                } catch (NumberFormatException e) {
                    // unparsable dates are returned unchanged
                }
            }
        }
        return modifiedDate;
    }


    /**
     * Null until loaded; index 0 is the current repository, and the order is most recent first.
     */
    private Vector recentRepositories;
    /**
     * Set by suspendRecording and cleared by addRecentRepository and connectRepository.
     */
    private boolean recordingPaused;

    /**
     * Base of every recent entry: a location that identifies it, plus a display name and a date
     * string held in whatever form it was loaded or stamped.
     */
    public static abstract class RecentItem {

        private NdLocation location;
        private String name;
        private String modifiedDate;


        public RecentItem(NdLocation location, String name, String modifiedDate) {
            this.location = location;
            this.name = name;
            this.modifiedDate = modifiedDate;
        }

        public NdLocation getLocation() { return location; }

        public String getModifiedDate() { return modifiedDate; }
        public void setModifiedDate(String modifiedDate) { this.modifiedDate = modifiedDate; }

        public String getName() { return name; }
        public void setName(String newName) { name = newName; }

        /**
         * Equality and hash use the location alone, so an entry that is renamed or re-dated still
         * matches; Vector.indexOf and removeElement rely on this to find and move entries. A null
         * location makes hashCode throw NullPointerException.
         */
        public boolean equals(Object other) {
            if (other instanceof RecentItem) {
                return ((RecentItem)other).location.equals(location);
            }
            return false;
        }
        public int hashCode() {
            return location.hashCode();
        }
    }

    public static class RecentRepository extends RecentItem {

        private Vector recentProjects = new Vector();

        public RecentRepository(NdLocation location, String name, String modifiedDate) {
            super(location, name, modifiedDate);
        }

        public Vector getRecentProjects() { return recentProjects; }

        /**
         * Moves the project to the front, dropping an equal entry first so each location appears
         * once, then trims to MAX_RECENT_COUNT when the list grows past it.
         */
        public void addProject(RecentProject project) {
            recentProjects.removeElement(project);
            recentProjects.insertElementAt(project, 0);
            if (recentProjects.size() > RecentRepositoryManager.MAX_RECENT_COUNT) {
                recentProjects.removeElementAt(recentProjects.size() - 1);
            }
        }

        public void removeProject(RecentProject project) {
            recentProjects.removeElement(project);
        }

        public boolean equals(Object other) {
            // The class check keeps a repository from matching a project or item recorded at the
            // same location.
            return (other instanceof RecentRepository) && super.equals(other);
        }
        public String toString() {
        	// toString returns the display name, so text built from the entry shows that name.
        	return getName();
		}
    }

    public static class RecentProject extends RecentItem {

        private String comment;
        /**
         * Maps each list key to its own most-recent-first vector; getListKeys over this table
         * decides which lists saveRecentRepositories writes.
         */
        private Hashtable itemsByListKey = new Hashtable();

        public RecentProject(NdLocation location, String name, String modifiedDate) {
            super(location, name, modifiedDate);
        }

        public String getComment() { return comment; }
        public void setComment(String newComment) { comment = newComment; }

        public Vector getRecentItems(String listKey) {
            // Returns the live vector, or null for a key that has no list.
            return (Vector) itemsByListKey.get(listKey);
        }

        public Enumeration getListKeys() {
            return itemsByListKey.keys();
        }

        /**
         * Creates the list on first use, then moves the item to the front so each location appears
         * once; unlike addProject, this method keeps every item without a cap.
         */
        public void addItem(String listKey, RecentProjectItem item) {
            Vector items = (Vector) itemsByListKey.get(listKey);
            if (items == null) {
                items = new Vector();
                itemsByListKey.put(listKey, items);
            }
            items.removeElement(item);
            items.insertElementAt(item, 0);
        }

        public void removeItem(String listKey, RecentProjectItem item) {
            Vector items = (Vector) itemsByListKey.get(listKey);
            if (items != null) {
                items.removeElement(item);
                // A list that becomes empty loses its key, so it is no longer enumerated or saved.
                if (items.isEmpty())
                    itemsByListKey.remove(listKey);
            }
        }

        public boolean equals(Object other) {
            return (other instanceof RecentProject) && super.equals(other);
        }
    }

    public static class RecentProjectItem extends RecentItem {

        public RecentProjectItem(NdLocation location, String name, String modifiedDate) {
            super(location, name, modifiedDate);
        }
    }

    public static final String REPOSITORY_KEY = "repository";
    public static final String PROJECT_KEY = "project";
    public static final String ITEMS_KEY = "items";
    public static final String SEARCHES_KEY = "searches";
    public static final String COMPARISONS_KEY = "comparisons";
    public static final String APPLIED_FILTERS_KEY = "appliedFilters";
    public static final String PATH_SEPARATOR = "/";
    /**
     * Caps the repository list and each repository's projects, and bounds the slots
     * saveRecentRepositories blanks.
     */
    public static final int MAX_RECENT_COUNT = 9;

    /**
     * Leaf names for each entry's properties, appended to the indexed prefixes built in load and
     * save.
     */
    private static final String LOCATION_KEY = "location";
    private static final String NAME_KEY = "name";
    private static final String DATE_KEY = "date";
    private static final String COMMENT_KEY = "comment";
    private static final String NUM_PROJECTS_KEY = "numProjects";
    private static final String NUM_ITEM_LISTS_KEY = "numItemLists";
    private static final String ITEM_LIST_KEY_PROPERTY = "itemsListKey";
    private static final String NUM_ITEMS_KEY = "numItems";
}
