package com.quarilix.template.metaphor.dectable.csvsupport;

/**
 * Where a decision table is exported to and imported from. Nothing is done unless the user
 * confirmed the options dialog.
 */
public abstract class NdDecTableExImTarget {

    private boolean userOK;

    public void setUserOK(boolean userOK) {
        this.userOK = userOK;
    }

    public boolean isUserOK() {
        return userOK;
    }

    /** Writes the table to the target. */
    public abstract void exportToTarget();

    /** Reads the target into the table; true when the table was changed. */
    public abstract boolean importFromTarget();
}
