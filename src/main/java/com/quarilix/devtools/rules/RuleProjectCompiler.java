/*
 * Compiles the rule project and reports the results either to a Swing console or, in headless
 * mode, to the IDE's compilation-results callback. The public build entry points all lead to
 * dispatchBuild. In headless mode it hands the build to the actions callback; otherwise it goes
 * through compileInternal, which runs doCompile as a privileged action. doCompile builds a fresh
 * deployment resource and rule agent proxy and installs the proxy in the session manager. It
 * compiles under a supplied or newly created progress monitor, then reads the errors from the
 * proxy's compilation exception and routes them through reportCompilation and endCompilation. The
 * instance registers itself as a project event listener on construction and must be disposed to
 * unregister. It shares the console, the rule source panel and the build flag across these calls.
 */
package com.quarilix.devtools.rules;

import com.quarilix.codegen.NdJavaCompilationException;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEntityStateManagerBase;
import com.quarilix.engines.flow.FlowCompilationMessage;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdCompilationMessage;
import com.quarilix.engines.rules.NdCompilerException;
import com.quarilix.engines.rules.NdResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.NdResourceInitializationException;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.engines.rules.NdRulebaseCompilationMessage;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.integration.NdIdeCompilationResultsCallback;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.security.NdPrivilegedExceptionAction;
import com.quarilix.security.NdSecurityException;
import com.quarilix.security.PrivilegedRunner;
import com.quarilix.security.SecurityUtil;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.bom.ProjectBom;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.progress.NdProgressMonitor;
import com.quarilix.util.progress.NdProgressService;
import com.quarilix.util.progress.NdRunnableWithProgress;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
 * Class that handles the compilation of rule projects.
 */
public class RuleProjectCompiler extends DefaultRuleOptions implements
        ProjectEventListener {
    /** The console component. */
    private ResourceListPane m_console;

    /** Component showing the rule source. */
    RuleSourcePanel m_ruleSourceView;

    /**
     * Read once at construction and used to route every message either to the results callback
     * (true) or to the console (false).
     */
    private final boolean m_headless;

    /**
     * Set only for the duration of buildProjectViaActions, so isProjectBuilding reports true only
     * while a headless build dispatched through the actions callback is running.
     */
    private boolean m_projectBuilding;

    /**
     * Creates a new instance.
     * 
     * @param builderContext
     *            The builder context being used.
     */
    public RuleProjectCompiler(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        // The listener registered here is removed again in dispose.
        getBuilderContext().getProjectEvents().addListener(this);
        m_headless = builderContext.getBuilderArgs().isHeadless();
    }

    /**
     * Closes the view.
     */
    @Override
    public void dispose() {
        // The console may never have been created, because createConsole is a separate call.
        if (m_console != null) {
            m_console.resetRows();
        }
        getBuilderContext().getProjectEvents().removeListener(this);
    }

    /**
     * Generates code for the current ruleflow.
     */
    public void generateCode(Hashtable options) {
        // Compiles in source-generation mode first; on a failed compile nothing is generated and
        // no further messages are written.
        if (!compileForCodeGeneration()) {
            return;
        }
        // Uses the proxy that doCompile just placed in the session manager, so it reflects the
        // compile above.
        NdRuleAgentDevProxy currentProxy = getSessionManager2()
                .getRuleAgentProxy();
        if (currentProxy == null) {
            return;
        }
        addMessage(new StyledText(NdStrings.get("ProcessSRLForCodeGeneration")));
        try {
            // Compilation errors are not thrown out of here for handling; they accumulate in the
            // proxy's compilation exception, which is inspected below.
            currentProxy.generateSourceCode(options);
        }
        catch (NdCompilationException e) {
            // Errors will be reported below
        }
        catch (Exception e) {
            if (getBuilderContext().getBuilderArgs().isHeadless()) {
                getErrorManager().logThrowable(e);
            }
            else {
                showException(e);
            }
            String displayText = NdStrings.get("InternalCompilerError")
                    + NdWrappedExceptionSupport.toString(e);
            String detail = NdWrappedExceptionSupport.getStackTrace(e);
            addMessage(new SourceError(displayText, detail, null));
            endCompilation(false);
        }

        // Messages are sorted and reported only when there is at least one error or warning; a
        // clean generation skips straight to the completion message.
        if (currentProxy.getCompilationException().getErrorCount() != 0
                || currentProxy.getCompilationException().getWarningCount() != 0) {
            currentProxy.getCompilationException().sortMessagesByLine();
            reportCompilation(currentProxy.getCompilationException(),
                    currentProxy);
        }
        addMessage(new StyledText(NdStrings
                .get("ProcessSRLCompletedForCodeGeneration")));
        // The success message needs the formatgeneratedcode option to be Boolean.TRUE and
        // outputpath to be a String; for example {formatgeneratedcode=TRUE, outputpath="out"}
        // prints it, while an absent formatgeneratedcode prints nothing even when generation
        // succeeded.
        if (currentProxy.getCompilationException().getErrorCount() == 0) {
            boolean formatCode = false;
            Object formatCodeObj = options.get("formatgeneratedcode");
            if (formatCodeObj != null && formatCodeObj instanceof Boolean)
                formatCode = ((Boolean) formatCodeObj).booleanValue();
            Object outputDirObj = options.get("outputpath");

            if (formatCode && outputDirObj != null
                    && outputDirObj instanceof String) {
                addMessage(new StyledText(NdStrings.format(
                        "CodeGenerationSuccess", outputDirObj)));
            }
        }
        else { // errors
            // With errors present, the stack trace of the compilation exception is printed only
            // when debug mode is enabled.
            if (NdSystemProperties.isDebugModeEnabled()) {
                NdWrappedExceptionSupport.printStackTrace(currentProxy
                        .getCompilationException());
            }
        }
    }

    /**
     * Compiles the project of the advisor workflow.
     */
    public void build() {
        // The boolean result of buildProject is discarded here.
        buildProject();
    }

     /**
     * Compiles the project of the advisor workflow.
     * 
     * @return Whether compilation was successful.
     */
    public boolean buildProject() {
        // A null monitor makes doCompile create its own progress service in headed mode.
        return buildProjectMonitored(null);
    }

    /**
     * @param monitor
     *            the monitor for showing compilation progress (may be null)
     * @return Whether compilation was successful.
     */
    public boolean buildProjectMonitored(NdProgressMonitor monitor) {
        // Always requests the wait cursor; buildProjectCursor is the variant that lets the caller
        // decide.
        return dispatchBuild(true, monitor);
    }

    /**
     * Compiles the project of the advisor workflow.
     * 
     * @param showWaitCursor
     *            Whether the status bar should show the wait cursor.
     * @return Whether compilation was successful.
     */
    public boolean buildProjectCursor(boolean showWaitCursor) {
        return dispatchBuild(showWaitCursor, null);
    }

    /**
     * 
     * @return The result of the <code>tryBuildProject()</code> method.
     */
    private boolean buildProjectViaActions() {
        // The finally block resets the flag even when tryBuildProject throws.
        m_projectBuilding = true;
        try {
            return getBuilderContext().getBuilderIntegration()
                    .getActionsCallback().tryBuildProject(true);
        }
        finally {
            m_projectBuilding = false;
        }
    }

    /**
     * 
     * @return <code>true</code> if this compiler dispatched a project build via
     *         actions, <code>false</code> otherwise.
     */
    public boolean isProjectBuilding() {
        return m_projectBuilding;
    }

    /**
     * Compiles the project of the advisor workflow.
     * 
     * @param showWaitCursor
     *            Whether the status bar should show the wait cursor.
     * @return Whether compilation was successful.
     */
    public boolean dispatchBuild(boolean showWaitCursor,
            NdProgressMonitor monitor) {

        // In headless mode both showWaitCursor and monitor are ignored, because the actions
        // callback performs the build.
        boolean bCompiledOK = false;
        if (getBuilderArgs().isHeadless()) {
            bCompiledOK = buildProjectViaActions();
        }
        else {
            // pass along to real compile method of this class
            bCompiledOK = compileInternal(showWaitCursor, false, monitor);
        }
        return bCompiledOK;
    }

    /**
     * Compiles the project of the advisor workflow for code generation
     * purposes.
     * 
     * @return Whether compilation was successful.
     */
    boolean compileForCodeGeneration() {
        // No wait cursor and no monitor, so doCompile runs its own progress service; the true flag
        // switches the proxy to the source-generation execution environment for this compile.
        return compileInternal(false, true, null);
    }

    /**
     * Compiles the project of the advisor workflow and reports results.
     */
    public boolean compileProject(NdProgressMonitor monitor) {
        // The monitor must be non-null here, so doCompile compiles directly on it instead of
        // creating a progress service.
        NdBaseObject.advAssertNonNull(monitor);
        return compileInternal(false, false, monitor);
    }

    /**
     * Redispatches the compile call as a privileged action
     */
    private boolean compileInternal(final boolean showWaitCursor,
            final boolean isForSourceGeneration,
            final NdProgressMonitor monitor) {
        // Errors left over from the previous compile are cleared before anything else runs.
        getErrorManagerBase().clearErrors();
        PrivilegedRunner runner = SecurityUtil.getPrivilegedRunner();
        boolean success = false;
        try {
            // The identity comparison works because the action returns only the Boolean.TRUE or
            // Boolean.FALSE constants; if the runner throws NdSecurityException, success keeps its
            // initial false.
            success = runner
                    .run(new NdPrivilegedExceptionAction() {
                        public Object run() {
                            return doCompile(showWaitCursor,
                                    isForSourceGeneration, monitor) ? Boolean.TRUE
                                    : Boolean.FALSE;
                        }
                    }) == Boolean.TRUE;
        }
        catch (NdSecurityException e) {

        }
        return success;
    }

    /**
     * Performs the actual compilation by calling the proxy's compile() method.
     * 
     * @throws NdResourceException
     */
    static void compileWithProxy(NdRuleAgentDevProxy proxy,
            NdProgressMonitor monitor) throws NdResourceException {
        // An NdCompilationException is caught without further handling because its messages also
        // remain on proxy.getCompilationException(), which doCompile reads after the compile;
        // NdResourceException still propagates to the caller.
        try {
            proxy.compile(monitor);
        }
        catch (NdCompilationException exception) {
        }
    }

    /**
     * The actual compilation.
     * 
     * @param showWaitCursor
     *            Whether the status bar should show the wait cursor.
     * @param monitor
     *            the monitor whose update method should be called for every
     *            resource being compiled.
     * @return Whether compilation was successful.
     */
    final boolean doCompile(boolean showWaitCursor,
            boolean isForSourceGeneration, NdProgressMonitor monitor) {
        // Runs before the try block, so an exception here skips the cursor reset, progress hiding
        // and status clearing in the finally block below.
        getProjectManager2().prepareCompilation();

        boolean success = false;
        try {
            if (showWaitCursor) {
                showBusyCursor2();
            }

            // The entity state manager holds the proxy that this compile replaces, so it is
            // prepared before the old proxy is cleared.
            getEntityManager().prepareCompilation();

            if (getSessionManager2().getRuleAgentProxy() != null) {
                getSessionManager2().clearRuleAgentProxy();
            }

            // Every compile starts from a new deployment resource; its project is cast to
            // NdPromRulesProject to reach the BOM.
            NdDevDeploymentResource deploy = getBuilderContext().getDeploymentSupport()
                    .createDeploymentResource();
            ProjectBom bom = ((NdPromRulesProject) deploy.getProject()
                    .getWrappedObject()).getBomSupport().getProjectBom();
            // The BOM is prepared before the proxy is created from the same deployment resource.
            bom.prepareBom();
            NdRuleAgentDevProxy proxy = getBuilderContext().getDeploymentSupport().createRuleAgentProxy(
                    deploy);

            // if the rule source view exists push the contents into the proxy
            if (m_ruleSourceView != null && m_ruleSourceView.isModified()
                    && getProperties2().getBooleanProperty("srlCodeEditable", false)) {
                // Edited SRL text is pushed into the proxy only when the panel exists, is
                // modified, and the srlCodeEditable property is true.
                String content = m_ruleSourceView.getText3();

                // only the first rulebase resource is updated
                NdResource resources[] = proxy.getProjectResource()
                        .getResources();

                // The loop stops at the first NdRuleBaseResource; if the project has none, the
                // edited text is not used.
                for (int i = 0; i < resources.length; i++) {
                    NdResource candidate = resources[i];
                    if (candidate instanceof NdRuleBaseResource) {
                        ((NdRuleBaseResource) candidate).setText(content);
                        break;
                    }
                }
            }
            // The new proxy is installed before compiling, so isCompiledWithoutErrors and
            // generateCode see it even when compilation fails.
            getSessionManager2().replaceRuleAgentProxy(proxy);
            getCommandManager2().setStatus(
                    NdStrings.format("CompilingNamedProject", deploy.getName()));

            // Clears the console and notifies the compilation channel; every normal and caught
            // exit below pairs this with endCompilation.
            beginCompilationLog();
            // If there are any named objects that contain an
            // initializer then the order in which they are processed
            // is relevant.
            if (NdPromProjectUtil
                    .containsNamedObjectWithInitializer(deploy.getProject()
                            .getNamedObjects())) {
                addMessage(new StyledText(NdStrings
                        .get("OrderOfEntitiesIsRelevant")));
            }

            /*
             * Native mode is always disabled in the advisor workflow,
             * otherwise a builder property decides.
             */
            boolean nativeModeDisabled;
            // Inside the advisor workflow native mode is forced off; otherwise the builder
            // property decides, and it defaults to false (native mode enabled).
            if (isAdvisorWorkflowActive()) {
                nativeModeDisabled = true;
            }
            else {
                nativeModeDisabled = getBuilderContext().getProperties()
                        .getBooleanProperty(
                                "compiledModeDisabledInBuilderLocalTestMode",
                                false);
            }

            // create a final version so that it can be used in the
            // NdRunnableWithProgress class
            final NdRuleAgentDevProxy proxy2 = proxy;
            proxy2.setNativeModeDisabled(nativeModeDisabled);

            try {
                // The source-generation descriptor set here is switched back to the builder
                // descriptor in the outer finally block.
                if (isForSourceGeneration) {
                    proxy2
                            .setExecutionEnvironmentDescriptor("nd.advisor.devutil");
                }

                try {
                    // The class provider attached here is detached in the matching finally block,
                    // even when compilation throws.
                    bom.attachClassProvider(proxy2.getLocalRuleAgent()
                            .getClassProviderProvider());
                    // Without a caller-supplied monitor, a progress service is created and
                    // compilation runs inside its runnable.
                    if (monitor == null) {
                        NdProgressService progressService = getBuilderContext()
                                .getHistoryManager()
                                .createProgressService(
                                        NdStrings.format(
                                                "CompilingAdvisorProject",
                                                getProjectManager2()
                                                        .getProjectResource().getName()), 1);
                        try {
                            progressService
                                    .runWithProgress(new NdRunnableWithProgress() {

                                        @Override
                                        public void run(
                                                NdProgressMonitor monitor)
                                                throws InvocationTargetException,
                                                InterruptedException {
                                            // The monitor parameter here shadows the outer null
                                            // monitor; it is the one supplied by the progress
                                            // service.
                                            try {
                                                monitor
                                                        .beginTask(
                                                                NdStrings
                                                                        .format(
                                                                                "CompilingAdvisorProject",
                                                                                getProjectManager2()
                                                                                        .getProjectResource().getName()),
                                                                1000);
                                                compileWithProxy(proxy2,
                                                        monitor);
                                            }
                                            catch (NdResourceException e) {
                                                // The runnable may only throw
                                                // InvocationTargetException or InterruptedException,
                                                // so resource failures, runtime exceptions and
                                                // errors are all wrapped here and unwrapped again
                                                // below.
                                                throw new InvocationTargetException(
                                                        e);
                                            }
                                            catch (RuntimeException e) {
                                                throw new InvocationTargetException(
                                                        e);
                                            }
                                            catch (Error e) {
                                                throw new InvocationTargetException(
                                                        e);
                                            }
                                            finally {
                                                // done is called on every path, including the
                                                // wrapped failures.
                                                monitor.done();
                                            }
                                        }
                                    });
                        }
                        catch (InterruptedException e) {
                            throw new NdWrappedRuntimeException(e);
                        }
                        catch (InvocationTargetException e) {
                            // Unwrapping rethrows the original type so the outer catch blocks for
                            // NdResourceException and RuntimeException see the real failure.
                            Throwable t = e.getTargetException();
                            if (t instanceof NdResourceException) {
                                throw (NdResourceException) t;
                            }
                            else if (t instanceof RuntimeException) {
                                throw (RuntimeException) t;
                            }
                            else if (t instanceof Error) {
                                throw (Error) t;
                            }
                            else {
                                throw new NdWrappedRuntimeException(e);
                            }
                        }
                    }
                    else {
                        // A caller-supplied monitor is used directly, without a progress service.
                        compileWithProxy(proxy, monitor);
                    }
                }
                finally {
                    bom.detachClassProvider(proxy2.getLocalRuleAgent()
                            .getClassProviderProvider());
                }
            }
            finally {
                // Restores the builder environment and stops code generation on the proxy, even
                // when compilation threw.
                if (isForSourceGeneration) {
                    // Need to reset the Execution Environment
                    proxy2
                            .setExecutionEnvironmentDescriptor("nd.advisor.builder");
                    proxy2.getCodeGeneratorFactory().setGeneratingCode(false);
                }
            }
            NdCompilationException compilationException = proxy
                    .getCompilationException();
            // Only errors decide success; a compile with warnings but no errors counts as
            // successful.
            success = compilationException.getErrorCount() == 0;
            reportCompilation(compilationException, proxy);
            endCompilation(success);
            if (success) {
                // The resource manager's error state follows the result; the frame is updated only
                // on success, while the performance measurement ends on both paths.
                getResourceManager2().setErrorState(false);

                getBuilderFrame().updateFrame();
                getPerformanceListener().endMeasurement();
            }
            else {
                getResourceManager2().setErrorState(true);
                getPerformanceListener().endMeasurement();
            }
        }
        catch (NdRomException e) {
            // A repository failure goes to the error manager; the method returns whatever success
            // holds, which is false unless the failure came after the error count was read.
            getErrorManager().handleException(e);
            return success;
        }
        catch (NdResourceInitializationException e) {
            // The exception's own message comes first, followed by one SourceError row per nested
            // exception, with its stack trace as the detail.
            String customMessage = e.getMessage();
            addErrorMessage(new StyledText(customMessage));

            for (Exception exception : e.getExceptions()) {
                String displayText = NdWrappedExceptionSupport
                        .toString(exception);
                String detail = NdWrappedExceptionSupport
                        .getStackTrace(exception);
                addErrorMessage(new SourceError(displayText, detail, null));
            }
            endCompilation(false);
            return success;
        }
        catch (NdResourceException e) {
            // Headless runs log the throwable; headed runs show it to the user. In both cases it
            // is also added as a console or callback error.
            if (getBuilderContext().getBuilderArgs().isHeadless()) {
                getErrorManager().logThrowable(e);
            }
            else {
                showException(e);
            }
            String displayText = NdWrappedExceptionSupport.toString(e);
            String detail = NdWrappedExceptionSupport.getStackTrace(e);
            addErrorMessage(new SourceError(displayText, detail, null));
            endCompilation(false);
            return success;
        }
        catch (RuntimeException e) {
            if (getBuilderContext().getBuilderArgs().isHeadless()) {
                getErrorManager().logThrowable(e);
            }
            else {
                showException(e);
            }
            // Unexpected runtime failures are prefixed with the internal-compiler-error text so
            // they stand apart from ordinary resource errors.
            String displayText = NdStrings.get("InternalCompilerError")
                    + NdWrappedExceptionSupport.toString(e);
            String detail = NdWrappedExceptionSupport.getStackTrace(e);
            addErrorMessage(new SourceError(displayText, detail, null));
            endCompilation(false);
            return success;
        }
        finally {
            // Runs on every exit from the try, so the cursor, progress display and status bar are
            // reset even after a caught failure.
            if (showWaitCursor) {
                showDefaultCursor2();
            }
            getCommandManager2().hideProgress();
            getCommandManager2().clearStatus();
        }
        return success;
    }

    /**
     * @return Whether the latest compilation was successful.
     */
    public boolean isCompiledWithoutErrors() {
        // Answers from the proxy currently held by the session manager, that is, the last compile.
        NdRuleAgentDevProxy proxy = getSessionManager2().getRuleAgentProxy();

        if (proxy == null) {
            return false;
        }
        // No rules script means that compilation was not successful
        else if (proxy.getRulesServiceScript() == null) {
            return false;
        }
        else {
            NdCompilationException e = proxy.getCompilationException();
            // A proxy without a compilation exception counts as clean.
            if (e == null) {
                return true;
            }
            else {
                NdCompilationMessage[] messages = e.getMessages();
                for (int i = 0; i < messages.length; i++) {
                    // an error (severity 2) of message type 1 means failure
                    if (messages[i].getSeverity() == 2
                            && messages[i].getType() == 1) {
                        return false;
                    }
                }
                // Warnings and messages of other types do not make the result false; for example,
                // a single severity-2 message of type 3 still returns true.
                return true;
            }
        }
    }

    /**
     * Shows (and creates if necessary) the SRL code view.
     */
    public void showRuleSourceView() {
        // The panel is created lazily; the dock listener below clears the field when the view is
        // removed, so the next call creates a fresh panel.
        if (m_ruleSourceView == null) {
            m_ruleSourceView = new RuleSourcePanel(getBuilderContext());
            getBuilderContext().getDockingManager().openEditor(m_ruleSourceView);

            m_ruleSourceView.getDock().addDockListener(new DockListener() {
                @Override
                public void dockChanged(ComponentChangeEvent event) {
                    // event id 2: the view was removed from its dock
                    if (event.getID() == 2) {
                        m_ruleSourceView = null;
                    }
                }
            });
        }
        else {
            getBuilderContext().getDockingManager().openEditor(m_ruleSourceView);
        }
        // Reloads on every call, whether the panel was just created or reopened.
        m_ruleSourceView.reload();
    }

    /**
     * 
     * @return The rule source panel, if it exists, and <code>null</code>
     *         otherwise.
     */
    public RuleSourcePanel getRuleSourceView() {
        return m_ruleSourceView;
    }

    /**
     * Releases the editor and drops the reference, so a later showRuleSourceView creates a new
     * panel.
     */
    public void hideRuleSourceView() {
        if (m_ruleSourceView != null) {
            getBuilderContext().getDockingManager().releaseEditor(m_ruleSourceView);
            m_ruleSourceView = null;
        }
    }

    /**
     * @return The console component.
     */
    public Component getConsoleComponent() {
        return m_console;
    }

    /**
     * Creates the compilation console.
     */
    void createConsole() {
        // In headed mode the messaging methods dereference m_console, so this has to run before
        // any compile reports to the console.
        m_console = new ResourceListPane(getBuilderContext());
        getToolManager().addTab(NdStrings.get("CompilationConsole"),
                new javax.swing.ImageIcon(NdDevImage.getImage("CompilationConsole")), m_console);
    }

    /**
     * Displays the console.
     */
    private void showConsole() {
        getToolManager().showComponent(getConsoleComponent());
    }

    /**
     * Return whether the console should be displayed.
     * 
     * @return <code>true</code> if and only if the console is currently visible
     */
    public boolean isConsoleVisible() {
        // The console counts as visible only while it is attached to a parent component.
        return m_console != null && m_console.getParent() != null;
    }

    /**
     * Clears the compilation console.
     */
    public void hideConsole() {
        // Only the rows are cleared; the console tab itself stays in place.
        if (m_console != null) {
            m_console.resetRows();
        }
    }

    // ---------------------------------------------------------------------------
    // Implements ProjectEventListener
    // ---------------------------------------------------------------------------
    @Override
    public void onNdDevProjectEvent(ProjectEvent event) {
        // Only EVENT_CLOSED is handled; all other event types are ignored.
        switch (event.getId()) {
        // On project close the console rows from the previous project are cleared.
        case ProjectEvent.EVENT_CLOSED:
            hideConsole();
            break;
        }
    }

    // ---------------------------------------------------------------------------
    // Compilation messaging
    // ---------------------------------------------------------------------------
    public void addMessage(StyledText message) {
        // Headless output goes to the results callback as plain display text; headed output brings
        // the console forward and appends the styled row.
        if (m_headless) {
            getResultsCallback().logCompilationMessage(message.getDisplayText());
        }
        else {
            showConsole();
            m_console.addRow(message);
        }

    }

    public void addErrorMessage(StyledText message) {
        if (m_headless) {
            // Logged at severity 2, the value that isCompiledWithoutErrors treats as an error.
            getResultsCallback().logCompilationMessage(message.getDisplayText(),
                    2);
        }
        else {
            showConsole();
            m_console.addRow(message);
        }
    }

    /**
     * Used only in headed mode; headless rulebase items go through logItem to the callback
     * instead.
     */
    private void addItem(CompilationMessageItem item) {
        showConsole();
        m_console.addRow(item);
    }

    /**
     * Works on m_console directly in either mode, so it needs the console created by
     * createConsole.
     */
    private void beginCompilationLog() {
        showConsole();
        m_console.resetRows();
        m_console.addRow(new StyledText(NdStrings.get("Compiling") + "..."));

        // A non-null filtered view means only part of the project is compiled, and the console
        // says which filter applies.
        NdPromRulesProject filteredProjectView = (NdPromRulesProject) getBuilderContext()
                .getFilters().getFilteredProjectView();
        if (filteredProjectView != null) {
            String filterName = getBuilderContext().getFilters()
                    .getFilterResource().getDisplayName();
            m_console.addRow(new StyledText(NdStrings.format(
                    "CompilingFilteredProject", filterName)));
        }
        getCompilationChannel().beginCompilation(this);
    }

    private void endCompilation(boolean success) {
        // Failure brings the console forward so that the errors are visible; success leaves the
        // current view alone.
        getCompilationChannel().endCompilation(this, success);
        if (!success) {
            showConsole();
        }
    }

    /** The entity state manager, which holds on to the rule agent proxy that a compile replaces. */
    private NdDevEntityStateManagerBase getEntityManager() {
        // Called from doCompile before the proxy is cleared.
        return getBuilderContext().getEntityStates();
    }

    private NdIdeCompilationResultsCallback getResultsCallback() {
        return getBuilderContext().getBuilderIntegration()
                .getActionsCallback().getCompilationResultsCallback();
    }

    private void logText(String text) {
        // Headless mode drops the empty string and the single space; for example, the " " spacer
        // written after message lists would otherwise reach the callback as a blank message.
        if (m_headless) {
            if ((text.length() != 0)
                    && !((text.length() == 1) && (text.charAt(0) == ' ')))
                getResultsCallback().logCompilationMessage(text);
        }
        else {
            addMessage(new StyledText(text));
        }
    }

    /**
     * With a source position, the message is tied to the tree entity at that position; without
     * one, it is logged as a plain message with its severity.
     */
    private void logItem(CompilationMessageItem item, int severity) {
        if (m_headless) {
            String displayText = item.getDisplayText();
            NdSourcePosition pos = item.getSourcePosition();
            if (pos != null) {
                NdPromEntityContent entity = getBuilderContext().getTreeModel().getEntityAt(
                        pos);
                getResultsCallback().logRulebaseCompilationMessage(displayText,
                        severity, entity, pos);
            }
            else {
                getResultsCallback()
                        .logCompilationMessage(displayText, severity);
            }
        }
        else {
            addItem(item);
        }
    }

    private void logRuleflowItem(RuleflowCompilationMessageItem item,
            int severity) {
        // Ruleflow messages are resolved to an entity by name rather than by source position.
        if (m_headless) {
            String displayText = item.getDisplayText();
            String entityName = item.getEntityName();
            NdPromEntityContent entity = getBuilderContext().getTreeModel().getEntityByName(
                    entityName);
            getResultsCallback().logRuleflowCompilationMessage(displayText,
                    severity, entity);
        }
        else {
            addMessage(item);
        }
    }

    /**
     * Determines whether <code>e</code> has a cause that is an
     * {@link NdJavaCompilationException}.
     * 
     * @param e
     *            an exception, not <code>null</code>
     * @return <code>true</code> if and only if such a cause exists
     */
    private static boolean hasJavaCompilationCause(NdCompilerException e) {
        // Walks the whole chain of wrapped causes, so a Java compilation failure nested several
        // levels deep is still found.
        for (Throwable cause = NdWrappedExceptionSupport
                .getNextSourceThrowable(e); cause != null; cause = NdWrappedExceptionSupport
                .getNextSourceThrowable(cause))
            if (cause instanceof NdJavaCompilationException)
                return true;
        return false;
    }

    /**
     * Logs the messages and compiler exceptions of a compilation.
     * 
     * @param e
     *            the exception, not <code>null</code>
     */
    public void logCompilationExceptions(NdCompilationException e) {
        // Every message is logged first, and the Java compiler exceptions follow after them.
        NdCompilationMessage event[] = e.getMessages();
        if (event.length > 0) {
            for (int i = 0; i < event.length; i++) {
                // types 1 and 3 are rulebase messages, type 2 ruleflow messages
                if (event[i].getType() == 1
                        || event[i].getType() == 3) {
                    NdRulebaseCompilationMessage msg;
                    msg = (NdRulebaseCompilationMessage) event[i];
                    // The rulebase information is hidden before the item is built from the
                    // message.
                    msg.setRuleBaseInfoHidden(true);
                    logItem(new CompilationMessageItem(msg), event[i]
                            .getSeverity());

                    CompilationMessageItem secondaryMsg;
                    // Only some messages produce a secondary item; a null result is skipped.
                    secondaryMsg = CompilationMessageItem
                            .createSecondaryItem(msg);
                    if (secondaryMsg != null) {
                        logItem(secondaryMsg, event[i].getSeverity());
                    }
                }
                else if (event[i].getType() == 2) {
                    FlowCompilationMessage msg;
                    msg = (FlowCompilationMessage) event[i];
                    logRuleflowItem(new RuleflowCompilationMessageItem(msg),
                            event[i].getSeverity());
                }
            }
            if (!m_headless) {
                // The spacer is written only when at least one message was logged.
                logText(" "); // extra spacing when in headed mode.
            }
        }

        // process generated code errors
        NdCompilerException javaErrors[] = e.getCompilerExceptions();
        // Only compiler exceptions caused by a Java compilation failure reach the error manager;
        // others are logged through no other path here.
        for (int i = 0; i < javaErrors.length; i++) {
            // log compiler exceptions caused by Java compilation
            if (hasJavaCompilationCause(javaErrors[i])) {
                getErrorManager().logThrowable(javaErrors[i]);
            }
        }
        // In headed mode the summary from toString ends the list; headless mode prepends it to the
        // statistics line in reportCompilation.
        if (!m_headless) {
            logText(e.toString());
        }
    }

    /**
     * Reports the result of the compilation. This adds the project statistics
     * if the compilation had no errors.
     * 
     * @param exception
     *            the exception
     * @param proxy
     *            The rule agent proxy
     */
    void reportCompilation(NdCompilationException exception,
            NdRuleAgentDevProxy proxy) {

        // Messages are logged for every result, but statistics only when there are no errors.
        logCompilationExceptions(exception);
        if (exception.getErrorCount() == 0) {
            String msg = "";
            // Headless runs have no summary line from logCompilationExceptions, so it is joined to
            // the statistics, giving "<summary> <statistics>".
            if (m_headless) {
                msg = exception.toString() + " ";
            }
            logText(msg
                    + NdStrings.format("ProjectStatistics", new Integer(proxy
                            .getCurrentRuleQuota()),
                            new Integer(proxy.getCurrentEntityQuota()),
                            new Integer(proxy.getCurrentRuleflowDepth()),
                            new Integer(proxy.getCurrentRuleProperties())));
        }
    }

    /** The compiler answers for the state of the project it compiles. */
    public RuleProjectCompiler getProjectState() {
        // Callers asking for project state get this compiler itself.
        return this;
    }

    public boolean isCompileRequired() {
        // True when there is no proxy, no rules script, or an error of message type 1 in the last
        // compile.
        return !isCompiledWithoutErrors();
    }

    /** Tests may run despite reported errors once the last compilation installed without any. */
    public boolean isBuildAllowed() {
        return isCompiledWithoutErrors();
    }

    public ProjectManager getCompiledProjectManager() {
        // Same project manager that doCompile prepares before each compile.
        return getProjectManager2();
    }

    public void resetSourceView() {
        // Assumes the rule source panel is open; getRuleSourceView returns null otherwise.
        getRuleSourceView().reload();
    }
}
