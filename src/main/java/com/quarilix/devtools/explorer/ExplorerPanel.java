/*
 * Dockable tree panel that shows either an execution browser or a cross-reference browser, chosen
 * by the mode string given at construction. Tree state and drawing are delegated to an
 * ExplorerView model. The panel reacts to project, session, entity-state and options events by
 * clearing, rebuilding, stepping or recoloring that view. Package-level getters forward execution
 * entity lookups to the context's entity state manager. A read-only text area under the tree shows
 * detail text, and editAllowed is recomputed from the project's flow options on each refresh.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEntityStateManagerBase;
import com.quarilix.devtools.base.RootResourceDisplay;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.queries.QueryProvider;
import com.quarilix.devtools.rules.AbstractTreeDevPanel;
import com.quarilix.devtools.rules.DevEventListener;
import com.quarilix.devtools.rules.DevTreeGraphView;
import com.quarilix.devtools.rules.FontAwareCommand;
import com.quarilix.devtools.rules.NdDevEntityStateEvent;
import com.quarilix.devtools.rules.NdDevEntityStateListener;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.SessionEvent;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.ui.graphs.NdTreeGraphOverview;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExplorerPanel extends AbstractTreeDevPanel implements DevEventListener, NdDevEntityStateListener, RulesOptionsListener, RootResourceDisplay {
    /**
     * Query runner taken from the context at construction and returned by getQueryCache.
     */
    private QueryProvider queryCache;
    private NdDevEntityStateManagerBase entityStateManager;

    /**
     * "Execution" selects the execution browser settings key, title, icon and entity-state
     * subscription; any other value gives the cross-reference browser.
     */
    private String mode;

    private JTextArea textArea;

    private CommandToolBar toolbar;

    /**
     * Cached writability set in the constructor and refreshView; getEditAllowed returns it without
     * checking the project again.
     */
    private boolean editAllowed;

    @Override
    public void onNdDevProjectEvent(ProjectEvent m) {
        // EVENT_CREATED, EVENT_OPENED and EVENT_CLOSED only empty the tree. EVENT_COMPILED drops
        // the shared query binding cache before rebuilding, so the rebuild cannot reuse cached
        // results.
        switch (m.getId()) {
        case ProjectEvent.EVENT_CREATED:
        case ProjectEvent.EVENT_OPENED:
        case ProjectEvent.EVENT_CLOSED:
            clearView();
            break;

        case ProjectEvent.EVENT_COMPILED:
            QueryBinding.clearCache();
            refreshView();
            break;

        default:
            break;
        }
    }

    @Override
    public void onRuleEvent(SessionEvent event) {
        // STARTED and RESUMED move the current step to the root id, SUSPENDED and COMPLETED set the
        // step there, and ABORTED and RESET refresh execution. Any other id is ignored.
        switch (event.getId()) {

        case SessionEvent.STARTED:
        case SessionEvent.RESUMED:
            ((ExplorerView) getTreeModel()).setCurrentStep(getRootId());
            break;

        case SessionEvent.SUSPENDED:
            ((ExplorerView) getTreeModel()).setStep(getRootId());
            break;

        case SessionEvent.COMPLETED:
            ((ExplorerView) getTreeModel()).setStep(getRootId());
            break;

        case SessionEvent.ABORTED:
        case SessionEvent.RESET:
            ((ExplorerView) getTreeModel()).refreshExecution();
            break;

        default:
            break;
        }
    }

    @Override
    public void onNdDevResourceEvent(ResourceEvent event) {
    }

    // Writable unless flow options 0x18 are set; a missing project counts as writable.
    public static boolean isWritable(NdDevProjectResource resource) {
        // For example, flow options 0x08 give 0x08 & 0x18 = 0x08, so the project is not writable,
        // while 0x04 gives 0 and is writable.
        return resource != null ? (resource.getProjectAttributes2().getFlowOptions() & 0x18L) == 0L : true;
    }

    @Override
    protected void refreshView() {
        // Recomputed on each refresh, since the project or its options may have changed since
        // construction.
        editAllowed = isWritable(getContext().getResources().getProjectResource());
        ((ExplorerView) getTreeModel()).rebuildTree();
        ((ExplorerView) getTreeModel()).setStatus("");
    }

    public final boolean getEditAllowed() {
        return editAllowed;
    }

    public ExplorerPanel(NdAdvisorBuilderContext context, String mode) {
        super(context);
        this.mode = mode;

        editAllowed = isWritable(context.getResources().getProjectResource());

        // textArea is assigned only in createBottomComponent, so updateGraphicOptions below relies
        // on it having been created by this point.
        buildLayout(0);
        queryCache = getContext().getQueryRunner();
        getTreeModel().setContentProvider(new ExplorerContentProvider(this));
        getTreeContentProvider().setShowLocks(false);
        getContext().getSessionEvents().addListener(this);

        entityStateManager = getContext().getEntityStates();

        // Entity-state events, which feed the status line, are subscribed only in Execution mode.
        if (mode.equals("Execution")) {
            entityStateManager.addEntityStateListener(this);
        }

        getContext().getExplorer().addListener(this);

        updateGraphicOptions();

        ((ExplorerView) getTreeModel()).initialize();
    }

    @Override
    protected DevTreeGraphView createTreeModel(int configId) {
        return new ExplorerView(this, configId);
    }

    @Override
    protected NdTreeGraphOverview createOverview(DevTreeGraphView model) {
        return new RulesGraphOverview(this);
    }

    @Override
    protected Component createBottomComponent() {
        // Detail pane filled through setDisplayText; users cannot edit it.
        textArea = new JTextArea();
        textArea.setEditable(false);
        return new JScrollPane(textArea);
    }

    @Override
    protected CommandToolBar createToolbar() {
        // Kept in a field so addToolbarAction and addToolbarSeparator can append to it later; both
        // need this to have run first.
        toolbar = new CommandToolBar("RulesExplorerToolbar", getContext().getLayoutManager());
        return toolbar;
    }

    public void clearView() {
        ((ExplorerView) getTreeModel()).resetTree();
        ((ExplorerView) getTreeModel()).setStatus("");
    }

    public void showResource(NdDevResource resource) {
        NdBaseObject.advAssert(resource != null);
        ((ExplorerView) getTreeModel()).showResource(resource);
    }

    @Override
    public void showOrAddRootResource(NdDevResource resource) {
        NdBaseObject.advAssert(resource != null);
        ((ExplorerView) getTreeModel()).focusResource(resource);
    }

    public void resetAndShow(NdDevResource resource) {
        // Fails the assertion on null before the view is cleared, so a bad call leaves the current
        // tree untouched.
        NdBaseObject.advAssert(resource != null);

        clearView();
        showResource(resource);
    }

    public void onResourceChanged(NdDevResource mod) {
    }

    /**
     * Synchronized on the panel, so concurrent callers replace the text one at a time.
     */
    synchronized void setDisplayText(String detail) {
        textArea.setText(detail);
    }

    void addToolbarAction(FontAwareCommand comm) {
        toolbar.addCommandAtEnd(comm);
    }

    void addToolbarSeparator() {
        toolbar.addSeparator();
    }

    @Override
    public void onEntityStateChanged(NdDevEntityStateEvent event) {
        // Only type 0 events are shown, as their message in the status line; every other type is
        // ignored.
        if (event.getType() == 0) {
            ((ExplorerView) getTreeModel()).setStatus(event.getMessage());
        }
    }

    long getEntityLong(Object entity, long value) {
        // This and the forwarders below need entityStateManager, which the constructor takes from
        // the context.
        return entityStateManager.computeEntityOffset(entity, value);

    }

    int getEntityInt(Object entity, long value) {
        return entityStateManager.indexOfEntity(entity, value);
    }

    int getEntityIndex(Object entity) {
        return entityStateManager.lookupEntityIndex(entity);
    }

    String getEntityName(long id) {
        return entityStateManager.getEntityNameAt(id);
    }

    String getRootName() {
        return entityStateManager.getEntityName();
    }

    Object getEntityObject(long id) {
        return entityStateManager.getEntityValue(id);
    }

    Object getRootObject() {
        return entityStateManager.getDefaultEntity();
    }

    Object[] getEntityObjects(long id, long limit) {
        return entityStateManager.getEntityValues(id, limit);
    }

    long getRootId() {
        // The root id is the manager's entity count, the value the session handlers pass as the
        // current step.
        return entityStateManager.getEntityCount();
    }

    void setRootClass(NdClass clazz) {
        entityStateManager.setEntityClass(clazz);
    }

    NdDevEntityStateManagerBase getEntityStateManager() {
        return entityStateManager;
    }

    QueryProvider getQueryCache() {
        return queryCache;
    }

    NdRomQueryManager getQueryManager() {
        return getContext().getRepositories().getRepository().getQueryManager();
    }

    public String getMode() {
        return mode;
    }

    @Override
    public String getSettingsKey() {
        // Execution and cross-reference panels keep their settings under separate keys.
        if (getMode().equals("Execution")) {
            return "workspace.execbrowser";
        }

        return "workspace.xrefbrowser";

    }

    @Override
    public void initDockState() {
        if (getMode().equals("Execution")) {
            getDock().setTitle(NdStrings.get("ExecutionBrowser"));
            getDock().setIcon(NdDevImage.getImage("ShowExecBrowser"));
        } else {
            getDock().setTitle(NdStrings.get("CrossReferenceBrowser"));
            getDock().setIcon(NdDevImage.getImage("ShowXRefBrowser"));
        }

        // Title and icon are set before the superclass finishes the dock setup.
        super.initDockState();
    }

    void updateGraphicOptions() {
        textArea.setBackground(NdDevRulesExplorerGeneralGraphicOptions.getBackgroundColor(getContext().getProperties()));

        ((ExplorerView) getTreeModel()).applyOptions();
        ((ExplorerView) getTreeModel()).getOverviewView().updateColors();
    }

    @Override
    public void onOptionsChanged(RulesExplorerOptionsEvent event) {
        // Options are saved before the view is recolored and redrawn.
        getContext().getProperties().save();

        updateGraphicOptions();

        ((ExplorerView) getTreeModel()).redrawAll();
    }

    @Override
    public void dispose() {
        // The root node is cleared and the model rebound before superclass disposal.
        getTreeContentProvider().setRootNode(null);
        getTreeModel().bind();
        super.dispose();

        // Detaches the three listeners the constructor registered; the entity-state removal runs
        // in every mode.
        entityStateManager.removeEntityStateListener(this);
        getContext().getSessionEvents().removeListener(this);
        getContext().getExplorer().removeListener(this);
    }

}
