package com.quarilix.rmad;

import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import java.util.Vector;

public class NdRMADNavigationOptions extends NdRMAConfigDefinition {

    public Vector getExcludedPaths() {
        return (Vector) getProperty("excludedPaths");
    }

    public void removeExcludedPath(String arg0) {
    }
}
