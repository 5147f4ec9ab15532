package com.quarilix.template.repository.query;

import com.quarilix.template.repository.NdRomException;

/** A query could not be built or failed while it ran. */
public class NdRomQueryException extends NdRomException {
    public NdRomQueryException(String message) {
        super(message);
    }

    public NdRomQueryException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdRomQueryException(Throwable cause) {
        super(cause);
    }
}
