/*
 * Adapts the inherited promote-project dialog for publishing. The constructor sets the title and
 * size, hides four named panels from the inherited panel list and relabels the project name.
 * showReleaseDialog fills a default project name when the field is empty, copies the filter
 * resource's absolute location into the filter field when there is one, and then shows the dialog.
 * Help opens a fixed topic, comments are reported as not visible, and applySelectedResource
 * selects the repositories' current connection.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevPromoteProjectDialog;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Configuration dialog for publishing projects.
 */
public class NdDevRMADPublishProjectConfigurationDialog
        extends NdDevPromoteProjectDialog {

    public NdDevRMADPublishProjectConfigurationDialog(
            NdAdvisorBuilderContext context) {
        super(context);
        setTitle(NdStrings.getString("PublishOptions"));
        setSize(new Dimension(460, 430));
        // This runs after super(context), so the inherited flattenPanels list and projectNameLabel
        // already exist when they are changed here.
        hideOptionalPanels();
    }

    private void hideOptionalPanels() {
        JPanel panel;
        // Panels are matched by exact component name, so a panel whose name is null, or any other
        // name, stays visible.
        for (int i = 0; i < flattenPanels.size(); i++) {
            panel = (JPanel) flattenPanels.get(i);
            String panelName = panel.getName();
            if (panelName != null) {
                if (panelName.equals("TYPE_SELECTOR_PANEL_NAME")
                        || panelName.equals("PROJECT_LOC_PANEL_NAME")
                        || panelName.equals("SUBPROJECT_PANEL_NAME")
                        || panelName.equals("FLATTEN_PROJECT_PANEL_NAME")) {
                    panel.setVisible(false);
                }
            }
        }
        projectNameLabel.setText(NdStrings.getString("Project_Name_Suffix"));
    }

    @Override
    public void showReleaseDialog() {
        builderContext.getProjectManager().getProjectResource();
        // Only an empty field gets the default, so a name the user already typed is kept when the
        // dialog is shown again.
        if (projectNameField.getText().equals("")) {
            projectNameField.setText(NdStrings.getString("RMAPublishSuffix"));
        }
        filterResource = builderContext.getFilters().getFilterResource();
        // With no filter resource, the filter field keeps whatever text it already had.
        if (filterResource != null) {
            filterField.setText(filterResource.getAbsoluteLocation().toString());
        }
        show();
    }

    @Override
    public boolean isCommentsVisible() {
        return false;
    }

    @Override
    protected void openHelp() {
        builderContext.getHelpLauncher().openHelpTopic("PublishProjectsRMA");
    }

    public void applySelectedResource() {
        getConnectionPanel().selectConnection(
                this.builderContext.getRepositories().getConnection());
    }

}
