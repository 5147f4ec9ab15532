// Stand-in for the rule engine's NdSrlFunctional (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.interf;

public class NdSrlFunctional {
    private String srlName;

    public java.lang.String[] getSrlArgumentType() {
        return null;
    }

    public boolean getSrlName() {
        return false;
    }

    public Object setSrlArgumentType(Object a0) {
        return null;
    }

    public void setSrlName(String a0) {
        this.srlName = a0;
    }

    public Object setSrlReturnType(String a0) {
        return null;
    }
}
