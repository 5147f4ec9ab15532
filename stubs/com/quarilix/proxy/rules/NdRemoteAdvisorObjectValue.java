// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdClass;

import com.quarilix.util.NdDevRepositoryLocator;

import java.io.Serializable;

/** An object of an agent's session as the debugger sees it. */
public class NdRemoteAdvisorObjectValue implements Serializable {

    private final NdObjectDevProxy object;
    private final NdClass ndClass;
    private final String name;
    private final boolean system;
    private final NdDevRepositoryLocator uniqueID;

    public NdRemoteAdvisorObjectValue(NdObjectDevProxy object, NdClass ndClass, String name, boolean system, NdDevRepositoryLocator uniqueID) {
        this.object = object;
        this.ndClass = ndClass;
        this.name = name;
        this.system = system;
        this.uniqueID = uniqueID;
    }

    /** The object a value stands for, or null for no value. */
    public static NdObjectDevProxy getObject(NdRemoteAdvisorObjectValue value) {
        return value == null ? null : value.getObject();
    }

    public NdObjectDevProxy getObject() {
        return object;
    }

    public NdClass getNdClass() {
        return ndClass;
    }

    public boolean isSystem() {
        return system;
    }

    public NdDevRepositoryLocator getUniqueID() {
        return uniqueID;
    }

    public String toString() {
        return name;
    }
}
