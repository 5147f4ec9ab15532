package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Checks, for the decision graph wizard, that a template can take the strategies of a model
 * file; see FsmlTemplateValidator.
 */
public class DecisionGraphTemplateValidator {

    private final FsmlTemplateValidator validator;

    public DecisionGraphTemplateValidator(MetaphorFsmlSource source) {
        this.validator = new FsmlTemplateValidator(source);
    }

    public String[] getErrors() {
        return validator.getErrors();
    }

    public boolean isValid(NdPromTemplate template) {
        return validator.validate(template);
    }
}
