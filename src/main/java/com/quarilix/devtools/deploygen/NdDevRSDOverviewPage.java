package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import javax.swing.JPanel;

/**
 * NdDevRSDOverviewPage is the overview page of the Service Definition editor.
 */
public class NdDevRSDOverviewPage extends NdDevResourceEditorAdapter
{
    /**
     * Declared as JPanel, but the constructor always assigns the concrete panel types, and
     * setEditedResource and dispose cast the fields back to those types.
     */
    private JPanel generalSettingsPanel;
    private JPanel entryPointsPanel;

    /**
     * Constructs a new NdDevRSDOverviewPage object.
     * @param context The context.
     */
    public NdDevRSDOverviewPage(NdAdvisorBuilderContext context)
    {
        super(context);

        NdDevResourceEditorAdapter.ScrollableStackPanel stackPanel = getStackPanel();

        // Sections stack in the order they are added, so general settings appear above entry
        // points.
        generalSettingsPanel = new NdDevRSDGeneralSettingsPanel(context);
        generalSettingsPanel.setName("GeneralSettingsPanel");
        stackPanel.add(createTitledPanel(NdStrings.getString("GeneralSettings"), generalSettingsPanel));

        entryPointsPanel = new NdDevRSDEntryPointsPanel(context);
        stackPanel.add(createTitledPanel(NdStrings.getString("EntryPoints"), entryPointsPanel));
    }

    /**
     * Sets the resource being edited.
     * @param resource The resource being edited.
     */
    @Override
    public void setEditedResource(NdDevResource resource)
    {
        super.setEditedResource(resource);

        // A null resource still reaches the superclass, but the child panels keep the resource
        // they had before.
        if(resource == null)
            return;

        ((NdDevRSDGeneralSettingsPanel)generalSettingsPanel).setEditedResource(resource);
        ((NdDevRSDEntryPointsPanel)entryPointsPanel).setEditedResource(resource);
    }

    /**
     * Adds commands related to inserting tags into the resource text.
     * @param toolbar The toolbar.
     */
    @Override
    protected void addInsertTagCommands(CommandToolBar toolbar)
    {
    }

    /**
     * Disposes the editor.
     */
    @Override
    public void dispose()
    {
        if(generalSettingsPanel != null)
            ((NdDevRSDGeneralSettingsPanel)generalSettingsPanel).release();

        if(entryPointsPanel != null)
            ((NdDevRSDEntryPointsPanel)entryPointsPanel).release();

        // The child panels are released before the superclass disposes the page.
        super.dispose();
    }
}
