package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdRepositoryItemReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of an instance: the instance itself, a structured or valued element filling a
 * parameter, or a list of them. Elements are found by their path: IDE names of the parameters
 * joined by dots, list items by their index in brackets ("rows[2].condition"). Changes are
 * reported to the listeners of the root instance.
 */
public abstract class NdInstantiationElement implements java.io.Serializable {

	private NdInstantiationElement parent;
	private NdAbstractParameter parameter;
	private NdTemplate template;
	private final List<NdInstantiationElement> elements = new ArrayList<NdInstantiationElement>();

	protected NdInstantiationElement(NdAbstractParameter parameter, NdTemplate template) {
		this.parameter = parameter;
		this.template = template;
	}

	public NdInstantiationElement getParent() {
		return parent;
	}

	void setParent(NdInstantiationElement parent) {
		this.parent = parent;
	}

	/** The parameter this element fills, when that is a template parameter; null for an instance. */
	public NdTemplateParameter getParameter() throws NdTemplateException {
		return parameter instanceof NdTemplateParameter ? (NdTemplateParameter) parameter : null;
	}

	final NdAbstractParameter parameter() {
		return parameter;
	}

	void setParameter(NdAbstractParameter parameter) {
		this.parameter = parameter;
	}

	/** The template that fills this element (for a list, the template of its items). */
	public NdTemplate getTemplate() throws NdTemplateException {
		return template;
	}

	final NdTemplate template() {
		return template;
	}

	protected void setTemplate(NdTemplate template) {
		this.template = template;
	}

	/** The name of this element in a path: the parameter's IDE name, or [index] for a list item. */
	public String getName() {
		if (parameter != null && !(parent instanceof NdInstantiationList))
			return parameter.getIdeName();
		if (parent != null)
			return "[" + parent.indexOf(this) + "]";
		return template == null ? null : template.getIdeName();
	}

	/** The path of this element below its instance ("" for the instance). */
	public String getPath() {
		if (parent == null)
			return "";
		String outer = parent.getPath();
		String name = getName();
		if (outer.length() == 0)
			return name;
		return name.startsWith("[") ? outer + name : outer + "." + name;
	}

	/** The path that finds this element again with lookup, in another version of its instance. */
	public String getUidPath() {
		return getPath();
	}

	public String getDisplayName() {
		if (parameter != null && !(parent instanceof NdInstantiationList))
			return parameter.getDisplayName();
		if (parent != null)
			return getName();
		return template == null ? null : template.getDisplayName();
	}

	/** The path by display names, parts joined by dots. */
	public String getDisplayPath() {
		if (parent == null)
			return getDisplayName();
		if (parent.getParent() == null)
			return getDisplayName();
		return parent.getDisplayPath() + "." + getDisplayName();
	}

	/** The instance this element belongs to. */
	public NdInstantiation getInstantiation() {
		NdInstantiationElement e = this;
		while (e.parent != null)
			e = e.parent;
		return e instanceof NdInstantiation ? (NdInstantiation) e : null;
	}

	public NdTemplateManager getManager() {
		NdInstantiation root = getInstantiation();
		if (root != null && root != this && root.getManager() != null)
			return root.getManager();
		return template == null ? null : template.getManager();
	}

	public NdProviderContext getProviderContext() {
		NdTemplateManager manager = getManager();
		return manager == null ? new NdProviderContext(null) : manager.getProviderContext();
	}

	public NdInstantiationElement[] getElements() {
		return elements.toArray(new NdInstantiationElement[elements.size()]);
	}

	public NdInstantiationElement getElement(int index) {
		return elements.get(index);
	}

	public int getElementCount() {
		return elements.size();
	}

	public int indexOf(NdInstantiationElement element) {
		return elements.indexOf(element);
	}

	public void addElement(NdInstantiationElement element) {
		insertElement(element, elements.size());
	}

	/** Nothing happens when the element is a child of this one already. */
	void insertElement(NdInstantiationElement element, int index) {
		if (element.parent == this && elements.contains(element))
			return;
		if (element.parent != null && element.parent != this)
			element.parent.removeChild(element);
		int i = Math.max(0, Math.min(index, elements.size()));
		element.setParent(this);
		elements.add(i, element);
		fireStructureChanged(new NdStructureChangedEvent(this, null, element, i, false, false));
	}

	public void removeChild(NdInstantiationElement element) {
		int i = elements.indexOf(element);
		if (i < 0)
			return;
		elements.remove(i);
		fireStructureChanged(new NdStructureChangedEvent(this, element, null, i, false, false));
		element.setParent(null);
	}

	/**
	 * Puts the replacement in the place of the child, filling the same parameter; the child is
	 * detached. Nothing happens when the element isn't a child of this one.
	 */
	public void replaceElement(NdInstantiationElement element, NdStructuredInstance replacement) {
		int i = elements.indexOf(element);
		if (i < 0)
			return;
		NdInstantiationElement previousParent = replacement.getParent();
		if (previousParent != null && previousParent != this)
			previousParent.removeChild(replacement);
		replacement.setParameter(element.parameter);
		elements.set(i, replacement);
		replacement.setParent(this);
		element.setParent(null);
		fireStructureChanged(new NdStructureChangedEvent(this, element, replacement, i, false, false));
	}

	/** Adds without notifying listeners (while an element tree is being built). */
	void attach(NdInstantiationElement element) {
		element.setParent(this);
		elements.add(element);
	}

	/** The element at that path below this one, or null. */
	public NdInstantiationElement lookup(String path) {
		if (path == null)
			return null;
		if (path.length() == 0)
			return this;
		NdInstantiationElement current = this;
		int i = 0;
		while (current != null && i < path.length()) {
			char c = path.charAt(i);
			if (c == '.') {
				i++;
				continue;
			}
			if (c == '[') {
				int end = path.indexOf(']', i);
				if (end < 0)
					return null;
				int index;
				try {
					index = Integer.parseInt(path.substring(i + 1, end).trim());
				} catch (NumberFormatException e) {
					return null;
				}
				current = index >= 0 && index < current.elements.size() ? current.elements.get(index) : null;
				i = end + 1;
				continue;
			}
			int end = i;
			while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[')
				end++;
			current = current.findChild(path.substring(i, end));
			i = end;
		}
		return current;
	}

	NdInstantiationElement findChild(String name) {
		for (NdInstantiationElement e : elements)
			if (name.equals(e.getName()))
				return e;
		return null;
	}

	public boolean isValued() {
		return false;
	}

	public boolean isList() {
		return false;
	}

	/** True for an instance (the root of an element tree). */
	public boolean isInstantiation() {
		return false;
	}

	/** True when the value must be one of a list that the provider gives. */
	public boolean isValueConstrainedByList() {
		return false;
	}

	/** The allowed display values of a list-constrained element; empty for others. */
	public Object[] getAllowedDisplayValues() {
		return new Object[0];
	}

	/** The element this one stands for, when it refers to another; null here. */
	public NdInstantiationElement getReferencedElement() {
		return null;
	}

	/** The reference of the template that fills this element, or null. */
	public com.quarilix.repository.naming.NdReference getTemplateElementReference() {
		return template == null ? null : template.getReference();
	}

	/** True when the template of this element is a repository item of its own. */
	public boolean referencesTemplate() {
		return template != null && template.hasReference();
	}

	/** True when the parameter of this element only allows the values of its provider. */
	public boolean isAllowedValueTemplateReference() {
		return parameter instanceof NdAllowedValuesParameter;
	}

	/**
	 * The provider arguments that apply to this element: those of its valued template, replaced by
	 * the parameter's overrides, with dynamic arguments resolved in this instance.
	 */
	public NdProviderStaticArg[] getResolvedArguments() throws NdTemplateException {
		if (!(template instanceof NdValuedTemplate))
			return new NdProviderStaticArg[0];
		NdProviderArg[] overrides = parameter == null ? null : parameter.getOverrideArguments();
		return NdValuedTemplate.resolveArguments(((NdValuedTemplate) template).getArguments(), overrides, this);
	}

	/** The arguments of the source this element's value was taken from: its parameter's. */
	public NdProviderStaticArg[] getSourceArguments() {
		if (parameter instanceof NdTemplateParameter)
			return ((NdTemplateParameter) parameter).getSourceArguments();
		return new NdProviderStaticArg[0];
	}

	/** The number of parameters of a structured template that an instance fills. */
	public int getInstantiableParameterCount() {
		if (!(template instanceof NdStructuredTemplate))
			return 0;
		return ((NdStructuredTemplate) template).instantiableParameters().length;
	}

	/**
	 * Creates the elements for the parameters that have none yet (for a structured element), and
	 * answers all children. A parameter whose element can't be made (one not typed yet) doesn't
	 * keep the later ones from theirs: the first such failure is thrown once all are made. New
	 * elements go after those the element holds, so that one kept from a holder renamed away is
	 * the one found by its name when the holder gets it back.
	 */
	public NdInstantiationElement[] createChildInstances() {
		NdInstantiationRuntimeException failure = null;
		if (template instanceof NdStructuredTemplate) {
			NdAbstractParameter[] parameters = ((NdStructuredTemplate) template).instantiableParameters();
			for (int i = 0; i < parameters.length; i++) {
				if (findChild(parameters[i].getIdeName()) != null)
					continue;
				try {
					NdInstantiationElement child = createElement(parameters[i]);
					addElement(child);
					child.createChildInstances();
				} catch (NdInstantiationRuntimeException e) {
					failure = failure == null ? e : failure;
				}
			}
		}
		if (failure != null)
			throw failure;
		return getElements();
	}

	/** A new element filling the parameter, without children. */
	static NdInstantiationElement createElement(NdAbstractParameter parameter) {
		if (parameter instanceof NdTemplateParameterList) {
			NdTemplate itemTemplate;
			try {
				itemTemplate = parameter.getTemplate();
			} catch (NdTemplateException e) {
				throw new NdInstantiationRuntimeException(e, null);
			}
			return new NdInstantiationList((NdTemplateParameterList) parameter, itemTemplate);
		}
		NdTemplate template;
		try {
			template = parameter.getTemplate();
		} catch (NdTemplateException e) {
			throw new NdInstantiationRuntimeException(e, null);
		}
		return createElement(parameter, template);
	}

	static NdInstantiationElement createElement(NdAbstractParameter parameter, NdTemplate template) {
		if (template instanceof NdValuedTemplate)
			return new NdValuedInstance(parameter, (NdValuedTemplate) template);
		return new NdStructuredInstance(parameter, template);
	}

	/**
	 * Removes the children and makes the element one of the template the reference names (or of
	 * none); the caller then sets the values again.
	 */
	public void deleteChildrenAndResetReference(NdRepositoryItemReference reference) {
		NdInstantiationElement[] children = getElements();
		for (int i = children.length - 1; i >= 0; i--)
			removeChild(children[i]);
		NdTemplateManager manager = getManager();
		setTemplate(reference == null || manager == null ? null : manager.lookupTemplate(reference));
		createChildInstances();
	}

	/** A list item or selection: only lists make them. */
	public NdInstantiationElement createItemOrSelectionForList() {
		throw new NdInstantiationRuntimeException("Not a list: " + getPath(), this);
	}

	/**
	 * Gives the valued elements below this one their default values: all of them with force,
	 * else only those without a value.
	 */
	public void initializeAllValues(boolean force) {
		for (NdInstantiationElement e : getElements())
			e.initializeAllValues(force);
	}

	/** A copy of this element and its children, not attached to any parent. */
	/** The same as {@link #copy()}. */
	public Object clone() {
		return copy();
	}

	public NdInstantiationElement copy() {
		NdInstantiationElement copy = copyNode();
		for (NdInstantiationElement e : elements)
			copy.attach(e.copy());
		return copy;
	}

	protected abstract NdInstantiationElement copyNode();

	/** Sends the event to the listeners of the instance. */
	protected void fireStructureChanged(NdStructureChangedEvent event) {
		NdInstantiation root = getInstantiation();
		if (root != null)
			root.notifyStructureChanged(event);
	}

	protected void fireValueChanged(NdValueChangedEvent event) {
		NdInstantiation root = getInstantiation();
		if (root != null)
			root.notifyValueChanged(event);
	}

	public String toString() {
		return getPath();
	}
}
