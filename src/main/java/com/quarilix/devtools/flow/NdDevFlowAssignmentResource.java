/*
 * Wraps an assignment content object, which holds an assignee expression and a condition body.
 * Both expressions are held as text content in weak caches. Each getter returns the cached object
 * while it is still reachable; otherwise it rebuilds the text from the stored content and caches
 * the result. Each setter caches the caller's object and writes a converted copy into the wrapped
 * content, so the wrapped content stays the durable value. Two static field objects let generic
 * editors read, write and validate the assignee and condition without knowing this class.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.RuleSourceCompiler;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowAssignmentBodyTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowAssignmentContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;

/**
 * NdDevResource for an Ruleflow assignment.
 */
public class NdDevFlowAssignmentResource extends NdDevResource {

    /**
     * These are weak references, so the text objects may be reclaimed at any time; the getters
     * rebuild them from the wrapped content when that happens.
     */
    private WeakTextReference assigneeRef;
    private WeakTextReference conditionRef;

    /**
     * Starts from a new, empty assignment content made by the content factory.
     */
    public NdDevFlowAssignmentResource(NdDevResourceManager resourceManager) {
        super(resourceManager, NdPromFlowConstructContentFactory.newFlowAssignmentContent());
    }


    public NdDevFlowAssignmentResource(NdDevResourceManager resourceManager, NdPromFlowAssignmentContent content) {
        super(resourceManager, content);
    }


    private NdPromFlowAssignmentContent getAssignmentContent() {
        return (NdPromFlowAssignmentContent) getWrappedObject();
    }


    protected Object cloneWrappedObject() {
        return getAssignmentContent().clone();
    }

    /**
     * Sets the assignment's the assignee
     * @param assignee the assignment's the assignee expression
     */
    public void setAssignee(NdTextContent assignee) {
        // The caller's own object is cached first, so later calls to getAssignee return that same
        // instance for as long as it stays reachable.
        assigneeRef = createWeakReferenceToNdTextContent(assignee);
        NdPromTextContent assigneeContent = getResourceManager().getPromEntitySupport().toPromTextContent(assignee);
        getAssignmentContent().setAssigneeContent(assigneeContent);
    }

    /**
     * @return the assignment's the assignee expression
     */
    public NdTextContent getAssignee() {
        NdTextContent assignee = fetchWeakReferencedNdTextContent(assigneeRef);
        // Rebuilds the text from the stored assignee content only when no live cached object is
        // returned. The rebuilt object is cached so repeated calls share it.
        if (assignee == null) {
            NdPromTextContent assigneeContent = getAssignmentContent().getAssigneeContent();
            assignee = getResourceManager().getPromEntitySupport().toTextContent(assigneeContent);
            assigneeRef = createWeakReferenceToNdTextContent(assignee);
        }
        return assignee;
    }

    /**
     * Sets the assignment's the condition
     * @param condition the assignment's the condition expression
     */
    public void setCondition(NdTextContent condition) {
        // Unlike setAssignee, this builds a fresh body content on every call and attaches the text
        // through the tab content, replacing the previous body rather than updating it.
        conditionRef = createWeakReferenceToNdTextContent(condition);
        NdPromFlowAssignmentBodyTextContent abtc = NdPromFlowConstructContentFactory.newFlowAssignmentBodyContent();
        getResourceManager().getLfTabContent().attachContent(abtc.getContentContainer(), condition);
        getAssignmentContent().setFlowAssignmentBodyContent(abtc);
    }

    /**
     * @return the assignment's the condition expression
     */
    public NdTextContent getCondition() {
        NdTextContent condition = fetchWeakReferencedNdTextContent(conditionRef);
        // Same rebuild-and-cache path as getAssignee, but it reads from the stored body content.
        if (condition == null) {
            NdPromFlowAssignmentBodyTextContent abtc = getAssignmentContent().getFlowAssignmentBodyContent();
            condition = getResourceManager().getPromEntitySupport().toTextContent(abtc);
            conditionRef = createWeakReferenceToNdTextContent(condition);
        }
        return condition;
    }



    /**
     * Assignment's resource field for the assignment's assignee.
     */
    protected static class AssigneeField extends NdDevSelectableResourceField {

        protected AssigneeField() {
            super("name");
        }

        /**
         * Throws ClassCastException if given a resource that is not an assignment; the same holds
         * for setFieldValue.
         */
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevFlowAssignmentResource) resource).getAssignee();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent tc) {
            ((NdDevFlowAssignmentResource) resource).setAssignee(tc);
        }
    }

    /**
     * Assignment's resource field for the assignment's condition.
     */
    protected static class ConditionField extends NdDevTextResourceField {

        protected ConditionField() {
            super("condition");
        }

        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevFlowAssignmentResource) resource).getCondition();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent tc) {
            ((NdDevFlowAssignmentResource) resource).setCondition(tc);
        }

        /**
         * Passes the raw text to the compiler's validateRule; any NdCompilationException it throws
         * reaches the caller.
         */
        public void compileValue(RuleSourceCompiler ruleSourceCompiler, String value) throws NdCompilationException {
            ruleSourceCompiler.validateRule(value);
        }

        /**
         * True, so editors treat the condition as multi-line text.
         */
        public boolean isMultiline() {
            return true;
        }
    }

    /**
     * Resource field for the assignment's assignee.
     */
    public static final NdDevSelectableResourceField ASSIGNEE_FIELD = new AssigneeField();


    /**
     * Resource field for the assignment's condition expression.
     */
    public static final NdDevTextResourceField CONDITION_FIELD = new ConditionField();



    /**
     * Lists the fields in order: name, comments, assignee, condition. getFields returns this same
     * shared array to every caller.
     */
    private static final NdDevResourceField[] FIELDS = {
            FIELD_NAME, FIELD_COMMENTS,
            ASSIGNEE_FIELD, CONDITION_FIELD
    };

    public NdDevResourceField[] getFields() {
        return FIELDS;
    }

    public String getImageBaseName() {
        return "FlowAssignment";
    }

    public String getEntityType() {
        return "assignment";
    }

    public String getLocalizedEntityType() {
        return NdStrings.lookup("Assignment");
    }

    /**
     * Joins the two expressions' string forms around "=". For example, texts rendering as total
     * and a + b give "total=a + b". Either getter may rebuild its text if the cache was cleared.
     */
    public String getDisplayName() {
        return getAssignee() + "=" + getCondition();
    }

    public boolean isTransferable() {
        return true;
    }
}
