/*
 * Groups either the static or the instance methods of one external class. The staticOnly flag,
 * fixed at construction, filters the class's methods, hidden ones are dropped, and each remaining
 * method becomes a sorted ClassMethodNode child. hasVisibleChildren answers the same question
 * without building any nodes.
 */
package com.quarilix.devtools.java;

import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.ExternalJavaMethod;

import java.util.Vector;

/**
 * ClassMethodsGroupNode contains children displaying either the static or the
 * instance methods of a Java class.
 */

class ClassMethodsGroupNode extends ExternalJavaNodeBase {
    private boolean staticOnly;

    ExternalJavaMethod[] filterMethods() {
        final ExternalJavaMethod[] all = getAdvisorClass().getJavaMethods();
        final Vector filtered = new Vector();
        for (int i = 0; i != all.length; ++i) {
            // Keeps a method only when its static flag matches the group, so with staticOnly false
            // every static method is excluded.
            if (all[i].isStatic() == staticOnly) {
                filtered.addElement(all[i]);
            }
        }
        final ExternalJavaMethod[] filteredArray = new ExternalJavaMethod[filtered.size()];
        filtered.copyInto(filteredArray);
        return filteredArray;
    }

    @Override
    boolean hasVisibleChildren() {
        final ExternalJavaMethod[] all = getAdvisorClass().getJavaMethods();
        // Returns at the first matching method that is not hidden, so a group whose matching
        // methods are all hidden reports false.
        for (int i = 0; i != all.length; ++i) {
            if (all[i].isStatic() == staticOnly) {
                if (!all[i].isHidden()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    void loadChildren() {
        final ExternalJavaMethod[] filtered = filterMethods();
        for (int i = 0; i != filtered.length; ++i) {
            if (!filtered[i].isHidden()) {
                addChild(new ClassMethodNode(filtered[i]));
            }
        }
        // Sorting runs once after all children are added, ordering them by their sort keys.
        sortAllChildren();
    }

    public ClassMethodsGroupNode(NdAdvisorExternalJavaClass clazz, boolean staticOnly) {
        super(clazz);
        this.staticOnly = staticOnly;
    }

    @Override
    public synchronized void setAdvisorClass(NdAdvisorExternalJavaClass clazz) {
        super.setAdvisorClass(clazz);
    }

    @Override
    public String getSortKey() {
        // The localized group label doubles as the sort key, which orders this group among its
        // sibling nodes.
        return staticOnly? NdStrings.get("StaticMethods"): NdStrings.get("Methods");
    }
}
