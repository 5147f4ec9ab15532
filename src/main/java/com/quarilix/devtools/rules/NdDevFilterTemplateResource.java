/*
 * Template resource for templates of type 56, the same code the filter manager matches. It is
 * edited through the name and comments fields plus a multiline text field that reads and writes
 * the template's content. It also supplies the entity type key, the localized type name, and the
 * image and help base names.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdDevFilterTemplateResource extends NdDevXmlContentTemplateResource {
    public NdDevFilterTemplateResource(NdDevResourceManager resourceManager) {
        // Creates a new type 56 template through the resource manager's factory.
        super(resourceManager, resourceManager.getResourceFactory().createTemplate(56));
    }
    public NdDevFilterTemplateResource(NdDevResourceManager resourceManager, NdPromTemplate template)
    {
        super(resourceManager, template);
    }


    protected static class TextContentField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            // The cast requires that this field is only used on NdDevFilterTemplateResource
            // instances.
            return ((NdDevFilterTemplateResource)resource).getContent();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            NdDevFilterTemplateResource methodTemplateResource = (NdDevFilterTemplateResource)resource;
            methodTemplateResource.setContent(value);
        }

        @Override
        public boolean isMultiline()
        {
            return true;
        }
    }

    public static final NdDevTextResourceField contentField = new TextContentField();

    /**
     * Shared by all instances; getFields returns the fields in this order.
     */
    private static final NdDevResourceField[] fields = {
        FIELD_NAME,
        FIELD_COMMENTS,
        contentField
    };

    @Override
    public NdDevResourceField[] getFields()
    {
        return fields;
    }

    @Override
    public String getEntityType() {
        return "filterTemplate";
    }
    @Override
    public String getLocalizedEntityType() {
        return NdStrings.get("filterTemplate");
    }

    @Override
    protected String getImageBaseName()
    {
        return "FilterTemplate";
    }

    @Override
    public String getHelpBaseName()
    {
        return "FilterTemplateEditor";
    }
}
