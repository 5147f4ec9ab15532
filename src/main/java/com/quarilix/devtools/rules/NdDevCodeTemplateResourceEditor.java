/*
 * Edits code template resources by adding the template content as a titled, scrollable text area
 * bound to NdDevCodeTemplateResource.CONTENT_FIELD, alongside what the abstract template editor
 * builds.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.Container;

public class NdDevCodeTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor{

    private ResourceTextArea contentEditor;

    public NdDevCodeTemplateResourceEditor(NdAdvisorBuilderContext context){
        super(context);
    }

    protected void addContentSection(Container container, NdDevResource resource){
        // The text area reads and writes the resource's content through the shared field adapter
        // rather than holding its own copy.
        contentEditor = new ResourceTextArea(getContext(), NdDevCodeTemplateResource.CONTENT_FIELD);
        container.add(createTitledPanel(NdStrings.get("SRLContent"), createTextAreaScrollPane(contentEditor)));
    }

    public void setEditedResource(NdDevResource resource){
        super.setEditedResource(resource);
        // Uses the text area created in addContentSection, so that section must be built before
        // any resource is assigned, or this line throws a NullPointerException.
        contentEditor.setEditedResource(resource);
    }

}
