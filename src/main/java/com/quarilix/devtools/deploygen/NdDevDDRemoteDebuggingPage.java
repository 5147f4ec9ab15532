/*
 * Builds the remote debugging page of a deployment definition editor. A top check box is bound to
 * the enabled field of the remote debugging options, and below it a two-column area holds the
 * general panel on the left and the filtering panel on the right, each inside a titled panel.
 * setEditedResource passes a non-null resource to the check box and both panels. dispose disposes
 * the check box and has each panel release its editors and listener.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class NdDevDDRemoteDebuggingPage extends NdDevResourceEditorAdapter {

    private JPanel generalPanel;
    /**
     * Typed as JPanel but holding the concrete panels built in the constructor, which the casts
     * below rely on.
     */
    private JPanel filteringPanel;

    private NdDevEditorCheckBox enableDebuggingCheckBox;

    public NdDevDDRemoteDebuggingPage(NdAdvisorBuilderContext context) {
        super(context);
        ScrollableStackPanel stackPanel = getStackPanel();

        //--------------------------------------------------
        // Enable Debugging check box
        //--------------------------------------------------
        enableDebuggingCheckBox = new NdDevEditorCheckBox(getContext());
        enableDebuggingCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        enableDebuggingCheckBox.setText(NdStrings.getString("EnableRemoteDebuggingForDeployment"));
        // Nothing here links this check box to the panels; they follow the enabled value through
        // property change events on the deployment definition.
        enableDebuggingCheckBox.setResourceField2(NdDevRemoteDebuggingOptionsResource.enabledField);
        JPanel enableDebuggingPanel = new JPanel(new BorderLayout(0,0));
        enableDebuggingPanel.add(enableDebuggingCheckBox, BorderLayout.CENTER);
        // The empty border indents the check box 10 pixels from the top and left of the stack.
        enableDebuggingPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
        stackPanel.add(enableDebuggingPanel);

        //--------------------------------------------------
        // Two Column Layout for left/right editor columns.
        //--------------------------------------------------
        NdDevResourceEditorAdapter.TwoColumnPanel twoColumnPanel = createTwoColumnPanel();
        JPanel leftPanel = twoColumnPanel.getLeftPanel();
        JPanel rightPanel = twoColumnPanel.getRightPanel();
        stackPanel.add(twoColumnPanel);

        generalPanel = new NdDevDDRemoteDebuggingGeneralPanel(context);
        // Unlike the overview page, the titled panels go straight into the columns without a
        // BorderLayout.NORTH wrapper.
        leftPanel.add(createTitledPanel(NdStrings.getString("GeneralSettings"), generalPanel));

        filteringPanel = new NdDevDDRemoteDebuggingFilteringPanel(context);
        rightPanel.add(createTitledPanel(NdStrings.getString("Filtering"), filteringPanel));
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // Stopping on null keeps the panels from casting and dereferencing a null resource.
        if (resource == null)
            return;

        enableDebuggingCheckBox.setEditedResource(resource);

        ((NdDevDDRemoteDebuggingGeneralPanel)generalPanel).setEditedResource(resource);

        ((NdDevDDRemoteDebuggingFilteringPanel)filteringPanel).setEditedResource(resource);
    }

    @Override
    protected void addInsertTagCommands(CommandToolBar g)
    {
    }

    @Override
    public void dispose() {
        // The check box is disposed without a null check because the constructor always creates
        // it.
        enableDebuggingCheckBox.dispose();

        if (generalPanel != null)
            ((NdDevDDRemoteDebuggingGeneralPanel)generalPanel).releaseEditors();
        if (filteringPanel != null)
            ((NdDevDDRemoteDebuggingFilteringPanel)filteringPanel).releaseEditors();
        super.dispose();
    }
}
