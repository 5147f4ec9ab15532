package com.quarilix.template.repository.admin;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.provider.NdRepositoryConnectionInstanceProvider;
import com.quarilix.template.engine.provider.NdStringProvider;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.deploy.NdPromStandardFilterTemplate;
import com.quarilix.template.repository.impl.NdDefaultRomManagementPropertiesManager;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesManager;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.provider.NdPromDefaultSrlCodeProvider;
import com.quarilix.template.repository.query.objects.NdPromQueryContent;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.ProjectPathUtil;

/**
 * The built-in items that the builder looks up by name in the system project
 * (/system/System Project), made with the program's own classes:
 * <ul>
 * <li>the default search, verification and comparison query templates (type 54, categories
 * "default", "Verification" and "Comparison") in the folder "Builder Queries";</li>
 * <li>the management property library, the sub-project "Management Properties" of
 * "Management Properties Library" with its folders "Types", "Templates" and "Category Templates",
 * the last holding the empty category templates of entries ("Entry"), templates ("2") and the
 * global one ("3");</li>
 * <li>the Generic Ruleset Template in "Business Terms Support Library Folder/Generic Templates";</li>
 * <li>the default SRL code provider in "SRL Code Support";</li>
 * <li>the Standard Filter in "Filters" (NdPromStandardFilterTemplate).</li>
 * </ul>
 */
public final class NdSystemProjectBuiltins
{
    /** The folder of the built-in queries, one sub-folder per category. */
    public static final String QUERIES_FOLDER = "Builder Queries";

    /** The values that the comparison reads of each of its targets, target1 and target2. */
    private static final String[] TARGET_PARAMETERS = { "repositoryConnection", "projectPath", "folderPath", "entityPath" };

    private NdSystemProjectBuiltins()
    {
    }

    /** Makes and stores the built-ins in the opened system project, and saves its entries. */
    public static void addTo(NdPromProject systemProject) throws Exception
    {
        NdRomVersioningDirectory system = (NdRomVersioningDirectory) systemProject.getRomRoot()
                .lookupEntry(NdRomConstants.SYSTEM_FOLDER_LOCATION);

        NdPromDirectory queries = folder(systemProject, system, QUERIES_FOLDER);
        add(systemProject, (NdPromDirectory) queries.createDirectory("Searches", true),
                query(systemProject, ProjectPathUtil.DEFAULT_SEARCH_NAME, "default"));
        add(systemProject, (NdPromDirectory) queries.createDirectory("Verifications", true),
                query(systemProject, "Default Verification", "Verification"));
        NdPromTemplate comparison = query(systemProject, ProjectPathUtil.DEFAULT_COMPARISON_NAME, "Comparison");
        // a target: an information template whose parameters are valued by the local providers
        NdPromTemplate target = new NdPromTemplate(52, 0, false, systemProject);
        target.setIdeName("Target");
        target.addTemplate(provider(systemProject, "Connection", NdRepositoryConnectionInstanceProvider.class.getName()));
        target.addTemplate(provider(systemProject, "Path", NdStringProvider.class.getName()));
        for (String p : TARGET_PARAMETERS)
            target.addParameter(parameter(systemProject, p, p.equals(TARGET_PARAMETERS[0]) ? "Connection" : "Path"));
        comparison.addTemplate(target);
        comparison.addParameter(parameter(systemProject, "target1", "Target"));
        comparison.addParameter(parameter(systemProject, "target2", "Target"));
        add(systemProject, (NdPromDirectory) queries.createDirectory("Comparisons", true), comparison);

        NdRomVersioningDirectory library = (NdRomVersioningDirectory) system.createDirectory(
                NdDefaultRomManagementPropertiesManager.LIBRARY_LOCATION.getComponent(1), true);
        library.createItem(NdDefaultRomManagementPropertiesManager.LIBRARY_PROJECT_LOCATION.getComponent(2), "",
                new NdRepositoryEntryAttribute[] {
                        new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        NdPromProject properties = systemProject.addSubProject(NdDefaultRomManagementPropertiesManager.LIBRARY_PROJECT_LOCATION);
        for (NdLocation l : new NdLocation[] { NdDefaultRomManagementPropertiesManager.TYPES_LOCATION,
                NdDefaultRomManagementPropertiesManager.TEMPLATES_LOCATION,
                NdDefaultRomManagementPropertiesManager.CATEGORY_TEMPLATES_LOCATION })
        {
            library.createDirectory(l.getComponent(2), true);
            properties.addDirectory(l);
        }
        // the category templates the builder reads: of entries, of templates (2) and the global one (3)
        NdRomManagementPropertiesManager manager = properties.getManagementPropertiesManager();
        for (NdLocation l : new NdLocation[] { manager.getEntryMPCTLocation(), manager.getInnovatorEntityMPCTLocation(2),
                manager.getInnovatorEntityMPCTLocation(3) })
        {
            NdPromTemplate category = new NdPromTemplate(53, 32, false, properties);
            category.setIdeName(l.getLastComponent());
            add(properties, (NdPromDirectory) properties.lookupEntryByAbsoluteLocation(l.parent()), category);
        }
        properties.save();

        NdLocation generic = NdRomConstants.GENERIC_RULESET_TEMPLATES_PATH.get(0);
        NdPromTemplate ruleset = new NdPromTemplate(16, 0, false, systemProject);
        ruleset.setIdeName(generic.getComponent(3));
        add(systemProject, (NdPromDirectory) folder(systemProject, system, generic.getComponent(1))
                .createDirectory(generic.getComponent(2), true), ruleset);

        NdLocation srlCode = NdRomConstants.SRL_CODE_SUPPORT_LOCATION;
        NdPromTemplate codeSupport = new NdPromTemplate(21, 0, false, systemProject);
        codeSupport.setIdeName(srlCode.getComponent(2));
        codeSupport.addTemplate(provider(systemProject, srlCode.getComponent(2), NdPromDefaultSrlCodeProvider.class.getName()));
        add(systemProject, folder(systemProject, system, srlCode.getComponent(1)), codeSupport);

        NdPromStandardFilterTemplate.addTo(systemProject);
        systemProject.save();
    }

    /** A new folder of the system folder, made a directory of the system project. */
    private static NdPromDirectory folder(NdPromProject systemProject, NdRomVersioningDirectory system, String name)
            throws Exception
    {
        return systemProject.addDirectory(system.createDirectory(name, true).getLocation());
    }

    /** A query template of the category, its execute function empty. */
    private static NdPromTemplate query(NdPromProject systemProject, String name, String category) throws Exception
    {
        NdPromTemplate template = new NdPromTemplate(54, 0, false, systemProject);
        template.setIdeName(name);
        ((NdPromQueryContent) template.getEntityContent()).setCategory(category);
        return template;
    }

    /** A provider of type 144 (values of the named provider class), to be a local template. */
    private static NdPromProvider provider(NdPromProject systemProject, String name, String providerClass)
    {
        NdPromProvider provider = new NdPromProvider(144, systemProject);
        provider.setIdeName(name);
        provider.setProviderName(providerClass);
        return provider;
    }

    /** A parameter filled by the local template of that name. */
    private static NdTemplateParameter parameter(NdPromProject systemProject, String name, String template)
    {
        return new NdTemplateParameter(name, systemProject.getTemplateManager().getReferenceFactory().createRepositoryItemReference(template));
    }

    private static void add(NdPromProject systemProject, NdPromDirectory directory, NdPromTemplate template)
            throws Exception
    {
        directory.addItem(NdPromProjectUtil.newItem(template, systemProject));
    }
}
