/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.menu.action;

import com.fairisaac.ruleviz.demo.Application;
import com.fairisaac.ruleviz.demo.ui.Switcher;

import java.awt.event.ActionEvent;

/** Validates the shown graph and switches validation on for the view. */
public class ValidateStrategyAction extends StrategyAction
{
    public ValidateStrategyAction(Application application)
    {
        super(application, "Validate Strategy");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Switcher switcher = getApplication().getActiveSwitcher();
        if (switcher != null)
        {
            switcher.getAdvisorValidator().validateStrategy(3, switcher.getActiveViewName(), true);
            switcher.setShouldDoValidation(true);
        }
    }
}
