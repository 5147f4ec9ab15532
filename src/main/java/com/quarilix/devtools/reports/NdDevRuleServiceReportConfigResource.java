/*
 * Wraps one XML entity holding a rule service report definition and exposes its settings as
 * resource properties. The constructor loads the definition once, and each getter and setter then
 * reads or writes that object directly. Boolean settings are stored as nullable Boolean values,
 * and every getter reads null as false. Each static field object gives a generic get/set interface
 * to one property by casting the resource it receives to this class, and getFields publishes a
 * fixed list of those objects. Excluded locations are held as one comma-separated string, with a
 * weak-reference cache of its text wrapper and helpers to append to it and split it.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.deploygen.NdDevXmlEntityConfigDefinitionResource;
import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceReportDefinition;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import com.quarilix.template.repository.objects.xml.NdPromXmlNamedEntity;

/**
 * xom-resource extension for Service report config Definitions.
 */
public class NdDevRuleServiceReportConfigResource extends NdDevXmlEntityConfigDefinitionResource {

  /**
   * The definition object that every accessor below reads and writes. It is set by the constructor
   * and replaced only through setConfigDefinition.
   */
  private NdRuleServiceReportDefinition reportDefinition;

  /**
   * Weak reference to the NdTextContent last given out or stored for excluded locations. If it has
   * been collected, getExcludedLocations rebuilds the wrapper from the definition string.
   */
  private WeakTextReference excludedLocationsRef = null;
  


  /**
   * The cast throws ClassCastException if the loaded definition is any other kind of
   * NdConfigDefinition.
   */
  public NdDevRuleServiceReportConfigResource(NdDevResourceManager resourceManager, NdPromXmlEntity xomObject) {
    super(resourceManager, xomObject);
    // The superclass constructor has already run, by language rule, so the definition is loaded
    // from a fully set-up wrapped entity.
    reportDefinition = (NdRuleServiceReportDefinition) loadConfigDefinition2();

  }

  /**
   * Returns the live definition object, not a copy, so changes made through it are seen by every
   * accessor of this resource.
   */
  public NdRuleServiceReportDefinition getReportDefinition() {
    return reportDefinition;
  }

  @Override
  public void setConfigDefinition(NdConfigDefinition configDefn) {
    // The argument must be an NdRuleServiceReportDefinition; any other definition type makes the
    // cast throw ClassCastException.
    reportDefinition = (NdRuleServiceReportDefinition) configDefn;
  }

  @Override
  public NdConfigDefinition getConfigDefinition() {
    // Returns the same object as getReportDefinition, typed as the base definition for the
    // superclass contract.
    return getReportDefinition();
  }

  @Override
  protected void syncNameContent() {
    // Copies the name from the definition into the resource, in the direction from the definition
    // to the resource.
    setName(getReportDefinition().getName());
  }

  @Override
  protected void syncWrappedObjectName(NdTextContent nameContent) {
    // Works in the direction opposite to syncNameContent. The XML entity needs an
    // NdPromTextContent, so the editor text is converted through the resource manager's entity
    // support first.
    NdPromTextContent promContent =
        getResourceManager().getPromEntitySupport().toPromTextContent(nameContent);
    ((NdPromXmlNamedEntity) getWrappedObject()).setNameContent(promContent);
    // The definition is updated as well, so the wrapped entity and the definition keep the same
    // name.
    getReportDefinition().setName(nameContent.toString());
  }

  public NdTextContent getReportTitle() {
    // A new wrapper is built on each call, so edits to the returned object reach the definition
    // only when they are passed back through setReportTitle.
    return new NdTextContent(getReportDefinition().getReportTitle());
  }

  public void setReportTitle(NdTextContent val) {
    // Only the plain string is kept. A null val throws NullPointerException at toString.
    getReportDefinition().setReportTitle(val.toString());
  }

  public NdTextContent getDescription() {
    // First asks fetchWeakReferencedNdTextContent for a wrapper, passing the description string.
    // When that yields null, a new wrapper is built around the same string, so the result is never
    // null.
    NdTextContent nameContent = fetchWeakReferencedNdTextContent(getReportDefinition().getDescription());
    if (nameContent == null) {
      nameContent = new NdTextContent(getReportDefinition().getDescription());
    }
    return nameContent;
  }

  public void setDescription(NdTextContent val) {
    // Stores the plain text only, so a later getDescription may hand back a different wrapper
    // instance with the same text.
    getReportDefinition().setDescription(val.toString());
  }

  public boolean getEnableXrefReport() {
    // The definition may hold null when the setting was never written.
    Boolean enableXrefReport = getReportDefinition().getEnableCrossReferenceReport();
    // Null counts as false. For example, null gives false, Boolean.FALSE gives false and
    // Boolean.TRUE gives true.
    return (enableXrefReport != null) && enableXrefReport.booleanValue();
  }

  public void setEnableXrefReport(boolean val) {
    // String.valueOf turns true into "true", and Boolean.valueOf parses it back, so the stored
    // value always equals val. It is never null, so after any set the setting is explicit in the
    // definition.
    getReportDefinition().setEnableCrossReferenceReport(Boolean.valueOf(String.valueOf(val)));
  }
  
  /**
   * Every include flag below follows the same pair as the cross-reference flag: the getter reads
   * null as false and the setter always stores a non-null Boolean equal to its argument. Getters
   * and setters are independent, so they can be called in any order.
   */
  public boolean getIncludeDecisionGraphSrl() {
    Boolean includeDecisionGraphSrl = getReportDefinition().getIncludeDecisionGraphSrl();
    return (includeDecisionGraphSrl != null) && includeDecisionGraphSrl.booleanValue();
  }

  public void setIncludeDecisionGraphSrl(boolean val) {
    // Round-trips through a string the same way as setEnableXrefReport. For example, false becomes
    // "false" and then Boolean.FALSE.
    getReportDefinition().setIncludeDecisionGraphSrl(Boolean.valueOf(String.valueOf(val)));
  }

  /**
   * Writes only the decision tree rule-language flag. The plain decision tree flag and the
   * decision tree image flag are separate settings with their own setters.
   */
  public void setIncludeDecisionTreeSrl(boolean val) {
    getReportDefinition().setIncludeDecisionTreeSrl(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeDecisionTreeSrl() {
    Boolean includeDecisionTreeSrl = getReportDefinition().getIncludeDecisionTreeSrl();
    return (includeDecisionTreeSrl != null) && includeDecisionTreeSrl.booleanValue();
  }

  public boolean getIncludeDecisionTableSrl() {
    Boolean includeDecisionTableSrl = getReportDefinition().getIncludeDecisionTableSrl();
    return (includeDecisionTableSrl != null) && includeDecisionTableSrl.booleanValue();
  }

  public void setIncludeDecisionTableSrl(boolean val) {
    getReportDefinition().setIncludeDecisionTableSrl(Boolean.valueOf(String.valueOf(val)));
  }

  /**
   * This flag is separate from getIncludeDecisionGraphSrl and getIncludeDecisionGraphImage, and
   * each one is read from its own definition property.
   */
  public boolean getIncludeDecisionGraph() {
    Boolean includeDecisionGraph = getReportDefinition().getIncludeDecisionGraph();
    return (includeDecisionGraph != null) && includeDecisionGraph.booleanValue();
  }

  public void setIncludeDecisionGraph(boolean val) {
    getReportDefinition().setIncludeDecisionGraph(Boolean.valueOf(String.valueOf(val)));
  }

  public void setIncludeDecisionTable(boolean val) {
    getReportDefinition().setIncludeDecisionTable(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeDecisionTable() {
    Boolean includeDecisionTable = getReportDefinition().getIncludeDecisionTable();
    return (includeDecisionTable != null) && includeDecisionTable.booleanValue();
  }

  public void setIncludeDecisionTree(boolean val) {
    getReportDefinition().setIncludeDecisionTree(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeDecisionTree() {
    Boolean includeDecisionTree = getReportDefinition().getIncludeDecisionTree();
    return (includeDecisionTree != null) && includeDecisionTree.booleanValue();
  }

  /**
   * Null-safe read. An unset property reports false, so a new definition reports every include
   * flag as off until it is set.
   */
  public boolean getIncludeFixedSrlEntities() {
    Boolean includeFixedSrlEntities = getReportDefinition().getIncludeFixedSrlEntities();
    return (includeFixedSrlEntities != null) && includeFixedSrlEntities.booleanValue();
  }

  public void setIncludeFixedSrlEntities(boolean val) {
    getReportDefinition().setIncludeFixedSrlEntities(Boolean.valueOf(String.valueOf(val)));
  }
  
  public void setIncludeRuleFlowImage(boolean val) {
    getReportDefinition().setIncludeRuleFlowImage(Boolean.valueOf(String.valueOf(val)));
  }

  /**
   * The image flag for rule flows. It is independent of the rule flow and rule flow rule-language
   * flags.
   */
  public boolean getIncludeRuleFlowImage() {
    Boolean includeRuleFlowImage = getReportDefinition().getIncludeRuleFlowImage();
    return (includeRuleFlowImage != null) && includeRuleFlowImage.booleanValue();
  }

  public void setIncludeRuleFlowSrl(boolean val) {
    getReportDefinition().setIncludeRuleFlowSrl(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeRuleFlowSrl() {
    Boolean includeRuleFlowSrl = getReportDefinition().getIncludeRuleFlowSrl();
    return (includeRuleFlowSrl != null) && includeRuleFlowSrl.booleanValue();
  }

  public void setIncludeRuleFlow(boolean val) {
    getReportDefinition().setIncludeRuleFlow(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeRuleFlow() {
    Boolean includeRuleFlow = getReportDefinition().getIncludeRuleFlow();
    return (includeRuleFlow != null) && includeRuleFlow.booleanValue();
  }

  public void setIncludeFunction(boolean val) {
    getReportDefinition().setIncludeFunction(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeFunction() {
    Boolean includeFunction = getReportDefinition().getIncludeFunction();
    return (includeFunction != null) && includeFunction.booleanValue();
  }

  /**
   * This getter is paired with setIncludeFunctionSrl and is the one IncludeFunctionSrlField calls.
   */
  public boolean getIncludeFunctiontSrl() {
    Boolean includeFunctionSrl = getReportDefinition().getIncludeFunctionSrl();
    return (includeFunctionSrl != null) && includeFunctionSrl.booleanValue();
  }

  public void setIncludeFunctionSrl(boolean val) {
    getReportDefinition().setIncludeFunctionSrl(Boolean.valueOf(String.valueOf(val)));
  }

  public void setIncludeRulesetSrl(boolean val) {
    getReportDefinition().setIncludeRulesetSrl(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeRulesetSrl() {
    Boolean includeRulesetSrl = getReportDefinition().getIncludeRulesetSrl();
    return (includeRulesetSrl != null) && includeRulesetSrl.booleanValue();
  }

  public void setIncludeRuleset(boolean val) {
    getReportDefinition().setIncludeRuleset(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeRuleset() {
    Boolean includeRuleset = getReportDefinition().getIncludeRuleset();
    return (includeRuleset != null) && includeRuleset.booleanValue();
  }

  public void setIncludeScoreModel(boolean val) {
    getReportDefinition().setIncludeScoreModel(Boolean.valueOf(String.valueOf(val)));
  }

  /**
   * Same null-to-false rule as the other include getters. Setting the score model flag has no
   * effect on the score model rule-language or image flags.
   */
  public boolean getIncludeScoreModel() {
    Boolean includeScoreModel = getReportDefinition().getIncludeScoreModel();
    return (includeScoreModel != null) && includeScoreModel.booleanValue();
  }

  public void setIncludeScoreModelSrl(boolean val) {
    getReportDefinition().setIncludeScoreModelSrl(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeScoreModelSrl() {
    Boolean includeScoreModelSrl = getReportDefinition().getIncludeScoreModelSrl();
    return (includeScoreModelSrl != null) && includeScoreModelSrl.booleanValue();
  }

  public void setIncludeScoreModelImage(boolean val) {
    getReportDefinition().setIncludeScoreModelImage(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeScoreModelImage() {
    Boolean includeScoreModelImage = getReportDefinition().getIncludeScoreModelImage();
    return (includeScoreModelImage != null) && includeScoreModelImage.booleanValue();
  }
  
  public void setIncludeDecisionGraphImage(boolean val) {
    getReportDefinition().setIncludeDecisionGraphImage(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeDecisionGraphImage() {
    Boolean includeDecisionGraphImage = getReportDefinition().getIncludeDecisionGraphImage();
    return (includeDecisionGraphImage != null) && includeDecisionGraphImage.booleanValue();
  }
  
  public void setIncludeDecisionTableImage(boolean val) {
    getReportDefinition().setIncludeDecisionTableImage(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeDecisionTableImage() {
    Boolean includeDecisionTableImage = getReportDefinition().getIncludeDecisionTableImage();
    return (includeDecisionTableImage != null) && includeDecisionTableImage.booleanValue();
  }
  
  public void setIncludeDecisionTreeImage(boolean val) {
    getReportDefinition().setIncludeDecisionTreeImage(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeDecisionTreeImage() {
    Boolean includeDecisionTreeImage = getReportDefinition().getIncludeDecisionTreeImage();
    return (includeDecisionTreeImage != null) && includeDecisionTreeImage.booleanValue();
  }

  public void setIncludeEventRuleSrl(boolean val) {
    getReportDefinition().setIncludeEventRuleSrl(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeEventRuleSrl() {
    Boolean includeEventRuleSrl = getReportDefinition().getIncludeEventRuleSrl();
    return (includeEventRuleSrl != null) && includeEventRuleSrl.booleanValue();
  }

  public void setIncludeEventRule(boolean val) {
    getReportDefinition().setIncludeEventRule(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeEventRule() {
    Boolean includeEventRule = getReportDefinition().getIncludeEventRule();
    return (includeEventRule != null) && includeEventRule.booleanValue();
  }

  public void setIncludeDecisionEntities(boolean val) {
    getReportDefinition().setIncludeDecisionEntities(Boolean.valueOf(String.valueOf(val)));
  }

  /**
   * Backs FIELD_INCLUDE_DECISION_ENTITIES. That field object is not in allFields, so getFields
   * does not return it.
   */
  public boolean getIncludeDecisionEntities() {
    Boolean includeDecisionEntities = getReportDefinition().getIncludeDecisionEntities();
    return (includeDecisionEntities != null) && includeDecisionEntities.booleanValue();
  }

  public void setIncludeObjectModelEntities(boolean val) {
    getReportDefinition().setIncludeObjectModelEntities(Boolean.valueOf(String.valueOf(val)));
  }

  public boolean getIncludeObjectModelEntities() {
    Boolean includeObjectModelEntities = getReportDefinition().getIncludeObjectModelEntities();
    return (includeObjectModelEntities != null) && includeObjectModelEntities.booleanValue();
  }
  
  /**
   * The enumeration, pattern, variable, reason-code list, class and object setters store a value
   * just as the other include setters do.
   */
  public void setIncludeEnumeration(boolean val) {
    getReportDefinition().setIncludeEnumeration(Boolean.valueOf(String.valueOf(val)));
  }
  
  public void setIncludePattern(boolean val) {
    getReportDefinition().setIncludePattern(Boolean.valueOf(String.valueOf(val)));
  }

  public void setIncludeVariable(boolean val) {
    getReportDefinition().setIncludeVariable(Boolean.valueOf(String.valueOf(val)));
  }
  
  public void setIncludeReasonCodeList(boolean val) {
    getReportDefinition().setIncludeReasonCodeList(Boolean.valueOf(String.valueOf(val)));
  }

  public void setIncludeSrlClass(boolean val) {
    getReportDefinition().setIncludeSrlClass(Boolean.valueOf(String.valueOf(val)));
  }

  public void setIncludeSrlObject(boolean val) {
    getReportDefinition().setIncludeSrlObject(Boolean.valueOf(String.valueOf(val)));
  }
  
  /**
   * Read the same way as the other flags: a null property reports false.
   */
  public boolean getIncludeSrlObject() {
    Boolean includeSrlObject = getReportDefinition().getIncludeSrlObject();
    return (includeSrlObject != null) && includeSrlObject.booleanValue();
  }
  
  public boolean getIncludeSrlClass() {
    Boolean includeSrlClass = getReportDefinition().getIncludeSrlClass();
    return (includeSrlClass != null) && includeSrlClass.booleanValue();
  }
  
  public boolean getIncludeReasonCodeList() {
    Boolean includeReasonCodeList = getReportDefinition().getIncludeReasonCodeList();
    return (includeReasonCodeList != null) && includeReasonCodeList.booleanValue();
  }
  
  public boolean getIncludeVariable() {
    Boolean includeVariable= getReportDefinition().getIncludeVariable();
    return (includeVariable!= null) && includeVariable.booleanValue();
  }
  
  public boolean getIncludePattern() {
    Boolean includePattern= getReportDefinition().getIncludePattern();
    return (includePattern!= null) && includePattern.booleanValue();
  }
  /**
   * Paired with setIncludeEnumeration. Like the others, it reports false until a value is stored.
   */
  public boolean getIncludeEnumeration() {
    Boolean includeEnumeration = getReportDefinition().getIncludeEnumeration();
    return (includeEnumeration != null) && includeEnumeration.booleanValue();
  }
  
  /**
   * Refreshes the cache first for any val, null included. The definition is written only when val
   * is non-null, so a null leaves the stored string unchanged.
   */
  public void setExcludedLocations(NdTextContent val) {
    excludedLocationsRef = createWeakReferenceToNdTextContent(val);
    if (val != null) {
      getReportDefinition().setExcludedLocations(val.toString());
    }
  }

  /**
   * Returns the cached wrapper while it is still reachable, so repeated calls usually give the
   * same instance. Otherwise it wraps the definition string and caches the new wrapper. Either way
   * the result is non-null.
   */
  public NdTextContent getExcludedLocations() {
    // The cache lookup comes first, so unsaved edits held in a live wrapper are returned before
    // the definition string is consulted.
    NdTextContent locations = fetchWeakReferencedNdTextContent(excludedLocationsRef);
    if (locations == null) {
      locations = new NdTextContent(getReportDefinition().getExcludedLocations());
      // Caching the rebuilt wrapper lets later calls and addExcludedLocation share this instance
      // until it is collected.
      excludedLocationsRef = createWeakReferenceToNdTextContent(locations);
    }
    return locations;
  }
 
  /**
   * Appends one location to the comma-separated list. A comma goes between the old text and val
   * unless endsWithSeparator reports true. For example, "a" plus "b" gives "a,b".
   */
  public void addExcludedLocation(String val){
      NdTextContent locations;
      if(getExcludedLocations() == null)
          setExcludedLocations(new NdTextContent(val));
      else{
          // This second call may return the cached wrapper or a newly built one, but in both cases
          // the text is the same.
          locations = getExcludedLocations();
          String textval= locations.toString();
          // Prevents a doubled separator when the existing text already ends with one, as judged
          // by endsWithSeparator.
          if(!locations.endsWithSeparator())
             textval =  textval.concat(",");
          // val is appended as given. No trimming or duplicate check is done, so adding "b" to
          // "a,b" gives "a,b,b".
          textval =  textval.concat(val);
          locations = new NdTextContent(textval);
          // Going through setExcludedLocations updates both the weak cache and the definition
          // string in one step.
          setExcludedLocations(locations);
      }
  }
  
  /**
   * Loads the resources of this object; nothing is added beyond the superclass.
   */
  @Override
  protected void loadResources () {
    // Only delegates. Override this to load more resources, and keep the super call so the
    // superclass's loading still happens.
    super.loadResources();
  }

  //Static name field(s) for use by subclasses
  public static final NdDevTextResourceField FIELD_REPORT_TITLE = new ReportTitleField();
  /**
   * The field objects keep no per-resource state. Each get or set casts the resource it is given,
   * so one shared instance serves every resource of this class.
   */
  public static final NdDevTextResourceField FIELD_DESCRIPTION = new DescriptionField();
  /**
   * Typed as the concrete field class, unlike the later constants that are typed as
   * NdDevResourceField. Either way the object is used through the same get/set calls.
   */
  public static final EnableXrefReportField FIELD_ENABLE_XREF_REPORT =
      new EnableXrefReportField();
  public static final IncludeFixedSrlEntitiesField FIELD_INCLUDE_FIXED_SRL_ENTITIES = 
      new IncludeFixedSrlEntitiesField();
  public static final IncludeDecisionTreeSrlField FIELD_INCLUDE_DECISION_TREE_SRL =
      new IncludeDecisionTreeSrlField();
  /**
   * These field constants are not final, so any reassignment of one is seen by all users, while
   * allFields keeps the object it held when the class was initialised.
   */
  public static IncludeDecisionGraphSrlField FIELD_INCLUDE_DECISION_GRAPH_SRL =
      new IncludeDecisionGraphSrlField();
  public static IncludeDecisionTableSrlField FIELD_INCLUDE_DECISION_TABLE_SRL =
      new IncludeDecisionTableSrlField();
  public static IncludeDecisionGraphField FIELD_INCLUDE_DECISION_GRAPH = new IncludeDecisionGraphField();
  /**
   * Declared as the general NdDevResourceField type. Callers need a cast to reach the
   * boolean-specific getFieldValue and setFieldValue.
   */
  public static NdDevResourceField FIELD_INCLUDE_DECISION_TREE = new IncludeDecisionTreeField();
  public static NdDevResourceField FIELD_INCLUDE_DECISION_TABLE = new IncludeDecisionTableField();
  public static NdDevResourceField FIELD_INCLUDE_DECISION_GRAPH_IMAGE = new IncludeDecisionGraphImageField();
  public static NdDevResourceField FIELD_INCLUDE_DECISION_TREE_IMAGE = new IncludeDecisionTreeImageField();
  public static NdDevResourceField FIELD_INCLUDE_DECISION_TABLE_IMAGE = new IncludeDecisionTableImageField();
  public static NdDevResourceField FIELD_INCLUDE_EVENT_RULE = new IncludeEventRuleField();
  public static NdDevResourceField FIELD_INCLUDE_FUNCTION = new IncludeFunctionField();
  public static NdDevResourceField FIELD_INCLUDE_RULE_FLOW = new IncludeRuleFlowField();
  public static NdDevResourceField FIELD_INCLUDE_EVENT_RULE_SRL = new IncludeEventRuleSrlField();
  public static NdDevResourceField FIELD_INCLUDE_FUNCTION_SRL = new IncludeFunctionSrlField();
  public static NdDevResourceField FIELD_INCLUDE_RULE_FLOW_SRL = new IncludeRuleFlowSrlField();
  public static NdDevResourceField FIELD_INCLUDE_SCORE_MODEL_SRL = new IncludeScoreModelSrlField();
  public static NdDevResourceField FIELD_INCLUDE_RULE_SET_SRL = new IncludeRulesetSrlField();
  public static NdDevResourceField FIELD_INCLUDE_RULE_FLOW_IMAGE = new IncludeRuleFlowImageField();
  public static NdDevResourceField FIELD_INCLUDE_RULE_SET = new IncludeRulesetField();
  public static NdDevResourceField FIELD_INCLUDE_SCORE_MODEL = new IncludeScoreModelField();
  public static NdDevResourceField FIELD_INCLUDE_SCORE_MODEL_IMAGE = new IncludeScoreModelImageField();
  /**
   * This and the later include constants down to FIELD_INCLUDE_VARIABLE are not listed in
   * allFields. They are reachable only by naming the constant.
   */
  public static NdDevResourceField FIELD_INCLUDE_DECISION_ENTITIES = new IncludeDecisionEntitiesField();
  public static NdDevResourceField FIELD_INCLUDE_OBJECT_MODEL_ENTITIES = new IncludeObjectModelEntitiesField();
  public static NdDevResourceField FIELD_INCLUDE_ENUMERATION = new IncludeEnumerationField();
  public static NdDevResourceField FIELD_INCLUDE_SRL_CLASS = new IncludeSrlClassField();
  public static NdDevResourceField FIELD_INCLUDE_PATTERN = new IncludePatternField();
  public static NdDevResourceField FIELD_INCLUDE_SRL_OBJECT = new IncludeSrlObjectField();
  public static NdDevResourceField FIELD_INCLUDE_REASON_CODE_LIST = new IncludeReasonCodeListField();
  public static NdDevResourceField FIELD_INCLUDE_VARIABLE = new IncludeVariableField();
  
  /**
   * The text field for excluded locations. It goes through the resource's own getter and setter,
   * so it shares the weak cache.
   */
  public static NdDevTextResourceField FIELD_EXCLUDED_LOCATIONS = new ExcludedLocationsField();
 

  /**
   * The array is built once during static initialisation, after the constants above, so every
   * entry is non-null. It lists 27 fields: the inherited name field, title, description, the
   * cross-reference flag, 22 include flags and the excluded locations.
   */
  private static final NdDevResourceField[] allFields = {
    FIELD_NAME,
    FIELD_REPORT_TITLE,
    FIELD_DESCRIPTION,
    FIELD_ENABLE_XREF_REPORT,
    FIELD_INCLUDE_FIXED_SRL_ENTITIES,
    FIELD_INCLUDE_DECISION_TREE_SRL,
    FIELD_INCLUDE_DECISION_GRAPH_SRL,
    FIELD_INCLUDE_DECISION_TABLE_SRL,
    FIELD_INCLUDE_DECISION_GRAPH,
    FIELD_INCLUDE_DECISION_TREE,
    FIELD_INCLUDE_DECISION_TABLE,
    FIELD_INCLUDE_DECISION_GRAPH_IMAGE,
    FIELD_INCLUDE_DECISION_TREE_IMAGE,
    FIELD_INCLUDE_DECISION_TABLE_IMAGE,
    FIELD_INCLUDE_EVENT_RULE,
    FIELD_INCLUDE_FUNCTION,
    FIELD_INCLUDE_RULE_FLOW,
    FIELD_INCLUDE_EVENT_RULE_SRL,
    FIELD_INCLUDE_FUNCTION_SRL,
    FIELD_INCLUDE_RULE_FLOW_SRL,
    FIELD_INCLUDE_SCORE_MODEL_SRL,
    FIELD_INCLUDE_RULE_SET_SRL,
    FIELD_INCLUDE_RULE_FLOW_IMAGE,
    FIELD_INCLUDE_RULE_SET,
    FIELD_INCLUDE_SCORE_MODEL,
    FIELD_INCLUDE_SCORE_MODEL_IMAGE,
    FIELD_EXCLUDED_LOCATIONS
  };

  @Override
  public NdDevResourceField[] getFields() {
    // Returns the shared static array itself. Writing into the returned array changes the field
    // list for every instance of this class.
    return allFields;
  }


  /**
   * Passing any resource that is not an NdDevRuleServiceReportConfigResource makes the cast throw
   * ClassCastException. The same holds for every field class below.
   */
  protected static class ReportTitleField extends NdDevTextResourceField {

    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      // Reads the definition directly rather than calling getReportTitle, with the same result: a
      // new wrapper around the stored title.
      String val = ((NdDevRuleServiceReportConfigResource) resource).getReportDefinition().
          getReportTitle();
      return new NdTextContent(val);
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent val) {
      ((NdDevRuleServiceReportConfigResource) resource).setReportTitle(val);
    }
  }

  protected static class DescriptionField extends NdDevTextResourceField {

    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      // Reads the definition directly and skips the weak-reference lookup that getDescription
      // does, so it always returns a new wrapper.
      String val = ((NdDevRuleServiceReportConfigResource) resource).getReportDefinition().
          getDescription();
      return new NdTextContent(val);
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent val) {
      ((NdDevRuleServiceReportConfigResource) resource).setDescription(val);
    }
  }

  protected static class EnableXrefReportField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      // Delegates to the resource getter, so an unset value reports false here too.
      return ((NdDevRuleServiceReportConfigResource) resource).getEnableXrefReport();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setEnableXrefReport(val);
    }
  }

  protected static class IncludeFixedSrlEntitiesField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeFixedSrlEntities();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeFixedSrlEntities(val);
    }
  }

  /**
   * Every boolean field class below has the same shape: getFieldValue calls the matching null-safe
   * getter and setFieldValue calls the matching setter on the cast resource.
   */
  protected static class IncludeDecisionGraphSrlField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionGraphSrl();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionGraphSrl(val);
    }
  }

  /**
   * Writes only the decision tree rule-language flag, leaving the plain and image decision tree
   * flags as they are.
   */
  protected static class IncludeDecisionTreeSrlField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionTreeSrl();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionTreeSrl(val);
    }
  }

  protected static class IncludeDecisionTableSrlField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionTableSrl();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionTableSrl(val);
    }
  }

  protected static class IncludeDecisionTreeField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionTree();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionTree(val);
    }
  }

  protected static class IncludeDecisionTableField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionTable();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionTable(val);
    }
  }

  protected static class IncludeDecisionGraphField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionGraph();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionGraph(val);
    }
  }

  /**
   * Its constant FIELD_INCLUDE_DECISION_ENTITIES is not in allFields, so this class is used only
   * by callers that name that constant.
   */
  protected static class IncludeDecisionEntitiesField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionEntities();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionEntities(val);
    }
  }

  protected static class IncludeObjectModelEntitiesField
      extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeObjectModelEntities();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeObjectModelEntities(val);
    }
  }

  /**
   * Backs FIELD_INCLUDE_DECISION_TREE_IMAGE, which is listed in allFields.
   */
  protected static class IncludeDecisionTreeImageField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionTreeImage();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionTreeImage(val);
    }
  }

  protected static class IncludeDecisionTableImageField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionTableImage();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionTableImage(val);
    }
  }

  protected static class IncludeDecisionGraphImageField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeDecisionGraphImage();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeDecisionGraphImage(val);
    }
  }

  protected static class IncludeScoreModelImageField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeScoreModelImage();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeScoreModelImage(val);
    }
  }
  
  /**
   * Controls the score model rule-language flag, separate from the score model and score model
   * image flags.
   */
  protected static class IncludeScoreModelSrlField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeScoreModelSrl();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeScoreModelSrl(val);
    }
  }


  protected static class IncludeScoreModelField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeScoreModel();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeScoreModel(val);
    }
  }

 
  protected static class IncludeRulesetField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeRuleset();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeRuleset(val);
    }
  }

  protected static class IncludeRulesetSrlField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeRulesetSrl();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeRulesetSrl(val);
    }
  }


  protected static class IncludeFunctionField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeFunction();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeFunction(val);
    }
  }

  protected static class IncludeFunctionSrlField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      // Calls getIncludeFunctiontSrl, the getter paired with setIncludeFunctionSrl.
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeFunctiontSrl();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeFunctionSrl(val);
    }
  }
  
  protected static class IncludeRuleFlowField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeRuleFlow();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeRuleFlow(val);
    }
  }
  
  protected static class IncludeRuleFlowSrlField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeRuleFlowSrl();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeRuleFlowSrl(val);
    }
  }

  /**
   * Rule flow image flag, listed in allFields next to the rule set flags.
   */
  protected static class IncludeRuleFlowImageField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeRuleFlowImage();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeRuleFlowImage(val);
    }
  }
  
  protected static class IncludeEventRuleField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeEventRule();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeEventRule(val);
    }
  }
  
  protected static class IncludeEventRuleSrlField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeEventRuleSrl();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeEventRuleSrl(val);
    }
  }
  /**
   * Like the pattern, variable, reason-code list, class and object field classes that follow, its
   * constant is not in allFields.
   */
  protected static class IncludeEnumerationField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeEnumeration();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeEnumeration(val);
    }
  }
  protected static class IncludePatternField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludePattern();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludePattern(val);
    }
  }
  
  protected static class IncludeVariableField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeVariable();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeVariable(val);
    }
  }
  protected static class IncludeReasonCodeListField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeReasonCodeList();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeReasonCodeList(val);
    }
  }

  protected static class IncludeSrlClassField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeSrlClass();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeSrlClass(val);
    }
  }
 
  protected static class IncludeSrlObjectField extends NdDevBooleanResourceField {

    @Override
    public boolean getFieldValue(NdDevResource resource) {
      return ((NdDevRuleServiceReportConfigResource) resource).getIncludeSrlObject();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean val) {
      ((NdDevRuleServiceReportConfigResource) resource).setIncludeSrlObject(val);
    }
  }
  
  /**
   * Unlike DescriptionField, this class goes through the resource's getter and setter, so reads
   * use the weak cache and writes update both the cache and the definition.
   */
  protected static class ExcludedLocationsField extends NdDevTextResourceField {

    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      // The result is non-null because getExcludedLocations always builds a wrapper when the cache
      // is empty.
      return ((NdDevRuleServiceReportConfigResource) resource).getExcludedLocations();
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent val) {
      ((NdDevRuleServiceReportConfigResource) resource).setExcludedLocations(val);
    }
  }
 
   //--------------------------------------------------------
  // Subclass implementations of NdDevResource methods.
  //--------------------------------------------------------

  /**
   * Returns the type of this object, as would be specified in the
   * shadow repository's objectType attribute.
   */
  @Override
  public String getEntityType () {
    // The same literal is returned by getImageBaseName and used as the lookup key in
    // getLocalizedEntityType, so changing one may call for changing the others.
    return "RuleServiceReportDefinition";
  }

  /**
   * Returns the localized type of this object.
   */
  @Override
  public String getLocalizedEntityType () {
    // The display text comes from the string table under the entity type key, not from the literal
    // itself.
    return NdStrings.getString ("RuleServiceReportDefinition");
  }

  /**
   * Returns the base name for the desired image for this resource.
   */
  @Override
  protected String getImageBaseName() {
    // This base name is the same string as the entity type.
    return "RuleServiceReportDefinition";
  }

 // Get the String array of excluded locations 
 public String[] getArrayofExcludedLocations(){
     // Splits the current excluded-locations text on commas. Entries are not trimmed, so "a, b"
     // gives "a" and " b". Empty text gives one empty entry.
     NdTextContent  locations= getExcludedLocations();
     // getExcludedLocations always builds a wrapper when its cache is empty, so in practice the
     // split branch runs.
     if(locations!=null){
         return splitBySeparator(locations.toString(), ",");
     }
     return null;
 }
 
  //separate String separated by separator char
  private  String[] splitBySeparator(String str, String separatorString){
    String[] result;
    int count = 0, position, separatorpos;
    // First pass: counts the separators so the array can be sized exactly before any substring is
    // cut.
    for (int i = 0; i < str.length(); i++)
      if (str.charAt(i) == separatorString.charAt(0))
        count++;
    // n separators always give n+1 entries. For example, "a,b" has one comma, so the array has two
    // slots.
    result = new String[count + 1];
    position = -1;
    for (int i = 0; i <= count; i++) {
      // The search starts at position + 1 so that it skips the separator that ended the previous
      // entry. On the first pass, position is -1 and the search starts at index 0.
      separatorpos = str.indexOf(separatorString, position + 1);
      // When no separator is left, the last entry runs to the end of the string. For "a,b", the
      // second search from index 2 returns -1, so separatorpos becomes 3 and the entry is "b".
      if (separatorpos == -1)
        separatorpos = str.length();
      // Takes the text between the previous separator and this one. For "a,b" on the first pass
      // this is substring(0, 1), which is "a".
      result[i] = new String(str.substring(position + 1, separatorpos));
      // Moving position to the separator just used makes the next search and the next substring
      // start one character past it.
      position = separatorpos;
    }
    // Every slot is filled, because the loop runs exactly count+1 times and each pass either finds
    // the next separator or reaches the end of the string.
    return result;
  }
  
  
} // End of NdDevRuleServiceReportConfigResource class


// End of file.
