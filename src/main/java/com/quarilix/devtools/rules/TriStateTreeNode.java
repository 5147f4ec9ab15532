/*
 * Tree node that keeps a three-state check value in two flags, selected and indeterminate, and
 * tells its registered listeners whenever they change. Nodes link through listeners: insert
 * registers the parent's ParentUpdateListener on each tri-state child, so a change in a child
 * makes the parent recompute its flags from all its children. setParent registers the child's
 * ChildStateListener on the parent, so a parent turning CHECKED or MIXED is pushed down. Each
 * direction can be switched off at construction, and inserts queue one recompute on the Swing
 * event thread.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.NdThreeStateCheckBoxListener;
import com.quarilix.devtools.ui.TriStateValue;
import com.quarilix.devtools.ui.ThreeStateModel;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class TriStateTreeNode extends ResourceTreeNode implements ThreeStateModel {

	/**
	 * Together with indeterminate this encodes the reported value: both set means UNCHECKED,
	 * selected alone CHECKED, and unselected MIXED whatever indeterminate holds.
	 */
	private boolean selected;
	private boolean indeterminate;
	/**
	 * Reported by isMixed rather than by the selection flags; only setEnabled and setEnabledFlag
	 * change it.
	 */
	private boolean enabled=false;
	
	/**
	 * Only the constructor sets these two: propagateDown governs parentListener on children in
	 * insert and remove, and propagateUp governs childListener on the parent in setParent.
	 */
	private boolean propagateDown=true;
	private boolean propagateUp=true;
	
	private EventListenerList listenerList =  new EventListenerList();

	private ChildStateListener childListener;

	private ParentUpdateListener parentListener;

	private boolean refreshEnabled=true;

	public TriStateTreeNode(){
		this(null);
	}
	
	public TriStateTreeNode(NdDevResource aResource){
		this(aResource, true, true);
	}
	
	
	/**
	 * Each listener object exists only when its direction is on; otherwise it stays null, and
	 * every use is guarded by the same flag.
	 */
	public TriStateTreeNode(NdDevResource aResource, boolean propagateDown, boolean propagateUp){
		super(aResource);
		
		this.propagateDown  = propagateDown;
		this.propagateUp = propagateUp;
		
		if (this.propagateUp){
			this.childListener = new ChildStateListener();
		}
		if (this.propagateDown){
			this.parentListener= new ParentUpdateListener();
		}
		
	}
	
	public boolean isPropagateDown() {
		return propagateDown;
	}


	public boolean isPropagateUp() {
		return propagateUp;
	}

	private void updateFromChildren(){
		TreeNode kid;
		int childCount = this.getChildCount();
		if (childCount > 0){
			boolean anyChecked = false;
			boolean anyUnchecked  = false;
			boolean anyIndeterminate = false;
			boolean hasTriStateKids = false;
			for (int i =0; i < childCount; i++){
				kid = this.getChildAt(i);
				if (kid instanceof TriStateTreeNode){
					hasTriStateKids = true;
					if (((TriStateTreeNode) kid).isChecked()){
						anyChecked = true;
						if (((TriStateTreeNode) kid).isUnchecked()){
							anyIndeterminate = true;
						}
					}
					else {
						anyUnchecked = true;
					}
				}
			}
			// Example: one child selected and one unselected gives newChecked true and
			// newIndeterminate true, reported as UNCHECKED; all children selected alone give
			// CHECKED; none selected gives MIXED.
			boolean newChecked  = anyChecked;
			boolean newIndeterminate = ((anyChecked && anyUnchecked) || anyIndeterminate);

			// Children that are not tri-state nodes are ignored; with none of them, or with no
			// change, no event fires.
			if (hasTriStateKids && (newChecked!=this.isChecked() || newIndeterminate != isUnchecked())){
				this.setSelected(newChecked);
				this.setIndeterminate(newIndeterminate);
				fireStateChanged();
			}
		}
	}

	
	private class ChildStateListener implements NdThreeStateCheckBoxListener {

		@Override
		public void stateChanged(TriStateValue k) {
			// Runs on the child when its parent fires: a parent CHECKED makes an unselected or
			// partial child selected alone, and its re-fire carries the change further down and
			// back to the parent; a parent reporting UNCHECKED leaves children untouched.
			if ((k.getState() == TriStateValue.CHECKED) && (! TriStateTreeNode.this.isChecked() || TriStateTreeNode.this.isUnchecked())){
				TriStateTreeNode.this.setSelected(true);
				TriStateTreeNode.this.setIndeterminate(false);
				TriStateTreeNode.this.fireStateChanged();
			}
			// A parent MIXED clears a selected child fully, indeterminate included.
			if ((k.getState() == TriStateValue.MIXED) && (TriStateTreeNode.this.isChecked())){
				TriStateTreeNode.this.setSelected(false);
				TriStateTreeNode.this.setIndeterminate(false);
				TriStateTreeNode.this.fireStateChanged();
			}
		}
		
	}
	
	private class ParentUpdateListener implements NdThreeStateCheckBoxListener {

		@Override
		public void stateChanged(TriStateValue k) {
			// Runs on the parent when a child fires; it is skipped while an insert's deferred
			// recompute is queued, since that run reads all children anyway.
			if (!updatePending){
				updatePending = true;
				updatePending=false;
				TriStateTreeNode.this.updateFromChildren();
			}
		}		
	}
	
	protected void fireStateChanged() {
		// Guaranteed to return a non-null array
				Object[] listeners = 
					listenerList.getListenerList();
				// Process the listeners last to first, notifying
				// those that are interested in this event
				TriStateValue k;
				// The state is chosen once before the loop; a listener that makes this node fire
				// again starts a nested pass, while this loop goes on handing its own k to the
				// rest.
				if (this.isChecked()) {
					if (this.isUnchecked()){
						k = new TriStateValue(this, TriStateValue.UNCHECKED);
					}
					else {
						k = new TriStateValue(this, TriStateValue.CHECKED);
					}
				}
				else {
					k = new TriStateValue(this, TriStateValue.MIXED);
				}
				
				// The array alternates class and listener, so i steps over pairs and i+1 is the
				// listener.
				for (int i = listeners.length-2; i>=0; i-=2) {
					if (listeners[i]==NdThreeStateCheckBoxListener.class) {
						((NdThreeStateCheckBoxListener)listeners[i+1]).stateChanged(k);
					}	       
				}
	}

	protected void setSelected(boolean b) {
		this.selected = b;

	}

	protected void setIndeterminate(boolean b) {
		this.indeterminate = b;

	}

	protected void setEnabled(boolean b) {
		this.enabled = b;

	}

	@Override
	public boolean isChecked() {
		return this.selected;
	}

	@Override
	public boolean isUnchecked() {
		return this.indeterminate;
	}

	@Override
	public boolean isMixed() {
		return this.enabled;
	}

	@Override
	public void addListener(NdThreeStateCheckBoxListener l) {
		listenerList.add(NdThreeStateCheckBoxListener.class, l);
	}

	@Override
	public void setState(int stateMixed) {
		
		// The same mapping as fireStateChanged: MIXED_STATE clears the node, UNCHECKED_STATE
		// selects it as indeterminate, and CHECKED_STATE selects it alone.
		boolean newChecked = (stateMixed !=  MIXED_STATE);
		boolean newIndeterminate = (stateMixed == UNCHECKED_STATE);
		
		// Any value other than MIXED_STATE and UNCHECKED_STATE selects the node alone; repeating
		// the current state fires nothing.
		if (newChecked != this.isChecked() || newIndeterminate != isUnchecked()){
			this.setSelected(newChecked);
			this.setIndeterminate(newIndeterminate);
			this.fireStateChanged();
		}
	}
	
	/**
	 * The state that setState would restore: UNCHECKED when selected and indeterminate, CHECKED
	 * when selected alone, MIXED otherwise.
	 */
	public int getState() {
		if (!this.selected)
			return MIXED_STATE;
		return this.indeterminate ? UNCHECKED_STATE : CHECKED_STATE;
	}

	public void setEnabledFlag(boolean value){
		this.setEnabled(value);
	} 

	@Override
	public void removeListener(NdThreeStateCheckBoxListener k) {
		this.listenerList.remove(NdThreeStateCheckBoxListener.class, k);
	}

	/**
	 * Shared by insert and ParentUpdateListener; true only while a recompute queued by insert has
	 * not yet run.
	 */
	private boolean updatePending= false;
	@Override
	public void insert(MutableTreeNode child, int index){
		super.insert(child, index);
		if (this.isPropagateDown() && (child instanceof TriStateTreeNode)){
			((TriStateTreeNode) child).addListener(this.parentListener);
		}

		// Several inserts made before the event thread runs queue a single recompute, which then
		// sees every new child.
		if (!updatePending){
			updatePending = true;
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					updatePending=false;
					TriStateTreeNode.this.updateFromChildren();
				}
				
			});
		}
		
	}
	
	@Override
	public void remove(int index){
		// Fetched before super.remove, because afterwards index refers to another child or to
		// none.
		TreeNode child = this.getChildAt(index);
		if (this.isPropagateDown() && (child instanceof TriStateTreeNode)){
			((TriStateTreeNode) child).removeListener(this.parentListener);
		}
		super.remove(index);
	}

	@Override
	public void setParent(MutableTreeNode newParent) {
		TreeNode oldParent = this.getParent();
		
		// The old parent is read before super.setParent replaces it, so the listener is detached
		// from the node it was actually registered on.
		if (this.isPropagateUp() && oldParent instanceof TriStateTreeNode){
			((TriStateTreeNode) oldParent).removeListener(this.childListener);
		}
	
		super.setParent(newParent);
		
		if (this.isPropagateUp() && newParent instanceof TriStateTreeNode){
			((TriStateTreeNode) newParent).addListener(this.childListener);
		}
	}



	public void setRefreshEnabled(boolean b) {
		this.refreshEnabled = b;
		
	}
	
	public boolean isRefreshEnabled(){
		return this.refreshEnabled;
	}
	
}
