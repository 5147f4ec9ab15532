package com.quarilix.devtools.reports.perf;

/**
* Generates html reports for swing UI elements.
*/

public interface NdPerfReportUIContentsReporter
{
        /**
         * Generates an html string representing the data in a swing UI element.
         */
        public String generateElementReport();
}
