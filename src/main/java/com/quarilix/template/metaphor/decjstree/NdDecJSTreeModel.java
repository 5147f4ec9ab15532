package com.quarilix.template.metaphor.decjstree;

import com.fico.decmethod.expression.DecisionKey;
import com.fico.decmethod.type.Type;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The setup of a script decision tree instance: the type of its action and the decision keys its
 * conditions test. save writes them, in their text forms, to the instance's content element.
 */
public class NdDecJSTreeModel {

    private NdInstantiationElement instance;
    private Type actionType;
    private final List<DecisionKey> conditionKeys = new ArrayList<DecisionKey>();

    public void setInstance(NdInstantiationElement instance) {
        this.instance = instance;
    }

    public NdInstantiationElement getInstance() {
        return instance;
    }

    public Type getActionType() {
        return actionType;
    }

    public void setActionType(Type actionType) {
        this.actionType = actionType;
    }

    public void addConditionDecisionKey(DecisionKey key) {
        conditionKeys.add(key);
    }

    public DecisionKey[] getConditionDecisionKeys() {
        return conditionKeys.toArray(new DecisionKey[conditionKeys.size()]);
    }

    /** Writes the setup to the instance; an instance without a content element is left as it is. */
    public void save() {
        NdInstantiationElement e = instance == null ? null : instance.lookup(NdMetaphorInstanceModel.CONTENT_PATH);
        if (!(e instanceof NdValuedInstance)) {
            return;
        }
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("actionType", actionType == null ? null : actionType.toString());
        String[] keys = new String[conditionKeys.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = String.valueOf(conditionKeys.get(i));
        }
        v.put("conditionKeys", NdMetaphorInfoFormat.fromArray(keys));
        ((NdValuedInstance) e).setValue(NdMetaphorInfoFormat.encode(v));
    }
}
