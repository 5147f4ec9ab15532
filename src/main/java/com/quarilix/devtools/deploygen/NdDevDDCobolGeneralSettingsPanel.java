/*
 * Builds the settings panel for COBOL code generation: text fields for program name, maximum
 * string length, subprogram prefix, copybook prefix and line limit, and check boxes for nested
 * programs, split code and split by program, each bound to a field of the code generation options
 * resource. setEditedResource binds every editor, subscribes to the deployment definition's
 * property changes and applies two passes of enabled-state rules. The first pass,
 * updateFieldEnabledState, works from the options; the second, updateCopybookAndLineLimit, works
 * from the split settings and may override the first. propertyChanged reruns the split pass on
 * split changes, and runs both passes on deployment environment changes after revalidating and
 * redisplaying values. disposeEditors needs setEditedResource to have run first.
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

public class NdDevDDCobolGeneralSettingsPanel extends NdDevJPanel
    implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
    private NdAdvisorBuilderContext context;

    /**
     * Resource shared by all eight editors. It is cast to NdDevDeploymentDefinitionResource
     * wherever it is read and is null until setEditedResource runs.
     */
    private NdDevResource editedResource;

    private NdDevEditorTextField cobolProgramNameField;

    private NdDevEditorTextField maxStringLengthField;
    
    private NdDevEditorTextField subprogramPrefixField;

    private NdDevEditorTextField copybookPrefixField;

    private NdDevEditorConfigPropertyCheckBox nestedCheckBox;

    private NdDevEditorConfigPropertyCheckBox splitCodeCheckBox;

    private NdDevEditorConfigPropertyCheckBox splitByProgramCheckBox;

    private NdDevEditorTextField lineLimitField;

    public NdDevDDCobolGeneralSettingsPanel(NdAdvisorBuilderContext context)
    {
        super(context);

        this.context = context;

        // ===========
        // Top panel
        
        // Program name panel
        JPanel programNamePanel = new JPanel(new BorderLayout(10, 0));
        JLabel programNameLabel =
            new JLabel(NdStrings.getString("CobolProgramName") + NdLocalizedConstants.getColon());
        programNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        cobolProgramNameField = new NdDevEditorTextField(context,
            NdDevCodeGenerationOptionsResource.COBOL_PROGRAM_NAME_FIELD);
        cobolProgramNameField.setFeature(7, false);
        cobolProgramNameField.setFeature(12, false);
        programNamePanel.add(programNameLabel, BorderLayout.WEST);
        programNamePanel.add(cobolProgramNameField, BorderLayout.CENTER);

        // Max string length panel
        JPanel maxStringLengthPanel = new JPanel(new BorderLayout(10, 0));
        JLabel maxStringLengthLabel = new JLabel(NdStrings.getString("MaximumCobolStringLength") + NdLocalizedConstants.getColon());
        maxStringLengthLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        maxStringLengthField = new NdDevEditorTextField(context,
            NdDevCodeGenerationOptionsResource.MAX_COBOL_STRING_LENGTH_FIELD);
        maxStringLengthField.setFeature(7, false);
        maxStringLengthField.setFeature(12, false);
        maxStringLengthPanel.add(maxStringLengthLabel, BorderLayout.WEST);
        maxStringLengthPanel.add(maxStringLengthField, BorderLayout.CENTER);

        // Subprogram prefix panel
        JPanel subprogramPrefixPanel = new JPanel(new BorderLayout(10, 0));
        JLabel spPrefixLabel = new JLabel(NdStrings.getString("SubprogramPrefix") + NdLocalizedConstants.getColon());
        spPrefixLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        subprogramPrefixField = new NdDevEditorTextField(context,
            NdDevCodeGenerationOptionsResource.COBOL_SUBPROGRAM_PREFIX_FIELD);
        subprogramPrefixField.setFeature(7, false);
        subprogramPrefixField.setFeature(12, false);
        subprogramPrefixPanel.add(spPrefixLabel, BorderLayout.WEST);
        subprogramPrefixPanel.add(subprogramPrefixField, BorderLayout.CENTER);

        // The three text rows stack top to bottom in this order: program name, maximum string
        // length, subprogram prefix.
        JPanel topPanel = new JPanel(new BorderLayout(5, 5));
        topPanel.add(programNamePanel, BorderLayout.NORTH);
        topPanel.add(maxStringLengthPanel, BorderLayout.CENTER);
        topPanel.add(subprogramPrefixPanel, BorderLayout.SOUTH);
        
        // --------------------------------
        // Left settings panel
        
        // Nested check box
        nestedCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "nestedCobol");
        nestedCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        nestedCheckBox.setText(NdStrings.getString("Nested"));
        nestedCheckBox.setResourceField2(NdDevCodeGenerationOptionsResource.NESTED_COBOL_FIELD);

        JPanel nestedCheckBoxPanel = new JPanel(new BorderLayout(10, 0));
        nestedCheckBoxPanel.add(nestedCheckBox, BorderLayout.NORTH);

        // Despite their names, leftPanel and rightPanel end up stacked vertically, because
        // generalPanel puts leftPanel at NORTH and rightPanel at CENTER.
        JPanel leftPanel = new JPanel(new BorderLayout(10, 5));
        leftPanel.add(topPanel, BorderLayout.NORTH);
        leftPanel.add(nestedCheckBoxPanel, BorderLayout.CENTER);

        // --------------------------------
        // Right settings panel

        // Split code check box
        splitCodeCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "splitCobolCode");
        splitCodeCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        splitCodeCheckBox.setText(NdStrings.getString("SplitGeneratedCode"));
        splitCodeCheckBox.setResourceField2(NdDevCodeGenerationOptionsResource.SPLIT_COBOL_CODE_FIELD);

        JPanel splitCodeCheckBoxPanel = new JPanel(new BorderLayout(10, 0));
        splitCodeCheckBoxPanel.add(splitCodeCheckBox, BorderLayout.NORTH);

        // Split code by program check box
        splitByProgramCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(),
            "splitCobolCodeByProgram");
        splitByProgramCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        splitByProgramCheckBox.setText(NdStrings.getString("SplitGeneratedCodeByProgram"));
        splitByProgramCheckBox.setResourceField2(
            NdDevCodeGenerationOptionsResource.SPLIT_COBOL_CODE_BY_PROGRAM_FIELD);

        JPanel splitCodeByProgramCheckBoxPanel = new JPanel(new BorderLayout(10, 0));
        splitCodeByProgramCheckBoxPanel.add(splitByProgramCheckBox, BorderLayout.NORTH);

        JPanel copybookPrefixPanel = new JPanel(new BorderLayout(10, 0));
        JLabel copybookPrefixLabel =
            new JLabel(NdStrings.getString("CopybookFilePrefix") + NdLocalizedConstants.getColon());
        copybookPrefixLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        copybookPrefixField = new NdDevEditorTextField(context,
            NdDevCodeGenerationOptionsResource.COBOL_COPYBOOK_PREFIX_FIELD);
        copybookPrefixField.setFeature(7, false);
        copybookPrefixField.setFeature(12, false);
        copybookPrefixPanel.add(copybookPrefixLabel, BorderLayout.WEST);
        copybookPrefixPanel.add(copybookPrefixField, BorderLayout.CENTER);
        
        JPanel lineLimitPanel = new JPanel(new BorderLayout(10, 0));
        JLabel lineLimitLabel = new JLabel(NdStrings.getString("LineLimit") + NdLocalizedConstants.getColon());
        lineLimitLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        lineLimitField = new NdDevEditorTextField(context,
            NdDevCodeGenerationOptionsResource.COBOL_LINE_LIMIT_FIELD);
        lineLimitField.setFeature(7, false);
        lineLimitField.setFeature(12, false);
        lineLimitPanel.add(lineLimitLabel, BorderLayout.WEST);
        lineLimitPanel.add(lineLimitField, BorderLayout.CENTER);

        // Copybook prefix sits above line limit; these are the two fields whose enabled state
        // follows the split check boxes.
        JPanel copybookPanel = new JPanel(new BorderLayout(5, 5));
        copybookPanel.add(copybookPrefixPanel, BorderLayout.NORTH);
        copybookPanel.add(lineLimitPanel, BorderLayout.SOUTH);
        
        JPanel rightPanel = new JPanel(new BorderLayout(5, 5));
        rightPanel.add(splitCodeCheckBoxPanel, BorderLayout.NORTH);
        rightPanel.add(splitCodeByProgramCheckBoxPanel, BorderLayout.CENTER);
        rightPanel.add(copybookPanel, BorderLayout.SOUTH);
        
        // A common width across the five labels, and another across the five fields, lines the
        // rows up in columns even though they sit in different nested panels.
        NdUtil.makeComponentsSameWidth(new Component[] { programNameLabel, maxStringLengthLabel, spPrefixLabel, copybookPrefixLabel, lineLimitLabel });
        NdUtil.makeComponentsSameWidth(new Component[] { cobolProgramNameField, maxStringLengthField, subprogramPrefixField, copybookPrefixField, lineLimitField });
        
        // Put left and right settings in the main panel
        JPanel generalPanel = new JPanel(new BorderLayout(10, 5));
        generalPanel.add(leftPanel, BorderLayout.NORTH);
        generalPanel.add(rightPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout(0, 0));
        add(generalPanel, BorderLayout.NORTH);
    }

    /**
     * Requires setEditedResource to have stored a deployment definition resource with a non-null
     * definition. The listener added there is removed before all eight editors are disposed.
     */
    public void disposeEditors()
    {
        NdDevDeploymentDefinitionResource res =
            (NdDevDeploymentDefinitionResource)getEditedResource();
        res.getDeploymentDefinition().removePropertyChangeListener(this);

        cobolProgramNameField.dispose();
        maxStringLengthField.dispose();
        subprogramPrefixField.dispose();
        nestedCheckBox.dispose();
        splitCodeCheckBox.dispose();
        splitByProgramCheckBox.dispose();
        copybookPrefixField.dispose();
        lineLimitField.dispose();
    }

    public NdDevResource getEditedResource()
    {
        return editedResource;
    }

    @Override
    public void setEditedResource(NdDevResource resource)
    {
        // Stored first because getEditedResource, propertyChanged and updateCopybookAndLineLimit
        // all read this field.
        editedResource = resource;

        NdDevDeploymentDefinitionResource res =
            (NdDevDeploymentDefinitionResource)editedResource;
        // Without a definition the editors are still bound, but no listener is attached and
        // neither enabled-state pass runs.
        if (res.getDeploymentDefinition() != null)
        {
            res.getDeploymentDefinition().addPropertyChangeListener(this);
        }

        cobolProgramNameField.setEditedResource(editedResource);
        maxStringLengthField.setEditedResource(editedResource);
        subprogramPrefixField.setEditedResource(editedResource);
        nestedCheckBox.setEditedResource(editedResource);
        splitCodeCheckBox.setEditedResource(editedResource);
        splitByProgramCheckBox.setEditedResource(editedResource);
        copybookPrefixField.setEditedResource(editedResource);
        lineLimitField.setEditedResource(editedResource);

        NdDeploymentDefinition def =
            ((NdDevDeploymentDefinitionResource)editedResource).getDeploymentDefinition();
        if (def == null)
        {
            return;
        }

        NdCodeGenerationOptions opts = def.getCodeGenerationOptions();
        // Order matters: the split rules run second, so their result for the copybook prefix, line
        // limit and split-by-program controls replaces the one set from useInConfig.
        updateFieldEnabledState(opts);
        updateCopybookAndLineLimit(opts);
    }

    protected void addInsertTagCommands(CommandToolBar cmd)
    {
    }

    public void propertyChanged(NdConfigPropertyChangedEvent e)
    {
        // Only the two split properties and the deployment environment trigger any work; all other
        // changes return immediately.
        if ((!"splitCobolCode".equals(e.getPropName()))
            && !"splitCobolCodeByProgram".equals(e.getPropName())
            && !"deploymentEnvironment".equals(e.getPropName()))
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

        if (("splitCobolCode".equals(e.getPropName()))
            || "splitCobolCodeByProgram".equals(e.getPropName()))
        {
            // A split change recomputes only the dependent copybook prefix, line limit and
            // split-by-program controls; the other fields keep their state.
            updateCopybookAndLineLimit(opts);
        }
        else if ("deploymentEnvironment".equals(e.getPropName()))
        {
            // The new environment can change which values are valid. Each of the five text
            // properties is revalidated before its field's refreshText, so the fields show the
            // adjusted values.
            opts.makeValid("cobolProgramName");
            opts.makeValid("maxCobolStringLength");
            opts.makeValid("cobolSubprogramPrefix");
            opts.makeValid("cobolLineLimit");
            opts.makeValid("cobolCopybookPrefix");

            cobolProgramNameField.refreshText();
            maxStringLengthField.refreshText();
            subprogramPrefixField.refreshText();
            copybookPrefixField.refreshText();
            lineLimitField.refreshText();

            // Both passes run again, with the split pass last for the same override reason as in
            // setEditedResource.
            updateFieldEnabledState(opts);
            updateCopybookAndLineLimit(opts);
        }
    }

    public void propertyAboutToChange(NdConfigPropertyChangedEvent event)
    {
    }

    /**
     * Each text field is enabled when useInConfig reports that its property applies. Each check
     * box first reloads its checked state from the options through updateFromDefinition and is
     * then enabled the same way.
     */
    private void updateFieldEnabledState(NdCodeGenerationOptions opts)
    {
        cobolProgramNameField.setEnabled(opts.useInConfig("cobolProgramName"));
        maxStringLengthField.setEnabled(opts.useInConfig("maxCobolStringLength"));
        subprogramPrefixField.setEnabled(opts.useInConfig("cobolSubprogramPrefix"));
        copybookPrefixField.setEnabled(opts.useInConfig("cobolCopybookPrefix"));
        lineLimitField.setEnabled(opts.useInConfig("cobolLineLimit"));

        nestedCheckBox.updateFromDefinition(opts);
        nestedCheckBox.setEnabled(opts.useInConfig("nestedCobol"));

        splitCodeCheckBox.updateFromDefinition(opts);
        splitCodeCheckBox.setEnabled(opts.useInConfig("splitCobolCode"));

        splitByProgramCheckBox.updateFromDefinition(opts);
        splitByProgramCheckBox.setEnabled(opts.useInConfig("splitCobolCodeByProgram"));
    }

    private void updateCopybookAndLineLimit(NdCodeGenerationOptions opts)
    {
        // Both split settings are read as nullable Booleans from the edited resource's code
        // generation options resource, not from the opts argument. A null value means the setting
        // is not set.
        Boolean splitCobolCode =
            ((NdDevDeploymentDefinitionResource)editedResource).getCodeGenerationOptionsResource().getSplitCobolCode2();
        Boolean splitCobolCodeByProgram =
            ((NdDevDeploymentDefinitionResource)editedResource).getCodeGenerationOptionsResource().getSplitCobolCodeByProgram2();

        // With both settings unset nothing changes, which leaves whatever updateFieldEnabledState
        // decided.
        if ((splitCobolCode == null) && (splitCobolCodeByProgram == null))
        {
            return;
        }

        // Only splitCobolCode drives this pass, so if it is null while split-by-program is set,
        // nothing changes either.
        if (splitCobolCode != null)
        {
            boolean codeShouldBeSplit = splitCobolCode.booleanValue();

            // An unset split-by-program value counts as false.
            boolean splitByProgram = false;
            if (splitCobolCodeByProgram != null)
            {
                splitByProgram = splitCobolCodeByProgram.booleanValue();
            }

            // The copybook prefix is editable only for split code that is not split by program.
            // For example, split true with by-program null gives editable true, while split true
            // with by-program true gives false.
            final boolean editable = codeShouldBeSplit && !splitByProgram;
           
            copybookPrefixField.refreshText();
            copybookPrefixField.setEditable(editable);
            copybookPrefixField.setEnabled(editable);
          
            // The line limit depends only on splitting, so split true with by-program true leaves
            // the line limit editable but the copybook prefix locked.
            boolean lineLimitEditable = codeShouldBeSplit;
            lineLimitField.refreshText();
            lineLimitField.setEditable(lineLimitEditable);
            lineLimitField.setEnabled(lineLimitEditable);

            // The split-by-program check box is enabled only while splitting is on. With split
            // false, this line and the two settings above disable all three controls.
            splitByProgramCheckBox.setEnabled(codeShouldBeSplit);
        }
    }
}
