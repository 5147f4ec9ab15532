/*
 * Checked exception for RMA failures; its four constructors pass a message, a cause, both or
 * neither to Exception.
 */
package com.quarilix.rma;

public class NdRMAException extends Exception {

    public NdRMAException() {
    }

    public NdRMAException(String message) {
        super(message);
    }

    public NdRMAException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdRMAException(Throwable cause) {
        super(cause);
    }
}
