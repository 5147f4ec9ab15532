package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevCommandMenu;
import com.quarilix.devtools.rules.NdDevHelpMenu;
import com.quarilix.devtools.rules.NdDevWindowMenu;
import com.quarilix.devtools.rules.CardContainerPanel;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.OptionsListener;
import com.quarilix.devtools.rules.DevOptionsEvent;
import com.quarilix.devtools.rules.AdvisorBuilderFrame;
import com.quarilix.devtools.rules.StatusBarPanel;
import com.quarilix.devtools.rules.RuleEditorPanel;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.devtools.rules.TabbedContextPane;
import com.quarilix.devtools.rules.DockLayoutManager;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.RecentRepositoryManager;

import java.awt.Component;
import java.awt.Image;

/**
 * Base model for frames containing main application.
 */
public abstract class NdAdvisorBuilderFrameBase extends AdvisorBuilderFrame implements OptionsListener, ProjectEventListener {
    /**
     * Hands the context to AdvisorBuilderFrame and leaves everything else to concrete frames.
     */
    protected NdAdvisorBuilderFrameBase(NdAdvisorBuilderContext customContext) {
        super(customContext);
    }

    public abstract CommandTargetBase getCommands();

    public abstract Image getFrameIcon();

    public abstract void refreshFrame();

    /** Back to the plain frame (no progress, status reset, base title) after an aborted operation. */
    public void restoreFrame() {
        refreshFrame();
    }

    public abstract void setTitleText(String text);

    public abstract String getTitleText();

    public abstract NdDevCommandMenu getFileMenu();

    public abstract NdDevCommandMenu getEditMenu();

    public abstract NdDevCommandMenu getViewMenu();

    public abstract NdDevCommandMenu getInsertMenu();

    public abstract NdDevCommandMenu getFormatMenu();

    public abstract NdDevCommandMenu getDebugMenu();

    public abstract NdDevCommandMenu getRunMenu();

    public abstract NdDevCommandMenu getModelMenu();

    public abstract NdDevWindowMenu getWindowMenu();

    public abstract NdDevHelpMenu getHelpMenu();

    public abstract RuleEditorPanel getStatusBar();

    public abstract void layoutFrame();

    public abstract void saveLayout();

    public abstract boolean isMaximized();

    public abstract void restoreState();

    public abstract void packFrame();

    public abstract void addPanel(Component component, String title);

    public abstract Component findPanel(String panelTitle);

    public abstract void showStatus();

    public abstract void hideStatus();

    public abstract NdDevCommandMenu getToolBar();

    public abstract void updateMenus();

    public abstract void disposeFrame();

    public abstract DevExplorerCardPanel getFrameModel();

    public abstract CardContainerPanel getTabs();

    public abstract TabbedContextPane getWorkspace();

    public abstract StatusBarPanel getNavigator();

    public abstract void openFrame();

    public abstract void focusFrame();

    public abstract void reloadFrame();

    /**
     * Both listener callbacks are redeclared abstract, so every concrete frame must handle options
     * and project events itself. This class provides no handler of its own.
     */
    @Override
    public abstract void onNdDevOptionsEvent(DevOptionsEvent event);

    @Override
    public abstract void onNdDevProjectEvent(ProjectEvent event);

    /*
     * The names below are the ones callers use for getters held above under another name; each
     * hands on to that getter.
     */
    public DevExplorerCardPanel getViewManager() {
        return getFrameModel();
    }

    public DevExplorerCardPanel getExplorerHolder() {
        return getFrameModel();
    }

    public DevExplorerCardPanel getExplorerCard() {
        return getFrameModel();
    }

    public DevExplorerCardPanel getCards() {
        return getFrameModel();
    }

    public CardContainerPanel getCardContainer() {
        return getTabs();
    }

    public NdAdvisorBuilderContext getAdvisorBuilderContext() {
        return getBuilderContext();
    }

    /** Puts the component at the BorderLayout position, or clears it when null; see addPanel. */
    public void addComponentAt(Component component, String position) {
        addPanel(component, position);
    }

    public void setWestPanel(Component component, String position) {
        addPanel(component, position);
    }

    /** The explorer panel whose project view the editors select in and refresh. */
    public NdDevInnovatorExplorerPanelBase getProjectPanel() {
        return getFrameModel().getExplorerPanel();
    }

    public void activate() {
        focusFrame();
    }

    /** The title carries the project, its unsaved mark and the repository: these rebuild it. */
    public void updateFrame() {
        reloadFrame();
    }

    public void refreshView() {
        reloadFrame();
    }

    public void refreshLayout() {
        reloadFrame();
    }

    /** A session that completes, aborts, resets or breaks has no pending question: the input panel goes. */
    public void refreshPanels() {
        saveLayout();
    }

    public void showInputPanel() {
        layoutFrame();
    }

    /** The explorer panel under the names its callers use. */
    public NdDevInnovatorExplorerPanelBase getExplorer() {
        return getProjectPanel();
    }

    public NdDevInnovatorExplorerPanelBase getWorkbench() {
        return getProjectPanel();
    }

    /** The submenu of the current editor's item commands, which updateMenus refills. */
    public NdDevCommandMenu getItemTable() {
        return getToolBar();
    }

    public NdDevInnovatorExplorerPanelBase getActiveView() {
        return getProjectPanel();
    }

    public void refresh() {
        updateMenus();
    }

    /** After a project filter changes the project view's title shows it again. */
    public void invalidateCache() {
        getProjectPanel().showContextMenu();
    }

    public DevExplorerCardPanel getApplication() {
        return getFrameModel();
    }

    /** The docks of the editors are kept by the context's dock layout manager. */
    public DockLayoutManager getDockLayout() {
        return getBuilderContext().getMessageManager();
    }

    public DockLayoutManager getDockRegistry() {
        return getBuilderContext().getMessageManager();
    }

    public EditorManager getDockManager() {
        return getBuilderContext().getEditorManager();
    }

    public NdAdvisorBuilderContext getFrameContext() {
        return getBuilderContext();
    }

    public RecentRepositoryManager getWindowManager() {
        return getBuilderContext().getInstallManager();
    }

    /** The recent projects are listed in the open-recent submenu, held under getEditMenu. */
    public NdDevCommandMenu getProjectsMenu() {
        return getEditMenu();
    }

    public Component getRootComponent() {
        return getRootPane();
    }

    /** The frame is its own window; its content pane shows the views, the workspace the editors. */
    public NdAdvisorBuilderFrameBase getWindow() {
        return this;
    }

    public Component getViewer() {
        return getContentPane();
    }

    public NdAdvisorBuilderFrameBase getSwingContext() {
        return this;
    }

    public TabbedContextPane getMainPanel() {
        return getWorkspace();
    }
}
