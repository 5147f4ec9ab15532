/*
 * Wraps one external Java method as a tree member node and supplies its per-method custom info,
 * fetching it from the class-level info or creating and registering a default one when none is
 * recorded yet.
 */
package com.quarilix.devtools.java;

import com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo;
import com.quarilix.engines.rules.java.ClassMember;
import com.quarilix.engines.rules.java.ExternalClassCustomInfo;
import com.quarilix.engines.rules.java.ExternalMemberCustomInfo;
import com.quarilix.engines.rules.java.ExternalJavaMethod;

/**
 * ClassMethodNode represents a single method of a Java class.
 */

class ClassMethodNode extends ClassMemberNode {

    ExternalJavaMethod getMethod() {
        return (ExternalJavaMethod) get();
    }

    @Override
    ExternalMemberCustomInfo createInfo(ExternalClassCustomInfo cinfo, ClassMember member) {
        NdExternalJavaMethodCustomInfo minfo = null;
        final ExternalJavaMethod method = (ExternalJavaMethod) member;
        minfo = cinfo.getMethodInfo(method);
        // A missing entry is created and added to cinfo before being returned, so the caller
        // always receives a non-null info.
        if (minfo == null) {
            // Create new default custom info
            minfo = new NdExternalJavaMethodCustomInfo(method);
            cinfo.addMethodInfo(minfo);
        }
        return minfo;
    }

    public ClassMethodNode(ExternalJavaMethod method) {
        super(method);
    }
}
