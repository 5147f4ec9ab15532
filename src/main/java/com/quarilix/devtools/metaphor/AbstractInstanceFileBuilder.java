package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.InstanceFileProviderBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorEntitiesCommandsBase;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * This abstract class implements getInstanceFile by using createEntityResource in
 * NdDevInnovatorEntitiesCommandsBase to create the resource for the instance file to be
 * created then using that resource as input to createInstanceFile in
 * NdDevInnovatorEntitiesCommandsBase to create the instance file. In order to know
 * which type of resource is being created, it requires subclasses to provide the
 * class and resource type being used.
 */
public abstract class AbstractInstanceFileBuilder extends InstanceFileProviderBase {
    private boolean pendingBuild;

    public AbstractInstanceFileBuilder(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * The class and resource type below are passed to createEntityResource to pick the kind of
     * template resource.
     */
    protected abstract Class getTemplateClass();

    protected abstract int getResourceType();

    @Override
    public NdDevInnovatorInstanceFileResource getInstanceFile() {
        NdDevInnovatorInstanceFileResource file = null;
        NdDevInnovatorEntitiesCommandsBase entitiesCommands = getBuilderContext().getCommandManager().getEntitiesCommands();
        NdDevProjectFolderResource projectFolder = getProjectManager2().getProjectResource().getProjectFolder();
        NdDevResource instFileTemplateResource = entitiesCommands.createEntityResource(
                getTemplateClass(), null, 16, getResourceType(), projectFolder);
        // If no template resource can be created, no instance file is built and null is returned.
        if (instFileTemplateResource != null) {
            String typeName = null;
            try {
                // A full build registers the template resource with the resource manager before
                // creating the instance file; an incremental build skips registration.
                if (!getBuilderContext().getBuilderArgs().isIncrementalBuild()) {
                    getResourceManager2().addResource(instFileTemplateResource);
                }
                // The instance needs the metaphor's section and its metaphorContent parameter,
                // which the template gets when its ruleset is built (as on save).
                if (instFileTemplateResource instanceof NdDevRulesetMetaphorTemplateResource)
                    ((NdDevRulesetMetaphorTemplateResource) instFileTemplateResource).buildRulesetResource();
                file = entitiesCommands.createInstanceFile((NdDevTemplateResource) instFileTemplateResource);
            } catch (Exception ex) {
                // Runtime exceptions pass through unchanged; checked ones are wrapped, so callers
                // need no throws clause.
                if (ex instanceof RuntimeException)
                    throw (RuntimeException) ex;
                else
                    throw new NdWrappedRuntimeException(ex);
            }
        }
        return file;
    }
}
