package com.quarilix.engines.rules.xml;

public class NdDuplicateExternalXmlClassException extends RuntimeException {
    public NdDuplicateExternalXmlClassException() {
    }

    public NdDuplicateExternalXmlClassException(String a0) {
        super(a0);
    }

    public java.lang.String getSuggestedName() {
        return null;
    }

    public java.lang.String getXmlClassKey() {
        return null;
    }

    public java.lang.String getXmlClassName() {
        return null;
    }
}
