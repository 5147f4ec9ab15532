package com.quarilix.ide.extensions.pmml;

/**
 * Failure of a rule import or export, passed on to the host with its cause.
 */
@SuppressWarnings("serial")
public class NdIdeRuleExchangerException extends Exception {
    public NdIdeRuleExchangerException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
