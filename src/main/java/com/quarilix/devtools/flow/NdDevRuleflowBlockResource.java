/*
 * Wraps a ruleflow's repository content as an editable block resource, mirroring its variables,
 * events, flow items and functionals as child resources. Edits to children are written back into
 * the wrapped content through the syncWrappedEntity hooks. loadResources builds the child tree
 * with loadingResources set, which suppresses the side effects of setAutoStart, addResource,
 * removeResource and refreshFunctionalResources. The auto-start flag is kept in step with an event
 * named "start" in the wrapped event list and with the StartFlowEventResource children. Functional
 * children are rebuilt when the ruleflow or a start-event child is renamed, or when start-event
 * children are added or removed, with channel events batched by defer and flushDeferred.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleflowFunctionalResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.devtools.rules.RuleSourceCompiler;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;
import com.quarilix.template.metaphor.ruleflow.MetaphorRuleflowAdapter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowAbortTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowEventContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericVariableContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflow;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowVariableContentPlaceholder;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleflowFunctional;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleflowFunctionalContent;

public class NdDevRuleflowBlockResource extends NdDevBlockResource implements ResourceEventListener
{
    /**
     * Mirrors whether the wrapped event list holds an event named "start"; it is also set from
     * loadResources, where only the flag changes.
     */
    private boolean autoStart;
    /**
     * Cache of the abort text converted from the wrapped content; the weak reference lets it be
     * dropped and rebuilt on demand by getAbortText.
     */
    private WeakTextReference abortTextReference;
    /**
     * Adapter over the wrapped ruleflow content; it must wrap the same object that
     * getRuleflowContent returns, which is why clone rebuilds it.
     */
    private NdMetaphorRuleflow metaphorRuleflow;
    /**
     * Transient view settings are skipped by Java serialization, so after deserialization they
     * hold 0 until set again.
     */
    private transient float drawingScale;
    private transient int drawingOrientation;
    /**
     * True only while loadResources runs; it limits setAutoStart to setting the flag and stops
     * refreshes and channel events in refreshFunctionalResources, addResource and removeResource.
     */
    private boolean loadingResources;
    /**
     * One shared instance, used both to recognise start events by name and to name newly inserted
     * ones.
     */
    private static NdTextContent START_NAME_CONTENT = new NdTextContent("start");

    /**
     * Scale always resets to 1.0, while orientation is read from the builder's environment
     * properties at construction time.
     */
    private void initDrawingOptions(NdDevResourceManager rm)
    {
        setDrawingScale(1.0f);
        setDrawingOrientation(NdFlowEditorOptionsUtil.getDrawingOrientation(rm.getBuilderContext().getEnvironmentProperties()));
    }

    /**
     * Builds fresh ruleflow content from the project's ruleflow defaults; getRuleflowContent works
     * on the next line because super has already stored that content as the wrapped object.
     */
    public NdDevRuleflowBlockResource(NdDevResourceManager resourceManager) {
        super(resourceManager, NdPromFlowConstructContentFactory.newFlowRuleflowContent(resourceManager.getProjectManager2().getProjectResource().getRuleflowDefaults()));
        metaphorRuleflow = new MetaphorRuleflowAdapter(getRuleflowContent());
        initDrawingOptions(resourceManager);
    }

    /**
     * promContent becomes the wrapped object, so the adapter and getRuleflowContent see the same
     * content.
     */
    public NdDevRuleflowBlockResource(NdDevResourceManager resourceManager, NdPromFlowRuleflowContent promContent)
    {
        super(resourceManager, promContent);
        metaphorRuleflow = new MetaphorRuleflowAdapter(promContent);
        initDrawingOptions(resourceManager);
    }

    public Object clone()
    {
        // The copied adapter field would still refer to the source's adapter, so a new one is
        // built over the wrapped object that the clone holds.
        NdDevRuleflowBlockResource res = (NdDevRuleflowBlockResource)super.clone();
        res.metaphorRuleflow = new MetaphorRuleflowAdapter(res.getRuleflowContent());
        return res;
    }

    public void registerAsListener()
    {
        // onNdDevResourceEvent receives channel events only after this call; pair it with
        // unregisterAsListener.
        getResourceManager().getResourceChannel().addListener(this);
    }

    public void unregisterAsListener()
    {
        getResourceManager().getResourceChannel().removeListener(this);
    }

    private NdPromFlowRuleflowContent getRuleflowContent()
    {
        // The cast holds because both constructors pass ruleflow content as the wrapped object.
        return (NdPromFlowRuleflowContent)getWrappedObject();
    }

    protected Object cloneWrappedObject()
    {
        return getRuleflowContent().clone();
    }

    protected void syncWrappedObjectName(NdTextContent textContent)
    {
        // Converts the editor text to repository form and stores it as the wrapped content's name.
        NdPromTextContent promTextContent = getResourceManager().getPromEntitySupport().toPromTextContent(textContent);
        getRuleflowContent().setNameContent(promTextContent);
    }

    /**
     * Reverse of syncWrappedObjectName; a missing name becomes EMPTY_TEXT_CONTENT rather than null
     * before it reaches setName.
     */
    protected void syncNameContent()
    {
        NdPromTextContent promTextContent = getRuleflowContent().getNameContent();
        NdTextContent textContent;
        if (promTextContent == null)
            textContent = NdDevResource.EMPTY_TEXT_CONTENT;
        else
            textContent = getResourceManager().getPromEntitySupport().toTextContent(promTextContent);
        setName(textContent);
    }

    protected void syncWrappedObjectComment(NdTextContent commentContent)
    {
        NdPromTextContent promContent = getResourceManager().getPromEntitySupport().toPromTextContent(commentContent);
        getRuleflowContent().setCommentContent(promContent);
    }

    /**
     * Reverse of syncWrappedObjectComment; a missing comment becomes EMPTY_TEXT_CONTENT.
     */
    protected void syncCommentsContent()
    {
        NdPromTextContent promContent = getRuleflowContent().getCommentContent();
        NdTextContent textContent = null;
        if (promContent == null)
            textContent = NdDevResource.EMPTY_TEXT_CONTENT;
        else
            textContent = getResourceManager().getPromEntitySupport().toTextContent(promContent);
        setComments(textContent);
    }

    @Override
    public int getNameFlags()
    {
        // bit set of the character classes allowed in names
        return 7;
    }

    public String getCustomIllegalNameCharacters()
    {
        // The apostrophe is added to the template manager's set of illegal internal name
        // characters.
        return NdTemplateManager.getIllegalInternalNameCharacters() + "'";
    }

    public boolean isAutoStart()
    {
        return autoStart;
    }

    public void setAutoStart(boolean state)
    {
        autoStart = state;

        // Outside loading, turning auto-start on first removes every StartFlowEventResource child,
        // and each removal refreshes the functionals through removeResource; in both directions
        // the wrapped event list is then synced.
        if (!loadingResources) {
            if (autoStart) {
                // remove start flow event resource if any
                NdDevResource r[] = getResources(StartFlowEventResource.class);
                for (int index = 0; index < r.length; index++)
                    removeResource(r[index]);
            }

            // also sync start event in wrapped object
            NdPromFlowRuleflowContent r = getRuleflowContent();
            // Snapshot taken after the child removals; the removal loop below walks this array
            // while deleting from the content itself.
            NdPromFlowEventContent ec[] = r.getFlowEventContents();
            // Turning auto-start on inserts a new "start" event at the front of the wrapped event
            // list unless one is already there.
            if (autoStart) {
                if (!hasStartEvent(ec)) {
                    NdPromFlowEventContent promEventContent = NdPromFlowConstructContentFactory.newFlowEventContent();
                    promEventContent.setNameContent(getResourceManager().getPromEntitySupport().toPromTextContent(START_NAME_CONTENT));
                    r.insertFlowEventContentAt(promEventContent, 0);
                }
            }
            else {
                // Every event named "start" is removed, so duplicates are cleared as well.
                for (int index = 0; index < ec.length; index++) {
                    if (isStartEvent(ec[index]))
                        r.removeFlowEventContent(ec[index]);
                }
            }
        }
    }

    private boolean isStartEvent(NdPromFlowEventContent eventContent)
    {
        // Matches by comparing the converted name text with START_NAME_CONTENT, relying on
        // NdTextContent equality.
        return getResourceManager().getPromEntitySupport().toTextContent(eventContent.getNameContent()).equals(START_NAME_CONTENT);
    }

    private boolean hasStartEvent(NdPromFlowEventContent ec[])
    {
        for (int index = 0; index < ec.length; index++) {
            if (isStartEvent(ec[index]))
                return true;
        }
        return false;
    }

    public NdTextContent getAbortText()
    {
        // Returns the cached text while the weak reference still holds it; otherwise it converts
        // the wrapped abort content again and caches the result.
        NdTextContent tc = fetchWeakReferencedNdTextContent(abortTextReference);
        if (tc == null) {
            NdPromFlowAbortTextContent abortContent = getRuleflowContent().getFlowAbortContent();
            tc = getResourceManager().getPromEntitySupport().toTextContent(abortContent);

            abortTextReference = createWeakReferenceToNdTextContent(tc);
        }
        return tc;
    }

    public void setAbortText(NdTextContent abortText)
    {
        // The new text is cached first, then fresh abort content is built, filled with the text
        // through getLfTabContent, and set in place of the previous abort content.
        abortTextReference = createWeakReferenceToNdTextContent(abortText);

        NdPromFlowAbortTextContent promContent = NdPromFlowConstructContentFactory.newFlowAbortContent();
        getResourceManager().getLfTabContent().addContent(promContent.getContentContainer(), abortText);
        getRuleflowContent().setFlowAbortContent(promContent);
    }

    public final NdMetaphorRuleflow getMetaphorRuleflow()
    {
        return metaphorRuleflow;
    }

    /**
     * Alias for getMetaphorRuleflow; both return the same adapter.
     */
    public final NdMetaphorRuleflow getRuleflowMetaphor()
    {
        return getMetaphorRuleflow();
    }

    public void setName(NdTextContent name)
    {
        super.setName(name);
        // Functionals are rebuilt after the base rename unless isSynchronizingWrappedObject
        // reports that a sync is in progress.
        if (!isSynchronizingWrappedObject()) {
            refreshFunctionalResources();
        }
    }

    private void addFunctionalResources(boolean registerFuncResources)
    {
        // Ruleflows contained by a template get no functional children.
        if (isContainedByTemplate())
            return;

        // One NdDevRuleflowFunctionalResource is created per functional reported by the content;
        // when registerFuncResources is true, each new child is announced with fireFlagEvent.
        NdPromSrlRuleflowFunctional rf[] = ((NdPromFlowRuleflow)getRuleflowContent()).getRuleflowFunctionals();
        NdDevFunctionalResource fr[] = new NdDevFunctionalResource[rf.length];
        for (int index = 0; index < rf.length; index++) {
            fr[index] = new NdDevRuleflowFunctionalResource(getResourceManager(), (NdPromSrlRuleflowFunctionalContent)rf[index]);
            addResource(fr[index]);
            if (registerFuncResources)
                getResourceManager().getResourceChannel().fireFlagEvent(this, fr[index], false);
        }
    }

    private void removeFunctionalResources(boolean unregisterResources)
    {
        // Every functional child is removed, announced with fireResourceEvent if requested, and
        // then disposed.
        NdDevResource fr[] = getResources(NdDevRuleflowFunctionalResource.class);
        for (int index = 0; index < fr.length; index++) {
            removeResource(fr[index]);
            if (unregisterResources)
                getResourceManager().getResourceChannel().fireResourceEvent(this, fr[index]);
            fr[index].dispose();
        }
    }

    private void refreshFunctionalResources()
    {
        // Outside loading, the channel is deferred so that removal and re-add events are delivered
        // together by flushDeferred; the finally block flushes even if the rebuild throws. During
        // loading, no events are fired and no deferral happens.
        boolean dispatchUpdate = !loadingResources;
        if (dispatchUpdate)
            getResourceManager().getResourceChannel().defer();
        try {
            removeFunctionalResources(dispatchUpdate);
            addFunctionalResources(dispatchUpdate);
        }
        finally {
            if (dispatchUpdate)
                getResourceManager().getResourceChannel().flushDeferred();
        }
    }

    public void loadResources()
    {
        // Children are built in a fixed order: variables, events, flow items, functionals, then
        // the base class's children; the finally block clears the flag even on an exception.
        loadingResources = true;
        try {
            NdDevResourceManager rm = getResourceManager();
            NdPromFlowRuleflowContent promRuleflowContent = getRuleflowContent();

            // Every child created here takes this resource's read-only and synthetic state.
            boolean readOnly = this.isReadOnly();
            NdPromFlowGenericVariableContent gv[] = promRuleflowContent.getFlowGenericVariableContents();
            for (int index = 0; index < gv.length; index++) {
                NdDevResource res = null;
                // Placeholder variables get their own resource type; all other variables share the
                // general one.
                if (gv[index] instanceof NdPromFlowVariableContentPlaceholder)
                    res = new NdDevPlaceholderFlowVariableResource(rm, (NdPromFlowVariableContentPlaceholder)gv[index]);
                else
                    res = new NdDevFlowVariableResource(rm, gv[index]);
                res.setReadOnly(readOnly);
                res.setSynthetic(this.isSynthetic());
                addResource(res);
            }

            NdPromFlowEventContent ec[] = promRuleflowContent.getFlowEventContents();
            for (int index = 0; index < ec.length; index++) {
                NdPromFlowEventContent eventContent = ec[index];
                NdDevResource eventRes = null;
                NdPromTextContent ntc = eventContent.getNameContent();
                // An event named "start" sets auto-start on. Any other name sets it to whether
                // a "start" event exists at all, and is kept as a StartFlowEventResource. With
                // no events, the flag keeps its previous value.
                if (getResourceManager().getPromEntitySupport().toTextContent(ntc).equals(START_NAME_CONTENT)) {
                    setAutoStart(true);
                }
                else {
                    // For example, events ["x"] leave auto-start false and add one
                    // StartFlowEventResource, while ["start","x"] set it true and add only "x".
                    setAutoStart(hasStartEvent(ec));
                    eventRes = new StartFlowEventResource(rm, eventContent);
                    eventRes.setReadOnly(readOnly);
                    eventRes.setSynthetic(this.isSynthetic());
                    addResource(eventRes);
                }
            }

            // Flow content is optional, so null means no flow items; converting each item to a
            // resource is left to the entity support.
            NdPromFlowFlowContent flowContent = promRuleflowContent.getFlowFlowContent();
            if (flowContent != null) {
                NdPromFlowGenericFlowItemContent gfi[] = flowContent.getFlowGenericFlowItemContents();
                for (int index = 0; index < gfi.length; index++) {
                    NdDevResource fir = getResourceManager().getPromEntitySupport().toFlowGenericItemResource(gfi[index]);
                    fir.setReadOnly(readOnly);
                    fir.setSynthetic(this.isSynthetic());
                    addResource(fir);
                }
            }

            // false so that no channel events fire while loading.
            addFunctionalResources(false);

            super.loadResources();
        }
        finally {
            loadingResources = false;
        }
    }

    public NdDevRuleflowFunctionalResource[] getFunctionalResources()
    {
        // getResources filters by the functional class, so every element fits the typed array; a
        // new array is returned on each call.
        NdDevResource rf[] = getResources(NdDevRuleflowFunctionalResource.class);
        NdDevRuleflowFunctionalResource frf[] = new NdDevRuleflowFunctionalResource[rf.length];
        System.arraycopy(rf, 0, frf, 0, rf.length);
        return frf;
    }

    protected NdDevResource [] getTypedResourcesForInsertion(NdDevResource resource){

        // Block children get their insertion positions computed among block siblings only.
        if (resource instanceof NdDevBlockResource){
            return getResources(NdDevBlockResource.class);
        }
        return super.getTypedResourcesForInsertion(resource);
    }

    /**
     * Routes each content type to its own list in the wrapped ruleflow, with index counted within
     * that list; flow items go into the flow content, which is created on the first insert. Other
     * types fall through to the base class.
     */
    protected void syncWrappedEntityInsertAt(Object content, int index)
    {
        if (content instanceof NdPromFlowGenericVariableContent)
            getRuleflowContent().insertFlowGenericVariableContentAt((NdPromFlowGenericVariableContent)content, index);
        else if (content instanceof NdPromFlowEventContent)
            getRuleflowContent().insertFlowEventContentAt((NdPromFlowEventContent)content, index);
        else if (content instanceof NdPromFlowGenericFlowItemContent) {
            NdPromFlowGenericFlowItemContent gfic = (NdPromFlowGenericFlowItemContent)content;
            NdPromFlowFlowContent flowContent = getRuleflowContent().getFlowFlowContent();
            if (flowContent == null) {
                flowContent = NdPromFlowConstructContentFactory.newFlowFlowContent();
                getRuleflowContent().setFlowFlowContent(flowContent);
            }
            flowContent.insertFlowGenericFlowItemContentAt(gfic, index);
        }
        else
            super.syncWrappedEntityInsertAt(content, index);
    }

    protected void syncWrappedEntityRemove(Object content)
    {
        if (content instanceof NdPromFlowGenericVariableContent)
            getRuleflowContent().removeFlowGenericVariableContent((NdPromFlowGenericVariableContent)content);
        else if (content instanceof NdPromFlowEventContent)
            getRuleflowContent().removeFlowEventContent((NdPromFlowEventContent)content);
        else if (content instanceof NdPromFlowGenericFlowItemContent) {
            // With no flow content there are no flow items to remove, so nothing happens.
            NdPromFlowFlowContent flowContent = getRuleflowContent().getFlowFlowContent();
            if (flowContent != null)
                flowContent.removeFlowGenericFlowItemContent((NdPromFlowGenericFlowItemContent)content);
        }
        else
            super.syncWrappedEntityRemove(content);
    }

   public boolean isEntryManagementPropertiesCapable()
    {
        return isStorageContainer();
    }

    public boolean isEntityContentManagementPropertiesCapable()
    {
        return true;
    }



    public NdInstantiationElement getEntityContentManagementProperties()
    {
        // Returns null when not capable, when the wrapped object is not ruleflow content, or when
        // the fetch throws NdRomException, which is shown to the user.
        if (isEntityContentManagementPropertiesCapable() && getWrappedObject() instanceof  NdPromFlowRuleflowContent){
            try {
                return ((NdPromFlowRuleflowContent)getWrappedObject()).getEntityManagementProperties();
            }
            catch (NdRomException romException){
                getResourceManager().showException(romException);
            }
        }
        return null;
    }

    /**
     * Boolean field named "auto-start"; writes go through setAutoStart, so child and wrapped-event
     * syncing happens as with a direct call.
     */
    protected static class AutoStartField extends NdDevBooleanResourceField
    {
        protected AutoStartField()
        {
            super("auto-start");
        }

        public boolean getFieldValue(NdDevResource resource)
        {
            return ((NdDevRuleflowBlockResource)resource).isAutoStart();
        }

        public void setFieldValue(NdDevResource resource, boolean value)
        {
            ((NdDevRuleflowBlockResource)resource).setAutoStart(value);
        }
    }

    /**
     * Multiline text field named "abort"; compileValue checks the text as a rule set and lets
     * NdCompilationException reach the caller.
     */
    protected static class AbortField extends NdDevTextResourceField
    {
        protected AbortField()
        {
            super("abort");
        }

        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevRuleflowBlockResource)resource).getAbortText();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent abortText)
        {
            ((NdDevRuleflowBlockResource)resource).setAbortText(abortText);
        }

        public void compileValue(RuleSourceCompiler ruleSourceCompiler, String ruleText)
            throws NdCompilationException
        {
            ruleSourceCompiler.validateRuleSet(ruleText);
        }

        public boolean isMultiline()
        {
            return true;
        }
    }

    /**
     * Declared before FIELDS, so static initialisation in textual order has both set by the time
     * the array is built.
     */
    public static final NdDevBooleanResourceField AUTO_START_FIELD = new AutoStartField();
    public static final NdDevTextResourceField ABORT_FIELD = new AbortField();

    /**
     * Field order is fixed: name, comments, auto-start, abort.
     */
    private static final NdDevResourceField FIELDS[] =
        {
            FIELD_NAME,
            FIELD_COMMENTS,
            AUTO_START_FIELD,
            ABORT_FIELD
        };

    public NdDevResourceField[] getFields()
    {
        // Returns the shared static array itself rather than a copy.
        return FIELDS;
    }

    public String getEntityType()
    {
        return "ruleflow";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.lookup("ruleflow");
    }

    public String getImageBaseName()
    {
        return "Ruleflow";
    }

    public boolean isTransferable()
    {
        return true;
    }

    public boolean canContainResourceClass(Class resourceClass)
    {
        // isAssignableFrom also admits subclasses of each listed resource type.
        return NdDevFlowVariableResource.class.isAssignableFrom(resourceClass) ||
               NdDevPlaceholderFlowVariableResource.class.isAssignableFrom(resourceClass) ||
               StartFlowEventResource.class.isAssignableFrom(resourceClass) ||
               NdDevEventBlockResource.class.isAssignableFrom(resourceClass) ||
               NdDevDecisionBlockResource.class.isAssignableFrom(resourceClass) ||
               NdDevTaskBlockResource.class.isAssignableFrom(resourceClass) ||
               NdDevLoopBlockResource.class.isAssignableFrom(resourceClass) ||
               NdDevSubprocessBlockResource.class.isAssignableFrom(resourceClass);
    }

    public float getDrawingScale()
    {
        return drawingScale;
    }

    public void setDrawingScale(float dScale)
    {
        drawingScale = dScale;
    }

    public void setDrawingOrientation(int orientation)
    {
        drawingOrientation = orientation;
    }

    public int getDrawingOrientation()
    {
        return drawingOrientation;
    }

    public BreakpointBase newBreakpoint()
    {
        // Each call returns a new breakpoint bound to this ruleflow.
        return new NdDevRuleflowBlockBreakpoint(this);
    }


    /**
     * Holds events not named "start"; adding, removing or renaming one under a ruleflow rebuilds
     * that ruleflow's functionals.
     */
    public static class StartFlowEventResource extends NdDevFlowEventResource
    {
        public StartFlowEventResource(NdDevResourceManager resourceManager)
        {
            super(resourceManager);
        }

        public StartFlowEventResource(NdDevResourceManager resourceManager, NdPromFlowEventContent promContent)
        {
            super(resourceManager, promContent);
        }
    }

    /**
     * Supplies the label, resource class and icon used for creating new start flow events.
     */
    public static class StartFlowEventResourceInfo extends NdDevFlowEventResourceInfo
    {
        public String getNewLabel()
        {
            return NdStrings.lookup("NewStartFlowEvent");
        }

        public Class getResourceClass()
        {
            return StartFlowEventResource.class;
        }

        protected String getNewIconBaseName()
        {
            return "FlowEvent";
        }
    }

    public void addResource(NdDevResource nr)
    {
        // Start-event children change the functionals, so they trigger a rebuild, except during
        // loading, where loadResources adds the functionals once at the end.
        super.addResource(nr);
        if (!loadingResources && nr instanceof StartFlowEventResource)
            refreshFunctionalResources();
    }

    public void removeResource(NdDevResource resource)
    {
        // Mirror of addResource for removals; setAutoStart(true) relies on this to refresh after
        // deleting start-event children.
        super.removeResource(resource);
        if (!loadingResources && resource instanceof StartFlowEventResource)
            refreshFunctionalResources();
    }

    public void onNdDevResourceEvent(ResourceEvent event)
    {
        NdDevResource r = event.getResource();
        // Only events about a StartFlowEventResource or this resource pass; for a start event, the
        // parent check below skips those belonging to other ruleflows.
        if (!(r instanceof StartFlowEventResource || r == this))
            return;

        // Only MODIFIED is handled: a rename of a start-event child, or of this resource, rebuilds
        // the functionals, and all other event ids are ignored.
        switch (event.getId()) {
            case ResourceEvent.MODIFIED:
                if (r.getParentResource() == this) {
                    if (event.getField() == NdDevFlowEventResource.nameField) {
                        refreshFunctionalResources();
                    }
                }
                else if (r == this) {
                    if (event.getField() == NdDevResource.FIELD_NAME) {
                        refreshFunctionalResources();
                    }
                }
                break;
        }
    }
}
