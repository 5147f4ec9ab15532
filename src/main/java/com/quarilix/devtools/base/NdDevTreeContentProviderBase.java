/*
 * An abstract tree model for resources. Subclasses supply the display flags (folders, entries,
 * versions, locks, history, status), the root and resource nodes, expansion state, child
 * navigation and node text. The concrete methods here hold no state. Each one is a one-line
 * hand-off that gives an alternate name to an abstract hook. Changing what a hook does therefore
 * changes every alias that forwards to it, so check the aliases before you change a hook.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceEvent;

import java.util.Vector;

//! Provides src in a tree format.  Abstract superclass.
public abstract class NdDevTreeContentProviderBase 

{
	public abstract void reset();

	public abstract void setShowFolders(boolean flag);
	public abstract boolean isShowFolders();

	public abstract boolean isShowEntries();
	public abstract void setShowEntries(boolean flag);
	/**
	 * There is no separate contents flag. setShowContents(false) turns entries off exactly as
	 * setShowEntries(false) does.
	 */
	public void setShowContents(boolean flag) {
		setShowEntries(flag);
	}

	public abstract boolean isShowVersions();
	public abstract void setShowVersions(boolean flag);

	public abstract boolean isShowLocks();
	public abstract void setShowLocks(boolean flag);

	public abstract boolean isShowHistory();
	public abstract void setShowHistory(boolean flag);

	public abstract boolean isShowStatus();
	public abstract void setShowStatus(boolean flag);

	//! Returns true if the content provider is loaded.
	public abstract boolean isLoaded();

	public void addNode(DevResourceNode act) {
		addRootNode(act);
	}

	public void removeNode(DevResourceNode act) {
		removeRootNode(act);
	}

	/**
	 * Passes the given node to setRootNode, so the node handed in becomes the root.
	 */
	public void updateNode(DevResourceNode newAct) {
		setRootNode(newAct);
	}

	public abstract void clearActions();

	public abstract void refreshActions();

	public abstract DevResourceNode[] getActions (NdDevResource forResource);

	/**
	 * selectResource and revealResource both call only addResourceNodes, so the two behave
	 * identically.
	 */
	public void selectResource(NdDevResource toSelect) {
		addResourceNodes(toSelect);
	}

	public void revealResource(NdDevResource toReveal) {
		addResourceNodes(toReveal);
	}

	public abstract void addListener (ResourceEvent listener);

	/**
	 * Selecting a node here means asking loadChildren to load that node's children.
	 */
	public void selectNode(DevResourceNode forAction) {
		loadChildren(forAction);
	}

	public abstract Object getSelection();

	public abstract Object getParentElement(Object parent);

	public abstract Object getChildElement(Object child);

	public abstract boolean hasChildren(Object element);

	/**
	 * Numbered aliases that forward to the abstract isExpanded and setExpanded without changing
	 * the element or the flag.
	 */
	public boolean isExpanded2(Object elemen) {
		return isExpanded(elemen);
	}

	public void setExpanded3(Object elemen, boolean expanded) {
		setExpanded(elemen, expanded);
	}

	public abstract Vector getElements();

	public abstract void setElements(Vector newElements);

	/**
	 * favorText is handed on as the second argument of getNodeText, a parameter that hook names
	 * prependParentName.
	 */
	public String getLabel(DevResourceNode act, boolean favorText) {
		return getNodeText(act, favorText);
	} // GET THE APPROPRIATE LABEL FOR THIS ACTION

	public abstract boolean isSelectable (NdDevResource rsrc);

	public abstract boolean isVisible (NdDevResource rsrc);

	public abstract boolean isEmpty();

	public abstract void fireChanged();

	public abstract void loadChildren(DevResourceNode node);

	public abstract boolean isExpanded(Object element);

	public abstract void setExpanded(Object element, boolean isExpanded);

    public abstract void setRootNode(DevResourceNode c);

    public abstract void addRootNode(DevResourceNode c);

    public abstract void removeRootNode(DevResourceNode c);

    public abstract void addResourceNodes(NdDevResource resource);

    public abstract void removeResourceNodes(NdDevResource resource);

    public abstract boolean isShowProjectBom();

    public abstract String getNodeText(DevResourceNode node, boolean prependParentName);

    public abstract DevResourceNode getRootNode();

    public abstract void updateResource(NdDevResource resource);

    // Other names that the trees call: the first child, next sibling and leaf test are answered
    // by getParentElement, getChildElement and hasChildren.
    public Object getFirstChild(Object element) { return getParentElement(element); }
    public Object getNextSibling(Object element) { return getChildElement(element); }
    public boolean isLeaf(Object element) { return hasChildren(element); }
    /**
     * The expanded-path names map onto the element vector, so
     * restoreExpandedPaths(getExpandedPaths()) passes getElements' result straight back to
     * setElements.
     */
    public Vector getExpandedPaths() { return getElements(); }
    public void restoreExpandedPaths(Vector paths) { setElements(paths); }
    /**
     * clear, refresh and reload reach clearActions, refreshActions and reset, so a subclass
     * implements those three hooks, not these names.
     */
    public void clear() { clearActions(); }
    public void refresh() { refreshActions(); }
    public void reload() { reset(); }
    public void addItem(DevResourceNode node) { addNode(node); }
    public void removeItem(DevResourceNode node) { removeNode(node); }
    public String getText(DevResourceNode node, boolean favorText) { return getLabel(node, favorText); }
    /**
     * The per-resource names forward to removeResourceNodes and updateResource, which take a
     * resource rather than a DevResourceNode.
     */
    public void removeResource(NdDevResource resource) { removeResourceNodes(resource); }
    public void refreshResource(NdDevResource resource) { updateResource(resource); }
}
