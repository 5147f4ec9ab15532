/*
 * Builds the report configuration editor's three tabs, General, Report Content and Project
 * Location Filter, on the tabbed pane from the abstract config-definition editor, keeping one page
 * object per tab. A resource set on the editor goes first to the base class, then to each page
 * already created. dispose unregisters the editor from the selection manager, releases the pages,
 * then the base editor.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevAbstractConfigDefinitionResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.template.engine.NdInnovatorConstants;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class NdDevRuleServiceReportConfigResourceEditor extends NdDevAbstractConfigDefinitionResourceEditor
  implements NdInnovatorConstants
{
  private NdDevResourceEditorAdapter generalPage;
  private NdDevResourceEditorAdapter contentPage;
  private NdDevResourceEditorAdapter locationFilterPage;

  public NdDevRuleServiceReportConfigResourceEditor(NdAdvisorBuilderContext context)
  {
    super(context);
  }

  @Override
  protected void addEditorSpecificContentPaneTabs()
  {
    // Each page is created and tabbed only while its field is null, so calling this again adds no
    // duplicate tabs. The order is fixed as General, content, location filter, which gives General
    // index 0.
    JTabbedPane tabs = getTabbedPane();

    if (this.generalPage == null)
    {
      this.generalPage = createGeneralPage();
      tabs.addTab(
        NdStrings.getString("General"),
        wrapEditorTab(this.generalPage));
    }

    if (this.contentPage == null)
    {
      this.contentPage = createContentPage();
      tabs.addTab(
        NdStrings.getString("ReportContent"),
        wrapEditorTab(this.contentPage));
    }

    if (this.locationFilterPage == null)
    {
      this.locationFilterPage = createLocationFilterPage();
      tabs.addTab(
        NdStrings.getString("ProjectLocationFilter"),
        wrapEditorTab(this.locationFilterPage));
    }
    // Selecting the first tab is queued on the event thread, so it runs after the current event
    // finishes and the tabs added above are in place.
    SwingUtilities.invokeLater(
      new Runnable()
      {
        @Override
        public void run()
        {
          NdDevRuleServiceReportConfigResourceEditor.this.getTabbedPane().setSelectedIndex(0);
        }
      });
  }

  @Override
  public void setEditedResource(NdDevResource resource)
  {
    // Only pages already created receive the resource; a page still null gets nothing from this
    // call.
    super.setEditedResource(resource);
    if (this.generalPage != null) {
      this.generalPage.setEditedResource(resource);
    }
    if (this.contentPage != null) {
      this.contentPage.setEditedResource(resource);
    }
    if (this.locationFilterPage != null)
      this.locationFilterPage.setEditedResource(resource);
  }

  private NdDevResourceEditorAdapter createGeneralPage()
  {
    return new NdDevRuleServiceReportConfigGeneralPage(getContext());
  }

  private NdDevResourceEditorAdapter createContentPage()
  {
    return new NdDevRuleServiceReportContentPage(getContext());
  }

  private NdDevResourceEditorAdapter createLocationFilterPage()
  {
    return new NdDevLocationFilterReportConfigPage(getContext());
  }

  @Override
  public void dispose()
  {
    NdAdvisorBuilderContext context = getContext();
    // Stops selection events reaching the editor before its pages are torn down.
    context.getSelectionManager().removeListener(this);

    if (this.generalPage != null) {
      this.generalPage.dispose();
    }
    if (this.contentPage != null) {
      this.contentPage.dispose();
    }
    if (this.locationFilterPage != null) {
      this.locationFilterPage.dispose();
    }
    super.dispose();
  }
}
