/*
 * Describes a decision graph template resource to the resource framework: its entity type,
 * localized name, editor class, image and help names, and the child resource classes it may hold.
 * It accepts action and condition node groups in addition to whatever the parent allows. Three
 * generators, for descriptors, sections and templates, are created lazily from the resource
 * manager's builder context. Each one is then reused for the life of the instance.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlLocalsContainer;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdDevDecGraphTemplateResource extends NdDevRulesetMetaphorTemplateResource
  implements NdDevSrlLocalsContainer {

  /**
   * Creates a fresh repository template through the manager's resource factory. The argument is
   * evaluated before the superclass constructor runs, so the manager must already supply a
   * factory, and a creation failure propagates as NdRomException.
   */
  public NdDevDecGraphTemplateResource(NdDevResourceManager resourceManager)
    throws NdRomException {
    super(resourceManager,resourceManager.getResourceFactory().
      createTemplate(16,14));
  }

  /**
   * Wraps an existing repository template instead of creating a new one.
   */
  public NdDevDecGraphTemplateResource(NdDevResourceManager resourceManager,
    NdPromTemplate template) throws NdRomException {
    super(resourceManager,template);
  }

  public int getOptimizationLevel() {
    return 5;
  }

  public int getTypeFlags() {
    return 16351;
  }

  public String getEntityType() {
    return "decisionGraphTemplate";
  }

  public String getLocalizedEntityType() {
    return NdStrings.lookup("decisionGraphTemplate");
  }

  public String getEditorClassName() {
    // Appends Editor to this class's fully qualified name, which gives
    // NdDevDecGraphTemplateResourceEditor in the same package, so renaming either class breaks the
    // link.
    return NdDevDecGraphTemplateResource.class.getName()+"Editor";
  }

  /**
   * The node group checks compare classes by identity, so a subclass of either group is accepted
   * only if the parent accepts it.
   */
  public boolean canContainResourceClass(Class resourceClass) {
    return super.canContainResourceClass(resourceClass) ||
      NdDevActionNodeGroupResource.class==resourceClass ||
      NdDevConditionNodeGroupResource.class==resourceClass;
  }

  protected Class[] getChildResourceClasses() {
    Class[] classes=new Class[2];
    classes[0]=NdDevActionNodeGroupResource.class;
    classes[1]=NdDevConditionNodeGroupResource.class;

    return classes;
  }

  // adds the node group resources to the inherited list of editable resources
  public Class[] getUserEditableResourceClasses() {
    Class[] superClasses=super.getUserEditableResourceClasses();

    Class[] classes=new Class[]{
      NdDevActionNodeGroupResource.class,
      NdDevConditionNodeGroupResource.class
    };

    // Inherited classes come first, then the action group and the condition group. For example,
    // two inherited classes give an array of four, with the node groups at indices 2 and 3.
    Class[] resourceClasses=new Class[superClasses.length+classes.length];
    System.arraycopy(superClasses,0,resourceClasses,0,superClasses.length);
    System.arraycopy(classes,0,resourceClasses,superClasses.length,
      classes.length);

    return resourceClasses; 
  }

  /**
   * Cached per instance, these stay null until the matching create method is first called.
   */
  private NdDevDecisionMetaphorDescriptorGenerator descriptorGenerator;
  private NdDevDecisionMetaphorSectionGenerator sectionGenerator;
  private NdDevDecisionMetaphorTemplateGenerator templateGenerator;

  protected NdDevDecisionMetaphorDescriptorGenerator createDescriptorGenerator() {
    // Despite the create prefix, repeated calls return the same generator, and the builder context
    // is read only on the first call.
    if (descriptorGenerator==null) {
      descriptorGenerator=new NdDevDecGraphDescriptorGenerator(
        getResourceManager().getBuilderContext());
    }
    return descriptorGenerator;
  }

  protected NdDevDecisionMetaphorSectionGenerator createSectionGenerator() {
    if (sectionGenerator==null) {
      sectionGenerator=new NdDevDecGraphSectionGenerator(
        getResourceManager().getBuilderContext());
    }
    return sectionGenerator;
  }

  protected NdDevDecisionMetaphorTemplateGenerator createTemplateGenerator() {
    if (templateGenerator==null) {
      templateGenerator=new NdDevDecGraphTemplateGenerator(
        getResourceManager().getBuilderContext());
    }
    return templateGenerator;
  }

  protected String getImageBaseName() {
    return "DecisionGraphTemplate";
  }

  public String getHelpBaseName() {
    return "DecisionGraphTemplateEditor";
  }
}
