/*
 * Takes custom info for constructors and looks it up by the JavaMemberElement it describes.
 */
package com.quarilix.engines.rules.java;

public class CustomInfoStore {
    public void addCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaConstructorCustomInfo info) {
    }

    public com.quarilix.engines.rules.java.NdExternalJavaConstructorCustomInfo getCustomInfo(com.quarilix.engines.rules.java.JavaMemberElement member) {
        return null;
    }
}
