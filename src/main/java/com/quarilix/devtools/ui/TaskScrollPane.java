/*
 * Shows a vertical stack of progress panels in a scroll pane that never scrolls sideways. addTask
 * creates a TaskWorker and appends it below earlier ones. When a worker's done() runs, it removes
 * itself from the panel and is flagged finished, so later removeTask calls skip it. getTaskCount
 * counts whatever components the panel holds.
 */
package com.quarilix.devtools.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class TaskScrollPane
  extends JScrollPane implements TaskPane {

  private final JPanel contentPanel = new JPanel();
  private final GridBagConstraints constraints;

  public TaskScrollPane() {
    super();
    contentPanel.setLayout(new GridBagLayout());
    setViewportView(contentPanel);
    setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    GridBagConstraints temp = new GridBagConstraints();
    temp.fill = GridBagConstraints.HORIZONTAL;
    temp.anchor = GridBagConstraints.NORTH;
    temp.weightx = 1.0;
    temp.weighty = 1.0;
    temp.gridwidth = 1;
    // gridy is set again in addTask
    temp.gridx = 0;
    temp.gridy = 0;
    temp.insets = new Insets(0, 0, 2, 0);
    // One constraints object is reused for every add; GridBagLayout stores a copy per component.
    constraints = temp;
  }

  private class TaskWorker
    extends ProgressMonitorPanel {

    private boolean finished;

    TaskWorker(String label, boolean isIndeterminate) {
      super(label, 0, isIndeterminate);
    }

    /**
     * Removal sits in finally so the worker leaves the list even if super.done() throws; finished
     * is set afterwards so that removeTask still sees it unfinished and removes it.
     */
    @Override
    public void done() {
      try {
        super.done();
      }
      finally {
        TaskScrollPane.this.removeTask(this);
        finished = true;
      }
    }

    boolean isFinished() {
      return finished;
    }
  }

  public synchronized ProgressMonitorPanel addTask(String label,
      boolean isIndeterminate) {
    TaskWorker worker = new TaskWorker(label, isIndeterminate);
    // RELATIVE puts each worker in the row after the last one added, so rows stack in add order.
    constraints.gridy = GridBagConstraints.RELATIVE;
    contentPanel.add(worker, constraints);
    return worker;
  }

  /** Remove the progress monitor from the list */
  public synchronized void removeTask(ProgressMonitorPanel monitor) {
    // A finished worker has already removed itself in done().
    if (monitor instanceof TaskScrollPane.TaskWorker) {
      if (!((TaskWorker) monitor).isFinished()) {
        contentPanel.remove(monitor);
      }
    }
    else {
      contentPanel.remove(monitor);
    }
  }

  public synchronized void removeTask(TaskMonitorPanel monitor) {
    // A monitor that is not a ProgressMonitorPanel is left alone.
    if (monitor instanceof ProgressMonitorPanel) {
      removeTask((ProgressMonitorPanel) monitor);
    }
  }

  /** Return the number of workers in the list */
  public synchronized int getTaskCount() {
    return contentPanel.getComponentCount();
  }

}
