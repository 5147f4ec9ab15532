package com.quarilix.template.metaphor.decjstree;

import com.fico.decmethod.expression.DecisionKey;
import com.fico.decmethod.type.Type;

public class NdDecJSTreeModel {

    public void save() {
        // TODO src/main/java/com/quarilix/devtools/decjstree/DecJSTreeInstanceFactory.java:54
    }

    private Type actionType;

    public void setActionType(Type actionType) {
        this.actionType = actionType;
    }

    public void addConditionDecisionKey(DecisionKey a0) {
        // TODO src/main/java/com/quarilix/devtools/decjstree/DecJSTreeInstanceFactory.java:49
    }
}
