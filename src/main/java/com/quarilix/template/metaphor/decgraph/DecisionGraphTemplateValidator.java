package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.repository.objects.NdPromTemplate;

public class DecisionGraphTemplateValidator {

    private String[] errors;

    public String[] getErrors() {
        return errors;
    }

    public boolean isValid(NdPromTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTDecisionGraphWizardEditContext.java:195
        return false;
    }

    public DecisionGraphTemplateValidator(MetaphorFsmlSource a0) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTDecisionGraphWizardEditContext.java:192
    }
}
