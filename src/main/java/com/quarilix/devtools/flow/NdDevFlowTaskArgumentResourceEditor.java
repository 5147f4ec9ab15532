/*
 * Builds a standalone editor for a flow task argument: one row with a type combo and a value text
 * field, added to the base adapter's bottom panel. The constructor creates each widget and binds
 * it to a field of the argument resource. setEditedResource must be called afterwards so that both
 * widgets point at the same resource.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevFlowTaskArgumentResourceEditor extends NdDevResourceEditorAdapter
{
    /**
     * The same resource the base adapter holds, kept under its concrete argument type so it can be
     * passed to both child widgets without a cast each time.
     */
    private NdDevFlowTaskArgumentResource editedResource2;
    private NdDevEditorTypeComboBox typeCombo;
    private NdDevEditorTextField valueField;

    public NdDevFlowTaskArgumentResourceEditor(NdAdvisorBuilderContext context)
    {
        super(context);
        JPanel bottomPanel = getBottomPanel();
        JPanel typePanel = new JPanel(new BorderLayout(10, 0));
        // The label text is the localized word followed by the locale's colon string.
        JLabel typeLabel = new JLabel((new StringBuilder()).append(com.quarilix.devtools.rules.NdStrings.get("Type")).append(NdLocalizedConstants.getColon()).toString());
        typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        typeCombo = new com.quarilix.devtools.rules.NdDevResourceEditorAdapter.EditorTypeComboBox(getContext());
        typeCombo.setResourceField2(NdDevFlowTaskArgumentResource.parameterField);
        typePanel.add(typeLabel, "West");
        typePanel.add(typeCombo, "Center");
        JPanel valuePanel = new JPanel(new BorderLayout(10, 0));
        JLabel valueLabel = new JLabel((new StringBuilder()).append(com.quarilix.devtools.rules.NdStrings.get("Value")).append(NdLocalizedConstants.getColon()).toString());
        valueLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        valueField = new NdDevEditorTextField(getContext(), NdDevFlowTaskArgumentResource.inputField);
        valuePanel.add(valueLabel, "West");
        valuePanel.add(valueField, "Center");
        // One row with two columns and a 20-pixel gap, so the type and value groups split the
        // width equally.
        JPanel fieldsPanel = new JPanel(new GridLayout(1, 2, 20, 0));
        fieldsPanel.add(typePanel);
        fieldsPanel.add(valuePanel);
        bottomPanel.add(fieldsPanel);
    }

    public void dispose()
    {
        super.dispose();
    }

    public void setEditedResource(NdDevResource ndDevResource)
    {
        super.setEditedResource(ndDevResource);
        // The cast throws ClassCastException for any resource that is not an argument resource. A
        // null passes the cast and reaches both widgets as null.
        editedResource2 = (NdDevFlowTaskArgumentResource)ndDevResource;
        typeCombo.setEditedResource(editedResource2);
        valueField.setEditedResource(editedResource2);
        // Feature 12 is switched on only after the combo has its resource, and again on every
        // call.
        typeCombo.setFeature(12, true);
    }
}
