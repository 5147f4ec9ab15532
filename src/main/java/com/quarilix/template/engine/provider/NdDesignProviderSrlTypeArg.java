package com.quarilix.template.engine.provider;

/** An argument whose value is a rule-language type of the kinds the flags allow. */
public class NdDesignProviderSrlTypeArg extends NdDesignProviderSingleArg {

	private int typeFlags;
	private String dependentArgName;

	public NdDesignProviderSrlTypeArg(String name, int typeFlags) {
		super(name);
		this.typeFlags = typeFlags;
	}

	public int getTypeFlags() {
		return typeFlags;
	}

	public String getDependentArgName() {
		return dependentArgName;
	}

	public void setDependentArgName(String name) {
		this.dependentArgName = name;
	}
}
