/*
 * Checked exception whose message says why a custom filter's comparisons failed validation; the
 * second constructor also keeps the underlying cause.
 */
package com.quarilix.template.metaphor.dectable.tablefilters;

/**
 * A custom table filter's comparisons are not sound.
 */
public class NdCustomTableFilterValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public NdCustomTableFilterValidationException(String message) {
        super(message);
    }

    public NdCustomTableFilterValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
