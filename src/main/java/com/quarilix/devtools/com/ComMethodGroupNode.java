/*
 * Groups one COM class's methods into a tree folder holding either only its static methods or only
 * its instance methods, as set by the staticOnly flag at construction. getMatchingMethods filters
 * the descriptor's methods by that flag. loadChildren turns the non-hidden matches into sorted
 * child nodes. hasNameConflict reports whether any non-hidden match exists.
 */
package com.quarilix.devtools.com;

import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ComMethodInfo;

import java.util.Vector;

class ComMethodGroupNode extends AdvisorSignatureNode {
  private boolean staticOnly;

  /**
   * Returns a new array of the matches in the descriptor's order, or an empty array when nothing
   * matches.
   */
  ComMethodInfo[] getMatchingMethods() {
    ComMethodInfo[] allMethods = getDescriptor().getMethods();

    Vector v = new Vector();
    for (int i = 0; i < allMethods.length; i++)
      if (allMethods[i].isStatic() == staticOnly) v.addElement(allMethods[i]);

    ComMethodInfo[] methods = new ComMethodInfo[v.size()];
    v.copyInto(methods);
    return methods;
  }

  @Override
  boolean hasNameConflict() {
    ComMethodInfo[] allMethods = getDescriptor().getMethods();

    // Returns true at the first non-hidden method with a matching static flag. An empty method
    // list gives false.
    for (int i = 0; i < allMethods.length; i++)
      if ((allMethods[i].isStatic() == staticOnly)
              && !allMethods[i].isHidden()) return true;

    return false;
  }

  @Override
  void loadChildren() {
    ComMethodInfo[] methods = getMatchingMethods();
    for (int i = 0; i < methods.length; i++)
    // Hidden methods get no node.
    if (!methods[i].isHidden())
      addChild(new ExternalComMethodNode(methods[i]));
    sortAllChildren();
  }

  /**
   * With staticOnly true, the folder holds static methods and sorts under the "StaticMethods"
   * label; with false, it holds instance methods under "Methods".
   */
  public ComMethodGroupNode(ComClass info, boolean staticOnly) {
    super(info);
    this.staticOnly = staticOnly;
  }

  @Override
  public synchronized void setDescriptor(ComClass descri) {
    super.setDescriptor(descri);
  }

  @Override
  public String getSortKey() {
    return staticOnly ? NdStrings.get("StaticMethods")
        : NdStrings.get("Methods");
  }
}
