package com.quarilix.rmad;

public class NdRMAConfigDefinition extends com.quarilix.server.deploygen.definitions.NdConfigDefinition {
    public Object getCategory() {
        return (Object) getProperty("category");
    }
}
