package com.quarilix.devtools.iwb;

import com.quarilix.builder.integration.NdBuilderIdeIntegration;
import com.quarilix.ide.NdIdeMessage;
import com.quarilix.ide.debug.NdIdeBreakpointActionsCallback;
import com.quarilix.ide.integration.NdIdeEditorComponent;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.integration.NdIdeTopLevelComponent;
import com.quarilix.ide.integration.NdIdeViewComponent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

import java.util.Enumeration;

/**
 * Runs a project refresh: it replaces the repository project when one is pending, then updates
 * editors, views, breakpoints and explorer items.
 */
class NdDevVersioningManager$1
    implements Runnable
{

    @Override
    public void run()
    {
        // Stays null when no project is pending or no project resource is current. Both of those
        // cases are handled differently below.
        NdPromProject originalProject = null;
        if(this$0.promProject != null)
        {
            NdDevProjectResource prevProject = this$0.getProjectManager().getProjectResource();
            if(prevProject != null)
                originalProject = prevProject.getPromProject();
            try
            {
                // A failure to begin is reported but does not stop the refresh.
                this$0.getBuilderArgs().getRepository().beginReplaceProject(this$0.promProject, originalProject);
            }
            catch(NdRomException e)
            {
                this$0.getBuilderContext().getQueryManager().reportException(e);
            }
            // With no previous project there is nothing to refresh, so begin is paired with end
            // right away and the method returns.
            if(originalProject == null)
            {
                try
                {
                    this$0.getBuilderArgs().getRepository().endReplaceProject(this$0.promProject, originalProject);
                }
                catch(NdRomException e)
                {
                    this$0.getBuilderContext().getQueryManager().reportException(e);
                }
                return;
            }
        }
        try
        {
            NdIdeIntegrationContextActionsCallback callback = this$0.getBuilderContext().getBuilderIntegration().getActionsCallback();
            if(callback != null)
            {
                NdDevVersioningManager.EditorInputPair inputs;
                // Each cached editor input pair is pushed to the callback. This runs before the
                // component loop, which relies on it.
                for(Enumeration en = this$0.folderCache.elements(); en.hasMoreElements(); callback.updateEditorInput(inputs.leftInput, inputs.rightInput))
                    inputs = (NdDevVersioningManager.EditorInputPair)en.nextElement();

            }
            // Views are always refreshed. Editors whose model is in folderCache are skipped
            // because their input was already updated above.
            for(Enumeration en = this$0.modelsByComponent.keys(); en.hasMoreElements();)
            {
                NdIdeTopLevelComponent component = (NdIdeTopLevelComponent)en.nextElement();
                if(component instanceof NdIdeViewComponent)
                {
                    this$0.getViewManager().refreshComponent(component);
                    continue;
                }
                if(component instanceof NdIdeEditorComponent)
                {
                    Object model = this$0.modelsByComponent.get(component);
                    if(!this$0.folderCache.containsKey(model))
                        this$0.getViewManager().refreshComponent(component);
                }
            }

            if(callback != null)
            {
                // Breakpoints and explorer items are refreshed only when an actions callback
                // exists.
                NdIdeBreakpointActionsCallback breakpointCallback = this$0.getBuilderContext().getBuilderIntegration().getLaunchManager().getBreakpointManager().getBreakpointActionsCallback();
                if(breakpointCallback != null)
                    breakpointCallback.refreshAllBreakpoints();
                for(Enumeration en = this$0.resourceCache.elements(); en.hasMoreElements(); NdBuilderIdeIntegration.refreshExplorerItems(en.nextElement(), callback, true, true, true));
            }
        }
        finally
        {
            // Runs even if a refresh step throws, so a begin issued above is always followed by
            // either an end or a logged error.
            if(this$0.promProject != null)
            {
                // When the pending project is the same object as the current one,
                // endReplaceProject is not called. A FailedToRefreshProject message is logged
                // instead.
                if(originalProject != this$0.promProject)
                    try
                    {
                        this$0.getBuilderArgs().getRepository().endReplaceProject(this$0.promProject, originalProject);
                    }
                    catch(NdRomException e)
                    {
                        this$0.getBuilderContext().getQueryManager().reportException(e);
                    }
                else
                    this$0.getBuilderContext().getBuilderIntegration().getActionsCallback().logErrorMessages(new NdIdeMessage[] {
                        new NdIdeMessage(NdStrings.getString("FailedToRefreshProject", this$0.getProjectManager().getProjectResource().getName()), null)
                    });
            }
        }
    }

    final NdDevVersioningManager this$0;

    NdDevVersioningManager$1(NdDevVersioningManager manager)
    {
        super();
        this$0 = manager;
    }
}
