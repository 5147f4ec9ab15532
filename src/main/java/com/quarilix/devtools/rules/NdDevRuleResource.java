/*
 * Presents one rule as an editable resource: its priority, effective dates and times, body and
 * execution mode are read from and written back to the wrapped rule content object. Each getter
 * first checks a per-value weak cache and, when that yields null, rebuilds the value from the rule
 * content and caches it; each setter stores the new value in the cache and then writes it into the
 * rule content. The nested field and field-group classes expose these getters and setters to the
 * editor by casting the resource back to this class. Integer flags record which field groups are
 * marked as specified, and the labels and descriptions are built from the current values.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.SrlKeywords;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlPriorityTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleBodyTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlTemporalConstraintsContent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdDevRuleResource extends NdDevSrlResource {

    ///////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////
    
    public static final Class ruleClass = NdDevRuleResource.class;

    ///////////////////////////////////////////////////////////////////
    // Flags
    ///////////////////////////////////////////////////////////////////

    protected static final int BODY_FLAG = 17;
    /**
     * Flag numbers passed to getFlag and setFlag, one for each field group; the body and
     * management numbers appear twice, under the FLAG and FLAG_ID names.
     */
    private static final int BODY_FLAG_ID = 17;
    private static final int PRIORITY_FLAG = 18;
    private static final int EFFECTIVITY_FLAG = 19;
    private static final int MANAGEMENT_FLAG = 20;
    protected static final int MANAGEMENT_FLAG_ID = 20;

    ///////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////

    private static final String priorityKeyword = SrlKeywords.getKeyword(125);
    /**
     * Keywords looked up by index and used only as literal words in getPriorityDescription and
     * getEffectivityDescription.
     */
    private static final String immediateKeyword = SrlKeywords.getKeyword(127);
    private static final String everydayKeyword = SrlKeywords.getKeyword(129);

    /**
     * Priority and effectivity values are compared by identity (==) throughout this class, so only
     * these exact instances count as standard, immediate, on-date or on-time. An NdTextContent
     * with the same text but a different instance matches none of them.
     */
    public static final NdTextContent STANDARD_PRIORITY =
        new NdTextContent(NdStrings.get("Standard"));

    public static final NdTextContent IMMEDIATE_PRIORITY =
        new NdTextContent(NdStrings.get("Immediate"));

    /**
     * Declared after STANDARD_PRIORITY so that, with static initialization in textual order, it
     * refers to that same instance rather than null; DEFAULT_EFFECTIVITY relies on the same
     * ordering.
     */
    public static final NdTextContent DEFAULT_PRIORITY = STANDARD_PRIORITY;

    public static final NdTextContent EFFECTIVE_ON_DATE =
        new NdTextContent("EffectiveOnDate");

    public static final NdTextContent EFFECTIVE_ON_TIME =
        new NdTextContent("EffectiveOnTime");

    public static final NdTextContent DEFAULT_EFFECTIVITY = EFFECTIVE_ON_DATE;

    ///////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////

    private WeakTextReference bodyCache;
    /**
     * Weak caches for the values derived from the rule content, one for each getter below. A null
     * from the cache only makes the getter rebuild the value from the rule content.
     */
    private WeakTextReference priorityCache;
    private WeakTextReference priorityValueCache;
    private WeakTextReference effectivityCache;
    private WeakTextReference temporalFromCache;
    private WeakTextReference temporalToCache;
    private WeakTextReference executionModeCache;

    ///////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////
    
    private void initialize() {
        // Every new rule starts with its body group marked as specified. The comments, effectivity
        // and priority flags are taken from the hasError results of their field groups for this
        // resource.
        setBodySpecified(true);
        
        setCommentsFieldVisible(FIELD_COMMENTS_GROUP.hasError(this));
        setEffectivitySpecified(EFFECTIVITY_FIELD_GROUP.hasError(this));
        setPrioritySpecified(PRIORITY_FIELD_GROUP.hasError(this));
    }

    /**
     * Constructor.
     */
    public NdDevRuleResource(NdDevResourceManager resourceManager) {
        // Creates fresh, empty rule content under the current project's model object before
        // initialize sets the flags.
        super(resourceManager, NdPromSrlConstructContentFactory.newSrlRuleContent(
            resourceManager.getProjectManager2().getProjectResource().getPromProject()));

        initialize();
    }

    /**
     * Constructor.
     */
    public NdDevRuleResource(NdDevResourceManager resourceManager,
        NdPromSrlRuleContent content) {

        // Wraps rule content that already exists. initialize still runs, so the flags are derived
        // from that content's current values.
        super(resourceManager, content);

        initialize();
    }

    ///////////////////////////////////////////////////////////////////
    // Overridden methods
    ///////////////////////////////////////////////////////////////////

    /**
     * Returns true unless this Rule's parent Resource is a template.
     */
    @Override
    public boolean isEntityContentManagementPropertiesCapable() {
        // Rules held directly by a template resource report no capability for entity content
        // management properties.
        return !(getParentResource() instanceof NdDevSrlTemplateResource);
    }

    /**
     * Looks up an associated execution entity.
     */
    @Override
    public Object lookupExecutionEntity() {
        return NdDevSessionObjectManager.lookupRule(this);
    }

    /**
     * Returns what kind of entity this Rule is.
     */
    @Override
    public String getEntityType() {
        return "rule";
    }

    /**
     * Returns the localized String representing what kind of entity this Rule is.
     */
    @Override
    public String getLocalizedEntityType() {
        return NdStrings.get("rule");
    }

    /**
     * May Breakpoints be set in this Rule?
     *
     * @return true if Breakpoints can be set in this
     */
    @Override
    public boolean isBreakable() {
        // Breakpoints are refused for rules inside a template; newBreakpoint below does not check
        // this itself.
        return !isContainedByTemplate();
    }

    /**
     * Creates a new, empty Breakpoint.
     *
     * @return the new, empty Breakpoint
     */
    @Override
    public BreakpointBase newBreakpoint() {
        return new RuleBreakpoint(this);
    }

    ///////////////////////////////////////////////////////////////////
    // Position-related methods
    ///////////////////////////////////////////////////////////////////

    private NdSourcePosition getPriorityPosition() {
        // Each position helper asks the compiler support's position map for this resource's field
        // on every call; nothing is cached here.
        return getResourceManager().getCompilerSupport().getPositionMap().
            lookupFieldPosition(this, PRIORITY_TEXT_FIELD);
    }

    private NdSourcePosition getTemporalFromPosition() {
        return getResourceManager().getCompilerSupport().getPositionMap().
            lookupFieldPosition(this, TEMPORAL_FROM_FIELD);
    }

    private NdSourcePosition getTemporalToPosition() {
        return getResourceManager().getCompilerSupport().getPositionMap().
            lookupFieldPosition(this, TEMPORAL_TO_FIELD);
    }

    private NdSourcePosition getBodyPosition() {
        return getResourceManager().getCompilerSupport().getPositionMap().
            lookupFieldPosition(this, BODY_FIELD);
    }

    /**
     * Gets the Field contained at the specified source position.
     */
    @Override
    public NdDevResourceField getNameFieldAt(NdSourcePosition position) {
        // Fields are tested in a fixed order (priority text, temporal from, temporal to, body),
        // and the first range that contains the position wins. Positions that fall in none of them
        // go to the superclass.
        if (isPositionContained(getPriorityPosition(), position)) {
            return PRIORITY_TEXT_FIELD;
        }
        else if (isPositionContained(getTemporalFromPosition(), position)) {
            return TEMPORAL_FROM_FIELD;
        }
        else if (isPositionContained(getTemporalToPosition(), position)) {
            return TEMPORAL_TO_FIELD;
        }
        else if (isPositionContained(getBodyPosition(), position)) {
            return BODY_FIELD;
        }
        else {
            return super.getNameFieldAt(position);
        }
    }

    /**
     * Gets the actual source position of the specified Field.
     */
    @Override
    public NdSourcePosition getFieldPosition(NdDevResourceField field) {
        // Fields are matched by identity against the shared static field instances; any other
        // field is resolved by the superclass.
        if (field == PRIORITY_TEXT_FIELD) {
            return getPriorityPosition();
        }
        else if (field == TEMPORAL_FROM_FIELD) {
            return getTemporalFromPosition();
        }
        else if (field == TEMPORAL_TO_FIELD) {
            return getTemporalToPosition();
        }
        else if (field == BODY_FIELD) {
            return getBodyPosition();
        }
        else {
            return super.getFieldPosition(field);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Simple accessors
    ///////////////////////////////////////////////////////////////////

    private NdPromSrlRuleContent getRuleContent() {
        // The wrapped object is assumed to be rule content; both constructors pass such content to
        // the superclass.
        return (NdPromSrlRuleContent) getWrappedObject();
    }

    ///////////////////////////////////////////////////////////////////
    // Value-related methods
    ///////////////////////////////////////////////////////////////////

    public NdTextContent getPriority() {
        // A rule with no priority content reports DEFAULT_PRIORITY. Otherwise the immediate flag
        // picks IMMEDIATE_PRIORITY or STANDARD_PRIORITY, so the result is always one of those
        // shared instances.
        NdTextContent priority = fetchWeakReferencedNdTextContent(priorityCache);
        if (priority == null) {
            NdPromSrlPriorityTextContent priorityContent =
                getRuleContent().getSrlPriorityContent();

            if (priorityContent == null) {
                priority = DEFAULT_PRIORITY;
            }
            else {
                priority = priorityContent.getImmediate() ? IMMEDIATE_PRIORITY :
                        STANDARD_PRIORITY;
            }

            priorityCache = createWeakReferenceToNdTextContent(priority);
        }

        return priority;
    }

    private void updatePriority(NdTextContent priority, NdTextContent priorityValue) {
        NdPromSrlRuleContent ruleContent = getRuleContent();
        // Standard priority with an empty value removes the priority content entirely, which keeps
        // default rules free of it. For example, setPriority(IMMEDIATE_PRIORITY) with an empty
        // value instead builds new content with immediate set to true and empty text.
        if ((priority == DEFAULT_PRIORITY) && (priorityValue.isEmpty())) {
            // standard, no value
            ruleContent.setSrlPriorityContent(null);
        }
        else {
            // A new priority content object is built on every update rather than changing the
            // existing one. The immediate flag is set only for the IMMEDIATE_PRIORITY instance,
            // and the value text goes into the new content's container.
            NdPromSrlPriorityTextContent priorityContent =
                NdPromSrlConstructContentFactory.newSrlPriorityContent();

            priorityContent.setImmediate(priority == IMMEDIATE_PRIORITY);
            
            getResourceManager().getLfTabContent().
                setTextContent(priorityContent.getContentContainer(), priorityValue);

            ruleContent.setSrlPriorityContent(priorityContent);
        }
    }

    public void setPriority(NdTextContent priority) {
        // The cache is updated before the write, so later getPriority calls return this instance.
        // The current value is still read through getPriorityValue, so both parts of the priority
        // are written together.
        priorityCache = createWeakReferenceToNdTextContent(priority);

        updatePriority(priority, getPriorityValue());
    }

    public NdTextContent getPriorityValue() {
        NdTextContent priorityValue = fetchWeakReferencedNdTextContent(priorityValueCache);
        if (priorityValue == null) {
            NdPromSrlPriorityTextContent priorityContent =
                getRuleContent().getSrlPriorityContent();

            // Without priority content the value is the shared EMPTY_TEXT_CONTENT, which
            // updatePriority treats as empty.
            if (priorityContent != null) {
                priorityValue = getResourceManager().getPromEntitySupport().
                    toTextContent(priorityContent);
            }
            else {
                priorityValue = EMPTY_TEXT_CONTENT;
            }

            priorityValueCache = createWeakReferenceToNdTextContent(priorityValue);
        }

        return priorityValue;
    }

    public void setPriorityValue(NdTextContent priorityValue) {
        priorityValueCache = createWeakReferenceToNdTextContent(priorityValue);

        // Pairs the new value with the current priority. Setting a non-empty value while the
        // priority is standard still creates priority content.
        updatePriority(getPriority(), priorityValue);
    }

    /**
     * For reading only: when the rule has no temporal constraints, this returns new detached
     * content that is never attached to the rule, so the getters can read defaults without
     * changing the rule content.
     */
    private NdPromSrlTemporalConstraintsContent getTemporalConstraints() {
        NdPromSrlTemporalConstraintsContent temporalConstraintsContent =
            getRuleContent().getSrlTemporalConstraintsContent();

        if (temporalConstraintsContent == null) {
            temporalConstraintsContent =
                NdPromSrlConstructContentFactory.newSrlTemporalConstraintsContent();
        }

        return temporalConstraintsContent;
    }

    public NdTextContent getEffectivity() {
        NdTextContent effectivity = fetchWeakReferencedNdTextContent(effectivityCache);
        if (effectivity == null) {
            NdPromSrlTemporalConstraintsContent temporalConstraints =
                getRuleContent().getSrlTemporalConstraintsContent();

            if (temporalConstraints == null) {
                effectivity = DEFAULT_EFFECTIVITY;
            }
            else {
                // A rule with constraints whose everyday flag is set reports EFFECTIVE_ON_TIME;
                // any other rule reports EFFECTIVE_ON_DATE, which is also the default.
                effectivity = temporalConstraints.getEveryday() ? EFFECTIVE_ON_TIME :
                        EFFECTIVE_ON_DATE;
            }

            effectivityCache = createWeakReferenceToNdTextContent(effectivity);
        }

        return effectivity;
    }

    private void updateTemporalConstraints(NdTextContent effectivity,
        NdTextContent temporalFrom, NdTextContent temporalTo) {

        NdPromSrlRuleContent ruleContent = getRuleContent();
        // The constraints are removed only when all three parts are at their defaults: on-date
        // effectivity and empty from and to texts. A non-empty from or to text alone is enough to
        // keep them.
        if ((effectivity == DEFAULT_EFFECTIVITY) &&
            (temporalFrom.isEmpty()) && (temporalTo.isEmpty())) {

            ruleContent.setSrlTemporalConstraintsContent(null);
        }
        else {
            // Unlike priority, existing temporal constraints are reused and changed in place. New
            // constraints are attached to the rule before they are filled in.
            NdPromSrlTemporalConstraintsContent temporalConstraints =
                ruleContent.getSrlTemporalConstraintsContent();

            if (temporalConstraints == null) {
                temporalConstraints =
                    NdPromSrlConstructContentFactory.newSrlTemporalConstraintsContent();

                ruleContent.setSrlTemporalConstraintsContent(temporalConstraints);
            }

            // All three parts are rewritten on every update, so each setter must pass the current
            // values of the other two.
            temporalConstraints.setEveryday(effectivity == EFFECTIVE_ON_TIME);
            temporalConstraints.setTemporalFromConstraintContent(
                getResourceManager().getPromEntitySupport().toPromTextContent(temporalFrom));
            temporalConstraints.setTemporalToConstraintContent(
                getResourceManager().getPromEntitySupport().toPromTextContent(temporalTo));
        }

    }

    public void setEffectivity(NdTextContent effectivity) {
        effectivityCache = createWeakReferenceToNdTextContent(effectivity);

        // Reads the current from and to values through their getters, so cached edits not yet
        // reflected elsewhere are preserved.
        updateTemporalConstraints(effectivity, getTemporalFrom(), getTemporalTo());
    }

    public NdTextContent getTemporalFrom() {
        NdTextContent temporalFrom =
            fetchWeakReferencedNdTextContent(temporalFromCache);

        if (temporalFrom == null) {
            NdPromTextContent temporalFromConstraintContent =
                getTemporalConstraints().getTemporalFromConstraintContent();

            // The constraint content comes from getTemporalConstraints. When the rule has none,
            // the text is converted from that detached content's from constraint.
            temporalFrom = getResourceManager().getPromEntitySupport().
                toTextContent(temporalFromConstraintContent);

            temporalFromCache = createWeakReferenceToNdTextContent(temporalFrom);
        }

        return temporalFrom;
    }

    public void setTemporalFrom(NdTextContent temporalFrom) {
        temporalFromCache = createWeakReferenceToNdTextContent(temporalFrom);

        // Keeps the current effectivity and to value, so editing only the start boundary leaves
        // the other parts unchanged.
        updateTemporalConstraints(getEffectivity(), temporalFrom, getTemporalTo());
    }

    public NdTextContent getTemporalTo() {
        NdTextContent temporalTo = fetchWeakReferencedNdTextContent(temporalToCache);
        if (temporalTo == null) {
            NdPromTextContent temporalToConstraintContent =
                getTemporalConstraints().getTemporalToConstraintContent();

            temporalTo = getResourceManager().getPromEntitySupport().
                toTextContent(temporalToConstraintContent);

            temporalToCache = createWeakReferenceToNdTextContent(temporalTo);
        }

        return temporalTo;
    }

    public void setTemporalTo(NdTextContent temporalTo) {
        temporalToCache = createWeakReferenceToNdTextContent(temporalTo);

        // Keeps the current effectivity and from value in the rewritten constraints.
        updateTemporalConstraints(getEffectivity(), getTemporalFrom(), temporalTo);
    }

    public boolean isPriorityShown() {
        // Shown status follows the priority field group's hasError result for this resource. It
        // decides whether getPriorityDescription returns any text.
        return PRIORITY_FIELD_GROUP.hasError(this);
    }

    public boolean isEffectivityShown() {
        // Decides whether getEffectivityDescription returns any text, from the effectivity group's
        // hasError result.
        return EFFECTIVITY_FIELD_GROUP.hasError(this);
    }

    public NdTextContent getBody() {
        NdTextContent body = fetchWeakReferencedNdTextContent(bodyCache);
        if (body == null) {
            NdPromSrlRuleBodyTextContent ruleBody =
                getRuleContent().getSrlRuleBodyContent();

            // Converts the stored body content to text each time the cache yields null.
            body = getResourceManager().getPromEntitySupport().
                toTextContent(ruleBody);

            bodyCache = createWeakReferenceToNdTextContent(body);
        }

        return body;
    }

    public String getBodyText() {
        // Used for both tooltips below, so the tooltip is the full body text.
        return getBody().toString();
    }

    public void setBodyText(String body) {
        setBody(new NdTextContent(body));
    }

    public void setBody(NdTextContent body) {
        // Writes a newly built body content object into the rule instead of changing the existing
        // one.
        bodyCache = createWeakReferenceToNdTextContent(body);
        
        NdPromSrlRuleBodyTextContent bodyContent =
            NdPromSrlConstructContentFactory.newSrlRuleBodyContent();

        getResourceManager().getLfTabContent().
            setTextContent(bodyContent.getContentContainer(), body);

        getRuleContent().setSrlRuleBodyContent(bodyContent);
    }

    public NdTextContent getExecutionMode() {
        NdTextContent executionMode =
            fetchWeakReferencedNdTextContent(executionModeCache);

        if (executionMode == null) {
            NdPromTextContent executionModePromContent =
                getRuleContent().getExecutionModeContent();
            
            executionMode = getResourceManager().getPromEntitySupport().
                toTextContent(executionModePromContent);

            executionModeCache = createWeakReferenceToNdTextContent(executionMode);
        }

        return executionMode;
    }

    /**
     * A null string is passed on as null content rather than being wrapped, so the rule's
     * execution mode content is set from a null value.
     */
    public void setExecutionModeText(String executionMode) {
        if (executionMode == null) {
            setExecutionMode((NdTextContent) null);
        }
        else {
            setExecutionMode(new NdTextContent(executionMode));
        }
    }

    public void setExecutionMode(NdTextContent executionMode) {
        executionModeCache = createWeakReferenceToNdTextContent(executionMode);

        NdPromTextContent executionModePromContent =
            getResourceManager().getPromEntitySupport().toPromTextContent(executionMode);

        getRuleContent().setExecutionModeContent(executionModePromContent);
    }

    public boolean hasExecutionMode() {
        NdTextContent executionMode = getExecutionMode();
        // Both a null and an empty execution mode count as absent.
        return (executionMode != null) ? !executionMode.isEmpty() : false;
    }

    ///////////////////////////////////////////////////////////////////
    // Flags
    ///////////////////////////////////////////////////////////////////

    public boolean isBodySpecified() {
        // Flag accessors read and write the superclass flag store under this class's flag numbers;
        // the field groups call them through isChecked and setChecked.
        return getFlag(BODY_FLAG);
    }

    public void setBodySpecified(boolean specified) {
        setFlag(BODY_FLAG, specified);
    }

    public boolean isPrioritySpecified() {
        return getFlag(PRIORITY_FLAG);
    }

    public void setPrioritySpecified(boolean specified) {
        setFlag(PRIORITY_FLAG, specified);
    }

    public boolean isEffectivitySpecified() {
        return getFlag(EFFECTIVITY_FLAG);
    }

    public void setEffectivitySpecified(boolean specified) {
        setFlag(EFFECTIVITY_FLAG, specified);
    }

    public boolean isManagementPropertiesSpecified() {
        return getFlag(MANAGEMENT_FLAG);
    }

    public void setManagementPropertiesSpecified(boolean specified) {
        setFlag(MANAGEMENT_FLAG, specified);
    }

    ///////////////////////////////////////////////////////////////////
    // Field definitions (and associated inner classes)
    ///////////////////////////////////////////////////////////////////

    protected static class PriorityField extends NdDevSelectableResourceField {

        protected PriorityField() {
            // The selectable priority field reads and writes the IMMEDIATE/STANDARD choice through
            // getPriority and setPriority.
            super("priority");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevRuleResource) resource).getPriority();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevRuleResource) resource).setPriority(value);
        }
        
        @Override
        public boolean hasError(NdDevResource resource) {
            // Reports an error for exactly one case: the priority is the IMMEDIATE_PRIORITY
            // instance.
            return getFieldValue(resource) == IMMEDIATE_PRIORITY;
        }
    }

    protected static class PriorityTextField extends NdDevTextResourceField {

        protected PriorityTextField() {
            super("priority");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            // The text half of the priority; shares the "priority" name with PriorityField but
            // reads and writes the value through getPriorityValue and setPriorityValue.
            return ((NdDevRuleResource) resource).getPriorityValue();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevRuleResource) resource).setPriorityValue(value);
        }
    }

    protected static class EffectivityField extends NdDevSelectableResourceField {

        protected EffectivityField() {
            super("everyday");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            // Chooses between on-date and on-time effectivity; its hasError below always returns
            // false.
            return ((NdDevRuleResource) resource).getEffectivity();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevRuleResource) resource).setEffectivity(value);
        }

        @Override
        public boolean hasError(NdDevResource resource) {
            return false;
        }
    }

    protected static class TemporalFromField extends NdDevTextResourceField {

        protected TemporalFromField() {
            super("temporal-from-constraint");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            // Edits the start boundary, shown as multi-line text; each set rewrites all temporal
            // constraints.
            return ((NdDevRuleResource) resource).getTemporalFrom();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevRuleResource) resource).setTemporalFrom(value);
        }

        @Override
        public boolean isMultiline() {
            return true;
        }
    }

    protected static class TemporalToField extends NdDevTextResourceField {

        protected TemporalToField() {
            super("temporal-to-constraint");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            // Edits the end boundary, with the same rewriting of all temporal constraints as the
            // start field.
            return ((NdDevRuleResource) resource).getTemporalTo();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevRuleResource) resource).setTemporalTo(value);
        }

        @Override
        public boolean isMultiline() {
            return true;
        }
    }

    protected static class BodyField extends NdDevTextResourceField {

        protected BodyField() {
            super("body");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevRuleResource) resource).getBody();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevRuleResource) resource).setBody(value);
        }

        @Override
        public void compileValue(RuleSourceCompiler compiler, String value)
            throws NdCompilationException {

            // Body text is checked with validateFunction, and any NdCompilationException reaches
            // the caller unchanged.
            compiler.validateFunction(value);
        }

        @Override
        public boolean isMultiline() {
            return true;
        }
    }

    ///////////////////////////////////////////////////////////////////
    // FieldGroup definitions (and associated inner classes)
    ///////////////////////////////////////////////////////////////////

    protected static class BodyFieldGroup extends NdDevResourceFieldGroup {

        @Override
        public NdDevResourceField[] getSubFields() {
            // A new array is returned on each call, so callers cannot change a shared list of
            // sub-fields.
            return new NdDevResourceField[] { BODY_FIELD };
        }

        @Override
        public boolean isChecked(NdDevResource resource) {
            return ((NdDevRuleResource) resource).isBodySpecified();
        }

        @Override
        public void setChecked(NdDevResource resource, boolean checked) {
            ((NdDevRuleResource) resource).setBodySpecified(checked);
        }

        @Override
        public Icon getCheckedIcon(NdDevResource resource) {
            // The icon image is loaded again and a new ImageIcon built on every call.
            return new ImageIcon(NdDevImage.getImage("RuleBodyUnspecified"));
        }

        @Override
        public Icon getUncheckedIcon(NdDevResource resource) {
            return new ImageIcon(NdDevImage.getImage("RuleBodySpecified"));
        }
    }

    protected static class PriorityFieldGroup extends NdDevResourceFieldGroup {

        @Override
        public String getDisplayValue2(NdDevResource resource) {
            return NdStrings.get("Priority");
        }

        @Override
        public NdDevResourceField[] getSubFields() {
            // The group holds both priority fields: the selectable choice first, then the value
            // text.
            return new NdDevResourceField[] {
                PRIORITY_FIELD,
                PRIORITY_TEXT_FIELD
            };
        }

        @Override
        public String getGroupLabel(NdDevResource resource) {
            // The group label is the priority description, which is empty whenever the priority is
            // not shown.
            return ((NdDevRuleResource) resource).getPriorityDescription();
        }

        @Override
        public boolean isChecked(NdDevResource resource) {
            return ((NdDevRuleResource) resource).isPrioritySpecified();
        }

        @Override
        public void setChecked(NdDevResource resource, boolean checked) {
            ((NdDevRuleResource) resource).setPrioritySpecified(checked);
        }

        @Override
        public Icon getCheckedIcon(NdDevResource resource) {
            return new ImageIcon(NdDevImage.getImage("RulePriorityUnspecified"));
        }

        @Override
        public Icon getUncheckedIcon(NdDevResource resource) {
            return new ImageIcon(NdDevImage.getImage("RulePrioritySpecified"));
        }
    }

    protected static class EffectivityFieldGroup extends NdDevResourceFieldGroup {

        @Override
        public String getDisplayValue2(NdDevResource resource) {
            return NdStrings.get("EffectiveDatesAndTimes");
        }

        @Override
        public NdDevResourceField[] getSubFields() {
            // Combines the effectivity choice with both temporal boundaries; its label comes from
            // getEffectivityDescription.
            return new NdDevResourceField[] {
                EFFECTIVITY_FIELD,
                TEMPORAL_FROM_FIELD,
                TEMPORAL_TO_FIELD
            };
        }

        @Override
        public String getGroupLabel(NdDevResource resource) {
            return ((NdDevRuleResource) resource).getEffectivityDescription();
        }

        @Override
        public boolean isChecked(NdDevResource resource) {
            return ((NdDevRuleResource) resource).isEffectivitySpecified();
        }

        @Override
        public void setChecked(NdDevResource resource, boolean checked) {
            ((NdDevRuleResource) resource).setEffectivitySpecified(checked);
        }

        @Override
        public Icon getCheckedIcon(NdDevResource resource) {
            return new ImageIcon(NdDevImage.getImage("RuleEffectivityUnspecified"));
        }

        @Override
        public Icon getUncheckedIcon(NdDevResource resource) {
            return new ImageIcon(NdDevImage.getImage("RuleEffectivitySpecified"));
        }
    }

    protected static class ManagementPropertiesFieldGroup extends
        NdDevResourceFieldGroup {

        @Override
        public String getDisplayValue2(NdDevResource resource) {
            return NdStrings.get("ManagementProperties");
        }

        @Override
        public NdDevResourceField[] getSubFields() {
            // Contains only the inherited entity content management properties field, and its
            // hasError is always false.
            return new NdDevResourceField[] {NdDevResource.FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES};
        }

        @Override
        public boolean isChecked(NdDevResource resource) {
            return ((NdDevRuleResource) resource).isManagementPropertiesSpecified();
        }

        @Override
        public void setChecked(NdDevResource resource, boolean checked) {
            ((NdDevRuleResource) resource).setManagementPropertiesSpecified(checked);
        }

        @Override
        public boolean hasError(NdDevResource resource) {
            return false;
        }

        @Override
        public Icon getCheckedIcon(NdDevResource resource) {
            return new ImageIcon(NdDevImage.getImage("PropertiesUnspecified"));
        }

        @Override
        public Icon getUncheckedIcon(NdDevResource resource) {
            return new ImageIcon(NdDevImage.getImage("PropertiesSpecified"));
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////

    public static final NdDevSelectableResourceField PRIORITY_FIELD = new PriorityField();

    /**
     * These static instances must be created before ALL_FIELDS3 below. Static initializers run in
     * textual order, so moving the array above them would fill it with nulls.
     */
    public static final NdDevTextResourceField PRIORITY_TEXT_FIELD = new PriorityTextField();

    public static final NdDevSelectableResourceField EFFECTIVITY_FIELD = new EffectivityField();

    public static final NdDevTextResourceField TEMPORAL_FROM_FIELD = new TemporalFromField();

    public static final NdDevTextResourceField TEMPORAL_TO_FIELD = new TemporalToField();

    public static final NdDevTextResourceField BODY_FIELD = new BodyField();

    public static final NdDevResourceFieldGroup BODY_FIELD_GROUP = new BodyFieldGroup();

    public static final NdDevResourceFieldGroup PRIORITY_FIELD_GROUP =
        new PriorityFieldGroup();

    public static final NdDevResourceFieldGroup EFFECTIVITY_FIELD_GROUP =
        new EffectivityFieldGroup();

    public static final NdDevResourceFieldGroup MANAGEMENT_FIELD_GROUP =
        new ManagementPropertiesFieldGroup();

    /**
     * Lists the editable fields in order: inherited name, comments and type fields, then the
     * priority, effectivity, temporal and body fields, then the two management property fields.
     */
    private static final NdDevResourceField[] ALL_FIELDS3 = {FIELD_NAME,
        FIELD_COMMENTS, TYPE_FIELD, PRIORITY_FIELD, PRIORITY_TEXT_FIELD,
        EFFECTIVITY_FIELD, TEMPORAL_FROM_FIELD, TEMPORAL_TO_FIELD, BODY_FIELD,
        FIELD_ENTRY_MANAGEMENT_PROPERTIES, FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES};

    @Override
    public NdDevResourceField[] getFields() {
        // Returns the same static array on every call, so all rule resources share one array
        // instance.
        return ALL_FIELDS3;
    }

    ///////////////////////////////////////////////////////////////////
    // Overridden methods
    ///////////////////////////////////////////////////////////////////

    /**
     * Gets the Resource that should be edited for this Resource.
     */
    @Override
    public NdDevResource getResourceToEdit() {
        // The property defaults to true, which skips all of this. Only when it is false and the
        // parent is a locals container does the parent or grandparent get edited instead.
        if (!getResourceManager().getProperties2().
            getBooleanProperty("editRulesInRuleEditor", true)) {

            NdDevResource parentResource = getParentResource();
            if (parentResource instanceof NdDevSrlLocalsContainer) {
                NdDevResource grandParentResource = parentResource.getParentResource();
                // A template grandparent is edited in place of the container; for any other
                // grandparent, or none, the container itself is edited.
                return ((grandParentResource != null) &&
                    (grandParentResource instanceof NdDevSrlTemplateResource)) ?
                    grandParentResource : parentResource;
            }
        }

        return super.getResourceToEdit();
    }

    public String getPriorityDescription() {
        if (isPriorityShown()) {
            // With immediate priority and value "5" the result is the immediate keyword, a space,
            // the priority keyword, " = " and "5". An empty value prints "0" instead.
            StringBuffer priorityDescription = new StringBuffer();
            if (getPriority() == IMMEDIATE_PRIORITY) {
                priorityDescription.append(immediateKeyword);
                priorityDescription.append(' ');
            }

            priorityDescription.append(priorityKeyword);

            priorityDescription.append(" = ");

            NdTextContent priorityValue = getPriorityValue();
            if (priorityValue.isEmpty()) {
                priorityDescription.append("0");
            }
            else {
                priorityDescription.append(priorityValue.getText());
            }

            return priorityDescription.toString();
        }
        else {
            return "";
        }
    }

    public String getEffectivityDescription() {
        if (isEffectivityShown()) {
            StringBuffer effectivityDescription = new StringBuffer();
            // With on-time effectivity, from "8:00" and to "17:00" this gives the everyday
            // keyword, a space, then "8:00 - 17:00". With on-date effectivity the keyword and
            // space are left out.
            if (getEffectivity() == EFFECTIVE_ON_TIME) {
                effectivityDescription.append(everydayKeyword);
                effectivityDescription.append(" ");
            }

            effectivityDescription.append(getTemporalFrom().getText());
            effectivityDescription.append(" - ");
            effectivityDescription.append(getTemporalTo().getText());

            return effectivityDescription.toString();
        }
        else {
            return "";
        }
    }

    @Override
    public String getLabel() {
        StringBuffer label = new StringBuffer();
        // Each description is added in parentheses only when it is non-empty, effectivity first. A
        // rule R with both gives "R (effectivity) (priority)", and with neither just "R".
        label.append(getDisplayName());

        String effectivityDescription = getEffectivityDescription();
        if (effectivityDescription.length() > 0) {
            label.append(" (" + effectivityDescription + ")");
        }

        String notificationDescription = getPriorityDescription();
        if (notificationDescription.length() > 0) {
            label.append(" (" + notificationDescription + ")");
        }

        return label.toString();
    }

    /**
     * Gets the tool tip to be shown for this object when it is shown in this
     * object's editor.
     */
    @Override
    public String getEditorToolTipText() {
        return getBodyText();
    }

    /**
     * Gets the tooltip to be shown for this Resource in the hierarchical
     * explorer.
     */
    @Override
    public String getExplorerTooltipText() {
        return getBodyText();
    }

    /**
     * Gets the base name of the icon to be used for this object in the explorer.
     */
    @Override
    public String getImageBaseName() {
        return "Rule";
    }

    /**
     * Determines if this Resource can be removed from its parent.
     */
    @Override
    public boolean isTransferable() {
        // Always true, so a rule can always be removed from its parent.
        return true;
    }
}
