/*
 * Backs the score-model ruleset template in the builder. It exposes the template's
 * reason-calculation options as editor fields, and it writes the generated variables and rules
 * into the main ruleset when that ruleset is built. The nested field classes are shared static
 * instances that hold no state of their own. Each one casts the resource it is handed and reads or
 * writes that resource's ReasonCalculationOptions, converting between stored ints or booleans and
 * fixed display texts. prepareRuleset adds the characteristics array, __ND_options, a return-info
 * holder and two initial rules, and records the holder's name in returnInfoVar, which
 * finishRuleset later reads. shouldSkipItem and the child name checker recognise the same reserved
 * names.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdDevPromEntitySupportBase;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.rules.ExistingIdentifierChecker;
import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevEditorIntegerTextFieldChecker;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEditorTextFieldChecker;
import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPlaceholderParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.template.metaphor.scoremodel.ReasonCalculationOptions;
import com.quarilix.template.metaphor.scoremodel.ScoreModelDescriptor;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromContentPlaceholder;
import com.quarilix.template.repository.objects.NdPromNamedContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.rules.NdPromSrlNamedObjectContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlTypedContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlVariableContent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements the {@link NdDevRulesetMetaphorTemplateResource} for the ScoreModel
 * Ruleset Template.
 */
public class NdDevScoreModelTemplateResource extends NdDevRulesetMetaphorTemplateResource
    implements NdInnovatorConstants, ProjectEventListener {
  /**
   * Extreme priorities for the generated rules: __ND_initialRule gets MAX_PRIORITY and
   * __ND_finalRule gets MIN_PRIORITY. PriorityTextFieldChecker accepts only values strictly
   * between MIN_PRIORITY and 899999, which is the priority given to __ND_initialRule2.
   */
  private static final int MIN_PRIORITY = -900000;
  private static final int MAX_PRIORITY = 900000;
  /**
   * Maps stored dedupe codes to the constant names written into the __ND_options initializer.
   * prepareRuleset appends the looked-up value directly, so a code missing from this table is
   * appended by StringBuffer as the text "null".
   */
  private static Hashtable dedupeMethodNames = new Hashtable(11,1.0f);
  private static Hashtable distanceMethodNames;
  private static Hashtable sortOrderNames;

  static {
    dedupeMethodNames.put(new Integer(0), "DEDUPE_BY_NONE");
    dedupeMethodNames.put(new Integer(2), "DEDUPE_BY_MAX");
    dedupeMethodNames.put(new Integer(1), "DEDUPE_BY_SUM");

    // Same lookup scheme for distance-computation codes. For example, code 3 is written as
    // NdScoreModelReasonCalculationOptions.DISTANCE_MINIMUM.
    distanceMethodNames = new Hashtable(11, 1.0f);
    distanceMethodNames.put(new Integer(0),
        "DISTANCE_USE_RANK");
    distanceMethodNames.put(new Integer(1),
        "DISTANCE_FROM_BASELINE");
    distanceMethodNames.put(new Integer(2),
        "DISTANCE_MAXIMUM");
    distanceMethodNames.put(new Integer(3),
        "DISTANCE_MINIMUM");

    // Same lookup scheme for getSortOrder codes. Note that 1 maps to descending and 2 maps to
    // ascending.
    sortOrderNames = new Hashtable(11, 1.0f);
    sortOrderNames.put(new Integer(0),
        "SORT_ORDER_NONE");
    sortOrderNames.put(new Integer(2),
        "SORT_ORDER_ASCENDING");
    sortOrderNames.put(new Integer(1),
        "SORT_ORDER_DESCENDING");
  }

  /**
   * The score-model settings edited by the nested field classes, which reach it through
   * getOptions. clone gives each copy its own clone of this object.
   */
  private ReasonCalculationOptions options = new ReasonCalculationOptions();
  /**
   * Created lazily by getNameCheckerForChildren and then reused for the lifetime of this resource.
   */
  private ExistingIdentifierChecker nameChecker;
  /**
   * Fixed display texts for the selectable fields. The setters compare incoming content against
   * these instances with equals, so content that equals none of the expected texts falls into the
   * setter's default branch.
   */
  public static final NdTextContent distanceMinMethodText =
      new NdTextContent(NdStrings.getString("DistanceMinMethod"));
  public static final NdTextContent distanceMaxMethodText =
      new NdTextContent(NdStrings.getString("DistanceMaxMethod"));
  public static final NdTextContent distanceBaseMethodText =
      new NdTextContent(NdStrings.getString("DistanceBaseMethod"));
  public static final NdTextContent dedupeSummedText =
      new NdTextContent(NdStrings.getString("DedupSummedMethod"));
  public static final NdTextContent dedupeMaxText =
      new NdTextContent(NdStrings.getString("DedupMaxMethod"));
  public static final NdTextContent positiveOnlyText =
      new NdTextContent(NdStrings.getString("PostiveOnlyDistances"));
  public static final NdTextContent allDistancesText =
      new NdTextContent(NdStrings.getString("AllDistances"));
  public static final NdTextContent sortAscendingText =
      new NdTextContent(NdStrings.getString("SortDistancesAscending"));
  public static final NdTextContent sortDescendingText =
      new NdTextContent(NdStrings.getString("SortDistancesDescending"));
  /**
   * Display values used only by ExplicitScoreFlagField. Its setter treats anything that does not
   * equal trueText as false.
   */
  public static final NdTextContent trueText = new NdTextContent("true");
  public static final NdTextContent falseText = new NdTextContent("false");


  /**
   * Field instances shared by every resource of this class. They keep no per-resource state,
   * because each call receives the resource to act on.
   */
  public static final AllowExpressionsField allowExpressionsField = new AllowExpressionsField();
  public static final ExplainReasonsField explainReasonsField = new ExplainReasonsField();
  public static final ReasonCodeField reasonCodeField = new ReasonCodeField();
  public static final NumberOfReasonsField numberOfReasonsField = new NumberOfReasonsField();
  public static final ExplicitScoreFlagField explicitScoreFlagField = new ExplicitScoreFlagField();
  public static final InitialScoreField initialScoreField = new InitialScoreField();
  public static final DistanceComputationField distanceComputationField = new DistanceComputationField();
  public static final DedupeMethodField dedupeMethodField = new DedupeMethodField();
  public static final PositiveDistancesField positiveDistancesField = new PositiveDistancesField();
  public static final SortDistancesField sortDistancesField = new SortDistancesField();
  public static final PrecalculateScoreField precalculateScoreField = new PrecalculateScoreField();
  public static final SwapValuesField swapValuesField = new SwapValuesField();

  /**
   * The array getFields returns. The base-class fields come first, followed by the score-model
   * fields. A single array is shared by all instances.
   */
  private static final NdDevResourceField[] fieldArray =
      {
          NAME_FIELD, FIELD_COMMENTS, FIELD_TEXT, OPTIMIZATION_FIELD,
          allowExpressionsField,
          explainReasonsField,
          reasonCodeField,
          numberOfReasonsField,
          explicitScoreFlagField,
          distanceComputationField,
          dedupeMethodField,
          positiveDistancesField,
          sortDistancesField,
          precalculateScoreField,
          swapValuesField
      };

  /**
   * Generators cached per instance by the create... methods. Each is built once from the builder
   * context and returned again on later calls.
   */
  private NdDevDecisionMetaphorDescriptorGenerator descriptorGenerator;
  private NdDevDecisionMetaphorSectionGenerator sectionGenerator;
  private NdDevDecisionMetaphorTemplateGenerator templateGenerator;

  /** Name of the variable or parameter holding the NdScoreModelReturnInfo in the generated ruleset. */
  private String returnInfoVar = "__ND_returnInfo";


  /**
   * Constructs the resource.
   */
  public NdDevScoreModelTemplateResource(NdDevResourceManager resourceManager) throws NdRomException {
    // New templates are created through the manager's resource factory and start with the ruleset
    // text NdScoreModelReturnInfo. finishRuleset emits return statements only when the built
    // ruleset's content string equals that type name.
    super(resourceManager, resourceManager.getResourceFactory().createTemplate(16, 13));
    setRulesetText("NdScoreModelReturnInfo");
  }

  /**
   * Constructs the resource.
   */
  public NdDevScoreModelTemplateResource(NdDevResourceManager resourceManager,
                                         NdPromTemplate template) throws NdRomException {
    // Wraps an existing template. The ruleset text is left as it is, and options keeps the default
    // object created in the field initializer.
    super(resourceManager, template);
  }

  @Override
  public Object clone() {
    // The copy is given its own clone of the options so that later edits to one resource's
    // settings do not show up in the other's. The null check covers a super.clone that yields
    // null.
    NdDevScoreModelTemplateResource newResource = (NdDevScoreModelTemplateResource) super.clone();
    // performs a separate cloning of the ReasonCalculationOptions
    if (newResource != null) {
      newResource.setOptions((ReasonCalculationOptions) getOptions().clone());
    }
    return newResource;
  }

  @Override
  public int getOptimizationLevel() {
    return 2;
  }

  public ReasonCalculationOptions getOptions() {
    return options;
  }

  public void setOptions(ReasonCalculationOptions value) {
    options = value;
  }

  @Override
  public int getTypeFlags() {
    return 1028;
  }

  // ------------------- PRESENTATION TEXTS (FROM DATA) -----------------------

  public NdTextContent getReasonCodeText() {
    // The reason code is kept as plain text. prepareRuleset later writes it verbatim in front of
    // ".<value>" in the reasonCode assignment.
    return new NdTextContent(options.getReasonCode());
  }

  public void setReasonCodeText(NdTextContent value) {
    options.setReasonCode(value.toString());
  }

  /**
   * Zero reasons is shown as an empty field rather than "0", so the empty and zero states display
   * the same. For example, 3 is shown as "3".
   */
  public NdTextContent getNumberOfReasonsText() {
    long numReasons = options.getNumberOfReasons();
    if (numReasons == 0) {
      // presents as empty string
      return new NdTextContent("");

    } else {
      // presents as an integer
      Long aLong = new Long(numReasons);
      return new NdTextContent(aLong.toString());
    }
  }

  /**
   * Reverses getNumberOfReasonsText: empty text stores 0, and any other text goes through new
   * Integer(text). For example, "5" stores 5, while "abc" or " 5" throws NumberFormatException to
   * the caller.
   */
  public void setNumberOfReasonsText(NdTextContent value) {
    final String text = value.toString();
    if (text.length() == 0) {
      options.setNumberOfReasons(0);

    } else {
      final Integer anInteger = new Integer(text);
      options.setNumberOfReasons(anInteger);
    }
  }

  public NdTextContent getInitialScoreText() {
    // String.valueOf never returns null, so the empty branch is taken only when the stored score
    // renders as an empty string. Any other value, such as 600, is shown as "600".
    String text = String.valueOf(options.getInitialScore());
    if (text == null || text.length() == 0) {
      // presents as empty string
      return new NdTextContent("");

    } else {
      // presents as a number (whatever it is)
      return new NdTextContent(text);
    }
  }

  /**
   * The text is stored without any check. prepareRuleset appends it as-is after "initialScore =",
   * so whatever the user types becomes part of the generated initializer.
   */
  public void setInitialScoreText(NdTextContent value) {
    final String text = value.toString();
    options.setInitialScore(text);
  }

  // ------------------- FIELDS (ONE PER FIELD) -----------------------

  protected static class AllowExpressionsField extends NdDevBooleanResourceField {
    /**
     * Reads and writes allowExpressions with no conversion. prepareRuleset writes the descriptor's
     * copy of this flag as true or false into the __ND_options initializer.
     */
    @Override
    public boolean getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      return r.getOptions().isAllowExpressions();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean b) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      r.getOptions().setAllowExpressions(b);
    }
  }

  /**
   * This flag decides whether prepareRuleset emits the reasonCode assignment in
   * __ND_initialRule2's per-characteristic block.
   */
  protected static class ExplainReasonsField extends NdDevBooleanResourceField {
    @Override
    public boolean getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      return r.getOptions().isExplainReasons();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean b) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      r.getOptions().setExplainReasons(b);
    }
  }

  /**
   * Selectable field whose content is stored verbatim as the reason code. A null content is
   * ignored, so the stored code stays unchanged.
   */
  protected static class ReasonCodeField extends NdDevSelectableResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      return r.getReasonCodeText();
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      if (content == null) return;
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      r.setReasonCodeText(content);
    }
  }

  /**
   * Maps the stored method code to a display text. Code 1 shows the baseline text, code 3 shows
   * the minimum text, and any other code (including 0 and 2) shows the maximum text. So a stored 0
   * is displayed as maximum and becomes 2 on the next write through this field.
   */
  protected static class DistanceComputationField extends NdDevSelectableResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      int method = r.getOptions().getDistanceComputationMethod();
      if (method == 1) {
        return distanceBaseMethodText;
      } else if (method == 3) {
        return distanceMinMethodText;
      } else {
        // by default, use distanceMax method
        return distanceMaxMethodText;
      }
    }

    /**
     * A null content leaves the method unchanged. Content matching neither the baseline text nor
     * the minimum text stores 2.
     */
    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      if (content == null) return;
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (content.equals(distanceBaseMethodText)) {
        r.getOptions().setDistanceComputationMethod(1);
      } else if (content.equals(distanceMinMethodText)) {
        r.getOptions().setDistanceComputationMethod(3);
      } else {
        // by default, use distanceMax method
        r.getOptions().setDistanceComputationMethod(2);
      }
    }
  }

  /**
   * Only code 2 shows the max text; every other code, including 0, shows the summed text. The
   * setter can therefore store only 2 or 1, never 0.
   */
  protected static class DedupeMethodField extends NdDevSelectableResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (r.getOptions().getDedupeMethod() == 2) {
        return dedupeMaxText;
      } else {
        // by default, use DEDUPE_BY_SUM
        return dedupeSummedText;
      }
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      if (content == null) return;
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (content.equals(dedupeMaxText)) {
        r.getOptions().setDedupeMethod(2);
      } else {
        // by default, use DEDUPE_BY_SUM
        r.getOptions().setDedupeMethod(1);
      }
    }
  }

  /**
   * The setter checks only for allDistancesText. Any other non-null content, even unexpected text,
   * turns on includeOnlyPositiveDistances.
   */
  protected static class PositiveDistancesField extends NdDevSelectableResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (r.getOptions().isIncludeOnlyPositiveDistances()) {
        return positiveOnlyText;
      } else {
        return allDistancesText;
      }
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      if (content == null) return;
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (content.equals(allDistancesText)) {
        r.getOptions().setIncludeOnlyPositiveDistances(false);
      } else {
        r.getOptions().setIncludeOnlyPositiveDistances(true);
      }
    }
  }

  /**
   * A true sortDistances flag shows the ascending text and false shows the descending text. On
   * write, only content equal to sortAscendingText stores true.
   */
  protected static class SortDistancesField extends NdDevSelectableResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (r.getOptions().isSortDistances()) {
        return sortAscendingText;
      } else {
        return sortDescendingText;
      }
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      if (content == null) return;
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (content.equals(sortAscendingText)) {
        r.getOptions().setSortDistances(true);
      } else {
        r.getOptions().setSortDistances(false);
      }
    }
  }

  /**
   * Text field that delegates to the number-of-reasons text helpers. Non-numeric input therefore
   * propagates NumberFormatException out of setFieldValue.
   */
  protected static class NumberOfReasonsField extends NdDevTextResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      return r.getNumberOfReasonsText();
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      if (content == null) return;
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      r.setNumberOfReasonsText(content);
    }
  }

  /**
   * Text field that delegates to the initial-score text helpers, which store the text unvalidated.
   */
  protected static class InitialScoreField extends NdDevTextResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      return r.getInitialScoreText();
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      if (content == null) return;
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      r.setInitialScoreText(content);
    }
  }

  /**
   * After every non-null write, updateScoreState is called on the options, even when the flag did
   * not change value.
   */
  protected static class ExplicitScoreFlagField extends NdDevSelectableResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (r.getOptions().isExplicitScore()) {
        return trueText;
      } else {
        return falseText;
      }
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent content) {
      if (content == null) return;
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      if (content.equals(trueText)) {
        r.getOptions().setExplicitScore(true);
      } else {
        r.getOptions().setExplicitScore(false);
      }
      // updates the score state
      r.getOptions().updateScoreState();
    }
  }

  /**
   * Read and written here, and also switched on by onNdDevProjectEvent when the project settings
   * allow precalculation.
   */
  protected static class PrecalculateScoreField extends NdDevBooleanResourceField {
    @Override
    public boolean getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      return r.getOptions().isPrecalculateScore();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean b) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      r.getOptions().setPrecalculateScore(b);
    }
  }

  /**
   * Plain boolean pass-through. prepareRuleset copies the descriptor's value into the swapValues
   * entry of __ND_options.
   */
  protected static class SwapValuesField extends NdDevBooleanResourceField {
    @Override
    public boolean getFieldValue(NdDevResource resource) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      return r.getOptions().isSwapValues();
    }

    @Override
    public void setFieldValue(NdDevResource resource, boolean b) {
      NdDevScoreModelTemplateResource r = (NdDevScoreModelTemplateResource) resource;
      r.getOptions().setSwapValues(b);
    }
  }

  // ______________________ NdDevResource METHODS _____________________________


  @Override
  public NdDevResourceField[] getFields() {
    // Returns the shared static array itself, not a copy. Changing its elements would affect every
    // instance.
    return fieldArray;
  }


  @Override
  public String getEntityType() {
    // Fixed entity key. getLocalizedEntityType uses the same key to look up the display string.
    return "scoreModelTemplate";
  }

  @Override
  public String getLocalizedEntityType() {
    return NdStrings.getString("scoreModelTemplate");
  }


  @Override
  public String getEditorClassName() {
    // Appends "Editor" to this class's fully qualified name, producing
    // com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResourceEditor. An editor class must
    // exist under that exact name.
    return NdDevScoreModelTemplateResource.class.getName() + "Editor";
  }


  @Override
  public boolean canContainResourceClass(Class aClass) {
    // Classes not accepted by the base class are checked with ==, so subclasses of the listed
    // types are not accepted here. Entity placeholders are matched through
    // NdDevEntityPlaceholderResource.PLACEHOLDER_CLASS rather than the class literal.
    return
        super.canContainResourceClass(aClass) ||
            NdDevConditionScoreModelGroupResource.class == aClass ||
            NdDevPlaceholderParameterResource.class == aClass ||
            NdDevEntityPlaceholderResource.PLACEHOLDER_CLASS == aClass || // for script placeholders
            NdDevInnovatorParameterResource.class == aClass;
  }


  @Override
  protected Class[] getChildResourceClasses() {
    // Builds a fresh array on every call, so callers may modify the result.
    return
        new Class[]{
            NdDevConditionScoreModelGroupResource.class,
            NdDevPlaceholderParameterResource.class,
            NdDevEntityPlaceholderResource.class,
            NdDevInnovatorParameterResource.class,
        };
  }


  @Override
  public Class[] getUserEditableResourceClasses() {
    // Concatenates the base list with this template's four classes, base entries first. For
    // example, a base of 3 classes yields 7, with the score-model classes at indexes 3 to 6.
    Class[] base = super.getUserEditableResourceClasses();
    Class[] mine =
        new Class[]{
            NdDevConditionScoreModelGroupResource.class,
            NdDevPlaceholderParameterResource.class,
            NdDevEntityPlaceholderResource.class,
            NdDevInnovatorParameterResource.class,
        };
    Class[] full = new Class[base.length + mine.length];
    System.arraycopy(base, 0, full, 0, base.length);
    System.arraycopy(mine, 0, full, base.length, mine.length);
    return full;
  }

  // __________________ UTILITY METHODS FOR BEHAVIOR ____________________

  @Override
  protected NdDevDecisionMetaphorDescriptorGenerator createDescriptorGenerator() {
    // Despite the create prefix, this and the two methods below build their generator only on the
    // first call and return the cached instance afterwards.
    if (descriptorGenerator == null) {
      descriptorGenerator = new NdDevScoreModelDescriptorGenerator(getResourceManager().getBuilderContext());
    }
    return descriptorGenerator;
  }

  @Override
  protected NdDevDecisionMetaphorSectionGenerator createSectionGenerator() {
    if (sectionGenerator == null) {
      sectionGenerator = new NdDevScoreModelSectionGenerator(getResourceManager().getBuilderContext());
    }
    return sectionGenerator;
  }

  @Override
  protected NdDevDecisionMetaphorTemplateGenerator createTemplateGenerator() {
    if (templateGenerator == null) {
      templateGenerator = new NdDevScoreModelTemplateGenerator(getResourceManager().getBuilderContext());
    }
    return templateGenerator;
  }

  @Override
  public ExistingIdentifierChecker getNameCheckerForChildren() {
    // Children may not take the names of the generated ruleset items. Matching is exact and
    // case-sensitive on the plain text of the name.
    if (nameChecker == null) {
      // the names of the generated ruleset items are reserved
      nameChecker = new ExistingIdentifierChecker() {
        @Override
        public boolean isExistingIdentifier(NdTextContent content) {
          String name = content.getPlainText();
          // The three generated rule names, the two variable names added by prepareRuleset,
          // __ND_returnInfo, and "returnInfo", which isReturnInfoVariable also treats as
          // generated.
          return name.equals("__ND_returnInfo") || name.equals("returnInfo") || name.equals("__ND_options")
              || name.equals("characteristics") || name.equals("__ND_finalRule") || name.equals("__ND_initialRule")
              || name.equals("__ND_initialRule2");
        }
      };
    }
    return nameChecker;
  }

  @Override
  protected boolean isGenericMetaphor() {
    return NdMetaphorSupport.isGenericMetaphorTemplate(getTemplate());
  }

  /**
   * Tells whether the given ruleset item is one of the items generated for the
   * ScoreModel template.
   */
  @Override
  protected boolean shouldSkipItem(NdPromSrlRulesetItemContent content) {
    // Decides whether an item is generated by comparing its resolved name, and for typed items its
    // resolved type, against the reserved names. Items without a name are never skipped.
    String name = null;
    String type = null;
    NdDevPromEntitySupportBase support = getResourceManager().getEntitySupport();
    if (content instanceof NdPromNamedContent) {
      name = support.resolveNameContent(((NdPromNamedContent) content).getNameContent()).getPlainText();
    }
    if (name == null) {
      return false;
    }
    // type stays null for items that are not typed. The variable branch then declines them, and
    // the named-object checks are skipped.
    if (content instanceof NdPromSrlTypedContent) {
      type = support.resolveTypeContent(((NdPromSrlTypedContent) content).getSrlGenericTypeContent()).getPlainText();
    }
    // Named objects are skipped only for the exact type-and-name pairs of the options and
    // return-info variables.
    if (content instanceof NdPromSrlNamedObjectContent && type != null) {
      if (isOptionsVariable(type, name)) {
        return true;
      }
      if (isReturnInfoVariable(type, name)) {
        return true;
      }
    }
    // Among typed variables, "characteristics" is reserved whatever its type. __ND_options and the
    // return-info names are reserved only with their matching types. For example, __ND_options
    // declared as type X is kept.
    if (content instanceof NdPromSrlVariableContent) {
      if (type == null) {
        return false;
      }
      if (isReturnInfoVariable(type, name)) {
        return true;
      }
      if (name.equals("characteristics")) {
        return true;
      }
      if (isOptionsVariable(type, name)) {
        return true;
      }
    } else if (content instanceof NdPromSrlRuleContent
        && (name.equals("__ND_finalRule") || name.equals("__ND_initialRule") || name.equals("__ND_initialRule2"))) {
      // Rules are recognised by name alone: __ND_finalRule, __ND_initialRule or __ND_initialRule2.
      return true;
    }
    return false;
  }

  private boolean isOptionsVariable(String type, String name) {
    // Both type and name must match. A variable named __ND_options of any other type is not
    // treated as generated.
    if (type.equals("NdScoreModelReasonCalculationOptions") && name.equals("__ND_options")) {
      return true;
    }
    return false;
  }

  private boolean isReturnInfoVariable(String type, String name) {
    // Both the generated name __ND_returnInfo and "returnInfo" count, but only with the
    // NdScoreModelReturnInfo type.
    if (type.equals("NdScoreModelReturnInfo") && (name.equals("__ND_returnInfo") || name.equals("returnInfo"))) {
      return true;
    }
    return false;
  }

  /**
   * Prepares the main <code>NdDevRulesetResource</code>.
   * This implementation is customized for the ScoreModel template in order to
   * include the variables used by this model (characteristics and options)
   * into the main <code>NdDevRulesetResource</code> content.
   */
  @Override
  protected void prepareRuleset(NdDevRulesetResource ruleset, NdDecisionMetaphorDescriptor descriptor) {
    // the "characteristics" array is initialized from the parallel vectors
    //   of the scored characteristic initializers

    final String count = "__ND_ScoredCharacteristicCountVH";
    // Reference to the characteristic-count variable. The same map is reused for the array size
    // here and for the count edits in both initial rules.
    final ParameterMap refParameters = new ParameterMap();

    // Builds "a fixed array of <count> NdScoredCharacteristic initially {\n<block>\n}". Text is
    // only ever appended after an offset is recorded, so every edit offset stays valid in the
    // final string.
    final StringBuffer text = new StringBuffer(300);
    text.append("a fixed array of ");
    // The offset is taken before the edit's text is appended, so the edit's position matches where
    // its text lands in the buffer.
    final int countStart = text.length();
    refParameters.put("ref", count);
    refParameters.put("relative", Boolean.TRUE);
    final NdTextEdit countOneEdit = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, refParameters, countStart);
    text.append(countOneEdit.getText());

    text.append(" ");
    text.append("NdScoredCharacteristic");
    text.append(" initially {\n");
    final int initialTextStart = text.length();

    // *** using the scored characteristic variable set as context for this variable edit ***

    final String parallelVectorSetContext = "__ND_ScoredCharacteristicInitializersVH";
    final ParameterMap contextParameters = new ParameterMap();
    contextParameters.put("ref", parallelVectorSetContext);
    contextParameters.put("relative", Boolean.TRUE);
    // The block edit, bound to the scored-characteristic initializer vector set, contributes text
    // twice: getText before the body, and getRenderedText after setSpans once the block's end is
    // known.
    final NdTextEdit initialTextEdit = getResourceManager().getBuilderContext().getEditFactory().createBlockEdit(4,
        contextParameters);

    text.append(initialTextEdit.getText());

    // The body edit is placed directly after the block's leading text and shares its context
    // parameters.
    final int initialTextEnd = text.length();

    final NdTextEdit initialTextBodyEdit =
        getResourceManager().getBuilderContext().getEditFactory().createEdit(12,
            contextParameters,
            initialTextEnd);


    text.append(initialTextBodyEdit.getText());

    final int initialBlockEnd = text.length();

    // The spans run from initialTextStart to initialBlockEnd, covering the block's leading text
    // and the body but not the rendered tail appended next.
    initialTextEdit.setSpans(new int[]{initialTextStart, initialBlockEnd});
    text.append(initialTextEdit.getRenderedText());

    text.append("\n}");

    // The three edits travel with the text, and their recorded offsets index into exactly this
    // string.
    final NdTextContent initialContent = new NdTextContent(
        text.toString(),
        new NdTextEdit[]{
            countOneEdit,
            initialTextEdit,
            initialTextBodyEdit
        });

    final NdDevResourceManager resourceManager = getResourceManager();
    // The characteristics variable is declared as a fixed array of NdScoredCharacteristic and
    // sized and filled by the edits built above.
    final NdDevVariableResource variable = new NdDevVariableResource(resourceManager);
    variable.setName("characteristics");
    StringBuffer t = new StringBuffer("fixed array of ");
    t.append("NdScoredCharacteristic");
    variable.setContentString(t.toString());
    variable.setInitialValue(initialContent);
    ruleset.addResource(variable);
    // ------------------------------------------------------------
    NdDevVariableResource variable2 = new NdDevVariableResource(resourceManager);
    // Generated options variable, named as isOptionsVariable and the name checker expect, so
    // shouldSkipItem can recognise it later.
    variable2.setName("__ND_options");
    variable2.setContentString("NdScoreModelReasonCalculationOptions");
    StringBuffer t2 = new StringBuffer();
    // This local shadows the field: the initializer is written from the descriptor's options, not
    // from this resource's own settings. A descriptor that is not a ScoreModelDescriptor fails the
    // cast with ClassCastException. normalize is applied before any value is read.
    ReasonCalculationOptions options = ((ScoreModelDescriptor) descriptor).getOptions();
    options.normalize();
    // With allowExpressions false, the text starts "a NdScoreModelReasonCalculationOptions
    // initially {\nallowExpressions = false,\n" and continues one "name = value," line per option.
    t2.append("a ");
    t2.append("NdScoreModelReasonCalculationOptions");
    t2.append(" initially ");
    t2.append("{\n");
    t2.append("allowExpressions = ");
    t2.append(options.isAllowExpressions() ? "true" : "false");
    t2.append(",\n");
    t2.append("dedupeMethod = ");
    t2.append("NdScoreModelReasonCalculationOptions");
    t2.append(".");
    // Codes are turned into qualified constant names. For example, dedupe code 2 becomes
    // NdScoreModelReasonCalculationOptions.DEDUPE_BY_MAX.
    t2.append(dedupeMethodNames.get(new Integer(options.getDedupeMethod())));
    t2.append(",\n");
    t2.append("distanceComputationMethod = ");
    t2.append("NdScoreModelReasonCalculationOptions");
    t2.append(".");
    t2.append(distanceMethodNames.get(new Integer(options.getDistanceComputationMethod())));
    t2.append(",\n");
    t2.append("includeOnlyPositiveDistances = ");
    t2.append(options.isIncludeOnlyPositiveDistances() ? "true" : "false");
    t2.append(",\n");
    t2.append("numberOfReasons = ");
    // Written as a bare number. A count of 0, which the editor shows as empty, is written as 0
    // here.
    t2.append(options.getNumberOfReasons());
    t2.append(",\n");
    t2.append("sortOrder = ");
    t2.append("NdScoreModelReasonCalculationOptions");
    t2.append(".");
    // Uses getSortOrder, whose codes go through sortOrderNames. For example, code 2 becomes
    // SORT_ORDER_ASCENDING.
    t2.append(sortOrderNames.get(new Integer(options.getSortOrder())));
    t2.append(",\n");
    boolean precalculateScore = options.isPrecalculateScore();
    t2.append("precalculateScore = ");
    t2.append(precalculateScore ? "true" : "false");
    t2.append(",\n");
    t2.append("swapValues = ");
    t2.append(options.isSwapValues() ? "true" : "false");
    t2.append(",\n");
    // The score text follows "=" with no space. For example, "600" gives "initialScore =600", and
    // an empty score leaves nothing before the closing brace.
    t2.append("initialScore =");
    t2.append(options.getInitialScore());
    t2.append("\n");
    t2.append("}");
    variable2.setInitialValue(new NdTextContent(t2.toString()));
    ruleset.addResource(variable2);

    // ---- generate the text of the "initialRule" ----

    // if the user returnInfo parameter exists, we'll use it instead
    //  of generating our own
    NdDevParameterResource userReturnInfoParameter = null;
    // Looks for the first parameter whose declared type is NdScoreModelReturnInfo. Parameters
    // wrapping a content placeholder are passed over.
    NdDevResource[] prs = ruleset.getResources(NdDevParameterResource.class);
    for (int i = 0; i < prs.length; i++) {
      Object obj = ((NdDevParameterResource) prs[i]).getWrappedObject();
      if (obj instanceof NdPromContentPlaceholder) {
        // placeholders are not inspected
      } else if (((NdDevParameterResource) prs[i]).getContentString().equals("NdScoreModelReturnInfo")) {
        userReturnInfoParameter = (NdDevParameterResource) prs[i];
        break;
      }
    }

    // returnInfoVar is reassigned on every build: either to the user's parameter name or to
    // __ND_returnInfo along with a newly generated variable. finishRuleset reads whichever value
    // this leaves.
    if (userReturnInfoParameter != null) {
      returnInfoVar = userReturnInfoParameter.getName();

    } else {
      // we must generate a variable for this
      returnInfoVar = "__ND_returnInfo";

      NdDevVariableResource returnInfo = new NdDevVariableResource(resourceManager);
      returnInfo.setName(returnInfoVar);
      returnInfo.setContentString("NdScoreModelReturnInfo");
      returnInfo.setInitialValueText("a NdScoreModelReturnInfo");
      ruleset.addResource(returnInfo);
    }


    // Generates "if (R.scoredCharacteristics <> null and R.scoredCharacteristics.count >= <count>)
    // then { characteristics = R.scoredCharacteristics; }", where R is returnInfoVar. This reuses
    // characteristics already held by the return info when there are at least as many as the model
    // declares.
    NdDevRuleResource initialRule = new NdDevRuleResource(getResourceManager());
    initialRule.setName("__ND_initialRule");
    StringBuffer body = new StringBuffer();
    Vector edits = new Vector();

    body.append("if (");
    body.append(returnInfoVar);
    body.append(".");
    body.append("scoredCharacteristics");
    body.append(" <> null and ");
    body.append(returnInfoVar);
    body.append(".");
    body.append("scoredCharacteristics");
    body.append(".");
    body.append("count >= ");
    // Offset for the count reference inside the condition. It reuses refParameters from the array
    // size above.
    final int third = body.length();
    final NdTextEdit rc = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, refParameters, third);
    body.append(rc.getText());
    edits.addElement(rc);
    body.append(") then {\n\t");
    body.append("characteristics");
    body.append(" = ");
    body.append(returnInfoVar);
    body.append(".");
    body.append("scoredCharacteristics");
    body.append(";");
    body.append("\n}");
    // Vector.copyInto fills an array of exactly edits.size(), which is the form NdTextContent
    // takes here.
    NdTextEdit[] eda = new NdTextEdit[edits.size()];
    edits.copyInto(eda);
    initialRule.setBody(new NdTextContent(body.toString(), eda));
    initialRule.setPriority(NdDevRuleResource.STANDARD_PRIORITY);
    // Given MAX_PRIORITY, the top of the generated priorities.
    initialRule.setPriorityValue(new NdTextContent(String.valueOf(MAX_PRIORITY)));
    ruleset.addResource(initialRule);

    // -------------------------------------------------

    NdDevRuleResource initialRule2 = new NdDevRuleResource(getResourceManager());
    // Second initial rule: its condition is the literal true, so it fills the return-info header
    // and every characteristic entry unconditionally. It gets priority 899999, one below
    // __ND_initialRule.
    initialRule2.setName("__ND_initialRule2");

    StringBuffer body2 = new StringBuffer();
    body2.append("if (true) then {\n\t");

    Vector edits2 = new Vector(13);

    // [1] score model name
    body2.append(returnInfoVar);
    body2.append(".scoreModelName = \"");
    {
      // Scoped block. The score model name is written as a quoted string taken from a reference to
      // the ruleset's name.
      final ParameterMap pr2 = new ParameterMap();
      final int zero2 = body2.length();
      pr2.put("ref", "rulesetName");
      pr2.put("relative", Boolean.TRUE);
      final NdTextEdit rn = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, pr2, zero2);
      body2.append(rn.getText());
      edits2.addElement(rn);
    }
    body2.append("\";\n\t");

    // [2] characteristic count
    body2.append(returnInfoVar);
    body2.append(".characteristicCount = ");
    final int one = body2.length();
    // Same count reference as the array size. It is recorded as characteristicCount on the return
    // info.
    final NdTextEdit countTwo2 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, refParameters, one);
    body2.append(countTwo2.getText());
    edits2.addElement(countTwo2);
    body2.append(";\n\t");

    // [3] block repeated for each scored characteristic initializer
    final int four = body2.length();
    final ParameterMap properties2 = new ParameterMap();
    properties2.put("ref", parallelVectorSetContext);
    properties2.put("relative", Boolean.TRUE);

    // Block edit over the initializer vector set. Everything appended between offset four and
    // sixteen2 becomes the block repeated for each scored characteristic.
    NdTextEdit eas = getResourceManager().getBuilderContext().getEditFactory().createBlockEdit(4, properties2);

    body2.append(eas.getText());
    edits2.addElement(eas);
    body2.append("characteristics");

    body2.append("[");
    final int nuix = body2.length();

    // Index reference shared by every characteristics[...] subscript below. Each subscript still
    // gets its own edit at its own offset.
    final ParameterMap index = new ParameterMap();
    index.put("ref", parallelVectorSetContext + ".__ND_CharacteristicNumberVH");
    index.put("relative", Boolean.TRUE);
    final NdTextEdit dex = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, index, nuix);
    body2.append(dex.getText());
    edits2.addElement(dex);
    body2.append("]");

    body2.append(".");
    body2.append("characteristicName");
    body2.append(" = \"");
    final int five = body2.length();
    final ParameterMap properties3 = new ParameterMap();
    properties3.put("ref", parallelVectorSetContext + ".__ND_CharacteristicLabelVH");
    properties3.put("relative", Boolean.TRUE);
    // Name and label are wrapped in quotes because they are written as string literals.
    final NdTextEdit cvs = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, properties3, five);
    body2.append(cvs.getText());
    edits2.addElement(cvs);
    body2.append("\";\n\t");

    // [4] baseline score
    body2.append("characteristics");

    // The following properties repeat one pattern: a subscript edit using the shared index map,
    // then a value edit that refers to the matching vector of the initializer set.
    body2.append("[");
    final int eight = body2.length();
    final NdTextEdit dex2 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, index, eight);
    body2.append(dex2.getText());
    edits2.addElement(dex2);
    body2.append("]");

    body2.append(".");
    body2.append("baselineScore");
    body2.append(" = ");
    final int nine = body2.length();
    final ParameterMap p2 = new ParameterMap();
    p2.put("ref", parallelVectorSetContext + ".__ND_BaselineScoreVH");
    p2.put("relative", Boolean.TRUE);
    // The baseline score, like the bin scores and the unexpected value, is written without quotes.
    final NdTextEdit f2 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, p2, nine);
    body2.append(f2.getText());
    edits2.addElement(f2);
    body2.append(";\n\t");

    // [5] maximum bin score
    body2.append("characteristics");

    body2.append("[");
    final int ten = body2.length();
    final NdTextEdit dex3 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, index, ten);
    body2.append(dex3.getText());
    edits2.addElement(dex3);
    body2.append("]");

    body2.append(".");
    body2.append("maxBinScore");
    body2.append(" = ");
    final int eleven = body2.length();
    final ParameterMap p22 = new ParameterMap();
    p22.put("ref", parallelVectorSetContext + ".__ND_MaxBinScoreVH");
    p22.put("relative", Boolean.TRUE);
    final NdTextEdit f22 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, p22, eleven);
    body2.append(f22.getText());
    edits2.addElement(f22);
    body2.append(";\n\t");

    // [6] minimum bin score
    body2.append("characteristics");

    body2.append("[");
    final int fourteen = body2.length();
    final NdTextEdit dex4 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, index, fourteen);
    body2.append(dex4.getText());
    edits2.addElement(dex4);
    body2.append("]");

    body2.append(".");
    body2.append("minBinScore");
    body2.append(" = ");
    final int fifteen = body2.length();
    final ParameterMap p23 = new ParameterMap();
    p23.put("ref", parallelVectorSetContext + ".__ND_MinBinScoreVH");
    p23.put("relative", Boolean.TRUE);
    final NdTextEdit f23 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, p23, fifteen);
    body2.append(f23.getText());
    edits2.addElement(f23);
    body2.append(";\n\t");

    // [7] partial score
    body2.append("characteristics");

    body2.append("[");
    final int sixteen = body2.length();
    final NdTextEdit dex5 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, index, sixteen);
    body2.append(dex5.getText());
    edits2.addElement(dex5);
    body2.append("]");

    body2.append(".");
    body2.append("partialScore");
    body2.append(" = ");
    final int seventeen = body2.length();
    final ParameterMap p24 = new ParameterMap();
    p24.put("ref", parallelVectorSetContext + ".__ND_PartialScoreVH");
    p24.put("relative", Boolean.TRUE);
    final NdTextEdit f24 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, p24, seventeen);
    body2.append(f24.getText());
    edits2.addElement(f24);
    body2.append(";\n\t");

    // [8] bin label
    body2.append("characteristics");

    body2.append("[");
    final int twentyfour = body2.length();
    final NdTextEdit dex6 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, index, twentyfour);
    body2.append(dex6.getText());
    edits2.addElement(dex6);
    body2.append("]");

    body2.append(".");
    body2.append("binLabel");
    body2.append(" = \"");
    final int twentyfive = body2.length();
    final ParameterMap p26 = new ParameterMap();
    p26.put("ref", parallelVectorSetContext + ".__ND_BinLabelVH");
    p26.put("relative", Boolean.TRUE);
    // The bin label, like the characteristic name, is written inside quotes as a string literal.
    final NdTextEdit f26 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, p26, twentyfive);
    body2.append(f26.getText());
    edits2.addElement(f26);
    body2.append("\";\n\t");

    // [9] Unexpected values
    body2.append("characteristics");

    body2.append("[");
    final int twentysix = body2.length();
    final NdTextEdit dex7 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, index, twentysix);
    body2.append(dex7.getText());
    edits2.addElement(dex7);
    body2.append("]");

    body2.append(".");
    body2.append("unexpected");
    body2.append(" = ");
    final int twentyseven = body2.length();
    final ParameterMap p27 = new ParameterMap();
    final String unexpectedVH = parallelVectorSetContext + ".__ND_UnexpectedVH";
    p27.put("ref", unexpectedVH);
    p27.put("relative", Boolean.TRUE);
    // The unexpected value is taken from its own vector and written without quotes.
    final NdTextEdit f27 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, p27, twentyseven);
    body2.append(f27.getText());
    edits2.addElement(f27);
    body2.append(";\n\t");


    // [10] Reason Codes, only when reasons are explained
    if (options.isExplainReasons()) {
      body2.append("characteristics");

      body2.append("[");
      final int twentyeight = body2.length();
      final NdTextEdit dex8 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, index, twentyeight);
      body2.append(dex8.getText());
      edits2.addElement(dex8);
      body2.append("]");

      body2.append(".");
      body2.append("reasonCode");
      body2.append(" = ");
      // The reason code text is followed by "." and the vector value. For example, a reason code
      // Codes gives "reasonCode = Codes.<value>;".
      body2.append(options.getReasonCode());
      body2.append(".");
      final int twentynine = body2.length();
      final ParameterMap p29 = new ParameterMap();
      final String reasonCodeVH = parallelVectorSetContext + ".__ND_ReasonCodeVH";
      p29.put("ref", reasonCodeVH);
      p29.put("relative", Boolean.TRUE);
      final NdTextEdit f29 = getResourceManager().getBuilderContext().getEditFactory().createEdit(12, p29, twentynine);
      body2.append(f29.getText());
      edits2.addElement(f29);
      body2.append(";\n\t");

    }


    // block end:
    final int sixteen2 = body2.length();
    // The spans run from the block's start to after its last assignment, so the reason-code line
    // is inside the repeated block when it is present.
    eas.setSpans(new int[]{four, sixteen2});

    body2.append(eas.getRenderedText());
    body2.append("}\n");

    NdTextEdit[] eda2 = new NdTextEdit[edits2.size()];
    edits2.copyInto(eda2);
    initialRule2.setBody(new NdTextContent(body2.toString(), eda2));
    initialRule2.setPriority(NdDevRuleResource.STANDARD_PRIORITY);
    // One below MAX_PRIORITY, so the priority checker rejects this value for user-entered
    // priorities as well.
    initialRule2.setPriorityValue(new NdTextContent(String.valueOf(899999)));

    ruleset.addResource(initialRule2);

  }

  /**
   * Called before updating the final part of the main ruleset and after all
   * initialization was performed.
   */
  @Override
  protected void finishRuleset(NdDevRulesetResource ruleset, NdDecisionMetaphorDescriptor descriptor) {
    // the return info object is returned only when the ruleset returns an NdScoreModelReturnInfo
    boolean hasUserReturnInfo = ruleset.getContentString().equals("NdScoreModelReturnInfo");
    // hasUserReturnInfo decides whether both branches end by returning the return-info object;
    // otherwise the object is only left filled in.
    NdDevRuleResource finalRule = new NdDevRuleResource(getResourceManager());
    finalRule.setName("__ND_finalRule");
    StringBuffer body = new StringBuffer();

    // when "precalculated" the reasons are calculated right away,
    // otherwise the characteristics and options are handed to the return info
    body.append("if (");
    body.append("__ND_options");
    body.append(".precalculateScore)\n");
    body.append("then {\n");
    body.append("\t");
    // Depends on returnInfoVar having been set by prepareRuleset for the same build. If it was
    // not, the default __ND_returnInfo is used.
    body.append(returnInfoVar);
    body.append(".calculateReasons");
    body.append("(");
    body.append("characteristics");
    body.append(", ");
    body.append("__ND_options");
    body.append(")");
    body.append(".");
    body.append("\n");
    if (hasUserReturnInfo) {
      // return returnInfo object
      body.append("\treturn ");
      body.append(returnInfoVar);
      body.append(".");
      body.append("\n");
    }

    body.append("}\n");
    body.append("else {\n");
    body.append("\t");
    body.append(returnInfoVar);
    body.append(".");
    body.append("scoredCharacteristics");
    body.append(" = ");
    body.append("characteristics");
    body.append(".");
    body.append("\n");

    body.append("\t");
    body.append(returnInfoVar);
    body.append(".");
    body.append("options");
    body.append(" = ");
    body.append("__ND_options");
    body.append(".");
    body.append("\n");

    if (hasUserReturnInfo) {
      // return returnInfo object
      body.append("\treturn ");
      body.append(returnInfoVar);
      body.append(".");
      body.append("\n");
    }
    body.append("}\n");

    // Set as plain body text with no edits, because this rule contains no references that need
    // resolving.
    finalRule.setBodyText(body.toString());
    finalRule.setPriority(NdDevRuleResource.STANDARD_PRIORITY);
    // Given MIN_PRIORITY, the bottom of the generated priorities.
    finalRule.setPriorityValue(new NdTextContent(String.valueOf(MIN_PRIORITY)));
    ruleset.addResource(finalRule);
  }


  /**
   * @return a base name for image resources used to display resources of this
   *         type in the GUI.
   */
  @Override
  protected String getImageBaseName() {
    // Base name used to look up this template's icons.
    return "ScoreModelTemplate";
  }

  // ______________________ UPDATEABLE CONDITION FIELDS STATE MANAGERS (INTERNAL CLASSES) _____________________________

  /** Default field state manager for the integer field */
  public NdDevEditorTextFieldChecker createPriorityChecker() {
    // A new checker is made on each call. It is an inner class because it needs this resource's
    // manager to show dialogs.
    return new PriorityTextFieldChecker();
  }

  /**
   * Adds a range check to the integer check of the base class. Rejected input shows an error
   * dialog and resets the field to "0".
   */
  private class PriorityTextFieldChecker extends NdDevEditorIntegerTextFieldChecker {
    @Override
    public boolean checkFieldValue(NdDevEditorTextField f) {
      // check number correctness, return false otherwise
      if (!super.checkFieldValue(f)) return false;

      // check that integer will be in between valid limits
      String text = f.getContent().toString();
      try {
        // Accepts only values strictly between -900000 and 899999. For example, -900000 and 899999
        // are rejected, while -899999 and 899998 pass.
        int num = Integer.parseInt(text);
        if (MIN_PRIORITY < num && num < 899999) {
          return true;
        } else {
          String msg = null;
          // The message names whichever bound was crossed. The two conditions cannot both hold, so
          // msg is always set on this path.
          if (num <= MIN_PRIORITY) {
            msg = NdStrings.formatTwo("IsLowerThanValidPriority", text, String.valueOf(MIN_PRIORITY));
          }
          if (num >= 899999) {
            msg = NdStrings.formatTwo("IsHigherThanValidPriority", text, String.valueOf(899999));
          }
          getResourceManager().getBuilderContext().getDialogs().showErrorDialog(getResourceManager().getBuilderFrame(), msg);
          f.setContent(new NdTextContent("0", f.getContent())); // restore to default value
          return false;
        }

      } catch (NumberFormatException nfe) {
        // not an integer
        String msg = NdStrings.formatOne("ValueCannotBeParsedToInt", text);
        getResourceManager().getBuilderContext().getDialogs().showErrorDialog(getResourceManager().getBuilderFrame(), msg);
        f.setContent(new NdTextContent("0", f.getContent()));
        return false;
      }
    }
  }


  @Override
  public void registerAsListener() {
    // Subscribes to project events. unregisterAsListener removes the subscription, and until it is
    // called this resource keeps receiving onNdDevProjectEvent.
    getResourceManager().getBuilderContext().getProjectEvents().addListener(this);
  }

  @Override
  public void unregisterAsListener() {
    getResourceManager().getBuilderContext().getProjectEvents().removeListener(this);
  }

  @Override
  public void onNdDevProjectEvent(ProjectEvent e) {
    // Only EVENT_SETTINGS_CHANGED is handled; all other events are ignored.
    switch (e.getId()) {

      case ProjectEvent.EVENT_SETTINGS_CHANGED:
        // precalculate allowed - precalculate this model
        if (getResourceManager().getBuilderContext().getProjectSettings().isPrecalculateAllowed() &&
            !getOptions().isPrecalculateScore()) { // no point in doing that twice
          getOptions().setPrecalculateScore(true);
          try {
            buildRulesetResource();

          } catch (Exception ex) {
            // Any build exception is reported with its message in an error dialog instead of
            // propagating to the event dispatcher.
            getResourceManager().getBuilderContext().getDialogs().showErrorDialog(getResourceManager().getBuilderFrame(), ex.getMessage());
          }
        }
        break;

      // Every other event id is ignored.
      default:
        break;

    }
  }
}
