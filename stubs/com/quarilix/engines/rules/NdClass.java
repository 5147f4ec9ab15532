// Stand-in for the rule engine's NdClass (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdClass extends com.quarilix.engines.rules.NdNamedItem {
    public static final int KEYWORD_COMPILED = 1;

    public static final int KEYWORD_INTERPRETED = 2;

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

    public Object getRuleAgent() {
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

    public Object lookupProperty(String a0) {
        return null;
    }
}
