package com.quarilix.template.engine.provider;

/** An argument whose value is a rule-language entity of the given types. */
public class NdDesignProviderSrlEntityArg extends NdDesignProviderSingleArg {

	private int[] types = new int[0];
	private String[] dependentArgNames = new String[0];

	public NdDesignProviderSrlEntityArg(String name, int[] types) {
		super(name);
		this.types = types == null ? new int[0] : types;
	}

	public int[] getTypes() {
		return types;
	}

	public String[] getDependentArgNames() {
		return dependentArgNames;
	}

	public void setDependentArgNames(String[] names) {
		this.dependentArgNames = names == null ? new String[0] : names;
	}
}
