package com.quarilix.engines.rules;

import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdClassLoadingContextProvider;

/**
 * Helpers for the class providers of business object models.
 */
public final class NdAdvisorExternalClassProvider {

    private NdAdvisorExternalClassProvider() {
    }

    /**
     * The context a provider loads implementation classes in, or null when it has none of its
     * own.
     */
    public static NdClassLoadingContext getClassLoadingContext(Object classProvider) {
        if (classProvider instanceof NdClassLoadingContextProvider)
            return ((NdClassLoadingContextProvider) classProvider).getClassLoadingContext();
        return null;
    }
}
