/*
 * Settings panel for a ruleflow block resource. In the bottom panel it lays out a row with the
 * ruleflow name field and the execution mode label, above a wrapped attributes panel. Unlike the
 * block editor it always builds the execution mode label, so updateExecutionModeLabel needs no
 * null check. setEditedResource passes the resource to the attributes panel and name field and
 * refreshes the label, and settings-changed project events raised elsewhere refresh it too. The
 * listener added in the constructor is removed in dispose, which also disposes the attributes
 * panel.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NdDevRuleflowSettingsPanel extends NdDevResourceEditorAdapter implements ProjectEventListener
{
	/**
	 * Cast copy of the edited resource; null when none is set.
	 */
	private NdDevRuleflowBlockResource resource;
	private NdDevEditorTextField nameField;
	private JPanel namePanel;
	private JLabel executionModeLabel;
	private NdDevRuleflowAttributesPanel attributesPanel;

	public static final String DEFAULT_EXECUTION_MODE_TOOLTIP = NdStrings.lookup("DefaultRuleflowExecutionModeTooltip");
	public static final String INTERPRETED_EXECUTION_MODE_TOOLTIP = NdStrings.lookup("InterpretedRuleflowExecutionModeTooltip");
	public static final String COMPILED_EXECUTION_MODE_TOOLTIP = NdStrings.lookup("CompiledRuleflowExecutionModeTooltip");

	public NdDevRuleflowSettingsPanel(NdAdvisorBuilderContext context)
	{
		super(context);

		JPanel cp = getBottomPanel();

		// One row, two columns, 10 pixel gap: the name on the left and the execution mode on the
		// right.
		JPanel infoPanel = new JPanel(new GridLayout(1, 2, 10, 0));

		this.namePanel = new JPanel(new BorderLayout(10, 0));
		JLabel lbl = new JLabel(NdStrings.lookup("Ruleflow") + NdLocalizedConstants.getColon());
		lbl.setFont(NdDevFont.getFonts().getDefaultFont());

		this.nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
		this.namePanel.add(lbl, "West");
		this.namePanel.add(this.nameField, "Center");

		infoPanel.add(this.namePanel, "West");

		JPanel executionModePanel = new JPanel(new BorderLayout(10, 0));

		JLabel executionModeLabel1 = new JLabel(NdStrings.lookup("ExecutionMode") + NdLocalizedConstants.getColon());
		executionModeLabel1.setFont(NdDevFont.getFonts().getDefaultFont());

		executionModePanel.add(executionModeLabel1, "West");

		this.executionModeLabel = new JLabel();
		this.executionModeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		// No resource is set during construction, so this shows the default text until
		// setEditedResource refreshes it.
		this.executionModeLabel.setText(getExecutionModeContent().getText());

		executionModePanel.add(this.executionModeLabel, "Center");

		infoPanel.add(executionModePanel);

		this.attributesPanel = new NdDevRuleflowAttributesPanel(getContext());

		// The info row sits at the top and the attributes panel fills the rest, with a 5 pixel
		// vertical gap.
		JPanel ruleflowControlPanel = new JPanel(new BorderLayout(10, 5));
		ruleflowControlPanel.add(infoPanel, "North");

		ruleflowControlPanel.add(wrapEditorTab(this.attributesPanel), "Center");

		cp.add(ruleflowControlPanel);

		// Paired with removeListener in dispose.
		getContext().getProjectEvents().addListener(this);
	}

	@Override
	public void dispose()
	{
		getProjectEventChannel().removeListener(this);
		super.dispose();
		this.attributesPanel.dispose();
	}

	@Override
	protected void afterTabChange()
	{
		// Queues a revalidate and repaint only when NdDotNETLib reports support enabled and the
		// content component is the same one shown before the tab change.
		if ((NdDotNETLib.isDotNETSupportEnabled()) && (getContentComponent() == getPreviousComponent()))
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					NdDevRuleflowSettingsPanel.this.revalidate();
					NdDevRuleflowSettingsPanel.this.repaint();
				}
			});
		}
	}

	private void updateExecutionModeLabel()
	{
		this.executionModeLabel.setText(getExecutionModeContent().getText());
	}

	/**
	 * Reads the project's flow options and tests bits 4, 8 and 16 in that order, so 12 gives the
	 * default text and 24 the interpreted text; a null resource or project, or options with none
	 * of these bits, give the default.
	 */
	private NdTextContent getExecutionModeContent()
	{
		// Flow option bits: 4 = default, 8 = interpreted, 16 = compiled
		long executionMode = 4L;
		NdDevResource resource = getEditedResource();

		if ((resource != null) && (resource.getProject() != null))
		{
			executionMode = resource.getProject().getProjectAttributes2().getFlowOptions();
		}

		if ((executionMode & 4L) > 0L)
		{
			return new NdTextContent(DEFAULT_EXECUTION_MODE_TOOLTIP);
		}
		if ((executionMode & 8L) > 0L)
		{
			return new NdTextContent(INTERPRETED_EXECUTION_MODE_TOOLTIP);
		}
		if ((executionMode & 0x10L) > 0L)
		{
			return new NdTextContent(COMPILED_EXECUTION_MODE_TOOLTIP);
		}
		return new NdTextContent(DEFAULT_EXECUTION_MODE_TOOLTIP);
	}

	@Override
	public void onNdDevProjectEvent(ProjectEvent event)
	{
		// Ignores events this panel raised itself and any event other than a settings change.
		if ((event.getId() == ProjectEvent.EVENT_SETTINGS_CHANGED) && (event.getSource() != this))
		{
			updateExecutionModeLabel();
		}
	}

	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		// Throws ClassCastException for a non-ruleflow resource; null passes through to the
		// attributes panel and name field.
		this.resource = ((NdDevRuleflowBlockResource) resource);

		this.attributesPanel.setEditedResource(this.resource);

		// In visual diff mode the name field shows fixed text instead of binding to the name; for
		// example, Flow1 with version 3 gives Flow1(3).
		if ((this.resource != null) && (this.resource.isShowingVisualDiff() == true))
		{
			this.resource.setReadOnly(true);
			NdPromDiffQueryResultsTargetInfo targetInfo = this.resource.getDiffQueryResultsTargetInfo();
			String diffCopyName = resource.getDisplayName();
			if (targetInfo.getVersion() != null)
			{
				diffCopyName = diffCopyName + "(" + targetInfo.getVersion() + ")";
			}

			this.nameField.setContent(new NdTextContent(diffCopyName));
		}
		else
		{
			this.nameField.setEditedResource(resource);
		}

		// For a null resource the label keeps the text from the previous resource.
		if (this.resource != null)
		{
			updateExecutionModeLabel();
		}
	}
}
