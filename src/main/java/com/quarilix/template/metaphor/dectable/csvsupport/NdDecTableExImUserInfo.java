package com.quarilix.template.metaphor.dectable.csvsupport;

import java.util.Date;

public class NdDecTableExImUserInfo {

    private String userComments;

    public NdDecTableExImUserInfo(String a0, Date a1, String a2) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/dectable/csvsupport/NdDecTableExImManager.java:56
    }

    public void setUserComments(String userComments) {
        this.userComments = userComments;
    }
}
