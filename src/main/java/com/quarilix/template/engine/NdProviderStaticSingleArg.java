/*
 * Holds one named static value as text; the int constructor stores its decimal form, so 7 becomes
 * "7", and toString writes the full name, "=", then the value.
 */
package com.quarilix.template.engine;

/** A static argument with one value. */
public class NdProviderStaticSingleArg extends NdProviderStaticArg {

	private String value;

	public NdProviderStaticSingleArg(String name, String value) {
		super(name);
		this.value = value;
	}

	public NdProviderStaticSingleArg(String name, int value) {
		this(name, String.valueOf(value));
	}

	public boolean isSingleValue() {
		return true;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public NdProviderStaticArg copy() {
		return new NdProviderStaticSingleArg(getName(), value);
	}

	public String toString() {
		return getFullName() + "=" + value;
	}
}
