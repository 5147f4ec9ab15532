/*
 * Models a code template resource for the builder. It reads the template's text content lazily
 * through the resource manager's entity support and caches it. It exposes that content, together
 * with the inherited name and comments, as editable fields. An optional template kind sets the
 * localized type, icon, display name and sort order: "expression", "condition" or "action" mark a
 * business term, while null or any other kind keeps the plain code-template look. A business
 * term's display name comes from its display-name content or, failing that, from its description
 * rendered by an inner translator that shows referenced parameters by their labels.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.ContentToken;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.TextContentTranslator;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdDevCodeTemplateResource extends NdDevTemplateResource{

    public static final String EXPRESSION_TEMPLATE_NAME = "BusinessTermExpressionTemplate";

    public static final String CONDITION_TEMPLATE_NAME = "BusinessTermConditionTemplate";

    public static final String ACTION_TEMPLATE_NAME = "BusinessTermActionTemplate";

    public static final String QEC_SUBTYPE = "QEC";

    // cached template content
    private WeakTextReference cachedContentRef;
    /**
     * Changed only through setTemplateKind. Null means a plain code template, and the predicates
     * below recognise exactly the strings "expression", "condition" and "action", compared
     * case-sensitively.
     */
    private String templateKind;
    /**
     * Only isQecCondition reads this, and only together with the condition kind.
     */
    private String subtype;
    private NdDevBusinessTermTemplateTypeInfo typeInfo;
    private TemplateExtraInfo extraInfo;

    public NdDevCodeTemplateResource(NdDevResourceManager resourceManager){
        // Asks the manager's resource factory for a new template and passes it to the two-argument
        // constructor, so a resource made this way always wraps a freshly created template.
        this(resourceManager, resourceManager.getResourceFactory().createTemplate(21));
    }

    public NdDevCodeTemplateResource(NdDevResourceManager resourceManager, NdPromTemplate template){
        super(resourceManager, template);
    }

    //---------------  Content NdTextContent --------------------

    public NdTextContent getContent(){
        // The content is held only weakly, so it may have been collected; a null here causes a
        // fresh read from the stored template, which is then cached again.
        NdTextContent result = fetchWeakReferencedNdTextContent(cachedContentRef);
        if (result == null){
            result = getResourceManager().getPromEntitySupport().readTextContent(getTemplate());
            cachedContentRef = createWeakReferenceToNdTextContent(result);
        }
        return result;
    }

    public void setContent(NdTextContent content){
        // Caches before writing, so a following getContent returns this same object while it is
        // still reachable instead of reading the store again.
        cachedContentRef = createWeakReferenceToNdTextContent(content);
        getResourceManager().getPromEntitySupport().writeTextContent(getTemplate(), content);
    }

    /**
     * Field adapter that lets generic field editors read and write the template body; it casts the
     * given resource to NdDevCodeTemplateResource, so any other resource type fails with a
     * ClassCastException.
     */
    protected static class ContentField extends NdDevTextResourceField{
        public NdTextContent getFieldValue(NdDevResource resource){
            return ((NdDevCodeTemplateResource) resource).getContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent value){
            ((NdDevCodeTemplateResource) resource).setContent(value);
        }

        public boolean isMultiline(){
            return true;
        }
    }

    public final static NdDevTextResourceField CONTENT_FIELD = new ContentField();

    /**
     * Fields offered for editing, in this order: name, comments, then the multiline content.
     */
    private static final NdDevResourceField[] FIELDS23 = new NdDevResourceField[]{FIELD_NAME, FIELD_COMMENTS, CONTENT_FIELD};

    public NdDevResourceField[] getFields(){
        return FIELDS23;
    }

    //---------------

    protected static class TemplateContentField extends NdDevTextResourceField{
        /**
         * Same adapter pattern, but for the description content of any NdDevTemplateResource; it
         * is not among the fields getFields returns.
         */
        public NdTextContent getFieldValue(NdDevResource resource){
            return ((NdDevTemplateResource) resource).getDescriptionContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent value){
            ((NdDevTemplateResource) resource).setDescriptionContent(value);
        }
    }

    public final static NdDevTextResourceField TEMPLATE_CONTENT_FIELD = new TemplateContentField();

    //---------------  Resource Methods

    /**
     * Return the plugin type identifier for this entity.
     */
    public String getEntityType(){
        return "codeTemplate";
    }

    public String getLocalizedEntityType(){
        // Any non-null kind other than the three known ones still reports the business-term label,
        // although isBusinessTerm returns false for it; only a null kind gives the code-template
        // label.
        if (templateKind != null){
            if (templateKind.equals("condition")){
                return NdStrings.get("ConditionTemplate");
            }else if (templateKind.equals("action")){
                return NdStrings.get("ActionTemplate");
            }else if (templateKind.equals("expression")){
                return NdStrings.get("ExpressionTemplate");
            }else{
                return NdStrings.get("BusinessTerm");
            }
        }else{
            return NdStrings.get("codeTemplate");
        }
    }

    /**
     * Return the base name of the icon image (without the extension).
     */
    protected String getImageBaseName(){
        // Unlike getLocalizedEntityType, an unrecognised non-null kind falls through to the plain
        // "CodeTemplate" icon.
        if (templateKind != null){
            if (templateKind.equals("condition")){
                return CONDITION_TEMPLATE_NAME;
            }else if (templateKind.equals("action")){
                return ACTION_TEMPLATE_NAME;
            }else if (templateKind.equals("expression")){
                return EXPRESSION_TEMPLATE_NAME;
            }
        }
        return "CodeTemplate";
    }

    /**
     * Return the basename of the overlay image.
     */
    protected String getOverlayImageBaseName(){
        return null;
    }

    public String getEditorClassName(){
        // Appends "Editor" to this class's fully qualified name, giving
        // com.quarilix.devtools.rules.NdDevCodeTemplateResourceEditor.
        return NdDevCodeTemplateResource.class.getName() + "Editor";
    }

    /**
     * Return the name to be displayed for this resource.
     */
    public String getDisplayName(){
        // For business terms the label is tried in order: non-empty display-name content, then the
        // description rendered by ReferenceResolver if that gives any text; otherwise, and for
        // every other kind, the inherited name is used.
        if (isBusinessTerm()){
            // use the business term's label
            NdTextContent displayName = getDisplayNameContent();
            if ((displayName != null) && !displayName.isEmpty()){
                return displayName.getPlainText();
            }
            NdTextContent content = getDescriptionContent();
            if (content != null){
                String label = new ReferenceResolver().translate(content);
                if (label.length() > 0){
                    return label;
                }
            }
        }
        return super.getDisplayName();
    }

    public int getSortKey(){
        // Offsets the inherited key so business terms group by kind. For example, with a base key
        // of 10 a condition sorts at 11, an action at 12 and an expression at 13, while other
        // templates stay at 10.
        int sortKey = super.getSortKey();
        if (isBusinessTerm()){
            if (isCondition()){
                return sortKey + 1;
            }else if (isAction()){
                return sortKey + 2;
            }else if (isExpression()){
                return sortKey + 3;
            }
        }
        return sortKey;
    }

    //----------------------------------------------------------------------

    private class ReferenceResolver extends TextContentTranslator
            {

        ReferenceResolver(){
            setOption(12, true);
            setOption(13, true);
        }

        /**
         * A content token whose "ref" property names a parameter resource with a label is rendered
         * as that label in angle brackets, so a label Amount becomes <Amount>. Any other edit, an
         * unresolved reference or a parameter without a label goes through the default
         * translation.
         */
        protected void translateEdit(NdTextEdit edit){
            if (edit instanceof ContentToken){
                String reference = edit.getProperties().getProperty("ref");
                if (reference != null){
                    NdDevInnovatorParameterResource param = (NdDevInnovatorParameterResource) getNamedResource(reference, NdDevInnovatorParameterResource.class);
                    if ((param != null) && (param.getParameterLabel() != null)){
                        // use the parameter's name
                        super.appendText("<" + param.getParameterLabel().toString() + ">");
                        return;
                    }
                }
            }
            super.translateEdit(edit);
        }

        /**
         * Text appended through this method is reduced by NdStructuredTemplate.reduceDisplayValue
         * before it reaches the translator's output.
         */
        protected void appendText(String str){
            super.appendText(NdStructuredTemplate.reduceDisplayValue(str));
        }
    }

    //----------------------------------------------------------------------

    // e.g. "expression", "condition", or "action"
    public String getTemplateKind(){
        return templateKind;
    }

    public void setTemplateKind(String kind){
        templateKind = kind;
    }

    // e.g. "QEC"
    // may be null
    public String getSubtype(){
        return subtype;
    }

    public void setSubtype(String value){
        subtype = value;
    }

    public boolean isBusinessTerm(){
        // True only for the three recognised kinds; null or any other kind gives false.
        return isExpression() || isCondition() || isAction();
    }

    public boolean isExpression(){
        return "expression".equals(getTemplateKind());
    }

    public boolean isCondition(){
        return "condition".equals(getTemplateKind());
    }

    public boolean isQecCondition(){
        // Needs both the condition kind and a subtype exactly equal to "QEC"; a null subtype gives
        // false.
        return isCondition() && QEC_SUBTYPE.equals(subtype);
    }

    public boolean isAction(){
        return "action".equals(getTemplateKind());
    }

    public NdDevBusinessTermTemplateTypeInfo getTypeInfo(){
        return typeInfo;
    }

    public void setTypeInfo(NdDevBusinessTermTemplateTypeInfo typeInfo){
        this.typeInfo = typeInfo;
    }

    public TemplateExtraInfo getExtraInfo(){
        return extraInfo;
    }

    public void setExtraInfo(TemplateExtraInfo extraInfo){
        this.extraInfo = extraInfo;
    }

}
