/*
 * Lays out the General tab: the base page's stack panel holds the report general-settings panel at
 * its bottom edge. The page passes the edited resource on to that panel and disposes it before the
 * base class.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class NdDevRuleServiceReportConfigGeneralPage extends NdDevResourceEditorAdapter
{
    private JPanel generalSettingsPanel;

    public NdDevRuleServiceReportConfigGeneralPage(NdAdvisorBuilderContext context)
    {
        super(context);

        ScrollableStackPanel panel = getStackPanel();
        panel.setLayout(new BorderLayout(5, 5));

        this.generalSettingsPanel = new NdDevRuleServiceReportGeneralSettingsPanel(context);
        panel.add(this.generalSettingsPanel, "South");
    }

    @Override
    protected void addInsertTagCommands(CommandToolBar toolbar)
    {
    }

    @Override
    public void setEditedResource(NdDevResource editedResource)
    {
        // The base class sees every call, null included; only non-null resources reach the
        // settings panel.
        super.setEditedResource(editedResource);
        if (editedResource == null)
            return;

        ((NdDevRuleServiceReportGeneralSettingsPanel)this.generalSettingsPanel).setEditedResource(editedResource);
    }

    @Override
    public void dispose()
    {
        // The settings panel is released before the base page runs its own cleanup.
        if (this.generalSettingsPanel != null)
            ((NdDevRuleServiceReportGeneralSettingsPanel)this.generalSettingsPanel).dispose();

        super.dispose();
    }
}
