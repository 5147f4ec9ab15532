/*
 * Builds a structured template for a decision metaphor by turning its descriptor into a
 * GeneratorRecord of parameters and rendering the main metaphor template from the dectable
 * directory with it. buildParameters flattens the descriptor into top-level values plus one nested
 * record per cell group, and each group record may hold its own binding-reference records.
 * createTemplateWithContent then adds the extra content and a validated metaphor name before
 * passing the record to the inherited template generator.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorTemplateGenerator;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;

/**
 * Decision Metaphor Template Generator
 * 
 */

public abstract class NdDevDecisionMetaphorTemplateGenerator extends NdDevInnovatorTemplateGenerator
{
    /**
     * Parameter keys for the metaphor kind; buildParameters sets at most one of these five flags
     * to true, and sets none for any other type value.
     */
    private static final String  IS_DECISION_TABLE          = "isDecisionTable";
    private static final String  IS_DECISION_TREE           = "isDecisionTree";
    private static final String  IS_DECISION_JS_TREE        = "isDecisionJSTree";
    private static final String  IS_DECISION_GRAPH          = "isDecisionGraph";
    private static final String  IS_SCORE_MODEL             = "isScoreModel";

    private static final String  METAPHOR_GUID              = "metaphorGuid";
    private static final String  METAPHOR_NAME              = "metaphorName";
    private static final String  IS_DYNAMIC_METAPHOR        = "isDynamicMetaphorEnabled";
    private static final String  RETURN_TYPE                = "returnType";
    private static final String  EXECUTION_MODE             = "executionMode";
    private static final String  CELL_GROUPS                = "cellGroups";
    private static final String  DISPLAY_CONTENT            = "displayContent";
    private static final String  GROUP_NAME                 = "groupName";
    private static final String  GROUP_ID                   = "groupId";
    private static final String  GROUP_REF                  = "groupRef";
    private static final String  IS_STATIC_BINDINGS         = "isStaticBindings";
    private static final String  GROUP_BINDINGS             = "groupBindings";
    private static final String  BINDING_REF                = "bindingRef";
    private static final String  EXTRA_CONTENT              = "extraContent";

    /**
     * This key has the same value as METAPHOR_NAME, so the validated name written by
     * createTemplateWithContent replaces the raw descriptor name that buildParameters stored.
     */
    private static final String VALID_METAPHOR_NAME = "metaphorName";

    /**
     * The directory and file name together locate the main template that createTemplateWithContent
     * renders.
     */
    private static final String GENERATOR_CODE = "ITG";
    private static final String TEMPLATE_DIRECTORY = "templates/dectable";
    private static final String MAIN_TEMPLATE = "MetaphorMainTemplate.xml";

    // Code for null binding
    protected static final String EMPTY_BINDING_SRL = "emptyBindingSrl";

    //~ init Constructors ##########################################################################

    public NdDevDecisionMetaphorTemplateGenerator(final NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
    }

    //~ function Instance functions ################################################################

    public NdStructuredTemplate generateTemplate(final NdDecisionMetaphorDescriptor dmd)
	{
		// Passing null extra content makes the template render with an empty extra content value.
		return createTemplateWithContent(dmd,null);
	}

    public NdStructuredTemplate createTemplateWithContent(final NdDecisionMetaphorDescriptor dmd, final String extra)
    {
        final GeneratorRecord mainParams = buildParameters(dmd);

        // A null extra becomes an empty string, so the template always receives a value under the
        // extra content key.
        String content = extra;
        if (extra==null)
            content = "";

        mainParams.putString(EXTRA_CONTENT,content);

        // A new ruleset resource and the descriptor's long name from the repositories are passed
        // to the name manager, which returns a form of the name made valid as an identifier.
        final NdDevRulesetResource edr = new NdDevRulesetResource(getResourceManager2());
        final String name = getBuilderContext().getRepositories().getLongName(dmd);
        final NdTextContent longName = new NdTextContent(name);
        mainParams.putString(VALID_METAPHOR_NAME, (getBuilderContext().getNameManager().makeIdentifierValid(edr,longName,3,true).toString()));

        // The inherited generator renders the main template with the full parameter record; the
        // result is cast to a structured template.
        return (NdStructuredTemplate)super.generateTemplate(TEMPLATE_DIRECTORY,MAIN_TEMPLATE,mainParams);
    }

    protected GeneratorRecord buildParameters(final NdDecisionMetaphorDescriptor dmd)
    {
        final GeneratorRecord mainParams = new GeneratorRecord();
        mainParams.putBoolean(IS_DECISION_TABLE,dmd.getType()==1);
        mainParams.putBoolean(IS_DECISION_TREE,dmd.getType()==0);
        mainParams.putBoolean(IS_DECISION_JS_TREE, dmd.getType()==6);
        mainParams.putBoolean(IS_DECISION_GRAPH,dmd.getType()==5);
        mainParams.putBoolean(IS_SCORE_MODEL,dmd.getType()==2);
        mainParams.putString(METAPHOR_GUID,dmd.getGuid());
        mainParams.putString(METAPHOR_NAME,dmd.getName());
        mainParams.putString(RETURN_TYPE,dmd.getReturnType());
        mainParams.putString(EXECUTION_MODE,dmd.getExecutionMode());

        // The dynamic flag decides whether the static-bindings flag is written for each group and
        // whether that group's binding records are written.
        final boolean dynamic = BindingUtils.isDynamicEnabled(dmd.getType());
        mainParams.putBoolean(IS_DYNAMIC_METAPHOR,dynamic);

        final NdDecisionMetaphorCellGroupDescriptor[] cdgs = dmd.getCellGroupDescriptors();
        final GeneratorRecord[] groupParams = new GeneratorRecord[cdgs.length];
        for(int i=0;i<cdgs.length;i++)
        {
            final NdDecisionMetaphorCellGroupDescriptor cdg = cdgs[i];
            groupParams[i] = new GeneratorRecord();

            groupParams[i].putString(GROUP_NAME,cdg.getName());

            // Present only for dynamic metaphors; a group with no dynamic bindings gets true.
            if (dynamic) groupParams[i].putBoolean(IS_STATIC_BINDINGS,!cdg.hasDynamicBindings());

            // Group ids combine a prefix with the group name. For example, a group of type 0 named
            // Age in a metaphor with guid g1 gives id CG_COND_Age and reference g1.CG_COND_Age. A
            // group of type 1 gets the ACTN_ prefix instead.
            String prfx = "COND_";
            if(cdg.getGroupType()==1)
            {
                prfx = "ACTN_";
            }

            final String groupId = "CG_"+prfx+cdg.getName();

            groupParams[i].putString(METAPHOR_GUID,dmd.getGuid());
            groupParams[i].putString(GROUP_REF,dmd.getGuid()+'.'+groupId);
            groupParams[i].putString(GROUP_ID,groupId);

            // Binding records are written for every group of a non-dynamic metaphor. In a dynamic
            // metaphor they are written only when the group has a bindings descriptor that is not
            // dynamic; otherwise the group has no bindings key.
            if (!dynamic || (cdg.getBindingsDescriptor()!=null && !cdg.getBindingsDescriptor().isDynamic()))
            {
                // A missing bindings descriptor or a null array becomes an empty array, so the key
                // still holds a zero-length record list.
                NdDecisionMetaphorBindingDescriptor[] bindingDescriptor = cdg.getBindingsDescriptor()==null ? null : cdg.getBindingsDescriptor().getBindingDescriptors();
                if (bindingDescriptor==null)
                {
                    bindingDescriptor = new NdDecisionMetaphorBindingDescriptor[0];
                }

                final GeneratorRecord[] bindingParams = new GeneratorRecord[bindingDescriptor.length];
                for (int j = 0; j < bindingDescriptor.length; j++)
                {
                    bindingParams[j] = new GeneratorRecord();
                    // References are XML-escaped because they are placed into the XML template.
                    bindingParams[j].putString(BINDING_REF, escapeXml(bindingDescriptor[j].getReference()));
                }
                groupParams[i].putRecords(GROUP_BINDINGS, bindingParams);
            }
        }

        // The group records keep the same order as the descriptor's cell groups.
        mainParams.putRecords(CELL_GROUPS,groupParams);
        return mainParams;
    }
}
