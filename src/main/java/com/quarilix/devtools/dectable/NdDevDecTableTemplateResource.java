/*
 * Defines the decision table template resource, which stores its table layout in two flags,
 * doubleAxis and singleAxisHorizontal, and exposes them to editors as a single "layout" field
 * through LayoutResourceField. The resource also declares its field list and the child resource
 * classes it accepts. Its descriptor, section and template generators are created lazily and
 * cached per instance. The matching editor class is found by appending "Editor" to this class's
 * name.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdIDevDecTableTemplateResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevPlaceholderParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevSrlLocalsContainer;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Decision table template
 */
public class NdDevDecTableTemplateResource extends NdDevRulesetMetaphorTemplateResource implements NdIDevDecTableTemplateResource, NdDevSrlLocalsContainer {

  /**
   * Constructor for a new template.
   *
   * @param resourceManager resource manager
   */
  public NdDevDecTableTemplateResource(NdDevResourceManager resourceManager)
      throws NdRomException {
    // A new template gets its underlying object from the resource manager's factory, called with
    // the arguments 16 and 11.
    super(resourceManager, resourceManager.getResourceFactory()
        .createTemplate(
            16,
            11
        )
    );
  }

  /**
   * Constructor for an existing template.
   *
   * @param resourceManager resource manager
   */
  public NdDevDecTableTemplateResource(NdDevResourceManager
      resourceManager, NdPromTemplate baseObject
  ) throws NdRomException {
    super(resourceManager, baseObject);
  }

  // Overridden
  @Override
  public int getOptimizationLevel() {
    // The level is a fixed 1 for every decision table template, and no setter here changes it.
    return 1;
  }

  /**
   * With both this flag and singleAxisHorizontal false, a fresh resource reads as
   * SINGLE_AXIS_VERTICAL through the layout field.
   */
  private boolean doubleAxis = false;

  public boolean isDoubleAxis() {
    return doubleAxis;
  }

  public void setDoubleAxis(boolean doubleAxis) {
    this.doubleAxis = doubleAxis;
  }

  /** Judgement call: a double-axis table's action cells depend on both its row and column conditions. */
  public boolean isDependentCells() {
    return isDoubleAxis();
  }

  private boolean singleAxisHorizontal = false;

  public boolean isSingleAxisHorizontal() {
    return singleAxisHorizontal;
  }

  public void setSingleAxisHorizontal(boolean singleAxisHorizontal) {
    this.singleAxisHorizontal = singleAxisHorizontal;
  }

  /** Set by the rule-exchanger builder; a collapsed table's marked condition groups may be skipped. */
  private boolean collapsed = false;

  public boolean isCollapsed() {
    return collapsed;
  }

  public void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
  }

  /**
   * The layout field and the editor recognise a layout by calling equals against these three
   * shared constants, so any layout value must be one of these instances or equal to one.
   */
  public static final NdTextContent DOUBLE_AXIS = new NdTextContent(NdStrings.get("DoubleAxis"));
  public static final NdTextContent SINGLE_AXIS_HORIZONTAL = new NdTextContent(NdStrings.get("SingleAxisHorizontal"));
  public static final NdTextContent SINGLE_AXIS_VERTICAL = new NdTextContent(NdStrings.get("SingleAxisVertical"));

  /**
   * Maps the two boolean flags onto one selectable value and back, so a combo box bound to this
   * field can edit the layout.
   */
  protected static class LayoutResourceField extends NdDevSelectableResourceField {
    protected LayoutResourceField() {
      super("layout");
    }

    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      // The cast requires the resource to be a decision table template; any other resource type
      // throws ClassCastException.
      NdDevDecTableTemplateResource that = (NdDevDecTableTemplateResource) resource;
      // Double axis takes precedence: while doubleAxis is true, the value is DOUBLE_AXIS whatever
      // singleAxisHorizontal holds.
      if (that.isDoubleAxis()) return DOUBLE_AXIS;
      else if (that.isSingleAxisHorizontal()) return SINGLE_AXIS_HORIZONTAL;
      else return SINGLE_AXIS_VERTICAL;
    }

    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent value) {
      // A null value leaves both flags untouched.
      if (value == null) return;
      NdDevDecTableTemplateResource that = (NdDevDecTableTemplateResource) resource;
      // Choosing DOUBLE_AXIS leaves singleAxisHorizontal as it was, so the earlier single-axis
      // orientation is still there if the layout is later read after doubleAxis is cleared.
      if (value.equals(DOUBLE_AXIS)) {
        that.setDoubleAxis(true);
      } else {
        // Any value other than DOUBLE_AXIS clears doubleAxis, and only SINGLE_AXIS_HORIZONTAL sets
        // horizontal. For example, SINGLE_AXIS_VERTICAL gives false/false, which reads back as
        // SINGLE_AXIS_VERTICAL.
        that.setDoubleAxis(false);
        that.setSingleAxisHorizontal(value.equals(SINGLE_AXIS_HORIZONTAL));
      }
    }

  }

  public static final NdDevSelectableResourceField layoutField = new LayoutResourceField();

  /**
   * getFields returns this same static array on every call, and layoutField sits among the
   * inherited name, comment, text and optimization fields.
   */
  private static final NdDevResourceField[] FIELDS = {
      NAME_FIELD,
      FIELD_COMMENTS,
      FIELD_TEXT,
      layoutField,
      OPTIMIZATION_FIELD,
  };

  // Overriden.
  @Override
  public NdDevResourceField[] getFields() {
    return FIELDS;
  }

  @Override
  public String getEntityType() {
    return "decisionTableTemplate";
  }

  @Override
  public String getLocalizedEntityType() {
    return NdStrings.get("decisionTableTemplate");
  }

  // Overriden.
  @Override
  public String getEditorClassName() {
    // Resolves to the fully qualified name of NdDevDecTableTemplateResourceEditor in this package.
    return NdDevDecTableTemplateResource.class.getName() + "Editor";
  }

  // Overriden.
  @Override
  public boolean canContainResourceClass(Class clazz) {
    // Widens the inherited containment test with the two cell group classes and the parameter
    // classes. For entity placeholders, the test compares against PLACEHOLDER_CLASS.
    return super.canContainResourceClass(clazz)
        || NdDevActionCellGroupResource.class == clazz
        || NdDevConditionCellGroupResource.class == clazz
        || NdDevPlaceholderParameterResource.class == clazz
        || NdDevEntityPlaceholderResource.PLACEHOLDER_CLASS == clazz
        || NdDevInnovatorParameterResource.class == clazz
        ;
  }

  // Overriden.
  @Override
  protected Class[] getChildResourceClasses() {
    return new Class[]{
        NdDevActionCellGroupResource.class,
        NdDevConditionCellGroupResource.class,
        NdDevPlaceholderParameterResource.class,
        NdDevEntityPlaceholderResource.class,
        NdDevInnovatorParameterResource.class,
    };
  }

  @Override
  public Class[] getUserEditableResourceClasses() {
    Class[] base = super.getUserEditableResourceClasses();
    // The copy keeps the inherited classes first and appends five. For example, a base of 3
    // classes yields an array of 8, with the new classes at indices 3 to 7.
    Class[] extended = new Class[base.length + 5];
    System.arraycopy(base, 0, extended, 0, base.length);
    extended[base.length] = NdDevActionCellGroupResource.class;
    extended[base.length + 1] = NdDevConditionCellGroupResource.class;
    extended[base.length + 2] = NdDevPlaceholderParameterResource.class;
    extended[base.length + 3] = NdDevEntityPlaceholderResource.class;
    extended[base.length + 4] = NdDevInnovatorParameterResource.class;
    return extended;
  }

  @Override
  protected boolean isGenericMetaphor() {
    // Whether the metaphor is generic is decided from the wrapped template object, not from any
    // flag on this resource.
    return NdMetaphorSupport.isGenericMetaphorTemplate(getTemplate());
  }

  private NdDevDecisionMetaphorDescriptorGenerator descriptorGenerator;

  @Override
  protected NdDevDecisionMetaphorDescriptorGenerator createDescriptorGenerator() {
    // The generator is built on the first call with the builder context then current, and later
    // calls return that same cached instance. The section and template generators below follow the
    // same pattern.
    if (descriptorGenerator == null) {
      descriptorGenerator = new DecTableDescriptorGenerator(getResourceManager().getBuilderContext());
    }
    return descriptorGenerator;
  }

  private NdDevDecisionMetaphorSectionGenerator sectionGenerator;

  @Override
  protected NdDevDecisionMetaphorSectionGenerator createSectionGenerator() {
    if (sectionGenerator == null) {
      sectionGenerator = new DecTableSectionGenerator(getResourceManager().getBuilderContext());
    }
    return sectionGenerator;
  }

  private NdDevDecisionMetaphorTemplateGenerator templateGenerator;

  @Override
  protected NdDevDecisionMetaphorTemplateGenerator createTemplateGenerator() {
    if (templateGenerator == null) {
      templateGenerator = new DecTableTemplateGenerator(getResourceManager().getBuilderContext());
    }
    return templateGenerator;
  }

  @Override
  protected String getImageBaseName() {
    return "DecisionTableTemplate";
  }
}
