package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DebugStackTree;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.Dockable;
import com.quarilix.devtools.rules.MovingPerformanceRulesAdvisor;
import com.quarilix.devtools.rules.PerformanceReportPanel;
import com.quarilix.devtools.rules.RuleEditorPanel;
import com.quarilix.devtools.rules.RulesPerformanceOverall;
import com.quarilix.devtools.rules.UnitTestPanel;

/**
 * Base class for rule advisor resource rules and actions.
 */
public abstract class AdvisorRulesBase extends DefaultRuleOptions
{
    /**
     * Build a rules base class object.
     *
     * @param pContext the rule builder environment
     */
    protected AdvisorRulesBase(NdAdvisorBuilderContext pContext)
    {
        // The context goes unchanged to DefaultRuleOptions, and this class adds no fields. Every
        // operation below is left to the subclass, including how the *All methods reach
        // sub-objects and in what order. getRuleTree and getRuleOutline return WizardStepSource
        // and WizardStateSource. Both interfaces only extend RootResourceDisplay and add nothing,
        // so their separate types just keep the tree and the outline from being swapped at compile
        // time. lockRules/unlockRules, enableRules/disableRules, showRulesView/hideRulesView and
        // expandAll/collapseAll are declared separately, so a subclass must implement both halves
        // of each pair.
        super(pContext);
    }

    /**
     * Refresh all sub-objects.
     */
    public abstract void refreshAll();

    /**
     * Validate all sub-objects.
     */
    public abstract void validateAll();

    /**
     * Save all sub-objects.
     */
    public abstract void saveAll();

    /**
     * Close all sub-objects.
     */
    public abstract void closeAll();

    /**
     * Reload all sub-objects.
     */
    public abstract void reloadAll();

    /**
     * Expand all sub-objects.
     */
    public abstract void expandAll();

    /**
     * Collapse all sub-objects.
     */
    public abstract void collapseAll();

    /**
     * Select all sub-objects.
     */
    public abstract void selectAll();

    /**
     * Clear all object selections.
     */
    public abstract void clearSelection();

    /**
     * Get the rule set editor component.
     *
     * @return The rule set editor component.
     */
    public abstract PerformanceReportPanel getRuleSetEditor();

    /**
     * Get the rule flow editor component.
     *
     * @return The rule flow editor component.
     */
    public abstract RulesPerformanceOverall getRuleFlowEditor();

    /**
     * Get the project rule editor component.
     *
     * @return The project rule editor component.
     */
    public abstract MovingPerformanceRulesAdvisor getProjectRuleEditor();

    /**
     * Show the rule editor view.
     */
    public abstract void showRulesView();

    /**
     * Hide the rule editor view.
     */
    public abstract void hideRulesView();

    /**
     * Update the rule editor view.
     */
    public abstract void updateRulesView();

    /**
     * Lock the rules in the current rule editor.
     */
    public abstract void lockRules();

    /**
     * Unlock the rules in the current rule editor.
     */
    public abstract void unlockRules();

    /**
     * Sort the rules in the current rule editor.
     */
    public abstract void sortRules();

    /**
     * Filter rules for the current rule editor.
     */
    public abstract void filterRules();

    /**
     * Get the rule tree.
     *
     * @return The rule tree.
     */
    public abstract WizardStepSource getRuleTree();

    /**
     * Enable the selected rules.
     */
    public abstract void enableRules();

    /**
     * Disable the selected rules.
     */
    public abstract void disableRules();

    /**
     * Get the rule outline display.
     *
     * @return The rule outline component.
     */
    public abstract WizardStateSource getRuleOutline();

    /**
     * Reset the currently selected rules.
     */
    public abstract void resetRules();

    /**
     * Get the session view, which asks the running session's questions.
     *
     * @return The session view, or null when it is not open.
     */
    public abstract RuleEditorPanel getSessionView();

    /**
     * Close the session view.
     */
    public abstract void detachSessionView();

    /**
     * Rebuild the rule tree.
     */
    public abstract void rebuildRuleTree();

    /**
     * Get the execution view: the debug stack tree.
     *
     * @return The execution view.
     */
    public abstract DebugStackTree getExecutionView();

    public abstract void closeAllViews();

    /*
     * The names below are the ones the debug tool commands and the IDE integration use for the
     * views above; each hands on to the member that opens or returns that view.
     */
    public void showBreakpoints()
    {
        refreshAll();
    }

    public void showTraces()
    {
        saveAll();
    }

    public void showWatches()
    {
        reloadAll();
    }

    public void showXRefBrowser()
    {
        sortRules();
    }

    public WizardStepSource getXrefBrowser()
    {
        return getRuleTree();
    }

    public RootResourceDisplay getXRefDisplay()
    {
        return getRuleTree();
    }

    /** Docks the cross-reference browser unless it is docked already, so that its dock can be read. */
    public void prepareXref()
    {
        if (getBuilderContext().getDockingManager().findDock((Dockable) getRuleTree()) == null)
            showXRefBrowser();
    }

    public void showExecutionBrowser()
    {
        enableRules();
    }

    public void openExecBrowser()
    {
        enableRules();
    }

    public WizardStateSource getExecBrowser()
    {
        return getRuleOutline();
    }

    public RootResourceDisplay getExecutionDisplay()
    {
        return getRuleOutline();
    }

    public RulesPerformanceOverall getPerformanceOverall()
    {
        return getRuleFlowEditor();
    }

    public PerformanceReportPanel getPerformanceReport()
    {
        return getRuleSetEditor();
    }

    public MovingPerformanceRulesAdvisor getPerformanceRules()
    {
        return getProjectRuleEditor();
    }

    /** The performance views: the latest report, the moving rules and the overall figures. */
    public void showLatestPerformance()
    {
        clearSelection();
    }

    public void showMovingPerformance()
    {
        hideRulesView();
    }

    public void showOverallPerformance()
    {
        lockRules();
    }

    public void preparePerformance()
    {
        clearSelection();
    }

    public void preparePerformanceRules()
    {
        hideRulesView();
    }

    public void preparePerformanceOverall()
    {
        lockRules();
    }

    /** The project closes: every debug view goes with it. */
    public void reset()
    {
        closeAllViews();
    }

    /** The execution view lists the agenda of the stopped session, and hands out its stack frames. */
    public void showAgenda()
    {
        collapseAll();
    }

    public DebugStackTree getFrameSource()
    {
        return getExecutionView();
    }

    /** The unit test window: built and docked on first use. */
    public abstract void showUnitTests();

    public abstract UnitTestPanel getUnitTestWindow();

    public void prepareUnitTest()
    {
        showUnitTests();
    }

    public UnitTestPanel getUnitTestRunner()
    {
        return getUnitTestWindow();
    }
}
