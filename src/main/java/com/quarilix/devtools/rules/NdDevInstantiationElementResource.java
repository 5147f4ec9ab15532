/*
 * Presents one template instantiation element as a node in the dev-tools resource tree and keeps
 * that node's child resources in step with the element's children. Inserts and removals of child
 * resources are written through to the element unless the instance file's model listener is
 * already handling an event. Other model changes rebuild the subtree: a reference reset, a value
 * typed into the reference field, or a repopulation from the element's child instances.
 * Instantiation and template failures go to the error manager, and a critical failure while
 * reading allowed values marks the node malformed, which blocks editing and child creation and
 * replaces the change token. Value and structure events queue a rebuild of the read-only
 * template-argument child resources on the Swing event thread.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdReference;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationException;
import com.quarilix.template.engine.NdInstantiationList;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdMissingArgumentException;
import com.quarilix.template.engine.NdMissingValueException;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdTemplateRuntimeException;
import com.quarilix.template.engine.NdValueChangedEvent;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.engine.provider.NdInstanceCloneProvider;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import javax.swing.SwingUtilities;

public class NdDevInstantiationElementResource extends NdDevResource implements NdDevInnovatorInstanceResource {
    /**
     * Family of the element's structured template, filled lazily by getInstanceName and kept until
     * clearFamilyCache; it stays null while no structured template is found.
     */
    private String cachedFamily = null;

    /**
     * Malformed flag read through isExternal; when set, no children are populated, no allowed
     * values or editor class are returned, and resetReference does nothing.
     */
    private boolean malformed = false;

    /**
     * Status and problem message keys passed to the error manager while checking list constraints,
     * reading allowed values, populating children and adding elements.
     */
    private static final String CHECKING_FOR_LIST_KEY = "_MSG_KEY_CHECKING_FOR_LIST";

    private static final String ALLOWED_VALUES_KEY = "_MSG_KEY_ALLOWED_VALUES";

    private static final String POPULATING_KEY = "_MSG_KEY_POPULATING";

    private static final String ADDING_NEW_ELEMENT_KEY = "_MSG_KEY_ADDING_NEW_ELEMENT";

    /**
     * Identity token replaced each time the malformed flag actually flips, so a caller can compare
     * tokens to detect that change.
     */
    private Object changeToken = new Object();

    /**
     * Template reference carried over to clones; it is set only in clone, from the source or from
     * the parent element's parameter.
     */
    private NdRepositoryItemReference templateReference;

    public NdDevInstantiationElementResource(NdDevResourceManager resourceManager,
                                             NdInstantiationElement value) {
        super(resourceManager, value);
    }

    public Object clone() {
        // The copy keeps the source's template reference; otherwise it takes the template
        // reference of the parent element's parameter, and a template exception while reading that
        // parameter leaves the reference null.
        NdDevInstantiationElementResource element =
                (NdDevInstantiationElementResource) super.clone();
        if (templateReference != null) {
            element.templateReference = templateReference;
        } else {
            NdDevResource parent = getParentResource();
            if (parent instanceof NdDevInstantiationElementResource) {
                try {
                    NdTemplateParameter parameter =
                            ((NdDevInstantiationElementResource) parent)
                                    .getInstantiationElement().getParameter();
                    if (parameter != null) {
                        element.templateReference = parameter.getTemplateReference();
                    }
                } catch (NdTemplateException ex) {
                }
            }
        }

        return element;
    }

    protected Object cloneWrappedObject() {
        // The wrapped element is cloned as well, so the copy and the source do not share one
        // instantiation element.
        return getInstantiationElement().clone();
    }

    /**
     * Synchronizes the displayed name with the instantiation element.
     */
    public void syncNameContent() {
        refresh();
    }

    public synchronized void removeResource(NdDevResource resource) {
        // The resource is always removed from the tree; the matching element is removed from the
        // model only for instance resources, and only when no model event is being processed.
        super.removeResource(resource);
        if (!(resource instanceof NdDevInnovatorInstanceResource)) {
            return;
        }
        if (isChangeSuppressed()) {
            return;
        }
        // Both elements must be present; a resource whose element is null changes only the tree.
        NdInstantiationElement iterm =
                ((NdDevInnovatorInstanceResource) resource).getInstantiationElement();
        NdInstantiationElement myItem = getInstantiationElement();
        if ((iterm != null) && (myItem != null)) {
            myItem.removeChild(iterm);
        }
    }

    public synchronized void insertResourceAt(NdDevResource resource, int index) {
        // The tree insert happens first, so toElementIndex below already sees the new resource at
        // index.
        super.insertResourceAt(resource, index);
        if (!(resource instanceof NdDevInnovatorInstanceResource)) {
            return;
        }
        if (isChangeSuppressed()) {
            return;
        }
        // A null result means there is nothing to add: no element, or an element already among
        // this element's children.
        NdInstantiationElement iterm = prepareElementForInsert(resource);
        NdInstantiationElement myItem = getInstantiationElement();
        if (iterm != null) {
            // Lists take a positional insert at the element index; any other element appends the
            // child through addElement.
            if (myItem instanceof NdInstantiationList) {
                // Resource and element indexes differ because template-argument value resources
                // sit among the children with no matching element.
                int index2 = toElementIndex(index);
                ((NdInstantiationList) myItem).insertElementAt(iterm, index2);
            } else {
                myItem.addElement(iterm);
            }
        }
    }

    private boolean isChangeSuppressed() {
        // Finds the instance file resource that owns the model listener; a global structured
        // instance resource is skipped one level further up.
        NdDevInnovatorInstanceFileResource res = (NdDevInnovatorInstanceFileResource)
                findNearestAscendingResource(NdDevInnovatorInstanceFileResource.class);
        if (res instanceof NdDevGlobalStructuredInstanceResource) {
            res = (NdDevInnovatorInstanceFileResource)
                    res.findNearestAncestorResource(NdDevInnovatorInstanceFileResource.class);
        }
        if (res != null) {
            NdDevInstantiationModelListener listener = res.peekModelListener();
            if (listener != null) {
                // While the listener handles a model event, tree changes it triggers are not
                // written back to the element, which would otherwise apply the same change twice.
                return listener.isProcessingEvent();
            }
        }

        return false;
    }

    /**
     * Counts the non-argument-value resources from index 0 through resourceIndex and subtracts
     * one. For example, with resources [arg, elem, arg, elem] and resourceIndex 3, the count
     * reaches 2, so the result is element index 1.
     */
    private int toElementIndex(int resourceIndex) {
        int elementIndex = -1;
        NdDevResource[] resources = super.getLoadedResources();
        // The loop includes resourceIndex itself, so the resource at that position counts toward
        // the result.
        for (int j = 0; j <= resourceIndex; j++) {
            if (!(resources[j] instanceof NdDevTemplateArgumentValueResource)) {
                elementIndex++;
            }
        }

        return elementIndex;
    }

    private NdInstantiationElement prepareElementForInsert(NdDevResource resource) {
        NdInstantiationElement iterm =
                ((NdDevInnovatorInstanceResource) resource).getInstantiationElement();
        if (iterm instanceof NdInstantiation) {
            // A full instantiation is turned into an instance copy before it is inserted, so the
            // element that is added is not the one the dragged resource wraps.
            iterm = ((NdInstantiation) iterm).cloneAsInstance();
        }
        if ((iterm == null) || (getInstantiationElement() == null)) {
            return null;
        }
        NdInstantiationElement[] children = getInstantiationElement().getElements();
        // Identity check: an element already held as a child is not inserted a second time.
        for (int i = 0; i < children.length; i++) {
            if (children[i] == iterm) {
                return null;
            }
        }
        return iterm;
    }

    public boolean canContainResourceClass(Class resourceClass) {
        // Only this exact class is accepted, so subclass resources are refused as children.
        return resourceClass == NdDevInstantiationElementResource.class;
    }

    public boolean canPaste() {
        return true;
    }

    public boolean canCopy() {
        // Only elements inside a list resource can be copied.
        if (getParentResource() instanceof NdDevInstantiationListResource) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canCut() {
        NdDevResource parent = this.getParentResource();
        if (parent instanceof NdDevInstantiationListResource) {
            NdDevInstantiationListResource parentListResource =
                    (NdDevInstantiationListResource) parent;
            // Cutting must leave at least the list's minimum. With a minimum of 1, two resources
            // allow a cut and one does not.
            if (parentListResource.getMinimumCount() < parentListResource.getResourceCount()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public NdInstantiationElement getInstantiationElement() {
        return (NdInstantiationElement) getWrappedObject();
    }

    public NdReference getElementReference() {
        // Each getter here needs a wrapped element and dereferences it without a null check.
        return this.getInstantiationElement().getTemplateElementReference();
    }

    public String getElementPath() {
        return this.getInstantiationElement().getPath();
    }

    public NdRepositoryItemReference getTemplateReference() {
        return this.templateReference;
    }

    public void resetReference(NdRepositoryItemReference newref) {
        // Malformed nodes are left as they are: no reset, no reinitialising and no rebuild.
        if (malformed) {
            return;
        }
        // The element's children are dropped and the new reference, which may be null, takes
        // effect before values are reinitialised from it.
        getInstantiationElement()
                .deleteChildrenAndResetReference(newref);

        try {
            // A failure while initialising values is recorded as a problem, and the child
            // resources are still rebuilt below.
            getInstantiationElement().initializeAllValues(true);
        } catch (NdInstantiationRuntimeException e) {
            handleInstantiationException(e, ADDING_NEW_ELEMENT_KEY);
        }
        refreshChildResources();
    }

    private void refreshChildResources() {
        // Tree events are deferred during the rebuild and sent together by flushDeferred at the
        // end.
        NdAdvisorBuilderContext bc = getResourceManager().getBuilderContext();
        bc.getResourceEvents().defer();

        // The old subtree is torn down first, so its editors are closed before the child list is
        // regenerated.
        clearResourceTree(this);
        clearResources();
        // The child resources are fetched again after clearResources, and each one is announced
        // with a flag event.
        NdDevResource[] rs = getResources();
        for (int i = 0; i < rs.length; i++) {
            bc.getResourceEvents().fireFlagEvent(this, rs[i], false);
        }

        bc.getResourceEvents().flushDeferred();
    }

    private void clearResourceTree(NdDevResource resource) {
        // Depth-first: each child's own subtree and editor are cleared before the child is
        // removed, and one resource event is fired per removed child.
        DockManager editor = getResourceManager().getBuilderContext().getTreeModel().getListenerFor(
                resource);
        if (editor != null) {
            // Any editor open on this resource is hidden and disposed before its resources leave
            // the tree.
            editor.setVisible(false);
            editor.dispose();
        }
        NdDevResource[] rs = resource.getResources();
        for (int i = 0; i < rs.length; i++) {
            clearResourceTree(rs[i]);
            resource.removeResource(rs[i]);
            getResourceManager().getBuilderContext().getResourceEvents().fireResourceEvent(
                    resource, rs[i]);
        }
    }

    /**
     * refresh this item based on the latest instantiation details
     */
    public void refresh() {
        if (this.getInstantiationElement() != null) {
            try {
                // The synchronizing flag is set only around setName, and the finally block clears
                // it even if getDisplayName throws.
                this.setSynchronizingWrappedObject(true);
                this.setName(this.getInstantiationElement().getDisplayName());
            } finally {
                this.setSynchronizingWrappedObject(false);
            }
        }
    }

    public String getLabel() {
        StringBuffer label = new StringBuffer(getDisplayName());
        // A malformed node gets the localized MalformedValue text in braces, for example "Rate {"
        // + that text + "}".
        if (isExternal()) {
            label.append(" {")
                    .append(NdStrings.get("MalformedValue"))
                    .append("}");
        }
        return label.toString();
    }

    public boolean isTransferable() {
        return true;
    }

    /**
     * Returns the template `value' which corresponds to the given display value. This is just a
     * special form of the 'to value' conversion provided by the underlying template.
     *
     * @param template The underlying template
     * @param value    The display value
     * @return The template `value' corresponding to the given display value
     */

    public String toTemplateValue(NdValuedTemplate template,
                                  String value) {
        // Null passes through, and a conversion failure returns the display text unchanged rather
        // than failing the edit.
        if (value == null) {
            return null;
        }
        try {
            return template.convertFromDisplayValue(getInstantiationElement(), value);
        } catch (NdTemplateException e) {
            return value;
        }
    }

    /**
     * Returns the display value which corresponds to the given template `value'. This is just a
     * special form of the 'to display value' conversion provided by the underlying template.
     *
     * @param template The underlying template
     * @param value    The template `value'
     * @return The display value
     */
    public String toDisplayValue(NdValuedTemplate template, String value) {
        // Same fallbacks as toTemplateValue: null stays null, and on a template exception the raw
        // value is shown as it is.
        if (value == null) {
            return null;
        }
        try {
            return template.convertToDisplayValue(getInstantiationElement(), value).toString();
        } catch (NdTemplateException e) {
            return value;
        }
    }

    /**
     * Returns the family of the element's structured template. It is internally cached.
     *
     * @return The template family
     */
    public String getInstanceName() {
        // Only a non-null family is cached, so an element without a structured template is checked
        // again on every call.
        if (cachedFamily == null && getInstantiationElement() != null) {
            try {
                NdTemplate template = getInstantiationElement().getTemplate();
                if (template != null && template instanceof NdStructuredTemplate) {
                    cachedFamily = ((NdStructuredTemplate) template).getFamily();
                }
            } catch (NdTemplateException wre) {
                // Assume that not having a template isn't an error
            } catch (NdInstantiationRuntimeException wire) {
                // Assume that not having a template isn't an error
            }
        }
        return cachedFamily;
    }

    /**
     * Clears the cached family.
     */
    public void clearFamilyCache() {
        cachedFamily = null;
    }

    /**
     * A subclass of the standard ResourceField process to process the reference value
     */
    protected static class ReferenceValueField extends NdDevSelectableResourceField {
        /**
         * Reads the reference of this element through the parent element's template; only a valued
         * parent template of value type 1 yields text, and every other case, including a template
         * exception, yields null.
         */
        public NdTextContent getFieldValue(NdDevResource resource) {
            NdDevInstantiationElementResource eresource = (NdDevInstantiationElementResource)
                    resource;
            try {
                // The parent is dereferenced without a check, so this field needs an element that
                // has a parent.
                NdTemplate template = eresource.getInstantiationElement().getParent().getTemplate();
                NdReference refv = eresource.getElementReference();
                if (refv == null) {
                    return null;
                }

                if (template instanceof NdValuedTemplate) {
                    if (((NdValuedTemplate) template).getValueType() == 1) {
                        return new NdTextContent(eresource
                                .toDisplayValue(((NdValuedTemplate) template),
                                        refv.toString()));
                    }
                }

                return null;
            } catch (NdTemplateException wre) {
                return null;
            }
        }

        /**
         * A null value, or a template whose value type is not 1, clears the reference. Otherwise
         * the display text is converted to a template value first. A parent template that is not
         * valued leaves the element as it is.
         */
        public void setFieldValue(NdDevResource resource,
                                  NdTextContent value) {
            NdDevInstantiationElementResource eresource = (NdDevInstantiationElementResource)
                    resource;

            NdInstantiationElement theElement = eresource.getInstantiationElement();
            NdAdvisorBuilderContext context = eresource.getResourceManager().getBuilderContext();
            String sv = null;

            try {
                NdTemplate parentTemplate =
                        eresource.getInstantiationElement().getParent().getTemplate();
                if (!(parentTemplate instanceof NdValuedTemplate)) {
                    return;
                }
                NdValuedTemplate template = (NdValuedTemplate) parentTemplate;
                // A null value, or a value type other than 1, resets the reference to null.
                if (value == null || template.getValueType() != 1) {
                    eresource.resetReference(null);
                } else {
                    // The typed text becomes a template value before either path below uses it.
                    sv = eresource.toTemplateValue(template, value.getText());
                    // Parents whose provider is the instance clone provider get a new element
                    // generated from the value instead of a new reference.
                    if (template.getProviderName()
                            .equals(NdInstanceCloneProvider.class.getName())) {
                        NdInstanceCloneProvider provider = (NdInstanceCloneProvider)
                                template.getProvider();
                        NdInstantiationElement newElement;
                        NdProviderContext pc =
                                theElement.getProviderContext();
                        try {
                            // The current element is pushed before generation and popped in
                            // finally, so the provider context is restored even when generation
                            // fails.
                            pc.pushCurrentElement(theElement);
                            newElement = provider.generateInstantiationElementFromValue(
                                    pc, sv);
                            // The old element is removed from the parent and the generated one
                            // added. The resource then wraps the new element, renames itself from
                            // it and rebuilds its children.
                            theElement.getParent().removeChild(theElement);
                            theElement.getParent().addElement(newElement);
                            eresource.setWrappedObject(newElement);
                            eresource.refresh();
                            eresource.refreshChildResources();
                        } catch (Exception ex) {
                            // Any failure while generating or swapping is shown to the user, and
                            // the element stays as it was before the failing step.
                            context.getQueryManager().showException(ex);
                        } finally {
                            pc.popCurrentElement();
                        }
                    } else {
                        // Other providers take the value as a repository item reference created by
                        // the template manager's reference factory.
                        eresource.resetReference(template.getManager().getReferenceFactory()
                                .createRepositoryItemReference(sv));
                    }
                }
            } catch (NdTemplateException wre) {
                // A template exception while reading the parent template clears the reference.
                eresource.resetReference(null);
            }
        }

        /**
         * Return whether the given tag delimiters are allowed in editing this field
         *
         * @param resource the resource to be edited
         * @param tagIndex The index of the tag start delimiter pair
         * @return true if the tag is allowed
         */
        public boolean isTagAllowed(NdDevResource resource, int tagIndex) {
            // Tag delimiters are never allowed when editing a reference value.
            return false;
        }
    }

    public static final NdDevSelectableResourceField REFERENCE_VALUE_FIELD =
            new ReferenceValueField();

    protected static class DisplayPathField extends NdDevTextResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            NdDevInstantiationElementResource eresource = (NdDevInstantiationElementResource)
                    resource;
            NdInstantiationElement theElement = eresource.getInstantiationElement();
            // Read from the element on every request; the element must not be null.
            return new NdTextContent(theElement.getDisplayPath());
        }

        public void setFieldValue(NdDevResource resource,
                                  NdTextContent value) {
            // this is read-only
        }
    }

    public static final NdDevTextResourceField DISPLAY_PATH_FIELD = new DisplayPathField();

    /**
     * Field order for this resource: name, comments, reference value, display path.
     */
    private static final NdDevResourceField[] ALL_FIELDS = {FIELD_NAME, FIELD_COMMENTS,
            REFERENCE_VALUE_FIELD, DISPLAY_PATH_FIELD};

    public NdDevResourceField[] getFields() {
        return ALL_FIELDS;
    }

    public boolean isReadOnly4() {
        // Throws an internal error whenever called.
        throw NdBaseObject.internalError("isIncomplete called in method that should be abstract");
    }

    /** Incomplete elements are the ones isReadOnly4 reports; lists count their own elements. */
    public boolean isIncomplete() {
        // Gives the same result as isReadOnly4.
        return isReadOnly4();
    }

    /**
     * Return whether this node is malformed. A malformed node is not edited.
     */
    public boolean isExternal() {
        return malformed;
    }

    public void setExternal(boolean malformed) {
        // The token changes only on an actual flip: false to true gives a new token, while true to
        // true keeps the old one.
        if (this.malformed != malformed) {
            changeToken = new Object();
        }
        this.malformed = malformed;
    }

    public void setStatusMessage(Object key) {
        // Shows a status message keyed by one of the message keys above.
        getResourceManager().getErrorManagerBase().showStatus(this, key);
    }

    public boolean handleInstantiationException(NdWrappedRuntimeException wire, Object key) {
        // Missing-argument and missing-value failures are not critical. Any other source throwable
        // is critical and is returned as true.
        boolean isCriticalError = true;
        Throwable throwable = wire.getSourceThrowable();
        if (throwable instanceof NdMissingArgumentException ||
                throwable instanceof NdMissingValueException) {
            isCriticalError = false;
        }

        if (isCriticalError) {
            ResourceProblem status = null;

            // Only instantiation and template runtime exceptions become problems, so other wrapped
            // exceptions are reported as critical but recorded nowhere.
            if (wire instanceof NdInstantiationRuntimeException) {
                status = new ResourceProblem(wire, this, key);
            } else if (wire instanceof NdTemplateRuntimeException) {
                status = new ResourceProblem(wire, this, key);
            }
            if (status != null) {
                getResourceManager().getErrorManagerBase().addProblem(status);
            }
        }
        return isCriticalError;
    }

    /**
     * Get the ChangeToken for this item. A new token is created whenever the malformed state
     * of this node changes.
     */
    public Object getChangeToken() {
        return changeToken;
    }

    public String getEditorClassName() {
        // A malformed node offers no editor class.
        if (malformed) {
            return null;
        }

        return super.getEditorClassName();
    }

    /**
     * Return the resource to use to save/edit this node. If the current node or any ancestor is
     * a "ruleflow" instance, the nearest node (this one included) that NdMetaphorSupport marks
     * as a ruleflow item is used; otherwise the nearest ancestor instance file resource.
     */
    public NdDevResource getResourceToEdit() {
        // The ruleflow check walks all ancestors once, so the loop below tests ruleflow items only
        // when some node on the path is a ruleflow instance.
        boolean isRuleflow = isInRuleflow();
        if (isRuleflow && isRuleflowItem(this)) {
            return this;
        }
        NdDevResource result = getParentResource();
        // The walk upward stops at the first instance file resource, or at the first ruleflow item
        // inside a ruleflow, and assumes one of them is reached.
        while (!(result instanceof NdDevInnovatorInstanceFileResource) &&
                !(isRuleflow && isRuleflowItem(result))) {
            result = result.getParentResource();
        }
        return result;
    }

    private boolean isInRuleflow() {
        NdDevResource node = this;
        // Every node up to the root is tested, including this one; nodes that wrap something other
        // than an instantiation element are skipped.
        while (node != null) {
            Object data = node.getWrappedObject();
            if (data instanceof NdInstantiationElement) {
                if (NdMetaphorSupport.isRuleflowInstance((NdInstantiationElement) data)) {
                    return true;
                }
            }
            node = node.getParentResource();
        }
        return false;
    }

    private boolean isRuleflowItem(NdDevResource node) {
        // Only resources of this class can be ruleflow items; any other resource yields false.
        if (node instanceof NdDevInstantiationElementResource) {
            NdInstantiationElement part = ((NdDevInstantiationElementResource) node)
                    .getInstantiationElement();
            return NdMetaphorSupport.isRuleflowItemInstance(part);
        }
        return false;
    }

    /**
     * Generate the children of this object
     */
    public void populateChildren() {
        if (isExternal()) {
            // this is a malformed node, so don't even try to imply that we can contain anything
            return;
        }

        // Only structured instances and instantiations can produce child instances; any other
        // element type is an internal error.
        if (!(getInstantiationElement() instanceof NdStructuredInstance) &&
                !(getInstantiationElement() instanceof NdInstantiation)) {
            throw NdBaseObject.internalError("Unexpected NdInstantiationElement type");
        }
        NdInstantiationElement[] children = null;
        try {
            setStatusMessage(POPULATING_KEY);
            // If creating the child instances fails, the problem is recorded and children stay
            // null, so no children are added below but stale resources are still removed.
            children = getInstantiationElement().createChildInstances();
        } catch (NdInstantiationRuntimeException e) {
            handleInstantiationException(e, POPULATING_KEY);
        }
        // The resource of an element the instance no longer holds (one dropped while no editor
        // listened to the instance, as a holder renamed back drops it) goes.
        NdDevResource[] resources = getResources();
        // Resources whose element the instance no longer holds are removed, and a resource event
        // is fired for each.
        for (int i = 0; i < resources.length; i++) {
            if (resources[i].getWrappedObject() instanceof NdInstantiationElement && getInstantiationElement()
                    .indexOf((NdInstantiationElement) resources[i].getWrappedObject()) < 0) {
                removeResource(resources[i]);
                getResourceManager().getBuilderContext().getResourceEvents().fireResourceEvent(this, resources[i]);
            }
        }

        // An empty or null child array leaves the current resources as they are.
        if ((children != null) && (children.length > 0)) {
            getResources();
            if (canHaveChildren()) {
                for (int i = 0; i < children.length; i++) {
                    // Each child goes through addChildElement with add set to true, so referenced
                    // children get their values initialised.
                    addChildElement(children[i], true);
                }
            }
        }
    }

    protected NdDevInnovatorInstanceResource addChildElement(NdInstantiationElement element,
                                                             boolean add) {
        NdDevInnovatorInstanceResource result = null;
        try {
            setStatusMessage(ADDING_NEW_ELEMENT_KEY);
            // The element is added to the model before any resource exists for it.
            this.getInstantiationElement().addElement(element);
            // Values are initialised only when the caller asks for it and the element refers to
            // another element.
            if (add && null != element.getReferencedElement()) {
                element.initializeAllValues(true);
            }
            // An existing resource for the element is reused from the lookup table; a new one is
            // created, added and announced only when none is found.
            NdDevResourceLookupTable lookupTable = this.getResourceLookupTable();
            if (null != lookupTable) {
                result = (NdDevInnovatorInstanceResource)
                        lookupTable.lookupResource(element);
            }
            if (null == result) {
                result = getResourceManager().getResourceFactory().createResource(
                        element);
                this.addResource((NdDevResource) result);
                this.getResourceManager().getBuilderContext().getResourceEvents()
                        .fireFlagEvent(this, (NdDevResource) result, false);
            }
        } catch (NdInstantiationRuntimeException e) {
            // On failure the result may stay null, so callers must handle a null return.
            handleInstantiationException(e, ADDING_NEW_ELEMENT_KEY);
        }
        return result;
    }

    protected void loadResources() {
        // One resource is created per existing child element, in the element's order, and only
        // when children are allowed.
        if (this.canHaveChildren()) {
            NdInstantiationElement[] children = getInstantiationElement().getElements();
            for (int i = 0; i < children.length; i++) {
                this.addResource((NdDevResource) getResourceManager().getResourceFactory().createResource(
                        children[i]));
            }
        }
    }

    public boolean canHaveChildren() {
        String typeName = this.getInstanceName();
        // Lists, and elements with no structured-template family, can always hold children.
        if (this instanceof NdDevInstantiationListResource || typeName == null) {
            return true;
        } else {
            NdInstantiationElement element = this.getInstantiationElement();
            // Decision table, decision tree, decision graph and score model instances report no
            // children.
            if (NdMetaphorSupport.isDecisionTableInstance(element) ||
                    NdMetaphorSupport.isDecisionTreeInstance(element) ||
                    NdMetaphorSupport.isDecisionGraphInstance(element) ||
                    NdMetaphorSupport.isScoreModelInstance(element)) {
                // Decision table, decision tree, decision graph,
                // and score model parts can't contain child elements
                return false;
            } else {
                return true;
            }
        }
    }

    public boolean isValueConstrainedByList2() {
        boolean islist = false;

        try {
            // A template runtime failure is recorded and reported as not constrained.
            islist = this.getInstantiationElement().isValueConstrainedByList();
        } catch (NdTemplateRuntimeException e) {
            handleInstantiationException(e, CHECKING_FOR_LIST_KEY);
        }

        return islist;
    }

    public ComboItemArray getAllowedValues() {
        // Returns null when the node is malformed or its value is not constrained by a list;
        // otherwise one item per allowed display value, in the element's order.
        if (isExternal()) {
            return null;
        }
        ComboItemArray al = null;
        try {
            setStatusMessage(ALLOWED_VALUES_KEY);
            if (this.getInstantiationElement().isValueConstrainedByList()) {
                al = new ComboItemArray();

                Object[] allowedDisplayValues = this.getInstantiationElement()
                        .getAllowedDisplayValues();
                for (int i = 0; i < allowedDisplayValues.length; i++) {
                    // Each allowed display value is cast to String for its text content.
                    al.add(new NdTextContent((String) allowedDisplayValues[i]));
                }
            }
        } catch (NdInstantiationRuntimeException e) {
            if (handleInstantiationException(e, ALLOWED_VALUES_KEY)) {
                // The allowed values can't be determined, so mark the node as malformed.
                setExternal(true);
            }
        } catch (NdTemplateRuntimeException e) {
            if (handleInstantiationException(e, ALLOWED_VALUES_KEY)) {
                // The allowed values can't be determined, so mark the node as malformed.
                setExternal(true);
            }
        }
        return al;
    }

    /**
     * Refresh the list of nested template arguments. Remove the old values and create some up.
     */
    protected void refreshTemplateArguments() {
        // Nothing happens unless the builder property showTemplateArgumentValues is true; it
        // defaults to false.
        if (!getResourceManager().
                getBuilderContext().getProperties().getBooleanProperty(
                        "showTemplateArgumentValues", false)) {
            return;
        }

        try {
            // Events are deferred, and the finally block flushes them even when removal or
            // addition throws.
            getResourceManager().getBuilderContext()
                    .getResourceEvents().defer();
            removeTemplateArgumentResources();
            // This class returns false from shouldShowArgumentValues, so here the argument
            // resources are only removed; a subclass must override it to add them.
            if (shouldShowArgumentValues()) {
                addTemplateArgumentResources();
            }
        } finally {
            getResourceManager().getBuilderContext()
                    .getResourceEvents().flushDeferred();
        }
    }

    /**
     * Remove the template argument resources from this resource.
     */
    protected void removeTemplateArgumentResources() {
        // Only template-argument value children are removed; each removal fires a resource event
        // on the resource channel.
        NdDevResource[] existingValueResources =
                getResources(NdDevTemplateArgumentValueResource.class);
        for (int i = 0; i < existingValueResources.length; i++) {
            removeResource(existingValueResources[i]);
            getResourceManager().getResourceChannel()
                    .fireResourceEvent(this, existingValueResources[i]);
        }
    }

    /**
     * Do we need to show the values for argument resources?
     *
     * @return true if yes, false if not.
     */
    protected boolean shouldShowArgumentValues() {
        return false;
    }

    /**
     * Add the template argument resources into this resource.
     */
    protected void addTemplateArgumentResources() {
        // Any argument resources still present are cleared first, so repeated calls do not pile
        // them up.
        NdDevResource[] existingValueResources =
                getResources(NdDevTemplateArgumentValueResource.class);
        for (int i = 0; i < existingValueResources.length; i++) {
            removeResource(existingValueResources[i]);
            getResourceManager().getResourceChannel()
                    .fireResourceEvent(this, existingValueResources[i]);
        }
        // A missing element or a full instantiation gets no argument resources.
        if ((getInstantiationElement() == null) ||
                (getInstantiationElement() instanceof NdInstantiation)) {
            return;
        }

        // For allowed-value template references, the element and list arguments are not shown.
        boolean isAllowedValueTemplate = this.getInstantiationElement().
                isAllowedValueTemplateReference();
        try {
            NdProviderStaticArg[] arguments = this.getInstantiationElement()
                    .getResolvedArguments();
            // argNum puts the argument resources at the front, in argument order, before the
            // element children; toElementIndex skips them when mapping positions.
            int argNum = 0;
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i] instanceof NdProviderStaticSingleArg) {
                    // Only support one-level of hierarchy here.
                    // In other words, we can't handle
                    // arg1.arg2 = value
                    // as a single value, but any nested values
                    // will be shown.
                    NdProviderStaticSingleArg singleArg =
                            (NdProviderStaticSingleArg) arguments[i];
                    if (isAllowedValueTemplate &&
                            ("element".equals(singleArg.getName()) ||
                                    "list".equals(singleArg.getName()))) {
                        continue;
                    }
                    NdDevTemplateArgumentValueResource res =
                            new NdDevTemplateArgumentValueResource(
                                    getResourceManager(), singleArg.getName(),
                                    new NdTextContent(singleArg.getValue()));
                    // Argument resources are read-only views of the resolved values.
                    res.setReadOnly(true);
                    insertResourceAt(res, argNum++);
                    getResourceManager().getResourceChannel()
                            .fireFlagEvent(this, res, false);
                } else if (arguments[i] instanceof NdProviderStaticMultiArg) {
                    // A multi argument gets one resource per nested value, named parent.child; for
                    // example, a nested value color under an argument named style is shown as
                    // style.color.
                    NdProviderStaticSingleArg[] nestedArgs =
                            arguments[i].getMultiValue();
                    for (int j = 0; j < nestedArgs.length; j++) {
                        NdProviderStaticSingleArg singleArg = nestedArgs[j];
                        NdDevTemplateArgumentValueResource res =
                                new NdDevTemplateArgumentValueResource(
                                        getResourceManager(),
                                        arguments[i].getName() + "." + singleArg.getName(),
                                        new NdTextContent(singleArg.getValue()));
                        res.setReadOnly(true);
                        insertResourceAt(res, argNum++);
                        getResourceManager().getResourceChannel()
                                .fireFlagEvent(this, res, false);
                    }
                }
            }
        } catch (NdTemplateException wte) {
            // Nothing we can do here.
        }

    }

    /**
     * The rebuild runs later on the Swing event thread, not inside the model event callback.
     */
    public void valueChanged(NdValueChangedEvent event) throws NdInstantiationException {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refreshTemplateArguments();
            }
        });
    }

    /**
     * Structure changes schedule the same deferred argument rebuild as value changes.
     */
    public void structureChanged(NdStructureChangedEvent event) throws NdInstantiationException {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refreshTemplateArguments();
            }
        });
    }

    public boolean isNeededForCompile() {
        // Whether the resource is needed for compiling is decided by its storage container.
        return getStorageContainer().isNeededForCompile();
    }
}
