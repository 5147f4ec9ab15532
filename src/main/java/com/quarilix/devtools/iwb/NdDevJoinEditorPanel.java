/*
 * Shows a localized instruction label above a brackets-and-connectors panel, and passes resource
 * loading and validation straight through to that inner panel. Callers hand it an operator
 * resource through loadResource, then call validate2 to have the panel's radio choices written
 * back into that same resource.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class NdDevJoinEditorPanel extends NdDevJPanel implements NdDevValidatableField
{
	private NdDevInnovatorParameterTreePanel parameterTreePanel;
	private NdDevLoopAttributesPanel attributesPanel;

	public NdDevJoinEditorPanel(NdAdvisorBuilderContext context)
	{
		super(context);

		setLayout(new BorderLayout(0, 10));

		attributesPanel = new NdDevLoopAttributesPanel(getContext());

		JLabel labelDescription = new JLabel(NdStrings.getString("EnterJoinBracketsAndConnectors") + NdLocalizedConstants.getColon());
		labelDescription.setFont(NdDevFont.getFonts().getDefaultFont());

		add(labelDescription, BorderLayout.NORTH);
		add(attributesPanel, BorderLayout.CENTER);
	}

	public void loadResource(NdDevTextOperatorResource operatorResource)
	{
		attributesPanel.loadResource(operatorResource);
	}

	/**
	 * Intended to follow loadResource, since the inner panel writes into whichever resource it was
	 * last given.
	 */
	@Override
	public void validate2()
	{
		attributesPanel.validate2();
	}
}
