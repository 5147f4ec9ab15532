package com.quarilix.template.repository.reports.stat;

import com.quarilix.template.repository.reports.NdReportConstants;

/** Names of the static (project content) report. */
public interface NdStaticReportConstants extends NdReportConstants {
    /** The page that a static report starts with, after the report's prefix. */
    String START_PAGE_SUFFIX = ".html";
}
