/*
 * Stacks a described parameter tree above a separator, some explanatory text and a
 * brackets-and-connectors panel, all built in the constructor. loadResources binds the tree to the
 * operator resource and two template resources, and loads the same operator resource into the
 * attributes panel. validate2 then has both children write into it, tree first. The preferred
 * width is fixed at 500 pixels, while the height comes from the layout.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.ui.LabeledSeparator;
import com.quarilix.devtools.ui.ParentColorTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class NdDevLoopEditorPanel extends NdDevJPanel implements NdDevValidatableField
{
	private NdDevInnovatorParameterTreePanel parameterTreePanel;
	private NdDevLoopAttributesPanel attributesPanel;

	public NdDevLoopEditorPanel(NdAdvisorBuilderContext context)
	{
		super(context);

		setLayout(new BorderLayout(0, 10));

		parameterTreePanel = new NdDevInnovatorParameterTreePanel(getContext());
		// The tree is given the visible-parameter filter as its exclude filter but starts with
		// filtering turned off.
		parameterTreePanel.setExcludeFilter(NdDevInnovatorParameterTree.visibleParameterFilter);
		parameterTreePanel.setFilterEnabled(false);

		attributesPanel = new NdDevLoopAttributesPanel(getContext());

		ParentColorTextArea labelDescription = new ParentColorTextArea(NdStrings.getString("IParameterForLoop"));

		JPanel parameterPanel = new JPanel(new BorderLayout(0, 5));
		parameterPanel.add(labelDescription, BorderLayout.NORTH);
		parameterPanel.add(parameterTreePanel, BorderLayout.CENTER);

		LabeledSeparator sep = new LabeledSeparator();
		ParentColorTextArea textArea = new ParentColorTextArea(NdStrings.getString("LoopBracketsAndConnectorsDescription"));
		JPanel panelBracketsConnectorsText = new JPanel(new BorderLayout());
		panelBracketsConnectorsText.add(sep, BorderLayout.NORTH);
		panelBracketsConnectorsText.add(textArea, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new BorderLayout(0, 5));
		bottomPanel.add(panelBracketsConnectorsText, BorderLayout.NORTH);
		bottomPanel.add(attributesPanel, BorderLayout.CENTER);

		// The tree sits in CENTER so that it absorbs any extra height, while the
		// brackets-and-connectors block keeps its preferred height in SOUTH.
		add(parameterPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
	}

	public void loadResources(NdDevTextOperatorResource operatorResource, NdDevTemplateResource propertyGroupResource, NdDevTemplateResource labelGroupResource)
	{
		parameterTreePanel.bindResource(operatorResource, propertyGroupResource, labelGroupResource);
		attributesPanel.loadResource(operatorResource);
	}

	@Override
	public void validate2()
	{
		parameterTreePanel.validate2();
		attributesPanel.validate2();
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// Only the width is overridden; for example, a layout asking for 720 by 400 is reported as
		// 500 by 400.
		size.width = 500;
		return size;
	}

}
