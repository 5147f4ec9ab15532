/*
 * Abstract base for importers that load model files into a builder project. It holds the builder
 * context, the target project, the import options and a list of messages, and subclasses do the
 * actual parsing and importing. Nearly every method dereferences builderContext, so a context must
 * first be supplied through setIdeContext, setAdvisorContext or setBuilderContext, or created. The
 * usual order is to connect, pick a project (and optionally a folder), choose files and models,
 * import, then save or close. importPMMLModel switches the project manager to the chosen project
 * only for the length of the import. The protected tables are filled by subclasses and read here
 * to list and remove models.
 */
package com.quarilix.devtools.extensions.exchange;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.ide.extensions.pmml.NdIdePMMLImporter;
import com.quarilix.ide.extensions.pmml.NdIdeRuleExchangerException;
import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class NdAdvisorExchangeImportExport implements NdIdePMMLImporter {
    private NdAdvisorBuilderContext builderContext;
    /**
     * This is the target project set by setProject or setIdeContext. It can differ from the
     * project manager's current project.
     */
    private NdDevProjectResource currentProject;
    /**
     * setIdeContext sets this to true, connect(Hashtable) sets it to false, and
     * connect(NdRomConnectionContext) leaves it unchanged.
     */
    private boolean ideManaged = false;
    private boolean overwriteEntities = false;
    private boolean generateUniqueNames;
    private boolean addToSubFolder = true;
    private String projectPath;
    /**
     * Holds the messages given to addMessage. Nothing in this class clears it, so messages build
     * up over the object's lifetime.
     */
    private Vector messages = new Vector();

    protected String[] _filepaths;
    /**
     * When this is null, getAllModelsInFile and getAllModelsImportNames call
     * getAllModelsObjectsNamesFromFiles. They then read this table and _modelToFileList.
     */
    protected Hashtable _namesToIndex;
    protected Hashtable _modelToFileList;
    /**
     * setImportAllModelsInFile clears this flag.
     */
    protected boolean _importAllModelsInAllFiles = true;
    protected Vector _importAllModelsInFileList;
    protected Vector _importModelList = new Vector();
    protected boolean _importObjectModelOnly;

    /**
     * removeModelResources maps a model name to a tag, then maps that tag to a Vector of
     * NdDevResource to remove.
     */
    protected Hashtable _modelToTag;
    protected Hashtable _tagToResourceVector;

    protected NdAdvisorExchangeImportExport() {
        _importAllModelsInFileList = new Vector();
    }

    public void setBuilderContext(NdAdvisorBuilderContext context) {
        builderContext = context;
    }

    public NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }

    public NdAdvisorBuilderContext createBuilderContext() {
        builderContext = createComponentBuilderContext();
        return builderContext;
    }

    public void closeBuilderContext() {
        builderContext.isCancelled();
    }

    public void setAdvisorContext(NdAdvisorIdeContext context) {
        // A null context also fails the instanceof test, so it throws here as well.
        if (!(context instanceof NdAdvisorBuilderContext))
            throw new IllegalArgumentException();
        setBuilderContext((NdAdvisorBuilderContext) context);
    }

    public NdAdvisorIdeContext getAdvisorContext() {
        return builderContext;
    }

    public NdAdvisorIdeContext createAdvisorContext() {
        return createBuilderContext();
    }

    public void closeAdvisorContext() {
        closeBuilderContext();
    }

    public void importPMMLModel(java.lang.String[] realPathNames) throws NdIdeRuleExchangerException, java.io.IOException {
        // The current project is saved before the switch so that the finally block can restore it,
        // even when the import throws.
        NdDevProjectResource current = builderContext.getProjectManager().getCurrentProject();
        try {
            if (currentProject != current) {
                builderContext.getProjectManager().setCurrentProject(currentProject);
            }
            importModel(realPathNames);
        } catch (NdRuleExchangerException ex) {
            // Only exchange exceptions are wrapped. An IOException passes through unchanged.
            throw new NdIdeRuleExchangerException(ex);
        } finally {
            if (builderContext.getProjectManager().getCurrentProject() != current) {
                builderContext.getProjectManager().setCurrentProject(current);
            }
        }
    }

    public abstract void importModel(java.lang.String[] realPathNames) throws NdRuleExchangerException, java.io.IOException;

    public void connect(java.util.Hashtable parameters) throws NdRomException {
        // This path owns its project, so a later closeProject really closes it.
        ideManaged = false;

        NdRomConnectionManager connectionManager = NdRomFactory.newRepositoryConnectionManager(parameters);
        builderContext.getRepositories().connect(connectionManager);
    }

    public void connect(NdRomConnectionContext context) throws NdRomException {
        builderContext.getRepositories().connect(context.getConnectionManager());
    }

    public void setProject(String hostName, String projectName) throws NdRomException {
        // The repository entry is looked up at "host/project". For example, hostName "h1" and
        // projectName "p" give "h1/p". hostName becomes projectPath, which later prefixes folder
        // matches.
        NdRomProject project = (NdRomProject) builderContext.getRepositories().
                getConnectionContext().getRoot().
				lookupEntry(NdLocationFactory.createLocation(hostName + "/" + projectName));

        builderContext.getProjectManager().openAndActivate(project, true);
        // The project is read back from the manager after activation, so currentProject holds the
        // resource the manager actually uses.
        currentProject = builderContext.getProjectManager().getCurrentProject();
        projectPath = hostName;
    }

    public void setProject(String workspace, NdPromProject project) throws NdRomException {
        // If no resource exists for the repository project, it is wrapped as an invalid project.
        // The manager's current project is not changed here.
        NdDevProjectResource projectResource =
                (NdDevProjectResource) BuilderIdeIntegrationContext.findResource(builderContext, project);

        if (projectResource == null) {
            projectResource = builderContext.getProjectManager().wrapInvalidProject(project, null);
        }

        currentProject = projectResource;
        projectPath = workspace;
    }

    public void setProjectImportFolder(final String folderPath) throws NdRomException {
        // A null or empty path returns at once and leaves the project's folder unchanged.
        if (folderPath == null || folderPath.length() == 0) {
            return;
        }

        NdDevProjectResource projectResource = currentProject;
        // Makes currentProject the manager's current project only when none is set. An existing
        // current project is left as it is.
        if (builderContext.getProjectManager().getCurrentProject() == null) {
            builderContext.getProjectManager().setCurrentProject(currentProject);
        }

        NdDevProjectFolderResource[] folders = projectResource.getAllProjectFolderResources();
        boolean found = false;
        for (int i = 0; i < folders.length; i++) {
            // The match is an exact string compare on the absolute location. For example,
            // projectPath "ws" and folderPath "models/in" match only "ws/models/in", and the first
            // matching folder wins.
            if (folders[i].getAbsoluteLocation().toString().equals(projectPath + "/" + folderPath)) {
                projectResource.setProjectFolderResource(folders[i]);
                found = true;
                break;
            }
        }

        if (!found) {
            // Reached only when no folder matched, so the project's folder resource stays as it
            // was.
            throw new NdRomException(NdStrings.formatWithArg("ImportFolderNotFound", folderPath));
        }
    }

    public void closeProject() {
        // A project supplied through setIdeContext is left open.
        if (!ideManaged) {
            builderContext.getProjectManager().closeProject();
        }
    }

    public void saveProject() {
        builderContext.getProjectManager().saveAll();
    }

    public boolean isOverwriteEntities() {
        return overwriteEntities;
    }

    public void setOverwriteEntities(boolean overwriteEntities) {
        this.overwriteEntities = overwriteEntities;
    }

    public boolean isGenerateUniqueNames() {
        return generateUniqueNames;
    }

    public void setAddToSubFolder(boolean addToSubFolder) {
        this.addToSubFolder = addToSubFolder;
    }

    public boolean isAddToSubFolder() {
        return addToSubFolder;
    }

    public void setGenerateUniqueNames(boolean generateUniqueNames) {
        this.generateUniqueNames = generateUniqueNames;
    }

    private NdAdvisorBuilderContext createComponentBuilderContext() {
        // The context is built through the factory of an argument set holding just "-component".
        String[] args = new String[1];
        args[0] = "-component";

        NdAdvisorBuilderArgs params = new NdAdvisorBuilderArgs(args);
        return params.getAdvisorBuilderFactory().createContext(params);
    }

    public String[] getMessages() {
        // Returns a snapshot array, so messages added later do not change an array already
        // returned.
        String[] messageList = new String[messages.size()];
        messages.copyInto(messageList);

        return messageList;
    }

    protected void addMessage(String message) {
        messages.addElement(message);
    }

    public abstract java.lang.String[] getAllImportableFilePaths(java.lang.String directory);

    public File[] getAllImportableFiles(java.lang.String dirPath) {
        java.lang.String[] filepaths = this.getAllImportableFilePaths(dirPath);
        // A null from the subclass is passed on as null. Otherwise there is one File per path, in
        // the same order, and nothing checks that the files exist.
        if (filepaths == null) {
            return null;
        }
        File[] files = new File[filepaths.length];
        for (int i = 0; i < filepaths.length; i++) {
            files[i] = new File(filepaths[i]);
        }
        return files;
    }

    public void setImportFiles(java.io.File[] files) {
        // A null array throws NullPointerException at files.length. Only absolute paths are kept.
        _filepaths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            _filepaths[i] = files[i].getAbsolutePath();
        }
    }

    public void setImportFiles(java.lang.String[] filepaths) {
        // The given array itself is kept, so later changes to it by the caller show up here.
        _filepaths = filepaths;
    }

    public abstract java.lang.String[] getAllModelsObjectsNamesFromFiles();

    public void setImportModels(java.lang.String[] importModels) {
        // A null array does nothing. Names add to the list across calls and duplicates are
        // skipped. For example, ["a","b"] followed by ["b","c"] leaves a, b, c.
        if (importModels == null) {
            return;
        }
        for (int i = 0; i < importModels.length; i++) {
            if (!_importModelList.contains(importModels[i])) {
                _importModelList.addElement(importModels[i]);
            }
        }
    }

    public void setImportAllModelsInAllFiles(boolean importAllModelsInAllFiles) {
        _importAllModelsInAllFiles = importAllModelsInAllFiles;
    }

    public void setImportAllModelsInFile(boolean importAllModels, java.lang.String filepath) {
        // The path is recorded only when importAllModels is true, but the all-files flag is
        // cleared in both cases.
        if (importAllModels) {
            _importAllModelsInFileList.addElement(filepath);
        }
        _importAllModelsInAllFiles = false;
    }

    public abstract void importSelectedModels() throws NdRuleExchangerException, java.io.IOException;

    public java.lang.String[] getAllModelsInFile(java.lang.String filePath) {
        if (_namesToIndex == null) {
            getAllModelsObjectsNamesFromFiles();
        }
        Vector v = new Vector();
        // The order of the result follows Hashtable enumeration, which is not sorted.
        Enumeration e = _modelToFileList.keys();
        while (e.hasMoreElements()) {
            java.lang.String modelName = (java.lang.String) e.nextElement();
            java.lang.String fp = (java.lang.String) _modelToFileList.get(modelName);
            // A model matches when its stored path equals filePath or contains it after the first
            // character. For example, "m.xml" matches "/data/m.xml" (index 6), but "/data" does
            // not, because indexOf returns 0.
            if (fp != null && (fp.equals(filePath) || fp.indexOf(filePath) > 0)) {
                v.addElement(modelName);
            }
        }
        java.lang.String[] result = new java.lang.String[v.size()];
        v.copyInto(result);
        return result;
    }

    public Hashtable getAllModelsImportNames() {
        if (_namesToIndex == null) {
            getAllModelsObjectsNamesFromFiles();
        }
        // Builds a new table on each call that maps every model name in _namesToIndex to itself.
        Hashtable result = new Hashtable();
        Enumeration e = _namesToIndex.keys();
        java.lang.String[] strs = new java.lang.String[_namesToIndex.size()];
        int i = 0;
        while (e.hasMoreElements()) {
            strs[i++] = (java.lang.String) e.nextElement();
        }

        for (int j = 0; j < strs.length; j++) {
            result.put(strs[j], strs[j]);
        }
        return result;
    }

    public abstract void renameModels(Hashtable models) throws NdRuleExchangerException, java.io.IOException;

    public void setImportObjectModelOnly(boolean newValue) {
        _importObjectModelOnly = newValue;
    }

    public abstract java.lang.String[] getAllImportedModels();

    public void removeModels(java.lang.String[] removeModelList) {
        // Removes every resource recorded for each model. removeObjectModels removes only the
        // variable, class and template resources.
        removeModelResources(removeModelList, false);
    }

    private void removeModelResources(final java.lang.String[] removeModelList, final boolean onlyObject) {
        // This is the fallback folder, for resources that have no folder ancestor. It is read
        // before the list is checked, so a current project must exist even when the list is empty.
        NdDevResource pf = builderContext.getProjectManager().getCurrentProject().getProjectFolderResource();

        if (removeModelList != null && removeModelList.length > 0) {
            // Nothing is removed unless the subclass filled both tables. Models that have no tag,
            // or no resource vector, are skipped.
            if (_modelToTag != null && _tagToResourceVector != null) {
                for (int i = 0; i < removeModelList.length; i++) {
                    java.lang.String tag = (java.lang.String) _modelToTag.get(removeModelList[i]);
                    if (tag == null) {
                        continue;
                    }
                    Vector v = (Vector) _tagToResourceVector.get(tag);
                    if (v == null) {
                        continue;
                    }
                    for (int j = 0; j < v.size(); j++) {
                        NdDevResource res = (NdDevResource) v.elementAt(j);
                        NdDevResource parentResource = res.getParentResource();
                        // Climbs to the nearest ancestor that is a folder. If none is found, the
                        // project folder is used.
                        while (parentResource != null && (!parentResource.isFolderResource())) {
                            parentResource = parentResource.getParentResource();
                        }
                        if (parentResource == null) {
                            parentResource = pf;
                        }
                        NdDevProjectFolderResource destFolder = (NdDevProjectFolderResource) parentResource;

						// With onlyObject set, only variable, class and template resources are
						// removed. All other resources stay.
						if( onlyObject ) {
							if( res instanceof NdDevVariableResource || res instanceof NdDevClassResource
						        || res instanceof NdDevTemplateResource ) {
                				destFolder.removeResource(res);
							}
						} else {
                			destFolder.removeResource(res);
						}
                    }
                }
            }
        }
    }

    public void removeObjectModels(java.lang.String[] removeModelList) {
        removeModelResources(removeModelList, true);
    }

    public void setIdeContext(NdIdeIntegrationContext integrationContext) {
        // Marks the project as belonging to the IDE, so closeProject will leave it open.
        ideManaged = true;

        // The cast throws ClassCastException for any integration context that is not a
        // BuilderIdeIntegrationContext.
        builderContext = ((BuilderIdeIntegrationContext) integrationContext).getBuilderContext2();
        // A context that has no project manager yet is initialized before it is used.
        if (builderContext.getProjectManager() == null) {
            builderContext.initialize();
        }

		NdPromProject project = builderContext.getBuilderIntegration().getProject();
		// When the integration has no project, currentProject keeps its earlier value.
		if( project != null ) {
        	currentProject = (NdDevProjectResource)
            	BuilderIdeIntegrationContext.findResource(builderContext, project);
		}
    }

    public NdIdeIntegrationContext getIdeContext() {
        return builderContext.getBuilderIntegration();
    }

    protected NdDevProjectResource getCurrentProject() {
        return currentProject;
    }
}
