/*
 * Builds a Swing panel with two aligned text fields, source package name and class name prefix,
 * bound to code-generation option fields and enabled according to options.useInConfig. The package
 * label text is picked once at construction from NdDevDeployManager.dotNetEnabled.
 * setEditedResource detaches from any previously bound definition before attaching to the new one,
 * binds both fields and sets their enabled state. A "deploymentEnvironment" event refreshes both
 * fields, "ruleServerName" only the package field, and unbindResource removes the listener and
 * disposes both fields.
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

public class NdDevDDCodeGenerationJavaPanel extends NdDevJPanel
        implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
    private NdAdvisorBuilderContext builderContext;
    private NdDevResource editedResource;
    private NdDevEditorTextField sourcePackageField;
    private NdDevEditorTextField classNamePrefixField;


    public NdDevDDCodeGenerationJavaPanel(NdAdvisorBuilderContext cntxt)
    {
        super(cntxt);
        this.builderContext = cntxt;

        JPanel sourcePackagePanel = new JPanel(new BorderLayout(10, 0));
        String srcPckgStr = NdStrings.getString("SourcePackageName");
        // The flag is read only here, so changing it later does not relabel an existing panel.
        if (NdDevDeployManager.dotNetEnabled)
        {
            srcPckgStr = NdStrings.getString("dotNETSourcePackageName");
        }
        JLabel sourcePackageLabel = new JLabel(srcPckgStr + NdLocalizedConstants.getColon());
        sourcePackageLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // Only features 7 and 12 are switched off, the same pair used on the DLL-name field.
        this.sourcePackageField = new NdDevEditorTextField(cntxt, NdDevCodeGenerationOptionsResource.SOURCE_PACKAGE_NAME_FIELD);
        this.sourcePackageField.setFeature(7, false);
        this.sourcePackageField.setFeature(12, false);
        sourcePackagePanel.add(sourcePackageLabel, BorderLayout.WEST);
        sourcePackagePanel.add(this.sourcePackageField, BorderLayout.CENTER);

        JPanel classNamePrefixPanel = new JPanel(new BorderLayout(10, 0));
        JLabel classNamePrefixLabel = new JLabel(NdStrings.getString("ClassNamePrefix") + NdLocalizedConstants.getColon());
        classNamePrefixLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        this.classNamePrefixField = new NdDevEditorTextField(cntxt, NdDevCodeGenerationOptionsResource.CLASS_NAME_PREFIX_FIELD);
        this.classNamePrefixField.setFeature(7, false);
        this.classNamePrefixField.setFeature(12, false);
        classNamePrefixPanel.add(classNamePrefixLabel, BorderLayout.WEST);
        classNamePrefixPanel.add(this.classNamePrefixField, BorderLayout.CENTER);


        JPanel javaPanel = new JPanel(new BorderLayout(5, 5));
        javaPanel.add(sourcePackagePanel, BorderLayout.NORTH);
        javaPanel.add(classNamePrefixPanel, BorderLayout.SOUTH);

        // Runs after all four components exist so labels and fields each share one width and the
        // two rows line up.
        NdUtil.makeComponentsSameWidth(new Component[] {sourcePackageLabel, classNamePrefixLabel});
        NdUtil.makeComponentsSameWidth(new Component[] {this.sourcePackageField, this.classNamePrefixField});

        JPanel overallPanel = new JPanel(new BorderLayout(10, 5));
        overallPanel.add(javaPanel, BorderLayout.CENTER);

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
        this.sourcePackageField.dispose();
        this.classNamePrefixField.dispose();
    }

    public NdDevResource currentResource()
    {
        return this.editedResource;
    }

    @Override
    public void setEditedResource(NdDevResource editedResource)
    {
        // On the first call editedResource is null and this is skipped; on a rebind the panel
        // stops listening to the old definition, so events come only from the new one.
        if (this.editedResource != null)
        {
            ((NdDevDeploymentDefinitionResource)this.editedResource).getDeploymentDefinition().removePropertyChangeListener(this);
        }
        this.editedResource = editedResource;
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)this.editedResource;
        res.getDeploymentDefinition().addPropertyChangeListener(this);
        this.sourcePackageField.setEditedResource(editedResource);
        this.classNamePrefixField.setEditedResource(editedResource);
        // Enabled state comes from useInConfig with the property name as a string; these names
        // must match those used in propertyChanged.
        NdCodeGenerationOptions options = res.getDeploymentDefinition().getCodeGenerationOptions();
        this.sourcePackageField.setEnabled(options.useInConfig("sourcePackageName"));
        this.classNamePrefixField.setEnabled(options.useInConfig("classNamePrefix"));
    }

    protected void onCommand(CommandToolBar toolBar)
    {
    }

    /**
     * Missing resource, definition or options each end the call early, so events before binding
     * have no effect.
     */
    public void propertyChanged(NdConfigPropertyChangedEvent evt)
    {
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)currentResource();
        if (res == null) return;
        NdDeploymentDefinition defn = res.getDeploymentDefinition();
        if (defn == null) return;
        NdCodeGenerationOptions options = defn.getCodeGenerationOptions();
        if (options == null) return;

        String propName = evt.getPropName();
        if ("deploymentEnvironment".equals(propName))
        {
            this.sourcePackageField.refreshText();
            this.sourcePackageField.setEnabled(options.useInConfig("sourcePackageName"));
            this.classNamePrefixField.refreshText();
            this.classNamePrefixField.setEnabled(options.useInConfig("classNamePrefix"));
        }
        else if ("ruleServerName".equals(propName))
        {
            this.sourcePackageField.refreshText();
            this.sourcePackageField.setEnabled(options.useInConfig("sourcePackageName"));
        }

    }

    /**
     * Only after-change events are handled; this before-change notification is ignored.
     */
    public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
    {
    }
}
