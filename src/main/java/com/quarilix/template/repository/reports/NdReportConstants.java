package com.quarilix.template.repository.reports;

public interface NdReportConstants {
}
