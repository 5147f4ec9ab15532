package com.quarilix.server.base;

public class NdServerException extends Exception {

    public NdServerException() {
    }

    public NdServerException(String message) {
        super(message);
    }

    public NdServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdServerException(Throwable cause) {
        super(cause);
    }

    private Throwable sourceThrowable;

    public Throwable getSourceThrowable() {
        return sourceThrowable;
    }

    public void setSourceThrowable(Throwable value) {
        this.sourceThrowable = value;
    }
}
