package com.quarilix.devtools.flow;

import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;

/***
 * Resource that represents a ruleflow template.<br>
* 
 */
public class  NdDevRuleflowTemplateResource
    extends NdDevMetaphorTemplateResource
{//class NdDevRuleflowTemplateResource
    /**
     * Ctor to create a new one. The template is created with type 32.<br>
     * @param mgr   the manager
     * @throws NdRomException   on repository errors
     */
    public NdDevRuleflowTemplateResource(NdDevResourceManager mgr)
        throws NdRomException
    {// Ctor
        // New templates are created with type 32, the same value
        // NdDevRuleflowTemplateResourceInfo.getMinCount returns; keep the two in step.
        super(mgr,mgr.getResourceFactory().createTemplate(32));
    }// Ctor
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Ctor wrapping an existing template.<br>
     * @param mgr      the manager
     * @param toWrap   the template to wrap
     * @throws NdRomException   on repository errors
     */
    public NdDevRuleflowTemplateResource(NdDevResourceManager mgr,
                                         NdPromTemplate toWrap)
        throws NdRomException
    {// Ctor
        super(mgr,toWrap);
        // The ruleflow model keeps an instance's diagram in the instance's element metaphorContent.
        if (toWrap.lookupParameter(NdMetaphorInstanceModel.CONTENT_PATH) == null)
            toWrap.addParameter(new NdTemplateParameter(NdMetaphorInstanceModel.CONTENT_PATH,
                toWrap.getManager().getBuiltinTemplate(NdTemplateManager.BUILTIN_STRING).getReference()));
    }// Ctor
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * The diagram's content parameter is the model's, not one the user edits.
     */
    protected boolean isParameterIncluded(NdAbstractParameter parameter)
    {// isParameterIncluded(...)
        return !NdMetaphorInstanceModel.CONTENT_PATH.equals(parameter.getIdeName());
    }// isParameterIncluded(...)
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public int getOptimizationLevel()
    {// getOptimizationLevel()
        // A fixed value, the same for every ruleflow template whatever its content.
        return 4;
    }// getOptimizationLevel()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     * Overridden to sync generic flow items properly.<br>
     */
    protected void syncWrappedEntityInsertAt(Object entityResource,
                                             int index)
    {// syncWrappedEntityInsertAt(...)
        // Generic flow items go into the ruleflow's flow content, not through the parent's sync.
        // The cast requires the template's entity content to be an NdPromFlowRuleflowContent.
        if (entityResource instanceof NdPromFlowGenericFlowItemContent)
        {
            ((NdPromFlowRuleflowContent)getTemplate()
                               .getEntityContent()).getFlowFlowContent().
                            insertFlowGenericFlowItemContentAt((NdPromFlowGenericFlowItemContent)
                                                                    entityResource,
                                                               index);
            // Returning here keeps the parent from syncing the same item a second time.
            return;
        }
        // Every other kind of entity is synced by the parent.
        super.syncWrappedEntityInsertAt(entityResource,index);
    }// syncWrappedEntityInsertAt(...)
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     * Overridden to sync generic flow items properly.<br>
     */
    protected void syncWrappedEntityRemove(Object entityResource)
    {//syncWrappedEntityRemove
        // Removal mirrors syncWrappedEntityInsertAt: generic flow items are taken out of the flow
        // content, where insertion put them.
        if (entityResource instanceof NdPromFlowGenericFlowItemContent)
        {//syncWrappedEntityRemove
            ((NdPromFlowRuleflowContent)getTemplate().
              getEntityContent()).getFlowFlowContent().
              removeFlowGenericFlowItemContent((NdPromFlowGenericFlowItemContent)
                                                                             entityResource);
            // Bypasses the parent's removal, as the insert path bypasses the parent's insert.
            return;
        }//syncWrappedEntityRemove
        super.syncWrappedEntityRemove(entityResource);
    }//syncWrappedEntityRemove
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public NdDevResource getSrlResource()
    {// getSrlResource()
        // getResources because we might have placeholders. The first is the main one
        // so we just use index 0
        return getResources(com.quarilix.devtools.flow.NdDevRuleflowBlockResource.class)[0];
    }// getSrlResource()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
    * Extends parent method. Gets the array of resource classes that we know can be used when editing.
    * @return array of NdDevResource classes.
    */
    public Class[] getUserEditableResourceClasses()
    {// getUserEditableResourceClasses()
        // Keep the block classes here in step with canContainResourceClass below, which names the
        // same six block classes.
        Class[] toReturn = {NdDevInnovatorParameterResource.class,
                            NdDevPlaceholderBlockResource.class,
                            NdDevTaskBlockResource.class,
                            NdDevSubflowBlockResource.class,
                            NdDevEventBlockResource.class,
                            NdDevLoopBlockResource.class,
                            NdDevDecisionBlockResource.class};
      return toReturn;
    }// getUserEditableResourceClasses()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Whether a resource of the given class can be dropped onto this resource. <br>
     *
     */
    public boolean canContainResourceClass(Class aResourceClass)
    {// canContainResourceClass(...)
        // Exact class equality, not instanceof: a subclass of a listed block is accepted only if
        // the parent's check accepts it.
        return (super.canContainResourceClass(aResourceClass)
            || (NdDevPlaceholderBlockResource.class == aResourceClass)
            || (NdDevTaskBlockResource.class == aResourceClass)
            || (NdDevSubflowBlockResource.class == aResourceClass)
            || (NdDevEventBlockResource.class == aResourceClass)
            || (NdDevLoopBlockResource.class == aResourceClass)
            || (NdDevDecisionBlockResource.class == aResourceClass));
    }// canContainResourceClass(...)
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /***
     * Extra resource classes this resource holds.
     * @return an array with the ruleflow block resource class.
     */
    public Class[] getExtraResourceClasses()
    {// getExtraResourceClasses()
      // A new array on each call. This is the class getSrlResource asks getResources for, using
      // element 0.
      Class[] toAdd = {com.quarilix.devtools.flow.NdDevRuleflowBlockResource.class};
      return toAdd;
    }// getExtraResourceClasses()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /***
     * Which fields does it have.<br>
     *  @see com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource#
     *  getFields()
     */
    static final private NdDevResourceField[] FIELDS =
        {NAME_FIELD,FIELD_COMMENTS,OPTIMIZATION_FIELD};
    // ---------------------------------------------------------------------------------------------
    public NdDevResourceField[] getFields()
    {//getFields()
      // The shared static array itself is returned; callers must not modify it, or every ruleflow
      // template would see the change.
      return FIELDS;
    }//getFields()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * The entity type, for generic algorithms.<br>
     * @return the entity type
     */
    public String getEntityType()
    {// getEntityType()
        // A fixed, non-localized key; getLocalizedEntityType looks up the same string for display.
        return "RuleflowTemplate";
    }// getEntityType()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * @return the localized entity type.
     */
    public String getLocalizedEntityType()
    {// getLocalizedEntityType()
        return NdStrings.lookup("RuleflowTemplate");
    }// getLocalizedEntityType()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Name of the editor class that can edit this kind of resource.<br>
     * The editor class is expected to be in this package.
     * @return the name of the editor class
     */
    public String getEditorClassName()
    {// getEditorClassName()
        // Builds "com.quarilix.devtools.flow.NdDevRuleflowTemplateResourceEditor". Renaming or
        // moving either class breaks this name-based lookup.
        return NdDevRuleflowTemplateResource.class.getName() + "Editor";// this package
    }// getEditorClassName()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     * Redefined so that no child resource classes are offered.<br>
     * @return the list of classes for those children
     */
    protected Class[] getChildResourceClasses()
    {// getChildResourceClasses()
        // An empty array rather than null, so callers can loop over it without a null check.
        final Class toReturn[] = {};
        return toReturn;
    }// getChildResourceClasses()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Adds the generic decision flow attribute to the inherited ones.
     */
    protected String[] getExtraAttributesToCopy()
    {// getExtraAttributesToCopy()
      // The parent's array is copied into a new one, one slot longer, rather than changed in
      // place. For example, {"a","b"} becomes {"a","b","isGenericDecisionFlow"}.
      String superClasses[] = super.getExtraAttributesToCopy();
      String toReturn[];
      if (superClasses != null)
      {// super non null
        toReturn = new String[superClasses.length+1];
        for(int i=0;i<superClasses.length;i++) toReturn[i] = superClasses[i];
        // The added attribute always goes in the last slot.
        toReturn[toReturn.length - 1] = GENERIC_DECISION_FLOW_ATTRIBUTE;
      }// super non null
      else toReturn = new String[]{GENERIC_DECISION_FLOW_ATTRIBUTE};
      return toReturn;
    }// getExtraAttributesToCopy()
    /**
     * Attribute copied on top of the inherited ones; also used when the parent returns null.
     */
    private static final String
        GENERIC_DECISION_FLOW_ATTRIBUTE = "isGenericDecisionFlow"; 
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    protected String getImageBaseName()
    {// getImageBaseName()
        return "Ruleflow";
    }// getImageBaseName()
    // ---------------------------------------------------------------------------------------------
}
