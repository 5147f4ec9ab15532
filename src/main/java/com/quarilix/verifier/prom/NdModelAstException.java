package com.quarilix.verifier.prom;

public class NdModelAstException extends Exception {

    public NdModelAstException() {
    }

    public NdModelAstException(String message) {
        super(message);
    }

    public NdModelAstException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdModelAstException(Throwable cause) {
        super(cause);
    }

    private boolean promNode;

    public boolean getPromNode() {
        return promNode;
    }

    public void setPromNode(boolean value) {
        this.promNode = value;
    }
}
