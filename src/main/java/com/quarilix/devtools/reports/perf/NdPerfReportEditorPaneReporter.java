/*
 * Supplies the element report for a performance page by returning only the markup between the body
 * tags of the HTML string given at construction.
 */
package com.quarilix.devtools.reports.perf;

public class NdPerfReportEditorPaneReporter implements NdPerfReportUIContentsReporter  {

    private String htmlContent;

    public NdPerfReportEditorPaneReporter(String htmlContentString) {
        this.htmlContent = htmlContentString;
    }

    private static final String BODY_OPEN_TAG = "<BODY>";
    private static final String BODY_CLOSE_TAG = "</BODY>";

    // Returns the content between the BODY tags
    @Override
    public String generateElementReport() {
        // Tags are found case-insensitively by searching an upper-cased copy while the cut is made
        // on the original text; the first opening tag and the first closing tag after it bound the
        // result, so both tags are expected to be present.
        String body = htmlContent.substring(htmlContent.toUpperCase().indexOf(BODY_OPEN_TAG) + BODY_OPEN_TAG.length());
        return body.substring(0, body.toUpperCase().indexOf(BODY_CLOSE_TAG));
    }

}
