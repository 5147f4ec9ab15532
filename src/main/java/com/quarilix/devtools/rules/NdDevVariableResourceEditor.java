/*
 * Builds the Swing editor for a variable resource. A name field and a type combo box share one row
 * of the bottom panel, and the initial-value and comments text areas sit in titled, scrolling
 * panels in the stack panel. The constructor creates each of the four field editors once.
 * setEditedResource then points all of them at whichever resource it receives, so one editor
 * instance can serve successive variables.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
  * An editor for variable resources.
  *
  */
public class NdDevVariableResourceEditor extends NdDevResourceEditorAdapter
{
	/**
	 * Cast copy of the resource passed to setEditedResource; it stays null until that method is
	 * first called.
	 */
	private NdDevVariableResource editedResource10;
	private NdDevEditorTextField nameField;
	private NdDevEditorTypeComboBox typeComboBox;
	private ResourceTextArea initialValueEditor;
	private ResourceTextArea commentsArea;

	/**
	 * Constructs an editor for a variable resource.
	 * @param context the builder context
	 */
	public NdDevVariableResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context);

	   JPanel panel = getBottomPanel();
		// The label sits in the west slot with a 10-pixel horizontal gap, and the field takes the
		// remaining width in the centre.
		JPanel namePanel = new JPanel(new BorderLayout(10, 0));
		JLabel nameLabel = new JLabel(NdStrings.get("Variable") + NdLocalizedConstants.getColon());
		nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
		namePanel.add(nameLabel, BorderLayout.WEST);
		namePanel.add(nameField, BorderLayout.CENTER);

		JPanel typePanel = new JPanel(new BorderLayout(10, 0));
		JLabel typeLabel = new JLabel(NdStrings.get("Type") + NdLocalizedConstants.getColon());
		typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		typeComboBox = new NdDevResourceEditorAdapter.EditorTypeComboBox(getContext());
		typePanel.add(typeLabel, BorderLayout.WEST);
		typePanel.add(typeComboBox, BorderLayout.CENTER);

		// One row of two equal-width columns with a 20-pixel gap, so the name and type rows each
		// get half the width.
		JPanel bottomPanel = new JPanel(new GridLayout(1, 2, 20, 0));
		bottomPanel.add(namePanel);
		bottomPanel.add(typePanel);
		panel.add(bottomPanel);

		JPanel initialValuePanel = getStackPanel();

		initialValueEditor = new ResourceTextArea(getContext(), NdDevVariableResource.INITIALIZER_FIELD);
		initialValuePanel.add(createTitledPanel(NdStrings.get("InitialValue"), createTextAreaScrollPane(initialValueEditor)));
		initialValueEditor.installBreakpointBorder();

		commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
		initialValuePanel.add(createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea)));

	}

	/**
	 * Expects an NdDevVariableResource: any other type fails with a ClassCastException at the
	 * cast, after the superclass has already taken the resource. All four sub-editors are then
	 * bound to the same resource.
	 */
	public void setEditedResource(NdDevResource res) {
		super.setEditedResource(res);
		editedResource10 = (NdDevVariableResource)res;
		nameField.setEditedResource(editedResource10);
		typeComboBox.setEditedResource(editedResource10);
		initialValueEditor.setEditedResource(editedResource10);
		commentsArea.setEditedResource(editedResource10);
	}
}
