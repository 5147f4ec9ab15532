// Stand-in for the rule engine (not rebuilt): a resource of a rule project, known by its location.
package com.quarilix.engines.rules;

public class NdResource {
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
