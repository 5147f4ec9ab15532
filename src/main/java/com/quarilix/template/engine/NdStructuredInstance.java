package com.quarilix.template.engine;

/**
 * An element filled by a structured template: one child per instantiable parameter. A global
 * structured instance is kept as an instance of its own; its source names where.
 */
public class NdStructuredInstance extends NdInstantiationInstance {

	private Object source;
	private NdSourceInfo sourceInfo;
	private NdProviderStaticArg[] sourceArguments;

	public NdStructuredInstance(NdAbstractParameter parameter, NdTemplate template) {
		super(parameter, template);
	}

	/** Where a global structured instance is kept; null for a local one. */
	public Object getSource() throws NdTemplateException {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public NdSourceInfo getSourceInfo() throws NdTemplateException {
		return sourceInfo;
	}

	final NdSourceInfo sourceInfo() {
		return sourceInfo;
	}

	public void setSourceInfo(NdSourceInfo sourceInfo) {
		this.sourceInfo = sourceInfo;
	}

	/** The source arguments set on this element, else those of its parameter. */
	public NdProviderStaticArg[] getSourceArguments() {
		return sourceArguments != null ? sourceArguments.clone() : super.getSourceArguments();
	}

	/** Keeps the source arguments of the element this one replaces. */
	public void setSourceArguments(NdProviderStaticArg[] args) {
		sourceArguments = args == null ? null : args.clone();
	}

	/** A new instance of the same template holding copies of this element's children. */
	public NdInstantiation cloneAsInstantiation() throws NdTemplateException {
		NdInstantiation instantiation = new NdInstantiation(template());
		instantiation.setManager(getManager());
		instantiation.setName(getName());
		populateInstantiation(instantiation);
		return instantiation;
	}

	/** Replaces the children of the instance by copies of this element's children. */
	public void populateInstantiation(NdInstantiation instantiation) throws NdTemplateException {
		NdInstantiationElement[] old = instantiation.getElements();
		for (int i = 0; i < old.length; i++)
			instantiation.removeChild(old[i]);
		NdInstantiationElement[] children = getElements();
		for (int i = 0; i < children.length; i++)
			instantiation.addElement(children[i].copy());
	}

	protected NdInstantiationElement copyNode() {
		NdStructuredInstance copy = new NdStructuredInstance(parameter(), template());
		copy.source = source;
		copy.sourceInfo = sourceInfo;
		copy.sourceArguments = sourceArguments;
		return copy;
	}
}
