/*
 * Supplies the query and comparison commands and two dynamic submenus, built on the base command
 * set's selection manager and a query service. Each command is created on the first call to its
 * getter and registered once. One listener rebuilds the search and compare submenus from the query
 * service's reference lists when resources, projects or recent lists change. Run, stop and save
 * act on the current resource when it is a query instance, and their states depend on whether the
 * query service holds that instance. The compare commands take one target entry or two selected
 * entries and open the first built-in comparison reference for them.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.iwb.NdDevRecentProjectListListener;
import com.quarilix.devtools.ui.DropDownButton;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;

import java.awt.Component;

import javax.swing.JMenuItem;

/**
 * Keeps each lazily built command in a field, so a getter called many times still hands out and
 * registers one instance.
 */
public class NdDevRomQueryCommands extends NdDevCommands
{
    /** Registers a query command that a query editor made, like the commands of this set. */
    public void addCommandItem(QueryCommand command) {
        registerCommand(command);
    }

    public NdDevRomQueryCommands(final NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        // The keys are the same strings as SEARCH_MENU_ITEMS_KEY and COMPARE_MENU_ITEMS_KEY, and
        // 10 is the fallback value. With a limit of 10 and 15 references, a rebuilt submenu walks
        // only the first 10 slots.
        this.maxSearchMenuItems = builderContext.getProperties().getIntProperty("maxSearchMenuItems", 10);
        this.maxCompareMenuItems = builderContext.getProperties().getIntProperty("maxCompareMenuItems", 10);
        // One listener serves all three channels, so resource, project and recent-list events all
        // lead to the same two refresh methods.
        final ResourceChangeListener listener = new ResourceChangeListener();
        this.getResourceChannel().addListener(listener);
        this.getProjectChannel().addListener(listener);
        this.getRecentProjectChannel().addListener(listener);
        // When comparisons are off this field stays null, and getCompareWithEachOtherCommand
        // returns null.
        if (builderContext.getBuilderArgs().isCompareEnabled()) {
            this.registerCommand(this.compareWithEachOtherCommand = new CompareWithEachOtherCommand());
        }
    }
    
    private QueryBrowserBase getQueryService() {
        // Every query-service call in this class, including the editor lookup in
        // getDiffQueryEditor, goes through this method.
        return this.getBuilderContext().getLicenseManager();
    }

    private ProjectManager getProjectTracker() {
        return this.getProjectManager2();
    }

    /** The selection that drives the run button when comparisons are on: the selected resource. */
    private NdDevRomQueryCommands getSelectionProvider() {
        // Returns this object, so getSelection reads from the same selection manager as the rest
        // of the class.
        return this;
    }

    private NdDevResource getSelection() {
        // This is the selected resource, while QueryCommand.getQueryInstance and
        // getDiffQueryInstance read the current resource. The two can differ.
        return this.getSelectionManager().getSelectedResource();
    }

    private NdDevResource getContextResource() {
        return this.getResource5();
    }

    private NdDevResource[] getContextResources(final int minimumResources, final int maximumResources) {
        return this.getResources3(minimumResources, maximumResources);
    }

    /** Searches and comparisons need an open project. */
    private boolean isQueryAllowed() {
        return this.hasProjectResource();
    }
    
    public AbstractCommandAction getSearchCommand() {
        // registerCommand runs only on the call that creates the command. The getters below follow
        // the same pattern.
        if (this.searchCommand == null) {
            this.registerCommand(this.searchCommand = new SearchCommand());
        }
        return this.searchCommand;
    }
    
    public QueryCommand getRunQueryCommand() {
        if (this.runQueryCommand == null) {
            this.registerCommand(this.runQueryCommand = new RunQueryCommand());
        }
        return this.runQueryCommand;
    }
    
    /** The run command runs the query, comparison or verification instance being edited. */
    public QueryCommand getRunDiffCommand() {
        // Run, run-diff and run-verification share one instance, so all three show the same
        // enabled and selected state.
        return this.getRunQueryCommand();
    }

    public QueryCommand getRunVerificationCommand() {
        return this.getRunQueryCommand();
    }

    public QueryCommand getStopQueryCommand() {
        if (this.stopQueryCommand == null) {
            this.registerCommand(this.stopQueryCommand = new StopQueryCommand());
        }
        return this.stopQueryCommand;
    }
    
    public QueryCommand getSaveSearchCommand() {
        if (this.saveSearchCommand == null) {
            this.registerCommand(this.saveSearchCommand = new SaveSearchCommand());
        }
        return this.saveSearchCommand;
    }
    
    public NdDevCommandMenu getSearchSubMenu() {
        if (this.searchSubMenu == null) {
            final String label = NdStrings.get("SearchMenu");
            final int descriptor = 10;
            this.searchSubMenu = new _SearchSubMenu(this.getBuilderContext(), "Search", label, descriptor);
            // Only updateState runs here. The submenu's entries are built by
            // updateSubMenuCommands, which ResourceChangeListener calls on each refresh.
            this.searchSubMenu.updateState();
            this.registerCommand(this.searchSubMenu);
        }
        return this.searchSubMenu;
    }
    
    /**
     * The search submenu under the name the host integration asks for (dynamic menu 1).
     */
    public NdDevCommandMenu getRomQueryMenu() {
        return this.getSearchSubMenu();
    }

    public AbstractCommandAction getCompareEntitiesCommand() {
        if (this.compareEntitiesCommand == null) {
            this.registerCommand(this.compareEntitiesCommand = new CompareEntitiesCommand());
        }
        return this.compareEntitiesCommand;
    }
    
    public AbstractCommandAction getSaveDiffReportCommand() {
        if (this.saveDiffReportCommand == null) {
            this.registerCommand(this.saveDiffReportCommand = new SaveDiffReportCommand());
        }
        return this.saveDiffReportCommand;
    }
    
    public AbstractChoiceCommand getToggleEntityNamesViewCommand() {
        if (this.toggleEntityNamesViewCommand == null) {
            this.registerCommand(this.toggleEntityNamesViewCommand = new ToggleEntityNamesViewCommand());
        }
        return this.toggleEntityNamesViewCommand;
    }
    
    public NdDevCommandMenu getCompareSubMenu() {
        if (this.compareSubMenu == null) {
            final String label = NdStrings.get("CompareEntities");
            final int descriptor = 10;
            // The _CompareSubMenu constructor calls getCompareWithCommand, so building this
            // submenu also creates and registers CompareWithCommand.
            this.compareSubMenu = new _CompareSubMenu(this.getBuilderContext(), "Compare", label, descriptor);
            this.compareSubMenu.updateState();
            this.registerCommand(this.compareSubMenu);
        }
        return this.compareSubMenu;
    }
    
    /**
     * The compare submenu under the name the host integration asks for (dynamic menu 2).
     */
    public NdDevCommandMenu getRomQueryMenu2() {
        return this.getCompareSubMenu();
    }

    public AbstractCommandAction getCompareWithCommand() {
        if (this.compareWithCommand == null) {
            this.registerCommand(this.compareWithCommand = new CompareWithCommand());
        }
        return this.compareWithCommand;
    }
    
    public AbstractCommandAction getCompareWithEachOtherCommand() {
        // There is no lazy creation here. The value is null unless comparisons were enabled when
        // the object was built.
        return this.compareWithEachOtherCommand;
    }
    
    // The current resource if it is a comparison query instance, else null.
    private NdDevRomQueryInstanceResource getDiffQueryInstance() {
        final NdDevResource resource = this.getSelectionManager().getCurrentResource();
        if (resource instanceof NdDevRomDiffQueryInstanceResource) {
            return (NdDevRomDiffQueryInstanceResource)resource;
        }
        // The type value 2 is the same value that the compare submenu and the compare commands use
        // when they ask the query service for references.
        if (resource instanceof RomQueryAdvisor.NonPersistentQueryInstance && ((RomQueryAdvisor.NonPersistentQueryInstance)resource).getType() == 2) {
            return (RomQueryAdvisor.NonPersistentQueryInstance)resource;
        }
        return null;
    }
    
    private NdDevRomDiffQueryInstanceResourceEditor getDiffQueryEditor(final NdDevRomQueryInstanceResource diffQueryInstance) {
        final NdDevResourceEditor editor = this.getQueryService().getSelectionManager().getEditorFor(diffQueryInstance);
        // Returns null when no editor is open for the instance or when the open editor is of
        // another kind.
        if (editor != null && editor instanceof NdDevRomDiffQueryInstanceResourceEditor) {
            return (NdDevRomDiffQueryInstanceResourceEditor)editor;
        }
        return null;
    }
    
    // Falls back to the resource shown in the context component.
    public NdDevResource getTargetResource() {
        // The context resource wins. The component lookup is tried only when it is null, and the
        // result is null if there is no component either.
        NdDevResource resource = this.getContextResource();
        if (resource == null) {
            final Component component = this.getComponent();
            if (component != null) {
                resource = this.getSelectionManager().getResourceFor(component);
            }
        }
        return resource;
    }
    
    private NdDevResource[] getSelectedResources(final int minimumResources, final int maximumResources) {
        // CompareWithEachOtherCommand asks for exactly two resources, passing (2, 2).
        return this.getContextResources(minimumResources, maximumResources);
    }
    
    private static final String SEARCH_MENU_ITEMS_KEY = "maxSearchMenuItems";
    private static final String COMPARE_MENU_ITEMS_KEY = "maxCompareMenuItems";
    private int maxSearchMenuItems;
    private QueryCommand saveSearchCommand;
    /**
     * The item is disabled in the static block, so it shows as a greyed-out entry that cannot be
     * chosen.
     */
    private static final JMenuItem NO_SEARCHES_MENU_ITEM = new JMenuItem(NdStrings.get("NoSearchesAvailable"));
    private NdDevCommandMenu searchSubMenu;
    private SearchCommand searchCommand;
    private QueryCommand runQueryCommand;
    private QueryCommand stopQueryCommand;
    private int maxCompareMenuItems;
    /**
     * Assigned in the static block, which runs after the inline initializer above in textual
     * order.
     */
    private static final JMenuItem NO_COMPARISONS_MENU_ITEM;
    private NdDevCommandMenu compareSubMenu;
    private CompareEntitiesCommand compareEntitiesCommand;
    private SaveDiffReportCommand saveDiffReportCommand;
    private ToggleEntityNamesViewCommand toggleEntityNamesViewCommand;
    private CompareWithCommand compareWithCommand;
    private CompareWithEachOtherCommand compareWithEachOtherCommand;
    
    static {
        NO_SEARCHES_MENU_ITEM.setEnabled(false);
        NO_COMPARISONS_MENU_ITEM = new JMenuItem(NdStrings.get("NoComparisonsAvailable"));
        NO_COMPARISONS_MENU_ITEM.setEnabled(false);
    }
    
    public class _SearchSubMenu extends NdDevSubMenuCommandMenu
    {
        _SearchSubMenu(final NdAdvisorBuilderContext builderContext, final String name, final String label, final int descriptor) {
            super(builderContext, name, label, descriptor);
        }
        
        @Override
        public void updateSubMenuCommands() {
            // Clearing first keeps repeated refreshes from piling up duplicate entries.
            this.clearSubMenuCommands();
            boolean none = true;
            if (NdDevRomQueryCommands.this.getProjectTracker().getProjectResource() != null) {
                // Searches use type 0, and the compare submenu uses type 2.
                final QueryBrowserBase.QueryReference[] queriesOfType = NdDevRomQueryCommands.this.getQueryService().getQueriesOfType(0);
                // Example: with a limit of 3 and 5 references, min is 3, so slots 0 to 2 are
                // walked. With 2 references, min is 2.
                final int min = Math.min(NdDevRomQueryCommands.this.maxSearchMenuItems, queriesOfType.length);
                for (int i = 0; i < min; ++i) {
                    // Example with a limit of 3: [A, B, SEP, C] gives A, B, C, because the
                    // separator in the last slot takes C from slot 3. [A, B, SEP] gives A and B,
                    // with the trailing separator dropped. [A, SEP, B] gives A, a separator, B.
                    if (queriesOfType[i] == QueryBrowserBase.SEPARATOR_QUERY) {
                        // A separator in the last slot is replaced by the query after it, if any.
                        if (i == min - 1 && min < queriesOfType.length) {
                            this.addCommand(new SearchMenuCommand(queriesOfType[min]));
                            none = false;
                        }
                        else if (i < min - 1) {
                            this.addSeparator();
                        }
                    }
                    else {
                        this.addCommand(new SearchMenuCommand(queriesOfType[i]));
                        none = false;
                    }
                }
            }
            // none stays true when no project is open, when there are no references, or when every
            // walked slot is a separator that added nothing.
            if (none) {
                this.add(NdDevRomQueryCommands.NO_SEARCHES_MENU_ITEM);
            }
        }
    }
    
    public class SearchCommand extends AbstractCommandAction
    {
        SearchCommand() {
            super("Search");
            this.setLabelPair(NdStrings.get("SearchCommand"), NdStrings.get("SearchCommand"));
            this.setImage(NdDevImage.getImage("Search"));
        }
        
        @Override
        public void updateState() {
            // The only condition is an open project, whatever query getCurrentQuery returns.
            this.setEnabled(NdDevRomQueryCommands.this.getProjectTracker().getProjectResource() != null);
        }
        
        @Override
        public void executeCommand() {
            // Opens an item for the query service's current query, while SearchMenuCommand opens
            // the reference fixed in its own entry.
            final QueryBrowserBase.QueryReference currentQuery = NdDevRomQueryCommands.this.getQueryService().getCurrentQuery();
            NdDevRomQueryCommands.this.getQueryService().createQueryItem(currentQuery);
        }
    }
    
    public class SearchMenuCommand extends AbstractCommandAction
    {
        private final QueryBrowserBase.QueryReference queryReference;
        
        SearchMenuCommand(final QueryBrowserBase.QueryReference queryReference) {
            super("SearchMenu");
            // The label and image come from the reference, so a rename shows only after the
            // listener rebuilds the submenu.
            this.setLabel(queryReference.getQueryName());
            this.setImage(queryReference.getQueryImage());
            this.queryReference = queryReference;
        }
        
        /**
         * Left empty, so this command's enabled state is never changed here. Each rebuild makes
         * fresh entries anyway.
         */
        @Override
        public void updateState() {
        }
        
        @Override
        public void executeCommand() {
            NdDevRomQueryCommands.this.getQueryService().createQueryItem(this.queryReference);
        }
    }
    
    public class RunQueryCommand extends QueryCommand implements DevToolsAdvisorBuilder.ValidatingCommand
    {
        RunQueryCommand() {
            // Made an on/off command so updateState can mark it selected while its instance is
            // held by the query service.
            this.setOnOff(true);
        }
        
        @Override
        public void updateState() {
            if (NdDevRomQueryCommands.this.getProjectTracker().getProjectResource() == null) {
                this.setEnabled(false);
                return;
            }
            // By default the instance is the current resource. With comparisons on it is replaced
            // by the selected resource, even when that yields null.
            NdDevRomQueryInstanceResource queryInstance = this.getQueryInstance();
            if (NdDevRomQueryCommands.this.getBuilderContext().getBuilderArgs().isCompareEnabled()) {
                final NdDevResource selection = NdDevRomQueryCommands.this.getSelectionProvider().getSelection();
                queryInstance = (selection instanceof NdDevRomQueryInstanceResource) ? (NdDevRomQueryInstanceResource)selection : null;
            }
            // A read-only instance, or no instance, leaves the command disabled and not selected.
            if (queryInstance != null && !queryInstance.isReadOnlyInstance()) {
                // A running query shows as pressed and cannot be started again.
                if (NdDevRomQueryCommands.this.getQueryService().hasQueryInstance(queryInstance)) {
                    this.setEnabled(false);
                    this.setSelected(true);
                }
                else {
                    this.setEnabled(true);
                    this.setSelected(false);
                }
            }
            else {
                this.setEnabled(false);
                this.setSelected(false);
            }
        }
        
        @Override
        public void executeCommand() {
            // This reads the current resource even when updateState judged the selected resource.
            // A null result does nothing.
            final NdDevRomQueryInstanceResource queryInstance = this.getQueryInstance();
            if (queryInstance == null) {
                return;
            }
            // Once the service holds the instance, hasQueryInstance drives Run to disabled and
            // selected, Stop to enabled, and Save to disabled on their next updates.
            NdDevRomQueryCommands.this.getQueryService().addQueryInstance(queryInstance);
        }
    }
    
    public class StopQueryCommand extends QueryCommand
    {
        StopQueryCommand() {
            this.setLabel(NdStrings.get("Stop"));
        }
        
        @Override
        public void updateState() {
            final NdDevRomQueryInstanceResource queryInstance = this.getQueryInstance();
            // Enabled exactly when Run shows as held, so only one of Run and Stop is enabled for a
            // given held instance.
            this.setEnabled(queryInstance != null && NdDevRomQueryCommands.this.getQueryService().hasQueryInstance(queryInstance));
        }
        
        @Override
        public void executeCommand() {
            final NdDevRomQueryInstanceResource queryInstance = this.getQueryInstance();
            if (queryInstance == null) {
                return;
            }
            // This is the counterpart of addQueryInstance in RunQueryCommand.
            NdDevRomQueryCommands.this.getQueryService().removeQueryInstance(queryInstance);
        }
    }
    
    public class SaveSearchCommand extends QueryCommand implements DevToolsAdvisorBuilder.ValidatingCommand
    {
        SaveSearchCommand() {
            // The localized "Save" text serves as both the descriptor and the label.
            super(NdStrings.get("Save"));
            this.setLabel(NdStrings.get("Save"));
        }
        
        @Override
        public void updateState() {
            final NdDevRomQueryInstanceResource queryInstance = this.getQueryInstance();
            // Unlike Run, this checks neither for an open project nor for read-only instances,
            // only that an instance exists and is not held.
            this.setEnabled(queryInstance != null && !NdDevRomQueryCommands.this.getQueryService().hasQueryInstance(queryInstance));
        }
        
        @Override
        public void executeCommand() {
            final NdDevRomQueryInstanceResource queryInstance = this.getQueryInstance();
            if (queryInstance == null) {
                return;
            }
            // Saving is passed to the query service as selectQueryInstance on the current
            // instance.
            NdDevRomQueryCommands.this.getQueryService().selectQueryInstance(queryInstance);
        }
    }
    
    /**
     * Base for Run, Stop and Save, which all find their target through getQueryInstance.
     */
    public abstract class QueryCommand extends AbstractCommandAction
    {
        QueryCommand() {
            // Run and Stop use this default descriptor, while Save passes its own.
            super("Query");
        }
        
        QueryCommand(final String descriptor) {
            super(descriptor);
        }
        
        public NdDevRomQueryInstanceResource getQueryInstance() {
            final NdDevResource currentResource = NdDevRomQueryCommands.this.getSelectionManager().getCurrentResource();
            // Comparison instances also pass this test, since getDiffQueryInstance returns
            // NdDevRomDiffQueryInstanceResource as this type. That means Run, Stop and Save also
            // act on them.
            if (currentResource instanceof NdDevRomQueryInstanceResource) {
                return (NdDevRomQueryInstanceResource)currentResource;
            }
            return null;
        }
    }
    
    private class ResourceChangeListener implements ResourceEventListener, ProjectEventListener, NdDevRecentProjectListListener
    {
        @Override
        public void onNdDevResourceEvent(final ResourceEvent resourceEvent) {
            // Event ids other than CREATED, DELETED and MODIFIED are ignored.
            switch (resourceEvent.getId()) {
                case ResourceEvent.CREATED:
                case ResourceEvent.DELETED: {
                    final NdDevResource resource = resourceEvent.getResource();
                    // Tested first because a comparison instance is also an
                    // NdDevRomQueryInstanceResource, so the search test below would otherwise
                    // catch it and refresh the wrong menu.
                    if (resource instanceof NdDevRomDiffQueryInstanceResource) {
                        this.refreshCompareMenu();
                        break;
                    }
                    // Templates also refresh the search menu. Other resource kinds cause no
                    // refresh.
                    if (resource instanceof NdDevRomQueryInstanceResource || resource instanceof NdDevRomQueryTemplateResource) {
                        this.refreshSearchMenu();
                        break;
                    }
                    break;
                }
                case ResourceEvent.MODIFIED: {
                    // Only renames change the menu entries.
                    final NdDevResourceField field = resourceEvent.getField();
                    if (field != null && field == NdDevResource.FIELD_NAME) {
                        final NdDevResource resource2 = resourceEvent.getResource();
                        // This follows the same ordering rule as CREATED and DELETED: diff
                        // instances are tested before plain query instances.
                        if (resource2 instanceof NdDevRomDiffQueryInstanceResource) {
                            this.refreshCompareMenu();
                            break;
                        }
                        if (resource2 instanceof NdDevRomQueryInstanceResource || resource2 instanceof NdDevRomQueryTemplateResource) {
                            this.refreshSearchMenu();
                        }
                        break;
                    }
                    break;
                }
            }
        }
        
        @Override
        public void onNdDevProjectEvent(final ProjectEvent projectEvent) {
            // EVENT_CREATED, EVENT_OPENED and EVENT_CLOSED rebuild both submenus, since both depend
            // on whether a project is open.
            switch (projectEvent.getId()) {
                // Any other project event id causes no refresh.
                case ProjectEvent.EVENT_CREATED:
                case ProjectEvent.EVENT_OPENED:
                case ProjectEvent.EVENT_CLOSED: {
                    this.refreshSearchMenu();
                    this.refreshCompareMenu();
                    break;
                }
            }
        }
        
        @Override
        public void onRecentProjectChanged(final ProjectEvent2 projectEvent) {
            // Only PROJECT_ITEM_LIST_MODIFIED is handled, and its detail names which recent list
            // changed: searches or comparisons.
            switch (projectEvent.getId()) {
                case ProjectEvent2.PROJECT_ITEM_LIST_MODIFIED: {
                    // A detail other than these two falls through without a refresh.
                    if (projectEvent.getDetail().equals("searches")) {
                        this.refreshSearchMenu();
                        break;
                    }
                    if (projectEvent.getDetail().equals("comparisons")) {
                        this.refreshCompareMenu();
                        break;
                    }
                    break;
                }
            }
        }
        
        /**
         * The cast holds because getSearchSubMenu only ever assigns a _SearchSubMenu. Calling the
         * getter also creates the submenu if an event arrives before anyone asked for it.
         */
        private void refreshSearchMenu() {
            ((_SearchSubMenu)NdDevRomQueryCommands.this.getSearchSubMenu()).updateSubMenuCommands();
        }
        
        /**
         * Going through the getter may also create the compare submenu, and with it
         * CompareWithCommand.
         */
        private void refreshCompareMenu() {
            ((_CompareSubMenu)NdDevRomQueryCommands.this.getCompareSubMenu()).updateSubMenuCommands();
        }
    }
    
    public class CompareEntitiesCommand extends AbstractCommandAction
    {
        CompareEntitiesCommand() {
            super("Compare");
            this.setLabel(NdStrings.get("CompareEntities") + "...");
        }
        
        @Override
        public void updateState() {
            // Enabled whenever a project is open, with no check on the selection.
            this.setEnabled(NdDevRomQueryCommands.this.isQueryAllowed());
        }
        
        @Override
        public void executeCommand() {
            // Without a selected query the user sees a warning dialog and nothing opens. Otherwise
            // getQueryItem is handed that query.
            final QueryBrowserBase.QueryReference selectedQuery = NdDevRomQueryCommands.this.getQueryService().getSelectedQuery();
            if (selectedQuery == null) {
                NdDevRomQueryCommands.this.getDialogFactory().showWarningDialog(NdDevRomQueryCommands.this.getBuilderFrame(), NdStrings.get("UnableToFindDefaultDiffQueryTemplate"));
                return;
            }
            NdDevRomQueryCommands.this.getQueryService().getQueryItem(selectedQuery);
        }
    }
    
    public class SaveDiffReportCommand extends AbstractCommandAction
    {
        SaveDiffReportCommand() {
            super("SaveDiffQueryReport");
            this.setLabel(NdStrings.get("SaveDiffQueryReportButtonTip"));
            this.setToolTip(NdStrings.get("SaveDiffQueryReportButtonTip"));
            this.setImage(NdDevImage.getImage("SaveDiffReport"));
        }
        
        @Override
        public void updateState() {
            // Starts disabled and is enabled only when all of these hold: the current resource is
            // a comparison instance, its editor is open, a project is open, the instance is not
            // held by the query service, and the editor has a result set.
            this.setEnabled(false);
            final NdDevRomQueryInstanceResource diffQueryInstance = NdDevRomQueryCommands.this.getDiffQueryInstance();
            if (diffQueryInstance != null) {
                final NdDevRomDiffQueryInstanceResourceEditor diffQueryEditor = NdDevRomQueryCommands.this.getDiffQueryEditor(diffQueryInstance);
                if (diffQueryEditor != null) {
                    final boolean running = NdDevRomQueryCommands.this.getQueryService().hasQueryInstance(diffQueryInstance);
                    this.setEnabled(NdDevRomQueryCommands.this.isQueryAllowed() && !running && diffQueryEditor.hasResultSet());
                }
            }
        }
        
        @Override
        public void executeCommand() {
            // The current instance and its editor are looked up again here instead of reusing what
            // updateState found.
            final NdDevRomDiffQueryInstanceResourceEditor diffQueryEditor = NdDevRomQueryCommands.this.getDiffQueryEditor(NdDevRomQueryCommands.this.getDiffQueryInstance());
            if (diffQueryEditor != null) {
                diffQueryEditor.saveReport();
            }
        }
    }
    
    public class ToggleEntityNamesViewCommand extends AbstractChoiceCommand
    {
        private final String displayNamesLabel;
        private final String storageNamesLabel;
        /**
         * These match the order of the choices array: display names at 0, storage names at 1.
         */
        private static final int DISPLAY_NAMES_INDEX = 0;
        private static final int STORAGE_NAMES_INDEX = 1;
        
        ToggleEntityNamesViewCommand() {
            super("ToggleEntityNamesView");
            this.displayNamesLabel = NdStrings.get("ShowEntityDisplayNames");
            this.storageNamesLabel = NdStrings.get("ShowEntityStorageNames");
            this.setOnOff(false);
            this.setLabel(NdStrings.get("ToggleEntityNamesView"));
            this.setToolTip(NdStrings.get("ToggleEntityNamesView"));
            this.setImage(NdDevImage.getImage("DiffEntityNameViews"));
            this.setChoices(new String[] { this.displayNamesLabel, this.storageNamesLabel });
        }
        
        @Override
        public void updateState() {
            // Same enabling rule as SaveDiffReportCommand: a comparison editor with a result set,
            // an open project, and the instance not held.
            boolean enabled = false;
            final NdDevRomQueryInstanceResource diffQueryInstance = NdDevRomQueryCommands.this.getDiffQueryInstance();
            if (diffQueryInstance != null) {
                final NdDevRomDiffQueryInstanceResourceEditor diffQueryEditor = NdDevRomQueryCommands.this.getDiffQueryEditor(diffQueryInstance);
                if (diffQueryEditor != null) {
                    final boolean running = NdDevRomQueryCommands.this.getQueryService().hasQueryInstance(diffQueryInstance);
                    enabled = (NdDevRomQueryCommands.this.isQueryAllowed() && !running && diffQueryEditor.hasResultSet());
                }
            }
            this.setEnabled(enabled);
        }
        
        @Override
        public void executeCommand() {
            final NdDevRomDiffQueryInstanceResourceEditor diffQueryEditor = NdDevRomQueryCommands.this.getDiffQueryEditor(NdDevRomQueryCommands.this.getDiffQueryInstance());
            if (diffQueryEditor != null) {
                int n = 0;
                // Only the drop-down button offers a choice; elsewhere the first one is used.
                if (!(this.getExecutionContext() instanceof DropDownButton)) {
                    n = 0;
                }
                else {
                    n = this.getSelectedItemIndex();
                }
                // Index 0, the display-names choice, calls setPrimaryMode, and index 1, the
                // storage-names choice, calls setSecondaryMode. Any other index leaves the
                // editor's mode unchanged.
                if (n == 0) {
                    diffQueryEditor.setPrimaryMode();
                }
                else if (n == 1) {
                    diffQueryEditor.setSecondaryMode();
                }
            }
        }
    }
    
    public class _CompareSubMenu extends NdDevSubMenuCommandMenu
    {
        private AbstractCommandAction compareWithCommand;
        
        _CompareSubMenu(final NdAdvisorBuilderContext builderContext, final String name, final String label, final int descriptor) {
            super(builderContext, name, label, descriptor);
            // Takes the shared instance from the getter, so the entry in this menu is the same
            // command that getCompareWithCommand returns.
            this.compareWithCommand = NdDevRomQueryCommands.this.getCompareWithCommand();
        }
        
        /**
         * The menu's own update only refreshes the compare-with command, which keeps its label and
         * enabled state current when the menu is created.
         */
        @Override
        public void updateState() {
            if (this.compareWithCommand != null) {
                this.compareWithCommand.updateState();
            }
        }
        
        @Override
        public void updateSubMenuCommands() {
            this.clearSubMenuCommands();
            boolean addNoneAvailable = true;
            if (NdDevRomQueryCommands.this.getProjectTracker().getProjectResource() != null) {
                // Comparisons use type 2, the same value getDiffQueryInstance tests for.
                final QueryBrowserBase.QueryReference[] queriesOfType = NdDevRomQueryCommands.this.getQueryService().getQueriesOfType(2);
                final int min = Math.min(NdDevRomQueryCommands.this.maxCompareMenuItems, queriesOfType.length);
                for (int i = 0; i < min; ++i) {
                    // The separator rules match the search submenu's, with the same examples.
                    if (queriesOfType[i] == QueryBrowserBase.SEPARATOR_QUERY) {
                        // A separator in the last slot is replaced by the query after it, if any.
                        if (i == min - 1 && min < queriesOfType.length) {
                            this.addCommand(new CompareSubMenuCommand(queriesOfType[min]));
                            addNoneAvailable = false;
                        }
                        else if (i < min - 1) {
                            this.addSeparator();
                        }
                    }
                    else {
                        this.addCommand(new CompareSubMenuCommand(queriesOfType[i]));
                        addNoneAvailable = false;
                        // The compare-with entry follows only a real reference in slot 0. With
                        // [SEP, A, B] and a limit of 3, the menu shows a separator, A, B and no
                        // compare-with entry. The same happens when slot 0 is a separator replaced
                        // from slot 1.
                        if (i == 0) {
                            this.addCommand(this.compareWithCommand);
                        }
                    }
                }
            }
            // Also shown when no project is open, because the walk is skipped.
            if (addNoneAvailable) {
                this.add(NdDevRomQueryCommands.NO_COMPARISONS_MENU_ITEM);
            }
            // Runs even when no project is open, so the compare-with label and enabled state
            // follow the current target after every rebuild.
            this.compareWithCommand.updateState();
        }
    }
    
    public class CompareSubMenuCommand extends AbstractCommandAction
    {
        private final QueryBrowserBase.QueryReference queryReference;
        
        CompareSubMenuCommand(final QueryBrowserBase.QueryReference queryReference) {
            super("CompareMenu");
            // A built-in reference gets a generic new-comparison label instead of its own name.
            if (QueryBrowserBase.BUILTINS_TYPE.equals(queryReference.getQueryType())) {
                this.setLabel(NdStrings.get("NewComparisonQuery"));
            }
            else {
                this.setLabel(queryReference.getQueryName());
            }
            this.setImage(NdDevImage.getImage("DiffQuery"));
            this.queryReference = queryReference;
        }
        
        @Override
        public void updateState() {
        }
        
        @Override
        public void executeCommand() {
            NdDevRomQueryCommands.this.getQueryService().getQueryItemOpt(this.queryReference, false);
        }
    }
    
    public class CompareWithCommand extends AbstractCommandAction
    {
        CompareWithCommand() {
            super("CompareWith");
            this.setLabel(NdStrings.get("CompareWith") + "...");
            this.setImage(NdDevImage.getImage("DiffQuery"));
        }
        
        @Override
        public void updateState() {
            final NdDevResource targetResource = NdDevRomQueryCommands.this.getTargetResource();
            boolean enabled = false;
            // Needs a target in a project with an entry. Project entries are excluded, while
            // directory and other entries enable the command.
            if (targetResource != null && targetResource.getProject() != null) {
                final NdRomEntry romEntry = targetResource.getRomEntry();
                if (romEntry != null && !(romEntry instanceof NdRomProject)) {
                    enabled = true;
                }
            }
            // The label is worked out apart from enabling. A project entry still gets the
            // entry-named label even though the command stays disabled.
            if (targetResource != null && targetResource.getRomEntry() != null) {
                final NdRomEntry romEntry2 = targetResource.getRomEntry();
                try {
                    this.setLabel(NdStrings.format("CompareEntityWith", romEntry2.getDisplayName()) + "...");
                }
                catch (NdRomException ex) {
                    this.setLabel(NdStrings.get("CompareWith") + "...");
                }
            }
            else {
                this.setLabel(NdStrings.get("CompareWith") + "...");
            }
            this.setEnabled(enabled);
        }
        
        @Override
        public void executeCommand() {
            final NdDevResource targetResource = NdDevRomQueryCommands.this.getTargetResource();
            // These guards return silently. The project-entry exclusion is applied only in
            // updateState.
            if (targetResource == null || targetResource.getProject() == null) {
                return;
            }
            final NdRomEntry romEntry = targetResource.getRomEntry();
            if (romEntry == null) {
                return;
            }
            // Only the first built-in comparison reference is used. A null or empty list ends the
            // command without a message.
            final QueryBrowserBase.QueryReference[] queryReferences = NdDevRomQueryCommands.this.getQueryService().getQueryReferences(2, RomQueryAdvisor.BUILTINS_TYPE);
            if (queryReferences == null || queryReferences.length <= 0) {
                return;
            }
            NdDevRomQueryCommands.this.getQueryService().getQueryItemForEntry(queryReferences[0], romEntry, false);
        }
    }
    
    public class CompareWithEachOtherCommand extends AbstractCommandAction
    {
        CompareWithEachOtherCommand() {
            super("CompareWithEachOther");
            this.setLabel(NdStrings.get("CompareWithEachOther"));
            this.setImage(NdDevImage.getImage("DiffQuery"));
        }
        
        private boolean hasProjectAndEntry(final NdDevResource ndDevResource) {
            boolean b = false;
            // Both the project and the entry must be non-null for the resource to count.
            if (ndDevResource.getProject() != null && ndDevResource.getRomEntry() != null) {
                b = true;
            }
            return b;
        }
        
        @Override
        public void updateState() {
            boolean enabled = false;
            final NdDevResource[] selectedResources = NdDevRomQueryCommands.this.getSelectedResources(2, 2);
            // Indexes 0 and 1 are read once the array is non-empty, so this depends on the (2, 2)
            // bounds giving either none or two resources.
            if (selectedResources.length > 0) {
                enabled = (this.hasProjectAndEntry(selectedResources[0]) && this.hasProjectAndEntry(selectedResources[1]));
                // Projects and directories can only be compared with their own kind.
                if (enabled) {
                    // Example: [project, file] fails in the first branch. [file, directory] passes
                    // the first three tests and then fails in the fourth, since the first is not a
                    // directory. [file, file] matches no branch and stays enabled.
                    if (selectedResources[0].getRomEntry() instanceof NdRomProject) {
                        enabled = (selectedResources[1].getRomEntry() instanceof NdRomProject);
                    }
                    else if (selectedResources[0].getRomEntry() instanceof NdRomDirectory) {
                        enabled = (selectedResources[1].getRomEntry() instanceof NdRomDirectory);
                    }
                    else if (selectedResources[1].getRomEntry() instanceof NdRomProject) {
                        enabled = (selectedResources[0].getRomEntry() instanceof NdRomProject);
                    }
                    else if (selectedResources[1].getRomEntry() instanceof NdRomDirectory) {
                        enabled = (selectedResources[0].getRomEntry() instanceof NdRomDirectory);
                    }
                }
            }
            this.setEnabled(enabled);
        }
        
        @Override
        public void executeCommand() {
            final NdDevResource[] selectedResources = NdDevRomQueryCommands.this.getSelectedResources(2, 2);
            // This repeats only the non-empty check, not updateState's project, entry and kind
            // checks.
            if (selectedResources.length > 0) {
                final NdRomEntry romEntry = selectedResources[0].getRomEntry();
                final NdRomEntry romEntry2 = selectedResources[1].getRomEntry();
                final QueryBrowserBase.QueryReference[] queryReferences = NdDevRomQueryCommands.this.getQueryService().getQueryReferences(2, RomQueryAdvisor.BUILTINS_TYPE);
                if (queryReferences != null && queryReferences.length > 0) {
                    // The first selected entry becomes the first argument and the second entry the
                    // second, with the first built-in comparison reference. Nothing happens when
                    // no such reference exists.
                    NdDevRomQueryCommands.this.getQueryService().getQueryItemForEntries(queryReferences[0], romEntry, romEntry2, false);
                }
            }
        }
    }
}
