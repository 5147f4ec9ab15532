/*
 * Custom info for a constructor: one form hands the JavaMemberElement to ExternalMemberCustomInfo,
 * the other passes nothing.
 */
package com.quarilix.engines.rules.java;

public class NdExternalJavaConstructorCustomInfo extends com.quarilix.engines.rules.java.ExternalMemberCustomInfo {
    public NdExternalJavaConstructorCustomInfo() {
    }

    public NdExternalJavaConstructorCustomInfo(com.quarilix.engines.rules.java.JavaMemberElement constructor) {
        super(constructor);
    }
}
