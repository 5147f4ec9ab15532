package com.quarilix.devtools.base;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.objectshare.gf.base.GFGO;

/**
 * This interface specifies the behaviors and properties of a flow editor control.
 */
public interface FlowEditable
{

	/* edit modes */
	public static final int STATE_IDLE = 0;
	/**
	 * The edit modes are consecutive ints from 0 to 5 with no gaps. A new mode needs an unused
	 * value so that getMode() results stay unambiguous.
	 */
	public static final int STATE_EDITING = 1;
	public static final int STATE_DRAGGING = 2;
	public static final int STATE_RESIZING = 3;
	public static final int STATE_SELECTING = 4;
	public static final int STATE_LINKING = 5;

	/**
	 * Meant to return one of the STATE_ values above, but the plain int return type does not
	 * enforce that range.
	 */
	public abstract int getMode();

	/**
	* Get flow element at the specified index.
	*
	* @param pIndex int
	* @return NdMetaphorFlowElement
	*/
	public abstract NdMetaphorFlowElement getElementAt(int pIndex);

	/**
	 * Gets the graphic object at the specified index.
	 * @param pIndex the index
	 * @return the graphic object
	 */
	public abstract GFGO getObjectAt(int pIndex);

	/**
	 * Gets the number of nodes in the flow.
	 * @return the number of nodes
	 */
	public abstract int getCount();

	/**
	 * Is the flow active?
	 * @return boolean
	 */
	public abstract boolean isActive();

	/**
	 * Set the new active state of the flow.
	 * @param pFlag the new active state
	 */
	public abstract void setActive(boolean pFlag);

	/**
	 * Attach a graphic object to the flow.
	 */
	public abstract void attach(GFGO pAdapter, boolean pConnect);

	/**
	 * Detach from the flow.
	 */
	public abstract void detach();

	/**
	 * Undo the last flow command.
	 */
	public abstract void undo();

	/**
	 * Redo the last undone flow command.
	 */
	public abstract void redo();

	/**
	 * Get the selection model.
	 * @return the selection model.
	 */
	public abstract PolylineGOBase getSelectionModel();

	/**
	 * Is the flow modified?
	 * @return boolean
	 */
	public boolean isModified();

	/**
	 * Get the string representation.
	 * @return String
	 */
	@Override
	public String toString();
}
