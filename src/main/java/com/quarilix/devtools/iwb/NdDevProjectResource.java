/*
 * Wraps a repository rules project as the root resource of the developer tree and answers queries
 * about the entities inside it. loadResources fills the tree with folder, sub-project and
 * system-project children. The add and remove reference methods keep those children in step with
 * the repository project's directory and sub-project lists, and the addingReference flag stops
 * insertResourceAt from doing that work a second time. Most lookups build a query context rooted
 * at the wrapped project, fetch entities by numeric type, map them to resources through
 * getResourceForProject and filter them by class in toResourceArray. Folder, BOM, built-ins,
 * provider and tooltip caches are built lazily, and dispose drops the first four.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.template.repository.objects.rules.NdPromSrlNamedObjectContent;
import com.quarilix.devtools.base.TemplateNameValidatorBase;
import com.quarilix.devtools.deploygen.NdDevDeploymentDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevSystemDefinitionResource;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.flow.NdDevFlowAssignmentResource;
import com.quarilix.devtools.flow.NdDevFlowVariableResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.flow.NdDevSubprocessBlockResource;
import com.quarilix.devtools.flow.NdDevTaskBlockResource;
import com.quarilix.devtools.reports.NdDevRuleServiceReportConfigResource;
import com.quarilix.devtools.rmad.NdDevRMADefinitionResource;
import com.quarilix.devtools.rules.NdDevBuiltInsResource;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevDistinguishedResource;
import com.quarilix.devtools.rules.NdDevEnumerationResource;
import com.quarilix.devtools.rules.NdDevEventHandlerResource;
import com.quarilix.devtools.rules.NdDevExternalBomResource;
import com.quarilix.devtools.rules.NdDevExternalClassResource;
import com.quarilix.devtools.rules.NdDevExternalInterfaceResource;
import com.quarilix.devtools.rules.NdDevFilterReferenceResource;
import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevFunctionalResourceSignature;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevProjectFolderReferenceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevReasonCodeListResource;
import com.quarilix.devtools.rules.NdDevReferenceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceInfo;
import com.quarilix.devtools.rules.NdDevResourceLookupTable;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlResource;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.devtools.rules.NdDevStructuredResource;
import com.quarilix.devtools.rules.NdDevTemplateParameterReference;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.BuiltinProviderResources;
import com.quarilix.devtools.rules.BuiltinTemplateSupport;
import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.RuleBreakpointHandler;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdExternalTypeNames;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdDuplicateGUIDException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectInvalidSubProjectException;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.deploy.NdPromDefaultItemExtractor;
import com.quarilix.template.repository.deploy.NdPromItemFilter;
import com.quarilix.template.repository.deploy.NdPromSchemaContentTypeFilter;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.template.repository.objects.bom.NdPromBomSrlMember;
import com.quarilix.template.repository.objects.bom.NdPromBomSrlEntity;
import com.quarilix.template.repository.objects.rules.NdPromGenericProperty;
import com.quarilix.template.repository.objects.rules.NdPromSrlEntity;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdPromQueriable;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * A resource wrapping a rules project, able to query the objects contained in it.
 */
public class NdDevProjectResource extends NdDevSubProjectResource implements NdDevDistinguishedResource {
    /**
     * A field whose setter does nothing
     */
    public static final NdDevResourceField NO_OP_FIELD = new NdDevResourceField() {
        public void setFieldValue(NdDevResource resource, Object pvalue) {}
    };

    /**
     * Cached folder resource for this project. getProjectFolderResource fills it through
     * findFolderInProject, setProjectFolderResource sets it directly, and dispose clears it.
     */
    private NdDevProjectFolderResource projectFolderResource;
    /**
     * Built on the first getProviderLookup call and then shared with getReferenceCatalog. It is
     * bound to this project and dropped in dispose.
     */
    private BuiltinProviderResources providerLookup;
    /**
     * Built on the first getLookupHelper call, which is also reached through getTemplateLookup. It
     * is bound to this project and dropped in dispose.
     */
    private BuiltinTemplateSupport lookupHelper;
    /**
     * True only while addProjectFolderReference, addSubProjectReference or addFilterReference add
     * their own reference resource. insertResourceAt checks it, so a reference these methods add
     * does not update the repository project a second time.
     */
    private boolean addingReference;

    /**
     * Lookup table returned by getResourceLookupTable. The add-reference methods search it by
     * repository item before they create a folder or sub-project resource, and dispose clears it
     * after the base class has run.
     */
    private NdDevResourceLookupTable resourceLookupTable = new NdDevResourceLookupTable();
    /**
     * The read-only project BOM child. getProjectBomResource builds it once, and dispose drops it.
     */
    private NdDevExternalBomResource projectBomResource;
    private NdDevBuiltInsResource builtInsResource;
    /**
     * Kept apart from builtInsResource being null. Once set, a project that has no callable
     * built-ins interface is not asked again until resetBuiltInsResource clears the flag.
     */
    private boolean builtInsLoaded;

    /**
     * The cached tooltip text for the explorer
     */
    private String explorerTooltip;


    /**
     * Constructor
     * @param pmanager
     * @param pob
     */
    public NdDevProjectResource(NdDevResourceManager pmanager, NdPromProject pob) {
        // Only passes the manager and repository project to the base class. Every cache stays
        // empty until its getter first runs.
        super(pmanager, pob);
    }


    /** {@inheritDoc} */
    public void dispose() {
        // The cached children are dropped first. Any getter called afterwards then has to rebuild
        // its resource rather than return one from the disposed tree.
        projectFolderResource = null;
        providerLookup = null;
        lookupHelper = null;
        projectBomResource = null;
        builtInsResource = null;

        // The repository project is read before super.dispose runs. The disposal below then acts
        // on the project this resource wrapped on entry.
        NdPromProject promProject = getPromProject();
        super.dispose();
        resourceLookupTable.clear();

        try {
            // The repository project is disposed only when it is not its own system project. If
            // getSystemProject throws, nothing is disposed and the error is dropped.
            if(promProject != null) {
                NdPromProject sysProject = promProject.getSystemProject();
                if(promProject != sysProject) {
                    promProject.dispose();
                }
            }
        } catch (NdRomException e) {
        }
        // Clears the UI utility's menu focus state as the last step of teardown.
        NdUtil.clearMenuGainingFocus();
    }
    
    public String getCustomIllegalNameCharacters() {
        // Names in this project are checked against the characters that the template manager
        // reports as illegal in storage names.
        return NdTemplateManager.getIllegalStorageNameCharacters();
    }

    /** {@inheritDoc} */
    public NdDevResourceLookupTable getResourceLookupTable() {
        return resourceLookupTable;
    }

    /**
     * @return true (containee resources)
     */
    public boolean isStorageContainer() {
        // Always true. This fits canContainResourceClass, which accepts folder and sub-project
        // children.
        return true;
    }

    /**
     * @return the project resource
     */
    public NdDevProjectResource getProject() {
        // The project is its own project, so a call to getProject on this object ends here.
        return this;
    }


    /**
     * Resource for the project's own BOM, shown as a child of the project. It differs from
     * NdDevExternalBomResource only in the two overrides below.
     */
    public static class ProjectBomResource extends NdDevExternalBomResource {
        public ProjectBomResource(NdDevResourceManager pmanager, NdPromExternalBomContent newContent) {
            super(pmanager, newContent);
        }


        /**
         * @return false
         */
        public boolean isTransferable() {
            // Always false, so the project BOM resource can never be transferred.
            return false;
        }

        /** Its classes stand beside those of the BOM items, as the built-ins do: no fast lookup. */
        public boolean isFastLookupAllowedOnChildren() {
            return false;
        }
    }

    /**
     * @return the project bom resource
     */
    public NdDevExternalBomResource getProjectBomResource() {
        // Built on the first call and reused afterwards. The content wraps the project BOM taken
        // from the rules project's BOM support. The cast requires the wrapped project to be an
        // NdPromRulesProject; any other project type raises a ClassCastException here.
        if(projectBomResource == null) {
            NdPromRulesProject promProject = (NdPromRulesProject)getPromProject();
            NdPromExternalBomContent content =
                NdPromBomConstructContentFactory.newExternalBomContent(promProject, promProject.getBomSupport().getProjectBom(), 19);

            NdDevExternalBomResource resource = new ProjectBomResource(getResourceManager(), content);
            // The display name is the localized entity type, and the resource is marked read-only,
            // so the project BOM cannot be edited through this resource.
            resource.setName(resource.getLocalizedEntityType());
            resource.setComments(NdStrings.getString("ProjectBomComment"));
            resource.setReadOnly(true);
            // The resource is added as a child before it is cached, so the tree and the field
            // always hold the same object.
            addResource(resource);
            projectBomResource = resource;
        }

        return projectBomResource;
    }

    /**
     * Reset the "built-ins" resource, if created.
     */
    public void resetBuiltInsResource() {
        // The BOM support's built-ins class is reset first, so the rebuild below reads a fresh
        // callable built-ins interface.
        NdPromRulesProject promProj = (NdPromRulesProject)getPromProject();
        promProj.getBomSupport().resetBuiltInsClass();

        // The old resource is kept so it can be removed and announced. The field and flag are
        // cleared before that, so the getBuiltInsResource call inside fireFlagEvent builds a new
        // resource instead of returning the old one.
        NdDevBuiltInsResource oldResource = builtInsResource;
        builtInsResource = null;
        builtInsLoaded = false;

        // If the built-ins resource was never created, nothing is removed or announced. The next
        // getBuiltInsResource call then builds it lazily from the reset BOM support.
        if(oldResource != null) {
            removeResource(oldResource);
            NdDevResourceManager resourceManager = getResourceManager();
            // Listeners first get a resource event for the removed resource. They then get a flag
            // event that carries the rebuilt built-ins resource, which is null when the project
            // has no callable built-ins interface.
            resourceManager.getResourceChannel().fireResourceEvent(this, oldResource);
            resourceManager.getResourceChannel().fireFlagEvent(this, getBuiltInsResource(), false);
        }
    }

    /**
     * @return the built ins resource.
     */
    public NdDevBuiltInsResource getBuiltInsResource() {
        // Runs once per load. A found interface becomes a new child resource tied to the project
        // BOM. A missing one leaves the field null but still sets the flag, so later calls return
        // null without asking the BOM support again.
        if(!builtInsLoaded) {
            NdPromRulesProject promProject = (NdPromRulesProject)getPromProject();
            NdPromBomSupport bomSupport = promProject.getBomSupport();
            NdPromClass builtInsClass = bomSupport.getCallableBuiltInsInterface();
            if(builtInsClass != null) {
                builtInsResource = new NdDevBuiltInsResource(getResourceManager(), builtInsClass, bomSupport.getProjectBom());
                addResource(builtInsResource);
            }
            builtInsLoaded = true;
        }
        return builtInsResource;
    }

    /**
     * @return the current sub project resource.
     */
    public NdDevSubProjectResource findCurrentSubProjectResource() {
        // Returns the first sub-project child for which isSystemProject holds. It returns null
        // when no sub-project child passes that test.
        NdDevResource[] subProjectResources = getResources(NdDevSubProjectResource.class);
        NdDevSubProjectResource current = null;
        for(int i = 0; i < subProjectResources.length; i++) {
            NdDevSubProjectResource res = (NdDevSubProjectResource)subProjectResources[i];
            if(res.isSystemProject()) {
                current = res;
                break;
            }
        }

        return current;
    }

    /**
     * @param location
     * @return NdDevRepositoryFolderResource
     */
    public NdDevRepositoryFolderResource getRepositoryFolderResource(String location) {
        // Returns the root folder held by the builder's folder commands, reached through the
        // resource manager's builder context.
        return getResourceManager().getBuilderContext().getCommandManager().getFolderCommands().getRootFolder();
    }

    /**
     * @return the project folder
     */
    public NdDevProjectFolderResource getProjectFolderResource() {
        // Searched through findFolderInProject and then cached. A null result is not cached, so
        // the next call searches again.
        if(projectFolderResource == null) {
            projectFolderResource = findFolderInProject();
        }
        return projectFolderResource;
    }

    /** @param location where the folder made for this project lies in the repository: the project holds it */
    public void setProjectFolderLocation(NdLocation location) {
        // Adds a folder reference for the location through addProjectFolderReference and drops the
        // returned reference. Failures are reported inside that method, and projectFolderResource
        // is left as it was.
        addProjectFolderReference(location);
    }

    /**
     * @param pfolderresource
     */
    public void setProjectFolderResource(NdDevProjectFolderResource pfolderresource) {
        // Only null, or a folder whose getProject is this project, may be set. The assertion
        // checks this before the field changes.
        NdBaseObject.advAssert(pfolderresource == null || pfolderresource.getProject() == this);
        projectFolderResource = pfolderresource;
    }

    /**
     * Adds one sub-project resource for each sub-project that getAllSubProjects returns, each with
     * the given read-only state. Repository errors other than an invalid sub-project propagate to
     * the caller.
     */
    private void addSubProjects(NdPromProject promProject, boolean readOnly) throws NdRomException {
        NdPromProject[] subProjects;
        try {
            subProjects = NdPromProjectUtil.getAllSubProjects(promProject);
        } catch (NdPromProjectInvalidSubProjectException e) {
            // Invalid sub-projects are reported but do not stop loading. The valid sub-projects
            // come from the exception, and each invalid location gets a reference resource, so the
            // bad entry stays visible in the tree and can be removed.
            getResourceManager().getInnovatorExceptionManager().handleException(e, this);

            subProjects = e.getSubProjects();

            NdLocation[] invalidLocations = e.getInvalidLocations();
            for(int ii = 0; ii < invalidLocations.length; ii++) {
                NdDevSubProjectReferenceResource spRes = new NdDevSubProjectReferenceResource(getResourceManager(), invalidLocations[ii]);
                addResource(spRes);
                spRes.setReadOnly(readOnly);
            }
        }
        for(int i = 0; i < subProjects.length; i++) {
            NdDevSubProjectResource spResource = new NdDevSubProjectResource(getResourceManager(), subProjects[i]);
            // The repository item is set again after construction, as is done wherever this class
            // creates a sub-project resource.
            spResource.setPromItem(subProjects[i]);
            addResource(spResource);
            spResource.setReadOnly(readOnly);
        }
    }

    /**
     * Gets a value which indicates if the project argument is a subproject of parentProject.
     *
     * @param parentProject
     * @param project
     * @return boolean
     */
    private boolean isSubProjectOf(NdPromProject parentProject, NdPromProject project) {
        // Compares by identity against every sub-project that getAllSubProjects returns. A
        // repository error, including an invalid sub-project, counts as not a sub-project.
        try {
            NdPromProject[] subProjects = NdPromProjectUtil.getAllSubProjects(parentProject);
            for(int i = 0; i < subProjects.length; i++) {
                if(subProjects[i] == project) {
                    return true;
                }
            }

            return false;
        } catch (NdRomException e) {
            return false;
        }
    }

    /**
     * Loads the resources.
     */
    protected void loadResources() {
        NdDevResourceManager resourceManager = getResourceManager();
        NdPromProject promProject = getPromProject();

        // In single-project mode every child stays writable. Otherwise every child added below is
        // read-only unless this project equals the builder's primary project. For example, with
        // two projects open, loading the non-primary one marks all its folders and sub-projects
        // read-only.
        boolean isReadOnly = false;
        if(!resourceManager.getProjectManager2().isSingleProject()) {
            NdDevProjectResource primaryProj = resourceManager.getBuilderContext().getProjectManager().getProjectResource();
            NdDevProjectResource project = getProject();
            isReadOnly = (project != null) && !project.equals(primaryProj);
        }

        // add the directories
        try {
            // Each loading step has its own try block, so a failure is shown and the next step
            // still runs. Folders come first, then sub-projects, then the system project.
            NdPromDirectory[] dirs = promProject.getAllDirectories();
            for(int i = 0; i < dirs.length; i++) {
                NdDevProjectFolderResource prjFolder = createProjectFolderResource(resourceManager, dirs[i]);
                addResource(prjFolder);
                prjFolder.setReadOnly(isReadOnly);
            }
        } catch (NdRomException e) {
            resourceManager.showException(e);
        }

        // add the subprojects
        try {
            addSubProjects(promProject, isReadOnly);
        } catch (NdRomException e) {
            resourceManager.showException(e);
        }

        // add the system project
        try {
            NdPromProject sysProject = promProject.getSystemProject();
            // The system project is added as a sub-project entry, together with its own
            // sub-projects. This is skipped when this project is the system project or already
            // reaches it as a sub-project, so the system project is never listed twice.
            if(sysProject != promProject && !isSubProjectOf(promProject, sysProject)) {
                NdDevSubProjectResource sysSpRes = new NdDevSubProjectResource(resourceManager, sysProject);
                sysSpRes.setPromItem(sysProject);
                addResource(sysSpRes);
                sysSpRes.setReadOnly(isReadOnly);

                addSubProjects(sysProject, isReadOnly);
            }
        } catch (NdRomException e) {
            resourceManager.showException(e);
        }

        // The base class loads its part only after the folders and sub-projects are in place.
        super.loadResources();
    }

    /**
     * @param res
     * @param newDirectory
     * @return NdDevProjectFolderResource
     */
    protected NdDevProjectFolderResource createProjectFolderResource(NdDevResourceManager res, NdPromDirectory newDirectory) {
        // Factory used by loadResources and addProjectFolderReference. A subclass can override it
        // to supply its own folder resource type.
        return new NdDevProjectFolderResource(res, newDirectory);
    }

    /**
     * @param newObject
     * @param insertionPoint
     */
    protected void syncWrappedEntityInsertAt(Object newObject, int insertionPoint) {
        super.syncWrappedEntityInsertAt(newObject, insertionPoint);
    }

    /** {@inheritDoc} */
    protected void syncWrappedEntityRemove(Object item) {
        super.syncWrappedEntityRemove(item);
    }

    /**
     * Insert resource into the project.
     *
     * @param pres
     * @param pindex
     */
    public void insertResourceAt(NdDevResource pres, int pindex) {
        // The base class inserts the resource first. The rest runs only for a folder or
        // sub-project reference that was not added by this class's own add-reference methods.
        super.insertResourceAt(pres, pindex);

        if(!addingReference && (pres instanceof NdDevProjectFolderReferenceResource || pres instanceof NdDevSubProjectReferenceResource)) {
            // The reference's target is also added as a child unless it is already one or is this
            // project itself. Being already a child is checked by identity among the children of
            // the target's exact class.
            NdDevResource target = ((NdDevReferenceResource)pres).getTarget();
            if(target != null) {
                boolean alreadyThere = false;
                NdDevResource[] sameResources = getResources(target.getClass());
                for(int ii = 0; ii < sameResources.length; ii++) {
                    if(target == sameResources[ii]) {
                        alreadyThere = true;
                        break;
                    }
                }

                if(!alreadyThere && target != this) {
                    addResource(target);
                    try {
                        NdLocation loc;
                        // Once the target is added, the repository project is told about it by
                        // location: a folder target through addDirectory, and any other target,
                        // cast to NdDevSubProjectResource, through addSubProject. A repository
                        // error is shown.
                        if(target instanceof NdDevProjectFolderResource) {
                            loc = ((NdDevProjectFolderResource)target).getDirectory2().getLocation();
                            getPromProject().addDirectory(loc);
                            return;
                        } else {
                            loc = ((NdDevSubProjectResource)target).getPromProject().getLocation();
                            getPromProject().addSubProject(loc);
                            return;
                        }
                    } catch (NdRomException e) {
                        getResourceManager().showException(e);
                        return;
                    }
                }
            }
        }
    }

    /**
     * @param pres
     */
    private void removeProjectFolderReference(NdDevProjectFolderReferenceResource pres) {
        NdPromProject promProject = getPromProject();
        try {
            NdDevProjectFolderResource referencedFolder = pres.getFolderResource();
            NdLocation loc;
            // A reference whose folder resource is null still carries its own location, so a
            // dangling reference can still be removed. A null location skips the repository step.
            if(referencedFolder == null) {
                loc = pres.getLocation();
            } else {
                loc = referencedFolder.getDirectory2().getLocation();
            }

            if(loc != null) {
                promProject.removeDirectory(loc);
            }

            // After the repository change, every folder child whose directory is no longer
            // returned by getAllDirectories is removed, with directories compared by identity.
            // This also drops the folder that the removed reference had brought in.
            NdPromDirectory[] directories = promProject.getAllDirectories();
            NdDevResource[] folderResources = getResources(NdDevProjectFolderResource.class);
            for(int i = 0; i < folderResources.length; i++) {
                NdDevProjectFolderResource folderResource = (NdDevProjectFolderResource)folderResources[i];

                boolean remove = true;

                for(int ii = 0; ii < directories.length; ii++) {
                    NdPromDirectory directory = directories[ii];
                    if (folderResource.getDirectory() == directory) {
                        remove = false;
                        break;
                    }
                }

                if (remove) {
                    removeResource(folderResource);
                }
            }

            // super.removeResource is called directly because this class's removeResource would
            // route a folder reference back into this method.
            super.removeResource(pres);
            // Project support is notified only when every step succeeds. A repository error is
            // shown and skips removal of the reference resource.
            getResourceManager().getProjectSupport().notifyChanged();
        } catch (NdRomException e) {
            getResourceManager().showException(e);
        }
    }

    /**
     * @param pres
     */
    private void removeSubProjectReference(NdDevSubProjectReferenceResource pres) {
        NdPromProject promProject = getPromProject();
        try {
            NdDevSubProjectResource referencedProject = pres.getSubProjectResource();
            NdLocation loc;
            if(referencedProject == null) {
                loc = pres.getLocation();
            } else {
                loc = referencedProject.getPromProject().getLocation();
            }

            if(loc != null) {
                promProject.removeSubProject(loc);
            }

            // An invalid sub-project does not abort the pruning. The valid sub-projects carried by
            // the exception become the list of sub-projects to keep.
            NdPromProject[] promSubProjects = null;
            try {
                promSubProjects = NdPromProjectUtil.getAllSubProjects(promProject);
            } catch (NdPromProjectInvalidSubProjectException e) {
                promSubProjects = e.getSubProjects();
            }

            NdDevResource[] subProjects = getResources(NdDevSubProjectResource.class);
            for(int i = 0; i < subProjects.length; i++) {
                NdDevSubProjectResource subProject = (NdDevSubProjectResource)subProjects[i];

                boolean remove = true;

                for(int ii = 0; ii < promSubProjects.length; ii++) {
                    NdPromProject spProject = promSubProjects[ii];
                    if (subProject.getPromProject() == spProject) {
                        remove = false;
                        break;
                    }
                }

                // Sub-project children missing from that list are removed. The exception is the
                // system project entry, which loadResources adds outside the sub-project list.
                if (remove && !subProject.isSystemProject()) {
                    removeResource(subProject);
                }
            }

            // As for folders, super.removeResource is called directly so the sub-project reference
            // is not routed back into this method.
            super.removeResource(pres);
            getResourceManager().getProjectSupport().notifyChanged();
        } catch (NdRomException e) {
            getResourceManager().showException(e);
        }
    }

    /**
     * @param pres
     */
    private void removeFilterReference(NdDevFilterReferenceResource pres) {
        NdPromProject promProject = getPromProject();
        try {
            // The filter location is cleared on the repository project before the reference
            // resource leaves the tree. On a repository error the reference stays.
            promProject.setFilterLocation(null);
            super.removeResource(pres);
        } catch (NdRomException e) {
            getResourceManager().showException(e);
        }
    }

    /** {@inheritDoc} */
    public void removeResource(NdDevResource res) {
        // Folder, sub-project and filter references each get their own removal, which also updates
        // the repository project. Every other child goes to the base class unchanged.
        if(res instanceof NdDevProjectFolderReferenceResource) {
            removeProjectFolderReference((NdDevProjectFolderReferenceResource)res);
        } else if(res instanceof NdDevSubProjectReferenceResource) {
            removeSubProjectReference((NdDevSubProjectReferenceResource)res);
        } else if(res instanceof NdDevFilterReferenceResource) {
            removeFilterReference((NdDevFilterReferenceResource)res);
        } else {
            super.removeResource(res);
        }
    }

    /**
     * @param location
     * @return the new project folder reference resource
     */
    public final NdDevProjectFolderReferenceResource addProjectFolderReference(NdLocation location) {
        NdDevResourceManager resourceManager = getResourceManager();
        NdDevProjectFolderReferenceResource dpde = null;
        // Children are loaded first, so loadResources runs before the new directory is added to
        // the repository project rather than after.
        if(!areResourcesLoaded()) {
            getResources();
        }

        try {
            // addDirectory returns the repository directory. An existing folder resource for it is
            // reused from the lookup table; otherwise a new one is created and added.
            NdPromDirectory newDir = getPromProject().addDirectory(location);
            NdDevProjectFolderResource newDirRes =
                (NdDevProjectFolderResource)getResourceLookupTable().findResourceByItem(newDir);

            if(newDirRes == null) {
                newDirRes = createProjectFolderResource(resourceManager, newDir);
                addResource(newDirRes);
            }

            dpde = new NdDevProjectFolderReferenceResource(resourceManager, newDirRes);
            // The flag makes insertResourceAt skip its repository update, because addDirectory has
            // already run for this location.
            addingReference = true;
            addResource(dpde);
            addingReference = false;

            getResourceManager().getProjectSupport().notifyChanged();
        } catch (NdRomException e) {
            // A cause of NdDuplicateGUIDException produces a warning dialog that names the
            // location. Any other repository error is shown. In both cases the method returns
            // null.
            Throwable newException = e.getException();
            if(newException instanceof NdDuplicateGUIDException) {
                String mess = NdStrings.getFormattedString("CannotAddReferenceToThisReleasedFolder", location.toString());
                resourceManager.getDialogFactory().showWarningDialog(resourceManager.getBuilderFrame(), mess);
            } else {
                resourceManager.showException(e);
            }
        }

        return dpde;
    }

    /**
     * @param location
     * @return the new sub-project reference resource for given location
     */
    public final NdDevSubProjectReferenceResource addSubProjectReference(NdLocation location) {
        NdDevResourceManager resourceManager = getResourceManager();
        NdDevSubProjectReferenceResource dsprde = null;
        // As with folder references, children are loaded before the repository project gains the
        // new sub-project.
        if(!areResourcesLoaded()) {
            getResources();
        }

        try {
            // An existing sub-project resource for the returned project is reused from the lookup
            // table; otherwise a new one is created with its item set and then added.
            NdPromProject newSubProject = getPromProject().addSubProject(location);
            NdDevSubProjectResource newSubProjectRes =
                (NdDevSubProjectResource)getResourceLookupTable().findResourceByItem(newSubProject);

            if(newSubProjectRes == null) {
                newSubProjectRes = new NdDevSubProjectResource(getResourceManager(), newSubProject);
                newSubProjectRes.setPromItem(newSubProject);
                addResource(newSubProjectRes);
            }

            dsprde = new NdDevSubProjectReferenceResource(resourceManager, newSubProjectRes);
            // The flag stops insertResourceAt from calling addSubProject again for the same
            // location.
            addingReference = true;
            addResource(dsprde);
            addingReference = false;

            getResourceManager().getProjectSupport().notifyChanged();
        } catch (NdRomException e) {
            // As in addProjectFolderReference, a duplicate-GUID cause produces a warning that
            // names the location, other errors are shown, and null is returned.
            if(((Object)e.getException()) instanceof NdDuplicateGUIDException) {
                String mess = NdStrings.getFormattedString("CannotAddReferenceToThisReleasedProject", location.toString());
                resourceManager.getDialogFactory().showWarningDialog(resourceManager.getBuilderFrame(), mess);
            } else {
                resourceManager.showException(e);
            }
        }

        return dsprde;
    }

    /**
     * @param filter
     * @return the new filter reference resource for given filter
     */
    public final NdDevFilterReferenceResource addFilterReference(NdDevInnovatorInstanceFileResource filter) {
        NdDevResourceManager resourceManager = getResourceManager();
        // Unlike the folder and sub-project versions, this only adds the reference resource.
        // Nothing here sets the repository project's filter location or sends a change
        // notification.
        if(!areResourcesLoaded()) {
            getResources();
        }

        NdDevFilterReferenceResource dfrde = new NdDevFilterReferenceResource(resourceManager, filter);
        addingReference = true;
        addResource(dfrde);
        addingReference = false;

        return dfrde;
    }

    /** {@inheritDoc} */
    public String getEntityType() {
        return "project";
    }

    /** {@inheritDoc} */
    public String getLocalizedEntityType() {
        return NdStrings.getString("Project");
    }

    /** {@inheritDoc} */
    public boolean canContainResourceClass(Class candidateCls) {
        // Only folders, sub-projects and references to them may be children. The comparison uses
        // exact classes, so a subclass of any of the four is refused.
        return (candidateCls == NdDevProjectFolderResource.class ||
                candidateCls == NdDevSubProjectResource.class ||
                candidateCls == NdDevProjectFolderReferenceResource.class ||
                candidateCls == NdDevSubProjectReferenceResource.class);
    }

    /** {@inheritDoc} */
    public boolean isBreakable() {
        return true;
    }

    /** {@inheritDoc} */
    public BreakpointBase newBreakpoint() {
        // Each call creates a new breakpoint handler bound to this project.
        return new RuleBreakpointHandler(this);
    }

    /**
     * Find resource at location.
     *
     * @param location
     * @return the resource or null
     */
    public NdDevResource findResourceByLocation(NdLocation location) {
        // Searches for the location starting from this project as the root resource.
        return NdDevResourceManager.findResourceAtLocation(this, location);
    }

    /**
     * @return the provider lookup table
     */
    public BuiltinProviderResources getProviderLookup() {
        // Built on first use and then reused until dispose drops it.
        if (providerLookup == null) {
            providerLookup = new BuiltinProviderResources(this);
        }
        return providerLookup;
    }

    /** The built-in providers' references, which the project holds of itself. */
    public BuiltinProviderResources getReferenceCatalog() {
        // Returns the same object as getProviderLookup, building it on first use.
        return getProviderLookup();
    }

    /**
     * @return the lookup helper
     */
    public BuiltinTemplateSupport getLookupHelper() {
        if (lookupHelper == null) {
            lookupHelper = new BuiltinTemplateSupport(this);
        }
        return lookupHelper;
    }


    /**
     * Provider resource whose getProject returns the enclosing project. A provider made on the fly
     * by lookupResourceByReference therefore still belongs to this project.
     */
    private class ProjectProviderResource extends NdDevProviderResource {
        public ProjectProviderResource(NdDevResourceManager manager, NdPromProvider provider) {
            super(manager, provider);
        }

        public NdDevProjectResource getProject() {
            return NdDevProjectResource.this;
        }
    }

    /**
     * @param ref
     * @return the resource for a given reference in the project
     */
    public NdDevResource lookupResourceByReference(NdRepositoryItemReference ref) {
        // The reference is first made absolute against this project. A location with exactly one
        // component is tried as a built-in provider, and if no provider matches, the search goes
        // on below.
        NdLocation absLoc = NdPromProjectUtil.convertReferenceToAbsoluteLocation(getPromProject(), ref);
        if (absLoc != null && absLoc.getComponentLength() == 1) {
            NdDevProviderResource provRes = getProviderLookup().findResourceByReference(ref);
            if (provRes != null) {
                return provRes;
            }
        }

        NdLocation internalLoc = null;
        if (absLoc != null) {
            internalLoc = absLoc.getInternalLocation();
        }

        // The name comes from the internal part of the absolute location, or from the reference's
        // own internal location when no absolute location was found.
        NdLocation nameLoc = internalLoc;
        if (nameLoc == null) {
            nameLoc = ref.getInternalLocation();
        }

        // If the last name component equals MetaphorNameProvider, a new provider is created
        // through the resource factory and wrapped so it belongs to this project. A fresh object
        // is returned on every such call.
        if(nameLoc != null && nameLoc.getComponent(nameLoc.getComponentLength()-1).equals("MetaphorNameProvider")) {
            NdPromProvider nameProv = getResourceManager().getResourceFactory().createProvider(144, this);
            return new ProjectProviderResource(getResourceManager(), nameProv);
        }

        NdTemplate template = null;
        try {
            template = NdPromProjectUtil.lookupTemplate(getPromProject(), ref);
        } catch (NdRomException e) {
            // An invalid template still yields a resource. The template carried by the exception
            // is used, narrowed to the internal location when there is one. Any other failure is
            // rethrown as an unchecked NdRomRuntimeException.
            Throwable invokeException = e.getSourceThrowable();
            if(invokeException instanceof NdInvalidTemplateException) {
                template = ((NdInvalidTemplateException)invokeException).getTemplate();
                if(template != null && internalLoc != null) {
                    template = template.lookupTemplateByInternalLocation(internalLoc);
                }
            } else {
                throw new NdRomRuntimeException(e);
            }
        }

        NdDevResource resource = null;

        // A found template is mapped to its resource through the resource manager. When no
        // template is found, the result is null.
        if(template != null) {
            resource = getResourceManager().getResourceForProject(this, template);
        }

        return resource;
    }

    /**
     * @return the project attributes for this project
     */
    public NdProjectAttributes getProjectAttributes2() {
        // The cast requires a rules project; any other project type raises a ClassCastException.
        NdPromRulesProject promProject = (NdPromRulesProject)getPromProject();
        return promProject.getProjectAttributes();
    }

    /**
     * @return true
     */
    public boolean isEntryManagementPropertiesCapable() {
        return true;
    }

    /**
     * @return true
     */
    public boolean isProjectManagementPropertiesCapable() {
        return true;
    }

    /** {@inheritDoc} */
    public NdInstantiation getProjectManagementProperties() {
        // isProjectManagementPropertiesCapable is always true here, so the result depends only on
        // a project being present. A repository error is shown and gives null.
        if(isProjectManagementPropertiesCapable() && getPromProject() != null) {
            try {
                return getPromProject().getProjectManagementProperties();
            } catch (NdRomException e) {
                getResourceManager().showException(e);
                return null;
            }
        }

        return null;
    }

    /** {@inheritDoc} */
    protected String[] getManagementPropertyNames() {
        // A missing project or a repository error gives null; the error is shown first.
        NdPromItem promProj = getPromProject();
        try {
            if(promProj != null) {
                return promProj.getManagementPropertyNames();
            }
        } catch (NdRomException e) {
            getResourceManager().showException(e);
        }

        return null;
    }

    /** {@inheritDoc} */
    protected String getManagementPropertyValue(String propName) {
        // As for the names, a missing project or a repository error gives null after the error is
        // shown.
        NdPromItem promProj = getPromProject();
        try {
            if(promProj != null) {
                return promProj.getManagementPropertyValue(propName);
            }
        } catch (NdRomException e) {
            getResourceManager().showException(e);
        }

        return null;
    }

    /**
     * Query the project.
     *
     * @param context
     * @param primaryType
     * @param secondaryType
     * @return the list of entities
     */
    final NdPromQueriable[] queryEntities(NdPromDefaultQueryContext context, int primaryType, int secondaryType) throws NdRomQueryException {
        // The primary and secondary type codes go straight to the context. queryEntitiesOfType and
        // the single-type name lookups pass -1 as the secondary type.
        return context.getEntities(primaryType, secondaryType);
    }

    /**
     * @param context
     * @param primaryType
     * @return the list of entities
     */
    private NdPromQueriable[] queryEntitiesOfType(NdPromDefaultQueryContext context, int primaryType) throws NdRomQueryException {
        return queryEntities(context, primaryType, -1);
    }

    /**
     * @param context
     * @param primaryTypes
     * @return the list of entities
     */
    final NdPromQueriable[] queryEntitiesOfTypes(NdPromDefaultQueryContext context, int[] primaryTypes) throws NdRomQueryException {
        // Each primary type is paired with the secondary type -1. For example, {12, 16} gets the
        // secondary list {-1, -1}, and both lists go to the context in one call.
        int primaryTypeCount = primaryTypes.length;
        int[] secondaryTypes = new int[primaryTypeCount];

        for(int ii = 0; ii < primaryTypeCount; ii++) {
            secondaryTypes[ii] = -1;
        }

        return context.getEntities(primaryTypes, secondaryTypes);
    }

    /**
     * Maps each repository object to its resource through the resource manager. Only non-null
     * results that are instances of desiredClass are kept, in input order.
     */
    private NdDevResource[] toResourceArray(Object[] array, Class desiredClass) {
        NdDevResourceManager resManager = getResourceManager();

        Vector resources = new Vector();
        for(int ii = 0; ii < array.length; ii++) {
            NdDevResource newRes = resManager.getResourceForProject(this, array[ii]);

            if(newRes != null && desiredClass.isInstance(newRes)) {
                resources.addElement(newRes);
            }
        }

        NdDevResource[] result;
        // The array's runtime type is desiredClass, so callers can cast the result to a typed
        // array. For example, NdDevClassResource.class gives an NdDevClassResource[], so the cast
        // in getClassResources succeeds; a class outside the NdDevResource hierarchy gives a plain
        // NdDevResource[].
        if(NdDevResource.class.isAssignableFrom(desiredClass)) {
            result = (NdDevResource[])Array.newInstance(desiredClass, resources.size());
        } else {
            result = new NdDevResource[resources.size()];
        }
        resources.copyInto(result);
        return result;
    }

    private NdPromDefaultQueryContext createQueryContext(Object root) {
        // Every query context uses the repository connection's query manager, is rooted at the
        // given object, and follows the builder's setting for expert classes and enumerations.
        NdRomQueryManager queryManager = getResourceManager().getBuilderContext().getRepositoryContext().getRomConnection().getQueryManager();
        NdPromDefaultQueryContext dqc = new NdPromDefaultQueryContext(queryManager, null, root);
        dqc.setConsiderExpertClassesAndEnumerations(getResourceManager().getBuilderContext().considerExpertClassesAndEnumerations());

        return dqc;
    }

    private NdPromDefaultQueryContext createRootQueryContext() {
        // Most queries use this context, rooted at the wrapped project itself.
        return createQueryContext(getWrappedObject());
    }

    /**
     * Lets the name lookups share one query-and-match path while each lookup supplies its own
     * query.
     */
    private interface QueryFetcher {
        public Object[] fetch(NdPromDefaultQueryContext context) throws NdRomQueryException;
    }

    /**
     * A query error becomes an unchecked NdRomRuntimeException, so the typed getters built on this
     * method declare no checked exceptions.
     */
    public NdDevResource[] getResourcesOfType(final int type, Class desiredClass) throws NdRomRuntimeException {
        NdPromDefaultQueryContext dqc = createRootQueryContext();
        NdPromQueriable[] projectEntries = null;
        try {
            projectEntries = queryEntitiesOfType(dqc, type);
        } catch (NdRomQueryException e) {
            throw new NdRomRuntimeException(e);
        }
        return toResourceArray(projectEntries, desiredClass);
    }

    /**
     * Walks the repository project with an item extractor rather than a query. An item is kept
     * only when both its type and its sub type match the given values exactly.
     */
    private NdDevResource[] getResourcesOfRomType(final int romType, final int romSubType, Class desiredClass) throws NdRomRuntimeException {
        final NdPromProject parent = getPromProject();
        final NdRomSchemaSupport schemaSupport = new NdRomSchemaSupport(parent.getRomConnectionContext().getSchemaManager());
        NdPromDefaultItemExtractor extractor = new NdPromDefaultItemExtractor(schemaSupport);
        extractor.setFilter(new NdPromItemFilter() {
            public boolean isPromItemIncluded(NdPromItem promItem) throws NdRomException {
                return (romType == schemaSupport.getType(promItem)) && (romSubType == schemaSupport.getSubType(promItem));
            }});

        NdPromItem[] projectEntries = null;
        try {
            projectEntries = extractor.extract(parent);
        } catch (NdRomException e) {
            throw new NdRomRuntimeException(e);
        }
        return toResourceArray(projectEntries, desiredClass);
    }

    private NdDevResource[] getResourcesOfTypes(int[] types, Class desiredClass) throws NdRomRuntimeException {
        NdPromDefaultQueryContext dqc = createRootQueryContext();
        NdPromQueriable[] projectEntries = null;
        try {
            projectEntries = queryEntitiesOfTypes(dqc, types);
        } catch (NdRomQueryException e) {
            throw new NdRomRuntimeException(e);
        }
        return toResourceArray(projectEntries, desiredClass);
    }

    /**
     * Depth-first search through a directory and its nested directories. It returns true at the
     * first non-directory entry whose type matches.
     */
    private boolean containsItemOfType(NdRomSchemaSupport support, NdPromDirectory directory, int type) throws NdRomException {
        NdRomEntry[] entries = directory.getEntries();
        for(int ii = 0; ii < entries.length; ii++) {
            NdRomEntry entry = entries[ii];
            if(entry instanceof NdPromDirectory) {
                if(containsItemOfType(support, ( (NdPromDirectory)entry), type)) {
                    return true;
                }
            } else {
                if(support.getType( (NdRomItem)entry) == type) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @param primaryType
     * @return true if there is a non-system entity of that type
     */
    private boolean hasNonSystemItemOfType(int primaryType) {
        // Only non-system directories are searched, each through containsItemOfType. A repository
        // error gives false.
        NdPromProject project = getPromProject();
        NdRomSchemaSupport support = getResourceManager().getBuilderContext().getRepositoryContext().getSchemaSupport();

        NdPromDirectory[] directories = null;
        try {
            directories = project.getAllNonSystemDirectories();

            for(int ii = 0; ii < directories.length; ii++) {
                if(containsItemOfType(support, directories[ii], primaryType)) {
                    return true;
                }
            }

            return false;
        } catch (NdRomException e) {
        }

        return false;
    }

    /**
     * @return the resources for the classes in the project
     */
    public NdDevClassResource[] getClassResources() {
        // Uses the same type code, 18, that findClassResource queries by name.
        return (NdDevClassResource[])getResourcesOfType(18, NdDevClassResource.class);
    }

    /**
     * @return the external class resources in the project
     */
    public NdDevExternalClassResource[] getExternalClassResources() {
        NdPromQueriable[] projectEntries = null;
        try {
            // The query returns external classes and interfaces together. Only results whose
            // resource is an NdDevExternalClassResource are kept.
            NdPromDefaultQueryContext dqc = createRootQueryContext();
            projectEntries = dqc.getExternalClassesAndInterfaces();
        } catch (NdRomQueryException e) {
            throw new NdRomRuntimeException(e);
        }

        return (NdDevExternalClassResource[])toResourceArray(projectEntries, NdDevExternalClassResource.class);
    }

    /**
     * @return the external interface resources in the project
     */
    public NdDevExternalInterfaceResource[] getExternalInterfaceResources() {
        NdPromQueriable[] projectEntries = null;
        try {
            // Queries interfaces only and keeps results whose resource is an
            // NdDevExternalInterfaceResource.
            NdPromDefaultQueryContext dqc = createRootQueryContext();
            projectEntries = dqc.getExternalInterfacesOnly();
        } catch (NdRomQueryException e) {
            throw new NdRomRuntimeException(e);
        }

        return (NdDevExternalInterfaceResource[])toResourceArray(projectEntries, NdDevExternalInterfaceResource.class);
    }

    /**
     * @return the resources for the enumerations in the project
     */
    public NdDevEnumerationResource[] getEnumerationResources() {
        return (NdDevEnumerationResource[])getResourcesOfType(19, NdDevEnumerationResource.class);
    }

    /**
     * @return the external bom resources in the project
     */
    public NdDevExternalBomResource[] getExternalBomResources() {
        return (NdDevExternalBomResource[])getResourcesOfType(31, NdDevExternalBomResource.class);
    }

    /**
     * @return the functional resources
     */
    public NdDevFunctionalResource[] getFunctionalResources() {
        // Functional resources come from types 12 and 16, the same types that getFunctionResources
        // and getRulesetResources query one at a time, merged in one query.
        return (NdDevFunctionalResource[])getResourcesOfTypes(new int[] {12, 16}, NdDevFunctionalResource.class);
    }

    /**
     * @return the function resources
     */
    public NdDevFunctionResource[] getFunctionResources() {
        return (NdDevFunctionResource[])getResourcesOfType(12, NdDevFunctionResource.class);
    }

    /**
     * @return the ruleset resources
     */
    public NdDevRulesetResource[] getRulesetResources() {
        return (NdDevRulesetResource[])getResourcesOfType(16, NdDevRulesetResource.class);
    }

    /**
     * @return the pattern resources
     */
    public NdDevPatternResource[] getPatternResources() {
        return (NdDevPatternResource[])getResourcesOfType(14, NdDevPatternResource.class);
    }

    /**
     * @return the pattern resources that DON'T belong to a ruleset
     */
    public NdDevPatternResource[] getStandalonePatternResources() {
        // Keeps the patterns whose direct parent is not a ruleset, in query order.
        Vector vec = excludeRulesetChildren(getPatternResources());
        NdDevPatternResource[] result = new NdDevPatternResource[vec.size()];
        vec.copyInto(result);

        return result;
    }

    /**
     * @return the rule resources
     */
    public NdDevRuleResource[] getRuleResources() {
        return (NdDevRuleResource[])getResourcesOfType(15, NdDevRuleResource.class);
    }

    /**
     * @return the resources for the event handlers in the project
     */
    public NdDevEventHandlerResource[] getEventHandlerResources() {
        return (NdDevEventHandlerResource[])getResourcesOfType(11, NdDevEventHandlerResource.class);
    }

    /**
     * @return the resources for the variables in the project
     */
    public NdDevVariableResource[] getVariableResources() {
        return (NdDevVariableResource[])getResourcesOfType(17, NdDevVariableResource.class);
    }

    /**
     * @return the variable resources that DON'T belong to a ruleset
     */
    public NdDevVariableResource[] getStandaloneVariableResources() {
        Vector vec = excludeRulesetChildren(getVariableResources());
        NdDevVariableResource[] result = new NdDevVariableResource[vec.size()];
        vec.copyInto(result);

        return result;
    }

    /**
     * @return the structured resources
     */
    public NdDevStructuredResource[] getStructuredResources() {
        // Queries types 18 and 13 together, the same types used by getClassResources and
        // getStaticObjectResources.
        return (NdDevStructuredResource[])getResourcesOfTypes(new int[] {18, 13}, NdDevStructuredResource.class);
    }

    /**
     * @return the static object resources in the project
     */
    public NdDevStaticObjectResource[] getStaticObjectResources() {
        return (NdDevStaticObjectResource[])getResourcesOfType(13, NdDevStaticObjectResource.class);
    }

    /**
     * @return the static object resources that DON'T belong to a ruleset
     */
    public NdDevStaticObjectResource[] getStandaloneStaticObjectResources() {
        Vector vec = excludeRulesetChildren(getStaticObjectResources());
        NdDevStaticObjectResource[] result = new NdDevStaticObjectResource[vec.size()];
        vec.copyInto(result);

        return result;
    }

    /**
     * @return the resources for the ruleflow blocks in the project
     */
    public NdDevRuleflowBlockResource[] getRuleflowBlockResources() {
        return (NdDevRuleflowBlockResource[])getResourcesOfType(32, NdDevRuleflowBlockResource.class);
    }

    /**
     * @param ruleflowRes
     * @return the resources for the sub-process blocks in the project
     */
    private static NdDevSubprocessBlockResource[] getSubprocessBlockResources(NdDevRuleflowBlockResource ruleflowRes) {
        // Searches the resources under the given ruleflow for sub-process blocks.
        return (NdDevSubprocessBlockResource[])NdDevResourceManager.findResourcesOfClass(ruleflowRes, NdDevSubprocessBlockResource.class);
    }

    /**
     * @param parentRes
     * @return the resources for the task blocks in the project
     */
    public static NdDevTaskBlockResource[] getTaskBlockResources(NdDevResource parentRes) {
        return (NdDevTaskBlockResource[])NdDevResourceManager.findResourcesOfClass(parentRes, NdDevTaskBlockResource.class);
    }

    /**
     * @param parentRes
     * @return the resources for the assignments
     */
    public static NdDevFlowAssignmentResource[] getFlowAssignmentResources(NdDevResource parentRes) {
        return (NdDevFlowAssignmentResource[])NdDevResourceManager.findResourcesOfClass(parentRes, NdDevFlowAssignmentResource.class);
    }

    /**
     * @param ruleflowRes
     * @return the resources for the flow variables
     */
    private static NdDevFlowVariableResource[] getFlowVariableResources(NdDevRuleflowBlockResource ruleflowRes) {
        return (NdDevFlowVariableResource[])NdDevResourceManager.findResourcesOfClass(ruleflowRes, NdDevFlowVariableResource.class);
    }

    /**
     * @return the resources for the sub-processes in the project
     */
    public NdDevSubprocessBlockResource[] getAllSubprocessBlockResources() {
        // Sub-process blocks are gathered ruleflow by ruleflow, in the order
        // getRuleflowBlockResources returns the ruleflows. A project with no ruleflows gives an
        // empty array.
        NdDevRuleflowBlockResource[] ruleflowResources = getRuleflowBlockResources();
        Vector resources = new Vector();
        for(int ii = 0; ii < ruleflowResources.length; ii++) {
            NdDevSubprocessBlockResource[] resArray = getSubprocessBlockResources(ruleflowResources[ii]);
            for(int jj = 0; jj < resArray.length; jj++) {
                resources.addElement(resArray[jj]);
            }
        }

        int count = resources.size();
        NdDevSubprocessBlockResource[] sbres = new NdDevSubprocessBlockResource[count];
        if(count > 0) {
            resources.copyInto(sbres);
        }

        return sbres;
    }

    /**
     * @return the resources for the tasks in the project
     */
    public NdDevTaskBlockResource[] getAllTaskBlockResources() {
        // Task blocks are gathered the same way, ruleflow by ruleflow, through
        // getTaskBlockResources.
        NdDevRuleflowBlockResource[] ruleflowResources = getRuleflowBlockResources();
        Vector resources = new Vector();
        for(int ii = 0; ii < ruleflowResources.length; ii++) {
            NdDevTaskBlockResource[] resArray = getTaskBlockResources(ruleflowResources[ii]);
            for(int jj = 0; jj < resArray.length; jj++) {
                resources.addElement(resArray[jj]);
            }
        }

        int count = resources.size();
        NdDevTaskBlockResource[] tbres = new NdDevTaskBlockResource[count];
        if(count > 0) {
            resources.copyInto(tbres);
        }

        return tbres;
    }

    /**
     * @return the resources for the ruleflow variables
     */
    public NdDevFlowVariableResource[] getAllFlowVariableResources() {
        // Flow variables are collected from each ruleflow in turn. getNamedItemNames also reads
        // them to add their names.
        NdDevRuleflowBlockResource[] ruleflowResources = getRuleflowBlockResources();
        Vector resources = new Vector();
        for(int ii = 0; ii < ruleflowResources.length; ii++) {
            NdDevFlowVariableResource[] propArray = getFlowVariableResources(ruleflowResources[ii]);
            for(int jj = 0; jj < propArray.length; jj++) {
                resources.addElement(propArray[jj]);
            }
        }

        int count = resources.size();
        NdDevFlowVariableResource[] tvres = new NdDevFlowVariableResource[count];
        if(count > 0) {
            resources.copyInto(tvres);
        }

        return tvres;
    }

    /**
     * @return the resources for the ruleflow assignments
     */
    public NdDevFlowAssignmentResource[] getAllFlowAssignmentResources() {
        // Flow assignments are gathered from each ruleflow in turn, in ruleflow order.
        NdDevRuleflowBlockResource[] ruleflowResources = getRuleflowBlockResources();
        Vector resources = new Vector();
        for(int ii = 0; ii < ruleflowResources.length; ii++) {
            NdDevFlowAssignmentResource[] assnArray = getFlowAssignmentResources(ruleflowResources[ii]);
            for(int jj = 0; jj < assnArray.length; jj++) {
                resources.addElement(assnArray[jj]);
            }
        }

        int count = resources.size();
        NdDevFlowAssignmentResource[] tares = new NdDevFlowAssignmentResource[count];
        if(count > 0) {
            resources.copyInto(tares);
        }

        return tares;
    }

    /**
     * Walks the whole project with an extractor filtered on schema content type 3. Both
     * getInnovatorInstanceFileResources and findInnovatorInstanceFileResource use it.
     */
    private NdPromItem[] getInnovatorFileItems() throws NdRomException {
        NdPromProject project = getPromProject();
        NdRomSchemaSupport support = new NdRomSchemaSupport(project.getRomConnectionContext().getSchemaManager());
        NdPromDefaultItemExtractor extractor = new NdPromDefaultItemExtractor(support);
        extractor.setFilter(new NdPromSchemaContentTypeFilter(3));
        return extractor.extract(project);
    }

    /**
     * @return the resources for files in the project
     */
    public NdDevInnovatorInstanceFileResource[] getInnovatorInstanceFileResources() {
        NdPromItem[] projectItems = null;
        try {
            projectItems = getInnovatorFileItems();
        } catch (NdRomException e) {
            throw new NdRomRuntimeException(e);
        }
        return (NdDevInnovatorInstanceFileResource[])toResourceArray(projectItems, NdDevInnovatorInstanceFileResource.class);
    }

    /**
     * @return the attached resources
     */
    public NdDevInnovatorInstanceFileResource[] getAttachedInstanceFileResources() {
        // Only resources that are already loaded are searched. A file resource is kept only when
        // it has a linked resource.
        NdDevResource[] resources = NdDevResourceManager.findLoadedResources(this, NdDevInnovatorInstanceFileResource.class, new Class[] {
                NdDevProjectFolderResource.class, NdDevSubProjectResource.class});
        Vector fileResources = new Vector();
        for(int ii = 0; ii < resources.length; ii++) {
            NdDevInnovatorInstanceFileResource ndir = (NdDevInnovatorInstanceFileResource)resources[ii];
            if (ndir.getLinkedResource() != null) {
                fileResources.addElement(ndir);
            }
        }

        int count = fileResources.size();
        NdDevInnovatorInstanceFileResource[] rfres = new NdDevInnovatorInstanceFileResource[count];
        if(count > 0) {
            fileResources.copyInto(rfres);
        }

        return rfres;
    }

    /**
     * Descends only through folder children, and only through loaded ones, so folders that are not
     * yet loaded are not found. The order is pre-order: each folder comes before its sub-folders.
     */
    private void collectProjectFolders(NdDevResource parentResource, Vector folderRes) {
        NdDevResource[] loadedResources = parentResource.getLoadedResources();
        for(int ii = 0; ii < loadedResources.length; ii++) {
            NdDevResource child = loadedResources[ii];
            if(child instanceof NdDevProjectFolderResource) {
                folderRes.addElement(child);
                collectProjectFolders(child, folderRes);
            }
        }
    }

    /**
     * @return the resources for directories in the project
     */
    public NdDevProjectFolderResource[] getAllProjectFolderResources() {
        //add all the folders (can be nested)
        Vector folderRes = new Vector();
        collectProjectFolders(this, folderRes);

        int count = folderRes.size();
        NdDevProjectFolderResource[] dpfres = new NdDevProjectFolderResource[count];
        if(count > 0) {
            folderRes.copyInto(dpfres);
        }

        return dpfres;
    }

    /**
     * @return the resources for non-system directories in the project
     */
    public NdDevProjectFolderResource[] getNonSystemProjectFolderResources() {
        Vector folderRes = new Vector();
        // The result comes from the repository's non-system directories, not from the loaded tree.
        collectNonSystemFolders(this, folderRes);

        int count = folderRes.size();
        NdDevProjectFolderResource[] dpfres = new NdDevProjectFolderResource[count];
        if(count > 0) {
            folderRes.copyInto(dpfres);
        }

        return dpfres;
    }

    /**
     * Acts only when the parent is a project resource. It builds a new folder resource for each
     * non-system directory without adding it to the tree. A repository error is shown and adds
     * nothing.
     */
    private void collectNonSystemFolders(NdDevResource parentResource, Vector folderRes) {
        if(parentResource instanceof NdDevProjectResource) {
            NdPromProject project = ((NdDevProjectResource)parentResource).getPromProject();
            try {
                NdPromDirectory[] directories = project.getAllNonSystemDirectories();
                for(int ii = 0; ii < directories.length; ii++) {
                    folderRes.addElement(new NdDevProjectFolderResource(getResourceManager(), directories[ii]));
                }
            } catch (NdRomException e) {
                getResourceManager().showException(e);
            }
        }
    }

    /**
     * Pre-order recursion over getSubProjects: each sub-project is listed, then its own
     * sub-projects. A sub-project reached along two paths is listed twice.
     */
    private void collectSubProjects(NdPromProject parentProject, Vector directories) throws NdRomException {
        NdPromProject[] subProjects = parentProject.getSubProjects();
        for(int ii = 0; ii < subProjects.length; ii++) {
            NdPromProject subProject = subProjects[ii];
            directories.addElement(subProject);
            collectSubProjects(subProject, directories);
        }
    }

    /**
     * @return the resources for sub-projects
     */
    public NdDevSubProjectResource[] getSubProjectResources() {
        try {
            Vector subProjects = new Vector();
            collectSubProjects(getPromProject(), subProjects);

            int count = subProjects.size();
            NdPromProject[] subProjs = new NdPromProject[count];
            if(count > 0) {
                subProjects.copyInto(subProjs);
            }

            // Each collected project is mapped to its resource. Projects without a sub-project
            // resource are dropped.
            return (NdDevSubProjectResource[])toResourceArray(subProjs, NdDevSubProjectResource.class);
        } catch (NdRomException e) {
            throw new NdRomRuntimeException(e);
        }
    }

    /**
     * Find the resources for SRL entries.
     *
     * @return the resources for the SRL entries
     */
    public NdDevResource[] getAllSrlResources() {
        // All SRL resources of the whole project, with no class filter, found through
        // findSrlResources.
        return findSrlResources(this, null);
    }

    /** @return the SRL resources that lie in neither a template nor a structure */
    public NdDevResource[] getDirectSrlResources() {
        return srlResourcesWithin(null);
    }

    /** @return the SRL resources that lie in a template */
    public NdDevResource[] getTemplateSrlResources() {
        return srlResourcesWithin(NdDevTemplateResource.class);
    }

    /** @return the SRL resources that lie in a structure */
    public NdDevResource[] getStructureSrlResources() {
        return srlResourcesWithin(NdDevStructuredResource.class);
    }

    private NdDevResource[] srlResourcesWithin(Class ancestorClass) {
        // For example, an SRL resource inside a template but outside any structure appears only in
        // the template list. One under both a template and a structure appears in both of those
        // lists and never in the direct list.
        NdDevResource[] all = getAllSrlResources();
        Vector result = new Vector();
        for (int i = 0; i < all.length; i++) {
            // the references compare the type each resource names: one with none (a rule) names nothing
            if (((NdDevSrlResource) all[i]).getContent() == null) {
                continue;
            }
            boolean inTemplate = all[i].findNearestAncestorResource(NdDevTemplateResource.class) != null;
            boolean inStructure = all[i].findNearestAncestorResource(NdDevStructuredResource.class) != null;
            // A null ancestorClass asks for resources with neither ancestor. Otherwise any
            // resource with an ancestor of the given class qualifies.
            if (ancestorClass == null ? !inTemplate && !inStructure
                    : all[i].findNearestAncestorResource(ancestorClass) != null) {
                result.addElement(all[i]);
            }
        }
        NdDevResource[] resources = new NdDevResource[result.size()];
        result.copyInto(resources);
        return resources;
    }

    /**
     * Lookup SRL resources.
     *
     * @param parentResource
     * @param desiredClass
     * @return the SRL resources
     */
    public NdDevResource[] findSrlResources(NdDevResource parentResource, Class desiredClass) {
        // The query path is used only when the parent reports slow loading and the wanted class
        // fits NdDevSrlResource. Otherwise the resources under the parent are found by walking the
        // tree.
        if(parentResource.isLoadingPossiblySlow()) {
            if(NdBaseObject.isAssignableFrom(NdDevSrlResource.class, desiredClass)) {
                try {
                    boolean useParent = false;
                    Object queryRoot = null;

                    // A sub-project or folder is queried directly. Any other parent queries its
                    // storage container's parent folder, or the whole project when that is not a
                    // folder, and useParent later keeps only descendants of the parent.
                    if(parentResource instanceof NdDevSubProjectResource || parentResource instanceof NdDevProjectFolderResource) {
                        queryRoot = parentResource.getWrappedObject();
                    } else {
                        useParent = true;
                        NdDevResource depRes = parentResource.getStorageContainer();
                        NdDevResource parentFolder = (depRes != null) ? depRes.getParentResource() : null;
                        if(parentFolder instanceof NdDevProjectFolderResource) {
                            queryRoot = parentFolder.getWrappedObject();
                        } else {
                            queryRoot = getWrappedObject();
                        }
                    }

                    NdPromDefaultQueryContext dqc = createQueryContext(queryRoot);

                    // The wanted class sets the primary type: property gives 201, function 12,
                    // ruleset 16, and any other class 0.
                    int primaryType = 0;
                    if(desiredClass == NdDevPropertyResource.class) {
                        primaryType = 201;
                    } else if(desiredClass == NdDevFunctionResource.class) {
                        primaryType = 12;
                    } else if(desiredClass == NdDevRulesetResource.class) {
                        primaryType = 16;
                    }

                    NdPromQueriable[] entities = queryEntitiesOfType(dqc, primaryType);
                    Vector result = new Vector();
                    for(int ii = 0; ii < entities.length; ii++) {
                        // Only SRL-style entities pass: BOM SRL entities and members, SRL entities
                        // and generic properties.
                        if(((Object)entities[ii]) instanceof NdPromBomSrlEntity ||
                           ((Object)entities[ii]) instanceof NdPromBomSrlMember ||
                           ((Object)entities[ii]) instanceof NdPromSrlEntity ||
                           entities[ii] instanceof NdPromGenericProperty) {
                            result.addElement(entities[ii]);
                        }
                    }

                    int eCount = result.size();
                    NdPromQueriable[] srlEntities = new NdPromQueriable[eCount];
                    if(eCount > 0) {
                        result.copyInto(srlEntities);
                    }

                    result = new Vector();
                    NdDevSrlResource[] srlResults = (NdDevSrlResource[])toResourceArray(srlEntities, NdDevSrlResource.class);
                    // The second pass runs only when it can drop something, that is when there is
                    // a class filter or a descendant check. For example, a folder parent with a
                    // null desiredClass returns every mapped result as it is.
                    if (useParent || desiredClass != null) {
                        for(int ii = 0; ii < srlResults.length; ii++) {
                            NdDevSrlResource res = srlResults[ii];
                            if((desiredClass == null || desiredClass.isInstance(res)) && (!useParent || res.isDescendentOf(parentResource))) {
                                result.addElement(res);
                            }
                        }

                        eCount = result.size();
                        srlResults = new NdDevSrlResource[eCount];
                        if(eCount > 0) {
                            result.copyInto(srlResults);
                        }
                    }

                    return srlResults;
                } catch (NdRomQueryException e) {
                    throw new NdRomRuntimeException(e);
                }
            }
        }

        return NdDevResourceManager.findResourcesOfClass(parentResource, desiredClass);
    }

    /**
     * @return an array containing the names of all project resources
     */
    public String[] getNamedItemNames() {
        // The query is rooted at the repository project and covers primary types 0, 306, 302, 303
        // and 304 in one call.
        NdPromDefaultQueryContext dqc = createQueryContext(getPromProject());

        try {
            Vector names = new Vector();
            NdPromQueriable[] namedItems =
                queryEntitiesOfTypes(dqc, new int[] {0, 306, 302, 303, 304});

            for(int ii = 0; ii < namedItems.length; ii++) {
                NdPromQueriable namedItem = namedItems[ii];
                if (namedItem instanceof NdPromNamed) {
                    String name = ((NdPromNamed)namedItem).getName();
                    // A named entity with a null name adds an empty string. The result can
                    // therefore contain "" and can contain duplicates.
                    names.addElement((name == null) ? "" : name);
                }
            }

            //add the flow variable names to the mix
            NdDevFlowVariableResource[] flowVarRes = getAllFlowVariableResources();
            // Flow variable names are appended after the repository names, taken by walking every
            // ruleflow.
            for(int ii = 0; ii < flowVarRes.length; ii++) {
                names.addElement(flowVarRes[ii].getNameContent().toString());
            }

            int count = names.size();
            String[] namesResult = new String[count];
            if(count > 0) {
                names.copyInto(namesResult);
            }

            return namesResult;
        } catch (NdRomQueryException e) {
            throw new NdRomRuntimeException(e);
        }
    }

    /** {@inheritDoc} */
    public NdDevResource mapResource(NdDevResource resource, String refSchema) {
        // Returns the given resource unchanged for any schema.
        return resource;
    }

    /**
     * @return the resources for reason code lists
     */
    public NdDevReasonCodeListResource[] getReasonCodeListResources() {
        return (NdDevReasonCodeListResource[])getResourcesOfType(34, NdDevReasonCodeListResource.class);
    }

    /**
     * @param parentRes
     * @return the resources for Innovator parameters
     */
    private static NdDevInnovatorParameterResource[] getTemplateParameterResources(NdDevTemplateResource parentRes) {
        return (NdDevInnovatorParameterResource[])NdDevResourceManager.findResourcesOfClass(parentRes, NdDevInnovatorParameterResource.class);
    }

    /**
     * @return the resources for Innovator templates in the project
     */
    public NdDevInnovatorParameterResource[] getAllInnovatorParameterResources() {
        // Templates are found by querying primary type -1 and keeping the NdDevTemplateResource
        // results. The parameters under each template are then gathered in order.
        NdDevTemplateResource[] parentRes = (NdDevTemplateResource[])getResourcesOfType(-1, NdDevTemplateResource.class);
        Vector paramResources = new Vector();
        for(int ii = 0; ii < parentRes.length; ii++) {
            NdDevInnovatorParameterResource[] propArray = getTemplateParameterResources(parentRes[ii]);
            for(int jj = 0; jj < propArray.length; jj++) {
                paramResources.addElement(propArray[jj]);
            }
        }

        int count = paramResources.size();
        NdDevInnovatorParameterResource[] resArray = new NdDevInnovatorParameterResource[count];
        if(count > 0) {
            paramResources.copyInto(resArray);
        }

        return resArray;
    }

    /**
     * @return the deployment definition resources
     */
    public NdDevDeploymentDefinitionResource[] getDeploymentDefinitionResources() {
        // Every definition getter queries repository type 55 with its own sub type through
        // getResourcesOfRomType.
        return (NdDevDeploymentDefinitionResource[])getResourcesOfRomType(55, 44,
                                                              NdDevDeploymentDefinitionResource.class);
    }

    /**
     * @return the rule service definition resources
     */
    public NdDevRuleServiceDefinitionResource[] getRuleServiceDefinitionResources() {
        return (NdDevRuleServiceDefinitionResource[])getResourcesOfRomType(55, 43,
                                                              NdDevRuleServiceDefinitionResource.class);
    }

    /**
     * @return the rule service report config resources
     */
    public NdDevRuleServiceReportConfigResource[] getRuleServiceReportConfigResources() {
        return (NdDevRuleServiceReportConfigResource[])getResourcesOfRomType(55, 52,
                                                              NdDevRuleServiceReportConfigResource.class);
    }

    /**
     * @return the system definition resources
     */
    public NdDevSystemDefinitionResource[] getSystemDefinitionResources() {
        return (NdDevSystemDefinitionResource[])getResourcesOfRomType(55, 45,
                                                              NdDevSystemDefinitionResource.class);
    }

    /**
     * @return the RMA definition resources
     */
    public NdDevRMADefinitionResource[] getRmaDefinitionResources() {
        return (NdDevRMADefinitionResource[])getResourcesOfRomType(55, 48,
                                                              NdDevRMADefinitionResource.class);
    }

    /**
     * Get definition resources
     *
     * @param subtype
     * @param desiredClass
     * @return NdDevResource[]
     */
    public NdDevResource[] getDefinitionResources(int subtype, Class desiredClass) {
        // The general form of the definition getters: repository type 55 with the given sub type,
        // filtered to desiredClass.
        return getResourcesOfRomType(55, subtype, desiredClass);
    }

    /**
     * @param entities
     * @param name
     * @return the resource with a given name
     */
    private NdDevResource findNamedResource(Object[] entities, String name) {
        // Returns the resource for the first named entity whose name equals the given name
        // exactly, case included. Unnamed entities are skipped, and no match gives null.
        NdDevResource result = null;
        for(int ii = 0; ii < entities.length; ii++) {
            Object promObj = entities[ii];
            if(promObj instanceof NdPromNamed) {
                String pname = ((NdPromNamed)promObj).getName();
                if(pname != null && pname.equals(name)) {
                    return getResourceManager().getResourceForProject(this, promObj);
                }
            }
        }

        return result;
    }

    /**
     * @param name
     * @return true if this is a reserved project item name
     */
    private boolean isReservedName(String name) {
        TemplateNameValidatorBase validator = getResourceManager().getNameValidator();
        return validator.isValidIdentifier(name) || validator.isKeyword(name) || validator.endsWithSuffix(name);
    }

    private Object[] queryObjects(QueryFetcher fetcher) {
        // A failed query gives an empty array, so the name lookups report "not found" rather than
        // an error.
        Object[] resArray = new Object[0];
        try {
            resArray = fetcher.fetch(createRootQueryContext());
        } catch (NdRomQueryException e) {
        }
        return resArray;
    }

    private NdDevResource findResourceByNameUsing(String name, QueryFetcher fetcher) {
        // A name for which isReservedName holds gets null before any query runs.
        if(isReservedName(name)) {
            return null;
        }

        Object[] entities = queryObjects(fetcher);
        return findNamedResource(entities, name);
    }

    /**
     * The single-type name lookups go through here, passing the primary and secondary type codes
     * to queryEntities.
     */
    private NdDevResource findResourceByName(final String name, final int romType, final int romSubType) {
        return findResourceByNameUsing(name, new QueryFetcher() {
            public Object[] fetch(NdPromDefaultQueryContext context) throws NdRomQueryException {
                return queryEntities(context, romType, romSubType);
            }
        });
    }

    /**
     * The secondary type is -1, as in the typed getters.
     */
    private NdDevResource findResourceByType(final String name, final int primaryType) {
        return findResourceByName(name, primaryType, -1);
    }

    private NdDevResource findResourceByTypes(final String name, final int[] romTypes) {
        return findResourceByNameUsing(name, new QueryFetcher() {
            public Object[] fetch(NdPromDefaultQueryContext context) throws NdRomQueryException {
                return queryEntitiesOfTypes(context, romTypes);
            }
        });
    }

    /**
     * Depth-first search over folders and their sub-folders, taken from getResources. The first
     * folder whose displayed name equals the name wins, and a folder's children are searched
     * before its later siblings.
     */
    private NdDevProjectFolderResource findProjectFolderByName(String name, NdDevResource[] folderResources) {
        NdDevResource result = null;
        for(int ii = 0; ii < folderResources.length; ii++) {
            NdDevResource parent = folderResources[ii];
            if(parent.getNameContent().toString().equals(name)) {
                result = parent;
                break;
            }

            result = findProjectFolderByName(name, parent.getResources(NdDevProjectFolderResource.class));
            if(result != null) {
                break;
            }
        }

        return (NdDevProjectFolderResource)result;
    }

    /**
     * Find the resource of the given class by name.
     *
     * @param name
     * @param desiredClass
     * @return the resource or null if none was found
     */
    public NdDevResource lookupResourceByName(String name, Class desiredClass) {
        if(isReservedName(name)) {
            return null;
        }

        // The names maxCount and count are used as they stand; they carry the primary and
        // secondary type passed to findResourceByName. For example, the sub-project class queries
        // with 51 and -1.
        int maxCount = -1;
        int count = -1;
        if(desiredClass == NdDevProjectFolderResource.class) {
            return findProjectFolderByName(name, getResources(NdDevProjectFolderResource.class));
        } else if(desiredClass == NdDevSubProjectResource.class) {
            maxCount = 51;
        } else if(desiredClass == NdDevClassResource.class) {
            return findClassResource(name);
        } else if(desiredClass == NdDevExternalClassResource.class) {
            return findExternalClassResource(name);
        } else if(desiredClass == NdDevExternalInterfaceResource.class) {
            return findExternalInterfaceResource(name);
        } else if(desiredClass == NdDevFunctionalResource.class) {
            return findFunctionalResource(name);
        } else {
            // Other classes take both values from their resource info. A class without info, or
            // with -1 as its maxCount, goes straight to the base class lookup.
            NdDevResourceInfo info = getResourceManager().createResourceInfo(desiredClass);
            if(info != null) {
                maxCount = info.getMaxCount();
                count = info.getMinCount();
            }
        }

        NdDevResource result = null;
        if(maxCount != -1) {
            result = findResourceByName(name, maxCount, count);
            // A query that finds nothing falls back to the base class lookup.
            return result != null ? result : super.lookupResourceByName(name, desiredClass);
        } else {
            return super.lookupResourceByName(name, desiredClass);
        }
    }

    /**
     * Only the project BOM is searched. A class found there counts only when its resource is of
     * desiredClass or a subclass, and an import error gives null.
     */
    private NdDevResource findExternalBomClassResource(String localClassName, Class desiredClass) {
        NdDevResource result = null;

        //check the project bom
        NdDevExternalBomResource projectBomRes = getProjectBomResource();
        if(projectBomRes != null) {
            try {
                NdExternalClass ndextCls = projectBomRes.getBom2().findExternalClass(localClassName);
                if(ndextCls != null) {
                    result = projectBomRes.lookupResourceForWrappedObject(ndextCls);
                    if(result != null && !desiredClass.isAssignableFrom(result.getClass())) {
                        result = null;
                    }
                }
            } catch (NdClassImportException e) {
            }
        }

        return result;
    }

    /**
     * Repository entities are searched first and the project BOM second. A reserved name gives
     * null before either search.
     */
    private NdDevResource findNamedResourceOfClass(String name, Class desiredClass, QueryFetcher fetcher) {
        if(isReservedName(name)) {
            return null;
        }

        Object[] entities = queryObjects(fetcher);
        NdDevResource result = findNamedResource(entities, name);
        if(result == null) {
            result = findExternalBomClassResource(name, desiredClass);
        }

        return result;
    }

    /**
     * @param name
     * @return the class resource
     */
    public NdDevClassResource findClassResource(final String name) {
        // Classes are queried with type 18 and secondary -1. A name missing there is looked for in
        // the project BOM.
        return (NdDevClassResource)findNamedResourceOfClass(name,
                                                            NdDevClassResource.class,
                                                            new QueryFetcher() {
                                                                public Object[] fetch(NdPromDefaultQueryContext context) throws NdRomQueryException {
                                                                    return queryEntities(context, 18, -1);
                                                                }});
    }

    /**
     * @param name
     * @return the external class resource
     */
    public NdDevExternalClassResource findExternalClassResource(final String name) {
        // Searches both external classes and interfaces by name, with the project BOM as fallback.
        return (NdDevExternalClassResource)findNamedResourceOfClass(name,
                                                            NdDevExternalClassResource.class,
                                                            new QueryFetcher() {
                                                                public Object[] fetch(NdPromDefaultQueryContext context) throws NdRomQueryException {
                                                                    return context.getExternalClassesAndInterfaces();
                                                                }});
    }

    /**
     * @param name
     * @return the external interface resource
     */
    public NdDevExternalInterfaceResource findExternalInterfaceResource(final String name) {
        return (NdDevExternalInterfaceResource)findNamedResourceOfClass(name,
                                                                NdDevExternalInterfaceResource.class,
                                                                new QueryFetcher() {
                                                                    public Object[] fetch(NdPromDefaultQueryContext context) throws NdRomQueryException {
                                                                        return context.getExternalInterfacesOnly();
                                                                    }});
    }

    /**
     * @param name
     * @return the enumeration resource
     */
    public NdDevEnumerationResource findEnumerationResource(final String name) {
        // Enumerations are queried with type 19, with the project BOM as fallback.
        return (NdDevEnumerationResource)findNamedResourceOfClass(name,
                                                                NdDevEnumerationResource.class,
                                                                new QueryFetcher() {
                                                                    public Object[] fetch(NdPromDefaultQueryContext context) throws NdRomQueryException {
                                                                        return queryEntities(context, 19, -1);
                                                                    }});
    }

    /**
     * @param name
     * @return the functional resource
     */
    public NdDevFunctionalResource findFunctionalResource(String name) {
        // Searches both functional types, 12 and 16, in one query. Unlike findClassResource there
        // is no project BOM fallback.
        return (NdDevFunctionalResource)findResourceByTypes(name, new int[] {12, 16});
    }

    /**
     * @param signature
     * @return the functional resource with a given functional signature
     */
    public NdDevFunctionalResource findFunctionalResource(NdDevFunctionalResourceSignature signature) {
        NdDevFunctionalResource result = null;
        // Returns the first functional resource, in query order, that has the same signature.
        NdDevFunctionalResource[] functionalResources = getFunctionalResources();

        for(int i = 0; i < functionalResources.length; i++) {
            NdDevFunctionalResource res = functionalResources[i];
            if(signature.sameSignature(res.getSignature())) {
                return res;
            }
        }

        return result;
    }

    /**
     * @param name
     * @return the ruleset resource
     */
    public NdDevRulesetResource findRulesetResource(String name) {
        // The ruleset, variable, pattern, rule, event handler, static object, reason code list and
        // ruleflow finders each query the one type code that their getter uses.
        return (NdDevRulesetResource)findResourceByType(name, 16);
    }

    /**
     * @param name
     * @return the variable resource
     */
    public NdDevVariableResource findVariableResource(String name) {
        return (NdDevVariableResource)findResourceByType(name, 17);
    }

    /**
     * @param name
     * @return the pattern resource
     */
    public NdDevPatternResource findPatternResource(String name) {
        return (NdDevPatternResource)findResourceByType(name, 14);
    }

    /**
     * @param name
     * @return the rule resource
     */
    public NdDevRuleResource findRuleResource(String name) {
        return (NdDevRuleResource)findResourceByType(name, 15);
    }

    /**
     * @param name
     * @return the event handler resource
     */
    public NdDevEventHandlerResource findEventHandlerResource(String name) {
        return (NdDevEventHandlerResource)findResourceByType(name, 11);
    }

    /**
     * @param name
     * @return the static object resource
     */
    public NdDevStaticObjectResource findStaticObjectResource(String name) {
        return (NdDevStaticObjectResource)findResourceByType(name, 13);
    }

    /**
     * @param name
     * @return the reason code list resource
     */
    public NdDevReasonCodeListResource findReasonCodeListResource(String name) {
        return (NdDevReasonCodeListResource)findResourceByType(name, 34);
    }

    /**
     * @param name
     * @return the ruleflow block resource
     */
    public NdDevRuleflowBlockResource findRuleflowBlockResource(String name) {
        return (NdDevRuleflowBlockResource)findResourceByType(name, 32);
    }

    /**
     * Find a block resource by its full name
     *
     * @param fullName
     * @return NdDevBlockResource
     */
    public NdDevBlockResource findBlockResource(String fullName) {
        // Every block under every ruleflow is compared by its full flow element name, and the
        // first match wins.
        NdDevRuleflowBlockResource[] ruleflowResources = getRuleflowBlockResources();
        for(int i = 0; i < ruleflowResources.length; i++) {
            NdDevBlockResource[] blockRess =
                (NdDevBlockResource[])NdDevResourceManager.findResourcesOfClass(ruleflowResources[i], NdDevBlockResource.class);
            for(int ii = 0; ii < blockRess.length; ii++) {
                NdDevBlockResource blockRes = blockRess[ii];
                if(fullName.equals(blockRes.getFlowElementFullName())) {
                    return blockRes;
                }
            }
        }

        return null;
    }

    /**
     * @param name
     * @return the innovator instance file resource
     */
    public NdDevInnovatorInstanceFileResource findInnovatorInstanceFileResource(String name) {
        // A reserved name gives null. Otherwise the first file item whose display name equals the
        // name is mapped, and a repository error gives null.
        if(isReservedName(name)) {
            return null;
        }

        NdDevResource result = null;
        try {
            NdPromItem[] items = getInnovatorFileItems();
            for(int ii = 0; ii < items.length; ii++) {
                NdPromItem item = items[ii];
                if(item.getDisplayName().equals(name)) {
                    result = getResourceManager().getResourceForProject(this, item);
                    break;
                }
            }
        } catch (NdRomException e) {
        }

        return (NdDevInnovatorInstanceFileResource)result;
    }

    /**
     * @param parameterRes
     * @return the resource for a given parameter
     */
    public NdDevResource lookupResourceForParameter(NdDevInnovatorParameterResource parameterRes) {
        // A parameter without a template reference has no resource.
        NdRepositoryItemReference ref = parameterRes.getTemplateReference2();
        if (ref == null) {
            return null;
        }

        return lookupResourceByReference(ref);
    }

    /**
     * Lookup the resource for a template parameter reference in the project
     *
     * @param parameterRefRes
     * @return NdDevResource
     */
    public NdDevResource lookupResourceForParameterReference(NdDevTemplateParameterReference parameterRefRes) {
        NdDevInnovatorParameterResource[] paramResources = lookupParametersForParameterReference(parameterRefRes);
        // The last parameter of the resolved chain supplies the resource. An empty chain gives
        // null.
        if(paramResources.length > 0) {
            return paramResources[paramResources.length - 1].getReferencedResource();
        }

        return null;
    }

    /**
     * Lookup the parameter for a template parameter reference in the project
     *
     * @param parameterRefRes
     * @return NdDevInnovatorParameterResource[]
     */
    public NdDevInnovatorParameterResource[] lookupParametersForParameterReference(NdDevTemplateParameterReference parameterRefRes) {
        final NdTextContent value = parameterRefRes.getValue();
        // A missing or empty value gives an empty array without any lookup.
        if(value == null || value.isEmpty()) {
            return new NdDevInnovatorParameterResource[0];
        }

        final String valueStr = value.toString();
        // Components are resolved against the nearest template ancestor. A reference outside any
        // template gives an empty array, and so does a template error.
        final NdDevTemplateResource parentTemplateRes = (NdDevTemplateResource)((NdDevResource)parameterRefRes).findNearestAncestorResource(NdDevTemplateResource.class);
        NdAbstractParameter[] abstractParameters = null;
        if(parentTemplateRes != null) {
            try {
                abstractParameters = parentTemplateRes.getTemplate().getParameterReferenceComponents(valueStr, parameterRefRes.isRequired());
                NdDevResourceManager resourceManager = getResourceManager();

                NdDevInnovatorParameterResource[] paramRes = new NdDevInnovatorParameterResource[abstractParameters.length];
                for(int ii = 0; ii < abstractParameters.length; ii++) {
                    NdDevInnovatorParameterResource parameterRes =
                        (NdDevInnovatorParameterResource)resourceManager.getResourceForProject(this, abstractParameters[ii]);
                    // The result is all or nothing: if any component has no resource, the whole
                    // result is empty.
                    if(parameterRes == null) {
                        return new NdDevInnovatorParameterResource[0];
                    }

                    paramRes[ii] = parameterRes;
                }

                return paramRes;
            } catch (NdTemplateException e) {
                return new NdDevInnovatorParameterResource[0];
            }
        }

        return new NdDevInnovatorParameterResource[0];
    }

    /**
     * @param value
     * @return NdDevInnovatorParameterResource[] for references that matches the parameter value argument
     */
    public NdDevInnovatorParameterResource[] findParameterResourcesByReference(NdTextContent value) {
        // Compares the string form of each parameter's template reference with the value's string
        // form. Parameters without a reference are skipped.
        NdDevInnovatorParameterResource[] paramResources = getAllInnovatorParameterResources();

        Vector result = new Vector();
        for(int ii = 0; ii < paramResources.length; ii++) {
            NdDevInnovatorParameterResource parameterRes = paramResources[ii];
            NdRepositoryItemReference ref = parameterRes.getTemplateReference2();
            if (ref != null) {
                if (value.toString() != null) {
                    if (value.toString().equals(ref.toString())) {
                        result.addElement(paramResources[ii]);
                    }
                }
            }
        }

        int eCount = result.size();
        NdDevInnovatorParameterResource[] refResults = new NdDevInnovatorParameterResource[eCount];
        if(eCount > 0) {
            result.copyInto(refResults);
        }

        return refResults;
    }

    /**
     * Get the project-specific type name of an external type.
     *
     * @param resId
     * @return the type name
     */
    public String getExternalTypeName(NdExternalTypeDescriptor resId) {
        try {
            // A project that is not a rules project (ClassCastException) or a repository error
            // falls back to the default type name for the descriptor.
            return ((NdPromRulesProject)getPromProject()).getBomSupport().getTypeName(resId);
        } catch (ClassCastException e) {
        } catch (NdRomException e) {
        }

        return NdExternalTypeNames.getDefaultTypeName(resId);
    }

    /**
     * @param editKind
     * @return true if an equal kind of edit op is supported
     */
    public boolean isUndoSupported(int editKind) {
        // Edit kinds 0 and 1 are not undoable here; every other kind is. For example, 2 gives true
        // and 1 gives false.
        return editKind != 0 && editKind != 1;
    }

    /**
     * @return true if the target Innovator entity is writeable
     */
    public boolean isWriteAllowed() {
        // The repository authorization check runs only when the base class allows writing and a
        // project is present.
        boolean result = super.isWriteAllowed();
        NdPromProject project = getPromProject();
        if(result && project != null) {
            try {
                result = project.isOperationAuthorized(NdRomAuthorizationRequestFactory.newPromProjectContentWriteRequest(project));
            } catch (NdRomException e) {
                getResourceManager().showException(e);
            }
        }

        return result;
    }

    /**
     * @return the image name
     */
    public String getImageBaseName() {
        return "Project";
    }

    /**
     * Collects display names from the given directory up to, but not including, the repository
     * root, innermost first.
     */
    private void collectDirectoryPath(NdRomDirectory romDir, Vector directoryPath) throws NdRomException {
        if(romDir != romDir.getRomRoot()) {
            directoryPath.addElement(romDir.getDisplayName());
            collectDirectoryPath(romDir.getParentDirectory(), directoryPath);
        }
    }

    /**
     * Only the direct parent is checked, and the input order is kept.
     */
    private Vector excludeRulesetChildren(NdDevResource[] resources) {
        Vector filteredResources = new Vector(resources.length);
        for(int ii = 0; ii < resources.length; ii++) {
            NdDevResource res = resources[ii];
            if(!(res.getParentResource() instanceof NdDevRulesetResource)) {
                filteredResources.addElement(res);
            }
        }

        return filteredResources;
    }

    /**
     * For example, a project stored under /a/b gives the path list [b, a], read backwards into
     * "/a/b" and then "/a/b/" plus the resource name. A project directly under the root gives an
     * empty path and so an empty tooltip, as do a missing repository project and a repository
     * error.
     */
    private String buildExplorerTooltip() {
        String result = "";

        try {
            NdPromProject prj = getPromProject();

            if (prj != null) {
                NdRomProject romProject = prj.getRomProject();
                if (romProject == null) {
                    return result;
                }

                final NdRomDirectory dir = romProject.getParentDirectory();
                Vector dirPath = new Vector();
                collectDirectoryPath(dir, dirPath);
                int count = dirPath.size();
                if (count > 0) {
                    for(int ii = count-1; ii >= 0; ii--) {
                        result += "/" + (String)dirPath.elementAt(ii);
                    }
                }
            }
        } catch (NdRomException e) {
        }

        if(result.length() > 0) {
            result += "/" + getName();
        }

        return result;
    }

    /**
     * @return the explorer text to use when showing tooltips.
     */
    public String getExplorerTooltipText() {
        // Built on the first request and kept afterwards; nothing in this class resets it.
        if(explorerTooltip == null) {
            explorerTooltip = buildExplorerTooltip();
        }

        return explorerTooltip;
    }

    // The callers reach the members above under other names; each name below hands on to the
    // member it stands for.

    /**
     * @return the repository project, which the callers use as the repository, services,
     * settings and content context of this project
     */
    public NdPromProject getRepository() {
        return getPromProject();
    }

    public NdPromProject getWorkspace() {
        return getPromProject();
    }

    public NdTemplateManager getTemplateManager() {
        // The template manager comes from the wrapped repository project on each call.
        return getPromProject().getTemplateManager();
    }

    /** The name of the repository that the project is stored in. */
    public String getRepositoryName() {
        // Read through the project's connection context on each call, so it requires a wrapped
        // project.
        return getPromProject().getRomConnectionContext().getRepositoryConnection().getRepositoryName();
    }

    public NdPromProject getServices() {
        return getPromProject();
    }

    public NdPromProject getProjectContext() {
        return getPromProject();
    }

    public NdPromProject getProjectSettings() {
        return getPromProject();
    }

    public NdPromProject getTemplateContext() {
        return getPromProject();
    }

    public NdPromProject getProjectObject() {
        return getPromProject();
    }

    public NdPromProject getContentContext() {
        return getPromProject();
    }

    public NdPromProject getRootSrl() {
        return getPromProject();
    }

    public NdPromProject getRootNamespace() {
        return getPromProject();
    }

    public NdPromProject getDefaultNamespace() {
        return getPromProject();
    }

    public NdPromProject getRuleflowDefaults() {
        return getPromProject();
    }

    /**
     * These three folder names share the cache behind getProjectFolderResource.
     */
    public NdDevProjectFolderResource getRootFolder() {
        return getProjectFolderResource();
    }

    public NdDevProjectFolderResource getProjectFolder() {
        return getProjectFolderResource();
    }

    public NdDevProjectFolderResource getFolderResource() {
        return getProjectFolderResource();
    }

    /**
     * @return the project folder of the given name, searched through the project's folders, or
     * null
     */
    public NdDevProjectFolderResource findSubfolder(String name) {
        // Goes through lookupResourceByName, so a reserved name gives null. Otherwise folders are
        // searched depth-first by name.
        return (NdDevProjectFolderResource) lookupResourceByName(name, NdDevProjectFolderResource.class);
    }

    public BuiltinTemplateSupport getTemplateLookup() {
        return getLookupHelper();
    }

    public NdDevResource findResource(NdLocation location) {
        return findResourceByLocation(location);
    }

    public NdDevResource getResourceAt(NdLocation location) {
        return findResourceByLocation(location);
    }

    public NdDevResource resolveReference(NdRepositoryItemReference ref) {
        return lookupResourceByReference(ref);
    }

    public NdDevClassResource getClassResource(String name) {
        return findClassResource(name);
    }

    public NdDevEnumerationResource findEnumeration(String name) {
        return findEnumerationResource(name);
    }

    public NdDevReasonCodeListResource findReasonCodeResource(String name) {
        return findReasonCodeListResource(name);
    }

    public NdDevRulesetResource findRuleSetResource(String name) {
        return findRulesetResource(name);
    }

    public NdDevClassResource[] getAllClassResources() {
        return getClassResources();
    }

    public NdDevStaticObjectResource[] getAllStaticObjectResources() {
        return getStaticObjectResources();
    }

    public NdDevStructuredResource[] getAllStructuredResources() {
        return getStructuredResources();
    }

    public NdDevVariableResource[] getVariables() {
        return getVariableResources();
    }

    public NdDevExternalBomResource[] getExternalBoms() {
        return getExternalBomResources();
    }

    public NdDevExternalBomResource[] getBomResources() {
        return getExternalBomResources();
    }

    public NdDevDeploymentDefinitionResource[] getDeploymentResources() {
        return getDeploymentDefinitionResources();
    }

    public NdDevRuleServiceDefinitionResource[] getRuleServiceResources() {
        return getRuleServiceDefinitionResources();
    }

    public NdDevSystemDefinitionResource[] getSystemResources() {
        return getSystemDefinitionResources();
    }

    /**
     * A static alias that searches under the given parent resource, as getTaskBlockResources does.
     */
    public static NdDevTaskBlockResource[] getTaskBlockResourcesIn(NdDevResource parentRes) {
        return getTaskBlockResources(parentRes);
    }

    public static NdDevFlowAssignmentResource[] getFlowAssignmentResourcesIn(NdDevResource parentRes) {
        return getFlowAssignmentResources(parentRes);
    }

    /**
     * @return the group type that new groups of this project get: the plain group (sub type 0)
     */
    public int getDefaultGroupType() {
        return 0;
    }

    /**
     * @return the contents of the project's named objects (item type 13), as the static object
     * resources wrap them
     */
    public NdPromSrlNamedObjectContent[] getNamedObjects() {
        // Each static object resource's wrapped object is cast to the content type. The array has
        // one entry per resource, in query order.
        NdDevStaticObjectResource[] resources = getStaticObjectResources();
        NdPromSrlNamedObjectContent[] contents = new NdPromSrlNamedObjectContent[resources.length];
        for (int i = 0; i < resources.length; i++) {
            contents[i] = (NdPromSrlNamedObjectContent) resources[i].getWrappedObject();
        }
        return contents;
    }

    /**
     * @return the class resource that a collection item of the given name stands for, or null
     */
    public NdDevResource findCollectionItemResource(String name) {
        // A collection item name is resolved like a class name, including the project BOM
        // fallback.
        return findClassResource(name);
    }
}
