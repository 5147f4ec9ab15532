/*
 * Swing editor for an RMA definition resource. The constructor adds a description row, bound to
 * the resource's shared description field, to the bottom panel. addEditorSpecificContentPaneTabs
 * builds the option tabs, and adds the workspace tab only for file-based storage with versioning
 * on. setEditedResource passes the resource to the description field and to each tab component
 * that is an NdDevResourceEditorAdapter. dispose unregisters the editor and disposes those same
 * tabs before the superclass cleanup.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevAbstractConfigDefinitionResourceEditor;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * This is the GUI of RMADefinitionResource
 */
public class NdDevRMADefinitionResourceEditor
        extends NdDevAbstractConfigDefinitionResourceEditor
        implements NdInnovatorConstants {

    /**
     * This field reads and writes the resource's description through
     * NdDevRMADefinitionResource.descriptionField, not through a field of this editor.
     */
    private NdDevEditorTextField descriptionEditor;

    public NdDevRMADefinitionResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
        // The BorderLayout uses a 10-pixel horizontal gap. The label sits on the west side and the
        // text field takes the remaining centre width.
        JPanel descriptionPanel = new JPanel(new BorderLayout(10,0));
        JLabel descriptionLabel =
                new JLabel(NdStrings.getString("Description") + NdLocalizedConstants.getColon());
        descriptionLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        descriptionEditor = new NdDevEditorTextField(
                getContext(), NdDevRMADefinitionResource.descriptionField
        );
        descriptionPanel.add(descriptionLabel, BorderLayout.WEST);
        descriptionPanel.add(descriptionEditor, BorderLayout.CENTER);
        // The description row is placed at the south of the inherited bottom panel.
        getBottomPanel().add(descriptionPanel, BorderLayout.SOUTH);
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // The resource is passed on after the superclass has taken it, so the description field
        // and the tabs all edit the same resource.
        descriptionEditor.setEditedResource(resource);

        JTabbedPane pane = getTabbedPane();
        int count = pane.getTabCount();
        NdDevResourceEditorAdapter editor;
        Component c;
        for (int i = 0; i < count; i++) {
            c = pane.getComponentAt(i);
            // Only tab components that are NdDevResourceEditorAdapter instances receive the
            // resource. Other components at a tab index are skipped.
            if (c instanceof NdDevResourceEditorAdapter) {
                editor = (NdDevResourceEditorAdapter) c;
                editor.setEditedResource(resource);
            }
        }
    }

    @Override
    public void dispose() {
        // The editor is unregistered from selection handling first, then each adapter tab is
        // disposed, and the superclass dispose runs last.
        getContext().getSelectionManager().unregisterEditor(this);
        JTabbedPane pane = getTabbedPane();
        int count = pane.getTabCount();
        NdDevResourceEditorAdapter editor;
        Component c;

        for (int i = 0; i < count; i++) {
            c = pane.getComponentAt(i);
            if (c instanceof NdDevResourceEditorAdapter) {
                editor = (NdDevResourceEditorAdapter) c;
                editor.dispose();
            }
        }
        super.dispose();
    }

    @Override
    public boolean isDirty() {
        // The edited resource's own modified flag is checked first. With no resource, only the
        // superclass's dirty state counts.
        return (getEditedResource() != null && getEditedResource().isModified()) || super.isDirty();
    }


    @Override
    protected void addEditorSpecificContentPaneTabs() {
        JTabbedPane pane = getTabbedPane();
        // The tabs are added in the order General, Navigation, Applets, LCM and Resources, with
        // Workspace as an optional sixth tab.
        RmadOptionsEditor2 rmadOptionsEditor2 = new RmadOptionsEditor2(super.getContext());
        pane.addTab(NdStrings.getString("GeneralPageTitle"), wrapEditorTab(rmadOptionsEditor2));
        RmadNavigationEditor rmadNavigationEditor = new RmadNavigationEditor(super.getContext());
        pane.addTab(NdStrings.getString("NavigationPageTitle"), wrapEditorTab(rmadNavigationEditor));
        RmadOptionsEditor3 rmadOptionsEditor3 = new RmadOptionsEditor3(super.getContext());
        pane.addTab(NdStrings.getString("AppletsPageTitle"), wrapEditorTab(rmadOptionsEditor3));
        RmadOptionsEditor rmadoptionsEditor = new RmadOptionsEditor(super.getContext());
        pane.addTab(NdStrings.getString("LCMPageTitle"), wrapEditorTab(rmadoptionsEditor));
        RmadResourcesEditor rmadResourceEditor = new RmadResourcesEditor(getContext());
        pane.addTab(NdStrings.getString("ResourcesPageTitle"), wrapEditorTab(rmadResourceEditor));


        NdRomConnectionContext connctx = super.getContext().getRepositories().getConnectionContext();

        // The cast requires the current repository connection to be an NdWorkspaceConnection; any
        // other type throws ClassCastException here.
        NdWorkspaceConnection connection = (NdWorkspaceConnection)connctx.getRepositoryConnection();

        // The workspace tab is only offered for file-based storage with versioning enabled.
        if ((connctx.getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection(connection) instanceof NdFileRepositoryConnection)
                && (getContext().getVersioning().isVersioningEnabled()))  {
            WorkspaceOptionsEditor woeditor = new WorkspaceOptionsEditor(getContext());
            pane.addTab(NdStrings.getString("WorkspacePageTitle"), wrapEditorTab(woeditor));
        }

                // Selecting the first tab is queued on the Swing event thread, so it runs after
                // the current tab setup returns rather than during it.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        NdDevRMADefinitionResourceEditor.this.getTabbedPane().setSelectedIndex(0);
                    }
                });


    }

}
