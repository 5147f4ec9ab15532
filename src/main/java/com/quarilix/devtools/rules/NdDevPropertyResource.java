package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdType;
import com.quarilix.engines.rules.IndexedType;
import com.quarilix.ide.NdIdePropertyResource;
import com.quarilix.ide.NdParamsSortKey;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalEnumeration;
import com.quarilix.objects.base.NdExternalIndexedProperty;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.template.repository.objects.bom.NdPromProperty;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent;
import com.quarilix.util.NdComparable;

/**
 * Defines any resource which is a neodymium property (including constant)
 */
public abstract class NdDevPropertyResource extends NdDevSrlResource implements NdDevFeatureResource, BusinessTermResource, NdIdePropertyResource {

    /**
     * Flag indices of this class start at 16, so indexed through inherited use 16 to 23.
     */
    private final static int flagArray = 16;

    private final static int flagIndexed = flagArray + 0;

    /**
     * flag for value properties
     */
    private final static int flagValueProperty = flagArray + 1;

    /**
     * Flag indicating if the property is static
     */
    private final static int flagStatic = flagArray + 2;

    /**
     * flag for readonly properties
     */
    private final static int flagReadOnly = flagArray + 3;

    /**
     * flag for calculated properties
     */
    private final static int flagCalculated = flagArray + 4;

    /**
     * flag for local properties
     */
    private final static int flagLocal = flagArray + 5;

    /**
     * flag for hidden properties
     */
    private final static int flagHidden = flagArray + 6;

    /**
     * flag for inherited properties
     */
    private final static int flagInherited = flagArray + 7;

    private String indexDescription;

    private String ownerName;

    private NdComparable sortKey;

    /**
     * true if property is contained in an external class (in particular a
     * predefined neodymium class)
     */
    private boolean external;

    /**
     * Tells whether this property is represented by a run-time entity or not.
     */
    private final boolean runtimeAccessible;

    /**
     * Creates a property as a part of a selected class.
     * 
     * @param resourceManager
     *            associated resource manager.
     * @param attrs
     *            attributes (e.g. value content) that should be kept in this
     *            property.
     */
    protected NdDevPropertyResource(NdDevResourceManager resourceManager, NdPromSrlPropertyContent attrs) {
        // Properties built from content or a derived property are internal and have a run-time
        // entity.
        super(resourceManager, attrs);
        external = false;
        runtimeAccessible = true;
    }

    /**
     * Creates a class property based on the derived property.
     * 
     * @param resourceManager
     * @param derivedProp
     *            derived property
     */
    protected NdDevPropertyResource(NdDevResourceManager resourceManager, NdPromProperty derivedProp) {
        super(resourceManager, derivedProp);
        external = false;
        runtimeAccessible = true;
    }

    /**
     * Creates a property of an external class based on the external
     * representation of the given property.
     * 
     * @param resourceManager
     * @param externalProp
     *            external property
     */
    protected NdDevPropertyResource(NdDevResourceManager resourceManager, NdExternalProperty externalProp) {
        super(resourceManager, externalProp);
        external = true;

        // static and enumeration members have no run-time entity
        if (externalProp.isStatic()) {
            runtimeAccessible = false;
        } else {
            if (externalProp.getDeclaringClass() instanceof NdExternalEnumeration) {
                runtimeAccessible = false;
            } else {
                runtimeAccessible = true;
            }
        }
    }

    /**
     * Synchronizes this resource with its associated property.
     * 
     * @param entity
     *            a property as a run-time entity this resource is based on.
     */
    protected NdDevPropertyResource(NdDevResourceManager resourceManager, NdProperty entity) {
        super(resourceManager, entity);
        // A null entity leaves the property internal.
        if (entity != null) {
            external = entity.getDeclaringClass().isExternalClass();
        }
        runtimeAccessible = true;
    }

    @Override
    public Object clone() {
        // getIndexDescription computes and caches the description on this resource first, so the
        // clone gets it without recomputing.
        NdDevPropertyResource propRes = (NdDevPropertyResource) super.clone();
        // copy the computed index description to the clone
        String indexDscr = getIndexDescription();
        if (indexDscr != null) {
            propRes.indexDescription = indexDscr;
        }
        return propRes;
    }

    @Override
    public void setContent(NdTextContent content) {
        // Null or empty content is replaced by the default, so a property never has empty content.
        if (content == null || content.isEmpty()) {
            content = DEFAULT_PROPERTY_CONTENT;
        }
        super.setContent(content);
    }

    @Override
    public Object lookupExecutionEntity() {
        // Only run-time accessible properties are searched as property entities; otherwise, or
        // when none is found, the general execution entity lookup is used.
        final NdProperty entity =
                isRuntimeAccessible() ? NdDevSessionObjectManager.findPropertyEntity(this): null;
        return entity != null ? (Object) entity : NdDevSessionObjectManager.findExecutionEntity(this);
    }

    /**
     * Tells whether this class property is actually represented by a run-time
     * entity.<br>
     * <em>This method should be regarded as the entity's final method and must not be overridden 
     * by any subclass.</em>
     * 
     * @return <code>true</code> if this entity is to be represented in the
     *         run-time.
     */
    public final boolean isRuntimeAccessible() {
        return runtimeAccessible;
    }

    /**
     * Indicates if this property resource is an external property, that is,
     * <code>true</code> if it is a property of an external class or
     * <code>false</code> if it is a property of an internal class.
     * 
     * @return <code>true</code> if this property resource corresponds to an
     *         external property.
     */
    public boolean isExternal() {
        return external;
    }

    /**
     * Setter for whether this property resource is external or not.
     * 
     * @param ext
     * @see #isExternal()
     */
    public void setExternal(boolean ext) {
        external = ext;
    }

    /**
     * Indicates if this property's look-up is customized.
     * 
     * @return <code>false</code> by default.
     */
    public boolean isLookupCustomized() {
        return false;
    }

    @Override
    public boolean isWatchable() {
        // Static and enumeration's members don't have run-time implementation.
        boolean watchable = isRuntimeAccessible();
        // Static and enumeration members fail here because they have no run-time entity.
        if (watchable) {
          // Only properties of an object resource are watchable.
          watchable = getParentResource() instanceof NdDevObjectResource;
        }
        return watchable;
    }

    @Override
    public boolean canDelete() {
        // External and inherited properties belong to another class and cannot be deleted from
        // this one.
        if (isExternal())
            return false;

        if (isInherited())
            return false;

        return super.canDelete();
    }

    @Override
    public boolean isBreakable() {
        boolean breakable = isRuntimeAccessible();
        if (breakable) {
            breakable = !isContainedByTemplate();
        }
        return breakable;
    }

    @Override
    public BreakpointBase newBreakpoint() {
        return new PropertyBreakpointEditor(this);
    }

    @Override
    public boolean isTransferable() {
        return !(isInherited() || isExternal());
    }

    @Override
    public boolean isUndoSupported(int view) {
        return !isInherited() && !isExternal();
    }

    /**
     * Inherited and external properties are never reported modified and are always read-only here.
     */
    @Override
    public boolean isModified() {
        return (isInherited() || isExternal()) ? false : super.isModified();
    }

    @Override
    public boolean isReadOnly() {
        return (isInherited() || isExternal()) ? true : super.isReadOnly();
    }

    @Override
    public boolean isFastLookupAllowed() {
        // Inherited or custom look-up properties are excluded from fast look-up.
        return super.isFastLookupAllowed() && !isInherited() && !isLookupCustomized();
    }

    /**
     * Sets name of the declaring class for this property resource.
     * 
     * @param name
     *            qualified declaring class name
     */
    public void setOwnerName(String name) {
        ownerName = name;
    }

    /**
     * Returns name of the declaring class for this property resource.
     * 
     * @see NdDevClassResource
     */
    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Marks this property as inherited.
     * 
     * @param inherited
     */
    @Override
    public void setInherited(boolean inherited) {
        setFlag(flagInherited, inherited);
    }

    /**
     * See also {@link #setInherited(boolean)}.
     */
    @Override
    public boolean isInherited() {
        return getFlag(flagInherited);
    }

    public void setIndexed(boolean indexed) {
        setFlag(flagIndexed, indexed);
    }

    public boolean isIndexed() {
        return getFlag(flagIndexed);
    }

    /**
     * Sets the index description of this property.
     * 
     * @param indexDescription
     */
    public void setIndexDescription(String indexDescription) {
        this.indexDescription = indexDescription;
    }

    /**
     * The result is cached, including "" for non-indexed properties; setIndexDescription(null)
     * forces a recompute.
     */
    public String getIndexDescription() {
        if (indexDescription != null) {
            return indexDescription;
        }
        indexDescription = "";
        if (!isIndexed()) {
            return indexDescription;
        }
        NdDevProjectResource pres = getProject();
        // Without a project of its own, the resource manager's project resolves external type
        // names.
        if (pres == null) {
            pres = getResourceManager().getProjectManager2().getProjectResource();
        }
        Object o = getWrappedObject();
        if (o instanceof NdExternalProperty) {
            // An indexed resource wrapping an external property is expected to wrap an indexed
            // one; anything else fails this cast.
            NdExternalIndexedProperty externalIndexedProperty = (NdExternalIndexedProperty) (NdExternalProperty) o;
            boolean modifier = false;
            StringBuffer sb = new StringBuffer("[");
            NdExternalParameter[] indices = externalIndexedProperty.getIndices();
            for (int i = 0; i < indices.length; ++i) {
                modifier = false;
                // An index whose attribute has bit 1 set is wrapped in its own brackets, e.g. "[T1
                // a, [T2 b]]"; an unnamed index shows only its type.
                if ((indices[i].getAttribute() & 1) == 1) {
                    sb.append('[');
                    modifier = true;
                }
                sb.append(pres.getExternalTypeName(indices[i].getType()));
                if (indices[i].getName().length() > 0) {
                    sb.append(' ');
                    sb.append(indices[i].getName());
                }
                if (modifier) {
                    sb.append(']');
                }
                if (i < indices.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
            indexDescription = sb.toString();
        } else {
            NdProperty p = (NdProperty) lookupExecutionEntity();
            if (p != null) {
                IndexedType indexedType = p.getType().asNdIndexedType();
                // A property without an indexed type keeps the empty description.
                if (indexedType != null) {
                    indexDescription = arrayFormat(indexedType.getElementTypes(), "[", ", ", "]");
                }
            }
        }
        return indexDescription;
    }

    /**
     * Returns null for non-indexed properties and when neither an entity nor an inherited external
     * declaration is found.
     */
    public String[] getIndexTypeNames() {
        if (!isIndexed()) {
            return null;
        }
        NdDevProjectResource pres = getProject();
        if (pres == null) {
            pres = getResourceManager().getProjectManager2().getProjectResource();
        }
        Object wrappedObject = getWrappedObject();
        NdExternalProperty externalProperty = null;
        if (wrappedObject instanceof NdExternalProperty) {
            externalProperty = (NdExternalProperty) wrappedObject;
        }
        String[] result = null;
        if (externalProperty == null) {
            final NdProperty p = (NdProperty) lookupExecutionEntity();
            if (p != null) {
                IndexedType indexedType = p.getType().asNdIndexedType();
                if (indexedType != null) {
                    NdType[] indexParameters = indexedType.getElementTypes();
                    result = new String[indexParameters.length];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = indexParameters[i].getTypeName();
                    }
                }
            } else if (this.isInherited()) {
                NdDevClassResource declaredInResource =
                        pres.findClassResource(getOwnerName());
                if (declaredInResource != null) {
                    NdDevPropertyResource property =
                            (NdDevPropertyResource) declaredInResource.getNamedResource(getName(), NdDevPropertyResource.class);
                    Object propWrapped = property.getWrappedObject();
                    if (propWrapped instanceof NdExternalProperty) {
                        externalProperty = (NdExternalProperty) propWrapped;
                    }
                }
            }
        }
        // External index types are named through the project, the same way as in
        // getIndexDescription.
        if (externalProperty != null) {
            NdExternalParameter[] externalIndices =
                    ((NdExternalIndexedProperty) externalProperty).getIndices();
            result = new String[externalIndices.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = pres.getExternalTypeName(externalIndices[i].getType());
            }
        }

        return result;
    }

    public final void setValueProperty(boolean value) {
        setFlag(flagValueProperty, value);
    }

    public final boolean isValueProperty() {
        return getFlag(flagValueProperty);
    }

    public final void setStatic(boolean value) {
        setFlag(flagStatic, value);
    }

    public final boolean isStatic() {
        return getFlag(flagStatic);
    }

    public final void setReadOnlyFlag(boolean value) {
        setFlag(flagReadOnly, value);
    }

    public final boolean isReadOnlyFlag() {
        return getFlag(flagReadOnly);
    }

    /**
     * Sets whether this property is a calculated property or not.
     * 
     * @param calculated
     */
    public final void setCalculated(boolean calculated) {
        setFlag(flagCalculated, calculated);
    }

    public final boolean isCalculated() {
        return getFlag(flagCalculated);
    }

    /**
     * Sets whether this property is local or not.
     * 
     * @param value
     *            new local flag value; local if <code>true</code>, visible
     *            otherwise.
     */
    public final void setLocal(boolean value) {
        setFlag(flagLocal, value);
    }

    public boolean isLocal() {
        return getFlag(flagLocal);
    }

    public final void setHidden(boolean value) {
        setFlag(flagHidden, value);
    }

    public final boolean isHidden() {
        return getFlag(flagHidden);
    }

    // ===================================================================================
    public Object getEntityValue() {
        return getResourceManager().getSessionObjectManager().getPropertyValue(this);
    }

    // ===================================================================================

    @Override
    public int getTypeFlags() {
        return 16347;
    }

    /**
     * Gives "Static", "ReadOnly", both joined by a space, or "" when neither flag is set, using
     * localized text.
     */
    private String getAccessDescription() {
        StringBuffer buf = null;
        if (isStatic()) {
            buf = new StringBuffer(NdStrings.get("Static"));
            if (isReadOnlyFlag())
                buf.append(" ").append(NdStrings.get("ReadOnly"));
        } else {
            if (isReadOnlyFlag()) {
                buf = new StringBuffer(NdStrings.get("ReadOnly"));
            }
        }
        return buf != null ? buf.toString(): "";
    }

    /**
     * Appends property's static and read-only flag to the given buffer.
     * 
     * @param buf
     */
    protected void appendModifiers(StringBuffer buf) {
        // Nothing is appended unless a flag is set, so an empty " ()" never appears.
        if (isStatic() || isReadOnlyFlag()) {
            buf.append(" (").append(getAccessDescription()).append(")");
        }
    }

    private void appendNameAndIndex(StringBuffer buf, boolean isLabel) {
        buf.append( isLabel? NdDevSrlResource.formatLabel(getContentText()): getContentText() ).append(getIndexDescription());
        appendModifiers(buf);
    }

    /*
     * @see NdDevResource#getLabel()
     */
    @Override
    public String getLabel() {
        // Kind, then name with index description and modifiers, then the value clause when it can
        // be evaluated.
        StringBuffer buf = new StringBuffer();
        buf.append(getKindLabel()).append(" ");
        appendNameAndIndex(buf, true);
        appendValueExpression(buf, true);
        return buf.toString();
    }

    /**
     * Returns the label prefix representing a kind of the this property.
     * 
     * @see #getLabel()
     */
    public String getKindLabel() {
        return isValueProperty() ? NdStrings.get("ValueProperty") : getDisplayName();
    }

    private void appendValueExpression(StringBuffer buf, boolean isLabel) {
        // Values are only evaluated for properties of an instance, not of a class or enumeration.
        boolean canEvaluate =
            !(getParentResource() instanceof NdDevClassResource || getParentResource() instanceof NdDevEnumerationResource);
        canEvaluate = canEvaluate && (getResourceManager().getBuilderContext().getSessions().isEditMode() || getResourceManager()
                .getBuilderContext().getSessions().isDebugMode());
        // Indexed properties have no single value to show without index values.
        canEvaluate = canEvaluate && !isIndexed();
        if (canEvaluate) {
            if (isLabel) {
                // Only the label needs a separating space; the plain value expression starts with
                // the text itself.
                buf.append(" ");
            }
            final String propertyText = getResourceManager().getSessionObjectManager().getPropertyText(this);
            buf.append( isLabel? NdDevSrlResource.formatValueClause(propertyText, getContentText()): propertyText );
        }
    }

    public String getValueExpression() {
        final StringBuffer buf = new StringBuffer();
        appendValueExpression(buf, false);
        return buf.toString();
    }

    public String getQualifiedLabel() {
        StringBuffer buf = new StringBuffer();
        appendNameAndIndex(buf, false);
        return buf.toString();
    }

    @Override
    protected String getImageBaseName() {
        return isStatic() ? "StaticProperty" : "Property";
    }

    /**
     * Returns this resource's entity type name.
     * 
     * @return <code>"property"</code> text for this kind of resource.
     */
    @Override
    public String getEntityType() {
        return "property";
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.get("property");
    }

    @Override
    public boolean isNameEditable() {
        if (isExternal()) {
            return false;
        } else if (isInherited()) {
            return false;
        }
        return super.isNameEditable();
    }

    @Override
    public NdComparable getFinalSortKey() {
        // Only external indexed properties have a sort key, built from their index type names.
        if (getWrappedObject() instanceof NdExternalIndexedProperty) {
            // The key is built once a project exists and then cached; until then null is returned.
            if (sortKey == null && getProject() != null) {
                sortKey = new NdParamsSortKey(getIndexTypeNames());
            }
            return sortKey;
        }
        return null;
    }

    @Override
    public boolean isPropertyResource() {
        return true;
    }

    @Override
    public boolean isNeededForCompile() {
        // Properties under an object resource are not needed for compilation.
        if (getParentResource() instanceof NdDevObjectResource) {
            return false;
        }
        return super.isNeededForCompile();
    }
}
