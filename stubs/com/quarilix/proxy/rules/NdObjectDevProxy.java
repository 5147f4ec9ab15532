// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.util.NdDevRepositoryLocator;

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

    public String getCurrentPropertyValue(NdProperty arg0) {
        return null;
    }

    public String getCurrentPropertyValue(NdProperty arg0, Object[] arg1) {
        return null;
    }

    public Object[] getCurrentPropertyValues(NdProperty[] arg0) {
        return null;
    }

    public Object[][] getIndexedPropertyIndexValues(String arg0, int arg1, int arg2, int arg3) {
        return null;
    }

    public NdClass getNdClass() {
        return ndClass;
    }

    public int getNumIndexedPropertyIndexValues(String arg0, int arg1) {
        return 0;
    }

    public NdDevRepositoryLocator getUniqueID() {
        return uniqueID;
    }

    public boolean isSystem() {
        return system;
    }
}
