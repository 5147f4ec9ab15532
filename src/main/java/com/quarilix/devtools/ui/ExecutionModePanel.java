package com.quarilix.devtools.ui;

import javax.swing.JPanel;

/**
 * Panel that groups the execution-mode choices of a project's options.
 */
public class ExecutionModePanel extends JPanel {

	public ExecutionModePanel() {
		super();
	}
}
