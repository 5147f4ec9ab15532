package com.quarilix.template.repository.reports;

public class NdReportException extends Exception {
}
