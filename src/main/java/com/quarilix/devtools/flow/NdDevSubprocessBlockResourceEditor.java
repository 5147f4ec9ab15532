/*
 * Swing editor for a subprocess block: it lays out a name field, a read-only ruleflow combo box
 * with a button that opens the named ruleflow's editor, and a comments area. setEditedResource
 * binds each control to the resource and then calls onRuleflowSelectionChanged. That method looks
 * the ruleflow name up among the flow resources and enables the button with an edit image only
 * when a block by that name exists. The button repeats that lookup when it is clicked.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.devtools.ui.ImageButton;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevSubprocessBlockResourceEditor extends NdDevBlockResourceEditor
	implements NdDevRuleflowComboBox.RuleflowComboOwner
{
	/**
	 * Set in setEditedResource; until then onRuleflowSelectionChanged returns early and leaves the
	 * button as it is.
	 */
	private NdDevSubprocessBlockResource subprocessResource;

	private NdDevEditorTextField nameField;
	private NdDevRuleflowComboBox ruleflowComboBox;
	private ImageButton gotoEditorButton;

	private ResourceTextArea commentsArea;

	public NdDevSubprocessBlockResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context);

		/* Add basic horizontal-strip components to "Bottom" panel */

		JPanel bottomPanel = getBottomPanel();

		// Row One: Subprocess Name
		{
			// The label sits on the west and the text field in the center with a 10-pixel
			// horizontal gap, so the field takes the remaining width.
			JPanel subprocessNamePanel = new JPanel(new BorderLayout(10, 0));

			JLabel subprocessNameLabel = new JLabel(
				NdStrings.lookup("Subprocess") + NdLocalizedConstants.getColon());

			subprocessNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());

			nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);

			subprocessNamePanel.add(subprocessNameLabel, BorderLayout.WEST);
			subprocessNamePanel.add(nameField, BorderLayout.CENTER);

			JPanel ruleflowNamePanel = new JPanel(new BorderLayout(10, 0));

			JLabel ruleflowNameLabel = new JLabel(
				NdStrings.lookup("Ruleflow") + NdLocalizedConstants.getColon());

			ruleflowNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());

			ruleflowComboBox = new NdDevRuleflowComboBox(
				getContext(), NdDevSubprocessBlockResource.FIELD_RULEFLOW_NAME, this);

			ruleflowComboBox.setEditable(false);

			ruleflowNamePanel.add(ruleflowNameLabel, BorderLayout.WEST);
			ruleflowNamePanel.add(ruleflowComboBox, BorderLayout.CENTER);

			gotoEditorButton = new ImageButton();
			gotoEditorButton.setCompact(true);
			gotoEditorButton.setFont(NdDevFont.getFonts().getSmallDefaultFont());
			// Starts disabled and gets enabled only once onRuleflowSelectionChanged finds a ruleflow with the
			// selected name.
			gotoEditorButton.setEnabled(false);

			new NdTooltip(
				gotoEditorButton, NdStrings.lookup("GotoRuleflowEditor"));

			gotoEditorButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					// The ruleflow is looked up again at click time because it may have gone since
					// the last onRuleflowSelectionChanged. If it is not found, the click does nothing.
					NdDevBlockResource rfeResource = 
						getBuilderContext7().getFlowResources().findBlock(
							subprocessResource.getRuleflowName());

					if (rfeResource != null)
					{
						getEditEventChannel().openEditor(this, rfeResource, null, null, true);
					}
				}
			});

			// The button sits east of the label-and-combo row, so it keeps its own width while the
			// combo stretches.
			JPanel ruleflowPanel = new JPanel(new BorderLayout());
			ruleflowPanel.add(ruleflowNamePanel, BorderLayout.CENTER);
			ruleflowPanel.add(gotoEditorButton, BorderLayout.EAST);

			// Stacks the subprocess row above the ruleflow row with 5-pixel gaps; the whole block
			// then goes into the bottom panel.
			JPanel panel = new JPanel(new BorderLayout(5, 5));
			panel.add(subprocessNamePanel, BorderLayout.NORTH);
			panel.add(ruleflowPanel, BorderLayout.SOUTH);

			bottomPanel.add(panel);

			// Gives the two labels one width so the name field and the combo box start at the same
			// horizontal position.
			NdUtil.makeComponentsSameWidth(new Component[] {subprocessNameLabel, ruleflowNameLabel});
		}
		
		// Comments go into the stack panel as a titled, scrollable text area, apart from the
		// bottom strip.
		JPanel stackPanel = getStackPanel();
		commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
		stackPanel.add(createTitledPanel(NdStrings.lookup("Comments"),
			createTextAreaScrollPane(commentsArea)));
	}

	/**
	 * Returns the same context as getContext; it is called from the button's anonymous listener.
	 */
	private NdAdvisorBuilderContext getBuilderContext7()
	{
		return super.getContext();
	}

	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);

		// The cast assumes a subprocess block resource; any other type throws ClassCastException
		// here, after super.setEditedResource has already run.
		this.subprocessResource = (NdDevSubprocessBlockResource)resource;

		nameField.setEditedResource(resource);
		ruleflowComboBox.setEditedResource(resource);

		// onRuleflowSelectionChanged reads subprocessResource, so that field must be assigned before this call.
		onRuleflowSelectionChanged();

		commentsArea.setEditedResource(resource);
	}

	@Override
	public void onRuleflowSelectionChanged()
	{
		// No resource is bound yet, so the button keeps its current state.
		if (subprocessResource == null) return;

		String ruleflowName = subprocessResource.getRuleflowName();

		// Example: if the combo holds a name that matches no block, findBlock returns null, so the
		// button is disabled and its image cleared. Choosing a name that matches a block enables
		// the button with the edit image.
		NdDevBlockResource rfeResource = 
			getContext().getFlowResources().findBlock(ruleflowName);

		if (rfeResource != null)
		{
			gotoEditorButton.setEnabled(true);
			gotoEditorButton.setImage2(NdDevImage.getImage("edit"));
		}
		else
		{
			gotoEditorButton.setEnabled(false);
			gotoEditorButton.setImage2(null);
		}
	}
}
