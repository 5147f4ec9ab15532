/*
 * Wraps a flow variable content object as an editable resource with name, comments, type and value
 * fields. Each field reads and writes through the resource's accessors, which convert between
 * editor text content and stored content objects using the resource manager's converter. Type and
 * value texts are cached through weak references. Setters store the new text and write converted
 * content into the wrapped object, and getters rebuild the text from the wrapped object when the
 * cached text is gone.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdDevFlowVariableResourceBase;
import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.RuleSourceCompiler;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.RuleValues;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericVariableContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTypeTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowValueTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowVariableContent;

public class NdDevFlowVariableResource extends NdDevFlowVariableResourceBase
{
    /**
     * The value field is multiline and is compiled by validating its source text as a rule.
     */
    protected static class ValueField extends NdDevTextResourceField
    {

        public NdTextContent getFieldValue(NdDevResource ndDevResource)
        {
            return ((NdDevFlowVariableResource)ndDevResource).getValueContent();
        }

        public void setFieldValue(NdDevResource ndDevResource, NdTextContent ndTextContent)
        {
            ((NdDevFlowVariableResource)ndDevResource).setValueContent(ndTextContent);
        }

        @Override
        public void compileValue(RuleSourceCompiler ruleSourceCompiler, String s)
            throws NdCompilationException
        {
            // Only validates the text; nothing from the compiler is stored on the resource.
            ruleSourceCompiler.validateRule(s);
        }

        @Override
        public boolean isMultiline()
        {
            return true;
        }

        protected ValueField()
        {
            super("value");
        }
    }

    /**
     * The type field reads through getVariableTextContent, so an empty stored type shows as the
     * default type.
     */
    protected static class TypeField extends NdDevSelectableResourceField
    {

        public NdTextContent getFieldValue(NdDevResource ndDevResource)
        {
            return ((NdDevFlowVariableResource)ndDevResource).getVariableTextContent();
        }

        public void setFieldValue(NdDevResource ndDevResource, NdTextContent ndTextContent)
        {
            ((NdDevFlowVariableResource)ndDevResource).setTypeContent(ndTextContent);
        }

        protected TypeField()
        {
            super("type");
        }
    }


    private WeakTextReference typeRef;
    private WeakTextReference valueRef;
    public static final NdDevSelectableResourceField TYPE_FIELD = new TypeField();
    public static final NdDevTextResourceField VALUE_FIELD = new ValueField();
    /**
     * The order of this array is the order getFields returns.
     */
    private static final NdDevResourceField FIELDS[] = {
        FIELD_NAME, FIELD_COMMENTS, TYPE_FIELD, VALUE_FIELD
    };

    public NdDevFlowVariableResource(NdDevResourceManager ndDevResourceManager)
    {
        super(ndDevResourceManager, NdPromFlowConstructContentFactory.newFlowVariableContent());
    }

    public NdDevFlowVariableResource(NdDevResourceManager ndDevResourceManager, NdPromFlowGenericVariableContent ndPromFlowGenericVariableContent)
    {
        super(ndDevResourceManager, ndPromFlowGenericVariableContent);
    }

    /**
     * Content passed to the second constructor must actually be a flow variable content, or this
     * cast throws.
     */
    private NdPromFlowVariableContent getContent()
    {
        return (NdPromFlowVariableContent)getWrappedObject();
    }

    /**
     * The copy is made by the content's own clone.
     */
    protected Object cloneWrappedObject()
    {
        return getContent().clone();
    }

    public Class[] getUserEditableResourceClasses()
    {
        return (new Class[] {
            NdDevFlowVariableResource.class, NdDevEntityPlaceholderResource.class
        });
    }

    protected void syncNameContent()
    {
        Object o = null;
        NdPromTextContent ndPromTextContent = getContent().getNameContent();
        NdTextContent ndtextcontent;
        // Missing name content maps to the shared empty text rather than null; comments are
        // handled the same way below.
        if(ndPromTextContent == null)
            ndtextcontent = EMPTY_TEXT_CONTENT;
        else
            ndtextcontent = getResourceManager().getContentConverter().toTextContent(ndPromTextContent);
        setName(ndtextcontent);
    }

    protected void syncWrappedObjectName(NdTextContent ndTextContent)
    {
        NdPromTextContent ndPromTextContent = getResourceManager().getContentConverter().toPromContent(ndTextContent);
        getContent().setNameContent(ndPromTextContent);
    }

    protected void syncWrappedObjectComment(NdTextContent ndTextContent)
    {
        NdPromTextContent ndPromTextContent = getResourceManager().getContentConverter().toPromContent(ndTextContent);
        getContent().setCommentContent(ndPromTextContent);
    }

    protected void syncCommentsContent()
    {
        NdPromTextContent ndPromTextContent = getContent().getCommentContent();
        Object o = null;
        NdTextContent ndtextcontent;
        if(ndPromTextContent == null)
            ndtextcontent = EMPTY_TEXT_CONTENT;
        else
            ndtextcontent = getResourceManager().getContentConverter().toTextContent(ndPromTextContent);
        setComments(ndtextcontent);
    }

    /**
     * Tags in names are allowed only when the variable is stored in a template; the tag argument
     * is not consulted.
     */
    public boolean isTagAllowedInName(int i)
    {
        return getStorageContainer() instanceof NdDevTemplateResource;
    }

    public void setValueContent(NdTextContent ndTextContent)
    {
        // The cache is updated first, so a following getValueContent returns this same object
        // without conversion.
        valueRef = createWeakReferenceToNdTextContent(ndTextContent);
        // A fresh value content is created on each call and the text is attached to its container,
        // replacing the previous value content in the wrapped object.
        NdPromFlowValueTextContent ndPromFlowValueTextContent = NdPromFlowConstructContentFactory.newFlowValueContent();
        getResourceManager().getLfTabContent().attachContent(ndPromFlowValueTextContent.getContentContainer(), ndTextContent);
        getContent().setFlowValueContent(ndPromFlowValueTextContent);
    }

    public NdTextContent getValueContent()
    {
        // Null when no reference was set or the referenced text has been collected. The text is
        // then rebuilt from the stored content and cached again.
        NdTextContent ndtextcontent = fetchWeakReferencedNdTextContent(valueRef);
        if(ndtextcontent == null)
        {
            NdPromFlowValueTextContent ndPromFlowValueTextContent = getContent().getFlowValueContent();
            ndtextcontent = getResourceManager().getContentConverter().toTextContent(ndPromFlowValueTextContent);
            valueRef = createWeakReferenceToNdTextContent(ndtextcontent);
        }
        return ndtextcontent;
    }

    public void setTypeContent(NdTextContent ndTextContent)
    {
        typeRef = createWeakReferenceToNdTextContent(ndTextContent);
        // The type goes through the dedicated type converter, while the value uses a fresh content
        // with the text attached.
        NdPromFlowTypeTextContent ndPromFlowTypeTextContent = getResourceManager().getContentConverter().toPromTypeContent(ndTextContent);
        getContent().setFlowTypeContent(ndPromFlowTypeTextContent);
    }

    @Override
    public NdTextContent getVariableTextContent()
    {
        NdTextContent ndtextcontent = fetchWeakReferencedNdTextContent(typeRef);
        if(ndtextcontent == null)
        {
            NdPromFlowTypeTextContent ndPromFlowTypeTextContent = getContent().getFlowTypeContent();
            ndtextcontent = getResourceManager().getContentConverter().toTextContent(ndPromFlowTypeTextContent);
            // An empty stored type is replaced by the rule default type. The default is cached but
            // not written back into the wrapped object.
            if(ndtextcontent.isEmpty())
                ndtextcontent = new NdTextContent(RuleValues.DEFAULT_TYPE);
            typeRef = createWeakReferenceToNdTextContent(ndtextcontent);
        }
        return ndtextcontent;
    }

    public int getTypeFlags()
    {
        // A fixed flag value, independent of the resource's state.
        return 16347;
    }

    public NdDevResourceField[] getFields()
    {
        return FIELDS;
    }

    public String getImageBaseName()
    {
        return "FlowVariable";
    }

    public String getEntityType()
    {
        return "variable";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.lookup("FlowVariable");
    }

    public String getLabel()
    {
        // The label is the name, " : ", then the type text; for example, name "count" with type
        // "int" gives "count : int".
        return (new StringBuilder()).append(getDisplayName()).append(" : ").append(getVariableTextContent()).toString();
    }

    public boolean isTransferable()
    {
        return true;
    }

}
