/*
 * Tracks which flow graphics are selected in the editor and sorts them into element, connection
 * and connection-owner lists. From these lists it builds a group of objects, the group's model
 * elements and a selection type code. attach and detach update the lists, rebuild the group and
 * type, and then refresh the editor; both do nothing while updating or locked is set. redo
 * reselects every tracked object with updating set, then calls detach to resync from the editor.
 * The interface getters map oddly: getMode returns the element count, getCount returns the type,
 * isActive returns updating and isModified returns locked.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.FlowEditable;
import com.quarilix.devtools.base.PolylineGOBase;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.objectshare.gf.base.GFGO;
import com.objectshare.java.util.Iterator;

import java.util.Vector;

/**
 * The class implementing the editor selection for exposing the flow model.
 */
public class FlowSelectionPattern implements FlowEditable {

	private FlowEditor editorView;

	private Vector selectedElementGOs = new Vector();
	private Vector selectedArrowGOs = new Vector();

	private Vector selectedGroupGOs = new Vector();
	/**
	 * Holds the selected elements plus the flow layers of selected connection owners; after the
	 * type is computed it is narrowed to the objects behind groupFlowElements.
	 */
	private Vector groupGOs = new Vector();

	private int selectionType;
	private FlowConnectionGO uniqueTransitionGO;
	private Vector groupFlowElements = new Vector();

	private boolean updating;
	private boolean locked;

	@Override
	public synchronized int getMode() {
		return groupFlowElements.size();
	}

	@Override
	public synchronized NdMetaphorFlowElement getElementAt(int _index) {
		if (_index >= 0 && _index < groupFlowElements.size()) {
			return (NdMetaphorFlowElement)groupFlowElements.elementAt(_index);
		}
		return null;
	}

	@Override
	public synchronized GFGO getObjectAt(int _index) {
		if (_index >= 0 && _index < groupGOs.size()) {
			return (GFGO)groupGOs.elementAt(_index);
		}
		return null;
	}

	@Override
	public synchronized int getCount() {
		return selectionType;
	}

	@Override
	public synchronized boolean isActive() {
		return updating;
	}

	@Override
	public synchronized void setActive( boolean _flag) {
		updating = _flag;
	}

	@Override
	public void attach(GFGO _object, boolean _flag) {
		if (!updating && !locked) {
			synchronized(this) {
				// A false result means nothing changed: an add that was already present, a remove
				// of an absent object, or an object of none of the tracked kinds. In that case all
				// three lists are rebuilt from the editor's current selection.
				if (!trackSelected (_object, _flag)) {
					collectSelection();
				}
				recomputeSelection();
			}
			// Runs outside the synchronized block.
			editorView.updateEditor();
		}
	}

	@Override
	public void detach() {
		if (!updating && !locked) {
			synchronized(this) {
				collectSelection();
				recomputeSelection();
			}
			editorView.updateEditor();
		}
	}

	private void setAllSelected (Vector _objects, boolean _flag) {
		for (int i = 0; i < _objects.size(); i++) {
			GFGO object = (GFGO)_objects.elementAt(i);
			if (_flag)
				object.select();
			else
				object.unselect();
		}
	}

	@Override
	public synchronized void undo() {
		setAllSelected ((Vector)groupGOs.clone(), true);
		editorView.redraw();
	}

	@Override
	public void redo() {
		if (locked)
			return;
		synchronized (this) {
			// While updating is set, attach and detach return at once; detach afterwards
			// recomputes from what the editor really has selected.
			updating = true;
			setAllSelected (selectedElementGOs, true);
			setAllSelected (selectedArrowGOs, true);
			setAllSelected (selectedGroupGOs, true);
			updating = false;
		}
		editorView.redraw();
		detach();
	}

	@Override
	public PolylineGOBase getSelectionModel() {
		return uniqueTransitionGO;
	}

	@Override
	public boolean isModified() {
		return locked;
	}

	/**
	 * Returns true only if the vector changed; adding skips duplicates.
	 */
	private boolean addOrRemoveSelection(Vector _vector, Object _value, boolean _flag) {
		if (!_flag) {
			return _vector.removeElement(_value);
		} else if (_vector.contains(_value)) {
			return false;
		} else {
			_vector.addElement(_value);
			return true;
		}
	}

	private boolean trackSelected(GFGO _flowObject, boolean _flag) {
		boolean changed = false;
		// The checks run in this order, so an object that is both an element and a connection is
		// tracked as an element only.
		if (_flowObject instanceof FlowElementGO) {
			changed = addOrRemoveSelection (selectedElementGOs, _flowObject, _flag);
		} else if (_flowObject instanceof FlowConnectionGO) {
			changed = addOrRemoveSelection (selectedArrowGOs, _flowObject, _flag);
		} else if (_flowObject instanceof FlowConnectionOwner) {
			changed = addOrRemoveSelection (selectedGroupGOs, _flowObject, _flag);
		}
		return changed;
	}

	private void collectSelection() {
		selectedElementGOs.removeAllElements();
		selectedArrowGOs.removeAllElements();
		selectedGroupGOs.removeAllElements();
		Iterator iterator = editorView.getSelectedGOs().iterator();
		while (iterator.hasNext()) {
			GFGO object = (GFGO)iterator.next();
			trackSelected(object, true);
		}
	}

	/**
	 * Keeps groupGOs free of nesting: the item is skipped if an existing FlowItemBase includes it,
	 * and existing entries that it includes are removed, with i-- revisiting the shifted slot.
	 * Example: [A,B] where C includes B becomes [A,C].
	 */
	private void addGroupGO(FlowItemBase _item) {
		for (int i = 0; i < groupGOs.size(); i++) {
			GFGO go = (GFGO)groupGOs.elementAt(i);
			if (go instanceof FlowItemBase && ((FlowItemBase)go).includes(_item))
				return;
			else if (_item.includes(go))
				groupGOs.removeElementAt(i--);
		}
		groupGOs.addElement(_item);
	}

	private void rebuildGroupGOs() {
		groupGOs.removeAllElements();
		for (int i = 0; i < selectedElementGOs.size(); i++)
			groupGOs.addElement(selectedElementGOs.elementAt(i));
		// Selected elements are added without the containment check; only owner layers go through
		// addGroupGO.
		for (int i = 0; i < selectedGroupGOs.size(); i++)
			addGroupGO(((FlowConnectionOwner)selectedGroupGOs.elementAt(i)).getFlowLayer());
	}

	// selection types: 0 none, 1 transition, 2 arrows, 3 node or sublink, 4 group, 5 root
	private void recomputeSelectionType() {

		uniqueTransitionGO = null;
		groupFlowElements.removeAllElements();

		// With no group, the type comes from arrows: none gives 0, a single transition-arrowed one
		// gives 1 and is kept as uniqueTransitionGO, and anything else gives 2.
		if (groupGOs.size() == 0) {
			if (selectedArrowGOs.size() == 0) {
				selectionType = 0;
			} else {
				if (selectedArrowGOs.size() == 1) {
					FlowConnectionGO arrow = (FlowConnectionGO)selectedArrowGOs.elementAt(0);
					if (arrow.isTransitionArrowed()) {
						selectionType = 1;
						uniqueTransitionGO = arrow;
					} else {
						selectionType = 2;
					}
				} else {
					selectionType = 2;
				}
			}
			return;
		}

		// The root object anywhere in the group overrides all else and stands for the editor's
		// current element.
		if (groupGOs.contains(editorView.getRootObject())) {
			groupFlowElements.addElement(editorView.getCurrentElement());
			selectionType = 5;
			return;
		}

		FlowElementGO go = (FlowElementGO)groupGOs.elementAt (0);
		// Endpoints on one link are ordered by port; if any endpoint sits on another link, type 4
		// keeps every element in group order.
		if (go instanceof FlowNodeEndpoint) {

			FlowNodeEndpoint endp = (FlowNodeEndpoint)go;
			FlowContainer link = endp.getAttachedLink();
			int size = groupGOs.size();
			int endpsCount = link.getEntryCount();
			// Each port index must lie in [0, entryCount); a repeated port overwrites the earlier
			// endpoint.
			FlowNodeEndpoint[] endps = new FlowNodeEndpoint[endpsCount];
			endps[endp.getPortIndex()] = endp;

			for (int i = 1; i < size; i++) {
				FlowNodeEndpoint endp2 = (FlowNodeEndpoint)groupGOs.elementAt(i);
				if (endp2.getAttachedLink() != link) {
					for (int j = 0; j < size; j++) {
						FlowNodeEndpoint endp3 = (FlowNodeEndpoint)groupGOs.elementAt(j);
						groupFlowElements.addElement(endp3.getElement());
					}
					selectionType = 4;
					return;
				}
				endps[endp2.getPortIndex()] = endp2;
			}

			int first = 0;
			while (first < endpsCount && endps[first] == null)
				first++;

			boolean sequence = true;
			Vector endpGOs = new Vector();
			for (int i = first; i < endpsCount; i++) {
				FlowNodeEndpoint endp3 = endps[i];
				if (endp3 != null) {
					groupFlowElements.addElement(endp3.getElement());
					endpGOs.addElement(endp3);
					// A gap in the ports shows when the distance from the first port exceeds the
					// number of endpoints found minus one. Ports 1,2,4 reach 3>2 at port 4 and
					// give type 4; ports 1,2,3 stay contiguous and give type 3.
					if (i - first > groupFlowElements.size() - 1)
						sequence = false;
				}
			}
			// The group is rewritten in port order.
			groupGOs.removeAllElements();
			for (int i = 0; i < endpGOs.size(); i++)
				groupGOs.addElement(endpGOs.elementAt(i));

			selectionType = sequence ? 3 : 4;
		} else {
			// Only the first group item is kept, so a selection of several non-endpoints still
			// yields type 3.
			groupFlowElements.addElement(go.getElement());
			groupGOs.removeAllElements();
			groupGOs.addElement(go);
			selectionType = 3;
		}
	}

	private void recomputeSelection() {
		rebuildGroupGOs();
		recomputeSelectionType();
	}

	@Override
	public synchronized String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECTION PATTERN:" +
				  "\n\ttype = " + selectionType +
				  "\n\tuniqueTransitionGO = "+ uniqueTransitionGO +
				  "\n\tgroupFlowElements = ");
		for (int i = 0; i < groupFlowElements.size(); i++)
			sb.append("\n\t\t" + i + ". " + groupFlowElements.elementAt(i));
		sb.append("\n\tgroupFlowElementGOs = ");
		for (int i = 0; i < groupGOs.size(); i++)
			sb.append("\n\t\t" + i + ". " + groupGOs.elementAt(i));

		return  "" + sb;
	}

	public FlowSelectionPattern (FlowEditor _editorView) {
		editorView = _editorView;
	}

}
