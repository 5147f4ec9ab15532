package com.quarilix.template.repository.reports.stat;

public class NdStaticReportDetailsFactory {
}
