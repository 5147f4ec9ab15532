/*
 * Wraps a flow task content entity and exposes its implementation type, implementation name,
 * parameter and input lists, return type and output variable as editable text. Each getter first
 * reads a weak-reference cache field; on a miss it converts the entity's content through the
 * resource manager's entity support and caches the result, while each setter refreshes the cache
 * and writes a converted value back into the entity. loadResources builds child argument resources
 * from the entity's generic task argument contents, and the sync overrides mirror later child
 * insertions and removals into that same entity list. Static field descriptors route generic field
 * reads and writes to these accessors.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevFunctionalResourceSignature;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.LfTabContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.FieldToken;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.objects.base.CacheManager;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericTaskArgumentContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowInputTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowOutputContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowParameterTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowReturnTypeTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskArgumentContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskArgumentContentPlaceholder;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;
import com.quarilix.test.NdAssert;

public class NdDevTaskBlockResource
        extends NdDevBlockResource {

    /**
     * The standard implementation types; getStandardTypeContent maps the codes 1, 2 and 3 to these
     * shared instances.
     */
    public static final NdTextContent RULESET_TYPE = new NdTextContent("ruleset");
    public static final NdTextContent FUNCTION_TYPE = new NdTextContent("function");
    public static final NdTextContent RULEFLOW_FUNCTIONAL_TYPE = new NdTextContent("ruleflow functional");

    /**
     * Weak caches over values held in the wrapped entity, which stays the source of truth; a null
     * fetch from any of these is treated as a miss and rebuilt from the entity.
     */
    private WeakTextReference implementationTypeRef;
    private WeakTextReference implementationNameRef;
    private WeakTextReference parameterContentsRef;
    private WeakTextReference inputContentsRef;
    private WeakTextReference returnTypeRef;
    private WeakTextReference outputVariableRef;

    /**
     * Gives a new task a ruleset type and a void return type; only the no-entity constructor calls
     * it, so entities that are loaded keep their stored values.
     */
    private void initDefaults() {
        setImplementationType(RULESET_TYPE);
        setReturnType(voidTypeText);
    }

    public NdDevTaskBlockResource(NdDevResourceManager icache) {
        super(icache, NdPromFlowConstructContentFactory.newFlowTaskContent());
        initDefaults();
    }

    /**
     * initDefaults is not called here, so an existing entity's type and return type are left as
     * stored.
     */
    public NdDevTaskBlockResource(NdDevResourceManager icache, NdPromFlowTaskContent taskContent) {
        super(icache, taskContent);
    }

    /**
     * Re-applies this resource's parameter and input arrays through the setters, so the clone's
     * cache fields and its own wrapped entity's lists are set from them.
     */
    @Override
    public Object clone() {
        NdDevTaskBlockResource resource = (NdDevTaskBlockResource)super.clone();
        resource.setParameterContents(this.getParameterContents());
        resource.setInputContents(this.getInputContents());
        return resource;
    }

    protected NdPromFlowTaskContent getTaskContent() {
        return (NdPromFlowTaskContent)this.getWrappedObject();
    }

    /**
     * On a miss, absent entity content yields EMPTY_TEXT_CONTENT, and that value is cached as
     * well, so the entity is not read again while the reference holds.
     */
    public NdTextContent getImplementationType() {
        NdTextContent tc = fetchWeakReferencedNdTextContent(implementationTypeRef);

        if (tc == null) {
            NdPromTextContent promtc = this.getTaskContent().getImplementationTypeContent();

            if (promtc == null) {
                tc = EMPTY_TEXT_CONTENT;
            } else {
                tc = this.getResourceManager().getPromEntitySupport().toTextContent(promtc);
            }

            implementationTypeRef = createWeakReferenceToNdTextContent(tc);
        }

        return tc;
    }

    /**
     * The cache is updated before the entity, so an immediate getter call returns the given
     * instance rather than a fresh conversion.
     */
    public void setImplementationType(NdTextContent imptype) {
        implementationTypeRef = createWeakReferenceToNdTextContent(imptype);
        NdPromTextContent promtc = getResourceManager().getPromEntitySupport().toPromTextContent(imptype);
        this.getTaskContent().setImplementationTypeContent(promtc);
    }

    /**
     * Any code other than 1, 2 or 3 returns null, for example 0 or 4.
     */
    static NdTextContent getStandardTypeContent(int start) {
        NdTextContent rc = null;
        if (1 == start) {
            rc = NdDevTaskBlockResource.RULESET_TYPE;
        }
        else if (2 == start) {
            rc = NdDevTaskBlockResource.FUNCTION_TYPE;
        }
        else if (3 == start) {
            rc = NdDevTaskBlockResource.RULEFLOW_FUNCTIONAL_TYPE;
        }
        return rc;
    }

    /**
     * Returns null without a lookup when the implementation name converts to null or an empty
     * string, or when there is no project; otherwise the builder helper searches using the
     * signature from getFunctionalResourceSignature.
     */
    public NdDevFunctionalResource getFunctionalResource() {
        String implementationName = NdDevResource.toString(this.getImplementationName());
        if (implementationName == null || implementationName.length() == 0) {
            return null;
        } else if (getProject() == null) {
            return null;
        } else {
            return this.getResourceManager().getBuilderContext().getBuilderHelper()
                        .findFunctionalResource(this, this.getFunctionalResourceSignature());
        }
    }

    /**
     * Unlike getFunctionalResource, this performs the lookup even when the name is empty or there
     * is no project.
     */
    public NdDevResource getBuilderResource() {
        return this.getResourceManager().getBuilderContext().getBuilderHelper()
                   .findBuilderResource(this, NdDevResource.toString(this.getImplementationName()), this.getFunctionalResourceSignature(), false);
    }

    /**
     * Built from the current name and parameter array, both fetched through the caching getters,
     * so a cache miss here reads the entity.
     */
    public NdDevFunctionalResourceSignature getFunctionalResourceSignature() {
        return new NdDevFunctionalResourceSignature(
                    getImplementationName(),
                    getParameterContents()
               );
    }

    public NdTextContent getImplementationName() {
        NdTextContent tc = fetchWeakReferencedNdTextContent(implementationNameRef);

        if (tc == null) {
            NdPromTextContent promtc = this.getTaskContent().getImplementationNameContent();

            if (promtc == null) {
                tc = EMPTY_TEXT_CONTENT;
            } else {
                tc = this.getResourceManager().getPromEntitySupport().toTextContent(promtc);
            }

            implementationNameRef = createWeakReferenceToNdTextContent(tc);
        }

        return tc;
    }

    public void setImplementationName(NdTextContent implementationName) {
        implementationNameRef = createWeakReferenceToNdTextContent(implementationName);
        NdPromTextContent promtc = getResourceManager().getPromEntitySupport().toPromTextContent(implementationName);
        this.getTaskContent().setImplementationNameContent(promtc);
    }

    /**
     * Array-valued caches go through CacheManager weak references, just as single text values do.
     */
    private WeakTextReference wrapContents(NdTextContent[] contents) {
        CacheManager cm = CacheManager.getInstance();
        return cm.createWeakReference(contents);
    }

    /**
     * Returns null both when no reference exists yet and when the referent has been cleared;
     * callers treat either as a miss.
     */
    private NdTextContent[] unwrapContents(WeakTextReference wref) {
        NdTextContent[] r = null;

        if (wref != null) {
            r = (NdTextContent[])wref.get();
        }

        return r;
    }

    /**
     * When the entity has no parameter array, an empty array is cached and returned, so callers
     * never receive null from this method.
     */
    public NdTextContent[] getParameterContents() {
        NdTextContent[] r = unwrapContents(parameterContentsRef);

        if (r == null) {
            NdPromFlowParameterTextContent[] prompc = this.getTaskContent().getFlowParameterContents();
            if (prompc != null) {
                int i;
                r = new NdTextContent[prompc.length];

                for (i = 0; i < prompc.length; i++) {
                    r[i] = this.getResourceManager().getPromEntitySupport().toTextContent(prompc[i]);
                }
            } else {
                r = new NdTextContent[0];
            }

            parameterContentsRef = wrapContents(r);
        }

        return r;
    }

    /**
     * Replaces the entity's whole parameter list: every existing entry is removed, then each given
     * element is converted and inserted; contents.length is read, so a null array is not accepted,
     * while a zero-length array leaves the list empty.
     */
    public void setParameterContents(NdTextContent[] contents) {
        parameterContentsRef = wrapContents(contents);
        NdPromFlowTaskContent prom_fftc = this.getTaskContent();
        NdPromFlowParameterTextContent[] content_array = prom_fftc.getFlowParameterContents();

        // Removal walks the array fetched before any change, so it is not affected by the list
        // shrinking during the loop.
        if (content_array != null) {
            int i;

            for (i = 0; i < content_array.length; i++) {
                prom_fftc.removeFlowParameterContent(content_array[i]);
            }
        }

        // Inserting element i at index i keeps the entity's order equal to the array's; for [a,
        // b], a lands at 0 and b at 1.
        for (int i = 0; i < contents.length; i++) {
            prom_fftc.insertFlowParameterContentAt(this.getResourceManager().getPromEntitySupport().toFlowParameterContent(contents[i]), i);
        }
    }

    /**
     * Each entity input entry is converted in order into the cached array.
     */
    public NdTextContent[] getInputContents() {
        NdTextContent[] r = unwrapContents(inputContentsRef);

        if (r == null) {
            NdPromFlowInputTextContent[] promcontent = this.getTaskContent().getFlowInputContents();
            r = new NdTextContent[promcontent.length];

            for (int i = 0; i < promcontent.length; i++) {
                r[i] = this.getResourceManager().getPromEntitySupport().toTextContent(promcontent[i]);
            }

            inputContentsRef = wrapContents(r);
        }

        return r;
    }

    /**
     * Inputs are rebuilt differently from parameters: each element gets a newly created input
     * content whose container text is set through the manager's LfTabContent, and it is then
     * inserted at its array index.
     */
    public void setInputContents(NdTextContent[] contents) {
        inputContentsRef = wrapContents(contents);
        NdPromFlowTaskContent prom_fftc = this.getTaskContent();
        NdPromFlowInputTextContent[] content_array = prom_fftc.getFlowInputContents();

        int i;

        for (i = 0; i < content_array.length; i++) {
            prom_fftc.removeFlowInputContent(content_array[i]);
        }
        LfTabContent tabcontent = getResourceManager().getLfTabContent();

        for (i = 0; i < contents.length; i++) {
            NdPromFlowInputTextContent promtc = NdPromFlowConstructContentFactory.newFlowInputContent();
            tabcontent.setTextContent(promtc.getContentContainer(), contents[i]);
            prom_fftc.insertFlowInputContentAt(promtc, i);
        }
    }

    /**
     * A missing return-type content reads as voidTypeText, not as empty text, which matches how
     * setReturnType stores void.
     */
    public NdTextContent getReturnType() {
        NdTextContent tc = fetchWeakReferencedNdTextContent(returnTypeRef);

        if (tc == null) {
            NdPromFlowReturnTypeTextContent promtc = this.getTaskContent().getFlowReturnTypeContent();

            if (promtc == null) {
                tc = voidTypeText;
            } else {
                tc = this.getResourceManager().getPromEntitySupport().toTextContent(promtc);
            }

            returnTypeRef = createWeakReferenceToNdTextContent(tc);
        }

        return tc;
    }

    /**
     * A void return creates entity content only when the entity already has a return-type content;
     * otherwise the entity's return content is set to null, which getReturnType reads back as
     * void.
     */
    public void setReturnType(NdTextContent rettype) {
        returnTypeRef = createWeakReferenceToNdTextContent(rettype);
        NdPromFlowReturnTypeTextContent promtc = null;
        // The comparison is by identity, so only the voidTypeText instance itself counts as void
        // here; a new task's initDefaults passes that instance with no content present, so promtc
        // stays null.
        if (rettype != voidTypeText || this.getTaskContent().getFlowReturnTypeContent() != null) {
            promtc = this.getResourceManager().getPromEntitySupport().toFlowReturnTypeContent(rettype);
        }
        this.getTaskContent().setFlowReturnTypeContent(promtc);
    }

    /**
     * The variable sits inside an output content; a missing output content or a missing variable
     * content both read as empty text.
     */
    public NdTextContent getOutputVariable() {
        NdTextContent tc = fetchWeakReferencedNdTextContent(outputVariableRef);

        if (tc == null) {
            NdPromFlowOutputContent cc = this.getTaskContent().getFlowOutputContent();
            NdPromTextContent promtc = (cc == null) ? null : cc.getOutputVariableContent();

            if (promtc == null) {
                tc = EMPTY_TEXT_CONTENT;
            } else {
                tc = this.getResourceManager().getPromEntitySupport().toTextContent(promtc);
            }

            outputVariableRef = createWeakReferenceToNdTextContent(tc);
        }

        return tc;
    }

    /**
     * A null or empty value removes the whole output content from the entity; a non-empty value
     * reuses the existing output content or creates and attaches one before setting the variable.
     */
    public void setOutputVariable(NdTextContent outputvariable) {
        outputVariableRef = createWeakReferenceToNdTextContent(outputvariable);
        NdPromTextContent promtc = null;

        if (outputvariable != null && !outputvariable.isEmpty()) {
            promtc = this.getResourceManager().getPromEntitySupport().toPromTextContent(outputvariable);
        }

        if (promtc != null) {
            NdPromFlowTaskContent task_content = this.getTaskContent();
            NdPromFlowOutputContent cc = task_content.getFlowOutputContent();

            if (cc == null) {
                cc = NdPromFlowConstructContentFactory.newFlowOutputContent();
                task_content.setFlowOutputContent(cc);
            }
            cc.setOutputVariableContent(promtc);
        } else {
            this.getTaskContent().setFlowOutputContent(null);
        }
    }

    /**
     * Scans every edit and keeps overwriting the result, so the name attribute of the last
     * FieldToken wins; for edits [text, tokenA, text, tokenB] it returns tokenB's name. Returns
     * null when tc is null, has no edits, or has no FieldToken.
     */
    static String findFunctionName(NdTextContent tc) {
        String functionname = null;

        if (tc != null && tc.getEdits() != null) {
            NdTextEdit edits[] = tc.getEdits();
            FieldToken x;

            for (int i = 0; i < edits.length; i++) {
                if (edits[i] instanceof FieldToken) {
                    x = (FieldToken)edits[i];
                    functionname = (String) x.getAttributes().getValue(FieldToken.ATTRIBUTE_NAME);
                }
            }
        }

        return functionname;
    }

    /**
     * Builds one child resource per generic argument entity, choosing the regular or placeholder
     * wrapper by entity type; any other subtype leaves r null and fails the assertion. Each child
     * takes this block's read-only and synthetic flags before being added, and the base class is
     * called afterwards.
     */
    @Override
    protected void loadResources() {
        NdPromFlowTaskContent taskcontent = this.getTaskContent();
        NdPromFlowGenericTaskArgumentContent[] fct = taskcontent.getFlowGenericTaskArgumentContents();

        boolean readonly = this.isReadOnly();
        for (int i = 0; i < fct.length; i++) {
            NdDevResource r = null;

            if (fct[i] instanceof NdPromFlowTaskArgumentContent) {
                r = new NdDevFlowTaskArgumentResource(this.getResourceManager(), (NdPromFlowTaskArgumentContent)fct[i]);
            } else if (fct[i] instanceof NdPromFlowTaskArgumentContentPlaceholder) {
                r = new NdDevPlaceholderFlowTaskArgumentResource(this.getResourceManager(), (NdPromFlowTaskArgumentContentPlaceholder)fct[i]);
            }

            NdAssert.assertNotNull(r);
            r.setReadOnly(readonly);
            r.setSynthetic(this.isSynthetic());
            addResource(r);
        }

        super.loadResources();
    }

    /**
     * For task argument resources, insertion positions are taken among the existing task argument
     * children only.
     */
    @Override
    protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource resource_to_insert) {
        if (resource_to_insert instanceof NdDevFlowTaskArgumentResource) {
            return getResources(NdDevFlowTaskArgumentResource.class);
        }

        return super.getTypedResourcesForInsertion(resource_to_insert);
    }

    /**
     * Argument entities are placed in the task's generic argument list at the given index;
     * everything else goes to the base class.
     */
    @Override
    protected void syncWrappedEntityInsertAt(Object child_wrapped_entity, int index) {
        if (child_wrapped_entity instanceof NdPromFlowGenericTaskArgumentContent) {
            this.getTaskContent().insertFlowGenericArgumentContentAt((NdPromFlowGenericTaskArgumentContent)child_wrapped_entity, index);
        } else {
            super.syncWrappedEntityInsertAt(child_wrapped_entity, index);
        }
    }

    /**
     * Mirrors insertion: argument entities are removed from the task's generic argument list, all
     * others through the base class.
     */
    @Override
    protected void syncWrappedEntityRemove(Object child_wrapped_entity) {
        if (child_wrapped_entity instanceof NdPromFlowGenericTaskArgumentContent) {
            this.getTaskContent().removeFlowGenericArgumentContent((NdPromFlowGenericTaskArgumentContent)child_wrapped_entity);
        } else {
            super.syncWrappedEntityRemove(child_wrapped_entity);
        }
    }

    /**
     * Only the two task argument resource classes and their subclasses may be added as children.
     */
    @Override
    public boolean canContainResourceClass(Class resource_class) {
        return (NdDevFlowTaskArgumentResource.class.isAssignableFrom(resource_class) ||
                NdDevPlaceholderFlowTaskArgumentResource.class.isAssignableFrom(resource_class));
    }

    /**
     * True only when the last FieldToken edit carries a non-null name attribute, since
     * findFunctionName returns that token's value.
     */
    public static boolean hasFunctionName(NdTextContent content) {
        return (findFunctionName(content) != null);
    }

    /**
     * The tag value is ignored; tags are allowed only when this block's parent is a template
     * resource.
     */
    @Override
    public boolean isTagAllowedInName(int tag) {
        NdDevResource parent = this.getParentResource();
        return (parent instanceof NdDevTemplateResource);
    }

    /**
     * Allows any tag when the owner sits directly in a block template; otherwise defers to the
     * owner's own isTagAllowedInName.
     */
    protected static class NameTagPolicy
            extends NdDevResource.NameField {
        @Override
        public boolean isTagAllowed(NdDevResource owner, int tag) {
            NdDevResource parent = owner.getParentResource();
            if (parent instanceof NdDevBlockTemplateResource) {
                return true;
            }

            return owner.isTagAllowedInName(tag);
        }
    }

    /**
     * These field descriptors cast the resource to this class, so they apply only to task block
     * resources.
     */
    protected static class TypeField
            extends NdDevSelectableResourceField {

        protected TypeField() {
            super("type");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource r) {
            return ((NdDevTaskBlockResource)r).getImplementationType();
        }

        @Override
        public void setFieldValue(NdDevResource r, NdTextContent tc) {
            ((NdDevTaskBlockResource)r).setImplementationType(tc);
        }
    }

    protected static class ReturnTypeField
            extends NdDevTextResourceField {

        public ReturnTypeField() {
            super("return-type");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource r) {
            return ((NdDevTaskBlockResource)r).getReturnType();
        }

        @Override
        public void setFieldValue(NdDevResource r, NdTextContent tc) {
            ((NdDevTaskBlockResource)r).setReturnType(tc);
        }
    }

    protected static class ImplementationField
            extends NdDevSelectableResourceField {

        protected ImplementationField() {
            super("implementation");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource r) {
            return ((NdDevTaskBlockResource)r).getImplementationName();
        }

        @Override
        public void setFieldValue(NdDevResource r, NdTextContent tc) {
            ((NdDevTaskBlockResource)r).setImplementationName(tc);
        }
    }

    protected static class OutputVariableField
            extends NdDevSelectableResourceField {

        protected OutputVariableField() {
            super("output-variable");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource r) {
            return ((NdDevTaskBlockResource)r).getOutputVariable();
        }

        @Override
        public void setFieldValue(NdDevResource r, NdTextContent tc) {
            ((NdDevTaskBlockResource)r).setOutputVariable(tc);
        }
    }

    /**
     * Single shared descriptor instances, referenced by FIELDS15.
     */
    public static final NdDevTextResourceField NAME_FIELD = new NameTagPolicy();
    public static final NdDevTextResourceField RETURN_TYPE_FIELD = new ReturnTypeField();
    public static final NdDevSelectableResourceField TYPE_FIELD = new TypeField();
    public static final NdDevSelectableResourceField IMPLEMENTATION_FIELD = new ImplementationField();
    public static final NdDevSelectableResourceField OUTPUT_VARIABLE_FIELD = new OutputVariableField();

    @Override
    public NdDevResourceField[] getFields() {
        return FIELDS15;
    }

    /**
     * Fields are exposed in this order, and getFields returns this same array instance on every
     * call, so callers share it.
     */
    private static final NdDevResourceField[] FIELDS15 = new NdDevResourceField[] {
                NdDevTaskBlockResource.NAME_FIELD,
                NdDevTaskBlockResource.FIELD_COMMENTS,
                NdDevTaskBlockResource.TYPE_FIELD,
                NdDevTaskBlockResource.IMPLEMENTATION_FIELD,
                NdDevTaskBlockResource.RETURN_TYPE_FIELD,
                NdDevTaskBlockResource.OUTPUT_VARIABLE_FIELD
            };

    @Override
    public String getImageBaseName() {
        return "TaskBlock";
    }

    @Override
    public String getEntityType() {
        return "Task";
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.lookup("Task");
    }

    @Override
    public BreakpointBase newBreakpoint() {
        return new NdDevTaskBlockBreakpoint(this);
    }
}
