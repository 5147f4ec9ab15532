// Stand-in for the rule engine's NdDuplicateExternalComClassException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdDuplicateExternalComClassException extends RuntimeException {
    public NdDuplicateExternalComClassException() {
    }

    public NdDuplicateExternalComClassException(String a0) {
        super(a0);
    }

    public NdDuplicateExternalComClassException(Throwable a0) {
        super(a0);
    }

    public com.quarilix.objects.com.NdComTypeDescriptor getComClass() {
        return null;
    }

    public String getSuggestedName() {
        return null;
    }
}
