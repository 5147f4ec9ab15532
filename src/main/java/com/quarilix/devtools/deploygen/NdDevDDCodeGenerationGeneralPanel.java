/*
 * Builds a Swing panel with two aligned text fields for the server configuration file name and URL
 * held in the code-generation options. Each field is enabled according to options.useInConfig for
 * its property name, checked when a resource is bound and again on property-change events. A
 * "deploymentEnvironment" event refreshes both fields' text and enabled state, while
 * "ruleServerName" refreshes only the file-name field. setEditedResource registers the panel as a
 * listener on the deployment definition; unbindResource removes it and disposes both fields.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdCodeGenerationOptions;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevDDCodeGenerationGeneralPanel extends NdDevJPanel
        implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
    private NdAdvisorBuilderContext builderContext;
    private NdDevResource editedResource;
    private NdDevEditorTextField serverConfigFileField;
    private NdDevEditorTextField serverConfigUrlField;



    public NdDevDDCodeGenerationGeneralPanel(NdAdvisorBuilderContext cntxt)
    {
        super(cntxt);
        this.builderContext = cntxt;

        JPanel serverConfigFilePanel = new JPanel(new BorderLayout(10, 0));
        JLabel serverConfigFileLabel = new JLabel(NdStrings.getString("ServerConfigurationFile") + NdLocalizedConstants.getColon());
        serverConfigFileLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // Seven setFeature flags are switched off here, and the URL field below gets the identical
        // set so both fields behave alike.
        this.serverConfigFileField = new NdDevEditorTextField(cntxt, NdDevCodeGenerationOptionsResource.SERVER_CONFIG_FILE_NAME_FIELD);
        this.serverConfigFileField.setFeature(7, false);
        this.serverConfigFileField.setFeature(12, false);
        this.serverConfigFileField.setFeature(4, false);
        this.serverConfigFileField.setFeature(5, false);
        this.serverConfigFileField.setFeature(6, false);
        this.serverConfigFileField.setFeature(1, false);
        this.serverConfigFileField.setFeature(3, false);
        serverConfigFilePanel.add(serverConfigFileLabel, BorderLayout.WEST);
        serverConfigFilePanel.add(this.serverConfigFileField, BorderLayout.CENTER);

        JPanel serverConfigUrlPanel = new JPanel(new BorderLayout(10, 0));
        JLabel serverConfigUrlLabel = new JLabel(NdStrings.getString("ServerConfigurationURL") + NdLocalizedConstants.getColon());
        serverConfigUrlLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        this.serverConfigUrlField = new NdDevEditorTextField(cntxt, NdDevCodeGenerationOptionsResource.SERVER_CONFIG_URL_FIELD);
        this.serverConfigUrlField.setFeature(7, false);
        this.serverConfigUrlField.setFeature(12, false);
        this.serverConfigUrlField.setFeature(4, false);
        this.serverConfigUrlField.setFeature(5, false);
        this.serverConfigUrlField.setFeature(6, false);
        this.serverConfigUrlField.setFeature(1, false);
        this.serverConfigUrlField.setFeature(3, false);
        serverConfigUrlPanel.add(serverConfigUrlLabel, BorderLayout.WEST);
        serverConfigUrlPanel.add(this.serverConfigUrlField, BorderLayout.CENTER);

        // The file row sits above the URL row; the outer panel goes into NORTH so they keep their
        // preferred height.
        JPanel serverConfigPanel = new JPanel(new BorderLayout(5, 5));
        serverConfigPanel.add(serverConfigFilePanel, BorderLayout.NORTH);
        serverConfigPanel.add(serverConfigUrlPanel, BorderLayout.SOUTH);

        // Runs after all four components exist: equal label widths and equal field widths keep the
        // two rows lined up column by column.
        NdUtil.makeComponentsSameWidth(new Component[] {serverConfigFileLabel, serverConfigUrlLabel});
        NdUtil.makeComponentsSameWidth(new Component[] {this.serverConfigFileField, this.serverConfigUrlField});

        JPanel overallPanel = new JPanel(new BorderLayout(10, 5));
        overallPanel.add(serverConfigPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout(0, 0));
        add(overallPanel, BorderLayout.NORTH);
    }


    /**
     * Requires an earlier setEditedResource with a deployment definition resource; the cast and
     * dereference depend on it.
     */
    public void unbindResource()
    {
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)currentResource();
        res.getDeploymentDefinition().removePropertyChangeListener(this);
        this.serverConfigFileField.dispose();
        this.serverConfigUrlField.dispose();
    }

    public NdDevResource currentResource()
    {
        return this.editedResource;
    }

    @Override
    public void setEditedResource(NdDevResource editedResource)
    {
        this.editedResource = editedResource;
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)this.editedResource;
        res.getDeploymentDefinition().addPropertyChangeListener(this);
        this.serverConfigFileField.setEditedResource(editedResource);
        this.serverConfigUrlField.setEditedResource(editedResource);
        // Enabled state comes from useInConfig with the property name as a string, so these names
        // must match the ones the options object recognises, here and in propertyChanged.
        NdCodeGenerationOptions options = res.getDeploymentDefinition().getCodeGenerationOptions();
        this.serverConfigFileField.setEnabled(options.useInConfig("serverConfigFileName"));
        this.serverConfigUrlField.setEnabled(options.useInConfig("serverConfigURL"));
    }

    protected void onCommand(CommandToolBar toolBar)
    {
    }

    /**
     * Missing resource, definition or options each end the call early, so events arriving before a
     * resource is bound do nothing.
     */
    public void propertyChanged(NdConfigPropertyChangedEvent evt)
    {
        String propName = evt.getPropName();
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)currentResource();
        if (res == null) return;
        NdDeploymentDefinition defn = res.getDeploymentDefinition();
        if (defn == null) return;
        NdCodeGenerationOptions options = defn.getCodeGenerationOptions();
        if (options == null) return;

        if ("deploymentEnvironment".equals(propName))
        {
            // Each field re-reads its text and re-evaluates useInConfig, since the changed
            // environment may change both the stored value and whether the field applies.
            this.serverConfigFileField.refreshText();
            this.serverConfigFileField.setEnabled(options.useInConfig("serverConfigFileName"));
            this.serverConfigUrlField.refreshText();
            this.serverConfigUrlField.setEnabled(options.useInConfig("serverConfigURL"));
        }
        else if ("ruleServerName".equals(propName))
        {
            this.serverConfigFileField.refreshText();
            this.serverConfigFileField.setEnabled(options.useInConfig("serverConfigFileName"));
        }
    }

    /**
     * Only after-change events are handled; this before-change notification is ignored.
     */
    public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
    {
    }
}
