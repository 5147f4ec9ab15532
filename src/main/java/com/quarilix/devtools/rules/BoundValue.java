/*
 * Holds a named value and an optional ValueSource; the binding counts as active, and getBoundValue
 * yields the source's selection, only while a source is set and reports a valid selection.
 */
package com.quarilix.devtools.rules;

/**
 * An optionally bound parameter value.
 */
class BoundValue {
	private String name;
	private Object value;
	private ValueSource source;
	
	public BoundValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	
	public Object getValue() {
		return value;
	}
	
	public void setSource(ValueSource source) {
		this.source = source;
	}
	
	public boolean isBindingActive() {
		return source != null ? source.isSelectionValid() : false;
	}
	
	public Object getBoundValue() {
		return source != null ? source.getSelectedValue() : null;
	}
}
