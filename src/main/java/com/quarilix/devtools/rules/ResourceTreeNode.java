package com.quarilix.devtools.rules;

import com.quarilix.util.NdWrappedRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A tree node holding a <code>NdDevResource</code> as its user object.
 */
public class ResourceTreeNode extends DefaultMutableTreeNode implements
		DevResourceNode2 {

	// Marked flag
	private boolean marked = false;

	/**
	 * Constructs a <code>ResourceTreeNode</code> with no resource.
	 */
	public ResourceTreeNode() {
		// The user object is null, so getResource returns null for this node.
		this(null);
	}

	/**
	 * Constructs a <code>ResourceTreeNode</code> with the specified resource.
	 * 
	 * @param resource
	 *            The resource associated with this node.
	 */
	public ResourceTreeNode(NdDevResource resource) {
		super(resource);
	}

	/**
	 * Used for deep-cloning. Contains the state to be copied from this node to
	 * its clone. Cloned nodes should be create with
	 * <code><i>getClass</i>.getConstructor( new Class[]{NdDevResource.class} ).newInstance( n.getResource() )</code>.
	 */
	protected void copyStateFrom(ResourceTreeNode n) {
	}

	/**
	 * Retrieves ths resource. The user object of this node is the resource.
	 * 
	 * @see javax.swing.tree.DefaultMutableTreeNode#getUserObject()
	 */
	@Override
	public NdDevResource getResource() {
		return (NdDevResource) getUserObject();
	}

	/**
	 * Retrieves an array of resources from this node and all its parents. This
	 * array goes from the root to this node.
	 * 
	 * @see javax.swing.tree.DefaultMutableTreeNode#getUserObjectPath()
	 */
	@Override
	public NdDevResource[] getResources() {
		Object[] path = getUserObjectPath();
		NdDevResource[] list = new NdDevResource[path.length];
		// Every user object on the path must be an NdDevResource or null; otherwise arraycopy
		// throws ArrayStoreException.
		System.arraycopy(path, 0, list, 0, path.length);
		return list;
	}

	/**
	 * Clones this node and its children. Used to create a copy of a subtree.
	 * Child nodes that are not instances of <code>ResourceTreeNode</code>
	 * are cloned with a simple <code>clone</code> call.
	 */
	public ResourceTreeNode deepClone() {

		@SuppressWarnings("unchecked")
		Class nodeClass = getClass();
		@SuppressWarnings("unchecked")
		Class parameterTypes[] = new Class[] { NdDevResource.class };
		@SuppressWarnings("unchecked")
		Constructor constructor = null;
		try {
			// Subclasses must declare a public constructor taking an NdDevResource; without one
			// this throws a wrapped NoSuchMethodException.
			constructor = nodeClass.getConstructor(parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new NdWrappedRuntimeException("Unable to deepClone a tree node.", e);
		} catch (SecurityException e) {
			throw new NdWrappedRuntimeException("Unable to deepClone a tree node.", e);
		}
		Object arguments[] = new Object[] { getResource() };
		ResourceTreeNode result = null;
		try {
			result = (ResourceTreeNode) constructor.newInstance(arguments);
		} catch (InstantiationException e) {
			throw new NdWrappedRuntimeException("Unable to deepClone a tree node.", e);
		} catch (IllegalAccessException e) {
			throw new NdWrappedRuntimeException("Unable to deepClone a tree node.", e);
		} catch (IllegalArgumentException e) {
			throw new NdWrappedRuntimeException("Unable to deepClone a tree node.", e);
		} catch (InvocationTargetException e) {
			throw new NdWrappedRuntimeException("Unable to deepClone a tree node.", e);
		}
		// State is copied before children are attached; the clone shares this node's resource.
		result.copyStateFrom(this);
		for (Enumeration enumeration = children(); enumeration.hasMoreElements();) {
			TreeNode child = (TreeNode) enumeration.nextElement();
			if (child instanceof ResourceTreeNode) {
				result.attachChild(((ResourceTreeNode) child).deepClone());
			} else if (child instanceof DefaultMutableTreeNode) {
				result.add((DefaultMutableTreeNode) ((DefaultMutableTreeNode) child)
						.clone());
			}
		}
		return result;
	}

	/**
	 * @see java.lang.Object#equals
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == this) return true;
		// Equality is identity of the resource, so two nodes holding the same resource, or both
		// holding none, are equal.
		return obj instanceof ResourceTreeNode && ((ResourceTreeNode) obj).getResource() == getResource();
	}

	/**
	 * @see java.lang.Object#hashCode
	 */
	@Override
	public int hashCode() {
		return System.identityHashCode(getResource());
	}
	
	/**
	 * Inserts the given node in the list of children. When added, the list must
	 * remain ordered by the natural order of project resources.
	 * 
	 * @param node
	 *            The node to insert.
	 */
	public void insertSorted(ResourceTreeNode node) {
		int n = getChildCount();
		NdDevResource resource = node.getResource();
		// Inserts before the first resource child whose resource compares greater, so equal
		// resources go after existing ones. For children A and C, B lands at index 1. Non-resource
		// children are skipped.
		for (int i = 0; i < n; i++) {
			TreeNode child = getChildAt(i);
			if ((child instanceof ResourceTreeNode)
					&& ((DevResourceNode2) child).getResource() != null
					&& ((DevResourceNode2) child).getResource()
							.compareTo(resource) > 0) {
				insert(node, i);
				return;
			}
		}
		// Appended when the list is empty or no child compares greater.
		attachChild(node);
	}

	/**
	 * Attaches the given tree node by invoking {@link #add} on this node.
	 * 
	 * @param newChild
	 *            The sub-node to be added.
	 * 
	 * @see #add
	 */
	@Override
	public void attachChild(DevTreeNode newChild) {
		add(newChild);
	}

	/**
	 * Sets the this node's marked flag to the given value.
	 * 
	 * @param marked
	 *            A value indicating whether or not this node is marked.
	 */
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * Indicates whether or not this node is marked to the given value.
	 * 
	 * @return A value indicating whether or not this node is marked.
	 */
	public boolean isMarked() {
		return marked;
	}
}
