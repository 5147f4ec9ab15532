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

import javax.swing.Action;
import javax.swing.JLayeredPane;

import prefuse.data.Graph;

/** The visualisation application an editor embeds. */
public interface Application
{
    Switcher getActiveSwitcher();

    void setActiveSwitcher(Switcher switcher);

    /** The view the active switcher shows, or null. */
    ViewPanel getActiveViewPanel();

    /** The representation of the shown graph, or null when none is shown. */
    Representation getRepresentation();

    MainMenu getMenu();

    void createComponents();

    void setEditEnabled(boolean enabled);

    void setReadOnly(boolean readOnly);

    void setHighlightEnabled(boolean enabled);

    void setHideProgressDialog(boolean hide);

    void setLayeredPane(JLayeredPane pane);

    /** The host's command map, kept for the application's menus. */
    void setCommandMap(Object commandMap);

    Graph getClipboardContents();

    Representation getClipboardRepresentation();

    UIPreferences getPreferences();

    void savePreferences();

    /** Toggles the overview panel; its name says what the next use does. */
    Action getShowBirdsEyeViewAction();

    /** Toggles the slice bar; its name says what the next use does. */
    Action getShowSliceBarAction();
}
