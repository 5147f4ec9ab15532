/*
 * Shows a run's counts as four labels in a right-aligned row, rewriting a label's text whenever
 * its count is set. Only the run label joins two values, so the total and the run count are kept
 * as fields.
 */
package com.quarilix.test.ui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the counts of a run: run of total, successes, errors and failures.
 */
@SuppressWarnings({"serial"})
public class NdCounterPanel extends JPanel {
    private final JLabel runLabel = new JLabel();
    private final JLabel successLabel = new JLabel();
    private final JLabel errorLabel = new JLabel();
    private final JLabel failureLabel = new JLabel();
    private int total;
    private int runCount;

    public NdCounterPanel() {
        super(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        add(runLabel);
        add(successLabel);
        add(errorLabel);
        add(failureLabel);
        // reset fills every label, so the panel shows zeros before the first run.
        reset();
    }

    public void reset() {
        // total is cleared directly because setRunCount then redraws the run label with both
        // values, as "Runs: 0/0".
        total = 0;
        setRunCount(0);
        setSuccessCount(0);
        setErrorCount(0);
        setFailureCount(0);
    }

    public void setTotal(int total) {
        this.total = total;
        showRun();
    }

    public void setRunCount(int count) {
        runCount = count;
        showRun();
    }

    // setTotal and setRunCount both call this, so either can change first; with total 12 and 5 run
    // it reads "Runs: 5/12".
    private void showRun() {
        runLabel.setText("Runs: " + runCount + "/" + total);
    }

    public void setSuccessCount(int count) {
        successLabel.setText("Successes: " + count);
    }

    public void setErrorCount(int count) {
        errorLabel.setText("Errors: " + count);
    }

    public void setFailureCount(int count) {
        failureLabel.setText("Failures: " + count);
    }
}
