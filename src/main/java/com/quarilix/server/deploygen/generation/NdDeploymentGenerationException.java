package com.quarilix.server.deploygen.generation;

/** A deployment could not be generated; the reason says why. */
public class NdDeploymentGenerationException extends Exception {

    /** A path could not be made relative to the target directory. */
    public static final int RELATIVE_PATH = 0;
    /** A file could not be written. */
    public static final int WRITE_FAILED = 1;
    /** There is no target directory yet, so no files can be named. */
    public static final int NO_TARGET_DIRECTORY = 2;

    private final int reason;

    public NdDeploymentGenerationException(String message, int reason) {
        super(message);
        this.reason = reason;
    }

    public NdDeploymentGenerationException(String message, int reason, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
