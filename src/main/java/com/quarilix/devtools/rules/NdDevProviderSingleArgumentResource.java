/*
 * Wraps one provider argument as an editable developer resource. Static arguments keep their raw
 * value as a string; dynamic ones expose no value. The design argument decides how that string is
 * shown and edited. Template and instance arguments are repository references resolved to a
 * resource path, and a selectable "query" argument resolves to a repository entry path. Typed and
 * encrypted arguments go through a builtin provider's conversion, and "subproject" shows the
 * subproject's display name. The display text is computed lazily and cached, and each setter
 * funnels through setValue3, which clears that cache.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderDynamicListArg;
import com.quarilix.template.engine.NdProviderDynamicSingleArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderDynamicArg;
import com.quarilix.template.engine.provider.NdDesignProviderEncryptedArg;
import com.quarilix.template.engine.provider.NdDesignProviderInstanceArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderTemplateArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;

public class NdDevProviderSingleArgumentResource extends NdDevProviderArgumentResource
{
    /**
     * Filled by getDisplayValue and reset to null by setValue3; while it is null the next read
     * recomputes the display text.
     */
    private String cachedDisplayValue;

    public NdDevProviderSingleArgumentResource(NdDevResourceManager parent, String value)
    {
        super(parent, new NdProviderStaticSingleArg(value, null));
    }

    /**
     * Builds an empty argument matching the design argument's kind: a dynamic design argument
     * yields a dynamic list or single argument according to isList, and any other kind yields a
     * static single argument. Each carries the design argument's name and a null value.
     */
    private static NdProviderArg createProviderArg(NdDesignProviderArg designArg)
    {
        String name = designArg.getName();
        NdProviderArg arg;
        if (designArg instanceof NdDesignProviderDynamicArg)
        {
            NdDesignProviderDynamicArg dynamicArg = (NdDesignProviderDynamicArg) designArg;
            if (dynamicArg.isList())
            {
                arg = new NdProviderDynamicListArg(name, null, true);
            }
            else
            {
                arg = new NdProviderDynamicSingleArg(name, null, true);
            }
        }
        else
        {
            arg = new NdProviderStaticSingleArg(name, null);
        }
        return arg;
    }

    /**
     * Prefers a type that the pane-factory helper derives from a dependent argument of this
     * resource, and falls back to the type declared on the typed argument. A new helper is built
     * from the builder context on each call.
     */
    private int getArgumentType(NdDesignProviderTypedArg typedArg)
    {
        NdDevEditorArgumentResourcePaneFactory.Helper helper = new NdDevEditorArgumentResourcePaneFactory.Helper(getResourceManager().getCommandManager2().getBuilderContext());
        int type = helper.getDependentArgType(this);
        // -1 means no dependent argument type was found
        if (type == -1)
        {
            type = typedArg.getType();
        }
        return type;
    }

    /**
     * The provider argument is created from the design argument first; the recorded design
     * argument then drives display conversion, field choice and focus.
     */
    public NdDevProviderSingleArgumentResource(NdDevResourceManager parent, NdDesignProviderArg designArg)
    {
        super(parent, createProviderArg(designArg));
        setDesignArg(designArg);
    }

    public NdDevProviderSingleArgumentResource(NdDevResourceManager parent, NdProviderArg providerArg)
    {
        super(parent, providerArg);
    }

    @Override
    public String getEntityType()
    {
        return "single-provider_argument";
    }

    @Override
    public String getLocalizedEntityType()
    {
        return NdStrings.get("singleArgument");
    }


    /**
     * Dynamic arguments report an empty string, so getReference2 and getLocation return null for
     * them.
     */
    public String getValue2()
    {
        NdProviderArg arg = getProviderArg();
        if (!arg.isDynamic())
            return arg.getValue();
        else
            return "";
    }

    /**
     * Writes only into static arguments and ignores the value for dynamic ones, yet still clears
     * the cached display text. With no provider argument it returns before touching the cache.
     */
    public void setValue3(String value)
    {
        NdProviderArg arg = getProviderArg();
        if (arg == null)
            return;
        if (!arg.isDynamic())
            ((NdProviderStaticSingleArg) getProviderArg()).setValue(value);
        cachedDisplayValue = null;
    }

    public void setArgumentValue(String value)
    {
        setValue3(value);
    }

    /**
     * A null or empty value means no reference; any other string is parsed by the project's
     * reference factory.
     */
    public NdRepositoryItemReference getReference2()
    {
        String s = getValue2();
        if (s == null || s.length() == 0)
            return null;
        else
            return getDevProject().getPromProject().getTemplateManager().getReferenceFactory().createRepositoryItemReference(s);
    }


    public void setReference2(NdRepositoryItemReference reference)
    {
        setValue3(reference != null ? reference.toString() : null);
    }

    /**
     * Branch order matters: template and instance arguments are tested first, so they take the
     * reference path whatever their name. For example, a selectable argument named "query" holding
     * a reference is converted to an absolute location, looked up as a repository entry and shown
     * as that entry's display path. If the location is null, the entry is missing or the lookup
     * throws, the raw string is returned. Empty values skip the first three branches.
     */
    public String computeDisplayValue()
    {
        String value = getValue2();
        if (value == null)
            value = "";

        NdDesignProviderArg designArg = getDesignArg();
        if (((designArg instanceof NdDesignProviderTemplateArg) || (designArg instanceof NdDesignProviderInstanceArg)) && value.length() > 0)
        {
            NdRepositoryItemReference reference = getReference2();
            NdDevResource resource = null;
            // Template references are looked up among the project's resources, while instance
            // references are first resolved to a location by the template manager.
            if (designArg instanceof NdDesignProviderTemplateArg)
                resource = getDevProject().lookupResourceByReference(reference);
            else
            {
                NdLocation location = getDevProject().getPromProject().getTemplateManager().resolveReference(reference);
                if (location != null)
                    resource = NdDevResourceManager.findResourceAtLocation(getDevProject(), location);
            }

            // An unresolved reference shows the manager's placeholder path rather than the raw
            // reference text.
            if (resource != null)
                return resource.getDisplayPath();
            else
                return NdDevResourceManager.NO_DISPLAY_PATH;
        }
        else if (value.length() > 0 && designArg instanceof NdDesignProviderSelectableArg && designArg.getName().equals("query"))
        {
            NdRepositoryItemReference reference = getReference2();
            NdPromProject promProject = getPromProject();
            NdLocation location = NdPromProjectUtil.convertReferenceToAbsoluteLocation(promProject, reference);
            if (location != null)
            {
                try
                {
                    NdPromEntry promEntry = promProject.lookupEntryByAbsoluteLocation(location);
                    if (promEntry == null)
                        return value;
                    value = NdPromProjectUtil.getDisplayPath(promEntry);
                }
                catch (NdRomException ignore)
                {
                    // fall back to the raw value
                }
            }

        }
        else if (designArg instanceof NdDesignProviderTypedArg && value.length() > 0)
        {
            int type = getArgumentType((NdDesignProviderTypedArg) designArg);
            NdPromProject promProject = getPromProject();
            NdPromProvider provider = (NdPromProvider) promProject.getTemplateManager().getBuiltinTemplate(type);
            value = BuiltinProviderResources.convertToDisplayValue(promProject, provider, null, value);
        }
        else if (designArg != null && designArg.getName().equals("subproject"))
        {

            // Unlike the query branch, this one also runs for an empty value, and a lookup failure
            // is rethrown unchecked instead of falling back to the raw value.
            try
            {
                NdPromProject promProject = getPromProject();
                promProject = NdPromProjectUtil.lookupSubProject(promProject, value);
                if (promProject == null)
                    return value;
                value = promProject.getDisplayName();
            }
            catch (NdRomException e)
            {
                throw new NdRomRuntimeException(e);
            }
        }
        return value;
    }


    public String getDisplayValue()
    {
        if (cachedDisplayValue == null)
        {
            cachedDisplayValue = computeDisplayValue();
        }
        return cachedDisplayValue;
    }

    /**
     * Inverse of computeDisplayValue; template references must go through setReference2, so they
     * throw here. Encrypted arguments are checked before typed ones and use the type declared on
     * the argument, while typed arguments use getArgumentType's dependent-type lookup. Any other
     * argument stores the text unchanged.
     */
    public void setDisplayValue(String displayValue)
    {
        NdDesignProviderArg designArg = getDesignArg();
        if (designArg instanceof NdDesignProviderTemplateArg)
            throw NdBaseObject.internalError("Should not call setDisplayValue for a template reference");
        else if (designArg instanceof NdDesignProviderEncryptedArg)
        {
            int type = ((NdDesignProviderEncryptedArg) designArg).getType();
            setValue3(BuiltinProviderResources.convertFromDisplayValue((NdPromProvider) getPromProject().getTemplateManager().getBuiltinTemplate(type), displayValue));
        }
        else if (designArg instanceof NdDesignProviderTypedArg)
        {
            int type = getArgumentType((NdDesignProviderTypedArg) designArg);
            setValue3(BuiltinProviderResources.convertFromDisplayValue((NdPromProvider) getPromProject().getTemplateManager().getBuiltinTemplate(type), displayValue));
        }
        else
            setValue3(displayValue);
    }

    /**
     * A mode matching none of the three known contents is ignored.
     */
    @Override
    public void setArgumentMode(NdTextContent newArgumentMode)
    {
        if (newArgumentMode == staticOverrideContent)
            convertToStaticSingle();
        else if (newArgumentMode == dynamicOverrideContent)
            convertToDynamicSingle();
        else if (newArgumentMode == noOverrideContent)
            applyTemplateParameterState();
    }

    /**
     * Falls back to the resource manager's project when this resource is not attached to one.
     */
    private NdDevProjectResource getDevProject()
    {
        NdDevProjectResource devProject = getProject();
        if (devProject == null)
            devProject = getResourceManager().getProjectResource();
        return devProject;
    }

    private NdPromProject getPromProject()
    {
        return getDevProject().getPromProject();
    }

    private boolean isInMultipleArgument()
    {
        return getParentResource() instanceof NdDevProviderMultipleArgumentResource;
    }

    /**
     * Temporary resources always report no override. A static argument under a multiple-argument
     * parent also reports no override, while the same argument elsewhere reports a static
     * override.
     */
    @Override
    public NdTextContent getArgumentMode()
    {
        if (isTemporary())
        {
            //This is a dummy resource and really is in the noOverride mode
            return noOverrideContent;
        }

        if (getProviderArg().isDynamic())
            return dynamicOverrideContent;
        else if (isInMultipleArgument())
            return noOverrideContent;
        else
            return staticOverrideContent;
    }

    /**
     * Reads and writes go through the display conversions rather than the raw string.
     */
    protected static class SingleArgumentValueField extends NdDevSelectableResourceField
    {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource)
        {
            String displayValue = ((NdDevProviderSingleArgumentResource) resource).getDisplayValue();
            return new NdTextContent(displayValue);
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent fieldValue)
        {
            ((NdDevProviderSingleArgumentResource) resource).setDisplayValue(fieldValue != null ? fieldValue.toString() : null);
        }

        /**
         * Tags are never permitted inside an argument value.
         */
        @Override
        public boolean isTagAllowed(NdDevResource resource, int tag)
        {
            return false;
        }

    }

    protected static class SingleArgumentReferenceField extends NdDevReferenceResourceField
    {
        @Override
        public NdRepositoryItemReference getReferenceValue(NdDevResource resource)
        {
            return ((NdDevProviderSingleArgumentResource) resource).getReference2();
        }

        @Override
        public void setReference(NdDevResource resource, NdRepositoryItemReference reference)
        {
            ((NdDevProviderSingleArgumentResource) resource).setReference2(reference);
        }
    }


    public static final NdDevSelectableResourceField VALUE_FIELD = new SingleArgumentValueField();
    public static final NdDevReferenceResourceField REFERENCE_FIELD = new SingleArgumentReferenceField();


    /**
     * Differs from REFERENCE_FIELDS only in its third entry, the value field instead of the
     * reference field.
     */
    private static final NdDevResourceField[] VALUE_FIELDS = new NdDevResourceField[]
            {
                    FIELD_NAME,
                    FIELD_COMMENTS,
                    VALUE_FIELD,
                    modeField,
                    referenceField
            };

    private static final NdDevResourceField[] REFERENCE_FIELDS = new NdDevResourceField[]
            {
                    FIELD_NAME,
                    FIELD_COMMENTS,
                    REFERENCE_FIELD,
                    modeField,
                    referenceField
            };

    /**
     * getDefaultFocusField applies the same test, so focus lands on whichever of the value or
     * reference field is listed.
     */
    @Override
    public NdDevResourceField[] getFields()
    {
        NdDesignProviderArg designArg = getDesignArg();
        if (designArg instanceof NdDesignProviderTemplateArg || designArg instanceof NdDesignProviderInstanceArg)
            return REFERENCE_FIELDS;
        else
            return VALUE_FIELDS;
    }

    public void setLocation(NdLocation location)
    {
        setValue3(location != null ? location.toString() : null);
    }

    /**
     * Empty or null values, including those of every dynamic argument, give null.
     */
    public NdLocation getLocation()
    {
        String value = getValue2();
        if (value != null && value.length() > 0)
            return NdLocationFactory.createLocation(value);
        return null;
    }

    @Override
    public NdDevResourceField getDefaultFocusField()
    {
        if (getDesignArg() instanceof NdDesignProviderTemplateArg || getDesignArg() instanceof NdDesignProviderInstanceArg)
            return REFERENCE_FIELD;
        else
            return VALUE_FIELD;

    }

    /**
     * Reading the display value here computes and caches it if needed.
     */
    @Override
    public String getLabel()
    {
        String label = super.getLabel();
        String value = getDisplayValue();
        if (value != null && value.length() > 0)
            return label + NdLocalizedConstants.getColon() + value;

        return label;
    }

}
