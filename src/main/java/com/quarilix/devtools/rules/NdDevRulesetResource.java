/*
 * Wraps a ruleset's content model as an editable resource. Loading turns each ruleset item into a
 * typed child resource, and inserts or removes of such items are mirrored back into the wrapped
 * ruleset content, while other children go to the superclass. The execution mode is shown as
 * localized display text but stored as engine text; toDisplayContent and toEngineContent translate
 * between the two, and the combo items from getExecutionModeItems carry display text as their
 * values. Which child classes may be added depends on newResourceCommand, which a caller sets so
 * that canContainResourceClass can limit creation in the parameter table.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlEventRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlNamedObjectContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPatternContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContentPlaceholder;
import com.quarilix.template.repository.objects.rules.NdPromSrlVariableContent;
import com.quarilix.util.NdBaseObject;

public class NdDevRulesetResource extends NdDevFunctionalResource implements NdDevSrlLocalsContainer {

    /**
     * Localized display texts for the execution modes; these are what the editor combo shows and
     * stores, and they are compared by equals against combo values.
     */
    public static final NdTextContent inferenceContent = new NdTextContent(NdStrings.get("inference"));
    public static final NdTextContent imperativeContent = new NdTextContent(NdStrings.get("imperative"));
    public static final NdTextContent nativeImperativeContent = new NdTextContent(NdStrings.get("native_imperative"));
    public static final NdTextContent optimizedInferenceContent = new NdTextContent(NdStrings.get("optimized_inference"));
    public static final NdTextContent reteContent = new NdTextContent(NdStrings.get("rete"));
    /**
     * Stands for the rete choice on the engine side: toEngineContent returns this null for the
     * rete display text.
     */
    private static final NdTextContent noneContent = null;

    /**
     * Engine-side mode texts built from the rule engine's constants; toDisplayContent and
     * toEngineContent pair each one with its localized display constant.
     */
    private static final NdTextContent inferenceRuleSetContent = new NdTextContent(NdRuleSet.INFERENCE);
    private static final NdTextContent imperativeRuleSetContent = new NdTextContent(NdRuleSet.IMPERATIVE);
    private static final NdTextContent nativeImperativeRuleSetContent = new NdTextContent(NdRuleSet.NATIVE_IMPERATIVE);
    private static final NdTextContent optimizedInferenceRuleSetContent = new NdTextContent(NdRuleSet.OPTIMIZED_INFERENCE);    

    /** Optimization modes; the default stands for no stored mode. */
    public static final NdTextContent MODE_NONE = new NdTextContent(NdRuleSet.MODE_NONE);
    public static final NdTextContent MODE_SIMPLE = new NdTextContent(NdRuleSet.MODE_SIMPLE);
    public static final NdTextContent MODE_FULL = new NdTextContent(NdRuleSet.MODE_FULL);
    public static final NdTextContent MODE_FAST = new NdTextContent(NdRuleSet.MODE_FAST);
    public static final NdTextContent MODE_DEFAULT = new NdTextContent("");
   
    /*
     * Command currently creating a new resource in this ruleset; when it targets
     * the parameter table only parameters may be added.
     */
    private NdDevNewResourceCommand newResourceCommand;
    
    /**
     * Creates a new, empty ruleset content in the project's content context and wraps it.
     */
    public NdDevRulesetResource(NdDevResourceManager resourceManager) {
        super(resourceManager, NdPromSrlConstructContentFactory.newSrlRulesetContent(resourceManager.getProjectManager2().getProjectResource().getContentContext()));
    }

    public NdDevRulesetResource(NdDevResourceManager resourceManager, NdPromSrlRulesetContent rulesetContent) {
        super(resourceManager, rulesetContent);
    }

    private NdPromSrlRulesetContent getRulesetContent() {
        return (NdPromSrlRulesetContent) getWrappedObject();
    }

    /**
     * Creates one child resource per ruleset item, in item order, choosing the wrapper by the
     * item's runtime type; each child gets this ruleset's read-only and synthetic flags, and the
     * superclass load runs only after all items are added.
     */
    protected void loadResources() {

        NdPromSrlRulesetItemContent[] entityContents = getRulesetContent().getSrlRulesetItemContents();
        NdDevResourceManager resourceManager = getResourceManager();

        boolean isReadOnly = isReadOnly();
        for (int i = 0; i < entityContents.length; i++) {

            NdPromSrlRulesetItemContent entityContent = entityContents[i];
            // Skipped items get no resource at all; the base version of isItemSkipped skips none.
            if (isItemSkipped(entityContent)) {
                continue;
            }
            
            NdDevResource resource = null;

            if (entityContent instanceof NdPromSrlRuleContent) {
                resource = new NdDevRuleResource(resourceManager, (NdPromSrlRuleContent) entityContent);
            } else if (entityContent instanceof NdPromSrlEventRuleContent) {
                resource = new NdDevEventHandlerResource(resourceManager, (NdPromSrlEventRuleContent) entityContent);
            } else if (entityContent instanceof NdPromSrlNamedObjectContent) {
                resource = new NdDevStaticObjectResource(resourceManager, (NdPromSrlNamedObjectContent) entityContent);
            } else if (entityContent instanceof NdPromSrlVariableContent) {
                resource = new NdDevVariableResource(resourceManager, (NdPromSrlVariableContent) entityContent);
            } else if (entityContent instanceof NdPromSrlPatternContent) {
                resource = new NdDevPatternResource(resourceManager, (NdPromSrlPatternContent) entityContent);
            }
            else if (entityContent instanceof NdPromSrlRulesetItemContentPlaceholder) {
                resource = new NdDevRulesetTemplateEntityPlaceholderResource(resourceManager, (NdPromSrlRulesetItemContentPlaceholder)entityContent);
            }

            // Every item must match one of the six types above; an unmatched type leaves resource
            // null and fails this assertion.
            NdBaseObject.advAssert(resource != null);
            resource.setReadOnly(isReadOnly);
            resource.setSynthetic(isSynthetic());
            addResource(resource);
        }

        super.loadResources();
    }

    // Lets subclasses skip items when loading.
    protected boolean isItemSkipped(NdPromSrlRulesetItemContent itemContent) {
        return false;
    }

    /**
     * Drops parameter resources from a list, so ruleset items are positioned among non-parameter
     * siblings only.
     */
    private static NdDevResourceFilter parameterExclusionFilter = new NdDevResourceFilter() {
        public boolean isResourceAllowed(NdDevResource resource) {
            return !(resource instanceof NdDevParameterResource);
        }
    };

    /**
     * Parameters use the superclass list; any other new resource sees the children with all
     * parameters filtered out, so parameters are not counted as its neighbours.
     */
    protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource newResource) {
        if (newResource instanceof NdDevParameterResource) {
            return super.getTypedResourcesForInsertion(newResource);
        } else {
            return NdDevResourceManager.filterResources(parameterExclusionFilter, getResources());
        }
    }

    /**
     * Keeps the wrapped model in step with child insertion: ruleset items are inserted into the
     * ruleset content at the given index, and anything else is left to the superclass.
     */
    protected void syncWrappedEntityInsertAt(Object newEntityContent, int index) {

        if (newEntityContent instanceof NdPromSrlRulesetItemContent) {
            getRulesetContent().insertSrlRulesetItemContentAt((NdPromSrlRulesetItemContent) newEntityContent, index);
        } else {
            super.syncWrappedEntityInsertAt(newEntityContent, index);
        }
    }

    /**
     * Counterpart of the insert sync for removal, with the same split between ruleset items and
     * other content.
     */
    protected void syncWrappedEntityRemove(Object entity) {
        if (entity instanceof NdPromSrlRulesetItemContent) {
            getRulesetContent().removeSrlRulesetItemContent((NdPromSrlRulesetItemContent) entity);
        } else {
            super.syncWrappedEntityRemove(entity);
        }
    }

    /**
     * False when this ruleset sits inside a template resource, true otherwise.
     */
    public boolean isEntityContentManagementPropertiesCapable() {
        return !(getParentResource() instanceof NdDevSrlTemplateResource);
    }

    /**
     * Finds the runtime entity for this ruleset through the session object manager.
     */
    public Object lookupExecutionEntity() {
        return NdDevSessionObjectManager.lookupSessionEntity(this);
    }

    public String getEntityType() {
        return "ruleset";
    }

    public String getLocalizedEntityType() {
        return NdStrings.get("ruleset");
    }

    /**
     * Maps stored engine text to display text by equality. Example: the engine's IMPERATIVE text
     * yields imperativeContent. Text matching none of the four engine constants, including the
     * rete case, yields reteContent.
     */
    protected NdTextContent toDisplayContent(NdTextContent realContent) {

        if (realContent.equals(inferenceRuleSetContent)) {
            return inferenceContent;
        }

        if (realContent.equals(imperativeRuleSetContent)) {
            return imperativeContent;
        }

        if (realContent.equals(nativeImperativeRuleSetContent))
            return nativeImperativeContent;

        if (realContent.equals(optimizedInferenceRuleSetContent)) {
            return optimizedInferenceContent;
        }
        if (realContent.equals(noneContent)) {
            return reteContent;
        }
        return reteContent;
    }
    
    /**
     * Inverse of toDisplayContent. Example: imperativeContent yields the engine IMPERATIVE text;
     * the rete display text, and any text not listed, yields null, which here stands for rete.
     */
    protected NdTextContent toEngineContent(NdTextContent displayContent) {     
        if (displayContent.equals(inferenceContent))
            return inferenceRuleSetContent;
        if (displayContent.equals(imperativeContent))
             return imperativeRuleSetContent;
        if (displayContent.equals(nativeImperativeContent))
            return nativeImperativeRuleSetContent;
        if (displayContent.equals(optimizedInferenceContent))
            return optimizedInferenceRuleSetContent;
        if (displayContent.equals(reteContent))
            return noneContent;
        return noneContent;
    }

    /**
     * Creates a ComboItemArray containing the valid selectable items for the rule engines.
     */
    public static ComboItemArray createAdvisorItems(NdAdvisorBuilderContext builderContext, boolean hasNativeEntries) {

        ComboItemArray executionModes = new ComboItemArray();

        // With hasNativeEntries, a rete item with a null value comes first. Inference and
        // imperative always follow, and the native imperative and optimized inference items are
        // added only when applets are not licensed and the builder args enable the native engine.
        if (hasNativeEntries) {
            executionModes.add(new IconItem(null, reteContent));
        }

        executionModes.add(new IconItem(NdRuleSet.INFERENCE, inferenceContent));
        executionModes.add(new IconItem(NdRuleSet.IMPERATIVE, imperativeContent));
        if (!NdAdvisorBuilderEnv.isAppletsLicensed() && builderContext.getBuilderArgs().isNativeEngineEnabled()) {
            executionModes.add(new IconItem(NdRuleSet.NATIVE_IMPERATIVE, nativeImperativeContent));
            executionModes.add(new IconItem(NdRuleSet.OPTIMIZED_INFERENCE, optimizedInferenceContent));
        }
        return executionModes;
    }

    /**
     * Reuses the advisor items but replaces each item's value with its display text, so the combo
     * stores localized text and getPreviewContent later turns it into engine text. Example: the
     * rete item's null value becomes reteContent.
     */
    protected ComboItemArray getExecutionModeItems() {
        ComboItemArray executionModes = createAdvisorItems(getResourceManager().getBuilderContext(), true);
        for (int i = 0; i < executionModes.count(); i++) {
            DisplayItem displayItem = (DisplayItem) executionModes.getItem(i);
            displayItem.setItemValue(displayItem.getItemDisplay());
        }
        return executionModes;
    }

    protected NdTextContent getDisplayContent(NdTextContent previewContent) {
        return toDisplayContent(previewContent);
    }

    protected NdTextContent getPreviewContent(NdTextContent displayContent) {
        return toEngineContent(displayContent);
    }

    /**
     * Returned in display form, matching what the combo stores.
     */
    protected NdTextContent getDefaultExecutionMode() {
        return NdDevRulesetResource.reteContent;
    }

    public boolean isTransferable() {
        return true;
    }

    public Class[] getUserEditableResourceClasses() {
        return new Class[]{
            NdDevParameterResource.class,
            NdDevEntityPlaceholderResource.class,
            NdDevStaticObjectResource.class,
            NdDevVariableResource.class,
            NdDevPatternResource.class,
            NdDevRuleResource.class,
            NdDevEventHandlerResource.class
        };
    }

    /**
     * While the pending new-resource command targets the parameter table, only parameter classes
     * and their subclasses are allowed. Otherwise rule classes match by subtype, the other five by
     * exact class, and parameters are refused.
     */
    public boolean canContainResourceClass(Class clazz) {
        if (newResourceCommand!= null && newResourceCommand.getTable() instanceof NdDevSrlParameterResourceTable){
            return NdDevParameterResource.class.isAssignableFrom(clazz);
        }
        return (
                   (NdDevEntityPlaceholderResource.class == clazz) ||
                   NdDevRuleResource.class.isAssignableFrom(clazz) || 
                   (NdDevEventHandlerResource.class == clazz) ||
                   (NdDevStaticObjectResource.class == clazz) ||
                   (NdDevPatternResource.class == clazz) ||
                   (NdDevVariableResource.class == clazz)
               );
    }

    protected String getImageBaseName() {
        return "Ruleset";
    }

    /**
     * Setting null lifts the parameter-only limit in canContainResourceClass.
     */
    public void setNewResourceCommand(NdDevNewResourceCommand cmd) {
        newResourceCommand = cmd;
    }
}
