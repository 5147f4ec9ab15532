/*
 * Edits the deployment manager's general options: a configuration file name with a Browse button,
 * a manager name and a rule source ID. Each is a text field bound to a field of the deployment
 * manager options resource. The panel registers as a property change listener on the edited
 * definition. setEditedResource moves that registration, binds the three fields and runs
 * updateFieldStates. Each field has two separate switches: editable follows whether the manager is
 * enabled and the resource writable, while enabled follows the options' useInConfig answer for
 * that field's property.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentManagerOptions;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is responsible for editing the deployment definition's general settings for the deployment manager.
 */
public class NdDevDDDeploymentManagerGeneralPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel,
        NdConfigPropertyChangeListener {

    /**
     * Used by the Browse listener to read the properties that give the chooser's default
     * directory.
     */
    private NdAdvisorBuilderContext context4;
    private NdDevResource resource;

    // Controls
    private NdDevEditorTextField configFileField;
    /**
     * Its enabled state tracks whether the config file field is editable, not whether that field
     * is enabled.
     */
    private JButton browseButton;
    private NdDevEditorTextField managerNameField;
    private NdDevEditorTextField ruleSourceIdField;

    /**
     * Construct a new instance.
     * 
     * @param context the context to use.
     */
    public NdDevDDDeploymentManagerGeneralPanel(NdAdvisorBuilderContext context) {
        super(context);
        this.context4 = context;

        // Config file controls

        JPanel configFilePanel = new JPanel(new BorderLayout(10, 0));

        // Each label gets the localized colon appended to its text.
        JLabel configFileLabel = new JLabel(NdStrings.getString("ConfigurationFile") + NdLocalizedConstants.getColon());
        configFileLabel.setFont(NdDevFont.getFonts().getDefaultFont());

        configFileField = new NdDevEditorTextField(context, NdDevDeploymentManagerOptionsResource.configFileNameField);
        configFileField.setFeature(7, false);
        configFileField.setFeature(12, false);

        browseButton = new JButton(NdStrings.getString("BrowseCommand"));
        browseButton.setFont(NdDevFont.getFonts().getDefaultFont());
        // Not default-capable, so it cannot become the root pane's default button.
        browseButton.setDefaultCapable(false);
        browseButton.addActionListener(new BrowseActionListener());

        configFilePanel.add(configFileLabel, BorderLayout.WEST);
        configFilePanel.add(configFileField, BorderLayout.CENTER);
        configFilePanel.add(browseButton, BorderLayout.EAST);

        // Manager name controls

        JPanel managerNamePanel = new JPanel(new BorderLayout(10, 0));

        JLabel managerNameLabel = new JLabel(NdStrings.getString("ManagerName") + NdLocalizedConstants.getColon());
        managerNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());

        managerNameField = new NdDevEditorTextField(context, NdDevDeploymentManagerOptionsResource.nameField);
        managerNameField.setFeature(7, false);
        managerNameField.setFeature(12, false);

        managerNamePanel.add(managerNameLabel, BorderLayout.WEST);
        managerNamePanel.add(managerNameField, BorderLayout.CENTER);

        // Rule source ID controls

        JPanel ruleSourcePanel = new JPanel(new BorderLayout(10, 0));

        JLabel ruleSourceLabel = new JLabel(NdStrings.getString("RuleSourceID") + NdLocalizedConstants.getColon());
        ruleSourceLabel.setFont(NdDevFont.getFonts().getDefaultFont());

        ruleSourceIdField = new NdDevEditorTextField(context, NdDevDeploymentManagerOptionsResource.ruleSourceIdField);
        ruleSourceIdField.setFeature(7, false);
        ruleSourceIdField.setFeature(12, false);

        ruleSourcePanel.add(ruleSourceLabel, BorderLayout.WEST);
        ruleSourcePanel.add(ruleSourceIdField, BorderLayout.CENTER);

        // Add everything to the panel

        JPanel generalPanel = new JPanel(new BorderLayout(10, 5));
        generalPanel.add(configFilePanel, BorderLayout.NORTH);
        generalPanel.add(managerNamePanel, BorderLayout.CENTER);
        generalPanel.add(ruleSourcePanel, BorderLayout.SOUTH);

        // Giving the three labels, and then the three fields, equal widths lines the rows up as
        // two columns.
        NdUtil.makeComponentsSameWidth(new Component[] { configFileLabel, managerNameLabel, ruleSourceLabel });
        NdUtil.makeComponentsSameWidth(new Component[] { configFileField, managerNameField, ruleSourceIdField });

        setLayout(new BorderLayout(0, 0));
        add(generalPanel, BorderLayout.NORTH);
        NdUtil.applyAmpersandMnemonics(this);
    }

    /**
     * Removes the listener from the current definition and disposes the three text fields; it
     * needs a resource set by setEditedResource.
     */
    public void releaseListeners() {
        ((NdDevDeploymentDefinitionResource) getResource()).getDeploymentDefinition().removePropertyChangeListener(this);
        configFileField.dispose();
        managerNameField.dispose();
        ruleSourceIdField.dispose();
    }

    public NdDevResource getResource() {
        return resource;
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        // A previous resource whose definition is null has nothing to unregister and is simply
        // replaced.
        if (this.resource != null) {
            NdDeploymentDefinition previous = ((NdDevDeploymentDefinitionResource) this.resource).getDeploymentDefinition();
            if (previous != null)
                previous.removePropertyChangeListener(this);
        }
        this.resource = resource;

        // If the definition or its options are missing, the method returns before registering the
        // listener or binding the fields, so they keep what they held before.
        NdDeploymentDefinition definition = ((NdDevDeploymentDefinitionResource) resource).getDeploymentDefinition();
        if (definition == null)
            return;

        NdDeploymentManagerOptions options = definition.getDeploymentManagerOptions();
        if (options == null)
            return;

        // every time we are set with a new resource we need to re-register with it to receive property events
        definition.addPropertyChangeListener(this);

        // set edited resource on individual controls
        configFileField.setEditedResource(resource);
        // All three fields are bound before updateFieldStates runs, so their states are computed
        // against the new resource.
        managerNameField.setEditedResource(resource);
        ruleSourceIdField.setEditedResource(resource);

        // Example: on an enabled, writable resource where useInConfig("name") is false, the
        // manager name field stays editable but disabled.
        updateFieldStates(options);
    }

    protected void addInsertTagCommands(CommandToolBar g) {
    }

    /**
     * The resource, definition and options are fetched again for each event, and the event is
     * dropped if any of them is missing.
     */
    public void propertyChanged(NdConfigPropertyChangedEvent event) {
        NdDevDeploymentDefinitionResource resource = (NdDevDeploymentDefinitionResource) getResource();
        if (resource == null)
            return;
        
        NdDeploymentDefinition definition = resource.getDeploymentDefinition();
        if (definition == null)
            return;

        NdDeploymentManagerOptions options = definition.getDeploymentManagerOptions();
        if (options == null)
            return;

        String propName = event.getPropName();
        // A change to enabled alters editability, so every field state is recomputed.
        if ("enabled".equals(propName)) {
            updateFieldStates(options);
        }
        else if ("ruleServerName".equals(propName)) {
            // Refresh the text and update the enabled state in response to
            // this property
            configFileField.refreshText();
            // Each field's text is reloaded and its enabled flag is taken from useInConfig for its
            // property name; editability is left as it was.
            configFileField.setEnabled(options.useInConfig("configFileName"));

            managerNameField.refreshText();
            managerNameField.setEnabled(options.useInConfig("name"));

            ruleSourceIdField.refreshText();
            ruleSourceIdField.setEnabled(options.useInConfig("ruleSourceID"));
        }
    }

    /**
     * Only the after-change event is acted on.
     */
    public void propertyAboutToChange(NdConfigPropertyChangedEvent event) {
        // We do nothing here
    }

    /**
     * Update the field states that depend on the resource.
     */
    private void updateFieldStates(NdDeploymentManagerOptions options) {
        // The enabled flag is read from the resource field rather than from the options argument;
        // a null value leaves every field state unchanged.
        Boolean enabled = ((NdDevDeploymentDefinitionResource) resource).getDeploymentManagerOptionsResource().getEnabled2();
        if (enabled == null) {
            return;
        }
        boolean readOnly = resource.isReadOnly();
        // Example: enabled true on a read-only resource gives false, so none of the three fields
        // can be edited.
        boolean enabledNotReadOnly = enabled && !readOnly;

        configFileField.setEditable(enabledNotReadOnly);
        configFileField.setEnabled(options.useInConfig("configFileName"));
        // This is read after setEditable above, so the Browse button matches the field's new
        // editability.
        browseButton.setEnabled(configFileField.isEditable());

        managerNameField.setEditable(enabledNotReadOnly);
        managerNameField.setEnabled(options.useInConfig("name"));

        ruleSourceIdField.setEditable(enabledNotReadOnly);
        ruleSourceIdField.setEnabled(options.useInConfig("ruleSourceID"));
    }

    /**
     * This class is the listener used for the Browse button for the config file.
     */
    private class BrowseActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Each click builds a new chooser limited to dmanager files, starting in the default
            // directory derived from the context properties.
            WorkspaceFileChooser fileChooser = new WorkspaceFileChooser();

            ExtensionFileFilter fileFilter = new ExtensionFileFilter();
            fileFilter.addExtension("dmanager");
            fileChooser.setFileFilter(fileFilter);
            fileChooser.setDialogTitle(NdStrings.getString("DeploymentManagerConfigurationFile"));
            fileChooser.setCurrentDirectory(new File(fileChooser.getDefaultDirectory(context4.getProperties())));
            // 0: the selection was approved
            if (fileChooser.showOpenDialog(NdDevDDDeploymentManagerGeneralPanel.this) == 0) {
                // The absolute path of the chosen file replaces the field's text; a dialog that is
                // not approved leaves the field unchanged.
                configFileField.setContent(new NdTextContent(fileChooser.getSelectedFile().getAbsolutePath().toString()));
                configFileField.validate2();
            }
        }

    }

}
