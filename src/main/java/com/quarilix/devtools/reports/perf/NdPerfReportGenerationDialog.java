package com.quarilix.devtools.reports.perf;

import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.reports.NdReportGenerationDialog;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.reports.NdReportDetails;

/**
 * A class that creates a dialog for choosing a report generation
 * destination location.
 */

public abstract class NdPerfReportGenerationDialog extends NdReportGenerationDialog implements NdPerfReportConstants
{
        /**
         * Constructs a NdPerfReportGenerationDialog instance enclosed in the specified
         * frame with the specified title.
         */
        public NdPerfReportGenerationDialog (NdAdvisorBuilderFrameBase platformFrame,
                                             String               sTitle)
        {
                // The last argument is passed as an empty string. The advisor builder context is
                // taken from the frame, so the frame must not be null.
                super (platformFrame, sTitle, platformFrame.getAdvisorBuilderContext(), "");
        }

        /**
         * Constructs a NdPerfReportGenerationDialog instance enclosed in the specified
         * frame with a default title.
         */
        public NdPerfReportGenerationDialog (NdAdvisorBuilderFrameBase platformFrame)
        {
                // The default title is read from the "ReportGenerationMessage" resource key.
                this (platformFrame, NdStrings.get ("ReportGenerationMessage"));
        }

        /**
         * Creates a report configuration holding the given destination location.
         */
        private NdReportConfig createConfig (String sLocation)
        {
                // The entered text is stored under the "location" property. This is the only
                // setting this dialog puts in the config.
                NdReportConfig config = new NdReportConfig ();
                config.setProperty ("location", sLocation);
                return config;
        }

        /**
         * Returns a NdReportDetails object for the profiling session being reported,
         * or null if no location has been entered.
         */
        @Override
        public NdReportDetails getReportDetails ()
        {
                NdPerfReportDetails reportDetails = null;
                String sLocation = getLocationTextField().getText  ();

                // Null or empty text returns null, so no details object is created for a blank
                // field. Callers must handle the null.
                if (sLocation != null && sLocation.length() > 0)
                {
                        NdReportConfig config = createConfig (sLocation);

                        // The cast requires the subclass's createReportDetails to return an
                        // NdPerfReportDetails.
                        reportDetails =
                                (NdPerfReportDetails)createReportDetails (getAdvisorBuilder(), config);
                }

                return reportDetails;
        }
}
