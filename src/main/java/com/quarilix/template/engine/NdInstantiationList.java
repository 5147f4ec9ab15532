package com.quarilix.template.engine;

/**
 * An element that a list parameter fills: items of the parameter's template, between the
 * parameter's minimum and maximum count. A selection list holds choices among allowed values.
 */
public class NdInstantiationList extends NdInstantiationElement {

	public NdInstantiationList(NdTemplateParameterList parameter, NdTemplate itemTemplate) {
		super(parameter, itemTemplate);
	}

	public NdTemplateParameterList getParameter() {
		return (NdTemplateParameterList) super.getParameter();
	}

	public boolean isList() {
		return true;
	}

	public boolean isSelection() {
		return getParameter() != null && getParameter().isSelection();
	}

	public int getMinimum() {
		return getParameter() == null ? 0 : getParameter().getMinimum();
	}

	public int getMaximum() {
		return getParameter() == null ? 0 : getParameter().getMaximum();
	}

	public boolean hasUnlimitedMaximum() {
		return getParameter() == null || getParameter().hasUnlimitedMaximum();
	}

	public void insertElementAt(NdInstantiationElement element, int index) {
		insertElement(element, index);
	}

	/** Makes the minimum count of items (the children of a new list). */
	public NdInstantiationElement[] createChildInstances() {
		while (getElementCount() < getMinimum())
			createItemOrSelectionForList();
		return getElements();
	}

	/** Adds a new item (with its children) at the end; refused when the list is full. */
	public NdInstantiationElement createItemOrSelectionForList() {
		if (!hasUnlimitedMaximum() && getElementCount() >= getMaximum())
			throw new NdInstantiationRuntimeException("The list " + getDisplayPath() + " holds at most "
					+ getMaximum() + " items", this);
		NdInstantiationElement item = createElement(getParameter(), getTemplate());
		addElement(item);
		item.createChildInstances();
		return item;
	}

	protected NdInstantiationElement copyNode() {
		return new NdInstantiationList(getParameter(), getTemplate());
	}
}
