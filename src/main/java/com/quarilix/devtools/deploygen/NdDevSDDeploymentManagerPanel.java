/*
 * Swing editor panel for the deployment manager connection settings of a system definition:
 * protocol, host, port, context factory, security principal and credentials. The constructor lays
 * out one labelled row for each setting, with widths aligned across rows. setEditedResource then
 * binds every editor to the definition's deployment manager options resource, registers the panel
 * as a property change listener on the system definition and sets the initial enabled states.
 * After that, propertyChanged recomputes which editors are enabled when the environment, vendor or
 * protocol changes, asking the options' useInConfig for each setting name. releaseEditors removes
 * the listener and disposes the editors, so setEditedResource must have run before it.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorPasswordField;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentManagerSystemOptions;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevSDDeploymentManagerPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener {

    private NdAdvisorBuilderContext advContext;
    /**
     * Set by setEditedResource. Every later cast to NdDevSystemDefinitionResource depends on it
     * holding that type.
     */
    private NdDevResource editedResource;
    /**
     * Each editor below edits one field of the nested deployment manager options resource, not the
     * system definition resource that the panel is given.
     */
    private NdDevEditorConfigPropertyComboBox connectionProtocolCombo;
    private NdDevEditorTextField connectionHostField;
    private NdDevEditorTextField connectionPortField;
    private NdDevEditorTextField contextFactoryField;
    private NdDevEditorTextField principalField;
    private NdDevEditorPasswordField credentialsField;

    public NdDevSDDeploymentManagerPanel(NdAdvisorBuilderContext advContext) {
        super(advContext);
        this.advContext = advContext;

        // Each row is a BorderLayout panel with the label on the west and the editor filling the
        // center.
        JPanel connectionProtocolPanel = new JPanel(new BorderLayout(10, 10));
        JLabel connectionProtocolLabel = new JLabel(NdStrings.getString("ConnectionProtocol") + NdLocalizedConstants.getColon());
        connectionProtocolLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // The combo is keyed by the property name connectionProtocol, and it shows raw values
        // because localization is turned off.
        connectionProtocolCombo = new NdDevEditorConfigPropertyComboBox(getContext(), "connectionProtocol");
        connectionProtocolCombo.setLocalized(false);
        connectionProtocolCombo.setResourceField2(NdDevDeploymentManagerSystemOptionsResource.connectionProtocolField);
        connectionProtocolCombo.setFont(NdDevFont.getFonts().getDefaultFont());
        connectionProtocolPanel.add(connectionProtocolLabel, BorderLayout.WEST);
        connectionProtocolPanel.add(connectionProtocolCombo, BorderLayout.CENTER);

        JPanel connectionHostPanel = new JPanel(new BorderLayout(10, 10));
        JLabel connectionHostLabel = new JLabel(NdStrings.getString("ConnectionHost") + NdLocalizedConstants.getColon());
        connectionHostLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        connectionHostField = new NdDevEditorTextField(advContext, NdDevDeploymentManagerSystemOptionsResource.connectionHostField);
        // The same two feature flags are switched off on every text field row; the password field
        // below keeps its defaults.
        connectionHostField.setFeature(7, false);
        connectionHostField.setFeature(12, false);
        connectionHostPanel.add(connectionHostLabel, BorderLayout.WEST);
        connectionHostPanel.add(connectionHostField, BorderLayout.CENTER);

        JPanel connectionPortPanel = new JPanel(new BorderLayout(10, 10));
        JLabel connectionPortLabel = new JLabel(NdStrings.getString("ConnectionPort") + NdLocalizedConstants.getColon());
        connectionPortLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        connectionPortField = new NdDevEditorTextField(advContext, NdDevDeploymentManagerSystemOptionsResource.connectionPortField);
        connectionPortField.setFeature(7, false);
        connectionPortField.setFeature(12, false);
        connectionPortPanel.add(connectionPortLabel, BorderLayout.WEST);
        connectionPortPanel.add(connectionPortField, BorderLayout.CENTER);

        JPanel contextFactoryPanel = new JPanel(new BorderLayout(10, 10));
        JLabel contextFactoryLabel = new JLabel(NdStrings.getString("ConnectionContextFactory") + NdLocalizedConstants.getColon());
        contextFactoryLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        contextFactoryField = new NdDevEditorTextField(advContext, NdDevDeploymentManagerSystemOptionsResource.rmiContextFactoryField);
        contextFactoryField.setFeature(7, false);
        contextFactoryField.setFeature(12, false);
        contextFactoryPanel.add(contextFactoryLabel, BorderLayout.WEST);
        contextFactoryPanel.add(contextFactoryField, BorderLayout.CENTER);

        JPanel principalPanel = new JPanel(new BorderLayout(10, 10));
        JLabel principalLabel = new JLabel(NdStrings.getString("SecurityPrincipal") + NdLocalizedConstants.getColon());
        principalLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        principalField = new NdDevEditorTextField(advContext, NdDevDeploymentManagerSystemOptionsResource.securityPrincipalField);
        principalField.setFeature(7, false);
        principalField.setFeature(12, false);
        principalPanel.add(principalLabel, BorderLayout.WEST);
        principalPanel.add(principalField, BorderLayout.CENTER);

        JPanel credentialsPanel = new JPanel(new BorderLayout(10, 10));
        JLabel credentialsLabel = new JLabel(NdStrings.getString("SecurityCredentials") + NdLocalizedConstants.getColon());
        credentialsLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        credentialsField = new NdDevEditorPasswordField(advContext, NdDevDeploymentManagerSystemOptionsResource.securityCredentialsField);
        credentialsPanel.add(credentialsLabel, BorderLayout.WEST);
        credentialsPanel.add(credentialsField, BorderLayout.CENTER);

        // Giving all labels one width and all editors another makes the six rows line up as two
        // columns.
        NdUtil.makeComponentsSameWidth(new Component[] {connectionProtocolLabel, connectionHostLabel, connectionPortLabel, contextFactoryLabel, principalLabel, credentialsLabel});
        NdUtil.makeComponentsSameWidth(new Component[] {connectionProtocolCombo, connectionHostField, connectionPortField, contextFactoryField, principalField, credentialsField});

        // Rows are stacked vertically with 5-pixel struts between them.
        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
        fieldsPanel.add(connectionProtocolPanel);
        fieldsPanel.add(Box.createVerticalStrut(5));
        fieldsPanel.add(connectionHostPanel);
        fieldsPanel.add(Box.createVerticalStrut(5));
        fieldsPanel.add(connectionPortPanel);
        fieldsPanel.add(Box.createVerticalStrut(5));
        fieldsPanel.add(contextFactoryPanel);
        fieldsPanel.add(Box.createVerticalStrut(5));
        fieldsPanel.add(principalPanel);
        fieldsPanel.add(Box.createVerticalStrut(5));
        fieldsPanel.add(credentialsPanel);

        JPanel gap00Panel = new JPanel(new BorderLayout(10, 0));
        gap00Panel.add(fieldsPanel, BorderLayout.CENTER);

        // Adding the group at NORTH keeps the rows at their preferred height at the top, instead
        // of stretching them over the whole panel.
        setLayout(new BorderLayout(0, 0));
        add(gap00Panel, BorderLayout.NORTH);
    }

    /**
     * Casts the bound resource without a null check, so it relies on setEditedResource having been
     * called. It removes the listener that setEditedResource added, then disposes every editor.
     */
    public void releaseEditors() {
        ((NdDevSystemDefinitionResource) getPanelResource()).getSystemDefinition().removePropertyChangeListener(this);
        connectionProtocolCombo.dispose();
        connectionHostField.dispose();
        connectionPortField.dispose();
        contextFactoryField.dispose();
        principalField.dispose();
        credentialsField.dispose();
    }

    public NdDevResource getPanelResource() {
        return editedResource;
    }

    @Override
    public void setEditedResource(NdDevResource editedResource) {
        this.editedResource = editedResource;

        // Only system definition resources can be edited here; any other resource type fails this
        // cast with ClassCastException.
        NdDevSystemDefinitionResource systemDefResource = (NdDevSystemDefinitionResource)this.editedResource;
        systemDefResource.getSystemDefinition().addPropertyChangeListener(this);

        // All six editors are bound to the nested options resource, so their edits land there and
        // not on the system definition resource.
        NdDevDeploymentManagerSystemOptionsResource deploymentManagerResource = systemDefResource.getDeploymentManagerSystemOptionsResource();
        connectionProtocolCombo.setEditedResource(deploymentManagerResource);
        connectionHostField.setEditedResource(deploymentManagerResource);
        connectionPortField.setEditedResource(deploymentManagerResource);
        contextFactoryField.setEditedResource(deploymentManagerResource);
        principalField.setEditedResource(deploymentManagerResource);
        credentialsField.setEditedResource(deploymentManagerResource);

        // Enabled states are computed once here; after this, they change only through
        // propertyChanged.
        refreshEnabledStates(systemDefResource.getSystemDefinition());
    }

    /**
     * This panel handles no toolbar commands.
     */
    protected void handleCommand(CommandToolBar commandToolBar) {
    }

    /**
     * Returns without doing anything when no resource is bound yet, or when the definition or its
     * deployment manager options are missing. This means events that arrive before
     * setEditedResource, or for a definition without those options, are ignored.
     */
    public void propertyChanged(NdConfigPropertyChangedEvent event) {
        NdDevSystemDefinitionResource systemDefinitionResource = (NdDevSystemDefinitionResource) getPanelResource();
        if (systemDefinitionResource == null) {
            return;
        }
        NdSystemDefinition def = systemDefinitionResource.getSystemDefinition();
        if (def == null) {
            return;
        }
        NdDeploymentManagerSystemOptions options = def.getDeploymentManagerSystemOptions();
        if (options == null) {
            return;
        }

        String propertyName = event.getPropName();
        // An environment or vendor change can alter the protocol list and which settings apply.
        // The combo list is therefore rebuilt and the enabled state of every row is recomputed,
        // and the port and context factory text is refreshed before those two rows are enabled or
        // disabled.
        if ("deploymentEnvironment".equals(propertyName) || "vendor".equals(propertyName)) {
            connectionProtocolCombo.refreshComboArray(options);
            boolean checkField = options.useInConfig("connectionProtocol");
            connectionProtocolCombo.setEnabled(checkField);
            checkField = options.useInConfig("connectionHost");
            connectionHostField.setEnabled(checkField);
            connectionPortField.refreshText();
            checkField = options.useInConfig("connectionPort");
            connectionPortField.setEnabled(checkField);
            contextFactoryField.refreshText();
            checkField = options.useInConfig("rmiContextFactory");
            contextFactoryField.setEnabled(checkField);
            checkField = options.useInConfig("securityPrincipal");
            principalField.setEnabled(checkField);
            checkField = options.useInConfig("securityCredentials");
            credentialsField.setEnabled(checkField);
        } else if ("connectionProtocol".equals(propertyName)) {
            connectionPortField.getEditedResource2();
            // A protocol change affects only whether the port applies, so only the port field is
            // re-evaluated.
            boolean checkField = options.useInConfig("connectionPort");
            connectionPortField.setEnabled(checkField);
        }
    }

    /**
     * No work is done before a change; all updates happen in propertyChanged.
     */
    public void propertyAboutToChange(NdConfigPropertyChangedEvent event) {
    }

    /**
     * Sets the same enabled states as the environment and vendor branch of propertyChanged, but it
     * does not refresh any field text. When the definition has no deployment manager options,
     * every editor keeps its current state.
     */
    private void refreshEnabledStates(NdSystemDefinition systemDefinition) {
        NdDeploymentManagerSystemOptions deploymentManagerSystemOptions = systemDefinition.getDeploymentManagerSystemOptions();
        if (deploymentManagerSystemOptions != null) {
            connectionProtocolCombo.refreshComboArray(deploymentManagerSystemOptions);
            boolean checkField = deploymentManagerSystemOptions.useInConfig("connectionProtocol");
            connectionProtocolCombo.setEnabled(checkField);
            checkField = deploymentManagerSystemOptions.useInConfig("connectionHost");
            connectionHostField.setEnabled(checkField);
            checkField = deploymentManagerSystemOptions.useInConfig("connectionPort");
            connectionPortField.setEnabled(checkField);
            checkField = deploymentManagerSystemOptions.useInConfig("rmiContextFactory");
            contextFactoryField.setEnabled(checkField);
            checkField = deploymentManagerSystemOptions.useInConfig("securityPrincipal");
            principalField.setEnabled(checkField);
            checkField = deploymentManagerSystemOptions.useInConfig("securityCredentials");
            credentialsField.setEnabled(checkField);
        }
    }
}
