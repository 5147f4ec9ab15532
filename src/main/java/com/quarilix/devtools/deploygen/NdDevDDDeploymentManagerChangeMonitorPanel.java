/*
 * Edits the deployment manager's change monitoring options: a check box bound to the
 * monitorChanges property, and a heartbeat text field with its label. The panel listens for
 * property changes on the deployment definition of the edited resource. setEditedResource moves
 * that listener from the old definition to the new one, binds both controls and runs
 * updateControlStates to decide which controls are usable. The heartbeat field and label are
 * enabled only when the deployment manager is enabled, the resource is writable and the check box
 * is selected. releaseListeners undoes the registration and disposes both controls.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentManagerOptions;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is responsible for editing the deployment definition's change monitoring settings for the deployment manager.
 */
public class NdDevDDDeploymentManagerChangeMonitorPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel,
        NdConfigPropertyChangeListener {

    /**
     * Kept for the heartbeat field's constructor; the check box takes its context from getContext
     * instead.
     */
    private NdAdvisorBuilderContext context3;
    /**
     * The edited deployment definition resource; it is null until setEditedResource is first
     * called.
     */
    private NdDevResource resource;

    private NdDevEditorConfigPropertyCheckBox monitorChangesCheckBox;
    private NdDevEditorTextField heartbeatField;
    private JLabel heartbeatLabel;

    /**
     * Construct a new instance.
     * 
     * @param context the context to use.
     */
    public NdDevDDDeploymentManagerChangeMonitorPanel(NdAdvisorBuilderContext context) {
        super(context);
        this.context3 = context;

        monitorChangesCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "monitorChanges");
        monitorChangesCheckBox.setName("EnableChangeMonitorCheckBox");
        monitorChangesCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        monitorChangesCheckBox.setText(NdStrings.getString("MonitorChanges"));
        // Binds the check box to the monitorChanges field of the deployment manager options
        // resource, so its state is read from and written to that field.
        monitorChangesCheckBox.setResourceField2(NdDevDeploymentManagerOptionsResource.monitorChangesField);

        // Leaves a 10-pixel horizontal gap between the label on the west and the field filling the
        // center.
        JPanel heartbeatPanel = new JPanel(new BorderLayout(10, 0));
        heartbeatLabel = new JLabel(NdStrings.getString("ChangeMonitoringHeartbeat") + NdLocalizedConstants.getColon());     
        heartbeatLabel.setFont(NdDevFont.getFonts().getDefaultFont());

        heartbeatField = new NdDevEditorTextField(context3, NdDevDeploymentManagerOptionsResource.changeMonitoringHeartbeatField);
        heartbeatField.setName("ChangeMonitorHeartbeatText");
        heartbeatField.setFeature(7, false);
        heartbeatField.setFeature(12, false);
        heartbeatPanel.add(heartbeatLabel, BorderLayout.WEST);
        heartbeatPanel.add(heartbeatField, BorderLayout.CENTER);

        JPanel changeMonitorPanel = new JPanel(new BorderLayout(10, 0));
        changeMonitorPanel.add(monitorChangesCheckBox, BorderLayout.NORTH);
        changeMonitorPanel.add(heartbeatPanel, BorderLayout.SOUTH);
        
        setLayout(new BorderLayout(0, 0));
        add(changeMonitorPanel, BorderLayout.NORTH);
    }

    /**
     * Called from the owning page's dispose; it reads the definition through getResource, so
     * setEditedResource must have run first.
     */
    public void releaseListeners() {
        ((NdDevDeploymentDefinitionResource) getResource()).getDeploymentDefinition().removePropertyChangeListener(this);
        monitorChangesCheckBox.dispose();
        heartbeatField.dispose();
    }

    public NdDevResource getResource() {
        return resource;
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        // The old definition is unregistered first, so a panel reused for another resource stops
        // reacting to events from the previous one.
        if (this.resource != null) {
            ((NdDevDeploymentDefinitionResource) this.resource).getDeploymentDefinition().removePropertyChangeListener(this);
        }
        this.resource = resource;

        // every time we are set with a new resource we need to re-register with it to receive property events
        ((NdDevDeploymentDefinitionResource) this.resource).getDeploymentDefinition().addPropertyChangeListener(this);

        monitorChangesCheckBox.setEditedResource(resource);
        heartbeatField.setEditedResource(resource);

        // Control states are recomputed only after both controls hold the new resource, so the
        // check box is refreshed from the current options.
        updateControlStates();
    }

    protected void addInsertTagCommands(CommandToolBar g) {
    }

    public void propertyChanged(NdConfigPropertyChangedEvent event) {
        String propName = event.getPropName();

        // update when Enabled, deployment environment, Threaded or Monitor Changes changes
        if ("enabled".equals(propName)
                || "deploymentEnvironment".equals(propName)
                || "threaded".equals(propName)
                || "monitorChanges".equals(propName)) {
            updateControlStates();
        }
    }

    /**
     * Only the after-change event is used to update control states.
     */
    public void propertyAboutToChange(NdConfigPropertyChangedEvent event) {
        // We do nothing here
    }

    /**
     * Update the control states based on the resource.
     */
    private void updateControlStates() {
        // A null enabled value leaves every control in its current state.
        Boolean enabled = ((NdDevDeploymentDefinitionResource) resource).getDeploymentManagerOptionsResource().getEnabled2();
        if (enabled == null) {
            return;
        }
        boolean readOnly = resource.isReadOnly();
        // Example: if the manager is disabled or the resource is read-only, every control is
        // turned off and the check box selection is never consulted.
        if (!enabled || readOnly) {
            monitorChangesCheckBox.setEnabled(false);
            heartbeatField.setEditable(false);
            heartbeatField.setEnabled(false);
            heartbeatLabel.setEnabled(false);
            return;
        }

        NdDevDeploymentDefinitionResource resource = (NdDevDeploymentDefinitionResource) getResource();
        if (resource == null) {
            return;
        }

        NdDeploymentDefinition deploymentDefinition = resource.getDeploymentDefinition();
        if (deploymentDefinition == null) {
            return;
        }

        NdDeploymentManagerOptions options = deploymentDefinition.getDeploymentManagerOptions();

        // The check box is refreshed from the options first, so the heartbeat state below follows
        // the stored value rather than a stale selection.
        monitorChangesCheckBox.updateFromDefinition(options);

        // Example: with monitorChanges true on an enabled, writable resource, the heartbeat field
        // and label are turned on; with it false, they are turned off.
        if (monitorChangesCheckBox.isSelected()) {
            heartbeatField.setEnabled(true);
            heartbeatField.setEditable(true);
            heartbeatLabel.setEnabled(true);
        }
        else {
            heartbeatField.setEditable(false);
            heartbeatField.setEnabled(false);
            heartbeatLabel.setEnabled(false);
        }
    }

}
