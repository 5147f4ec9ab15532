// Stand-in for the rule engine's NdDuplicateExternalComClassException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdDuplicateExternalComClassException extends RuntimeException {
    public NdDuplicateExternalComClassException() {
    }

    public NdDuplicateExternalComClassException(String message) {
        super(message);
    }

    public NdDuplicateExternalComClassException(Throwable cause) {
        super(cause);
    }

    public com.quarilix.objects.com.NdComTypeDescriptor getComClass() {
        return null;
    }

    public String getSuggestedName() {
        return null;
    }
}
