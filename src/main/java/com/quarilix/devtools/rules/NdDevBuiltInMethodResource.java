package com.quarilix.devtools.rules;

import com.quarilix.objects.base.NdExternalMethod;

/**
 * An NdDevExternalMethodResource, specialized as a resource representing
 * a built-in class method.
 */
public class NdDevBuiltInMethodResource extends NdDevExternalMethodResource {
    /**
     * Creates a new NdDevBuiltInMethodResource with the given resource manager
     * and the given external method object
     * 
     * @param resourceManager the resource manager
     * @param method the external method object
     */
    public NdDevBuiltInMethodResource(NdDevResourceManager resourceManager, NdExternalMethod method) {
        super(resourceManager, method);
    }

    /**
     * No editor class is named for built-in methods.
     */
    public String getEditorClassName() {
        return null;
    }

    /**
     * Built-in methods are left out of fast lookup, both themselves and their children.
     */
    public boolean isFastLookupAllowed() {
        return false;
    }

    public boolean isFastLookupAllowedOnChildren() {
        return false;
    }
}
