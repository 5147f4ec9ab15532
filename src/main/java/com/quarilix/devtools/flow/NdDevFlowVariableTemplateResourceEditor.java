/*
 * Edits a flow variable template by embedding the ordinary flow variable editor inside the
 * template editor. addContentSection asks the tree model for that nested editor and places it in a
 * titled section. Each later setEditedResource passes the template's inner flow variable to the
 * nested editor, and dispose shuts the nested editor down before the base editor.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.Container;

public class NdDevFlowVariableTemplateResourceEditor extends
	NdDevAbstractTemplateResourceEditor
{

	private NdDevResourceEditorAdapter flowVariableEditor;
	private NdDevResourceEditorAdapter.TitledPanel titledPanel;

	public NdDevFlowVariableTemplateResourceEditor(
		NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
	}

	protected void addContentSection(Container contentpanel,
		NdDevResource editedResource2)
	{
		flowVariableEditor = (NdDevResourceEditorAdapter) getContext()
			.getTreeModel().createEditor(editedResource2, false);
		titledPanel = createTitledPanel(NdStrings
			.lookup("RuleflowVariableEditor"), flowVariableEditor);
		contentpanel.add(titledPanel);
	}

	public void setEditedResource(NdDevResource editedResource1)
	{
		super.setEditedResource(editedResource1);
		// The nested editor exists only after addContentSection has run, and only a flow variable
		// template has an inner variable to pass on.
		if ((flowVariableEditor != null) && (editedResource1 != null)
			&& (editedResource1 instanceof NdDevFlowVariableTemplateResource))
		{
			NdDevFlowVariableTemplateResource flowVariableTemplate = (NdDevFlowVariableTemplateResource) editedResource1;
			flowVariableEditor.setEditedResource(flowVariableTemplate
				.getFlowVariableResource());
		}
	}

	public void dispose()
	{
		flowVariableEditor.dispose();
		super.dispose();
	}
}
