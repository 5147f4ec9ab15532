/*
 * Adapts a template-engine parameter to an editable IDE resource. The wrapped NdAbstractParameter
 * holds the data, and the getters and setters here turn it into text contents and fields that the
 * editor reads and writes through the inner field classes. The repeat type shown to users is
 * derived in getRepeatType from the parameter's concrete class, its minimum and maximum, whether
 * it is a selection list and the userDefinedRepeat flag; changing it may swap the wrapped object
 * for a parameter of another class. The template reference drives drill-down: it is resolved to a
 * project resource, cached in referencedResource, and used for labels, icons and to prune override
 * arguments that no longer match the target's argument descriptors. Override arguments are
 * mirrored as child resources in loadResources and written back through the syncWrappedEntity
 * hooks.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.repository.naming.NdParameterReference;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdAllowedValuesParameter;
import com.quarilix.template.engine.NdAttribute;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdStructuredTemplateArgument;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdTemplateParameterList;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderMultiArg;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

/**
 * Wraps one parameter as a resource and also holds provider argument resources as children, whose
 * inserts and removals are written back to the parameter's override argument list.
 */
public class NdDevInnovatorParameterResource
extends NdDevResource
implements NdDevProviderArgumentContainer
{
    /**
     * Weak handle to the last display-name content set or handed out, so repeated reads return the
     * same NdTextContent while something still holds it; once collected it is rebuilt from the
     * parameter.
     */
    private WeakTextReference displayNameRef;
    /**
     * Nearest enclosing template resource, found lazily by getTemplateResource and not searched
     * again once found.
     */
    private NdDevTemplateResource templateResource;
    /**
     * Starts true and changes only through setBadReference; nothing in this class derives it from
     * the template reference.
     */
    private boolean badReference = true;
    // Cached resource context, for drill-down.
    private NdDevResource referencedResource;
    // Repeat Type support.
    private boolean userDefinedRepeat;

    /**
     * Identifier returned by getEntityType; getLocalizedEntityType uses the same text as its
     * string key for ordinary parameters.
     */
    public static final String ENTITY_TYPE = "iParameter";

    /**
     * Creates a resource around a fresh NdTemplateParameter built with a null argument, for
     * resources not yet backed by an existing parameter.
     */
    public NdDevInnovatorParameterResource(NdDevResourceManager manager)
    {
        super(manager, new NdTemplateParameter(null));
    }

    public NdDevInnovatorParameterResource(NdDevResourceManager manager,
        NdAbstractParameter parameter)
    {
        super(manager, parameter);
    }

    public NdDevInnovatorParameterResource(NdDevResourceManager manager,
        NdAbstractParameter parameter, NdDevProjectResource resource)
    {
        // Same as the two-argument form but also passes the owning project resource to the
        // superclass.
        super(manager, parameter, resource);
    }

    /**
     * Drops the cached drill-down resource before the superclass cleanup so this resource no
     * longer points at another resource; templateResource is left as is.
     */
    public void dispose()
    {
        // Clear references
        referencedResource  = null;
        // Super does the rest of the cleanup
        super.dispose();
    }

    public NdAbstractParameter getParameter()
    {
        // Every accessor goes through this cast, so the wrapped object must be an
        // NdAbstractParameter for the life of the resource, including after replaceWrappedObject
        // swaps it.
        return (NdAbstractParameter) getWrappedObject();
    }

    /**
     * Copies rely on the parameter's own clone method rather than on the resource.
     */
    protected Object cloneWrappedObject()
    {
        return getParameter().clone();
    }

    /**
     * The resource name maps to the parameter's IDE name, not its display name; the display name
     * has its own field, DISPLAY_NAME_FIELD.
     */
    protected void syncNameContent()
    {
        setName( getParameter().getIdeName() );
    }

    protected void syncWrappedObjectName(NdTextContent content)
    {
        getParameter().setIdeName( content.toString() );
    }

    /**
     * Comments round-trip through the parameter's comment text in both directions.
     */
    protected void syncCommentsContent()
    {
        setComments( getParameter().getComment() );
    }

    protected void syncWrappedObjectComment(NdTextContent content)
    {
        getParameter().setComment( content.toString() );
    }

    /**
     * Returns the entity type string identifying this resource type.
     */
    public String getEntityType()
    {
        return ENTITY_TYPE;
    }

    /** Returns the entity type string localized (for display purposes) */
    public String getLocalizedEntityType()
    {
        // Management properties get their own label; isManagementProperty rescans the parameter's
        // attributes on every call.
        if ( isManagementProperty() )
        {
            return NdStrings.get( "ManagementProperty" );
        }
        else
        {
            return NdStrings.get( "iParameter" );
        }
    }

    /** Gets the EntityType icon basename for this particular resource. */
    protected String getImageBaseName()
    {
        // Stays false when the lookup below throws, so any failure falls back to the instantiable
        // icon names.
        boolean isValuedParameter = false;
        try
        {
            // The cached drill-down resource wins when present and counts as valued only if it is
            // a provider; otherwise the template is loaded through the enclosing template's
            // manager and checked for NdValuedTemplate. A null template resource raises an
            // exception that the empty catch absorbs.
            if(referencedResource != null)
                isValuedParameter = referencedResource instanceof NdDevProviderResource;
            else
                isValuedParameter = getTemplateResource().getTemplate().getManager().loadTemplate(
                    getTemplateReference2(), null) instanceof NdValuedTemplate;
        }
        catch(Exception e)
        {
        }      
        
        // Checked first, so a management property shows its own icon whatever its repeat type or
        // list state.
        if ( isManagementProperty() )
        {
            return "ManagementProperty";
        }

        // Argument parameters show class-specific icons.
        NdTextContent repeatType = getRepeatType();
        // Identity comparison is enough because getRepeatType only ever returns the shared
        // REPEAT_TYPE constants.
        if ( repeatType == NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT )
        {
            return isValuedParameter
                ? "SingleValueTemplateArgument"      // Valued
                : "SingleInstanceTemplateArgument";  // Instantiable
        }

        if ( repeatType == NdParameterUIUtil.REPEAT_TYPE_MULTIPLE_ARGUMENT )
        {
            return isValuedParameter
                ? "MultipleValueTemplateArgument"     // Valued
                : "MultipleInstanceTemplateArgument"; // Instantiable
        }

        // Remaining cases are value holders: for example a valued non-list parameter yields
        // SingleValueValueHolder and an instantiable list yields MultipleInstancesValueHolder.
        if ( !isList()) // scalars
        {
            return isValuedParameter
                    ? "SingleValueValueHolder"
                    : "SingleInstanceValueHolder";
        }

        return isValuedParameter
             ? "MultipleValuesValueHolder"
             : "MultipleInstancesValueHolder";
    }

    /** Parameters can always be dragged and dropped. */
    public boolean isTransferable()
    {
        return true;
    }

    /**
     * Does nothing when newParameter is null, so callers can pass the result of a repeat-type
     * update that needed no class change. The lookup uses the old parameter since that is the
     * object the table may know; a resource absent from the table is not added.
     */
    private void replaceWrappedObject(
        NdAbstractParameter oldParameter, NdAbstractParameter newParameter)
    {
        if ( newParameter != null )
        {
            setWrappedObject( newParameter );
            NdDevResourceLookupTable lookupTable = getResourceLookupTable();
            // See if the object existed in the lookup table.
            Object retrieved = lookupTable.lookup( oldParameter );
            if ( retrieved != null )
            {
                // Re-register so the lookup table holds the new wrapped object.
                lookupTable.unregister( this );
                lookupTable.register( this );
            }
        }
    }

    // Some repeat types need a different parameter class, in which case the wrapped
    // object is replaced (see replaceWrappedObject()).
    public void setRepeatType(NdTextContent newValue)
    {
        // Repeat types are shared constants, so identity tells whether the selection changed; the
        // old value is read first because the flag reset below can change what getRepeatType
        // reports.
        NdTextContent oldValue = getRepeatType();
        if ( oldValue == newValue )
        {
            return; // Unchanged!
        }

        // Cleared before the update so the previous choice does not carry over, then set again
        // after the swap from the new value alone. Example: picking User Defined on an unlimited
        // list with minimum 0 keeps showing User Defined instead of Zero or More.
        userDefinedRepeat = false;
        boolean isTemplateListProvider = hasTemplateListProvider();
        NdAbstractParameter wrappedObject = getParameter();
        // A null result means the new repeat type needs no other parameter class and the current
        // object stays wrapped.
        NdAbstractParameter updated = 
            NdParameterUIUtil.getUpdatedRepeatType(wrappedObject, oldValue, newValue, isTemplateListProvider);
        if ( updated != null )
        {
            replaceWrappedObject( wrappedObject, updated );
        }
        userDefinedRepeat = NdParameterUIUtil.isUserDefinedRepeatType(newValue);

    }
    
    // ---------------------------------------------------------------------------
    // Resource override(s).
    // ---------------------------------------------------------------------------

    public boolean isNameEditable()
    {
        return true;
    }
    
    /**
     * Returns true if the parameter has the "managementPropertyDefinition" attribute set to "true".
     * @returns boolean 
     */
    public boolean isManagementProperty() {
        // An attribute matches only when its name is exactly managementPropertyDefinition and its
        // value is the text true; the loop stops at the first match, and a null parameter or
        // attribute array gives false.
        boolean outVal = false;
       
        NdAbstractParameter parameter = getParameter();
        if(parameter != null) {
            NdAttribute[] map = parameter.getAttributes();
            if(map != null) {   
				int iSize = map.length;
				for(int i=0; i < iSize; i++) {
				    NdAttribute s = map[i];
			        // Each attribute must have a non-null name, since equals is called on it.
			        outVal = s.getName().equals("managementPropertyDefinition") && "true".equals(s.getValue());			        
					if( outVal ) {
						break;
					}
				}
			}
        }
        
        return outVal;
    }

    // Only allow various resource types as children.
    public boolean canContainResourceClass(Class resourceClass)
    {
        // Uses class identity, so subclasses of the two argument resource types are refused as
        // children.
        return
            NdDevProviderSingleArgumentResource.class == resourceClass ||
            NdDevProviderMultipleArgumentResource.class == resourceClass;
    }

    public Class[] getUserEditableResourceClasses()
    {
        // A new array is built on each call, so callers may change it without affecting later
        // calls.
        return new Class[]
            {
                NdDevProviderSingleArgumentResource.class,
                NdDevProviderMultipleArgumentResource.class,
            };
    }

    // For parameters, there are additional illegal name characters.
    public String getCustomIllegalNameCharacters()
    {
        // Extra characters forbidden in parameter names come from NdTemplateParameter.
        return NdTemplateParameter.getIllegalParameterNameCharacters();
    }

    /** We provide additional validation hooks for template parameters. */
    public int getNameFlags()
    {
        return 7;
    }

    /** We must add in the arguments manually, since ths
     * wrapped object does not store them directly.
     */
    protected void loadResources()
    {
        // Create resources (but don't sync yet).
        NdAbstractParameter parameter = getParameter();
        NdDevResourceManager resourceManager = getResourceManager();
        boolean readOnly = isReadOnly();
        // Arguments first.
        NdProviderArg[] arguments = parameter.getOverrideArguments();
        for ( int index = 0;  index < arguments.length; index++ )
        {
            NdProviderArg argument = arguments[ index ];
            // Multi-valued override arguments become multiple-argument resources and all others
            // single-argument ones; each inherits this resource's read-only state.
            NdDevProviderArgumentResource resource = argument.isMultiValue()
                    ? (NdDevProviderArgumentResource) new NdDevProviderMultipleArgumentResource(
                        resourceManager, argument )
                    : new NdDevProviderSingleArgumentResource(
                        resourceManager, argument );
            resource.setReadOnly( readOnly );
            addResource( resource );
        }
        // Let the superclass do the rest.
        super.loadResources();
    }

   

/**
 * Brings the argument resources created unsynced by loadResources in line with the parameter,
 * passing the read-only state along.
 */
protected void postLoadResources()
    {
        NdDevProviderArgumentSupport.syncArgumentResources(this, isReadOnly());
    }

    /** Manually updates the wrapped object as the user reorders the args. */
    protected void syncWrappedEntityInsertAt( Object resource, int index )
    {
        // A moved or inserted provider argument is applied to the parameter's override argument
        // list at the given index; any other child goes to the default handling.
        if ( resource instanceof NdProviderArg )
        {
            NdProviderArg argument = (NdProviderArg) resource;
            getParameter().insertOverrideArgumentAt(
                argument
                , index);
        }
        else
        {
            super.syncWrappedEntityInsertAt( resource, index );
        }
    }
    /**
     * Mirror of the insert hook: removing an argument resource deletes the matching override
     * argument from the parameter.
     */
    protected void syncWrappedEntityRemove( Object resource )
    {
        if ( resource instanceof NdProviderArg )
        {
            NdProviderArg argument = (NdProviderArg) resource;
            getParameter().removeOverrideArgument( argument );
        }
        else
        {
            super.syncWrappedEntityRemove( resource );
        }
    }

    // ---------------------------------------------------------------------------
    // Custom properties.
    // ---------------------------------------------------------------------------

    public boolean isDisplayNameLocalized()
    {
        // The localized flag decides which text DisplayNameField shows and whether that field is
        // locked.
        return getParameter().isNameLocalized();
    }

    public void setDisplayNameLocalized( boolean flag )
    {
        getParameter().setNameLocalized( flag );
    }

    public NdTextContent getDisplayLabelContent()
    {
        // Builds a new content object on each call, unlike getDisplayNameContent, which reuses a
        // weakly held one.
        return new NdTextContent(getParameter().getDisplayLabel());
    }

    public void setDisplayName3( NdTextContent content )
    {
        // The weak reference is stored before the parameter is updated, so getDisplayNameContent
        // hands back this same object while it is still reachable.
        displayNameRef = createWeakReferenceToNdTextContent( content );
        getParameter().setDisplayName( content.toString() );
    }

    public NdTextContent getDisplayNameContent()
    {
        // Returns the cached object if it has not been collected; otherwise wraps the parameter's
        // current display name and caches that.
        NdTextContent content = fetchWeakReferencedNdTextContent( displayNameRef );
        if ( content == null )
        {
            content = new NdTextContent(getParameter().getDisplayName());
            displayNameRef = createWeakReferenceToNdTextContent( content );
        }
        return content;
    }

    public NdParameterReference getReference3()
    {
        return getParameter().getReference();
    }

    public boolean isValued2()
    {
        // Any exception from the parameter reports it as not valued.
        try {
            return getParameter().isValued();
        }catch (Exception e) {
            return false;
        }
    }

    public boolean isList2()
    {
        return getParameter().isList();
    }

    /** Under the names some callers use for isList2, setTemplateReference2 and getDisplayLabelContent. */
    public boolean isList()
    {
        return isList2();
    }

    public void setTemplateReference( NdRepositoryItemReference value )
    {
        setTemplateReference2( value );
    }

    public NdTextContent getParameterLabel()
    {
        return getDisplayLabelContent();
    }

    public boolean isTemplateArgument2()
    {
        return getParameter().isTemplateArgument();
    }

    /** Returns true if there is a <templateListProvider> present, even if it is empty. */
    private boolean hasTemplateListProvider()
    {
        // Resolves through findReferencedResource each time rather than the cache, so it reflects
        // the current template reference. Only provider resources can carry a template list
        // provider; anything else, or no resource, gives false.
        try
        {
            NdDevResource resource = findReferencedResource();
            if ( resource == null || !(resource instanceof NdDevProviderResource) )
            {
                return false;
            }
            return NdParameterUIUtil.isTemplateListProvider(
                ((NdDevProviderResource)resource).getProviderTemplate());
        }
        catch( NdTemplateException te )
        {
            // Report it.
            getResourceManager().getInnovatorExceptionManager().reportTemplateException( te, this );
            // A template error is reported against this resource and treated as having no
            // provider, so callers such as getRepeatType and setRepeatType keep going.
            return false;
        }
    }

    /** When you change the template reference from valued to instantiable (or vice
     * versa) we need to remove any invalid arguments that do not apply in this
     * context.
     */
    private void removeInvalidOverrideArguments()
    {
        // Called after the template reference changes; getArgumentDescriptors2 reads the cached
        // referenced resource, so the cache must already be cleared.
        NdAbstractParameter parameter = getParameter();
        NdProviderArg overrides[] = parameter.getOverrideArguments();
        NdDesignProviderArg designArgs[] = getArgumentDescriptors2();
        // With no descriptors, for example when the reference resolves to nothing or to a resource
        // of another kind, every override is kept.
        if ( designArgs == null )
        {
            return;
        }
        // Removal is deferred until every override has been checked against the descriptors.
        Vector removedList = new Vector();
        int checkCount = overrides.length;
        for ( int o = 0; o < checkCount; o++ )
        {
            NdProviderArg overrideArg = overrides[ o ];
            String overrideName = overrideArg.getName();
            boolean wasFound = false;
            for ( int d = 0; d < designArgs.length; d++ )
            {
                NdDesignProviderArg designArg = designArgs[ d ];
                // Names are matched exactly, and the first descriptor with the same name decides.
                if ( designArg.getName().equals( overrideName ) )
                {
                    // A same-named argument is kept only when its kind matches: multi-valued with
                    // an NdDesignProviderMultiArg descriptor, or single-valued with any other
                    // descriptor. For example a single-valued override whose descriptor is a multi
                    // argument is removed.
                    wasFound = true;
                    // Found, but not the correct kind: mark it invalid.
                    if ( ( !overrideArg.isMultiValue() || !(designArg instanceof NdDesignProviderMultiArg) )
                        && ( !overrideArg.isSingleValue() || designArg instanceof NdDesignProviderMultiArg ) )
                    {
                        removedList.addElement( overrideArg );
                    }
                    break;
                }
                else if ( designArg == NdDevProviderArgumentResource.getSingleInstanceDesignArg() )
                {
                    // Fake arguments are valid for Parameters.
                    wasFound = true;
                }
            }
            // When the single-instance placeholder is among the descriptors, no override is
            // removed for a missing name; only kind mismatches are removed.
            if ( !wasFound )
            {
                removedList.addElement( overrideArg );
            }
        }

        // Now remove the invalid ones.
        checkCount = removedList.size();
        for ( int r = 0; r < checkCount; r++ )
        {
            NdProviderArg removeArg = (NdProviderArg) removedList.elementAt( r );
            parameter.removeOverrideArgument( removeArg );
        }
    }

    /**
     * Order matters: children are cleared, the repeat type is read while the old reference is set,
     * the reference is written, the cache is dropped so later lookups use the new target, the
     * Exactly One class is re-chosen, and overrides are pruned against the new target's
     * descriptors.
     */
    public void setTemplateReference2( NdRepositoryItemReference value )

    {
        // Clear any resources.
        clearResources();

        // Read before the reference changes, because getRepeatType can consult the template list
        // provider of the referenced resource.
        NdTextContent repeatValue = getRepeatType();
        
        // Set the value.
        getParameter().setTemplateReference( value );
        
        // The cached referenced resource is no longer valid.
        clearReferencedResource();
        // Exactly One can be one of several types.
        if ( repeatValue == NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE )
        {                       
            // An Exactly One parameter may need another class depending on whether the new target
            // has a template list provider; a null update leaves the current object wrapped.
            NdAbstractParameter wrappedObject = getParameter();
            NdAbstractParameter updated = NdParameterUIUtil.updateRepeatTypeToExactlyOne(wrappedObject, hasTemplateListProvider());   
            replaceWrappedObject( wrappedObject, updated );
        }

        // Now remove any overrides that no longer apply.
        removeInvalidOverrideArguments();
    }

    public NdRepositoryItemReference getTemplateReference2()
    {
        return getParameter().getTemplateReference();
    }

    public void setBadReference( boolean flag )
    {
        badReference = flag;
    }

    public boolean hasBadReference()
    {
        return badReference;
    }

    public int getMinimum3()
    {
        // -1 means the parameter is not a list and has no minimum.
        int minimum = -1;

        NdAbstractParameter parameter = getParameter();
        if ( (Object) parameter instanceof NdTemplateParameterList )
        {
            NdTemplateParameterList list = (NdTemplateParameterList) (Object) parameter;
            minimum = list.getMinimum();
        }

        return minimum;
    }

    public void setMinimum2( int min )
    {
        NdTextContent currentType = getRepeatType();
        // Only User Defined types accept a minimum, plus Zero or One when the value is 0; for
        // example Zero or One with minimum 1 throws an internal error.
        if ( currentType != NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED
          && currentType != NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES
          && !(currentType == NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_ONE && min == 0))
        {
            throw NdBaseObject.internalError(
                "Attempting to set the minimum value when the Repeat Type is not User Defined!  Repeat Type: "
               + currentType );
        }

        NdTemplateParameterList list = (NdTemplateParameterList) (Object) getParameter();
        list.setMinimum( min );
    }

    public int getMaximum()
    {
        return NdParameterUIUtil.getMaximum(getParameter());
    }


    public void setMaximum2( int max )      
    {
        NdTextContent currentType = getRepeatType();
        // Same gate as setMinimum2, except Zero or One passes only with a maximum of 1.
        if ( currentType != NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED
          && currentType != NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES
          && !(currentType == NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_ONE && max == 1))
        {
            throw NdBaseObject.internalError(
                "Attempting to set the maximum value when the Repeat Type is not User Defined!  Repeat Type: "
               + currentType );
        }

        NdTemplateParameterList list = (NdTemplateParameterList) (Object) getParameter();
        list.setMaximum( max );
    }

    public boolean hasUnlimitedMaximum2() 
    {
        // Non-list parameters report false rather than unlimited.
        boolean unlimited = false;

        NdAbstractParameter parameter = getParameter();
        if ( (Object) parameter instanceof NdTemplateParameterList )
        {
            NdTemplateParameterList list = (NdTemplateParameterList) (Object) parameter;
            unlimited = list.hasUnlimitedMaximum();
        }

        return unlimited;
    }

    public void setUnlimitedMaximum(boolean enable)
    {
        // Must be user defined for this type to work.
        NdTextContent currentType = getRepeatType();
        // With a User Defined type only enabling does anything; passing false leaves the current
        // maximum untouched.
        if ( currentType == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED
          || currentType == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES )
        {
            NdTemplateParameterList list = (NdTemplateParameterList) (Object) getParameter();
            if ( enable )
            {
                list.setUnlimitedMaximum();
            }
        }
        else if ( (currentType == NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_ONE) )
        {
            // Do nothimg
        }
        else
        {
            // Any other repeat type, such as Zero or More or Exactly One, is rejected with an
            // internal error.
            throw NdBaseObject.internalError(
                "Attempting to set the parameter to unlimited maximum when the Repeat Type is not User Defined!  Repeat Type: "
               + currentType );
        }
    }

    public boolean isSelection2()
    {
        return getParameter().isSelection();
    }

    public boolean isInstantiable2()
    {
        return getParameter().isInstantiable();
    }

    /**
     * Marks the wrapped parameter as a management property definition.
     */
    protected void addManagementPropertyAttribute() {
        // After this, isManagementProperty reports true if the parameter keeps the attribute as
        // given, which also switches the icon and the localized entity type.
        NdAbstractParameter parameter = getParameter();
        if(parameter != null) {
            parameter.addAttribute(new NdAttribute("managementPropertyDefinition","true"));
        }
    }
    
    public boolean hasInstantiationSource()
    {
        return NdParameterUIUtil.hasInstantiationSource(getParameter());
    }
    
    public void setInstantiationSource(boolean enable)
    {
        NdParameterUIUtil.setParameterHasInstantiationSource(getParameter(), enable);
    }
    
    public NdProviderStaticArg[] getSourceArguments2()
    {
        // Source arguments exist only for instantiable parameters and others return null; an
        // instantiable parameter must be an NdTemplateParameter, or the cast throws.
        NdProviderStaticArg[] value = null;
        if(isInstantiable2())
        {
            NdTemplateParameter parameter = (NdTemplateParameter)getParameter();
            value = parameter.getSourceArguments();
        }
        return value;
    }
    
    public void setSourceArguments2(NdProviderStaticArg[] args)
    {
        // Ignored for parameters that are not instantiable.
        if(isInstantiable2())
        {
            NdTemplateParameter parameter = (NdTemplateParameter)getParameter();
            parameter.setSourceArguments(args);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Drilldown & Resolution of Cross-Project Resources.
    // ----------------------------------------------------------------------------------------

    /** Gets the drilldown resource for this parameter, if any. First, try to use a cached
     * value, but if we miss, query for a new one (and cache it for future calls).
     */
    public NdDevResource getReferencedResource()
    {
        // A null result is not remembered, so each call retries the lookup until a resource is
        // found; a disposed cached resource is also replaced.
        if ( referencedResource == null )
        {
            referencedResource = findReferencedResource();
        }
        else if ( referencedResource.isDisposed() )
        {
            referencedResource = findReferencedResource();
        }
        return referencedResource;
    }
    public void clearReferencedResource()
    {
        // Must be called whenever the template reference changes, since getReferencedResource only
        // refreshes null or disposed entries.
        referencedResource = null;
    }
    /** This finds the resource referenced by the template reference within the project. */
    protected NdDevResource findReferencedResource()
    {
        NdDevResource resource = null;
        NdRepositoryItemReference reference = getTemplateReference2();
        NdDevProjectResource projectResource = getProject();
        // Needs both a reference and an owning project; otherwise, or when the lookup throws
        // NdRomRuntimeException, the result is null.
        if ( reference != null && projectResource != null )
        {
            try
            {
                // Catch and ignore lookup failures.
                resource = projectResource.lookupResourceByReference( reference );
            }
            catch( NdRomRuntimeException rre )
            {
            }
        }
        return resource;
    }

    /** Returns true if the parameter has the "__ENTITY_PROPERTIES__VH__" design instance
     * reference.
     */
    public boolean isEntityPropertiesReference()
    {
        boolean isEntityParm = false;
        // A null reference reports false.
        NdParameterReference iref = getParameter().getReference(false);
        if (iref !=null && iref.equals("__ENTITY_PROPERTIES__VH__"))
        isEntityParm=true;
        return isEntityParm;
    }
    
    /** Return a label for this particular resource. Whenever possible, return
     * another resource label. Only default to giving my own identity if there
     * is no other resource match.
     */
    public String getLabel()
    {
        // Starts empty so that both a missing drill-down resource and one with an empty display
        // path fall back to the plain display name.
        String label = "";
        // See if we can reference another resource (show that instead of our name).
        NdDevResource other = getReferencedResource();
        if ( other != null )
        {
            label = other.getDisplayPath();
        }
        // Default to my (actual) name.
        if ( label.length() == 0 )
        {
            label = getDisplayName();
        }
        else
        {
            // Show: mine : other [repeat-type-info]
            StringBuffer buffer = new StringBuffer();
            // Example: display name order, referenced path Lib/Item and a non-list parameter give
            // order : Lib/Item, because the repeat description is empty for non-lists.
            buffer.append( getDisplayName() );
            buffer.append( " : " );
            buffer.append( label );
            String countString = getRepeatDescription();
            if ( countString.length() > 0 )
            {
                buffer.append( ' ' );
                buffer.append( countString );
            }
            label = buffer.toString();
        }
        return label;
    }

    /** Returns a description for the value holders count repeatable,
     * like (n to m).
     */
    public String getRepeatDescription()
    {
        // Gathers the current values and leaves the text to the static formatter, which returns an
        // empty string for non-lists.
        return formatRepeatDescription(
            isList2(), getRepeatType(), getMinimum3(), getMaximum(), hasUnlimitedMaximum2());
    }
    
    
    /**
     * Formats the optional suffix string describing (min, max) repetition counts.
     * Returns an empty string if the parameter is not a list.
     */
    static public String formatRepeatDescription(
        boolean isList
        , NdTextContent repeatTypeName
        , int minimum
        , int maximum
        , boolean hasUnlimitedMaximum
        )
    {
        // Empty text here makes getLabel omit the suffix and its separating space.
        if(!isList)
            return "";
        StringBuffer buffer = new StringBuffer();
        buffer.append( '(' );
        // For User Defined types the counts are spelled out: minimum 2 and maximum 4 give an
        // opening parenthesis, 2, a space, the localized to text, a space, 4 and a closing
        // parenthesis; with an unlimited maximum the localized or-more text replaces the to part
        // and the maximum is not shown.
        if ( repeatTypeName == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED
          || repeatTypeName == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES )
        {
            buffer.append( minimum );
            buffer.append( ' ' );
            if ( hasUnlimitedMaximum )
            {
                buffer.append( NdStrings.get( "orMore" ) );
            }
            else
            {
                buffer.append( NdStrings.get( "to" ) );
                buffer.append( ' ' );
                buffer.append( maximum );
            }

            // The no-duplicates variant appends a fixed suffix inside the parentheses.
            if ( repeatTypeName == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES )
            {
                buffer.append( NdParameterUIUtil.NO_DUPLICATES_SUFFIX );
            }
        }
        
        else
        {
            // Other types show the repeat type's own text in parentheses; a null type yields an
            // empty pair of parentheses.
            if(repeatTypeName!=null)
            buffer.append( repeatTypeName.toString() );
        }
        buffer.append( ')' );

        return buffer.toString();
    }

    // ---------------------------------------------------------------------------
    // Dynamic Update Support.
    // ---------------------------------------------------------------------------

    /** Returns the repeat type (Exactly One, Zero or More, User Defined etc.)
     * shown for this parameter.
     */
    public NdTextContent getRepeatType()
    {

        // Checks run from most to least specific: argument classes, then allowed-values
        // parameters, then non-list parameters, then list bounds. Every branch yields one of the
        // shared REPEAT_TYPE constants, which callers compare by identity.
        NdTextContent rval = null;
        NdAbstractParameter parameter = getParameter();

        // Single/multi arguments enabled (scalar things).
        if ( (Object) parameter instanceof NdStructuredTemplateArgument )
        {
            rval = ((NdStructuredTemplateArgument) (Object) parameter).isRepeatable()
                ? NdParameterUIUtil.REPEAT_TYPE_MULTIPLE_ARGUMENT
                : NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT;
        }
        else

        // Allowed values enabled.
        if ( parameter instanceof NdAllowedValuesParameter )
        {
            rval = NdParameterUIUtil.REPEAT_TYPE_PROVIDES_VALUES_ONLY;
        }
        // If not list-value, only display the minimal entry.
        else
        if ( !((Object) parameter instanceof NdTemplateParameterList))
        {
            rval = NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE;
        }
        else
        {
            NdTemplateParameterList  tplParmList = (NdTemplateParameterList) (Object) parameter;

            // Selection lists use the "no duplicates" repeat type entries.
            boolean isSelectionList = tplParmList.isSelection();
            // The minimum and the selection flag pick among the named types; anything not matched
            // below becomes a User Defined variant.
            int minCnt = tplParmList.getMinimum();

            if ( tplParmList.hasUnlimitedMaximum())
            {
                // The userDefinedRepeat flag, set by setRepeatType, forces User Defined even when
                // the bounds match a named type, for example minimum 0 with an unlimited maximum.
                if ( userDefinedRepeat )
                {
                    rval = isSelectionList ?
                        NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES
                        : NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED;
                }
                else
                {
                    // Without the flag, minimum 0 gives Zero or More, 1 gives One or More, and 2
                    // or above gives User Defined; selection lists use the no-duplicates variants.
                    if ( minCnt == 0 )
                    {
                        rval = isSelectionList ?
                            NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_MORE_NO_DUPLICATES
                            : NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_MORE;
                    }
                    else
                    if ( minCnt == 1 )
                    {
                        rval = isSelectionList ?
                            NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE_NO_DUPLICATES
                            : NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE;
                    }
                    else
                    {
                        rval = isSelectionList
                            ? NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES
                            : NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED;
                    }
                }
            }
            else // Max not unlimited
            {
                int maxCnt = tplParmList.getMaximum();
                // A 0..1 list is Zero or One whether or not it is a selection list.
                if ( minCnt == 0 && maxCnt == 1)
                {
                    rval = NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_ONE;
                }
                else 
                {
                    // Bounded non-selection lists other than 0..1 are User Defined, for example
                    // 1..3.
                    if ( !isSelectionList )
                    {
                         rval = NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED;
                    }

                    // Value List enabled.
                    else 
                      if ( hasTemplateListProvider()
                        && minCnt == 1 && maxCnt == 1 )
                    {
                        // A 1..1 selection list counts as Exactly One only when the referenced
                        // provider has a template list provider; otherwise it, like any other
                        // bounded selection list, is User Defined without duplicates.
                        rval = NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE;
                    }
                    else
                    {
                        rval = NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES;
                    }
                }
            }
        }
        return rval;
    }

    /** Sets the minimum from the text content; blank means zero. */
    public void setMinimumFromContent(NdTextContent content)
    {
        // Non-list parameters ignore the value. Blank text means 0; non-numeric text makes the
        // Integer constructor throw NumberFormatException, and setMinimum2 throws when the repeat
        // type does not allow the value.
        if ( isList2() ) {
            String contentValue = content.toString();
            int value = 0;
            if(!contentValue.equals(null) && contentValue.length()>0) {
                value = new Integer( contentValue).intValue();
            }
            setMinimum2( value);
        }
    }
    public NdTextContent getMinimumContent()
    {
        String    contentValue = "";
        // Non-lists show an empty field; lists show the minimum in decimal, for example 2.
        if(!isList2()){
            return new NdTextContent(contentValue);
        }
        contentValue = new Integer( getMinimum3() ).toString();
        return new NdTextContent(contentValue);
    }

    /** Sets the maximum from the text content. Special: blank sets an
     * unlimited maximum.
     */
    public void setMaximumFromContent(NdTextContent content)
    {
        if ( isList2() )
        {
            String contentValue = content.toString();
            // Blank text asks for an unlimited maximum, which setUnlimitedMaximum applies for User
            // Defined types, ignores for Zero or One and rejects otherwise.
            if ( contentValue.length() == 0 )
            {
                setUnlimitedMaximum( true );
            }
            else
            {
                // The maximum is checked and stored by setMaximum2 first; the following call with
                // false changes no list state but repeats the repeat-type check.
                setMaximum2( new Integer( contentValue ).intValue() );
                setUnlimitedMaximum( false );
            }
        }
    }
    public NdTextContent getMaximumContent()
    {
        String contentValue = "";
        if (isList2()) {
            // An unlimited maximum shows as blank, matching setMaximumFromContent where blank sets
            // unlimited.
            if(!hasUnlimitedMaximum2()) {
                contentValue = new Integer( getMaximum() ).toString();
            }
            return new NdTextContent(contentValue);
        }
        return new NdTextContent(contentValue);
    }

    public NdDevTemplateResource getTemplateResource()
    {
        // A null result is not remembered, so the ancestor search repeats until one is found; a
        // found ancestor is kept and not searched again.
        if ( templateResource == null )
        {
            templateResource =
                (NdDevTemplateResource) findNearestAncestorResource( NdDevTemplateResource.class );
        }
        return templateResource;
    }

    // ---------------------------------------------------------------------------
    // Inner types.
    // ---------------------------------------------------------------------------

    protected static class DisplayNameField
        extends NdDevTextResourceField
    {
        /**
         * When the name is localized the display label is shown, falling back to the stored
         * display name if building the label throws; otherwise the stored display name is shown.
         */
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            NdDevInnovatorParameterResource parm =
                (NdDevInnovatorParameterResource) resource;
           
            if ( parm.isDisplayNameLocalized() )
            {
                try {
                    return parm.getDisplayLabelContent();
                }
                catch (Exception e) {
                }
            }
            return parm.getDisplayNameContent();
        }
        public void setFieldValue(NdDevResource resource, NdTextContent content)
        {
            // Writes only when the name is not localized, since a localized name is shown from the
            // label and the field is locked.
            if ( !hasValue(resource) )
            {
                 ( (NdDevInnovatorParameterResource) resource ).setDisplayName3( content );
            }
        }
        public boolean isTagAllowed(NdDevResource resource, int context)
        {
            return false;
        }
        public boolean isCompileOnly(NdDevResource resource)
        {
            return true;
        }
        // This field is a "flag + value" pair.
        public boolean hasValue(NdDevResource resource)
        {
            return ((NdDevInnovatorParameterResource) resource).isDisplayNameLocalized();        
        }
        public void setFlag2(NdDevResource resource, boolean value)
        {
            ((NdDevInnovatorParameterResource) resource).setDisplayNameLocalized( value );
        }
        // Shows the display name, falling back to the IDE name when it is blank.
        public String getDisplayText(NdDevResource resource)
        {
            NdAbstractParameter parm =
                ((NdDevInnovatorParameterResource) resource).getParameter();
            String result = parm.getDisplayName();        // May be null
            // Whitespace-only names count as blank, so a display name of two spaces shows the IDE
            // name.
            if ( result == null || result.trim().length() == 0 )
            {
                result = parm.getIdeName();
            }
            return result;
        }
        /**
         * Unlike setFieldValue, this writes the display name even when the name is localized.
         */
        public void writeValue(NdDevResource resource, String value)
        {
            ((NdDevInnovatorParameterResource) resource).setDisplayName3(new NdTextContent(value));
        }
        // This method is overridden so we can properly determine if the enabled state should
        // lock this field.
        protected boolean isLocked(NdDevResource resource)
        {
            if ( hasValue(resource) ) 
            {
                // Localized names are locked.
                return true;
            }
            // Normal lock detection.
            return super.isLocked( resource );
        }
    };

    /**
     * Reads go straight to the parameter, but writes go through setTemplateReference2 so children
     * are cleared, the drill-down cache is reset and stale override arguments are pruned.
     */
    protected static class TemplateReferenceField
        extends NdDevReferenceResourceField
    {
        public NdRepositoryItemReference getReferenceValue(NdDevResource resource)
        {
            return ((NdDevInnovatorParameterResource) resource).getTemplateReference2();
        }
        // We delegate the assignment to the resource, since it has to update itself.
        public void setReference(NdDevResource resource, NdRepositoryItemReference value)
        {
            ((NdDevInnovatorParameterResource) resource).setTemplateReference2(value);
        }
    };

    /**
     * Both directions go through the resource, so setting a value may replace the wrapped
     * parameter object.
     */
    protected static class RepeatTypeField
        extends NdDevSelectableResourceField
    {
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevInnovatorParameterResource) resource).getRepeatType();
        }
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevInnovatorParameterResource) resource).setRepeatType( value );
        }
    };

    /**
     * Text editors for the bounds: a blank minimum means 0 and a blank maximum means unlimited,
     * and tags are not allowed in either.
     */
    protected static class MinimumField
        extends NdDevTextResourceField
    {
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevInnovatorParameterResource) resource).getMinimumContent();
        }
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevInnovatorParameterResource) resource).setMinimumFromContent( value );
        }
        public boolean isTagAllowed(NdDevResource resource, int context)
        {
            return false;
        }
    };

    protected static class MaximumField
        extends NdDevTextResourceField
    {
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            return ((NdDevInnovatorParameterResource) resource).getMaximumContent();
        }
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            ((NdDevInnovatorParameterResource) resource).setMaximumFromContent( value );
        }
        public boolean isTagAllowed(NdDevResource resource, int context)
        {
            return false;
        }
    };
    
    /**
     * Boolean field bound to the parameter's instantiation source flag through the resource's
     * helper methods.
     */
    protected static class InstantiationSourceField
    extends NdDevBooleanResourceField
{
    protected InstantiationSourceField()
    {
        super();
    }
    public InstantiationSourceField(String desc)
    {
        super(desc);
    }
    
    public boolean getFieldValue(NdDevResource resource)
    {
        return ((NdDevInnovatorParameterResource) resource).hasInstantiationSource();
    }
    public void setFieldValue(NdDevResource resource, boolean value)
    {
        ((NdDevInnovatorParameterResource) resource).setInstantiationSource(value);
    }
};

    // ---------------------------------------------------------------------------
    // static declarations
    // ---------------------------------------------------------------------------

    public static final NdDevTextResourceField DISPLAY_NAME_FIELD = new DisplayNameField();

    public static final NdDevReferenceResourceField TEMPLATE_REFERENCE_FIELD = new TemplateReferenceField();

    public static final NdDevSelectableResourceField REPEAT_TYPE_FIELD = new RepeatTypeField();

    public static final NdDevTextResourceField MINIMUM_FIELD = new MinimumField();

    public static final NdDevTextResourceField MAXIMUM_FIELD = new MaximumField();
    
    public static final NdDevBooleanResourceField INSTANTIATION_SOURCE_FIELD = new InstantiationSourceField();

    /**
     * Fields are listed in this order, and getFields returns this one shared array for every
     * instance.
     */
    private static final NdDevResourceField[] FIELDS20 =
    {
        FIELD_NAME,
        FIELD_COMMENTS,
        DISPLAY_NAME_FIELD,
        TEMPLATE_REFERENCE_FIELD,
        MINIMUM_FIELD,
        MAXIMUM_FIELD,
        REPEAT_TYPE_FIELD,
        INSTANTIATION_SOURCE_FIELD,
    };

    public NdDevResourceField [] getFields()
    {
        return FIELDS20;
    }

    /** This method is used to return an array of template arguments which
     * this parameter expects, taken from the referenced resource.
     *
     * @returns          Array of template arguments the parameter depends on.
     */
    public NdDesignProviderArg[] getArgumentDescriptors2()
    {
        // Uses the cached drill-down resource, so after a reference change the cache must be
        // cleared first, as setTemplateReference2 does.
        NdDevResource other = getReferencedResource();
        if ( other instanceof NdDevTemplateResource )
        {
            return ((NdDevTemplateResource)other).getDesignProviderArgs();
        }
        else
        if ( other instanceof NdDevProviderResource )
        {
            NdDevProviderResource providerResource = (NdDevProviderResource) other;
            NdDesignProviderArg[] arguments =  providerResource.getArgumentDescriptors2();
            if ( arguments != null )
            {
                // Example: a provider with two descriptors that needs a single-instance argument
                // yields three, the placeholder last, which removeInvalidOverrideArguments treats
                // as matching any unmatched name. A null descriptor array is returned unchanged.
                if ( providerResource.needsSingleInstanceArgument() )
                {
                    // Append a single-instance argument placeholder.
                    NdDesignProviderArg[] expanded = new NdDesignProviderArg[ arguments.length + 1 ];
                    System.arraycopy( arguments, 0, expanded, 0, arguments.length );
                    expanded[ expanded.length - 1 ] = NdDevProviderArgumentResource.getSingleInstanceDesignArg();
                    arguments = expanded;
                }
            }
            return arguments;
        }
        // Any other resource kind, or none, gives null, which makes removeInvalidOverrideArguments
        // keep all overrides.
        return null;
    }
}
