/*
 * Adapts NdNode, which links a node to its first child, next sibling and parent, to the Swing
 * TreeNode interface so the same structure can back a tree view. Child lookups walk the sibling
 * chain from firstChild on each call, so index-based calls take time in proportion to the
 * position. Parents and children are cast to TreeNode, so every node in the structure must
 * implement it. An expanded flag is kept alongside and is set and read only through its accessors
 * here.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdNode;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.tree.TreeNode;

/**
 * A Node that implements the Swing TreeNode interface.<p>
 *
 * <b>Restriction</b><br>
 * The children of this node must implement this TreeNode interface.
 *
 */
public class NdTreeNode extends NdNode implements TreeNode
{
	/*  CONSTRUCTORS  **********************************************************/
	/***************************************************************************/

	/****************************************************************
	* NdTreeNode : Constructor
	****************************************************************/
		public NdTreeNode()
			{
			super();
			};

	/****************************************************************
	* NdTreeNode : Constructor
	****************************************************************/
		public NdTreeNode(Object userObject)
			{
			super(userObject);
			}

	/*  ACCESSOR METHODS  ******************************************************/
	/***************************************************************************/

	/****************************************************************
	* setExpanded : A convenience method.
	****************************************************************/
		public void setExpanded(boolean state)
			{
			// Only records the flag; nothing here ties it to a view's expansion state.
			_expanded = state;
			}

	/****************************************************************
	* isExpanded
	****************************************************************/
		public boolean isExpanded()
			{
			return _expanded;
			}

	/****************************************************************
	* hasChildren
	****************************************************************/
		public boolean hasChildren()
			{
			return (firstChild() != null);
			}


	/*  INTERFACE METHODS  *****************************************************/
	/***************************************************************************/

	/****************************************************************
	* getChildAt : Walks the sibling list, so it is slow.
	****************************************************************/
		public TreeNode getChildAt(int childIndex)
			{
			NdNode node = firstChild();
			// childIndex must be below getChildCount(): index 2 follows nextSibling twice from the
			// first child, and past the end the walk reaches null.
			for(int i = 0; i < childIndex; i++)
				node = node.nextSibling();
			return (TreeNode) node;
			}

	/****************************************************************
	* getChildCount : Walks the sibling list, so it is slow.
	****************************************************************/
		public int getChildCount()
			{
			int count = 0;
			for(NdNode node = firstChild(); node != null; node = node.nextSibling())
				count++;
	
			return count;
			}

	/****************************************************************
	* getParent
	****************************************************************/
		public TreeNode getParent()
			{
			// The parent must be a TreeNode or the cast throws ClassCastException.
			return (TreeNode) (this).parent();
			}

	/****************************************************************
	* getIndex : Walks the sibling list, so it is slow.
	****************************************************************/
		public int getIndex(TreeNode node)
			{
			// Children are matched by identity: the third child gives 2, and a node that is not a
			// child gives -1.
			int index = -1;
			for(NdNode nextNode = firstChild(); nextNode != null; nextNode = nextNode.nextSibling())
				{
				index++;
				if(	(TreeNode) nextNode == node)
					return index;
				}
	
			return -1;
			}

	/****************************************************************
	* getAllowsChildren
	****************************************************************/
		public boolean getAllowsChildren()
			{
			// A node with no children reports that it does not allow them, so the answer changes
			// as children are added.
			return hasChildren();
			}

	/****************************************************************
	* isLeaf
	****************************************************************/
		public boolean isLeaf()
			{
			// Returns false even for a node with no children; hasChildren is the test for that.
			return false;
			}

	/****************************************************************
	* children
	****************************************************************/
		public Enumeration children()
			{
			// Each call starts a new walk from the current first child.
			return new ChildIterator();
			}
		
	class ChildIterator implements Enumeration
		{
		
		/****************************************************************
		* ChildIterator : Constructor
		****************************************************************/
			ChildIterator()
				{
				nextNode = firstChild();
				}
		
		/****************************************************************
		* hasMoreElements
		****************************************************************/
			public boolean hasMoreElements()
				{
				return nextNode != null;
				}
		
		/****************************************************************
		* nextElement
		****************************************************************/
			public Object nextElement()
				{
				NdNode currentNode = nextNode;
				if(currentNode != null)
					{
					// The walk advances by reading nextSibling when an element is taken, so it
					// follows the node links as they stand at that moment rather than a copy.
					nextNode = nextNode.nextSibling();
					return currentNode;
					}
				else
					{
						// Past the end it throws NoSuchElementException, as Enumeration requires,
						// with the message found under the NoMoreElements key.
						throw new NoSuchElementException(NdStrings.get("NoMoreElements"));	 //$NON-NLS-1$
					}
				}
		
		private NdNode nextNode;
		};

	/*  PRIVATE DATA  ***********************************************************/
	/****************************************************************************/

		private boolean _expanded;
	};
