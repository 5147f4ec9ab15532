/*
 * Wraps a loop's content object as an editable flow resource whose children are its local
 * variables, its start-with assignments, its after-each assignments and its nested flow items.
 * loadResources turns each section of the loop content into child resources. The insert and remove
 * sync methods send each child's content back into the matching section, creating a section on
 * first use. insertResourceAt and removeResource record the resource they receive before
 * delegating, because initial and increment assignments share one content type and only the
 * resource class tells them apart. The test condition text is cached through a weak reference and
 * rebuilt from the content when needed. getRuleflow stays null until initRuleflow has run.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.metaphor.ruleflow.LoopBlockDefinition;
import com.quarilix.template.repository.objects.flow.NdPromFlowAssignmentContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowInitializeContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowLoopContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowModifyContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTestTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowVariableContent;

/**
 * Class NdDevLoopBlockResource is the resource class for the loop block abstraction.
 *
 */

public class NdDevLoopBlockResource extends NdDevBlockResource {

    /**
     * Weakly held cache of the condition text. When it is no longer available, getTestText
     * rebuilds it from the loop's test content.
     */
    private WeakTextReference testTextRef;
	/**
	 * Holds the most recent resource passed to insertResourceAt or removeResource.
	 * isInitialAssignment reads it to choose between the initialize and modify sections. It is
	 * overwritten on every insert or remove and is never cleared.
	 */
	private NdDevResource pendingResource;
	/**
	 * Definition used for compiling. It stays null until initRuleflow is called.
	 */
	private LoopBlockDefinition ruleflow;
    
    public NdDevLoopBlockResource(NdDevResourceManager resourceManager) {
        super(resourceManager, NdPromFlowConstructContentFactory.newFlowLoopContent());
        // A brand-new loop starts with the literal condition "false", so its test content exists
        // from construction. The constructor that takes content leaves the test content as it
        // already is.
        setTestText(new NdTextContent("false"));
    }

    public NdDevLoopBlockResource(NdDevResourceManager resourceManager, NdPromFlowLoopContent content) {
        super(resourceManager, content);
    }
    
    /**
     * Both constructors pass loop content to the superclass, so this cast holds for the wrapped
     * object that was set at construction.
     */
    private NdPromFlowLoopContent getLoopContent() {
        return (NdPromFlowLoopContent)getWrappedObject();
    }
    
    /* ======================================== */
    /* ----------- TestText accessors --------- */
    /* ======================================== */

    public NdTextContent getTestText() {
        // The lookup is lazy: the cached text is used while it is still reachable. Otherwise the
        // text is resolved from the loop's current test content and cached again.
        NdTextContent testText = fetchWeakReferencedNdTextContent(testTextRef);
        if (testText == null) {
            NdPromFlowTestTextContent content = getLoopContent().getFlowTestContent();
            testText = getResourceManager().getPromEntitySupport().resolveTestText(content);
            testTextRef = createWeakReferenceToNdTextContent(testText);
        }
        return testText;
    }

    public void setTestText(NdTextContent text) {
        // The cache is updated first. A fresh test content object is then built, filled with the
        // text and swapped into the loop. Each call therefore replaces the test content object
        // rather than editing the old one.
        testTextRef = createWeakReferenceToNdTextContent(text);
        NdPromFlowTestTextContent content = NdPromFlowConstructContentFactory.newFlowTestContent();
        getResourceManager().getLfTabContent().setTextContent(content.getContentContainer(), text);
        getLoopContent().setFlowTestContent(content);
    }

    /* ======================================== */
    /*  -== Compile support ==-
     */
    /* ======================================== */

	public void initRuleflow() {
		// The definition is built over the live loop content, not over a copy. Calling this again
		// replaces the previous definition.
		ruleflow = new LoopBlockDefinition(getLoopContent());
	}

    public final LoopBlockDefinition getRuleflow() {
    	return ruleflow;
    }

    /* ======================================== */
    /*  -== Edit support ==-
     */
    /* ======================================== */

    @Override
	public Object clone() {
    	// After the superclass copy, a copy made while a ruleflow exists gets its own definition
    	// over a cloned loop content, so edits to one copy's ruleflow content do not reach the
    	// other. When ruleflow is null, the copy's field is left as super.clone set it.
    	NdDevLoopBlockResource resource = (NdDevLoopBlockResource) super.clone();

    	if (ruleflow != null)
        {
    		NdPromFlowLoopContent clone = (NdPromFlowLoopContent) getRuleflow().getContent().clone();
    		resource.ruleflow = new LoopBlockDefinition(clone);
        }

    	return resource;
	}

	/* ======================================== */
	/*  -== Load support ==-
	 */
	/* ======================================== */

	protected void loadResources() {
		// Children are added in a fixed order: variables, initial assignments, increment
		// assignments, then flow items. Each child takes this resource's read-only flag. The
		// initialize, modify and flow sections may be null and are then skipped. The variable
		// array is used without a null check.
		NdDevResourceManager resourceManager = getResourceManager();
		boolean readOnly = isReadOnly();

		NdPromFlowVariableContent[] variableContents = getLoopContent().getFlowVariableContents();
		for (int c = 0; c < variableContents.length; c++)
		{
			NdDevResource resource = new NdDevFlowVariableResource(resourceManager, variableContents[c]);
			resource.setReadOnly(readOnly);
			addResource(resource);
		}

        NdPromFlowInitializeContent initializeContent = getLoopContent().getFlowInitializeContent();
		if (initializeContent != null)
		{
			NdPromFlowAssignmentContent[] assignmentContents = initializeContent.getFlowAssignmentContents();
			for (int a = 0; a < assignmentContents.length; a++)
			{
				// Wrapping these as InitialFlowAssignmentResource is what later lets
				// isInitialAssignment send edits back to the initialize section rather than the
				// modify section.
				NdDevResource resource = new InitialFlowAssignmentResource(resourceManager, assignmentContents[a]);
				resource.setReadOnly(readOnly);
				addResource(resource);
			}
		}
        NdPromFlowModifyContent modifyContent = getLoopContent().getFlowModifyContent();
		if (modifyContent != null)
		{
			NdPromFlowAssignmentContent[] assignmentContents = modifyContent.getFlowAssignmentContents();
			for (int a = 0; a < assignmentContents.length; a++)
			{
				// Assignments from the modify section become increment resources, the counterpart
				// of the initial ones above.
				NdDevResource resource = new IncrementFlowAssignmentResource(resourceManager, assignmentContents[a]);
				resource.setReadOnly(readOnly);
				addResource(resource);
			}
		}
        NdPromFlowFlowContent flowContent = getLoopContent().getFlowFlowContent();
        if (flowContent != null)
        {
            NdPromFlowGenericFlowItemContent[] flowItemContents = flowContent.getFlowGenericFlowItemContents();
            for (int a = 0; a < flowItemContents.length; a++)
            {
                // The resource type for each generic flow item is chosen by the entity support,
                // not by this class.
                NdDevResource resource = getResourceManager().getPromEntitySupport().createFlowItemResource(flowItemContents[a]);
                resource.setReadOnly(readOnly);
                addResource(resource);
            }
        }
	}

	/* ================================================================== */
	/* -------------------- NdDevResourceContainer Methods -------------------- */
	/* ================================================================== */

	/**
	 * Return an appropriate static array of candidates for insertion into this
	 * container, based on the anticipated class of the resource to be inserted.
	 */
	protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource resource) {
		// When the resource being inserted is a block, only block children are returned as
		// candidates, so block positions are counted among blocks alone. Every other resource kind
		// uses the superclass's candidates.
		if (resource instanceof NdDevBlockResource)
		{
			return getResources(NdDevBlockResource.class);
		}
		else
		{
			return super.getTypedResourcesForInsertion(resource);
		}
	}

	/**
	 * Insert resource. Track whether or not this is an initial assignment, so
	 * we can synchronize the container correctly.
	 */
	public void insertResourceAt(NdDevResource resource, int index) {
		// The field is set before delegating so that isInitialAssignment reflects this resource
		// while its assignment content is being synced.
		pendingResource = resource;
		super.insertResourceAt(resource, index);
	}

	/**
	 * Remove resource. Track whether or not this is an initial assignment, so
	 * we can synchronize the container correctly.
	 */
	public void removeResource(NdDevResource resource) {
		// The field is set before delegating, for the same reason as on insert, so a removed
		// assignment is taken out of the right section.
		pendingResource = resource;
		super.removeResource(resource);
	}

	/**
	 * Returns whether this is an initial assignment.
	 */
	private boolean isInitialAssignment() {
		// This is false for null and for every other resource class. Any assignment that is not an
		// InitialFlowAssignmentResource is therefore treated as an increment assignment.
		return pendingResource instanceof InitialFlowAssignmentResource;
	}

	/**
	 * Synchronize the given object with this resource's wrapped object.
	 * We check first across inserted resources, then defer to the parent
	 * for resources we don't know about.
	 */
	protected void syncWrappedEntityInsertAt(Object content, int index) {
		// The index is passed unchanged to the section's own insert. For example, index 0 for a
		// variable puts it first among the loop's variables.
		if (content instanceof NdPromFlowVariableContent)
		{
			getLoopContent().insertFlowVariableContentAt((NdPromFlowVariableContent)content, index);
		}
		else if (content instanceof NdPromFlowAssignmentContent) {
			NdPromFlowAssignmentContent assignmentContent = (NdPromFlowAssignmentContent)content;
			if (isInitialAssignment())
			{
				NdPromFlowInitializeContent initializationContent = getLoopContent().getFlowInitializeContent();
				// The initialize section is created the first time an initial assignment is
				// inserted and attached before the insert.
				if (initializationContent == null)
				{
					initializationContent = NdPromFlowConstructContentFactory.newFlowInitializeContent();
					getLoopContent().setFlowInitializeContent(initializationContent);
				}
				initializationContent.insertFlowAssignmentContentAt(assignmentContent, index);
			}
			else
			{
				NdPromFlowModifyContent modificationContent = getLoopContent().getFlowModifyContent();
				if (modificationContent == null)
				{
					// The modify section is created lazily in the same way for the first increment
					// assignment.
					modificationContent = NdPromFlowConstructContentFactory.newFlowModifyContent();
					getLoopContent().setFlowModifyContent(modificationContent);
				}
				modificationContent.insertFlowAssignmentContentAt(assignmentContent, index);
			}
		}
        else if (content instanceof NdPromFlowGenericFlowItemContent) {
            NdPromFlowFlowContent flow = getLoopContent().getFlowFlowContent();
            if (flow == null) {
                // The flow section is also created on first use, for the first nested flow item.
                flow = NdPromFlowConstructContentFactory.newFlowFlowContent();
                getLoopContent().setFlowFlowContent(flow);
            }
            flow.insertFlowGenericFlowItemContentAt((NdPromFlowGenericFlowItemContent)content, index);
        }
		else
		{
			// Content types the loop does not own go to the block superclass.
			super.syncWrappedEntityInsertAt(content, index);
		}
	}

	/**
	 * Synchronize the given object with this resource's wrapped object.
	 * We check first across removed resources, then defer to the parent
	 * for resources we don't know about.
	 */
	protected void syncWrappedEntityRemove(Object content) {
		if (content instanceof NdPromFlowVariableContent) {
			getLoopContent().removeFlowVariableContent((NdPromFlowVariableContent)content);
		}
		else if (content instanceof NdPromFlowAssignmentContent) {
			NdPromFlowAssignmentContent assignmentContent = (NdPromFlowAssignmentContent)content;
			if (isInitialAssignment()) {
				// This branch reads the initialize section without a null check, so it relies on
				// an earlier insert or load having created it.
				NdPromFlowInitializeContent initializationContent = getLoopContent().getFlowInitializeContent();
				initializationContent.removeFlowAssignmentContent(assignmentContent);
				// An emptied section is detached by setting it to null. The next initial
				// assignment recreates it through the insert path. For example, removing the only
				// initial assignment leaves the initialize section null.
				if (initializationContent.getFlowAssignmentContents().length == 0) {
					getLoopContent().setFlowInitializeContent(null);
				}
			}
			else {
				NdPromFlowModifyContent modificationContent = getLoopContent().getFlowModifyContent();
				modificationContent.removeFlowAssignmentContent(assignmentContent);
				// The same empty-section cleanup applies to the modify section.
				if (modificationContent.getFlowAssignmentContents().length == 0) {
					getLoopContent().setFlowModifyContent(null);
				}
			}
		}
        else if (content instanceof NdPromFlowGenericFlowItemContent) {
            NdPromFlowFlowContent flow = getLoopContent().getFlowFlowContent();
            // Unlike the assignment sections, the flow section is only null-checked and is kept
            // even when it becomes empty.
            if (flow != null) {
                flow.removeFlowGenericFlowItemContent((NdPromFlowGenericFlowItemContent)content);
            }
        }
		else
		{
			super.syncWrappedEntityRemove(content);
		}
	}
    
    /**
     * Binds the field named "test" to getTestText and setTestText. Both accessors cast their
     * argument to NdDevLoopBlockResource, so this field only works with loop resources.
     */
    protected static class TestTextField extends NdDevTextResourceField {
        protected TestTextField() {
            super("test");
        }
        /**
         * @see NdDevTextResourceField#getFieldValue(NdDevResource)
         */
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevLoopBlockResource)resource).getTestText();
        }
        /**
         * @see NdDevTextResourceField#setFieldValue(NdDevResource, NdTextContent)
         */
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevLoopBlockResource)resource).setTestText(newValue);
        }
    }
    /**
     * This single shared instance is listed in FIELDS and is also bound to the editor's
     * repeat-while text area.
     */
    public final static NdDevTextResourceField TEST_FIELD = new TestTextField();
    /** Type-specific field set. */
    private static final NdDevResourceField[] FIELDS = {
    	NdDevLoopBlockResource.FIELD_NAME, 
    	NdDevLoopBlockResource.FIELD_COMMENTS, 
    	NdDevLoopBlockResource.TEST_FIELD, 
    };
    /**
     * @return NdDevResourceField[]
     * @see NdDevResource#getFields()
     */
    public NdDevResourceField[] getFields() {
        // Every call returns the same static array instance.
        return FIELDS;
    }
    
    /**
     * Returns whether this container can contain resources of the given class.
     */
    public boolean canContainResourceClass(Class resourceClass) {
        // The check uses isAssignableFrom, so subclasses of the listed types are also accepted.
        // Because the loop type is in the list, a loop can contain another loop.
        return NdDevFlowVariableResource.class.isAssignableFrom(resourceClass)
            || InitialFlowAssignmentResource.class.isAssignableFrom(resourceClass)
            || IncrementFlowAssignmentResource.class.isAssignableFrom(resourceClass)
            || NdDevEventBlockResource.class.isAssignableFrom(resourceClass)
            || NdDevDecisionBlockResource.class.isAssignableFrom(resourceClass)
            || NdDevTaskBlockResource.class.isAssignableFrom(resourceClass)
            || NdDevLoopBlockResource.class.isAssignableFrom(resourceClass)
            || NdDevSubprocessBlockResource.class.isAssignableFrom(resourceClass)
            ;
    }
        
    /**
     * Returns the image identifier.
     */
    public String getImageBaseName() {
        return "LoopBlock";
    }
    
    /**
     * Returns the type string for this resource.
     */
    public String getEntityType() {
        return "Loop";
    }

    /**
     * Returns a localized type string for this resource.
     */
    public String getLocalizedEntityType() {
        // The localized lookup key matches the unlocalized entity type string.
        return NdStrings.lookup("Loop");
    }

	/**
	 * Creates and returns a new breakpoint for this resource.
	 */
	public BreakpointBase newBreakpoint() {
		// Each call creates a new breakpoint bound to this resource.
		return new NdDevLoopBlockBreakpoint(this);
	}
	
    /**
     * Resource for an assignment made before the loop starts.
     *
     */
    public static class InitialFlowAssignmentResource extends NdDevFlowAssignmentResource {
        /**
         * InitialFlowAssignmentResource constructor.
         */
        public InitialFlowAssignmentResource(NdDevResourceManager resourceManager, NdPromFlowAssignmentContent content) {
            super(resourceManager, content);
        }
        /**
         * InitialFlowAssignmentResource constructor.
         */
        public InitialFlowAssignmentResource(NdDevResourceManager resourceManager) {
            // Creates a fresh empty assignment content for a new initial assignment.
            this(resourceManager, NdPromFlowConstructContentFactory.newFlowAssignmentContent());
        }
    }
    
    /**
     * Resource for an assignment made after each pass of the loop.
     *
     */
    public static class IncrementFlowAssignmentResource extends NdDevFlowAssignmentResource {
        /**
         * IncrementFlowAssignmentResource constructor.
         */
        public IncrementFlowAssignmentResource(NdDevResourceManager resourceManager, NdPromFlowAssignmentContent content) {
            super(resourceManager, content);
        }
        /**
         * IncrementFlowAssignmentResource constructor.
         */
        public IncrementFlowAssignmentResource(NdDevResourceManager resourceManager) {
            // Creates a fresh empty assignment content for a new increment assignment.
            this(resourceManager, NdPromFlowConstructContentFactory.newFlowAssignmentContent());
        }
    }
    
    
    
    /**
     * Resource info for initial flow assignments.
     * 
     *
     */
    public static class InitialFlowAssignmentResourceInfo extends NdDevFlowAssignmentResourceInfo {
		public String getNewLabel() {
			// Supplies the label, resource class and icon name used when offering new initial
			// assignments.
			return NdStrings.lookup("NewInitialFlowAssignment");
		}
        public Class getResourceClass() {
            return InitialFlowAssignmentResource.class;
        }
		protected String getNewIconBaseName() {
			return "InitialFlowAssignment";
		}
    }

    /**
     * Resource info for increment flow assignments.
     * 
     *
     */
    public static class IncrementFlowAssignmentResourceInfo extends NdDevFlowAssignmentResourceInfo {
		public String getNewLabel() {
			// Supplies the label, resource class and icon name used when offering new increment
			// assignments.
			return NdStrings.lookup("NewIncrementFlowAssignment");
		}
        public Class getResourceClass() {
            return IncrementFlowAssignmentResource.class;
        }
		protected String getNewIconBaseName() {
			return "IncrementFlowAssignment";
		}
    }
}
