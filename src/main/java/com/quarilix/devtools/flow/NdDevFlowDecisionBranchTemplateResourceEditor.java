/*
 * Editor for decision branch templates. The constructor adds a deprecation warning under the
 * bottom panel. addContentSection places a titled branch editor, created from the tree model, in
 * the settings tab and renames that tab. The only primary editor is a graphical flow panel titled
 * Content, built once and reused. setEditedResource gives the template's branch resource to both
 * the branch editor and the graph panel.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Editor for decision branch templates.
 */
public class NdDevFlowDecisionBranchTemplateResourceEditor
        extends NdDevAbstractTemplateResourceEditor {

    /**
     * Both fields stay null until addContentSection and createPrimaryEditors have run.
     */
    private NdDevResourceEditorAdapter branchEditor,
            graphPanel;
    private NdDevResourceEditorAdapter.TitledPanel branchTitledPanel;
    private NdDevResourceEditorAdapter[] sections;

    public NdDevFlowDecisionBranchTemplateResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
        JPanel bottomPanel = getBottomPanel();

        // The holder keeps the warning in its center and is itself placed at the south edge of the
        // bottom panel.
        JPanel holder = new JPanel(new BorderLayout(1, 0));

        // deprecation warning at the bottom
        holder.add(createWarningLabel(
                NdStrings.lookup("FlowTemplateDeprecation")), BorderLayout.CENTER);
        bottomPanel.add(holder, BorderLayout.SOUTH);
    }


    protected void addContentSection(Container container, NdDevResource resource) {
        // override to add a title to the Branch Editor
        branchEditor = (NdDevResourceEditorAdapter) getContext().getTreeModel().createEditor(resource, false);
        branchTitledPanel = createTitledPanel(NdStrings.lookup("BranchEditor"), branchEditor);
        // substitute our label
        getTabbedPane().setTitleAt(1, NdStrings.lookup("Settings"));
        container.add(branchTitledPanel);
    }


    protected NdDevResourceEditorAdapter[] createPrimaryEditors() {
        // Built on the first call only, so later calls return the same array and the same graph
        // panel.
        if (sections == null) {
            graphPanel = createGraphPanel();
            graphPanel.setTabTitle(NdStrings.lookup("Content"));
            sections =
                    new NdDevResourceEditorAdapter[]{graphPanel};
        }
        return sections;
    }

    /**
     * Defines the resource edited in the current editor.
     *
     * @param resource resource to edit
     */
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // After the superclass has handled the resource, a null resource stops here.
        if (resource == null) return;

        // Skipped while the branch editor has not been created, or when the resource is not a
        // decision branch template.
        if (branchEditor != null && resource instanceof NdDevFlowDecisionBranchTemplateResource) {
            NdDevBranchResource branch =
                    ((NdDevBranchTemplateResource) resource).getBranchResource();
            branchEditor.setEditedResource(branch);
            graphPanel.setEditedResource(branch);
        }
    }

    protected NdDevResourceEditorAdapter createGraphPanel() {
        return new NdDevRuleflowGraphicalPanel(getContext(), 2);
    }

    /**
     * Expects addContentSection to have created branchEditor. This editor created it, so it
     * disposes it before the superclass disposes its own parts.
     */
    public void dispose() {
        branchEditor.dispose();
        super.dispose();
    }

}
