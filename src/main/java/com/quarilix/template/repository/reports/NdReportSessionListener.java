package com.quarilix.template.repository.reports;

public interface NdReportSessionListener {
}
