package com.quarilix.template.repository.reports.stat;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.reports.NdReportConfig;

/** Makes the details of a content report of a project. */
public final class NdStaticReportDetailsFactory {
    private NdStaticReportDetailsFactory() {
    }

    public static NdStaticReportDetails createReportDetails(NdPromProject project, NdReportConfig config) {
        return new NdStaticReportDetails(project, config);
    }
}
