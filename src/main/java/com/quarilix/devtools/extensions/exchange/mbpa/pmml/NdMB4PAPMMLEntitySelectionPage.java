/*
 * Wizard page that lists the imported entities in a table under a wrapped explanatory label, where
 * the user picks which entities to import. Next is enabled only once at least one entity is
 * selected in the edit context. Finish is never enabled on this page, and validating the page runs
 * the wizard handler's processEntitySelection.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.extensions.exchange.mbpa.PmmlSourceWizardPage;
import com.quarilix.pmml.NdPmmlInternalModel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edit panel used during selection of entities when using the wizard.
 *
 */
public class NdMB4PAPMMLEntitySelectionPage extends PmmlSourceWizardPage
{
    /**
     * holds entity table panel.
     */
    private NdMB4PAPMMLEntityTable entityTable;

    private NdMB4PAPMMLWizardHandler wizardHandler;

    protected NdMB4PAPMMLEntitySelectionPage(NdMB4PAPMMLBaseSource source, NdMB4PAPMMLWizardHandler wizardHandler)
    {
        super(source, NdStrings.getString("MB4PAPMMLImportObjectModelLabel"));
        this.wizardHandler = wizardHandler;
        entityTable = new NdMB4PAPMMLEntityTable(source, this);
        JComponent labelPanel = (JComponent) source.getBuilderContext().getDialogs().wrapTextInTextArea(
            NdStrings.getString("EntitiesPanelLabel"));
        JPanel subPanel = new JPanel();
        subPanel.setLayout(new BorderLayout(0, 0));
        subPanel.add(BorderLayout.NORTH, labelPanel);
        subPanel.add(BorderLayout.CENTER, new JScrollPane(entityTable));
        add(subPanel);
    }

    public void updatePage()
    {
        entityTable.updateContent();
        // Called after updateContent, so any width computation sees the refreshed content.
        entityTable.updateColumnWidth();
    }

    @Override
    public void showHelp()
    {
        getSource().getBuilderContext().getHelpLauncher().showHelpTopic("PMMLImportWizard2");
    }

    protected void updateEntityTable(NdPmmlInternalModel dependentModel, String modelType)
    {
        entityTable.updateDependentModelName(dependentModel, modelType);
    }

    @Override
    public boolean validatePage(Object oData)
    {
        // The page may only be left when the handler's processEntitySelection returns true.
        return wizardHandler.processEntitySelection();
    }

    @Override
    protected boolean isFinishEnabled(Object oData, boolean advancable)
    {
        // Finish is disabled on this page whatever the arguments are.
        return false;
    }

    @Override
    protected boolean isNextEnabled(Object oData, boolean advancable)
    {
        // Requires the edit context to be an NdMB4PAPMMLFunctionalWizardEditContext, and any other
        // subclass throws ClassCastException here. An empty selection keeps Next disabled
        // regardless of the advancable flag.
        if(((NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext()).getSelectedEntities().length == 0)
        {
            return false;
        }
        return true;
    }
}
