/*
 * Status bar that puts a text label in the centre and a counter panel on the right. The label
 * shows either the run status or a summary of how many tests are selected. The count setters pass
 * their values straight to the counter panel.
 */
package com.quarilix.test.ui;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings({"serial"})
public class NdTestStatusBar
    extends JPanel
{
    // This label is shared by setStatus and setSelectionCount, so whichever is called last decides
    // the text.
    private JLabel            statusLabel;                 // Status (in the bottom left corner)
    private NdCounterPanel    counterPanel;                    // Run counts and progress bar

    public NdTestStatusBar()
    {
        super (new BorderLayout(2,2));
        initialize();
    }


    public void initialize()
    {
        this.add(Box.createHorizontalStrut(2), BorderLayout.WEST);
        statusLabel = new JLabel();
        this.add(statusLabel, BorderLayout.CENTER);
        counterPanel = new NdCounterPanel();
        this.add(counterPanel, BorderLayout.EAST);
    }


    // An empty mode clears the label instead of formatting an empty argument into the status
    // message.
    public void setStatus(String mode)
    {
        if (mode.length() == 0)
            statusLabel.setText("");
        else
            statusLabel.setText (NdStrings.formatWithArg("RunStatus", mode));
    }


    // This resets the panel before setting the new total, with a run count of zero, so that counts
    // from a previous run do not carry over.
    public void setCount(int nMaxCount)
    {
        counterPanel.reset();
        counterPanel.setTotal(nMaxCount);
        counterPanel.setRunCount(0);
    }


    // The message is chosen by count: more than one gives the formatted N-tests message, exactly
    // one gives the singular text, and zero or a negative value gives the no-selection text.
    public void setSelectionCount(int count)
    {
        if (count > 1)
            statusLabel.setText(NdStrings.formatWithArg( "NTestsSelected", new Integer(count)));
        else if (count == 1)
            statusLabel.setText(NdStrings.getString("OneTestSelected"));
        else
            statusLabel.setText(NdStrings.getString("NoTestSelected"));
    }


    public void setSuccessCount(int successCount)
    {
        counterPanel.setSuccessCount(successCount);
    }


    public void setErrorCount(int errorCount)
    {
        counterPanel.setErrorCount(errorCount);
    }


    public void setFailureCount(int failureCount)
    {
        counterPanel.setFailureCount(failureCount);
    }


    public void setRunCount(int runCount)
    {
        counterPanel.setRunCount(runCount);
    }

}
