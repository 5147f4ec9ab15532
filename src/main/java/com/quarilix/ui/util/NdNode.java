package com.quarilix.ui.util;

import com.quarilix.util.NdArray;

/**
 * A simple tree node holding a value, linked to its parent, children and siblings.
 */
public class NdNode
{
	public static final String VERSION_ID = "$Revision$"; //$NON-NLS-1$

	/**
	 * Children form a doubly linked sibling list. firstChildNode and lastChildNode are its ends,
	 * and every child's parentNode points back here.
	 */
	private Object value;
	
	private NdNode parentNode;
	private NdNode firstChildNode;
	private NdNode lastChildNode;
	private NdNode prevSiblingNode;
	private NdNode nextSiblingNode;

	public NdNode()
	{
	}

	public NdNode(Object value)
	{
		set(value);
	}

	private static void dumpSubtree(NdNode tn, int indent)
	{
		if (tn == null)
			return;
			
		for(int i = 0; i < indent; i++)
			System.out.print("  "); //$NON-NLS-1$
		System.out.println(tn.toString());
		// Siblings are followed as well as children, so calling dump() on a child that is not last
		// also prints the siblings after it.
		dumpSubtree(tn.firstChildNode, indent + 1);
		dumpSubtree(tn.nextSiblingNode, indent);
	}

	/*
	 * Dump the tree to standard out.
	 */
	public void dump()
	{
		dumpSubtree(this,0);
	}

	/*
	 * Appends "child" to end of children. Converts leaf nodes to parents automatically.
	 */
	public NdNode addChild(NdNode child)
	{
		// The child's old sibling links are not cleared here, so a node must be detached with
		// delFromParent before it is added.
		child.parentNode = this;

		if (firstChildNode == null)
			firstChildNode = child;
		if (lastChildNode != null)
		{
			child.prevSiblingNode = lastChildNode;
			lastChildNode.nextSiblingNode = child;
		}
		lastChildNode = child;
		return child;
	}

	/*
	 * Inserts "sibling" directly after this node. "sibling" can not also be the parent.
	 */
	public NdNode addSibling(NdNode sibling)
	{
		// On a node without a parent, this still links the two nodes as siblings.
		sibling.parentNode = parentNode;
		sibling.nextSiblingNode = nextSiblingNode;
		sibling.prevSiblingNode = this;
		if (nextSiblingNode != null)
			nextSiblingNode.prevSiblingNode = sibling;		
		nextSiblingNode = sibling;
		if (parentNode != null && parentNode.lastChildNode == this)
		{
			// Need to update parent if addSibling is called on last
			parentNode.lastChildNode = sibling;
		}
		return sibling;
	}

	/*
	 * Prepends "child" to beginning of children. Converts leaf nodes to parents automatically.
	 */
	public NdNode insertChild(NdNode child)
	{
		child.parentNode = this;

		if (lastChildNode == null)
			lastChildNode = child;
		if (firstChildNode != null)
		{
			child.nextSiblingNode = firstChildNode;
			firstChildNode.prevSiblingNode = child;
		}
		firstChildNode = child;
		return child;
	}

	/*
	 * Inserts "sibling" directly before this node. "sibling" can not also be the parent.
	 */
	public NdNode insertSibling(NdNode sibling)
	{
		sibling.parentNode = parentNode;
		sibling.prevSiblingNode = prevSiblingNode;
		sibling.nextSiblingNode = this;
		if (prevSiblingNode != null)
			prevSiblingNode.nextSiblingNode = sibling;
		prevSiblingNode = sibling;
		if (parentNode != null && parentNode.firstChildNode == this)
		{
			// Need to update parent if insertSibling is called on first
			parentNode.firstChildNode = sibling;
		}
		return sibling;
	}

	public void set(Object value)
	{
		this.value = value;
	}

	public Object get()
	{
		return value;
	}

	public NdNode firstChild()
	{
		return firstChildNode;
	}

	public NdNode lastChild()
	{
		return lastChildNode;
	}

	public NdNode prevSibling()
	{
		return prevSiblingNode;
	}

	public NdNode nextSibling()
	{
		return nextSiblingNode;
	}

	public NdNode parent()
	{
		return parentNode;
	}

	/*
	 * Removes all children of this node. They are fully deleted if not in another collection.
	 */
	public void delAllChildren()
	{
		NdNode child = firstChildNode;
		while (child != null)
		{
			NdNode next = child.nextSiblingNode; // delFromParent clears the sibling links
			child.delFromParent();
			child = next;
		}
	}

	/*
	 * Removes this from parent node and siblings. Disposes only if not stored in another collection.
	 */
	public void delFromParent()
	{
		// Updating the parent's ends first keeps firstChildNode and lastChildNode valid. Removing
		// an only child sets both to null.
		if (parentNode != null)
		{
			// Need to adjust first/last child if self is first/last child
			if (parentNode.firstChildNode == this)
				parentNode.firstChildNode = nextSiblingNode;
			if (parentNode.lastChildNode == this)
				parentNode.lastChildNode = prevSiblingNode;
		}
		if (nextSiblingNode != null)
			nextSiblingNode.prevSiblingNode = prevSiblingNode;
		if (prevSiblingNode != null)
			prevSiblingNode.nextSiblingNode = nextSiblingNode;
		// Clearing all links lets the node be added again with addChild or insertChild.
		parentNode = null;
		nextSiblingNode = null;
		prevSiblingNode = null;
	}

	public void sortAllChildren()
	{
		if (firstChildNode == null)
			return;

		sortChildren();
		for(NdNode child = firstChildNode; child != null; child = child.nextSiblingNode)
		{
			child.sortAllChildren();
		}
	}

	public void sortChildren()
	{
		NdNode child = firstChildNode;
		if (child == null)
			return;

		NdArray sortedArr = new NdArray();
		while (child != null)
		{
			sortedArr.add(child);
			child = child.nextSiblingNode;
		}

		sortedArr.sortQuick();

		// Children are detached before being re-added because addChild keeps existing sibling
		// links; without this the list could loop back on itself.
		delAllChildren();

		int iMaxNode = sortedArr.count();
		for(int iNode = 0; iNode < iMaxNode; iNode++)
		{
			NdNode node = (NdNode) sortedArr.get(iNode);
			addChild(node);
		}
	}

	/*
	 * Returns debugging string.
	 */
	public String toString()
	{
		String ret = getClass().getName() + "[obj="; //$NON-NLS-1$
		if (value == null)
			ret = ret + "(null)";
		else
			ret = ret + value;
		ret = ret + "]";
		return ret;
	}
}
