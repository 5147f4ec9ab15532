package com.quarilix.template.metaphor.dectable.csvsupport;

public class NdDecTableExImFormatInfo {

    private String exImFormatType;
    private boolean appendOnly;
    private String exImTarget;

    public void setExImFormatType(String exImFormatType) {
        this.exImFormatType = exImFormatType;
    }

    public void setAppendOnly(boolean appendOnly) {
        this.appendOnly = appendOnly;
    }

    public String getExImTarget() {
        return exImTarget;
    }

    public void setExImFormatAttributes() {
        // TODO src/main/java/com/quarilix/devtools/dectable/csvsupport/NdDecTableExImManager.java:61
    }
}
