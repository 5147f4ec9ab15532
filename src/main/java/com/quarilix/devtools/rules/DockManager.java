/*
 * Moves one piece of dockable content between an embedded panel in the main frame and its own
 * floating frame. dockToPanel and floatInFrame take the contents out of the current holder, create
 * or reuse the target holder, register the dock in the main frame's dock registry and notify dock
 * listeners with a ComponentChangeEvent. dockMode, the panel, the frame, the stored bounds and the
 * contents are state shared with close and dispose, which tear the dock down. The static saveState
 * and restoreState persist the bounds and the mode under a property prefix.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.ResourceEditorComponent;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandButton;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.ui.containers.NdTabSet;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DockManager {
    /**
     * The two values of dockMode; getDockComponent and getFrame return null for any other value
     * passed to setMode.
     */
    public static final int DOCKED = 0;
    public static final int FLOATING = 1;

    /**
     * Starts as DOCKED; setMode changes only this field, while dockToPanel and floatInFrame also
     * move the contents.
     */
    private int dockMode;
    private DockTitleBar titleBar;
    private Dockable contents;
    private DockPanel dockPanel;
    /**
     * Kept after dockToPanel, so a later floatInFrame reuses the same frame; hide and
     * releaseWindows drop the reference.
     */
    private DockFrame dockFrame;
    /**
     * Bounds given to a newly built floating frame; getBounds prefers the live frame's bounds
     * while a frame exists.
     */
    private Rectangle bounds;
    /**
     * The close listener on the current frame, kept so it can be removed from that frame again.
     */
    private WindowListener windowListener;
    private ActionListener actionListener;
    /**
     * Holds a single listener or a CompositeEventHandler combination of several, and is null when
     * none is registered.
     */
    private DockListener dockListeners;
    private CommandToolBar toolbar;
    private NdAdvisorBuilderContext context;

    // For saving and restoring the bounds & docking state.
    public static void saveState(
        NdDevProperties props, DockManager dock, String prefix
        ) {
        if (dock == null) {
            return;
        }
        // A null dock writes nothing; otherwise five keys are written under the prefix, e.g.
        // prefix "editor" gives editor.docked, editor.x, editor.y, editor.height and editor.width.
        props.setProperty(
            prefix + ".docked", dock.getMode() == DOCKED ? "true" : "false"
            );
        // For a floating dock these are the frame's current bounds, so a moved window is saved
        // where it now is.
        Rectangle rect = dock.getBounds();
        props.setProperty(prefix + ".x", "" + rect.x);
        props.setProperty(prefix + ".y", "" + rect.y);
        props.setProperty(prefix + ".height", "" + rect.height);
        props.setProperty(prefix + ".width", "" + rect.width);
    }

    /**
     * Builds the rectangle, lets NdUtil fit it to the screen of the main frame's toolkit, and
     * reads the fitted values back from the same rectangle into the dock's stored bounds.
     */
    private static void applyBounds(DockManager dock, int x, int y, int width, int height) {
            Rectangle bounds = new Rectangle();
            bounds.x = x;
            bounds.y = y;
            bounds.width = width;
            bounds.height = height;
            NdUtil.fitRectangleInScreen(
            dock.getContext().getMainFrame().getToolkit(), bounds, true
            );
            dock.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        }

    /**
     * Restores only when workspace.usesettings is exactly "true" and all five keys are present;
     * otherwise the dock is left as it is. A non-numeric coordinate makes Integer.parseInt throw
     * NumberFormatException out of this method.
     */
    public static void restoreState(
        NdDevProperties props, DockManager dock, String prefix
        ) {
        if (dock == null) {
            return;
        }

        // Check to see if workspace usesettings is true; if not, bail:
        String usesettings = props.getProperty("workspace.usesettings");
        if (usesettings == null || !(usesettings.equals("true"))) {
            return;
        }

        // First grab values of all properties, and if any are null bail.
        String xStr = props.getProperty(prefix + ".x");
        String yStr = props.getProperty(prefix + ".y");
        String heightStr = props.getProperty(prefix + ".height");
        String widthStr = props.getProperty(prefix + ".width");
        String dockedStr = props.getProperty(prefix + ".docked");
        if (widthStr == null || heightStr == null
            | xStr == null | yStr == null | dockedStr == null) {
            return;
        }
        //then parse
        int x = Integer.parseInt(xStr);
        int y = Integer.parseInt(yStr);
        int height = Integer.parseInt(heightStr);
        int width = Integer.parseInt(widthStr);

        // A zero or negative size, e.g. width 0, skips the bounds, but the mode below is still
        // applied.
        if (width > 0 && height > 0) {
            applyBounds(dock, x, y, width, height);
        }

        // Any value other than "true" means FLOATING. setMode only records the mode; nothing moves
        // until dockToPanel, floatInFrame or toggleDock runs.
        if (dockedStr.equals("true")) {
            dock.setMode(DOCKED);
        } else {
            dock.setMode(FLOATING);
        }
    }

    /**
     * Starts docked with an empty rectangle, so a frame floated before any setBounds or
     * restoreState is given zero size.
     */
    public DockManager(NdAdvisorBuilderContext c) {
        this.context = c;
        dockMode = DOCKED;
        bounds = new Rectangle(0, 0, 0, 0);
        createToolbar();
    }

    public NdAdvisorBuilderContext getContext() {
        return context;
    }

    /**
     * Builds a toolbar holding the editor command of the command set; DockFrame shows it above the
     * contents and keyPressed matches shortcuts against its buttons. setContents2 calls this
     * again, replacing the toolbar.
     */
    private void createToolbar() {
        toolbar
            = new CommandToolBar("UndockedEditorToolbar",
            getContext().getLayoutManager());
        toolbar.addCommand(getContext().getCommandManager().getCommandSet().getEditorCommand());
    }

    /**
     * Drops the references only; neither the frame nor the panel is disposed here.
     */
    private void releaseWindows() {
        if (dockFrame != null) {
            dockFrame = null;
        }
        if (dockPanel != null) {
            dockPanel = null;
        }
    }

    /**
     * Fires an undocked event for the holder of the current mode, then saves the dock state and
     * fires the closed event, and finally refreshes the dock registry.
     */
    public synchronized void close() {
        this.getContext().getTreeModel().unregisterWindow(this);

        if (dockMode == DOCKED) {
            fireUndocked(dockPanel);
        } else if (dockFrame != null) {
            // Saved before the frame reference is released below, so getBounds and saveState still
            // report the last window position.
            bounds = dockFrame.getBounds();
            fireUndocked(dockFrame);

            // The frame itself is not disposed here; it is only detached from this manager's close
            // listener.
            dockFrame.removeWindowListener(windowListener);      
        }

        if (contents != null) {
            // contents is cleared before fireClosed, so listeners receive the former contents as
            // the event component while getContents2 already returns null.
            synchronized(contents) {
                contents.saveDockState();
                releaseWindows();
                Dockable content = contents;
                contents = null;
                fireClosed((Component)content);
            }
        }
        getContext().getMainFrame().getDockRegistry().refresh(this);
    }

    /**
     * Unlike close, this disposes the floating frame and fires no undocked event. A title bar must
     * have been set through setTitleBar2, since titleBar is dereferenced unconditionally.
     */
    public void dispose() {
        this.getContext().getTreeModel().unregisterWindow(this);
 
        if (dockFrame != null) {
            dockFrame.removeWindowListener(windowListener);
            dockFrame.dispose();
        }
        releaseWindows();
        titleBar.removeActionListener(actionListener);
        Dockable content = contents;
        contents = null;
        fireClosed((Component)content);
    }

    public CommandToolBar getToolbar() {
        return toolbar;
    }

    /**
     * Closing the floating window through the window system closes the dock the same way as the
     * title bar's close action.
     */
    private class FrameCloseListener extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            close();
        }
    }

    private class TitleBarActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Only the "close" and "dock" commands are handled; any other command is ignored.
            String cmd = e.getActionCommand();
            if (cmd.equals("close")) {
                close();
            } else if (cmd.equals("dock")) {
                toggleDock();
            }
        }
    }

    /**
     * Records the mode only, with no move and no event; restoreState relies on this.
     */
    public void setMode(int mode) {
        dockMode = mode;
    }

    /**
     * Synchronized so that concurrent add and remove calls do not lose each other's update to the
     * combined listener field.
     */
    public synchronized void addDockListener(DockListener listener) {
        dockListeners = CompositeEventHandler.combine(dockListeners, listener);
    }

    public synchronized void removeDockListener(DockListener listener) {
        dockListeners = CompositeEventHandler.subtract(dockListeners, listener);
    }

    public void addListener(DockListener listener) {
        addDockListener(listener);
    }

    public void removeListener(DockListener listener) {
        removeDockListener(listener);
    }

    /**
     * Each call registers a new action listener on the given bar and remembers it for dispose; an
     * existing panel also receives the bar.
     */
    public void setTitleBar2(DockTitleBar titlebar) {
        titleBar = titlebar;
        actionListener = new TitleBarActionListener();
        titleBar.addActionListener(actionListener);
        if (dockPanel != null) {
            dockPanel.setTitleBar(titleBar);
        }
    }

    public DockTitleBar getTitleBar2() {
        return titleBar;
    }

    /** The dock describes itself to an embedding IDE: its key is the title it shows. */
    public DockManager getDockDescriptor() {
        return this;
    }

    public String getDockKey() {
        return titleBar != null ? titleBar.getTitle() : null;
    }

    /**
     * Requires a title bar; a floating frame's window title is kept in step with it.
     */
    public void setTitle(String title) {
        titleBar.setTitle(title);
        if (dockFrame != null) {
            dockFrame.setTitle(title);
        }
    }

    public void setIcon(Image icon) {
        titleBar.setTitleIcon(icon);
    }

    /**
     * Non-Component dockables are ignored because later code casts the contents to Component. The
     * dockable is placed only into a holder that already exists for the current mode; otherwise it
     * waits for dockToPanel or floatInFrame.
     */
    public void setContents2(Dockable dockable) {
        if (!(dockable instanceof Component)) {
            return;
        }

        createToolbar();

        // Gives the dockable a back reference to this manager before it is stored and shown.
        dockable.setDock(this);
        contents = dockable;
        switch (dockMode) {
        case DOCKED:
            if (dockPanel != null) {
                dockPanel.setContents(contents);
            }
            break;
        case FLOATING:
            if (dockFrame != null) {
                dockFrame.setContents(contents);
            }
            break;
        }
    }

    public void setBounds(int x, int y, int width, int height) {
        setBounds(new Rectangle(x, y, width, height));
    }

    public void setBounds(Rectangle rect) {
        bounds = rect;
    }

    /**
     * While a frame exists, its live bounds win over the rectangle stored by setBounds.
     */
    public Rectangle getBounds() {
        if (dockFrame != null) {
            return dockFrame.getBounds();
        }
        return bounds;
    }

    public Dockable getContents2() {
        return contents;
    }

    /**
     * Docked, the component is the wrapping panel; floating, it is the contents themselves rather
     * than the frame.
     */
    public Component getDockComponent() {
        switch(dockMode) {
        case DOCKED:
            return dockPanel;
        case FLOATING:
            return (Component)contents;
        }
        return null;
    }

    /**
     * Docked contents live inside the main frame, so that frame is returned.
     */
    public Frame getFrame() {
        switch(dockMode) {
        case DOCKED:
            return getContext().getMainFrame();
        case FLOATING:
            return dockFrame;
        }
        return null;
    }

    private void fireDockEvent(ComponentChangeEvent evt) {
        // Read once into a local so that the null check and the call use the same listener value.
        DockListener listener = dockListeners;
        if (listener != null) {
            listener.dockChanged(evt);
        }
    }

    private void fireDocked(Component component, boolean created, DockTitleBar title) {
        ComponentChangeEvent event
            = new ComponentChangeEvent(this,
            ComponentChangeEvent.EVENT_ADDED,
            component,
            created,
            title
            );
        fireDockEvent(event);
    }

    private void fireUndocked(Component component) {
        ComponentChangeEvent event
            = new ComponentChangeEvent(this,
            ComponentChangeEvent.EVENT_REMOVED,
            component,
            false,
            null
            );
        fireDockEvent(event);
    }

    private void fireClosed(Component component) {
        ComponentChangeEvent event
            = new ComponentChangeEvent(this,
            2,
            component,
            false,
            null
            );
        fireDockEvent(event);
    }

    public int getMode() {
        return dockMode;
    }

    /**
     * Switches to the other mode: docked contents float, and floating contents dock.
     */
    public void toggleDock() {
        switch (dockMode) {
        case DOCKED:
            floatInFrame();
            break;
        case FLOATING:
            dockToPanel();
            break;
        }
    }

    /**
     * Re-applies the current mode instead of switching: floating calls floatInFrame and docked
     * calls dockToPanel. When the holder already exists, this only refires a docked event with
     * created false; setVisible(true) relies on this.
     */
    public void toggleFloat() {
        switch (dockMode) {
        case FLOATING:
            floatInFrame();
            break;
        case DOCKED:
            dockToPanel();
            break;
        }
    }

    /**
     * Docked, the panel is kept and only an undocked event is fired; floating, the frame reference
     * is dropped without disposal, so the next floatInFrame builds a new frame.
     */
    private void hide() {
        switch (dockMode) {
        case DOCKED:
            if (dockPanel != null) {
                fireUndocked(dockPanel);
            }
            break;
        case FLOATING:
            if (dockFrame != null) {
                fireUndocked(dockFrame);
                dockFrame.removeWindowListener(windowListener);
                dockFrame = null;
            }
            break;
        }
        getContext().getMainFrame().getDockRegistry().refresh(this);
    }

    /** Brings the dock's frame forward and gives its contents the focus. */
    public void setFocus() {
        if (dockFrame != null) {
            dockFrame.toFront();
        }
        if (contents instanceof Component) {
            ((Component) contents).requestFocus();
        }
    }

    /**
     * true shows the dock again in its current mode through toggleFloat; false hides it.
     */
    public void setVisible(boolean v) {
        if (v) {
            this.toggleFloat();
        } else {
            hide();
        }
    }

    /**
     * Moves the contents into the panel. Floating with a visible frame: the frame is detached from
     * the dock windows and the contents are removed from it first. Already docked with a panel:
     * only a docked event with created false is fired. Every other state goes straight to building
     * or filling the panel.
     */
    public void dockToPanel() {
        NdAdvisorBuilderContext context = getContext();
        if (dockMode == FLOATING && dockFrame != null
            && dockFrame.isVisible()) {
            Dockable content = this.contents;
            this.getContext().getCacheManager().getDockWindows().detach(dockFrame);
            fireUndocked(dockFrame);
            // Removes the contents from the frame's content pane; the frame itself is kept, for
            // reuse by floatInFrame.
            Container parent = ((Component)contents).getParent();
            if (parent != null) {
                parent.remove((Component)contents);
            }
            this.contents = content;
            context.getMainFrame().getDockRegistry().refresh(this);
        } else if (dockMode == DOCKED && dockPanel != null) {
            fireDocked(dockPanel, false, titleBar);
            return;
        }
        dockMode = DOCKED;
        boolean created = false;

        // A new panel is an EditorDockPanel when the builder arguments enable the editor dock,
        // otherwise a plain DockPanel; created then tells listeners that the holder is new.
        if (dockPanel == null) {
            if (this.context.getBuilderArgs().isEditorDockEnabled()){
                dockPanel = new EditorDockPanel();
            } else {
                dockPanel = new DockPanel();
            }
            if (titleBar != null) {
                dockPanel.setTitleBar(titleBar);
            }
            if (contents != null) {
                dockPanel.setContents(contents);
            }
            created = true;
        } else {
            dockPanel.setContents(contents);
        }
        if (titleBar != null) {
            String title = titleBar.getTitle();
            // The title is passed as both of the registry's name arguments.
            context.getMainFrame().getDockRegistry().add(this, title, title);
        }
        fireDocked(dockPanel, created, titleBar);
        // Event 3 (DockingEvent.DOCKED) tells the editor manager that the contents are docked.
        getContext().getCheckManager().fireDeactivated(this,(Component)contents);
    }

    /**
     * Moves the contents into a floating frame, mirroring dockToPanel: docked with a panel, the
     * contents leave the panel first; already floating with a frame, only a docked event with
     * created false is fired.
     */
    public void floatInFrame() {
        Component component = null;
        NdAdvisorBuilderContext context = getContext();
        // The active component is captured before the move, and for a tab set the component of its
        // action tab is used instead, so it can be made active again afterwards.
        component = context.getCacheManager().getActiveComponent();
        if (component instanceof NdTabSet) {
            component = ((NdTabSet)component).getTabComponent(((NdTabSet)component).getActionTab());
        }
        if (dockMode == DOCKED && dockPanel != null) {
            fireUndocked(dockPanel);
            Container parent = ((Component)contents).getParent();
            if (parent != null) {
                parent.remove((Component)contents);
            }
            context.getMainFrame().getDockRegistry().refresh(this);
        } else if (dockMode == FLOATING && dockFrame != null) {
            fireDocked(dockFrame, false, titleBar);
            return;
        }
        dockMode = FLOATING;
        boolean created = false;
        if (dockFrame == null) {
            // A new frame takes the stored bounds, the title bar's title and icon, a close
            // listener that calls close, and a registration with the tree model.
            dockFrame = new DockFrame();
            dockFrame.setContents(contents);
            dockFrame.setBounds(bounds);
            if (titleBar != null) {
                dockFrame.setTitle(titleBar.getTitle());
                dockFrame.setIconImage(titleBar.getTitleIcon());
            }
            windowListener = new FrameCloseListener();
            dockFrame.addWindowListener(windowListener);
            getContext().getTreeModel().registerWindow(dockFrame);
            created = true;
        } else {
            // A frame kept from an earlier float is reused by putting the contents back at its
            // center.
            dockFrame.getContentPane().add((Component)contents, BorderLayout.CENTER);
        }
        // The frame is attached to the dock windows on every float, pairing with the detach in
        // dockToPanel.
        this.getContext().getCacheManager().getDockWindows().attach(dockFrame);
        if (titleBar != null) {
            String title = titleBar.getTitle();
            context.getMainFrame().getDockRegistry().add(this, title, title);
        }
        fireDocked(dockFrame, created, titleBar);
        if (component != null){
            // Clearing and then setting the captured component makes it active again once the
            // contents have moved.
            context.getCacheManager().setActiveComponent(null);
            context.getCacheManager().setActiveComponent(component);
        }
        // Event 4 (DockingEvent.UNDOCKED): the contents float in their own frame.
        getContext().getCheckManager().fireActivated(this,(Component)contents);
    }


    /**
     * Wraps the contents in a BorderLayout, with the title bar at NORTH and the contents at
     * CENTER; each setter removes the previous child first, so the panel holds at most one of
     * each.
     */
    public class DockPanel extends JPanel {
        private DockTitleBar titleBar;
        private Dockable contents;

        DockPanel() {
            super();
            setLayout(new BorderLayout());
        }

        public void setTitleBar(DockTitleBar titlebar2) {
            if (titleBar != null) {
                remove(titleBar);
            }
            titleBar = titlebar2;
            if (titleBar != null) {
                add(titleBar, BorderLayout.NORTH);
            }
        }

        public DockTitleBar getTitleBar() {
            return titleBar;
        }

        public void setContents(Dockable dockable) {
            if (contents != null) {
                remove((Component)contents);
            }
            contents = dockable;
            if (contents != null) {
                add((Component)dockable, BorderLayout.CENTER);
            }
        }

        public Dockable getContents() {
            return contents;
        }
    }


    private class EditorDockPanel extends DockPanel {
        /**
         * Shadows the contents field of DockPanel; getContents below returns this one.
         */
        private Dockable contents;

        EditorDockPanel() {
            super();
        }

        public void setContents(Dockable dockable) {
            contents = dockable;
            if (contents instanceof NdDevResourceEditor) {
                NdDevResource res = ((NdDevResourceEditor) contents).getEditedResource();
                String docTabTitle = titleBar.getTitle();
                if (docTabTitle.startsWith("* ")) {
                    docTabTitle = docTabTitle.substring("* ".length());
                }
                ResourceEditorComponent rec = new ResourceEditorComponent(res, (Component)dockable);
            }
        }

        public Dockable getContents() {
            return contents;
        }
    }

    /**
     * Floating window with the manager's toolbar at NORTH and the contents at CENTER; it also
     * listens to key presses in its components so that toolbar shortcuts work.
     */
    public class DockFrame extends JFrame implements KeyListener {
        DockTitleBar titleBar;
        private Dockable contents;

        DockFrame() {
            super();
            getContentPane().setLayout(new BorderLayout());
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getToolbar(), BorderLayout.CENTER);
            getContentPane().add(panel, BorderLayout.NORTH);
        }

        public void setContents(Dockable dockable) {
            if (contents != null) {
                getContentPane().remove((Component)contents);
            }
            contents = dockable;
            if (contents != null) {
                getContentPane().add((Component)dockable, BorderLayout.CENTER);
            }
        }

        public Dockable getContents() {
            return contents;
        }

        /**
         * Recursively adds this frame as key listener to each focus-traversable descendant;
         * components added after addNotify are not covered.
         */
        private void registerKeyListeners(Container parent) {
            Component[] components = parent.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i].isFocusTraversable()) {
                    components[i].addKeyListener(this);
                }
                if (components[i] instanceof Container) {
                    registerKeyListeners((Container)components[i]);
                }
            }
        }

        /**
         * Runs when the frame becomes displayable, so the walk sees the components present at that
         * point; removeNotify undoes it.
         */
        public void addNotify() {
            super.addNotify();
            registerKeyListeners(this);
        }

        private void unregisterKeyListeners(Container parent) {
            Component[] components = parent.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i].isFocusTraversable()) {
                    components[i].removeKeyListener(this);
                }
                if (components[i] instanceof Container) {
                    unregisterKeyListeners((Container)components[i]);
                }
            }
        }

        public void removeNotify() {
            super.removeNotify();
            unregisterKeyListeners(this);
        }

        public void keyTyped(KeyEvent evt) {}
        public void keyReleased(KeyEvent evt) {}

        /**
         * Only presses with the platform's menu shortcut modifier are considered. The toolbar is
         * scanned in order and the first enabled command whose shortcut equals the key code runs,
         * e.g. a command with shortcut KeyEvent.VK_S on Ctrl+S; the event is consumed so that no
         * other handler reacts.
         */
        public void keyPressed(KeyEvent evt) {
            // An event already consumed by another listener runs no command.
            if (evt.isConsumed()) {
                return;
            }
            if ((evt.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0) {
                Component[] tc = getToolbar().getComponents();
                for(int i = 0; i < tc.length; i++) {
                    if (tc[i] instanceof CommandButton) {
                        CommandItem cmd = ((CommandButton)tc[i]).getCommand();
                        if (cmd.isEnabled()
                            && cmd.getShortcut() == evt.getKeyCode()) {
                            evt.consume();
                            cmd.execute();
                            break;
                        }
                    }
                }
            }
        }
    }
}
