package com.quarilix.template.engine;

/**
 * A provider argument whose value comes from the instance being filled: the reference is the
 * dotted path of the parameter that supplies it, relative to the element being filled or, when
 * not relative, to the root instance.
 */
public abstract class NdProviderDynamicArg extends NdProviderArg {

	private String reference;
	private boolean relative;

	protected NdProviderDynamicArg(String name, String reference, boolean relative) {
		super(name);
		this.reference = reference;
		this.relative = relative;
	}

	public boolean isDynamic() {
		return true;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isRelative() {
		return relative;
	}

	public void setRelative(boolean relative) {
		this.relative = relative;
	}

	/** The element that the reference names, seen from the element being filled; null if none. */
	public NdInstantiationElement resolveElement(NdInstantiationElement current) {
		if (reference == null || reference.length() == 0 || current == null)
			return null;
		if (relative) {
			for (NdInstantiationElement e = current; e != null; e = e.getParent()) {
				NdInstantiationElement found = e.lookup(reference);
				if (found != null)
					return found;
			}
			return null;
		}
		NdInstantiation root = current.getInstantiation();
		return root == null ? null : root.lookup(reference);
	}

	/** The static argument(s) that stand for this argument, once resolved against the element. */
	public abstract NdProviderStaticArg resolve(NdInstantiationElement current);
}
