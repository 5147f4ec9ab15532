package com.quarilix.template.repository.reports;

public class NdReportGenerator {
}
