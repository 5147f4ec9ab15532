package com.quarilix.engines.rules;

public class NdAdvisorExternalJavaTypeDescriptor {
    public static final int DESC_NDOBJECT = 1;

    public static final int DESC_OBJECT = 2;

    public static Object createInstance(Object a0) {
        return null;
    }
}
