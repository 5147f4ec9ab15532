/*
 * Edits the general remote debugging options of a deployment definition: a connection name field,
 * a failed-connection-policy combo box, and check boxes for including performance data and mapping
 * all properties, each bound to a field of NdDevRemoteDebuggingOptionsResource. setEditedResource
 * binds the editors, registers the panel as a property change listener on the resource's
 * deployment definition and refreshes the widgets. After that, each debug.enabled change runs
 * refreshEditableState. That method either refreshes the widgets from the definition's remote
 * debugging options or locks them. releaseEditors removes the listener and disposes the four
 * editors.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.NdDeploymentConstants;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRemoteDebuggingOptions;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevDDRemoteDebuggingGeneralPanel extends NdDevJPanel
        implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener {

    private NdAdvisorBuilderContext builderContext;
    /**
     * Set by setEditedResource and cast to NdDevDeploymentDefinitionResource wherever it is read,
     * so it must hold that type.
     */
    private NdDevResource resource;  // An NdDevDeploymentDefinitionResource

    private NdDevEditorTextField connectionNameField;
    /**
     * The combo box and both check boxes are config-property editors built with a debug.* property
     * name as well as a resource field, and refreshEditableState updates them from
     * NdRemoteDebuggingOptions directly.
     */
    private NdDevEditorConfigPropertyComboBox failedConnectionPolicyComboBox;
    private NdDevEditorConfigPropertyCheckBox performanceDataCheckBox;
    private NdDevEditorConfigPropertyCheckBox mapPropertiesCheckBox;

    public NdDevDDRemoteDebuggingGeneralPanel(NdAdvisorBuilderContext context)
    {
        super(context);
        this.builderContext = context;

        //--------------------------------------------------
        // General Settings
        //--------------------------------------------------

        // Connection name
        JPanel connectionPanel = new JPanel(new BorderLayout(10, 0));
        JLabel connectionLabel = new JLabel(NdStrings.getString("ConnectionName") + NdLocalizedConstants.getColon());
        connectionLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        connectionNameField = new NdDevEditorTextField(context,
                NdDevRemoteDebuggingOptionsResource.connectionNameField);
        connectionNameField.setFeature(7, false);
        connectionNameField.setFeature(12, false);
        connectionPanel.add(connectionLabel, BorderLayout.WEST);
        connectionPanel.add(connectionNameField, BorderLayout.CENTER);

        // Failed Connection Policy
        JPanel policyPanel = new JPanel(new BorderLayout(10, 10));
        JLabel policyLabel = new JLabel(NdStrings.getString("FailedConnectionPolicy") + NdLocalizedConstants.getColon());
        policyLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        failedConnectionPolicyComboBox = new NdDevEditorConfigPropertyComboBox(
            getContext(), "debug.failedConnectionPolicy")
        {
            @Override
            public ComboItemArray getComboItemArray() {
                // One item per entry in ALL_POLICIES: the raw policy string becomes the item's
                // text content and also serves as the NdStrings key for its label, so each policy
                // needs a matching localized string. For example, three policies give three items,
                // and an empty list gives an empty combo.
                String[] array = NdDeploymentConstants.FailedConnectionPolicy.ALL_POLICIES;
                DisplayItem[] items = new DisplayItem[array.length];
                for (int i = 0; i < items.length; i++) {
                    DisplayItem item = new DisplayItem(new NdTextContent(array[i]), NdStrings.getString(array[i]), null);
                    items[i] = item;
                }
                // The array is sized to the item count before the items are added, and
                // sortFromMark is applied before it is returned.
                ComboItemArray _comboItemArray = new ComboItemArray(items.length);
                _comboItemArray.addAll(items);
                _comboItemArray.sortFromMark();
                return _comboItemArray;
            }
        };
        // setResourceField2 binds the combo to the stored policy value, alongside the property
        // name passed to the constructor.
        failedConnectionPolicyComboBox.setResourceField2(NdDevRemoteDebuggingOptionsResource.failedConnectionPolicyField);
        failedConnectionPolicyComboBox.setFont(NdDevFont.getFonts().getDefaultFont());
        policyPanel.add(policyLabel, BorderLayout.WEST);
        policyPanel.add(failedConnectionPolicyComboBox, BorderLayout.CENTER);

        // Give labels a common width and editors a common width
        NdUtil.makeComponentsSameWidth(
                new Component[]{connectionLabel, policyLabel});
        NdUtil.makeComponentsSameWidth(
                new Component[]{connectionNameField, failedConnectionPolicyComboBox});

        // Stack the label:editor rows.
        JPanel topPanel = new JPanel(new BorderLayout(5, 5));
        topPanel.add(connectionPanel, BorderLayout.NORTH);
        topPanel.add(policyPanel, BorderLayout.SOUTH);

        //--------------------------------------------------
        // Check boxes
        //--------------------------------------------------

        // Include performance data
        performanceDataCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(),
            "debug.performanceDataIncluded");
        performanceDataCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        performanceDataCheckBox.setText(NdStrings.getString("IncludePerformanceData"));
        performanceDataCheckBox.setResourceField2(NdDevRemoteDebuggingOptionsResource.performanceDataIncludedField);

        // Map object properties
        mapPropertiesCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(),
            "debug.usingMappedProperties");
        mapPropertiesCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        mapPropertiesCheckBox.setText(NdStrings.getString("MapAllProperties"));
        mapPropertiesCheckBox.setResourceField2(NdDevRemoteDebuggingOptionsResource.usingMappedPropertiesField);

        // Performance data goes above map properties in a two-row NORTH/SOUTH stack.
        JPanel checkBoxPanel = new JPanel(new BorderLayout(10, 0));
        checkBoxPanel.add(performanceDataCheckBox, BorderLayout.NORTH);
        checkBoxPanel.add(mapPropertiesCheckBox, BorderLayout.SOUTH);

        //--------------------------------------------------
        // Overall Layout of Widgets
        //--------------------------------------------------
        JPanel outerPanel = new JPanel(new BorderLayout(10, 5));
        outerPanel.add(topPanel, BorderLayout.NORTH);
        outerPanel.add(checkBoxPanel, BorderLayout.CENTER);

        //--------------------------------------------------
        // Set resulting layout to this JPanel
        //--------------------------------------------------

        setLayout(new BorderLayout(0, 0));
        // NORTH keeps the content at the top at its preferred height when the panel is taller.
        add(outerPanel, BorderLayout.NORTH);
    }

    // ResourceEditorPanel Implementation -----------------------------------------------------------------------------

    public void releaseEditors() {
        ((NdDevDeploymentDefinitionResource)getResource()).getDeploymentDefinition().removePropertyChangeListener(this);
        connectionNameField.dispose();
        failedConnectionPolicyComboBox.dispose();
        performanceDataCheckBox.dispose();
        mapPropertiesCheckBox.dispose();
    }

    public NdDevResource getResource() { return resource; }

    @Override
    public void setEditedResource(NdDevResource resource) {
        // Registers on the new resource's deployment definition so that debug.enabled changes
        // reach propertyChanged; the resource must be a non-null
        // NdDevDeploymentDefinitionResource.
        this.resource = resource;    // NdDevDeploymentDefinitionResource
        // This panel should now listen for changes to "enabled" debugging flag.
        NdDevDeploymentDefinitionResource ddefResource = (NdDevDeploymentDefinitionResource)this.resource;
        NdDeploymentDefinition ddef = ddefResource.getDeploymentDefinition();
        ddef.addPropertyChangeListener(this);

        connectionNameField.setEditedResource(resource);
        failedConnectionPolicyComboBox.setEditedResource(resource);
        performanceDataCheckBox.setEditedResource(resource);
        mapPropertiesCheckBox.setEditedResource(resource);

        // Runs once now so the widgets match the new resource's enabled value without waiting for
        // a change event.
        refreshEditableState();
    }

    protected void addInsertTagCommands(CommandToolBar g) {
    }


    // NdConfigPropertyChangeListener (for remote debug enabled flag) -------------------------------------------------

    // Implementation of NdConfigPropertyChangeListener.
    public void propertyChanged(NdConfigPropertyChangedEvent evt)
    {
        // Update components in this panel when remote debug "enabled" flag is changed.
        if ("debug.enabled".equals(evt.getPropName()))
            refreshEditableState();
    }

    // Implementation of NdConfigPropertyChangeListener.
    public void propertyAboutToChange(NdConfigPropertyChangedEvent evt) {}

    private void refreshEditableState() {
        Boolean enabled = ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getEnabledValue();
        // A null enabled value leaves every widget as it is.
        if (enabled == null) {
            return;
        }

        boolean flag = enabled;
        if (flag) {
            // Refresh components from the current remote debugging options.
            NdDevDeploymentDefinitionResource rsrc =
                (NdDevDeploymentDefinitionResource)getResource();
            if (rsrc == null)
                return;
            NdDeploymentDefinition ddef = rsrc.getDeploymentDefinition();
            if (ddef == null)
                return;
            NdRemoteDebuggingOptions remoteDebuggingOptions = ddef.getRemoteDebuggingOptions();
            if (remoteDebuggingOptions == null)
                return;

            // Widgets on this panel
            connectionNameField.setEditable(flag);
            // In this branch the combo list is rebuilt from the options and the check boxes read
            // their values from the definition, while the connection field is made editable.
            failedConnectionPolicyComboBox.refreshComboArray(remoteDebuggingOptions);
            performanceDataCheckBox.updateFromDefinition(remoteDebuggingOptions);
            mapPropertiesCheckBox.updateFromDefinition(remoteDebuggingOptions);

        } else {
            // If debugging disabled, disable all components.

            // Widgets on this panel
            connectionNameField.setEditable(flag);
            failedConnectionPolicyComboBox.setEnabled(flag);
            performanceDataCheckBox.setEnabled(flag);
            mapPropertiesCheckBox.setEnabled(flag);
        }
    }
}
