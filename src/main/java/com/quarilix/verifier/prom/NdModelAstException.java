package com.quarilix.verifier.prom;

/** A verification query failed while it evaluated a node of the project model; the node is kept. */
public class NdModelAstException extends Exception {

    private final Object promNode;

    public NdModelAstException(String message, Object promNode, Throwable cause) {
        super(message, cause);
        this.promNode = promNode;
    }

    /** The project item or element being evaluated, or null. */
    public Object getPromNode() {
        return promNode;
    }
}
