package com.quarilix.engines.rules.java;

/** A property of an imported Java class as the business object model offers it. */
public class NdAdvisorExternalJavaProperty extends com.quarilix.engines.rules.java.JavaProperty {
    public NdAdvisorExternalJavaProperty(com.quarilix.objects.base.NdExternalProperty property) {
        super(property);
    }
}
