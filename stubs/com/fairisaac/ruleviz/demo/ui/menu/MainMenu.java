/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.menu;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/** The application's menu bar: a View menu, enabled as the application allows. */
public class MainMenu extends JMenuBar
{
    private final JMenu viewMenu = new JMenu("View");

    public MainMenu()
    {
        add(viewMenu);
    }

    public void setViewEnabled(boolean enabled)
    {
        viewMenu.setEnabled(enabled);
    }

    public void enableMenus(boolean enabled)
    {
        for (int ii = 0; ii < getMenuCount(); ii++)
        {
            getMenu(ii).setEnabled(enabled);
        }
    }
}
