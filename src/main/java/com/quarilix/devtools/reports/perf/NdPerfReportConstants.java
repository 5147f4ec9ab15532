/*
 * Names the page templates of a performance report and the folder the output goes into. Each
 * template name starts with the marker Prefix, which report file naming replaces with the project
 * prefix; TEMPLATE_LIST fixes the order used to pick the first generated page, with the
 * configuration page last.
 */
package com.quarilix.devtools.reports.perf;

import com.quarilix.template.repository.reports.NdReportConstants;

public interface NdPerfReportConstants extends NdReportConstants {

    static final String TEMPLATE_EXEC_PATHS = "PrefixExecPaths.html";
    static final String TEMPLATE_HOT_SPOTS = "PrefixHotSpots.html";
    static final String TEMPLATE_OBJECTS = "PrefixObjects.html";
    static final String TEMPLATE_STATIC_INFO = "PrefixStaticInfo.html";
    static final String TEMPLATE_DYNAMIC_INFO = "PrefixDynamicInfo.html";
    static final String TEMPLATE_CONFIGURATION = "PrefixConfiguration.html";

    static final String[] TEMPLATE_LIST = {TEMPLATE_EXEC_PATHS,
                                    TEMPLATE_HOT_SPOTS,
                                    TEMPLATE_OBJECTS,
                                    TEMPLATE_STATIC_INFO,
                                    TEMPLATE_DYNAMIC_INFO,
                                    TEMPLATE_CONFIGURATION
                                    };

    static final String TEMPLATE_HEADER_ICON = "FirstPage.jpg";

    /**
     * Subdirectory of the report location that receives the generated pages.
     */
    static final String REPORT_DIR = "report";
}
