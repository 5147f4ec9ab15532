/*
 * Builds a Swing panel with two checkboxes tied to code-generation option fields of a deployment
 * definition resource, and keeps their enabled, visible and selected states in step with the
 * definition's deployment environment. setEditedResource must run first: it registers the panel as
 * a property-change listener on the definition, binds both boxes to the nested code-generation
 * options resource, caches the environment string and calls refreshFromOptions. Each later
 * "deploymentEnvironment" event re-reads the environment and repeats the same enable-then-refresh
 * sequence. unbindResource removes the listener and disposes both boxes.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdCodeGenerationOptions;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class NdDevDDCodeGenerationAdvancedPanel extends NdDevJPanel
        implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
    private NdAdvisorBuilderContext builderContext;
    private NdDevResource editedResource;
    private NdDevEditorConfigPropertyCheckBox usingDebugLoggerCheckBox;
    private NdDevEditorConfigPropertyCheckBox appStartedOnInitCheckBox;
    /**
     * Holds the environment read when a resource is bound and on each "deploymentEnvironment" event.
     * It is null until then, so isNetOrJavaEnvironment() returns false and the start-on-init box stays visible.
     */
    private String deploymentEnvironment;

    public NdDevDDCodeGenerationAdvancedPanel(NdAdvisorBuilderContext cntxt)
    {
        super(cntxt);
        this.builderContext = cntxt;

        // Each box gets both a config property name and a field of the code-generation options
        // resource, so it can load its value from the options object and write back to the
        // resource.
        this.usingDebugLoggerCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "usingDebugLogger");
        this.usingDebugLoggerCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        this.usingDebugLoggerCheckBox.setText(NdStrings.getString("GenerateDebugLoggerWindow"));
        this.usingDebugLoggerCheckBox.setResourceField2(NdDevCodeGenerationOptionsResource.USING_DEBUG_LOGGER_FIELD);

        this.appStartedOnInitCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "appStartedOnInit");
        this.appStartedOnInitCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        this.appStartedOnInitCheckBox.setText(NdStrings.getString("StartApplicationOnInit"));
        this.appStartedOnInitCheckBox.setResourceField2(NdDevCodeGenerationOptionsResource.APP_STARTED_ON_INIT_FIELD);

        // The debug-logger box sits above the start-on-init box; the outer panel goes into NORTH
        // so the rows keep their preferred height instead of stretching over the whole panel.
        JPanel thirdRowPanel = new JPanel(new BorderLayout(10, 0));
        thirdRowPanel.add(this.usingDebugLoggerCheckBox, BorderLayout.NORTH);
        thirdRowPanel.add(this.appStartedOnInitCheckBox, BorderLayout.SOUTH);

        JPanel overallPanel = new JPanel(new BorderLayout(10, 5));
        overallPanel.add(thirdRowPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout(0, 0));
        add(overallPanel, BorderLayout.NORTH);
    }


    /**
     * Requires an earlier setEditedResource with a deployment definition resource; the cast and
     * dereference here depend on it.
     */
    public void unbindResource()
    {
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)currentResource();
        res.getDeploymentDefinition().removePropertyChangeListener(this);
        this.usingDebugLoggerCheckBox.dispose();
        this.appStartedOnInitCheckBox.dispose();
    }

    public NdDevResource currentResource()
    {
        return this.editedResource;
    }

    @Override
    public void setEditedResource(NdDevResource editedResource)
    {
        this.editedResource = editedResource;
        // The bound resource must be a NdDevDeploymentDefinitionResource for this cast; the
        // checkboxes are bound to its code-generation options resource, not to the definition
        // resource itself.
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)this.editedResource;
        res.getDeploymentDefinition().addPropertyChangeListener(this);

        this.usingDebugLoggerCheckBox.setEditedResource(res.getCodeGenerationOptionsResource());
        this.appStartedOnInitCheckBox.setEditedResource(res.getCodeGenerationOptionsResource());

        NdDeploymentDefinition defn = res.getDeploymentDefinition();
        this.deploymentEnvironment = defn.getDeploymentEnvironment();
        // The enabled state must be set before refreshFromOptions, because that method reads
        // isEnabled to choose between loading the stored value and forcing the box off; for ".NET
        // webservice" the box ends disabled and unchecked.
        this.usingDebugLoggerCheckBox.setEnabled(!".NET webservice".equals(this.deploymentEnvironment));
        NdCodeGenerationOptions options = defn.getCodeGenerationOptions();
        refreshFromOptions(options);
    }

    protected void onCommand(CommandToolBar toolBar)
    {
    }

    /**
     * A null resource or definition makes the event a no-op, and only "deploymentEnvironment"
     * changes anything; every other property name falls through.
     */
    public void propertyChanged(NdConfigPropertyChangedEvent evt)
    {
        NdDevDeploymentDefinitionResource res = (NdDevDeploymentDefinitionResource)currentResource();
        if (res == null) return;
        NdDeploymentDefinition defn = res.getDeploymentDefinition();
        if (defn == null) return;
        String propName = evt.getPropName();

        if ("deploymentEnvironment".equals(propName))
        {
            // Cached so that isNetOrJavaEnvironment, called from refreshFromOptions below, sees
            // the new value.
            this.deploymentEnvironment = defn.getDeploymentEnvironment();
            if (".NET webservice".equals(this.deploymentEnvironment))
            {
                this.usingDebugLoggerCheckBox.setEnabled(false);
            }
            else
            {
                this.usingDebugLoggerCheckBox.setEnabled(true);
            }

            NdCodeGenerationOptions options = defn.getCodeGenerationOptions();
            refreshFromOptions(options);
        }
    }

    public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
    {
    }

    /**
     * For the debug box, enabled means reload from options and disabled means show unchecked
     * without reading the option. The start-on-init box is hidden and left unreloaded for the
     * three listed environments, otherwise shown and reloaded; for "Java", debug is enabled and
     * loaded while start-on-init is hidden.
     */
    private void refreshFromOptions(NdCodeGenerationOptions options)
    {
        if (this.usingDebugLoggerCheckBox.isEnabled())
        {
            this.usingDebugLoggerCheckBox.updateFromDefinition(options);
        }
        else
        {
            this.usingDebugLoggerCheckBox.setSelected(false);
        }

        if (isNetOrJavaEnvironment())
        {
            this.appStartedOnInitCheckBox.setVisible(false);
        }
        else
        {
            this.appStartedOnInitCheckBox.setVisible(true);
            this.appStartedOnInitCheckBox.updateFromDefinition(options);
        }
    }

    private boolean isNetOrJavaEnvironment()
    {
        // Exact, case-sensitive string matches; a null environment matches none and yields false.
        return ".NET webservice".equals(this.deploymentEnvironment) ||
               "Java".equals(this.deploymentEnvironment) ||
               ".NET".equals(this.deploymentEnvironment);
    }
}
