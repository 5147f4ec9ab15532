/*
 * Event describing a docking request or a change in docking state, carrying the affected component
 * and optionally its title bar.
 */
package com.quarilix.devtools.rules;

import java.awt.Component;

public class DockingEvent extends DevIdEvent {

	public static final int ADD_REQUESTED = 1;
	public static final int REMOVE_REQUESTED = 2;
	public static final int DOCKED = 3;
	public static final int UNDOCKED = 4;
	
	private Component component;
	/**
	 * Stays null when the three-argument constructor is used.
	 */
	private DockTitleBar panel;

	public DockingEvent(Object source, int id, Component comp) {
		super(source, id);
		component = comp;
	}

	public DockingEvent(Object source, int id, Component comp, DockTitleBar p) {
		super(source, id);
		component = comp;
		panel = p;
	}

	public Component getComponent() {
		return component;
	}
	
	public DockTitleBar getPanel() {
		return panel;
	}

	/**
	 * An id outside the four constants gives null, which toString prints as "null".
	 */
	private String typeName() {
		switch (getId()) {
			case ADD_REQUESTED:
				return "ADD_REQUESTED";
			case REMOVE_REQUESTED:
				return "REMOVE_REQUESTED";
			case DOCKED:
				return "DOCKED";
			case UNDOCKED:
				return "UNDOCKED";
			default:
				return null;
		}
	}

	@Override
	public String toString() {
		return "NdDevDockingEvent[source=" + getSource() + ", " + typeName()
			 + "]";
	}
}
