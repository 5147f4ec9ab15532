package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.RuleResourceBase;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

public class NdDevMetaphorNotSupportedOnNonJava2VMPanel
	extends NdDevResourceEditorAdapter
	implements NdDevMetaphorInstanceResourceEditor
{
	public NdDevMetaphorNotSupportedOnNonJava2VMPanel(
		NdAdvisorBuilderContext advisorBuilderContext)
	{
		super(advisorBuilderContext);
		
		NotSupportedMessagePanel notSupportedMessagePanel =
			new NotSupportedMessagePanel();

		getBottomPanel().add(notSupportedMessagePanel);
	}
	
	/**
	 * Inner class so the message layout stays private to this editor.
	 */
	private class NotSupportedMessagePanel
		extends NdDevJPanel
	{
		public NotSupportedMessagePanel()
		{
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			// A non-editable JTextArea with word wrap keeps long localized text inside the panel
			// width; its background uses the control face colour.
			JTextArea notSupportedMessageTextArea = new JTextArea();
			
			notSupportedMessageTextArea.setText(
				NdStrings.getString("EditorNotSupportedOnNonJava2VM"));
			notSupportedMessageTextArea.setEditable(false);
			notSupportedMessageTextArea.setLineWrap(true);
			notSupportedMessageTextArea.setWrapStyleWord(true);
			notSupportedMessageTextArea.setFont(NdDevFont.getFonts().getDefaultFont());
			notSupportedMessageTextArea.setBackground(RuleResourceBase.controlFace);

			add(notSupportedMessageTextArea, BorderLayout.CENTER);
		}
	}
}
