/*
 * Builds and caches the development resources for the builtin template providers of one project,
 * split into the basic numbers (BASIC_BUILTINS) and the remaining numbers of
 * NdTemplateManager.ALL_BUILTINS. Each getter creates its array on the first call. Lookups by
 * location or by reference call both getters, so they build the arrays if needed, search the basic
 * array first and return the first match. disposeResources disposes both arrays and drops them, so
 * a later getter rebuilds them. The static helpers convert values to and from display form and
 * fall back to the given text when the provider throws NdTemplateException.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.provider.NdIdeProviderSupport;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.engine.provider.NdStringProvider;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

/**
 * Holds the resources for the builtin providers of a project.
 */
public class BuiltinProviderResources extends NdIdeProviderSupport {
    /**
     * Project whose builtin providers are exposed.
     */
    NdDevProjectResource project;
    /**
     * Stays null until getBasicResources builds it; disposeResources sets it back to null after
     * disposing each element.
     */
    private NdDevProviderResource[] basicResources;
    /**
     * Built by getNonBasicResources under this object's lock; reset to null by disposeResources.
     */
    private NdDevProviderResource[] nonBasicResources;

    /**
     * Cached result of getSrlCodeProvider; stays null while the lookup finds no provider, so the
     * lookup runs again on the next call.
     */
    private NdPromProvider srlCodeProvider;

    /**
     * Create the builtin provider resources for the given project.
     */
    public BuiltinProviderResources(NdDevProjectResource project) {
        this.project = project;
    }

    /**
     * Return the PROM project of the project.
     */
    protected NdPromProject getPromProject() {
        // Read from the project on every call, not cached here.
        return project.getPromProject();
    }

    /**
     * Releases resources.
     */
    public void disposeResources() {
        // The null checks make a second call, or a call before any getter has run, a no-op.
        if (basicResources != null) {
            for (int i = 0; i < basicResources.length; ++i)
                basicResources[i].dispose();
            basicResources = null;
        }
        if (nonBasicResources != null) {
            for (int i = 0; i < nonBasicResources.length; ++i)
                nonBasicResources[i].dispose();
            nonBasicResources = null;
        }
    }

    /**
     * Return reference of builtin provider.
     */
    public NdRepositoryItemReference getBuiltinReference(int index) {
        // The provider is resolved through the PROM project on every call, not taken from a cached
        // resource.
        return findBuiltinProvider(index).getReference();
    }

    /**
     * Return builtin provider.
     */
    public NdPromProvider findBuiltinProvider(int index) {
        // getBuiltinProvider is inherited; it maps the builtin number to the provider item of the
        // given PROM project.
        return getBuiltinProvider(getPromProject(), index);
    }


    /**
     * Create resources for the given builtin provider numbers.
     */
    private NdDevProviderResource[] createResources(int[] providerNumbers) {
        // One resource per requested number, kept in the same order as providerNumbers.
        Vector children = new Vector(providerNumbers.length);
        for (int i = 0; i < providerNumbers.length; ++i) {
            NdPromProvider providerItem = getBuiltinProvider(getPromProject(), providerNumbers[i]);
            // The anonymous subclass ties each resource to this object's project and uses the
            // provider's IDE name as its id.
            children.addElement(new NdDevProviderResource(project.getResourceManager(), providerItem) {
                public NdDevProjectResource getProject() {
                    return BuiltinProviderResources.this.project;
                }

                public String getId() {
                    return getPromProvider().getIdeName();
                }
            });
        }
        NdDevProviderResource[] resources = new NdDevProviderResource[children.size()];
        children.copyInto(resources);
        return resources;
    }

    /**
     * Create resources for the basic builtin providers.
     */
    private NdDevProviderResource[] createBasicResources() {
        return createResources(BASIC_BUILTINS);
    }

    public NdDevProviderResource[] getBasicResources() {
        if (basicResources == null) {
            basicResources = createBasicResources();
        }
        return basicResources;
    }

    /**
     * Create resources for the builtin providers that are not basic.
     */
    private NdDevProviderResource[] createNonBasicResources() {
        // The array size relies on each basic number appearing exactly once in ALL_BUILTINS; then
        // the loop fills every slot. For example, 5 numbers of which 2 are basic give count 3, and
        // n ends at 3.
        int[] all = NdTemplateManager.ALL_BUILTINS;
        int count = all.length - BASIC_BUILTINS.length;
        int[] nonBasic = new int[count];
        int n = 0;
        for (int i = 0; i < all.length; ++i) {
            if (!isBasicBuiltinProvider(all[i])) {
                nonBasic[n++] = all[i];
            }
        }

        return createResources(nonBasic);
    }

    /**
     * Synchronized, unlike getBasicResources, so concurrent callers share one array.
     */
    public synchronized NdDevProviderResource[] getNonBasicResources() {
        if (nonBasicResources == null) {
            nonBasicResources = createNonBasicResources();
        }
        return nonBasicResources;
    }

    /**
     * Return the resource whose name is the given location, or null.
     */
    public NdDevProviderResource findResourceByLocation(NdLocation entryLocation) {
        // Matches by name content with equals; because the basic array is searched first, a basic
        // resource wins over a non-basic one with the same name.
        NdDevProviderResource[] resources = getBasicResources();
        if (resources != null) {
            for (int i = 0; i < resources.length; ++i)
                if (resources[i].getNameContent().equals(entryLocation))
                    return resources[i];
        }

        resources = getNonBasicResources();
        if (resources != null) {
            for (int i = 0; i < resources.length; ++i)
                if (resources[i].getNameContent().equals(entryLocation))
                    return resources[i];
        }

        // Neither array holds a resource with that name.
        return null;
    }

    /**
     * Return the resource for the given item reference, or null.
     */
    public NdDevProviderResource findResourceByReference(NdRepositoryItemReference target) {
        // Same search order as findResourceByLocation, but compares item references.
        NdDevProviderResource[] resources = getBasicResources();
        if (resources != null) {
            for (int i = 0; i < resources.length; ++i) {
                if (resources[i].getReference().equals(target))
                    return resources[i];
            }
        }

        resources = getNonBasicResources();
        if (resources != null) {
            for (int i = 0; i < resources.length; ++i) {
                if (resources[i].getReference().equals(target))
                    return resources[i];
            }
        }
        return null;
    }

    public boolean hasResourceReference(NdRepositoryItemReference reference) {
        // A null reference gives false without building or searching any array.
        return reference != null && findResourceByReference(reference) != null;
    }

    /**
     * Same answer as hasResourceReference.
     */
    public boolean contains(NdRepositoryItemReference reference) {
        return hasResourceReference(reference);
    }

    /**
     * Same answer as hasResourceReference.
     */
    public boolean containsReference(NdRepositoryItemReference reference) {
        return hasResourceReference(reference);
    }

    /** The basic builtin provider resources, then the others. */
    public NdDevProviderResource[] getProviderResources() {
        NdDevProviderResource[] basic = getBasicResources();
        NdDevProviderResource[] nonBasic = getNonBasicResources();
        // A new array on every call, so a caller can change it without touching the cached arrays;
        // the elements themselves are shared.
        NdDevProviderResource[] all = new NdDevProviderResource[basic.length + nonBasic.length];
        System.arraycopy(basic, 0, all, 0, basic.length);
        System.arraycopy(nonBasic, 0, all, basic.length, nonBasic.length);
        return all;
    }

    public NdValuedTemplate getValuedTemplate(int index) {
        return findBuiltinProvider(index);
    }

    public NdPromProvider getCodeProvider() {
        return getSrlCodeProvider();
    }

    /**
     * The value as the user sees it: converted by the given provider instance, or else by the
     * provider template's own. A value the provider cannot convert is shown as it is stored.
     */
    public static String convertToDisplayValue(NdPromProject project, NdPromProvider provider,
            NdTemplateValueProvider instance, String value) {
        // With an instance, its own conversion runs with the template manager's provider context;
        // without one, the provider template converts with a null context. A null result gives
        // null; NdTemplateException gives back the stored value unchanged, while other exceptions
        // propagate.
        try {
            Object display = instance != null
                ? instance.convertToDisplayValue(project.getTemplateManager().getProviderContext(), value)
                : provider.convertToDisplayValue(null, value);
            return display != null ? display.toString() : null;
        } catch (NdTemplateException e) {
            return value;
        }
    }

    /** The stored form of what the user typed; text the provider cannot convert is kept as typed. */
    public static String convertFromDisplayValue(NdPromProvider provider, String displayValue) {
        try {
            // Always uses the provider template with a null context; NdTemplateException returns
            // the typed text unchanged.
            return provider.convertFromDisplayValue(null, displayValue);
        } catch (NdTemplateException e) {
            return displayValue;
        }
    }

    public static int getBuiltinType(NdDevProviderResource resource) {
        // Gives -1 when the resource's builtin index is not listed in ALL_BUILTINS.
        return getProviderBuiltinType(resource.getBuiltinIndex());
    }

    /** The builtin type of a provider by its name; -1 when it is no builtin. */
    public static int getProviderBuiltinType(String providerName) {
        return NdTemplateManager.getBuiltinProviderType(providerName);
    }

    /** The builtin type of a provider type number: the number itself when it names a builtin, else -1. */
    public static int getProviderBuiltinType(int type) {
        // Linear scan: if ALL_BUILTINS holds 3, type 3 gives 3; a number not in the list, such as
        // 99, gives -1.
        for (int i = 0; i < NdTemplateManager.ALL_BUILTINS.length; ++i)
            if (NdTemplateManager.ALL_BUILTINS[i] == type)
                return type;
        return -1;
    }

    public static boolean isInnovatorResource(NdDevProviderResource resource) {
        // isInnovatorProvider is inherited and tests the resource's provider instance.
        return isInnovatorProvider(resource.getProviderInstance());
    }

    public static boolean isStringProviderResource(NdDevResource resource) {
        // Null and resources that are not provider resources give false; for a provider resource,
        // only an NdStringProvider instance gives true.
        if (resource != null && (resource instanceof NdDevProviderResource)) {
            return ((NdDevProviderResource)resource).getProviderInstance() instanceof NdStringProvider;
        }
        return false;
    }

    /**
     * Lazily looks up the default SRL code provider of the project.
     */
    public NdPromProvider getSrlCodeProvider() {
        // Not synchronized; two threads may both perform the lookup, and each stores the same kind
        // of result.
        if (srlCodeProvider == null) {
            // The project must be a rules project, or the cast throws ClassCastException.
            NdPromRulesProject prom = (NdPromRulesProject)project.getPromProject();
            try {
                NdPromEntry entry = prom.lookupEntryByAbsoluteLocation(NdRomConstants.SRL_CODE_SUPPORT_LOCATION);
                // Only an item entry at the SRL code support location is used; its content must be
                // a template, and inside it the provider is found by the internal location name.
                if (entry instanceof NdPromItem) {
                    NdTemplate m = ((NdPromTemplate)((NdPromItem)entry).getItemContent()).
                                    lookupTemplateByInternalLocation(NdLocationFactory.createInternalLocation("Default SRL Code Provider"));
                    if (m instanceof NdPromProvider) {
                        srlCodeProvider = (NdPromProvider)m;
                    }
                }
            } catch (NdRomException e) {
                // NdRomException is wrapped in an unchecked exception, so callers do not have to
                // declare it.
                throw new NdWrappedRuntimeException(e);
            }
        }
        // May be null when the location or the named template is missing or is not a provider.
        return srlCodeProvider;
    }

}
