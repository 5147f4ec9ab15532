/*
 * Runs the modal organizer for management properties: it binds a project, lazily builds the
 * template, category and type folders from the manager's directories, and shows them in a
 * ManagementPropertiesPanel. Commands live in one lazily created command map. updateCommands and
 * clearCommandSelection push the current selection and set into those commands before each
 * updateCommand. Every edit goes through editResource, which backs up fields, shows a per-class
 * cached editor, and then either saves and synchronizes the storage item or restores the backup.
 * Check-out, check-in, cancel and update act on the library entry and on each organized resource,
 * and cache their results in two tri-state Boolean flags that clearCachedStates resets to null.
 * showOrganizer pairs setProjectResource with releaseProjectResource in a finally block, so any
 * substitute project is disposed when the dialog call ends.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevPromToResourceFactory;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevEditEvent;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevProviderSingleArgumentResource;
import com.quarilix.devtools.rules.NdDevReferenceResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.DevColors;
import com.quarilix.devtools.rules.StateChangeListener;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.ide.text.TextEditContext;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryRuntimeException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.naming.NdReference;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.provider.NdBooleanProvider;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class ManagementPropertyOrganizer extends DefaultRuleOptions
implements CommandNameProvider {

    /**
     * Margin applied to every button built by createButton and createButtonPanel.
     */
    private static final Insets buttonMargin = new Insets(2, 8, 2, 8);
    /**
     * Dialog option labels are resolved once, and the same strings fill the confirmClose options
     * arrays and are compared with equals against the chosen result.
     */
    private static final String cancelCheckOutAndCloseOption =
            NdStrings.getString("CancelCheckOutAndClose"); //$NON-NLS-1$
    private static final String leaveCheckedOutAndCloseOption =
        NdStrings.getString("LeaveCheckedOutAndClose"); //$NON-NLS-1$
    private static final String checkInAndCloseOption =
        NdStrings.getString("CheckInAndClose"); //$NON-NLS-1$
    /**
     * Fixed preferred size returned by the reference-set editor that showReferenceSetDialog
     * creates.
     */
    static final Dimension referenceSetPanelSize = new Dimension(600, 300);
    /**
     * Lower bounds on the preferred size of the template selector panels made by the add commands;
     * larger natural sizes are kept.
     */
    private static final int MIN_WIDTH = 500;
    private static final int MIN_HEIGHT = 300;
    /**
     * Passed unchanged as the last argument of every NdDevResourceManager.findResources call in
     * this class; it lists only NdDevOrganizedMPFolderResource.
     */
    private static final Class[] resourceTypes = {
        NdDevOrganizedMPFolderResource.class};
    /**
     * Source of every directory and of the library entry that the folders and versioning steps
     * work on.
     */
    private NdDevManagementPropertyManager managementPropertyManager;
    /**
     * Created on first use by getCommandMap and never reset, so the commands outlive any single
     * project binding.
     */
    private NdMetaphorCommandMap commandMap;
    /**
     * Per-project lazy caches: resetState nulls the factories and folders below so the next getter
     * rebuilds them against the current project.
     */
    private NdDevPromToResourceFactory promToResourceFactory;
    private NdDevOrganizedMPTemplateFolderResource templateFolder;
    private NdDevOrganizedMPCategoryFolderResource categoryFolder;
    private ManagementPropertyResourceFactory categoryFactory;
    /**
     * Panel of the open organizer dialog; resetState nulls it, and selectResource checks for null
     * before using it.
     */
    private ManagementPropertiesPanel organizerModel;
    /**
     * Substitute project that ensureProjectResource creates when no project is given;
     * releaseProjectResource disposes it.
     */
    private NdDevProjectResource originalProjectResource;
    /**
     * Editors keyed by the concrete resource class, so all resources of one class share one editor
     * while a project is bound.
     */
    private Hashtable editorsByClass;
    private NdDevProjectResource projectResource;
    private NdDevOrganizedMPFolderResource typeFolder;
    /**
     * Field backups keyed by resource. Each edit overwrites the entry for its resource, and
     * resetState does not clear this table.
     */
    private Hashtable fieldBackups;
    /**
     * Placeholders for templates that lookups could not find; reusing them keeps the same object
     * for repeated lookups of one missing template.
     */
    private Vector missingTemplates;
    /**
     * True only while a substitute project made by ensureProjectResource is active. It is separate
     * from isOrganizing, which tracks whether the dialog is open.
     */
    private boolean organizing;
    /**
     * Value that was passed to setProjectResource when a substitute was made;
     * releaseProjectResource reactivates it.
     */
    private NdDevProjectResource savedProjectResource;
    /**
     * Selector panel of the open template-selection dialog, set only for the dialog's duration so
     * that selectResource can reselect in it.
     */
    private ManagementPropertySelectionPanel selectorPanel;
    /**
     * Reference-set editor of the open reference-set dialog, held only while that dialog runs, for
     * the same reselection.
     */
    private ManagementPropertySelectionPanel referenceSetPanel;

    /**
     * True from just before the organizer dialog is shown until showOrganizer's finally block.
     */
    private boolean isOrganizing;
    /**
     * Tri-state caches: null means unknown and forces hasCancelCandidates or hasCheckInCandidates
     * to recompute. Boolean.TRUE or Boolean.FALSE is reused until clearCachedStates or a
     * versioning step overwrites it.
     */
    private Boolean hasCheckedOutItems;
    private Boolean hasModifiedItems;

    /**
     * Starts with no bound project and empty editor, backup and placeholder tables. showOrganizer
     * or setProjectResource must bind a project before the folder getters are used.
     */
    public ManagementPropertyOrganizer(
        NdAdvisorBuilderContext builderContext,
        NdDevManagementPropertyManager managementPropertyManager) {

        super(builderContext);
        this.managementPropertyManager = managementPropertyManager;
        this.editorsByClass = new Hashtable();
        this.fieldBackups = new Hashtable();
        projectResource = null;
        missingTemplates = new Vector();
    }

    private NdDevManagementPropertyManager getManagementPropertyManager() {

        return managementPropertyManager;
    }

    /**
     * When versioning is active, the cached flags are first cleared and then set directly from
     * repository state for the given project. The project is then bound, a new panel is built and
     * filled, and the dialog is shown with a single close button whose validation runs
     * confirmClose, so the user can veto closing. The finally block releases the project and
     * clears isOrganizing whether the dialog call returns or throws.
     */
    void showOrganizer(NdDevProjectResource projectResource) {
        try {
            boolean versioningActive = isVersioningActive();
            if (versioningActive) {
                clearCachedStates();
                refreshCheckedOutState(projectResource);
            }
            setProjectResource(projectResource);
            organizerModel = new ManagementPropertiesPanel(this,
                versioningActive);
            refreshOrganizerModel();
            final NdDialogFactory.EditorOKButton closeButton =
                new NdDialogFactory.EditorOKButton(
                NdStrings.getString("CloseOrganizer")) { //$NON-NLS-1$
                    @Override
                    public boolean validateEditor() {
                        return confirmClose();
                    }
                };
            isOrganizing = true;
            getDialogFactory().showEditorDialog(
                getBuilderFrame(), organizerModel,
                NdStrings.getString("ManagementPropertyOrganizer"), //$NON-NLS-1$
                null, -1, new Object[] {closeButton}, closeButton);
            // The command map is refreshed after the dialog call, so enabled states reflect
            // whatever the dialog changed.
            this.getCommandMap().updateAll();

        } finally {
            releaseProjectResource();
            isOrganizing = false;
        }
    }

    /**
     * Persists the help host's settings from the current panel and closes the organizer's help
     * topic; it dereferences organizerModel, so the panel must exist.
     */
    private void saveOrganizerSettings() {
        organizerModel.getHelpHost().saveSettings();
        getBuilderContext().getHelpLauncher().closeHelpTopic("MPOganizer"); //$NON-NLS-1$
    }

    public boolean isOrganizing() {

        return isOrganizing;
    }

    /**
     * Reads lock and version data for every entry of the library directory from the repository,
     * not from the resource tree. The locks are indexed in a table keyed by location, so each
     * version entry can find its lock in one lookup.
     */
    private void refreshCheckedOutState(NdDevProjectResource projectResource) {
        NdPromDirectory mimeDir = getManagementPropertyManager().
            getMPLibraryDirectory2(projectResource);
        NdDevVersioningManagerBase versioning = getBuilderContext().getVersioning();
        NdRepositoryVersionResultSet[] rs = versioning.getDirectoryVersions(
            mimeDir, true);
        NdRepositoryEntryLockInfo[] lockInfos =
                versioning.getDirectoryLockInfos(mimeDir, true);
        int i;
        // Capacity 101 with load factor 1 only sizes the table; any number of locks still fits.
        Hashtable lockTable = new Hashtable(101, 1);

        for (i = 0; i < lockInfos.length; i++) {
            lockTable.put(lockInfos[i].getLocation(), lockInfos[i]);
        }
        // hasCheckedOutItems is TRUE when the whole library is checked out by this user. Otherwise
        // it is TRUE as soon as one non-folder entry has a lock held by this user, and FALSE when
        // no entry does or the directory is empty.
        hasCheckedOutItems = Boolean.FALSE;
        if (isProjectCheckedOut()) {
            hasCheckedOutItems = Boolean.TRUE;
        } else {
            for (i = 0; i < rs.length; i++) {
                // entry type 2 denotes a folder
                if (rs[i].getEntryType() != 2) {
                    NdRepositoryEntryLockInfo lockInfo = (NdRepositoryEntryLockInfo)
                        lockTable.get(rs[i].getLocation());
                    if ((lockInfo != null) &&
                        NdRepositorySupport.isCheckedOutByThisUser(
                        lockInfo)) {
                        hasCheckedOutItems = Boolean.TRUE;
                        break;
                    }
                }
            }
        }
        // hasModifiedItems becomes TRUE at the first non-folder entry that this user has locally
        // modified or created. For example, entries [folder, unchanged file, new file] stop at the
        // third entry with TRUE.
        hasModifiedItems = Boolean.FALSE;
        for (i = 0; i < rs.length; i++) {
            if ((rs[i].getEntryType() != 2) &&
                    (NdRepositorySupport.isLocallyModifiedByThisUser(rs[i]) ||
                     NdRepositorySupport.isLocallyCreatedByThisUser(rs[i]) )) {
                hasModifiedItems = Boolean.TRUE;
                break;
            }
        }


    }

    /**
     * The getters build the template and category folders on demand from the bound project, so a
     * project must already be set. The command map refresh follows so enablement matches the newly
     * shown content.
     */
    private void refreshOrganizerModel() {
        organizerModel.showPropertySet(getTemplateFolder());
        organizerModel.showFolder(getCategoryFolder());
        this.getCommandMap().updateAll();
    }

    /**
     * resetState runs first so that no folder, editor or placeholder from a previous binding
     * survives. clearCommandSelection then drops command references to old resources.
     * ensureProjectResource returns a different object only when it had to build a substitute for
     * a null argument, so the identity test is what decides whether release must later dispose and
     * swap the active project. Returns the project actually bound, which may be that substitute.
     */
    public NdDevProjectResource setProjectResource(
        NdDevProjectResource currentProjectResource) {

        resetState();
        NdDevProjectResource projectResource = ensureProjectResource(
            currentProjectResource);
        clearCommandSelection();
        if (currentProjectResource != projectResource) {
            savedProjectResource = currentProjectResource;
            originalProjectResource = projectResource;
            organizing = true;
        } else {
            savedProjectResource = null;
            organizing = false;
        }
        return projectResource;
    }

    /**
     * Resets the cached entries of every directory of the system project. A NdRomException is
     * swallowed so that release and ensure continue regardless.
     */
    private void resetDirectoryEntries() {
        try {
            NdPromDirectory[] allDirs = getManagementPropertyManager().
                getRomManagementPropertiesManager().getSystemProject().
                getAllDirectories();

            for (int i = 0, l = allDirs.length; i < l; i++) {
                allDirs[i].resetEntries();
            }
        } catch (NdRomException ignored) {

        }
    }

    /**
     * If a substitute was active, the active project is set back to the saved value, and the
     * substitute is disposed and forgotten. Otherwise only the system project's directory entries
     * are reset. Either way, resetState first drops the per-project caches.
     */
    public void releaseProjectResource() {
        resetState();
        if (organizing) {
            getProjectManager2().setActiveProject(savedProjectResource);
            organizing = false;
            savedProjectResource = null;
            originalProjectResource.dispose();
            originalProjectResource = null;
        } else {
            resetDirectoryEntries();
        }
    }

    /**
     * Loads the given project into a fixed-size reference-set editor and exposes it through
     * referenceSetPanel while the dialog runs. The editor saves only when the result equals the OK
     * option; cancelling leaves the loaded data unsaved. The finally block refreshes commands,
     * clears the editor selection and drops the panel reference, so later selectResource calls do
     * not reach a closed dialog.
     */
    public void showReferenceSetDialog(NdDevProjectResource rsrc,
        String title, String helpLink, String optionsName,
        String optionsType) {
        NdDevOrganizedMPReferenceSetOptionsPanel editor =
            new NdDevOrganizedMPReferenceSetOptionsPanel(this, optionsName,
            optionsType) {
                @Override
                public Dimension getPreferredSize() {
                    return referenceSetPanelSize;
                }
            };

        try {
            editor.load(rsrc);
            referenceSetPanel = editor;
            this.getCommandMap().updateAll();
            Object selection = getDialogFactory().showCustomEditorDialog(
                getBuilderFrame(), editor, title, helpLink,
                -1, null, 2,
                NdDialogFactory.ND_OK_CANCEL_OPTIONS,
                NdDialogFactory.ND_OK_OPTION);
            if (selection.equals(NdDialogFactory.ND_OK_OPTION)) {
                editor.save();
            }
        } finally {
            this.getCommandMap().updateAll();
            editor.clearSelection();
            referenceSetPanel = null;
        }
    }

    /**
     * Returns whether the organizer may close. Without versioning it always returns true. With
     * nothing to check in and no cancel candidates it also returns true without asking. Otherwise
     * the message and options depend on whether there are check-in candidates, cancel candidates
     * and a project-level check-out. For example, modified items with the whole library checked
     * out give the all-checked-out message and four options, including check-in and cancel
     * check-out.
     */
    public boolean confirmClose() {
        ManagementPropertiesPanel panel = organizerModel;
        String[] options;
        String message;
        String result;


        if (isVersioningAvailable()) {
            boolean hasCheckOut = hasCancelCandidates();
            boolean checkedOut = isProjectCheckedOut();

            if (hasCheckInCandidates()) {
                if (hasCheckOut) {
                    if (checkedOut) {
                        message = NdStrings.getString("TryingToCloseWithModifiedAndAllCheckedOutManagentProperties"); //$NON-NLS-1$
                    } else {
                        message = NdStrings.getString("TryingToCloseWithModifiedAndSomeCheckedOutManagentProperties"); //$NON-NLS-1$
                    }
                    options = new String[] {leaveCheckedOutAndCloseOption,
                        checkInAndCloseOption, cancelCheckOutAndCloseOption,
                        NdDialogFactory.ND_CANCEL_OPTION};
                } else {
                    message = NdStrings.getString("TryingToCloseWithNewManagentProperties"); //$NON-NLS-1$
                    options = new String[] {leaveCheckedOutAndCloseOption,
                        checkInAndCloseOption,
                        NdDialogFactory.ND_CANCEL_OPTION};
                }
            } else {
                if (!hasCheckOut) {
                    return true;
                }
                if (checkedOut) {
                    message = NdStrings.getString("TryingToCloseWithAllCheckedOutManagentProperties"); //$NON-NLS-1$
                } else {
                    message = NdStrings.getString("TryingToCloseWithSomeCheckedOutManagentProperties"); //$NON-NLS-1$
                }
                options = new String[] {leaveCheckedOutAndCloseOption,
                    cancelCheckOutAndCloseOption,
                    NdDialogFactory.ND_CANCEL_OPTION};
            }
            // Leave checked out is the default choice. The result is matched by equals against the
            // shared option strings, and only the three close options return true.
            result = getDialogFactory().showCustomMessageDialog(panel, message,
                NdStrings.getString("CloseManagementPropertiesOrganizer"), //$NON-NLS-1$
                2, options,
                leaveCheckedOutAndCloseOption);

            if (result.equals(leaveCheckedOutAndCloseOption)) {
                return true;
            } else if (result.equals(checkInAndCloseOption)) {
                // Check-in and cancel run with the organizer panel as dialog parent, before the
                // dialog is allowed to close.
                checkIn(panel);
                return true;
            } else if (result.equals(cancelCheckOutAndCloseOption)) {
                cancelCheckOut(panel);
                return true;
            }
            return false;   // called cancel

        } else {
            return true;
        }
    }

    /**
     * Drops every per-project cache and the panel reference. The command map, field backups,
     * cached versioning flags and project swap fields are left untouched.
     */
    private void resetState() {
        promToResourceFactory = null;
        templateFolder = null;
        categoryFolder = null;
        categoryFactory = null;
        organizerModel = null;
        editorsByClass = new Hashtable();
        projectResource = null;
        typeFolder = null;
        missingTemplates = new Vector();
    }

    /**
     * A null argument is replaced by a new OrganizerProjectResource wrapping the system project,
     * after that project's directory entries are reset. The replacement is made the active
     * project. If reading the system project throws NdRomException, the error is shown and null
     * stays bound and is made active. A non-null argument is bound as given.
     */
    private NdDevProjectResource ensureProjectResource(
        NdDevProjectResource projectResource) {
        if (projectResource == null) {
            resetDirectoryEntries();
            try {
                NdPromProject systemProject = getManagementPropertyManager().
                    getRomManagementPropertiesManager().getSystemProject();
                projectResource = new OrganizerProjectResource(
                    getResourceManager2(), systemProject);
                projectResource.setPromItem(systemProject);
            } catch (NdRomException e) {
                showException(e);
            }
            getProjectManager2().setActiveProject(projectResource);
        }
        this.projectResource = projectResource;
        return projectResource;
    }

    public NdDevProjectResource getProjectResource() {
        return projectResource;
    }

    /**
     * Built once per binding, because resetState nulls it.
     */
    public NdDevPromToResourceFactory getPromToResourceFactory() {
        if (promToResourceFactory == null) {
            promToResourceFactory = new ManagementPropertyResourceFactory(
                getBuilderContext(), this);
        }
        return promToResourceFactory;
    }

    /**
     * Same factory as getPromToResourceFactory, except that it turns every directory into a
     * category folder resource. It is built once per binding.
     */
    public NdDevPromToResourceFactory getCategoryFactory() {
        if (categoryFactory == null) {
            categoryFactory = new ManagementPropertyResourceFactory(
                getBuilderContext(), this) {
                    @Override
                    public NdDevResource createDirectoryResource(
                        NdPromDirectory directory) {
                        return new NdDevOrganizedMPCategoryFolderResource(
                            ManagementPropertyOrganizer.this, directory);
                    }
                };
        }
        return categoryFactory;
    }

    /**
     * Linear search over the template folder's templates, comparing with reference.equals, so
     * reference must not be null. When nothing matches, it returns the shared placeholder for that
     * reference, never null.
     */
    public NdDevOrganizedMPTemplateResource findTemplateResource(
        NdRepositoryItemReference reference, String name) {
        NdDevResource[] resources = getTemplateFolder().getResources(
            NdDevOrganizedMPTemplateResource.class);
        for (int i = 0; i < resources.length; i++) {
            NdDevOrganizedMPTemplateResource resource =
                (NdDevOrganizedMPTemplateResource) resources[i];
            if (reference.equals(resource.getReference())) {
                return resource;
            }
        }
        return getMissingTemplate(reference, name);
    }

    /**
     * Same search keyed by name with name.equals, so name must not be null. It falls back to a
     * placeholder keyed by name only.
     */
    public NdDevOrganizedMPTemplateResource findTemplateResourceByName(
        String name) {
        NdDevResource[] resources = getTemplateFolder().getResources(
            NdDevOrganizedMPTemplateResource.class);
        for (int i = 0; i < resources.length; i++) {
            NdDevOrganizedMPTemplateResource resource =
                (NdDevOrganizedMPTemplateResource) resources[i];
            if (name.equals(resource.getName())) {
                return resource;
            }
        }
        return getMissingTemplate(null, name);
    }

    /**
     * A placeholder is matched by reference when one is given, otherwise by name. With both null
     * nothing matches, and a new placeholder is appended on every call. A miss creates and records
     * a new placeholder. For example, two lookups of the same missing reference return one object,
     * which keeps the identity comparisons in collectSetsContaining consistent.
     */
    private NdDevOrganizedMissingMPTemplateResource getMissingTemplate(
        NdRepositoryItemReference reference, String name) {
        int size = missingTemplates.size();
        for (int i = 0; i < size; i++) {
            NdDevOrganizedMissingMPTemplateResource resource =
                (NdDevOrganizedMissingMPTemplateResource)
                missingTemplates.elementAt(i);
            if (reference != null) {
                if (reference.equals(resource.getReference5())) {
                    return resource;
                }
            } else if (name != null && resource.getName().equals(name)) {
                return resource;
            }
        }
        NdDevOrganizedMissingMPTemplateResource resource =
            new NdDevOrganizedMissingMPTemplateResource(this, reference, name);
        missingTemplates.addElement(resource);
        return resource;
    }

    /**
     * Templates are matched on getReference and providers on getProviderReference. Other resource
     * kinds are skipped, and null is returned when nothing matches. reference must be non-null.
     */
    public NdDevResource findTypeResource(
        NdRepositoryItemReference reference) {
        NdDevResource[] resources = getTypeResources();
        for (int i = 0; i < resources.length; i++) {
            NdDevResource resource = resources[i];
            if (resource instanceof NdDevTemplateResource) {
                if (reference.equals(
                    ((NdDevTemplateResource) resource).getReference())) {
                    return resource;
                }
            } else if (resource instanceof NdDevProviderResource
                && reference.equals(
                ((NdDevProviderResource) resource).getProviderReference())) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Searches the type folder for NdDevOrganizedMPTypeResource instances; the type folder is
     * built on demand.
     */
    public NdDevResource[] getTypeResources() {
        return NdDevResourceManager.findResources(getTypeFolder(),
            NdDevOrganizedMPTypeResource.class, resourceTypes);
    }

    /**
     * Collects the category sets that hold exactly this template object, searching depth-first
     * from the category folder, and copies them into an array in the order found. The array is
     * empty when none hold it.
     */
    public NdDevOrganizedManagementPropertySet[] getSetsContaining(
        NdDevOrganizedMPTemplateResource template) {
        NdDevOrganizedMPCategoryFolderResource categories =
            getCategoryFolder();
        Vector sets = new Vector();
        collectSetsContaining(sets, categories, template);
        NdDevOrganizedManagementPropertySet[] result =
            new NdDevOrganizedManagementPropertySet[sets.size()];
        sets.copyInto(result);
        return result;
    }

    /**
     * When a set holds the template, the search stops there and its child sets are not searched.
     * For example, if category C and its child D both hold T, only C is returned. Templates are
     * compared with ==, not equals.
     */
    private void collectSetsContaining(Vector sets,
        NdDevOrganizedManagementPropertySet set,
        NdDevOrganizedMPTemplateResource template) {
        NdDevOrganizedMPTemplateResource[] templates = set.getTemplates();
        for (int i = 0; i < templates.length; i++) {
            if (templates[i] == template) {
                sets.addElement(set);
                return;
            }
        }
        NdDevOrganizedManagementPropertySet[] subsets = set.getChildSets();
        for (int i = 0; i < subsets.length; i++) {
            collectSetsContaining(sets, subsets[i], template);
        }
    }

    /**
     * The map is built and filled on first use only; later calls return the same commands with
     * their current selection state.
     */
    public NdMetaphorCommandMap getCommandMap() {
        if (commandMap == null) {
            commandMap = new NdMetaphorCommandMap();
            registerCommands(commandMap);
        }
        return commandMap;
    }

    /**
     * Protected so subclasses can add commands. The category and set move commands reuse the same
     * classes under different names, so each name carries its own selection. The names here are
     * the ones that updateCommands and clearCommandSelection look up.
     */
    protected void registerCommands(NdMetaphorCommandMap map) {
        map.addCommand("NewMPT", new NewMPTCommand("NewMPT")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("EditMPT", new EditMPTCommand("EditMPT")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("CheckOut", new CheckOutCommand("CheckOut")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("CancelCheckOut", new CancelCheckOutCommand("CancelCheckOut")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("CheckIn", new CheckInCommand("CheckIn")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("Update", new UpdateCommand("Update")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("AddMPToCategory", new AddMPToCategoryCommand("AddMPToCategory")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("RemoveMPFromCategory", new RemoveMPFromCategoryCommand("RemoveMPFromCategory")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("MoveMPUpInCategory", new MoveMPUpInSetCommand("MoveMPUpInCategory")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("MoveMPDownInCategory", new MoveMPDownInSetCommand("MoveMPDownInCategory")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("EditValueList", new EditValueListCommand("EditValueList")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("NewValueList", new NewValueListCommand("NewValueList")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("AddMPToSet", new AddMPToSimpleSetCommand("AddMPToSet")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("RemoveMPFromSet", new RemoveMPFromSetCommand("RemoveMPFromSet")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("MoveMPUpInSet", new MoveMPUpInSetCommand("MoveMPUpInSet")); //$NON-NLS-1$ //$NON-NLS-2$
        map.addCommand("MoveMPDownInSet", new MoveMPDownInSetCommand("MoveMPDownInSet")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Built on first use from the manager's template directory for the bound project; it needs
     * setProjectResource to have run in the current binding.
     */
    public NdDevOrganizedMPTemplateFolderResource getTemplateFolder() {
        if (templateFolder == null) {
            NdPromDirectory directory = getManagementPropertyManager().
                getMPTemplateDirectory2(getProjectResource());
            templateFolder = new NdDevOrganizedMPTemplateFolderResource(this,
                directory);
        }
        return templateFolder;
    }

    /**
     * The category folder overrides its label with a localized fixed text. It is built from the
     * manager's category template directory for the bound project.
     */
    private NdDevOrganizedMPCategoryFolderResource getCategoryFolder() {
        if (categoryFolder == null) {
            NdPromDirectory directory = getManagementPropertyManager().
                getMPCategoryTemplateDirectory2(getProjectResource());
            categoryFolder = new NdDevOrganizedMPCategoryFolderResource(this,
                directory) {
                    @Override
                    public String getLabel() {
                        return NdStrings.getString("Categories"); //$NON-NLS-1$
                    }
                };
        }
        return categoryFolder;
    }

    /**
     * Declared as a project folder but built as an NdDevOrganizedMPFolderResource over the
     * manager's type directory, once per binding.
     */
    public NdDevProjectFolderResource getTypeFolder() {
        if (typeFolder == null) {
            NdPromDirectory directory = getManagementPropertyManager().
                getMPTypeDirectory2(getProjectResource());
            typeFolder = new NdDevOrganizedMPFolderResource(this, directory);
        }
        return typeFolder;
    }

    /**
     * A null template is ignored. No parent resource is passed, so an edited template is saved
     * where it already is and never added to a folder.
     */
    public void editTemplate(NdDevOrganizedMPTemplateResource template,
        Component parent) {
        if (template != null) {
            editResource(template, null, parent,
                NdStrings.getString("EditManagementProperty")); //$NON-NLS-1$
        }
    }

    private NdDevOrganizedMPTemplateResource createTemplateResource() {
        return new NdDevOrganizedMPTemplateResource(this);
    }

    /**
     * Builds an unnamed value-list provider in the bound project with two argument children. The
     * type argument holds the string form of a built-in template's reference, and the unique
     * argument holds the boolean provider's default true value. NewValueListCommand gives the
     * empty name a unique value before the editor opens.
     */
    private NdDevOrganizedMPValueListProviderResource createValueListResource() {
        NdPromProvider provider = new NdPromProvider(147,
            getProjectResource().getPromProject());
        NdDevOrganizedMPValueListProviderResource resource =
            new NdDevOrganizedMPValueListProviderResource(this, provider);
        resource.setName("");
        String typeReference = getProjectResource().getPromProject().
            getTemplateManager().getBuiltinTemplate(5).getReference().
            toString();
        NdDevProviderSingleArgumentResource typeArgument =
            new NdDevProviderSingleArgumentResource(getResourceManager2(),
            "type"); //$NON-NLS-1$
        typeArgument.setArgumentValue(typeReference);
        NdDevProviderSingleArgumentResource uniqueArgument =
            new NdDevProviderSingleArgumentResource(getResourceManager2(),
            "unique"); //$NON-NLS-1$
        uniqueArgument.setArgumentValue(NdBooleanProvider.DEFAULT_TRUE_VALUE);
        resource.addResource(typeArgument);
        resource.addResource(uniqueArgument);
        return resource;
    }

    /**
     * Builds a parameter map carrying the reference string, a relative flag and the text wrapped
     * in the start and end markers. It then prepares and creates one text edit of the same kind
     * code, selects index 0, and returns content made of that edit's text plus the single edit.
     */
    NdTextContent createReferenceText(NdReference reference, String text) {
        ParameterMap parameters = new ParameterMap();
        parameters.put("ref", reference.toString()); //$NON-NLS-1$
        parameters.put("relative", Boolean.TRUE); //$NON-NLS-1$
        parameters.appendText(AttributeKeyed.TEXT_START, text,
            AttributeKeyed.TEXT_END);
        TextEditContext.prepare(13, parameters);
        NdTextEdit edit = getBuilderContext().getTextEditFactory().
            createTextEdit(13, parameters);
        edit.setSelection(new int[] {0});
        return new NdTextContent(edit.getText(), new NdTextEdit[] {edit});
    }

    /**
     * The parameter points at the template's reference and the resource takes the template's name,
     * so it shows the same label as its template.
     */
    NdDevOrganizedMPParameterResource createParameterResource(
        NdDevOrganizedMPTemplateResource template) {
        NdTemplateParameter parameter = new NdTemplateParameter(
            template.getReference());
        NdDevOrganizedMPParameterResource resource =
            new NdDevOrganizedMPParameterResource(this, parameter);
        resource.setName(template.getName());
        return resource;
    }

    /**
     * Editors are cached per concrete class, so editing two templates reuses one editor object;
     * editResource re-targets it with setEditedResource each time.
     */
    private NdDevOrganizedMPResourceEditor getEditor(
        NdDevOrganizedMPResource resource) {
        Class resourceClass = resource.getClass();
        NdDevOrganizedMPResourceEditor editor =
            (NdDevOrganizedMPResourceEditor) editorsByClass.get(resourceClass);
        if (editor == null) {
            editor = createEditor(resource);
            editorsByClass.put(resourceClass, editor);
        }
        return editor;
    }

    /**
     * Only template and value-list resources have editors. Any other class raises an internal
     * error naming the class.
     */
    private NdDevOrganizedMPResourceEditor createEditor(
        NdDevOrganizedMPResource resource) {
        if (resource instanceof NdDevOrganizedMPTemplateResource) {
            return new NdDevOrganizedMPTemplateResourceEditor(this);
        }
        if (resource instanceof NdDevOrganizedMPValueListProviderResource) {
            return new NdDevOrganizedMPValueListProviderResourceEditor(this);
        }
        throw NdBaseObject.internalError("No editor for resource class: " //$NON-NLS-1$
            + resource.getClass().getName());
    }

    /**
     * Fields are backed up before the dialog so that a cancel can restore them. The
     * organizer-modified flag is captured and cleared so that afterwards it shows whether this
     * session changed anything. The resource must be an NdDevOrganizedMPResource, which the
     * assertion checks.
     */
    private boolean editResource(NdDevResource resource,
        NdDevResource parentResource, Component parent, String title) {
        NdBaseObject.advAssert(resource instanceof NdDevOrganizedMPResource);
        NdDevOrganizedMPResource organizedResource =
            (NdDevOrganizedMPResource) resource;
        backupFields(organizedResource);
        boolean modifiedInOrganizer = organizedResource.isModifiedInOrganizer();
        organizedResource.setModifiedInOrganizer(false);
        NdDevOrganizedMPResourceEditor editor = getEditor(organizedResource);
        editor.setEditedResource(resource);
        editor.focusOnField(resource, NdDevResource.FIELD_NAME, -1, -1);
        ValidatingOKButton okButton = new ValidatingOKButton(editor);
        okButton.updateEnabled();
        Object[] options = {okButton, NdDialogFactory.ND_CANCEL_OPTION};
        // Read-only resources still open, with a read-only suffix appended to the title.
        if (resource.isReadOnly()) {
            title = title + " [" + NdStrings.getString("ReadOnly") + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // Only a result of 0 counts as accepted. Any other result falls through to the restore
        // below.
        if (getDialogFactory().showEditorDialog(parent, editor, title, null,
            2, options, okButton) == 0) {
            // Accepted with no change in this session and none pending from before, so nothing is
            // saved and the flag simply returns to false. For example, a new resource arrives
            // flagged true, so it is saved even when the user changes nothing.
            if (!organizedResource.isModifiedInOrganizer()
                && !modifiedInOrganizer) {
                organizedResource.setModifiedInOrganizer(modifiedInOrganizer);
            } else {
                NdPromItem item = null;
                try {
                    // A new resource is attached to its intended parent only if it has no parent
                    // yet, and this happens before saving so it is stored in that parent's item.
                    if (parentResource != null
                        && resource.getParentResource() == null) {
                        parentResource.addResource(resource);
                    }
                    item = resource.getStorageContainer().getPromItem();
                    item.save();
                } catch (NdRomException e) {
                    showException(e);
                } finally {
                    // Synchronization runs even when the save threw; synchronizeItem ignores a
                    // null item.
                    synchronizeItem(item);
                }
                // Cached flags are cleared because the save can change what is modified or checked
                // out, and the resource is then reselected in every open panel.
                clearCachedStates();
                selectResource(resource);
                getCommandMap().updateAll();
            }
            // true means the user accepted, whether or not the save succeeded; the save error has
            // already been shown.
            return true;
        }
        // On cancel, every backed-up field is written back and the previous organizer-modified
        // flag is restored.
        restoreFields(organizedResource);
        organizedResource.setModifiedInOrganizer(modifiedInOrganizer);
        return false;
    }

    /**
     * Writes back each field the resource lists for backup. Fields whose value was null at backup
     * time have no entry, so they are set back to null. Nothing happens when no backup exists for
     * the resource.
     */
    private void restoreFields(NdDevOrganizedMPResource resource) {
        NdDevResource devResource = (NdDevResource) resource;
        Hashtable backup = (Hashtable) fieldBackups.get(resource);
        if (backup != null) {
            NdDevResourceField[] fieldsForBackup = resource.getFieldsForBackup();
            for (int i = 0; i < fieldsForBackup.length; i++) {
                Object value = backup.get(fieldsForBackup[i]);
                fieldsForBackup[i].setFieldValue(devResource, value);
            }
        }
    }

    /**
     * Copies the current value of each field the resource lists for backup into a new table that
     * replaces the resource's previous backup. Text, boolean, reference and value-list backup
     * fields are supported, and any other field type raises an internal error. Boolean values are
     * boxed so they can be stored.
     */
    private void backupFields(NdDevOrganizedMPResource resource) {
        NdDevResource devResource = (NdDevResource) resource;
        Hashtable backup = new Hashtable();
        NdDevResourceField[] fieldsForBackup = resource.getFieldsForBackup();
        for (int i = 0; i < fieldsForBackup.length; i++) {
            Object fieldValue;
            if (fieldsForBackup[i] instanceof NdDevTextResourceField) {
                fieldValue = ((NdDevTextResourceField) fieldsForBackup[i]).
                    getFieldValue(devResource);
            } else if (fieldsForBackup[i] instanceof NdDevBooleanResourceField) {
                fieldValue = new Boolean(((NdDevBooleanResourceField)
                    fieldsForBackup[i]).getFieldValue(devResource));
            } else if (fieldsForBackup[i] instanceof NdDevReferenceResourceField) {
                fieldValue = ((NdDevReferenceResourceField) fieldsForBackup[i]).
                    getValue(devResource);
            } else {
                if (!(fieldsForBackup[i] instanceof
                    NdDevOrganizedMPValueListProviderResource.BackupValuesField)) {
                    throw NdBaseObject.internalError(
                        "Can't backup field of type: " //$NON-NLS-1$
                        + fieldsForBackup[i].getClass().getName());
                }
                fieldValue = ((NdDevOrganizedMPValueListProviderResource.
                    BackupValuesField) fieldsForBackup[i]).getFieldValue(devResource);
            }
            // Null values are skipped because Hashtable rejects null values; restoreFields turns
            // the missing entry back into null.
            if (fieldValue != null) {
                backup.put(fieldsForBackup[i], fieldValue);
            }
        }
        fieldBackups.put(resource, backup);
    }

    /**
     * OK button that is enabled only while the editor holds valid input.
     */
    private static class ValidatingOKButton
    extends NdDialogFactory.EditorOKButton implements StateChangeListener {
        /**
         * Editor whose editable state drives this button's enablement and validation.
         */
        private NdDevOrganizedMPResourceEditor editor;

        public ValidatingOKButton(NdDevOrganizedMPResourceEditor editor) {
            this.editor = editor;
            // Registering as a listener makes every edit event re-evaluate the enabled state
            // through onEdit.
            this.editor.addListener(this);
            updateEnabled();
        }

        public void updateEnabled() {
            setEnabled(editor != null && editor.isEditable());
        }

        /**
         * The view is refreshed before the editable check so the decision uses the latest input.
         * Without an editor, validation always fails.
         */
        @Override
        public boolean validateEditor() {
            if (editor != null) {
                editor.refreshView();
                return editor.isEditable();
            }
            return false;
        }

        @Override
        public void onEdit(NdDevEditEvent event) {
            updateEnabled();
        }
    }

    /**
     * The panel gets the set and the template folder before it is shown, and it is published
     * through selectorPanel only while the dialog call runs. Returns the panel's selected template
     * when the result is 0, otherwise null.
     */
    private NdDevOrganizedMPTemplateResource selectTemplate(
        ManagementPropertySelectionPanel selectorPanel, Component parent,
        NdDevOrganizedManagementPropertySet set) {
        selectorPanel.setManagementPropertySet(set);
        selectorPanel.setTemplateFolder(getTemplateFolder());
        int result;
        try {
            this.selectorPanel = selectorPanel;
            result = getBuilderContext().getDialogs().showEditorDialog(parent,
                selectorPanel,
                NdStrings.getString("SelectManagementProperty"), null); //$NON-NLS-1$
        } finally {
            this.selectorPanel = null;
        }
        if (result == 0) {
            return selectorPanel.getSelectedTemplate();
        }
        return null;
    }

    /**
     * Checks out the whole library and its resources; it is enabled only when versioning is
     * available and the library is not already checked out by this user.
     */
    public class CheckOutCommand extends NdMetaphorCommand {
        public CheckOutCommand(String name) {
            super(name);
            setLabel(NdStrings.getString("CheckOutAll")); //$NON-NLS-1$
            setToolTip(NdStrings.getString("CheckOutTip")); //$NON-NLS-1$
        }

        @Override
        protected void updateEnabledState() {
            setEnabled(ManagementPropertyOrganizer.this.isVersioningAvailable()
                && !ManagementPropertyOrganizer.this.isProjectCheckedOut());
        }

        @Override
        public void execute() {
            Component parent = ManagementPropertyOrganizer.this.
                getDialogParent(getExecutionContext());
            ManagementPropertyOrganizer.this.checkOut(parent);
        }
    }

    /**
     * Enabled while versioning is available and the cached check-in flag, recomputed if null, is
     * true.
     */
    public class CheckInCommand extends NdMetaphorCommand {
        public CheckInCommand(String name) {
            super(name);
            setLabel(NdStrings.getString("CheckInChanges")); //$NON-NLS-1$
            setToolTip(NdStrings.getString("CheckInTip")); //$NON-NLS-1$
        }

        @Override
        protected void updateEnabledState() {
            setEnabled(ManagementPropertyOrganizer.this.isVersioningAvailable()
                && ManagementPropertyOrganizer.this.hasCheckInCandidates());
        }

        @Override
        public void execute() {
            Component parent = ManagementPropertyOrganizer.this.
                getDialogParent(getExecutionContext());
            ManagementPropertyOrganizer.this.checkIn(parent);
        }
    }

    /**
     * Enabled while versioning is available and there is a project check-out or a resource whose
     * check-out can be cancelled.
     */
    public class CancelCheckOutCommand extends NdMetaphorCommand {
        public CancelCheckOutCommand(String name) {
            super(name);
            setLabel(NdStrings.getString("CancelCheckOut")); //$NON-NLS-1$
            setToolTip(NdStrings.getString("CancelCheckOutTip")); //$NON-NLS-1$
        }

        @Override
        protected void updateEnabledState() {
            setEnabled(ManagementPropertyOrganizer.this.isVersioningAvailable()
                && ManagementPropertyOrganizer.this.hasCancelCandidates());
        }

        @Override
        public void execute() {
            Component parent = ManagementPropertyOrganizer.this.
                getDialogParent(getExecutionContext());
            ManagementPropertyOrganizer.this.cancelCheckOut(parent);
        }
    }

    /**
     * Enabled when versioning is available and the versioning manager reports that an update is
     * possible.
     */
    public class UpdateCommand extends NdMetaphorCommand {
        public UpdateCommand(String name) {
            super(name);
            setLabel(NdStrings.getString("UpdateAll")); //$NON-NLS-1$
            setToolTip(NdStrings.getString("UpdateTip")); //$NON-NLS-1$
        }

        @Override
        protected void updateEnabledState() {
            setEnabled(ManagementPropertyOrganizer.this.isVersioningAvailable()
                && ManagementPropertyOrganizer.this.getVersioningManager().
                canUpdate());
        }

        @Override
        public void execute() {
            ManagementPropertyOrganizer.this.updateFromRepository();
        }
    }

    /**
     * Adds a template chosen in a selector dialog to the command's current set; subclasses decide
     * which selector panel is used.
     */
    public abstract class AddMPToSetCommand extends MPSetCommand {
        public AddMPToSetCommand(String name) {
            super(name);
            setLabel(NdStrings.getString("Add") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        protected abstract ManagementPropertySelectionPanel createSelectorPanel();

        /**
         * No set means disabled. A set that is also a resource is enabled only when it is
         * writable, and any other set is always enabled.
         */
        @Override
        protected void updateForSelectedResource(NdDevResource resource) {
            NdDevOrganizedManagementPropertySet managementPropertySet =
                getManagementPropertySet();
            if (managementPropertySet == null) {
                setEnabled(false);
            } else if (managementPropertySet instanceof NdDevResource) {
                setEnabled(!((NdDevResource) managementPropertySet).isReadOnly());
            } else {
                setEnabled(true);
            }
        }

        /**
         * A cancelled selection adds nothing and leaves the cached flags alone. Reselection and
         * the command refresh still run, with null when nothing was chosen.
         */
        @Override
        protected void executeForSelectedResource(NdDevResource resource,
            Component parent) {
            NdDevOrganizedManagementPropertySet managementPropertySet =
                getManagementPropertySet();
            NdDevOrganizedMPTemplateResource template =
                ManagementPropertyOrganizer.this.selectTemplate(
                createSelectorPanel(), parent, managementPropertySet);
            if (template != null) {
                managementPropertySet.addTemplate(template);
                ManagementPropertyOrganizer.this.clearCachedStates();
            }
            ManagementPropertyOrganizer.this.selectResource(template);
            ManagementPropertyOrganizer.this.getCommandMap().updateAll();
        }
    }

    /**
     * Same behaviour as adding to a set, with a tooltip that names the target category or the
     * reason it cannot be changed.
     */
    public class AddMPToCategoryCommand extends AddMPToSetCommand {
        public AddMPToCategoryCommand(String name) {
            super(name);
            setToolTip(NdStrings.getString("AddToCategoryTip")); //$NON-NLS-1$
        }

        /**
         * Enablement comes from the superclass; only the tooltip is chosen here. A category not
         * checked out in versioning takes precedence over the general read-only message.
         */
        @Override
        protected void updateForSelectedResource(NdDevResource resource) {
            super.updateForSelectedResource(resource);
            NdDevOrganizedManagementPropertySet managementPropertySet =
                getManagementPropertySet();
            NdStrings.getString("AddToCategoryTip"); //$NON-NLS-1$
            String toolTip;
            if (managementPropertySet == null) {
                toolTip = NdStrings.getString("AddToCategoryNoCategorySelectedTip"); //$NON-NLS-1$
            } else {
                toolTip = NdStrings.getFormattedString("AddToCategorySpecificTip", //$NON-NLS-1$
                    managementPropertySet.getSetName());
                if (managementPropertySet instanceof NdDevResource) {
                    if (((NdDevResource) managementPropertySet).
                        isReadOnlyInVersioningSystem()) {
                        toolTip = NdStrings.getString("AddToCategoryNotCheckedOutTip"); //$NON-NLS-1$
                    } else if (((NdDevResource) managementPropertySet).
                        isReadOnly()) {
                        toolTip = NdStrings.getString("AddToCategoryReadOnlyTip"); //$NON-NLS-1$
                    }
                }
            }
            setToolTip(toolTip);
        }

        /**
         * The selector offers the NewMPT command name and grows to at least MIN_WIDTH by
         * MIN_HEIGHT.
         */
        @Override
        protected ManagementPropertySelectionPanel createSelectorPanel() {
            return new ManagementPropertySelectionPanel(
                ManagementPropertyOrganizer.this, new String[] {"NewMPT"}, //$NON-NLS-1$
                null, false, true, true) {
                    @Override
                    public Dimension getPreferredSize() {
                        Dimension preferredSize = super.getPreferredSize();
                        preferredSize.width = Math.max(preferredSize.width,
                            MIN_WIDTH);
                        preferredSize.height = Math.max(preferredSize.height,
                            MIN_HEIGHT);
                        return preferredSize;
                    }
                };
        }
    }

    /**
     * Adds to a simple set; its selector lists only templates that qualify as simple values.
     */
    public class AddMPToSimpleSetCommand extends AddMPToSetCommand {
        public AddMPToSimpleSetCommand(String name) {
            super(name);
        }

        @Override
        protected ManagementPropertySelectionPanel createSelectorPanel() {
            ManagementPropertySelectionPanel panel =
                new ManagementPropertySelectionPanel(
                ManagementPropertyOrganizer.this, null, null, true, true,
                true) {
                    @Override
                    public Dimension getPreferredSize() {
                        Dimension preferredSize = super.getPreferredSize();
                        preferredSize.width = Math.max(preferredSize.width,
                            MIN_WIDTH);
                        preferredSize.height = Math.max(preferredSize.height,
                            MIN_HEIGHT);
                        return preferredSize;
                    }

                    // A template qualifies only if it is a single-value provider with a non-empty
                    // parameter display name. For example, a single-value template whose display
                    // name is empty is rejected.
                    @Override
                    protected boolean isTemplateAllowed(
                        NdDevOrganizedMPTemplateResource template) {
                        return template.isSingleValueProvider()
                            && template.getParameterDisplayName().toString().length() > 0;
                    }
                };
            // The empty-table text tells the user that no template passed the filter.
            panel.getTable().setEmptyText(
                NdStrings.getString("NoSimpleMPsToSelect")); //$NON-NLS-1$
            return panel;
        }
    }

    /**
     * Removes from a category; it replaces the base enablement rule with checks on selection, set
     * presence and writability, and sets a matching tooltip.
     */
    public class RemoveMPFromCategoryCommand extends RemoveMPFromSetCommand {
        public RemoveMPFromCategoryCommand(String name) {
            super(name);
            setToolTip(NdStrings.getString("RemoveFromCategoryTip")); //$NON-NLS-1$
        }

        @Override
        protected void updateForSelectedResource(NdDevResource resource) {
            NdDevOrganizedManagementPropertySet managementPropertySet =
                getManagementPropertySet();
            String toolTip = NdStrings.getString("RemoveFromCategoryTip"); //$NON-NLS-1$
            boolean enabled = true;
            // No selected template disables the command regardless of the set. A set that is not
            // checked out or is read-only also disables it, each with its own tooltip.
            if (resource == null) {
                toolTip = NdStrings.getString("RemoveFromCategoryNoManagementPropertySelectedTip"); //$NON-NLS-1$
                enabled = false;
            } else {
                NdDevResource setResource = (NdDevResource) managementPropertySet;
                if (managementPropertySet == null) {
                    enabled = false;
                } else {
                    toolTip = NdStrings.getFormattedString(
                        "RemoveFromCategorySpecificTip", //$NON-NLS-1$
                        resource.getDisplayName(),
                        managementPropertySet.getSetName());
                    if (setResource.isReadOnlyInVersioningSystem()) {
                        toolTip = NdStrings.getString("RemoveFromCategoryNotCheckedOutTip"); //$NON-NLS-1$
                        enabled = false;
                    } else if (setResource.isReadOnly()) {
                        toolTip = NdStrings.getString("RemoveFromCategoryReadOnlyTip"); //$NON-NLS-1$
                        enabled = false;
                    }
                }
            }
            setEnabled(enabled);
            setToolTip(toolTip);
        }
    }

    /**
     * Removes the selected template from the command's current set. It is enabled whenever
     * something is selected, whatever the set.
     */
    public class RemoveMPFromSetCommand extends MPSetCommand {
        public RemoveMPFromSetCommand(String name) {
            super(name);
            setLabel(NdStrings.getString("Remove")); //$NON-NLS-1$
        }

        @Override
        protected void updateForSelectedResource(NdDevResource resource) {
            setEnabled(resource != null);
        }

        /**
         * The selection must be a template because of the cast. Afterwards caches are cleared and
         * the selection is emptied, since the removed item may no longer be shown.
         */
        @Override
        protected void executeForSelectedResource(NdDevResource resource,
            Component parent) {
            NdDevOrganizedMPTemplateResource template =
                (NdDevOrganizedMPTemplateResource) resource;
            getManagementPropertySet().removeTemplate(template);
            ManagementPropertyOrganizer.this.clearCachedStates();
            ManagementPropertyOrganizer.this.selectResource(null);
            ManagementPropertyOrganizer.this.getCommandMap().updateAll();
        }
    }

    /**
     * Moves the selected template one step up within the current set.
     */
    public class MoveMPUpInSetCommand extends MoveInSetCommand {
        public MoveMPUpInSetCommand(String name) {
            super(name);
            setLabel(NdStrings.getString("MoveUp")); //$NON-NLS-1$
        }

        @Override
        protected boolean canMoveManagementProperty(
            NdDevOrganizedManagementPropertySet set,
            NdDevOrganizedMPTemplateResource template) {
            // The set decides whether the template can move, for example not when it is already
            // first.
            return set.canMoveUp(template);
        }

        @Override
        protected void executeForSelectedResource(NdDevResource resource,
            Component parent) {
            NdDevOrganizedMPTemplateResource template =
                (NdDevOrganizedMPTemplateResource) resource;
            getManagementPropertySet().moveTemplateUp(template);
            ManagementPropertyOrganizer.this.clearCachedStates();
            // The moved resource is reselected so the selection follows it to its new position.
            ManagementPropertyOrganizer.this.selectResource(resource);
            ManagementPropertyOrganizer.this.getCommandMap().updateAll();
        }
    }

    /**
     * Moves the selected template one step down within the current set.
     */
    public class MoveMPDownInSetCommand extends MoveInSetCommand {
        public MoveMPDownInSetCommand(String name) {
            super(name);
            setLabel(NdStrings.getString("MoveDown")); //$NON-NLS-1$
        }

        @Override
        protected boolean canMoveManagementProperty(
            NdDevOrganizedManagementPropertySet set,
            NdDevOrganizedMPTemplateResource template) {
            // The set decides whether the template can move further down.
            return set.canMoveDown(template);
        }

        @Override
        protected void executeForSelectedResource(NdDevResource resource,
            Component parent) {
            NdDevOrganizedMPTemplateResource template =
                (NdDevOrganizedMPTemplateResource) resource;
            getManagementPropertySet().moveTemplateDown(template);
            ManagementPropertyOrganizer.this.clearCachedStates();
            ManagementPropertyOrganizer.this.selectResource(resource);
            ManagementPropertyOrganizer.this.getCommandMap().updateAll();
        }
    }

    /**
     * Base for the move commands: enablement needs a selection and a writable set, and then defers
     * to the subclass's movability test.
     */
    public abstract class MoveInSetCommand extends MPSetCommand {
        public MoveInSetCommand(String name) {
            super(name);
        }

        protected abstract boolean canMoveManagementProperty(
            NdDevOrganizedManagementPropertySet set,
            NdDevOrganizedMPTemplateResource template);

        @Override
        protected void updateForSelectedResource(NdDevResource resource) {
            NdDevOrganizedManagementPropertySet managementPropertySet =
                getManagementPropertySet();
            boolean enabled;
            if (resource == null) {
                enabled = false;
            } else if (managementPropertySet == null) {
                enabled = false;
            } else if (((NdDevResource) managementPropertySet).isReadOnly()) {
                enabled = false;
            } else {
                enabled = canMoveManagementProperty(managementPropertySet,
                    (NdDevOrganizedMPTemplateResource) resource);
            }
            setEnabled(enabled);
        }
    }

    /**
     * Holds the target set separately from the selected resource; updateCommands fills whichever
     * one fits the resource it is given.
     */
    public abstract class MPSetCommand extends MPCommandOnSelectedResource {
        private NdDevOrganizedManagementPropertySet managementPropertySet;

        public MPSetCommand(String name) {
            super(name);
        }

        public void setManagementPropertySet(
            NdDevOrganizedManagementPropertySet managementPropertySet) {
            this.managementPropertySet = managementPropertySet;
        }

        public NdDevOrganizedManagementPropertySet getManagementPropertySet() {
            return managementPropertySet;
        }
    }

    /**
     * Creates a new management property template under the template folder and opens it in the
     * editor.
     */
    public class NewMPTCommand extends NewResourceCommand {
        public NewMPTCommand(String name) {
            super(name, NdStrings.getString("NewManagementProperty")); //$NON-NLS-1$
            setToolTip(NdStrings.getString("NewManagementPropertyTip")); //$NON-NLS-1$
            setLabel(NdStrings.getString("New") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        @Override
        public NdDevResource createNewResource() {
            return ManagementPropertyOrganizer.this.createTemplateResource();
        }

        @Override
        public NdDevResource getNewResourceParent() {
            return ManagementPropertyOrganizer.this.getTemplateFolder();
        }
    }

    /**
     * Edits the selected template with the EditManagementProperty title; the base class rejects
     * other resource types.
     */
    public class EditMPTCommand extends EditResourceCommand {
        public EditMPTCommand(String name) {
            super(name, NdStrings.getString("EditManagementProperty"), //$NON-NLS-1$
                NdDevOrganizedMPTemplateResource.class,
                NdStrings.getString("ManagementProperty")); //$NON-NLS-1$
            setLabel(NdStrings.getString("Edit") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
            setToolTip(NdStrings.getString("EditManagementPropertyTip")); //$NON-NLS-1$
        }
    }

    /**
     * Creates a new value-list provider under the type folder and opens it in the editor.
     */
    public class NewValueListCommand extends NewResourceCommand {
        public NewValueListCommand(String name) {
            super(name, NdStrings.getString("NewValueList")); //$NON-NLS-1$
            setLabel(NdStrings.getString("NewValueList") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
            setToolTip(NdStrings.getString("NewValueListTip")); //$NON-NLS-1$
            setImage(NdDevImage.getImage("ValueList")); //$NON-NLS-1$
        }

        @Override
        public NdDevResource createNewResource() {
            return ManagementPropertyOrganizer.this.createValueListResource();
        }

        @Override
        public NdDevResource getNewResourceParent() {
            return ManagementPropertyOrganizer.this.getTypeFolder();
        }
    }

    /**
     * Edits the selected value-list provider; the base class rejects other resource types.
     */
    public class EditValueListCommand extends EditResourceCommand {
        public EditValueListCommand(String name) {
            super(name, NdStrings.getString("EditValueList"), //$NON-NLS-1$
                NdDevOrganizedMPValueListProviderResource.class,
                NdStrings.getString("ValueList")); //$NON-NLS-1$
            setLabel(NdStrings.getString("Edit") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Opens editResource for the selection when it is of resourceClass. The label, tooltip and
     * enablement are set from the selection each time the command updates.
     */
    public abstract class EditResourceCommand
    extends MPCommandOnSelectedResource {
        private final Class resourceClass;
        private final String dialogTitle;
        private final String resourceTypeName;

        public EditResourceCommand(String name, String dialogTitle,
            Class resourceClass, String resourceTypeName) {
            super(name);
            this.dialogTitle = dialogTitle;
            this.resourceClass = resourceClass;
            this.resourceTypeName = resourceTypeName;
            setLabel(NdStrings.getString("Edit") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        /**
         * No selection disables the command. A resource of the wrong class, or a placeholder for a
         * missing template, also disables it with the wrong-type tooltip. A read-only resource
         * stays enabled but is labelled View. For example, a value list selected under the
         * template edit command yields the wrong-type tooltip and disabled.
         */
        @Override
        protected void updateForSelectedResource(NdDevResource resource) {
            String label = NdStrings.getString("Edit") + "..."; //$NON-NLS-1$ //$NON-NLS-2$
            String toolTip = NdStrings.getFormattedString("EditTipUnnamed", //$NON-NLS-1$
                resourceTypeName);
            boolean enabled = true;
            if (resource == null) {
                enabled = false;
                toolTip = NdStrings.getFormattedString("EditTipNoSelection", //$NON-NLS-1$
                    resourceTypeName);
            } else {
                String displayName = resource.getDisplayName();
                if (resourceClass.isInstance(resource) && !(resource
                    instanceof NdDevOrganizedMissingMPTemplateResource)) {
                    if (resource.isReadOnly()) {
                        label = NdStrings.getString("View") + "..."; //$NON-NLS-1$ //$NON-NLS-2$
                        if (resource.isReadOnlyInVersioningSystem()) {
                            toolTip = NdStrings.getFormattedString(
                                "EditTipNamedVersionedReadOnly", //$NON-NLS-1$
                                displayName, resourceTypeName);
                        } else if (resource.isReadOnly()) {
                            toolTip = NdStrings.getFormattedString(
                                "EditTipUnversionedReadOnly", //$NON-NLS-1$
                                displayName, resourceTypeName);
                        }
                    } else {
                        toolTip = NdStrings.getFormattedString("EditTipNamed", //$NON-NLS-1$
                            displayName, resourceTypeName);
                    }
                } else {
                    toolTip = NdStrings.getFormattedString("EditTipWrongType", //$NON-NLS-1$
                        resourceTypeName);
                    enabled = false;
                }
            }
            setLabel(label);
            setToolTip(toolTip);
            setEnabled(enabled);
        }

        @Override
        protected void executeForSelectedResource(NdDevResource resource,
            Component parent) {
            ManagementPropertyOrganizer.this.editResource(resource, null,
                parent, dialogTitle);
        }
    }

    /**
     * Keeps the resource last pushed in by updateCommands or clearCommandSelection, and passes it
     * to the subclass hooks on both update and execute.
     */
    public abstract static class MPCommandOnSelectedResource
    extends NdMetaphorCommand {
        private NdDevResource selectedResource = null;

        public MPCommandOnSelectedResource(String name) {
            super(name);
        }

        protected abstract void updateForSelectedResource(
            NdDevResource resource);

        protected abstract void executeForSelectedResource(
            NdDevResource resource, Component parent);

        public void setSelectedReource(NdDevResource selectedResource) {
            this.selectedResource = selectedResource;
        }

        @Override
        protected void updateEnabledState() {
            updateForSelectedResource(selectedResource);
        }

        /**
         * The execution context is cast straight to Component here, so executing needs a Component
         * context; getDialogParent is not used on this path.
         */
        @Override
        public void execute() {
            Component executionContext = (Component) getExecutionContext();
            executeForSelectedResource(selectedResource, executionContext);
        }
    }

    /**
     * Template for creation commands: the subclass supplies the new resource and its parent, and
     * execute runs the shared naming and editing path.
     */
    public abstract class NewResourceCommand extends NdMetaphorCommand {
        private NdDevResource newResource;
        private final String dialogTitle;

        public NewResourceCommand(String name, String dialogTitle) {
            super(name);
            this.dialogTitle = dialogTitle;
            newResource = null;
        }

        public abstract NdDevResource createNewResource();

        public abstract NdDevResource getNewResourceParent();

        public NdDevResource getNewResource() {
            return newResource;
        }

        @Override
        protected void updateEnabledState() {
            setEnabled(true);
        }

        /**
         * The new resource is named uniquely within its intended parent and flagged as modified,
         * so editResource saves and attaches it even when accepted unchanged. If the user cancels,
         * newResource is cleared, so getNewResource exposes only an accepted creation.
         */
        @Override
        public void execute() {
            newResource = createNewResource();
            NdDevResource newResourceParent = getNewResourceParent();
            newResource.setName(ManagementPropertyOrganizer.this.
                getNameManager().generateNewUniqueName(newResource,
                newResourceParent));
            ((NdDevOrganizedMPResource) newResource).setModifiedInOrganizer(true);
            Component parent = ManagementPropertyOrganizer.this.
                getDialogParent(getExecutionContext());
            if (!ManagementPropertyOrganizer.this.editResource(newResource,
                newResourceParent, parent, dialogTitle)) {
                newResource = null;
            }
        }
    }

    /**
     * Commands may run with a non-component context; in that case dialogs are parented to the
     * builder frame.
     */
    private Component getDialogParent(Object executionContext) {
        if (executionContext instanceof Component) {
            return (Component) executionContext;
        }
        return getBuilderFrame();
    }

    /**
     * Passes the resource, possibly null, to whichever of the organizer panel, selector panel and
     * reference-set panel currently exist.
     */
    public void selectResource(NdDevResource resource) {
        if (organizerModel != null) {
            organizerModel.refreshResource(resource);
        }
        if (selectorPanel != null) {
            selectorPanel.reselect(resource);
        }
        if (referenceSetPanel != null) {
            referenceSetPanel.reselect(resource);
        }
    }

    /**
     * For each named command, a set resource given to a set command becomes its set. Every other
     * case sets it as the selected resource, so each named command must be an
     * MPCommandOnSelectedResource. For example, a template passed to AddMPToSet becomes its
     * selected resource and leaves its set unchanged.
     */
    void updateCommands(NdDevResource resource, String[] commandNames) {
        NdMetaphorUICommand[] commands = getCommandMap().getCommands(
            commandNames);
        for (int i = 0; i < commands.length; i++) {
            if (commands[i] instanceof MPSetCommand
                && resource instanceof NdDevOrganizedManagementPropertySet) {
                ((MPSetCommand) commands[i]).setManagementPropertySet(
                    (NdDevOrganizedManagementPropertySet) resource);
            } else {
                ((MPCommandOnSelectedResource) commands[i]).
                    setSelectedReource(resource);
            }
            // Each command re-evaluates its state right after its new input is stored.
            commands[i].updateCommand();
        }
    }

    /**
     * Missing commands are skipped. Both the selected resource and the set are cleared where the
     * command has them, so no command keeps a reference into a discarded project.
     */
    void clearCommandSelection() {
        NdMetaphorUICommand[] commands = getCommandMap().getCommands(
            COMMAND_NAMES);
        for (int i = 0; i < commands.length; i++) {
            if (commands[i] != null) {
                if (commands[i] instanceof MPCommandOnSelectedResource) {
                    ((MPCommandOnSelectedResource) commands[i]).
                        setSelectedReource(null);
                }
                if (commands[i] instanceof MPSetCommand) {
                    ((MPSetCommand) commands[i]).setManagementPropertySet(null);
                }
                commands[i].updateCommand();
            }
        }
    }

    /**
     * Lays out one button per command name in a single column with a 5-pixel vertical gap. Each
     * name must map to an NdMetaphorCommand. Button settings are applied again after createButton,
     * which applies the same ones.
     */
    public static JPanel createButtonPanel(String[] commandNames,
        NdMetaphorCommandMap map, Font font) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(commandNames.length, 1, 0, 5));
        for (int i = 0; i < commandNames.length; i++) {
            CommandButton2 button = createButton(
                (NdMetaphorCommand) map.getCommand(commandNames[i]), font);
            button.setTextVisible(true);
            button.setMargin(buttonMargin);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
            button.setHorizontalAlignment(SwingConstants.CENTER);
            button.setAlignmentX(0.0F);
            button.setFont(font);
            button.setMaximumSize(new Dimension(button.getMaximumSize().width,
                button.getPreferredSize().height));
            panel.add(button);
        }
        return panel;
    }

    /**
     * Shows text centred. The maximum height is capped at the preferred height while the maximum
     * width is kept, so layouts that honour maximum sizes do not stretch the button vertically.
     */
    public static CommandButton2 createButton(NdMetaphorCommand command,
        Font font) {
        CommandButton2 button = new CommandButton2(command);
        button.setTextVisible(true);
        button.setMargin(buttonMargin);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setAlignmentX(0.0F);
        button.setFont(font);
        button.setMaximumSize(new Dimension(button.getMaximumSize().width,
            button.getPreferredSize().height));
        return button;
    }

    /**
     * Reloads the project currently active in the project manager, if any, so views outside the
     * organizer show versioning results.
     */
    private void refreshProjectView() {
        NdDevProjectResource currentProject = getProjectManager2().getProjectResource();
        if (currentProject != null) {
            getResourceManager2().reloadProject(currentProject);
        }
    }

    /**
     * Updates the library entry first, then the library directory resource, which also refreshes
     * flags and folders. Commands and the outer project view are refreshed last.
     */
    private void updateFromRepository() {
        NdRomEntry entry = getManagementPropertyManager().getMPLibraryRomEntry();
        getVersioningManager().updateEntry(entry);
        updateLibraryDirectory();
        getCommandMap().updateAll();
        refreshProjectView();
    }

    /**
     * Asks for a comment in a panel whose default option is cancel; only result 0, the check-in
     * choice, proceeds. Resources are checked in with the comment first, and the library entry
     * follows only when it is itself checked out. Without candidates it only warns.
     */
    private void checkIn(Component parent) {
        if (hasCheckInCandidates()) {
            Font defaultFont = getBuilderContext().getLookAndFeel().
                getDefaultFont();
            JTextArea messageArea = new JTextArea(
                NdStrings.getString("CheckInMessage")); //$NON-NLS-1$
            messageArea.setEditable(false);
            messageArea.setFont(defaultFont);
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);
            messageArea.setBackground(DevColors.controlColor);
            JTextArea commentArea = new JTextArea();
            commentArea.setLineWrap(true);
            commentArea.setWrapStyleWord(true);
            commentArea.setRows(4);
            commentArea.setMargin(new Insets(4, 4, 4, 4));
            commentArea.setBackground(DevColors.textBackground);
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(20, 2));
            JScrollPane scrollPane = new JScrollPane(commentArea);
            panel.add(messageArea, "North"); //$NON-NLS-1$
            panel.add(scrollPane, "Center"); //$NON-NLS-1$
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            panel.setPreferredSize(new Dimension(370, 200));
            String checkInOption = NdStrings.getString("CheckIn"); //$NON-NLS-1$
            String[] options = {checkInOption, NdDialogFactory.ND_CANCEL_OPTION};
            if (getDialogFactory().showEditorDialog(parent, panel,
                NdStrings.getString("CheckInManagementProperties"), //$NON-NLS-1$
                null, 2, options, NdDialogFactory.ND_CANCEL_OPTION) == 0) {
                String comment = commentArea.getText();
                checkInResources(comment);
                if (isProjectCheckedOut()) {
                    NdRomEntry entry = getManagementPropertyManager().
                        getMPLibraryRomEntry();
                    getVersioningManager().checkInEntry(entry, comment);
                }
                refreshAfterVersioning();
                refreshProjectView();
            }
        } else {
            getDialogFactory().showWarningDialog(parent,
                NdStrings.getString("NothingToCheckIn")); //$NON-NLS-1$
        }
    }

    /**
     * Proceeds only when the library entry has a version and is not checked out by another user or
     * by this user in another workspace. The entry is then checked out before its resources.
     * Otherwise a warning names the lock owner.
     */
    private void checkOut(Component parent) {
        NdRomEntry entry = getManagementPropertyManager().getMPLibraryRomEntry();
        NdDevVersioningManagerBase versioning = getVersioningManager();
        NdRepositoryVersionResultSet version = versioning.getEntryVersion(entry);
        NdRepositoryEntryLockInfo lockInfo = versioning.getEntryLockInfo(entry);
        if (version != null
            && !NdRepositorySupport.isCheckedOutByAnotherUser(lockInfo)
            && !NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace(
            lockInfo)) {
            getVersioningManager().checkOutEntry(entry);
            checkOutResources(parent);
            // The flag is set explicitly, and refreshAfterVersioning then recomputes it from
            // repository state.
            hasCheckedOutItems = Boolean.TRUE;
            refreshAfterVersioning();
        } else {
            String message = NdStrings.getFormattedString(
                "CantCheckOutManagementProperties", //$NON-NLS-1$
                getVersioningManager().getLockOwnerDescription(lockInfo));
            getDialogFactory().showWarningDialog(parent, message);
        }
    }

    /**
     * Runs when the library is checked out or any resource check-out can be cancelled; otherwise
     * it only warns. Resource check-outs are cancelled before the library entry's, and both flags
     * become false before the refresh recomputes them.
     */
    private void cancelCheckOut(Component parent) {
        boolean checkedOut = isProjectCheckedOut();
        if (!checkedOut && !hasCancelCandidates()) {
            getDialogFactory().showWarningDialog(parent,
                NdStrings.getString("NothingCheckedOut")); //$NON-NLS-1$
        } else {
            cancelCheckOutResources();
            if (checkedOut) {
                NdRomEntry entry = getManagementPropertyManager().
                    getMPLibraryRomEntry();
                getVersioningManager().cancelEntryCheckOut(entry);
            }
            hasCheckedOutItems = Boolean.FALSE;
            hasModifiedItems = Boolean.FALSE;
            refreshAfterVersioning();
            refreshProjectView();
        }
    }

    /**
     * Flags are recomputed from the repository, command selections are dropped because
     * reloadFolders replaces the resources they point to, and the folders are then rebuilt with
     * their selection restored by name.
     */
    private void refreshAfterVersioning() {
        refreshCheckedOutState(getProjectResource());
        clearCommandSelection();
        reloadFolders();
    }

    /**
     * Modified resources are checked in with the comment and lose their organizer-modified flag.
     * Unmodified ones have any check-out by this user cancelled, so nothing stays locked after a
     * check-in. Both flags are then set false.
     */
    private void checkInResources(String comment) {
        NdDevOrganizedMPResource[] resources = getAllOrganizedResources();
        for (int i = 0; i < resources.length; i++) {
            NdDevResource resource = (NdDevResource) resources[i];
            if (isModified(resources[i])) {
                getVersioningManager().checkInResource(resource, comment);
                resources[i].setModifiedInOrganizer(false);
            } else {
                cancelResourceCheckOut(resource);
            }
        }
        hasCheckedOutItems = Boolean.FALSE;
        hasModifiedItems = Boolean.FALSE;
    }

    /**
     * Cancels each organized resource's check-out held by this user. When hasCheckedOutItems is
     * true, it then cancels on the library directory as well, turning a NdRomException into
     * NdRepositoryRuntimeException.
     */
    private void cancelCheckOutResources() {
        NdDevOrganizedMPResource[] resources = getAllOrganizedResources();
        for (int i = 0; i < resources.length; i++) {
            cancelResourceCheckOut((NdDevResource) resources[i]);
        }
        if (hasCheckedOutItems) {
            NdPromDirectory directory = getManagementPropertyManager().
                getMPLibraryDirectory2(getProjectResource());
            try {
                directory.cancelCheckOut(new NdRomImplicitEntrySet(directory,
                    false, true));
            } catch (NdRomException e) {
                throw new NdRepositoryRuntimeException(e);
            }
        }
    }

    /**
     * Only check-outs held by this user are cancelled; other resources are left as they are.
     */
    private void cancelResourceCheckOut(NdDevResource resource) {
        if (NdRepositorySupport.isCheckedOutByThisUser(
            getVersioningManager().getResourceLockInfo(resource))) {
            getVersioningManager().cancelResourceCheckOut(resource, false);
        }
    }

    /**
     * Nothing happens when the bound project has no resource wrapping the library directory;
     * otherwise that resource is updated and the organizer state refreshed.
     */
    private void updateLibraryDirectory() {
        NdDevProjectResource project = getProjectResource();
        NdDevResource libraryResource = project.lookupResourceForWrappedObject(
            getManagementPropertyManager().getMPLibraryDirectory2(project));
        if (libraryResource != null) {
            getVersioningManager().updateResource(libraryResource);
            refreshAfterVersioning();
        }
    }

    /**
     * Computed only when the flag is null, stopping at the first resource that isModified accepts;
     * the result stays cached until cleared or overwritten.
     */
    private boolean hasCheckInCandidates() {
        if (hasModifiedItems == null) {
            hasModifiedItems = Boolean.FALSE;
            NdDevOrganizedMPResource[] resources = getAllOrganizedResources();
            for (int i = 0; i < resources.length; i++) {
                if (isModified(resources[i])) {
                    hasModifiedItems = Boolean.TRUE;
                    break;
                }
            }
        }
        return hasModifiedItems;
    }

    /**
     * A library check-out by this user makes the flag true at once. Otherwise it is true only if
     * some organized resource can have its check-out cancelled. The result is cached until cleared
     * or overwritten.
     */
    private boolean hasCancelCandidates() {
        if (hasCheckedOutItems == null) {
            if (!isProjectCheckedOut()) {
                hasCheckedOutItems = Boolean.FALSE;
                NdDevOrganizedMPResource[] resources =
                    getAllOrganizedResources();
                for (int i = 0; i < resources.length; i++) {
                    if (((NdDevResource) resources[i]).canCancelCheckout()) {
                        hasCheckedOutItems = Boolean.TRUE;
                        return hasCheckedOutItems;
                    }
                }
                return hasCheckedOutItems;
            }
            hasCheckedOutItems = Boolean.TRUE;
        }
        return hasCheckedOutItems;
    }

    /**
     * A resource counts as modified when it is flagged in the organizer, or when the repository
     * reports it as locally created or modified by this user.
     */
    private boolean isModified(NdDevOrganizedMPResource resource) {
        if (resource.isModifiedInOrganizer()) {
            return true;
        }
        NdRepositoryVersionResultSet version = getVersioningManager().
            getResourceVersion((NdDevResource) resource);
        if (!NdRepositorySupport.isLocallyCreatedByThisUser(version)
            && !NdRepositorySupport.isLocallyModifiedByThisUser(version)) {
            return false;
        }
        return true;
    }

    /**
     * Gathers candidates from the category, template and type folders in that order into one
     * vector, with the nested calls passing it along. Any problems are reported in one warning
     * before the remaining candidates are checked out.
     */
    private void checkOutResources(Component parent) {
        Vector candidates = new Vector();
        StringBuffer problems = new StringBuffer();
        Vector allCandidates = collectCheckOutCandidates(
            collectCheckOutCandidates(collectCheckOutCandidates(candidates,
            problems, getCategoryFolder(),
            NdStrings.getString("ManagementPropertyCategories")), problems, //$NON-NLS-1$
            getTemplateFolder(),
            NdStrings.getString("ManagementProperties")), problems, //$NON-NLS-1$
            getTypeFolder(),
            NdStrings.getString("ManagementPropertyTypes")); //$NON-NLS-1$
        if (problems.length() > 0) {
            getDialogFactory().showWarningDialog(parent, problems.toString());
        }
        NdDevResource[] resources = new NdDevResource[allCandidates.size()];
        allCandidates.copyInto(resources);
        for (int i = 0; i < resources.length; i++) {
            getVersioningManager().checkOutResource(resources[i], false);
        }
    }

    /**
     * Collects one folder's candidates. Resources that cannot be checked out are listed after a
     * folder-specific heading, with a blank line between folders. For example, unavailable
     * templates A and B add the heading followed by "A, B". Any resource already held sets
     * hasCheckedOutItems to true.
     */
    private Vector collectCheckOutCandidates(Vector candidates,
        StringBuffer problems, NdDevRepositoryFolderResource folder,
        String folderLabel) {
        Vector unavailable = new Vector();
        Vector alreadyCheckedOut = new Vector();
        Vector result = collectResources(folder, candidates, alreadyCheckedOut,
            unavailable);
        int size = unavailable.size();
        if (size > 0) {
            if (problems.length() != 0) {
                problems.append("\n\n"); //$NON-NLS-1$
            }
            problems.append(NdStrings.getFormattedString("CantCheckOut", //$NON-NLS-1$
                folderLabel));
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    problems.append(", "); //$NON-NLS-1$
                }
                problems.append(((NdDevResource) unavailable.elementAt(i)).
                    getName());
            }
        }
        if (alreadyCheckedOut.size() > 0) {
            hasCheckedOutItems = Boolean.TRUE;
        }
        return result;
    }

    /**
     * Recurses into repository subfolders. A resource without version or lock info, or one already
     * held or locally created by this user, counts as already checked out. One held by another
     * user or in another workspace is unavailable. Everything else becomes a candidate. A null
     * candidates vector is replaced, and the possibly new vector is returned.
     */
    private Vector collectResources(NdDevRepositoryFolderResource folder,
        Vector candidates, Vector alreadyCheckedOut, Vector unavailable) {
        if (candidates == null) {
            candidates = new Vector(200, 100);
        }
        NdDevResource[] resources = folder.getResources();
        if (resources != null) {
            for (int i = 0; i < resources.length; i++) {
                if (resources[i] instanceof NdDevRepositoryFolderResource) {
                    collectResources(
                        (NdDevRepositoryFolderResource) resources[i],
                        candidates, alreadyCheckedOut, unavailable);
                } else {
                    NdDevVersioningManagerBase versioning =
                        getVersioningManager();
                    NdRepositoryVersionResultSet version =
                        versioning.getResourceVersion(resources[i]);
                    NdRepositoryEntryLockInfo lockInfo =
                        versioning.getResourceLockInfo(resources[i]);
                    if (version != null && lockInfo != null) {
                        if (!NdRepositorySupport.isCheckedOutByThisUser(lockInfo)
                            && !NdRepositorySupport.isLocallyCreatedByThisUser(
                            version)) {
                            if (!NdRepositorySupport.isCheckedOutByAnotherUser(
                                lockInfo)
                                && !NdRepositorySupport.
                                isCheckedOutByThisUserInAnotherWorkspace(
                                lockInfo)) {
                                candidates.addElement(resources[i]);
                            } else if (unavailable != null) {
                                unavailable.addElement(resources[i]);
                            }
                        } else if (alreadyCheckedOut != null) {
                            alreadyCheckedOut.addElement(resources[i]);
                        }
                    } else if (alreadyCheckedOut != null) {
                        alreadyCheckedOut.addElement(resources[i]);
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * False whenever versioning is inactive; otherwise true only if this user holds the library
     * entry's lock.
     */
    private boolean isProjectCheckedOut() {
        if (!isVersioningActive()) {
            return false;
        }
        NdRomEntry entry = getManagementPropertyManager().getMPLibraryRomEntry();
        NdRepositoryEntryLockInfo lockInfo = getVersioningManager().
            getEntryLockInfo(entry);
        return lockInfo != null
            && NdRepositorySupport.isCheckedOutByThisUser(lockInfo);
    }

    private boolean isVersioningActive() {
        return getVersioningManager().isVersioningActive();
    }

    private boolean isVersioningAvailable() {
        return getVersioningManager().isVersioningAvailable();
    }

    /**
     * Null flags make the next hasCheckInCandidates or hasCancelCandidates call recompute from the
     * resources.
     */
    private void clearCachedStates() {
        hasCheckedOutItems = null;
        hasModifiedItems = null;
    }

    /**
     * Concatenates categories, then templates, then types into one array; each found resource must
     * be an NdDevOrganizedMPResource for the copy into the typed array to succeed. For example, 2
     * categories, 5 templates and 1 type give 8 elements, with types starting at index 7.
     */
    private NdDevOrganizedMPResource[] getAllOrganizedResources() {
        NdDevResource[] categories = NdDevResourceManager.findResources(
            getCategoryFolder(), NdDevOrganizedMPCategoryTemplateResource.class,
            resourceTypes);
        NdDevResource[] templates = NdDevResourceManager.findResources(
            getTemplateFolder(), NdDevOrganizedMPTemplateResource.class,
            resourceTypes);
        NdDevResource[] types = getTypeResources();
        NdDevOrganizedMPResource[] result = new NdDevOrganizedMPResource[
            categories.length + templates.length + types.length];
        System.arraycopy(categories, 0, result, 0, categories.length);
        System.arraycopy(templates, 0, result, categories.length,
            templates.length);
        System.arraycopy(types, 0, result,
            categories.length + templates.length, types.length);
        return result;
    }

    /**
     * Uses organizerModel, so it requires the organizer panel. Selection is remembered by name
     * because clearing the folders replaces the resource objects.
     */
    private void reloadFolders() {
        String selectedSetName = null;
        String selectedTemplateName = null;
        NdDevResource selectedSet = (NdDevResource) organizerModel.
            getCategoriesPane().getManagementPropertySet();
        if (selectedSet != null) {
            selectedSetName = selectedSet.getName();
        }
        NdDevResource selectedTemplate = organizerModel.getManagementPropertiesPane().
            getSelectedTemplate();
        if (selectedTemplate != null) {
            selectedTemplateName = selectedTemplate.getName();
        }
        // Clearing makes the folders reload their contents, and the reloaded folders are shown
        // again before selection is restored.
        getCategoryFolder().clearResources();
        getTemplateFolder().clearResources();
        getTypeFolder().clearResources();
        NdDevOrganizedMPTemplateFolderResource templates = getTemplateFolder();
        NdDevOrganizedMPCategoryFolderResource categories = getCategoryFolder();
        organizerModel.showPropertySet(templates);
        organizerModel.showFolder(categories);
        NdDevOrganizedManagementPropertySet set = null;
        // The first set with the remembered name is selected. If none has that name, for instance
        // after a rename or removal, the selection becomes null.
        if (selectedSetName != null) {
            NdDevResource[] resources = NdDevResourceManager.findResources(
                categories, NdDevOrganizedManagementPropertySet.class,
                resourceTypes);
            for (int i = 0; i < resources.length; i++) {
                if (resources[i].getName().equals(selectedSetName)) {
                    set = (NdDevOrganizedManagementPropertySet) resources[i];
                    break;
                }
            }
        }
        NdDevOrganizedMPTemplateResource template = null;
        // The template is restored the same way, by first name match in the reloaded template
        // folder.
        if (selectedTemplateName != null) {
            NdDevResource[] resources = NdDevResourceManager.findResources(
                getTemplateFolder(), NdDevOrganizedMPTemplateResource.class,
                resourceTypes);
            for (int i = 0; i < resources.length; i++) {
                if (resources[i].getName().equals(selectedTemplateName)) {
                    template = (NdDevOrganizedMPTemplateResource) resources[i];
                    break;
                }
            }
        }
        organizerModel.getCategoriesPane().setManagementPropertySet(set);
        organizerModel.getManagementPropertiesPane().selectTemplate(template);
        getCommandMap().updateAll();
    }

    /**
     * Synchronizes only when auto-synchronize is on, the item exists, its project is not disposed,
     * it is being saved and its location is not suspended. Synchronization errors are shown, not
     * thrown.
     */
    private void synchronizeItem(NdPromItem item) {
        if (getVersioningManager().isAutoSynchronize() && item != null
            && !item.getProject().isDisposed() && item.isBeingSaved()
            && !getResourceManager2().isLocationSuspended(item.getLocation())) {
            try {
                item.synchronize();
            } catch (NdRomException e) {
                showException(e);
            }
        }
    }

    /**
     * Project resource whose folders are organized management property
     * folders and which never uses fast lookup.
     */
    private class OrganizerProjectResource extends NdDevProjectResource {
        /**
         * Wraps the given project with the given resource manager.
         */
        OrganizerProjectResource(NdDevResourceManager manager,
            NdPromProject project) {
            super(manager, project);
        }

        @Override
        protected NdDevProjectFolderResource createProjectFolderResource(
            NdDevResourceManager manager, NdPromDirectory directory) {
            // Each project directory becomes an organized folder bound to this organizer instead
            // of a plain project folder.
            return new NdDevOrganizedMPFolderResource(
                ManagementPropertyOrganizer.this, directory);
        }

        @Override
        public boolean isFastLookupAllowed() {
            return false;
        }

        @Override
        public boolean isFastLookupAllowedOnChildren() {
            return false;
        }
    }

}
