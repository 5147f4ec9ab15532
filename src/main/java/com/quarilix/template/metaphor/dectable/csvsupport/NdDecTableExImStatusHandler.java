package com.quarilix.template.metaphor.dectable.csvsupport;

/**
 * Tells the user how a decision table export or import went. Severity 0 is information, 1 a
 * warning, 2 an error.
 */
public interface NdDecTableExImStatusHandler {

    void setMessage(String message, int severity);

    void showMessage();

    void showMessage(String message, int severity);

    boolean showQuestion(String message, int severity);

    String getTaskName();

    void setTaskName(String taskName);
}
