package com.quarilix.template.repository.reports;

/** A report could not be generated. */
public class NdReportException extends Exception {
    public NdReportException(String message) {
        super(message);
    }

    public NdReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
