/*
 * Shared base for resources that wrap an NdPromSrlFunctionalContent. Its text content is the
 * return type, which loadTextContent reads from the wrapped generic type and applyContent writes
 * back. The execution mode is cached behind a weak reference and converted through subclass hooks
 * in both directions. Parameters are loaded as child resources, and inserts and removals of them
 * are mirrored into the wrapped content. The display name, id, signature and matches all come from
 * the name plus the parameters' contents in child order.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.engines.rules.RuleConstants;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionalContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContentPlaceholder;
import com.quarilix.template.repository.util.NdPromManagementPropertyUtil;

/**
 * @see com.quarilix.template.repository.objects.rules.NdPromSrlFunctionalContent
 */
public abstract class NdDevFunctionalResource extends NdDevSrlResource {
    /**
     * Weak cache of the execution mode. If it is collected, getFunctionalExecutionMode rebuilds it
     * from the wrapped content.
     */
    private WeakTextReference executionModeReference;

    protected NdDevFunctionalResource(NdDevResourceManager resourceManager, NdPromSrlFunctionalContent prom) {
        super(resourceManager, prom);
    }

    /**
     * A new signature object is returned on each call, so the item value compares by name and
     * parameter contents, not by resource identity.
     */
    public Object getItemValue() {
        return getSignature();
    }

    /**
     * Breakpoints are offered only for functionals that are not contained by a template.
     */
    public boolean isBreakable() {
        return !isContainedByTemplate();
    }

    public RemoteBreakpointHandler newBreakpoint() {
        return new RemoteBreakpointHandler(this);
    }

    public NdDevFunctionalResourceSignature getSignature() {
        // Parameter contents are collected in child order, so the signature's array order matches
        // the parameter order.
        NdDevResource[] parameters = getResources(NdDevParameterResource.class);
        NdTextContent[] parameterContent = new NdTextContent[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            parameterContent[i] = ((NdDevParameterResource) parameters[i]).getContent();
        }
        return new NdDevFunctionalResourceSignature(getNameContent(), parameterContent);
    }

    private NdPromSrlFunctionalContent getPromContent() {
        return (NdPromSrlFunctionalContent) getWrappedObject();
    }

    public String getEditorToolTipText() {
        return getDisplayName() + "\n" + super.getEditorToolTipText();
    }

    @Override
    protected void loadTextContent() {
        NdPromSrlGenericTypeContent gt = getPromContent().getSrlGenericTypeContent();
        NdTextContent content;
        // A missing generic type is shown as the void type text, not as empty content.
        if (gt == null)
            content = voidTypeText;
        else
            content = getResourceManager().getPromEntitySupport().getGenericTypeText(gt);
        super.setContent(content);
    }

    @Override
    protected void applyContent(NdTextContent content) {
        // This is the inverse of loadTextContent: the edited return-type text is parsed back into
        // a generic type on the wrapped content.
        NdPromSrlGenericTypeContent gt = getResourceManager().getPromEntitySupport().toGenericTypeContent(content);
        getPromContent().setSrlGenericTypeContent(gt);
    }

    /**
     * Subclasses supply the default mode, the conversions between stored and displayed mode text,
     * and the combo items.
     */
    protected abstract NdTextContent getDefaultExecutionMode();

    protected abstract NdTextContent getDisplayContent(NdTextContent previewContent);

    protected abstract NdTextContent getPreviewContent(NdTextContent ndTextContent);

    protected abstract ComboItemArray getExecutionModeItems();

    public final NdTextContent getFunctionalExecutionMode() {
        // On a cache hit, nothing is converted. On a miss, a stored mode goes through
        // getDisplayContent; otherwise the subclass default is used. Either result is then cached.
        NdTextContent content = fetchWeakReferencedNdTextContent(executionModeReference);
        if (content == null) {
            NdPromTextContent pt = getPromContent().getFunctionalExecutionModeContent();
            if (pt != null)
                content = getDisplayContent(getResourceManager().getPromEntitySupport().getExecutionModeText(pt));
            else
                content = getDefaultExecutionMode();
            executionModeReference = createWeakReferenceToNdTextContent(content);
        }
        return content;
    }

    public final void setFunctionalExecutionMode(NdTextContent content) {
        // The displayed content is cached as given, before conversion, so the next read returns it
        // without converting the stored value again.
        executionModeReference = createWeakReferenceToNdTextContent(content);
        NdTextContent previewContent = getPreviewContent(content);
        NdPromTextContent pt = null;
        // If getPreviewContent returns null, pt stays null and the stored mode is cleared.
        if (previewContent != null)
            pt = getResourceManager().getPromEntitySupport().toPromTextContent(previewContent);
        getPromContent().setFunctionalExecutionModeContent(pt);
    }

    /**
     * Connects editor widgets to the execution mode. Reads and writes go through the resource's
     * final getter and setter, and the combo items come from the subclass.
     */
    protected static class ExecutionModeField extends NdDevSelectableResourceField {
        protected ExecutionModeField() {
            super("functional-execution-mode");
        }

        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevFunctionalResource) resource).getFunctionalExecutionMode();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent content) {
            ((NdDevFunctionalResource) resource).setFunctionalExecutionMode(content);
        }

        @Override
        public boolean isMultiline() {
            return true;
        }

        @Override
        public ComboItemArray getComboItemArray(NdDevResource resource) {
            return ((NdDevFunctionalResource) resource).getExecutionModeItems();
        }
    }

    public static final NdDevSelectableResourceField FIELD_EXECUTION_MODE = new ExecutionModeField();

    /** The type field of a functional holds its return type. */
    public static final NdDevSelectableResourceField RETURN_TYPE_FIELD = TYPE_FIELD;
    /**
     * Editors enumerate fields in this order: name, comments, type, execution mode.
     */
    private static final NdDevResourceField[] FUNCTIONAL_FIELDS = new NdDevResourceField[]{FIELD_NAME, FIELD_COMMENTS,
            TYPE_FIELD, FIELD_EXECUTION_MODE};

    public NdDevResourceField[] getFields() {
        return FUNCTIONAL_FIELDS;
    }

    /**
     * True only if the superclass matches and both have the same number of parameters with
     * pairwise-equal contents in order. For example, calc(int) against calc(int, int) fails on the
     * count of 1 versus 2.
     */
    public boolean matches(NdDevResource resource) {
        if (super.matches(resource)) {
            NdDevFunctionalResource function = (NdDevFunctionalResource) resource;
            NdDevResource[] parameters = getResources(NdDevParameterResource.class);
            NdDevResource[] functionParameters = function.getResources(NdDevParameterResource.class);
            if (parameters.length == functionParameters.length) {
                for (int i = 0; i < parameters.length; i++) {
                    NdTextContent content1 = ((NdDevParameterResource) parameters[i]).getContent();
                    NdTextContent content2 = ((NdDevParameterResource) functionParameters[i]).getContent();
                    if (!content1.equals(content2))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    protected void loadResources() {
        // The read-only and synthetic states are copied onto each parameter, so children follow
        // their functional.
        boolean readOnly = isReadOnly();
        NdPromSrlGenericParameterContent[] pgps = getPromContent().getSrlGenericParameterContents();
        for (int i = 0; i < pgps.length; i++) {
            NdDevResource parameter;
            // Placeholder contents get their own resource type, which getDisplayName later leaves
            // out.
            if (pgps[i] instanceof NdPromSrlParameterContentPlaceholder)
                parameter = new NdDevPlaceholderParameterResource(getResourceManager(),
                        (NdPromSrlParameterContentPlaceholder) pgps[i]);
            else
                parameter = new NdDevParameterResource(getResourceManager(), pgps[i]);
            parameter.setReadOnly(readOnly);
            parameter.setSynthetic(isSynthetic());
            addResource(parameter);
        }
        // Parameters are added before the superclass loads its resources, so they come first among
        // the children.
        super.loadResources();
    }

    protected void syncWrappedEntityInsertAt(Object wrappedObject, int index) {
        // Keeps the wrapped parameter list at the same index as the child edit; other objects go
        // to the superclass.
        if (wrappedObject instanceof NdPromSrlGenericParameterContent)
            getPromContent().insertSrlGenericParameterContentAt((NdPromSrlGenericParameterContent) wrappedObject, index);
        else
            super.syncWrappedEntityInsertAt(wrappedObject, index);
    }

    protected void syncWrappedEntityRemove(Object o) {
        if (o instanceof NdPromSrlGenericParameterContent)
            getPromContent().removeSrlGenericParameterContent((NdPromSrlGenericParameterContent) o);
        else
            super.syncWrappedEntityRemove(o);
    }

    public Class[] getUserEditableResourceClasses() {
        return new Class[]{NdDevParameterResource.class};
    }

    public boolean canContainResourceClass(Class resourceClass) {
        // Accepts NdDevParameterResource and any subclass of it.
        return NdDevParameterResource.class.isAssignableFrom(resourceClass);
    }

    public int getTypeFlags() {
        return 16351;
    }

    /**
     * The id is the display name, so two functionals with the same name but different parameter
     * texts get different ids.
     */
    public String getId() {
        return getDisplayName();
    }

    public String getDisplayName() {
        String result = getName();
        NdDevResource[] parameters = getResources(NdDevParameterResource.class);
        // Parentheses are added when there are parameters, and always for function and ruleflow
        // functional resources. So a function with no parameters shows as calc().
        if (parameters.length > 0 || this instanceof NdDevFunctionResource || this instanceof NdDevRuleflowFunctionalResource) {
            result += '(';
            int start = result.length();
            for (int i = 0; i < parameters.length; i++) {
                NdDevParameterResource parameter = (NdDevParameterResource) parameters[i];
                if (!(parameter instanceof NdDevPlaceholderParameterResource)) {
                    // Comparing against start instead of i means a placeholder in first position
                    // does not produce a leading comma. For example, calc with [int a,
                    // placeholder, String b] gives calc(int a, String b).
                    if (result.length() > start)
                        result += ", ";
                    result += parameter.getContentText();
                }
            }
            result += ')';
        }
        return result;
    }

    public String getLabel() {
        String result = getDisplayName();
        String contentText = getContentText();
        // The return type is appended only when it is non-empty and not NO_VALUE, for example
        // calc(int a) : String.
        if (contentText.length() > 0 && !contentText.equals(RuleConstants.NO_VALUE))
            result += " : " + contentText;
        return result;
    }

    /**
     * Returns the test marker image if the function has a test role, otherwise the default overlay image.
     */
    protected String getOverlayImageBaseName() {
        try {
            // An empty value, the value None, or a failed property lookup all fall back to the
            // default overlay.
            String testCaseRole = NdPromManagementPropertyUtil.lookupManagementPropertyValue(getPromContent(),
                    "Test Role");
            if (testCaseRole != null && testCaseRole.length() > 0
                    && !testCaseRole.equals("None"))
                return "TestEntityMarker";
            return super.getOverlayImageBaseName();
        } catch (NdRomException e) {
            return super.getOverlayImageBaseName();
        }
    }
}
