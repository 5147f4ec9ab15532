package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.repository.objects.NdPromTemplate;

public class FsmlTemplateValidator {

    private String[] errors;

    public FsmlTemplateValidator(MetaphorFsmlSource a0) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/decgraph/NdDecGraphFSMLImportAPI.java:94
    }

    public String[] getErrors() {
        return errors;
    }

    public boolean validate(NdPromTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/NdDecGraphFSMLImportAPI.java:96
        return false;
    }
}
