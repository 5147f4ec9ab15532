// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.util.NdDevRepositoryLocator;

/** An object of an agent's session as the debugger reaches it; this stand-in reads no values of it. */
public class NdObjectDevProxy {
    private NdProperty[] anonymousClassProperties;
    private NdClass[] anonymousInterfaces;
    private NdClass ndClass;
    private NdDevRepositoryLocator uniqueID;
    private boolean system;

    public NdProperty[] getAnonymousClassProperties() {
        return anonymousClassProperties;
    }

    public NdClass[] getAnonymousInterfaces() {
        return anonymousInterfaces;
    }

    public String getCurrentPropertyValue(NdProperty property) {
        return null;
    }

    public String getCurrentPropertyValue(NdProperty property, Object[] index) {
        return null;
    }

    public Object[] getCurrentPropertyValues(NdProperty[] properties) {
        return new Object[properties.length];
    }

    public Object[][] getIndexedPropertyIndexValues(String property, int readMode, int start, int count) {
        return new Object[0][];
    }

    public NdClass getNdClass() {
        return ndClass;
    }

    public int getNumIndexedPropertyIndexValues(String property, int readMode) {
        return 0;
    }

    public NdDevRepositoryLocator getUniqueID() {
        return uniqueID;
    }

    public boolean isSystem() {
        return system;
    }
}
