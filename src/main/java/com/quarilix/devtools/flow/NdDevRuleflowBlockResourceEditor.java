/*
 * Builds the editor for a ruleflow block resource. The bottom strip holds a ruleflow name field
 * and, unless applets are licensed, an execution mode label. A Content tab holds the graphical
 * flow panel and a Settings tab holds the attributes panel. setEditedResource pushes the resource
 * into the name field and both panels, so createPrimaryEditors and
 * addEditorSpecificContentPaneTabs must already have created those panels. The editor listens for
 * project events from construction until dispose; settings-changed events raised elsewhere refresh
 * the execution mode label from the project's flow options.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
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
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class NdDevRuleflowBlockResourceEditor extends NdDevBlockResourceEditor implements ProjectEventListener
{
	/**
	 * Cast copy of the resource handed to the superclass in setEditedResource; null when nothing
	 * is edited.
	 */
	private NdDevRuleflowBlockResource resource;
	private NdDevEditorTextField nameField;
	private JPanel namePanel;
	private JLabel executionModeLabel;
	private NdDevResourceEditorAdapter graphicalPanel;
	private NdDevResourceEditorAdapter attributesPanel;
	/**
	 * Built on the first createPrimaryEditors call and returned unchanged afterwards, so the
	 * graphical panel is created only once.
	 */
	private NdDevResourceEditorAdapter[] editors;

	/**
	 * Resolved once at class load; getExecutionModeContent returns one of these three strings as
	 * the label text.
	 */
	public static final String DEFAULT_EXECUTION_MODE_TOOLTIP = NdStrings.lookup("DefaultRuleflowExecutionModeTooltip");
	public static final String INTERPRETED_EXECUTION_MODE_TOOLTIP = NdStrings.lookup("InterpretedRuleflowExecutionModeTooltip");
	public static final String COMPILED_EXECUTION_MODE_TOOLTIP = NdStrings.lookup("CompiledRuleflowExecutionModeTooltip");

	public NdDevRuleflowBlockResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context);

		JPanel cp = getBottomPanel();

		// One row, two columns, 10 pixel horizontal gap: the name on the left and the execution
		// mode on the right when it is built.
		JPanel infoPanel = new JPanel(new GridLayout(1, 2, 10, 0));

		namePanel = new JPanel(new BorderLayout(10, 0));
		JLabel lbl = new JLabel(NdStrings.lookup("Ruleflow") + NdLocalizedConstants.getColon());
		lbl.setFont(NdDevFont.getFonts().getDefaultFont());

		nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
		namePanel.add(lbl, BorderLayout.WEST);
		namePanel.add(nameField, BorderLayout.CENTER);

		infoPanel.add(namePanel, BorderLayout.WEST);
		
		// When applets are licensed, neither this panel nor executionModeLabel is created, which
		// is why updateExecutionModeLabel checks for null.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
		{
			JPanel executionModePanel = new JPanel(new BorderLayout(10, 0));

			JLabel executionModeLabel1 = new JLabel(NdStrings.lookup("ExecutionMode") + NdLocalizedConstants.getColon());
			executionModeLabel1.setFont(NdDevFont.getFonts().getDefaultFont());

			executionModePanel.add(executionModeLabel1, BorderLayout.WEST);

			executionModeLabel = new JLabel();
			executionModeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			// No resource is set during construction, so this shows the default text until
			// setEditedResource or a settings event refreshes it.
			executionModeLabel.setText(getExecutionModeContent().getText());

			executionModePanel.add(executionModeLabel, BorderLayout.CENTER);

			infoPanel.add(executionModePanel);
		}
		cp.add(infoPanel);

		// Paired with removeListener in dispose; without it the label would not follow project
		// settings changes.
		getContext().getProjectEvents().addListener(this);
	}

	@Override
    protected void updateRegistration(NdDevResource resource)
	{
		// Ignores the given resource and always marks the editor registered.
		setRegistered(true);
	}

	protected NdDevResourceEditorAdapter createGraphicalPanel()
	{
		// Overridable factory; createPrimaryEditors calls it only once.
		return new NdDevRuleflowGraphicalPanel(getContext(), 0x1);
	}

	protected NdDevResourceEditorAdapter createAttributesPanel()
	{
		return new NdDevRuleflowAttributesPanel(getContext());
	}

	@Override
	protected NdDevResourceEditorAdapter[] createPrimaryEditors()
	{
		if (editors == null)
		{
			graphicalPanel = createGraphicalPanel();
			graphicalPanel.setTabTitle(NdStrings.lookup("Content"));
			editors = new NdDevResourceEditorAdapter[] { graphicalPanel };
		}

		return editors;
	}

	@Override
	protected void addEditorSpecificContentPaneTabs()
	{
		super.addEditorSpecificContentPaneTabs();

		JTabbedPane tp = getTabbedPane();

		// The null check stops the Settings tab from being added a second time if tabs are
		// rebuilt.
		if (attributesPanel == null)
		{
			attributesPanel = createAttributesPanel();
			tp.addTab(NdStrings.lookup("Settings"), wrapEditorTab(attributesPanel));
		}

		// Selecting the first (Content) tab is queued on the event thread so it happens after the
		// current tab construction finishes.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				getTabbedPane().setSelectedIndex(0);
			}
		});
	}

	@Override
	public void dispose()
	{
		// Removes the listener added in the constructor before the superclass and both panels are
		// disposed.
		getProjectEventChannel().removeListener(this);
		super.dispose();
		graphicalPanel.dispose();
		attributesPanel.dispose();
	}

	@Override
	protected void afterTabChange()
	{
		// Acts only when NdDotNETLib reports support enabled and the content component is the one
		// shown before the change; the revalidate and repaint are then queued on the event thread.
		if ((NdDotNETLib.isDotNETSupportEnabled()) && (getContentComponent() == getPreviousComponent()))
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					NdDevRuleflowBlockResourceEditor.this.revalidate();
					NdDevRuleflowBlockResourceEditor.this.repaint();
				}
			});
		}
	}

	private void updateExecutionModeLabel()
	{
		// The label only exists when the execution mode panel was built
		if (executionModeLabel != null)
		{
			executionModeLabel.setText(getExecutionModeContent().getText());
		}
	}

	/**
	 * The bits are tested in the order 4, 8, 16, so flow options of 12 (4 and 8) still give the
	 * default text, 24 (8 and 16) gives the interpreted text, and 0 or a null resource or project
	 * gives the default.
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
		// Ignores events this editor raised itself and any event other than a settings change.
		if ((event.getId() == ProjectEvent.EVENT_SETTINGS_CHANGED) && (event.getSource() != this))
		{
			updateExecutionModeLabel();
		}
	}

	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		// The cast throws ClassCastException for a non-ruleflow resource; null passes through to
		// the panels below.
		this.resource = ((NdDevRuleflowBlockResource) resource);

		// In visual diff mode the resource is made read-only and the name field shows fixed text
		// instead of binding to the name; for example, display name Flow1 with version 3 shows
		// Flow1(3), and with no version just Flow1.
		if ((this.resource != null) && (this.resource.isShowingVisualDiff() == true))
		{
			this.resource.setReadOnly(true);
			NdPromDiffQueryResultsTargetInfo targetInfo = this.resource.getDiffQueryResultsTargetInfo();
			String diffCopyName = resource.getDisplayName();
			if (targetInfo.getVersion() != null)
			{
				diffCopyName += ("(" + targetInfo.getVersion() + ")");
			}

			nameField.setContent(new NdTextContent(diffCopyName));
		}
		else
		{
			nameField.setEditedResource(resource);
		}
		
		// Both panels must already exist here, and they receive the resource even when it is null.
		graphicalPanel.setEditedResource(this.resource);
		attributesPanel.setEditedResource(this.resource);
		// For a null resource the label keeps the text of the previous resource.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed() && (this.resource != null))
		{
			updateExecutionModeLabel();
		}
	}

	@Override
	public void setReadOnly(boolean readOnly)
	{
		super.setReadOnly(readOnly);
	}

}
