package com.quarilix.template.repository.reports.stat;

import com.quarilix.template.repository.reports.NdReportDetails;
import java.awt.Color;
public class NdStaticReportDetails extends NdReportDetails {
    private java.util.List<ReportSessionCompletionListener> reportSessionListeners = new java.util.ArrayList<>();
    public void addOption(String a0, Color a1) {
        // TODO
    }

    public void addOption(String a0, Boolean a1) {
        // TODO
    }

    public Object addReportSessionListener(ReportSessionCompletionListener value) {
        // TODO
        return null;
    }

    public void removeReportSessionListener(ReportSessionCompletionListener element) {
        reportSessionListeners.remove(element);
    }

    public Object getPromProject() {
        // TODO
        return null;
    }

    public Object getStartURL() {
        // TODO
        return null;
    }
}
