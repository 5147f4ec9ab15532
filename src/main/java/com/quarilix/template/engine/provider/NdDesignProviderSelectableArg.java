package com.quarilix.template.engine.provider;

/** An argument whose value is chosen from a list; the display choices stand index for index. */
public class NdDesignProviderSelectableArg extends NdDesignProviderTypedArg {

	private String[] choices = new String[0];
	private String[] displayChoices;
	private boolean editable;
	private String[] dependentArgNames = new String[0];

	public NdDesignProviderSelectableArg(String name) {
		super(name);
	}

	public String[] getChoices() {
		return choices;
	}

	public void setChoices(String[] choices) {
		this.choices = choices == null ? new String[0] : choices;
	}

	/** The display choices, or the choices when none are set. */
	public String[] getDisplayChoices() {
		return displayChoices == null ? choices : displayChoices;
	}

	public void setDisplayChoices(String[] displayChoices) {
		this.displayChoices = displayChoices;
	}

	/** True when a value outside the choices may be typed. */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String[] getDependentArgNames() {
		return dependentArgNames;
	}

	public void setDependentArgNames(String[] dependentArgNames) {
		this.dependentArgNames = dependentArgNames == null ? new String[0] : dependentArgNames;
	}
}
