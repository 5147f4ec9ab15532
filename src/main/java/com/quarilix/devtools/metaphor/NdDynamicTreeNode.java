/*
 * Swing tree node whose user object is an NdUserObject, or null when built without arguments.
 */
package com.quarilix.devtools.metaphor;

import javax.swing.tree.DefaultMutableTreeNode;

public class NdDynamicTreeNode extends DefaultMutableTreeNode
{
  public NdDynamicTreeNode()
  {
    this(null);
  }

  public NdDynamicTreeNode(NdUserObject p_userObject)
  {
    super(p_userObject);  
  }
}
