/*
 * Wraps an SRL class content from the template repository as an editable IDE resource. It exposes
 * the name, comments, superclass type, initializer and execution mode as fields, and the class's
 * properties as child resources. Execution mode is stored as a keyword (interpreted, compiled, or
 * none) but edited as one of three localized display values; toDisplayContent and toKeywordContent
 * translate between the two, and a weak cache holds the current display value. Setters write
 * straight through to the wrapped content and the load methods read it back. Property insertions
 * and removals are mirrored into the wrapped content, with inherited children left out of the
 * position.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromSrlClassContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitializerTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContentPlaceholder;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent;
import com.quarilix.util.NdBaseObject;

public class NdDevSrlClassResource extends NdDevClassResource {
    /**
     * Weakly cached display value of the execution mode; getClassExecutionMode rebuilds it from
     * the wrapped content whenever the reference yields nothing, and setClassExecutionMode
     * replaces it before writing through.
     */
    private WeakTextReference cachedExecutionModeRef;

    /**
     * Display values shown in the execution-mode combo, built from localized strings;
     * interpretedContent stands for having no keyword stored at all.
     */
    public static final NdTextContent interpretedNotDefaultContent = new NdTextContent(NdStrings.get("interpretedNotDefault"));
    public static final NdTextContent nativeContent = new NdTextContent(NdStrings.get("native"));
    public static final NdTextContent interpretedContent = new NdTextContent(NdStrings.get("interpreted"));

    /**
     * A null keyword means no execution mode is stored in the wrapped content, which readers treat
     * as the default mode.
     */
    private static final NdTextContent defaultContent = null;
    /**
     * Keyword forms actually written to the wrapped content; toDisplayContent compares against
     * them and toKeywordContent produces them.
     */
    private static final NdTextContent interpretedKeywordContent = new NdTextContent(NdClass.KEYWORD_INTERPRETED);
    private static final NdTextContent compiledKeywordContent = new NdTextContent(NdClass.KEYWORD_COMPILED);

    /**
     * Creates a fresh SRL class content in the default namespace of the current project resource.
     */
    public NdDevSrlClassResource(NdDevResourceManager resourceManager) {
        super(resourceManager, NdPromBomConstructContentFactory.newSrlClassContent(
                resourceManager.getResourceFactory().getProjectManager2().getProjectResource().getDefaultNamespace()));
    }

    public NdDevSrlClassResource(NdDevResourceManager resourceManager, NdPromSrlClassContent rawClassContent) {
        super(resourceManager, rawClassContent);
    }

    /**
     * Field adapter that lets the generic resource editor read, write and list choices for the
     * execution mode, working in display values rather than keywords.
     */
    protected static class ExecutionModeField extends NdDevSelectableResourceField {
        protected ExecutionModeField() {
            super("class-execution-mode");
        }

        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevSrlClassResource) resource).getClassExecutionMode();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevSrlClassResource) resource).setClassExecutionMode(value);
        }

        @Override
        public boolean isMultiline() {
            return true;
        }

        /**
         * Choices come from the resource itself so that they reflect whether compiled mode is
         * enabled for the current builder.
         */
        @Override
        public ComboItemArray getComboItemArray(NdDevResource resource) {
            return ((NdDevSrlClassResource)resource).getComboItems();
        }
    }

    public static final NdDevSelectableResourceField executionModeField = new ExecutionModeField();

    /**
     * getFields reports the fields in this order; the same array instance is returned on every
     * call and shared by all instances, so changing its contents would affect every class
     * resource.
     */
    private static final NdDevResourceField[] declaredFields = new NdDevResourceField[]{
                FIELD_NAME, FIELD_COMMENTS, TYPE_FIELD, initializerField,
				executionModeField
            };

    @Override
    public NdDevResourceField[] getFields() {
        return declaredFields;
    }

    /**
     * Display value used when the wrapped content has no execution mode stored; protected so a
     * subclass can choose a different default.
     */
    protected NdTextContent getDefaultModeContent() {
        return interpretedContent;
    }

    /**
     * Maps a stored keyword to its display value: the interpreted keyword gives
     * interpretedNotDefaultContent, the compiled keyword gives nativeContent, and anything else
     * gives interpretedContent. storedContent must be non-null because equals is called on it.
     */
    static NdTextContent toDisplayContent(NdAdvisorBuilderContext builderContext, NdTextContent storedContent) {
        if (storedContent.equals(interpretedKeywordContent)) {
            return interpretedNotDefaultContent;
        } else if (storedContent.equals(compiledKeywordContent)) {
            return nativeContent;
        } else if (storedContent.equals(defaultContent)) {
            return interpretedContent;
        } else  {
            return interpretedContent;
        }
    }

    protected NdTextContent toDisplayContent(NdTextContent keywordContent) {
        return toDisplayContent(getResourceManager().getBuilderContext(), keywordContent);
    }

    /**
     * Inverse of toDisplayContent: interpretedNotDefaultContent gives the interpreted keyword,
     * nativeContent gives the compiled keyword, and every other value, including
     * interpretedContent, gives null so that no keyword is stored. For example, choosing
     * interpretedContent makes setClassExecutionMode clear the stored mode, and a later read falls
     * back to getDefaultModeContent. The argument must be non-null.
     */
    static NdTextContent toKeywordContent(NdAdvisorBuilderContext builderContext, NdTextContent displayedContent) {
        if (displayedContent.equals(interpretedNotDefaultContent)) {
            return interpretedKeywordContent;
        } else if (displayedContent.equals(nativeContent)) {
            return compiledKeywordContent;
        } else if (displayedContent.equals(interpretedContent)) {
            return defaultContent;
        } else  {
            return defaultContent;
        }
    }

    protected NdTextContent toKeywordContent(NdTextContent displayedContent) {
        return toKeywordContent(getResourceManager().getBuilderContext(), displayedContent);
    }

    /**
     * Builds the execution-mode choices in this order: the default entry with no keyword (only
     * when containsDefault is set), the explicit interpreted keyword, and the compiled keyword.
     * The list therefore holds one to three items.
     */
    static ComboItemArray createComboItems(NdAdvisorBuilderContext builderContext, boolean containsDefault) {
        ComboItemArray comboItemArray = new ComboItemArray();

        if (containsDefault) {
            // The "interpreted" keyword is the same as the default so leave the keyword off if
            //   one is allowed.
            comboItemArray.add(new IconItem(null, interpretedContent));
        }
        comboItemArray.add(new IconItem(NdClass.KEYWORD_INTERPRETED, interpretedNotDefaultContent));
        // The compiled choice is offered only when the builder arguments enable compiled mode.
        if (builderContext.getBuilderArgs().isCompiledModeEnabled())
            comboItemArray.add(new IconItem(NdClass.KEYWORD_COMPILED, nativeContent));

        return comboItemArray;
    }

    /**
     * Builds the list with the default entry, then sets each item's value to its display content.
     * The value picked in the combo is thus the same kind of display content that getFieldValue
     * returns and setFieldValue hands to setClassExecutionMode.
     */
    protected ComboItemArray getComboItems() {
        ComboItemArray comboItemArray = createComboItems(getResourceManager().getBuilderContext(), true);

        for (int i = 0; i < comboItemArray.count(); ++i) {
            DisplayItem displayItem = (DisplayItem)comboItemArray.getItem(i);
            displayItem.setItemValue(displayItem.getItemDisplay());
        }

        return comboItemArray;
    }

    /**
     * Returns the display value through the weak cache. On a miss it converts the stored keyword
     * with toDisplayContent, or uses getDefaultModeContent when nothing is stored, and caches the
     * result.
     */
    public final NdTextContent getClassExecutionMode() {
        NdTextContent retVal = fetchWeakReferencedNdTextContent(this.cachedExecutionModeRef);
        if (retVal == null) {
            NdPromTextContent promExecutionModeContent = this.getWrappedClassContent().getClassExecutionModeContent();
            if (promExecutionModeContent != null)
                retVal = toDisplayContent(getResourceManager().getPromEntitySupport().toTextContent(promExecutionModeContent));
            else
                retVal = this.getDefaultModeContent();
            this.cachedExecutionModeRef = createWeakReferenceToNdTextContent(retVal);
        }
        return retVal;
    }

    /**
     * Caches the display value first, then converts it to a keyword; a null keyword (the default
     * choice) clears the stored mode in the wrapped content instead of writing a value.
     */
    public final void setClassExecutionMode(NdTextContent newExecutionModeContent) {
        this.cachedExecutionModeRef = createWeakReferenceToNdTextContent(newExecutionModeContent);

        NdTextContent keywordContent = toKeywordContent(newExecutionModeContent);
        NdPromTextContent promExecutionContent = (keywordContent != null)
                ? getResourceManager().getPromEntitySupport().toPromTextContent(keywordContent)
                : null;

        this.getWrappedClassContent().setClassExecutionModeContent(promExecutionContent);
    }

    /**
     * Classes nested in an SRL template resource report false; all others report true.
     */
    @Override
    public boolean isEntityContentManagementPropertiesCapable() {
        return ! (getParentResource() instanceof NdDevSrlTemplateResource);
    }

    @Override
    public Object lookupExecutionEntity() {
        return NdDevSessionObjectManager.lookupClass(this);
    }

    /**
     * The cast holds for content passed by either constructor, since both hand SRL class content
     * to the superclass.
     */
    private NdPromSrlClassContent getWrappedClassContent() {
        return (NdPromSrlClassContent) getWrappedObject();
    }

    /**
     * For this resource, the content is the superclass type, converted to and from generic type
     * text; the initializer is handled as text content by loadContent and applyTextContent.
     */
    @Override
    protected void loadTextContent() {
        NdPromSrlGenericTypeContent typeContent = this.getWrappedClassContent().getSuperclassTypeContent();
        this.setContent(getResourceManager().getPromEntitySupport().toGenericTypeTextContent(typeContent));
    }

    @Override
    protected void applyContent(NdTextContent content) {
        NdPromSrlGenericTypeContent promContent = getResourceManager().getPromEntitySupport().toPromGenericTypeContent(content);
        this.getWrappedClassContent().setSuperclassTypeContent(promContent);
    }

    @Override
    protected void loadContent() {
        NdPromSrlInitializerTextContent textContent = this.getWrappedClassContent().getSrlInitializerContent();
        this.setTextContent(getResourceManager().getPromEntitySupport().toTextContent(textContent));
    }

    /**
     * The checked repository exception from setting the initializer is rethrown as a runtime
     * exception, since this override declares none.
     */
    @Override
    protected void applyTextContent(NdTextContent newTextContent) {
        NdPromSrlInitializerTextContent promContent = getResourceManager().getPromEntitySupport().toPromInitializerContent(newTextContent);
        try {
            this.getWrappedClassContent().setSrlInitializerContent(promContent);
        } catch (NdRomException e) {
            throw new NdRomRuntimeException(e);
        }

    }

    /**
     * Creates one child per raw property content, in stored order. Full property content goes
     * through createPropertyResource, any other entry is treated as a placeholder, and each child
     * copies this resource's read-only and synthetic flags. The superclass load runs afterwards,
     * so these children are added before whatever it adds.
     */
    @Override
    protected void loadResources() {
        boolean readOnly = isReadOnly();
        NdPromSrlPropertyRawContent[] rawPropertyContentArray =
                this.getWrappedClassContent().getSrlPropertyContents();

        for (int i = 0; i < rawPropertyContentArray.length; ++i) {
            NdDevResource candidateResource;
            if (rawPropertyContentArray[i] instanceof NdPromSrlPropertyContent) {
                NdPromSrlPropertyContent promPropertyContent = (NdPromSrlPropertyContent) rawPropertyContentArray[i];
                candidateResource = createPropertyResource(getResourceManager(), promPropertyContent);
            } else {
                // Every raw entry that is not full property content is assumed to be a
                // placeholder; another type would fail this cast.
                NdPromSrlPropertyContentPlaceholder promPropertyPlaceholderContent =
                        (NdPromSrlPropertyContentPlaceholder) rawPropertyContentArray[i];
                candidateResource = new NdDevPropertyEntityPlaceholderResource(getResourceManager(),
                        promPropertyPlaceholderContent);
            }
            candidateResource.setReadOnly(readOnly);
            candidateResource.setSynthetic(isSynthetic());
            this.addResource(candidateResource);
        }
        super.loadResources();
    }

    /**
     * Create a wrapped Project Resource for the specified SRL property content.
     *
     * @param resourceManager subject NdDevResourceManager
     * @param promProperty    an NdPromSrlPropertyContent
     * @return an NdDevResource
     */
    protected NdDevResource createPropertyResource(NdDevResourceManager resourceManager,
                                               NdPromSrlPropertyContent promProperty) {
        return new NdDevSrlPropertyResource(resourceManager, promProperty);
    }

    /**
     * Positions in the dev resource list include inherited children, which have no counterpart in
     * the wrapped content, so the position is reduced by the number of inherited children before
     * newPos. For example, with children [inherited, inherited, own] and newPos 3, two inherited
     * children are counted and the property is inserted at raw position 1.
     */
    @Override
    protected void syncWrappedEntityInsertAt(Object newRawProjectEntity, int newPos) {
        NdDevResource[] devResources = this.getResources();
        // newPos may equal the child count, which means an append.
        NdBaseObject.advAssert(newPos <= devResources.length);

        // Compute the shifted (raw) newPos value that omits inherited dev resources.
        int explicitResourceCount = 0;
        for (int i = 0; i < newPos; ++i) {
            if (devResources[i].isInherited())
                ++explicitResourceCount;
        }
        int rawPos = newPos - explicitResourceCount;

        NdPromSrlPropertyRawContent promPropertyContent = (NdPromSrlPropertyRawContent) newRawProjectEntity;
        this.getWrappedClassContent().insertSrlPropertyContentAt(promPropertyContent, rawPos);
    }

    /**
     * Removes the matching raw property content from the wrapped class content; unlike insertion,
     * no position adjustment is needed.
     */
    @Override
    protected void syncWrappedEntityRemove(Object wrappedEntityToRemove) {
        NdPromSrlPropertyRawContent promPropertyContent = (NdPromSrlPropertyRawContent) wrappedEntityToRemove;
        this.getWrappedClassContent().removeSrlPropertyContent(promPropertyContent);
   }
}
