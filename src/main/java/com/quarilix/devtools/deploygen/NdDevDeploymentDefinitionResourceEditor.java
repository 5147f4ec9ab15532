/*
 * Builds a tabbed Swing editor for a deployment definition resource with general, code generation,
 * deployment manager and remote debugging pages. The pages are created only the first time the
 * tabs are added. Each later setEditedResource passes the same resource to all four pages. dispose
 * releases the pages and removes the editor from the selection manager's listeners.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.template.engine.NdInnovatorConstants;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class NdDevDeploymentDefinitionResourceEditor extends
        NdDevAbstractConfigDefinitionResourceEditor
        implements NdInnovatorConstants {

    public NdDevDeploymentDefinitionResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }
    
    @Override
    protected void addEditorSpecificContentPaneTabs() {
        // The null checks make repeated calls harmless: each page and its tab are created only on
        // the first call, so tabs are never duplicated.
        tabs = getTabbedPane();
        if (generalPage == null) {
            generalPage = createGeneralPage();
            tabs.addTab(NdStrings.getString("General"), wrapEditorTab(generalPage));
        }
        if (codeGenerationPage == null) {
            codeGenerationPage = createCodeGenerationPage();
            tabs.addTab(NdStrings.getString("CodeGeneration"), wrapEditorTab(codeGenerationPage));
        }
        if (deploymentManagerPage == null) {
            deploymentManagerPage = createDeploymentManagerPage();
            tabs.addTab(NdStrings.getString("DeploymentManager"), wrapEditorTab(deploymentManagerPage));
        }
        if (remoteDebuggingPage == null) {
            remoteDebuggingPage = createRemoteDebuggingPage();
            tabs.addTab(NdStrings.getString("RemoteDebugging"), wrapEditorTab(remoteDebuggingPage));
        }
        
        // Selecting the first tab is deferred to the Swing event queue, so it takes effect after
        // the current event has been handled.
        SwingUtilities.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    getTabbedPane().setSelectedIndex(0);
                }
            }
        );      
    }
    
    @Override
    public void setEditedResource(NdDevResource res) {
        super.setEditedResource(res);
        // A null resource still reaches the superclass, but the pages keep the resource they had.
        if (res == null) {
            return;
        }
        // Throws ClassCastException for any resource that is not a deployment definition resource.
        NdDevDeploymentDefinitionResource ddr = (NdDevDeploymentDefinitionResource) res;
        // Only generalPage is checked because all four pages are created in the same method;
        // before it runs, none of them exists.
        if (generalPage != null) {
            generalPage.setEditedResource(ddr);
            codeGenerationPage.setEditedResource(ddr);
            deploymentManagerPage.setEditedResource(ddr);
            remoteDebuggingPage.setEditedResource(ddr);
        }
    }
    
    /**
     * Protected factory methods let a subclass supply different pages; each page receives this
     * editor's context.
     */
    protected NdDevResourceEditorAdapter createGeneralPage() {
        return new NdDevDDOverviewPage(getContext());
    }

    protected NdDevResourceEditorAdapter createCodeGenerationPage() {
        return new NdDevDDCodeGenerationPage(getContext());
    }

    protected NdDevResourceEditorAdapter createDeploymentManagerPage() {
        return new NdDevDDDeploymentManagerPage(getContext());
    }

    protected NdDevResourceEditorAdapter createRemoteDebuggingPage() {
        return new NdDevDDRemoteDebuggingPage(getContext());
    }

    public void onConfigPropertyChanged(NdConfigPropertyChangedEvent e) {
    }
    
    @Override
    public void dispose() {
        // Removes the editor as a selection listener first, then disposes each page that was
        // created, and disposes the superclass last.
        getContext().getSelectionManager().removeListener(this);
        if (generalPage != null) {
            generalPage.dispose();
        }
        if (codeGenerationPage != null) {
            codeGenerationPage.dispose();
        }
        if (deploymentManagerPage != null) {
            deploymentManagerPage.dispose();
        }
        if (remoteDebuggingPage != null) {
            remoteDebuggingPage.dispose();
        }
        super.dispose();
    }

    private JTabbedPane tabs;
    private NdDevResourceEditorAdapter generalPage;
    private NdDevResourceEditorAdapter codeGenerationPage;
    private NdDevResourceEditorAdapter deploymentManagerPage;
    private NdDevResourceEditorAdapter remoteDebuggingPage;
}
