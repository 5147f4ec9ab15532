package com.quarilix.server.qdeployer;

public class NdQDeployerFileInfo {
    private String fileName;
    private boolean intermediateFiles;
    private boolean displaySuppressed;
    private boolean generated;
    private boolean selected;
    private boolean existingFile;

    public String getFileName() {
        return fileName;
    }

    public boolean getIntermediateFiles() {
        return intermediateFiles;
    }

    public boolean isDisplaySuppressed() {
        return displaySuppressed;
    }

    public boolean isGenerated() {
        return generated;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setExistingFile(boolean value) {
        this.existingFile = value;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public void setIntermediateFiles(boolean value) {
        this.intermediateFiles = value;
    }

    public void setDisplaySuppressed(boolean value) {
        this.displaySuppressed = value;
    }

    public void setGenerated(boolean value) {
        this.generated = value;
    }
}
