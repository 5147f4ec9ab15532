/*
 * Builds a key-to-path table of help pages when the object is created: the constructor calls
 * loadDefaults, which registers one help path per help context id through the inherited
 * setProperty. The values are slash-rooted paths, almost all of the form
 * "/doc/html/contents.html?context=<guide>&topic=<topic>"; a few point at the release notes or the
 * API index. Most paths come from private or public string constants declared above, so other
 * classes can read the same literals through the public ones. A failure during loading is caught
 * and printed, leaving whatever entries were already set in place.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.NdAdvisorIdeHelpProperties;
import com.quarilix.util.NdProperties;

/**
 * <p>Stores the default help topic paths of the IDE, keyed by help context id.</p>
 */
public class NdDevHelpProperties extends NdProperties implements NdAdvisorIdeHelpProperties {

    /**
     * Each of these values, except releaseNotesPage, stops right after "topic=", so appending a
     * topic name gives a full help path. For example, builderGuideHomeTopic + "RuleEditor" yields
     * exactly the string held by ruleEditorTopic, and cobolHomeTopic + "cobolWizard1" yields
     * cobolWizard1Topic. builderGuideHomeTopic2, builderGuideHomeTopic3 and builderGuideHomeTopic4
     * hold the same characters as builderGuideHomeTopic, so code comparing by value cannot tell
     * them apart; only the field name differs. loadDefaults registers none of the fields in this
     * block.
     */
    public static final String
    builderGuideHomeTopic = "/doc/html/contents.html?context=BuilderGuide&topic=",
    innovatorGuideHomeTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=",
    serverGuideHomeTopic = "/doc/html/contents.html?context=ServerGuide&topic=",
    repositoryHomeTopic = "/doc/html/contents.html?context=Repository&topic=",
    referenceHomeTopic = "/doc/html/contents.html?context=Reference&topic=",
    tutorialsHomeTopic = "/doc/html/contents.html?context=Tutorials&topic=",
    gettingStartedHomeTopic = "/doc/html/contents.html?context=GettingStarted&topic=",
    installationAndSetupHomeTopic = "/doc/html/contents.html?context=InstallationAndSetup&topic=",
    releaseNotesPage = "/ReleaseNotes.html",
    cobolHomeTopic = "/doc/html/contents.html?context=Cobol&topic=",
    builderGuideHomeTopic2 = "/doc/html/contents.html?context=BuilderGuide&topic=",
    builderGuideHomeTopic3 = "/doc/html/contents.html?context=BuilderGuide&topic=",
    builderGuideHomeTopic4 = "/doc/html/contents.html?context=BuilderGuide&topic=",
    smartFormsHomeTopic = "/doc/html/contents.html?context=SmartForms&topic=";

    /**
     * These public strings are help context ids rather than paths. loadDefaults passes them as
     * keys, not as values. Because they are public, a caller can look up an entry with the same
     * constant that registered it instead of repeating the literal, so renaming one of these
     * values moves both sides together. Three of them end in "2"; those are distinct keys from the
     * unsuffixed literals "WorkspaceDecisionTableAppletOptions" and similar, which are registered
     * separately with their own topics.
     */
    public static final String
    rmaDefinitionEditorName = "RMADefinitionEditor",
    workspaceDecisionTableAppletOptions2Name = "WorkspaceDecisionTableAppletOptions2",
    workspaceDecisionTreeAppletOptions2Name = "WorkspaceDecisionTreeAppletOptions2",
    workspaceScoreModelAppletOptions2Name = "WorkspaceScoreModelAppletOptions2",
    workspaceFlowGeneralAppletOptionsName = "WorkspaceFlowGeneralAppletOptions",
    workspaceFlowNodeAppletOptionsName = "WorkspaceFlowNodeAppletOptions",
    workspaceTextEditorAppletOptionsName = "WorkspaceTextEditorAppletOptions",
    rmaGWizardNewName = "RMAGWizardNew",
    workspaceComparisonQueryOptions2Name = "WorkspaceComparisonQueryOptions2";

    /**
     * Private paths, visible only to this class and used as values in loadDefaults. The first two
     * share the release-notes page with an anchor: releaseNotesPage "/ReleaseNotes.html" plus
     * "#newfeatures" gives newFeaturesPage, and plus "#releasenotes" gives releaseNotesAnchorPage.
     * javaDocsPage is the only value here outside both "/doc/html" and the release notes. The
     * topic names do not always match the field names: jdbcBomEditorTopic ends in "DBBOMEditor",
     * and depMgrOptionsTopic2 holds the same string as depMgrOptionsTopic.
     */
    private static final String
    newFeaturesPage = "/ReleaseNotes.html#newfeatures",
    releaseNotesAnchorPage = "/ReleaseNotes.html#releasenotes",
    javaDocsPage = "/doc/api/packages.html",
    xmlWizard1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=xmlWizard1",
    xmlWizard2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=xmlWizard2",
    xmlWizard3Topic = "/doc/html/contents.html?context=BuilderGuide&topic=xmlWizard3",
    importJavaAssemblyTopic = "/doc/html/contents.html?context=BuilderGuide&topic=importJavaAssembly",
    javaWizard1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=javaWizard1",
    javaWizard2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=javaWizard2",
    importAssemblyTopic = "/doc/html/contents.html?context=BuilderGuide&topic=importAssembly",
    netWizard2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=netWizard2",
    netWizard3Topic = "/doc/html/contents.html?context=BuilderGuide&topic=netWizard3",
    cobolWizard1Topic = "/doc/html/contents.html?context=Cobol&topic=cobolWizard1",
    cobolWizard2Topic = "/doc/html/contents.html?context=Cobol&topic=cobolWizard2",
    cobolWizard3Topic = "/doc/html/contents.html?context=Cobol&topic=cobolWizard3",
    jdbcWizardCon1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardCon1",
    jdbcWizardCon2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardCon2",
    jdbcWizardClass1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardClass1",
    jdbcWizardClass2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardClass2",
    jdbcWizardClass3Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardClass3",
    jdbcWizardClass4Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardClass4",
    jdbcWizardClass5Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardClass5",
    jdbcWizardClass6Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardClass6",
    jdbcWizardClass7Topic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardClass7",
    jdbcWizardOverviewTopic = "/doc/html/contents.html?context=BuilderGuide&topic=jdbcWizardOverview",
    comWizard1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=comWizard1",
    comWizard2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=comWizard2",
    comWizard3Topic = "/doc/html/contents.html?context=BuilderGuide&topic=comWizard3",
    comBomEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ComBOMEditor",
    javaBomEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=JavaBOMEditor",
    jdbcBomEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=DBBOMEditor",
    xmlBomEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=XMLBOMEditor",
    cobolBomEditorTopic = "/doc/html/contents.html?context=Cobol&topic=COBOLBOMEditor",
    customBomEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=CustomBOMEditor",
    projectBomEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectBOMEditor",
    dotNetBomEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=dotNetBOMEditor",
    serverConfigOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=ServerConfigOptions",
    serviceConfigOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=ServiceConfigOptions",
    advancedConfigOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=AdvancedConfigOptions",
    generationOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=GenerationOptions",
    depMgrOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=DepMgrOptions",
    depMgrOptionsTopic2 = "/doc/html/contents.html?context=ServerGuide&topic=DepMgrOptions",
    rdOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=RDOptions",
    selectFilesOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=SelectFilesOptions",
    webOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=WEBOptions",
    ejbOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=EJBOptions",
    mtsOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=MTSOptions",
    mdbOptionsTopic = "/doc/html/contents.html?context=ServerGuide&topic=MDBOptions";

    /**
     * These five are public, unlike the private server-guide options above them, though they sit
     * in the same ServerGuide context and are registered under the "qd.java." keys. Each comes in
     * a plain form and an "AW" form, for example EntryMapper and EntryMapperAW, and the two forms
     * are distinct strings, so each key in a pair gets its own page.
     */
    public static final String
    argWrapTopic = "/doc/html/contents.html?context=ServerGuide&topic=ArgWrap",
    entryMapperAwTopic = "/doc/html/contents.html?context=ServerGuide&topic=EntryMapperAW",
    entryMapperTopic = "/doc/html/contents.html?context=ServerGuide&topic=EntryMapper",
    entryInvokeAwTopic = "/doc/html/contents.html?context=ServerGuide&topic=EntryInvokeAW",
    entryInvokeTopic = "/doc/html/contents.html?context=ServerGuide&topic=EntryInvoke";

    /**
     * Private deployment topics. cobolDeploymentTopic uses the Cobol context while the rest use
     * ServerGuide, so the guide is written per constant and is not implied by which block a
     * constant lives in. The numbered GenerateDeployWiz and EntryPointWiz topics are registered
     * under keys with matching numbers, Wizard1 through Wizard4 and Wizard1 through Wizard2.
     */
    private static final String
    cobolDeploymentTopic = "/doc/html/contents.html?context=Cobol&topic=CobolDeployment",
    generateDeployWiz1Topic = "/doc/html/contents.html?context=ServerGuide&topic=GenerateDeployWiz1",
    generateDeployWiz2Topic = "/doc/html/contents.html?context=ServerGuide&topic=GenerateDeployWiz2",
    generateDeployWiz3Topic = "/doc/html/contents.html?context=ServerGuide&topic=GenerateDeployWiz3",
    generateDeployWiz4Topic = "/doc/html/contents.html?context=ServerGuide&topic=GenerateDeployWiz4",
    entryPointWiz1Topic = "/doc/html/contents.html?context=ServerGuide&topic=EntryPointWiz1",
    entryPointWiz2Topic = "/doc/html/contents.html?context=ServerGuide&topic=EntryPointWiz2";

    /**
     * The bulk of the public topics, grouped roughly by area but not by guide. A topic's context
     * is fixed in each literal: for instance, sfSearchEditorTopic sits among the form-related
     * fields yet names BuilderGuide, and workspaceCompiledModeOptionsTopic names Reference.
     * Several pairs hold identical strings (decisionBlockEditorTopic and
     * decisionBlockEditorTopic2, folderEditorTopic and folderEditorTopic2, and the three editor
     * topics suffixed 2 against their unsuffixed twins), so changing one of a pair does not change
     * the other. A few fields here, such as mgmtPropNamesProviderTopic, name a topic without the
     * "Editor" suffix that their registration key carries.
     */
    public static final String
    decisionTables1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTables1",
    decisionTables2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTables2",
    decisionTables3Topic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTables3",
    decisionTables4Topic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTables4",
    decisionTables5Topic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTables5",
    decisionTrees1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTrees1",
    decisionTrees2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTrees2",
    decisionTrees3Topic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTrees3",
    scoreModels1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=ScoreModels1",
    scoreModels2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=ScoreModels2",
    scoreModels3Topic = "/doc/html/contents.html?context=BuilderGuide&topic=ScoreModels3",
    rmaGWizard1Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=RMAGWizard1",
    rmaGWizard2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=RMAGWizard2",
    rmaGWizard3Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=RMAGWizard3",
    rmaGWizardNew2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=RMAGWizardNew2",
    placeholderWizard1Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=PlaceholderWizard1",
    placeholderWizard2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=PlaceholderWizard2",
    placeholderWizard3Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=PlaceholderWizard3",
    aaiWizard1Topic = "/doc/html/contents.html?context=BuilderGuide&topic=AAIWizard1",
    aaiWizard2Topic = "/doc/html/contents.html?context=BuilderGuide&topic=AAIWizard2",
    questionSetEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=QuestionSetEditor",
    formEditorTopic = "/doc/html/contents.html?context=SmartForms&topic=FormEditor",
    pageEditorTopic = "/doc/html/contents.html?context=SmartForms&topic=PageEditor",
    sfRuleEditorTopic = "/doc/html/contents.html?context=SmartForms&topic=SFRuleEditor",
    sfRulesetEditorTopic = "/doc/html/contents.html?context=SmartForms&topic=SFRulesetEditor",
    webStepsTopic = "/doc/html/contents.html?context=SmartForms&topic=WebSteps",
    sfWizard1Topic = "/doc/html/contents.html?context=SmartForms&topic=SFWizard1",
    sfWizard2Topic = "/doc/html/contents.html?context=SmartForms&topic=SFWizard2",
    sfWizard3Topic = "/doc/html/contents.html?context=SmartForms&topic=SFWizard3",
    generatingPortletsTopic = "/doc/html/contents.html?context=SmartForms&topic=GeneratingPortlets",
    generatingPortlets2Topic = "/doc/html/contents.html?context=SmartForms&topic=GeneratingPortlets2",
    generatingJsfTopic = "/doc/html/contents.html?context=SmartForms&topic=GeneratingJSF",
    generatingJsf2Topic = "/doc/html/contents.html?context=SmartForms&topic=GeneratingJSF2",
    ovsEntryPageTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsEntryPage",
    ovsSelectRulesetTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsSelectRuleset",
    ovsOptionsPageTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsOptionsPage",
    ovsOptionsSchemaTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsOptionsSchema",
    ovsOptionsReportTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsOptionsReport",
    ovsOptionsSubmitTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsOptionsSubmit",
    ovsTargetPageTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsTargetPage",
    ovsLocationPageTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsLocationPage",
    ovsConfirmPageTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsConfirmPage",
    ovsGeneratedPageTopic = "/doc/html/contents.html?context=SmartForms&topic=ovsGeneratedPage",
    cpeGeneralTopic = "/doc/html/contents.html?context=SmartForms&topic=CPEgeneral",
    cpeEventRulesTopic = "/doc/html/contents.html?context=SmartForms&topic=CPEeventrules",
    pageVariablesTopic = "/doc/html/contents.html?context=SmartForms&topic=pageVariables",
    sfSearchEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=SFSearchEditor",
    classEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ClassEditor",
    decisionTableEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTableEditor",
    decisionTreeEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTreeEditor",
    decisionGraphEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionGraphEditor",
    scoreModelEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ScoreModelEditor",
    externalClassEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ExternalClassEditor",
    collectionExternalClassEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=CollectionExternalClassEditor",
    enumerationEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=EnumerationEditor",
    eventHandlerEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=EventHandlerEditor",
    functionEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=FunctionEditor",
    objectEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ObjectEditor",
    patternEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=PatternEditor",
    ruleEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=RuleEditor",
    rulesetEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=RulesetEditor",
    reasonCodeListEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ReasonCodeListEditor",
    variableEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=VariableEditor",
    groupEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=GroupEditor",
    ruleflowEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=RuleflowEditor",
    decisionBlockEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionBlockEditor",
    decisionBlockEditorTopic2 = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionBlockEditor",
    eventBlockEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=EventBlockEditor",
    loopBlockEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=LoopBlockEditor",
    subprocessBlockEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=SubprocessBlockEditor",
    subflowBlockEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=SubflowBlockEditor",
    taskBlockEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=TaskBlockEditor",
    ruleflowInstanceEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=RuleflowInstanceEditor",
    workspaceDecisionTableOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceDecisionTableOptions",
    innovatorWorkspaceDecisionTableAppletOptionsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceDecisionTableAppletOptions",
    workspaceDecisionTreeOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceDecisionTreeOptions",
    innovatorWorkspaceDecisionTreeAppletOptionsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceDecisionTreeAppletOptions",
    workspaceScoreModelOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceScoreModelOptions",
    innovatorWorkspaceScoreModelAppletOptionsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceScoreModelAppletOptions",
    workspaceMetaphorAppletOptionsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceMetaphorAppletOptions",
    workspaceRulesExplorerGeneralOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceRulesExplorerGeneralOptions",
    workspaceRulesExplorerNodeOptionsTopic =  "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceRulesExplorerNodeOptions",
    workspaceFlowGeneralGraphicOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceFlowGeneralGraphicOptions",
    workspaceFlowNodeGraphicOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceFlowNodeGraphicOptions",
    workspaceRmagGenerationOptionsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceRMAGGenerationOptions",
    workspaceRulesAnalysisOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceRulesAnalysisOptions",
    workspaceEditorFontOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceEditorFontOptions",
    workspaceGeneralOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceGeneralOptions",
    workspaceComparisonQueryOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceComparisonQueryOptions",
    workspaceIwbOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceIWBOptions",
    workspaceMappingOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceMappingOptions",
    workspacePerformancePanelOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspacePerformancePanelOptions",
    workspaceProjectViewOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceProjectViewOptions",
    workspaceDebugOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceDebugOptions",
    workspaceRemoteDebugOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceRemoteDebugOptions",
    workspaceSyntaxColorOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WorkspaceSyntaxColorOptions",
    workspaceCompiledModeOptionsTopic = "/doc/html/contents.html?context=Reference&topic=WorkspaceCompiledModeOptions",
    workspaceExtensionsOptionsTopic = "/doc/html/contents.html?context=Reference&topic=WorkspaceExtensionsOptions",
    workspaceSmartFormsOptionsTopic = "/doc/html/contents.html?context=SmartForms&topic=WorkspaceSmartFormsOptions",
    rmaDefinitionEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=RMADefinitionEditor",
    innovatorWorkspaceDecisionTableAppletOptions2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceDecisionTableAppletOptions2",
    innovatorWorkspaceDecisionTreeAppletOptions2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceDecisionTreeAppletOptions2",
    innovatorWorkspaceScoreModelAppletOptions2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceScoreModelAppletOptions2",
    innovatorWorkspaceFlowGeneralAppletOptionsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceFlowGeneralAppletOptions",
    innovatorWorkspaceFlowNodeAppletOptionsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceFlowNodeAppletOptions",
    innovatorWorkspaceTextEditorAppletOptionsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceTextEditorAppletOptions",
    innovatorWorkspaceComparisonQueryOptions2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=WorkspaceComparisonQueryOptions2",
    rmaGWizardNewTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=RMAGWizardNew",
    projectAutoUpdateOptionsTopic = "/doc/html/contents.html?context=Reference&topic=ProjectAutoUpdateOptions",
    projectCalendarOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectCalendarOptions",
    projectClasspathOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectClasspathOptions",
    projectClockOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectClockOptions",
    projectCompiledModeOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectCompiledModeOptions",
    projectExecutionModeOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectExecutionModeOptions",
    projectSequentialModeOptionsTopic =  "/doc/html/contents.html?context=BuilderGuide&topic=ProjectSequentialModeOptions",
    projectCompileOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectCompileOptions",
    projectGcOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectGcOptions",
    projectLocaleOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectLocaleOptions",
    projectOptimOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectOptimOptions",
    projectSupportLibrariesOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectSupportLibrariesOptions",
    projectRuleflowOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectRuleflowOptions",
    projectSetOperationsOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectSetOperationsOptions",
    projectRuleAgentOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectRuleAgentOptions",
    projectBuiltInsOptionsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectBuiltInsOptions",
    codeGenerationOptionsTopic = "/doc/html/contents.html?context=Cobol&topic=CodeGenerationOptions",
    projectResourceEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectResourceEditor",
    manageConnectionsWizTopic = "/doc/html/contents.html?context=Repository&topic=ManageConnectionsWiz",
    customFilterTableTopic = "/doc/html/contents.html?context=BuilderGuide&topic=CustomFilterTable",
    repositoryCreationWizTopic = "/doc/html/contents.html?context=Repository&topic=RepositoryCreationWiz",
    projectEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ProjectEditor",
    folderEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=FolderEditor",
    folderEditorTopic2 = "/doc/html/contents.html?context=BuilderGuide&topic=FolderEditor",
    searchEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=SearchEditor",
    businessSearchEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=BusinessSearchEditor",
    verificationEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=VerificationEditor",
    comparisonQueryEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ComparisonQueryEditor",
    filterEditorTopic = "/doc/html/contents.html?context=BuilderGuide&topic=FilterEditor",
    unitTestRunnerTopic = "/doc/html/contents.html?context=BuilderGuide&topic=UnitTestRunner",
    codeTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=CodeTemplateEditor",
    decisionTableTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=DecisionTableTemplateEditor",
    decisionTreeTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=DecisionTreeTemplateEditor",
    decisionGraphTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=DecisionGraphTemplateEditor",
    scoreModelTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=ScoreModelTemplateEditor",
    enumerationItemsTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=EnumerationItemsTemplateEditor",
    informationTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=InformationTemplateEditor",
    nameTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=NameTemplateEditor",
    mgmtPropTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=MgmtPropTemplateEditor",
    groupTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=GroupTemplateEditor",
    propertiesTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=PropertiesTemplateEditor",
    queryTemplateEditorTopic = "/doc/html/contents.html?context=Repository&topic=QueryTemplateEditor",
    rulesetItemsTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=RulesetItemsTemplateEditor",
    xmlTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=XmlTemplateEditor",
    filterTemplateEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=FilterTemplateEditor",
    booleanProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=BooleanProviderEditor",
    dateProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=DateProviderEditor",
    durationProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=DurationProviderEditor",
    integerProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=IntegerProviderEditor",
    localizedTimeProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=LocalizedTimeProviderEditor",
    localizedTimestampProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=LocalizedTimestampProviderEditor",
    moneyProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=MoneyProviderEditor",
    realProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=RealProviderEditor",
    stringProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=StringProviderEditor",
    timeProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=TimeProviderEditor",
    timestampProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=TimestampProviderEditor",
    andOrProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=AndOrProviderEditor",
    classesProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=ClassesProviderEditor",
    enumerationItemsProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=EnumerationItemsProviderEditor",
    enumerationsProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=EnumerationsProviderEditor",
    functionsProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=FunctionsProviderEditor",
    classPropertiesProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=ClassPropertiesProviderEditor",
    namedObjectPropertiesProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=NamedObjectPropertiesProviderEditor",
    classPropertyTypeProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=ClassPropertyTypeProviderEditor",
    ruleflowsProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=RuleflowsProviderEditor",
    rulesetsProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=RulesetsProviderEditor",
    srlEntitiesProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=SrlEntitiesProviderEditor",
    srlEntityTypeProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=SrlEntityTypeProviderEditor",
    srlNameProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=SrlNameProviderEditor",
    typeOperatorsProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=TypeOperatorsProviderEditor",
    typeValuesProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=TypeValuesProviderEditor",
    associationProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=AssociationProviderEditor",
    jdbcProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=JdbcProviderEditor",
    fileProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=FileProviderEditor",
    customProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=CustomProviderEditor",
    intersectionProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=IntersectionProviderEditor",
    templateListProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=TemplateListProviderEditor",
    listProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=ListProviderEditor",
    templateLocationProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=TemplateLocationProviderEditor",
    instanceLocationProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=InstanceLocationProviderEditor",
    projectsProviderTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=ProjectsProvider",
    mgmtPropNamesProviderTopic = "/doc/html/contents.html?context=Repository&topic=MgmtPropNamesProvider",
    mgmtPropTypeProviderTopic = "/doc/html/contents.html?context=Repository&topic=MgmtPropTypeProvider",
    mgmtPropValuesProviderTopic = "/doc/html/contents.html?context=Repository&topic=MgmtPropValuesProvider",
    repEntryInfoValueProviderTopic = "/doc/html/contents.html?context=Repository&topic=RepEntryInfoValueProvider",
    providerReferenceProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=ProviderReferenceProviderEditor",
    templateReferenceProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=TemplateReferenceProviderEditor",
    systemPropertyProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=SystemPropertyProviderEditor",
    typedInstanceListProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=TypedInstanceListProviderEditor",
    queriedInstanceListProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=QueriedInstanceListProviderEditor",
    srlCodeProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=SrlCodeProviderEditor",
    functionalsProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=FunctionalsProviderEditor",
    dualListProviderEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=DualListProviderEditor",
    innovatorProjectEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=InnovatorProjectEditor",
    instanceFileEditorTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=InstanceFileEditor",
    decisionTableEditorTopic2 = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTableEditor",
    decisionTreeEditorTopic2 = "/doc/html/contents.html?context=BuilderGuide&topic=DecisionTreeEditor",
    scoreModelEditorTopic2 = "/doc/html/contents.html?context=BuilderGuide&topic=ScoreModelEditor",
    brtgTypeOperatorsProvider1Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=BrtgTypeOperatorsProvider1",
    brtgTypeOperatorsProvider2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=BrtgTypeOperatorsProvider2",
    brtgValueSource1Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=BrtgValueSource1",
    brtgValueSource2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=BrtgValueSource2",
    btgWizard1Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=BtgWizard1",
    brtgWizard1Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=BrtgWizard1",
    brtgWizard2Topic = "/doc/html/contents.html?context=InnovatorGuide&topic=BrtgWizard2",
    gettingStartedTopic = "/doc/html/contents.html?context=GettingStarted&topic=GettingStarted",
    installationAndSetupTopic = "/doc/html/contents.html?context=InstallationAndSetup&topic=InstallationAndSetup",
    usingRuleflowsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=UsingRuleflowsToControlExecutionFlow",
    usingRulesetsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=UsingRulesets",
    writingRulesTopic = "/doc/html/contents.html?context=BuilderGuide&topic=WritingRules",
    managingBusinessObjectsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=ManagingBusinessObjects",
    ruleProjectsTopic = "/doc/html/contents.html?context=BuilderGuide&topic=RuleProjects",
    aboutRuleMaintenanceApplicationsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=AboutRuleMaintenanceApplications",
    creatingAndManagingBusinessTermsTopic = "/doc/html/contents.html?context=InnovatorGuide&topic=CreatingAndManagingBusinessTerms",
    repositoryOverviewTopic = "/doc/html/contents.html?context=Repository&topic=RepositoryOverview",
    aboutBlazeAdvisorRuleServerTopic = "/doc/html/contents.html?context=ServerGuide&topic=AboutBlazeAdvisorRuleServer",
    ruleServiceDefinitionEditorTopic = "/doc/html/contents.html?context=ServerGuide&topic=RuleServiceDefinitionEditor",
    deploymentDefinitionEditorTopic = "/doc/html/contents.html?context=ServerGuide&topic=DeploymentDefinitionEditor",
    systemDefinitionEditorTopic = "/doc/html/contents.html?context=ServerGuide&topic=SystemDefinitionEditor",
    mainTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=MainTutorial",
    mainTutorialForCobolTopic = "/doc/html/contents.html?context=Tutorials&topic=MainTutorialForCOBOL",
    miniTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=MiniTutorial",
    decTableTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=DecTableTutorial",
    advancedDecTableTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=AdvancedDecTableTutorial",
    decTableRmaTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=DecTableRMATutorial",
    decTreesTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=DecTreesTutorial",
    advancedDecTreesTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=AdvancedDecTreesTutorial",
    decTreesRmaTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=DecTreesRMATutorial",
    mb4dtTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=MB4DTTutorial",
    busTermsAndRuleTemplatesTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=BusTermsAndRuleTemplatesTutorial",
    cobolTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=CobolTutorial",
    debuggingTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=DebuggingTutorial",
    remoteDebuggingTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=RemoteDebuggingTutorial",
    performanceTrackingTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=PerformanceTrackingTutorial",
    developingTemplatesTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=DevelopingTemplatesTutorial",
    customizingDisplayOfRmaTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=CustomizingDisplayOfRMATutorial",
    xmlObjectModelTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=XMLObjectModelTutorial",
    javaRuleEngineApiDeploymentTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=JavaRuleEngineAPIDeploymentTutorial",
    ejbDeploymentTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=EJBDeploymentTutorial",
    dotNetDeploymentTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=DotNetDeploymentTutorial",
    mdbDeploymentWebLogicTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=MDBDeploymentWebLogicTutorial",
    regularExpressionsTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=RegularExpressionsTutorial",
    scoreModelTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=ScoreModelTutorial",
    scoreModelRmaTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=ScoreModelRMATutorial",
    srlDocAndReportsTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=SRLDocAndReportsTutorial",
    versioningInIwbTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=VersioningInIWBTutorial",
    versioningInRmaTutorialTopic = "/doc/html/contents.html?context=Tutorials&topic=VersioningInRMATutorial",
    mb4dt1Topic = "/doc/html/contents.html?context=Reference&topic=MB4DT1",
    mb4dt2Topic =  "/doc/html/contents.html?context=Reference&topic=MB4DT2",
    mb4dt3Topic =  "/doc/html/contents.html?context=Reference&topic=MB4DT3",
    mb4dt4Topic = "/doc/html/contents.html?context=Reference&topic=MB4DT4",
    bdsImport1Topic = "/doc/html/contents.html?context=Reference&topic=BDSImport1",
    bdsImport2Topic = "/doc/html/contents.html?context=Reference&topic=BDSImport2",
    bdsImport3Topic = "/doc/html/contents.html?context=Reference&topic=BDSImport3",
    bdsImport4Topic = "/doc/html/contents.html?context=Reference&topic=BDSImport4",
    bdsImport5Topic = "/doc/html/contents.html?context=Reference&topic=BDSImport5",
    mbpaImport1Topic = "/doc/html/contents.html?context=Reference&topic=MBPAImport1",
    mbpaImport2Topic = "/doc/html/contents.html?context=Reference&topic=MBPAImport2",
    mbpaImport3Topic = "/doc/html/contents.html?context=Reference&topic=MBPAImport3",
    mbpaImport4Topic = "/doc/html/contents.html?context=Reference&topic=MBPAImport4",
    mbpaImport5Topic = "/doc/html/contents.html?context=Reference&topic=MBPAImport5",
    importWkspPrjTopic = "/doc/html/contents.html?context=Lifecycle&topic=ImportWkspPrj",
    exportWkspPrjTopic = "/doc/html/contents.html?context=Lifecycle&topic=ExportWkspPrj",
    projectReleaseTopic = "/doc/html/contents.html?context=Lifecycle&topic=ProjectRelease",
    projectPublishTopic = "/doc/html/contents.html?context=Lifecycle&topic=ProjectPublish",
    publishProjectsRmaTopic = "/doc/html/contents.html?context=Lifecycle&topic=PublishProjectsRMA",
    pmmlImportWizard1Topic = "/doc/html/contents.html?context=Reference&topic=PMMLImportWizard1",
    pmmlImportWizard2Topic = "/doc/html/contents.html?context=Reference&topic=PMMLImportWizard2",
    pmmlImportWizard3Topic = "/doc/html/contents.html?context=Reference&topic=PMMLImportWizard3",
    pmmlImportWizard4Topic = "/doc/html/contents.html?context=Reference&topic=PMMLImportWizard4",
    pmmlImportWizard5Topic = "/doc/html/contents.html?context=Reference&topic=PMMLImportWizard5",
    pmmlExtensibleImportWizard1Topic = "/doc/html/contents.html?context=Reference&topic=PMMLExtensibleImportWizard1";

    /**
     * Every instance is filled with the defaults before the constructor returns, so callers never
     * receive an empty table from this constructor.
     */
    public NdDevHelpProperties() {
        // The superclass must finish its own setup first, since loadDefaults stores entries
        // through the inherited setProperty, which may rely on state the superclass constructor
        // creates.
        super();
        // Because loadDefaults is public and not final, a subclass override runs here, before that
        // subclass's own field initializers have executed. Any exception from setProperty is
        // caught inside loadDefaults, so construction itself does not fail on a bad entry.
        loadDefaults();
    }

    /**
     * Registers the fixed help paths under their context ids. It takes no input and returns
     * nothing; its only effect is the sequence of setProperty calls. Calling it again on an
     * existing instance repeats the same key and value pairs. What that does to entries a caller
     * changed in between depends on setProperty in the superclass.
     */
    public void loadDefaults() {
        // A single try covers the whole registration. If one setProperty call throws, the calls
        // after it are skipped, while the entries set before it stay in the table.
        try {
            // Advisor Pages
            setProperty("Advisor.newFeatures",                           newFeaturesPage);
            // The "Advisor." prefix groups these page keys apart from the topic keys below. This
            // key resolves to the release notes with the "#releasenotes" anchor, not the bare
            // releaseNotesPage path.
            setProperty("Advisor.releaseNotes",                          releaseNotesAnchorPage);
            // The API index path differs in form from the other entries, having no context or
            // topic query string, so code that parses the context out of a value gets nothing for
            // this key.
            setProperty("Advisor.javaDocs",                              javaDocsPage);

            // XML Wizards
            setProperty("xmlWizard1",                                    xmlWizard1Topic);
            // Wizard page keys are numbered in step order, and here the number in the key matches
            // the number in the topic name: "xmlWizard2" resolves to the xmlWizard2 topic.
            setProperty("xmlWizard2",                                    xmlWizard2Topic);
            setProperty("xmlWizard3",                                    xmlWizard3Topic);

            // COBOL Wizards
            setProperty("cobolWizard1",                                  cobolWizard1Topic);
            // These resolve into the Cobol context, not BuilderGuide, so a help viewer filtering
            // by guide finds them under that context.
            setProperty("cobolWizard2",                                  cobolWizard2Topic);
            setProperty("cobolWizard3",                                  cobolWizard3Topic);

            // Java Wizards
            setProperty("javaWizard1",                                   importJavaAssemblyTopic);
            // The numbering is shifted by one for the Java wizard. Key "javaWizard1" resolves to
            // the importJavaAssembly topic, "javaWizard2" to the javaWizard1 topic, and
            // "javaWizard3" to the javaWizard2 topic. So a lookup of "javaWizard2" returns a path
            // ending "topic=javaWizard1".
            setProperty("javaWizard2",                                   javaWizard1Topic);
            // The last step key, "javaWizard3", resolves to the javaWizard2 topic, following the
            // one-step shift started above.
            setProperty("javaWizard3",                                   javaWizard2Topic);

            // .NET Wizards
            setProperty("dotnetWizard1",                                 importAssemblyTopic);
            // The .NET keys start with the shared importAssembly topic, then continue with
            // netWizard2 and netWizard3. So "dotnetWizard2" and "dotnetWizard3" keep their numbers
            // aligned with the topic names, while "dotnetWizard1" does not.
            setProperty("dotnetWizard2",                                 netWizard2Topic);
            setProperty("dotnetWizard3",                                 netWizard3Topic);

            // JDBC Wizard
            setProperty("jdbcWizardCon1",                                jdbcWizardCon1Topic);
            // The JDBC wizard has two separate numbered series, "Con" for connection pages and
            // "Class" for class pages, plus one overview key. Key and topic names match
            // one-for-one in this group.
            setProperty("jdbcWizardCon2",                                jdbcWizardCon2Topic);
            setProperty("jdbcWizardClass1",                              jdbcWizardClass1Topic);
            setProperty("jdbcWizardClass2",                              jdbcWizardClass2Topic);
            setProperty("jdbcWizardClass3",                              jdbcWizardClass3Topic);
            setProperty("jdbcWizardClass4",                              jdbcWizardClass4Topic);
            setProperty("jdbcWizardClass5",                              jdbcWizardClass5Topic);
            setProperty("jdbcWizardClass6",                              jdbcWizardClass6Topic);
            // The Class series ends at 7. A page asking for "jdbcWizardClass8" would find no entry
            // registered by this method.
            setProperty("jdbcWizardClass7",                              jdbcWizardClass7Topic);
            // The overview key is registered after the numbered pages. Since each call sets a
            // different key, the order within this group does not affect the result.
            setProperty("jdbcWizardOverview",                            jdbcWizardOverviewTopic);

            // COM Wizard
            setProperty("comWizard1",                                    comWizard1Topic);
            // The COM wizard keys map one-for-one onto comWizard1Topic to comWizard3Topic in the
            // BuilderGuide context.
            setProperty("comWizard2",                                    comWizard2Topic);
            setProperty("comWizard3",                                    comWizard3Topic);

            // Business Object Model Editors
            setProperty("ComBomEditor",                                  comBomEditorTopic);
            // Keys in this group use a capitalised "...BomEditor" form, while the topic names use
            // upper-case "BOM". For example, key "JdbcBomEditor" resolves to a path ending
            // "topic=DBBOMEditor", so a search of the help by key text will not find the topic
            // name.
            setProperty("JavaBomEditor",                                 javaBomEditorTopic);
            setProperty("JdbcBomEditor",                                 jdbcBomEditorTopic);
            setProperty("XmlBomEditor",                                  xmlBomEditorTopic);
            // Unlike its neighbours, the COBOL model editor topic lives in the Cobol context.
            setProperty("CobolBomEditor",                                cobolBomEditorTopic);
            setProperty("CustomBomEditor",                               customBomEditorTopic);
            setProperty("ProjectBomEditor",                              projectBomEditorTopic);
            setProperty("DotNetBomEditor",                               dotNetBomEditorTopic);

            // Server Wizard
            setProperty("qd.java.introPage",                             serverConfigOptionsTopic);
            // Keys prefixed "qd.java." name pages of one server wizard. The first page,
            // "qd.java.introPage", registered just above, resolves to the server-config options
            // topic, and the following keys continue through service and advanced configuration.
            setProperty("qd.java.serviceConfigPage",                     serviceConfigOptionsTopic);
            setProperty("qd.java.advancedConfigPage",                    advancedConfigOptionsTopic);
            // The deployment-code page resolves to the GenerationOptions topic, whose name does
            // not follow the key.
            setProperty("qd.java.deploymentCodePage",                    generationOptionsTopic);
            setProperty("qd.java.dManagerAddPage",                       depMgrOptionsTopic);
            // The add page and the config page of the deployment manager resolve to identical
            // strings, because depMgrOptionsTopic and depMgrOptionsTopic2 hold the same literal.
            // Pointing one of them at a new topic needs a change to its own constant only.
            setProperty("qd.java.dManagerConfigPage",                    depMgrOptionsTopic2);
            // The remote-debugging page uses the RDOptions topic.
            setProperty("qd.java.rdebugging",                            rdOptionsTopic);
            // The summary page resolves to the SelectFilesOptions topic, so the key name and the
            // topic name differ here.
            setProperty("qd.java.summaryPage",                           selectFilesOptionsTopic);
            // The four "deploymentEnvironmentPage" keys differ only in their middle segment (web,
            // ejb, mts, mdb), and each gets its own options topic.
            setProperty("qd.web.deploymentEnvironmentPage",              webOptionsTopic);
            setProperty("qd.ejb.deploymentEnvironmentPage",              ejbOptionsTopic);
            setProperty("qd.mts.deploymentEnvironmentPage",              mtsOptionsTopic);
            setProperty("qd.mdb.deploymentEnvironmentPage",              mdbOptionsTopic);
            // The argument-wrapper page and the mapper and invoker pages take their paths from the
            // public block of five constants. The "Aw" keys pair with the "AW" topics and the
            // plain keys with the plain topics.
            setProperty("qd.java.awPage",                                argWrapTopic);
            setProperty("qd.java.mapperPosterAwPage",                    entryMapperAwTopic);
            setProperty("qd.java.mapperPosterPage",                      entryMapperTopic);
            setProperty("qd.java.invokerAwPage",                         entryInvokeAwTopic);
            setProperty("qd.java.invokerPage",                           entryInvokeTopic);
            // The "deploy.java." wizard keys number their steps 1 to 4, matching
            // GenerateDeployWiz1 to GenerateDeployWiz4.
            setProperty("deploy.java.Wizard1",                           generateDeployWiz1Topic);
            setProperty("deploy.java.Wizard2",                           generateDeployWiz2Topic);
            setProperty("deploy.java.Wizard3",                           generateDeployWiz3Topic);
            setProperty("deploy.java.Wizard4",                           generateDeployWiz4Topic);
            // The two "rsd.entryPoint." keys map to the EntryPointWiz topics with matching
            // numbers.
            setProperty("rsd.entryPoint.Wizard1",                        entryPointWiz1Topic);
            setProperty("rsd.entryPoint.Wizard2",                        entryPointWiz2Topic);

            // Decision Tables
            setProperty("DecisionTables1",                               decisionTables1Topic);
            // Decision table keys are numbered like the topics except the fourth step, which is
            // registered below under a descriptive key.
            setProperty("DecisionTables2",                               decisionTables2Topic);
            setProperty("DecisionTables3",                               decisionTables3Topic);
            // The fourth decision table topic is registered under
            // "decTableWizard.conditionRowsPage" rather than "DecisionTables4". So a lookup of
            // "DecisionTables4" finds nothing set by this method, while the descriptive key
            // returns the path ending "DecisionTables4".
            setProperty("decTableWizard.conditionRowsPage",              decisionTables4Topic);
            // Step five keeps the numbered key form again.
            setProperty("DecisionTables5",                               decisionTables5Topic);

            // Decision Trees
            setProperty("DecisionTrees1",                                decisionTrees1Topic);
            // Decision tree keys and topics share names, "DecisionTrees1" to "DecisionTrees3".
            setProperty("DecisionTrees2",                                decisionTrees2Topic);
            setProperty("DecisionTrees3",                                decisionTrees3Topic);

            // Score Models
            setProperty("ScoreModels1",                                  scoreModels1Topic);
            // Score model keys and topics share names, "ScoreModels1" to "ScoreModels3".
            setProperty("ScoreModels2",                                  scoreModels2Topic);
            setProperty("ScoreModels3",                                  scoreModels3Topic);

            // COBOL deployment
            setProperty("qd.cobol",                                      cobolDeploymentTopic);

            // Rule Maintenance Applications Wizards
            setProperty("RMAGWizard1",                                   rmaGWizard1Topic);
            // The numbered RMAG wizard keys map to same-named topics in the InnovatorGuide
            // context.
            setProperty("RMAGWizard2",                                   rmaGWizard2Topic);
            setProperty("RMAGWizard3",                                   rmaGWizard3Topic);
            // "RMAGWizardNew2" is a literal key here, while "RMAGWizardNew" is registered further
            // down through the public rmaGWizardNewName constant. These are two different keys
            // with two different topics.
            setProperty("RMAGWizardNew2",                                rmaGWizardNew2Topic);

            // Business Placeholders Wizards
            setProperty("PlaceholderWizard1",                            placeholderWizard1Topic);
            // The placeholder wizard keys and topics share names and numbering.
            setProperty("PlaceholderWizard2",                            placeholderWizard2Topic);
            setProperty("PlaceholderWizard3",                            placeholderWizard3Topic);

            // AAI Wizards
            setProperty("AAIWizard1",                                    aaiWizard1Topic);
            // The AAI wizard keys map to BuilderGuide topics, AAIWizard1 and AAIWizard2.
            setProperty("AAIWizard2",                                    aaiWizard2Topic);

            // Question Set Editor
            setProperty("QuestionSetEditor",                             questionSetEditorTopic);

            // SmartForms Editor
            setProperty("SFFormEditor",                                  formEditorTopic);
            // These keys add an "SF" prefix that the topic names lack. For example, "SFPageEditor"
            // resolves to a path ending "topic=PageEditor", and "SFWebStepEditor" resolves to the
            // WebSteps topic.
            setProperty("SFPageEditor",                                  pageEditorTopic);
            setProperty("SFRuleEditor",                                  sfRuleEditorTopic);
            setProperty("SFRulesetEditor",                               sfRulesetEditorTopic);
            setProperty("SFWebStepEditor",                               webStepsTopic);

            // SmartForms Wizards
            setProperty("SFWizard1",                                     sfWizard1Topic);
            // The numbered wizard keys map to same-numbered topics in the SmartForms context.
            setProperty("SFWizard2",                                     sfWizard2Topic);
            setProperty("SFWizard3",                                     sfWizard3Topic);
            // The portlet wizard's two pages, details and target, resolve to the first and second
            // portlet-generation topics.
            setProperty("SFPortletWizard.pageDetails",                   generatingPortletsTopic);
            setProperty("SFPortletWizard.pageTarget",                    generatingPortlets2Topic);
            // The JSF keys are lower case with no prefix. "jsfDetails" resolves to the
            // GeneratingJSF topic and "jsfForm" to GeneratingJSF2.
            setProperty("jsfDetails",                                    generatingJsfTopic);
            setProperty("jsfForm",                                       generatingJsf2Topic);

            // OVS wizard
            setProperty("SFOVSWizard.entryPage",                         ovsEntryPageTopic);
            // The "SFOVSWizard." keys are registered in the page order their names suggest, from
            // entry through confirm to the generated page. Each key has its own topic constant, so
            // editing one page's help leaves the others alone.
            setProperty("SFOVSWizard.rulesetSelect",                     ovsSelectRulesetTopic);
            setProperty("SFOVSWizard.validationOptions",                 ovsOptionsPageTopic);
            // The three "validationOpt" keys cover sub-pages of the validation options: schema,
            // report and submit. Each resolves to its own ovsOptions topic.
            setProperty("SFOVSWizard.validationOptSchema",               ovsOptionsSchemaTopic);
            setProperty("SFOVSWizard.validationOptReport",               ovsOptionsReportTopic);
            setProperty("SFOVSWizard.validationOptSubmit",               ovsOptionsSubmitTopic);
            setProperty("SFOVSWizard.selectTarget",                      ovsTargetPageTopic);
            setProperty("SFOVSWizard.selectLocation",                    ovsLocationPageTopic);
            setProperty("SFOVSWizard.confirm",                           ovsConfirmPageTopic);
            setProperty("SFOVSWizard.ovsGeneratedPage",                  ovsGeneratedPageTopic);

            // CPE Properties
            setProperty("CPE.general",                                   cpeGeneralTopic);
            // The two "CPE." keys map to the general and event-rules topics, whose names use a
            // mixed-case "CPE" prefix.
            setProperty("CPE.eventrules",                                cpeEventRulesTopic);

            // SF Page Variable Editor
            setProperty("SFPageVariableEditor",                          pageVariablesTopic);

            // SmartForms Search Editor
            setProperty("SFSearchEditor",                                sfSearchEditorTopic);

            // Builder Editors
            setProperty("ClassEditor",                                   classEditorTopic);
            // Builder editor keys here use the same string as the topic name, so the key
            // "ClassEditor" returns a path ending "topic=ClassEditor".
            setProperty("DecisionTableEditor",                           decisionTableEditorTopic);
            setProperty("DecisionTreeEditor",                            decisionTreeEditorTopic);
            setProperty("DecisionGraphEditor",                           decisionGraphEditorTopic);
            setProperty("ScoreModelEditor",                              scoreModelEditorTopic);
            setProperty("ExternalClassEditor",                           externalClassEditorTopic);
            // The collection variant has its own topic string, distinct from the plain external
            // class editor topic.
            setProperty("CollectionExternalClassEditor",                 collectionExternalClassEditorTopic);
            setProperty("EnumerationEditor",                             enumerationEditorTopic);
            setProperty("EventHandlerEditor",                            eventHandlerEditorTopic);
            setProperty("FunctionEditor",                                functionEditorTopic);
            setProperty("ObjectEditor",                                  objectEditorTopic);
            setProperty("PatternEditor",                                 patternEditorTopic);
            setProperty("RuleEditor",                                    ruleEditorTopic);
            setProperty("RulesetEditor",                                 rulesetEditorTopic);
            setProperty("ReasonCodeListEditor",                          reasonCodeListEditorTopic);
            setProperty("VariableEditor",                                variableEditorTopic);
            setProperty("GroupEditor",                                   groupEditorTopic);
            setProperty("RuleflowEditor",                                ruleflowEditorTopic);
            setProperty("DecisionBlockEditor",                           decisionBlockEditorTopic);
            // "BranchEditor" receives decisionBlockEditorTopic2, whose value equals
            // decisionBlockEditorTopic. So "BranchEditor" and "DecisionBlockEditor" both resolve
            // to the path ending "topic=DecisionBlockEditor".
            setProperty("BranchEditor",                                  decisionBlockEditorTopic2);
            setProperty("EventBlockEditor",                              eventBlockEditorTopic);
            setProperty("LoopBlockEditor",                               loopBlockEditorTopic);
            setProperty("SubprocessBlockEditor",                         subprocessBlockEditorTopic);
            setProperty("SubflowBlockEditor",                            subflowBlockEditorTopic);
            setProperty("TaskBlockEditor",                               taskBlockEditorTopic);
            // The ruleflow instance editor is the one entry in this group whose topic sits in the
            // InnovatorGuide context, not BuilderGuide.
            setProperty("RuleflowInstanceEditor",                        ruleflowInstanceEditorTopic);

            // Workspace Options
            setProperty("WorkspaceDecisionTableOptions",                 workspaceDecisionTableOptionsTopic);
            // The applet-options keys here are the unsuffixed forms and resolve to the
            // innovator-prefixed topic constants. The "2" forms are registered separately below
            // through the public name constants.
            setProperty("WorkspaceDecisionTableAppletOptions",           innovatorWorkspaceDecisionTableAppletOptionsTopic);
            setProperty("WorkspaceDecisionTreeOptions",                  workspaceDecisionTreeOptionsTopic);
            setProperty("WorkspaceDecisionTreeAppletOptions",            innovatorWorkspaceDecisionTreeAppletOptionsTopic);
            setProperty("WorkspaceScoreModelOptions",                    workspaceScoreModelOptionsTopic);
            setProperty("WorkspaceScoreModelAppletOptions",              innovatorWorkspaceScoreModelAppletOptionsTopic);
            setProperty("WorkspaceMetaphorAppletOptions",                workspaceMetaphorAppletOptionsTopic);
            setProperty("WorkspaceRulesExplorerGeneralOptions",          workspaceRulesExplorerGeneralOptionsTopic);
            setProperty("WorkspaceRulesExplorerNodeOptions",             workspaceRulesExplorerNodeOptionsTopic);
            setProperty("WorkspaceFlowGeneralGraphicOptions",            workspaceFlowGeneralGraphicOptionsTopic);
            setProperty("WorkspaceFlowNodeGraphicOptions",               workspaceFlowNodeGraphicOptionsTopic);
            // The RMAG generation options key resolves to an InnovatorGuide topic, while most
            // neighbouring workspace options use BuilderGuide.
            setProperty("WorkspaceRMAGGenerationOptions",                workspaceRmagGenerationOptionsTopic);
            setProperty("WorkspaceRulesAnalysisOptions",                 workspaceRulesAnalysisOptionsTopic);
            setProperty("WorkspaceEditorFontOptions",                    workspaceEditorFontOptionsTopic);
            setProperty("WorkspaceGeneralOptions",                       workspaceGeneralOptionsTopic);
            setProperty("WorkspaceIWBOptions",                           workspaceIwbOptionsTopic);
            setProperty("WorkspaceMappingOptions",                       workspaceMappingOptionsTopic);
            setProperty("WorkspacePerformancePanelOptions",              workspacePerformancePanelOptionsTopic);
            setProperty("WorkspaceProjectViewOptions",                   workspaceProjectViewOptionsTopic);
            setProperty("WorkspaceDebugOptions",                         workspaceDebugOptionsTopic);
            setProperty("WorkspaceRemoteDebugOptions",                   workspaceRemoteDebugOptionsTopic);
            setProperty("WorkspaceSyntaxColorOptions",                   workspaceSyntaxColorOptionsTopic);
            // The compiled-mode and extensions options resolve to Reference-context topics, and
            // the SmartForms options to the SmartForms context, so this group spans several
            // guides.
            setProperty("WorkspaceCompiledModeOptions",                  workspaceCompiledModeOptionsTopic);
            setProperty("WorkspaceExtensionsOptions",                    workspaceExtensionsOptionsTopic);
            setProperty("WorkspaceSmartFormsOptions",                    workspaceSmartFormsOptionsTopic);
            // The unsuffixed comparison-query options key is set here, while its "2" counterpart
            // is set through workspaceComparisonQueryOptions2Name below with a different topic.
            setProperty("WorkspaceComparisonQueryOptions",               workspaceComparisonQueryOptionsTopic);

            // Innovator Guide/Applications Editors
            setProperty(rmaDefinitionEditorName,                         rmaDefinitionEditorTopic);

            // Innovator Guide/Web applet options
            setProperty(workspaceDecisionTableAppletOptions2Name,        innovatorWorkspaceDecisionTableAppletOptions2Topic);
            // The keys in this group come from the public name constants, so a lookup made with,
            // say, workspaceDecisionTreeAppletOptions2Name matches exactly the key registered
            // here.
            setProperty(workspaceDecisionTreeAppletOptions2Name,         innovatorWorkspaceDecisionTreeAppletOptions2Topic);
            setProperty(workspaceScoreModelAppletOptions2Name,           innovatorWorkspaceScoreModelAppletOptions2Topic);
            setProperty(workspaceFlowGeneralAppletOptionsName,           innovatorWorkspaceFlowGeneralAppletOptionsTopic);
            setProperty(workspaceFlowNodeAppletOptionsName,              innovatorWorkspaceFlowNodeAppletOptionsTopic);
            setProperty(workspaceTextEditorAppletOptionsName,            innovatorWorkspaceTextEditorAppletOptionsTopic);
            setProperty(workspaceComparisonQueryOptions2Name,            innovatorWorkspaceComparisonQueryOptions2Topic);
            // rmaGWizardNewName supplies the key "RMAGWizardNew", which is separate from the
            // literal "RMAGWizardNew2" registered among the RMAG wizard keys.
            setProperty(rmaGWizardNewName,                               rmaGWizardNewTopic);

            // Project Options, other editors and providers
            setProperty("ProjectAutoUpdateOptions",                      projectAutoUpdateOptionsTopic);
            // The project option keys mostly match their topic names. Auto-update is the exception
            // on context: it resolves to a Reference topic, not a BuilderGuide one.
            setProperty("ProjectCalendarOptions",                        projectCalendarOptionsTopic);
            setProperty("ProjectClasspathOptions",                       projectClasspathOptionsTopic);
            setProperty("ProjectClockOptions",                           projectClockOptionsTopic);
            // The key says "CompiledExecutionMode" while the constant and topic say
            // "CompiledMode", and the sequential entry two lines down differs the same way. A
            // lookup must use the key text written here.
            setProperty("ProjectCompiledExecutionModeOptions",           projectCompiledModeOptionsTopic);
            setProperty("ProjectExecutionModeOptions",                   projectExecutionModeOptionsTopic);
            setProperty("ProjectSequentialExecutionModeOptions",         projectSequentialModeOptionsTopic);
            setProperty("ProjectCompileOptions",                         projectCompileOptionsTopic);
            setProperty("ProjectGcOptions",                              projectGcOptionsTopic);
            setProperty("ProjectLocaleOptions",                          projectLocaleOptionsTopic);
            setProperty("ProjectOptimOptions",                           projectOptimOptionsTopic);
            setProperty("ProjectSupportLibrariesOptions",                projectSupportLibrariesOptionsTopic);
            setProperty("ProjectRuleflowOptions",                        projectRuleflowOptionsTopic);
            setProperty("ProjectSetOperationsOptions",                   projectSetOperationsOptionsTopic);
            setProperty("ProjectRuleAgentOptions",                       projectRuleAgentOptionsTopic);
            setProperty("ProjectBuiltInsOptions",                        projectBuiltInsOptionsTopic);
            // The code-generation target key resolves to a Cobol-context topic named
            // CodeGenerationOptions.
            setProperty("ProjectCodeGenTargetOptions",                   codeGenerationOptionsTopic);
            // The repository connection dialog key resolves to the ManageConnectionsWiz topic in
            // the Repository context, so key and topic name differ.
            setProperty("RepositoryConnectionDialog",                    manageConnectionsWizTopic);
            setProperty("CustomFilterTable",                             customFilterTableTopic);
            setProperty("RepositoryCreationWiz",                         repositoryCreationWizTopic);
            setProperty("ProjectEditor",                                 projectEditorTopic);
            setProperty("FolderEditor",                                  folderEditorTopic);
            setProperty("SearchEditor",                                  searchEditorTopic);
            setProperty("BusinessSearchEditor",                          businessSearchEditorTopic);
            setProperty("VerificationEditor",                            verificationEditorTopic);
            setProperty("ComparisonQueryEditor",                         comparisonQueryEditorTopic);
            setProperty("FilterEditor",                                  filterEditorTopic);
            // Key "InstanceEditor" resolves to instanceFileEditorTopic, a path ending
            // "topic=InstanceFileEditor".
            setProperty("InstanceEditor",                                instanceFileEditorTopic);
            setProperty("UnitTestRunner",                                unitTestRunnerTopic);
            // The three definition editors take their topics from ServerGuide constants in the
            // large public block, although they are registered here among the project entries.
            setProperty("RuleServiceDefinitionEditor",                   ruleServiceDefinitionEditorTopic);
            setProperty("DeploymentDefinitionEditor",                    deploymentDefinitionEditorTopic);
            setProperty("SystemDefinitionEditor",                        systemDefinitionEditorTopic);
            setProperty("CodeTemplateEditor",                            codeTemplateEditorTopic);
            setProperty("DecisionTableTemplateEditor",                   decisionTableTemplateEditorTopic);
            setProperty("DecisionTreeTemplateEditor",                    decisionTreeTemplateEditorTopic);
            setProperty("DecisionGraphTemplateEditor",                   decisionGraphTemplateEditorTopic);
            setProperty("ScoreModelTemplateEditor",                      scoreModelTemplateEditorTopic);
            setProperty("EnumerationItemsTemplateEditor",                enumerationItemsTemplateEditorTopic);
            setProperty("InformationTemplateEditor",                     informationTemplateEditorTopic);
            // The key spells out "ManagementProperty" while the topic is named
            // MgmtPropTemplateEditor. Only the key matters for lookups.
            setProperty("ManagementPropertyTemplateEditor",              mgmtPropTemplateEditorTopic);
            setProperty("NameTemplateEditor",                            nameTemplateEditorTopic);
            setProperty("GroupTemplateEditor",                           groupTemplateEditorTopic);
            setProperty("PropertiesTemplateEditor",                      propertiesTemplateEditorTopic);
            // The query template editor topic is in the Repository context, unlike the
            // InnovatorGuide template editors around it.
            setProperty("QueryTemplateEditor",                           queryTemplateEditorTopic);
            setProperty("RulesetItemsTemplateEditor",                    rulesetItemsTemplateEditorTopic);
            // Key "XmlContentEditor" resolves to the XmlTemplateEditor topic.
            setProperty("XmlContentEditor",                              xmlTemplateEditorTopic);
            setProperty("FilterTemplateEditor",                          filterTemplateEditorTopic);
            // From here the provider editor keys repeat their topic names exactly, all in the
            // InnovatorGuide context, until the project and management-property entries below.
            setProperty("BooleanProviderEditor",                         booleanProviderEditorTopic);
            setProperty("DateProviderEditor",                            dateProviderEditorTopic);
            setProperty("DurationProviderEditor",                        durationProviderEditorTopic);
            setProperty("IntegerProviderEditor",                         integerProviderEditorTopic);
            setProperty("LocalizedTimeProviderEditor",                   localizedTimeProviderEditorTopic);
            setProperty("LocalizedTimestampProviderEditor",              localizedTimestampProviderEditorTopic);
            setProperty("MoneyProviderEditor",                           moneyProviderEditorTopic);
            setProperty("RealProviderEditor",                            realProviderEditorTopic);
            setProperty("StringProviderEditor",                          stringProviderEditorTopic);
            setProperty("TimeProviderEditor",                            timeProviderEditorTopic);
            setProperty("TimestampProviderEditor",                       timestampProviderEditorTopic);
            setProperty("AndOrProviderEditor",                           andOrProviderEditorTopic);
            setProperty("ClassesProviderEditor",                         classesProviderEditorTopic);
            setProperty("EnumerationItemsProviderEditor",                enumerationItemsProviderEditorTopic);
            setProperty("EnumerationsProviderEditor",                    enumerationsProviderEditorTopic);
            setProperty("FunctionsProviderEditor",                       functionsProviderEditorTopic);
            setProperty("ClassPropertiesProviderEditor",                 classPropertiesProviderEditorTopic);
            setProperty("NamedObjectPropertiesProviderEditor",           namedObjectPropertiesProviderEditorTopic);
            setProperty("ClassPropertyTypeProviderEditor",               classPropertyTypeProviderEditorTopic);
            setProperty("RuleflowsProviderEditor",                       ruleflowsProviderEditorTopic);
            setProperty("RulesetsProviderEditor",                        rulesetsProviderEditorTopic);
            setProperty("SrlEntitiesProviderEditor",                     srlEntitiesProviderEditorTopic);
            setProperty("SrlEntityTypeProviderEditor",                   srlEntityTypeProviderEditorTopic);
            setProperty("SrlNameProviderEditor",                         srlNameProviderEditorTopic);
            setProperty("TypeOperatorsProviderEditor",                   typeOperatorsProviderEditorTopic);
            setProperty("TypeValuesProviderEditor",                      typeValuesProviderEditorTopic);
            setProperty("AssociationProviderEditor",                     associationProviderEditorTopic);
            setProperty("JdbcProviderEditor",                            jdbcProviderEditorTopic);
            setProperty("FileProviderEditor",                            fileProviderEditorTopic);
            setProperty("CustomProviderEditor",                          customProviderEditorTopic);
            setProperty("IntersectionProviderEditor",                    intersectionProviderEditorTopic);
            setProperty("TemplateListProviderEditor",                    templateListProviderEditorTopic);
            setProperty("ListProviderEditor",                            listProviderEditorTopic);
            setProperty("TemplateLocationProviderEditor",                templateLocationProviderEditorTopic);
            setProperty("InstanceLocationProviderEditor",                instanceLocationProviderEditorTopic);
            // The key ends in "ProviderEditor" but the topic is ProjectsProvider, held by
            // projectsProviderTopic.
            setProperty("ProjectsProviderEditor",                        projectsProviderTopic);
            // The three management-property keys resolve to Repository-context topics whose names
            // use "MgmtProp" and end in "Provider", not "ProviderEditor".
            setProperty("ManagementPropertyNamesProviderEditor",         mgmtPropNamesProviderTopic);
            setProperty("ManagementPropertyTypeProviderEditor",          mgmtPropTypeProviderTopic);
            setProperty("ManagementPropertyValuesProviderEditor",        mgmtPropValuesProviderTopic);
            // Key "EntryInformationValueProviderEditor" resolves to the RepEntryInfoValueProvider
            // topic in the Repository context.
            setProperty("EntryInformationValueProviderEditor",           repEntryInfoValueProviderTopic);
            setProperty("ProviderReferenceProviderEditor",               providerReferenceProviderEditorTopic);
            setProperty("TemplateReferenceProviderEditor",               templateReferenceProviderEditorTopic);
            setProperty("SystemPropertyProviderEditor",                  systemPropertyProviderEditorTopic);
            setProperty("TypedInstanceListProviderEditor",               typedInstanceListProviderEditorTopic);
            setProperty("QueriedInstanceListProviderEditor",             queriedInstanceListProviderEditorTopic);
            setProperty("SrlCodeProviderEditor",                         srlCodeProviderEditorTopic);
            setProperty("FunctionalsProviderEditor",                     functionalsProviderEditorTopic);
            setProperty("DualListProviderEditor",                        dualListProviderEditorTopic);
            // The brtg keys name a page within a dialog after the dot. The management page maps to
            // the "1" topic and the editor page to the "2" topic.
            setProperty("brtgTypeOperatorsProvider.managementPage",      brtgTypeOperatorsProvider1Topic);
            setProperty("brtgTypeOperatorsProvider.editorPage",          brtgTypeOperatorsProvider2Topic);
            setProperty("brtgValueSource.managementPage",                brtgValueSource1Topic);
            setProperty("brtgValueSource.editorPage",                    brtgValueSource2Topic);
            // The entity-selection page key contains "Btg" and resolves to btgWizard1Topic. The
            // following two keys contain "Brtg" and resolve to the BrtgWizard1 and BrtgWizard2
            // topics, so the key number and the topic number do not always line up with the wizard
            // prefix.
            setProperty("brtgBtgWizard1.entitySelectionPage",            btgWizard1Topic);
            setProperty("brtgBrtgWizard1.rulesetDefinitionPage",         brtgWizard1Topic);
            setProperty("brtgBrtgWizard2.btSelectionPage",               brtgWizard2Topic);

            // Overview topics
            setProperty("GettingStarted",                                gettingStartedTopic);
            // Overview keys mostly reuse the topic name, but this group also holds several
            // renamings. For example, "AboutRuleProjects" resolves to the RuleProjects topic, and
            // the repository overview is registered under a key that does not match its topic
            // name.
            setProperty("InstallationAndSetup",                          installationAndSetupTopic);
            setProperty("UsingRuleflowsToControlExecutionFlow",          usingRuleflowsTopic);
            setProperty("UsingRulesets",                                 usingRulesetsTopic);
            setProperty("WritingRules",                                  writingRulesTopic);
            setProperty("ManagingBusinessObjects",                       managingBusinessObjectsTopic);
            setProperty("AboutRuleProjects",                             ruleProjectsTopic);
            setProperty("AboutRuleMaintenanceApplications",              aboutRuleMaintenanceApplicationsTopic);
            setProperty("CreatingAndManagingBusinessTerms",              creatingAndManagingBusinessTermsTopic);
            setProperty("UsingTheBlazeAdvisorRepository",                repositoryOverviewTopic);
            // The rule server overview resolves to a ServerGuide topic, the last entry before the
            // tutorials.
            setProperty("AboutBlazeAdvisorRuleServer",                   aboutBlazeAdvisorRuleServerTopic);

            // Tutorials
            setProperty("tutorial.Main",                                 mainTutorialTopic);
            // Tutorial keys share the "tutorial." prefix and use shorter names than the topics.
            // For example, "tutorial.mainCOBOL" resolves to the MainTutorialForCOBOL topic, and
            // "tutorial.DecisionTree" to DecTreesTutorial.
            setProperty("tutorial.mainCOBOL",                            mainTutorialForCobolTopic);
            setProperty("tutorial.Mini",                                 miniTutorialTopic);
            setProperty("tutorial.DecisionTable",                        decTableTutorialTopic);
            setProperty("tutorial.AdvancedDecisionTable",                advancedDecTableTutorialTopic);
            setProperty("tutorial.DecisionTableRMA",                     decTableRmaTutorialTopic);
            setProperty("tutorial.DecisionTree",                         decTreesTutorialTopic);
            setProperty("tutorial.AdvancedDecisionTree",                 advancedDecTreesTutorialTopic);
            setProperty("tutorial.DecisionTreeRMA",                      decTreesRmaTutorialTopic);
            // This key has the longest name in the group but resolves to the short MB4DTTutorial
            // topic.
            setProperty("tutorial.ModelBuilderForDecisionTreesInBuilder", mb4dtTutorialTopic);
            setProperty("tutorial.BusTermsAndRuleTemplates",             busTermsAndRuleTemplatesTutorialTopic);
            setProperty("tutorial.Cobol",                                cobolTutorialTopic);
            setProperty("tutorial.Debugging",                            debuggingTutorialTopic);
            setProperty("tutorial.RemoteDebugging",                      remoteDebuggingTutorialTopic);
            // "tutorial.PerfTracking" resolves to the PerformanceTrackingTutorial topic.
            setProperty("tutorial.PerfTracking",                         performanceTrackingTutorialTopic);
            setProperty("tutorial.DevelopingTemplates",                  developingTemplatesTutorialTopic);
            setProperty("tutorial.CustomRMADisplay",                     customizingDisplayOfRmaTutorialTopic);
            setProperty("tutorial.XMLObjectModel",                       xmlObjectModelTutorialTopic);
            setProperty("tutorial.JavaRuleEngineAPI",                    javaRuleEngineApiDeploymentTutorialTopic);
            // The EJB key carries a server suffix that its topic name, EJBDeploymentTutorial, does
            // not.
            setProperty("tutorial.EJBDeploymentWeblogic",                ejbDeploymentTutorialTopic);
            setProperty("tutorial.DotNetDeployment",                     dotNetDeploymentTutorialTopic);
            setProperty("tutorial.MDBDeploymentWeblogic",                mdbDeploymentWebLogicTutorialTopic);
            setProperty("tutorial.RegularExpressions",                   regularExpressionsTutorialTopic);
            setProperty("tutorial.ScoreModel",                           scoreModelTutorialTopic);
            setProperty("tutorial.ScoreModelRMA",                        scoreModelRmaTutorialTopic);
            setProperty("tutorial.SRLDocAndReports",                     srlDocAndReportsTutorialTopic);
            setProperty("tutorial.VersioningInIWB",                      versioningInIwbTutorialTopic);
            // The two versioning keys end in IWB and RMA and map to separate tutorial topics.
            setProperty("tutorial.VersioningInRMA",                      versioningInRmaTutorialTopic);

            // Reference
            setProperty("MB4DTImport1",                                  mb4dt1Topic);
            // The MB4DT import keys add "Import" to the key, while the topics are just MB4DT1 to
            // MB4DT4, all in the Reference context.
            setProperty("MB4DTImport2",                                  mb4dt2Topic);
            setProperty("MB4DTImport3",                                  mb4dt3Topic);
            setProperty("MB4DTImport4",                                  mb4dt4Topic);
            // The BDS import keys and topics share names, numbered 1 to 5.
            setProperty("BDSImport1",                                    bdsImport1Topic);
            setProperty("BDSImport2",                                    bdsImport2Topic);
            setProperty("BDSImport3",                                    bdsImport3Topic);
            setProperty("BDSImport4",                                    bdsImport4Topic);
            setProperty("BDSImport5",                                    bdsImport5Topic);
            // The MBPA import keys and topics share names, numbered 1 to 5.
            setProperty("MBPAImport1",                                   mbpaImport1Topic);
            setProperty("MBPAImport2",                                   mbpaImport2Topic);
            setProperty("MBPAImport3",                                   mbpaImport3Topic);
            setProperty("MBPAImport4",                                   mbpaImport4Topic);
            setProperty("MBPAImport5",                                   mbpaImport5Topic);

            // Life-cycle management
            setProperty("ImportWizard",                                  importWkspPrjTopic);
            // The life-cycle keys resolve into the Lifecycle context. None of the home-topic
            // constants at the top of the class names that context. "ImportWizard" and
            // "ExportWizard" resolve to the ImportWkspPrj and ExportWkspPrj topics.
            setProperty("ExportWizard",                                  exportWkspPrjTopic);
            setProperty("ProjectRelease",                                projectReleaseTopic);
            setProperty("ProjectPublish",                                projectPublishTopic);
            setProperty("PublishProjectsRMA",                            publishProjectsRmaTopic);

            // PMML Import Wizard
            setProperty("PMMLImportWizard1",                             pmmlImportWizard1Topic);
            // The PMML import wizard keys map to same-numbered Reference topics, 1 to 5.
            setProperty("PMMLImportWizard2",                             pmmlImportWizard2Topic);
            setProperty("PMMLImportWizard3",                             pmmlImportWizard3Topic);
            setProperty("PMMLImportWizard4",                             pmmlImportWizard4Topic);
            setProperty("PMMLImportWizard5",                             pmmlImportWizard5Topic);

            // PMML Extensible Import Wizard
            setProperty("PMMLExtensibleImportWizard1",                   pmmlExtensibleImportWizard1Topic);
        } catch (Exception ex) {
            // Any exception from the registrations above ends up here. The message key and the
            // exception are passed to NdStrings.format and the result is printed to standard
            // output. The exception is not rethrown, so the constructor still returns an instance
            // holding only the entries set before the failure.
            System.out.println(NdStrings.format("ErrorLoadingDefaultHelpProperties", ex));
        }
    }
}
