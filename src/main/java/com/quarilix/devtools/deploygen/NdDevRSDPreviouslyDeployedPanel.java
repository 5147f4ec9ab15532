package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * NdDevRSDPreviouslyDeployedPanel is the panel for the previously deployed settings.
 */
public class NdDevRSDPreviouslyDeployedPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel
{
    private NdAdvisorBuilderContext context;
    private NdDevResource editedResource;

    /**
     * Constructs a new NdDevRSDPreviouslyDeployedPanel object.
     * @param context The context.
     */
    public NdDevRSDPreviouslyDeployedPanel(NdAdvisorBuilderContext context)
    {
        super(context);
        this.context = context;

        // The top panel is empty; it only fills the north slot of the layout.
        JPanel topPanel = new JPanel();

        setLayout(new BorderLayout(0, 0));
        add(topPanel, BorderLayout.NORTH);
    }

    /**
     * Disposes the panel.
     */
    public void disposeEditor()
    {
    }

    /**
     * Gets the resource being edited.
     * @return The resource being edited.
     */
    public NdDevResource getEditedResource()
    {
        return editedResource;
    }

    /**
     * Sets the resource being edited.
     * @param definition The resource being edited.
     */
    @Override
    public void setEditedResource(NdDevResource definition)
    {
        // There is no null check or cast, so any resource, including null, is stored as is and
        // returned unchanged by getEditedResource.
        editedResource = definition;
    }

    /**
     * Adds commands related to inserting tags into the resource text.
     * @param toolbar The toolbar.
     */
    protected void addInsertTagCommands(CommandToolBar toolbar)
    {
    }
}
