/*
 * Edits the session-filter part of a deployment definition's remote debugging options: a check box
 * for using the session filter and three text fields for the filter class, context ID and entry
 * point ID, each bound to a field of NdDevRemoteDebuggingOptionsResource. setEditedResource binds
 * all four editors to the resource and registers the panel as a property change listener on the
 * resource's deployment definition. Editability then follows stored values: debug.enabled together
 * with read-only status decides whether the check box is enabled, and the check box or
 * debug.usingSessionFilter decides whether the fields can be edited. releaseEditors undoes the
 * registration and disposes the editors.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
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

public class NdDevDDRemoteDebuggingFilteringPanel extends NdDevJPanel
        implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener {

    private NdAdvisorBuilderContext builderContext;
    /**
     * Set only by setEditedResource; every method that reads it casts it to
     * NdDevDeploymentDefinitionResource, so it must hold that type.
     */
    private NdDevResource resource;  // An NdDevDeploymentDefinitionResource

    private NdDevEditorTextField filterClassField;
    private NdDevEditorTextField filterContextIdField;
    private NdDevEditorTextField filterEntryPointIdField;
    private NdDevEditorCheckBox sessionFilterCheckBox;

    public NdDevDDRemoteDebuggingFilteringPanel(NdAdvisorBuilderContext context)
    {
        super(context);
        this.builderContext = context;

        //--------------------------------------------------
        // Filter fields
        //--------------------------------------------------

        // Filter class
        JPanel filterClassPanel = new JPanel(new BorderLayout(10, 0));
        JLabel filterClassLabel = new JLabel(NdStrings.getString("FilterClass") + NdLocalizedConstants.getColon());
        filterClassLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        filterClassField = new NdDevEditorTextField(context,
                NdDevRemoteDebuggingOptionsResource.filterClassField);
        filterClassField.setFeature(7, false);
        filterClassField.setFeature(12, false);
        filterClassPanel.add(filterClassLabel, BorderLayout.WEST);
        filterClassPanel.add(filterClassField, BorderLayout.CENTER);

        // Filter context ID
        JPanel filterContextIdPanel = new JPanel(new BorderLayout(10, 0));
        JLabel filterContextIdLabel = new JLabel(NdStrings.getString("FilterContextID") + NdLocalizedConstants.getColon());
        filterContextIdLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        filterContextIdField = new NdDevEditorTextField(context,
                NdDevRemoteDebuggingOptionsResource.filterContextIdField);
        filterContextIdField.setFeature(7, false);
        filterContextIdField.setFeature(12, false);
        filterContextIdPanel.add(filterContextIdLabel, BorderLayout.WEST);
        filterContextIdPanel.add(filterContextIdField, BorderLayout.CENTER);

        // Filter entry point ID
        JPanel filterEntryPointIdPanel = new JPanel(new BorderLayout(10, 0));
        JLabel filterEntryPointIdLabel = new JLabel(NdStrings.getString("FilterEntryPointID") + NdLocalizedConstants.getColon());
        filterEntryPointIdLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        filterEntryPointIdField = new NdDevEditorTextField(context,
                NdDevRemoteDebuggingOptionsResource.filterEntryPointIdField);
        filterEntryPointIdField.setFeature(7, false);
        filterEntryPointIdField.setFeature(12, false);
        filterEntryPointIdPanel.add(filterEntryPointIdLabel, BorderLayout.WEST);
        filterEntryPointIdPanel.add(filterEntryPointIdField, BorderLayout.CENTER);

        // Give labels a common width and editors a common width
        NdUtil.makeComponentsSameWidth(
                new Component[]{filterClassLabel, filterContextIdLabel, filterEntryPointIdLabel});
        NdUtil.makeComponentsSameWidth(
                new Component[]{filterClassField, filterContextIdField, filterEntryPointIdField});

        // Stack the label:field rows.
        JPanel fieldsPanel = new JPanel(new BorderLayout(5, 5));
        fieldsPanel.add(filterClassPanel, BorderLayout.NORTH);
        fieldsPanel.add(filterContextIdPanel, BorderLayout.CENTER);
        fieldsPanel.add(filterEntryPointIdPanel, BorderLayout.SOUTH);

        //--------------------------------------------------
        // Session filter
        //--------------------------------------------------

        // Using session filter
        sessionFilterCheckBox = new NdDevEditorCheckBox(getContext());
        sessionFilterCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        sessionFilterCheckBox.setText(NdStrings.getString("UseSessionFilter"));
        // Binds the check box to the resource's usingSessionFilterField; refreshSessionFilterState
        // reads the stored flag back through getUsingSessionFilterValue.
        sessionFilterCheckBox.setResourceField2(NdDevRemoteDebuggingOptionsResource.usingSessionFilterField);
        JPanel checkBoxPanel = new JPanel(new BorderLayout(10, 0));
        checkBoxPanel.add(sessionFilterCheckBox, BorderLayout.NORTH);

        //--------------------------------------------------
        // Overall Layout of Widgets
        //--------------------------------------------------
        JPanel outerPanel = new JPanel(new BorderLayout(10, 5));
        outerPanel.add(checkBoxPanel, BorderLayout.NORTH);
        outerPanel.add(fieldsPanel, BorderLayout.CENTER);

        //--------------------------------------------------
        // Set resulting layout to this JPanel
        //--------------------------------------------------

        setLayout(new BorderLayout(0, 0));
        // Adding the block at NORTH keeps it at the top at its preferred height when the panel is
        // taller than its contents.
        add(outerPanel, BorderLayout.NORTH);
    }

    // ResourceEditorPanel Implementation -----------------------------------------------------------------------------

    public void releaseEditors() {
        ((NdDevDeploymentDefinitionResource)getResource()).getDeploymentDefinition().removePropertyChangeListener(this);
        sessionFilterCheckBox.dispose();
        filterClassField.dispose();
        filterContextIdField.dispose();
        filterEntryPointIdField.dispose();
    }

    public NdDevResource getResource() { return resource; }

    @Override
    public void setEditedResource(NdDevResource resource) {
        // Detaching from the previous definition first keeps the panel registered on one
        // definition at a time; on the first call the field is null and nothing is removed.
        if (this.resource != null) {
            ((NdDevDeploymentDefinitionResource)this.resource).getDeploymentDefinition().removePropertyChangeListener(this);
        }
        this.resource = resource;    // NdDevDeploymentDefinitionResource
        // This panel should now listen for changes to the deployment definition's properties.
        NdDevDeploymentDefinitionResource ddefResource = (NdDevDeploymentDefinitionResource)this.resource;
        NdDeploymentDefinition ddef = ddefResource.getDeploymentDefinition();
        ddef.addPropertyChangeListener(this);

        // refreshEditableState reads sessionFilterCheckBox.isSelected(), so the check box is given
        // the new resource before the refresh calls.
        sessionFilterCheckBox.setEditedResource(resource);
        filterClassField.setEditedResource(resource);
        filterContextIdField.setEditedResource(resource);
        filterEntryPointIdField.setEditedResource(resource);

        // Order matters: refreshEditableState runs last, so after a resource change the fields'
        // editability comes from the check box's enabled and selected state.
        refreshSessionFilterState();
        refreshEditableState();
    }

    protected void addInsertTagCommands(CommandToolBar g) {
    }


    // NdConfigPropertyChangeListener (for remote debug flags) --------------------------------------------------------

    // Implementation of NdConfigPropertyChangeListener.
    public void propertyChanged(NdConfigPropertyChangedEvent evt)
    {
        // Update components in this panel when remote debug "enabled" flag is changed.
        if ("debug.enabled".equals(evt.getPropName()))
            refreshEditableState();

        // The two checks are independent, and any other property name leaves the panel unchanged;
        // a session filter change recomputes only the fields, leaving the check box's enabled
        // state as it is.
        if ("debug.usingSessionFilter".equals(evt.getPropName()))
            refreshSessionFilterState();
    }

    // Implementation of NdConfigPropertyChangeListener.
    public void propertyAboutToChange(NdConfigPropertyChangedEvent evt) {}

    private void refreshEditableState() {
        // A null enabled value returns early, leaving the check box and fields in their current
        // state.
        Boolean isEnabled = ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getEnabledValue();
        if (isEnabled == null) {
            return;
        }
        boolean mode = isEnabled;
        boolean readonly = resource.isReadOnly();

        // Example: debugging enabled and a writable resource give an enabled check box, and the
        // fields become editable only if it is also ticked; a read-only resource disables the
        // check box and locks the fields whatever is ticked.
        boolean checkboxenabled = mode && !readonly;
        sessionFilterCheckBox.setEnabled(checkboxenabled);

        // Fields are editable only when the box is both enabled and ticked.
        boolean enabled = checkboxenabled && sessionFilterCheckBox.isSelected();
        filterClassField.setEditable(enabled);
        filterContextIdField.setEditable(enabled);
        filterEntryPointIdField.setEditable(enabled);
    }

    /**
     * Makes the filter text fields editable when the session filter
     * check box is enabled and the session filter is in use.
     * Does nothing unless remote debugging is enabled.
     */
    private void refreshSessionFilterState() {
        // Unlike refreshEditableState, this also returns when debugging is false, so turning
        // debugging off is handled only there.
        Boolean enabled = ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getEnabledValue();
        if (enabled == null || !enabled.booleanValue()) {
            return;
        }

        Boolean usingFilter = ((NdDevDeploymentDefinitionResource)resource)
                    .getRemoteDebuggingOptionsResource().getUsingSessionFilterValue();

        // Reads the stored flag rather than the check box's selection, and relies on the enabled
        // state set by the last refreshEditableState; Boolean.TRUE.equals treats a null flag as
        // false, so an enabled check box with a null flag gives non-editable fields.
        boolean edits = sessionFilterCheckBox.isEnabled() && Boolean.TRUE.equals(usingFilter);
        filterClassField.setEditable(edits);
        filterContextIdField.setEditable(edits);
        filterEntryPointIdField.setEditable(edits);
    }

}
