/*
 * Wraps a structured template instance as a development resource that listens to its instantiation
 * while registered. Children are loaded by the superclass, then the template arguments are
 * refreshed. Under a list resource, the list's constraint and allowed values apply, and deletion
 * stops at the list's minimum count. Instance names in a metaphor family change the editor class
 * chosen, read-only checks and undo support. Two static fields expose the template reference and
 * the display name, and neither can write.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationModelListener;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdMetaphorSupport;

/**
 * This resource represents single template instance value.
 */
public class NdDevStructuredInstanceResource extends NdDevInstantiationInstanceResource
    implements NdInstantiationModelListener {

    public NdDevStructuredInstanceResource(NdDevResourceManager resourceManager,
                                           NdStructuredInstance structuredInstance) {
        super(resourceManager, structuredInstance);
    }

    /**
     * Registration and unregistration must be paired; both do nothing when the instance has no
     * instantiation.
     */
    @Override
    public void registerAsListener() {
        NdInstantiation instantiation =
            ((NdStructuredInstance) getWrappedObject()).getInstantiation();

        if (instantiation != null) {
            instantiation.addListener(this);
        }
    }

    @Override
    public void unregisterAsListener() {
        NdInstantiation instantiation =
            ((NdStructuredInstance) getWrappedObject()).getInstantiation();

        if (instantiation != null) {
            instantiation.removeListener(this);
        }
    }

    @Override
    protected void loadResources() {
        // Children must exist before the template arguments are refreshed, so the superclass load
        // runs first.
        super.loadResources();
        refreshTemplateArguments();
    }

    @Override
    protected boolean shouldShowArgumentValues() {
        // Argument values are hidden when there is no element or when the element's own parent in
        // the instantiation model is a list.
        NdStructuredInstance structuredInstance = (NdStructuredInstance) getInstantiationElement();

        if (structuredInstance == null) {
            return false;
        }

        if (structuredInstance.getParent().isList()) {
            return false;
        }

        return true;
    }

    public boolean isListElementFlagSet() {
        NdDevResource parent = getParentResource();
        // Only a list parent constrains the value; the cast assumes every list resource is also an
        // instantiation element resource.
        if (parent instanceof NdDevInstantiationListResource) {
            NdDevInstantiationElementResource parentInstance = (NdDevInstantiationElementResource) parent;
            return parentInstance.isValueConstrainedByList2();
        }
        return false;
    }

    public ComboItemArray getListElementItems() {
        NdDevResource parent = getParentResource();
        if (parent instanceof NdDevInstantiationListResource) {
            NdDevInstantiationElementResource parentInstance = (NdDevInstantiationElementResource) parent;
            // Returns null whenever the parent is not a list resource, so callers must allow for
            // null.
            return parentInstance.getAllowedValues();
        }
        return null;
    }

    @Override
    public boolean isReadOnly4() {
        // Metaphor family instances are never read-only. Other instances are read-only when they
        // have no element reference, when innovator children are fewer than instantiable
        // parameters (3 parameters with 2 children gives true), or when any such child is
        // read-only.
        if (NdMetaphorSupport.isMetaphorFamily(getInstanceName())) {
            return false;
        }

        NdDevResource[] instances = getResources(NdDevInnovatorInstanceResource.class);
        if (getElementReference() == null)
            return true;
        if (getInstantiationElement().getInstantiableParameterCount() > instances.length)
            return true;
        for (int i = 0; i < instances.length; i++)
            if (((NdDevInnovatorInstanceResource) instances[i]).isReadOnly4())
                return true;
        return false;
    }

    @Override
    public String getEntityType() {
        return "instance";
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.get("instance");
    }

    /**
     * Memoized editor class name; clearFamilyCache resets it to null so it is recomputed.
     */
    private String cachedEditorClassName = null;
    @Override
    public String getEditorClassName() {
        if (cachedEditorClassName == null) {
            String instanceName = null;
            try {
                // A failing name lookup leaves instanceName null, and the metaphor check below
                // then runs with null.
                instanceName = getInstanceName();
            } catch (NdInstantiationRuntimeException ex) { }

            NdAdvisorBuilderContext builderContext = getResourceManager().getBuilderContext();
            // Metaphor family instances get the metaphor editor unless the builder property
            // "debug.instanceEditor.metaphor" is true. If that lookup returns null, or the
            // instance is not a metaphor, the inherited editor name is used.
            if (NdMetaphorSupport.isMetaphorFamily(instanceName)
                    && !builderContext.getProperties().getBooleanProperty(
                                          "debug.instanceEditor.metaphor", false)) {
                cachedEditorClassName =
                    NdDevMetaphorResourceEditorSupport.getInstanceEditorClassName(instanceName, this);
            }

            if (cachedEditorClassName == null) {
                cachedEditorClassName = super.getEditorClassName();
            }
        }

        return cachedEditorClassName;
    }

    @Override
    public void clearFamilyCache() {
        super.clearFamilyCache();
        cachedEditorClassName = null;
    }

    @Override
    public boolean canDelete() {
        boolean deleteAllowed = super.canDelete();

        if (deleteAllowed) {
            NdDevResource parent = getParentResource();

            if (parent instanceof NdDevInstantiationListResource) {
                NdDevInstantiationListResource parentInstance =
                    (NdDevInstantiationListResource) parent;

                // Deletion inside a list is allowed only while the list stays above its minimum:
                // with a minimum of 2, three children allow it and two do not.
                deleteAllowed = parentInstance.getMinimumCount() < parent.getResourceCount();
            }
        }

        return deleteAllowed;
    }

    @Override
    public boolean isUndoSupported(int actionKind) {
        // Unlike getEditorClassName, a failing name lookup here is not caught. Undo is refused for
        // metaphor families other than ruleflow-item and decision-graph ones, and for every
        // instance when management properties disable undo.
        String instanceName = getInstanceName();
        if (NdMetaphorSupport.isMetaphorFamily(instanceName)
            && !NdMetaphorSupport.isRuleflowItemMetaphorFamily(instanceName)
            && !NdMetaphorSupport.isDecisionGraphMetaphorFamily(instanceName)) {
            return false;
        }
        if (getResourceManager().getBuilderContext().getManagementProperties().isUndoDisabled()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canContainResourceClass(Class resourceClass) {
        // Compared with ==, so subclasses are refused; keep this list in step with
        // getUserEditableResourceClasses.
        return resourceClass == NdDevStructuredInstanceResource.class ||
               resourceClass == NdDevValuedInstanceResource.class ||
               resourceClass == NdDevInstantiationListResource.class;
    }

    @Override
    public Class[] getUserEditableResourceClasses() {
        return new Class[] {
            NdDevStructuredInstanceResource.class, NdDevValuedInstanceResource.class,
            NdDevInstantiationListResource.class
        };
    }

    /**
     * Gives the reference of the element's template, or null when there is no template or a
     * template exception occurs. The empty setter means the reference cannot be changed through
     * this field.
     */
    protected static class TemplateReferenceField extends NdDevReferenceResourceField {

        @Override
        public NdRepositoryItemReference getReferenceValue(NdDevResource resource) {
            NdInstantiationElement instantiationElement = ((NdDevStructuredInstanceResource) resource).
                getInstantiationElement();
            try {
                NdTemplate template = instantiationElement.getTemplate();
                if (template == null)
                    return null;
                return template.getReference();
            } catch (NdTemplateException e) {
                return null;
            }
        }

        @Override
        public void setReference(NdDevResource resource, NdRepositoryItemReference reference) { }
    }

    public static final NdDevReferenceResourceField TEMPLATE_REFERENCE_FIELD =
        new TemplateReferenceField();

    /**
     * The element's display value among the list's allowed values. Read-only like the template
     * reference: the element is not replaced through it, so the setter does nothing.
     */
    public static final NdDevSelectableResourceField STRUCTURED_VALUE_FIELD = new NdDevSelectableResourceField() {
        public NdTextContent getFieldValue(NdDevResource resource) {
            NdInstantiationElement element = ((NdDevStructuredInstanceResource) resource).getInstantiationElement();
            // Null when the resource has no instantiation element.
            return element == null ? null : new NdTextContent(element.getDisplayName());
        }

        public void setFieldValue(NdDevResource resource, NdTextContent value) { }
    };
}
