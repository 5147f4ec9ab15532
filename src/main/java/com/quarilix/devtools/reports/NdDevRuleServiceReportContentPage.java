/*
 * Builds the Report Content tab in the base page's stack panel as two columns: decision entities
 * on the left and object-model entities on the right. Each non-null edited resource is forwarded
 * to both panels.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import javax.swing.JPanel;

public class NdDevRuleServiceReportContentPage extends NdDevResourceEditorAdapter
{
    private JPanel decisionEntitiesPanel;
    /**
     * Both child panels are typed as JPanel; setEditedResource casts each back to its concrete
     * class to reach its setEditedResource.
     */
    private JPanel objectModelEntitiesPanel;

    public NdDevRuleServiceReportContentPage(NdAdvisorBuilderContext context)
    {
        super(context);

        ScrollableStackPanel panel = getStackPanel();

        NdDevResourceEditorAdapter.TwoColumnPanel twoColumnpanel = createTwoColumnPanel();

        JPanel leftPanel = twoColumnpanel.getLeftPanel();
        JPanel rightPanel = twoColumnpanel.getRightPanel();
        panel.add(twoColumnpanel);

        this.decisionEntitiesPanel = new NdDevReportDecisionEntitiesPanel(context);
        leftPanel.add(this.decisionEntitiesPanel);

        this.objectModelEntitiesPanel = new NdDevReportObjectModelEntitiesPanel(context);
        rightPanel.add(this.objectModelEntitiesPanel);
    }

    @Override
    protected void addInsertTagCommands(CommandToolBar toolbar)
    {
    }

    @Override
    public void setEditedResource(NdDevResource editedResource)
    {
        // The base class gets every resource; a null stops before the child panels, so they keep
        // the previous resource.
        super.setEditedResource(editedResource);
        if (editedResource == null)
            return;

        ((NdDevReportDecisionEntitiesPanel)this.decisionEntitiesPanel).setEditedResource(editedResource);
        ((NdDevReportObjectModelEntitiesPanel)this.objectModelEntitiesPanel).setEditedResource(editedResource);
    }

    @Override
    public void dispose()
    {
        super.dispose();
    }
}
