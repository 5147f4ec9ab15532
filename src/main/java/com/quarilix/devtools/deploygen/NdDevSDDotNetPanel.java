/*
 * Swing editor panel with a single virtual directory text field, bound to a system definition
 * resource. setEditedResource binds the field, registers the panel as a property change listener
 * on the system definition, and disables the field when the deployment environment equals the
 * localized COBOL string. propertyChanged applies the same rule when a later deployment
 * environment event arrives. disposeEditor removes the listener if a resource was bound, then
 * disposes the field.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevSDDotNetPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener {

    private NdAdvisorBuilderContext builderContext;
    private NdDevResource editedResource;
    private NdDevEditorTextField virtualDirectoryField;

    public NdDevSDDotNetPanel(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        this.builderContext = builderContext;

        // One row, with the label on the west and the field filling the center.
        JPanel virtualDirectoryPanel = new JPanel(new BorderLayout(10, 0));
        JLabel virtualDirectoryLabel = new JLabel(NdStrings.getString("VirtualDirectory") + NdLocalizedConstants.getColon());
        virtualDirectoryLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        virtualDirectoryField = new NdDevEditorTextField(builderContext, NdDevSystemDefinitionResource.virtualDirectoryField);
        // Feature flags are switched off in the same way as on the other deployment panels' text
        // fields.
        virtualDirectoryField.setFeature(7, false);
        virtualDirectoryField.setFeature(12, false);
        virtualDirectoryPanel.add(virtualDirectoryLabel, BorderLayout.WEST);
        virtualDirectoryPanel.add(virtualDirectoryField, BorderLayout.CENTER);

        JPanel gap00Panel = new JPanel(new BorderLayout(10, 5));
        gap00Panel.add(virtualDirectoryPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout(0, 0));
        // Adding the row at NORTH keeps it at its preferred height instead of stretching it over
        // the panel.
        add(gap00Panel, BorderLayout.NORTH);
    }

    public void disposeEditor() {
        // The null check lets disposeEditor run on a panel that never received a resource.
        if (editedResource != null) {
            ((NdDevSystemDefinitionResource)editedResource).getSystemDefinition().removePropertyChangeListener(this);
        }
        virtualDirectoryField.dispose();
    }

    public NdDevResource getPanelResource() {
        return editedResource;
    }

    @Override
    public void setEditedResource(NdDevResource editedResource) {
        // The resource must be an NdDevSystemDefinitionResource, because both the listener
        // registration and the enabled check cast it.
        this.editedResource = editedResource;
        ((NdDevSystemDefinitionResource)this.editedResource).getSystemDefinition().addPropertyChangeListener(this);
        virtualDirectoryField.setEditedResource(editedResource);
        // The environment has to match the localized COBOL text exactly for the field to be
        // disabled; a null environment leaves the field enabled, because equals returns false.
        virtualDirectoryField.setEnabled(!NdStrings.getString("COBOL").equals(
            ((NdDevSystemDefinitionResource)this.editedResource).getSystemDefinition().getDeploymentEnvironment()));
    }

    /**
     * This panel handles no toolbar commands.
     */
    protected void handleCommand(CommandToolBar commandToolBar) {
    }

    public void propertyAboutToChange(NdConfigPropertyChangedEvent event) {
    }

    /**
     * The enabled state is set in setEditedResource and changes again on a deployment environment
     * event.
     */
    public void propertyChanged(NdConfigPropertyChangedEvent event) {
        String propertyName = event.getPropName();
        if ("deploymentEnvironment".equals(propertyName)) {
            // A null new value, or any value other than the localized COBOL text, enables the
            // field.
            if (NdStrings.getString("COBOL").equals((String) event.getNewValue())) {
                virtualDirectoryField.setEnabled(false);
            }
            else {
                virtualDirectoryField.setEnabled(true);
            }
        }
    }


}
