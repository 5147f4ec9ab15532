/*
 * Builds a decision-tree template resource from parallel arrays of classes and parameters, and
 * later points tree links at the generated groups. generateDecTreeTemplateResource runs the steps
 * in order: it derives one group descriptor per parameter/property pair, creates the owning
 * resource through the resource factory, and registers the parameters. It then creates a group
 * resource per descriptor and generates template text from all binding XML in one pass. Finally it
 * folds every action node group into the first one, which must come after group creation because
 * it moves the bindings those steps add. setNodeCondition works separately and uses descriptors
 * built earlier to configure one tree path.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupBindingDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupCodeTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorBuilder;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdDecTreeGenerator extends DecisionGroupMetaphorBuilder {

  public NdDecTreeGenerator(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }

  /**
   * Returns the configured owner. The options built here are shared by every descriptor and by the
   * code generator, so all groups are generated compact, without details and with auto-save. Only
   * failure to create the owner raises NdRuleExchangerException; failures in later steps surface
   * as NdWrappedRuntimeException.
   */
  public NdDevDecTreeTemplateResource generateDecTreeTemplateResource(String name,
    NdDevClassResource[] actionClasses, NdDevParameterResource[] actionParameters,
    NdDevClassResource[] conditionClasses, NdDevParameterResource[] conditionParameters) throws NdRuleExchangerException {

    final NdDevMetaphorOptions options = new NdDevMetaphorOptions() {
      @Override
      public boolean isShowDetails() {
        return false;
      }
      
      @Override
      public boolean isCompact() {
        return true;
      }
      
      // Requests to change validation skipping have no effect on these options.
      @Override
      public void setSkipValidation(boolean skipValidation) {
        // do nothing
      }

      @Override
      public boolean isAutoSave() {
        return true;
      }
    };
    
    NdDevDecisionGroupDescriptor[] actionGroups = createActionGroupDescriptors(actionClasses,
      actionParameters, options);
    NdDevDecisionGroupDescriptor[] conditionGroups = createConditionGroupDescriptors(conditionClasses,
      conditionParameters, options);

    NdDevDecTreeTemplateResource templateOwner = null;
    try {
      // The cast requires the factory to return a decision-tree template resource for these
      // arguments; any other result throws ClassCastException.
      templateOwner = (NdDevDecTreeTemplateResource) getBuilderContext().getResources()
        .getResourceFactory().createResource(16, 12);
    } catch (NdRomException ex) {
      throw new NdRuleExchangerException(ex);
    } catch (NdTemplateException ex) {
      throw new NdRuleExchangerException(ex);
    }

    // Add resources
    
    NdDevResource resources = templateOwner.getSrlResource();
    // All action parameters are added before the condition parameters, and both sets are in place
    // before any generation step runs.
    for (int i = 0; i < actionParameters.length; i++) {
      resources.addResource(actionParameters[i]);
    }
    for (int i = 0; i < conditionParameters.length; i++) {
      resources.addResource(conditionParameters[i]);
    }    
    
    // Create a code generator
    
    NdDevDecisionGroupCodeTemplateGenerator generator = new NdDevDecisionGroupCodeTemplateGenerator(
      getBuilderContext(), options);
    // The generator targets the owner's storage container as a template resource, the same
    // container that generateTemplateText writes into.
    generator.setResource(getTemplateResource(templateOwner));

    // Create resources for decision groups and write snippet xml
    
    addGroupResources(templateOwner, generator, actionGroups, conditionGroups);
    generateTemplateText(templateOwner, actionGroups, conditionGroups);
    
    // Attach all action nodes to the first group
    
    mergeActionGroups(templateOwner);

    templateOwner.setName(name);
    
    return templateOwner;
  }

  /**
   * Counts properties across all classes to size the arrays, then pairs each property with the
   * parameter at its class's index, so parameters needs at least as many entries as classes.
   * Example: classes with 2 and 3 properties give 5 descriptors; entries 0 and 1 use
   * parameters[0], and entries 2 to 4 use parameters[1]. Empty input yields an empty array.
   */
  private NdDevDecisionGroupDescriptor[] createActionGroupDescriptors(NdDevClassResource[] classes,
    NdDevParameterResource[] parameters, NdDevMetaphorOptions options) {
    int count = 0;
    for (int i = 0; i < classes.length; i++) {
      count += classes[i].getResources(NdDevPropertyResource.class).length;
    }
    NdDevDecisionGroupDescriptor[] descriptors = new NdDevDecisionGroupDescriptor[count];
    // Each descriptor gets its own two-element row, parameter first and property second, which the
    // label step below casts back to those types.
    NdDevResource[][] resources = new NdDevResource[count][2];
    
    int index = 0;
    for (int i = 0; i < classes.length; i++) {
      NdDevResource[] propertyResources = classes[i].getResources(NdDevPropertyResource.class);
      for (int j = 0; j < propertyResources.length; j++) {
        resources[index][0] = parameters[i];
        resources[index][1] = propertyResources[j];
        
        // Action descriptors pass false for all three boolean flags; the condition variant passes
        // true for the first and third.
        descriptors[index] = new NdDevDecisionGroupDescriptor(getBuilderContext(), resources[index],
          0, false, false, false, null, options);
        descriptors[index].setLabel(getDecisionGroupDescriptorLabel(
          (NdDevParameterResource) resources[index][0], (NdDevPropertyResource) resources[index][1]));
        
        ++index;
      }
    }
    return descriptors;
  }

  /**
   * Uses the same sizing and pairing as createActionGroupDescriptors, so the same rule on the
   * length of parameters holds.
   */
  private NdDevDecisionGroupDescriptor[] createConditionGroupDescriptors(NdDevClassResource[] classes,
    NdDevParameterResource[] parameters, NdDevMetaphorOptions options) {
    int count = 0;
    for (int i = 0; i < classes.length; i++) {
      count += classes[i].getResources(NdDevPropertyResource.class).length;
    }
    NdDevDecisionGroupDescriptor[] descriptors = new NdDevDecisionGroupDescriptor[count];
    NdDevResource[][] resources = new NdDevResource[count][2];
    
    int index = 0;
    for (int i = 0; i < classes.length; i++) {
      NdDevResource[] propertyResources = classes[i].getResources(NdDevPropertyResource.class);
      for (int j = 0; j < propertyResources.length; j++) {
        resources[index][0] = parameters[i];
        resources[index][1] = propertyResources[j];
        
        descriptors[index] = new NdDevDecisionGroupDescriptor(getBuilderContext(), resources[index],
          0, true, false, true, null, options);
        descriptors[index].setLabel(getDecisionGroupDescriptorLabel(
          (NdDevParameterResource) resources[index][0], (NdDevPropertyResource) resources[index][1]));
        
        ++index;
      }
    }
    return descriptors;
  }
  
  /**
   * Both overloads use the same message key for action and condition descriptors, and condition
   * groups later derive their names from this label.
   */
  public String getDecisionGroupDescriptorLabel(NdDevParameterResource parameter, NdDevPropertyResource property) {
    return getDecisionGroupDescriptorLabel(parameter.getName(), property.getName());
  }
  
  public String getDecisionGroupDescriptorLabel(String parameterName, String propertyName) {
    return NdStrings.formatTwo("GeneratedActionGroupLabel", parameterName, propertyName);
  }
  
  public String getCustomDecisionGroupDescriptorLabel(NdDevParameterResource parameter) {
    return NdStrings.formatOne("GeneratedCustomGroupLabel", parameter.getName());
  }
  
  /**
   * Returns null when the binding does not generate code; otherwise the new reference is also
   * recorded on the binding.
   */
  private NdDevTemplateReferenceResource createTemplateReference(NdDevDecisionGroupBindingDescriptor descriptor) {    
    if (!descriptor.isGenerateCode()) {
      return null;
    }
    NdDevTemplateReferenceResource resource = new NdDevTemplateReferenceResource(
      getBuilderContext().getResources());
    descriptor.setTemplateReference(resource);
    return resource;
  }

  /**
   * Marks every binding to generate code before the template generator runs on the descriptor. It
   * then builds a condition or action node group from the descriptor's optional flag and label.
   * When the owner uses decision groups, bindings and entity are filled in through the owner's
   * template manager; otherwise one template reference is added per code-generating binding.
   */
  private NdDevDecisionGroupResource createGroupResource(NdDevDecTreeTemplateResource owner,
    NdDevDecisionGroupCodeTemplateGenerator generator, NdDevDecisionGroupDescriptor descriptor,
    boolean isCondition) {
    NdDevDecisionGroupBindingDescriptor[] bindings = descriptor.getBindingDescriptors();
    for (int j = 0; j < bindings.length; j++) {
      bindings[j].setGenerateCode(true);
    }
    try {
      generator.generateTemplates(owner, descriptor);
    } catch (NdDevInnovatorException ex) {
      throw new NdWrappedRuntimeException(ex);
    }
    
    NdDevDecisionGroupResource resource = null;
    if (isCondition) {
      resource = new NdDevConditionNodeGroupResource(getBuilderContext().getResources(),
        descriptor.isOptional(), descriptor.getLabel());
    } else {
      resource = new NdDevActionNodeGroupResource(getBuilderContext().getResources(),
        descriptor.isOptional(), descriptor.getLabel());
    }
    
    if (owner.usesDecisionGroups()) {
      NdTemplateManager manager = owner.getTemplate().getManager();
      populateBindings(descriptor, resource, bindings, manager);
      populateEntity(descriptor, resource, manager);
    } else {
      // one template reference per binding that generates code
      for (int j = 0; j < bindings.length; j++) {
        NdDevTemplateReferenceResource child = createTemplateReference(bindings[j]);
        if (child != null) {
          resource.addResource(child);
        }
      }
    }

    // Condition groups get a name derived from the label and made unique within the owner; if the
    // name manager's field check returns a replacement, the replacement is used.
    if (isCondition) {
      NdTextContent content = new NdTextContent(descriptor.getLabel());
      content = getBuilderContext().getNameManager().generateUniqueName(content, owner);
      resource.setName(content);
      
      NdTextContent invalid = getBuilderContext().getNameManager().checkField(null,
        resource, NdDevResource.FIELD_NAME, null, content);
      if (invalid != null) {
        resource.setName(invalid);
      }
    }     
    // The group is attached to the owner only after it is populated and named.
    owner.addResource(resource);
    return resource;
  }

  /**
   * All action descriptors are processed before any condition descriptor, and each array is passed
   * with its own fixed flag value.
   */
  private void addGroupResources(NdDevDecTreeTemplateResource templateOwner,
    NdDevDecisionGroupCodeTemplateGenerator generator, NdDevDecisionGroupDescriptor[] actionGroups,
    NdDevDecisionGroupDescriptor[] conditionGroups) {
    for (int i = 0; i < actionGroups.length; i++) {
      createGroupResource(templateOwner, generator, actionGroups[i], true);
    }
    for (int i = 0; i < conditionGroups.length; i++) {
      createGroupResource(templateOwner, generator, conditionGroups[i], false);
    }
  }

  /**
   * The cast requires the owner's storage container to be a template resource.
   */
  private NdDevTemplateResource getTemplateResource(NdDevDecTreeTemplateResource templateOwner) {
    return (NdDevTemplateResource) templateOwner.getStorageContainer();
  }
  
  /**
   * The bindings of each group are registered against the string form of the owner template's
   * reference, and their XML is appended to one buffer. The joined XML then drives a single
   * generation call on the owner template, with action groups before condition groups.
   */
  private void generateTemplateText(NdDevDecTreeTemplateResource templateOwner,
    NdDevDecisionGroupDescriptor[] actionGroups, NdDevDecisionGroupDescriptor[] conditionGroups) {
    try {
      MetaphorManager generator = getBuilderContext().getMetaphorManager();
      NdDevTemplateResource ownerTemplate = (NdDevTemplateResource) templateOwner.getStorageContainer();
      String ownerName = ((Object) ownerTemplate.getTemplate().getReference()).toString();
      StringBuffer sb = new StringBuffer();
      
      for (int i = 0; i < actionGroups.length; i++) {
        generator.addTemplateReferences(actionGroups[i].getBindingDescriptors(), ownerName);
        sb.append(generator.concatenateBindingXml(actionGroups[i].getBindingDescriptors()));
      }
      for (int i = 0; i < conditionGroups.length; i++) {
        generator.addTemplateReferences(conditionGroups[i].getBindingDescriptors(), ownerName);
        sb.append(generator.concatenateBindingXml(conditionGroups[i].getBindingDescriptors()));
      }
      
      generator.generateTemplates(ownerTemplate, sb.toString());      
    } catch (NdDevInnovatorException ex) {
      throw new NdWrappedRuntimeException(ex);
    }
  }

  /**
   * Requires at least one action node group, which advAssert checks. Groups are scanned from the
   * end, and each binding of every other group is removed from that group before it is added to
   * the first. Each emptied group is then removed from the owner and disposed. Example: with
   * groups A, B and C, the bindings of C move into A before those of B.
   */
  private void mergeActionGroups(NdDevDecTreeTemplateResource templateOwner) {
    NdDevResource[] actions = templateOwner.getResources(NdDevActionNodeGroupResource.class);
    NdBaseObject.advAssert(actions.length > 0);
    
    NdDevActionNodeGroupResource firstGroup = (NdDevActionNodeGroupResource) actions[0];
    actions = templateOwner.getResources(NdDevActionNodeGroupResource.class);
    for (int i = actions.length - 1; i >= 0; i--) {
      if (actions[i] != firstGroup) {
        NdDevActionNodeGroupResource group = (NdDevActionNodeGroupResource) actions[i];
        NdDevResource[] bindings = group.getResources();
        for (int j = bindings.length - 1; j >= 0; j--) {
          group.removeResource(bindings[j]);
          firstGroup.addResource(bindings[j]);
        }
        templateOwner.removeResource(group);
        group.dispose();
      }
    }
  }

  /**
   * Finds the descriptor whose resource path equals "parameter.property" and selects its label as
   * the condition group for links leaving the parent path. It then sets the incoming link format
   * of path to the display name of the binding whose type equals actionName. If no descriptor
   * matches, group is null and the next call throws NullPointerException; if no binding matches,
   * null is passed as the format.
   */
  public void setNodeCondition(NdDecTreeModel model, NdDecTreePath path, String actionName,
    NdDevParameterResource parameterResource, NdDevPropertyResource propertyResource,
    NdDevDecisionGroupDescriptor[] actionGroupDescriptors) {
    // select group
    NdDevDecisionGroupDescriptor group = findDescriptor(parameterResource.getName() + "."
      + propertyResource.getName(), actionGroupDescriptors);
    model.selectConditionGroupForOutgoingLinks(path.getParentPath(), group.getLabel());
    model.selectIncomingLinkConditionFormat(path, findBindingReference(actionName, group));
  }
  
  private NdDevDecisionGroupDescriptor findDescriptor(String propertyPath,
    NdDevDecisionGroupDescriptor[] groups) {
    for (int i = 0; i < groups.length; i++) {
      if (propertyPath.equals(groups[i].getResourcePath())) {
        return groups[i];
      }
    }
    return null;
  }
  
  private String findBindingReference(String actionName, NdDevDecisionGroupDescriptor descriptor) {
    NdDevDecisionGroupBindingDescriptor[] bindings = descriptor.getBindingDescriptors();
    for (int i = 0; i < bindings.length; i++) {
      if (matches(actionName, bindings[i].getBindingType())) {
        return bindings[i].getTemplateDisplayName();
      }
    }
    return null;
  }

  /**
   * A null action name matches nothing, so findBindingReference then returns null.
   */
  private boolean matches(String actionName, String bindingType) {
    return actionName != null && actionName.equals(bindingType);
  }

}
