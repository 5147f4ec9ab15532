/*
 * Builds a read-only folder node that lists the accessible methods of an external class.
 * addClassResources fetches those methods and drops hidden ones, ones declared by java.lang.Object
 * and constructors. Each method that remains is wrapped in an NdDevBuiltInMethodResource that
 * takes on this folder's synthetic flag. The folder's name and comments come from localized
 * strings, its sort position is fixed, and it reports no interfaces or properties. It cannot be
 * edited, deleted or renamed.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdAdvisorExternalJavaTypeDescriptor;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassBase;
import com.quarilix.objects.base.NdExternalConstructor;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdInconsistentMethodSignatureException;
import com.quarilix.template.repository.objects.bom.NdPromBom;
import com.quarilix.template.repository.objects.bom.NdPromClass;

/**
 * A special 'folder' resource that contains the accessible methods
 * of a given class.
 */
public class NdDevBuiltInsResource extends NdDevExternalClassResource {

    /**
     * A shared empty array, so each call returns the same instance instead of allocating a new
     * one.
     */
    private static final NdDevExternalInterfaceResource[] EMPTY_INTERFACES = new NdDevExternalInterfaceResource[0];
    private static final NdDevPropertyResource[] EMPTY_PROPERTIES = new NdDevPropertyResource[0];

    /**
     * Creates a new NdDevBuiltInsResource with the given resource manager,
     * the given class and its bom.
     * 
     * @param resourceManager the resource manager
     * @param promClass the class we are creating this resource for.
     * @param parent the bom of the class
     */
    public NdDevBuiltInsResource(NdDevResourceManager resourceManager, NdPromClass promClass,
            NdPromBom parent) {
        super(resourceManager, promClass, parent);
    }

    /**
     * Adds all relevant external methods from the wrapped class.
     */
    protected void addClassResources() {
        // Throws ClassCastException if the wrapped object is not an NdExternalClass.
        NdExternalClass extClass = (NdExternalClass) getWrappedObject();
        // get external methods
        NdExternalMethod[] methods;
        try {
            methods = NdExternalClassBase.getAllAccessibleMethods(extClass);
        } catch (NdInconsistentMethodSignatureException e) {
            // An inconsistent method signature is swallowed and not reported; the folder then gets
            // no children.
            methods = null;
        }
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                NdExternalMethod method = methods[i];
                // A method is kept only if all three tests pass; for example, toString declared by
                // java.lang.Object is dropped even when it is accessible.
                if (   !method.isHidden()
                    // exclude methods from java.lang.Object
                    && !method.getDeclaringClass().getImplementationClass()
                             .equals(NdAdvisorExternalJavaTypeDescriptor.DESC_OBJECT)
                    // exclude constructors
                    && !(method instanceof NdExternalConstructor)) {

                    NdDevExternalMethodResource res =
                            new NdDevBuiltInMethodResource(getResourceManager(), method);
                    // Children copy the folder's synthetic flag as it is when they are added; a
                    // later change to the folder is not passed on.
                    res.setSynthetic(isSynthetic());
                    addResource(res);
                }
            }
        }
    }

    protected void syncNameContent() {
        // The node name is a fixed localized string, not the wrapped class's name.
        setName( NdStrings.get("BuiltInsNodeName") );
    }

    protected void syncCommentsContent() {
        // The comment text is fixed and built fresh each time it is synced.
        setComments( new NdTextContent( NdStrings.get("BuiltInsNodeComment") ));
    }

    public boolean useSortKeyForCompare() {
        // This makes comparisons use getSortKey instead of the name.
        return true;
    }

    public int getSortKey() {
        // A fixed key, so this folder sorts the same way among its siblings whatever the class is
        // named.
        return -499;
    }

    public boolean isFastLookupAllowed() {
        return false;
    }

    public boolean isFastLookupAllowedOnChildren() {
        return false;
    }

    public NdDevExternalInterfaceResource[] getInterfaceResources() {
        // Interfaces of the wrapped class are never listed here.
        return EMPTY_INTERFACES;
    }

    public NdDevClassResource findClassResource() {
        // No backing class resource is reported for this folder.
        return null;
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isDeletable() {
        return false;
    }

    public boolean isSystem() {
        return false;
    }

    public boolean isRenameable() {
        return false;
    }

    /**
     * Specifies whether this is a "Built-Ins" class.
     */
    public boolean isBuiltInsClass() {
        return true;
    }

    public boolean isHiddenInTree() {
        // Hidden under isHiddenInTree while isHiddenInTree2 reports false; the two checks give
        // different answers for this node.
        return true;
    }

    public boolean isHiddenInTree2() {
        return false;
    }

    public boolean isNameEditable() {
        return false;
    }

    public NdDevPropertyResource[] getOwnProperties() {
        // Properties of the wrapped class are never exposed; the own, inherited and all lists are
        // the same empty array.
        return EMPTY_PROPERTIES;
    }

    public NdDevPropertyResource[] getInheritedProperties() {
        return EMPTY_PROPERTIES;
    }

    public NdDevPropertyResource[] getAllProperties() {
        return EMPTY_PROPERTIES;
    }

    public boolean allowsNesting() {
        // Nesting is allowed only when the wrapped class is an interface.
        return ((NdPromClass)getWrappedObject()).isInterface();
    }

    protected String getImageBaseName() {
        return "BuiltIns";
    }
}
