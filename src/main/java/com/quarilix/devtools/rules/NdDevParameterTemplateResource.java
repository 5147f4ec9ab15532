package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * A template of type 20: a template that holds parameters only, which it keeps as its parameter
 * resources like every template.
 */
public class NdDevParameterTemplateResource extends NdDevTemplateResource {

    public NdDevParameterTemplateResource(NdDevResourceManager manager, NdPromTemplate template) {
        super(manager, template);
    }

    public String getEntityType() {
        return "parameterTemplate";
    }

    public String getLocalizedEntityType() {
        return NdStrings.get("parameterTemplate"); //$NON-NLS-1$
    }

    protected String getImageBaseName() {
        return "ParameterTemplate";
    }
}
