/*
 * Wizard dialog that collects generation settings and then generates a web application from an RMA
 * definition, optionally deploying it and opening it in a browser. launchGenerationWizard fills
 * one NdGenerationSettings object with defaults and template names, then shows the dialog modally;
 * every page and generation step reads or changes that same edited object. On finish, doFinish
 * calls generateFromSettings. In classic mode that runs generateWithSmartForms. Otherwise it
 * resolves or creates a definition, prepares the project lists and calls generateProject.
 * generateProject can first create a workspace project, swapping the output directory and
 * generator and restoring them afterwards. reportGenerationResult then deploys, registers a
 * RedeployListener and may schedule a DatabaseCheckTask.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.deploygen.NdConfigDefinitionSelectionPanel;
import com.quarilix.devtools.deploygen.NdDevXmlEntityConfigDefinitionResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rmad.NdDevRMADefinitionResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.devtools.rules.SourceError;
import com.quarilix.devtools.wizards.PageContainer;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.ide.deployment.NdGeneratedWebProjectDescriptor;
import com.quarilix.ide.deployment.NdWebProjectGenerator;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.patterns.NdRegExSyntaxException;
import com.quarilix.patterns.NdRegularExpression;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.rmad.NdRMADLcmOptions;
import com.quarilix.rmad.NdRMADPublishOptions;
import com.quarilix.rmad.NdRMADRuleflowNodeOptions;
import com.quarilix.rmad.NdRMADRuleflowOptions;
import com.quarilix.rmad.NdRMADefaultContextImpl;
import com.quarilix.rmad.NdRMADefinition;
import com.quarilix.rmad.NdWebProjectGeneratorInputValidatorImpl;
import com.quarilix.rmaserver.handlers.NdProjectConfigurationConstants;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.component.NdRmaGenerationConfig;
import com.quarilix.template.repository.component.NdWebProjectGenerationArgs;
import com.quarilix.template.repository.component.NdWebProjectGenerationException;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidator;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.util.NdGenerator;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdMessageFormat;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdSmartFormsSupportUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 Multi-page wizard that generates an RMA web application from an RMA definition.
 */
public class NdWebAppGeneratorWizard extends ReplaceableWizard implements NdGenerationConstants, NdRMAOptionNames {

    /**
     * Path below the install directory, joined with File.separator in reportGenerationResult; this
     * backslash form is chosen only when isOSWindows is true.
     */
    private static final String DB_START_SCRIPT_WINDOWS = "lib\\data\\startHsqldbServer.bat";

    /**
     * Forward-slash form of the database start script path, used on every non-Windows system.
     */
    private static final String DB_START_SCRIPT_UNIX = "lib/data/startHsqldbServer.sh";

    /**
     * Passed to setGeneratorTagPrefix in configureTemplates for every launch.
     */
    private static final String GENERATOR_TAG_PREFIX = "IWAG";
    /**
     * Initial generator template when classicRma is true.
     */
    private static final String IWAG_TEMPLATE = "iwag.template";
    /**
     * Initial generator template in the default (non-classic) mode, unless applyEditTemplate later
     * replaces it.
     */
    private static final String RMA_TEMPLATE = "rma_webapp.template";
    /**
     * Replaces the initial template only when the edit-existing radio button on the settings page
     * is selected.
     */
    private static final String RMA_EDIT_TEMPLATE = "rma_webapp_edit.template";
    /**
     * Used as the template directory, as the starting resource path in generateFromSettings and as
     * the URL suffix when isDotNETSupportEnabled is true.
     */
    private static final String EMPTY_PATH = "";
    private static final String LOCALHOST_URL_PREFIX = "http://localhost:";

    /**
     * getPreferredSize raises the width to at least this value but never lowers it.
     */
    private static final int MIN_WIDTH = 700;
    /**
     * Height used when canGenerateWebProject is false; it replaces the computed height rather than
     * bounding it.
     */
    private static final int DEFAULT_HEIGHT = 620;
    /**
     * Height used when canGenerateWebProject is true; despite the name it is assigned outright,
     * not applied as a lower bound.
     */
    private static final int MIN_HEIGHT = 700;

    /**
     * Generator that runs the templates. generateProject may replace it temporarily with a
     * workspace-based one and restores the saved one in its finally block, so getExceptions must
     * be read before that restore.
     */
    private NdInnovatorGenerator innovatorGenerator;
    /**
     * Read from the "useClassicRma" property only in the second constructor; it stays false with
     * the one-argument constructor. It picks the page set, the initial template and the generation
     * path.
     */
    private boolean classicRma = false;
    /**
     * Set by the second constructor and by launchGenerationWizard; createGenerationArgs casts it
     * to NdDevProjectResource.
     */
    private NdDevResource devResource;
    /**
     * Created lazily by getInputValidator and kept for the life of the wizard.
     */
    private NdWebProjectGeneratorInputValidator inputValidator;
    /**
     * Vector of String[] {name, location} pairs, filled by prepareProjectList and handed to the
     * settings through applyProjectSettings.
     */
    private Vector selectedProjects = null;
    private Vector excludedPaths = null;


    private NdDevRMAMultiProjectSelectionPage projectSelectionPage;
    private NdWebAppGeneratorBuildpathPage buildpathPage;
    private NdDeploymentPageBase deploymentPage;


    /**
     * Base page whose content is a single panel placed in the page centre; subclasses add their
     * components to getPanel().
     */
    static class BorderedPage extends WizardPage {
        /**
         * Creates a page whose content panel has a horizontal empty border.
         *
         * @param title label for the page
         */
        public BorderedPage(String title) {
            super(title);
            // The panel field initializer runs after super(title) returns and before this line, so
            // panel already exists here even though it is declared further down.
            panel.setLayout(new BorderLayout());
            // 0 top, 15 left, 0 bottom, 15 right
            panel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
            // The border gives 15 pixels of space on the left and right and none above or below.
            addContent(panel, BorderLayout.CENTER);
        }

        public JPanel getPanel() {
            return panel;
        }

        public JPanel panel = new JPanel();

        /**
         Performs page initializations.
         @param o an instance of the edited object
         */
        @Override
        public void initPage(Object o) {
        }

        /** Validates the page contents and marks the pages that rely on the information contained on
         the page if the contents have changed. It should be called every time data on a page are
         supposed to change (when user clicks Finish or Next).
         @param o an instance of the edited object
         @return true if the page is validated and the data can be committed or the wizard can
         be completed; false if the wizard cannot move to the next page
         */
        @Override
        public boolean validatePage(Object o) {
            // Accepts every input, so by default a bordered page never blocks Next or Finish.
            return true;
        }
    }

    /**
     * Second page, added only in classic mode, for choosing the files to generate from.
     */
    private class FilesPage extends BorderedPage {
        private NdDevFileSelectionPanel fileSelectionPanel;

        public FilesPage() {
            super(NdStrings.getString("FilesPage"));
            fileSelectionPanel = new NdDevFileSelectionPanel(
                NdWebAppGeneratorWizard.this.getBuilderContext());
            getPanel().add(fileSelectionPanel);
        }

        @Override
        public void initPage(Object o) {
            // The edited object must be an NdGenerationSettings; launchGenerationWizard installs
            // one through setObject before the dialog opens.
            NdGenerationSettings preferences = (NdGenerationSettings) o;
            fileSelectionPanel.setPreferences(preferences);
        }

        @Override
        public boolean validatePage(Object o) {
            // Clears the panel's excluded paths on every validation and then always accepts the
            // page.
            fileSelectionPanel.clearExcludedPaths();
            return true;
        }

        @Override
        public void showHelp() {
            NdWebAppGeneratorWizard.this.getBuilderContext().getHelpLauncher().openTopic("RMAGWizardNew");
        }
    }

    /**
     * Prefers the deployment page's component project when that page exists and returns a non-null
     * project; in every other case the caller's fallback is returned.
     */
    private NdPromProject resolveComponentProject(NdPromProject fallback) {
        if (deploymentPage != null) {
            NdPromProject comp = deploymentPage.getComponentPromProject();
            return (comp != null) ? comp : fallback;
        }
        return fallback;
    }

    /** Creates a new instance of NdWebAppGeneratorWizard.
     @param context the application context
     */
    public NdWebAppGeneratorWizard(NdAdvisorBuilderContext context) {
        // Adds no pages and leaves classicRma false; the caller must add the pages.
        super(context);
    }

    /** Creates a new instance of NdWebAppGeneratorWizard and adds the pages of the wizard.
     @param ctx the application context
     @param devResource the project resource assigned to the generator
     */
    public NdWebAppGeneratorWizard(
        NdAdvisorBuilderContext ctx,
        @SuppressWarnings("ParameterHidesMemberVariable") 
        NdDevProjectResource devResource) {
        // Builds the page sequence. Index 0 is always the settings page, which removeExtraPages
        // keeps, and the second page depends on classicRma.
        super(ctx);
        classicRma = ctx.getProperties().getBooleanProperty("useClassicRma", false);
        // Cancel is disabled and component tracking switched on before any page is added.
        setAllowCancel(false);
        setTrackComponents(true);
        // Stores the resource for later use by createGenerationArgs; the generator below resolves
        // its project from the parameter directly.
        setDevResource(devResource);
        // create an instance of the Innovator generator component
        setInnovatorGenerator(new NdInnovatorGenerator(getBuilderContext().getRepositories(),
            resolveProject(devResource)));

        // The settings page receives the generator created just above, so the generator must exist
        // before this page is added.
        addPage(new NdWebAppGeneratorSettingsPage(ctx, this.devResource, this, getInnovatorGenerator()));

        if (classicRma) {
            // Classic mode uses the file selection page instead of the project selection page.
            addPage(new FilesPage());
        }
        else {
            // Passing false reuses an existing selection page; here none exists yet, so a new one
            // is created.
            showProjectSelectionPage(false);
        }

        setHelpButtonVisible(true);
    }

    /** Retrieves the component project for the new PROM project that will be generated.
     @return NdPromProject - Component project for the RMA application. If no component
     project is specified, the method returns the current PROM Project.
     */
    NdPromProject resolveProject(NdDevProjectResource currentPromProject) {
      // With no project resource, the builder context's current project is used instead, still
      // subject to the component-project override.
      if (currentPromProject == null) {
        return resolveDefaultProject();
      }
      return resolveComponentProject(currentPromProject.getPromProject());
    }

    NdPromProject resolveDefaultProject() {
        return resolveComponentProject(getBuilderContext().getPromProject());
    }

    @Override
    public String getTestName() {
        return "RMA Generation Wizard";
    }

    /**
     * Adds the project selection page. It reuses the cached page unless removeOthers is true or
     * none exists yet, in which case a fresh page replaces the cached one.
     */
    public void showProjectSelectionPage(boolean removeOthers) {
      if (removeOthers || projectSelectionPage == null) {
        projectSelectionPage = new NdDevRMAMultiProjectSelectionPage(getBuilderContext(), this);
      }
      addPage(projectSelectionPage);
    }

    public void showBuildpathPage() {
        // A new page is created on every call; getGlobalClasspathEntries reads only the most
        // recently created one.
        buildpathPage = new NdWebAppGeneratorBuildpathPage(getBuilderContext(), this);
        addPage(buildpathPage);
    }

    public void removeExtraPages() {
        // removes every page except the first one
        PageContainer cont = getModel();
        // Walks backwards from the last index down to 1, so each removal leaves the indices still
        // to visit unchanged. For example, with 3 pages it removes index 2 and then index 1,
        // leaving the settings page.
        for (int i = (cont.getPageCount() - 1); i > 0; i--) {
            removePage(cont.getPage(i));
        }
    }

    /** Retrieves the innovatorGenerator.
     @return NdInnovatorGenerator - A reference to the Web Application Generator.
     */
    protected NdInnovatorGenerator getInnovatorGenerator() {
        return (this.innovatorGenerator);
    }

    /** Sets innovatorGenerator.
     @param value - A reference to the Innovator Generator for the RMA.
     */
    protected void setInnovatorGenerator(
        NdInnovatorGenerator value) {
        this.innovatorGenerator = value;
    }

    /** Retrieves the selectedProjects.
     @return Vector - The projects selected for the RMA project.
     */
    protected Vector getSelectedProjects() {
        return (this.selectedProjects);
    }

    /** Sets selectedProjects.
     @param value - A vector containing the name of the projects selected for the RMA project.
     */
    protected void setSelectedProjects(
        Vector value) {
        this.selectedProjects = value;
    }

    /** Retrieves the excludedPaths.
     @return Vector - The paths in the repository that were not selected during the generation process.
     */
    protected Vector getExcludedPaths2() {
        return (this.excludedPaths);
    }

    /** Sets excludedPaths.
     @param value - A vector containing the paths for projects that were not selected for generation.
     */
    protected void setExcludedPaths(
        Vector value) {
        this.excludedPaths = value;
    }

    /** Sets the resource the generator works on.
     @param value the resource
     */
    protected void setDevResource(NdDevResource value) {
        this.devResource = value;
    }

    private void showMessage(String m) {
        // Messages go to the builder's console, not to a dialog.
        getBuilderContext().getConsoleManager().showMessage(m);
    }

    /**
     * Reports the result of the classic generation. After the success message, the
     * "generateAppServer" and "launchRMA" preferences decide between deploying and opening the
     * application, opening a readme page, printing start instructions or printing install
     * instructions. Any exception is logged with the app-server-start-failed message instead of
     * being rethrown.
     */
    private void reportSuccess(NdGenerationSettings preferences) {
        showMessage(NdStrings.formatWithTwo("GenerationSuccessful",
            preferences.getApplicationTitle(), preferences.getOutputDirectory()));
        try {
            if (preferences.getBooleanPreference("generateAppServer")) {
                if (preferences.getBooleanPreference("launchRMA")) {
                    String appserverType = preferences.getPreference("AppServerType");
                    if (getBuilderContext().getReportManager().canLaunchWebApplication()) {
                        ServerDeployer deployer = getBuilderContext().getIwagManager();
                        // This classic path calls deployApplication with no arguments; a null URL
                        // means the deployed application could not be found.
                        String url = deployer.deployApplication();
                        if (url != null) {
                            if (deployer.isServerRunning()) {
                                // Attempt to open a URL
                                deployer.startRMA(url);
                            }
                        }
                        else {
                            showMessage(NdStrings.getString("UnableToLocateDeployedApp"));
                        }
                    }
                    else {
                        String page = "file:///" + preferences.getOutputDirectory() + File.separator +
                            "readme" + appserverType + ".html";
                        getBuilderContext().getBrowser().showPage(page);
                    }
                }
                else {
                    // {0} is the output directory and {1} the localhost URL with the web server
                    // port, filled into the report manager's start-instructions pattern.
                    Object[] args = new Object[] {preferences.getOutputDirectory(),
                        LOCALHOST_URL_PREFIX + getBuilderContext().getReportManager().getWebServerPortNumber()
                    };
                    showMessage(NdMessageFormat.format(getBuilderContext().getReportManager().
                        getStartAppServerInstructions(), args));
                }
            }
            else {
                showMessage(getBuilderContext().getReportManager().getInstallApplicationInstructions());
            }
        }
        catch (Exception e) {
            String msg = getBuilderContext().getReportManager().getAppServerStartFailedMsg();
            getBuilderContext().getQueryManager().logError(e, msg);
        }
    }

    /**
     * Scans only the pages with an index below the current page index and returns the first
     * settings page, or null. Callers therefore get a page only after the wizard has moved past
     * it.
     */
    private NdWebAppGeneratorSettingsPage findSettingsPage() {
        NdWebAppGeneratorSettingsPage r = null;
        for (int i = 0; i < getCurrentPageIndex(); i++) {
            if (getModel().getPage(i) instanceof NdWebAppGeneratorSettingsPage) {
                r = (NdWebAppGeneratorSettingsPage) getModel().getPage(i);
                break;
            }
        }
        return r;
    }

    private boolean isAuthorizationEnabled() {
        // Authorization counts as enabled only when the selected definition resource holds an
        // NdRMADefinition whose LCM options exist and report authorization enabled; no selection
        // gives false.
        NdDevXmlEntityConfigDefinitionResource defRsrc = findSettingsPage().getConfigDefinitionPanel()
            .getSelectedConfigDefinitionResource();
        if (defRsrc != null) {
            NdConfigDefinition cfgDef = defRsrc.getConfigDefinition();
            if (cfgDef instanceof NdRMADefinition) {
                NdRMADLcmOptions lcmOptions = ((NdRMADefinition) cfgDef).getLcmOptions();
                if (lcmOptions != null && lcmOptions.getAuthorizationEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports a non-classic generation and, depending on preferences, redeploys the application,
     * registers a RedeployListener, opens it, schedules a database check, or prints start or
     * install instructions. Exceptions are logged, not rethrown.
     */
    public void reportGenerationResult(NdGenerationPreferences preferences) {

        // Tell the user where the application is going to be deployed
        // and any other relevant information.

        String successMsg;
        // The Eclipse-project variant names the web project; the other variant names the output
        // directory.
        if (preferences.getBooleanPreference("deployAsEclipseProject")) {
            successMsg = NdStrings.formatWithTwo("GenerationSuccessfulEcl",
                preferences.getApplicationTitle(), preferences.getWebProjectName());
        }
        else {
            successMsg = NdStrings.formatWithTwo("GenerationSuccessful",
                preferences.getApplicationTitle(), preferences.getOutputDirectory());
        }

        showMessage(successMsg);
        try {
            if (preferences.getBooleanPreference("generateAppServer")) {
                if (preferences.getBooleanPreference("launchRMA")) {
                    String appserverType = preferences.getPreference("AppServerType");
                    if (getBuilderContext().getReportManager().canLaunchWebApplication()) {
                        // Use a reference to the deployer so we can start and stop individual
                        // rma applications by name.
                        ServerDeployer deployer = getBuilderContext().getIwagManager();

                        //undeploy the project if it is currently deployed before attempting to deploy
                        if (!NdDotNETLib.isDotNETSupportEnabled()) {
                            // When .NET support is off and an application with the same context
                            // name is already running, it is flagged for redeploy and undeployed
                            // before the new deploy.
                            if (deployer.isServerRunning(preferences.getRmaContextName())) {
                                deployer.setRedeploy(true);
                                deployer.undeployApplication(preferences.getRmaContextName());
                            }
                        }
                        // Deploy using the name of the application.
                        String url = deployer.deployApplication(preferences.getOutputDirectory(),
                            preferences.getRmaContextName());

                        // Make sure there is a valid url string for opening a web browser
                        if (url != null) {
                            // Check to see if the deployer was successful in starting the RMA application
                            if (deployer.isServerRunning(preferences.getRmaContextName())) {
                                // Set up the listener for our new project
                                getBuilderContext().getProjectEvents().
                                    addListener(new RedeployListener(preferences.getRmaContextName()));

                                // Attempt to open a URL
                                deployer.startRMA(url);

                                // A database is needed only when authorization or LCM is enabled,
                                // and it is never started when .NET support is on.
                                boolean isDBLaunchNeeded = preferences.
                                    getBooleanPreference("enableAuthorization") ||
                                    preferences.getBooleanPreference("enableLCM");
                                //if DB launch is needed and its not dotnet
                                if (isDBLaunchNeeded && !NdDotNETLib.isDotNETSupportEnabled()) {
                                    try {
                                        // new Timer() starts a non-daemon thread that runs until
                                        // the timer is cancelled; the finally block in the wrapper
                                        // cancels it even when the check throws, so the thread
                                        // ends after the single run.
                                        final Timer timer = new Timer();
                                        final DatabaseCheckTask dbCheck = new DatabaseCheckTask(NdWebAppGeneratorWizard.this);
                                        // Delay of 30 * 1000 ms, i.e. 30 seconds after the
                                        // application was started, before checking whether the
                                        // database runs.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                try {
                                                    dbCheck.run();
                                                }
                                                finally {
                                                    timer.cancel();
                                                }
                                            }
                                        }, 30 * 1000); //call after 30 sec of waiting
                                    }
                                    catch (Exception ex) {
                                       // Only failures while scheduling are caught here; a failure
                                       // inside the task happens later on the timer thread.
                                       getBuilderContext().getQueryManager().logError(ex, ex.getMessage());
                                    }
                                }
                            }
                        }
                        else {
                            showMessage(NdStrings.getString("UnableToLocateDeployedApp"));
                        }
                    }
                    else {
                        String page = "file:///" + preferences.getOutputDirectory() + File.separator +
                            "readme" + appserverType + ".html";
                        getBuilderContext().getBrowser().showPage(page);
                    }
                }
                else {
                    Object[] args = new Object[] {preferences.getOutputDirectory(),
                        LOCALHOST_URL_PREFIX + getBuilderContext().getReportManager().getWebServerPortNumber()
                            + (NdDotNETLib.isDotNETSupportEnabled() ? EMPTY_PATH : "/" + WEB_APP_SUB_DIRECTORY)
                    };
                    showMessage(NdMessageFormat.format(getBuilderContext().getReportManager().
                        getStartAppServerInstructions(), args));

                    //display instruction on how to start LCMDatabase server
                    if (preferences.getBooleanPreference("deployAsEclipseProject") &&
                        isAuthorizationEnabled()) {

                        // The script lives under the NdAdvisorBuilder install directory, or under
                        // NdAdvisorRma when running in the development tree.
                        String advisorHome = NdProductInfo.getInstallDirectory("NdAdvisorBuilder");
                        if (NdProductInfo.isInDevelopmentTree()) {
                            advisorHome = NdProductInfo.getInstallDirectory("NdAdvisorRma");
                        }
                        String dbStartScript; 
                        if (NdSystemProperties.isOSWindows()) {
                            // E.g. a home of "C:\a" gives "C:\a" + separator +
                            // DB_START_SCRIPT_WINDOWS.
                            dbStartScript = advisorHome + File.separator + DB_START_SCRIPT_WINDOWS;
                        }
                        else {
                            dbStartScript = advisorHome + File.separator + DB_START_SCRIPT_UNIX;
                        }

                        showMessage(NdStrings.formatWithOne("StartLCMDatabaseServer", dbStartScript));
                    }
                }
            }
            else {
                showMessage(getBuilderContext().getReportManager().getInstallApplicationInstructions());
            }

        }
        catch (Exception e) {
            // Every failure in the reporting steps ends here and is logged, so a failed deploy
            // never stops the wizard from finishing.
            String msg = getBuilderContext().getReportManager().getAppServerStartFailedMsg();
            getBuilderContext().getQueryManager().logError(e, msg);
        }


    }

    /** Runs the generation with a wait cursor and disposes the dialog when it succeeds.
     */
    @Override
    public void doFinish() {
        // The wait cursor is set on the dialog and the main frame only when the wizard runs in a
        // WizardDialog; outside one, generation still runs but no cursor or dispose handling
        // happens.
        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        WizardPanel.WizardDialog dialog = null;
        if (getDialog() instanceof WizardPanel.WizardDialog) {
            dialog = (WizardPanel.WizardDialog) getDialog();
            dialog.setCursor(waitCursor);
            getBuilderContext().getMainFrame().setCursor(waitCursor);
        }

        if (generateFromSettings()) {
            if (dialog != null) {
                // The dialog is refreshed and disposed only when generation reports success; on
                // false, e.g. a declined overwrite, it stays open.
                getModel().refreshPages();
                dialog.disposeWizard();
            }
        }

        // The default cursor is restored whether or not the dialog was disposed.
        Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        if (dialog != null) {
            dialog.setCursor(defaultCursor);
            getBuilderContext().getMainFrame().setCursor(defaultCursor);
        }
    }

    /**
     * Empty hook for subclasses, called with the definition and the settings.
     */
    protected void onDefinitionPrepared(
        @SuppressWarnings("UnusedParameters") NdRMADefinition rmaDefinition,
        @SuppressWarnings("UnusedParameters") NdGenerationSettings preferences) {}

    /**
     * Empty hook, called by generateFromSettings after the output directory is known and before
     * the overwrite check.
     */
    @SuppressWarnings("EmptyMethod")
    protected void beforeGenerate(
        @SuppressWarnings("UnusedParameters") NdGenerationSettings preferences) {
    }

    protected boolean projectExists(String rmaLocation) {
        // The pieces are concatenated with no separator added, so PROJECT_CONFIGURATION_FILE_PATH
        // must carry its own separators between rmaLocation and the file name.
        File f = new File(rmaLocation + NdProjectConfigurationConstants.PROJECT_CONFIGURATION_FILE_PATH +
            "ProjectConfiguration.xml");
        return f.exists();
    }

    protected void prepareProjectList(
        NdRMADefinition rmaDefinition, String rmaLocation) {
        // Takes the lists from the first project selection page before the current page; if there
        // is none, the fields keep their earlier values.
        for (int i = 0; i < getCurrentPageIndex(); i++) {
            if (getModel().getPage(i) instanceof NdDevRMAMultiProjectSelectionPage) {
                setSelectedProjects(((NdDevRMAMultiProjectSelectionPage) getModel().getPage(i)).
                                    getProjectLocations());
                setExcludedPaths(((NdDevRMAMultiProjectSelectionPage) getModel().getPage(i)).
                                    getSelectedProjects());
                break;
            }
        }
        Vector projects = getSelectedProjects();
        // With no selection, a single {project name, absolute location} pair for the current
        // project is used.
        if (projects == null || projects.isEmpty()) {
            // no projects were selected, so use the current project
            Vector selection = new Vector();
            selection.addElement(new String[] {
                getBuilderContext().getProjectSupport().getProjectResource().
                getNameContent().toString(),
                getBuilderContext().getProjectSupport().getProjectResource().getAbsoluteLocation().
                toString()
            });
            setSelectedProjects(selection);
        }
        // Replaces whatever the selection page supplied with the definition's navigation excluded
        // paths, before both lists are copied into the settings.
        setExcludedPaths(rmaDefinition.getNavigationOptions().getExcludedPaths());
        applyProjectSettings(rmaLocation + NdProjectConfigurationConstants.PROJECT_CONFIGURATION_FILE_PATH +
            "ProjectConfiguration.xml",
            getSelectedProjects(), getExcludedPaths2(), "RMA");
    }

    @SuppressWarnings("EmptyMethod")
    protected void afterDefinition(NdRMADefinition rmaDefinition,
                                   String rmaLocation) {
    }

    /**
     * Only switches to the edit template; when the button is not selected, the template set by
     * configureTemplates stays.
     */
    protected void applyEditTemplate(NdGenerationSettings preference, JRadioButton button) {
        if (button.isSelected()) {
            preference.setInitialGeneratorTemplate(RMA_EDIT_TEMPLATE);
        }
    }


    /**
     Generates the RMA from the settings of the wizard and finishes the wizard.
     @return false if the user declined to overwrite an existing project or the publish
     connections could not be saved
     */
    public boolean generateFromSettings() {

        // Generation and finishing are handled here. rc stays true on the classic path and when no
        // definition is available. Only a declined overwrite returns early, without calling
        // finish; every other path ends in super.finish().
        boolean rc = true;

        if (classicRma) {
            generateWithSmartForms();
        }
        else {

            NdWebAppGeneratorSettingsPage rmaSettingsPage = findSettingsPage();
            NdConfigDefinitionSelectionPanel selectorPanel = null;
            if (rmaSettingsPage != null) {
                selectorPanel = rmaSettingsPage.getConfigDefinitionPanel();
            }
            NdRMADefinition rmaDefinition = null;
            NdDevXmlEntityConfigDefinitionResource selectedResource = null;
            String resourcePath = EMPTY_PATH;

            if (selectorPanel.isCreateNewSelected()) {
                // Creates and stores a new definition in the target folder; createDefinition
                // returns null on a configuration error, which leads to the else branch below.
                rmaDefinition = createDefinition(selectorPanel.getNewResourceName(),
                    selectorPanel.getTargetFolderResource());
                NdLocation parent = selectorPanel.
                    getTargetFolderResource().getStorageContainerAbsoluteLocation();
                try {
                    // The resource path is the folder's storage location with the new name
                    // appended; if that fails it stays EMPTY_PATH and is stored as such.
                    NdLocation rmadLoc = parent.appendExternalComponent(selectorPanel.getNewResourceName());
                    resourcePath = rmadLoc.toString();
                }
                catch (NdRepositoryException e) {
                    // the resource path stays empty
                }
            }
            else {
                selectedResource = selectorPanel.getSelectedConfigDefinitionResource();
                // The selected resource must hold an NdRMADefinition, because the cast has no
                // check.
                rmaDefinition = (NdRMADefinition) selectedResource.getConfigDefinition();
                resourcePath = selectedResource.getStorageContainerAbsoluteLocation().toString();
            }
            if (rmaDefinition != null) {
                NdGenerationSettings preference = (NdGenerationSettings) getEditedObject();
                // Remembers which definition was used last, as a storage path.
                preference.setPreference("lastUsedRMADefinition", resourcePath);
                String rmaLocation = preference.getOutputDirectory();
                JRadioButton rbtn = rmaSettingsPage.getEditExistingRmaRadio();
                // With no output directory, generation is skipped, yet rc stays true and the
                // wizard still finishes.
                if (null != rmaLocation) {
                    beforeGenerate(preference);
                    //ask before overwriting an existing project unless it is edited or deployed as Eclipse project
                    if (!rbtn.isSelected() && projectExists(rmaLocation) &&
                        !preference.getBooleanPreference("deployAsEclipseProject")) {
                        // Any answer other than 1 or -1 continues with generation.
                        int answer = getBuilderContext().getDialogs().showYesNoDialog(
                            getBuilderContext().getMainFrame(), NdStrings.getString("RMAProjectExistWarning"));
                        // 1: answered no
                        if (1 == answer) {
                            return false;
                        }
                        // -1: dialog closed
                        if (-1 == answer) {
                            return false;
                        }
                    }
                    prepareProjectList(rmaDefinition, rmaLocation);
                    afterDefinition(rmaDefinition, rmaLocation);
                    applyEditTemplate(preference, rbtn);
                    String ruleflowNodeColor = rmaDefinition.getRuleflowNodeOptions().getTaskNodeColor();
                    NdRMADRuleflowOptions originalROPts = null;
                    NdRMADRuleflowNodeOptions originalRNPts = null;
                    // with this task node color, generate with the default ruleflow options
                    if ("232,165,158".equals(ruleflowNodeColor)) {
                        originalROPts = rmaDefinition.getRuleflowOptions();
                        originalRNPts = rmaDefinition.getRuleflowNodeOptions();
                        NdRMADefinition tmpDef = new NdRMADefinition();
                        NdRMADRuleflowOptions defRuleflowOpt = (NdRMADRuleflowOptions)
                            tmpDef.getRuleflowOptions().createWithDefaults(tmpDef, tmpDef.getDefaultsContext());
                        NdRMADRuleflowNodeOptions defRuleflowNodeOpt = (NdRMADRuleflowNodeOptions)
                            tmpDef.getRuleflowNodeOptions().createWithDefaults(tmpDef, tmpDef.getDefaultsContext());
                        rmaDefinition.setRuleflowOptions(defRuleflowOpt);
                        rmaDefinition.setRuleflowNodeOptions(defRuleflowNodeOpt);
                    }
                    generateProject(rmaDefinition);
                    //now revert back the ruleflow options to original
                    if (originalROPts != null && originalRNPts != null) {
                        rmaDefinition.setRuleflowOptions(originalROPts);
                        rmaDefinition.setRuleflowNodeOptions(originalRNPts);
                    }
                    // Writes the connection files again into the non-workspace subfolder, and its
                    // result becomes the return value.
                    rc = savePublishConnections(preference, rmaDefinition, false);
                }
            }
            else {
                // no definition available, stay on the current page
                getModel().showPageAt(getModel().getCurrentIndex());
            }
        }
        //close the dialog
        super.finish();
        return rc;
    }

    /**
     * Writes the production and test connection details into prod_publish.connection and
     * test_publish.connection under the output directory. Each file is written only when its text
     * is non-empty. An IOException or pattern error makes the result false and skips the remaining
     * file.
     */
    protected boolean savePublishConnections(NdGenerationSettings preference, NdRMADefinition def,
        boolean asEclipseProj) {
        boolean rc = true;
        try {
            String lineSeparator = System.getProperty("line.separator");
            String rmaLocation = preference.getOutputDirectory();
            // Workspace projects use "/connections/"; otherwise the project configuration constant
            // gives the subfolder, appended to the output directory with no extra separator.
            String subFolder = asEclipseProj ? "/connections/" : NdProjectConfigurationConstants.PUBLISH_CONNECTION_LOCATION;
            //create connection files for both prod and test connection
            NdRMADPublishOptions opt = def.getPublishOptions();
            String ws = opt.getProductionTargetWSConnectionDetails();
            String fileName = rmaLocation + subFolder + "prod_publish.connection";
            // The stored marker "__ND_SEP__" becomes the platform line separator, e.g.
            // "a__ND_SEP__b" becomes "a", newline, "b" on a Unix system.
            ws = substituteSeparator(ws, "__ND_SEP__", lineSeparator);
            if (ws.length() > 0) {
                // getBytes uses the platform default charset.
                NdIOUtil.saveFile(fileName, ws.getBytes());
            }

            fileName = rmaLocation + subFolder + "test_publish.connection";
            ws = substituteSeparator(opt.getUatTargetWSConnectionDetails(), "__ND_SEP__", lineSeparator);
            if (ws.length() > 0) {
                NdIOUtil.saveFile(fileName, ws.getBytes());
            }
        }
        catch (IOException e) {
            rc = false;
        }
        catch (NdRegExSyntaxException e) {
            rc = false;
        }
        return rc;
    }

    /**
     * Replaces every match of pattern in source with separator. The expression is compiled anew on
     * each call, and the source comes back unchanged when substitute reports no match by returning
     * null.
     */
    public static String substituteSeparator(
        String source, String pattern, String separator)
        throws NdRegExSyntaxException {
        String retVal = source;

        NdRegularExpression matchExp =
            new NdRegularExpression(pattern, null);

        retVal = matchExp.substitute(source, separator);

        if (retVal == null) {  // No substitution happened.
            retVal = source;
        }

        return (retVal);
    }

    /**
     * Only the project list and excluded paths are copied into the edited settings; subclasses may
     * override to use the location and type as well.
     */
    protected void applyProjectSettings(
        String rmaLocation, Vector selectedProjects,
        Vector excludedPaths, String type) {
        NdGenerationSettings preference = (NdGenerationSettings) getEditedObject();
        preference.setProjectList(selectedProjects);
        preference.setExcludedPaths(excludedPaths);
    }


    private String xmlElement(String name, String value) {
        return (buildXmlElement(name, value, null));
    }

    /**
     * Builds one element with an optional attribute text, e.g. ("a", "b", "x=\"1\"") gives <a
     * x="1">b</a> followed by a newline. The value is appended as given.
     */
    private String buildXmlElement(String name, String value, String qualifier) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<");
        buffer.append(name);
        if (qualifier != null) {
            buffer.append(" ");
            buffer.append(qualifier);
        }
        buffer.append(">");
        buffer.append(value);
        buffer.append("</");
        buffer.append(name);
        buffer.append(">\n");

        return buffer.toString();
    }

    /** Creates a new RMA Definition in the designated location.
     @param name the name of the definition to create
     @param folder the location of the new definition
     @return the new definition, or null if it could not be created
     */
    protected NdRMADefinition createDefinition(String name, NdDevResource folder) {
        NdRMADefinition initial = new NdRMADefinition();
        // Defaults come from the IDE properties through NdRMADefaultContextImpl. A copy of that
        // default definition is renamed and handed to the deployer, and the definition read back
        // from the created resource is returned.
        Properties props = getBuilderContext().getProperties().getProperties();
        NdRMADefinition defaultDefinition =
            (NdRMADefinition) initial.createWithDefaults(null,
                new NdRMADefaultContextImpl(props));

        try {
            initial = (NdRMADefinition) defaultDefinition.createCopy();
            initial.setName(name);
            NdDevRMADefinitionResource definition =
                (NdDevRMADefinitionResource)
                getBuilderContext().getDeployer().createRmaResource(folder, initial, false);
            return ((NdRMADefinition) definition.getConfigDefinition());
        } catch (NdConfigurationException e) {
            // The error is shown to the user and null is returned, which generateFromSettings
            // treats as no definition.
            getBuilderContext().getQueryManager().showException(e);
            return null;
        }
    }

    private boolean canGenerateWebProject() {
        // A workspace web project can be generated only when the builder enables it, a web project
        // generator is registered and the wizard is not in classic mode.
        return (getBuilderContext().getBuilderArgs().isWebGeneratorEnabled() &&
            getBuilderContext().getBuilderIntegration().getActionsCallback().getWebProjectGenerator() != null
            && !classicRma);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension p = super.getPreferredSize();

        // E.g. a computed 500x800 becomes 700x700 when a web project can be generated and 700x620
        // otherwise.
        p.width = Math.max(p.width, MIN_WIDTH);
        p.height = canGenerateWebProject() ? MIN_HEIGHT : DEFAULT_HEIGHT;
        return p;
    }

    /** Generates the classic RMA, adding the SmartForms templates when SmartForms
     support is available.
     */
    private void generateWithSmartForms() {
        // Classic generation path. SmartForms queries are excluded first; template paths are added
        // only when SmartForms support is available; then the generator runs and its collected
        // exceptions decide between success and error reporting. Any exception is shown in a
        // dialog.
        try {

            NdGenerationSettings preference = (NdGenerationSettings) getEditedObject();
            excludeSmartFormsQueries(preference);

            preference.setCanGenerateSmartFormsEditor(NdSmartFormsSupportUtil
                .isSmartFormSupportAvailable());


            if (NdSmartFormsSupportUtil.isSmartFormSupportAvailable()) {
                addBuilderTemplatePath(preference);
                String advisorHome = NdProductInfo.getInstallDirectory("NdSmartForm");
                // A missing install directory aborts with a RuntimeException, caught below and
                // shown to the user.
                if (advisorHome == null) {
                    throw new RuntimeException(NdStrings.
                        getString("AdvisorHomeMustBeDefinedToRunTheRMAGenerator"));
                }
                preference.addTemplatePath(
                    advisorHome + "/lib/webapplications/internalapps");
                preference.addTemplatePath(
                    advisorHome + "/lib/templates/smartform");
            }
            // Tell the Innovator Generator component to start generating now
            this.getInnovatorGenerator().generate(preference);

            // Get the list of exceptions that happened during the generate operation.
            NdGenerator.GeneratorException[] exceptions = this.getInnovatorGenerator().getExceptions();

            // If there are no exceptions, lets report the success to the user
            if (exceptions.length == 0) {
                this.reportSuccess(preference);
            }
            else {
                // The Generator component caught some exceptions during the generation process,
                // we should report the exceptions to the console and the user.

                for (int i = 0; i < exceptions.length; i++) {
                    NdGenerator.GeneratorException e = exceptions[i];
                    String location = null;
                    String exception = e.getTemplateName() + "(" + e.getLine() + "): " + e.getMessage();
                    if (e.getException() != null) {
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(stringWriter);
                        e.getException().printStackTrace(printWriter);
                        location = stringWriter.toString();
                    }

                    SourceError error = new SourceError(exception, location, null);
                    getBuilderContext().getConsoleManager().showMessage(error);
                    // In debug mode the same text and trace also go to standard error.
                    if (NdSystemProperties.isDebugModeEnabled()) {
                        System.err.println("\n" + exception);
                        if (location != null) {
                            System.err.println(location);
                        }
                    }

                }

                // The summary holds the number of exceptions, the application title and the output
                // directory.
                String errorMsg = NdStrings.formatWithThree("GenerationUnsuccessful",
                    new Integer(exceptions.length), preference.getApplicationTitle(),
                    preference.getOutputDirectory());
                this.showMessage(errorMsg);
            }
            
        } catch (Exception e) {
            getBuilderContext().getQueryManager().showException(e);
        }
    }

    /**
     * Builds the arguments for the workspace web project generator. The delete-existing flag comes
     * from the settings page, the build path from the buildpath page, and the WAR options from the
     * preferences. The project is resolved from devResource, so devResource must be an
     * NdDevProjectResource or null.
     */
    public NdWebProjectGenerationArgs createGenerationArgs(
        NdGenerationSettings preferences, NdRMADefinition rmad)
        throws
        NdWebProjectGenerationException {
        NdRmaGenerationConfig config = new NdRmaGenerationConfig();
        config.setWebProjectName(preferences.getWebProjectName());
        NdWebAppGeneratorSettingsPage page = findSettingsPage();
        config.setDeleteExistingProject(page.isProjectAlreadyExists());
        config.setBuildPathEntry(getGlobalClasspathEntries());
        config.setWarLocation(preferences.getWarLocation());
        config.setOverwriteExistingWar(preferences.getBooleanPreference("overrideExistingRmaWar"));

        NdWebProjectGenerationArgsImpl args =
            new NdWebProjectGenerationArgsImpl(config, resolveProject(
            (NdDevProjectResource) devResource), preferences, isSkipBuildpath());
        args.setRMAD(rmad);
        return args;
    }

    protected boolean isSkipBuildpath() {
        // Subclasses can return true to make the generation arguments skip the build path.
        return false;
    }

    String[] getGlobalClasspathEntries() {
        // With no buildpath page, an empty array is returned instead of null.
        return (buildpathPage != null) ? buildpathPage.getSelectedEntries() : new String[] {};
    }

    /**
     * Empty hook, called first in generateProject before any template path or option changes.
     */
    @SuppressWarnings("EmptyMethod")
    protected void beforeGenerateHook(
        @SuppressWarnings("UnusedParameters") NdGenerationSettings preferences) {}

    protected void addBuilderTemplatePath(NdGenerationSettings preferences) {
        String templateDirectory; 
        String advisorHome = NdProductInfo.getInstallDirectory("NdAdvisorBuilder");
        // Generation cannot run without the builder install directory; the RuntimeException is
        // caught by the generate methods and shown.
        if (advisorHome == null) {
            throw new RuntimeException(NdStrings.
                getString("AdvisorHomeMustBeDefinedToRunTheRMAGenerator"));
        }
        templateDirectory = advisorHome + "/lib/templates/iwag";
        preferences.addTemplatePath(templateDirectory);
    }

    protected NdGenerationPreferences generatePreferences(
        NdRMADefinition rmad, NdGenerationSettings preferences) throws NdTemplateException, IOException {

        // The generator runs on a wrapper that combines the settings with the definition. The
        // wrapper is returned so the report uses its title and flags, and the generator used is
        // whichever one is current, possibly the swapped workspace one.
        RmaGenerationPreferences orig = new RmaGenerationPreferences(preferences, rmad);
        getInnovatorGenerator().generate(orig);        
        return orig;
    }

    protected String buildFailureMessage(NdGenerationSettings preferences,
        NdGenerationPreferences orig, NdGenerator.GeneratorException[] exceptions) {
        // The summary holds the exception count, the wrapper's application title and the output
        // directory.
        return NdStrings.formatWithThree("GenerationUnsuccessful",
            new Integer(exceptions.length),
            orig.getApplicationTitle(),
            preferences.getOutputDirectory());
    }

    protected String buildEclipseFailureMessage(NdGenerationSettings preferences,
        NdGenerationPreferences orig, NdGenerator.GeneratorException[] exceptions) {
        // Workspace variant: the summary names the web project instead of the output directory.
        return NdStrings.formatWithThree("GenerationUnsuccessfulEcl",
            new Integer(exceptions.length),
            orig.getApplicationTitle(),
            preferences.getWebProjectName());
    }

    /**
     * Factory method; generateProject closes the handler it gets from here in its finally block.
     */
    protected NdWebProjectGenerationHandler createWebProjectHandler() {
        return new NdWebProjectGenerationHandler(getBuilderContext());
    }


    /**
     * Runs the non-classic generation. preGenRMALocation and preGenIG hold the output directory
     * and generator replaced during a workspace deploy, so the finally block can put them back.
     */
    private void generateProject(NdRMADefinition rmad) {
        String preGenRMALocation = null;
        NdInnovatorGenerator preGenIG = null;
        NdWebProjectGenerationHandler handler = null;
        NdGenerationSettings preferences = (NdGenerationSettings) getEditedObject();
        beforeGenerateHook(preferences);

        try {
            // Exclude unneeded SmartForms queries
            excludeSmartFormsQueries(preferences);
            // Template paths are added in this order: builder iwag, RMA iwag, then SmartForms iwag
            // only in the development tree with support available. A missing install directory
            // throws and is shown below.
            addBuilderTemplatePath(preferences);
            
            // Set the templates for the generator
            String advisorHome = NdProductInfo.getInstallDirectory("NdAdvisorRma");
            if (advisorHome == null) {
                throw new RuntimeException(NdStrings.getString("AdvisorHomeMustBeDefinedToRunTheRMAGenerator"));
            }

            preferences.addTemplatePath(advisorHome + "/lib/templates/iwag");

            preferences.setCanGenerateSmartFormsEditor(NdSmartFormsSupportUtil
                .isSmartFormSupportAvailable());

            if (NdProductInfo.isInDevelopmentTree() && NdSmartFormsSupportUtil
                .isSmartFormSupportAvailable()) {
                String smartFormAdvisorHome = NdProductInfo
                    .getInstallDirectory("NdSmartForm");
                if (smartFormAdvisorHome == null) {
                    throw new RuntimeException(NdStrings.
                        getString("AdvisorHomeMustBeDefinedToRunTheRMAGenerator"));
                }
                preferences.addTemplatePath(smartFormAdvisorHome + "/lib/templates/iwag");
            }

            //adjust the LCM options to the IDE and its current user
            NdRMADLcmOptions lcmOptions = rmad.getLcmOptions();
            // Changes the definition's LCM options in place before generation, so they persist on
            // the definition object afterwards.
            adjustLcmOptions(lcmOptions, getBuilderContext());
            
            NdWebProjectGenerator projGen = null;
            NdGeneratedWebProjectDescriptor desc = null;

            // Workspace deploy: the web project is generated first, and the output directory is
            // redirected to its workspace path for the template run. The original is saved for the
            // finally block.
            if (preferences.getBooleanPreference("deployAsEclipseProject")) {
                handler = createWebProjectHandler();
                NdWebProjectGenerationArgs args = createGenerationArgs(preferences, rmad);
                projGen = getBuilderContext().getBuilderIntegration().getActionsCallback().getWebProjectGenerator();
                desc = projGen.generateWebProject(args);
                String workspace = handler.getProjectWorkspacePath(desc);

                preGenRMALocation = preferences.getOutputDirectory();

                preferences.setOutputDirectory(workspace);
                // With "isDMPEnabled", the generator is swapped for the handler's workspace
                // generator when it returns one; the original is kept in preGenIG.
                if (preferences.getBooleanPreference("isDMPEnabled")) {
                    preGenIG = getInnovatorGenerator();
                    //now set it for the ws-based generator
                    NdInnovatorGenerator ig =
                        handler.getWebProjectInnovatorGenerator(desc);
                    if (ig != null) {
                        setInnovatorGenerator(ig);
                    }
                    // Without multi-project support, the project list is replaced by the single
                    // generated rule project as a {display name, location} pair.
                    if (!preferences.
                        getBooleanPreference("enableMultiProject")) {
                        NdPromProject prom = desc.getGeneratedRuleProject();
                        Vector defaultProj = new Vector();
                        defaultProj.addElement(new String[] {
                            prom.getDisplayName(), prom.getLocation().toString()
                        });

                        preferences.setProjectList(defaultProj);
                    }
                }
                // The output directory now points at the workspace, so the files go to its
                // "/connections/" folder; the boolean result is not used here.
                savePublishConnections(preferences, rmad, true);
            }
            else {
                savePublishConnections(preferences, rmad, false);
            }


            //Setting selected classpath entries from UI
            NdWebAppGeneratorSettingsPage page = findSettingsPage();
            // Global classpath entries reach the settings only when the page reports entries and
            // the buildpath page returns a non-empty array.
            if (page.hasClasspathEntries()) {
                String[] entireDirEntries = getGlobalClasspathEntries();
                if (entireDirEntries != null && entireDirEntries.length > 0) {
                    preferences.setSelectedGlobalClasspathEntries(entireDirEntries);
                }
            }

            NdGenerationPreferences origPref = generatePreferences(rmad, preferences);
            // Post-processing runs only after the template run and only for a workspace project.
            if (preferences.getBooleanPreference("deployAsEclipseProject") && projGen != null) {
                projGen.postProcessGeneratedProject(desc, getBuilderContext().getBuilderIntegration());
            }

            // Read from the current generator, which is the swapped one if a swap happened; the
            // finally block restores the original only later.
            NdGenerator.GeneratorException[] exceptions =
                this.getInnovatorGenerator().getExceptions();
            if (exceptions.length == 0) {
                this.reportGenerationResult(origPref);

                if (desc != null) {
                    // Each excluded entry goes on its own line, e.g. {"a", "b"} gives "\na\nb" in
                    // the information dialog.
                    String[] excluded = desc.getExcludedBuildPathEntries();
                    if (excluded.length > 0) {
                        StringBuffer buff = new StringBuffer();
                        for (int i = 0; i < excluded.length; i++) {
                            buff.append("\n");
                            buff.append(excluded[i]);
                        }
                        getBuilderContext().getDialogs().
                             showInformationDialog(getBuilderContext().getMainFrame(),
                                                   NdStrings.
                                                   formatWithOne("PathsExcludedFromDeploymentAssembly",
                                                                 buff.toString()));
                    }
                    desc.refreshProject();
                }
            }
            else {
                for (int i = 0; i < exceptions.length; i++) {
                    NdGenerator.GeneratorException e = exceptions[i];
                    String location = null;
                    String exception = e.getTemplateName() + "(" + e.getLine() + "): " +
                        e.getMessage();
                    if (e.getException() != null) {
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(stringWriter);
                        e.getException().printStackTrace(printWriter);
                        location = stringWriter.toString();
                    }

                    SourceError error = new SourceError(exception, location, null);
                    getBuilderContext().getConsoleManager().showMessage(error);
                    if (NdSystemProperties.isDebugModeEnabled()) {
                        System.err.println("\n" + exception);
                        if (location != null) {
                            System.err.println(location);
                        }
                    }

                }

                // The failure summary names the web project for a workspace deploy and the output
                // directory otherwise.
                String errorMsg = preferences.getBooleanPreference("deployAsEclipseProject") ?
                    buildEclipseFailureMessage(preferences, origPref, exceptions) :
                    buildFailureMessage(preferences, origPref, exceptions);
                this.showMessage(errorMsg);
            }
        }
        catch (Exception e) {
            // Any failure, including a missing install directory, is shown in a dialog; the
            // finally block still restores the state.
            getBuilderContext().getQueryManager().showException(e);
        } finally {
            //restore the output directory and the original generator
            if (preferences.getBooleanPreference("deployAsEclipseProject")) {
                if (preGenRMALocation != null) {
                    preferences.setOutputDirectory(preGenRMALocation);
                }
                if (preGenIG != null) {
                    setInnovatorGenerator(preGenIG);
                }

                if (handler != null) {
                    handler.closeBuilder();
                }
            }
        }


    }

    /**
     * LCM is switched off when versioning does not support it. When the current user is to be
     * admin, the repository user is either put into the IDE user setting or, if missing,
     * authorization and admin settings are cleared.
     */
    public void adjustLcmOptions(NdRMADLcmOptions lcmOptions, NdAdvisorBuilderContext context) {
        if (!context.getVersioning().isLcmSupported()) {
            lcmOptions.setLCMEnabled(new Boolean(false));
        }

        // The null check comes first because the Boolean is unboxed in the second test.
        if (lcmOptions.getCurrentUserAsAdmin() != null && lcmOptions.getCurrentUserAsAdmin()) {


            String clientId = context.getRepositories().getRepository()
                .getRepositoryConnection().getUser();

            // With no repository user, authorization, admin, the IDE user and password storage are
            // all cleared.
            if (clientId == null || "".equals(clientId)) {
                lcmOptions.setAuthorizationEnabled(new Boolean(false));
                lcmOptions.setCurrentUserAsAdmin(new Boolean(false));
                lcmOptions.setCurrentIDEUser("");
                lcmOptions.setStorePassword(new Boolean(false));
            }
            else {
                String password = context.getRepositories().getRepository()
                    .getRepositoryConnection().getPassword();

                if (password == null) {
                    password = "";
                }
                //user and password joined by the separator
                String idePassword = clientId + "__ND_SEP__" + password;
                lcmOptions.setCurrentIDEUser(idePassword);
            }
        }

    }

    protected boolean isGlobalClasspathSelected() {
        // Delegates to the settings page, so the wizard must already be past that page.
        NdWebAppGeneratorSettingsPage page = findSettingsPage();
        return page.hasClasspathEntries();
    }

    protected boolean isPublishEnabled() {
        // Delegates to the settings page found before the current page.
        return findSettingsPage().isPublishEnabled();
    }

    /** Excludes the SmartForms queries of the current project from the generation.
     @param basePreferences the preferences to use for the generation process
     */
    protected void excludeSmartFormsQueries(NdGenerationSettings basePreferences) {

        // Runs only when isQueryExclusionEnabled returns false. Query or repository errors are
        // shown in a dialog and stop the scan.
        if (!getBuilderContext().getBuilderArgs().isQueryExclusionEnabled()) {
            NdDevProjectResource project =
                getBuilderContext().getProjectManager().getProjectResource();
            NdRomQueryManager queryManager = getBuilderContext().
                getRepositories().getRepository().getQueryManager();
            try {

                // Query context for the current project.
                NdPromDefaultQueryContext context =
                    new NdPromDefaultQueryContext(queryManager, null, project.getPromProject());

                NdLocation[] locations = queryManager
                    .getQueryAbsoluteLocations(context, 2, 2);

                // Iterate over all of the queries that were found.
                for (int i = 0; (locations != null) && (i < locations.length); i++) {

                    // Get the query location
                    NdLocation location = locations[i];

                    // If the name of the last component in the location object is
                    // "SmartForms Query" then it is a SmartForms Query so we do not want
                    // to export it.
                    String name = location.getComponent(
                        location.getComponentLength()
                            - 1);

                    if ("SmartForms Query".equals(name)) {
                        if (location != null) {
                            // The query's parent location is looked up as a resource of the
                            // current project, and that resource's storage path is added as an
                            // excluded path.
                            location = location.removeLastExternalComponent();
                        }
                        basePreferences.addExcludedPath(project.findResourceByLocation(location)
                            .getStorageContainerAbsoluteLocation().toString());
                    }
                }


            }
            catch (NdRomQueryException e) {
                getBuilderContext().getQueryManager().showException(e);
            }
            catch (NdRepositoryException e) {
                getBuilderContext().getQueryManager().showException(e);
            }
        }
    }

    /** Assigns a set of default generation preferences.
     * @param basePreferences the generation preferences to set defaults on.
     */
    protected void setDefaultPreferences(NdGenerationSettings basePreferences) {
        basePreferences.initPreferenceDefault(false);
        basePreferences.setPreferenceDefault("launchRMA", "true", false);

        final String advisorHomePath = NdSystemProperties.getAdvisorHome();
        // With no advisor home, "c:" is used as the base, e.g. "c:/" + DEFAULT_OUTPUT_DIRECTORY
        // for the output directory.
        String advisorHome = advisorHomePath == null ? "c:" : advisorHomePath;
        basePreferences.setPreferenceDefault("outputDir",
            advisorHome + "/" + DEFAULT_OUTPUT_DIRECTORY, false);
        basePreferences.setPreferenceDefault("applicationTitle",
            DEFAULT_APPLICATION_TITLE, false);
        basePreferences.setPreferenceDefault("companyLogo", "companylogo.gif", false);

        basePreferences.setPreferenceDefault("selectSize", "6", false);

        basePreferences.setPreferenceDefault("headerHeight", "122", false);

        basePreferences.setPreferenceDefault("dmpDirectory",
            advisorHome + "/" + "dmp", false);

        basePreferences.setPreferenceDefault("rmaWarLocation",
            advisorHome + "/" + "rma.war", false);

        // Unlike the defaults above, the port is set as a real preference: an existing value is
        // kept, otherwise "9500" is stored.
        String dbPort = basePreferences.getPreference("dbPort");
        basePreferences.setPreference("dbPort", dbPort != null ? dbPort : "9500");

    }

    /** Set up the template information before generating the web application.
     * @param basePreferences the generation preferences to set the template information on.
     */
    private void configureTemplates(NdGenerationSettings basePreferences) {
        // The tag prefix and an empty template directory are set in every mode; only the initial
        // template depends on classicRma.
        basePreferences.setGeneratorTagPrefix(GENERATOR_TAG_PREFIX);
        basePreferences.setGeneratorTemplateDirectory(EMPTY_PATH);
        if (classicRma) {
          basePreferences.setInitialGeneratorTemplate(IWAG_TEMPLATE);
        }
        else {
          basePreferences.setInitialGeneratorTemplate(RMA_TEMPLATE);
        }
    }

    private NdDevResource findOrCreateResource(
        NdDevResource folder, NdRMADefinition definition) {
        return getBuilderContext().getDeployer().createRmaResource(folder, definition, false);
    }

    /** Configures the generation settings and shows the wizard.
     @param generator the Web Application Generator that launched this wizard
     @param devResource the resource for which an application is going to be generated
     */
    public void launchGenerationWizard(
        WebAppGenerator generator,
        @SuppressWarnings("ParameterHidesMemberVariable")
        NdDevResource devResource) {

        // The order matters here: the settings are filled with defaults and templates and
        // installed with setObject before showModal, so the pages' initPage receive a complete
        // NdGenerationSettings.
        this.setDevResource(devResource);

        NdGenerationSettings preferences = new NdGenerationSettings(generator.getBuilderContext());
        setDefaultPreferences(preferences);
        configureTemplates(preferences);

        preferences.setRMADeploymentType("standaloneRMA");

        preferences.setPreference("generateDeploy", "false");
        // Records the plugin flag as "false" in the builder properties on every launch.
        getBuilderContext().getProperties().setProperty("iwag.isDsaPluginInstalled", Boolean.FALSE.toString());

        try {
            setObject(preferences);
            // The dialog title is formatted with the resource's name, and the dialog opens modally
            // on the generator's frame at the preferred size.
            showModal(generator.getBuilderFrame(), NdStrings.formatWithOne("GenerationWizard",
                devResource.getNameContent()), getPreferredSize());
        }
        catch (Exception e) {
            getBuilderContext().getQueryManager().showException(e);
        }
    }

    /**
     * Tracks project changes for one deployed context. For example: open A records A, open B sets
     * the pending flag, and the next close undeploys the context if it is still running and
     * removes the listener. A close before a second, different open is ignored.
     */
    private class RedeployListener implements ProjectEventListener {
        /**
         * Context name the application was deployed under; it is the name later undeployed.
         */
        private String projectName;
        private String lastProjectName;
        /**
         * Becomes true only after an opened project's name differs from a previously recorded one.
         */
        private boolean redeployPending;

        public RedeployListener(String name) {
            projectName = name;
        }

        /**
         * Undeploys the application when a project is removed after the current
         * project has changed.
         *
         * @param e The event object being delivered to the listener
         */
        @Override
        public void onNdDevProjectEvent(ProjectEvent e) {
            // After the first project change, the next EVENT_CLOSED event undeploys the application
            // if it is still running, and the listener then removes itself.
            if ((e.getId() == ProjectEvent.EVENT_CLOSED) && redeployPending) {
                ServerDeployer deployer = NdWebAppGeneratorWizard.this.getBuilderContext().getIwagManager();
                if (!NdDotNETLib.isDotNETSupportEnabled()) {
                    if (deployer.isServerRunning(projectName)) {
                        deployer.undeployApplication(projectName);
                    }
                }
                NdWebAppGeneratorWizard.this.getBuilderContext().getProjectEvents().removeListener(this);
            }
            else if (e.getId() == ProjectEvent.EVENT_OPENED) {
                String newName =
                    NdWebAppGeneratorWizard.this.getBuilderContext().getProjectManager().getProjectResource().getName();
                // The first EVENT_OPENED event only records the name. A pending undeploy needs a
                // later event with a different project name.
                if (!newName.equals(lastProjectName)) {
                    if (lastProjectName != null) {
                        redeployPending = true;
                    }
                    lastProjectName = newName;
                }
            }
        }
    }

    /**
     * Created on first call; every later call returns the same instance.
     */
    public NdWebProjectGeneratorInputValidator getInputValidator() {
        if (inputValidator == null) {
            inputValidator = new NdWebProjectGeneratorInputValidatorImpl();
        }
        return inputValidator;
    }
}
