/*
 * Builds the deployment manager page of a deployment definition editor. An enable check box sits
 * across the top, above two columns: general and server manager settings on the left, change
 * monitoring on the right. setEditedResource hands each non-null resource to the check box and to
 * all three sub-panels. dispose releases the check box and then each sub-panel before the
 * superclass.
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

/**
 * This class is responsible for editing the deployment definition's deployment manager options.
 */
public class NdDevDDDeploymentManagerPage extends NdDevResourceEditorAdapter {
    /**
     * Declared as JPanel and cast back to the concrete panel type wherever a resource is passed on
     * or released.
     */
    private JPanel generalPanel;
    private JPanel changeMonitorPanel;
    private JPanel serverMgrPanel;
    /**
     * Bound to the enabled field of the deployment manager options; the sub-panels read
     * getEnabled2 from that options resource, and react to enabled property changes, to turn their
     * controls on or off.
     */
    private NdDevEditorCheckBox enableCheckBox;

    /**
     * Create a new instance.
     * 
     * @param context the context to use.
     */
    public NdDevDDDeploymentManagerPage(NdAdvisorBuilderContext context) {
        super(context);

        final ScrollableStackPanel stackPanel = getStackPanel();

        // enable check box
        enableCheckBox = new NdDevEditorCheckBox(getContext());
        enableCheckBox.setName("EnableDeploymentManagerCheckBox");
        enableCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        enableCheckBox.setText(NdStrings.getString("UseDeploymentManagerForDeployment"));
        enableCheckBox.setResourceField2(NdDevDeploymentManagerOptionsResource.enabledField);

        JPanel enablePanel = new JPanel(new BorderLayout(0, 0));
        enablePanel.add(enableCheckBox, BorderLayout.CENTER);
        // An empty border of 10 pixels on the top and left sets the check box apart from the page
        // edge.
        enablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
        stackPanel.add(enablePanel);

        // main settings panels
        final TwoColumnPanel twoColumnPanel = createTwoColumnPanel();
        final JPanel left = twoColumnPanel.getLeftPanel();
        final JPanel right = twoColumnPanel.getRightPanel();

        // The two columns are stacked below the enable panel, in the order they are added.
        stackPanel.add(twoColumnPanel);

        generalPanel = new NdDevDDDeploymentManagerGeneralPanel(context);
        left.add(createTitledPanel(NdStrings.getString("GeneralSettings"), generalPanel));

        serverMgrPanel = new NdDevDDDeploymentManagerServerMgrPanel(context);
        left.add(createTitledPanel(NdStrings.getString("ServerManager"), serverMgrPanel));

        // change monitoring panel
        changeMonitorPanel = new NdDevDDDeploymentManagerChangeMonitorPanel(context);
        right.add(createTitledPanel(NdStrings.getString("ChangeMonitoring"), changeMonitorPanel));
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // A null resource is taken only by the superclass and is not passed on to the check box or
        // the sub-panels.
        if (resource == null)
            return;

        // Propagate the setEditedResource event to our controls
        enableCheckBox.setEditedResource(resource);
        ((NdDevDDDeploymentManagerGeneralPanel) generalPanel).setEditedResource(resource);
        ((NdDevDDDeploymentManagerChangeMonitorPanel) changeMonitorPanel).setEditedResource(resource);
        ((NdDevDDDeploymentManagerServerMgrPanel) serverMgrPanel).setEditedResource(resource);
    }

    /**
     * Left empty, so this page contributes no insert-tag commands.
     */
    @Override
    protected void addInsertTagCommands(CommandToolBar g) {
    }

    @Override
    public void dispose() {
        // The check box is disposed first; the server manager panel is then released through
        // releaseResources, while the other two use releaseListeners.
        enableCheckBox.dispose();
        if (generalPanel != null)
            ((NdDevDDDeploymentManagerGeneralPanel) generalPanel).releaseListeners();

        if (changeMonitorPanel != null)
            ((NdDevDDDeploymentManagerChangeMonitorPanel) changeMonitorPanel).releaseListeners();

        if (serverMgrPanel != null)
            ((NdDevDDDeploymentManagerServerMgrPanel) serverMgrPanel).releaseResources();

        // Superclass disposal runs only after every sub-panel has been released.
        super.dispose();
    }

}
