package com.quarilix.template.metaphor;

import com.quarilix.template.repository.objects.NdPromInstance;

public class InstanceNameUtils {

    public static void setInstanceName(NdPromInstance a0, Object a1) {
        // TODO src/main/java/com/quarilix/devtools/rules/AbstractResourceTreeModel.java:1089
    }
}
