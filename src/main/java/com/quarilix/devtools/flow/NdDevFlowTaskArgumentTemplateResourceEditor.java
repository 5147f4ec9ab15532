/*
 * Edits an argument template by nesting a full argument editor, created from the tree model,
 * inside a titled panel in the content section. setEditedResource forwards the template's argument
 * resource to that nested editor. dispose releases the nested editor before the base editor.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.Container;

public class NdDevFlowTaskArgumentTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor
{
    private NdDevResourceEditorAdapter argumentEditor;
    private com.quarilix.devtools.rules.NdDevResourceEditorAdapter.TitledPanel argumentPanel;

    public NdDevFlowTaskArgumentTemplateResourceEditor(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    protected void addContentSection(Container container, NdDevResource ndDevResource)
    {
        argumentEditor = (NdDevResourceEditorAdapter)getContext().getTreeModel().createEditor(ndDevResource, false);
        argumentPanel = createTitledPanel(NdStrings.lookup("ArgumentEditor"), argumentEditor);
        container.add(argumentPanel);
    }

    public void setEditedResource(NdDevResource ndDevResource)
    {
        super.setEditedResource(ndDevResource);
        // Forwarding is skipped when the content section has not been built yet or the resource is
        // not an argument template.
        if(argumentEditor != null && ndDevResource != null && (ndDevResource instanceof NdDevFlowTaskArgumentTemplateResource))
        {
            NdDevFlowTaskArgumentTemplateResource ndDevFlowTaskArgumentTemplateResource = (NdDevFlowTaskArgumentTemplateResource)ndDevResource;
            argumentEditor.setEditedResource(ndDevFlowTaskArgumentTemplateResource.getArgumentResource());
        }
    }

    public void dispose()
    {
        // dispose may only run after addContentSection has created the nested editor, since
        // argumentEditor is used without a null check.
        argumentEditor.dispose();
        super.dispose();
    }
}
