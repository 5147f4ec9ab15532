/*
 * Builds the code-generation settings page of a deployment definition editor as two columns of
 * titled panels. General settings and Java or .NET code go on the left; advanced, COBOL and C
 * settings go on the right. All five sub-panels are created in the constructor even when a panel
 * is not shown. This lets setEditedResource forward each new resource to every one of them, and
 * lets dispose release each in turn before the superclass.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * This class is responsible for editing the deployment definition's deployment options for code generation.
 */
public class NdDevDDCodeGenerationPage extends NdDevResourceEditorAdapter {

    /**
     * Each field is declared as JPanel and cast back to its concrete panel type whenever a
     * resource is passed on or the panel is released.
     */
    private JPanel generalPanel;
    private JPanel javaPanel;
    private JPanel advancedPanel;
    private JPanel cobolPanel;
    private JPanel cSettingsPanel;

    public NdDevDDCodeGenerationPage(NdAdvisorBuilderContext context) {
        super(context);
        final ScrollableStackPanel stackPanel = getStackPanel();
        final TwoColumnPanel twoColumnPanel = createTwoColumnPanel();
        final JPanel left = twoColumnPanel.getLeftPanel();
        final JPanel right = twoColumnPanel.getRightPanel();

        stackPanel.add(twoColumnPanel);

        generalPanel = new NdDevDDCodeGenerationGeneralPanel(context);
        left.add(createTitledPanel(NdStrings.getString("GeneralSettings"), generalPanel));

        // The same Java panel object is shown in both branches; only the title depends on whether
        // .NET deployment is enabled.
        javaPanel = new NdDevDDCodeGenerationJavaPanel(context);
        if (NdDevDeployManager.dotNetEnabled) {
            left.add(createTitledPanel(NdStrings.getString("dotNETCode"), javaPanel));
        }
        else {
            left.add(createTitledPanel(NdStrings.getString("JavaCode"), javaPanel));
        }

        advancedPanel = new NdDevDDCodeGenerationAdvancedPanel(context);
        right.add(createTitledPanel(NdStrings.getString("AdvancedSettings"), advancedPanel));

        // The COBOL panel is created even when COBOL is not available, so the casts and calls in
        // setEditedResource and dispose still find an object.
        cobolPanel = new NdDevDDCobolGeneralSettingsPanel(context);
        if (NdAdvisorBuilderEnv.isCobolAvailable()) {
            right.add(createTitledPanel(NdStrings.getString("CobolSettings"), cobolPanel));
        }

        cSettingsPanel = new NdDevDDCGeneralSettingsPanel(context);
        if(NdAdvisorBuilderEnv.isCCodeGenEnabled()) {
            right.add(createTitledPanel(NdStrings.getString("CSettings"), cSettingsPanel));    
        }
    }

    /**
     * Left empty, so this page adds no insert-tag commands to the toolbar.
     */
    @Override
    protected void addInsertTagCommands(CommandToolBar g) {
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // A null resource stops after the superclass has taken it, and is not passed on to the
        // sub-panels.
        if (resource == null)
            return;

        // Propagate the setEditedResource event to our controls
        ((NdDevDDCodeGenerationGeneralPanel) generalPanel).setEditedResource(resource);
        ((NdDevDDCodeGenerationJavaPanel) javaPanel).setEditedResource(resource);
        ((NdDevDDCodeGenerationAdvancedPanel) advancedPanel).setEditedResource(resource);
        ((NdDevDDCobolGeneralSettingsPanel) cobolPanel).setEditedResource(resource);
        ((NdDevDDCGeneralSettingsPanel) cSettingsPanel).setEditedResource(resource);
    }

    public ActionListener getAdvancedActionListener() {
        // Hands out the advanced panel as the listener for advanced actions; the cast holds only
        // while that panel class implements ActionListener.
        return (ActionListener) advancedPanel;
    }

    @Override
    public void dispose() {
        if (generalPanel != null)
            ((NdDevDDCodeGenerationGeneralPanel) generalPanel).unbindResource();

        if (javaPanel != null)
            ((NdDevDDCodeGenerationJavaPanel) javaPanel).unbindResource();

        if (advancedPanel != null)
            ((NdDevDDCodeGenerationAdvancedPanel) advancedPanel).unbindResource();
        
        // The COBOL and C panels are released through disposeEditors, while the other three use
        // unbindResource.
        if (cobolPanel != null) {
            ((NdDevDDCobolGeneralSettingsPanel) cobolPanel).disposeEditors();
        }  
        
        if (cSettingsPanel != null) {
            ((NdDevDDCGeneralSettingsPanel) cSettingsPanel).disposeEditors();
        }

        // The superclass is disposed last, after each sub-panel has been released.
        super.dispose();
    }
}
