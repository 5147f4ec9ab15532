// Stand-in for the rule engine's NdClass (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdClass extends com.quarilix.engines.rules.NdNamedItem {
    public static final String KEYWORD_COMPILED = "compiled";

    public static final String KEYWORD_INTERPRETED = "interpreted";

    public com.quarilix.engines.rules.NdObject[] getAllObjects(com.quarilix.engines.rules.NdScriptContext context) {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass getExternalClass() {
        return null;
    }

    public com.quarilix.engines.rules.NdClass[] getImplementationClasses() {
        return null;
    }

    public com.quarilix.engines.rules.expressions.NdExpression getInitializer() {
        return null;
    }

    public String getName() {
        return null;
    }

    public com.quarilix.engines.rules.NdClass getParent() {
        return null;
    }

    public com.quarilix.engines.rules.NdProperty[] getProperties() {
        return null;
    }

    public com.quarilix.engines.rules.NdRuleAgent getRuleAgent() {
        return null;
    }

    public java.io.Serializable getUniqueID() {
        return null;
    }

    public com.quarilix.engines.rules.NdProperty getValueProperty() {
        return null;
    }

    public boolean isExternalClass() {
        return false;
    }

    public boolean isInterface() {
        return false;
    }

    public com.quarilix.engines.rules.NdProperty lookupProperty(String name) {
        return null;
    }

    /** Whether this class is the given one or derives from it through its parents. */
    public boolean directlyAssignableTo(com.quarilix.engines.rules.NdClass target) {
        for (com.quarilix.engines.rules.NdClass c = this; c != null; c = c.getParent())
            if (c == target)
                return true;
        return false;
    }
}
