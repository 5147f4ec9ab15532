package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdRepositoryItemReference;

/**
 * A parameter that a list of instances of its template fills, between a minimum and a maximum
 * count. A selection list holds choices among the allowed values rather than new items.
 */
public class NdTemplateParameterList extends NdAbstractParameter {

	private int minimum;
	private int maximum = 1;
	private boolean unlimitedMaximum = true;
	private boolean selection;

	public NdTemplateParameterList(String ideName, NdRepositoryItemReference templateReference) {
		super(templateReference);
		setIdeName(ideName);
	}

	public boolean isList() {
		return true;
	}

	public boolean isValued() {
		return false;
	}

	public boolean isSelection() {
		return selection;
	}

	public void setSelection(boolean selection) {
		this.selection = selection;
	}

	public int getMinimum() {
		return minimum;
	}

	public void setMinimum(int minimum) {
		this.minimum = Math.max(0, minimum);
	}

	/** The maximum count; meaningless when {@link #hasUnlimitedMaximum()}. */
	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		this.unlimitedMaximum = false;
	}

	public boolean hasUnlimitedMaximum() {
		return unlimitedMaximum;
	}

	public void setUnlimitedMaximum() {
		this.unlimitedMaximum = true;
	}
}
