package com.quarilix.devtools.rules;

import java.awt.Component;

/**
 * The event named NdDevFocusEvent
 *
 */
public class DevFocusEvent extends DevIdEvent {


// Event ids
/** The event identifier for a component state changes. */
public static final int COMPONENT_CHANGED = 0;

/** The event identifier for an item state changes. */
public static final int ITEM_CHANGED = 1;

// Event data
private Component component;
private Object item;

/** Constructs a new instance with the specified data. */
public DevFocusEvent(Object src, int id, Component component, Object item) {
	super(src, id);
	this.component = component;
	this.item = item;
}

public Component getComponent() {
	return this.component;
}

public Object getItem() {
	return this.item;
}

/**
 * Any id other than the two constants yields null, which toString then shows as
 * "NdDevFocusEvent[null]".
 */
protected String describe() {
	switch (getId()) {
	case COMPONENT_CHANGED:
		return "COMPONENT CHANGED=" + this.component;
	case ITEM_CHANGED:
		return "COMPONENT=" + this.component + " ITEM CHANGED=" + this.item;

	default:
	return null;

	}
}


public String toString() {
	return "NdDevFocusEvent[" + describe() + "]";
}


}
