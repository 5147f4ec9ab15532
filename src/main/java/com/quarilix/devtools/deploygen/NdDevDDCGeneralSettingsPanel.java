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

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevDDCGeneralSettingsPanel extends NdDevJPanel
    implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
    private NdAdvisorBuilderContext context;

    /**
     * Resource shared by all five editors. It is cast to NdDevDeploymentDefinitionResource
     * wherever it is read, so only that type works here, and it stays null until setEditedResource
     * runs.
     */
    private NdDevResource editedResource;

    private NdDevEditorTextField programNameField;

    /**
     * Each check box carries two bindings: a config property name passed to the constructor and a
     * resource field set through setResourceField2.
     */
    private NdDevEditorConfigPropertyCheckBox trigraphCheckBox;

    private NdDevEditorConfigPropertyCheckBox comWrapperCheckBox;
    
    private NdDevEditorConfigPropertyCheckBox obfuscateCheckBox;

    private NdDevEditorTextField charsPerLineField;

    public NdDevDDCGeneralSettingsPanel(NdAdvisorBuilderContext context)
    {
        super(context);

        this.context = context;

        // Program name panel
        JPanel programNamePanel = new JPanel(new BorderLayout(10, 0));
        JLabel programNameLabel = new JLabel(NdStrings.getString("CProgramName") + ":");
        programNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        programNameField = new NdDevEditorTextField(context,
            NdDevCodeGenerationOptionsResource.C_PROGRAM_NAME_FIELD);
        programNameField.setFeature(7, false);
        programNameField.setFeature(12, false);
        programNamePanel.add(programNameLabel, BorderLayout.WEST);
        programNamePanel.add(programNameField, BorderLayout.CENTER);

        JPanel topPanel = new JPanel(new BorderLayout(5, 5));
        topPanel.add(programNamePanel, BorderLayout.NORTH);
                
        // Trigraph check box
        trigraphCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "trigraph");
        trigraphCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        trigraphCheckBox.setText(NdStrings.getString("Trigraphs"));
        trigraphCheckBox.setResourceField2(NdDevCodeGenerationOptionsResource.USE_TRIGRAPHS_FIELD);

        JPanel trigraphCheckBoxPanel = new JPanel(new BorderLayout(10, 0));
        trigraphCheckBoxPanel.add(trigraphCheckBox, BorderLayout.NORTH);

        //COM wrapper check box
        comWrapperCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "COMwrapper");
        comWrapperCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        comWrapperCheckBox.setText(NdStrings.getString("COM"));
        comWrapperCheckBox.setResourceField2(NdDevCodeGenerationOptionsResource.GEN_COM_WRAPPER_FIELD);

        JPanel comWrapperPanel = new JPanel(new BorderLayout(10, 0));
        comWrapperPanel.add(comWrapperCheckBox, BorderLayout.NORTH);

        // Content panel
        JPanel contentPanel = new JPanel(new BorderLayout(10, 5));
        // The rows are stacked with BorderLayout regions: the program name row is at the top, the
        // chars per line row fills the center and the check boxes go to the bottom. On screen the
        // order is therefore program name, chars per line, then the three check boxes.
        contentPanel.add(topPanel, BorderLayout.NORTH);
        
        //Obfuscate check box
        obfuscateCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "obfuscate");
        obfuscateCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        obfuscateCheckBox.setText(NdStrings.getString("Obfuscate"));
        obfuscateCheckBox.setResourceField2(NdDevCodeGenerationOptionsResource.OBFUSCATE_FIELD);

        JPanel obfuscatePanel = new JPanel(new BorderLayout(10, 0));
        obfuscatePanel.add(obfuscateCheckBox, BorderLayout.NORTH);
        
        JPanel tempPanel = new JPanel(new BorderLayout(10, 0));
        tempPanel.add(trigraphCheckBoxPanel, BorderLayout.NORTH);
        tempPanel.add(obfuscatePanel, BorderLayout.CENTER);
        tempPanel.add(comWrapperPanel, BorderLayout.SOUTH);
        
        contentPanel.add(tempPanel, BorderLayout.SOUTH);
        
        
        // Chars per line panel
        JPanel charsPerLinePanel = new JPanel(new BorderLayout(10, 0));
        JLabel charsPerLineLabel = new JLabel(NdStrings.getString("CharsPerLine") + ":");
        charsPerLineLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        charsPerLineField = new NdDevEditorTextField(context,
            NdDevCodeGenerationOptionsResource.CHARS_PER_LINE_FIELD);
        charsPerLineField.setFeature(7, false);
        charsPerLineField.setFeature(12, false);
        charsPerLinePanel.add(charsPerLineLabel, BorderLayout.WEST);
        charsPerLinePanel.add(charsPerLineField, BorderLayout.CENTER);
        contentPanel.add(charsPerLinePanel, BorderLayout.CENTER);
        
        // Giving both labels one common width, and both fields another, lines the two label/field
        // rows up in columns.
        NdUtil.makeComponentsSameWidth(new Component[] { programNameLabel, charsPerLineLabel });
        NdUtil.makeComponentsSameWidth(new Component[] { programNameField, charsPerLineField });
        
        JPanel generalPanel = new JPanel(new BorderLayout(10, 5));
        generalPanel.add(contentPanel, BorderLayout.NORTH);

        setLayout(new BorderLayout(0, 0));
        // Adding to NORTH keeps the panel at its preferred height instead of stretching it to fill
        // the parent.
        add(generalPanel, BorderLayout.NORTH);
    }

    /**
     * Assumes setEditedResource has stored a deployment definition resource whose definition is
     * non-null; the listener removed here is the one added there.
     */
    public void disposeEditors()
    {
        NdDevDeploymentDefinitionResource res =
            (NdDevDeploymentDefinitionResource)getEditedResource();
        res.getDeploymentDefinition().removePropertyChangeListener(this);

        programNameField.dispose();
        trigraphCheckBox.dispose();
        obfuscateCheckBox.dispose();
        charsPerLineField.dispose();
        comWrapperCheckBox.dispose();
    }

    public NdDevResource getEditedResource()
    {
        return editedResource;
    }

    @Override
    public void setEditedResource(NdDevResource resource)
    {
        // Stored first because getEditedResource, and so propertyChanged, reads this field.
        editedResource = resource;

        NdDevDeploymentDefinitionResource res =
            (NdDevDeploymentDefinitionResource)editedResource;
        // A resource without a definition is still handed to the editors below, but no listener is
        // attached and the enabled states are not updated.
        if (res.getDeploymentDefinition() != null)
        {
            res.getDeploymentDefinition().addPropertyChangeListener(this);
        }

        programNameField.setEditedResource(editedResource);
        trigraphCheckBox.setEditedResource(editedResource);
        comWrapperCheckBox.setEditedResource(editedResource);
        obfuscateCheckBox.setEditedResource(editedResource);
        charsPerLineField.setEditedResource(editedResource);

        NdDeploymentDefinition def =
            ((NdDevDeploymentDefinitionResource)editedResource).getDeploymentDefinition();
        if (def == null)
        {
            return;
        }

        // Enabled state is computed once here; after that it changes only through propertyChanged.
        NdCodeGenerationOptions opts = def.getCodeGenerationOptions();
        updateEnabledState(opts);
        refreshOptionalState(opts);
    }

    protected void addInsertTagCommands(CommandToolBar cmd)
    {
    }

    public void propertyChanged(NdConfigPropertyChangedEvent e)
    {
        // Changes to any other property are ignored, including the ones the check boxes edit.
        if (!"deploymentEnvironment".equals(e.getPropName()))
        {
            return;
        }

        NdDevDeploymentDefinitionResource res =
            (NdDevDeploymentDefinitionResource)getEditedResource();
        // Guards against events that arrive before setEditedResource has stored a resource.
        if (res == null)
        {
            return;
        }

        NdDeploymentDefinition def = res.getDeploymentDefinition();
        if (def == null)
        {
            return;
        }

        NdCodeGenerationOptions opts = def.getCodeGenerationOptions();

        if ("deploymentEnvironment".equals(e.getPropName()))
        {
            // Values are revalidated before refreshText so the fields display whatever makeValid
            // adjusted for the new environment, and the enabled state is recomputed last.
            opts.makeValid("cProgramName");
            opts.makeValid("charsPerLine");

            programNameField.refreshText();
            charsPerLineField.refreshText();

            updateEnabledState(opts);
        }
    }

    public void propertyAboutToChange(NdConfigPropertyChangedEvent event)
    {
    }

    /**
     * Each text field is enabled only when useInConfig reports that its property applies to the
     * current options; the check boxes are not touched.
     */
    private void updateEnabledState(NdCodeGenerationOptions opts)
    {
        programNameField.setEnabled(opts.useInConfig("cProgramName"));
        charsPerLineField.setEnabled(opts.useInConfig("charsPerLine"));
    }

    private void refreshOptionalState(NdCodeGenerationOptions opts)
    {

    }
}
