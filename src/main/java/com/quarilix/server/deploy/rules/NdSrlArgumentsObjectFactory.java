package com.quarilix.server.deploy.rules;

import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.server.config.NdConfigItem;

/**
 * How an entry point wraps its arguments in an object of an SRL class: the class, the argument
 * types of the constructor it is made with, and the functional that initializes it.
 */
public class NdSrlArgumentsObjectFactory extends NdConfigItem {

    private String srlClass;
    private String[] srlConstructorArgumentType;
    private NdSrlFunctional srlObjectInitializerFunctional;

    public String getSrlClass() {
        return srlClass;
    }

    public void setSrlClass(String srlClass) {
        this.srlClass = srlClass;
    }

    public String[] getSrlConstructorArgumentType() {
        return srlConstructorArgumentType;
    }

    public void setSrlConstructorArgumentType(String[] types) {
        this.srlConstructorArgumentType = types;
    }

    /** The argument types the object is made with: those of its constructor. */
    public String[] getArgumentTypes() {
        return srlConstructorArgumentType == null ? new String[0] : srlConstructorArgumentType;
    }

    public NdSrlFunctional getSrlObjectInitializerFunctional() {
        return srlObjectInitializerFunctional;
    }

    public void setSrlObjectInitializerFunctional(NdSrlFunctional functional) {
        this.srlObjectInitializerFunctional = functional;
    }
}
