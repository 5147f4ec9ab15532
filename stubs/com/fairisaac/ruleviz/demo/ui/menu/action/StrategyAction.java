/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.menu.action;

import com.fairisaac.ruleviz.demo.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A named menu action of the application. The editing, data, printing and analysis commands of
 * the full application work on its renderer's selection and data sources, which the stand-in
 * display hasn't got: such actions are named and do nothing when performed.
 */
public class StrategyAction extends AbstractAction
{
    private final Application application;

    public StrategyAction(Application application, String name)
    {
        super(name);
        this.application = application;
    }

    public Application getApplication()
    {
        return application;
    }

    public void actionPerformed(ActionEvent e)
    {
    }
}
