/*
 * Custom info for a method: one form hands the ExternalJavaMethod to ExternalMemberCustomInfo, the
 * other passes nothing.
 */
package com.quarilix.engines.rules.java;

public class NdExternalJavaMethodCustomInfo extends com.quarilix.engines.rules.java.ExternalMemberCustomInfo {
    public NdExternalJavaMethodCustomInfo() {
    }

    public NdExternalJavaMethodCustomInfo(com.quarilix.engines.rules.java.ExternalJavaMethod method) {
        super(method);
    }
}
