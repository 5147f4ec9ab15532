/*
 * Builds a profiling report by running one file generator per HTML template, each fed by a
 * reporter that turns one of the report details' UI models into HTML, and then writes a binary
 * first-page image. A new contentMap is created at the start of each generateReport call and
 * passed to every file generator of that run, and getContentMap returns that same map, or null
 * before any run. After each file generator finishes, the exceptions it collected are stored on
 * the report details instead of being thrown here.
 */
package com.quarilix.devtools.reports.perf;

import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.template.repository.reports.NdReportException;
import com.quarilix.template.repository.reports.NdReportGenerator;
import com.quarilix.util.NdHashMap;

/**
* Generates an html report of profiling information.
*/

public class NdPerfReportGenerator extends NdReportGenerator implements NdPerfReportConstants
{
        /**
         * Holds the map of the latest generateReport run; it is replaced, not cleared, at the
         * start of each run.
         */
        private NdHashMap contentMap;

        private void generateTemplateFile (NdPerfReportDetails reportDetails,
                                           NdPerfReportUIContentsReporter reportReporter,
                                           String           sTemplate)
                   throws NdReportException
        {
                // A template the details do not select gets no file generator and adds no
                // exceptions, though the caller has already built its reporter.
                if (reportDetails.isGeneratingTemplate (sTemplate))
                {
                        NdPerfReportFileGenerator fileGenerator =
                                new NdPerfReportFileGenerator (reportReporter, reportDetails);

                        fileGenerator.generateFile (sTemplate, contentMap);
                        // The generator's exceptions are recorded on the details rather than
                        // thrown here.
                        storeFileGenerationExceptions (reportDetails, (Exception[])fileGenerator.getExceptions());
                }
        }

        /**
         * Generates the html report files and the first page picture, and returns
         * the generated content map.
         */
	public NdHashMap generateReport (NdReportDetails reportDetails)
	       throws NdReportException
        {
                // A fresh map per run keeps entries from an earlier report out of this one.
                contentMap = new NdHashMap();

		NdPerfReportDetails details = (NdPerfReportDetails)reportDetails;

		// The six HTML templates are handled in this fixed order, each checked on its own against
		// the details.
		generateTemplateFile (details,
				      new NdPerfReportTreeModelReporter (details.getExecPathsModel(),
								    details),
				      "PrefixExecPaths.html");
								 
		generateTemplateFile (details,
				      new NdPerfReportTableModelReporter (details.getHotSpotsModel(),
								     details),
				      "PrefixHotSpots.html");
								  
		generateTemplateFile (details,
				      new NdPerfReportTreeModelReporter (details.getObjectsModel(),
								    details),
				      "PrefixObjects.html");
								 
		generateTemplateFile (details,
				      new NdPerfReportEditorPaneReporter (details.getStaticInfo()),
				      "PrefixStaticInfo.html");
								    
		generateTemplateFile (details,
				      new NdPerfReportEditorPaneReporter (details.getDynamicInfo()),
				      "PrefixDynamicInfo.html");
								     
		generateTemplateFile (details,
				      new NdPerfReportEditorPaneReporter (details.getConfigInfo()),
				      "PrefixConfiguration.html");
								  
		// This generator gets no reporter, since the image is produced from the details and the
		// content map alone.
		NdPerfReportFileGenerator fileGen = 
				  new NdPerfReportFileGenerator (details);
		
		fileGen.generateBinaryFile ("FirstPage.jpg", contentMap);
		storeFileGenerationExceptions (reportDetails, (Exception[])fileGen.getExceptions());
		
		return contentMap;
	}

        public NdHashMap getContentMap ()
	{
		return contentMap;
	}
}
