package com.quarilix.template.engine;

import java.util.EventObject;

/**
 * A child was removed from or added to the source element, at the index. A move is a removal
 * and an addition of the same element; a secondary change follows from another one.
 */
public class NdStructureChangedEvent extends EventObject {

	private final NdInstantiationElement removedElement;
	private final NdInstantiationElement addedElement;
	private final int index;
	private final boolean moved;
	private final boolean secondary;

	public NdStructureChangedEvent(NdInstantiationElement source, NdInstantiationElement removedElement,
			NdInstantiationElement addedElement, int index, boolean moved, boolean secondary) {
		super(source);
		this.removedElement = removedElement;
		this.addedElement = addedElement;
		this.index = index;
		this.moved = moved;
		this.secondary = secondary;
	}

	public NdInstantiationElement getRemovedElement() {
		return removedElement;
	}

	public NdInstantiationElement getAddedElement() {
		return addedElement;
	}

	public int getIndex() {
		return index;
	}

	public boolean isMovedEvent() {
		return moved;
	}

	public boolean isSecondary() {
		return secondary;
	}

	/** The event that undoes this one: what was added is removed and the other way round. */
	public NdStructureChangedEvent getInverseEvent() {
		return new NdStructureChangedEvent((NdInstantiationElement) getSource(), addedElement, removedElement, index,
				moved, secondary);
	}
}
