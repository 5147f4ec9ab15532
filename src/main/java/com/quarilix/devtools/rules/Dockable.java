package com.quarilix.devtools.rules;

/**
 * Interface for components that want the Tool window to
 * manage their docking state and functionality
 */
public interface Dockable {
	
	/**
	 * Set the docking manager to track the dock
	 */
	public void setDock(DockManager manager);

	/**
	 * Fetch the docking manager for the dock that is being
	 * tracked.
	 */
	public DockManager getDock();
	
	/**
	 * Initialize state of the dock.
	 */
	public void initDockState();

	/**
	 * Save current state of the dock
	 */
	public void saveDockState();

	/**
	 * Dispose of docking controls
	 */
	public void dispose();

}
