/*
 * Imports decision graph XML files into the current project and reports which models are already
 * in it. Each file is loaded into its own decision graph source, which then gets the rename map,
 * the optional replace-instance name and the template-only flag, is checked against an optional
 * template, and is handed to a sink only if the source reports itself valid. While
 * importSelectedFiles runs, this object is registered as a resource listener, and it records each
 * created instance resource under the path of the file being imported. Import files must be set
 * through setImportFiles first. The loaded source and the current path are shared fields,
 * overwritten for each file.
 */
package com.quarilix.devtools.extensions.exchange;

import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.mb4dt.NdMB4DTDecisionGraphSource;
import com.quarilix.devtools.extensions.exchange.mb4dt.NdMB4DTDecisionGraphSourceFactory;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkGraph;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEventListener;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NdAdvisorFSMLDecGraphImportAPI extends NdAdvisorExchangeImportExport implements
		ResourceEventListener {

	/**
	 * Maps old model names to new ones; the same map is passed to every loaded source in
	 * importLoadedSource.
	 */
	protected Hashtable _renamedStrategies = new Hashtable ();

	/**
	 * Holds only the most recently loaded source; each loadSourceFile call overwrites it.
	 */
	private NdMB4DTDecisionGraphSource decisionGraphSource;

	private NdDevDecGraphTemplateResource templateResource = null;

	/**
	 * Set before each file is imported so that onNdDevResourceEvent can key created instances by
	 * that file.
	 */
	private String currentFilePath;

	/**
	 * Maps a file path to the instance resource created from it; a later instance for the same
	 * path replaces the earlier entry.
	 */
	private Hashtable createdInstances = new Hashtable();

	private String replaceInstanceName;

	/**
	 * Only true between enableReplaceInstance and disableReplaceInstance inside
	 * importAndReplaceInstance.
	 */
	private boolean replaceInstanceEnabled = false;

	/**
	 * When true, each recorded instance resource is also opened in an editor.
	 */
	private boolean forceEditEnabled = false;

	/**
	 * Returns all files to import contained in the specified folder.
	 * @param folderPath The folder path for
	 * @return An array of String containing all file paths to import.
	 */
	@Override
	public String[] getAllImportableFilePaths(String folderPath) {

		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The match ignores case, so "A.XML" is accepted; only the name is checked, not
				// whether the entry is a file.
				return name.toLowerCase().endsWith(".xml");
			}
		};

		String[] importFiles = new File(folderPath).list(filter);
		// File.list returns null when the path is not a directory or cannot be read, so an empty
		// array is returned instead.
		if (importFiles == null) {
			return new String[0];
		}

		// Prepend folder to each file name
		for (int i = 0; i < importFiles.length; i++) {
			// For example, folder "/in" and entry "a.xml" give "/in" + File.separator + "a.xml".
			importFiles[i] = folderPath + File.separator + importFiles[i];
		}

		return importFiles;
	}


	/**
	 * Returns all models contained in the loaded files.
	 * @return String[] All model names available
	 */
	@Override
	public String[] getAllModelsObjectsNamesFromFiles() {

		Vector modelVector = new Vector();
		if ((_filepaths == null) || (_filepaths.length == 0)) {
			addMessage(NdStrings.getString("NoFilesToImport"));
		} else {
			try {

				// Both maps are rebuilt on each call, so names from an earlier set of files do not
				// remain.
				_namesToIndex = new Hashtable();
				_modelToFileList = new Hashtable();

				// The index counts across all files. For example, two graphs in the first file and
				// one in the second get indices 0, 1 and 2.
				int nameIndex = 0;
				for (int i = 0; i < _filepaths.length; i++) {

					loadSourceFile(_filepaths[i]);

					// query the types for this source
					//Obtain how many functional objects are stored in source
					int nSize = decisionGraphSource.getDecisionGraphCount();

					// Iterate through all of the available strategies
					for (int j=0; j<nSize; j++){

						// Obtain element name for type
						String element = decisionGraphSource.getDecisionGraphName(j);
						modelVector.addElement(element);
						// If two files share a graph name, both copies stay in the vector, but the
						// later file overwrites the index and the file mapping.
						_namesToIndex.put(element,new Integer (nameIndex));

						nameIndex++;
						_modelToFileList.put(element, _filepaths[i]);
					}
				}

			} catch (Exception e) {
				// A failure on any file stops the loop, and the names gathered so far are still
				// returned.
				addMessage(NdStrings.formatWithArg("ErrorProcessingImportFiles", e.getMessage()));
			}

		}

		String[] modelName = new String[modelVector.size()];
		modelVector.copyInto(modelName);

		return modelName;
	}



	/**
	 *The function is not supported.
	 */
	@Override
	public void importSelectedModels() throws NdRuleExchangerException, IOException {
		addMessage(NdStrings.formatWithArg("APIFunctionNotSupported", "importSelectedModels"));
		addMessage(NdStrings.getString("FSMLSingleStrategyPerFile"));
	}

	/**
	 * Specifies the new names for the models (strategies) that will be imported .
	 * @param newNames Hashtable that holds The new models names.
	 * Key represents the old model names, the values represent its new names.
	 */
	@Override
	public void renameModels(Hashtable newNames) throws NdRuleExchangerException,
			IOException {

		// An empty map leaves the earlier renames in place.
		if (newNames.size() == 0) {
			return;
		}

		// Otherwise the earlier renames are discarded rather than merged.
		_renamedStrategies = new Hashtable ();

		Enumeration enum1 = newNames.keys();
		while (enum1.hasMoreElements()) {
			String oldname = (String) enum1.nextElement();
			String newname = (String) newNames.get(oldname);

			_renamedStrategies.put(oldname,newname);
		}
	}

	@Override
	public String[] getAllImportedModels(){

		Vector models = new Vector();

		// Templates are grouped by a key built from four tagged comment lines, so templates with
		// identical tag lines share one group.
		_modelToTag = new Hashtable();
		_tagToResourceVector = new Hashtable();

		NdDevResource[] resources = getBuilderContext().getProjectManager().getCurrentProject().
		    getResourceManager().getResources(NdDevDecGraphTemplateResource.class);

		for(int i=0; i < resources.length; i++) {
			String comments = resources[i].getComments();
			if(comments != null) {
				// Adds a trailing newline so that a tag on the last line still has a line end for
				// the indexOf("\n") calls below.
				comments = comments.length() > 0 && !comments.endsWith("\n") ? comments + "\n" : comments;
				int nProjectIndex = comments.indexOf(NdSrlGenStrings.lookupString("mb4dt","ProjectCommentsTag"));
				int nVersionIndex = comments.indexOf(NdSrlGenStrings.lookupString("mb4dt","VersionCommentsTag"));
				int nImportFileIndex = comments.indexOf(NdSrlGenStrings.lookupString("mb4dt","ImportCommentsTag"));
				int nDateIndex = comments.indexOf(NdSrlGenStrings.lookupString("mb4dt","DateCommentsTag"));
				// Only templates whose comments contain all four tags are grouped; any others are
				// left out of the result.
				if((nProjectIndex >= 0) && (nVersionIndex >= 0) &&
						(nImportFileIndex >= 0) && (nDateIndex >= 0)) {

					// The key always lists the project, version, import and date lines in that
					// order, each including its newline, whatever their order in the comments.
					String strBlockKey = comments.substring(nProjectIndex, comments.indexOf("\n",nProjectIndex)+1) +
								comments.substring(nVersionIndex, comments.indexOf("\n",nVersionIndex)+1) +
								comments.substring(nImportFileIndex, comments.indexOf("\n",nImportFileIndex)+1) +
								comments.substring(nDateIndex, comments.indexOf("\n",nDateIndex)+1);

					if(_tagToResourceVector.containsKey(strBlockKey)) {
						Vector vTemplates = (Vector)_tagToResourceVector.get(strBlockKey);
						vTemplates.addElement(resources[i]);
					} else {
						Vector vTemplates = new Vector();
						vTemplates.addElement(resources[i]);
						_tagToResourceVector.put(strBlockKey, vTemplates);
					}
				}
			}
		}

		Enumeration tagKeys = _tagToResourceVector.keys();
		while(tagKeys.hasMoreElements()) {
			String strTagKey = (String)tagKeys.nextElement();
			Vector vTemplates = (Vector)_tagToResourceVector.get(strTagKey);
			// The first template in each group supplies the model name; if two groups share that
			// label, only the group enumerated first gets it.
			NdDevResource ndTemplate = (NdDevResource)vTemplates.elementAt(0);
			String strLabel = ndTemplate.getLabel();
			if(!_modelToTag.containsKey(strLabel)) {
				_modelToTag.put(strLabel, strTagKey);
				models.addElement(strLabel);
			}
		}

		NdDevResource[] resInstance =  getBuilderContext().getProjectManager().getCurrentProject().
			getResourceManager().getResources(NdDevInnovatorInstanceFileResource.class);

		for(int i=0; i < resInstance.length; i++) {
			NdDevInnovatorInstanceFileResource resInst = (NdDevInnovatorInstanceFileResource)resInstance[i];
			String strTemplateName = resInst.getIdeTemplateName();
			// An instance whose template name is already a model joins that template's group, and
			// its own label is added as a model under the same key.
			if(models.contains(strTemplateName)) {
				String strTagKey = (String)_modelToTag.get(strTemplateName);
				Vector vInst = (Vector)_tagToResourceVector.get(strTagKey);
				vInst.addElement(resInstance[i]);
				String strLabel = resInstance[i].getLabel();
				if(!_modelToTag.containsKey(strLabel)) {
					_modelToTag.put(strLabel, strTagKey);
					models.addElement(strLabel);
				}
			}
		}


		String[] importable = new String[models.size()];
		models.copyInto(importable);


		return importable;

	}

	/**
	 * Imports the specified files.
	 * @param name The file paths to import
	 */
	@Override
	public void importModel(String[] name) throws NdRuleExchangerException, IOException {

		// The given names are treated as file paths, not model names.
		setImportFiles(name);
		this.importSelectedFiles();
	}

	/**
	 * The function is not supported.
	 */
	@Override
	public void setImportModels(String[] models) {
		addMessage(NdStrings.formatWithArg("APIFunctionNotSupported", "setImportModels"));
		addMessage(NdStrings.getString("FSMLSingleStrategyPerFile"));
	}


	/**
	 * The function is not supported.
	 */
	@Override
	public void setImportAllModelsInAllFiles(boolean value) {
		addMessage(NdStrings.formatWithArg("APIFunctionNotSupported", "setImportAllModelsInAllFiles"));
		addMessage(NdStrings.getString("FSMLSingleStrategyPerFile"));
	}

	/**
	 * The function is not supported.
	 */
	@Override
	public void setImportAllModelsInFile(boolean value, String filePath) {
		addMessage(NdStrings.formatWithArg("APIFunctionNotSupported", "setImportAllModelsInFile"));
		addMessage(NdStrings.getString("FSMLSingleStrategyPerFile"));
	}

	/**
	 * The function is not supported.
	 */
	@Override
	public void setOverwriteEntities(boolean value) {
		addMessage(NdStrings.formatWithArg("APIFunctionNotSupported", "setOverwriteEntities"));
	}

	/**
	 * The function is not supported.
	 */
	@Override
	public void setAddToSubFolder(boolean value) {
		addMessage(NdStrings.formatWithArg("APIFunctionNotSupported", "setAddToSubFolder"));
	}

	/**
	 * The function is not supported.
	 */
	@Override
	public void setGenerateUniqueNames(boolean value) {
		addMessage(NdStrings.formatWithArg("APIFunctionNotSupported", "setGenerateUniqueNames"));
	}

	/*
	 * The actual method that does import
	 */
	public void importSelectedFiles() throws NdRuleExchangerException, IOException {

		// Hook gen events

		getBuilderContext().getResourceEventManager().addResourceListener(this);

		// The finally block removes the listener even when a file fails; files imported before the
		// failure stay imported and later files are skipped.
		try {
			for (int i = 0; i < _filepaths.length; i++) {

				loadSourceFile(_filepaths[i]);
				// The path must be set before importLoadedSource so that events raised during
				// processing are recorded under this file.
				setCurrentFilePath(_filepaths[i]);

				importLoadedSource();
			}
		} finally {
			// UnHook gen events
			getBuilderContext().getResourceEventManager().removeResourceListener(this);
		}


	}

	/**
	 * The import list is replaced by this single path. Replace mode is cleared in finally, so
	 * later imports do not carry the instance name.
	 */
	public void importAndReplaceInstance(String filePath, String instanceName) throws NdRuleExchangerException, IOException {
		String[] filepaths = {filePath};
		this.setImportFiles(filepaths);
		this.enableReplaceInstance(instanceName);

		try {
			importSelectedFiles();
		} finally {
			this.disableReplaceInstance();
		}
	}

	/**
	 * The template is checked for every later import until it is replaced; null turns the check
	 * off.
	 */
	public void setTemplateResource(NdDevDecGraphTemplateResource template) {
		this.templateResource = template;
	}


	public void forceEdit(boolean isEnabled) {
		forceEditEnabled = isEnabled;
	}

	/**
	 * Once an import is complete, a list of imported instance resources can be
	 * retrieved
	 */
	public Hashtable getCreatedInstances() {
		return getCreatedInstancesMap();
	}


	/**
	 * A new source factory and source are built for each file, and the file is parsed without a
	 * wizard before becoming the shared source.
	 */
	private void loadSourceFile(String filePath) throws NdRuleExchangerException, IOException {

		NdAdvisorBuilderSrlSinkFactory fsdFactory = new
				com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory(getBuilderContext());

		NdMB4DTDecisionGraphSourceFactory decGraphSourceFactory = new
			NdMB4DTDecisionGraphSourceFactory(getBuilderContext(), null);


		NdMB4DTDecisionGraphSource strategySource = (NdMB4DTDecisionGraphSource)
			decGraphSourceFactory.newRuleExchangerFunctionalSource(getBuilderContext());

		strategySource.importFilesWithoutWizard(getBuilderContext(), filePath);

		setDecisionGraphSource(strategySource);
	}

	private void importLoadedSource() throws NdRuleExchangerException, IOException {

		NdMB4DTDecisionGraphSource strategySource = getDecisionGraphSource();

		// The same rename map is applied to every file's source.
		strategySource.renameStrategy(_renamedStrategies);

		if(isReplaceInstanceEnabled()) {
			strategySource.setReplaceInstanceName(getReplaceInstanceName());
		}

		strategySource.setImportDecGraphTemplateOnly(_importObjectModelOnly);

		// Template validation runs before isValid; on failure, each error is added as a message
		// and the exception carries the file path and the template name.
		if(templateResource != null) {
			if(!strategySource.validateTemplate(templateResource)) {

				String[] errors = strategySource.getTemplateValidationErrors();
				if(errors != null) {
					for(int i=0; i<errors.length; i++)
						addMessage(errors[i]);
				}
				throw new NdRuleExchangerException(NdStrings.formatWithTwoArgs(
					"InvalidDecGraphTemplate",
					getCurrentFilePath(),
					templateResource.getName()));
			}
		}

		// validate this source...
		if (strategySource.isValid(getBuilderContext())){

			NdAdvisorBuilderSrlSinkFactory fsdFactory = new
				com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory(getBuilderContext());

			// terminate runs only after processing returns normally; if processing throws, it is
			// not reached.
			fsdFactory.newRuleExchangerFunctionalSink(getBuilderContext()).processFunctionalSource(strategySource);
			strategySource.terminate(getBuilderContext());
		} else {
			throw new NdRuleExchangerException(NdStrings.getString("SourceInvalid"));
		}
	}

	private void setDecisionGraphSource(NdMB4DTDecisionGraphSource source) {
		decisionGraphSource = source;
	}

	private NdMB4DTDecisionGraphSource getDecisionGraphSource() {
		return decisionGraphSource;
	}

	private void setCurrentFilePath(String path) {
		currentFilePath = path;
	}

	private String getCurrentFilePath() {
		return currentFilePath;
	}

    private void enableReplaceInstance(String name) {
        replaceInstanceEnabled = true;
        replaceInstanceName = name;
    }

    /**
     * Returns null whenever replace mode is off, even if a name was set before.
     */
    private String getReplaceInstanceName() {
        if(replaceInstanceEnabled) {
            return replaceInstanceName;
        }
        return null;
    }


    private boolean isReplaceInstanceEnabled() {
        return replaceInstanceEnabled;
    }

    private void disableReplaceInstance() {
        replaceInstanceEnabled = false;
        replaceInstanceName = null;
    }

	/**
	 * ResourceEventListener, look for NdDevInnovatorInstanceFileResource
	 * @param event
	 */
	@Override
	public void onNdDevResourceEvent(ResourceEvent event) {

		// Only CREATED events for instance file resources whose effective source is a sink graph
		// are recorded; all other events are ignored.
		if(event.getEffectiveSource() instanceof NdAdvisorBuilderSrlSinkGraph) {

			if(event.getId() == ResourceEvent.CREATED){
				if(event.getResource() instanceof NdDevInnovatorInstanceFileResource) {
					// Keyed by the file being imported when the event arrives, so a second
					// instance from the same file overwrites the first.
					getCreatedInstancesMap().put(getCurrentFilePath(), event.getResource());

					if(forceEditEnabled) {
						getBuilderContext().getEditorManager().openEditor(event.getResource());
					}
				}
			}
		}
	}

	/**
	 * Created instance resources, keyed by the imported file path.
	 */
	private Hashtable getCreatedInstancesMap() {
		return createdInstances;
	}
}
