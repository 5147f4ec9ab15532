/*
 * Wraps one question's repository content as a builder resource that exposes a prompt, a class
 * name and a property name. Each of the three values is cached as its IDE text form behind a weak
 * reference. Setters update both the cache and the repository content. Getters rebuild the text
 * from the repository whenever the reference has been cleared. Static field objects route the
 * generic field-editing framework to these accessors, and getFields lists them after the shared
 * name and comments fields.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.aai.NdPromAaiConstructContentFactory;
import com.quarilix.template.repository.objects.aai.NdPromAaiQuestionContent;

public class NdDevAAIQuestionResource extends NdDevResource
{
    public NdDevAAIQuestionResource(NdDevResourceManager resourceManager)
    {
        // Starts from a fresh, empty question content made by the factory.
        super(resourceManager, NdPromAaiConstructContentFactory.newAaiQuestionContent());
    }
    public NdDevAAIQuestionResource(NdDevResourceManager resourceManager, NdPromAaiQuestionContent theContent)
    {
        super(resourceManager, theContent);
    }
    private NdPromAaiQuestionContent getQuestionContent()
    {
        Object content = getWrappedObject();
        return (NdPromAaiQuestionContent) content;
    }

    //
    // PROMPT CONTENT
    //
    private WeakTextReference promptRef;

    public void setPrompt(String label)
    {
        // A convenience overload that wraps the plain string in new text content.
        setPrompt(new NdTextContent(label));
    }

    public void setPrompt(NdTextContent prompt)
    {
        // The cache is set before the conversion, so a later getPrompt returns this same object
        // for as long as it stays reachable.
        promptRef = createWeakReferenceToNdTextContent(prompt);
        NdPromTextContent promPrompt = getResourceManager().getPromEntitySupport().toPromTextContent(prompt);
        getQuestionContent().setPromptContent(promPrompt);
    }
    public NdTextContent getPrompt()
    {
        // A cleared or never-set reference yields null here and triggers a rebuild from the stored
        // prompt. The rebuilt object is cached again, so repeated calls share it until it is
        // collected.
        NdTextContent prompt = fetchWeakReferencedNdTextContent(promptRef);
        if (prompt == null) {
            NdPromTextContent promPrompt = getQuestionContent().getPromptContent();
            prompt = getResourceManager().getPromEntitySupport().toTextContent(promPrompt);
            promptRef = createWeakReferenceToNdTextContent(prompt);
        }
        return prompt;
    }
    //
    // CLASS NAME CONTENT
    //
    private WeakTextReference classNameRef;

    public void setClassName(String className)
    {
        setClassName(new NdTextContent(className));
    }

    public void setClassName(NdTextContent className)
    {
        classNameRef = createWeakReferenceToNdTextContent(className);
        NdPromTextContent promClassName = getResourceManager().getPromEntitySupport().toPromTextContent(className);
        // Class and property names are stored in the question's nested class-property content, not
        // directly on the question.
        getQuestionContent().getAaiClassPropertyContent().setClassNameContent(promClassName);
    }
    public NdTextContent getClassName()
    {
        // Follows the same cache-then-rebuild path as getPrompt.
        NdTextContent className = fetchWeakReferencedNdTextContent(classNameRef);
        if (className == null) {
            NdPromTextContent promClassName = getQuestionContent().getAaiClassPropertyContent().getClassNameContent();
            className = getResourceManager().getPromEntitySupport().toTextContent(promClassName);
            classNameRef = createWeakReferenceToNdTextContent(className);
        }
        return className;
    }

    //
    // PROPERTY NAME CONTENT
    //
    private WeakTextReference propertyNameRef;

    public void setPropertyName(String propertyName)
    {
        setPropertyName(new NdTextContent(propertyName));
    }

    public void setPropertyName(NdTextContent propertyName)
    {
        // A property is cleared by passing empty text content, as the group editor does when a
        // class changes or is deleted.
        propertyNameRef = createWeakReferenceToNdTextContent(propertyName);
        NdPromTextContent promPropertyName = getResourceManager().getPromEntitySupport().toPromTextContent(propertyName);
        getQuestionContent().getAaiClassPropertyContent().setPropertyNameContent(promPropertyName);
    }

    public NdTextContent getPropertyName()
    {
        NdTextContent propertyName = fetchWeakReferencedNdTextContent(propertyNameRef);
        if (propertyName == null) {
            NdPromTextContent promPropertyName = getQuestionContent().getAaiClassPropertyContent().getPropertyNameContent();
            propertyName = getResourceManager().getPromEntitySupport().toTextContent(promPropertyName);
            propertyNameRef = createWeakReferenceToNdTextContent(propertyName);
        }
        return propertyName;
    }

    /**
     * @see NdDevResource#getImageBaseName()
     */
    public String getImageBaseName()
    {
        return "Question";
    }

    /**
     * @see NdDevResource#isTransferable()
     */
    public boolean isTransferable()
    {
        return true;
    }

    public NdDevResourceField getDefaultFocusField()
    {
        // The prompt is the field reported for default focus.
        return PROMPT_FIELD;
    }

    //
    // Fields
    //
    public static final NdDevTextResourceField PROMPT_FIELD =
        new PromptField();
    /**
     * Connects the generic text field API to getPrompt and setPrompt; the cast requires a question
     * resource.
     */
    protected static class PromptField extends NdDevTextResourceField
    {
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevAAIQuestionResource) resource).getPrompt();
        }
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevAAIQuestionResource) resource).setPrompt(value);
        }
    }
    public static final NdDevSelectableResourceField CLASS_NAME_FIELD =
        new ClassNameField();
    /**
     * Declared as a selectable field, unlike the prompt's plain text field.
     */
    protected static class ClassNameField extends NdDevSelectableResourceField
    {
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevAAIQuestionResource) resource).getClassName();
        }
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevAAIQuestionResource) resource).setClassName(value);
        }
    }
    public static final NdDevTextResourceField PROPERTY_NAME_FIELD =
        new PropertyNameField();
    /**
     * Also implemented as a selectable field, although the constant holding it is declared with
     * the text field type.
     */
    protected static class PropertyNameField extends NdDevSelectableResourceField
    {
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevAAIQuestionResource) resource).getPropertyName();
        }
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevAAIQuestionResource) resource).setPropertyName(value);
        }
    }
    /** The pane factory's names for the class and property name fields. */
    public static final NdDevSelectableResourceField CLASS_FIELD = CLASS_NAME_FIELD;
    /**
     * These aliases share the same instances, so identity comparisons, such as the group editor's
     * field checks, match under either name.
     */
    public static final NdDevTextResourceField PROPERTY_FIELD = PROPERTY_NAME_FIELD;
    /**
     * The order is name, comments, prompt, class, then property, in one array shared by all
     * instances.
     */
    private static final NdDevResourceField[] FIELDS =
    {
        FIELD_NAME, FIELD_COMMENTS, PROMPT_FIELD, CLASS_NAME_FIELD, PROPERTY_NAME_FIELD
    };
    public NdDevResourceField[] getFields()
    {
        return FIELDS;
    }
}
