/*
 * Group row that lists an external class's constructors. Each constructor not marked hidden
 * becomes an ExternalConstructorNode child, and the children are sorted once loaded.
 */
package com.quarilix.devtools.java;

import com.quarilix.engines.rules.java.JavaMemberElement;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;

/**
 * The node of the constructors group, which has
 * ExternalConstructorNode objects as its children.
 *
 */

class ConstructorsGroupNode extends ExternalJavaNodeBase
{
  JavaMemberElement[] getMembers()
  {
    return getAdvisorClass().getConstructors();
  }

  // see if any children
  boolean hasVisibleChildren()
  {
    JavaMemberElement[] members = getMembers();
    // Returns true at the first visible constructor; an empty or all-hidden array yields false.
    for (int i = 0; i < members.length; i++)
      if (!members[i].isHidden())
        return true;
    return false;
  }

  // add children
  void loadChildren()
  {
    JavaMemberElement[] members = getMembers();
    for (int i = 0; i < members.length; i++)
      if (!members[i].isHidden())
        addChild(new ExternalConstructorNode(members[i]));
    sortAllChildren();
  }

  public ConstructorsGroupNode(NdAdvisorExternalJavaClass advisorClass)
  {
    super(advisorClass);
  }

  /**
   * Only adds synchronization around the inherited setter.
   */
  public synchronized void setAdvisorClass(NdAdvisorExternalJavaClass advisorClass) {
    super.setAdvisorClass(advisorClass);
  }

  public String getSortKey()
  {
    // The group sorts among its siblings by its localized label text.
    return NdStrings.get("ConstructorMethods");
  }
}
