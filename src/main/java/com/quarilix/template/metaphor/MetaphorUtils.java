package com.quarilix.template.metaphor;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdValuedInstance;

/**
 * Reads and writes the name a metaphor instance gives its metaphor: the valued element
 * {@link #METAPHOR_NAME_PATH} of the instance.
 */
public final class MetaphorUtils {

    public static final String METAPHOR_NAME_PATH = "metaphorName";

    private MetaphorUtils() {
    }

    /** The metaphor name; null when the instance has none or no place for one. */
    public static String getMetaphorName(NdInstantiationElement instance) {
        NdInstantiationElement e = instance.lookup(METAPHOR_NAME_PATH);
        if (e instanceof NdValuedInstance) {
            String name = ((NdValuedInstance) e).getValue();
            return name == null || name.length() == 0 ? null : name;
        }
        return null;
    }

    /** Sets the metaphor name; an instance without a place for it is left as it is. */
    public static void setMetaphorName(NdInstantiationElement instance, String name) {
        NdInstantiationElement e = instance.lookup(METAPHOR_NAME_PATH);
        if (e instanceof NdValuedInstance) {
            ((NdValuedInstance) e).setValue(name);
        }
    }
}
