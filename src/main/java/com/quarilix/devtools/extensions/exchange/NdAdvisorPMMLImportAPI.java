/*
 * Imports PMML model files into the current project through the inherited builder context and
 * exchange settings. importModel takes one of two routes: a config-file route that builds
 * templates and instances from only the first file, or a functional-source route. The
 * functional-source route loads every file, copies the import options onto the source, and hands a
 * valid source to an SRL sink. getAllModelsObjectsNamesFromFiles fills the shared name-to-index
 * and name-to-file tables; importSelectedModels and renameModels then rely on those indexes.
 * getAllImportedModels works separately, finding earlier imports by parsing header lines in
 * resource comments.
 */
package com.quarilix.devtools.extensions.exchange;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLFunctionalSource;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLFunctionalSourceFactory;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility.NdPMMLExternalExtensibleModel;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.iwb.NdDevResourceFactory;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.pmml.NdPmmlExternalNeuralNetModel;
import com.quarilix.pmml.NdPmmlExternalTreeModel;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Imports PMML models into projects
 */  

public class NdAdvisorPMMLImportAPI extends NdAdvisorExchangeImportExport
{
    /**
     * Passed on to the functional source on each prepare; null unless setMissingValueValues was
     * called.
     */
    private Hashtable missingValues; 
    /**
     * Rebuilt by every prepareFunctionalSource call, so indexes stored in _namesToIndex refer to
     * the most recently prepared source.
     */
    private NdMB4PAPMMLFunctionalSource functionalSource; 
    private boolean disableModelInputOutput; 
    private String configFilePath;
		
    /** Import PMML Model given filepaths of PMML files    
	@param filepaths
    */
    public void importModel(final String[] filepaths)throws NdRuleExchangerException, IOException
    {  
	// The functional source later reads the inherited _filepaths field, not this parameter, so the
	// files must be registered here first.
	setImportFiles(filepaths);
	// A config file set through setConfigFile switches the whole import to the extensible-model
	// route.
	if(configFilePath == null)
	    importFromFiles(filepaths);		
	else
	    importWithConfigFile(filepaths);		
    }

    public void setConfigFile(String configFilePath)
    {
	this.configFilePath = configFilePath;
    }
    private void importFromFiles(String[] filepaths)throws NdRuleExchangerException, IOException
    {	
	prepareFunctionalSource();
	submitFunctionalSource();
    }

    /**
     * Only filepaths[0] is used, so an empty array fails with an index exception; errors from
     * template creation become messages instead of exceptions.
     */
    private void importWithConfigFile(String[] filepaths)throws NdRuleExchangerException, IOException
    {
	NdPMMLExternalExtensibleModel extensibleModel = null;
	extensibleModel = new NdPMMLExternalExtensibleModel(configFilePath, filepaths[0], getBuilderContext());
	extensibleModel.createTemplatesAndInstances();
	String[] messages = extensibleModel.getErrors();
	for(int i=0; i< messages.length; i++)
	    addMessage(messages[i]);
    }

    /**
     * Builds a new source each call, applies the overwrite, unique-name, subfolder, I/O and
     * object-model-only options, then loads the registered files.
     */
    private void prepareFunctionalSource()throws NdRuleExchangerException, IOException
    {
	NdMB4PAPMMLFunctionalSourceFactory functionalSourceFactory = new NdMB4PAPMMLFunctionalSourceFactory(getBuilderContext(), null); 
	functionalSource = (NdMB4PAPMMLFunctionalSource)(functionalSourceFactory.newRuleExchangerFunctionalSource(getBuilderContext())); 
	functionalSource.setOverwriteEntities(isOverwriteEntities()); 
	functionalSource.setGenerateUniqueProjectEntityNames(isGenerateUniqueNames()); 
	functionalSource.setAddToSubFolder(isAddToSubFolder()); 
	functionalSource.setModelInputOutputDisabled(disableModelInputOutput);
	functionalSource.setImportObjectModelOnly(_importObjectModelOnly);
	functionalSource.importFilesWithoutWizard(getBuilderContext(), _filepaths);
	functionalSource.setMissingValues(missingValues);
    }

    private void submitFunctionalSource()throws NdRuleExchangerException, IOException
    { 
	// The sink runs and the source is terminated only when the source reports itself valid;
	// otherwise nothing is written and a localized SourceInvalid exception is raised.
	if(functionalSource.isValid(getBuilderContext())) 
	    { 
	        NdAdvisorBuilderSrlSinkFactory functionalSinkFactory = new NdAdvisorBuilderSrlSinkFactory(getBuilderContext()); 
		functionalSinkFactory.newRuleExchangerFunctionalSink(getBuilderContext()).processFunctionalSource(functionalSource);
		functionalSource.terminate(getBuilderContext());
	    } 
	else 
	    { 
		throw new NdRuleExchangerException(NdStrings.getString("SourceInvalid"));
	    }
    }

    /** Get all files which can be imported in folder
	@param folderPath
    */
    public String[] getAllImportableFilePaths(String folderPath)
    {
	File projectImportDir = new File(folderPath); 
	// Names are matched case-insensitively against .xml, .pmml, .fiml and .zip, so "A.PMML" is
	// accepted.
	String[] names = projectImportDir.list(new FilenameFilter()
		{
		    public boolean accept(File dir, String name){return name.toLowerCase().endsWith(".xml") ||  name.toLowerCase().endsWith(".pmml") || name.toLowerCase().endsWith(".fiml") || name.toLowerCase().endsWith(".zip");}
		}
		    );
	// File.list returns null when the path is not a readable directory; an empty array is returned
	// so callers can loop without a null check.
	if(names == null)
	    return new String[0];
	for(int i=0; i < names.length; i++)
	    names[i] = folderPath+File.separator+names[i];
	return names;
    }


    /** Set missing value values
	@param missingValues
    */
    public void setMissingValueValues(Hashtable missingValues)
    {
	this.missingValues = missingValues;
    }

    /** Import models selected in file
     */
    public void importSelectedModels()throws NdRuleExchangerException, IOException
    {
	// Model names are indexed lazily; this call also prepares the functional source that the
	// selection below acts on.
	if(_namesToIndex == null)
	    getAllModelsObjectsNamesFromFiles();
	// Import-all adds every indexed model name to the selection, skipping names already listed so
	// none is selected twice.
	if(_importAllModelsInAllFiles)
	    {
		Enumeration enumKeys = _namesToIndex.keys();
		while(enumKeys.hasMoreElements())
		    {
			String name = (String)enumKeys.nextElement(); 
			if(!_importModelList.contains(name))
			    _importModelList.addElement(name);
		    }
	    }
	else if((_importAllModelsInFileList != null) && (_importAllModelsInFileList.size() > 0))
	    {
		// Per-file selection first clears earlier selections on the source, then adds every model
		// from each listed file.
		functionalSource.resetSelectedModelsForImport();
		for(int i = 0; i < _importAllModelsInFileList.size(); i++)
		    {
			String[] allModels = getAllModelsInFile((String)_importAllModelsInFileList.elementAt(i));
			for(int j = 0; j < allModels.length; j++)
			    if(!_importModelList.contains(allModels[j]))
				_importModelList.addElement(allModels[j]);
		    }
	    }
	
	// An empty selection only records a message; the source is still submitted.
	if(_importModelList.size() == 0)
	    addMessage(NdStrings.getString("NoModelsToImport")); 

	for(int i = 0; i < _importModelList.size(); i++)
	    functionalSource.selectModelForImport((String)_importModelList.elementAt(i));
	submitFunctionalSource();
    }

    /** Returns a list of models in the file(s).
     */
    public String[] getAllModelsObjectsNamesFromFiles()  
    {
	Vector modelNameList = new Vector();
	if(_filepaths == null || _filepaths.length == 0)
	    addMessage(NdStrings.getString("NoFilesToImport"));
	else
	    {
		try
		    {
			// Loading fresh replaces any previous source, so the index i of each model matches
			// getFunctionalModel(i) for later renames.
			prepareFunctionalSource();
			int modelCount = functionalSource.getFunctionalCount();
			_namesToIndex = new Hashtable();
			_modelToFileList = new Hashtable(); 
			for(int i = 0; i < modelCount; i++)
			    {
				String modelName = ((NdPmmlExternalModel)functionalSource.getFunctionalModel(i)).getName();
				modelNameList.addElement(modelName);
				// Models with the same name overwrite each other's index and file entries, while
				// the returned list keeps every occurrence.
				_namesToIndex.put(modelName, new Integer(i));
				String filePath = ((NdPmmlExternalModel)functionalSource.getFunctionalModel(i)).getInternalModel().getModelSourceFile().getModelFilePath();
				_modelToFileList.put(modelName, filePath);
			    }
		    }
		catch(Exception e)
		    {
			// Any failure becomes a message, and the names collected before it are still returned.
			addMessage(NdStrings.formatWithArg("ErrorProcessingImportFiles", e.getMessage()));
		    }
	    }
	String[] ret = new String[modelNameList.size()];
	modelNameList.copyInto(ret);
	return ret;
    }

    /** 
     	Rename Models  
	@param modelNameToNewName model name to new name to rename model
    */
    public void renameModels(Hashtable modelNameToNewName)throws NdRuleExchangerException, IOException
    {
	if(modelNameToNewName.size() == 0)
	    return;
	Enumeration enum1 = modelNameToNewName.keys();
	while(enum1.hasMoreElements())
	    {
		String modelObjName = (String)enum1.nextElement();
		String newName = (String)modelNameToNewName.get(modelObjName);
		int idx = ((Integer)_namesToIndex.get(modelObjName)).intValue(); 
		// A null or unchanged new name leaves the model as it is.
		if(newName==null || modelObjName.equals(newName))
		    continue;
		renameModelEntities((NdPmmlExternalModel)functionalSource.getFunctionalModel(idx),  newName);
	    }
    }

    private void renameModelEntities(NdPmmlExternalModel functionalModel, String newName)
    {
	// Type 4 receives only the alias; other types also have their input and output classes
	// renamed, e.g. "Risk" gives "RiskIn" and "RiskOut".
	if(functionalModel.getModelType() == 4)
	    {
		functionalModel.getInternalModel().setModelAlias(newName);
		return;
	    }
	else
	    {
		functionalModel.getInternalModel().setModelAlias(newName);
		functionalModel.getInternalModel().setInputClassName(newName+"In");
		functionalModel.getInternalModel().setOutputClassName(newName+"Out");
		// Type 5 is handled as a tree model and type 0 as a neural-net model, each with extra
		// names to update; types 9, 2, 3 and 7 update only the main function name.
		if(functionalModel.getModelType() == 5)
		    {
			((NdPmmlExternalTreeModel)functionalModel).setDecTreeModelName(newName);
			((NdPmmlExternalTreeModel)functionalModel).setTreeFunctionName(newName);
		    }
		else if(functionalModel.getModelType() == 0)
		    {
			functionalModel.setMainFunctionName(newName);
			((NdPmmlExternalNeuralNetModel)functionalModel).setNnModelVarName(newName);
		    }
		else if((functionalModel.getModelType() == 9) 
			|| (functionalModel.getModelType() == 2)
			|| (functionalModel.getModelType() == 3)
			|| (functionalModel.getModelType() == 7))
		    {
			functionalModel.setMainFunctionName(newName);
		    }
		else if(functionalModel.getModelType() == 1)
		    {
		    }
	    }
    }
    
    /*Returns a list of models previously imported in the project
     */
    public String[] getAllImportedModels()
    {
	// Rebuilds the model-to-tag and tag-to-resources tables that map each earlier import to the
	// project resources it created.
	Vector ret = new Vector();
	_modelToTag = new Hashtable();
	_tagToResourceVector = new Hashtable();
	NdDevProjectFolderResource projResource =  getBuilderContext().getProjectManager().getProjectResource().getFolderResource();
	if(projResource.areResourcesLoaded())
	    {
		NdDevResourceFactory factory = getBuilderContext().getWorkbench().getResourceFactory();
		getBuilderContext().getProjectManager().loadResources(projResource,factory);
	    }
	// Only non-folder resources from the whole folder tree are examined.
	NdDevResource[] resources = collectLeafResources(projResource);
	for(int i=0; i< resources.length; i++)
	    {
		String comments = resources[i].getComments();
		if(comments == null)
		    continue; 
		// Ends the text with a newline so that the line search for the last header field finds an
		// end.
		if(comments.length() > 0 && !comments.endsWith("\n"))
		    comments+="\n";
		int mIndex = comments.indexOf("// Model Name: ");
		int fIndex = comments.indexOf("// Imported from: ");
		int cIndex = comments.indexOf("// Created on: ");
		int iIndex = comments.indexOf("// Imported on: ");
		int neededIndex = comments.indexOf("// Filename: ");
		// A resource counts as imported only when all five header markers appear in its comments.
		if(mIndex >= 0 && fIndex >= 0 && cIndex >= 0 && iIndex >= 0 && neededIndex >= 0)
		    {
			// The concatenated header text becomes a tag, and resources with an identical tag are
			// grouped together as the output of one import.
			String tag = comments.substring(mIndex, comments.indexOf("\n",mIndex)+1)+ 
			    comments.substring(fIndex, comments.indexOf("\n",fIndex)+1) + 
			    comments.substring(cIndex, comments.indexOf("\n",cIndex)+1) +
			    comments.substring(cIndex, comments.indexOf("\n",iIndex)+1) +
			    comments.substring(iIndex, comments.indexOf("\n",neededIndex)+1);
			if(_tagToResourceVector.containsKey(tag))
			    {
				((Vector)_tagToResourceVector.get(tag)).addElement(resources[i]);
			    }
			else
			    {
				Vector v = new Vector();
				v.addElement(resources[i]);
				_tagToResourceVector.put(tag, v);
			    }
		    }
	    }
	Enumeration enum1 = _tagToResourceVector.keys();
	while(enum1.hasMoreElements())
	    {
		String tag = (String)enum1.nextElement();
		// Takes the text after the model-name marker up to the line end, e.g. "// Model Name:
		// Churn\n" gives "Churn".
		int mIndex = tag.indexOf("// Model Name: ") + "// Model Name: ".length();
		String modelName = tag.substring(mIndex, tag.indexOf("\n",mIndex));
		// When several tags share a model name, only the first one enumerated is kept, and
		// Hashtable enumeration order is unspecified.
		if(!_modelToTag.containsKey(modelName))
		    {
			_modelToTag.put(modelName, tag);
			ret.addElement(modelName);
		    }
	    }
	String[] retVal = new String[ret.size()];
	ret.copyInto(retVal);
	return retVal;
    }



    /**
     * Flattens the folder tree depth-first, keeping the order returned by each folder and leaving
     * out the folder entries themselves.
     */
    private NdDevResource[] collectLeafResources(NdDevProjectFolderResource projectResource)
    {
	Vector resourcesList = new Vector();
	NdDevResource[] resources = projectResource.getResources();
	for(int i=0; i < resources.length; i++)
	    {
		if(resources[i] instanceof NdDevProjectFolderResource)
		    {
			NdDevResource[] recursiveResources = collectLeafResources((NdDevProjectFolderResource)(resources[i]));
			for(int j=0; j<recursiveResources.length; j++)
			    resourcesList.addElement(recursiveResources[j]);
		    }
		else
		    {
			resourcesList.addElement(resources[i]);
		    }
	    }

	NdDevResource[] ret = new NdDevResource[resourcesList.size()];
	resourcesList.copyInto(ret);
	return ret;
    }

    /**
       Prevent input and output classes from being populated.
       @param disableModelInputOutput.
    */
    public void setModelInputOutputDisabled(boolean disableModelInputOutput)
    {
	this.disableModelInputOutput = disableModelInputOutput; 
    }
}
