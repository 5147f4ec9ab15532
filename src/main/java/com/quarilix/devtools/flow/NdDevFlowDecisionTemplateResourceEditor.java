package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Editor for flow decision templates, shown with a deprecation warning; the content and flow
 * panels both edit the template's block resource, not the template itself.
 */
public class NdDevFlowDecisionTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor
{
	private NdDevResourceEditorAdapter      flowEditorAdapter;
	private NdDevResourceEditorAdapter      contentEditorAdapter;
	private NdDevResourceEditorAdapter.TitledPanel flowPanel;
	private NdDevResourceEditorAdapter[]    editorAdapters;

	public NdDevFlowDecisionTemplateResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context);
		
		JPanel p1 = getBottomPanel();
		JPanel p2 = new JPanel(new BorderLayout(1, 0));
		
		p2.add(createWarningLabel(NdStrings.lookup("FlowTemplateDeprecation")), BorderLayout.CENTER);
		// The warning sits along the south edge of the bottom panel.
		p1.add(p2, BorderLayout.SOUTH);
	}

	/**
	 * Adds a titled panel with the flow editor for the given block resource
	 * to the given container and renames the second tab.
	 * 
	 * @param panel the container to add the flow panel to
	 * @param blockResource the current block resource of the editor
	 */
	@Override
	protected void addContentSection(Container panel, NdDevResource blockResource)
	{
		// Only after this runs does setEditedResource forward the block resource, since
		// flowEditorAdapter stays null until here.
		flowEditorAdapter = (NdDevResourceEditorAdapter)getContext().getTreeModel().findAdapter(blockResource, false);
		flowPanel = createTitledPanel(NdStrings.lookup("FlowEditor"), flowEditorAdapter);

		// Renames the tab at index 1, so the tabbed pane must already have at least two tabs.
		getTabbedPane().setTitleAt(1, NdStrings.lookup("Settings"));
		panel.add(flowPanel);
	}

	@Override
	protected NdDevResourceEditorAdapter[] createPrimaryEditors()
	{
		// Built once and cached, so repeated calls return the same array and contentEditorAdapter
		// is never replaced.
		if (editorAdapters == null)
		{
			contentEditorAdapter = createContentEditor();
			contentEditorAdapter.setTabTitle(NdStrings.lookup("Content"));
			editorAdapters = new NdDevResourceEditorAdapter[] {contentEditorAdapter};
		}
		return editorAdapters;
	}

	/**
	 * Sets the edited resource for this editor - be sure to call super.{@link #setEditedResource}.
	 */
	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		
		if (resource == null)
		{
			return;
		}

		// Other resource types and a missing flow adapter get only the base editor's handling;
		// both adapters receive the block resource.
		if (flowEditorAdapter != null && resource instanceof NdDevFlowDecisionTemplateResource)
		{
			NdDevBlockResource blockResource = ((NdDevBlockTemplateResource)resource).getBlockResource();
			flowEditorAdapter.setEditedResource(blockResource);
			contentEditorAdapter.setEditedResource(blockResource);
		}
	}
	
	/**
	 * Creates the content editor.
	 * This may be overridden to provide a specific content editor.
	 * The default implementation returns an instance of 
	 * {@link com.quarilix.devtools.flow.NdDevRuleflowGraphicalPanel}.
	 * 
	 * @return the content editor
	 */
	protected NdDevResourceEditorAdapter createContentEditor()
	{
		return new NdDevRuleflowGraphicalPanel(getContext(), 2);
	}

	/**
	 * Any resources for cleanup should be released in your overridden version of this method - 
	 * be sure to call super.{@link #dispose}.
	 */
	@Override
	public void dispose()
	{
		// This assumes addContentSection has run, because flowEditorAdapter is set only there.
		flowEditorAdapter.dispose();
		super.dispose();
	}
}
