package com.quarilix.template.metaphor.dectable.csvsupport;

import com.quarilix.devtools.dectable.csvsupport.NdDecTableExImStatusDialog;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;

public class NdDecTableExImCSVTarget extends NdDecTableExImTarget {

    private String exportFilePath;
    private String importFilePath;

    public NdDecTableExImCSVTarget(NdDecTableExImConnectionInfo a0, NdDecTableExImUserInfo a1, NdDecTableExImFormatInfo a2, NdDecTableModel a3, NdDecTableModel a4, NdDecTableExImStatusDialog a5) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/dectable/csvsupport/NdDecTableExImManager.java:169
    }

    public void setExportFilePath(String exportFilePath) {
        this.exportFilePath = exportFilePath;
    }

    public void setImportFilePath(String importFilePath) {
        this.importFilePath = importFilePath;
    }

    public void setPropertiesFilePath(String a0, boolean a1) {
        // TODO src/main/java/com/quarilix/devtools/dectable/csvsupport/NdDecTableExImManager.java:118
    }
}
