/*
 * Stand-in for the client of a hosted decision-management platform, which can't be reached from
 * here: a plain stand-in that keeps the platform's components in this process, per platform URL.
 */
package com.fico.dmp.rest.client;

/** A component (a project) held by the platform. */
public class DMPUserComponent {
    private final String id;
    private final String name;
    private final String description;
    private final String version;
    private final String designComponentUrl;
    String state = "NEW";
    String stateDescription = "";
    java.io.File uploadedProject;

    DMPUserComponent(String id, String name, String description, String version, String designComponentUrl) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.version = version;
        this.designComponentUrl = designComponentUrl;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getVersion() { return version; }
    public String getState() { return state; }
    public String getStateDescription() { return stateDescription; }
    public String getDesignComponentUrl() { return designComponentUrl; }
}
