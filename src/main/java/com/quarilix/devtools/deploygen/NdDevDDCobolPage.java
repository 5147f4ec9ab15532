/*
 * Editor page that places the COBOL general settings panel in a titled section of its scrolling
 * stack panel and forwards resource changes and disposal to it.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import javax.swing.JPanel;

public class NdDevDDCobolPage extends NdDevResourceEditorAdapter
{
    private JPanel generalPanel;

    public NdDevDDCobolPage(NdAdvisorBuilderContext context)
    {
        super(context);

        ScrollableStackPanel stackPanel = getStackPanel();

        generalPanel = new NdDevDDCobolGeneralSettingsPanel(context);
        stackPanel.add(createTitledPanel(NdStrings.getString("CobolSettings"), generalPanel));
    }

    @Override
    public void setEditedResource(NdDevResource resource)
    {
        super.setEditedResource(resource);

        // A null resource reaches the superclass but not the panel, which keeps its previous
        // resource and listener.
        if (resource == null)
        {
            return;
        }

        ((NdDevDDCobolGeneralSettingsPanel)generalPanel).setEditedResource(resource);
    }

    @Override
    protected void addInsertTagCommands(CommandToolBar cmd)
    {
    }

    @Override
    public void dispose()
    {
        // Disposes the panel's editors and removes its listener before the superclass disposes the
        // page.
        if (generalPanel != null)
        {
            ((NdDevDDCobolGeneralSettingsPanel)generalPanel).disposeEditors();
        }
        
        super.dispose();
    }
}
