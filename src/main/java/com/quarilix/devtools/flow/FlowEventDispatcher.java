package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;

import java.util.Vector;

/**
 * Keeps a list of flow node listeners and notifies them of events on
 * flow elements.
 */
public class FlowEventDispatcher {

	/**
	 * Duplicates are allowed: a listener added twice is notified twice per event.
	 */
	private Vector listeners = new Vector();


	/**
	 * Add a new flow node listener which will be notified of all future 
	 * events until removed.
	 * 
	 * @param listener the new listener
	 */
	public synchronized void addListener(FlowNodeListener listener) {
		listeners.addElement(listener);
	}


	/**
	 * Remove a flow node listener which receives no more events.
	 * 
	 * @param listener the listener to remove
	 */
	public synchronized void removeListener(FlowNodeListener listener) {
		// Only the first matching entry is removed; an absent listener is ignored.
		listeners.removeElement(listener);
	}


	/**
	 * Signal addition to all flow node listeners attached upon the dispatch.
	 * 
	 * @param element the element that was added
	 */
	public void fireAdded(NdMetaphorFlowElement element) {
		FlowNodeEvent change = new FlowNodeEvent(element, 0);
		// The dispatch loop runs on a snapshot outside the lock, so listeners may add or remove
		// listeners without affecting this event.
		FlowNodeListener[] listenerSet = getListenerArray();
		for(int i = 0; i < listenerSet.length; i++){
			listenerSet[i].onNodeAdded(change);
		}
	}
	

	/**
	 * Signal removal to all flow node listeners attached upon the dispatch.
	 * 
	 * @param element the element that was removed
	 */
	public void fireRemoved(NdMetaphorFlowElement element) {
		FlowNodeEvent change = new FlowNodeEvent(element, 1);
		FlowNodeListener[] listenerSet = getListenerArray();
		for(int i = 0; i < listenerSet.length; i++){
			listenerSet[i].onNodeRemoved(change);
		}
	}


	/**
	 * Signal change to all flow node listeners attached upon the dispatch.
	 * 
	 * @param element the element that was changed
	 */
	public void fireChanged(NdMetaphorFlowElement element) {
		FlowNodeEvent change = new FlowNodeEvent(element, 2);
		FlowNodeListener[] listenerSet = getListenerArray();
		for(int i = 0; i < listenerSet.length; i++){
			listenerSet[i].onNodeMoved(change);
		}
	}


	/**
	 * Signal change to all flow node listeners attached upon the dispatch.
	 * 
	 * @param element the element that was changed
	 */
	public void fireMoved(NdMetaphorFlowElement element) {
		FlowNodeEvent change = new FlowNodeEvent(element, 3);
		FlowNodeListener[] listenerSet = getListenerArray();
		for(int i = 0; i < listenerSet.length; i++){
			listenerSet[i].onNodeResized(change);
		}
	}


	/**
	 * Copy of the current listeners that can be dispatched against.
	 * 
	 * @return the listeners arrayed
	 */
	protected synchronized FlowNodeListener[] getListenerArray(){
		// Sizing and copying happen under one lock, so the array always matches the list.
		FlowNodeListener[] listenerArray = new FlowNodeListener[listeners.size()];
		listeners.copyInto(listenerArray);
		return listenerArray;
	}
}
