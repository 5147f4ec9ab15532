package com.quarilix.ui.controls;

import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeEvent;
import com.quarilix.ui.grids.NdTreeListener;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A NdTreeCombo contains an editable drop-down component which displays
 * a tree of data.<p>
 *
 */
public class NdTreeCombo extends NdCombo
{
	public static final String VERSION_ID = "" +
		"$Revision$";

//--P r o t e c t e d   F i e l d s-------------------------------------------

	NdTreeComboListener treeComboListener;

//--C o n s t r u c t o r-----------------------------------------------------

	public NdTreeCombo()
	{
		super();
		initTree();

	}

//--P r i v a t e   M e t h o d s---------------------------------------------

	private void initTree()
	{
		NdTree theTree = new NdTree();

		theTree.setType(0);
		// The default tree gets the event listener here; a tree set through setDropDownTree gets
		// its own there, with the escape listener.
		theTree.addNdTreeListener(new TreeEventListener());

		treeComboListener = null;

		setDropDownComponent(theTree);

	} //<PRIVATE> initTree()



	/** The specific type of the drop down component. */
	public NdTree getDropDownTree()
	{
		// The drop-down component must be an NdTree for this cast.
		return (NdTree) getDropDownComponent();

	} //<PUBLIC> getDropDownTree()



	/**
	 * Sets the drop down tree. Ensures the escape key cancels editing and the tree's events are
	 * forwarded to the combo.
	 */
	public void setDropDownTree(NdTree theTree)
	{
		// The listeners are added on every call, so passing the same tree twice adds each of them
		// twice.
		theTree.addKeyListener(new EscapeKeyListener());
		theTree.addNdTreeListener(new TreeEventListener());
		setDropDownComponent(theTree);

	} //<PUBLIC> setDropDownTree()



//--P r o t e c t e d   M e t h o d s---------------------------------------

	/**
	 * Activates the dropdown component after it is shown.
	 * Subclasses should override this as appropriate.
	 */
	public void activateDropDownComponent()
	{
		getDropDownTree().bind();

	} //<PROTECTED> activateDropDownComponent()



	/**
	 * Deactivates the dropdown component after it is hidden.
	 * Subclasses should override this as appropriate.
	 */
	public void deactivateDropDownComponent()
	{

	} //<PROTECTED> deactivateDropDownComponent()



	/**
	 * Gets the recommended sized variable for the currently edited cell
	 */
	public Dimension getDropDownComponentSize(Dimension recommended, Dimension virtualCellSize)
	{
		// The recommended size is ignored; the drop-down is exactly the virtual cell size.
		return new Dimension(virtualCellSize);

	} //<PUBLIC> getDropDownComponentSize(Dimension, Dimension)



	class TreeEventListener implements NdTreeListener
	{
		/** Called when NdTree posts an action */
		public void onTreeEvent(NdTreeEvent event)
		{
			// Only this one tree event id is handled; all others are ignored.
			if (event.getId() == NdTreeEvent.ACTIVATE) {
				// The event's source is the combo.
				NdTreeComboEvent ev = new NdTreeComboEvent
					(NdTreeCombo.this, 2032,
						event.getNode(), event.getCol());
	
				// Reading the field once keeps a concurrent add or remove from changing it between
				// the null check and the call.
				NdTreeComboListener comboListener = treeComboListener;
	
				if (comboListener != null)
					comboListener.onTreeComboEvent(ev);

				// Combo listeners are called before requestEndEdit and redraw; the virtual
				// container gets the same event after both.
				requestEndEdit();
				redraw();

				NdVirtualContainer ctn = null;

				// The lock taken here is this listener object, not the NdTreeCombo used by the
				// synchronized listener methods.
				synchronized(this) {
					if (isVirtual())
						ctn = getVirtualContainer();
				}

				// Passes the event on to the virtual container for processing.
				if (ctn != null)
					ctn.processCurrentControlEvent(ev);
			}
		
		} //<PUBLIC> onTreeEvent(NdTreeEvent)
		
	} //<INNERCLASS> TreeEventListener



	class EscapeKeyListener extends KeyAdapter
	{
		public void keyPressed(KeyEvent event)
		{
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				endEdit();
			}
		
		} //<PUBLIC> keyPressed(KeyEvent)

	} //<INNERCLASS> EscapeKeyListener



	//--L i s t e n e r   M e t h o d s--------------------------------------------

	/**
	 * Adds the specified callback listener to receive standard action events
	 * from the control.
	 */
	public synchronized void addNdTreeComboListener(NdTreeComboListener listener)
	{
		// The single field holds every added listener, combined through ListenerChain.
		treeComboListener = TreeComboChain.chain(treeComboListener, listener);
		
	} //<PUBLIC> addNdTreeComboListener(NdTreeComboListener)



	/**
	 * Removes the specified callback listener so that it no longer
	 * receives treeCombobox action events.
	 */
	public synchronized void removeNdTreeComboListener(NdTreeComboListener listener)
	{
		treeComboListener = TreeComboChain.remove(treeComboListener, listener);
		
	} //<PUBLIC> removeNdTreeComboListener(NdTreeComboListener)

}
