package com.quarilix.server.qdeployer;

/**
 * A file a quick deployer writes: generated from a template, or a configuration file it saves.
 * An existing file is one found on disk before the deployer writes it.
 */
public class NdQDeployerFileInfo extends NdDeploymentFileInfo {

    private String templateName;
    private boolean generated;
    private boolean existingFile;

    public NdQDeployerFileInfo() {
    }

    public NdQDeployerFileInfo(String fileName, String templateName) {
        super(fileName);
        this.templateName = templateName;
        this.generated = templateName != null;
    }

    /** The template the file is generated from, relative to the template home, or null. */
    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public boolean isExistingFile() {
        return existingFile;
    }

    public void setExistingFile(boolean existingFile) {
        this.existingFile = existingFile;
    }
}
