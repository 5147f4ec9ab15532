/*
 * Lets class-level info take custom info for a property and find it again by JavaProperty.
 */
package com.quarilix.engines.rules.java;

public interface CustomInfoHolder {
    void addCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo info);

    com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo findCustomInfo(com.quarilix.engines.rules.java.JavaProperty property);
}
