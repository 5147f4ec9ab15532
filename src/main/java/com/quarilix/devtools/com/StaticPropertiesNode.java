/*
 * Advisor node that lazily lists a class's static properties, adding a ComStaticPropertyNode for
 * each one that is not hidden and then sorting them. It reports a name conflict whenever at least
 * one visible static property exists, and is labelled by the localized StaticProperties string.
 */
package com.quarilix.devtools.com;

import com.quarilix.engines.rules.com.ComStaticProperty;
import com.quarilix.engines.rules.com.ComClass;

class StaticPropertiesNode extends AdvisorTreeNode
  {
    public StaticPropertiesNode(ComClass _comClass)
      {
        super(_comClass);
      }

    @Override
    boolean hasNameConflict()
      {
        ComStaticProperty[] members =
          getDescriptor().getStaticProperties();

        for (int i = 0; i < members.length; i++)
          {
            if (!members[i].isHidden())
              {
                return true;
              }
          }
        return false;
      }

    @Override
    void loadChildren()
      {
        ComStaticProperty[] members =
          getDescriptor().getStaticProperties();

        for (int i = 0; i < members.length; i++)
          {
            if (!members[i].isHidden())
              {
                addChild(new ComStaticPropertyNode(members[i]));
              }
          }

        sortAllChildren();
      }

    @Override
    public String getSortKey()
      {
        return NdStrings.get("StaticProperties");
      }

    /**
     * Only delegates, so replacing the descriptor still clears loaded children through the parent
     * class.
     */
    @Override
    public synchronized void setDescriptor(ComClass _comClass)
      {
        super.setDescriptor(_comClass);
      }
  }
