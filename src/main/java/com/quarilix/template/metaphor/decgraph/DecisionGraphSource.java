package com.quarilix.template.metaphor.decgraph;

public abstract class DecisionGraphSource {

    private boolean valid;
    private String invalidReason;
    private String application;
    private String project;
    private String description;
    private String fileName;

    public boolean isValid() {
        return valid;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public String getApplication() {
        return application;
    }

    public String getProject() {
        return project;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    public Object loadModels(String a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mb4dt/NdMB4DTBaseWizardEditContext.java:159
        return null;
    }
}
