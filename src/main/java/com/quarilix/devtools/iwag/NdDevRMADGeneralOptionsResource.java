/*
 * Presents an NdRMADGeneralOptions object as a configuration resource made of a fixed set of
 * labelled option fields and an id. Each field pairs a property id with a label looked up through
 * NdStrings. All of them are static DependentBooleanFields except one SelectableComboField. The
 * fields array gathers the boolean fields in display order and getFields hands it out.
 * getGeneralOptions and getId return the wrapped options object and the resource's fixed id, and
 * every instance shares the same static field objects.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.SelectableComboField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADGeneralOptions;

public class NdDevRMADGeneralOptionsResource extends NdDevDefaultConfigDefinitionResource
{
  /**
   * The property id comes first and the NdStrings label key second. The two can differ in case and
   * in wording, as with generateCompileCommand, whose label key is CompileCommand.
   */
  private static final NdDevResourceField generateBanner = new DependentBooleanField("generateBanner", NdStrings.getString("GenerateBanner"));
  private static final NdDevResourceField generateSaveAs = new DependentBooleanField("generateSaveAs", NdStrings.getString("GenerateSaveAs"));
  private static final NdDevResourceField generateSignIn = new DependentBooleanField("generateSignIn", NdStrings.getString("GenerateSignIn"));
  private static final NdDevResourceField generateSignOut = new DependentBooleanField("generateSignOut", NdStrings.getString("GenerateSignOut"));
  private static final NdDevResourceField generateHelp = new DependentBooleanField("generateHelp", NdStrings.getString("GenerateHelp"));
  private static final NdDevResourceField generateNewFile = new DependentBooleanField("generateNewFile", NdStrings.getString("GenerateNewFile"));
  private static final NdDevResourceField generateDeleteFile = new DependentBooleanField("generateDeleteFile", NdStrings.getString("GenerateDeleteFile"));
  private static final NdDevResourceField generateNewFilter = new DependentBooleanField("generateNewFilter", NdStrings.getString("GenerateNewFilter"));
  private static final NdDevResourceField generateUpdateWorkspace = new DependentBooleanField("generateUpdateWorkspace", NdStrings.getString("GenerateUpdateWorkspace"));
  private static final NdDevResourceField generateSorting = new DependentBooleanField("generateSorting", NdStrings.getString("GenerateSorting"));
  private static final NdDevResourceField generateMoveUpDown = new DependentBooleanField("generateMoveUpDown", NdStrings.getString("GenerateMoveUpDown"));
  private static final NdDevResourceField generateCheckinCheckout = new DependentBooleanField("generateCheckinCheckout", NdStrings.getString("GenerateCheckinCheckout"));
  private static final NdDevResourceField generateTOC = new DependentBooleanField("generateTOC", NdStrings.getString("GenerateTOC"));
  /**
   * The stored values and the labels match by index: "1" shows the expandOneLevel text, "2"
   * expandTwoLevels, "3" expandThreeLevels and "*" expandAllLevels. The field is public but not in
   * the fields array, so getFields does not return it.
   */
  public static final NdDevResourceField expansionLevels = new SelectableComboField("TOC.expansionLevels",
		  NdStrings.getString("expandTOC"), 
		  new String[]{"1", "2", "3", "*"}, 
		  new String[]{NdStrings.getString("expandOneLevel"), NdStrings.getString("expandTwoLevels"), NdStrings.getString("expandThreeLevels"), NdStrings.getString("expandAllLevels")});

  private static final NdDevResourceField unitTest = new DependentBooleanField("unitTest", NdStrings.getString("GenerateUnitTest"));

  private static final NdDevResourceField decisionTest = new DependentBooleanField("decisionTest", NdStrings.getString("GenerateDecisionTest"));

  private static final NdDevResourceField generateOverrideHTTPConfig = new DependentBooleanField("generateOverrideHTTPConfig", NdStrings.getString("GenerateOverrideHttpConfiguration"));

  private static final NdDevResourceField generateCompileCommand = new DependentBooleanField("generateCompileCommand", NdStrings.getString("CompileCommand"));

  private static final NdDevResourceField exportWorkspaceCommand = new DependentBooleanField("exportWorkspaceCommand", NdStrings.getString("ExportWorkspaceCommand"));

  private static final NdDevResourceField showDashboardCommand = new DependentBooleanField("showDashboardCommand", NdStrings.getString("ShowDashboardCommand"));

  private static final NdDevResourceField validateOnLoad = new DependentBooleanField("validateOnLoad", NdStrings.getString("ValidateOnLoad"));

  private static final NdDevResourceField enableDecisionTree = new DependentBooleanField("enableDecisionTree", NdStrings.getString("EnableDecisionTree"));

  private static final NdDevResourceField enableDecisionFlow = new DependentBooleanField("enableDecisionFlow", NdStrings.getString("EnableDecisionFlow"));

  private static final NdDevResourceField enableDecisionModel = new DependentBooleanField("enableDecisionModel", NdStrings.getString("EnableDecisionModel"));

  private static final NdDevResourceField enableDecisionTable = new DependentBooleanField("enableDecisionTable", NdStrings.getString("EnableDecisionTable"));

  private static final NdDevResourceField enableReasonCodeList = new DependentBooleanField("enableReasonCodeList", NdStrings.getString("EnableReasonCodeList"));

  private static final NdDevResourceField generateBusinessTermsManagement = new DependentBooleanField("generateBusinessTermsManagement", NdStrings.getString("GenerateBusinessTermsManagement"));
  
  private static final NdDevResourceField enableFunction = new DependentBooleanField("enableFunction", NdStrings.getString("EnableFunction"));

  private static final NdDevResourceField enableRuleset = new DependentBooleanField("enableRuleset", NdStrings.getString("EnableRuleset"));

  private static final NdDevResourceField enableScoremodel = new DependentBooleanField("enableScoremodel", NdStrings.getString("EnableScoremodel"));

  /**
   * This field must stay declared above enableImportPMMLExecutorModels, which takes it as its
   * parent. Static fields initialise in textual order, so declaring it below would pass null. The
   * cast in that call succeeds because this field is created as a DependentBooleanField, although
   * it is declared as NdDevResourceField.
   */
  private static final NdDevResourceField enableImportAnalyticModels = new DependentBooleanField("enableImportAnalyticModels", NdStrings.getString("EnableImportAnalyticModels"));

  // Depends on the analytic models import option
  private static final NdDevResourceField enableImportPMMLExecutorModels = new DependentBooleanField("enableImportPMMLExecutorModels", NdStrings.getString("EnableImportOtherModelsCommand"), (DependentBooleanField) enableImportAnalyticModels);
  
  /**
   * getFields hands the fields out in this order, not in declaration order. Each of the 31
   * declared boolean fields appears exactly once, and enableImportPMMLExecutorModels sits right
   * after its parent.
   */
  public static final NdDevResourceField[] fields = new NdDevResourceField[] {
      generateOverrideHTTPConfig, 
      generateBanner,
      unitTest,
      generateBusinessTermsManagement,
      generateCheckinCheckout, 
      generateCompileCommand,
      showDashboardCommand,
      enableDecisionFlow,
      enableDecisionModel,
      enableDecisionTable,
      decisionTest,
      enableDecisionTree,
      generateDeleteFile,
      exportWorkspaceCommand,
      enableFunction,
      generateHelp,
      enableImportAnalyticModels,
      enableImportPMMLExecutorModels,
      generateMoveUpDown,
      generateNewFile,
      generateNewFilter,
      enableReasonCodeList,
      enableRuleset,
      generateSaveAs,
      enableScoremodel,
      generateSignIn,
      generateSignOut,
      generateSorting,
      generateTOC,
      generateUpdateWorkspace,
      validateOnLoad
  };

  /**
   * Passes the manager and the options object straight to the superclass; this class keeps no
   * instance state of its own.
   */
  public NdDevRMADGeneralOptionsResource(NdDevResourceManager theResourceManager,
      NdRMADGeneralOptions theGeneralOptions)
  {
    super(theResourceManager, theGeneralOptions);
  }

  public NdRMADGeneralOptions getGeneralOptions()
  {
    // Casts whatever getWrappedObject returns, so a value of another type throws
    // ClassCastException and a null comes back as null.
    return (NdRMADGeneralOptions) getWrappedObject();
  }

  public NdDevResourceField[] getFields()
  {
    // Returns the shared static array itself, not a copy, so a change to one of its slots would be
    // seen by every instance.
    return fields;
  }

  public String getId()
  {
    // The id is a constant, so every instance reports "GeneralOptions".
    return "GeneralOptions";
  }

}
