package com.quarilix.template.metaphor.dectable.csvsupport;

public class NdDecTableExImConnectionInfo {

    public NdDecTableExImConnectionInfo(String a0, String a1, String a2, String a3, String a4) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/dectable/csvsupport/NdDecTableExImManager.java:50
    }
}
