/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo;

import com.fairisaac.ruleviz.demo.ui.Switcher;
import com.fairisaac.ruleviz.demo.ui.UIPreferences;
import com.fairisaac.ruleviz.demo.ui.menu.MainMenu;
import com.fairisaac.strategy.api.graph.Representation;
import com.fairisaac.visualization.impl.ViewPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLayeredPane;

import prefuse.data.Graph;

/**
 * The application's state: the active switcher, the menu, the flags the editor sets and a
 * clipboard of its own. Preferences live as long as the application.
 */
public class ApplicationImpl implements Application
{
    private Switcher activeSwitcher;
    private MainMenu menu;
    private Frame parentFrame;
    private JLayeredPane layeredPane;
    private Object commandMap;
    private boolean editEnabled;
    private boolean readOnly;
    private boolean highlightEnabled = true;
    private boolean hideProgressDialog;
    private Graph clipboard;
    private Representation clipboardRepresentation;
    private final UIPreferences preferences = new UIPreferences();
    private final Action birdsEyeViewAction = new ToggleAction("Show Bird's Eye View", "Hide Bird's Eye View");
    private final Action sliceBarAction = new ToggleAction("Show Slice Bar", "Hide Slice Bar");

    public void setParentFrame(Frame frame)
    {
        parentFrame = frame;
    }

    /** The frame that holds the component (the component itself when it is one), or null. */
    public void setParentFrame(java.awt.Component component)
    {
        setParentFrame(component instanceof Frame ? (Frame) component
                : (Frame) javax.swing.SwingUtilities.getAncestorOfClass(Frame.class, component));
    }

    public Frame getParentFrame()
    {
        return parentFrame;
    }

    public Switcher getActiveSwitcher()
    {
        return activeSwitcher;
    }

    public void setActiveSwitcher(Switcher switcher)
    {
        activeSwitcher = switcher;
    }

    public ViewPanel getActiveViewPanel()
    {
        return activeSwitcher == null ? null : activeSwitcher.getActiveViewPanel();
    }

    public Representation getRepresentation()
    {
        ViewPanel view = getActiveViewPanel();
        return view == null || view.getDecisionGraph() == null ? null
            : view.getDecisionGraph().getState().getRepresentation();
    }

    public MainMenu getMenu()
    {
        if (menu == null)
        {
            menu = new MainMenu();
        }
        return menu;
    }

    public void createComponents()
    {
        getMenu().enableMenus(!readOnly);
    }

    public void setEditEnabled(boolean enabled)
    {
        editEnabled = enabled;
    }

    public boolean isEditEnabled()
    {
        return editEnabled && !readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public void setHighlightEnabled(boolean enabled)
    {
        highlightEnabled = enabled;
    }

    public void setHideProgressDialog(boolean hide)
    {
        hideProgressDialog = hide;
    }

    public void setLayeredPane(JLayeredPane pane)
    {
        layeredPane = pane;
    }

    public void setCommandMap(Object commandMap)
    {
        this.commandMap = commandMap;
    }

    public void setClipboard(Graph graph, Representation representation)
    {
        clipboard = graph;
        clipboardRepresentation = representation;
    }

    public Graph getClipboardContents()
    {
        return clipboard;
    }

    public Representation getClipboardRepresentation()
    {
        return clipboardRepresentation;
    }

    public UIPreferences getPreferences()
    {
        return preferences;
    }

    /** The preferences are kept in memory for the application's life. */
    public void savePreferences()
    {
    }

    public Action getShowBirdsEyeViewAction()
    {
        return birdsEyeViewAction;
    }

    public Action getShowSliceBarAction()
    {
        return sliceBarAction;
    }

    /** Switches a panel on and off; its name says what the next use does. */
    private static class ToggleAction extends AbstractAction
    {
        private final String showName;
        private final String hideName;
        private boolean shown;

        ToggleAction(String showName, String hideName)
        {
            super(showName);
            this.showName = showName;
            this.hideName = hideName;
        }

        public void actionPerformed(ActionEvent e)
        {
            shown = !shown;
            putValue(NAME, shown ? hideName : showName);
        }
    }
}
