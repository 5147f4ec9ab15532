/*
 * Builds a form of combo boxes that edit the type-mapping options held by the value mapper options
 * resource of a Rule Service Definition. The constructor decides which combos exist and which
 * choice keys they offer from NdDevDeployManager.dotNetEnabled; the primitive-values combo is only
 * created when that flag is false, so it may be null and every later use checks for that.
 * setEditedResource binds each combo to the definition's value mapper options resource, then
 * rebuilds its items and enabled state from the wrapped options. disposeEditor releases each combo
 * that was created.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdValueMapperOptions;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * NdDevRSDTypeMappingPanel is the panel that edits the type mapping settings of a Rule Service
 * Definition.
 */
public class NdDevRSDTypeMappingPanel extends NdDevJPanel implements
        DevResourceEditorBase.ResourceEditorPanel
{
    /**
     * Kept alongside the inherited context; the combos below are built with getContext() rather
     * than this field.
     */
    private NdAdvisorBuilderContext context;
    private NdDevResource editedResource;

    private NdDevEditorConfigPropertyComboBox calendarValuesCombo;
    private NdDevEditorConfigPropertyComboBox moneyValuesCombo;
    private NdDevEditorConfigPropertyComboBox primitiveValuesCombo;
    /**
     * Stays null when dotNetEnabled is true, because neither the combo nor its row is built in
     * that case.
     */
    private NdDevEditorConfigPropertyComboBox arrayValuesCombo;

    /**
     * Constructs a new NdDevRSDTypeMappingPanel object.
     * @param context The context.
     */
    public NdDevRSDTypeMappingPanel(NdAdvisorBuilderContext context)
    {
        super(context);
        this.context = context;

        // Scratch values reused by the calendar, money and array sections; each section assigns
        // both before building its combo.
        String useNativeType;
        String useNoNativeType;
        JPanel panel;
        JLabel label;

        // ----------------------------------------------------------------------------------------
        // Calendar Values
        // ----------------------------------------------------------------------------------------
        if (NdDevDeployManager.dotNetEnabled)
            useNativeType = NdDevValueMapperOptionsResource.useNativeTypesKey;
        else
            useNativeType = NdDevValueMapperOptionsResource.useJavaUtilDateKey;
        // The second choice key is the same for calendar, money and array values; only the first
        // key depends on the platform flag.
        useNoNativeType = NdDevValueMapperOptionsResource.useAdvisorTypesKey;

        // The option name given here must match the string later passed to options.useInConfig in
        // setEditedResource, or the combo's enabled state will follow a different option.
        calendarValuesCombo =
                new NdDevEditorConfigBooleanComboBox(getContext(),
                        "UsingNativeTypesForCalendarValues", useNativeType,
                        useNoNativeType);
        calendarValuesCombo.setLocalized(false);
        // Binds the combo to a field of NdDevValueMapperOptionsResource, which is why
        // setEditedResource hands the combos the options resource rather than the definition
        // itself.
        calendarValuesCombo.setResourceField2(NdDevValueMapperOptionsResource.calendarValuesField);
        calendarValuesCombo.setFont(NdDevFont.getFonts().getDefaultFont());
        calendarValuesCombo.setEditable(false);

        // Create the calendar values label and combo.
        panel = new JPanel(new BorderLayout(10, 0));
        // Each row puts its label in NORTH and its combo in SOUTH of a BorderLayout panel, giving
        // a label-over-combo layout.
        label =
                new JLabel(NdStrings.getString("DateTimeTimestamp")
                        + NdLocalizedConstants.getColon());
        label.setFont(NdDevFont.getFonts().getDefaultFont());
        panel.add(label, BorderLayout.NORTH);
        panel.add(calendarValuesCombo, BorderLayout.SOUTH);

        // ----------------------------------------------------------------------------------------
        // Money Values
        // ----------------------------------------------------------------------------------------
        if (NdDevDeployManager.dotNetEnabled)
            useNativeType = NdDevValueMapperOptionsResource.useNativeTypesKey;
        else
            useNativeType = NdDevValueMapperOptionsResource.useJavaUtilBigDecimalKey;
        useNoNativeType = NdDevValueMapperOptionsResource.useAdvisorTypesKey;

        moneyValuesCombo =
                new NdDevEditorConfigBooleanComboBox(getContext(),
                        "UsingNativeTypesForMoneyValues", useNativeType,
                        useNoNativeType);
        moneyValuesCombo.setLocalized(false);
        moneyValuesCombo.setResourceField2(NdDevValueMapperOptionsResource.moneyValuesField);
        moneyValuesCombo.setFont(NdDevFont.getFonts().getDefaultFont());
        moneyValuesCombo.setEditable(false);

        // Create the money values label and combo.
        JPanel moneyPanel = new JPanel(new BorderLayout(10, 0));
        JLabel moneyLabel = new JLabel(NdStrings.getString("Money") + NdLocalizedConstants.getColon());
        moneyLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        moneyPanel.add(moneyLabel, BorderLayout.NORTH);
        moneyPanel.add(moneyValuesCombo, BorderLayout.SOUTH);

        // ----------------------------------------------------------------------------------------
        // Primitive Values (Java Native)
        // ----------------------------------------------------------------------------------------
        if (!NdDevDeployManager.dotNetEnabled)
        {
            // Offers the native versus boxed keys instead of the native versus advisor keys used
            // by the other combos.
            primitiveValuesCombo =
                    new NdDevEditorConfigBooleanComboBox(getContext(),
                            "UsingNativeTypesForPrimitiveValues",
                            NdDevValueMapperOptionsResource.useJavaNativeTypesKey,
                            NdDevValueMapperOptionsResource.useJavaBoxedTypesKey);
            primitiveValuesCombo.setLocalized(false);
            primitiveValuesCombo
                    .setResourceField2(NdDevValueMapperOptionsResource.primitiveValuesField);
            primitiveValuesCombo.setFont(NdDevFont.getFonts().getDefaultFont());
            primitiveValuesCombo.setEditable(false);
        }

        // ----------------------------------------------------------------------------------------
        // Array/Associative Array Values
        // ----------------------------------------------------------------------------------------
        useNativeType = NdDevValueMapperOptionsResource.useNativeTypesKey;
        useNoNativeType = NdDevValueMapperOptionsResource.useAdvisorTypesKey;

        arrayValuesCombo =
                new NdDevEditorConfigBooleanComboBox(getContext(),
                        "UsingNativeTypesForArrayAndAssociation", useNativeType,
                        useNoNativeType);
        arrayValuesCombo.setLocalized(false);

        arrayValuesCombo.setResourceField2(NdDevValueMapperOptionsResource.arrayAndAssociationField);
        arrayValuesCombo.setFont(NdDevFont.getFonts().getDefaultFont());
        arrayValuesCombo.setEditable(false);
        // Create the array values label and combo.
        JPanel arrayPanel = new JPanel(new BorderLayout(10, 0));
        JLabel arrayLabel =
                new JLabel(NdStrings.getString("ArrayAssociations") + NdLocalizedConstants.getColon());
        arrayLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        arrayPanel.add(arrayLabel, BorderLayout.NORTH);
        arrayPanel.add(arrayValuesCombo, BorderLayout.SOUTH);
        // ----------------------------------------------------------------------------------------
        // Layout
        // ----------------------------------------------------------------------------------------
        JPanel contentPanel = new JPanel();
        // Y_AXIS stacks the rows top to bottom; a 10-pixel vertical strut follows every row except
        // the last (array) row.
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

        contentPanel.add(panel);
        contentPanel.add(Box.createVerticalStrut(10));

        contentPanel.add(moneyPanel);
        contentPanel.add(Box.createVerticalStrut(10));

        // Same condition as the combo's creation, so primitiveValuesCombo is non-null inside this
        // block.
        if (!NdDevDeployManager.dotNetEnabled)
        {
            JPanel primitiveValuesPanel = new JPanel(new BorderLayout(10, 0));
            JLabel primitiveValuesLabel =
                    new JLabel(NdStrings.getString("IntegerRealBoolean")
                            + NdLocalizedConstants.getColon());
            primitiveValuesLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            primitiveValuesPanel.add(primitiveValuesLabel, BorderLayout.NORTH);
            primitiveValuesPanel.add(primitiveValuesCombo, BorderLayout.SOUTH);

            contentPanel.add(primitiveValuesPanel);
            contentPanel.add(Box.createVerticalStrut(10));
        }
        contentPanel.add(arrayPanel);

        setLayout(new BorderLayout(0, 0));
        // The stacked rows fill the CENTER region of this panel.
        add(contentPanel, BorderLayout.CENTER);

    }

    /**
     * Disposes the type mapping combo boxes.
     */
    public void disposeEditor()
    {
        calendarValuesCombo.dispose();
        moneyValuesCombo.dispose();
        // Null when dotNetEnabled is true; calling dispose on it unguarded would throw a
        // NullPointerException.
        if (primitiveValuesCombo != null)
            primitiveValuesCombo.dispose();
        arrayValuesCombo.dispose();
    }

    /**
     * Gets the resource being edited.
     * @return The resource being edited.
     */
    public NdDevResource getEditedResource()
    {
        return editedResource;
    }

    /**
     * Sets the resource being edited.
     * @param definition The resource being edited.
     */
    @Override
    public void setEditedResource(NdDevResource definition)
    {
        // A null definition is ignored: editedResource and the combos keep whatever resource they
        // were last given.
        if (definition == null)
            return;
        editedResource = definition;

        // The cast requires a NdDevRuleServiceDefinitionResource; any other resource type throws
        // ClassCastException here.
        NdDevValueMapperOptionsResource rsdValueMapperOptions =
                ((NdDevRuleServiceDefinitionResource)definition).getValueMapperOptionsResource();
        // When no options resource exists, editedResource is still updated but the combos stay
        // bound to the previous options resource.
        if (rsdValueMapperOptions != null)
        {
            calendarValuesCombo.setEditedResource(rsdValueMapperOptions);
            moneyValuesCombo.setEditedResource(rsdValueMapperOptions);
            if (primitiveValuesCombo != null)
                primitiveValuesCombo.setEditedResource(rsdValueMapperOptions);
            arrayValuesCombo.setEditedResource(rsdValueMapperOptions);
            
            // If the wrapped options are null, the combos are bound but their item lists and
            // enabled states are left unchanged.
            NdValueMapperOptions options = rsdValueMapperOptions.getOptions();
            if (options != null)
            {
                // Items are rebuilt from the options first, then the combo is enabled only when
                // useInConfig reports that option as used, e.g. a false result for
                // "UsingNativeTypesForCalendarValues" greys out the calendar combo.
                calendarValuesCombo.refreshComboArray(options);                
                calendarValuesCombo.setEnabled(options
                        .useInConfig("UsingNativeTypesForCalendarValues"));
                moneyValuesCombo.refreshComboArray(options);
                moneyValuesCombo.setEnabled(options
                        .useInConfig("UsingNativeTypesForMoneyValues"));
                if (primitiveValuesCombo != null)
                {
                    // Guarded for the same dotNetEnabled case as disposeEditor.
                    primitiveValuesCombo.refreshComboArray(options);
                    primitiveValuesCombo
                            .setEnabled(options
                                    .useInConfig("UsingNativeTypesForPrimitiveValues"));
                }
                // Handled last, matching the array row's position at the bottom of the layout.
                arrayValuesCombo.refreshComboArray(options);
                arrayValuesCombo.setEnabled(options
                    .useInConfig("UsingNativeTypesForArrayAndAssociation"));
            }
        }
    }

    /**
     * Adds commands related to inserting tags into the resource text.
     * @param toolbar The toolbar.
     */
    protected void addInsertTagCommands(CommandToolBar toolbar)
    {
    }
}
