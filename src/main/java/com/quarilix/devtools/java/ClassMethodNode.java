package com.quarilix.devtools.java;

import com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo;
import com.quarilix.engines.rules.java.ClassMember;
import com.quarilix.engines.rules.java.ExternalJavaClassCustomInfo;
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
    ExternalMemberCustomInfo findOrCreateMemberInfo(ExternalJavaClassCustomInfo cinfo, ClassMember member) {
        NdExternalJavaMethodCustomInfo minfo = null;
        final ExternalJavaMethod method = (ExternalJavaMethod) member;
        minfo = cinfo.getMethodCustomInfo(method);
        if (minfo == null) {
            // Create new default custom info
            minfo = new NdExternalJavaMethodCustomInfo(method);
            cinfo.addMethodCustomInfo(minfo);
        }
        return minfo;
    }

    public ClassMethodNode(ExternalJavaMethod method) {
        super(method);
    }
}
