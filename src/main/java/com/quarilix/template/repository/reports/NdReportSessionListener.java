package com.quarilix.template.repository.reports;

import java.util.EventListener;

/** Told when a report session changes state (and so when a report is done). */
public interface NdReportSessionListener extends EventListener {
    void onReportSessionEvent(NdReportSessionEvent event);
}
