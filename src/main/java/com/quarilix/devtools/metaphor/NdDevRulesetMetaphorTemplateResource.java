package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevRulesetTemplateEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContent;

/**
 * Metaphor template that generates a ruleset. Items rejected by shouldSkipItem are kept out of the
 * generated ruleset, and a required "cases" placeholder is always inserted.
 */
public abstract class NdDevRulesetMetaphorTemplateResource extends NdDevMetaphorTemplateResource
{
  private NdTextContent rulesetText;

  public NdDevRulesetMetaphorTemplateResource(NdDevResourceManager p_manager, NdPromTemplate p_template) throws NdRomException
  {
    super(p_manager, p_template);
    setRulesetContent(voidTypeText);
  }

  public NdTextContent getRulesetContent()
  {
    return rulesetText;
  }

  public String getRulesetText()
  {
    return rulesetText == null ? "" : rulesetText.toString();
  }

  public String getRulesetDisplayText()
  {
    return rulesetText == null ? "" : rulesetText.getDisplayText();
  }

  public void setRulesetText(String p_text)
  {
    rulesetText = new NdTextContent(p_text);
  }

  public void setRulesetContent(NdTextContent p_text)
  {
    rulesetText = p_text;
  }

  public NdDevMetaphorRuleIdResource getRuleIdResource()
  {
    NdDevResource []resources = getResources(NdDevMetaphorRuleIdResource.class);
    // Null unless exactly one rule id resource exists; both zero and several give null.
    if ((resources != null) && (resources.length == 1))
      return (NdDevMetaphorRuleIdResource) resources[0];
    return null;
  }

  protected static class RulesetTextFieldAccessor extends NdDevSelectableResourceField
  {
    public NdTextContent getFieldValue(NdDevResource p_resource)
    {
      return ((NdDevRulesetMetaphorTemplateResource) p_resource).getRulesetContent();
    }

    public void setFieldValue(NdDevResource p_resource, NdTextContent p_value)
    {
      ((NdDevRulesetMetaphorTemplateResource) p_resource).setRulesetContent(p_value);
    }
  }

  public static final NdDevSelectableResourceField FIELD_TEXT = new RulesetTextFieldAccessor();

  private static final NdDevResourceField[] FIELDS5 = { NAME_FIELD, FIELD_COMMENTS, FIELD_TEXT, OPTIMIZATION_FIELD };

  public NdDevResourceField[] getFields()
  {
    return FIELDS5;
  }

  public void removeResource(NdDevResource p_resource)
  {
    // With decision groups on, a group's parameter is deleted before the group itself is removed.
    if (usesDecisionGroups() && p_resource instanceof NdDevDecisionGroupResource)
      ((NdDevDecisionGroupResource) p_resource).deleteParameter();
    super.removeResource(p_resource);
  }

  /**
   * Makes sure a rulesetName parameter exists, since createRulesetNameContent refers to it by that
   * name.
   */
  public void loadResources()
  {
    super.loadResources();
    boolean hasRulesetNameParameter = false;
    NdDevResource []rulesetParameters = getResources(NdDevInnovatorParameterResource.class);
    for (int i = 0; i < rulesetParameters.length; i++)
    {
      // Exact, case-sensitive match on the IDE name; the first hit stops the search.
      if (((NdDevInnovatorParameterResource)rulesetParameters[i]).getParameter().getIdeName().equals("rulesetName"))
      {
        hasRulesetNameParameter = true;
        break;
      }
    }
    if (!hasRulesetNameParameter)
    {
      // The missing parameter is referenced as "<template reference>.MetaphorNameProvider" and is
      // added as a temporary resource.
      String templateName = getTemplate().getReference().toString();
      String metaphorName = templateName + "." + "MetaphorNameProvider";
      NdRepositoryItemReference reference = getResourceManager().getProjectManager2().getProjectResource().getRepository().getTemplateManager().getReferenceFactory().createRepositoryItemReference(metaphorName);
      NdTemplateParameter rulesetNameParameter = new NdTemplateParameter("rulesetName", reference);
      NdDevInnovatorParameterResource rulesetResource = new NdDevInnovatorParameterResource(getResourceManager(), rulesetNameParameter);
      rulesetResource.setName("rulesetName");
      rulesetResource.setTemporary(true);
      addResource(rulesetResource);
    }
  }

  protected NdDevResource createResource(NdPromEntityContent p_content)
  {
    // Ruleset content is wrapped in FilteredRulesetResource so that shouldSkipItem filters its
    // items. Every other type is left to the superclass.
    switch (p_content.getType())
    {
      case 16:
        return new FilteredRulesetResource(getResourceManager(), (NdPromSrlRulesetContent)p_content);
      default:
        return super.createResource(p_content);
    }
  }

  /**
   * Default keeps every item. Both the wrapped ruleset resource and buildRulesetResource consult
   * this hook.
   */
  protected boolean shouldSkipItem(NdPromSrlRulesetItemContent p_content)
  {
    return false;
  }

  /**
   * Non-static inner class, so it asks the enclosing metaphor whether an item is skipped.
   */
  private class FilteredRulesetResource extends NdDevRulesetResource
  {
    public FilteredRulesetResource(NdDevResourceManager p_manager, NdPromSrlRulesetContent p_content)
    {
      super(p_manager, p_content);
    }

    protected boolean isItemSkipped(NdPromSrlRulesetItemContent p_content)
    {
      return shouldSkipItem(p_content);
    }
  }

  protected boolean isParameterIncluded(NdAbstractParameter p_parameter)
  {
    // rulesetName is included even when it is not a metaphor support parameter, because
    // loadResources may add it that way.
    return p_parameter.isForMetaphorSupport() || p_parameter.getIdeName().equals("rulesetName");
  }

  protected boolean isSubTemplateExcluded(NdTemplate p_template)
  {
    return p_template.isHidden();
  }

  public Class[] getUserEditableResourceClasses()
  {
    return new Class[]{NdDevParameterResource.class, NdDevEntityPlaceholderResource.PLACEHOLDER_CLASS, NdDevStaticObjectResource.RESOURCE_CLASS,
            NdDevVariableResource.VARIABLE_CLASS, NdDevPatternResource.PATTERN_CLASS, NdDevRuleResource.ruleClass};
  }

  public boolean canContainResourceClass(Class p_resourceClass)
  {
    // Compares classes by identity, so a subclass of these resource classes does not match.
    return super.canContainResourceClass(p_resourceClass) || NdDevStaticObjectResource.RESOURCE_CLASS == p_resourceClass ||
       NdDevVariableResource.VARIABLE_CLASS == p_resourceClass || NdDevPatternResource.PATTERN_CLASS == p_resourceClass ||
        NdDevRuleResource.ruleClass == p_resourceClass;
  }

  public int getTypeFlags()
  {
    return 0x3fdf;
  }

  public final boolean usesDecisionGroups()
  {
    // Derived from the current optimization level on every call, so it follows changes to that
    // level.
    return BindingUtils.isOptimizingLevel(getOptimizationLevel());
  }

  protected abstract NdDevDecisionMetaphorDescriptorGenerator createDescriptorGenerator();

  protected abstract NdDevDecisionMetaphorSectionGenerator createSectionGenerator();

  protected abstract NdDevDecisionMetaphorTemplateGenerator createTemplateGenerator();

  protected void prepareRuleset(NdDevRulesetResource p_rulesetResource,
                                NdDecisionMetaphorDescriptor p_descriptor)
  {
  }

  protected void finishRuleset(NdDevRulesetResource p_rulesetResource,
                               NdDecisionMetaphorDescriptor p_descriptor)
  {
  }

  private NdTextContent createRulesetNameContent()
  {
    ParameterMap params = new ParameterMap();
    params.put("ref", "rulesetName");
    params.put("relative", new Boolean(true));
    NdTextEdit []edits = new NdTextEdit[1];
    edits[0] = getResourceManager().getBuilderContext().getEditFactory().
            createEdit(12, params, 0);
    String displayText = edits[0].getText();
    return new NdTextContent(displayText, edits);
  }

  public NdDevRulesetResource buildRulesetResource() throws NdRomException
  {
    // Generic metaphors return the existing ruleset resource with no generation at all.
    NdDevRulesetResource rulesetResource = (NdDevRulesetResource) getSrlResource();
    if (isGenericMetaphor())
      return rulesetResource;
    NdDevRulesetMetaphorTemplateResource metaphor = this;
    NdDecisionMetaphorDescriptor descriptor = createDescriptorGenerator().buildMetaphorDescriptor(metaphor);
    NdPromTemplate template = metaphor.getTemplate();
    NdDevDecisionMetaphorSectionGenerator sectionGenerator = createSectionGenerator();
    sectionGenerator.generateSection(template, descriptor);
    NdDevDecisionMetaphorTemplateGenerator templateGenerator = createTemplateGenerator();
    NdStructuredTemplate generatedTemplate = templateGenerator.generateTemplate(descriptor);
    // A null generated template stops the build before the template or ruleset is changed.
    if (generatedTemplate == null)
      throw new NdRomException(NdStrings.formatWithTwo("CannotSaveResourceOfType", getName(), getLocalizedEntityType()));
    // Old parameters are removed before the generated ones are added, so a replaced parameter
    // never appears twice. Those kept by isRemovableParameter survive.
    NdAbstractParameter []parameters = template.getParameters();
    for (int i = 0; i < parameters.length; i++)
    {
      if (isRemovableParameter(parameters[i]))
        template.removeParameter(parameters[i]);
    }
    parameters = generatedTemplate.getParameters();
    for (int i = 0; i < parameters.length; i++)
    {
      template.addParameter(parameters[i]);
    }
    NdTemplate []generatedTemplates = generatedTemplate.getTemplates();
    for (int i = 0; i < generatedTemplates.length; i++)
    {
      // Templates are matched by internal location: one at the same location is replaced, and all
      // others are kept.
      NdTemplate existingTemplate = template.lookupTemplateByInternalLocation(generatedTemplates[i].getInternalLocation());
      if (existingTemplate != null)
        template.removeTemplate(existingTemplate);
      template.addTemplate(generatedTemplates[i]);
    }
    NdDevResource []resources = rulesetResource.getResources();
    // Scanning from the end picks the last placeholder. Its index is taken from this snapshot, and
    // it is 0 when there is none, so the new placeholder then goes first.
    int indexToInsertPlaceholder = 0;
    for (int i = resources.length - 1; i >= 0; i--)
    {
      if (resources[i] instanceof NdDevEntityPlaceholderResource)
      {
        indexToInsertPlaceholder = i;
        rulesetResource.removeResource(resources[i]);
        break;
      }
    }
    // Pruning the resource tree does not touch the wrapped content, so the ruleset items are
    // pruned separately below.
    for (int i = 0; i < resources.length; i++)
    {
      Object resourceObject = resources[i].getWrappedObject();
      if (resourceObject instanceof NdPromSrlRulesetItemContent)
      {
        if (shouldSkipItem((NdPromSrlRulesetItemContent) resourceObject))
        {
          rulesetResource.removeResource(resources[i]);
        }
      }
    }
    NdPromSrlRulesetContent ruleset = (NdPromSrlRulesetContent) rulesetResource.getWrappedObject();
    NdPromSrlRulesetItemContent []items = ruleset.getSrlRulesetItemContents();
    for (int i = 0; i < items.length; i++)
    {
      if (shouldSkipItem(items[i]))
      {
        ruleset.removeSrlRulesetItemContent(items[i]);
      }
    }
    // The name is an edit that refers to the rulesetName parameter, not fixed text.
    rulesetResource.setName(createRulesetNameContent());
    rulesetResource.setContent(metaphor.getRulesetContent());
    rulesetResource.setFunctionalExecutionMode(metaphor.getOptimizationMode());
    // prepareRuleset sees the ruleset without the placeholder, and finishRuleset sees it with the
    // placeholder.
    prepareRuleset(rulesetResource, descriptor);
    NdDevEntityPlaceholderResource entity = new NdDevRulesetTemplateEntityPlaceholderResource(getResourceManager());
    entity.setValue2(new NdTextContent("cases"));
    entity.setRequired(true);
    rulesetResource.insertResourceAt(entity, indexToInsertPlaceholder);
    finishRuleset(rulesetResource, descriptor);
    // The list is fetched again because the hooks and the placeholder changed it. Skipped items
    // that are still present are unloaded.
    resources = rulesetResource.getResources();
    for (int i = 0; i < resources.length; i++)
    {
      Object resourceObject = resources[i].getWrappedObject();
      if (resourceObject instanceof NdPromSrlRulesetItemContent)
      {
        if (shouldSkipItem((NdPromSrlRulesetItemContent) resourceObject))
          rulesetResource.unloadResource(resources[i]);
      }
    }
    return rulesetResource;
  }

  protected boolean isGenericMetaphor()
  {
    return NdMetaphorSupport.isGenericMetaphorTemplate(getTemplate());
  }

  private boolean isRemovableParameter(NdAbstractParameter p_parameter)
  {
    // every parameter except the entity properties and properties provider ones is replaced
    boolean removable = true;
    String refName = p_parameter.getReference().toString();
    if ("__ENTITY_PROPERTIES__VH__".equals(refName))
    {
      removable = false;
    }
    else if (refName.endsWith("properties provider"))
    {
      removable = false;
    }
    return removable;
  }
}
