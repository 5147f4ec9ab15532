package com.quarilix.template.repository.reports;

/** Names shared by the report generators. */
public interface NdReportConstants {
    /** The separator of the parts of a location, in configurations and project names. */
    String FILE_SEP = "/";
}
