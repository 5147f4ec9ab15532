// Stand-in for the rule engine (not rebuilt): a rule project kept at a file location.
package com.quarilix.engines.rules;

public class NdFileProjectResource extends NdProjectResource {

    public NdFileProjectResource() {
    }

    public NdFileProjectResource(String location) {
        setLocation(location);
    }
}
