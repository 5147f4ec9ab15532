/*
 * Shows a failure's stack trace in a read-only text area, minus the framework frames that the
 * runner filters out.
 */
package com.quarilix.test.ui;

import com.quarilix.test.framework.NdTestFailure;
import com.quarilix.test.runner.NdBaseTestRunner;
import com.quarilix.test.runner.NdFailureDetailView;

import java.awt.Component;

import javax.swing.JTextArea;

/**
 * Shows the filtered stack trace of a failure.
 */
public class NdDefaultFailureDetailView implements NdFailureDetailView {
    private final JTextArea textArea = new JTextArea();

    public NdDefaultFailureDetailView() {
        textArea.setEditable(false);
        textArea.setRows(5);
    }

    public Component getComponent() {
        return textArea;
    }

    public void showFailure(NdTestFailure failure) {
        textArea.setText(NdBaseTestRunner.getFilteredTrace(failure.trace()));
        // Moves the caret to the start so the view opens at the top of the trace, not at its end.
        textArea.setCaretPosition(0);
    }

    public void clear() {
        textArea.setText("");
    }
}
