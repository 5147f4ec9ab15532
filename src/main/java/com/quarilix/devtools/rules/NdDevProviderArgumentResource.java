/*
 * Wraps a template-engine provider argument as an editable resource and matches it to a design
 * descriptor found through its parent resource. It lets subclasses switch the argument between
 * static and dynamic, single and multiple forms: the wrapped object is swapped inside the parent's
 * owning object at the same position. The temporary flag marks an argument that does not override.
 * clearTemporaryAllowed keeps an argument bound to a template parameter temporary until a
 * conversion unlocks it. Editors read and write the argument through the mode and reference
 * fields, which call getArgumentMode/setArgumentMode and getValue/setValue2.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderDynamicArg;
import com.quarilix.template.engine.NdProviderDynamicMultiArg;
import com.quarilix.template.engine.NdProviderDynamicSingleArg;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderMultiArg;
import com.quarilix.template.engine.provider.NdDesignProviderSingleArg;
import com.quarilix.util.NdBaseObject;

public abstract class NdDevProviderArgumentResource extends NdDevResource implements NdDevTemplateParameterReference {
    /**
     * Cached descriptor. It stays null until getDesignArg finds a match or falls back, or until
     * setDesignArg supplies one.
     */
    private NdDesignProviderArg designArg;
    /**
     * When false, setTemporary(false) is ignored. applyTemplateParameterState sets it to false,
     * and each convertTo method sets it back to true.
     */
    private boolean clearTemporaryAllowed = true;
    private static final NdTextContent unresolvedReferenceContent = new NdTextContent(NdStrings.get("UnresolvedReference"));
    /**
     * Shared fallback descriptor for arguments whose name matches no descriptor. isNameEditable
     * compares against this exact instance.
     */
    private static NdDesignProviderArg singleInstanceDesignArg;
    /**
     * Mode values offered by the mode field. setArgumentMode in the subclasses acts only when
     * handed one of these instances, not merely equal text.
     */
    public static final NdTextContent noOverrideContent = new NdTextContent(NdStrings.get("IParamArgNoOverride"));
    public static final NdTextContent staticOverrideContent = new NdTextContent(NdStrings.get("IParamArgStaticOverride"));
    public static final NdTextContent dynamicOverrideContent = new NdTextContent(NdStrings.get("IParamArgDynamicOverride"));
    /** The same three mode contents under the names the editors use; compared by identity. */
    public static final NdTextContent NO_OVERRIDE_CONTENT = noOverrideContent;
    public static final NdTextContent STATIC_OVERRIDE_CONTENT = staticOverrideContent;
    public static final NdTextContent DYNAMIC_OVERRIDE_CONTENT = dynamicOverrideContent;



    protected NdDevProviderArgumentResource(NdDevResourceManager resourceManager, NdProviderArg arg) {
        super(resourceManager, arg);
    }

    public boolean isFastLookupAllowed() {
        return (false);
    }

    public final NdProviderArg getProviderArg() {
        return ((NdProviderArg) getWrappedObject());
    }

    protected Object cloneWrappedObject() {
        return (getProviderArg().clone());
    }

    /**
     * The resource shows the argument's full name. syncWrappedObjectName writes an edited name
     * back, so the two stay in step.
     */
    protected void syncNameContent() {
        String name = getProviderArg().getFullName();
        setName(new NdTextContent(name));
    }

    protected void syncWrappedObjectName(NdTextContent name) {
        getProviderArg().setName(name.toString());
    }

    /**
     * Only arguments that fell back to the shared descriptor may be renamed. A matched descriptor
     * was found by name, so renaming it would break the match.
     */
    public boolean isNameEditable() {
        return (getDesignArg() == singleInstanceDesignArg);
    }

    /**
     * Created on first use and reused afterwards. It is marked multiple, so isTransferable is true
     * for any argument using the fallback.
     */
    public static NdDesignProviderArg getSingleInstanceDesignArg() {
        if (singleInstanceDesignArg == null) {
            singleInstanceDesignArg = new NdDesignProviderSingleArg("");
            singleInstanceDesignArg.setDisplayKey("SingleInstanceTemplateArgument");
            singleInstanceDesignArg.setNewCmdName(NdStrings.get("NewSubTemplateArgument"));
            singleInstanceDesignArg.setMultiple(true);
        }

        return (singleInstanceDesignArg);
    }

    protected void setDesignArg(NdDesignProviderArg designArg) {
        this.designArg = designArg;
    }

    /**
     * Finds the descriptor list from a container parent, or from a parent argument whose
     * descriptor is multi, then picks the entry with this resource's name. If no list is available
     * it returns null without caching, so later calls try again. Example: a parent multi
     * descriptor lists "a" and "b"; the name "b" yields that entry, while "c" yields the shared
     * fallback.
     */
    public NdDesignProviderArg getDesignArg() {
        if (designArg == null) {
            NdDevResource parent = getParentResource();
            NdDesignProviderArg[] descriptors = null;

            if (parent instanceof NdDevProviderArgumentContainer) {
                descriptors = ((NdDevProviderArgumentContainer) parent).getArgumentDescriptors2();
            } else if (parent instanceof NdDevProviderArgumentResource) {
                NdDesignProviderArg arg = ((NdDevProviderArgumentResource) parent).getDesignArg();

                if (arg instanceof NdDesignProviderMultiArg) {
                    descriptors = ((NdDesignProviderMultiArg) arg).getArgumentDescriptors();
                }
            }

            if (descriptors == null) {
                return (null);
            }

            // Matching uses the name at resolution time. After a descriptor is cached, a rename
            // does not trigger a new lookup.
            String name = getNameContent().toString();

            for (int i = 0; i < descriptors.length; i++) {
                NdDesignProviderArg arg = descriptors[i];

                if (arg.getName().equals(name)) {
                    designArg = arg;
                    break;
                }
            }

            if (designArg == null) {
                designArg = getSingleInstanceDesignArg();
            }
        }

        return (designArg);
    }

    public boolean isTransferable() {
        NdDesignProviderArg arg = getDesignArg();

        if (arg != null) {
            return (arg.isMultiple());
        } else {
            return (false);
        }
    }

    public boolean isInInnovatorParameter() {
        return getParentResource() instanceof NdDevInnovatorParameterResource;
    }

    /**
     * Parameters receive the argument as an override, and valued templates receive it as a static
     * argument. Any other owner type throws.
     */
    private void insertArgumentInto(Object owningObject, NdProviderArg arg, int index) {
        if (owningObject instanceof NdAbstractParameter) {
            ((NdAbstractParameter) owningObject).insertOverrideArgumentAt(arg, index);
        } else if (owningObject instanceof NdValuedTemplate) {
            ((NdValuedTemplate) owningObject).insertArgumentAt((NdProviderStaticArg) arg, index);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void removeArgumentFrom(Object owningObject, NdProviderArg arg) {
        if (owningObject instanceof NdAbstractParameter) {
            ((NdAbstractParameter) owningObject).removeOverrideArgument(arg);
        } else if (owningObject instanceof NdValuedTemplate) {
            ((NdValuedTemplate) owningObject).removeArgument((NdProviderStaticArg) arg);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Counts only non-temporary peers up to and including this one, giving its position among the
     * arguments the owner actually holds. Example: peers [A temporary, B, this] step the index -1,
     * 0, 1, so the result is 1. A temporary resource with no non-temporary peer before it gets -1.
     */
    private int getArgumentIndex() {
        NdDevResource[] peerResources = getParentResource().getResources(NdDevProviderArgumentResource.class);
        int index = (-1);

        for (int i = 0; i < peerResources.length; i++) {
            NdDevResource resource = peerResources[i];

            if (!resource.isTemporary()) {
                index++;
            }

            if (resource == this) {
                break;
            }
        }

        return (index);
    }

    /**
     * The index is taken before the old argument is removed, so the new argument lands in the same
     * slot. The wrapper is switched only after the owner holds the new argument.
     */
    private void replaceProviderArg(final NdProviderArg arg) {
        int index = getArgumentIndex();

        if (index == (-1)) {
            // Not found - this should not happen.
            throw NdBaseObject.internalError("Could not find provider argument: " + getNameContent().toString());
        }

        Object parentObject = getParentResource().getWrappedObject();

        removeArgumentFrom(parentObject, getProviderArg());
        insertArgumentInto(parentObject, arg, index);
        setWrappedObject(arg);
    }

    /**
     * Clearing temporary first makes getArgumentIndex count this resource. If the argument already
     * has the target type, nothing is replaced.
     */
    protected final void convertToStaticSingle() {
        clearTemporaryAllowed = true;
        setTemporary(false);

        NdProviderArg arg = getProviderArg();

        if (!(arg instanceof NdProviderStaticSingleArg)) {
            String name = arg.getFullName();

            // The replacement keeps the full name but starts with a null value, so the previous
            // value is not carried over.
            replaceProviderArg(new NdProviderStaticSingleArg(name, null));
        }
    }

    protected final void convertToStaticMulti() {
        clearTemporaryAllowed = true;
        setTemporary(false);

        NdProviderArg arg = getProviderArg();

        if (!(arg instanceof NdProviderStaticMultiArg)) {
            String name = arg.getFullName();

            replaceProviderArg(new NdProviderStaticMultiArg(name, null));
        }
    }

    protected final void convertToDynamicSingle() {
        clearTemporaryAllowed = true;
        setTemporary(false);

        NdProviderArg arg = getProviderArg();

        if (!(arg instanceof NdProviderDynamicSingleArg)) {
            String name = arg.getFullName();

            replaceProviderArg(new NdProviderDynamicSingleArg(name, null, false));
        }
    }

    protected final void convertToDynamicMulti() {
        clearTemporaryAllowed = true;
        setTemporary(false);

        NdProviderArg arg = getProviderArg();

        if (!(arg instanceof NdProviderDynamicMultiArg)) {
            String name = arg.getFullName();

            replaceProviderArg(new NdProviderDynamicMultiArg(name, null, false));
        }
    }

    /**
     * An argument bound to a template parameter is forced to temporary and locked there until one
     * of the convert methods runs. Without a binding, nothing changes.
     */
    protected final void applyTemplateParameterState() {
        NdProviderArg arg = getProviderArg();

        if (arg.getTemplateParameter() != null) {
            clearTemporaryAllowed = false;
            setTemporary(true);
        }
    }

    /**
     * Setting temporary always goes through; clearing it happens only while clearTemporaryAllowed
     * is true.
     */
    public void setTemporary(boolean temporary) {
        if (temporary || clearTemporaryAllowed) {
            super.setTemporary(temporary);
        }
    }

    public abstract void setArgumentMode(NdTextContent content);

    public abstract NdTextContent getArgumentMode();

    /**
     * Valid only for dynamic arguments, which the assertion checks. The text is stored as the
     * reference string.
     */
    @Override
    public final void setValue2(NdTextContent value) {
        NdProviderArg arg = getProviderArg();
        NdBaseObject.advAssert(arg.isDynamic());
        ((NdProviderDynamicArg) arg).setReference(value.toString());
    }

    @Override
    public final NdTextContent getValue() {
        NdProviderArg arg = getProviderArg();

        if (arg.isDynamic()) {
            return new NdTextContent(((NdProviderDynamicArg) arg).getReference());
        } else {
            return (null);
        }
    }

    /**
     * For a dynamic argument, asks the owning structured template for the reference's component
     * names and joins them with dots. Any exception, including one from a null owning template,
     * yields the unresolved-reference text. Static arguments return null.
     */
    @Override
    public final NdTextContent getDefaultValue() {
        NdProviderArg arg = getProviderArg();

        if (arg.isDynamic()) {
            NdTextContent defaultText = null;

            try {
                NdProviderDynamicArg dynamicArg = (NdProviderDynamicArg) arg;
                String[] components = ((NdStructuredTemplate) getOwningTemplate().getTemplate())
                        .getParameterReferenceComponentNames(dynamicArg.getReference(), dynamicArg.isRelative());

                defaultText = NdDevProviderArgumentSupport.joinReferenceComponents(components);
            } catch (Exception e) {
                // Fall through to the unresolved reference message.
            }

            return ((defaultText != null) ? defaultText : unresolvedReferenceContent);
        } else {
            return (null);
        }
    }

    /**
     * The required flag is stored as the dynamic argument's relative flag; static arguments always
     * report false.
     */
    @Override
    public final void setRequired(boolean required) {
        NdProviderArg arg = getProviderArg();
        NdBaseObject.advAssert(arg.isDynamic());
        ((NdProviderDynamicArg) arg).setRelative(required);
    }

    @Override
    public final boolean isRequired() {
        NdProviderArg arg = getProviderArg();

        if (arg.isDynamic()) {
            return (arg.isRelative());
        } else {
            return (false);
        }
    }

    /**
     * Editor field that reads and writes the override mode through the resource's abstract mode
     * methods.
     */
    protected static class ArgumentModeField extends NdDevSelectableResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return (((NdDevProviderArgumentResource) resource).getArgumentMode());
        }

        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevProviderArgumentResource) resource).setArgumentMode(value);
        }
    }

    /**
     * Editor field that reads and writes the dynamic reference text.
     */
    protected static class ArgumentReferenceField extends NdDevSelectableResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return (((NdDevProviderArgumentResource) resource).getValue());
        }

        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevProviderArgumentResource) resource).setValue2(value);
        }
    }

    public final static NdDevSelectableResourceField modeField = new ArgumentModeField();
    public final static NdDevSelectableResourceField referenceField = new ArgumentReferenceField();

    /** The override mode, and the parameter path a dynamic argument refers to. */
    public final static NdDevSelectableResourceField REFERENCE_FIELD_MODE = modeField;
    public final static NdDevSelectableResourceField PARAMETER_PATH_FIELD = referenceField;

    /**
     * Columns shown by editors, in this order: name, comments, mode, reference.
     */
    private final static NdDevResourceField[] fields = { FIELD_NAME, FIELD_COMMENTS, modeField, referenceField };

    public NdDevResourceField[] getFields() {
        return (fields);
    }

    /**
     * Climbs through nested arguments to the resource that owns the parameter. An innovator
     * parameter resolves to its referenced resource, a template or provider parent is the answer
     * itself, and anything else gives null.
     */
    public NdDevResource getOwningParameterResource() {
        NdDevResource parentResource = getParentResource();

        if (parentResource instanceof NdDevInnovatorParameterResource) {
            return (((NdDevInnovatorParameterResource) parentResource).getReferencedResource());
        }

        if (parentResource instanceof NdDevProviderArgumentResource) {
            return (((NdDevProviderArgumentResource) parentResource).getOwningParameterResource());
        }

        if (parentResource instanceof NdDevTemplateResource || parentResource instanceof NdDevProviderResource) {
            return (parentResource);
        }

        return (null);
    }

    /**
     * Only arguments under an innovator parameter, directly or through nested arguments, reach a
     * template resource. A provider parent or any other parent gives null, which getDefaultValue
     * turns into the unresolved text.
     */
    public NdDevTemplateResource getOwningTemplate() {
        NdDevResource parentResource = getParentResource();

        if (parentResource instanceof NdDevProviderResource) {
            return (null);
        }

        if (parentResource instanceof NdDevInnovatorParameterResource) {
            return (((NdDevInnovatorParameterResource) parentResource).getTemplateResource());
        }

        if (parentResource instanceof NdDevProviderArgumentResource) {
            return (((NdDevProviderArgumentResource) parentResource).getOwningTemplate());
        }

        return (null);
    }

    public String getDisplayName() {
        NdDesignProviderArg arg = getDesignArg();

        if (arg != null) {
            return (arg.getDisplayName());
        } else {
            return (getNameContent().toString());
        }
    }

    /**
     * In dynamic mode the reference is appended; for example display name "Source" and reference
     * "a.b" give "Source : a.b".
     */
    public String getLabel() {
        String label = getDisplayName();

        if (getArgumentMode() == dynamicOverrideContent) {
            label += " : " + getValue();
        }

        return (label);
    }

    /**
     * Prefers the descriptor's display key, which for the shared fallback is
     * "SingleInstanceTemplateArgument". Otherwise the name depends on the descriptor kind, and a
     * null descriptor gives the simple-argument image.
     */
    public String getImageBaseName() {
        NdDesignProviderArg arg = getDesignArg();

        if (arg != null) {
            String displayKey = arg.getDisplayKey();

            if (displayKey != null) {
                return (displayKey);
            }
        }

        if (arg instanceof NdDesignProviderMultiArg) {
            return ("ProviderCompositeArgument");
        } else {
            return ("ProviderSimpleArgument");
        }
    }

    /**
     * Uses the descriptor's description unless it is missing or the placeholder "TBC"; in those
     * cases the base tooltip is used.
     */
    public String getEditorToolTipText() {
        NdDesignProviderArg arg = getDesignArg();

        if (arg != null) {
            String description = arg.getDescription();

            if (description != null && !description.equals("TBC")) {
                return (description);
            }
        }

        return (super.getEditorToolTipText());
    }
}
