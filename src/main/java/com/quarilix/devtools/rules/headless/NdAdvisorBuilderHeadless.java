/*
 * Builder variant with no user interface: initialize opens the access-control connection first,
 * then creates the command, project and resource-change handlers, once per instance. closeBuilder
 * clears the build, confirms or closes any open project, closes the repository connection and
 * calls dispose, which tears down each component that exists, ending with the access-control
 * connection and builder integrations. The built, initDone and initializing flags keep initialize
 * from running twice or re-entering, and let closeBuilder skip work when nothing was built.
 */
package com.quarilix.devtools.rules.headless;

import com.quarilix.devtools.base.NdDevResourceChangeHandlerBase;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.queries.RuleQueryRegistry;
import com.quarilix.devtools.rules.NdAdvisorBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderACManager;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdDevResourceChangeHandler;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.ProjectManager;

public class NdAdvisorBuilderHeadless extends NdAdvisorBuilder {
	public NdAdvisorBuilderHeadless(NdAdvisorBuilderArgs args) {
        super(args);
	}

	@Override
	public void initialize() {
		// Runs at most once: initializing blocks re-entry during setup, and initDone is set in
		// finally, so a failed setup is not retried and leaves built false.
		if (!initDone && !initializing) {
			initializing = true;
			try {
				acManager = getBuilderArgs().createAcManager(this);
				// The connection is opened before the other managers are created, each of which
				// receives this builder.
				acManager.openConnection(this);
				
	            devToolsBuilder = new DevToolsAdvisorBuilder(this);
	            projectManager = new ProjectManager(this);
	            resourceChangeHandler = new NdDevResourceChangeHandler(this);     
				built = true;
			} finally {
				initDone = true;
				initializing = false;
			}
		}
	}

	@Override
	public boolean closeBuilder(boolean askSave, boolean autoSave) {
        // Nothing was built, so closing counts as done.
        if (!built)
            return true;

		// clearBuild runs before the project check, so it has already happened even when closing
		// is then declined.
		clearBuild();

		if (getProjectManager().getProjectResource() != null) {
			// With askSave, confirmClose decides and a false answer stops closing; without it the
			// project is optionally saved and then closed.
			if (askSave) {
				if (!getProjectManager().confirmClose())
					return false;
			} else {
				if (autoSave)
					getProjectManager().saveAll();

				getProjectManager().closeProject();
			}
		}

		try {
			// Any failure closing the repositories is ignored so that dispose still runs.
			getRepositories().closeConnection();
		} catch (Exception e) {
			;
		}

		dispose();
		built = false;
		
        // built was just cleared, so this returns true.
        return !built;
    }

	@Override
	public void dispose() {
		built = false;
		
		if (getExtensions() != null) {
			// Both termination steps share one try, so if preTerminate throws, postTerminate is
			// skipped and the exception is dropped.
			try {
				getExtensions().preTerminate();
				getExtensions().postTerminate();
			} catch (Exception e) {
			}
		}

		if (getFlowResources() != null) {
			getFlowResources().dispose();
		}

		if (getFlowSupport() != null) {
			getFlowSupport().stopListening();
		}

		if (getQueryRunner() != null) {
			((RuleQueryRegistry) getQueryRunner()).dispose();
		}

		if (getBreakpoints() != null) {
			getBreakpoints().dispose();
		}

		if (getDiagramManager() != null) {
			getDiagramManager().dispose();
		}

		if (getCacheManager() != null) {
			getCacheManager().dispose();
		}

		if (getPerformance() != null)
			getPerformance().dispose();

		if (getEntityStates() != null) {
			getEntityStates().dispose();
		}

		if (getSessions() != null) {
			getSessions().dispose();
		}

		if (getVersioning() != null) {
			getVersioning().dispose();
		}

		if (getScriptManager() != null)
			getScriptManager().dispose();

        // These two are disposed with no null check, so dispose expects initialize to have created
        // them.
        projectManager.dispose();
        devToolsBuilder.dispose();

		if (getResources() != null)
			getResources().dispose();

		if (getSessions() != null)
			getSessions().dispose();
		
        if (getResourceChangeHandler() != null)
            getResourceChangeHandler().dispose();
        
		if (getRepositories() != null)
			getRepositories().dispose();

		if (getExceptions() != null)
			getExceptions().dispose();
		
		// The access-control connection is closed near the end, after repositories and exceptions
		// are disposed.
		if(acManager != null)
			acManager.closeConnection(this);
		
		if (getBuilderIntegration() != null)
			getBuilderIntegration().disposeAll();		
	}
	
	@Override
	public ProjectManager getProjectManager() {
        return projectManager;
    }
	
	@Override
	public NdAdvisorBuilderACManager getAdvisorBuilderACManager() {
        return acManager;
    }
    
    @Override
    public NdDevResourceChangeHandlerBase getResourceChangeHandler() {
        return resourceChangeHandler;
    }
    
    @Override
    public CommandTargetBase getCommandManager() {
        return devToolsBuilder;
    }
    
	/**
	 * True only once initialize has finished every step, and false again as soon as dispose
	 * starts.
	 */
	private boolean built;
	private boolean initDone;
	private boolean initializing;

	private NdAdvisorBuilderACManager acManager;
    private DevToolsAdvisorBuilder devToolsBuilder;
    private NdDevResourceChangeHandler resourceChangeHandler;
    private ProjectManager projectManager;
}
