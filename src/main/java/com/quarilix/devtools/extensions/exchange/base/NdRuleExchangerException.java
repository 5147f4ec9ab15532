/*
 * Exception type declared by the rule exchanger source and sink methods; each constructor hands
 * its optional message and cause unchanged to the extensions exception base class.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.extensions.base.NdExtensionsException;

/**
 * Exception thrown by advisor builder exchange extensions.
 */
public class NdRuleExchangerException extends NdExtensionsException {
    /**
     * Implicitly calls the base class no-argument constructor, since no super call is written.
     */
    public NdRuleExchangerException() {
    }

    public NdRuleExchangerException(Throwable t) {
        super(t);
    }

    public NdRuleExchangerException(String s) {
        super(s);
    }

    /**
     * Passes both the message and the wrapped cause to the base class in one call.
     */
    public NdRuleExchangerException(String s, Throwable t) {
        super(s, t);
    }
}
