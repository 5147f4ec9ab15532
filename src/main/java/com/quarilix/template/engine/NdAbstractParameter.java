package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdParameterReference;
import com.quarilix.repository.naming.NdRepositoryItemReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A placeholder of a structured template. It names the template that fills it (by reference), may
 * override arguments of that template's provider, and carries attributes.
 */
public abstract class NdAbstractParameter extends NdTemplateElement {

	private NdRepositoryItemReference templateReference;
	private String displayLabel;
	private boolean forMetaphorSupport;
	private List<NdProviderArg> overrideArguments = new ArrayList<NdProviderArg>();
	private List<NdAttribute> attributes = new ArrayList<NdAttribute>();

	protected NdAbstractParameter() {
	}

	protected NdAbstractParameter(NdRepositoryItemReference templateReference) {
		this.templateReference = templateReference;
	}

	/** Renames the parameter; the instances linked to its template are told (NdInstantiation.parameterRenamed). */
	public void setIdeName(String ideName) {
		super.setIdeName(ideName);
		if (getContainingTemplate() != null)
			for (NdInstantiation instance : getContainingTemplate().getLinkedInstances())
				instance.parameterRenamed(this);
	}

	/** The reference of the template that fills this parameter. */
	public NdRepositoryItemReference getTemplateReference() {
		return templateReference;
	}

	public void setTemplateReference(NdRepositoryItemReference templateReference) {
		this.templateReference = templateReference;
	}

	/**
	 * The template that fills this parameter: a local template of the containing templates named
	 * like the reference, else the one the template manager resolves.
	 */
	public NdTemplate getTemplate() throws NdTemplateException {
		if (templateReference == null)
			throw new NdTemplateResolveException("Parameter " + getIdeName() + " names no template");
		String name = localName(templateReference.toString());
		for (NdStructuredTemplate t = getContainingTemplate(); t != null; t = t.getContainingTemplate()) {
			NdTemplate local = t.lookupTemplate(name);
			if (local != null)
				return local;
		}
		NdTemplateManager manager = getManager();
		if (manager == null)
			throw new NdTemplateResolveException("Parameter " + getIdeName() + " has no template manager");
		return manager.resolveTemplate(templateReference);
	}

	/** The last component of a reference's path: the name a local template goes by. */
	static String localName(String reference) {
		int i = Math.max(reference.lastIndexOf('/'), reference.lastIndexOf('#'));
		return reference.substring(i + 1);
	}

	/** The reference of this parameter: its IDE name, as a parameter reference. */
	public NdParameterReference getReference() {
		return getReference(false);
	}

	/**
	 * The reference of this parameter; with full, the path starts at the outermost template
	 * (template names joined by dots), else it is the IDE name alone.
	 */
	public NdParameterReference getReference(boolean full) {
		String name = getIdeName();
		if (name == null)
			return null;
		return new Reference(full ? getFullName() : name);
	}

	public String getDisplayLabel() {
		return displayLabel == null ? getDisplayName() : displayLabel;
	}

	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	public boolean isForMetaphorSupport() {
		return forMetaphorSupport;
	}

	public void setForMetaphorSupport(boolean forMetaphorSupport) {
		this.forMetaphorSupport = forMetaphorSupport;
	}

	/** True when an instance fills this parameter. */
	public boolean isInstantiable() {
		return true;
	}

	public boolean isList() {
		return false;
	}

	public boolean isSelection() {
		return false;
	}

	/** True when the value of this parameter is itself a template rather than an instance. */
	public boolean isTemplateArgument() {
		return false;
	}

	/** True when a valued template fills this parameter. */
	public boolean isValued() throws NdTemplateException {
		return getTemplate().isValued();
	}

	public NdProviderArg[] getOverrideArguments() {
		return overrideArguments.toArray(new NdProviderArg[overrideArguments.size()]);
	}

	public void setOverrideArguments(NdProviderArg[] args) {
		for (NdProviderArg a : overrideArguments)
			a.setTemplateParameter(null);
		overrideArguments.clear();
		if (args != null)
			for (int i = 0; i < args.length; i++)
				insertOverrideArgumentAt(args[i], overrideArguments.size());
	}

	public void insertOverrideArgumentAt(NdProviderArg arg, int index) {
		if (arg == null)
			return;
		arg.setTemplateParameter(this);
		overrideArguments.add(Math.max(0, Math.min(index, overrideArguments.size())), arg);
	}

	public void removeOverrideArgument(NdProviderArg arg) {
		if (overrideArguments.remove(arg))
			arg.setTemplateParameter(null);
	}

	public NdAttribute[] getAttributes() {
		return attributes.toArray(new NdAttribute[attributes.size()]);
	}

	public void addAttribute(NdAttribute attribute) {
		attributes.add(attribute);
	}

	/** A copy with its own lists of override arguments and attributes. */
	public Object clone() {
		NdAbstractParameter copy = (NdAbstractParameter) super.clone();
		copy.overrideArguments = new ArrayList<NdProviderArg>(overrideArguments);
		copy.attributes = new ArrayList<NdAttribute>(attributes);
		return copy;
	}

	/** A parameter path; equal to another reference or to a string with the same path. */
	static final class Reference implements NdParameterReference {

		private final String path;

		Reference(String path) {
			this.path = path;
		}

		public boolean equals(Object o) {
			if (o instanceof Reference)
				return path.equals(((Reference) o).path);
			return o instanceof String && path.equals(o);
		}

		public int hashCode() {
			return path.hashCode();
		}

		public String toString() {
			return path;
		}
	}
}
