/*
 * Builds the editing form for a single flow variable resource. The constructor lays out the
 * widgets: a name field and a type combo box side by side in the bottom panel, then the initial
 * value and comments text areas, each in its own titled, scrolling section of the stack panel.
 * None of these widgets knows its resource until setEditedResource binds the same resource to all
 * four of them, so the form must be built first and bound afterwards.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdStrings;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NdDevFlowVariableResourceEditor extends NdDevResourceEditorAdapter
{

	/**
	 * Holds the resource cast to its flow variable type; it is set only in setEditedResource and
	 * stays null until then.
	 */
	private NdDevFlowVariableResource editedResource3;
	private NdDevEditorTextField nameField;
	private NdDevEditorTypeComboBox typeComboBox;
	private ResourceTextArea initialValueArea;
	private ResourceTextArea commentsArea;

	public NdDevFlowVariableResourceEditor(
		NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
		JPanel bottompanel = getBottomPanel();
		// The 10-pixel horizontal gap separates each label from its field; the middle panel uses
		// the same gap.
		JPanel top = new JPanel(new BorderLayout(10, 0));
		JLabel variableLabel = new JLabel(NdStrings.get("Variable")
			+ NdLocalizedConstants.getColon());
		variableLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		nameField = new NdDevEditorTextField(getContext(),
			NdDevFlowVariableResource.FIELD_NAME);
		top.add(variableLabel, BorderLayout.WEST);
		top.add(nameField, BorderLayout.CENTER);
		JPanel middle = new JPanel(new BorderLayout(10, 0));
		JLabel typeLabel = new JLabel(NdStrings.get("Type")
			+ NdLocalizedConstants.getColon());
		typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		typeComboBox = new NdDevResourceEditorAdapter.EditorTypeComboBox(
			getContext());
		typeComboBox.setResourceField2(NdDevFlowVariableResource.TYPE_FIELD);
		middle.add(typeLabel, BorderLayout.WEST);
		middle.add(typeComboBox, BorderLayout.CENTER);
		// One row with two equal columns and a 20-pixel gap, so the name half and the type half
		// always share the width evenly.
		JPanel pnlVariableAndType = new JPanel(new GridLayout(1, 2, 20, 0));
		pnlVariableAndType.add(top);
		pnlVariableAndType.add(middle);
		bottompanel.add(pnlVariableAndType);
		JPanel stackPanel = getStackPanel();
		initialValueArea = new ResourceTextArea(getContext(),
			NdDevFlowVariableResource.VALUE_FIELD);
		JScrollPane initialValueScrollPane = createTextAreaScrollPane(initialValueArea);
		TitledPanel initialValuePane = createTitledPanel(NdStrings
			.get("InitialValue"), initialValueScrollPane);
		stackPanel.add(initialValuePane);
		// Only the initial value area gets the breakpoint border; the comments area below does
		// not.
		initialValueArea.installBreakpointBorder();
		commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(
			getContext());
		JScrollPane commentsScrollPane = createTextAreaScrollPane(commentsArea);
		TitledPanel commentsPane = createTitledPanel(NdStrings.get("Comments"),
			commentsScrollPane);
		stackPanel.add(commentsPane);
	}

	/**
	 * Adds nothing to the superclass cleanup.
	 */
	public void dispose()
	{
		super.dispose();
	}

	public void setEditedResource(NdDevResource resource)
	{
		// The superclass is bound first so the adapter's own state is in place before the child
		// widgets see the resource.
		super.setEditedResource(resource);
		// The cast throws ClassCastException for any resource of another type, while null passes
		// the cast and reaches every widget.
		editedResource3 = (NdDevFlowVariableResource) resource;
		nameField.setEditedResource(editedResource3);
		typeComboBox.setEditedResource(editedResource3);
		// Feature 12 is switched on for the type combo box on every binding, not just the first.
		typeComboBox.setFeature(12, true);
		initialValueArea.setEditedResource(editedResource3);
		commentsArea.setEditedResource(editedResource3);
		// Tag flag 12 is set on the comments area, again on every binding.
		commentsArea.setTagFlag(12, true);
	}
}
