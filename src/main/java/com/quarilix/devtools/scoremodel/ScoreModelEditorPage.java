/*
 * Wraps a score model template editor panel as a wizard page and forwards each resource call and
 * page-lifecycle call to it. On entering, initPage has the panel reload its edited resource using
 * the previous page. On leaving, validatePage passes the next page to the panel's reason code
 * check and returns its result. showHelp opens the help key given at construction.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.wizards.WizardPage;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ScoreModelEditorPage extends WizardPage implements DevResourceEditorBase.ResourceEditorPanel
{
    private ScoreModelDecisionGroupPage decisionGroupPage;

    private ScoreModelTemplateEditorPanel editorPanel;

    private NdAdvisorBuilderContext builderContext;

    private String helpKey;

    public ScoreModelEditorPage(NdAdvisorBuilderContext builderContext, ScoreModelDecisionGroupPage decisionGroupPage,  String helpKey)
    {
        setTitle(NdStrings.getString("ScoreModelTemplateWizardSettings"));
        this.builderContext = builderContext;
        this.decisionGroupPage = decisionGroupPage;
        this.helpKey= helpKey;
        JPanel body = getBody();
        // Built once here and kept for the page's lifetime, so every edited-resource call reaches
        // this one panel, which fills the center of the wizard body.
        editorPanel = new ScoreModelTemplateEditorPanel(builderContext, false);
        body.add(editorPanel, BorderLayout.CENTER);
    }

    public NdDevResource getEditedResource()
    {
        return editorPanel.getEditedResource();
    }

    @Override
    public void setEditedResource(NdDevResource resource)
    {
        editorPanel.setEditedResource(resource);
    }


    @Override
    public void initPage(Object oldPage)
    {
        editorPanel.reloadEditedResource(oldPage);
    }

    @Override
    public boolean validatePage(Object newPage)
    {
        return editorPanel.validateReasonCodeList(newPage);
    }

    @Override
    public void showHelp()
    {
        builderContext.getHelpLauncher().showHelp(helpKey);
    }
}
