package com.quarilix.template.engine;

/**
 * One correction that an instance needs after its template changed: an element to add for a new
 * parameter, an element to drop whose parameter is gone, or items to add to a list that holds
 * fewer than its minimum.
 */
public class NdInstantiationFix {

	public static final int ADD_ELEMENT = 0;
	public static final int REMOVE_ELEMENT = 1;
	public static final int ADD_LIST_ITEMS = 2;

	private final NdInstantiation instantiation;
	private final int kind;
	private final NdInstantiationElement element;
	private final NdAbstractParameter parameter;

	NdInstantiationFix(NdInstantiation instantiation, int kind, NdInstantiationElement element, NdAbstractParameter parameter) {
		this.instantiation = instantiation;
		this.kind = kind;
		this.element = element;
		this.parameter = parameter;
	}

	public NdInstantiation getInstantiation() {
		return instantiation;
	}

	public int getKind() {
		return kind;
	}

	/** The element the fix changes: the parent for ADD_ELEMENT, else the element itself. */
	public NdInstantiationElement getElement() {
		return element;
	}

	public String getMessage() {
		String where = element.getDisplayPath();
		switch (kind) {
		case ADD_ELEMENT:
			return "Add " + parameter.getDisplayName() + (where == null || where.length() == 0 ? "" : " to " + where);
		case REMOVE_ELEMENT:
			return "Remove " + where;
		default:
			return "Add items to " + where + " (at least " + ((NdInstantiationList) element).getMinimum() + ")";
		}
	}

	void apply() {
		switch (kind) {
		case ADD_ELEMENT:
			element.createChildInstances();
			break;
		case REMOVE_ELEMENT:
			if (element.getParent() != null)
				element.getParent().removeChild(element);
			break;
		default:
			element.createChildInstances();
		}
	}
}
