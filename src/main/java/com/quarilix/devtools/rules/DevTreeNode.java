/*
 * Swing mutable tree node that can attach DevTreeNode children, enumerate depth-first and give its
 * path.
 */
package com.quarilix.devtools.rules;

import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public interface DevTreeNode extends MutableTreeNode
{
	void attachChild (DevTreeNode child);
	Enumeration depthFirstEnumeration ();
	public TreeNode[] getPath ();
}
