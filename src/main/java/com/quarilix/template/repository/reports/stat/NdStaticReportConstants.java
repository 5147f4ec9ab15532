package com.quarilix.template.repository.reports.stat;

public interface NdStaticReportConstants {
}
