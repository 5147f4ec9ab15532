// Stand-in for the rule engine's NdSetOperationsProperty (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdSetOperationsProperty implements com.quarilix.objects.base.NdExternalProperty {
    public com.quarilix.objects.base.NdExternalClass getDeclaringClass() {
        return null;
    }

    public String getImplementationPropertyName() {
        return null;
    }

    public String getName() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalTypeDescriptor getPropertyType() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod getReadMethod() {
        return null;
    }

    public String getShortDescription() {
        return null;
    }

    public String getWarningMessage() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod getWriteMethod() {
        return null;
    }

    public boolean isBound() {
        return false;
    }

    public boolean isCacheable() {
        return false;
    }

    public boolean isExpert() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isSetOperationProperty() {
        return false;
    }

    public boolean isStatic() {
        return false;
    }

    public boolean isUsed() {
        return false;
    }
}
