package com.quarilix.template.engine;

/**
 * A node of template content: plain text, or a named element with attributes and children.
 * Content says how an instance is written out; {@link #generate} writes it for an instance.
 */
public abstract class NdContentElement implements java.io.Serializable {

	private NdContentElement parent;

	public NdContentElement getParent() {
		return parent;
	}

	void setParent(NdContentElement parent) {
		this.parent = parent;
	}

	/** The text that this element holds directly and below it, without markup. */
	public abstract String getText();

	/**
	 * Appends the text this element generates for the instance element (null when there is no
	 * instance), and records in the positions where each content element's text lies.
	 */
	abstract void generate(NdInstantiationElement instance, StringBuilder out, NdTextPositionAnnotation positions)
			throws NdTemplateException;

	/** The text this element generates for the instance element: its values in place of the placeholders. */
	public String generate(NdInstantiationElement instance) throws NdTemplateException {
		StringBuilder out = new StringBuilder();
		generate(instance, out, null);
		return out.toString();
	}

	/** A copy of this element and of its children. */
	public abstract NdContentElement copy();

	public String toString() {
		return getText();
	}
}
