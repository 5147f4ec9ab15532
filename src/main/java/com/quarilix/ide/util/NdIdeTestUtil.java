package com.quarilix.ide.util;

import javax.swing.JComponent;

/**
 * Leaves data on the builder's components for tests driven by the host: a component keeps each
 * value as the client property "NdIdeTestData." + key, where the host's tests read it.
 */
public final class NdIdeTestUtil {
    public static final String PROPERTY_PREFIX = "NdIdeTestData.";

    private NdIdeTestUtil() {
    }

    /** Sets the value on the component; objects that are no components keep no test data. */
    public static void setTestData(Object component, String key, Object value) {
        if (component instanceof JComponent)
            ((JComponent) component).putClientProperty(PROPERTY_PREFIX + key, value);
    }
}
