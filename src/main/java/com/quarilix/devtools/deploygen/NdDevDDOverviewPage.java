/*
 * Builds the deployment-definition overview page as two columns. The left column holds the general
 * and environment settings panels, and the right column holds the rule agent and server settings
 * panels, each framed by a titled panel. setEditedResource hands the same resource to all four
 * panels after the base class has it. dispose releases each panel before the base class disposes.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class NdDevDDOverviewPage extends NdDevResourceEditorAdapter {
    /**
     * These fields are typed as JPanel but hold the concrete panel classes assigned in the
     * constructor, which is what makes the casts in setEditedResource and dispose succeed.
     */
    private JPanel environmentPanel;
    private JPanel serverPanel;
    private JPanel generalPanel;
    private JPanel ruleAgentPanel;

    public NdDevDDOverviewPage(NdAdvisorBuilderContext context) {
        super(context);
        ScrollableStackPanel stackPanel = getStackPanel();

        // Two Column Layout for left/right editor columns.
        NdDevResourceEditorAdapter.TwoColumnPanel twoColumnPanel = createTwoColumnPanel();
        JPanel leftPanel = twoColumnPanel.getLeftPanel();
        JPanel rightPanel = twoColumnPanel.getRightPanel();
        stackPanel.add(twoColumnPanel);

        generalPanel = new NdDevDDGeneralSettingsPanel(context);
        leftPanel.add(wrapInTitledPanel(NdStrings.getString("GeneralSettings"), generalPanel));
        environmentPanel = new NdDevDDEnvironmentSettingsPanel(context);
        leftPanel.add(wrapInTitledPanel(NdStrings.getString("EnvironmentSettings"), environmentPanel));
        ruleAgentPanel = new NdDevDDRuleAgentSettingsPanel(context);
        rightPanel.add(wrapInTitledPanel(NdStrings.getString("RuleAgentSettings"), ruleAgentPanel));
        serverPanel = new NdDevDDServerSettingsPanel(context);
        rightPanel.add(wrapInTitledPanel(NdStrings.getString("RuleServerSettings"), serverPanel));
    }

    /**
     * The titled panel sits in the NORTH slot of a BorderLayout wrapper, so it keeps its preferred
     * height while stretching to the column width instead of being stretched vertically.
     */
    public JPanel wrapInTitledPanel(String title, JPanel content) {
        NdDevResourceEditorAdapter.TitledPanel titledPanel = super.createTitledPanel(title, content);
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(titledPanel, BorderLayout.NORTH);
        return wrapper;
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // A null resource stops after the base class call, so the four panels keep whatever
        // resource they had before.
        if (resource == null)
            return;

        ((NdDevDDEnvironmentSettingsPanel)environmentPanel).setEditedResource(resource);
        ((NdDevDDServerSettingsPanel)serverPanel).setEditedResource(resource);
        ((NdDevDDGeneralSettingsPanel)generalPanel).setEditedResource(resource);
        ((NdDevDDRuleAgentSettingsPanel)ruleAgentPanel).setEditedResource(resource);
    }

    @Override
    protected void addInsertTagCommands(CommandToolBar g)
    {
    }

    @Override
    public void dispose() {
        // The panels expose different release methods, releaseResources or disposeEditors, so each
        // is cast to its own class; the null checks skip any panel that was never assigned.
        if (environmentPanel != null)
            ((NdDevDDEnvironmentSettingsPanel)environmentPanel).releaseResources();
        if (serverPanel != null)
            ((NdDevDDServerSettingsPanel)serverPanel).disposeEditors();
        if (generalPanel != null)
            ((NdDevDDGeneralSettingsPanel)generalPanel).releaseResources();
        if (ruleAgentPanel != null)
            ((NdDevDDRuleAgentSettingsPanel)ruleAgentPanel).disposeEditors();
        super.dispose();
    }
}
