/*
 * Runs the export of a rule project to FAC. It builds an upload zip through the rules generator,
 * can create a new DM project and poll it until it settles, and then uploads the zip into the
 * project held in dmProject. execute() hands the work to a new ExportRequestThread as an
 * ExportProgressTask. That task's runExport sizes the progress monitor and calls executeExport,
 * which runs generate, create and upload in that order. The uploadProject and createDM flags, the
 * component project, the deployment definitions and dmProject are shared state that callers such
 * as the selection page set beforehand. The upload step reads dmProject whether createDMProject or
 * a setter filled it.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.rules.StyledText;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.SourceError;
import com.quarilix.engines.rules.RegExHelper;
import com.quarilix.patterns.NdRegExOptions;
import com.quarilix.patterns.NdRegExSyntaxException;
import com.quarilix.server.deploy.dmp.NdFACConnectionException;
import com.quarilix.system.NdAsyncRequestHandlerThread;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.component.NdDeploymentDefinitionInfo;
import com.quarilix.template.repository.component.NdExportUploadRulesArgs;
import com.quarilix.template.repository.component.NdExportUploadRulesArgsImpl;
import com.quarilix.template.repository.component.NdExportUploadRulesException;
import com.quarilix.template.repository.component.NdExportUploadRulesGenerator;
import com.quarilix.template.repository.component.NdExportUploadRulesGeneratorImpl;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.progress.NdProgressMonitor;
import com.quarilix.util.progress.NdProgressService;
import com.quarilix.util.progress.NdRunnableWithProgress;
import com.fico.dmp.core.DMPException;
import com.fico.dmp.rest.client.DMPUserComponent;
import com.fico.dmp.rest.client.DMPWebClientRequestException;

import java.lang.reflect.InvocationTargetException;

public class NdExportToFACContext {

    /**
     * These are the final states that end the polling loop in createDMProject, and only NEW counts
     * as success.
     */
    private static final String STATE_NEW = "NEW";
    private static final String STATE_ERROR = "ERROR";
    private static final String STATE_EXCEPTION = "EXCEPTION";

    /**
     * Must match the whole message of the web client error, so it fires only for text that starts
     * with "Error code 400 - " and contains both "parameters are invalid:" and a "name ... already
     * exists" phrase.
     */
    private static final String DUPLICATE_NAME_PATTERN =
            "Error code 400 \\- .* parameters are invalid: .* name .* already exists" /*NOI18N*/;

    /**
     * Upper bound on DM project polling: 1,200,000 ms is 20 minutes, about 240 polls at the 5
     * second sleep used in createDMProject.
     */
    private static final long POLL_TIMEOUT_MILLIS = 1200000l ;

    private NdAdvisorBuilderContext builderContext;
    private NdGenerationSettings generationSettings;
    /**
     * The constructor sets this to NdDeployToFACImpl and setDeployToFAC can replace it; every FAC
     * call here and on the selection page goes through it.
     */
    private NdDeployToFAC deployToFAC;
    private boolean uploadProject;

    private NdPromProject componentPromProject;
    private NdDeploymentDefinitionInfo selectedDeploymentDefinitions;

    private boolean createDM;
    /**
     * Target of the upload, filled either by createDMProject on success or by a caller that picks
     * an existing project; it must be set before uploadToRuleProjectToDM runs.
     */
    private DMPUserComponent dmProject;

    private RegExHelper regexHelper;

    public NdExportToFACContext(NdAdvisorBuilderContext context, NdGenerationSettings generationSettings) {
        this.builderContext = context;
        this.generationSettings = generationSettings;
        this.deployToFAC = new NdDeployToFACImpl();
        this.regexHelper = new RegExHelper();
    }

    /**
     * Reads the export type preference as an int. A missing (null) or non-numeric value makes the
     * Integer constructor throw NumberFormatException, and the method then falls back to 0.
     */
    private int getExportType(NdGenerationSettings preferences) {
        try {
            return new Integer(preferences.getPreference("exportUploadRulesType")).intValue();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /**
     * The progress helpers all accept a null monitor, which runTask passes when no progress
     * service exists, so every step can run without a monitor.
     */
    private void setSubTask(NdProgressMonitor progressMonitor, String message) {
        if (progressMonitor != null) {
            progressMonitor.subTask(message);
        }
    }

    private void advanceProgress(NdProgressMonitor progressMonitor) {
        if (progressMonitor != null) {
            progressMonitor.worked(1);
        }
    }

    /**
     * Cancellation surfaces as InterruptedException so executeExport can handle it apart from
     * failures; it is checked only between the major steps, not during polling.
     */
    private void checkCanceled(NdProgressMonitor progressMonitor) throws InterruptedException {
        if (progressMonitor != null && progressMonitor.isCanceled()) {
            throw new InterruptedException();
        }
    }

    private void logMessage(String message) {
        getBuilderContext().getConsoleManager().showMessage(new StyledText(message));
    }

    private void reportWarning(String message) {
        SourceError sourceError = new SourceError(message, null, null);
        getBuilderContext().getConsoleManager().showMessage(sourceError);
    }

    /**
     * Puts the full stack trace of the exception into the error's detail, next to the user-facing
     * message.
     */
    private void reportError(String message, Exception exception) {
        String detail = NdWrappedExceptionSupport.getStackTrace(exception);
        SourceError sourceError = new SourceError(message, detail, null);
        getBuilderContext().getConsoleManager().showMessage(sourceError);
    }

    private void reportException(Exception exception) {
        reportError(NdWrappedExceptionSupport.getMessage(exception), exception);
    }

    /**
     * Decides whether a DM creation failure means the name is taken by matching the cause's
     * message against DUPLICATE_NAME_PATTERN. A syntax error while compiling the pattern yields
     * false, so the caller rethrows the original exception.
     */
    private boolean isDuplicateNameError(Throwable throwable, String ruleProjectName) {
        String message = throwable.getMessage();
        boolean result = false;
        try {
            result = regexHelper.compile(DUPLICATE_NAME_PATTERN, new NdRegExOptions(true, true)).exactMatch(message);
        } catch (NdRegExSyntaxException ex) {
            // Do nothing
        }
        return result;
    }

    /**
     * Appends the current time in hex, so "Loans" at 1000 ms becomes "Loans_3e8" and a retry name
     * differs from the taken one.
     */
    private String makeAlternateName(String candidate) {
        return candidate + "_" + Long.toHexString(System.currentTimeMillis()); /*NOI18N*/
    }

    private void debugLog(String message) {
        if (NdSystemProperties.isDebugModeEnabled()) {
            System.out.println(message);
        }
    }

    /**
     * Polling continues while the state is none of the three final states and less than
     * POLL_TIMEOUT_MILLIS has passed since startTime. For example, any other state at 30,000 ms
     * continues, and any state at 1,200,000 ms stops.
     */
    private boolean shouldKeepPolling(String state, long startTime) {
        long elapsedTime = System.currentTimeMillis();
        debugLog("Elasped Time (ms): " + (elapsedTime - startTime));

        return !STATE_ERROR.equals(state)
                && !STATE_NEW.equals(state)
                && !STATE_EXCEPTION.equals(state)
                && POLL_TIMEOUT_MILLIS > elapsedTime - startTime;
    }

    protected String getZipPath() {
        return getGenerationSettings().getPreference("exportUploadRulesZipLocation");
    }

    /**
     * Fills the generator arguments from the settings and the context state, then generates the
     * zip at getZipPath(). The returned warnings text is null when there are none, and the caller
     * uses that to pick the success or the warning message.
     */
    protected String generateUpload() throws NdExportUploadRulesException {
        NdExportUploadRulesArgs args = new NdExportUploadRulesArgsImpl();

        args.setExportType(getExportType(getGenerationSettings()));
        args.setHostProject(getComponentPromProject());
        args.setZipPath(getZipPath());
        args.setSelectedDeploymentDefinitions(getSelectedDeploymentDefinitions());
        NdExportUploadRulesGenerator generator = new NdExportUploadRulesGeneratorImpl();
        generator.generate(args);

        return generator.getGenerationWarnings();
    }

    /**
     * Wraps generation with console messages whose keys depend on whether an upload follows. A
     * generation failure is reported on the console and then rethrown, so executeExport stops
     * before any FAC call.
     */
    protected void generateUpload(NdProgressMonitor progressMonitor) throws NdExportUploadRulesException {
        try {
            logMessage(NdStrings.formatWithOne("UploadRulesGenerationStartMessage",
                    getZipPath()));
            setSubTask(progressMonitor, NdStrings.getString("GeneratingUploadFile"));
            String warnings = generateUpload();
            advanceProgress(progressMonitor);

            if (isUploadProject()) {
                if (warnings != null) {
                    reportWarning(NdStrings.formatWithTwo(
                            "UploadRulesGenerationBeforeUploadCompletedWithWarningsMessage",
                            getZipPath(), warnings));
                } else {
                    logMessage(NdStrings.formatWithOne(
                            "UploadRulesGenerationBeforeUploadSuccessfulMessage",
                            getZipPath()));
                }
            } else {
                if (warnings != null) {
                    reportWarning(NdStrings.formatWithTwo(
                            "UploadRulesGenerationCompletedWithWarningsMessage",
                            getZipPath(), warnings));
                    logMessage(NdStrings.getString("ZipFileReadyForUpload"));
                } else {
                    logMessage(NdStrings.formatWithOne("UploadRulesGenerationSuccessfulMessage",
                            getZipPath()));
                }
            }
        } catch (NdExportUploadRulesException x) {
            reportError(NdStrings.formatWithTwo("UploadRulesGenerationUnsuccessfulMessage",
                    getZipPath(), x.getLocalizedMessage()), x);
            throw x;
        }
    }

    /**
     * Creates a DM project named after the rule project and waits until it reaches a final state.
     * Only a project that ends in NEW is stored with setDmProject. ERROR, EXCEPTION or a timeout
     * throws a DMPException, which is reported.
     */
    protected void createDMProject(NdProgressMonitor progressMonitor)
    throws NdRomException, DMPException, NdFACConnectionException {
        DMPUserComponent dmProject = null;
        try {
            String ruleProjectName = getRuleProjectName();
            logMessage(NdStrings.formatWithOne("CreateDMProjectStartMessage", ruleProjectName));
            setSubTask(progressMonitor, NdStrings.getString("CreatingDM"));

            // A duplicate-name failure is retried once under an alternate name if the user
            // confirms with result 0. A second failure, any other cause or a refusal propagates as
            // a DMPException.
            try {
                dmProject = getDeployToFAC().createDMProject(ruleProjectName);
            } catch (DMPException x) {
                boolean tryAgain = false;

                Throwable cause = x.getCause();
                if (cause instanceof DMPWebClientRequestException) {
                    if (isDuplicateNameError(cause, ruleProjectName)) {
                        ruleProjectName = makeAlternateName(ruleProjectName);
                        int result = getBuilderContext().getDialogs().showOkCancelDialog(
                                getBuilderContext().getMainFrame(),
                                NdStrings.formatWithOne("NameInUserUseAlternateName", ruleProjectName));
                        if (result == 0) {
                            tryAgain = true;
                        } else {
                            // The refusal message quotes the original project name, because
                            // ruleProjectName already holds the alternate.
                            throw new DMPException(NdStrings.formatWithOne(
                                    "DMProjectCreationStoppedByUser", getRuleProjectName()));
                        }
                    }
                }
                if (tryAgain) {
                    dmProject = getDeployToFAC().createDMProject(ruleProjectName);
                } else {
                    throw x;
                }
            }

            String state = dmProject.getState();
            String stateMessage = null;
            long startTime = System.currentTimeMillis();
            // Each pass logs the state description only when it changes and advances progress once
            // per change. It then sleeps 5 seconds and refreshes the project from FAC before
            // checking the state again.
            while (shouldKeepPolling(state, startTime)) {
                String description = dmProject.getStateDescription();
                debugLog("State : " + state + ": " + description);
                if (!description.equals(stateMessage)) {
                    stateMessage = description;
                    logMessage(NdStrings.formatWithOne("CreatingDMSubTask", stateMessage));
                    advanceProgress(progressMonitor);
                }

                try {
                    Thread.currentThread().sleep(5000);
                } catch (InterruptedException x) {
                    // An interrupt during the sleep ends creation as a DMPException, which the
                    // outer catch reports.
                    throw new DMPException(x);
                }
                dmProject = getDeployToFAC().refreshDmProject(dmProject);
                state = dmProject.getState();
            }

            // The loop can also end on timeout while the state is still not final, and that case
            // takes the failure branch just like ERROR and EXCEPTION.
            if (STATE_NEW.equals(state)) {
                setDmProject(dmProject);
                advanceProgress(progressMonitor);
                logMessage(NdStrings.formatWithOne("CreateDMProjectSuccessfulMessage",
                        getDmProject().getName()));
            } else {
                throw new DMPException(NdStrings.formatWithOne("CreateDMProjectUnsuccessfulMessage",
                        getRuleProjectName()));
            }
        } catch (DMPException x) {
            // Every DMPException raised inside this method, including the ones thrown above, is
            // reported once here and then rethrown.
            reportException(x);
            throw x;
        }
    }

    /**
     * Uploads the zip into dmProject and logs a success message that carries the rules authoring
     * link for that project's id; FAC failures are reported and rethrown.
     */
    protected void uploadToRuleProjectToDM(NdProgressMonitor progressMonitor)
    throws DMPException, NdFACConnectionException {
        DMPUserComponent dmProject = getDmProject();
        try {
            logMessage(NdStrings.formatWithTwo("UploadRulesStartMessage", getZipPath(), dmProject.getName()));
            setSubTask(progressMonitor, NdStrings.getString("UploadingToDM"));

            getDeployToFAC().uploadRuleProject(dmProject, getZipPath());
            advanceProgress(progressMonitor);

            String linkhref = getDeployToFAC().getRulesAuthoringLink(dmProject.getId());

            logMessage(NdStrings.formatWithThree("UploadRulesSuccessfulMessage",
                    getZipPath(), dmProject.getName(), linkhref));
        } catch (DMPException x) {
            reportException(x);
            throw x;
        }
    }

    protected NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }

    /**
     * The name comes from the component project's display name, so setComponentPromProject must be
     * called first.
     */
    protected String getRuleProjectName() throws NdRomException {
        return getComponentPromProject().getDisplayName();
    }

    protected boolean isUploadProject() {
        return uploadProject;
    }

    protected boolean isCreateDM() {
        return createDM;
    }

    public NdGenerationSettings getGenerationSettings() {
        return generationSettings;
    }

    public NdDeployToFAC getDeployToFAC() {
        return deployToFAC;
    }

    public void setDeployToFAC(NdDeployToFAC service) {
        deployToFAC = service;
    }

    public void setUploadProject(boolean uploadProject) {
        this.uploadProject = uploadProject;
    }

    public void setCreateDM(boolean createDM) {
        this.createDM = createDM;
    }

    public void setDmProject(DMPUserComponent dmProject) {
        this.dmProject = dmProject;
    }

    public DMPUserComponent getDmProject() {
        return dmProject;
    }

    public NdPromProject getComponentPromProject() {
        return componentPromProject;
    }

    public void setComponentPromProject(NdPromProject componentPromProject) {
        this.componentPromProject = componentPromProject;
    }

    public NdDeploymentDefinitionInfo getSelectedDeploymentDefinitions() {
        return selectedDeploymentDefinitions;
    }

    public void setSelectedDeploymentDefinitions(NdDeploymentDefinitionInfo definitions) {
        selectedDeploymentDefinitions = definitions;
    }

    /**
     * Generates the zip first. Only when uploading does it then create a DM project, if requested,
     * and upload into dmProject. Cancellation found between steps is logged as a user cancel and
     * the method returns normally; any other exception is logged through the query manager and
     * rethrown.
     */
    public void executeExport(NdProgressMonitor progressMonitor)
    throws DMPException, NdExportUploadRulesException,
    NdRomException, NdFACConnectionException {
        try {
            checkCanceled(progressMonitor);
            advanceProgress(progressMonitor);
            generateUpload(progressMonitor);

            if (isUploadProject()) {
                if (isCreateDM()) {
                    checkCanceled(progressMonitor);
                    createDMProject(progressMonitor);
                }

                checkCanceled(progressMonitor);
                uploadToRuleProjectToDM(progressMonitor);
            }
        } catch (InterruptedException x) {
            logMessage(NdStrings.getString("ExportToFACCancelledByUser"));
        } catch (Exception x) {
            getBuilderContext().getQueryManager().logThrowable(x);
            throw x;
        }
    }

    /**
     * Creates a progress service for the export, starts a new named request thread and posts one
     * ExportProgressTask to it, which that thread's processRequest runs.
     */
    public void execute() throws Exception {
        NdProgressService progressService = builderContext.getHistoryManager()
                .createProgress(NdStrings.getString("ExportToFAC"), 1);
        ExportProgressTask progressTask = new ExportProgressTask(this, progressService);

        ExportRequestThread requestThread =
                new ExportRequestThread(Thread.currentThread().getThreadGroup(), "ExportExecutionThread");

        if (!requestThread.isAlive()) {
            requestThread.start();
            requestThread.postRequest(progressTask);
        }
    }

    /**
     * Runs each posted request as an ExportProgressTask. A failure from the task is wrapped in
     * NdWrappedRuntimeException, since processRequest declares no checked exceptions.
     */
    static class ExportRequestThread extends NdAsyncRequestHandlerThread {

        protected ExportRequestThread(ThreadGroup group, String name) {
            super(group, name);
        }

        @Override
        public void processRequest(Object request) {
            try {
                ExportProgressTask task = (ExportProgressTask) request;
                task.runTask();
            } catch (Exception x) {
                throw new NdWrappedRuntimeException(x);
            }
        }
    }

    /**
     * Adapts the context to NdRunnableWithProgress so a progress service can drive it, or runs it
     * directly when no service exists.
     */
    private static class ExportProgressTask implements NdRunnableWithProgress {

        private final NdExportToFACContext context;
        private final NdProgressService progressService;

        public ExportProgressTask(NdExportToFACContext context,
                NdProgressService progressService) {
            super();
            this.context = context;
            this.progressService = progressService;
        }

        /**
         * Wraps any export failure in InvocationTargetException, the checked type that this
         * interface method allows.
         */
        @Override
        public void run(NdProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
            try {
                runExport(progressMonitor);
            } catch (Exception x) {
                throw new InvocationTargetException(x);
            }
        }

        /**
         * Work units are 2 as a base, plus 4 when creating a DM project and 1 when uploading, so
         * with both set the total is 7. The monitor's done() runs even when the export fails.
         */
        private void runExport(NdProgressMonitor progressMonitor) throws Exception {
            if (progressMonitor != null) {
                int totalWork = 2;
                if (context.isCreateDM()) {
                    totalWork += 4;
                }
                if (context.isUploadProject()) {
                    totalWork += 1;
                }
                progressMonitor.beginTask("", totalWork);
            }

            try {
                context.executeExport(progressMonitor);
            } catch (Exception x) {
                throw x;
            } finally {
                if (progressMonitor != null) {
                    progressMonitor.done();
                }
            }
        }

        /**
         * Checked exceptions from the progress service are wrapped in a plain Exception for the
         * caller; with no service, the export runs with a null monitor.
         */
        public void runTask() throws Exception {
            if (progressService != null) {
                try {
                    progressService.runWithProgress(this);
                } catch (InvocationTargetException x) {
                    throw new Exception(x);
                } catch (InterruptedException x) {
                    throw new Exception(x);
                }
            } else {
                runExport(null);
            }
        }
    }
}
