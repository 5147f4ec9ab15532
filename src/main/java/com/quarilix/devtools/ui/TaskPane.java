package com.quarilix.devtools.ui;

/**
 * Pane that lists the running tasks, one progress row each.
 */
public interface TaskPane {

  TaskMonitorPanel addTask(String label, boolean isIndeterminate);

  void removeTask(TaskMonitorPanel monitor);

  int getTaskCount();
}
