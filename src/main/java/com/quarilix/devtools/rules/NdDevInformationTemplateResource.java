/*
 * Resource type for information templates. The one-argument constructor asks the manager's
 * resource factory for the template of type 52, and the other takes a template directly. It fixes
 * the entity type and image base name, uses no overlay image, and forms the editor class name by
 * appending "Editor" to this class's name.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdDevInformationTemplateResource extends NdDevTemplateResource {

    public NdDevInformationTemplateResource(NdDevResourceManager manager) {
        super(manager, manager.getResourceFactory().getTemplateByType(52));
    }

    public NdDevInformationTemplateResource(NdDevResourceManager manager,
            NdPromTemplate template) {
        super(manager, template);
    }

    public String getEntityType() {
        return "informationTemplate";
    }

    public String getLocalizedEntityType() {
        return NdStrings.get("informationTemplate"); //$NON-NLS-1$
    }

    protected String getImageBaseName() {
        return "InformationTemplate";
    }

    protected String getOverlayImageBaseName() {
        // Null means the icon gets no overlay image.
        return null;
    }

    /**
     * Return the name of the class that implements this resource's editor.
     * 
     */
    public String getEditorClassName() {
        return NdDevInformationTemplateResource.class.getName() + "Editor";
    }

}
