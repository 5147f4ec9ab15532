/*
 * Runs a Swing import wizard that brings a workspace or project into the current repository from a
 * zip file, from another repository, or by advisor migration. The int passed to the constructor
 * picks the mode. UNSPECIFIED_TYPE builds every page and puts an option page first, and nextPage
 * routes on that page's selection; each listed type builds only its own pages. wizardType, fixed
 * at construction, then decides the title, the page list, the project name and which page
 * importWorkspace or importProject hands off to. Both import methods first map the given
 * connection to the current workspace's storage workspace connection.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.wizards.AbstractWizardPage;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.admin.NdRomAdmin;
import com.quarilix.template.repository.util.NdPromProjectCopyUtil;

import javax.swing.JFileChooser;
import java.awt.Dimension;

public class NdDevImportWizard extends ReplaceableWizard {
    /**
     * Marks chooser mode; it is none of the public type values 0 to 4, so every type-based branch
     * falls through for it.
     */
    private static final int UNSPECIFIED_TYPE = -1;
    /**
     * Type codes 0 to 4, compared both with the constructor argument and with the option page's
     * getSelectedOption.
     */
    public static int ZIP_WORKSPACE_TYPE = 0;
    public static int REPOSITORY_WORKSPACE_TYPE = 1;
    public static int ZIP_PROJECT_TYPE = 2;
    public static int REPOSITORY_PROJECT_TYPE = 3;
    public static int ADVISOR_PROJECT_TYPE = 4;
    private NdDevImportOptionPage optionPage;
    private NdDevImportProjectPage projectPage;
    private NdDevImportWorkspaceFromRepositoryPage workspaceFromRepositoryPage;
    private NdDevImportProjectFromRepositoryPage projectFromRepositoryPage;
    private NdDevInstanceAdvisorMigrationWizardPage advisorMigrationPage;
    private NdDevProjectResourceImportedLocationPage resourceImportedLocationPage;
    private ImportWorkspaceZipPage zipWorkspacePage;
    /**
     * Set only after the base doFinish returns, and read through isFinished.
     */
    private boolean finished2 = false;

    private NdAdvisorBuilderContext builderContext8;
    private int wizardType = UNSPECIFIED_TYPE;

    /**
     * Opens the chooser form. The chained constructor builds every page, and its
     * showPagesForType(UNSPECIFIED_TYPE) removes every page but the option page; the call here
     * then sets the zip-workspace page. wizardType stays UNSPECIFIED_TYPE, so getWizardTitle gives
     * the generic title and getPages returns null.
     */
    public NdDevImportWizard(NdAdvisorBuilderContext builderContext8) {
        this(builderContext8, UNSPECIFIED_TYPE);
        showPagesForType(ZIP_WORKSPACE_TYPE);
        showModal(builderContext8.getMainFrame(), NdStrings.getString("ImportWizardTitle"), new Dimension(420, 500));
    }

    public NdDevImportWizard(NdAdvisorBuilderContext builderContext8, int wizardType) {
        this.builderContext8 = builderContext8;
        this.wizardType = wizardType;
        // builderContext8 must already be assigned here, because every page constructor receives
        // it.
        createPages(wizardType);
        setHelpButtonVisible(true);
        this.getFinishButton().setEnabled(false);
        this.setAllowCancel(false);
        this.setFinishOnlyAtEnd(true);
        showPagesForType(wizardType);
    }

    /**
     * Builds only the pages the mode needs, so fields for other modes stay null. The boolean
     * passed to each page is true for a single-type wizard and false in chooser mode. For
     * ADVISOR_PROJECT_TYPE the migration page is set before the location page, matching their
     * order in getPages.
     */
    private void createPages(int p) {
        if (p == UNSPECIFIED_TYPE) {   // no type given: every page is created and the option page chooses among them
            optionPage = new NdDevImportOptionPage(this);
            this.setCurrentPage(optionPage);
            zipWorkspacePage = new ImportWorkspaceZipPage(this, builderContext8, NdStrings.getString("ImportWorkspaceFromZipFile"), 0, false);
            projectPage = new NdDevImportProjectPage(this, builderContext8, false);
            workspaceFromRepositoryPage = new NdDevImportWorkspaceFromRepositoryPage(this, builderContext8, false);
            projectFromRepositoryPage = new NdDevImportProjectFromRepositoryPage(this, builderContext8, false);
            advisorMigrationPage = new NdDevInstanceAdvisorMigrationWizardPage(builderContext8, false);
            resourceImportedLocationPage = new NdDevProjectResourceImportedLocationPage(builderContext8, false);
            this.setCurrentPage(zipWorkspacePage);
        } else if (p == ZIP_WORKSPACE_TYPE) {
            zipWorkspacePage = new ImportWorkspaceZipPage(this, builderContext8, NdStrings.getString("ImportWorkspaceFromZipFile"), 0, true);
            this.setCurrentPage(zipWorkspacePage);
        } else if (p == REPOSITORY_WORKSPACE_TYPE) {
            workspaceFromRepositoryPage = new NdDevImportWorkspaceFromRepositoryPage(this, builderContext8, true);
            this.setCurrentPage(workspaceFromRepositoryPage);
        } else if (p == ZIP_PROJECT_TYPE) {
            projectPage = new NdDevImportProjectPage(this, builderContext8, true);
            this.setCurrentPage(projectPage);
        } else if (p == REPOSITORY_PROJECT_TYPE) {
            projectFromRepositoryPage = new NdDevImportProjectFromRepositoryPage(this, builderContext8, true);
            this.setCurrentPage(projectFromRepositoryPage);
        } else if (p == ADVISOR_PROJECT_TYPE) {
            advisorMigrationPage = new NdDevInstanceAdvisorMigrationWizardPage(builderContext8, true);
            this.setCurrentPage(advisorMigrationPage);
            resourceImportedLocationPage = new NdDevProjectResourceImportedLocationPage(builderContext8, true);
            this.setCurrentPage(resourceImportedLocationPage);
        }
    }


    /**
     * An unknown type or UNSPECIFIED_TYPE gives the generic ImportWizardTitle.
     */
    public String getWizardTitle() {
        if (wizardType == ZIP_WORKSPACE_TYPE) {
            return NdStrings.getString("ImportWorkspaceFromZipFileWizardTitle");
        } else if (wizardType == REPOSITORY_WORKSPACE_TYPE) {
            return NdStrings.getString("ImportWorkspaceFromRepositoryWizardTitle");
        } else if (wizardType == ZIP_PROJECT_TYPE) {
            return NdStrings.getString("ImportProjectFromZipFileWizardTitle");
        } else if (wizardType == REPOSITORY_PROJECT_TYPE) {
            return NdStrings.getString("ImportProjectFromRepositoryWizardTitle");
        } else if (wizardType == ADVISOR_PROJECT_TYPE) {
            return NdStrings.getString("ImportAdvisorProjectWizardTitle");
        }
        return NdStrings.getString("ImportWizardTitle");
    }

    public void openHelp() {
        builderContext8.getHelpLauncher().showTopic("ImportWizard");
    }

    /**
     * optionPage exists only in chooser mode (UNSPECIFIED_TYPE).
     */
    public int getSelectedOption() {
        return optionPage.getSelectedOption();
    }

    /**
     * Empties the model except for the option page, then sets the page or pages for the type;
     * ADVISOR_PROJECT_TYPE makes two calls in migration-then-location order. Finish is disabled,
     * and Next is enabled only when an option page exists.
     */
    public void showPagesForType(int type) {
        removeOtherPages();
        if (type == ZIP_WORKSPACE_TYPE) {
            this.setCurrentPage(zipWorkspacePage);
        }
        if (type == REPOSITORY_WORKSPACE_TYPE) {
            this.setCurrentPage(workspaceFromRepositoryPage);
        } else if (type == ZIP_PROJECT_TYPE) {
            this.setCurrentPage(projectPage);
        } else if (type == REPOSITORY_PROJECT_TYPE) {
            this.setCurrentPage(projectFromRepositoryPage);
        } else if (type == ADVISOR_PROJECT_TYPE) {
            this.setCurrentPage(advisorMigrationPage);
            this.setCurrentPage(resourceImportedLocationPage);
        }
        this.getFinishButton().setEnabled(false);
        if (optionPage != null) {
            this.getNextButton().setEnabled(true);
        } else {
            this.getNextButton().setEnabled(false);
        }
    }

    @Override
    public void doFinish() {
        // The flag is set after the base finish, so if that call throws, isFinished stays false.
        super.doFinish();
        finished2 = true;
    }

    public boolean isFinished() {
        return finished2;
    }

    /**
     * In chooser mode, Next routes on the option page's current selection rather than on page
     * order. For example, with option 4 selected, Next from the option page goes to the migration
     * page, and Next again goes to the location page; from any other page, option 4 does nothing.
     * Without an option page the base order applies.
     */
    @Override
    public void nextPage() {
        if (optionPage != null) {
            int option = optionPage.getSelectedOption();
            if (option == ZIP_WORKSPACE_TYPE) {
                goToPage(zipWorkspacePage);
            } else if (option == REPOSITORY_WORKSPACE_TYPE) {
                goToPage(workspaceFromRepositoryPage);
            } else if (option == ZIP_PROJECT_TYPE) {
                goToPage(projectPage);
            } else if (option == REPOSITORY_PROJECT_TYPE) {
                goToPage(projectFromRepositoryPage);
            } else if (option == ADVISOR_PROJECT_TYPE) {
                if (this.getCurrentPage() == advisorMigrationPage) {
                    goToPage(resourceImportedLocationPage);
                } else if (this.getCurrentPage() == optionPage) {
                    goToPage(advisorMigrationPage);
                }
            }

        } else {
            super.nextPage();
        }
    }

    /**
     * Compares by identity, so only the option page instance survives; the loop walks the array
     * fetched before any removal.
     */
    private void removeOtherPages() {
        WizardPage[] pages = getModel().getPages();
        for (int index = 0; index < pages.length; index++) {
            if (pages[index] != optionPage) {
                removePage(pages[index]);
            }
        }
    }

    /**
     * Returns the pages for the fixed wizardType, or null for UNSPECIFIED_TYPE and any other
     * value; the advisor pair is in migration-then-location order.
     */
    public AbstractWizardPage[] getPages() {

        if (wizardType == ZIP_WORKSPACE_TYPE) {
            return new AbstractWizardPage[]{
                    zipWorkspacePage
            };
        } else if (wizardType == REPOSITORY_WORKSPACE_TYPE) {
            return new AbstractWizardPage[]{
                    workspaceFromRepositoryPage
            };
        } else if (wizardType == ZIP_PROJECT_TYPE) {
            return new AbstractWizardPage[]{
                    projectPage
            };
        } else if (wizardType == REPOSITORY_PROJECT_TYPE) {
            return new AbstractWizardPage[]{
                    projectFromRepositoryPage
            };
        } else if (wizardType == ADVISOR_PROJECT_TYPE) {
            return new AbstractWizardPage[]{
                    advisorMigrationPage,
                    resourceImportedLocationPage
            };
        }
        return null;
    }

    /**
     * Returns null for the workspace types and for chooser mode.
     */
    public String getProjectName() {
        if (wizardType == ZIP_PROJECT_TYPE) {
            return projectPage.getZipProjectName();
        } else if (wizardType == REPOSITORY_PROJECT_TYPE) {
            return projectFromRepositoryPage.getSelectedProjectName();
        } else if (wizardType == ADVISOR_PROJECT_TYPE) {
            return advisorMigrationPage.getProjectName();
        }
        return null;
    }

    /**
     * The cast requires connection to be an NdWorkspaceConnection, or a ClassCastException is
     * thrown. Project types and chooser mode return true without importing anything.
     */
    public boolean importWorkspace(NdRepositoryConnection connection) throws NdRomException {
        NdWorkspaceConnection workspaceConnection = builderContext8.getRepositories().getCurrentConnection().getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection((NdWorkspaceConnection) connection);
        if (wizardType == ZIP_WORKSPACE_TYPE) {
            return zipWorkspacePage.importWorkspace(workspaceConnection);
        } else if (wizardType == REPOSITORY_WORKSPACE_TYPE) {
            return workspaceFromRepositoryPage.importWorkspace(workspaceConnection);
        }
        return true;
    }


    /**
     * Uses the same mapping as importWorkspace and returns the new project's location, or null for
     * the workspace types and chooser mode.
     */
    public NdLocation importProject(NdRepositoryConnection connection) throws NdRomException {
        NdWorkspaceConnection workspaceConnection = builderContext8.getRepositories().getCurrentConnection().getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection((NdWorkspaceConnection) connection);
        if (wizardType == ZIP_PROJECT_TYPE) {
            return projectPage.importProject(workspaceConnection);
        } else if (wizardType == REPOSITORY_PROJECT_TYPE) {
            return projectFromRepositoryPage.exportProject(workspaceConnection);
        } else if (wizardType == ADVISOR_PROJECT_TYPE) {
            // Runs the location page's validation with null state before getTargetFolder reads
            // that page's selected folder.
            resourceImportedLocationPage.validatePage(null);
            // The advisor name comes from the migration page's path text, and the folder from the
            // location page.
            NdPromProject project = builderContext8.getCommandManager().getProjectService().createProject(getAdvisorName(), getTargetFolder());
            // A null project is reported as a ProjectMigrationFailed NdRomException rather than
            // returned as a null location.
            if (project != null)
                return project.getLocation();
            else
                throw new NdRomException(NdStrings.getString("ProjectMigrationFailed"));
        }
        return null;
    }

    public String getAdvisorName() {
        return advisorMigrationPage.getPathText();
    }

    public NdDevRepositoryFolderResource getTargetFolder() {
        return resourceImportedLocationPage.getSelectedFolder();
    }

    /**
     * A file-selection page for a workspace zip; the import runs when the page is validated, not
     * on finish.
     */
    class ImportWorkspaceZipPage extends NdDevFileSelectionPage {
        public ImportWorkspaceZipPage(ReplaceableWizard wizard, NdAdvisorBuilderContext builderContext, String buttonTitle, int mode, boolean creating) {
            super(wizard, builderContext, buttonTitle, mode, creating);
        }

        @Override
        public String getHelpTopic() {
            return NdStrings.getString("ImportWorkspaceFromZipFilePageHeading");
        }

        @Override
        public String getDescription() {
            return NdStrings.getString("ImportWorkspaceFromZipFilePageDescription");
        }

        @Override
        protected void chooseFile() {

            // On approval, the chosen path gets the zipExtension suffix if it lacks it: choosing
            // /tmp/ws puts /tmp/ws followed by "." and zipExtension in the path field, while a
            // path that already ends that way is kept. Cancelling leaves the field unchanged.
            if (this.getFileChooser().showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                String filePath = this.getFileChooser().getSelectedFile().getAbsolutePath();
                if (!filePath.endsWith("." + zipExtension)) {
                    filePath += ("." + zipExtension);
                }
                this.getPathField().setText(filePath);
            }

        }

        @Override
        public boolean validatePage(Object state) {
            // The connection manager's repository connection is the import target.
            NdRepositoryConnection connection = getBuilderContext().getRepositories().getConnectionManager().getRepositoryConnection();
            boolean ok = false;
            try {
                // endOperation in the finally block closes this log operation on success, on a
                // caught NdRomException, or on any other throw.
                getBuilderContext().getLogManager().beginOperation();
                // Resolves to this page's own importWorkspace, which shadows the wizard's method
                // of the same name. The connection is therefore mapped to its storage workspace
                // connection here first.
                NdWorkspaceConnection workspaceConnection = builderContext8.getRepositories().getCurrentConnection().getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection((NdWorkspaceConnection) connection);
                ok = importWorkspace(workspaceConnection);
            } catch (NdRomException ex) {
                getBuilderContext().getQueryManager().showException(ex);
                // An NdRomException is shown to the user and fails the page; other exceptions
                // propagate after the finally block.
                return false;
            } finally {
                getBuilderContext().getLogManager().endOperation();
            }
            return ok;
        }

        /**
         * Expects a connection already mapped to its storage workspace. A non-null message from
         * getIllegalExportMessage for the path stops the import with a warning and returns false.
         * Otherwise the admin imports the file, prompting for credentials through a dialog on the
         * main frame, and the repositories are refreshed so the new workspace appears.
         */
        public boolean importWorkspace(NdRepositoryConnection repositoryConnection) throws NdRomException {
            String message = NdPromProjectCopyUtil.getIllegalExportMessage(getPath());
            if (message != null) {
                getBuilderContext().getDialogs().showWarningDialog(this, message);
                return false;
            }
            NdRomAdmin admin=NdRomFactory.newNdRomAdmin();
            admin.setRepositoryCredentialsProvider(new NdDialogCredentialsProvider(getBuilderContext().getMainFrame()));
            admin.importWorkspace((NdWorkspaceConnection) repositoryConnection, getPath());
            getBuilderContext().getRepositories().refreshRepositories();
            return true;
        }

        @Override
        public void showHelp() {
            NdDevImportWizard.this.openHelp();
        }
    }


}
