package com.quarilix.engines.rules;

public class NdAdvisorPrimitiveJavaTypeDescriptor extends com.quarilix.objects.base.NdExternalTypeDescriptor {
    public static final com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor DESC_INTEGER = null;

    public static final com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor DESC_REAL = null;

    public static final com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor DESC_STRING = null;

    public static final com.quarilix.objects.base.NdExternalTypeDescriptor DESC_VOID = null;

    public static boolean getAdvisorPrimitiveTypeDescriptor(Object a0) {
        return false;
    }

    public static com.quarilix.objects.base.NdExternalTypeDescriptor getAdvisorPrimitiveTypeDescriptor(String a0) {
        return null;
    }
}
