/*
 * Exposes a functional's parameter as an editable, transferable resource whose text is the
 * parameter's generic type. loadTextContent turns the wrapped content's generic type into text
 * through the resource manager's entity support, and applyContent writes edited text back the same
 * way. Both reach the content through getParameterContent and fall back to the superclass when
 * there is no parameter content or no manager. A value set while debugging is kept beside the
 * content and only shows up in getLabel.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;

/**
 * Resource for a parameter of a functional (rule set, function, event rule), wrapping
 * NdPromSrlParameterContent. The resource content text is the parameter's generic type. In a debug
 * stack frame the resource also carries the parameter's current value.
 */
public class NdDevParameterResource extends NdDevSrlResource
{
    public static final Class PARAMETER_CLASS = NdDevParameterResource.class;
    public static final String PARAMETER_TYPE = "parameter";

    /**
     * Kept outside the wrapped content; while it is null the label has no value clause.
     */
    private Object parameterValue;

    public NdDevParameterResource(NdDevResourceManager resourceManager)
    {
        // Starts from a fresh parameter content made by the construct content factory.
        this(resourceManager, NdPromSrlConstructContentFactory.newSrlParameterContent());
    }

    public NdDevParameterResource(NdDevResourceManager resourceManager, NdPromSrlGenericParameterContent content)
    {
        super(resourceManager, content);
    }

    public Object getParameterValue()
    {
        return parameterValue;
    }

    public void setParameterValue(Object value)
    {
        parameterValue = value;
    }

    private NdPromSrlParameterContent getParameterContent()
    {
        Object wrapped = getWrappedObject();
        // The constructor accepts any generic parameter content, so a wrapped object of another
        // kind gives null here and the callers fall back to the superclass.
        return wrapped instanceof NdPromSrlParameterContent ? (NdPromSrlParameterContent) wrapped : null;
    }

    /**
     * The type text is derived from the generic type content. applyContent converts it back.
     */
    protected void loadTextContent()
    {
        NdPromSrlParameterContent content = getParameterContent();
        // Without parameter content or a manager there is no entity support to convert through, so
        // the superclass loads the text instead.
        if (content == null || getResourceManager() == null)
        {
            super.loadTextContent();
            return;
        }
        NdPromSrlGenericTypeContent genericTypeContent = content.getSrlGenericTypeContent();
        // The converted type text becomes the resource content, which getGenericTypeName later
        // returns.
        super.setContent(getResourceManager().getPromEntitySupport().toGenericTypeTextContent(genericTypeContent));
    }

    protected void applyContent(NdTextContent text)
    {
        NdPromSrlParameterContent content = getParameterContent();
        if (content == null || getResourceManager() == null)
        {
            super.applyContent(text);
            return;
        }
        // Only the generic type part of the parameter content is replaced, parsed from the edited
        // text.
        content.setSrlGenericTypeContent(getResourceManager().getPromEntitySupport().toSrlGenericTypeContent(text));
    }

    public boolean isEditable()
    {
        return true;
    }

    public boolean isTransferable()
    {
        return true;
    }

    public String getGenericTypeName()
    {
        return getContentText();
    }

    /** Name, a space, the formatted type, then the value clause when a value is carried. */
    public String getLabel()
    {
        StringBuffer label = new StringBuffer();
        label.append(getDisplayName());
        label.append(" ");
        label.append(NdDevSrlResource.formatLabel(getGenericTypeName()));
        // For a parameter named amount with no value the label is "amount", a space and the
        // formatted type; a value adds another space and the clause built from the value and the
        // type text.
        if (parameterValue != null)
        {
            label.append(" ");
            label.append(NdDevSrlResource.formatValueClause(parameterValue, getContentText()));
        }
        return label.toString();
    }

    protected String getImageBaseName()
    {
        return "Parameter";
    }

    public String getEntityType()
    {
        return PARAMETER_TYPE;
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.get(PARAMETER_TYPE);
    }
}
