/*
 * The test derives an editor class name from each listed resource class through
 * NdDevResource.deriveEditorClassNameFor, loads that class by name and checks that it is an
 * NdDevResourceEditor. A derived name with no matching class makes Class.forName throw
 * ClassNotFoundException, which fails the test with that name. The list is the only input, so a
 * resource type counts as covered only once it is added here.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * An item opens in the editor named after its resource class ("Editor" appended), loaded by
 * name; a resource whose editor class is missing falls back to its parent's editor.
 */
public class NdDevResourceEditorNamesTest
{
    /**
     * Resource classes from several packages (iwb, rules, flow, the decision metaphors, deploygen
     * and others) share one check; a new editable resource type is covered only once it is added
     * to this array.
     */
    private static final Class[] EDITED = {
            com.quarilix.devtools.iwb.NdDevProjectResource.class,
            com.quarilix.devtools.iwb.NdDevRepositoryFolderResource.class,
            com.quarilix.devtools.rules.NdDevProjectFolderResource.class,
            com.quarilix.devtools.rules.NdDevExternalBomResource.class,
            com.quarilix.devtools.rules.NdDevClassProviderContainerBomResource.class,
            com.quarilix.devtools.rules.NdDevRulesetResource.class,
            com.quarilix.devtools.rules.NdDevRuleResource.class,
            com.quarilix.devtools.rules.NdDevEventHandlerResource.class,
            com.quarilix.devtools.rules.NdDevFunctionResource.class,
            com.quarilix.devtools.rules.NdDevVariableResource.class,
            com.quarilix.devtools.rules.NdDevEnumerationResource.class,
            com.quarilix.devtools.rules.NdDevReasonCodeListResource.class,
            com.quarilix.devtools.rules.NdDevGroupResource.class,
            com.quarilix.devtools.rules.NdDevProviderResource.class,
            com.quarilix.devtools.flow.NdDevRuleflowBlockResource.class,
            com.quarilix.devtools.flow.NdDevTaskBlockResource.class,
            com.quarilix.devtools.flow.NdDevDecisionBlockResource.class,
            com.quarilix.devtools.flow.NdDevDecisionBranchResource.class,
            com.quarilix.devtools.flow.NdDevLoopBlockResource.class,
            com.quarilix.devtools.flow.NdDevEventBlockResource.class,
            com.quarilix.devtools.flow.NdDevSubflowBlockResource.class,
            com.quarilix.devtools.flow.NdDevSubprocessBlockResource.class,
            com.quarilix.devtools.flow.NdDevFlowVariableResource.class,
            com.quarilix.devtools.flow.NdDevFlowTaskArgumentResource.class,
            com.quarilix.devtools.flow.NdDevRuleflowTemplateResource.class,
            com.quarilix.devtools.dectable.NdDevDecTableTemplateResource.class,
            com.quarilix.devtools.dectree.NdDevDecTreeTemplateResource.class,
            com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource.class,
            com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource.class,
            com.quarilix.devtools.rules.NdDevSrlTemplateResource.class,
            com.quarilix.devtools.rules.NdDevCodeTemplateResource.class,
            com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource.class,
            com.quarilix.devtools.rules.NdDevStructuredInstanceResource.class,
            com.quarilix.devtools.rules.NdDevInstantiationListResource.class,
            com.quarilix.devtools.rules.NdDevRomQueryInstanceResource.class,
            com.quarilix.devtools.rules.NdDevRomDiffQueryInstanceResource.class,
            com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource.class,
            com.quarilix.devtools.deploygen.NdDevDeploymentDefinitionResource.class,
            com.quarilix.devtools.mp.NdDevMPTemplateResource.class,
            com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource.class,
            com.quarilix.devtools.rmad.NdDevRMADefinitionResource.class
    };

    @Test
    public void everyProjectItemHasItsEditorClass() throws Exception
    {
        // Each class is checked on its own, but the first failure ends the loop, so classes after
        // it go unchecked in that run.
        for (Class resourceClass : EDITED)
        {
            // One-argument Class.forName uses this class's loader and initializes the editor
            // class, so an editor whose static initialization fails also fails here, with an
            // ExceptionInInitializerError rather than an assertion.
            Class editor = Class.forName(NdDevResource.deriveEditorClassNameFor(resourceClass));
            // The assertion message is the loaded editor's name, so a class that exists but does
            // not extend or implement NdDevResourceEditor is named in the failure;
            // NdDevResourceEditor itself would also pass.
            assertTrue(editor.getName(), NdDevResourceEditor.class.isAssignableFrom(editor));
        }
    }
}
