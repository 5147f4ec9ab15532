/*
 * Holds a list argument's strings, copying the array on each set and get so outside changes never
 * reach it.
 */
package com.quarilix.template.engine;

/** A static argument whose value is a list of strings. */
public class NdProviderStaticListArg extends NdProviderStaticArg {

	private String[] listValue;

	public NdProviderStaticListArg(String name, String[] listValue) {
		super(name);
		// Null becomes an empty array, so getListValue never returns null.
		this.listValue = listValue == null ? new String[0] : listValue.clone();
	}

	public boolean isListValue() {
		return true;
	}

	public String[] getListValue() {
		return listValue.clone();
	}

	public void setListValue(String[] listValue) {
		this.listValue = listValue == null ? new String[0] : listValue.clone();
	}

	/**
	 * The constructor clones the array again, so the copy shares no array with this argument.
	 */
	public NdProviderStaticArg copy() {
		return new NdProviderStaticListArg(getName(), listValue);
	}
}
