package com.quarilix.template.engine;

import java.util.EventObject;

/** The value of a valued element changed; a secondary change follows from another one. */
public class NdValueChangedEvent extends EventObject {

	private final String oldValue;
	private final String newValue;
	private final boolean secondary;

	public NdValueChangedEvent(NdValuedInstance source, String oldValue, String newValue, boolean secondary) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.secondary = secondary;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public boolean isSecondary() {
		return secondary;
	}
}
