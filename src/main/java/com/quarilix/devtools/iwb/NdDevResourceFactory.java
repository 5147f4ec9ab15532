package com.quarilix.devtools.iwb;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.NdDevDecGraphResourceFactory;
import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.decjstree.NdDevDecJSTreeResourceFactory;
import com.quarilix.devtools.decjstree.NdDevDecJSTreeTemplateResource;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.dectable.DecTableResourceFactory;
import com.quarilix.devtools.dectree.NdDevDecTreeResourceFactory;
import com.quarilix.devtools.dectree.NdDevDecTreeTemplateResource;
import com.quarilix.devtools.deploygen.NdDevDeployManager;
import com.quarilix.devtools.deploygen.NdDevDeploymentDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevInvocationTargetDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevSystemDefinitionResource;
import com.quarilix.devtools.flow.NdDevBlockTemplateResource;
import com.quarilix.devtools.flow.NdDevDecisionBlockResource;
import com.quarilix.devtools.flow.NdDevDecisionBranchResource;
import com.quarilix.devtools.flow.NdDevEventBlockResource;
import com.quarilix.devtools.flow.NdDevFlowDecisionBranchTemplateResource;
import com.quarilix.devtools.flow.NdDevFlowDecisionTemplateResource;
import com.quarilix.devtools.flow.NdDevFlowLoopTemplateResource;
import com.quarilix.devtools.flow.NdDevFlowTaskArgumentResource;
import com.quarilix.devtools.flow.NdDevFlowTaskArgumentTemplateResource;
import com.quarilix.devtools.flow.NdDevFlowVariableResource;
import com.quarilix.devtools.flow.NdDevFlowVariableTemplateResource;
import com.quarilix.devtools.flow.NdDevLoopBlockResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.flow.NdDevRuleflowTemplateResource;
import com.quarilix.devtools.flow.NdDevSubflowBlockResource;
import com.quarilix.devtools.flow.NdDevTaskBlockResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorResourceFactory;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.mp.NdDevMPCategoryTemplateResource;
import com.quarilix.devtools.mp.NdDevMPTemplateResource;
import com.quarilix.devtools.reports.NdDevRuleServiceReportConfigResource;
import com.quarilix.devtools.rmad.NdDevRMADefinitionResource;
import com.quarilix.devtools.rules.NdDevClassProviderContainerBomResource;
import com.quarilix.devtools.rules.NdDevCodeTemplateResource;
import com.quarilix.devtools.rules.NdDevEnumerationItemResource;
import com.quarilix.devtools.rules.NdDevEnumerationItemsTemplateResource;
import com.quarilix.devtools.rules.NdDevEventHandlerResource;
import com.quarilix.devtools.rules.NdDevExternalBomResource;
import com.quarilix.devtools.rules.NdDevFilterTemplateResource;
import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevGroupResource;
import com.quarilix.devtools.rules.NdDevInformationTemplateResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevInstantiationListResource;
import com.quarilix.devtools.rules.NdDevInvalidResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevParameterTemplateResource;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevProjectFolderReferenceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProjectItemsTemplateResource;
import com.quarilix.devtools.rules.NdDevPropertiesTemplateResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevReasonCodeListResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRomDiffQueryInstanceResource;
import com.quarilix.devtools.rules.NdDevRomQueryInstanceResource;
import com.quarilix.devtools.rules.NdDevRomQueryTemplateResource;
import com.quarilix.devtools.rules.NdDevRomVerificationQueryInstanceResource;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRuleflowFunctionalResource;
import com.quarilix.devtools.rules.NdDevRulesetItemsTemplateResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlBomResource;
import com.quarilix.devtools.rules.NdDevSrlClassResource;
import com.quarilix.devtools.rules.NdDevSrlEnumerationResource;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.devtools.rules.NdDevStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevValuedInstanceResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.NdDevXmlContentTemplateResource;
import com.quarilix.devtools.rules.ProjectItemResolver;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.scoremodel.NdDevScoreModelResourceFactory;
import com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.security.NdRepositoryAccessDeniedException;
import com.quarilix.server.deploygen.NdDeploymentRuntimeException;
import com.quarilix.server.deploygen.definitions.NdInvocationTargetDefinition;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionLoader;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationList;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdSubInstantiationException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.engine.source.NdInstantiationSourceInfo;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromInvalidItemContentException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomSchemaConstants;
import com.quarilix.template.repository.NdRomSchemaManager;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.deploy.NdPromResolvedEntityException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.aai.NdPromAaiQuestionSetContent;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlBomContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlClassContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowEventsetContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowLoopContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskArgumentContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowVariableContent;
import com.quarilix.template.repository.objects.group.NdPromGroupContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlEntityContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlEventRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlNamedObjectContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPatternContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlReasonCodeListContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleflowFunctionalContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlVariableContent;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

/**
 * Generates various resources from objects.
 */
public class NdDevResourceFactory extends BuilderContextHelper 
    implements NdRomSchemaConstants, NdDevPromToResourceFactory {

  /**
   * DecTable resource factory.
   */
  private DecTableResourceFactory decTableResourceFactory;
  
  /**
   * DecTree resource factory.
   */
  private NdDevDecTreeResourceFactory decTreeResourceFactory;
  
  /**
   * DecJSTree resource factory.
   */
  private NdDevDecJSTreeResourceFactory decJSTreeResourceFactory;
  
  /**
   * DecGraph resource factory.
   */
  private NdDevDecGraphResourceFactory decGraphResourceFactory;
  
  /**
   * ScoreModel resource factory.
   */
  private NdDevScoreModelResourceFactory scoreModelResourceFactory;
  
  /**
   * Indicates if the license is present.
   */
  private boolean licensed = true;
  
  /**
   * Constructor.
   * 
   * @param builderContext the builder context.
   */
  public NdDevResourceFactory(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
    // The license flag is read once here, so later changes to the builder arguments are not seen
    // by this factory.
    this.licensed = builderContext.getBuilderArgs().isLicensed();
  }
  
  /**
   * Returns the decision metaphor resource factory to use 
   * for the specified ruleset metaphor.
   * 
   * @param metaphor the ruleset metaphor.
   * @return the decision metaphor resource factory.
   */
  private NdDevDecisionMetaphorResourceFactory decisionResourceFactoryFor(
      NdDevMetaphorTemplateResource metaphor) {
    
    NdDevDecisionMetaphorResourceFactory factory;
    // The optimization level selects the factory: 0 decision tree, 1 decision table, 2 score
    // model, 5 decision graph, 6 JS tree. Any other level is an internal error.
    switch (metaphor.getOptimizationLevel()) {
      case 0:
        // Each sub-factory is created lazily on first use and then reused for every later metaphor
        // handled by this factory.
        if (decTreeResourceFactory == null) {
          decTreeResourceFactory = new NdDevDecTreeResourceFactory(getBuilderContext());
        }
        factory = decTreeResourceFactory;
        break;
      case 1:
        if (decTableResourceFactory == null) {
          decTableResourceFactory = new DecTableResourceFactory(getBuilderContext());
        }
        factory = decTableResourceFactory;
        break;
      case 2:
        if (scoreModelResourceFactory == null) {
          scoreModelResourceFactory = new NdDevScoreModelResourceFactory(getBuilderContext());
        }
        factory = scoreModelResourceFactory;
        break;
      case 5:
        if (decGraphResourceFactory == null) {
          decGraphResourceFactory = new NdDevDecGraphResourceFactory(getBuilderContext());
        }
        factory = decGraphResourceFactory;
        break;
      case 6:
        if (decJSTreeResourceFactory == null) {
          decJSTreeResourceFactory = new NdDevDecJSTreeResourceFactory(getBuilderContext());
        }
        factory = decJSTreeResourceFactory;
        break;
      default:
        throw NdBaseObject.internalError("Unknown decision metaphor type");
    }
    return factory;
  }
  
  /**
   * Populates the specified ruleset metaphor resource.
   * 
   * @param metaphor the ruleset metaphor.
   * @param srlResource the associated SRL ruleset.
   * @throws NdRomException if an error occurs while instantiating the metaphor.
   */
  public void populateRulesetMetaphor(NdDevRulesetMetaphorTemplateResource metaphor, NdDevResource srlResource)
      throws NdRomException {
    
    // The SRL resource must be a ruleset resource, otherwise this cast throws ClassCastException.
    NdDevRulesetResource rulesetResource = (NdDevRulesetResource)srlResource;
    
    // Content and mode are set before the factory is chosen and run, so population works from this
    // ruleset's current state.
    metaphor.setRulesetContent(rulesetResource.getContent());
    metaphor.setOptimizationMode(rulesetResource.getFunctionalExecutionMode());
    NdDevDecisionMetaphorResourceFactory factory = decisionResourceFactoryFor(metaphor);
    factory.populateTemplateResource(metaphor.getTemplate(), metaphor);    
  }
  
  /**
   * @see NdDevPromToResourceFactory#toResource
   */
  @Override
  public NdDevResource toResource(NdPromItem item) throws NdRomException {
    
    if (item.isLogicallyDeleted()) {
      return createRomEntryResource(item);
    }
    
    NdDevResource resource = null;
    
    NdRomSchemaManager schemaManager = 
      item.getProject().getRomConnectionContext().getSchemaManager();
    NdRomSchemaSupport schemaSupport = new NdRomSchemaSupport(schemaManager);
    int itemType = schemaSupport.getType(item);
    int subType = schemaSupport.getSubType(item);
    int formType = schemaSupport.getContentType(item);
    
    /*
     * Determine if this item is supported.  If not then create an
     * invalid resource without trying to load its content.
     */
    boolean supported = true;
    // For type 31, content is not loaded at all unless the project is a rules project whose BOM
    // support accepts the item. Otherwise an invalid resource with an explanatory tooltip is
    // created.
    if (itemType == 31) {
      NdPromProject project = item.getProject(); 
      supported = (project instanceof NdPromRulesProject) && 
        ((NdPromRulesProject)project).getBomSupport().isBomSupported(item);
      if (!supported) {
        resource = new NdDevInvalidResource(getResourceManager2(), item);
        ((NdDevInvalidResource)resource).setExplorerTooltipText(NdStrings.getString("UnsupportedBOM"));
      }
    }
    
    /*
     * Load the content.
     */
    NdPromItemContent content = null;
    Exception exception = null;
    if (supported) {
      try {
        content = item.getItemContent();
      } catch (NdPromInvalidItemContentException ipicx) {
        content = ipicx.getItemContent();
        exception = ipicx;
      } catch (NdRomException rx) {
        /*
         * If the repository should ignore this item, return null.  Otherwise
         * record the exception and return an invalid resource to
         * represent the item (which is inaccessible).
         */
        if (getResourceManager2().getBuilderContext().getRepositories().shouldIgnore(rx)) {
          // The only path that returns null. Callers of toResource must handle a null resource for
          // items the repositories choose to ignore.
          return null;
        }
        // Any other load failure makes the item inaccessible. Setting resource here also skips the
        // form dispatch below.
        resource = new NdDevInvalidResource(getResourceManager2(), item);
        /*
         * If the item is protected add a tooltip.
         */
        if (item.isProtected()) {
          ((NdDevInvalidResource)resource).setExplorerTooltipText(NdStrings.getString("Protected"));
        }
        exception = rx;
      }
    }
    
    /*
     * If no resource created, use the FORM for the item to generate the
     * appropriate resource. If the item is invalid however do not attempt
     * this part - we'll create an invalid resource at the end instead.
     */
    if (resource == null) {
      // The form type picks the resource family: 3 for instances, 2 for templates, 5 for providers
      // and 1 for entities. Any other form leaves resource null, and it is replaced with an
      // invalid resource below.
      if (formType == 3) {
        NdPromInstance instance = (NdPromInstance)content;
        
        /* 
         * Without the license, smart form instances cannot be viewed or edited.
         */
        boolean trueInstanceEditor = getBuilderContext().getProperties().getBooleanProperty(
        "debug.instanceEditor.smartforms", false);
        // The debug property routes types 305 and 306 to the generic instance file resource
        // regardless of the license.
        if (itemType == 305 && !trueInstanceEditor) {
          if (!licensed) {
            resource = new NdDevInvalidResource(getResourceManager2(), instance);
            ((NdDevInvalidResource)resource)
                .setExplorerTooltipText(
                    NdStrings.getString("UnavailableBecauseOfLicense"));
          }
        }
        /* 
         * Without the license, smart form elements cannot be viewed or edited.
         */
        else if (itemType == 306 && !trueInstanceEditor) {
          if (!licensed) {
            resource = new NdDevInvalidResource(getResourceManager2(), instance);
            ((NdDevInvalidResource)resource)
                .setExplorerTooltipText(
                    NdStrings.getString("UnavailableBecauseOfLicense"));
          }
        } else {
          resource = createInstanceFileResource(instance, itemType, subType);
        }
      } else if (formType == 2) {
        resource = createTemplateResource((NdPromTemplate)content, itemType);
      } else if (formType == 5) {
        resource = createProviderResource((NdPromProvider)content);
      } else if (formType == 1) {
        // For type 51 the item itself is passed as the project instead of its content.
        if (itemType == 51) {
          resource = createProjectResource((NdPromProject)item);
        } else {
          resource = createEntityResource(itemType, subType, (NdPromEntityContent)content);
        }
      }
    }
    
    /*
     * If resource is null for any reason, fall back to an
     * invalid resource.
     */
    if (resource == null) {
      resource = new NdDevInvalidResource(getResourceManager2(), item);
    }
    // Every resource returned from here carries its PROM item, including invalid ones.
    resource.setPromItem(item);
    
    if (exception != null) {
      NdDevProjectResource projectResource = getProjectResource();
      // Load errors are reported only for items of the current project, compared by identity.
      // Errors for items of other projects are not reported.
      if (projectResource != null 
          && projectResource.getPromProject() == item.getProject()) {
        getInnovatorExceptionManager().reportError(exception, resource);
      }
    }
        
    return resource;
  }
  
  /**
   * @see NdDevPromToResourceFactory.toPromItem
   */
  @Override
  public NdPromItem toPromItem(NdDevProjectResource projectResource, NdDevResource resource)
      throws NdRomException {
    
    // Precondition: the resource must not yet be bound to a PROM item.
    NdBaseObject.advAssert(resource.getPromItem() == null);
    NdPromItem promItem = null;
    NdPromProject promProject = projectResource.getPromProject();

    if (resource instanceof ProjectItemResolver) {
      // Resources that know how to locate their own item are resolved against the project, not
      // created anew.
      promItem = ((ProjectItemResolver)resource).resolveItem(promProject);
    } else {
      Object object = resource.getWrappedObject();
      NdBaseObject.advAssert(object != null);

      if (object instanceof NdPromItemContent) {
        // Any other resource must wrap item content, and a new item for that content is created in
        // the project.
        promItem = NdPromProjectUtil.newItem((NdPromItemContent)object, promProject);
      } else {
        throw NdBaseObject.internalError("Unexpected wrapped object: " + 
                                          (object == null ? "null" : object.getClass().getName()));
      }
    }
    return promItem;
  }
  
  /**
   * Creates the appropriate type of template resource from the given PROM template
   * using some combination of the template content's FORM and the value supplied for type.
   * 
   * @param promTemplate the PROM template to map to a template resource.
   * @param type the value of type from the item that the PROM template was loaded from.
   * @return a template resource wrapping the given PROM template.
   * @throws NdRomException if an exception occurs while loading the content or creating the resource.
   */
  @Override
  public NdDevResource createTemplateResource(NdPromTemplate promTemplate, int type)
      throws NdRomException {
    
    NdPromEntityContent entityContent = promTemplate.getEntityContent();
    NdDevTemplateResource templateResource;
    
    // Type 53 accepts only subtypes 31 and 32. Any other subtype is an internal error, not an
    // invalid resource.
    if (type == 53) {
      switch (promTemplate.getSubType()) {
        case 31:
          templateResource = new NdDevMPTemplateResource(getResourceManager2(), promTemplate);
          break;
        case 32:
          templateResource = new NdDevMPCategoryTemplateResource(getResourceManager2(), promTemplate);
          break;
        default:
          throw NdBaseObject.internalError("Unexpected subtype for type TYPE_MANAGEMENT_PROPERTIES_DEFINITION");
      }
    } else if (type == 52) {     
      templateResource = new NdDevInformationTemplateResource(getResourceManager2(), promTemplate);        
    } else if (type == 21) {
      templateResource = new NdDevCodeTemplateResource(getResourceManager2(), promTemplate); 
    } else if (type == 55) {
      templateResource = new NdDevXmlContentTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 56) {
      templateResource = new NdDevFilterTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 24) {
      templateResource = new NdDevProjectItemsTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 26) {
      templateResource = new NdDevRulesetItemsTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 54) {
      templateResource = new NdDevRomQueryTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 26) {
      templateResource = new NdDevRulesetItemsTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 22) {
      templateResource = new NdDevEnumerationItemsTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 25) {
      templateResource = new NdDevPropertiesTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 20) {
      templateResource = new NdDevParameterTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 32) {
      templateResource = new NdDevRuleflowTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 43) {
      templateResource = new NdDevFlowDecisionTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 41 ||
               type == 45) {
      templateResource = new NdDevBlockTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 42) {
      templateResource = new NdDevFlowLoopTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 46) {
      templateResource = new NdDevFlowDecisionBranchTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 47) {
      templateResource = new NdDevFlowVariableTemplateResource(getResourceManager2(), promTemplate);
    } else if (type == 50) {
      templateResource = new NdDevFlowTaskArgumentTemplateResource(getResourceManager2(), promTemplate);
    } else {       
      // The types handled above need no entity content. Every remaining type must have it, or an
      // internal error is thrown.
      if (entityContent != null ) {
        int subType = promTemplate.getSubType();
        
        // For type 16 the subtype picks the decision metaphor, and any unlisted subtype falls back
        // to a plain SRL template.
        if (type == 16) {
          if (subType == 11) {
            templateResource = new NdDevDecTableTemplateResource(getResourceManager2(), promTemplate);
          }
          else if (subType == 12) {
            templateResource = new NdDevDecTreeTemplateResource(getResourceManager2(), promTemplate);
          }
          else if (subType == 14) {
            templateResource = new NdDevDecGraphTemplateResource(getResourceManager2(), promTemplate);
          }
          else if (subType == 15) {
            templateResource = new NdDevDecJSTreeTemplateResource(getResourceManager2(), promTemplate);
          }
          else if (subType == 13) {
            templateResource = new NdDevScoreModelTemplateResource(getResourceManager2(), promTemplate);
          }
          else {
            templateResource = new NdDevSrlTemplateResource(getResourceManager2(), promTemplate); 
          }
          
          if (templateResource instanceof NdDevRulesetMetaphorTemplateResource) {
            NdDevRulesetMetaphorTemplateResource templateMetaphor = 
              (NdDevRulesetMetaphorTemplateResource)templateResource;
            // Metaphor templates are populated immediately from their SRL ruleset. That ruleset
            // must be an NdDevRulesetResource, or the cast in populateRulesetMetaphor fails.
            populateRulesetMetaphor(templateMetaphor, templateMetaphor.getSrlResource());
          }
        } else {
          templateResource = new NdDevSrlTemplateResource(getResourceManager2(), promTemplate);
        }
      } else {
        throw NdBaseObject.internalError("Unexpected template type or null prom entity");
      }
    }
    
    return templateResource;
  }
  
  /**
   * Creates a invalid resource for an entity content for which
   * the user doesn't have permission due to licensing.
   * @param content - entity content.
   * @return invalid resource.
   */
  private NdDevInvalidResource createUnavailableLicenseResource(NdPromEntityContent content) {
    NdDevInvalidResource invalidResource = new NdDevInvalidResource(getResourceManager2(), content);
    invalidResource.setExplorerTooltipText(NdStrings.getString("UnavailableBecauseOfLicense"));
    return invalidResource;
  }
  
  /**
   * Creates a invalid resource for an entity content with unsupported form type.
   * @param content - entity content.
   * @return invalid resource.
   */
  private NdDevInvalidResource createUnsupportedFormResource(NdPromEntityContent content) {
    NdDevInvalidResource invalidResource = new NdDevInvalidResource(getResourceManager2(), content);
    invalidResource.setExplorerTooltipText(NdStrings.getString("UnsupportedForm"));
    return invalidResource;
  }

  /**
   * @see NdDevPromToResourceFactory.createEntityResource
   */
  @Override
  public NdDevResource createEntityResource(int type, int subType, NdPromEntityContent content) {
    NdDevResourceManager resourceManager = getResourceManager2();
    NdDevResource resource = null;
    
    switch (type) {
      case 31:
        switch (subType) {
          case 20:
            // Each BOM subtype expects its own content class, and a mismatched content throws
            // ClassCastException.
            resource = new NdDevSrlBomResource(
                resourceManager, (NdPromSrlBomContent)content);
            break;
          case 26:
            resource = new NdDevClassProviderContainerBomResource(
                resourceManager, (NdPromExternalBomContent)content);
            break;
          default:
            resource = new NdDevExternalBomResource(
                resourceManager, (NdPromExternalBomContent)content);
            break;
        }
        break;
        
      case 18:
        /*
         * An SRL BOM content holding a single class is unwrapped to that class.
         */
        if (content instanceof NdPromSrlBomContent) {
          NdPromSrlClassContent[] children = 
            ((NdPromSrlBomContent)content).getClassContents();
          // An SRL BOM content given for type 18 must hold exactly one class, and only that class
          // is used.
          NdBaseObject.advAssert(children.length == 1);
          resource = createSrlClassResource(resourceManager, children[0]);
        } else {
          resource = createSrlClassResource(resourceManager, (NdPromSrlClassContent)content);
        }
        break;
        
      case 19:
        /*
         * An SRL BOM content holding a single enumeration is unwrapped to that enumeration.
         */
        if (content instanceof NdPromSrlBomContent) {
          NdPromSrlEnumerationContent[] children = 
            ((NdPromSrlBomContent)content).getEnumerationContents();
          // An SRL BOM content given for type 19 must hold exactly one enumeration, and only that
          // enumeration is used.
          NdBaseObject.advAssert(children.length == 1);
          resource = createSrlEnumerationResource(resourceManager, children[0]);
        } else {
          resource = createSrlEnumerationResource(resourceManager, (NdPromSrlEnumerationContent)content);
        }
        break;
        
      // Types 21, 22, 23, 25, 26 and 56 produce no entity resource and return null. Callers such
      // as toResource and createResolvedInstanceResource must cope with that null.
      case 21:
        break;  // Not supported.
      
      case 24:
        resource = new NdDevGroupResource(resourceManager, (NdPromGroupContent)content);
        break;
        
      case 22:
        break;  // Not supported.
      
      case 23:
        break;  // Not supported.
      
      case 25:
        break;  // Not supported.
        
      case 26:
        break;  // Not supported.
        
      case 56:
        break;  // Not supported.
        
      case 12:
        resource = createFunctionResource(resourceManager, 
                                          (NdPromSrlFunctionContent)content);
        break;
        
      case 20:
        resource = createParameterResource(resourceManager, 
                                          (NdPromSrlParameterContent)content);
        break;
        
      case 17:
        resource = createVariableResource(resourceManager, 
                                           (NdPromSrlVariableContent)content);
        break;
        
      case 14:
        resource = createPatternResource(resourceManager, 
                                          (NdPromSrlPatternContent)content);
        break;
        
      case 11:
        resource = createEventHandlerResource(resourceManager, 
                                               (NdPromSrlEventRuleContent)content);
        break;
        
      case 16:
        resource = createRulesetResource(resourceManager, 
                                          (NdPromSrlRulesetContent)content);
        break;
        
      case 35:
        resource = createRuleflowFunctionalResource(resourceManager, 
                                                     (NdPromSrlRuleflowFunctionalContent)content);
        break;
        
      case 15:
        resource = createRuleResource(resourceManager, 
                                       (NdPromSrlRuleContent)content);
        break;
        
      case 34:
        resource = createReasonCodeListResource(resourceManager, 
                                                 (NdPromSrlReasonCodeListContent)content);
        break;
        
      case 33:
        resource = createAaiQuestionGroupResource(resourceManager, 
                                                   (NdPromAaiQuestionSetContent)content);
        break;
        
      case 13:
        resource = createStaticObjectResource(resourceManager,
                                              (NdPromSrlNamedObjectContent)content);
        break;
      
      case 55:
        resource = createXmlEntityResource(resourceManager, (NdPromXmlEntity)content, subType);
        break;
        
      case 32:
        resource = createRuleflowBlockResource(resourceManager, (NdPromFlowRuleflowContent)content);
        break;
        
      case 41:
        resource = createTaskBlockResource(resourceManager, (NdPromFlowTaskContent)content, subType);
        break;
        
      case 42:
        resource = createLoopBlockResource(resourceManager, (NdPromFlowLoopContent)content);
        break;
        
      case 43:
        resource = createDecisionBlockResource(resourceManager, (NdPromFlowDecisionContent)content);
        break;
        
      case 45:
        resource = createEventBlockResource(resourceManager, (NdPromFlowEventsetContent)content);
        break;
        
      case 46:
        resource = createDecisionBranchResource(resourceManager, (NdPromFlowDecisionBranchContent)content);
        break;
        
      case 47:
        resource = createFlowVariableResource(resourceManager, (NdPromFlowVariableContent)content);
        break;
        
      case 50:
        resource = createFlowTaskArgumentResource(resourceManager, (NdPromFlowTaskArgumentContent)content, subType);
        break;
        
      case 301:
        resource = createUnsupportedFormResource(content);
        break;
          
      case 302:
        // When licensed, type 302 also produces null, just like the unsupported types above.
        if (!licensed) {
          resource = createUnavailableLicenseResource(content);
        }
        break;
      
      default:
        // Unknown types throw an unchecked internal error instead of returning null.
        throw NdBaseObject.internalError("NdDevResource class not found " +
                                         "for supplied ROM item type");
    }
    
    return resource;
  }
  
  public NdDevResource createFlowTaskArgumentResource(NdDevResourceManager resourceManager, NdPromFlowTaskArgumentContent content, int subType) {
    return new NdDevFlowTaskArgumentResource(resourceManager, content);
  }
  
  public NdDevResource createRuleflowBlockResource(NdDevResourceManager resourceManager, NdPromFlowRuleflowContent content) {
    return new NdDevRuleflowBlockResource(resourceManager, content);
  }
  
  public NdDevResource createFlowVariableResource(NdDevResourceManager resourceManager, NdPromFlowVariableContent content) {
    return new NdDevFlowVariableResource(resourceManager, content);
  }
  
  public NdDevResource createTaskBlockResource(NdDevResourceManager resourceManager, NdPromFlowTaskContent content, int subType) {
    // Subtype 51 marks a subflow task. Every other subtype becomes an ordinary task block.
    if (subType == 51) {
      return new NdDevSubflowBlockResource(resourceManager, content);
    } else {
      return new NdDevTaskBlockResource(resourceManager, content);
    }
  }
  
  public NdDevResource createEventBlockResource(NdDevResourceManager resourceManager, NdPromFlowEventsetContent content) {
    return new NdDevEventBlockResource(resourceManager, content);
  }
  
  public NdDevResource createLoopBlockResource(NdDevResourceManager resourceManager, NdPromFlowLoopContent content) {
    return new NdDevLoopBlockResource(resourceManager, content);
  }
  
  public NdDevResource createDecisionBlockResource(NdDevResourceManager resourceManager, NdPromFlowDecisionContent content) {
    return new NdDevDecisionBlockResource(resourceManager, content);
  }
    
  public NdDevResource createDecisionBranchResource(NdDevResourceManager resourceManager, NdPromFlowDecisionBranchContent content) {
    return new NdDevDecisionBranchResource(resourceManager, content);
  }
  
  public NdDevResource createEventHandlerResource(NdDevResourceManager resourceManager, NdPromSrlEventRuleContent content) {
    return new NdDevEventHandlerResource(resourceManager, content);
  }
  
  public NdDevResource createRuleResource(NdDevResourceManager resourceManager, NdPromSrlRuleContent content) {
    return new NdDevRuleResource(resourceManager, content);
  }
  
  public NdDevResource createFunctionResource(NdDevResourceManager resourceManager, NdPromSrlFunctionContent content) {
    return new NdDevFunctionResource(resourceManager, content);
  }
  
  public NdDevResource createParameterResource(NdDevResourceManager resourceManager, NdPromSrlParameterContent content) {
    return new NdDevParameterResource(resourceManager, content);
  }
  
  public NdDevResource createRuleflowFunctionalResource(NdDevResourceManager resourceManager, NdPromSrlRuleflowFunctionalContent content) {
    return new NdDevRuleflowFunctionalResource(resourceManager, content);
  }
  
  public NdDevResource createRulesetResource(NdDevResourceManager resourceManager, NdPromSrlRulesetContent content) {
    return new NdDevRulesetResource(resourceManager, content);
  }
  
  public NdDevResource createPatternResource(NdDevResourceManager resourceManager, NdPromSrlPatternContent content) {
    return new NdDevPatternResource(resourceManager, content);
  }
  
  public NdDevResource createVariableResource(NdDevResourceManager resourceManager, NdPromSrlVariableContent content) {
    return new NdDevVariableResource(resourceManager, content);
  }
  
  public NdDevResource createAaiQuestionGroupResource(NdDevResourceManager resourceManager, NdPromAaiQuestionSetContent content) {
    return new NdDevAAIQuestionGroupResource(resourceManager, content);
  }
  
  public NdDevResource createReasonCodeListResource(NdDevResourceManager resourceManager, NdPromSrlReasonCodeListContent content) {
    return new NdDevReasonCodeListResource(resourceManager, content);
  }
  
  public NdDevResource createStaticObjectResource(NdDevResourceManager resourceManager, NdPromSrlNamedObjectContent content) {
    return new NdDevStaticObjectResource(resourceManager, content);
  }
  
  public NdDevSrlClassResource createSrlClassResource(NdDevResourceManager resourceManager, NdPromSrlClassContent content) {
    return new NdDevSrlClassResource(resourceManager, content);
  }
  
  public NdDevSrlEnumerationResource createSrlEnumerationResource(NdDevResourceManager resourceManager, NdPromSrlEnumerationContent content) {
    return new NdDevSrlEnumerationResource(resourceManager, content);
  }
  
  /**
   * Creates an XML entity resource for IWB subtypes.
   * @param resourceManager - resource manager
   * @param xmlEntity - xml entity.
   * @param subType - subtype.
   * @return xml entity resource, or null for other subtypes or on a deployment error.
   */
  public NdDevResource createXmlEntityResource(NdDevResourceManager resourceManager,
      NdPromXmlEntity xmlEntity, int subType) {
    NdDevResource resource = null;
    try {
      NdDevDeployManager deployManager = getBuilderContext().getDeployer();
      // The loader is built for every subtype, but only subtype 46 uses it. A deployment failure
      // while building it therefore makes every subtype return null.
      NdConfigDefinitionLoader loader = new NdConfigDefinitionLoader(deployManager.getEnvironmentMgr());
      // Subtypes not listed here return null.
      switch (subType) {
        case 45:
          resource = new NdDevSystemDefinitionResource(resourceManager, xmlEntity);
          break;
        case 43:
          resource = new NdDevRuleServiceDefinitionResource(resourceManager, xmlEntity);
          break;
        case 44:
          resource = new NdDevDeploymentDefinitionResource(resourceManager, xmlEntity);
          break;
        case 46:
          // Subtype 46 wraps the loaded invocation target definition, not the raw XML entity.
          NdInvocationTargetDefinition itd = 
            (NdInvocationTargetDefinition)
                loader.loadConfigDefinition(xmlEntity);
          resource = new NdDevInvocationTargetDefinitionResource(resourceManager, itd);
          break;
        case 48:
          resource = new NdDevRMADefinitionResource(resourceManager, xmlEntity);
          break;
        case 52:
          resource = new NdDevRuleServiceReportConfigResource(resourceManager, xmlEntity);
          break;
      }
    } catch (NdDeploymentRuntimeException e) {
      // The deployment error is reported wrapped in an NdRomException and the method returns null.
      getInnovatorExceptionManager().reportError(new NdRomException(e));
    }
    return resource;
  }

  /**
   * Creates a specialized instance resource if one
   * is available, otherwise returns a generic instance resource.
   * 
   * @param promInstance the instance definition.
   * @param type instance file type.
   * @param subType instance file subType.
   * @return the instance resource.
   */
  @Override
  public NdDevInnovatorInstanceFileResource createInstanceFileResource 
      (NdPromInstance promInstance, int type, int subType) {
    
    NdDevInnovatorInstanceFileResource ifResource;

    switch(type) {
    // Type 54 is split by subtype: 41 for verification queries, 42 for diff queries, and anything
    // else for a plain query instance.
    case 54:
      if (subType == 41) {
        ifResource = new NdDevRomVerificationQueryInstanceResource(
            getResourceManager2(), promInstance);
      } else if (subType == 42) { 
        ifResource = new NdDevRomDiffQueryInstanceResource(
            getResourceManager2(), promInstance);
      } else {
        ifResource = new NdDevRomQueryInstanceResource(
            getResourceManager2(), promInstance);
      }
      break;
    default:
      ifResource = new NdDevInnovatorInstanceFileResource(
          getResourceManager2(), promInstance);
    }
    return ifResource;
  }
  
  /**
   * @see NdDevPromToResourceFactory.createProviderResource
   */
  @Override
  public NdDevProviderResource createProviderResource(NdPromProvider provider) {
    return new NdDevProviderResource(getResourceManager2(), provider);
  }
  
  /**
   * @see NdDevPromToResourceFactory.createProjectResource
   */
  @Override
  public NdDevProjectResource createProjectResource(NdPromProject promProject) {
    return new NdDevProjectResource(getResourceManager2(), promProject);
  }
  
  /**
   * @see NdDevPromToResourceFactory.createEntryResource
   */
  @Override
  public NdDevResource createEntryResource(NdRomEntry entry) {
    NdDevRepositoryEntryResource resource = null;
    
    // NdRomRoot must be tested before NdRomVersioningDirectory. The root is also cast to a
    // versioning directory, so it would otherwise match the second branch and become a plain
    // folder resource.
    if (entry instanceof NdRomRoot) {
      resource = new NdDevRepositoryRootResource(
        getResourceManager2(), (NdRomVersioningDirectory)entry);
    } else if (entry instanceof NdRomVersioningDirectory) {
      resource = new NdDevRepositoryFolderResource(
        getResourceManager2(), (NdRomVersioningDirectory)entry);
    } else if (entry instanceof NdRomItem) {
      resource = new NdDevRepositoryItemResource(getResourceManager2(), (NdRomItem)entry);
    }
    
    // Entries that are neither root, versioning directory nor item fail this assertion.
    NdBaseObject.advAssert(resource != null);
    return resource;
  }
  
  /**
   * @see NdDevPromToResourceFactory.createDirectoryResource
   */
  @Override
  public NdDevResource createDirectoryResource(NdPromDirectory promDirectory)
      throws NdRomException {
    if (isItemsFolder(promDirectory)) {
      // Items folders get a folder resource that refuses deletion. All other directories keep the
      // default behavior.
      return new NdDevProjectFolderResource(getBuilderContext().getResources(), promDirectory) {
        @Override
        public boolean canDelete() {
          return false;
        }
      };
    } else {
      return new NdDevProjectFolderResource(getBuilderContext().getResources(), promDirectory);
    }
  }

  /**
   * @see NdDevPromToResourceFactory.createVersioningDirectoryResource
   */
  @Override
  public NdDevResource createVersioningDirectoryResource(NdRomVersioningDirectory vDirectory) 
      throws NdRomException {
    if (isItemsFolder(vDirectory)) {
      // Same rule as for PROM directories: an items folder cannot be deleted.
      return new NdDevRepositoryFolderResource(getBuilderContext().getResources(), vDirectory) {
        @Override
        public boolean canDelete() {
          return false;
        }
      };
    } else {
      return new NdDevRepositoryFolderResource(getBuilderContext().getResources(), vDirectory);
    }
  }
  
  /**
   * Tests whether the specified directory is an "__Items for__" versioning directory. 
   * @param directory the versioning directory to test.
   * @return <code>true</code> if the tested directory is an items folder, <code>false</code> otherwise.
   * @throws NdRomException if an error occurs testing for the "items folder" property.
   */
  private boolean isItemsFolder(NdRomVersioningDirectory directory) throws NdRomException {
    return getBuilderContext().getManagementProperties().isItemsFolder(directory);
  }
  
  /**
   * @see NdDevPromToResourceFactory.createRomEntryResource
   */
  @Override
  public NdDevResource createRomEntryResource(NdRomEntry entry) {
    // Only used for logically deleted items. The entry must be a PROM item, otherwise the cast
    // throws.
    NdDevResource resource = new NdDevDeletedProjectItemResource(getBuilderContext().getResources(), (NdPromItem)entry);
    resource.setPromItem((NdPromItem)entry);
    return resource;
  }
  
  /**
   * Creates an instantiation resource from an instantiation element.
   * 
   * @param instantiationElement the instantiation element.
   * @return the corresponding resource.
   */
  public NdDevInnovatorInstanceResource createInstantiationResource(NdInstantiationElement instantiationElement) {
    NdDevInnovatorInstanceResource resource;
    
    NdPromProject promProject = instantiationElement.getManager().getProject();
    if (instantiationElement instanceof NdStructuredInstance) {
      resource = createStructuredInstanceResource((NdStructuredInstance)instantiationElement, promProject);
    } else if (instantiationElement instanceof NdValuedInstance) {
      resource = new NdDevValuedInstanceResource(getResourceManager2(), (NdValuedInstance)instantiationElement);
    } else if (instantiationElement instanceof NdInstantiationList) {
      resource = new NdDevInstantiationListResource(getResourceManager2(), (NdInstantiationList)instantiationElement);
    } else {
      // Only structured, valued and list elements are supported, and anything else is an internal
      // error.
      throw NdBaseObject.internalError("Unexpected Innovator instantiation element type"); 
    }
    
    // Refreshed before returning so the resource reflects its element's current state.
    resource.refresh();
    return resource;
  }
  
  /**
   * Creates the appropriate resource for a given structured instance.
   * 
   * @param structuredInstance the structured instance.
   * @param promProject the PROM project that loaded the instance.
   * @return the appropriate resource.
   */
  private NdDevInnovatorInstanceResource createStructuredInstanceResource(
    NdStructuredInstance structuredInstance, NdPromProject promProject) {
    
    NdDevInnovatorInstanceResource resource = null;
    
    try {
      /*
       * Structured instances with a source are shown as global instances.
       */
      if (structuredInstance.getSource() != null) {
        NdDevGlobalStructuredInstanceResource globalStructuredInstance =
          new NdDevGlobalStructuredInstanceResource(getResourceManager2(), structuredInstance);
        NdInstantiationSourceInfo sourceInfo = (NdInstantiationSourceInfo)
        structuredInstance.getSourceInfo();
        if (sourceInfo != null) {
          NdLocation location = sourceInfo.getRepositoryLocation();
          // The PROM item is attached only when both the project and the source's repository
          // location are known.
          if (promProject != null && location != null) {
            globalStructuredInstance.setPromItem((NdPromItem)promProject.
              lookupEntryByAbsoluteLocation(location));
          }
        }
        resource = globalStructuredInstance;
      }
    } catch (NdRomException rx) {
      /*
       * Wrap the exception so that the message names the source and
       * target of the instance.
       */
      String message = buildInstanceErrorMessage(structuredInstance);
      NdRomException wrapper = new NdRomException(message, rx);
      getBuilderContext().getQueryManager().addError(wrapper);
      getInnovatorExceptionManager().reportError(wrapper);
    } catch (NdTemplateException tx) {
      /*
       * See above
       */
      String message = buildInstanceErrorMessage(structuredInstance);
      // Template errors are recorded only in the query manager and are not reported to the
      // exception manager.
      getBuilderContext().getQueryManager().addError(
          new NdTemplateException(tx, message));
    }
    
    if (resource == null) {
      resource = new NdDevStructuredInstanceResource(getResourceManager2(), structuredInstance);
    }
    
    return resource;
  }
  
  /**
   * Creates a concise error message to wrap the instance cause.
   * 
   * @param instance the instance that loaded to an exception.
   */
  private String buildInstanceErrorMessage(NdStructuredInstance instance) {
    String instanceTarget = instance.getDisplayPath();
    String instanceSource = "";
    // The source name is looked up only when a display path exists. Otherwise the message gets an
    // empty source and a null target.
    if (instanceTarget != null) {
      NdPromInstance promInstance = (NdPromInstance)instance.getInstantiation();
      if (promInstance != null) {
        instanceSource = promInstance.getDisplayName();
      }
    }
    return NdStrings.getString("ErrorLoadingInstance", instanceSource, instanceTarget);
  }
  
  /**
   * Creates the entity resource for the type and subtype of the given content.
   */
  public NdDevResource createResourceForContent(NdPromEntityContent entityContent) {
    return createEntityResource(entityContent.getType(), entityContent.getSubType(), entityContent);
  }
  
  /**
   * Creates a read-only, synthetic resource for the resolved content of an instance.
   */
  public NdDevResource createResolvedInstanceResource(
    NdDevInnovatorInstanceFileResource instanceFileResource, NdPromInstance promInstance) {
    
    NdDevResource resource = null;
    
    /*
     * Try to load the resolved content.  If there is an exception
     * get the possibly partial content and report the exception.
     */
    NdPromEntityContent resolvedEntityContent = null;
    try {
      resolvedEntityContent = promInstance.getResolvedEntityContent();
    } catch (NdPromResolvedEntityException preex) {
      // A resolve failure still yields possibly partial content, which is used below. Other
      // repository errors leave the content null and the method returns null.
      resolvedEntityContent = preex.getEntityContent();
      reportResolveError(instanceFileResource, promInstance, preex);
    } catch (NdRomException rx) {
      reportResolveError(instanceFileResource, promInstance, rx);
    }
    
    if (resolvedEntityContent != null) {

      /*
       * The resource type comes from the type and subtype of the
       * instance's item.
       */
      if (promInstance.getItem() != null) {
        // The resource kind comes from the instance's item type and subtype, not from the resolved
        // content. Without an item, null is returned.
        NdRomSchemaSupport schemaSupport = getBuilderContext().getRepositories().getSchemaSupport();
        int type = schemaSupport.getType(promInstance.getItem());
        int subType = schemaSupport.getSubType(promInstance.getItem()); 
        resource = createEntityResource(type, subType, resolvedEntityContent);
        if (resource != null) {
          // The resolved view is read-only and synthetic, and is never edited as an item of its
          // own.
          resource.setReadOnly(true);
          resource.setSynthetic(true);
        }
      }
    }
    return resource;
  }
  
  /**
   * Reports an exception caught while building the dynamic resource view of
   * a resolved instance.  Attempts to add the exception to the instance in the
   * tree but if there is no corresponding resource for the
   * instance, reports the exception at top level.
   * 
   * @param instanceFileResource the resource shown in the "normal" product view.
   * @param promInstance the enclosed instance.
   * @param exception the exception that occurred.
   */
  private void reportResolveError(
      NdDevInnovatorInstanceFileResource instanceFileResource, 
      NdPromInstance promInstance,
      NdRomException exception) {
    
    // The error is attached to the instance's resource when the lookup table has one, otherwise it
    // is reported at top level.
    NdDevResource instanceResource = instanceFileResource.getResourceLookupTable().getResourceFor(promInstance);
    if (instanceResource != null) {
      getInnovatorExceptionManager().reportError(exception, instanceResource);
    } else {
      getInnovatorExceptionManager().reportError(exception);
    }
  }
  
  /**
   * @see NdDevPromToResourceFactory.buildItemValue
   */
  @Override
  public Object buildItemValue(NdPromItem promItem, Vector errors) {
    
    NdPromItemContent content = null;
    
    /*
     * Attempt to load the item content.
     */
    NdRomSchemaSupport schemaSupport = getBuilderContext().getRepositories().getSchemaSupport();
    int type = schemaSupport.getType(promItem);
    int formType = schemaSupport.getContentType(promItem);
    try {
      content = promItem.getItemContent();
    } catch (NdRomException rx) {
      // Invalid content keeps its partial content and the error is recorded. The errors vector may
      // be null, in which case nothing is recorded.
      if (rx instanceof NdPromInvalidItemContentException) {
        /*
         * Invalid content: use the partial content and record the error.
         */
        NdPromInvalidItemContentException ipicx = (NdPromInvalidItemContentException)rx;
        content = ipicx.getItemContent();
        if (errors != null) {
          errors.addElement(rx);
        }
      } else {
        Throwable cause = rx.getSourceThrowable();
        if (cause instanceof Exception) {
          if (errors != null) {
            // Only template causes are recorded, and not when the template failure comes from
            // access being denied.
            if (cause instanceof NdTemplateException) {
              NdTemplateException templateException = (NdTemplateException)cause;
              Throwable templateCause = templateException.getSourceThrowable();
              if (!(templateCause instanceof NdRepositoryAccessDeniedException)) {
                errors.addElement(cause);
              }
            }
          }
        }
        // Content is recovered from an invalid template or from a sub-instantiation's container.
        // Any other cause returns the item itself.
        if (cause instanceof NdInvalidTemplateException) {
          NdInvalidTemplateException invalidTemplateException = (NdInvalidTemplateException)cause;
          content = (NdPromTemplate)invalidTemplateException.getTemplate();
        } else if (cause instanceof NdSubInstantiationException) {
          NdSubInstantiationException subInstantiationException = (NdSubInstantiationException)cause;
          content = (NdPromItemContent)subInstantiationException.getContainer();
        } else {
          return promItem;
        }
      }
    }
    
    /*
     * If project item or null content, return the item.
     */
    if ((type == 51 && 
        formType == 1) ||
        content == null) {
      // Project items of form 1 always return the item, even when content loaded.
      return promItem;
    }
    
    return content;
  }
  
  /**
   * @see NdDevPromToResourceFactory.checkProjectValue
   */
  @Override
  public boolean checkProjectValue(NdDevProjectResource projectResource, Object value) {
    /*
     * Map 'value' to a resource - if a resource does not already exist,
     * return true.
     */
    return projectResource.getResourceLookupTable().getResourceFor(value) == null;
  }
  
  /**
   * Creates a template resource for the given template using its own type.
   */
  public NdDevResource createResourceFromTemplate(NdPromTemplate promTemplate) 
      throws NdTemplateException, NdRomException {
    return createTemplateResource(promTemplate, promTemplate.getType());
  }
  
  /**
   * Creates a template resource of the given type in the current project.
   */
  public NdDevResource createTemplateResourceOfType(int itemType, int subType) 
      throws NdTemplateException, NdRomException {
    return createTemplateResource(newTemplateInCurrentProject(itemType, subType), itemType);
  }
  
  /**
   * Creates a template resource of the given type in the current project.
   */
  public NdDevResource createDefaultTemplateResource(int itemType, int subType) 
      throws NdTemplateException, NdRomException {
    return createTemplateResource(newTemplateInCurrentProject(itemType, subType), itemType);
  }
  
  /**
   * Creates a template resource of the given type in the current project.
   */
  public NdDevResource createNamedTemplateResource(int itemType, int subType) 
      throws NdTemplateException, NdRomException {
    return createTemplateResource(newTemplateInCurrentProject(itemType, subType), itemType);
  }
  
  /**
   * Creates a template resource derived from the content of an existing resource.
   */
  public NdDevResource createTemplateCopy(NdDevResource existingResource)
      throws NdRomException, NdTemplateException {
    
    NdPromProject promProject = existingResource.getProject().getPromProject();
    Object sourceContent = existingResource.getWrappedObject();
    Object entityContent = null;
    
    /*
     * Create the template content from the existing resource.  For standard entity resources this
     * is done by simply cloning the content.
     */
    if (sourceContent instanceof NdPromSrlEntityContent) {
      NdPromSrlEntityContent entityResourceContent = (NdPromSrlEntityContent)sourceContent;
      // The content is cloned so the new template never shares content with the source resource.
      entityContent = (NdPromSrlEntityContent)entityResourceContent.clone();
    /*
     * Group templates are a separate entity type
     */
    } else if (sourceContent instanceof NdPromGroupContent) {
      NdPromGroupContent groupResourceContent = (NdPromGroupContent)sourceContent;
      entityContent = (NdPromGroupContent)groupResourceContent.clone();
    /*
     * Ruleflow resources are fairly typical, although the content type
     * was not derived from NdPromSrlEntityContent.
     */
    } else if (sourceContent instanceof NdPromFlowRuleflowContent) {
      NdPromFlowRuleflowContent ruleflowResourceContent = (NdPromFlowRuleflowContent)sourceContent; 
      entityContent = (NdPromFlowRuleflowContent)ruleflowResourceContent.clone();
    /*
     * Flowitem resources are fairly typical, although the content type
     * was not derived from NdPromSrlEntityContent.
     */
    } else if (sourceContent instanceof NdPromFlowFlowItemContent && sourceContent instanceof NdPromEntityContent) {
      // Flow items are copied only when they are also entity content, because deriveTemplate below
      // needs entity content.
      entityContent = ((NdPromFlowFlowItemContent)sourceContent).clone();
      
    /*
     * Properties/ Enumeration items are wrapped in a ContentBearingObject.
     * Their named content is cloned into a new srl section to create the template content.
     */
    } else if (sourceContent instanceof ContentBearingObject &&
               (existingResource instanceof NdDevPropertyResource ||
                existingResource instanceof NdDevEnumerationItemResource)) {
      ContentBearingObject cbo = (ContentBearingObject)sourceContent;
      NdNamedContent namedContent = (NdNamedContent)cbo.getContentContainer();
      NdNamedContent clone = (NdNamedContent)namedContent.clone();
      // The cloned named content is placed in a new "srl" section, which becomes the body of the
      // properties or enumeration items content.
      NdContentSection section = new NdContentSection("srl");
      section.addNamedContent(clone);
      if (existingResource instanceof NdDevPropertyResource) {
        entityContent = NdPromSrlConstructContentFactory.newSrlPropertiesContent(section, null);
      } else if (existingResource instanceof NdDevEnumerationItemResource) {
        entityContent = NdPromBomConstructContentFactory.newSrlEnumerationItemsContent(section, null);
      }
    /*
     * We shouldn't be able to get here.
     */
    } else {
      NdBaseObject.advAssert(false);
    }
    
    /*
     * Create the template content.
     */
    NdPromTemplate promTemplate = null;
    // If no branch produced content, promTemplate stays null and is still passed on below.
    if (entityContent != null) {
      promTemplate = NdPromTemplate.deriveTemplate((NdPromEntityContent)entityContent, promProject);
    }
    
    /*
     * Create the template resource from the template now.
     */
    NdDevResource templateResource;
    // Entity sources keep their existing entity type. Content-bearing sources use the derived
    // template's own type.
    if (sourceContent instanceof NdPromEntityContent) {
      NdPromEntityContent existingEntity = (NdPromEntityContent)existingResource.getWrappedObject();
      int entityType = existingEntity.getType();
      templateResource = createTemplateResource(promTemplate, entityType);
      return templateResource;
    } else if (sourceContent instanceof ContentBearingObject) {
      templateResource = createResourceFromTemplate(promTemplate);
      return templateResource;
    } else {
      NdBaseObject.advAssert(false);
    }
    return null;
  }
  
  /**
   * Creates a PROM template of a certain type and subtype.
   * 
   * @param type the item type.
   * @param subType the item subtype.
   * @param promProject the project of the template.
   * @return the created template.
   */
  public NdPromTemplate newTemplate(int type, int subType, NdPromProject promProject) {
    NdPromTemplate promTemplate;
    try {
      promTemplate = new NdPromTemplate(type, subType, false, promProject);
    } catch (NdRomException rx) {
      // The checked exception is rethrown unchecked so callers need not declare it.
      throw new NdRomRuntimeException(rx);
    }
    return promTemplate;
  }
  
  /**
   * Creates a PROM template of a certain type and subtype in the current
   * project.
   * 
   * @param type the item type.
   * @param subType the item subtype.
   * @return the created template.
   */
  public NdPromTemplate newTemplateInCurrentProject(int type, int subType) {
    // Depends on a current project resource from the project manager.
    NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
    NdPromProject promProject = projectResource.getPromProject();
    return newTemplate(type, subType, promProject);
  }
  
  /**
   * Creates a PROM template of a certain type.
   * 
   * @param type the item type.
   * @return the created template.
   */
  public NdPromTemplate newTemplateOfType(int type) {
    // Uses subtype 0.
    return newTemplateInCurrentProject(type, 0); 
  }
  
  /**
   * Creates an instance of NdDevProviderResource from an integer specifying
   * the provider type.
   * 
   * @param type the provider type.
   * @return the provider resource.
   */
  public NdDevProviderResource createTypedProviderResource(int type) {
    NdDevResourceManager resourceManager = getResourceManager2();
    return new NdDevProviderResource(resourceManager, type);
  }
  
  /**
   * Creates an NdPromProvider object in the current project of
   * a specified type.
   * 
   * @param type the provider type.
   * @return the PROM provider object.
   */
  public NdPromProvider newProvider(int type) {
    NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
    return newProviderInProject(type, projectResource);
  }
  
  /**
   * Creates an NdPromProvider object in a project specified by
   * the supplied NdDevProjectResource.
   * 
   * @param type the provider type.
   * @param projectResource the project the provider should be added to.
   * @return the PROM provider object.
   */
  public NdPromProvider newProviderInProject(int type, NdDevProjectResource projectResource) {
    NdPromProject promProject = projectResource.getPromProject();
    return new NdPromProvider(type, promProject);
  }

  /**
   * Finds the folder resource for a location within a project.
   */
  public NdDevProjectFolderResource findProjectFolder(
    NdLocation folderLocation, NdDevProjectResource projectResource)
    throws NdRomException {
    
    NdDevProjectFolderResource projectFolderResource;
    
    /*
     * Test for existence of the folder location within the project.  If not
     * present and the project is temporary, add it as a reference.
     */
    if (projectContainsLocation(folderLocation, projectResource)) {
      // A location found inside the project must map to a folder resource, or this cast throws.
      projectFolderResource = 
        (NdDevProjectFolderResource)NdDevResourceManager.findResourceAtLocation(projectResource, folderLocation);
    } else {
      // Only temporary projects may gain a folder reference. Other projects return null for
      // locations they do not contain.
      if (ProjectManager.isTemporaryProjectResource(projectResource)) {
        NdDevProjectFolderReferenceResource projectFolderReferenceResource = 
          projectResource.addProjectFolderReference(folderLocation);
        if (projectFolderReferenceResource == null) {
          // Null when the reference could not be added.
          return null;
        }
        projectFolderResource = projectFolderReferenceResource.getFolderResource();
      } else {
        projectFolderResource = null;
      }
    }
    
    return projectFolderResource;
  }
  
  /**
   * If the project is null, use the root project and then resolve the folder.
   * 
   * @param folderLocation a relative folder location in the repository to add.
   * @param projectResource the project to add the folder to.
   * @return return the created or existing folder resource.
   * @throws NdRomException if an exception occurs while "finding" or adding the folder.
   */
  public NdDevProjectFolderResource findProjectFolderOrDefault(
    NdLocation folderLocation, NdDevProjectResource projectResource)
    throws NdRomException {

    /*
     * Use the root project when none is specified.
     */
    NdDevProjectResource destinationProject = projectResource;
    
    if (destinationProject == null) {
      // With no project given, a root project is created and then resolved like any other project.
      destinationProject = getProjectManager2().createRootProject();
    }
    
    return resolveProjectFolder(folderLocation, destinationProject);
  }
  
  /**
   * Given a repository item resource, finds the corresponding
   * resource in the Innovator tree.
   * 
   * @param sourceResource the repository item resource.
   * @param optionalProjectResource the project to look in (null to use
   * the root project).
   * @return the corresponding resource, marked read-only, or null.
   */
  public NdDevResource findRepositoryItemResource(
    NdDevRepositoryItemResource sourceResource, NdDevProjectResource optionalProjectResource) {
    
    NdDevResource result = null;
    NdDevProjectResource projectResource = null;
    try {
      /*
       * Find the project resource of the enclosing folder for this location 
       * (creating a reference resource if needed) and then see if we can find
       * the resource for it already.
       */
      NdLocation localLocation = sourceResource.getStorageContainerAbsoluteLocation();
      // The folder is the parent of the item's storage location, and the item is then matched
      // among that folder's children.
      NdDevProjectFolderResource projectFolderResource = 
        findProjectFolderOrDefault(localLocation.removeLastExternalComponent(), optionalProjectResource);
      if (projectFolderResource == null) {
        // A null folder means resolveProjectFolder has already disposed the project it used, so
        // nothing is left to release here.
        return null;
      }
      
      projectResource = projectFolderResource.getProject();
      NdDevResource[] children = projectFolderResource.getResources();
      for (int i = 0; i < children.length; i++) {
        NdDevResource child = children[i];
        NdLocation childLocation = child.getStorageContainerAbsoluteLocation();
        if (childLocation.equals(localLocation)) {
          result = child;
          break;
        }
      }
      
      /*
       * If we failed to find the resource, just return null.
       */
      if (result != null) {
        // The found resource and, through markResourcesReadOnly, all of its descendants become
        // read-only.
        result.setReadOnly(true);
        markResourcesReadOnly(result);
      }
    } catch (NdRepositoryException rx) {
      showException(rx);
      result = null;
    } catch (NdRomException rx) {
      getInnovatorExceptionManager().reportError(rx, sourceResource);
      result = null;
    }
    
    /*
     * If no resource was found, the project resource is
     * disposed.
     */
    if (result == null && projectResource != null && projectResource != optionalProjectResource) {
      // When nothing was found, a root project created along the way is disposed here. The
      // caller's optional project stays live because the caller still holds it.
      projectResource.dispose();
    } 
    
    // Release runs whether or not a resource was found. The early null return above skips it,
    // because resolveProjectFolder has already disposed the project on that path.
    getResourceCache().release(projectResource);
    return result;
  }
  
  /**
   * Marks all descendants of the specified resource as read-only.
   * 
   * @param parent the parent resource.
   */
  private void markResourcesReadOnly(NdDevResource parent) {
    // Marks descendants depth-first. The parent itself is left to the caller.
    NdDevResource[] children = parent.getResources();
    for (int i = 0; i < children.length; i++) {
      NdDevResource child = children[i];
      child.setReadOnly(true);
      markResourcesReadOnly(child);
    }
  }
  
  /**
   * Finds the repository entry resource at the location of the given resource,
   * looked up from the repository root.
   * 
   * @param sourceResource resource for entry.
   * @return the entry resource, or null if the lookup fails.
   */
  public NdDevResource findResourceInRepositoryRoot(NdDevResource sourceResource) {
    NdDevResource result = null;
    NdLocation localLocation = sourceResource.getStorageContainerAbsoluteLocation();
    NdRomDirectory romRoot = getRepositoryManager().getRepository().getRoot();
    try {
      NdRomEntry targetEntry = romRoot.lookupEntry(localLocation);
      // Looked up from the repository root, independent of any project. Lookup failures return
      // null without reporting anything.
      result = createEntryResource(targetEntry);
    } catch (NdRomException rx) {
      // Lookup failed; null is returned.
    }
    return result;
  }
  
  /**
   * Tests whether a location is contained by an existing project.
   * 
   * @param location the location to test.
   * @param projectResource the NdDevProjectResource wrapping the project to test.
   * @return <code>true</code> if the project contains the location, <code>false</code> otherwise.
   * @throws NdRomException if an exception occurs while enumerating the project's folders.
   */
  public boolean projectContainsLocation(NdLocation location, NdDevProjectResource projectResource) 
      throws NdRomException {
    
    NdPromProject promProject = projectResource.getPromProject();
    NdPromDirectory[] allFolders = promProject.getAllDirectories();
    for (int i = 0; i < allFolders.length; i++) {
      // True as soon as any directory of the project is the location or one of its ancestors. The
      // cost is linear in the number of project directories.
      if (isLocationUnderDirectory(location, allFolders[i])) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Tests whether the given directory is or is an ancestor of
   * a given location.
   * 
   * @param location the location to test.
   * @param folder the directory to test.
   * @return <code>true</code> if the directory is the location or an ancestor of
   * it, <code>false</code> otherwise.
   */
  private boolean isLocationUnderDirectory(NdLocation location, NdPromDirectory folder) {
    NdLocation folderLocation = folder.getLocation();
    // Components are compared one by one, not as a string prefix. Folder a/b contains a/b and
    // a/b/c but not a/bc, and a shorter location can never be under a longer folder.
    if (location.getComponentLength() < folderLocation.getComponentLength()) {
      return false;
    }
    
    String[] folderComponents = folderLocation.getComponents();
    String[] locationComponents = location.getComponents();
    for (int i = 0; i < folderComponents.length; i++) {
      // The comparison is exact and case-sensitive, and it relies on the length check above to
      // keep the index in range.
      if (!folderComponents[i].equals(locationComponents[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Finds the resource in the Innovator tree that corresponds to a repository entry.
   */
  public NdDevResource findResourceForEntry(NdRomEntry entry, NdRomConnectionContext connectionContext, 
                                            NdDevProjectResource optionalProjectResource) {
    NdDevResource result = null;
    NdDevProjectResource projectResource = optionalProjectResource;
    try {
      /*
       * Find the project resource of the enclosing folder for this location 
       * (creating a reference resource if needed) and then see if we can find
       * the resource for it already.
       */
      NdLocation localLocation = entry.getLocation();
      NdLocation entryLocation = localLocation;
      NdLocation parentLocation = localLocation.removeLastExternalComponent();
      
      /*
       * We don't want to perform the find if the location of the desired entry is
       * already the current live location for the specified resource. 
       */
      if (optionalProjectResource == null ||
        !optionalProjectResource.getAbsoluteLocation().equals(entryLocation)) {
        
        // An entry whose parent is an "__Items for__" folder is not a child of a project folder
        // itself. It is reached through the instance file resource that sits beside that folder.
        boolean findingInstanceFileResource = isItemsFolderLocation(parentLocation);
        NdDevProjectFolderResource projectFolderResource;
        if (findingInstanceFileResource) {
          NdLocation folderLocation = parentLocation.removeLastExternalComponent();
          projectFolderResource = findFolderForContext(folderLocation, connectionContext, projectResource);
          String[] locationComponents = parentLocation.getComponents();
          // Strips the marker prefix from the last component and places the rest under the
          // folder's parent. For example, parent /a/__Items for__Rules becomes /a/Rules, which is
          // then matched against the children of /a.
          localLocation = folderLocation.appendExternalComponent(
              locationComponents[locationComponents.length - 1].
                substring("__Items for__".length()));
        } else {
          projectFolderResource = 
            findFolderForContext(parentLocation, connectionContext, projectResource);
        }
        if (projectFolderResource == null) {
          return null;
        }
        
        projectResource = projectFolderResource.getProject();
        NdDevResource[] children = projectFolderResource.getResources();
        for (int i = 0; i < children.length; i++) {
          NdDevResource child = children[i];
          NdLocation childLocation = child.getStorageContainerAbsoluteLocation();
          if (childLocation.equals(localLocation)) {
            result = child;
            break;
          }
        }
        
        if (findingInstanceFileResource) {
          // Among the global structured instances of the matched instance file, the one whose
          // source location equals the entry's own location stands for the entry. It also receives
          // the entry's PROM item.
          NdDevGlobalStructuredInstanceResource[] rrs = NdDevResourceManager.getGlobalStructuredInstanceResources(
              (NdDevInnovatorInstanceFileResource)result);
          for (int i = 0; i < rrs.length; i++) {
            NdDevResource rr = rrs[i];
            try {
              if (entryLocation.equals(((NdStructuredInstance)rr.getWrappedObject()).getSourceInfo().getRepositoryLocation())) {
                result = rr;
                result.setPromItem((NdPromItem)projectResource.getPromProject().
                                lookupEntryByAbsoluteLocation(entryLocation));
                break;
              }
            } catch (NdTemplateException tx) {
              // A failing instance is shown and skipped, and the search goes on with the next one.
              showException(tx);
            }
          }
        }
      } else {
        // The caller's project already sits at the entry location, so it is the result. It is
        // marked read-only below and, since result is non-null, it is not disposed.
        result = optionalProjectResource;
      }
      
      // Whatever kind of resource was found, whether a child, a global instance or the project
      // itself, it is marked read-only.
      if (result != null) {
        /*
         * The found resource is marked read-only, whatever its type.
         */
        result.setReadOnly(true);
      }
    } catch (NdRepositoryException rx) {
      // On either failure the result is forced to null, so the disposal below applies to whatever
      // project was in use.
      showException(rx);
      result = null;
    } catch (NdRomException rx) {
      /*
       * Report the exception for the entry.
       */
      getInnovatorExceptionManager().reportRomEntryError(rx, entry);
      result = null;
    }
    
    /*
     * If no resource was found, the project resource is
     * disposed.
     */
    if (result == null && projectResource != null && projectResource != optionalProjectResource) {
      // Only a root project created along the way is disposed here. The caller's optional project
      // stays live because the caller still holds it.
      projectResource.dispose();
    } 
    
    // Release runs on every path that gets here, found or not, even when projectResource is still
    // null. The early null return above skips it, because resolveProjectFolder has already
    // disposed the project on that path.
    getResourceCache().release(projectResource);
    return result;
  }
  
  /**
   * Examines a location and returns <code>true</code> if it appears to be a
   * versioning location representing an "__Items for__" folder.
   * 
   * @param location the versioning location to test.
   * @return <code>true</code> if the location is "items folder", <code>false</code> otherwise.
   */
  private boolean isItemsFolderLocation(NdLocation location) {
    String[] components = location.getComponents();
    // Null or empty locations are never items folders.
    if (components == null || components.length <= 0) {
      return false;
    } else {
      return components[components.length - 1].startsWith(
          "__Items for__");
    }
  }
  
  /**
   * Finds a folder resource in a project, using the root project for the
   * connection context if no project is given.
   * 
   * @param userLocation a user location in the ND context.
   * @param connectionContext the connection context to use.
   * @param optionalProjectResource the project to use (null for default).
   * @return the project folder for the given location.
   * @throws NdRomException if an exception occurs while resolving the folder.
   */
  public NdDevProjectFolderResource findFolderForContext(NdLocation userLocation, 
                                                          NdRomConnectionContext connectionContext, 
                                                          NdDevProjectResource optionalProjectResource)
      throws NdRomException {
    
    NdDevProjectResource projectResource = optionalProjectResource;
    if (projectResource == null) {
      // Without a project, the root project for this connection context is used, rather than the
      // default root.
      projectResource = getProjectManager2().createRootProjectFor(connectionContext);
    }
    
    return resolveProjectFolder(userLocation, projectResource);
  }
  
  /**
   * Creates an NdDevProjectFolderResource for a folder with respect to a given project.
   * The folder may be present in the project, or a reference resource may be added
   * in a temporary project.
   * 
   * @param folderLocation the folder location to resolved.
   * @param optionalProjectResource an optional project resource (<code>null</code> for default/roots
   * project).
   * @return the created NdDevProjectFolderResource.
   * @throws NdRomException if an error occurs while loading the project folder resource.
   */
  private NdDevProjectFolderResource resolveProjectFolder(NdLocation folderLocation, 
                                                          NdDevProjectResource optionalProjectResource) 
      throws NdRomException {
    
    NdDevProjectFolderResource projectFolderResource = null;
    NdDevProjectResource projectResource = optionalProjectResource;
    
    if (projectResource == null) {
      projectResource = getProjectManager2().createRootProject();
    }
    
    // Temporary projects may gain a folder reference. Other projects resolve only locations they
    // already contain.
    if (ProjectManager.isTemporaryProjectResource(projectResource)) {
      projectFolderResource = findProjectFolder(folderLocation, projectResource);
    } else if (projectContainsLocation(folderLocation, projectResource)){
      projectFolderResource = 
        (NdDevProjectFolderResource)NdDevResourceManager.findResourceAtLocation(projectResource, folderLocation);
    }
    
    // Disposes the project resource whenever no folder is resolved, including a project the caller
    // passed in. After a null return the caller must not use that project again.
    if (projectFolderResource == null) {
      projectResource.dispose();
    }
    return projectFolderResource;
  }

  // The callers name the factory methods above in other forms; each name below hands on to the
  // method it stands for.

  public NdDevResource createItemResource(NdPromItem item) throws NdRomException {
    return toResource(item);
  }

  public NdDevResource createResource(NdPromItem item) throws NdRomException {
    return toResource(item);
  }

  public NdDevResource createResource(NdPromTemplate promTemplate) throws NdTemplateException, NdRomException {
    return createResourceFromTemplate(promTemplate);
  }

  public NdDevResource createResource(int itemType, int subType) throws NdTemplateException, NdRomException {
    return createTemplateResourceOfType(itemType, subType);
  }

  public NdDevResource createResource(int type, int subType, NdPromEntityContent content) {
    return createEntityResource(type, subType, content);
  }

  public NdDevResource createResourceFromContent(int type, int subType, NdPromEntityContent content) {
    return createEntityResource(type, subType, content);
  }

  public NdDevInnovatorInstanceResource createResource(NdInstantiationElement instantiationElement) {
    return createInstantiationResource(instantiationElement);
  }

  public NdDevResource createResource(NdRomItem item, NdRomConnectionContext connectionContext, NdDevProjectResource projectResource) {
    return findResourceForEntry(item, connectionContext, projectResource);
  }

  public NdDevResource createResource(NdDevResourceManager resourceManager, NdPromXmlEntity xmlEntity, int subType) {
    return createXmlEntityResource(resourceManager, xmlEntity, subType);
  }

  public NdDevInnovatorInstanceFileResource createInstanceResource(NdPromInstance promInstance, int type, int subType) {
    return createInstanceFileResource(promInstance, type, subType);
  }

  public NdDevResource createLinkedResource(NdDevInnovatorInstanceFileResource instanceFileResource, NdPromInstance promInstance) {
    return createResolvedInstanceResource(instanceFileResource, promInstance);
  }

  public NdPromProvider createProvider(int type, NdDevProjectResource projectResource) {
    return newProviderInProject(type, projectResource);
  }

  public NdPromTemplate createTemplate(int type) {
    return newTemplateOfType(type);
  }

  public NdPromTemplate getTemplateByType(int type) {
    return newTemplateOfType(type);
  }

  public NdPromTemplate createTemplate(int type, int subType) {
    return newTemplateInCurrentProject(type, subType);
  }

  public NdPromTemplate createPromTemplate(int type, int subType, NdPromProject promProject) {
    return newTemplate(type, subType, promProject);
  }

  // Judgement call: the factory keeps no cache of its own. A lookup's project is released through
  // the resource manager, and only a temporary one made for the lookup, so a caller's project keeps
  // its unsaved state. A null project is allowed.
  private NdDevResourceFactory getResourceCache() {
    return this;
  }

  private void release(NdDevProjectResource projectResource) {
    if (projectResource != null && ProjectManager.isTemporaryProjectResource(projectResource)) {
      getResourceManager2().releaseResource(projectResource);
    }
  }

  public boolean isFolderLocation(NdLocation location, NdDevProjectResource projectResource) throws NdRomException {
    return projectContainsLocation(location, projectResource);
  }
}
