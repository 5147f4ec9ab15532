package com.quarilix.verifier;

/** A kind of fault a verification finds in a project, as "unreachable rule", with what it means. */
public class NdVerificationAnomaly {

    private final String name;
    private final String description;

    public NdVerificationAnomaly(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
