package com.quarilix.template.engine;

/**
 * An element that a list parameter fills: items of the parameter's template, between the
 * parameter's minimum and maximum count. A selection list holds choices among allowed values.
 */
public class NdInstantiationList extends NdInstantiationElement {

	public NdInstantiationList(NdTemplateParameterList parameter, NdTemplate itemTemplate) {
		super(parameter, itemTemplate);
	}

	/** Lists fill a list parameter, which is no template parameter: null. */
	public NdTemplateParameter getParameter() throws NdTemplateException {
		return null;
	}

	/** The list parameter this list fills. */
	public NdTemplateParameterList getParameterList() {
		return listParameter();
	}

	private NdTemplateParameterList listParameter() {
		return (NdTemplateParameterList) parameter();
	}

	public boolean isList() {
		return true;
	}

	public boolean isSelection() {
		return listParameter() != null && listParameter().isSelection();
	}

	public int getMinimum() {
		return listParameter() == null ? 0 : listParameter().getMinimum();
	}

	public int getMaximum() {
		return listParameter() == null ? 0 : listParameter().getMaximum();
	}

	public boolean hasUnlimitedMaximum() {
		return listParameter() == null || listParameter().hasUnlimitedMaximum();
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
		NdInstantiationElement item = createElement(listParameter(), template());
		addElement(item);
		item.createChildInstances();
		return item;
	}

	protected NdInstantiationElement copyNode() {
		return new NdInstantiationList(listParameter(), template());
	}
}
