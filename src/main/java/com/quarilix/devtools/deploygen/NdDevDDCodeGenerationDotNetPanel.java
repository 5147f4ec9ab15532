/*
 * Builds a Swing panel with a DLL-name text field and a keep-generated-files checkbox, both tied
 * to code-generation option fields, whose usability depends on whether the deployment is a .NET
 * one. setEditedResource registers the panel as a listener on the deployment definition and binds
 * both controls to the resource. A "deploymentEnvironment" event then runs refreshFromDefinition,
 * which reloads the checkbox and toggles both controls using NdDeploymentUtil.isDotNetDeployment.
 * unbindResource removes the listener and disposes both controls.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.NdDeploymentUtil;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevDDCodeGenerationDotNetPanel extends NdDevJPanel
        implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
    private NdAdvisorBuilderContext builderContext;
    private NdDevResource editedResource;
    private NdDevEditorTextField dllNameField;
    private NdDevEditorConfigPropertyCheckBox keepFilesCheckBox;


    public NdDevDDCodeGenerationDotNetPanel(NdAdvisorBuilderContext cntxt)
    {
        super(cntxt);
        this.builderContext = cntxt;

        JPanel dllPanel = new JPanel(new BorderLayout(10, 0));
        JLabel dllLabel = new JLabel(NdStrings.getString("DLLName") + NdLocalizedConstants.getColon());
        dllLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // The field is bound to the DLL-name field of the code-generation options resource and
        // starts with empty text.
        this.dllNameField = new NdDevEditorTextField(cntxt, NdDevCodeGenerationOptionsResource.DLL_NAME_FIELD);
        this.dllNameField.setFeature(7, false);
        this.dllNameField.setFeature(12, false);
        this.dllNameField.setText("");
        dllPanel.add(dllLabel, BorderLayout.WEST);
        dllPanel.add(this.dllNameField, BorderLayout.CENTER);

        this.keepFilesCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "keepGeneratedFiles");
        this.keepFilesCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        this.keepFilesCheckBox.setText(NdStrings.getString("KeepGeneratedFiles"));
        this.keepFilesCheckBox.setResourceField2(NdDevCodeGenerationOptionsResource.KEEP_GENERATED_FILES_FIELD);

        // The DLL row sits above the checkbox; the outer panel goes into NORTH so both keep their
        // preferred height.
        JPanel bottomRowPanel = new JPanel(new BorderLayout(10, 5));
        bottomRowPanel.add(dllPanel, BorderLayout.NORTH);
        bottomRowPanel.add(this.keepFilesCheckBox, BorderLayout.SOUTH);

        JPanel overallPanel = new JPanel(new BorderLayout(10, 5));
        overallPanel.add(bottomRowPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout(0, 0));
        add(overallPanel, BorderLayout.NORTH);
    }


    /**
     * Requires an earlier setEditedResource with a deployment definition resource, since the cast
     * and dereference depend on it.
     */
    public void unbindResource()
    {
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)currentResource();
        res.getDeploymentDefinition().removePropertyChangeListener(this);
        this.dllNameField.dispose();
        this.keepFilesCheckBox.dispose();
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
        // Both controls receive the deployment definition resource itself, not its nested
        // code-generation options resource as in the advanced panel.
        this.dllNameField.setEditedResource(editedResource);
        this.keepFilesCheckBox.setEditedResource(editedResource);
    }

    protected void onCommand(CommandToolBar toolBar)
    {
    }

    /**
     * Only "deploymentEnvironment" triggers a refresh; other property names are ignored.
     */
    public void propertyChanged(NdConfigPropertyChangedEvent evt)
    {
        String propName = evt.getPropName();

        if ("deploymentEnvironment".equals(propName))
        {
            refreshFromDefinition();
        }
    }

    public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
    {
    }

    /**
     * Returns quietly when no resource or definition is bound. The checkbox value is reloaded
     * before its enabled state changes, so for a non-.NET environment it still shows the stored
     * option while disabled.
     */
    private void refreshFromDefinition()
    {
        NdDevDeploymentDefinitionResource editedRes = (NdDevDeploymentDefinitionResource)currentResource();
        if (editedRes == null) return;
        NdDeploymentDefinition defn = editedRes.getDeploymentDefinition();
        if (defn == null) return;

        this.keepFilesCheckBox.updateFromDefinition(defn.getCodeGenerationOptions());

        boolean isDotNet = NdDeploymentUtil.isDotNetDeployment(((NdDevDeploymentDefinitionResource)this.editedResource).getDeploymentDefinition().getDeploymentEnvironmentEnum());
        // The text field is made read-only rather than disabled, while the checkbox is disabled;
        // both follow the same isDotNet flag.
        this.dllNameField.setEditable(isDotNet);
        this.keepFilesCheckBox.setEnabled(isDotNet);
    }
}
