package com.quarilix.engines.rules.java;

public class NdAdvisorJavaTypes {
    public static com.quarilix.objects.base.NdExternalTypeDescriptor getAdvisorImplementationType(Object a0) {
        return null;
    }

    public static String getAdvisorTypeName(Object a0, Object a1) {
        return null;
    }
}
