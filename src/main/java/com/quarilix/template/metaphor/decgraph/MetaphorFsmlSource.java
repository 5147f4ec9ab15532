package com.quarilix.template.metaphor.decgraph;

import com.quarilix.dynobj.NdDynObjObject;

import java.util.Hashtable;

public class MetaphorFsmlSource extends DecisionGraphSource {

    private String filePath;
    private Hashtable keyRenames;

    public String getFilePath() {
        return filePath;
    }

    public Hashtable getKeyRenames() {
        return keyRenames;
    }

    public void read(String a0) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/NdDecGraphFSMLImportAPI.java:88
    }

    private NdDynObjObject[] strategies;

    public NdDynObjObject[] getStrategies() {
        return strategies;
    }

    public String getAlias(NdDynObjObject a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTDecisionGraphWizardEditContext.java:112
        return null;
    }

    public void setAlias(NdDynObjObject a0, String a1) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTDecisionGraphWizardEditContext.java:116
    }
}
