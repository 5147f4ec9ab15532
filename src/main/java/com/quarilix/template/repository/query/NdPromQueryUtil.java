package com.quarilix.template.repository.query;

public class NdPromQueryUtil {
    public static void clearQueryManagerCache(NdRomQueryManager value) {
        // TODO
    }

    public static Object getVerificationNode(Object a0, boolean a1) {
        // TODO
        return null;
    }
}
