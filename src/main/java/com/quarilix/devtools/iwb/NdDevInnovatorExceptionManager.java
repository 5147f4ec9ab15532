/*
 * Routes exceptions raised while working on project resources to an IDE exception processor, whose
 * reported errors end up as resource problems in the error manager. The processor is built during
 * field initialisation with two adapters. One adapter exposes this object's project resource and
 * resource manager as an IDE context. The other turns the processor's error messages into
 * ResourceProblem entries for the error manager obtained from getErrorManagerBase. Every report
 * method ends in processException or processRomEntryException, using the project resource when the
 * caller gives none. Project error events are re-dispatched to the Swing event thread and
 * forwarded only if the project is live and this instance is not the project manager's exception
 * manager.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevErrorManagerBase;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ResourceProblem;
import com.quarilix.ide.NdIdeContext;
import com.quarilix.ide.NdIdeErrorHandler;
import com.quarilix.ide.NdIdeInnovatorExceptionProcessor;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeResourceErrorMessage;
import com.quarilix.ide.NdIdeResourceManager;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectErrorEvent;
import com.quarilix.template.repository.NdPromProjectErrorListener;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;

import javax.swing.SwingUtilities;

public class NdDevInnovatorExceptionManager extends DefaultRuleOptions implements NdPromProjectErrorListener {
    /**
     * Field initialisers run after super(context) returns, so getErrorManagerBase and this
     * instance, passed as the BuilderContextHelper the context adapter reads from, already see the
     * builder context.
     */
    private NdIdeInnovatorExceptionProcessor processor = new NdIdeInnovatorExceptionProcessor(new IdeContextAdapter(this),
            new IdeErrorHandlerAdapter(getErrorManagerBase()));

    public NdDevInnovatorExceptionManager(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * The two-argument report methods below end here; the single-argument ones do too, via
     * reportError with the project resource.
     */
    public void reportError(Exception exception, NdDevResource resource) {
        processor.processException(exception, resource);
    }

    /**
     * The project resource is passed as the owning resource and the failing entry separately, so
     * the processor gets both.
     */
    public void reportRomEntryError(NdRomException exception, NdRomEntry entry) {
        processor.processRomEntryException(getProjectResource(), exception, entry);
    }

    /**
     * A ROM exception with no entry is reported like any other exception, against the project
     * resource.
     */
    public void reportRomError(NdRomException exception) {
        reportError(exception, getProjectResource());
    }

    // The callers name the two reports above in many ways; each name below hands on to them.

    public void reportError(Exception exception) { reportError(exception, getProjectResource()); }

    /**
     * The one-argument forms look up the project resource on each call instead of caching it, so
     * they follow any change in the project manager.
     */
    public void handleException(Exception exception) { reportError(exception, getProjectResource()); }

    public void reportException(Exception exception) { reportError(exception, getProjectResource()); }

    public void report(Exception exception) { reportError(exception, getProjectResource()); }

    public void logException(Exception exception) { reportError(exception, getProjectResource()); }

    public void logRepositoryError(Exception exception) { reportError(exception, getProjectResource()); }

    public void logRomException(Exception exception) { reportError(exception, getProjectResource()); }

    /**
     * The two-argument forms pass the caller's resource through unchanged to reportError.
     */
    public void handleException(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    public void reportException(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    public void report(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    public void reportExceptionFor(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    public void addException(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    public void handleRomException(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    public void handleResourceException(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    public void logResourceError(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    public void reportTemplateException(Exception exception, NdDevResource resource) { reportError(exception, resource); }

    /**
     * The checks run later on the Swing event dispatch thread. Project state is therefore read
     * when the runnable executes, not when the event is raised.
     */
    public void projectErrorOcurred(final NdPromProjectErrorEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The event source must be a project; any other source type throws
                // ClassCastException on the event thread.
                NdPromProject source = (NdPromProject) event.getSource();

                // Errors from temporary or already disposed projects are dropped without reaching
                // the processor.
                if (ProjectManager.isTemporaryPromProject(source) ||
                        ProjectManager.isProjectDisposed(source)) {
                    return;
                }

                // The event is forwarded only when the project manager does not name this instance
                // as its exception manager; otherwise it is dropped here.
                if (!getProjectManager2().isExceptionManager(NdDevInnovatorExceptionManager.this)) {
                    processor.projectErrorOcurred(event);
                }
            }
        });
    }

    /**
     * Presents a builder context as an IDE context. The resource is fetched through the project
     * manager on every call, not stored.
     */
    private static class IdeContextAdapter
            implements NdIdeContext {
        private final BuilderContextHelper advisorContext;

        public IdeContextAdapter(BuilderContextHelper advisorContext) {
            this.advisorContext = advisorContext;
        }

        public NdIdeResource getResource() {
            return advisorContext.getProjectManager2().getProjectResource();
        }

        public NdIdeResourceManager getResourceManager() {
            return advisorContext.getResourceManager2();
        }
    }

    /**
     * Converts IDE error messages into resource problems and hands them to the error manager in a
     * single batch.
     */
    private static class IdeErrorHandlerAdapter implements NdIdeErrorHandler {
        private NdDevErrorManagerBase errorManager;

        private IdeErrorHandlerAdapter(NdDevErrorManagerBase errorManager) {
            this.errorManager = errorManager;
        }

        public void handleErrors(NdIdeResourceErrorMessage[] messages) {
            // One problem per message, kept in the same order; an empty message array yields an
            // empty batch.
            ResourceProblem[] problems = new ResourceProblem[messages.length];

            for (int i = 0; i < messages.length; i++) {
                NdIdeResourceErrorMessage message = messages[i];

                // Prefer the detail message when one is present
                if (message.getDetailMessage() != null) {
                    // The error resource is cast to NdDevResource, so a resource of another type
                    // throws here. The third argument is null in both branches.
                    problems[i] = new ResourceProblem(message.getDetailMessage(),
                            (NdDevResource) message.getErrorResource(), null);
                } else {
                    problems[i] = new ResourceProblem(message.getMessage(),
                            (NdDevResource) message.getErrorResource(), null);
                }
            }

            // Problems are added only after the loop, so a cast failure on any message adds none
            // of the batch.
            errorManager.addProblems(problems);
        }
    }
}
