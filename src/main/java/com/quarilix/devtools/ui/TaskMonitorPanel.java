package com.quarilix.devtools.ui;

import com.quarilix.util.progress.NdProgressMonitor;

/**
 * The progress row of one running task in a TaskPane.
 */
public interface TaskMonitorPanel extends NdProgressMonitor {
}
