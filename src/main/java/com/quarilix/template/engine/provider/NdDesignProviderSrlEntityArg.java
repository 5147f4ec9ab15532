/*
 * Describes a single-value argument whose value is a rule-language entity limited to the given
 * type names, plus the names of the arguments it depends on.
 */
package com.quarilix.template.engine.provider;

/** An argument whose value is a rule-language entity of the given types. */
public class NdDesignProviderSrlEntityArg extends NdDesignProviderSingleArg {

	private String[] types = new String[0];
	private String[] dependentArgNames = new String[0];

	public NdDesignProviderSrlEntityArg(String name, String[] types) {
		super(name);
		// A null array is stored as an empty one, here and in the setter, so neither getter
		// returns null.
		this.types = types == null ? new String[0] : types;
	}

	public String[] getTypes() {
		return types;
	}

	public String[] getDependentArgNames() {
		return dependentArgNames;
	}

	public void setDependentArgNames(String[] names) {
		this.dependentArgNames = names == null ? new String[0] : names;
	}
}
