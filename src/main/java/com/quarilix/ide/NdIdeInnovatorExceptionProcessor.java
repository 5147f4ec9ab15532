package com.quarilix.ide;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProjectErrorEvent;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;

/**
 * Turns exceptions into error messages against the project items they concern and hands them to
 * the error handler. An exception whose item can't be found is reported against the context's
 * item (the project).
 */
public class NdIdeInnovatorExceptionProcessor {
    private final NdIdeContext context;
    private final NdIdeErrorHandler errorHandler;

    public NdIdeInnovatorExceptionProcessor(NdIdeContext context, NdIdeErrorHandler errorHandler) {
        this.context = context;
        this.errorHandler = errorHandler;
    }

    /** Reports the exception against the item, or the context's item when none is given. */
    public void processException(Exception exception, NdIdeResource resource) {
        report(exception, resource != null ? resource : context.getResource());
    }

    /** Reports the exception against the item at the entry's place in the project. */
    public void processRomEntryException(NdIdeResource projectResource, NdRomException exception, NdRomEntry entry) {
        NdIdeResource resource = null;
        if (entry != null) {
            NdLocation location = entry.getLocation();
            resource = context.getResourceManager().findResourceAtLocationIde(projectResource, location);
        }
        report(exception, resource != null ? resource : projectResource);
    }

    /** Reports an error of the project against the context's item. */
    public void projectErrorOcurred(NdPromProjectErrorEvent event) {
        Throwable cause = event.getError();
        String message = cause != null && cause.getMessage() != null ? cause.getMessage() : String.valueOf(cause);
        errorHandler.handleErrors(new NdIdeResourceErrorMessage[] {
            new NdIdeResourceErrorMessage(message, null, context.getResource()) });
    }

    private void report(Exception exception, NdIdeResource resource) {
        String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
        Throwable cause = exception.getCause();
        String detail = cause != null && cause.getMessage() != null && !cause.getMessage().equals(message)
                ? message + ": " + cause.getMessage() : null;
        errorHandler.handleErrors(new NdIdeResourceErrorMessage[] {
            new NdIdeResourceErrorMessage(message, detail, resource) });
    }
}
