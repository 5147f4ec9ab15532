/*
 * Runs a three-page wizard that exports a connection: choose a connection template instance, edit
 * it, then choose the output file. When the selection page is checked, accept resolves the chosen
 * location under the "Connections" root and hands the resulting resource to the editor page. After
 * the wizard ends, callers read that edited resource through getConnectionResource and the target
 * path through getExportFileName. When deferred validation is enabled, reaching the editor page by
 * next or previous queues a layout validation of its body on the Swing event thread.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.RecentRepositoryManager;
import com.quarilix.devtools.wizards.WizardItem;
import com.quarilix.devtools.wizards.WizardPage;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class NdDevExportConnectionWizard extends NdDevRepositoryAbstractWizard {
  private NdDevInstanceSelectionWizardPage instanceSelectionPage;
  NdDevConnectionInstanceEditorWizardPage connectionEditorPage;
  private NdDevExportConnectionFilePage exportFilePage;
  public NdDevExportConnectionWizard(NdAdvisorBuilderContext context) {
    super(context);

    this.setAllowCancel(false);

    this.instanceSelectionPage=new NdDevInstanceSelectionWizardPage(this,
                                                                    context,
                                                                    NdStrings.getString("ConnectionSelectionHelpLabel"),
                                                                    NdStrings.getString("ConnectionCreationDialogLabel"),
                                                                    NdStrings.getString("ConnectionCreationDialogHelpLabel"),
                                                                    NdStrings.getString("ConnectionCreationDialogNameLabel"),
                                                                    NdStrings.getString("NewConnectionInstanceName"),false);
    this.instanceSelectionPage.setTitle(NdStrings.getString("ExportConnectionSelectionTitle"));
    this.addPage(this.instanceSelectionPage);

    this.connectionEditorPage=new NdDevConnectionInstanceEditorWizardPage(this,context);
    this.connectionEditorPage.setTitle(NdStrings.getString("ConnectionEditingTitle"));
    this.addPage(this.connectionEditorPage);

    this.exportFilePage = new NdDevExportConnectionFilePage(context);
    this.exportFilePage.setTitle(NdStrings.getString("ExportConnectionSaveAsDialogTitle"));
    addPage(exportFilePage);

    this.setFinishOnlyAtEnd(true);
  }

  /**
   * Builds a new array on each call, in the same order in which the constructor added the pages.
   */
  public WizardPage[] getPages() {
    WizardPage [] pages=new WizardPage[3];
    pages[0]=this.instanceSelectionPage;
    pages[1]=this.connectionEditorPage;
    pages[2]=this.exportFilePage;
    return(pages);
  }

  /**
   * Only the selection page can fail this check; the editor and file pages always pass.
   */
  public boolean accept(WizardItem page) {
    if (page==this.instanceSelectionPage) {

      String instanceLocation=this.instanceSelectionPage.getSelectedLocation();
      // A null location means nothing is selected, so the warning opens over the selection page
      // and returning false keeps the wizard there.
      if (instanceLocation==null) {
        // Show the warning dialog and prevent continuing.
        this.getBuilderContext().getDialogs().showWarningDialog(this.instanceSelectionPage,NdStrings.getString("NoInstanceSelected"));
        return(false);
      } else {
        // Setup the connection editor page.

        try {
          // The cast requires the resource resolved under "Connections" to be an
          // NdDevInnovatorInstanceFileResource; a ClassCastException is caught below and shown
          // like any other failure.
          NdDevResource connectionResource=resolveResource(this.getBuilderContext(),instanceLocation,"Connections");
          this.connectionEditorPage.setFileResource((NdDevInnovatorInstanceFileResource)connectionResource);
          return(true);
        } catch(Exception e) {
          // Any failure while resolving or handing over the resource is reported through the query
          // manager, and the wizard stays on the page.
          this.getBuilderContext().getQueryManager().showException(e);
          return(false);
        }
      }
    } else if (page==this.connectionEditorPage) {
      return(true);
    } else if (page==this.exportFilePage) {
      return(true);
    } else {
      // Impossible case.
      return(false);
    }
  }

    public void nextPage() {
        super.nextPage();
        // This runs after super.nextPage, so getCurrentPage already returns the page just reached.
        if (getBuilderContext().getBuilderArgs().isDeferredValidationEnabled() && getCurrentPage() == connectionEditorPage) {
            validateEditorPage();
        }
    }

    public void previousPage() {
        super.previousPage();
        if (getBuilderContext().getBuilderArgs().isDeferredValidationEnabled() && getCurrentPage() == connectionEditorPage) {
            validateEditorPage();
        }
    }

    private void validateEditorPage() {
        	// Validation is queued with invokeLater, so it runs on the event thread after the
        	// current event, once the page switch has been handled.
        	SwingUtilities.invokeLater(new Runnable() {
            public void run() {
        	    connectionEditorPage.getBody().validate();
            }
        });   
    }

  /**
   * For the selection page, copies the install manager's recent repositories into a typed array,
   * so an empty list gives an empty array; other pages get null.
   */
  protected Object[] getSelectedItems(WizardItem page) {
    if (page==this.instanceSelectionPage) {
      Vector connectionsVector=this.getBuilderContext().getInstallManager().getRecentRepositories();
      RecentRepositoryManager.RecentRepository [] connections=new RecentRepositoryManager.RecentRepository[connectionsVector.size()];
      // copyInto throws ArrayStoreException unless every element of the raw Vector is a
      // RecentRepositoryManager.RecentRepository.
      connectionsVector.copyInto(connections);
      return(connections);
    } else {
      return(null);
    }
  }

  /**
   * Returns the resource that accept handed to the editor page, in whatever state the editor page
   * now holds it.
   */
  public NdDevInnovatorInstanceFileResource getConnectionResource() {
    return(this.connectionEditorPage.getFileResource());
  }

  public String getExportFileName() {
    return this.exportFilePage.getFilePath();
  }

  /**
   * For the selection page, returns the repository types from a new query-support object; other
   * pages get null.
   */
  protected String [] getInstanceNames(NdDevInstanceSelectionWizardPage page) {
    if (page==this.instanceSelectionPage) {
      NdDevSystemRepositoryQuerySupport query=new NdDevSystemRepositoryQuerySupport();
      return(query.getRepositoryTypes());
    } else {
      return(null);
    }
  }

  protected String getLocationName(NdDevInstanceSelectionWizardPage page) {
      return "Connection Templates";
  }

  /**
   * Matches the "Connections" root that accept passes to resolveResource; the page argument is
   * ignored, as it is in getLocationName.
   */
  protected String getRootResourceId(NdDevInstanceSelectionWizardPage page) {
      return "Connections";
  }

}
