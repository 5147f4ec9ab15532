package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * The debug view manager's session view: the panel that answers the session's questions, held in
 * a dockable window.
 */
public class SessionViewBase extends RuleEditorPanel implements Dockable
{
	private static final String DOCK_ID = "workspace.sessionwin";

	private DockManager dock;

	public SessionViewBase(NdAdvisorBuilderContext context)
	{
		super(context);
	}

	public void setDock(DockManager dock)
	{
		this.dock = dock;
	}

	public DockManager getDock()
	{
		return dock;
	}

	public void initDockState()
	{
		dock.setTitle(NdStrings.get("SessionView"));
		DockManager.restoreState(getAdvisorContext().getProperties(), dock, DOCK_ID);
	}

	public void saveDockState()
	{
		DockManager.saveState(getAdvisorContext().getProperties(), dock, DOCK_ID);
	}

	/** Stops listening to the session events that the panel registered for. */
	public void dispose()
	{
		unregisterListener();
	}
}
