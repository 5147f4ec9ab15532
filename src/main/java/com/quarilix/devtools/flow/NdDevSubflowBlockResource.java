package com.quarilix.devtools.flow;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevFunctionalResourceSignature;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleflowFunctionalResource;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.engines.rules.NdRuleflowFunctional;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;

/**
 * Subflow block resource: a task block that invokes another ruleflow.<br>
* 
 */
public class NdDevSubflowBlockResource
    extends NdDevTaskBlockResource
    implements NdDevRuleflowComboBox.ContentSupplier
{//class NdDevSubflowBlockResource
    // ---------------------------------------------------------------------------------------------
    private WeakTextReference weakRuleflowName;
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    private void initImplementationType()
    {// initImplementationType()
        // Subflows accept only this type; setImplementationType below rejects any other.
        setImplementationType(RULEFLOW_FUNCTIONAL_TYPE);
    }// initImplementationType()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * @param aResourceManager                the resource manager
     */
    public NdDevSubflowBlockResource(NdDevResourceManager aResourceManager)
    {// Ctor()
        super(aResourceManager,
              NdPromFlowConstructContentFactory.newFlowTaskContent());
        // Only new blocks get the type set here. The wrapping constructor does not call
        // initImplementationType.
        initImplementationType();
    }// Ctor()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * @param aResourceManager                the resource manager
     * @param innovatorFlowTaskContent        the prom flow task content
     */
    public NdDevSubflowBlockResource(NdDevResourceManager aResourceManager,
                                    NdPromFlowTaskContent innovatorFlowTaskContent)
    {// Ctor
        super(aResourceManager,innovatorFlowTaskContent);
    }// Ctor
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * The name to keep when the chosen ruleflow would call itself: the current ruleflow name.
     */
    @Override
    public NdTextContent getReplacementContent()
    {
        return getRuleflowName();
    }

    /**
     * Gets the name of the ruleflow that the subflow invokes.<BR>
     * Falls back to matching the implementation name against the project's ruleflows.
     *
     * @return the ruleflow name
     */
    public NdTextContent getRuleflowName()
    {// getRuleflowName()
        // The weak reference caches the name. It is rebuilt whenever
        // fetchWeakReferencedNdTextContent gives null.
        NdTextContent fromWeakReference =
                           fetchWeakReferencedNdTextContent(weakRuleflowName);
        if (fromWeakReference == null)
        {/*fold*/
            // An explicit ruleflow name stored in the task content takes precedence over the
            // search below.
            NdPromTextContent innovatorRuleflowName =
                                               getTaskContent().getRuleflowNameContent();
            // do we have one explicit?
            if (innovatorRuleflowName != null) fromWeakReference =
                           getResourceManager().getPromEntitySupport().
                                 convertToTextContent(innovatorRuleflowName);
            else if (!hasFunctionName(getImplementationName()))
            {/*fold*/
                // This search runs only when there is no explicit name and hasFunctionName is
                // false for the implementation name. It matches that name against each project
                // ruleflow's functional name.
                String vbProInvoke =
                          NdDevResource.toString(getImplementationName());
                // A null or empty implementation name skips the search, so the result stays null.
                if ((vbProInvoke != null) && (vbProInvoke.length() > 0))
                {/*fold*/
                    NdDevProjectResource projectResource = getProject();
                    if (projectResource != null)
                    {
                        NdDevRuleflowBlockResource[] ruleflows =
                            projectResource.getRuleflowBlockResources();
                        // Ruleflows are checked in project order and the first match ends the
                        // loop. If two ruleflows yield the same functional name, the earlier one
                        // wins.
                        for (int i = 0;i < ruleflows.length;i++)
                        {/*fold*/
                            String ruleflowName = ruleflows[i].getName();

                            if (vbProInvoke.equals(
                                NdRuleflowFunctional.getRuleflowFunctionalName(
                                    ruleflowName,false)))
                            {/*fold*/
                                fromWeakReference = new NdTextContent(ruleflowName);
                                break;
                            }/*fold*/
                            // The second form of the functional name is tried for the same
                            // ruleflow before moving on to the next one.
                            if (vbProInvoke.equals(
                                NdRuleflowFunctional.getRuleflowFunctionalName(
                                    ruleflowName,true)))
                            {/*fold*/
                                fromWeakReference = new NdTextContent(ruleflowName);
                                break;
                            }/*fold*/
                        }
                    }
                }/*fold*/
            }/*fold*/
            // save the weak reference
            weakRuleflowName = createWeakReferenceToNdTextContent(fromWeakReference);
        }/*fold*/
        // May be null when there is no explicit name and no project ruleflow matched.
        return fromWeakReference;
    }// getRuleflowName()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Sets the name of the invoked ruleflow.<br>
     *
     * @param taskAcsRuleflowName                the name of the invoked ruleflow
     */
    public void setRuleflowName(NdTextContent taskAcsRuleflowName)
    {// setRuleflowName(...)
        // Null is replaced by empty text, so the cache and the task content always get a value.
        if (taskAcsRuleflowName == null) taskAcsRuleflowName = EMPTY_TEXT_CONTENT;
        // Cached before the sync below: getRuleflowBlockResource reads the name through
        // getRuleflowName, so it sees the new value.
        weakRuleflowName = createWeakReferenceToNdTextContent(taskAcsRuleflowName);
        NdPromTextContent innovatorRuleflowName =
                                getResourceManager().getPromEntitySupport().
                                   convertToPromTextContent(taskAcsRuleflowName);
        getTaskContent().setRuleflowNameContent(innovatorRuleflowName);

        // When hasFunctionName is true for the new name, implementation, parameters and return
        // type are left as they are.
        if (hasFunctionName(taskAcsRuleflowName)) return;

        // Sync the implementation and the return type from the first functional
        // of the selected ruleflow, unless they are already set.
        NdDevRuleflowBlockResource ruleflowFromIWB = getRuleflowBlockResource();
        // Defaults used when the ruleflow is not found or has no functionals: the implementation
        // name and return type are reset to empty text, and the parameters to an empty array.
        NdTextContent innovatorFunctionName = EMPTY_TEXT_CONTENT;
        NdTextContent toSetOutputParamType = EMPTY_TEXT_CONTENT;
        NdTextContent toSetInputParams[] = new NdTextContent[0];
        if (ruleflowFromIWB != null)
        {// got a ruleflow in project
            NdDevRuleflowFunctionalResource[] functionals =
                ruleflowFromIWB.getFunctionalResources();
            if (functionals.length > 0)
            {// not an empty ruleflow
                // Only the first functional of the ruleflow is used for the sync.
                NdDevFunctionalResourceSignature currentSignature = functionals[0].getSignature();
                if (!hasFunctionName(getImplementationName()))
                {// do not have one, so set ours
                    innovatorFunctionName = currentSignature.getName();
                    toSetInputParams = currentSignature.getContents();
                }// do not have one, so set ours
                else
                {// we have one
                    // Null means "keep the user's value" and skips the implementation sync below.
                    innovatorFunctionName=null;
                    toSetInputParams = null;
                }// already have by the user.
                if (!hasFunctionName(getOutputVariable()))
                {// do not have one, so set ours
                    toSetOutputParamType =
                                  functionals[0].getContent();
                }// do not have one, so set ours
                else
                {// we have one
                    // Null likewise skips the return type sync.
                    toSetOutputParamType=null;
                }// already have by the user.
            }// not an empty ruleflow
        }// got a ruleflow in project
        if (innovatorFunctionName != null)
        {// sync
            setImplementationName(innovatorFunctionName);
            setParameterContents(toSetInputParams);
            // Inputs are cleared whenever the implementation name is set.
            setInputContents(new NdTextContent[0]);
        }// sync
        if (toSetOutputParamType != null)
        {//output variable type
            setReturnType(toSetOutputParamType);
            // The output variable is blanked whenever the return type is set.
            setOutputVariable(EMPTY_TEXT_CONTENT); //just blank it
        }//output variable type
    }// setRuleflowName(...)
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * Only the ruleflow functional implementation type is accepted.<br>
     * @throws IllegalArgumentException for any other type
     */
    public void setImplementationType(NdTextContent implementationType)
    {// setImplementationType(...)
        // A null argument fails here with NullPointerException, not IllegalArgumentException.
        if (!implementationType.equals(RULEFLOW_FUNCTIONAL_TYPE))
            throw new IllegalArgumentException(
                  NdStrings.formatOne("IllegalImplementationType",
                                      implementationType));
        super.setImplementationType(implementationType);
    }// setImplementationType(...)
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Finds the ruleflow block resource that this subflow invokes.<BR>
     *
     * @return   the ruleflow block resource or null if not found
     */
    public NdDevRuleflowBlockResource getRuleflowBlockResource()
    {// getRuleflowBlockResource()
        NdDevProjectResource projectResource = getProject();
        // Null without a project, and also when the ruleflow name is null or empty.
        if (projectResource == null) return null;
        String ruleflowName = toString(getRuleflowName());
        NdDevRuleflowBlockResource ruleflowBlock;
        if ((ruleflowName != null) && (ruleflowName.length() > 0))
            ruleflowBlock = projectResource.findRuleflowBlockResource(ruleflowName);
        else ruleflowBlock = null;
        return ruleflowBlock;
    }// getRuleflowBlockResource()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * Looks up the functional resource invoked by this subflow.<br>
     * @return the functional resource or null if not found
     */
    public NdDevFunctionalResource getFunctionalResource()
    {// getFunctionalResource()
        NdDevResource functionalResource = getResourceManager().
            getBuilderContext().getFlowResources().
            findFunctionalResource(this, toString(getRuleflowName()),
                                            getFunctionalResourceSignature(),
                                            true);
        // A non-null result is expected to be an NdDevFunctionalResource, or the cast throws.
        if (functionalResource != null)
            return (NdDevFunctionalResource)functionalResource;
        return null;
    }// getFunctionalResource()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public NdDevResource getBuilderResource()
    {// getBuilderResource()
        return getFunctionalResource();
    }// getBuilderResource()
    // ---------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------
    /**
     * The field that holds the ruleflow name.
     */
    protected static class RuleflowNameField
            extends NdDevSelectableResourceField
    {// class RuleflowNameField
        // ---------------------------------------------------------------------------------------------
        /**
         * Ctor.<br>
         */
        protected RuleflowNameField()
        {// Ctor
            // The field key under which the ruleflow name is stored.
            super("ruleflow-name");
        }// Ctor
        // ---------------------------------------------------------------------------------------------
        
        // ---------------------------------------------------------------------------------------------
        /**
         * Gets the ruleflow name of the resource.
         */
        public NdTextContent getFieldValue(NdDevResource innovatorResource)
        {// getFieldValue(...)
            return ((NdDevSubflowBlockResource)
                    innovatorResource).getRuleflowName();
        }// getFieldValue(...)
        // ---------------------------------------------------------------------------------------------
        
        // ---------------------------------------------------------------------------------------------
        /**
         * Sets the ruleflow name of the resource.
         */
        public void setFieldValue(NdDevResource innovatorResource,
                                  NdTextContent rname)
        {// setFieldValue(...)
            ((NdDevSubflowBlockResource)innovatorResource).setRuleflowName(rname);
        }// setFieldValue(...)
        // ---------------------------------------------------------------------------------------------
    }// class RuleflowNameField
    /**
     * One shared instance, used by every subflow block and by the editor's ruleflow combo.
     */
    public final static NdDevSelectableResourceField
        RULEFLOW_NAME_FIELD = new RuleflowNameField();
    /**
     * Shared static array returned as is by getFields; callers must not modify it.
     */
    private static final NdDevResourceField[] FIELDS =
    {
        FIELD_NAME,FIELD_COMMENTS,
        RULEFLOW_NAME_FIELD,
        TYPE_FIELD,IMPLEMENTATION_FIELD,
        OUTPUT_VARIABLE_FIELD
    };
    public NdDevResourceField[] getFields()
    {// getFields()
        return FIELDS;
    }// getFields()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public String getImageBaseName()
    {// getImageBaseName()
        return "SubflowBlock";
    }// getImageBaseName()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * The entity type, for generic algorithms.<br>
     * @return the entity type
     */
    public String getEntityType()
    {// getEntityType()
        return "Subflow";
    }// getEntityType()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * @return the localized entity type.
     */
    public String getLocalizedEntityType()
    {// getLocalizedEntityType()
        return NdStrings.lookup("Subflow");
    }// getLocalizedEntityType()
    // ---------------------------------------------------------------------------------------------
}//class NdDevSubflowBlockResource
