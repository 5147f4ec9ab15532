package com.quarilix.template.repository.admin;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.deploy.NdPromStandardFilterTemplate;
import com.quarilix.template.repository.impl.NdDefaultRomManagementPropertiesManager;
import com.quarilix.template.repository.objects.NdPromProvider;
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
 * "Management Properties Library" with its folders "Types", "Templates" and "Category Templates";</li>
 * <li>the Generic Ruleset Template in "Business Terms Support Library Folder/Generic Templates";</li>
 * <li>the default SRL code provider in "SRL Code Support";</li>
 * <li>the Standard Filter in "Filters" (NdPromStandardFilterTemplate).</li>
 * </ul>
 */
public final class NdSystemProjectBuiltins
{
    /** The folder of the built-in queries, one sub-folder per category. */
    public static final String QUERIES_FOLDER = "Builder Queries";

    /** The comparison query's targets, with the values that the comparison reads of each. */
    private static final String COMPARISON_TARGETS = "<template name='Targets'>"
            + "<template name='Target'>"
            + "<valued-template name='Connection' provider='NdRepositoryConnectionInstanceProvider'/>"
            + "<valued-template name='Path' provider='NdStringProvider'/>"
            + "<parameter name='repositoryConnection' template='Connection'/>"
            + "<parameter name='projectPath' template='Path'/>"
            + "<parameter name='folderPath' template='Path'/>"
            + "<parameter name='entityPath' template='Path'/>"
            + "</template>"
            + "<parameter name='target1' template='Target'/>"
            + "<parameter name='target2' template='Target'/>"
            + "</template>";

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
        NdStructuredTemplate targets = (NdStructuredTemplate) new TemplateParser(systemProject.getTemplateManager())
                .parse(COMPARISON_TARGETS);
        for (NdTemplate t : targets.getTemplates())
            comparison.addTemplate(t);
        for (NdAbstractParameter p : targets.getParameters())
            comparison.addParameter(p);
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
        properties.save();

        NdLocation generic = NdRomConstants.GENERIC_RULESET_TEMPLATES_PATH.get(0);
        NdPromTemplate ruleset = new NdPromTemplate(16, 0, false, systemProject);
        ruleset.setIdeName(generic.getComponent(3));
        add(systemProject, (NdPromDirectory) folder(systemProject, system, generic.getComponent(1))
                .createDirectory(generic.getComponent(2), true), ruleset);

        NdLocation srlCode = NdRomConstants.SRL_CODE_SUPPORT_LOCATION;
        NdPromTemplate codeSupport = new NdPromTemplate(21, 0, false, systemProject);
        codeSupport.setIdeName(srlCode.getComponent(2));
        NdPromProvider provider = new NdPromProvider(144, systemProject);
        provider.setIdeName(srlCode.getComponent(2));
        provider.setProviderName(NdPromDefaultSrlCodeProvider.class.getName());
        codeSupport.addTemplate(provider);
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

    private static void add(NdPromProject systemProject, NdPromDirectory directory, NdPromTemplate template)
            throws Exception
    {
        directory.addItem(NdPromProjectUtil.newItem(template, systemProject));
    }
}
