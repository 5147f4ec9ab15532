/*
 * A tree row under a class node that lists the visible properties of that class. hasChildren and
 * addChildren both skip hidden properties, so the expand marker matches the rows that are built.
 * Each visible property becomes a PropertyNode2, and the rows are then sorted.
 */
package com.quarilix.devtools.xml;

import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty;
import com.quarilix.objects.base.NdExternalProperty;

class PropertiesNode extends ClassChildrenNodeBase {
    boolean hasChildren() {
        // An empty property array, or one where every property is hidden, yields false.
        NdExternalProperty[] propertys = getExternalClass().getExternalProperties();

        for (int i = 0; i < propertys.length; i++) {
            if (propertys[i].isHidden() == false) {
                return true;
            }
        }

        return false;
    }

    void addChildren() {
        NdExternalProperty[] propertys = getExternalClass().getExternalProperties();

        for (int i = 0; i < propertys.length; i++) {
            if (propertys[i].isHidden() == false) {
                // The cast requires every visible property to be an NdAdvisorExternalXmlProperty;
                // any other type throws ClassCastException.
                addChild(new PropertyNode2((NdAdvisorExternalXmlProperty)propertys[i]));
            }
        }
        // Sorting after all children are added orders the property rows by their sort keys.
        sortAllChildren();
    }

    public PropertiesNode(ExternalClassTree parent, NdAdvisorExternalXmlClass supportedClass) {
        super(parent, supportedClass);
    }

    public synchronized void setExternalClass(NdAdvisorExternalXmlClass externalClass) {
        super.setExternalClass(externalClass);
    }

    public String getSortKey() {
        // The localized title is both the row text and the sort key.
        return NdStrings.getString("Properties");
    }
}
