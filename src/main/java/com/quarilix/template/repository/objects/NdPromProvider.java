package com.quarilix.template.repository.objects;

import com.quarilix.objects.dotnet.NdAssemblyReference;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdValuedTemplate;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdDevRepositoryLocator;

/**
 * A provider kept as an item of a project: a valued template of the engine whose values come
 * from a value provider of the given provider type, with the arguments set on it.
 */
public class NdPromProvider extends NdValuedTemplate implements NdPromItemContent, NdPromNamed {
    private final int type;
    private transient NdPromProject project;
    private transient NdPromItem item;
    private NdAssemblyReference assemblyInfo;
    private NdInstantiation providerManagementProperties;

    public NdPromProvider(int type, NdPromProject project) {
        this.type = type;
        this.project = project;
        if (type == 147)
            setProviderName("com.quarilix.template.engine.provider.NdListProvider");
        if (project != null) {
            setRepositoryItemGUID(new NdDevRepositoryLocator());
            setReference(project.getTemplateManager().getReferenceFactory().createRepositoryItemReference(getRepositoryItemGUID().toString()));
            project.getTemplateManager().registerTemplate(this);
        }
    }

    /** The provider type, which picks the value provider. */
    public int getType() {
        return type;
    }

    public NdPromProject getProject() {
        if (project == null && getContainingTemplate() instanceof NdPromTemplate) {
            return ((NdPromTemplate) getContainingTemplate()).getProject();
        }
        return project;
    }

    public void setProject(NdPromProject project) {
        this.project = project;
    }

    public NdPromItem getItem() {
        return item;
    }

    public void setItem(NdPromItem item) {
        this.item = item;
    }

    public String getName() {
        return getIdeName();
    }

    public String getDisplayLabel() {
        String display = getDisplayName();
        return display != null && display.length() > 0 ? display : getIdeName();
    }

    public String getPath() {
        return getFullName();
    }

    /** For a provider of a .NET assembly, the assembly it reads; else null. */
    public NdAssemblyReference getAssemblyInfo() {
        return assemblyInfo;
    }

    public void setAssemblyInfo(NdAssemblyReference assemblyInfo) {
        this.assemblyInfo = assemblyInfo;
    }

    public NdInstantiation getProviderManagementProperties() throws NdRomException {
        return providerManagementProperties;
    }

    public void setProviderManagementProperties(NdInstantiation properties) {
        this.providerManagementProperties = properties;
    }

    /** The arguments the value provider gets: the provider's own, replaced by the overrides. */
    public NdProviderStaticArg[] generateArgs(NdProviderArg[] overrides) {
        return resolveArguments(getArguments(), overrides, null);
    }
}
