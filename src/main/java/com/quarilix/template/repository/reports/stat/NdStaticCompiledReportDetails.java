package com.quarilix.template.repository.reports.stat;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.reports.NdReportConfig;

/**
 * The report of a compiled project. Pictures of decision trees, decision graphs and ruleflows are
 * drawn by the builder's subclass, through the hooks of the report; here they are not drawn.
 */
public class NdStaticCompiledReportDetails extends NdStaticReportDetails {
    public NdStaticCompiledReportDetails(NdPromProject project, NdReportConfig config) {
        super(project, config);
    }
}
