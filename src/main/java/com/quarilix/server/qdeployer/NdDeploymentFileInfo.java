package com.quarilix.server.qdeployer;

import java.util.Hashtable;

/**
 * A file of a deployment: its name, the files it stands for (when it is a group of files),
 * files generated on the way to it, whether the user chose it, and whether it is shown at all.
 */
public class NdDeploymentFileInfo {

    private String fileName;
    private String[] fileList;
    private Hashtable<String, NdDeploymentFileInfo> intermediateFiles;
    private boolean selected = true;
    private boolean displaySuppressed;

    public NdDeploymentFileInfo() {
    }

    public NdDeploymentFileInfo(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The files written for this entry; just its own file unless set otherwise. */
    public String[] getFileList() {
        if (fileList != null)
            return fileList;
        return fileName == null ? new String[0] : new String[] { fileName };
    }

    public void setFileList(String[] fileList) {
        this.fileList = fileList;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Hashtable getIntermediateFiles() {
        return intermediateFiles;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void setIntermediateFiles(Hashtable files) {
        this.intermediateFiles = files;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisplaySuppressed() {
        return displaySuppressed;
    }

    public void setDisplaySuppressed(boolean displaySuppressed) {
        this.displaySuppressed = displaySuppressed;
    }
}
