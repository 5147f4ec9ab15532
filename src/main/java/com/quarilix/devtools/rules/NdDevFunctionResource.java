/*
 * Wraps a rule-language function construct as an editable resource with name, comments, type,
 * execution mode and body fields. The body text is converted from the wrapped construct on demand
 * and held only through a weak reference. If that text has been collected, it is rebuilt from the
 * construct. Setting the body writes through to the construct at once. Execution mode is shown as
 * localized labels but stored as keywords, and getDisplayContent and getPreviewContent translate
 * between the two. Having no keyword means the interpreted default.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.rules.NdPromSrlBodyTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionContent;

public class NdDevFunctionResource extends NdDevFunctionalResource {
    private WeakTextReference bodyContentReference;

    public static final NdTextContent INTERPRETED_NOT_DEFAULT_CONTENT = new NdTextContent(NdStrings.get("interpretedNotDefault"));
    public static final NdTextContent NATIVE_CONTENT = new NdTextContent(NdStrings.get("native"));
    public static final NdTextContent INTERPRETED_CONTENT = new NdTextContent(NdStrings.get("interpreted"));

    /**
     * A null value for the absent keyword, which getPreviewContent returns for the plain
     * interpreted mode.
     */
    private static final NdTextContent DEFAULT_CONTENT = null;

    private static final NdTextContent INTERPRETED_KEYWORD_CONTENT;
    private static final NdTextContent COMPILED_KEYWORD_CONTENT;

    static {
        // Built from NdFunction's keyword constants so stored keywords can be matched by equals in
        // getDisplayContent.
        INTERPRETED_KEYWORD_CONTENT = new NdTextContent(NdFunction.KEYWORD_INTERPRETED);
        COMPILED_KEYWORD_CONTENT = new NdTextContent(NdFunction.KEYWORD_COMPILED);
    }


    public NdDevFunctionResource(NdDevResourceManager manager) {
        // Creates a fresh function construct under the project's root, reached through the
        // manager's project resource.
        super(manager, NdPromSrlConstructContentFactory.newSrlFunctionContent(
                        manager.getProjectManager2().getProjectResource().getRootSrl()));
    }

    public NdDevFunctionResource(NdDevResourceManager manager, NdPromSrlFunctionContent srl) {
        super(manager, srl);

    }


    public Object lookupExecutionEntity() {
        return NdDevSessionObjectManager.lookupFunction(this);
    }

    public String getEntityType() {
        return "function";
    }

    public String getLocalizedEntityType() {
        return NdStrings.get("function");
    }

    private NdSourcePosition getSourcePosition() {
        return getResourceManager().getPositionLookup().getPositionStore().getFieldSourcePosition(this, bodyField);
    }

    public NdDevResourceField getNameFieldAt(NdSourcePosition pos) {
        // A position inside the body's stored source range selects the body field; any other
        // position falls back to the inherited fields.
        if( isPositionContained(getSourcePosition(), pos))
            return bodyField;
        else
            return super.getNameFieldAt(pos);
    }

    public NdSourcePosition getFieldPosition(NdDevResourceField field) {
        if( field == bodyField )
            return getSourcePosition();
        else
            return super.getFieldPosition(field);
    }

    public boolean isEntityContentManagementPropertiesCapable() {
        // A function whose parent is a template resource does not offer content-management
        // properties; any other parent does.
        if (getParentResource() instanceof NdDevSrlTemplateResource) {
            return false;
        }
        return true;
    }

    private NdPromSrlFunctionContent getFunctionContent() {
        return (NdPromSrlFunctionContent) getWrappedObject();
    }

    public NdTextContent getBodyContent() {
        // The weak reference may have been cleared, in which case the construct is converted again
        // and re-cached, so two calls can return different objects.
        NdTextContent bodyContent = fetchWeakReferencedNdTextContent(bodyContentReference);
        if (bodyContent == null) {
            NdPromSrlBodyTextContent srlBodyContent = getFunctionContent().getSrlBodyContent();
            bodyContent = getResourceManager().getPromEntitySupport().toTextContent(srlBodyContent);
            bodyContentReference = createWeakReferenceToNdTextContent(bodyContent);
        }
        return bodyContent;
    }

    public String getBody() {
        return getBodyContent().toString();
    }

    public void setBodyContent(NdTextContent bodyContent) {
        // The given content is cached first, so a following getBodyContent returns this same
        // object while it stays reachable.
        this.bodyContentReference = createWeakReferenceToNdTextContent(bodyContent);

        NdPromSrlBodyTextContent srlBodyContent = getResourceManager().getPromEntitySupport().toSrlBodyContent(bodyContent);

        getFunctionContent().setSrlBodyContent(srlBodyContent);
    }

    public void setBody(String body) {
        setBodyContent(new NdTextContent(body));
    }

    protected static class BodyField extends NdDevTextResourceField {
        protected BodyField() {
            super("body");
        }
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevFunctionResource) resource).getBodyContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevFunctionResource) resource).setBodyContent(value);
        }
        public void compileValue(RuleSourceCompiler compiler, String value)
                throws NdCompilationException {
            // Body text is checked with the compiler's rule-set validation, and any
            // NdCompilationException it throws propagates to the caller.
            compiler.validateRuleSet(value);
        }

        public boolean isMultiline() {
            return true;
        }
    }

    /**
     * A single shared instance for all functions; getFieldPosition and getNameFieldAt recognize
     * the body by identity against it.
     */
    public final static NdDevTextResourceField bodyField = new BodyField();

    /**
     * The order here is the order getFields returns, and the array itself is returned directly.
     */
    private static final NdDevResourceField FIELDS[] = new NdDevResourceField[] {
        FIELD_NAME, FIELD_COMMENTS, TYPE_FIELD, FIELD_EXECUTION_MODE, bodyField
    };


    public NdDevResourceField[] getFields() {
        return FIELDS;
    }

    protected NdTextContent getDefaultExecutionMode() {
        return INTERPRETED_CONTENT;
    }

    protected NdTextContent getDisplayContent(NdTextContent keywordContent) {
        // Example: the interpreted keyword maps to the not-default label and the compiled keyword
        // to the native label. Anything else maps to the plain interpreted label.
        if (keywordContent.equals(INTERPRETED_KEYWORD_CONTENT)) {
            return INTERPRETED_NOT_DEFAULT_CONTENT;
        }
        else if (keywordContent.equals(COMPILED_KEYWORD_CONTENT)) {
            return NATIVE_CONTENT;
        }
        else if (keywordContent.equals(DEFAULT_CONTENT)) {
            return INTERPRETED_CONTENT;
        }
        else {
            return INTERPRETED_CONTENT;
        }
    }

    protected NdTextContent getPreviewContent(NdTextContent displayContent) {
        // This is the reverse of getDisplayContent, and the plain interpreted label or any unknown
        // label maps to null, meaning no keyword.
        if (displayContent.equals(INTERPRETED_NOT_DEFAULT_CONTENT)) {
            return INTERPRETED_KEYWORD_CONTENT;
        }
        else if (displayContent.equals(NATIVE_CONTENT)) {
            return COMPILED_KEYWORD_CONTENT;
        }
        else if (displayContent.equals(INTERPRETED_CONTENT)) {
            return DEFAULT_CONTENT;
        }
        else {
            return DEFAULT_CONTENT;
        }
    }

    static ComboItemArray createContentChoices(NdAdvisorBuilderContext builderContext, boolean allowNull) {
        ComboItemArray items = new ComboItemArray();

        // With allowNull the first entry has a null value, which means no keyword is set and the
        // interpreted default applies.
        if( allowNull ) {
            items.add(new IconItem(null, INTERPRETED_CONTENT));
        }

        items.add(new IconItem(NdFunction.KEYWORD_INTERPRETED, INTERPRETED_NOT_DEFAULT_CONTENT));

        // The compiled choice is offered only when the builder arguments report support for
        // compiled functions.
        if( builderContext.getBuilderArgs().supportsCompiledFunctions() )
            items.add(new IconItem(NdFunction.KEYWORD_COMPILED, NATIVE_CONTENT));

        return items;
    }

    protected ComboItemArray getExecutionModeItems() {
        // Passing true always includes the null-valued default entry before the values are
        // replaced.
        ComboItemArray items = createContentChoices(getResourceManager().getBuilderContext(), true);
        // Replaces each item's value with its display label, so a selection yields the label that
        // getPreviewContent maps back to a keyword.
        for (int i = 0; i < items.count(); i++) {
            DisplayItem item = (DisplayItem) items.getItem(i);
            item.setItemValue(item.getItemDisplay());
        }
        return items;
    }

    public boolean isTransferable() {
        return true;
    }

    protected String getImageBaseName() {
        return "Function";
    }
}
