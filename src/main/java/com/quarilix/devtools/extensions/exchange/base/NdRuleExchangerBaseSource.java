package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for base data interchange source.
 */
public interface NdRuleExchangerBaseSource {

    /**
     * The return value of this method indicates whether source is still usable or not.
     *
     * @param context The context in which the advisor builder is being executed.
     */
    public boolean isValid(NdAdvisorBuilderContext context);

    /**
     * Allows source to initialize itself, i.e. open files, connections, etc.
     * This method is called just before the data interchange process starts.
     *
     * @param context The context in which the advisor builder is being executed.
     */
    public void initialize(NdAdvisorBuilderContext context)
            throws NdRuleExchangerException;

    /**
     * Allows source to terminate itself, i.e. close files, disconnect, etc.
     * This method is called just after the data interchange process ends.
     *
     * @param context The context in which the advisor builder is being executed.
     */
    public void terminate(NdAdvisorBuilderContext context)
            throws NdRuleExchangerException;
}
