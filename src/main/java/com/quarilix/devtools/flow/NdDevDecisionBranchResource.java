/*
 * Represents one branch of a decision block as an editable resource wrapping branch content. Its
 * test condition lives in a separate test-text content and is read and written through testField,
 * which calls getTestText and setTestText. That text is cached weakly and fetched again from the
 * repository text store when the cache is empty. Child resources are the flow items in the
 * branch's optional flow content, loaded by loadResources. Inserts and removals of flow items are
 * copied into that flow content, which is created on the first insert.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.metaphor.ruleflow.DecisionBranchDefinition;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTestTextContent;

public class NdDevDecisionBranchResource extends NdDevBranchResource
{

    /**
     * Weak cache of the test text; once it is cleared, getTestText reloads the text from the
     * branch's stored test content.
     */
    private WeakTextReference weakTestText;
    private DecisionBranchDefinition branchRuleFlowWrapper;

    /**
     * Only the no-content constructor calls this, so branches built around existing content keep
     * their stored test.
     */
    private void initDefaultTest()
    {
        setTestText(new NdTextContent("true"));
    }

    public NdDevDecisionBranchResource(NdDevResourceManager resourceManager)
    {
        super(resourceManager, NdPromFlowConstructContentFactory.newFlowDecisionBranchContent());
        initDefaultTest();
    }

    public NdDevDecisionBranchResource(NdDevResourceManager resourceManager, NdPromFlowDecisionBranchContent branchContent)
    {
        super(resourceManager, branchContent);
    }

    private NdPromFlowDecisionBranchContent getDecisionBranchContent()
    {
        return (NdPromFlowDecisionBranchContent) getWrappedObject();
    }

    protected Object cloneWrappedObject()
    {
        return getDecisionBranchContent().clone();
    }

    public void initRuleFlowWrapper()
    {
        branchRuleFlowWrapper = new DecisionBranchDefinition(getDecisionBranchContent());
    }

    public final DecisionBranchDefinition getBranchRuleFlowWrapper()
    {
        return branchRuleFlowWrapper;
    }

    /**
     * The new wrapper is built over the content the clone itself wraps, taken from clonedResource,
     * rather than reusing this branch's wrapper.
     */
    public Object clone()
    {
        final NdDevDecisionBranchResource clonedResource = (NdDevDecisionBranchResource) super.clone();
        if (branchRuleFlowWrapper != null)
        {
            NdPromFlowDecisionBranchContent clonedDecisionBranchContent = clonedResource.getDecisionBranchContent();
            clonedResource.branchRuleFlowWrapper = new DecisionBranchDefinition(clonedDecisionBranchContent);
        }
        return clonedResource;
    }

    /**
     * A branch without flow content gets no item children. Otherwise the entity support maps each
     * item to a resource, which is added in stored order with this branch's read-only and
     * synthetic flags before the base loadResources runs.
     */
    public void loadResources()
    {
        NdPromFlowFlowContent flowContent = getDecisionBranchContent().getFlowFlowContent();
        if (flowContent != null)
        {
            final NdPromFlowGenericFlowItemContent[] items = flowContent.getFlowGenericFlowItemContents();
            final boolean readOnly = isReadOnly();
            for (int i = 0; i < items.length; i++)
            {
                final NdDevResource resource = getResourceManager().getPromEntitySupport().getFlowItemResource(items[i]);
                resource.setReadOnly(readOnly);
                resource.setSynthetic(isSynthetic());
                addResource(resource);
            }
        }
        super.loadResources();
    }

    /**
     * Returns the cached text while the weak reference still yields it; otherwise it looks up the
     * text for the stored test content, caches it weakly again and returns it.
     */
    public NdTextContent getTestText()
    {
        NdTextContent testContent = fetchWeakReferencedNdTextContent(weakTestText);
        if (testContent == null)
        {
            final NdPromFlowTestTextContent flowTestContent = getDecisionBranchContent().getFlowTestContent();
            testContent = getResourceManager().getPromEntitySupport().getTextContent(flowTestContent);
            this.weakTestText = createWeakReferenceToNdTextContent(testContent);
        }
        return testContent;
    }

    /**
     * Each call makes a new test content that replaces the branch's previous one rather than
     * editing it, and caches the given text at once so getTestText can return it without a lookup.
     */
    public void setTestText(NdTextContent testContent)
    {
        weakTestText = createWeakReferenceToNdTextContent(testContent);
        NdPromFlowTestTextContent testContentContent = NdPromFlowConstructContentFactory.newFlowTestContent();
        // register the text for the new test content's container before attaching it
        getResourceManager().getLfTabContent().putContent(testContentContent.getContentContainer(), testContent);
        getDecisionBranchContent().setFlowTestContent(testContentContent);
    }

    /**
     * A block being inserted is placed among this branch's block children only; other kinds use
     * the base class's list.
     */
    protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource resource)
    {
        if (resource instanceof NdDevBlockResource)
        {
            return getResources(NdDevBlockResource.class);
        }
        return super.getTypedResourcesForInsertion(resource);
    }

    /**
     * The first flow item inserted into a branch without flow content creates that content and
     * attaches it to the branch before inserting at location.
     */
    protected void syncWrappedEntityInsertAt(Object entity, int location)
    {
        if (entity instanceof NdPromFlowGenericFlowItemContent)
        {
            NdPromFlowFlowContent flowContent = getDecisionBranchContent().getFlowFlowContent();
            if (flowContent == null)
            {
                flowContent = NdPromFlowConstructContentFactory.newFlowFlowContent();
                getDecisionBranchContent().setFlowFlowContent(flowContent);
            }
            flowContent.insertFlowGenericFlowItemContentAt((NdPromFlowGenericFlowItemContent) entity, location);
        }
        else
        {
            super.syncWrappedEntityInsertAt(entity, location);
        }
    }

    /**
     * With no flow content there is nothing to remove, so a flow item removal does nothing.
     */
    protected void syncWrappedEntityRemove(Object entity)
    {
        if (entity instanceof NdPromFlowGenericFlowItemContent)
        {
            NdPromFlowFlowContent flowContent = getDecisionBranchContent().getFlowFlowContent();
            if (flowContent != null)
            {
                flowContent.removeFlowGenericFlowItemContent((NdPromFlowGenericFlowItemContent) entity);
            }
        }
        else
        {
            super.syncWrappedEntityRemove(entity);
        }
    }

    /**
     * Field named test that reads and writes the condition through getTestText and setTestText; it
     * casts its resource, so any other resource type fails.
     */
    protected static class TestResourceField extends NdDevTextResourceField
    {
        protected TestResourceField()
        {
            super("test");
        }

        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevDecisionBranchResource) resource).getTestText();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevDecisionBranchResource) resource).setTestText(value);
        }
    }

    public static final NdDevTextResourceField testField = new TestResourceField();

    /**
     * Fields this resource exposes are the shared comments field and the test field; getFields
     * returns this same array on every call.
     */
    private static final NdDevResourceField[] allFields = new NdDevResourceField[]
            {
                    FIELD_COMMENTS, testField
            };

    public NdDevResourceField[] getFields()
    {
        return allFields;
    }

    /**
     * A branch can hold event, decision, task, loop and subprocess blocks, including their
     * subclasses.
     */
    public boolean canContainResourceClass(Class resourceClass)
    {
        return NdDevEventBlockResource.class.isAssignableFrom(resourceClass)
                || NdDevDecisionBlockResource.class.isAssignableFrom(resourceClass)
                || NdDevTaskBlockResource.class.isAssignableFrom(resourceClass)
                || NdDevLoopBlockResource.class.isAssignableFrom(resourceClass)
                || NdDevSubprocessBlockResource.class.isAssignableFrom(resourceClass);
    }

    public String getImageBaseName()
    {
        return "Branch";
    }

    public String getEntityType()
    {
        return ("Branch");
    }

    public String getLocalizedEntityType()
    {
        return (NdStrings.lookup("Branch"));
    }

    /**
     * Under a decision block the name adds the branch's one-based position among the parent's
     * decision-branch children, so index 1 gives the localized Branch text followed by 2. Under
     * any other parent only the localized type is returned.
     */
    public String getDisplayName()
    {
        NdDevResource parent = getParentResource();
        if (parent instanceof NdDevDecisionBlockResource)
        {
            return getLocalizedEntityType() + " " + (parent.indexOf(this, NdDevDecisionBranchResource.class) + 1);
        }
        else
        {
            return getLocalizedEntityType();
        }
    }

}
