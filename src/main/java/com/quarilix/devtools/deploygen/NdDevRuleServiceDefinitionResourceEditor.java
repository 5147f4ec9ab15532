/*
 * Edits rule service definitions by adding a general tab and an advanced settings tab to the
 * inherited tabbed pane and keeping both pages on the same edited resource. Pages are created on
 * the first call that builds the tabs; later calls only reselect the first tab. dispose stops
 * selection events, disposes the pages and then the superclass, and isDirty also reports unsaved
 * changes in the edited resource itself.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.template.engine.NdInnovatorConstants;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class NdDevRuleServiceDefinitionResourceEditor
        extends NdDevAbstractConfigDefinitionResourceEditor implements NdInnovatorConstants {

    public NdDevRuleServiceDefinitionResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }

    private NdDevResourceEditorAdapter generalPage;
    private NdDevResourceEditorAdapter advancedSettingsPage;

    /**
     * The null checks keep a repeated call from adding duplicate tabs.
     */
    protected void addEditorSpecificContentPaneTabs() {
        JTabbedPane tabbedPane = getTabbedPane();
        if (generalPage == null) {
            generalPage = createGeneralPage();
            tabbedPane.addTab(NdStrings.getString("General"), wrapEditorTab(generalPage));
        }

        if (advancedSettingsPage == null) {
            advancedSettingsPage = createAdvancedSettingsPage();
            tabbedPane.addTab(NdStrings.getString("AdvancedSettings"),
                    wrapEditorTab(advancedSettingsPage));
        }

        // Ensure that the first tab is selected
        SwingUtilities.invokeLater(new Runnable() {
            // invokeLater defers the selection to the event thread after the current event, once
            // the tabs are in place.
            public void run() {
                getTabbedPane().setSelectedIndex(0);
            }
        });
    }

    /**
     * Before the tabs exist the pages are null and only the superclass records the resource. Both
     * pages are created together, so testing generalPage covers both.
     */
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        if (generalPage != null) {
            generalPage.setEditedResource(resource);
            advancedSettingsPage.setEditedResource(resource);
        }
    }

    protected NdDevResourceEditorAdapter createGeneralPage() {
        return new NdDevRSDOverviewPage(getContext());
    }

    protected NdDevResourceEditorAdapter createAdvancedSettingsPage() {
        return new NdDevRSDAdvancedSettingsPage(getContext());
    }

    /**
     * This editor is detached from the selection manager first, so no selection event reaches
     * pages that are being disposed.
     */
    public void dispose() {
        getContext().getSelectionManager().removeListener(this);
        if (generalPage != null) {
            generalPage.dispose();
        }

        if (advancedSettingsPage != null) {
            advancedSettingsPage.dispose();
        }

        super.dispose();
    }

    public boolean isDirty() {
        return (getEditedResource() != null && getEditedResource().isModified()) ||
                super.isDirty();
    }

}
