package com.quarilix.template.repository.query;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** Helpers for the builder's query views. */
public final class NdPromQueryUtil {
    private NdPromQueryUtil() {
    }

    /** Makes the manager read query instances anew the next time they run. */
    public static void clearQueryManagerCache(NdRomQueryManager queryManager) {
        if (queryManager != null) {
            queryManager.clearCache();
        }
    }

    /**
     * The node of the project that a verification result is about: the result's object, or the
     * object itself when it is no result. With fullName, the node's dotted full name instead.
     */
    public static Object getVerificationNode(Object message, boolean fullName) {
        Object node = message instanceof NdRomQueryResultItem ? ((NdRomQueryResultItem) message).getResultObject() : message;
        if (fullName && node instanceof NdPromEntityContent) {
            return ((NdPromEntityContent) node).getFullName();
        }
        return node;
    }
}
