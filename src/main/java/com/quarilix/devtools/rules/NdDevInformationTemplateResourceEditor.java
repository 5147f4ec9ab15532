package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.Container;

/**
 * This class simply removes the Content section of the template via the abstract method
 * provided for this purpose.
 * 
 */
public class NdDevInformationTemplateResourceEditor extends
    NdDevAbstractTemplateResourceEditor {
    /**
     * Constructs a new NdDevInformationTemplateResourceEditor.
     * 
     */
    public NdDevInformationTemplateResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * Left empty so information templates get no content section.
     */
    protected void addContentSection(Container scrollPane, NdDevResource resource) {
        // no content section for an information template
    }

    /**
     * Only delegates; the editing behavior is the base class's.
     */
    public void setEditedResource(NdDevResource res) {
        super.setEditedResource(res);
    }
}
