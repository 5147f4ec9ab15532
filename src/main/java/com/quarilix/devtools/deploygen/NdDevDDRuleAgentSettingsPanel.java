/*
 * Edits the rule-agent settings of a deployment definition through three editors: a pooling-policy
 * combo box, a rule-agent count field limited to 1 to 99999, and a recycle-policy combo box, each
 * bound to a field of NdDevDeploymentDefinitionResource. setEditedResource must run before the
 * panel is useful. It hands the resource to the three editors, registers the panel as a property
 * listener on the wrapped definition, and loads the combo choices and enabled states. After that,
 * change events from the definition drive the refreshes, and disposeEditors unregisters the
 * listener and disposes the editors.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorIntegerTextFieldChecker;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Serves both as the editor panel a resource editor hosts and as a listener on the deployment
 * definition it edits, so the same object is registered with and removed from that definition.
 */
public class NdDevDDRuleAgentSettingsPanel extends NdDevJPanel
        implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener {
    private NdAdvisorBuilderContext context;

    public NdDevDDRuleAgentSettingsPanel(NdAdvisorBuilderContext context) {
        super(context);
        this.context = context;

        // rule agent pooling
        JPanel ruleAgentPoolingPolicyPanel = new JPanel(new BorderLayout(10,
                10));
        JLabel ruleAgentPoolingPolicyLabel = new JLabel(NdStrings.getString("PoolingPolicy") + NdLocalizedConstants.getColon());//$NON-NLS-1$
        ruleAgentPoolingPolicyLabel.setFont(NdDevFont.getFonts()
                .getDefaultFont());
        // The property name string ties this combo box to the definition's ruleAgentPoolingPolicy
        // property, the same name that propertyChanged and refreshFromDefinition pass to
        // useInConfig.
        poolingPolicyComboBox = new NdDevEditorConfigPropertyComboBox(
                getContext(), "ruleAgentPoolingPolicy");//$NON-NLS-1$
        poolingPolicyComboBox
                .setResourceField2(NdDevDeploymentDefinitionResource.ruleAgentPoolingPolicyField);
        poolingPolicyComboBox.setFont(NdDevFont.getFonts().getDefaultFont());
        ruleAgentPoolingPolicyPanel.add(ruleAgentPoolingPolicyLabel, BorderLayout.WEST);
        ruleAgentPoolingPolicyPanel.add(poolingPolicyComboBox, BorderLayout.CENTER);

        // #of rule agents
        JPanel numRuleAgentsPanel = new JPanel(new BorderLayout(10, 10));
        JLabel numRuleAgentsLabel = new JLabel(NdStrings.getString("NumberRuleAgents") + NdLocalizedConstants.getColon());//$NON-NLS-1$
        numRuleAgentsLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // Range enforcement is switched on, so an entry such as 0 or 100000 falls outside the
        // accepted 1 to 99999; how the field reacts to such input is up to the checker.
        NdDevEditorIntegerTextFieldChecker numRuleAgentsChecker = new NdDevEditorIntegerTextFieldChecker();
        numRuleAgentsChecker.setEnforceRange(true);
        numRuleAgentsChecker.setMinValue(1);
        numRuleAgentsChecker.setMaxValue(99999);
        numRuleAgentsField = new NdDevEditorTextField(context);
        numRuleAgentsField.setChecker(numRuleAgentsChecker);
        numRuleAgentsField
                .setResourceField2(NdDevDeploymentDefinitionResource.numRuleAgentsField);
        numRuleAgentsField.setName("NumRuleAgentsSpinner");
        numRuleAgentsPanel.add(numRuleAgentsLabel, BorderLayout.WEST);
        numRuleAgentsPanel.add(numRuleAgentsField, BorderLayout.CENTER);

        // rule agent recycle policy
        JPanel ruleAgentRecyclePolicyPanel = new JPanel(new BorderLayout(10, 10));
        JLabel ruleAgentRecyclePolicyLabel = new JLabel(NdStrings.getString("RecyclePolicy") + NdLocalizedConstants.getColon());//$NON-NLS-1$
        ruleAgentRecyclePolicyLabel.setFont(NdDevFont.getFonts()
                .getDefaultFont());
        recyclePolicyComboBox = new NdDevEditorConfigPropertyComboBox(
                getContext(), "recyclePolicy");
        recyclePolicyComboBox.setResourceField2(NdDevDeploymentDefinitionResource.recyclePolicyField);
        recyclePolicyComboBox.setFont(NdDevFont.getFonts().getDefaultFont());
        ruleAgentRecyclePolicyPanel.add(ruleAgentRecyclePolicyLabel, BorderLayout.WEST);
        ruleAgentRecyclePolicyPanel.add(recyclePolicyComboBox, BorderLayout.CENTER);
        // ------------- Make the labels the same width
        NdUtil.makeComponentsSameWidth(new Component[]{ruleAgentPoolingPolicyLabel, numRuleAgentsLabel, ruleAgentRecyclePolicyLabel});
        // ------------- Make the editors the same width
        NdUtil.makeComponentsSameWidth(new Component[]{poolingPolicyComboBox, numRuleAgentsField, recyclePolicyComboBox});

        JPanel controlsPanel = new JPanel(new BorderLayout(10, 5));

        // BorderLayout's NORTH, CENTER and SOUTH slots stack the three rows top to bottom.
        controlsPanel.add(ruleAgentPoolingPolicyPanel, BorderLayout.NORTH);
        controlsPanel.add(numRuleAgentsPanel, BorderLayout.CENTER);
        controlsPanel.add(ruleAgentRecyclePolicyPanel, BorderLayout.SOUTH);

        JPanel wrapperPanel = new JPanel(new BorderLayout(10, 5));
        wrapperPanel.add(controlsPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout(0, 0));
        // NORTH gives the wrapper only its preferred height, so the rows stay at the top instead
        // of stretching when the panel is taller.
        add(wrapperPanel, BorderLayout.NORTH);
    }// ------------------------------------------------------

    /**
     * Assumes setEditedResource has already run, because it unregisters this panel from that
     * resource's definition before disposing the three editors.
     */
    public void disposeEditors() {
        NdDevDeploymentDefinitionResource ddr = (NdDevDeploymentDefinitionResource) getEditedResource();
        ddr.getDeploymentDefinition().removePropertyChangeListener(this);
        poolingPolicyComboBox.dispose();
        numRuleAgentsField.dispose();
        recyclePolicyComboBox.dispose();
    }

    // -------------- Variables declaration
    private NdDevResource editedResource;
    private NdDevEditorConfigPropertyComboBox poolingPolicyComboBox;
    private NdDevEditorTextField numRuleAgentsField;
    private NdDevEditorConfigPropertyComboBox recyclePolicyComboBox;

    /**
     * return the edited resource
     */
    public NdDevResource getEditedResource() {
        return this.editedResource;
    }// -------------------------------

    /**
     * sets the edited resource for this editor.
     */
    @Override
    public void setEditedResource(NdDevResource res) {
        // The resource must be an NdDevDeploymentDefinitionResource, or the cast throws. Each call
        // moves this panel's registration to the new definition, and disposeEditors removes it.
        if (this.editedResource != null) {
            ((NdDevDeploymentDefinitionResource) this.editedResource).getDeploymentDefinition()
                    .removePropertyChangeListener(this);
        }
        this.editedResource = res;
        NdDevDeploymentDefinitionResource ddr = (NdDevDeploymentDefinitionResource) this.editedResource;
        ddr.getDeploymentDefinition().addPropertyChangeListener(this);

        poolingPolicyComboBox.setEditedResource(res);
        numRuleAgentsField.setEditedResource(res);
        recyclePolicyComboBox.setEditedResource(res);
        // Loads choices and enabled states at once, so the panel matches the new definition
        // without waiting for a change event.
        refreshFromDefinition(ddr.getDeploymentDefinition());

    }// --------------------------

    /**
     * Does nothing; this panel acts on no toolbar command.
     */
    protected void handleCommand(CommandToolBar toolBar) {
    }

    // ------------------- NdConfigPropertyChangeListener Interface Methods
    public void propertyChanged(NdConfigPropertyChangedEvent event) {
        NdDevDeploymentDefinitionResource ddr = (NdDevDeploymentDefinitionResource) getEditedResource();
        // Without a resource, or without its definition, there is nothing to refresh, and both
        // null cases return without touching the editors.
        if (ddr == null)
            return;
        NdDeploymentDefinition deploymentDef = ddr.getDeploymentDefinition();
        if (deploymentDef == null)
            return;
        String propName = event.getPropName();
        // Two property names matter here. A deploymentEnvironment change reloads both combo lists
        // and recomputes all three enabled states. A ruleAgentPoolingPolicy change only re-reads
        // the count field's text and its enabled state. Any other name is ignored. For example, if
        // a new pooling policy makes useInConfig("numRuleAgents") return false, the count field is
        // disabled.
        if ("deploymentEnvironment".equals(propName)) {
            poolingPolicyComboBox.refreshComboArray(deploymentDef);
            // Each editor is enabled exactly when useInConfig returns true for its own property
            // name.
            poolingPolicyComboBox.setEnabled(deploymentDef
                    .useInConfig("ruleAgentPoolingPolicy"));
            recyclePolicyComboBox.refreshComboArray(deploymentDef);
            recyclePolicyComboBox.setEnabled(deploymentDef
                    .useInConfig("recyclePolicy"));
            // global change, update all options
            numRuleAgentsField.refreshText();
            numRuleAgentsField
                    .setEnabled(deploymentDef.useInConfig("numRuleAgents"));

        } else if ("ruleAgentPoolingPolicy".equals(propName)) {
            // update only the numRuleAgentsField
            numRuleAgentsField.refreshText();
            numRuleAgentsField
                    .setEnabled(deploymentDef.useInConfig("numRuleAgents"));
        }

    }// ----------------------------

    // --------------------- NdConfigPropertyChangeListener Interface Methods

    public void propertyAboutToChange(NdConfigPropertyChangedEvent event) {
    }// ----------------

    /**
     * Called from setEditedResource for the initial load. It takes the same combo and enable steps
     * as the deploymentEnvironment branch of propertyChanged, but does not call refreshText on the
     * count field.
     */
    private void refreshFromDefinition(NdDeploymentDefinition deploymentDef) {
        poolingPolicyComboBox.refreshComboArray(deploymentDef);
        poolingPolicyComboBox.setEnabled(deploymentDef.useInConfig("ruleAgentPoolingPolicy"));
        recyclePolicyComboBox.refreshComboArray(deploymentDef);
        recyclePolicyComboBox.setEnabled(deploymentDef.useInConfig("recyclePolicy"));
        numRuleAgentsField.setEnabled(deploymentDef.useInConfig("numRuleAgents"));
    }
}
