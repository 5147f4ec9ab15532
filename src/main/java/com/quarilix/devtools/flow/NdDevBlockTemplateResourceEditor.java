/*
 * Edits a block template by embedding the block's own editor inside the generic template editor.
 * The constructor puts a localized deprecation warning below the main content. addContentSection
 * gets the block editor from the tree model and wraps it in a titled panel. setEditedResource then
 * forwards the template's block resource to that editor. dispose expects addContentSection to have
 * created the block editor.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

public class NdDevBlockTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor
{
    public NdDevBlockTemplateResourceEditor(NdAdvisorBuilderContext someContext)
    {
        super(someContext);
        JPanel bottomPanel = getBottomPanel();
        JPanel warningPanel = new JPanel(new BorderLayout(1, 0));

        String message = NdStrings.lookup("FlowTemplateDeprecation");
        warningPanel.add(createWarningLabel(message), BorderLayout.CENTER);

        bottomPanel.add(warningPanel, BorderLayout.SOUTH);
    }

    private NdDevResourceEditorAdapter blockEditor;
    private NdDevResourceEditorAdapter.TitledPanel blockEditorPanel;

    protected void addContentSection(Container c, NdDevResource edited)
    {
        // The editor comes from the tree model for the resource passed in. It is kept so that
        // later edits and disposal can reach it.
        blockEditor = (NdDevResourceEditorAdapter)getContext().getTreeModel().getResourceEditor(edited, false);
        String eTitle = NdStrings.lookup("FlowEditor");
        blockEditorPanel = createTitledPanel(eTitle, blockEditor);
        c.add(blockEditorPanel);
    }
    
    public void setEditedResource(NdDevResource newObject)
    {
        // The base editor is updated first. The inner editor then receives the wrapped block
        // rather than the template, and only after addContentSection has created it.
        super.setEditedResource(newObject);
        if (blockEditor != null && newObject != null && newObject instanceof NdDevBlockTemplateResource)
        {
            NdDevBlockTemplateResource dpr = (NdDevBlockTemplateResource) newObject;
            NdDevBlockResource wrapped = dpr.getBlockResource();
            blockEditor.setEditedResource(wrapped);
        }
    }

    public void dispose()
    {
        // The inner editor is disposed before the base editor.
        blockEditor.dispose();
        super.dispose();
    }
}
