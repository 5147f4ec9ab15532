package com.quarilix.template.repository.reports.stat;

import com.quarilix.template.repository.reports.NdReportDetails;
public class NdStaticCompiledReportDetails extends NdReportDetails {
}
