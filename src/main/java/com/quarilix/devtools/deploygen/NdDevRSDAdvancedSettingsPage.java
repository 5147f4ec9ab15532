/*
 * Builds the rule service definition's advanced settings editor: a scrolling two-column layout
 * with the type mapping panel on the left and the question handling panel on the right. Each panel
 * sits in its own titled frame. setEditedResource passes the resource on to both panels, and
 * dispose tears both panels down before the base class.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import javax.swing.JPanel;

/**
 * This is the entry point for editing the non-deployment-engine specific elements
 * of the rule service definition, such as type mappings and question handling.
 */
public class NdDevRSDAdvancedSettingsPage extends NdDevResourceEditorAdapter
{
	/**
	 * Declared as JPanel but always holding the concrete panel types, which the casts below depend
	 * on.
	 */
	private JPanel typeMappingPanel;
	private JPanel questionHandlingPanel;
	
	public NdDevRSDAdvancedSettingsPage(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
		ScrollableStackPanel scrollPanel = getStackPanel();
		TwoColumnPanel twoColPanel = createTwoColumnPanel();
		JPanel leftPanel = twoColPanel.getLeftPanel();
		JPanel rightPanel = twoColPanel.getRightPanel();
		
		scrollPanel.add(twoColPanel);
		typeMappingPanel = new NdDevRSDTypeMappingPanel(builderContext);
		leftPanel.add(createTitledPanel(NdStrings.getString("TypeMapping"), typeMappingPanel));
		questionHandlingPanel = new NdDevRSDQuestionHandlingPanel(builderContext);
		rightPanel.add(createTitledPanel(NdStrings.getString("QuestionHandling"), questionHandlingPanel));
	}
	
	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		// A null resource stops after the base class call, leaving both panels on their previous
		// resource.
		if ( resource == null )
		{
			return;
		}
		((NdDevRSDTypeMappingPanel)typeMappingPanel).setEditedResource(resource);
		((NdDevRSDQuestionHandlingPanel)questionHandlingPanel).setEditedResource(resource);
	}

	/**
	 * The body is empty, so this page adds no insert-tag commands to the toolbar.
	 */
	@Override
	protected void addInsertTagCommands(CommandToolBar toolBar) 
	{
		//ignore
	}
	
	@Override
	public void dispose()
	{
		// Each panel is disposed before super.dispose; the null checks guard against a constructor
		// that failed partway.
		if (typeMappingPanel != null)
		{
			((NdDevRSDTypeMappingPanel)typeMappingPanel).disposeEditor();
		}
		if (questionHandlingPanel != null)
		{
			((NdDevRSDQuestionHandlingPanel)questionHandlingPanel).disposeEditor();
		}		
		super.dispose();
	}
}
