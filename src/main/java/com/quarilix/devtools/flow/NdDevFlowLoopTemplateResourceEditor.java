/*
 * Edits a loop template. A deprecation warning sits at the bottom, a titled flow section holds an
 * editor built by the tree model, and a lazily created graphical ruleflow panel forms the Content
 * tab. When a loop template is set, both editors are bound to its block resource, which needs
 * addContentSection to have run first. dispose releases the flow editor and then the superclass
 * editor.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

public class NdDevFlowLoopTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor
{
	private NdDevResourceEditorAdapter flowEditor;

	private NdDevResourceEditorAdapter contentEditor;

	private NdDevResourceEditorAdapter.TitledPanel flowSection;
	
	private NdDevResourceEditorAdapter[] editors;
	
	public NdDevFlowLoopTemplateResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context);
		
		JPanel bottomPanel = this.getBottomPanel();
		
		JPanel warningPanel = new JPanel(new BorderLayout(1, 0));
		
		// The deprecation warning fills the center of its own panel, placed at the south of the
		// bottom panel.
		warningPanel.add(this.createWarningLabel(NdStrings.lookup("FlowTemplateDeprecation")), BorderLayout.CENTER);
		
		bottomPanel.add(warningPanel, BorderLayout.SOUTH);
	}

	@Override
	protected void addContentSection(Container container, NdDevResource resource)
	{
		// The tree model chooses the editor type for the resource. The tab at index 1 is then
		// retitled to Settings.
		this.flowEditor = (NdDevResourceEditorAdapter) getContext().getTreeModel().createEditor(resource, false);
		
		this.flowSection = this.createTitledPanel(NdStrings.lookup("FlowEditor"), this.flowEditor); //$NON-NLS-1$
		
		getTabbedPane().setTitleAt(1, NdStrings.lookup("Settings")); //$NON-NLS-1$
		
		container.add(this.flowSection);
	}
	
	@Override
	protected NdDevResourceEditorAdapter[] createPrimaryEditors()
	{
		// Created once. Later calls return the same one-element array, so the Content editor is
		// not rebuilt.
		if (this.editors == null)
		{
			this.contentEditor = createFlowEditor();
			
			this.contentEditor.setTabTitle(NdStrings.lookup("Content")); //$NON-NLS-1$
			
			this.editors = new NdDevResourceEditorAdapter[] { this.contentEditor };
		}
		
		return this.editors;
	}
	
	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		
		if (resource == null)
		{
			return;
		}
		
		// flowEditor stays null until addContentSection has run, and until then only the
		// superclass binding applies.
		if ((this.flowEditor != null) && (resource instanceof NdDevFlowLoopTemplateResource))
		{
			
			NdDevBlockTemplateResource blockTemplate = (NdDevBlockTemplateResource) resource;
			
			NdDevBlockResource blockResource = blockTemplate.getBlockResource();
			
			this.flowEditor.setEditedResource(blockResource);
			
			this.contentEditor.setEditedResource(blockResource);
		}
	}
	
	protected NdDevResourceEditorAdapter createFlowEditor()
	{
		// Subclasses can override this to supply a different content editor. The argument 2 is
		// passed through unchanged.
		return new NdDevRuleflowGraphicalPanel(getContext(), 2);
	}
	
	@Override
	public void dispose()
	{
		// The flow editor is disposed before the superclass cleanup runs.
		this.flowEditor.dispose();
		
		super.dispose();
	}
}
