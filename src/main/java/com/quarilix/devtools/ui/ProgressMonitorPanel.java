/*
 * A Swing panel that acts as a progress monitor. A task reports through beginTask, subTask, worked
 * and done, and the panel shows a title line, a progress bar and a message line stacked in that
 * order. beginTask must come first, because it sets the bar's range and the task name that subTask
 * uses as a prefix. When the panel is built cancelable, a square stop button beside the bar sets
 * the canceled flag, which the task reads through isCanceled. Cancelling also appends a notice to
 * the message and stops done from filling the bar.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.progress.NdProgressMonitor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class ProgressMonitorPanel
    extends JPanel
    implements NdProgressMonitor, TaskMonitorPanel
{
    private final JProgressBar progressBar;
    private final JLabel messageLabel;
    private final JLabel titleLabel;
    /**
     * volatile so that a change made in the stop button's handler on one thread is seen by a task
     * polling isCanceled on another.
     */
    private volatile boolean canceled;
    /**
     * The name from beginTask, kept so that subTask can rebuild the message from it.
     */
    private String taskName;


    public ProgressMonitorPanel(String title, int orientation, boolean cancelable)
    {
        setLayout(new BorderLayout(4, 0));

        JPanel panel = new JPanel(new GridBagLayout());

        // One constraints object is reused for every row and only gridy changes, which puts the
        // title, bar and message in rows 0, 1 and 2.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);

        JPanel progressPanel = new JPanel(new GridBagLayout());
        progressBar = new JProgressBar(orientation);
        progressPanel.add(progressBar, constraints);

        // Holds the bar in the centre and, when the panel is cancelable, the stop button on the
        // east side.
        JPanel temp = new JPanel(new BorderLayout(4, 0));
        temp.add(progressPanel, BorderLayout.CENTER);

        titleLabel = new JLabel(title);
        panel.add(titleLabel, constraints);

        constraints.gridy++;
        panel.add(temp, constraints);

        messageLabel = new JLabel();

        constraints.gridy++;
        panel.add(messageLabel, constraints);

        add(panel, BorderLayout.CENTER);

        if (cancelable)
        {
            JButton stopButton = new JButton(
                new ImageIcon(NdDevImage.getImage("Stop")));

            JComponent uiComp;

            // Without .NET support the button goes in a non-floatable rollover toolbar; with it,
            // the bare button is used with its border hidden.
            if (!NdDotNETLib.isDotNETSupportEnabled())
            {
                stopButton.setFocusPainted(false);

                // Place the stop button in a toolbar so that we can use Java 5
                // UI controls to improve the UI.
                JToolBar toolBar = new JToolBar();
                toolBar.add(stopButton);
                NdUtil.getJava5UISupport().setRollover(toolBar, true);
                toolBar.setFloatable(false);

                uiComp = toolBar;
            }
            else
            {
                stopButton.setFocusPainted(true);
                stopButton.setBorderPainted(false);
                uiComp = stopButton;
            }

            {
                // Make the width equal to the height.
                Dimension d = stopButton.getPreferredSize();
                // Makes the button square: a preferred size of 60 by 22 becomes 22 by 22.
                d.width = d.height;
                stopButton.setPreferredSize(d);
            }

            temp.add(uiComp, BorderLayout.EAST);

            stopButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    setCanceled(true);
                }
            });
        }
    }

    public JProgressBar getProgressBar()
    {
        return progressBar;
    }

    public String getTitle()
    {
        return titleLabel.getText();
    }

    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    /**
     * Sets the range to 0..totalWork but does not reset the bar's current value.
     */
    public void beginTask(String name, int totalWork)
    {
        taskName = name;
        messageLabel.setText(name);
        progressBar.setMinimum(0);
        progressBar.setMaximum(totalWork);
    }

    /**
     * Shows "task : sub"; for example, beginTask("Build") then subTask("Compile") shows "Build :
     * Compile". A null or empty name restores the plain task name.
     */
    public void subTask(String name)
    {
        if (name != null && name.length() > 0)
        {
            String text = taskName + " : " + name;
            messageLabel.setText(text);
        }
        else
        {
            messageLabel.setText(taskName);
        }
    }

    /**
     * Adds the increment to the bar's current value, so a value of 30 becomes 40 after worked(10).
     * When NdSystemProperties enables debug progress monitors, it also sleeps and restores the
     * interrupt flag if woken early.
     */
    public void worked(int work)
    {
        int value = progressBar.getValue() + work;
        progressBar.setValue(value);

        if (NdSystemProperties.isDebugProgressMonitorsEnabled())
        {
            try
            {
                Thread.sleep(NdSystemProperties.getDebugProgressMonitorsWorkSleepMs());
            }
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Fills the bar to its maximum unless the task was canceled, so a canceled task's bar stays
     * where it stopped.
     */
    public void done()
    {
        if (!canceled)
        {
            // Make the progress bar appear done even if it isn't.
            int maximum = progressBar.getMaximum();

            if (progressBar.getValue() != maximum)
            {
                progressBar.setValue(maximum);
            }
        }
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    /**
     * Acts only when the flag changes. On cancel it appends " : " and the NdStrings text for
     * CancelledByUserRequest to the current message, or uses that text alone when the message is
     * empty. Clearing the flag leaves the message unchanged.
     */
    public void setCanceled(boolean canceled)
    {
        if (canceled != this.canceled)
        {
            this.canceled = canceled;

            if (canceled)
            {
                String text = messageLabel.getText();

                if (text != null && text.length() > 0)
                {
                    text += ("" + " : " + NdStrings.get("CancelledByUserRequest"));
                }
                else
                {
                    text = NdStrings.get("CancelledByUserRequest");
                }

                messageLabel.setText(text);
            }
        }
    }
}
