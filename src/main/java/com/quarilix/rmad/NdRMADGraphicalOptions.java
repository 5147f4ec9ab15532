package com.quarilix.rmad;

public class NdRMADGraphicalOptions extends NdRMAConfigDefinition {
    public Object getDisplayOptions(String arg0) {
        return null;
    }
}
