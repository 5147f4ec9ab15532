package com.quarilix.template.repository.reports;

import java.util.ArrayList;
import java.util.List;

/**
 * A report to generate: its settings, and what its generation met (exceptions, warnings and
 * status messages) for the builder to show when it is done.
 */
public class NdReportDetails {
    private NdReportConfig config = new NdReportConfig();
    private final List<Exception> exceptions = new ArrayList<>();
    private final List<String> warningMessages = new ArrayList<>();
    private final List<String> statusMessages = new ArrayList<>();
    private final com.quarilix.util.NdHashMap contentMap = new com.quarilix.util.NdHashMap();

    public NdReportDetails() {
    }

    /** Takes the report's settings. */
    public void configure(NdReportConfig config) {
        this.config = config != null ? config : new NdReportConfig();
    }

    public NdReportConfig getConfig() {
        return config;
    }

    /** The folder the report is written to. */
    public String getReportLocation() {
        return config.getStringProperty("location");
    }

    /**
     * The report's files as generated, by name: the bytes of a file kept in memory, or the path
     * of one written to the report's folder.
     */
    public com.quarilix.util.NdHashMap getContentMap() {
        return contentMap;
    }

    /** The text that the names of the report's files start with. */
    public String getPrefix() {
        return config.getStringProperty("prefix");
    }

    /** The generator that writes the report; null for a report that writes itself. */
    protected NdReportGenerator createReportGenerator() {
        return null;
    }

    /** Generates the report with its generator. */
    public void finish() throws NdReportException {
        NdReportGenerator generator = createReportGenerator();
        if (generator == null) {
            throw new NdReportException("The report has no generator");
        }
        generator.generateReport(this);
    }

    public synchronized void addException(Exception exception) {
        exceptions.add(exception);
    }

    public synchronized boolean hasExceptions() {
        return !exceptions.isEmpty();
    }

    public synchronized Exception[] getExceptions() {
        return exceptions.toArray(new Exception[0]);
    }

    public synchronized void addWarningMessage(String message) {
        warningMessages.add(message);
    }

    public synchronized String[] getWarningMessages() {
        return warningMessages.toArray(new String[0]);
    }

    public synchronized void addStatusMessage(String message) {
        statusMessages.add(message);
    }

    public synchronized String[] getStatusMessages() {
        return statusMessages.toArray(new String[0]);
    }
}
