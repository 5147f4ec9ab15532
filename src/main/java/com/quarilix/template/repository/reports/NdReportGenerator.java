package com.quarilix.template.repository.reports;

import com.quarilix.util.NdHashMap;

/** Writes the files of a report; what the files hold is the content map it returns. */
public abstract class NdReportGenerator {
    public abstract NdHashMap generateReport(NdReportDetails reportDetails) throws NdReportException;

    /** Keeps the exceptions met while writing a file with the report's exceptions. */
    protected void storeFileGenerationExceptions(NdReportDetails reportDetails, Exception[] exceptions) {
        if (exceptions != null) {
            for (Exception e : exceptions) {
                reportDetails.addException(e);
            }
        }
    }
}
