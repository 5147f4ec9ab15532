/*
 * Presents a named object definition, or a runtime static object class, as an editable development
 * resource, with fields for its type, initializer, property list and class execution mode. The
 * load methods read the type, initializer and properties from the wrapped named-object content and
 * convert them to text through the resource manager's entity support. The apply methods turn
 * edited text back into content objects and store them on the same wrapped object. loadResources
 * builds one child resource per property, and the sync methods mirror later child inserts and
 * removals back into the content's property list. The execution mode is cached in a reference
 * field and rebuilt from the wrapped object whenever that cache yields nothing.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitializerTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlNamedObjectContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContentPlaceholder;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent;
import com.quarilix.util.NdBaseObject;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Represents a named object resource type.
 */
public class NdDevStaticObjectResource extends NdDevObjectResource {

    public final static Class RESOURCE_CLASS = NdDevStaticObjectResource.class;

    public static final Class STATIC_OBJECT_CLASS = NdDevStaticObjectResource.class;
    protected static final int FLAG_BIT_A = 17;
    /**
     * Flag number passed to the inherited getFlag and setFlag for the management-properties
     * checkbox; its value is 17, the same as FLAG_BIT_A.
     */
    private static final int FLAG_MANAGEMENT_PROPERTIES = FLAG_BIT_A;
    protected static final int FLAG_BIT_B = FLAG_BIT_A;

    /**
     * Checkbox group around the entity content management properties field, whose checked state is
     * the resource's management-properties flag. Every method casts its argument to
     * NdDevStaticObjectResource, so the group may only be given instances of this class or its
     * subclasses.
     */
    protected static class ManagementPropertiesFieldGroup extends NdDevResourceFieldGroup {

        @Override
        public NdDevResourceField[] getSubFields() {
            return new NdDevResourceField[] {
                FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES
            };
        }

        @Override
        public boolean isChecked(NdDevResource resource) {
            return ((NdDevStaticObjectResource) resource).isManagementPropertiesFlagSet();
        }

        @Override
        public void setChecked(NdDevResource resource, boolean value) {
            ((NdDevStaticObjectResource) resource).setManagementPropertiesFlag(value);
        }

        @Override
        public boolean hasError(NdDevResource resource) {
            return ((NdDevStaticObjectResource) resource).getEntityContentManagementProperties() != null;
        }

        @Override
        public String getGroupLabel(NdDevResource resource) {
            // When hasError holds, meaning the resource has non-null entity content management
            // properties, the localized "ManagementProperties" text is shown; otherwise the
            // inherited label is used.
            if (hasError(resource)) {
                return NdStrings.get("ManagementProperties");
            }
            return super.getGroupLabel(resource);
        }

        @Override
        public Icon getCheckedIcon(NdDevResource resource) {
            // A new ImageIcon is built from the named image on every call; nothing is cached.
            return new ImageIcon(NdDevImage.getImage("PropertiesUnspecified"));
        }

        @Override
        public Icon getUncheckedIcon(NdDevResource resource) {
            return new ImageIcon(NdDevImage.getImage("PropertiesSpecified"));
        }
    }

    /**
     * Combo field keyed "class-execution-mode" that reads and writes through getClassExecutionMode
     * and setClassExecutionMode. Its items come from getExecutionModeComboItems, whose values are
     * display texts, so a chosen value arrives in display form and setClassExecutionMode converts
     * it back to keyword form.
     */
    protected static class ClassExecutionModeField extends NdDevSelectableResourceField {

        protected ClassExecutionModeField() {
            super("class-execution-mode");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevStaticObjectResource) resource).getClassExecutionMode();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevStaticObjectResource) resource).setClassExecutionMode(value);
        }

        @Override
        public boolean isMultiline() {
            return true;
        }

        @Override
        public ComboItemArray getComboItemArray(NdDevResource resource) {
            return ((NdDevStaticObjectResource) resource).getExecutionModeComboItems();
        }

    }

    /**
     * Shared singletons built once when the class initializes; FIELDS further down refers to
     * CLASS_EXECUTION_MODE_FIELD, so that array must stay declared after this line.
     */
    public static final NdDevSelectableResourceField CLASS_EXECUTION_MODE_FIELD =
        new ClassExecutionModeField();

    public static final NdDevResourceFieldGroup MANAGEMENT_PROPERTIES_GROUP =
        new ManagementPropertiesFieldGroup();

    /**
     * Constructor for a brand-new object: creates empty named-object content for the current
     * project, reached through project manager, then project resource, then project.
     */
    public NdDevStaticObjectResource(NdDevResourceManager resourceManager) {
        super(resourceManager, NdPromSrlConstructContentFactory.
                newSrlNamedObjectContent(resourceManager.getProjectManager2().getProjectResource()
                .getProject()));
    }

    public NdDevStaticObjectResource(NdDevResourceManager resourceManager,
                                     NdPromSrlNamedObjectContent namedObjectContent) {
        super(resourceManager, namedObjectContent);
    }

    /**
     * Wraps a runtime static object class; with this wrapped object getClassExecutionMode takes
     * its NdStaticObjectClass branch and setClassExecutionMode only updates the cache.
     */
    protected NdDevStaticObjectResource(NdDevResourceManager resourceManager,
                                        NdStaticObjectClass staticObjectClass) {
        super(resourceManager, staticObjectClass);
    }

    /**
     * Unchecked cast: every caller assumes the wrapped object is named-object content and gets a
     * ClassCastException otherwise.
     */
    private NdPromSrlNamedObjectContent getNamedObjectContent() {
        return (NdPromSrlNamedObjectContent) getWrappedObject();
    }

    /**
     * Whatever the names suggest, this pair (loadTextContent and applyContent) carries the
     * object's generic type, stored through super.setContent, while loadContent and
     * applyTextContent carry the initializer.
     */
    @Override
    protected void loadTextContent() {
        NdPromSrlGenericTypeContent promTypeContent =
            getNamedObjectContent().getSrlGenericTypeContent();

        super.setContent(getResourceManager().getPromEntitySupport().getGenericTypeTextContent(promTypeContent));
    }

    @Override
    protected void applyContent(NdTextContent content) {
        // A fresh type content is built from the edited text and replaces the previous one on the
        // wrapped content.
        NdPromSrlGenericTypeContent promTypeContent =
            getResourceManager().getPromEntitySupport().createGenericTypeContent(content);

        getNamedObjectContent().setSrlGenericTypeContent(promTypeContent);
    }

    @Override
    protected void loadContent() {
        NdPromSrlInitializerTextContent initializerContent =
            getNamedObjectContent().getSrlInitializerContent();

        // Converts the initializer expression to text and stores it as the resource's text
        // content; applyTextContent performs the reverse.
        setTextContent(getResourceManager().getPromEntitySupport().getTextContent(initializerContent));
    }

    @Override
    protected void applyTextContent(NdTextContent content) {
        NdPromSrlInitializerTextContent initializerContent =
            getResourceManager().getPromEntitySupport().createInitializerContent(content);

        getNamedObjectContent().setSrlInitializerContent(initializerContent);
    }

    /**
     * Creates one child per property entry in content order. Entries of type
     * NdPromSrlPropertyContent become property resources; any other entry is cast to a
     * placeholder, so a third subtype would throw. Each child copies this resource's read-only and
     * synthetic state, and super.loadResources runs last, so these own properties are added before
     * anything the superclass adds.
     */
    @Override
    protected void loadResources() {
        NdPromSrlPropertyRawContent[] propertyContents =
            getNamedObjectContent().getSrlPropertyContents();

        boolean readOnly = isReadOnly();
        
        for (int i = 0; i < propertyContents.length; ++i) {
            NdDevResource resource;

            if (propertyContents[i] instanceof NdPromSrlPropertyContent) {
                resource = new NdDevSrlPropertyResource(getResourceManager(),
                    (NdPromSrlPropertyContent) propertyContents[i]);
            } else {
                resource = new NdDevPropertyEntityPlaceholderResource(getResourceManager(),
                    (NdPromSrlPropertyContentPlaceholder) propertyContents[i]);
            }

            resource.setReadOnly(readOnly);
            resource.setSynthetic(isSynthetic());
            addResource(resource);
        }

        super.loadResources();
    }

    @Override
    protected void syncWrappedEntityInsertAt(Object wrappedObject, int index) {
        if (wrappedObject instanceof NdPromSrlPropertyRawContent) {
            /* sync property content with the object content */

            int baseCount = 0;
            // The insert index counts all child resources, inherited ones included, but the
            // content stores only own properties. Inherited children in front of the index are
            // therefore subtracted: with children [inherited, inherited, own, own], an insert at 3
            // counts 2 inherited and lands at content index 1.
            NdDevResource[] resources = getResources();

            // An index equal to the child count is an append and is allowed; anything larger fails
            // the assertion.
            NdBaseObject.advAssert(index <= resources.length);
            for (int i = 0; i < index; ++i) {
                if (resources[i].isInherited()) {
                    ++baseCount;
                }
            }

            // Objects that are not property content are ignored by this method and by
            // syncWrappedEntityRemove.
            index -= baseCount;

            NdPromSrlPropertyRawContent propertyContent =
                (NdPromSrlPropertyRawContent) wrappedObject;

            getNamedObjectContent().insertSrlPropertyContentAt(propertyContent, index);
        }
    }

    @Override
    protected void syncWrappedEntityRemove(Object wrappedObject) {
        if (wrappedObject instanceof NdPromSrlPropertyRawContent) {
            /* sync property content with the object content */

            NdPromSrlPropertyRawContent propertyContent =
                (NdPromSrlPropertyRawContent) wrappedObject;

            // Removal works by content object rather than position, so no index translation is
            // needed here.
            getNamedObjectContent().removeSrlPropertyContent(propertyContent);
        }
    }
    
    @Override
    public boolean isEntityContentManagementPropertiesCapable() {
        // Management properties are refused only under a template resource; with no parent the
        // instanceof test is false and the result is true.
        return !(getParentResource() instanceof NdDevSrlTemplateResource);
    }
    
    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    public Object lookupExecutionEntity() {
        return NdDevSessionObjectManager.lookupStaticObjectClass(this);
    }

    /**
     * Returns null until the session object manager reports the script as ready, so every caller
     * must handle null. Otherwise it asks the rule agent's script context for the proxy of the
     * static object class found by lookupExecutionEntity.
     */
    public NdObjectDevProxy getStaticObjectClassProxy() {
        NdObjectDevProxy staticObjectClassProxy;

        if (getResourceManager().getSessionManager2().getSessionObjectManager().isScriptReady()) {
            staticObjectClassProxy = getResourceManager().getSessionManager2().getRuleAgentProxy()
                .getExecutionScriptContext().getStaticObjectClassObject(
                    (NdStaticObjectClass) lookupExecutionEntity());
        } else {
            staticObjectClassProxy = null;
        }

        return staticObjectClassProxy;
    }

    @Override
    public String getEditorClassName() {
        // Yields "com.quarilix.devtools.rules.NdDevStructuredResourceEditor", because getName
        // returns the fully qualified name of a class in this package.
        return NdDevStructuredResource.class.getName() + "Editor";
    }

    public boolean isManagementPropertiesFlagSet() {
        return getFlag(FLAG_MANAGEMENT_PROPERTIES);
    }

    public void setManagementPropertiesFlag(boolean value) {
        setFlag(FLAG_MANAGEMENT_PROPERTIES, value);
    }

    /**
     * The same array is returned by getFields to every caller, so it must not be modified in
     * place.
     */
    private static final NdDevResourceField[] FIELDS = new NdDevResourceField[] {
        FIELD_NAME,
        FIELD_COMMENTS,
        TYPE_FIELD,
        initializerField,
        FIELD_ENTRY_MANAGEMENT_PROPERTIES,
        FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES,
        CLASS_EXECUTION_MODE_FIELD
    };

    @Override
    public NdDevResourceField[] getFields() {
        return FIELDS;
    }

    /**
     * Cache read through fetchWeakReferencedNdTextContent; when it gives null,
     * getClassExecutionMode rebuilds the value from the wrapped object and stores it here again.
     */
    private WeakTextReference classExecutionModeRef;

    /**
     * Used when the named-object content holds no explicit execution mode.
     */
    protected NdTextContent getDefaultClassExecutionModeContent() {
        return NdDevSrlClassResource.interpretedContent;
    }

    protected NdTextContent resolveClassExecutionMode(NdTextContent content) {
        // Converts stored keyword text to the form shown in the field;
        // toBuilderExecutionModeContent performs the reverse, and a null result there clears the
        // stored mode.
        return NdDevSrlClassResource.toDisplayContent(getResourceManager().getBuilderContext(),
            content);
    }

    protected NdTextContent toBuilderExecutionModeContent(NdTextContent content) {
        return NdDevSrlClassResource.toKeywordContent(getResourceManager().getBuilderContext(),
            content);
    }

    protected ComboItemArray getExecutionModeComboItems() {
        // After the items are built, each item's value is overwritten with its display text. The
        // field value therefore round-trips as display text, and every item is assumed to be a
        // DisplayItem.
        ComboItemArray itemArray = NdDevSrlClassResource.createComboItems(
            getResourceManager().getBuilderContext(), true);

        for (int i = 0; i < itemArray.count(); ++i) {
            DisplayItem item = (DisplayItem) itemArray.getItem(i);
            item.setItemValue(item.getItemDisplay()); /* the display text is used as the value */
        }

        return itemArray;
    }

    /**
     * For named content, an explicit mode is converted to display form, and a missing one falls
     * back to the default content. For a static object class, an explicit mode becomes the
     * compiled or interpreted keyword text, and an unset one becomes empty text. Any other wrapped
     * type leaves the result null.
     */
    public final NdTextContent getClassExecutionMode() {
        NdTextContent executionModeContent = fetchWeakReferencedNdTextContent(classExecutionModeRef);

        if (executionModeContent == null) {
            Object wrappedObject = getWrappedObject();

            if (wrappedObject instanceof NdPromSrlNamedObjectContent) {
                NdPromTextContent promContent =
                    ((NdPromSrlNamedObjectContent) wrappedObject).getClassExecutionModeContent();
                if (promContent != null) {
                    executionModeContent = resolveClassExecutionMode(
                        getResourceManager().getPromEntitySupport().getTextContent(promContent));
                } else {
                    executionModeContent = getDefaultClassExecutionModeContent();
                }
            } else if (wrappedObject instanceof NdStaticObjectClass) {
                NdStaticObjectClass staticObjectClass = (NdStaticObjectClass) wrappedObject;

                if (staticObjectClass.isExecutionModeExplicitlySet()) {
                    if (staticObjectClass.isCompiledClass()) {
                        executionModeContent = new NdTextContent(NdClass.KEYWORD_COMPILED);
                    } else {
                        executionModeContent = new NdTextContent(NdClass.KEYWORD_INTERPRETED);
                    }
                } else {
                    executionModeContent = new NdTextContent();
                }
            }

            classExecutionModeRef = createWeakReferenceToNdTextContent(executionModeContent);
        }

        return executionModeContent;
    }

    public final void setClassExecutionMode(NdTextContent executionModeContent) {
        // The cache is updated before anything else, so a static-object-class wrapper keeps the
        // edited value only in the cache.
        classExecutionModeRef = createWeakReferenceToNdTextContent(executionModeContent);

        if (getWrappedObject() instanceof NdPromSrlNamedObjectContent) {
            NdTextContent builderContent =
                toBuilderExecutionModeContent(executionModeContent);

            NdPromTextContent promContent = null;

            // When conversion yields null, null is stored, clearing the explicit mode, so the next
            // rebuild falls back to getDefaultClassExecutionModeContent.
            if (builderContent != null) {
                promContent = getResourceManager().getPromEntitySupport()
                    .createPromTextContent(builderContent);
            }

            getNamedObjectContent().setClassExecutionModeContent(promContent);
        }
    }
}
