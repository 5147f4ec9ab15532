package com.quarilix.template.metaphor;

import com.quarilix.template.repository.objects.NdPromInstance;

/**
 * Names instances.
 */
public final class InstanceNameUtils {

    private InstanceNameUtils() {
    }

    /** Gives the instance the name (its text form). */
    public static void setInstanceName(NdPromInstance instance, Object name) {
        instance.setName(name == null ? null : name.toString());
    }
}
