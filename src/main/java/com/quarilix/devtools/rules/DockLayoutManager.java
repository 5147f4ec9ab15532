package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.ui.util.NdUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maintains list of editors and creates docks for them. Handles opening,
 * closing and hiding of editors.
 */
public class DockLayoutManager extends DefaultRuleOptions {
    /**
     * Map of editors and docks
     */
    private Hashtable dockByEditor = new Hashtable();

    /**
     * Create a new dock layout manager for the given context.
     */
    protected DockLayoutManager(NdAdvisorBuilderContext builderContext) {
        // dockByEditor maps each Dockable to its DockManager; entries leave the map on the
        // disposed event.
        super(builderContext);
    }

    /**
     * Find a Dock associated with the given Dockable.
     * @param contents the Dockable to dock.
     * @return the DockManager that docks the contents.
     */
    public DockManager findDock(Dockable contents) {
        return (DockManager)dockByEditor.get(contents);
   }

    /**
     * Create a Dock for the given Dockable.
     * @param contents the Dockable to dock.
     * @return the DockManager that docks the contents.
     */
    public DockManager createDock(Dockable contents) {
        // The title bar, contents and listener are attached before bounds are set and the dock is
        // registered.
        DockManager dock = new DockManager(getBuilderContext());
        DockTitleBar titleBar = new DockTitleBar(getBuilderContext());
        titleBar.setButtonsVisible(true);
        dock.setTitleBar2(titleBar);
        dock.setContents2(contents);
        dock.addDockListener(new DockEventHandler());
        NdAdvisorBuilderFrameBase frame = getBuilderFrame();
        // The frame must be displayable so that its location and tab size are valid for the
        // bounds.
        if (!frame.isDisplayable()) {
            frame.addNotify();
            frame.validate();
        }
        // The new dock sits 30 px right of and below the frame, sized like the tabs, then is kept
        // on screen. For example, a frame at (100,50) with 800x600 tabs gives (130,80,800,600)
        // before fitting.
        Rectangle bounds = new Rectangle(frame.getLocation(), frame.getTabs().getSize());
        bounds.x += 30;
        bounds.y += 30;
        NdUtil.fitRectangleInScreen(frame.getToolkit(), bounds, false);
        dock.setBounds(bounds);
        contents.initDockState();

        // Registered last, after initDockState.
        dockByEditor.put(contents, dock);
        return dock;
    }

    /**
     * Open a window for the given Dockable.
     * @param contents the Dockable to dock.
     */
    public void openEditor(Dockable contents) {
        // An existing dock is reused; toggleFloat shows it again in its current mode.
        getEditorManager().activateCurrent();
        DockManager dock = findDock(contents);
        if (dock == null) {
            dock = createDock(contents);
        }
        dock.toggleFloat();
    }

    /**
     * Return an array of docked editors.
     */
    public Dockable[] getEditors() {
        // The order follows Hashtable enumeration, not the order in which editors were opened.
        Dockable[] editors = new Dockable[dockByEditor.size()];
        Enumeration keys = dockByEditor.keys();
        int index = 0;
        while (keys.hasMoreElements())
            editors[index++] = (Dockable)keys.nextElement();
        return editors;
    }

    /**
     * Return an array of docks.
     */
    public DockManager[] getDocks() {
        DockManager[] docks = new DockManager[dockByEditor.size()];
        Enumeration contents = dockByEditor.elements();
        int index = 0;
        while (contents.hasMoreElements())
            docks[index++] = (DockManager)contents.nextElement();
        return docks;
    }

    /**
     * Release the Dockable given.
     * @param contents the editor to close.
     */
    public void releaseEditor(Dockable contents) {
        // Uses the dock the Dockable reports, not the map; the map entry goes away on the disposed
        // event.
        DockManager dock = contents.getDock();
        if (dock != null) {
            dock.close();
            dock.dispose();
        }
    }

    public void closeAll() {
        getEditorManager().deactivateAll();
        Enumeration items = dockByEditor.keys();
        while (items.hasMoreElements())
            releaseEditor((Dockable)items.nextElement());
        // Clearing afterwards drops any entry the disposed events left behind.
        dockByEditor.clear();
    }

    /**
     * Hide the Dockable given.
     * @param contents the editor to hide.
     */
    public void hideEditor(Dockable contents) {
        // Resource editors are deactivated; any other Dockable makes the current editor active
        // again instead.
        if (contents instanceof NdDevResourceEditor)
            getEditorManager().deactivate((NdDevResourceEditor)contents);
        else
            getEditorManager().activateCurrent();
        if (contents != null) {
            DockManager dock = contents.getDock();
            if (dock != null)
                dock.close();
        }
    }

    /** Lists a floating dock in the frame's window menu. */
    public void add(DockManager dock, String commandId, String label) {
        getBuilderFrame().getWindowMenu().addWindow(dock, commandId, label);
    }

    /** Takes a dock that is closed or docked again off the window menu. */
    public void refresh(DockManager dock) {
        getBuilderFrame().getWindowMenu().removeWindow(dock);
    }

    /** The window menu follows a dock's new title. */
    public void updateTitle(DockManager dock, String title) {
        getBuilderFrame().getWindowMenu().renameWindow(dock, title);
    }

    public void removeEditor(Dockable contents) {
        removeDockable(contents);
    }

    public void addDock(Dockable contents) {
        addWindow(contents);
    }

    public void removeDock(Dockable contents) {
        removeWindow(contents);
    }

    /** Opens a tool window, such as a debug view, in its own dock. */
    public void addWindow(Dockable contents) {
        openEditor(contents);
    }

    /** Closes a tool window and disposes its dock; the caller builds a new one when needed. */
    public void removeWindow(Dockable contents) {
        releaseEditor(contents);
    }

    /** Taken out when its host component goes: deactivated and its dock closed (hideEditor). */
    public void removeDockable(Dockable contents) {
        hideEditor(contents);
    }

    private class DockEventHandler implements DockListener {
        public void dockChanged(ComponentChangeEvent e) {
            Component c = e.getComponent();
            switch (e.getID()) {
                // Frames are shown and brought to front only when not integrated; other components
                // go to the dock host.
                case ComponentChangeEvent.EVENT_ADDED: {
                    if (c instanceof java.awt.Frame) {
                        Frame f = (Frame)c;
                        f.setBackground(RuleResourceBase.controlColor);
                        if (!getBuilderContext().getBuilderArgs().isIntegrated()) {
                            f.show();
                            f.toFront();
                        }
                    }
                    else {
                        getDockHost().dockAdded(this, c, e.getPayload());
                    }
                    
                    // In integrated mode the integration is told which contents opened, whether
                    // they are in a panel or a frame.
                    if (getBuilderContext().getBuilderArgs().isIntegrated()) {
                        if (c instanceof DockManager.DockPanel) {
                            Dockable contents = ((DockManager.DockPanel)c).getContents();
                            getBuilderContext().getBuilderIntegration().onDockOpened(contents);
                        }
                        else if (c instanceof DockManager.DockFrame) {
                            Dockable contents = ((DockManager.DockFrame)c).getContents();
                            getBuilderContext().getBuilderIntegration().onDockOpened(contents);
                        }
                    }
                    break;
                }
                case ComponentChangeEvent.EVENT_REMOVED: {
                    if (c instanceof Frame) {
                        Frame f = (Frame)c;
                        f.dispose();
                    }
                    else {
                        getDockHost().dockRemoved(this, c);
                    }
                    
                    if (getBuilderContext().getBuilderArgs().isIntegrated()) {
                        if (c instanceof DockManager.DockPanel) {
                            Dockable contents = ((DockManager.DockPanel)c).getContents();
                            getBuilderContext().getBuilderIntegration().onDockClosed(contents);
                        }
                        else if (c instanceof DockManager.DockFrame) {
                            Dockable contents = ((DockManager.DockFrame)c).getContents();
                            getBuilderContext().getBuilderIntegration().onDockClosed(contents);
                        }
                    }
                    break;
                }
                case 2 : { // disposed
                    // The component here is the Dockable itself, which is the map key.
                    dockByEditor.remove(c);
                    Dockable contents = (Dockable)c;
                    contents.dispose();
                    contents.getDock().removeDockListener(this);
                    // When workspace.saveonExit is true, the default, the builder frame is
                    // disposed as well.
                    if (getProperties2().getBooleanProperty("workspace.saveonExit", true)) {
                        getBuilderFrame().disposeFrame();
                    }
                    getCommandManager2().updateCommands();
                    break;
                }
            }
        }

        /** Docked panels go to the docking channel, whose tab panel shows them, as the editor manager's do. */
        private DockEventHandler getDockHost() {
            return this;
        }

        private void dockAdded(Object source, Component c, DockTitleBar title) {
            getBuilderContext().getCheckManager().dockComponent(source, c, title);
        }

        private void dockRemoved(Object source, Component c) {
            getBuilderContext().getCheckManager().undockComponent(source, c);
        }
    }

}
