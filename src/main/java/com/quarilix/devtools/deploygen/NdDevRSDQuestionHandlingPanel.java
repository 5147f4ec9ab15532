package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The NdDevRSDQuestionHandlingPanel panel edits the question handling settings of a Rule
 * Service Definition.
 */
public class NdDevRSDQuestionHandlingPanel extends NdDevJPanel implements
        DevResourceEditorBase.ResourceEditorPanel
{
    private NdAdvisorBuilderContext context;
    private NdDevResource editedResource;
    private NdDevEditorTextField maxIterationsField;

    /**
     * Constructs a new NdDevRSDQuestionHandlingPanel object.
     * @param context The context.
     */
    public NdDevRSDQuestionHandlingPanel(NdAdvisorBuilderContext context)
    {
        super(context);
        this.context = context;

        // Create the Max. Iterations label and field.
        JPanel maxIterationsPanel = new JPanel(new BorderLayout(10, 0));
        JLabel maxIterationsLabel =
                new JLabel(NdStrings.getString("MaxIterations") + NdLocalizedConstants.getColon());
        maxIterationsLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        maxIterationsField = new NdDevEditorTextField(context);
        // Binds the field to the max-iterations entry of a Rule Service Definition.
        // setEditedResource supplies the resource that the field reads and writes.
        maxIterationsField.setResourceField2(NdDevRuleServiceDefinitionResource.MAX_ITERATIONS);
        maxIterationsField.setFeature(7, false);
        maxIterationsField.setFeature(12, false);
        maxIterationsPanel.add(maxIterationsLabel, BorderLayout.NORTH);
        maxIterationsPanel.add(maxIterationsField, BorderLayout.CENTER);

        // Placing the row in the NORTH slot of an outer BorderLayout keeps it at its preferred
        // height instead of stretching it to fill the panel.
        JPanel maxIterationsMainPanel = new JPanel(new BorderLayout(5, 5));
        maxIterationsMainPanel.add(maxIterationsPanel, BorderLayout.NORTH);

        setLayout(new BorderLayout(0, 0));
        add(maxIterationsMainPanel, BorderLayout.NORTH);
    }

    /**
     * Disposes the Max. Iterations field.
     */
    public void disposeEditor()
    {
        // The field is created in the constructor, so it is never null here.
        maxIterationsField.dispose();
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
        editedResource = definition;
        // definition must be a non-null NdDevRuleServiceDefinitionResource, because the cast and
        // createMaxIterationsChecker run without a guard. The checker is rebuilt for each
        // resource, so validation follows the current definition.
        maxIterationsField.setEditedResource(definition);
        maxIterationsField
                .setChecker(((NdDevRuleServiceDefinitionResource)definition).createMaxIterationsChecker());
    }

    /**
     * Adds commands related to inserting tags into the resource text.
     * @param toolbar The toolbar.
     */
    protected void addInsertTagCommands(CommandToolBar toolbar)
    {
    }
}
