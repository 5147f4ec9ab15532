package com.quarilix.server.qdeployer;

import java.util.Hashtable;

public class NdDeploymentFileInfo {
    private String[] fileList;
    private String fileName;
    private Hashtable intermediateFiles;
    private boolean displaySuppressed;
    private boolean selected;

    public String[] getFileList() {
        return fileList;
    }

    public String getFileName() {
        return fileName;
    }

    public Hashtable getIntermediateFiles() {
        return intermediateFiles;
    }

    public boolean isDisplaySuppressed() {
        return displaySuppressed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFileList(String[] value) {
        this.fileList = value;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public void setIntermediateFiles(Hashtable value) {
        this.intermediateFiles = value;
    }

    public void setDisplaySuppressed(boolean value) {
        this.displaySuppressed = value;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }
}
