/*
 * Exposes an SRL pattern as an editable, transferable resource with three text parts, each
 * converted between text and content through the resource manager's entity support. The type goes
 * through loadTextContent and applyContent; the collection and the constraint go through their
 * getters and setters. The nested CollectionField and ConstraintField route the editor's field
 * reads and writes to those getters and setters and compile their values, and PATTERN_FIELDS fixes
 * which fields getFields returns and in what order. Whether the entity content is managed is a
 * resource flag toggled by MANAGEMENT_GROUP, and a value bound while debugging only changes
 * getLabel.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPatternContent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Resource for an SRL pattern wrapping NdPromSrlPatternContent: "name is any type in collection
 * such that constraint". The resource content text is the pattern's type; the collection and the
 * constraint are two more text fields. All three are kept in the content. In a debug stack frame
 * the resource also carries the object the pattern is bound to.
 */
public class NdDevPatternResource extends NdDevSrlResource
{
    public static final Class PATTERN_CLASS = NdDevPatternResource.class;
    public static final String PATTERN_TYPE = "pattern";

    /**
     * Index of the resource flag that holds whether the entity content is managed; it is read and
     * written only through getFlag and setFlag.
     */
    private static final int FLAG_MANAGED = 17;

    /**
     * Set while debugging and kept outside the wrapped content; while it is null the value clause
     * is left out of the label.
     */
    private Object patternValue;

    public NdDevPatternResource(NdDevResourceManager resourceManager)
    {
        this(resourceManager, new NdPromSrlPatternContent());
    }

    public NdDevPatternResource(NdDevResourceManager resourceManager, NdPromSrlPatternContent content)
    {
        super(resourceManager, content);
    }

    private NdPromSrlPatternContent getPatternContent()
    {
        // Both constructors hand an NdPromSrlPatternContent to the superclass, which is what this
        // cast expects.
        return (NdPromSrlPatternContent) getWrappedObject();
    }

    protected void loadTextContent()
    {
        // The type text comes from the generic type content; applyContent parses edited text back
        // into it, so the two conversions of the entity support must match.
        super.setContent(getResourceManager().getPromEntitySupport().toGenericTypeTextContent(getPatternContent().getSrlGenericTypeContent()));
    }

    protected void applyContent(NdTextContent text)
    {
        getPatternContent().setSrlGenericTypeContent(getResourceManager().getPromEntitySupport().toSrlGenericTypeContent(text));
    }

    public NdTextContent getCollection()
    {
        // Converted from the stored collection content on each call; changes reach the content
        // only through setCollection.
        return getResourceManager().getPromEntitySupport().toTextContent(getPatternContent().getSrlCollectionContent());
    }

    public String getCollectionText()
    {
        // The plain text is the toString of the converted content, and getConstraintText works the
        // same way.
        return getCollection().toString();
    }

    public void setCollection(NdTextContent text)
    {
        getPatternContent().setSrlCollectionContent(getResourceManager().getPromEntitySupport().toSrlCollectionContent(text));
    }

    public void setCollectionText(String text)
    {
        // Wraps the string in a text content and goes through setCollection, so it is converted
        // exactly like editor input.
        setCollection(new NdTextContent(text));
    }

    public NdTextContent getConstraint()
    {
        return getResourceManager().getPromEntitySupport().toTextContent(getPatternContent().getSrlConstraintContent());
    }

    public String getConstraintText()
    {
        return getConstraint().toString();
    }

    public void setConstraint(NdTextContent text)
    {
        getPatternContent().setSrlConstraintContent(getResourceManager().getPromEntitySupport().toSrlConstraintContent(text));
    }

    public void setConstraintText(String text)
    {
        setConstraint(new NdTextContent(text));
    }

    /** The object the pattern is bound to in the debugged agenda entry; null when none is. */
    public Object getPatternValue()
    {
        return patternValue;
    }

    public void setPatternValue(Object value)
    {
        patternValue = value;
    }

    public boolean isEditable()
    {
        return true;
    }

    public boolean isTransferable()
    {
        return true;
    }

    public boolean isEntityContentManaged()
    {
        // MANAGEMENT_GROUP shows this flag as a check box and sets it through
        // setEntityContentManaged.
        return getFlag(FLAG_MANAGED);
    }

    public void setEntityContentManaged(boolean flag)
    {
        setFlag(FLAG_MANAGED, flag);
    }

    public Object lookupExecutionEntity()
    {
        // The engine-side object for this pattern is found by the session object manager.
        return NdDevSessionObjectManager.lookupPattern(this);
    }

    /**
     * Reads and writes the collection of the resource it is given; a resource that is not a
     * pattern resource fails the cast.
     */
    protected static class CollectionField extends NdDevTextResourceField
    {
        protected CollectionField()
        {
            super("collection");
        }

        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevPatternResource) resource).getCollection();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent text)
        {
            ((NdDevPatternResource) resource).setCollection(text);
        }

        public void compileValue(RuleSourceCompiler compiler, String value) throws NdCompilationException
        {
            // The collection text is handed to the compiler's validateRule, which may throw
            // NdCompilationException.
            compiler.validateRule(value);
        }
    }

    protected static class ConstraintField extends NdDevTextResourceField
    {
        protected ConstraintField()
        {
            super("constraint");
        }

        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevPatternResource) resource).getConstraint();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent text)
        {
            ((NdDevPatternResource) resource).setConstraint(text);
        }

        public void compileValue(RuleSourceCompiler compiler, String value) throws NdCompilationException
        {
            // Same check as for the collection: the constraint text goes to validateRule.
            compiler.validateRule(value);
        }
    }

    protected static class ManagementPropertiesGroup extends NdDevResourceFieldGroup
    {
        public NdDevResourceField[] getSubFields()
        {
            // The group's only sub-field is the entity-content management properties field.
            return new NdDevResourceField[] {FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES};
        }

        public boolean isChecked(NdDevResource resource)
        {
            return ((NdDevPatternResource) resource).isEntityContentManaged();
        }

        public void setChecked(NdDevResource resource, boolean flag)
        {
            ((NdDevPatternResource) resource).setEntityContentManaged(flag);
        }

        public Icon getCheckedIcon(NdDevResource resource)
        {
            return new ImageIcon(NdDevImage.getImage("PropertiesUnspecified"));
        }

        public Icon getUncheckedIcon(NdDevResource resource)
        {
            return new ImageIcon(NdDevImage.getImage("PropertiesSpecified"));
        }
    }

    public static final NdDevTextResourceField COLLECTION_FIELD = new CollectionField();

    public static final NdDevTextResourceField CONSTRAINT_FIELD = new ConstraintField();

    public static final NdDevResourceFieldGroup MANAGEMENT_GROUP = new ManagementPropertiesGroup();

    /**
     * getFields returns this array as it stands, so this is the field order: name, comments, type,
     * collection, constraint, then the two management property fields.
     */
    private static final NdDevResourceField PATTERN_FIELDS[] = {
        FIELD_NAME,
        FIELD_COMMENTS,
        TYPE_FIELD,
        COLLECTION_FIELD,
        CONSTRAINT_FIELD,
        FIELD_ENTRY_MANAGEMENT_PROPERTIES,
        FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES
    };

    public NdDevResourceField[] getFields()
    {
        return PATTERN_FIELDS;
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
        if (patternValue != null)
        {
            label.append(" ");
            label.append(NdDevSrlResource.formatValueClause(patternValue, getContentText()));
        }
        return label.toString();
    }

    protected String getImageBaseName()
    {
        return "Pattern";
    }

    public String getEntityType()
    {
        return PATTERN_TYPE;
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.get(PATTERN_TYPE);
    }
}
