/*
 * Writes the pages of a performance report from the templates loaded under perf, taking all data
 * from a NdPerfReportDetails. Its public methods supply page content: localized section labels,
 * page titles and headers, the project name, the report data message and the element report from
 * the UI reporter. isGeneratingReport fills a block of template text only when the details' flag
 * for the named template matches the expected value. Page file names come from reportFileName,
 * which NdPerfReportDetails also uses for its status message, so both name the same file.
 */
package com.quarilix.devtools.reports.perf;

import com.quarilix.template.repository.reports.NdDefReportFileGenerator;
import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.template.repository.reports.NdReportException;
import com.quarilix.template.repository.reports.NdReportTemplateLoader;
import com.quarilix.util.NdGenerator;

public class NdPerfReportFileGenerator extends NdDefReportFileGenerator implements NdPerfReportConstants {

  private NdPerfReportUIContentsReporter uiElementReporter;
  private NdPerfReportDetails perfReportDetails;
  private static final String GENERATOR_PREFIX = "PR";

  /**
   * Constructor takes information about the rule/method execution paths and statistics
   * @param anUIElementReporter an NdPerfReportUIContentsReporter which knows how to obtain UI contents
   * @param aReportDetails the report data
   */
  public NdPerfReportFileGenerator( NdPerfReportUIContentsReporter anUIElementReporter, NdPerfReportDetails aReportDetails ) {
      super();
      setGeneratorPrefix(GENERATOR_PREFIX);
      setUIElementReporter( anUIElementReporter );
      setReportDetails( aReportDetails );
  }

  /**
   * Leaves the UI reporter null, so elementReport cannot be used until setUIElementReporter
   * supplies one.
   */
  public NdPerfReportFileGenerator( NdPerfReportDetails aReportDetails ) {
      this( null, aReportDetails );
  }

  private String reportPageHeader(String linkLabel) {
      // Fills the ReportPageHeader resource with the link label, project name, generation time and
      // report data message, in that order.
      return NdStrings.formatFour("ReportPageHeader", linkLabel, projectName(), generationTime(), reportDataMessage());
  }

  private String reportPageTitle( String pageTitle) {
      return NdStrings.formatThree("ReportPageTitle", pageTitle, projectName(), generationTime());
  }

  protected String generateRelativeFileName(String scriptFileName, int order) {
      // The order argument is not used: a page's file name depends only on its template name and
      // the prefix.
      return reportFileName(getPerfReportDetails(), scriptFileName);
  }

  protected NdReportTemplateLoader createTemplateLoader() {
      return new NdReportTemplateLoader("perf");
  }
  
  protected NdReportDetails getReportDetails() {
      return perfReportDetails;
  }

  static String reportFileName(NdPerfReportDetails rptDetails, String templateName) {
      // Substitutes the details' prefix for the Prefix marker, applies the base contents-suffix
      // replacement, and places the result under REPORT_DIR with separators cleaned; package
      // access lets NdPerfReportDetails build the same name.
      String result = templateName;
      if (templateName.indexOf("Prefix") != -1) {
          result = replaceNameElement(result, "Prefix", rptDetails.getPrefix());
      }
      result = replaceContentsSuffix(result);
      // report files go into the "report" subdirectory
      return cleanFileNameSeps(REPORT_DIR+FILE_SEP+result);	
  }

  public void setUIElementReporter(NdPerfReportUIContentsReporter uiElementReporter) {
      this.uiElementReporter = uiElementReporter;
  }

  public NdPerfReportUIContentsReporter getUIElementReporter() {
      return this.uiElementReporter;
  }

  public void setReportDetails(NdPerfReportDetails rptDetails) {
      this.perfReportDetails = rptDetails;
  }

  public NdPerfReportDetails getPerfReportDetails() {
      return (NdPerfReportDetails)this.getReportDetails();
  }

  public void generateNavigationFiles() throws NdReportException {
      // no navigation files are generated
  }

  public String projectName() {
      return this.getPerfReportDetails().getProjectName();
  }

  public String prefix() {
      return this.getPerfReportDetails().getPrefix();
  }

  public String elementReport() {
      // Needs a UI reporter set first; with none, the call throws NullPointerException.
      return this.getUIElementReporter().generateElementReport();
  }

  public String reportDataMessage() {
      return this.getPerfReportDetails().getReportDataMessage();
  }

  public String configuration() {
      return NdStrings.get("Configuration");
  }
  public String staticInfo() {
      return NdStrings.get("StaticInfo");
  }
  public String dynamicInfo() {
      return NdStrings.get("DynamicInfo");
  }

  public String executionPaths() {
      return NdStrings.get("ExecutionPaths");
  }
  public String hotSpots() {
      return NdStrings.get("HotSpots");
  }
  public String objects() {
      return NdStrings.get("Objects");
  }


  public String configurationReportTitle() {
      return reportPageTitle(this.configuration());
  }
  public String configurationReportHeader() {
      return reportPageHeader(this.configuration());
  }
  public String staticInfoReportTitle() {
      return reportPageTitle(this.staticInfo());
  }
  public String staticInfoReportHeader() {
      return reportPageHeader(this.staticInfo());
  }
  public String dynamicInfoReportTitle() {
      return reportPageTitle(this.dynamicInfo());
  }
  public String dynamicInfoReportHeader() {
      return reportPageHeader(this.dynamicInfo());
  }

  public String executionPathsReportTitle() {
      return reportPageTitle(this.executionPaths());
  }
  public String executionPathsReportHeader() {
      return reportPageHeader(this.executionPaths());
  }
  public String hotSpotsReportTitle() {
      return reportPageTitle(this.hotSpots());
  }
  public String hotSpotsReportHeader() {
      return reportPageHeader(this.hotSpots());
  }
  public String objectsReportTitle() {
      return reportPageTitle(this.objects());
  }
  public String objectsReportHeader() {
      return reportPageHeader(this.objects());
  }


  public String executionPathsInformation() {
      // All three information headers share the InformationHeader resource, filled with the
      // section label.
      return NdStrings.formatOne("InformationHeader", this.executionPaths());
  }
  public String hotSpotsInformation() {
      return NdStrings.formatOne("InformationHeader", this.hotSpots());
  }
  public String objectsInformation() {
      return NdStrings.formatOne("InformationHeader", this.objects());
  }


  /**
   * Determine if the report should be generated from within the templates.
   */
  public String isGeneratingReport( NdGenerator.GeneratorSource source, NdGenerator.CommandAttributes attributes ) throws NdReportException {

    // An empty result suppresses the enclosed text; otherwise the filled text is returned.
    String result = "";

    // Without a generate attribute the text is produced only for sections that are on.
    String expected = "true";

    // get the "template" name and the "generate" expected
    String generate = attributes.getProperty( "generate" );
    String template = attributes.getProperty( "template" );

    // set the actual "expected"
    if ( generate != null && generate.length() > 0 ) {

      // new Boolean gives true only for "true" in any letter case, so any other non-empty value
      // expects the section to be off.
      expected = new Boolean( generate ).toString();
    }

    // generate the report if the template generation matches the expectation
    if ( template != null && template.length() > 0 ) {

      if ( this.getPerfReportDetails().isGeneratingTemplate( template ) == (new Boolean(expected)).booleanValue() )
        result = fill( source.getText() );
    }

    return result;
  }

}
