package com.quarilix.template.metaphor.decgraph;

import com.quarilix.dynobj.NdDynObjObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The variables and actions of a decision graph model file, as the object model wizard uses
 * them. A variable's "type" property gives its type, its "values" property (one value or a list)
 * its value list, and its "key" property the key it is looked up by.
 */
public class FsmlModelSource extends DecisionGraphSource {

    public NdDynObjObject[] getVariableObjects() {
        return variableObjects.clone();
    }

    public NdDynObjObject[] getActionObjects() {
        return actionObjects.clone();
    }

    public NdDynObjObject[] getAllVariables() {
        return getVariableObjects();
    }

    /** The key of a variable; its name when it has no key. */
    public String getVariableKey(NdDynObjObject variable) {
        String key = property(variable, "key");
        return key != null ? key : nameOf(variable);
    }

    /** The names of the actions. */
    public String[] getActionValues() {
        String[] values = new String[actionObjects.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = getAlias(actionObjects[i]);
        }
        return values;
    }

    public String[] getValueList(NdDynObjObject variable) {
        if (variable == null || variable.getDynObjClass().lookupProperty("values") == null) {
            return new String[0];
        }
        int count = variable.getPropertyCount("values");
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            values.add(variable.getPropertyValueAsString("values", i));
        }
        return values.toArray(new String[values.size()]);
    }

    public String getVariableType(NdDynObjObject variable) {
        return property(variable, "type");
    }

    /** The variable whose alias (or name) is the given one; null when none is. */
    public NdDynObjObject getVariableFromName(String name) {
        for (NdDynObjObject v : variableObjects) {
            if (name != null && (name.equals(getAlias(v)) || name.equals(nameOf(v)))) {
                return v;
            }
        }
        return null;
    }

    /** True when some variable goes by the name, as alias or as its own name. */
    public boolean isUsed(String name) {
        return getVariableFromName(name) != null;
    }

    /** True when the variable of that alias (or name) is of type real, as a numerical key of real values is. */
    public boolean isRealVariable(String alias) {
        return "real".equalsIgnoreCase(getVariableType(getVariableFromName(alias)));
    }
}
