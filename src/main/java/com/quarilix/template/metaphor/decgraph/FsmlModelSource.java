package com.quarilix.template.metaphor.decgraph;

import com.quarilix.dynobj.NdDynObjObject;

public class FsmlModelSource extends DecisionGraphSource {

    private NdDynObjObject[] variableObjects;
    private NdDynObjObject[] actionObjects;

    public NdDynObjObject[] getVariableObjects() {
        return variableObjects;
    }

    public NdDynObjObject[] getActionObjects() {
        return actionObjects;
    }

    public String getVariableKey(NdDynObjObject a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTDecisionGraphSource.java:111
        return null;
    }

    private Object allVariables;
    private Object actionValues;
    private Object renamedVariables;

    public Object getAllVariables() {
        return allVariables;
    }

    public Object getActionValues() {
        return actionValues;
    }

    public Object getRenamedVariables() {
        return renamedVariables;
    }

    public Object isUsed(String a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTObjectModelWizardEditContext.java:166
        return null;
    }

    public Object getValueList(NdDynObjObject a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTObjectModelWizardEditContext.java:226
        return null;
    }

    public Object getAlias(NdDynObjObject a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTObjectModelWizardEditContext.java:370
        return null;
    }

    public Object setAlias(NdDynObjObject a0, String a1) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTObjectModelWizardEditContext.java:378
        return null;
    }

    public Object getVariableFromName(String a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTObjectModelWizardEditContext.java:482
        return null;
    }

    public Object isRealVariable(String a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTObjectModelWizardEditContext.java:522
        return null;
    }

    public Object getVariableType(NdDynObjObject a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTObjectModelWizardEditContext.java:535
        return null;
    }
}
