package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlLocalsContainer;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 *	This is the studio resource to model GenericDecisionTreeTemplate prom template.
 */
public class NdDevDecJSTreeTemplateResource extends NdDevRulesetMetaphorTemplateResource implements NdDevSrlLocalsContainer
{
  /**
   *	Constructs new GenericDecisionTreeTemplate resource.
   */
  public NdDevDecJSTreeTemplateResource(NdDevResourceManager resourceManager) throws NdRomException
  {
    // The 16 and 15 passed here are the same pair that NdDevDecJSTreeTemplateResourceInfo returns
    // from getMaxCount and getMinCount, and 15 is also the resource type DecJSTreeInstanceFactory
    // reports.
    super(resourceManager, resourceManager.getResourceFactory().createTemplate(16, 15));
  }

  /**
   *	Constructs new GenericDecisionTreeTemplate resource.
   */
  public NdDevDecJSTreeTemplateResource(NdDevResourceManager resourceManager, NdPromTemplate template) throws NdRomException
  {
    // Wraps an existing template, so the resource factory is not called and no new template is
    // created.
    super(resourceManager, template);
  }

  /**
   *	Current GenericDecisionTreeTemplate optimization level.
   */
  public int getOptimizationLevel()
  {
    return 6;
  }

  /**
   *	Return type flags.
   */
  public int getTypeFlags()
  {
	return 16351;
  }

  /**
   *	Returns internal type of this resource e.g., "GenericDecisionTreeTemplate". Unlike getLocalizedType, this value is not translatable string.
   *
   *	@see com.quarilix.devtools.rules.NdDevResource#getEntityType
   *	@see #getLocalizedEntityType
   */
  public String getEntityType()
  {
    return "GenericDecisionTreeTemplate";
  }

  /**
   *	Returns type of this resource. Unlike getEntityType, this value is translatable string.
   *
   *	@see com.quarilix.devtools.rules.NdDevResource#getLocalizedEntityType
   *	@see #getEntityType
    */
  public String getLocalizedEntityType()
  {
    return NdStrings.get("GenericDecisionTreeTemplate");
  }

  /**
   *	Returns fully qualified class name of NdDevEditor responsible for editing this resource.
   */
  public String getEditorClassName()
  {
    // The editor is found by appending "Editor" to this class name, giving
    // NdDevDecJSTreeTemplateResourceEditor; renaming either class breaks the lookup.
    return NdDevDecJSTreeTemplateResource.class.getName() + "Editor";
  }

  /**
   *	Returns <code>true</code> if this resource can contain resource of a specified class.
   *
   *	@see com.quarilix.devtools.rules.NdDevResource#canContainResourceClass
   */
  public boolean canContainResourceClass(Class resourceClass)
  {
    return super.canContainResourceClass(resourceClass);
  }

  /**
   *	Returns classes of resources this resource can contain.
   */
  protected Class[] getChildResourceClasses()
  {
    // Returns an empty array rather than null, so callers can iterate without a null check.
    return new Class[0];
  }

  /**
   *	Returns the descriptor generator of this metaphor, creating it on first use.
   */
  protected NdDevDecisionMetaphorDescriptorGenerator createDescriptorGenerator()
  {
    // Created once and cached, so every later call returns the same generator built with the
    // builder context current at that first call.
    if (descriptorGenerator == null)
      descriptorGenerator = new NdDevDecJSTreeDescriptorGenerator(getResourceManager().getBuilderContext());
    return descriptorGenerator;
  }

  /**
   *	Returns the section generator of this metaphor, creating it on first use.
   */
  protected NdDevDecisionMetaphorSectionGenerator createSectionGenerator()
  {
    // Cached like the descriptor generator; later calls ignore any change of builder context.
    if (sectionGenerator == null)
      sectionGenerator = new NdDevDecJSTreeSectionGenerator(getResourceManager().getBuilderContext());
    return sectionGenerator;
  }

  /**
   *	Returns the template generator of this metaphor, creating it on first use.
   */
  protected NdDevDecisionMetaphorTemplateGenerator createTemplateGenerator()
  {
    // Cached like the other generators; only the first call constructs one.
    if (templateGenerator == null)
      templateGenerator = new NdDevDecJSTreeTemplateGenerator(getResourceManager().getBuilderContext());
    return templateGenerator;
  }

  /**
   *	Returns the base name of the images of this resource.
   */
  protected String getImageBaseName()
  {
    return "GenericDecisionTreeTemplate";
  }

  /**
   * Null until the matching create method runs for the first time.
   */
  private NdDevDecisionMetaphorDescriptorGenerator descriptorGenerator;

  private NdDevDecisionMetaphorSectionGenerator sectionGenerator;

  private NdDevDecisionMetaphorTemplateGenerator templateGenerator;
}
