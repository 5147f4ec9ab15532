package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.Container;

/**
 * TEA template wrapper resource editor
 */
public class NdDevSrlTemplateResourceEditor
        extends NdDevAbstractTemplateResourceEditor {

    private NdDevResourceEditorAdapter adapter;
    private NdDevResourceEditorAdapter.TitledPanel sectionPanel;

    public NdDevSrlTemplateResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * Add the content panel to the given section container
     */
    @Override
    protected void addContentSection(Container container, NdDevResource resource) {
        // The inner editor is built from the resource passed here; setEditedResource later points
        // it at the SRL child.
        adapter = (NdDevResourceEditorAdapter)
                getContext().getTreeModel().createResourceEditor(resource, false);
        sectionPanel = createTitledPanel(NdStrings.get("SRLEditor"), adapter);
        // Gives the panel a fixed component name that does not depend on the localized title.
        sectionPanel.setName("SrlResourceEditorPanel");
        container.add(sectionPanel);
    }

    // Documented in the superclass
    @Override
    public void setEditedResource(NdDevResource resource) {

        // Call the superclass
        super.setEditedResource(resource);

        // Give the inner resource to the adapter
        if (adapter != null)
            if (resource != null && resource instanceof NdDevSrlTemplateResource)
                adapter.setEditedResource(
                        ((NdDevSrlTemplateResource) resource).getSrlResource());
    }

    // Documented in the superclass
    @Override
    public void dispose() {
        // Requires addContentSection to have run; the inner adapter is disposed before the
        // superclass.
        adapter.dispose();
        super.dispose();
    }
}
