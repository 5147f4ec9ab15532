package com.quarilix.rmad;

import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import java.util.Vector;

public class NdRMADResourcesOptions extends NdRMAConfigDefinition {

    public void addResource(String arg0, String arg1, String arg2) {
    }

    public Vector getResources() {
        return (Vector) getProperty("resources");
    }

    public Boolean getShowResources() {
        return getBooleanObject("showResources");
    }

    public void removeResource(String arg0, String arg1, String arg2) {
    }

    public void replaceResourceName(String arg0, String arg1) {
    }

    public void replaceResourceOpeningMode(String arg0, String arg1, String arg2, String arg3) {
    }

    public void replaceResourceUrl(String arg0, String arg1) {
    }

    public void setShowResources(Boolean value) {
        setProperty("showResources", value);
    }
}
