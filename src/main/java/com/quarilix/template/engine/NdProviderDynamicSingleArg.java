/*
 * Turns a reference into a static single argument that carries the value of the valued element it
 * names.
 */
package com.quarilix.template.engine;

/** A dynamic argument that takes the value of one valued element. */
public class NdProviderDynamicSingleArg extends NdProviderDynamicArg {

	public NdProviderDynamicSingleArg(String name, String reference, boolean relative) {
		super(name, reference, relative);
	}

	public boolean isSingleValue() {
		return true;
	}

	public NdProviderStaticArg resolve(NdInstantiationElement current) {
		NdInstantiationElement element = resolveElement(current);
		// A missing or non-valued element gives a null value instead of an error, so an argument
		// is always returned.
		String value = element instanceof NdValuedInstance ? ((NdValuedInstance) element).getValue() : null;
		return new NdProviderStaticSingleArg(getName(), value);
	}
}
