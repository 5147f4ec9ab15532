package com.quarilix.template.engine;

/**
 * A named argument of a value provider, as a valued template or a parameter override gives it. A
 * static argument holds its value; a dynamic one names a parameter of the instance that supplies
 * the value when the instance is filled.
 */
public abstract class NdProviderArg implements Cloneable, java.io.Serializable {

	private String name;
	private NdProviderArg parent;
	private NdAbstractParameter templateParameter;
	private NdTemplate template;

	protected NdProviderArg(String name) {
		this.name = name;
	}

	/** A copy of the argument that belongs to no template: a static one copies its values. */
	public Object clone() {
		if (this instanceof NdProviderStaticArg)
			return ((NdProviderStaticArg) this).copy();
		try {
			NdProviderArg copy = (NdProviderArg) super.clone();
			copy.parent = null;
			copy.templateParameter = null;
			copy.template = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name prefixed by the names of the multi-value arguments that contain this one. */
	public String getFullName() {
		return parent == null ? name : parent.getFullName() + "." + name;
	}

	NdProviderArg getParentArg() {
		return parent;
	}

	void setParentArg(NdProviderArg parent) {
		this.parent = parent;
	}

	/** The parameter whose override list holds this argument, or null. */
	public NdAbstractParameter getTemplateParameter() {
		return templateParameter != null || parent == null ? templateParameter : parent.getTemplateParameter();
	}

	void setTemplateParameter(NdAbstractParameter templateParameter) {
		this.templateParameter = templateParameter;
	}

	/** The template that holds this argument (a valued template, or the template of its parameter). */
	public NdTemplate getTemplate() {
		if (template != null)
			return template;
		if (parent != null)
			return parent.getTemplate();
		return templateParameter == null ? null : templateParameter.getContainingTemplate();
	}

	void setTemplate(NdTemplate template) {
		this.template = template;
	}

	public abstract boolean isDynamic();

	public boolean isSingleValue() {
		return false;
	}

	public boolean isMultiValue() {
		return false;
	}

	public boolean isListValue() {
		return false;
	}

	/** True when a dynamic argument's reference is relative to the element being filled. */
	public boolean isRelative() {
		return false;
	}

	/** The value of a single static argument; null for the others. */
	public String getValue() {
		return null;
	}

	/** The single values of a multi-value static argument; empty for the others. */
	public NdProviderStaticSingleArg[] getMultiValue() {
		return new NdProviderStaticSingleArg[0];
	}

	public String toString() {
		return getFullName();
	}
}
