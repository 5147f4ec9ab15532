package com.quarilix.template.engine.provider;

/**
 * An argument whose value has a built-in type (the number of a built-in valued template); its
 * value may depend on another argument, which the editor asks first.
 */
public class NdDesignProviderTypedArg extends NdDesignProviderSingleArg {

	private int type;
	private String dependentArgName;

	public NdDesignProviderTypedArg(String name) {
		super(name);
	}

	public NdDesignProviderTypedArg(String name, int type) {
		super(name);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDependentArgName() {
		return dependentArgName;
	}

	public void setDependentArgName(String dependentArgName) {
		this.dependentArgName = dependentArgName;
	}
}
