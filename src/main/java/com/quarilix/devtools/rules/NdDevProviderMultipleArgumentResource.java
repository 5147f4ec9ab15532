/*
 * Resource for a provider argument holding several values. A static multi argument shows its
 * nested static arguments as child argument resources, while a dynamic one shows its parameter
 * mappings as mapping resources. Inserts and removals of children flow back into the wrapped
 * argument through the sync overrides. After loading, missing descriptor entries are added by the
 * shared support helper. The descriptor can be supplied at construction; otherwise it is resolved
 * by the base class and cached here.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdParameterMapping;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderDynamicMultiArg;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderDynamicArg;
import com.quarilix.template.engine.provider.NdDesignProviderMultiArg;

public class NdDevProviderMultipleArgumentResource extends NdDevProviderArgumentResource implements NdDevProviderArgumentContainer {
    /**
     * Descriptor given to the descriptor constructor, or else filled in by the first successful
     * getDesignArg.
     */
    private NdDesignProviderArg designArgOverride;

    /**
     * Starts as a static multi argument with a null value; the descriptor is found later by name.
     */
    public NdDevProviderMultipleArgumentResource(NdDevResourceManager resourceManager, String name) {
        super(resourceManager, new NdProviderStaticMultiArg(name, null));
    }

    /**
     * A dynamic descriptor yields a dynamic multi argument and any other descriptor a static one,
     * both named after the descriptor.
     */
    private static NdProviderArg createProviderArg(NdDesignProviderArg designArg) {
        if (designArg instanceof NdDesignProviderDynamicArg) {
            return new NdProviderDynamicMultiArg(designArg.getName(), null, true);
        } else {
            return (new NdProviderStaticMultiArg(designArg.getName(), null));
        }
    }

    public NdDevProviderMultipleArgumentResource(NdDevResourceManager resourceManager, NdDesignProviderArg designArg) {
        this(resourceManager, createProviderArg(designArg));
        this.designArgOverride = designArg;
    }

    public NdDevProviderMultipleArgumentResource(NdDevResourceManager resourceManager, NdProviderArg arg) {
        super(resourceManager, arg);
    }

    public String getEntityType() {
        return ("provider_multiple_argument");
    }

    public String getLocalizedEntityType() {
        return (NdStrings.get("multipleArgument"));
    }

    /**
     * For a static argument, each value becomes a multi or single child according to its own
     * isMultiValue. Static multi arguments supply their values through getAllValues and other
     * static arguments through getMultiValue. For a dynamic argument, each mapping becomes a
     * mapping resource. The base loading runs after the children are added.
     */
    protected void loadResources() {
        final NdProviderArg arg = getProviderArg();
        final NdDevResourceManager resourceManager = getResourceManager();
        final boolean readOnly = isReadOnly();

        if (!arg.isDynamic()) {
            NdProviderStaticArg[] values = null;

            if (arg instanceof NdProviderStaticMultiArg) {
                values = ((NdProviderStaticMultiArg) arg).getAllValues();
            } else {
                values = arg.getMultiValue();
            }
            for (int i = 0; i < values.length; i++) {
                NdProviderStaticArg value = values[i];
                NdDevProviderArgumentResource child = null;

                if (value.isMultiValue()) {
                    child = new NdDevProviderMultipleArgumentResource(resourceManager, value);
                } else {
                    child = new NdDevProviderSingleArgumentResource(resourceManager, value);
                }

                child.setReadOnly(readOnly);
                addResource(child);
            }
        } else {
            NdProviderDynamicMultiArg dynMulti = (NdProviderDynamicMultiArg) arg;
            NdParameterMapping[] mappings = dynMulti.getMappings();

            for (int i = 0; i < mappings.length; i++) {
                NdParameterMapping mapping = mappings[i];

                NdDevProviderArgumentMappingResource mappingResource = new NdDevProviderArgumentMappingResource(resourceManager,
                        mapping);

                mappingResource.setReadOnly(isReadOnly());
                addResource(mappingResource);
            }
        }

        super.loadResources();
    }

    /**
     * Runs after loading so descriptor entries missing from the loaded children are added with the
     * same read-only state.
     */
    protected void postLoadResources() {
        NdDevProviderArgumentSupport.syncArgumentResources(this, isReadOnly());
    }

    // Overrides that are dependent on the type of multi-argument being handled.

    protected void syncWrappedEntityInsertAt(Object entity, int index) {
        NdProviderArg arg = getProviderArg();

        if (arg instanceof NdProviderStaticArg && !arg.isDynamic()) {
            ((NdProviderStaticMultiArg) arg).insertArgumentAt((NdProviderStaticArg) entity, index);
        } else if (entity instanceof NdParameterMapping) {
            NdParameterMapping mapping = (NdParameterMapping) entity;

            ((NdProviderDynamicMultiArg) arg).insertMappingAt(mapping, index);
        } else {
            super.syncWrappedEntityInsertAt(entity, index);
        }
    }

    /**
     * Mirrors the insert dispatch. The static branch also requires a static entity, so other
     * entities fall through to the mapping check or the base class.
     */
    protected void syncWrappedEntityRemove(Object entity) {
        NdProviderArg arg = getProviderArg();

        if (arg instanceof NdProviderStaticArg && !arg.isDynamic() && entity instanceof NdProviderStaticArg) {
            ((NdProviderStaticMultiArg) arg).removeArgument((NdProviderStaticArg) entity);
        } else if (entity instanceof NdParameterMapping) {
            NdParameterMapping mapping = (NdParameterMapping) entity;

            ((NdProviderDynamicMultiArg) arg).removeMapping(mapping);
        } else {
            super.syncWrappedEntityRemove(entity);
        }
    }

    // Implementations of abstract methods

    @Override
    public void setArgumentMode(NdTextContent mode) {
        if (mode == staticOverrideContent) {
            convertToStaticMulti();
        } else if (mode == dynamicOverrideContent) {
            convertToDynamicMulti();
        } else {
            if (mode == noOverrideContent) {
                applyTemplateParameterState();
            }
        }
    }

    @Override
    public NdTextContent getArgumentMode() {
        if (isTemporary()) {
            return (noOverrideContent);
        } else if (getProviderArg().isDynamic()) {
            return (dynamicOverrideContent);
        } else {
            return (staticOverrideContent);
        }
    }

    @Override
    public NdDesignProviderArg getDesignArg() {
        if (designArgOverride == null) {
            designArgOverride = super.getDesignArg();
        }

        return (designArgOverride);
    }

    @Override
    public NdDesignProviderArg[] getArgumentDescriptors2() {
        NdDesignProviderArg designArg = getDesignArg();

        if (designArg instanceof NdDesignProviderMultiArg) {
            return (((NdDesignProviderMultiArg) designArg).getArgumentDescriptors());
        } else {
            return (null);
        }
    }

}
