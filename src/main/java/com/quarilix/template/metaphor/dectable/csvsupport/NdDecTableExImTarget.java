package com.quarilix.template.metaphor.dectable.csvsupport;

public abstract class NdDecTableExImTarget {

    private boolean userOK;

    public void setUserOK(boolean userOK) {
        this.userOK = userOK;
    }

    public void exportToTarget() {
        // TODO src/main/java/com/quarilix/devtools/dectable/csvsupport/NdDecTableExImManager.java:79
    }

    public boolean importFromTarget() {
        // TODO src/main/java/com/quarilix/devtools/dectable/csvsupport/NdDecTableExImManager.java:92
        return false;
    }
}
