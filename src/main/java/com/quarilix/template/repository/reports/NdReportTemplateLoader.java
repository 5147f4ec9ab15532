package com.quarilix.template.repository.reports;

public class NdReportTemplateLoader {
    public NdReportTemplateLoader(String a0) {
        // CTOR
    }
}
