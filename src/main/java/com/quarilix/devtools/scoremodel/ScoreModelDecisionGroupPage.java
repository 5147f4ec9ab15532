/*
 * Hosts the score model wizard's pages: a characteristics page that lists decision groups,
 * followed by a settings page holding the score model editor. When the edited object is set, it
 * stamps the template resource with the return-info ruleset and the precalculate-score wizard
 * option before the base host receives it. On save, each descriptor from the characteristics page
 * becomes a decision group through createDecisionGroup. For each descriptor,
 * newDecisionGroupResource supplies a condition score-model group resource. Reset and refresh
 * update the characteristics page before the base class runs its own logic.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.MetaphorTemplateEditorPage;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.MetaphorDecisionGroupsPage;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevResource;

public class ScoreModelDecisionGroupPage extends DecisionGroupMetaphorHost
{
    /**
     * Second wizard page, created in addPanels after the characteristics page.
     */
    private ScoreModelEditorPage settingsPage;

    /**
     * Source of the descriptors for getDecisionGroupDescriptors, resetHelper, refreshHelper and
     * saveToProject. It stays null until addPanels runs, so those calls need addPanels first.
     */
    private MetaphorDecisionGroupsPage characteristicsPage;

    public ScoreModelDecisionGroupPage(NdAdvisorBuilderContext builderContext, NdDevMetaphorOptions options, AbstractMetaphorTemplateBuilder builder)
    {
        super(builderContext, options, builder);
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#setObject(java.lang.Object)
     */
    @Override
    public void setObject(Object object)
    {
        // The cast requires a score model template resource; any other object throws
        // ClassCastException here.
        NdDevScoreModelTemplateResource scoreModelResource = (NdDevScoreModelTemplateResource)object;
        scoreModelResource.setRulesetText("NdScoreModelReturnInfo");
        NdDevScoreModelOptions options = (NdDevScoreModelOptions)getMetaphorOptions();
        // The wizard option is copied onto the resource's own options before the base setObject
        // runs, so the base class receives the resource with the option already set.
        scoreModelResource.getOptions().setPrecalculateScore(
                                                             options.getBooleanOption("scoremodel.wizard.select.precalc.score"));
        super.setObject(object);
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#addPanels()
     */
    @Override
    protected void addPanels()
    {
        // The help text depends on whether applets are licensed; getPanelName makes the same check
        // to choose the panel name.
        String appletHelp= "";
        if (NdAdvisorBuilderEnv.isAppletsLicensed())
        {
            appletHelp= NdStrings.getString("CharacteristicsHelpTextSE");
        }
        else
        {
            appletHelp= NdStrings.getString("CharacteristicsHelpText");
        }

        // Pages are registered in order through setCurrentPage: characteristics first, then
        // settings.
        characteristicsPage = new CharacteristicsPage(getBuilderContext(), this, getMetaphorOptions(), appletHelp, "ScoreModels2");
        setCurrentPage(characteristicsPage);

        settingsPage = new ScoreModelEditorPage(getBuilderContext(), this, "ScoreModels3");

        setCurrentPage(settingsPage);
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#createHelper()
     */
    @Override
    protected MetaphorDecisionGroupsPage createHelper()
    {
        // Returns null; the descriptors come from the characteristics page built in addPanels
        // instead.
        return null;
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#createEditorPanel()
     */
    @Override
    protected MetaphorTemplateEditorPage createEditorPanel()
    {
        // The editor panel gets the licensing-dependent name from getPanelName and the fixed help
        // key from getPanelHelp.
        return new ParameterEditorPanel(getBuilderContext(), this, getPanelName(), getPanelHelp());
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#getDecisionGroupDescriptors()
     */
    @Override
    protected NdDevDecisionGroupDescriptor[] getDecisionGroupDescriptors()
    {
        return characteristicsPage.getDescriptors();
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#newDecisionGroupResource(com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor, com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost.DecisionGroupResourceCreationInfo)
     */
    @Override
    protected NdDevDecisionGroupResource newDecisionGroupResource(NdDevDecisionGroupDescriptor barrier, DecisionGroupResourceCreationInfo creationInfo)
    {
        // Each resource takes its optional flag and its label from the descriptor; the creation
        // info is not used.
        return new NdDevConditionScoreModelGroupResource(getBuilderContext().getResources(), barrier.isOptional(), barrier.getLabel());
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#resetHelper()
     */
    @Override
    protected void resetHelper()
    {
        // The characteristics page refreshes its descriptors before the base reset runs.
        characteristicsPage.refreshDescriptors();
        super.resetHelper();
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#refreshHelper()
     */
    @Override
    protected void refreshHelper()
    {
        // The characteristics page resets its model before the base refresh runs.
        characteristicsPage.resetModel();
        super.refreshHelper();
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost#saveToProject(com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource, com.quarilix.devtools.rules.NdDevNameManager, com.quarilix.devtools.rules.NdDevResource)
     */
    @Override
    protected void saveToProject(NdDevMetaphorTemplateResource metaphorTemplateResource, NdDevNameManager nameManager, NdDevResource ruleset)
    {
       NdDevScoreModelTemplateResource scoreModelResource = (NdDevScoreModelTemplateResource)metaphorTemplateResource;
        NdDevDecisionGroupDescriptor[] availableCharacteristics = characteristicsPage.getDescriptors();


        // One creation info object is shared by every createDecisionGroup call in the loop; an
        // empty descriptor array creates no groups.
        ScoreModelCreationInfo  creationInfo = new ScoreModelCreationInfo ();
        for (int i = 0; i < availableCharacteristics.length; i++)
        {
            createDecisionGroup(availableCharacteristics[i], creationInfo, ruleset,nameManager, scoreModelResource);
        }

    }

    /**
     * Characteristics list page. Its constructor takes the titles from the package strings and
     * passes the remaining base-page settings as literals.
     */
    private class CharacteristicsPage extends MetaphorDecisionGroupsPage
    {
        CharacteristicsPage(NdAdvisorBuilderContext builderContext, DecisionGroupMetaphorHost panelManager, NdDevMetaphorOptions options, String appletHelp, String helpFile)
        {
            super(builderContext, panelManager, options, 2,  true, appletHelp, NdStrings.getString("Characteristics"), NdStrings.getString("AvailableCharacteristics"),
                  helpFile, NdStrings.getString("CharacteristicProperties"), false, true, true, true, true);
        }

        @Override
        protected int getBaseFlags()
        {
            // Fixed flag value handed to the base page.
            return 288;
        }

        @Override
        protected String getAlreadyDefinedMessage(String modelLabel, String characteristicLabel)
        {
        // The message names both the model label and the label of the characteristic that is
        // already defined.
        return NdStrings.formatTwo("CharacteristicIsAlreadyDefined", modelLabel,characteristicLabel);
        }
    }

    /**
     * Adds no state to the base creation info; saveToProject creates one instance per save.
     */
    protected class ScoreModelCreationInfo  extends DecisionGroupResourceCreationInfo
    {
         /**
         * Constructor for ScoreModelCreationInfo
         */
        public ScoreModelCreationInfo()
        {
            super();
        }

    }

    @Override
    protected String getPanelName()
    {
        // When applets are licensed, the SE variant of the panel name is used.
        if (NdAdvisorBuilderEnv.isAppletsLicensed())
            return NdStrings.getString("ScoreModelDefinitionSE");
        else
            return NdStrings.getString("ScoreModelDefinition");
    }

    @Override
    protected String getPanelHelp()
    {
        return "ScoreModels1";
    }

    @Override
    protected String getGroupLabel()
    {
        // Score model decision groups get no group label.
        return null;
    }

}
