/*
 * Maps breakpoint lines for resources and repaints breakpoint markers in text areas under every
 * dock manager's component. The line lookups keep a breakpoint line only for SRL resources that
 * are not variable resources, and give 0 otherwise; the other lookup methods delegate to that rule
 * or repeat it. startRepaintThread hands the repaint walk to a minimum-priority thread, which
 * recursively visits each dock component, rebuilds markers where the text area uses the breakpoint
 * border, and repaints visible areas.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdSourcePosition;

import java.awt.Component;
import java.awt.Container;

public class BreakpointRepainter extends BuilderContextHelper {

	protected BreakpointRepainter(NdAdvisorBuilderContext ctx) {
		super(ctx);
	}

	@Override
	public void dispose() {
	}

	/**
	 * Always null here, so getCurrentPosition is null as well.
	 */
	public NdSourcePosition getSourcePosition() {
		return null;
	}

	/**
	 * Example: an SRL non-variable resource with lineBP 12 gives 12; a variable resource, any
	 * other resource type, or null gives 0. The field argument never changes the result.
	 */
	public int lineForResource(NdDevResource rez, NdDevResourceField field, int lineBP) {
		int ret = 0;
		if (rez != null) {
			if (rez instanceof NdDevSrlResource) {
				if (rez instanceof NdDevVariableResource) {
					ret = 0;
				} else {
					ret = lineBP;
				}
			}

		}
		return ret;
	}

	/** The line a breakpoint at lineBP in the field marks, under the name the text areas use. */
	public int getLineNumber(NdDevResource rez, NdDevResourceField field, int lineBP) {
		return lineForResource(rez, field, lineBP);
	}

	public int lineOffsetFor(NdDevResource rez, NdDevResourceField field, int lineBP) {
		return lineForResource(rez, field, lineBP);
	}

	public NdSourcePosition getCurrentPosition() {
		return getSourcePosition();
	}

	/**
	 * Same rule as lineForResource, checked case by case.
	 */
	public int lineForField(NdDevResource rez, NdDevResourceField field, int lineBP) {
		int ret = 0;
		if (rez != null) {
			if (rez instanceof NdDevSrlResource) {
				if (rez instanceof NdDevVariableResource) {
					ret = 0;
				} else {
					ret = lineBP;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns at once; the walk runs on its own thread at Thread.MIN_PRIORITY.
	 */
	public void startRepaintThread() {
		Thread repaintThread = new Thread() {
			@Override
			public void run() {
				repaintEditors();
			}
		};
		repaintThread.setPriority(Thread.MIN_PRIORITY);
		repaintThread.start();
	}

	final void repaintEditors() {
		DockManager[] managers = getTreeModel().getDockManagers();
		// Dock components that are not Containers are skipped.
		for (int idx = 0; idx < managers.length; ++idx) {
			Component dockComp = managers[idx].getDockComponent();
			if (dockComp instanceof Container) {
				repaintContainer((Container) dockComp);
			}

		}
	}

	// Walks the component tree and refreshes breakpoint markers of every text area found.
	private void repaintContainer(Container container) {
		Component[] comps = container.getComponents();
		for (int idx = 0; idx < comps.length; ++idx) {
			// Recursion comes before the text-area check, so a text area's own child components
			// are visited before it.
			if (comps[idx] instanceof Container) {
				repaintContainer((Container) comps[idx]);
			}
			if (comps[idx] instanceof ResourceTextArea) {
				ResourceTextArea area = (ResourceTextArea) comps[idx];
				// Markers are cleared before being refreshed, and only for areas with the
				// breakpoint marker border; others are just repainted.
				if (area.getBreakpointBorder() instanceof NdDevResourceEditorAdapter.BreakpointLineMarkerBorder) {
					area.clearBreakpointMarkers();
					area.refreshBreakpointMarkers();
				}
				if (area.isVisible()) {
					area.repaint();
				}
			}
		}

	}
}
