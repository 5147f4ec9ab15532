package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.pmml.NdPmmlInternalModel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation of an edit context specific to the generation of functional PMML into MBPA.
 */
public class NdMB4PAPMMLFunctionalWizardEditContext extends NdMB4PAPMMLObjectModelWizardEditContext
{
	//======== Constructor ========
	
	/**
	 * Constructor.
	 */
	protected NdMB4PAPMMLFunctionalWizardEditContext (NdMB4PAPMMLObjectModelSource source) {super (source);}
	
	/**
	 * Constructor.
	 */
	protected NdMB4PAPMMLFunctionalWizardEditContext (NdMB4PAPMMLFunctionalSource source) {this ((NdMB4PAPMMLObjectModelSource) source);}
	
	//======== Override parent ========
	
	protected void reset () {super.reset ();}
	/**
	 * Every accessor below delegates to getPmmlSource(), so these settings live in the PMML source
	 * rather than in this context.
	 */
	protected String getWizardTitle () {return NdStrings.getString ("MB4PAPMMLImportLabel");}
	
	//======== Extended API ========
	
	/**
	 * Return whether entities can be overwritten.
	 * @return boolean
	 */
	protected boolean isOverwriteEntities () {return getPmmlSource().isOverwriteEntities();}
	
	/**
	 * Set whether entities can be overwritten.
	 * @param value
	 */
	protected void setOverwriteEntities (boolean value) {getPmmlSource().setIsOverwriteEntities (value);}
	
	/**
	 * Return whether entities can be added to a generated sub-folder in the project.
	 * @return boolean
	 */
	protected boolean isAddToSubFolder () {return getPmmlSource().isAddToSubFolder();}
	
	/**
	 * Set whether entities can be added to a generated sub-folder in the project.
	 * @param value
	 */
	protected void setAddToSubFolder (boolean value) {getPmmlSource().setIsAddToSubFolder (value);}
	
	/**
	 * Return whether entities are assured to have different names in the project.
	 * @return boolean
	 */
	protected boolean isGenerateUniqueProjectEntityNames () {return getPmmlSource().isGenerateUniqueProjectEntityNames();}
	
	/**
	 * Set whether entities are assured to have different names in the project.
	 * @param value
	 */
	protected void setGenerateUniqueProjectEntityNames (boolean value) {getPmmlSource().setIsGenerateUniqueProjectEntityNames (value);}
	
	/**
	 * Set the corresponding missing values to be associated to variables upon translation.
	 * @param values
	 */
	protected void setMissingValues (Hashtable values) {getPmmlSource().setMissingValues (values);}
	
	/**
	 * Return the corresponding missing values to be associated to variables upon translation.
	 * @return Hashtable
	 */
	protected Hashtable getMissingValues () {return getPmmlSource().getMissingValues();}
	
	/**
	 * Return the possible variables declared to the entity.
	 * @param entity
	 * @return Vector
	 */
	protected Vector getEntityVariables (NdDynObjObject entity) {return getPmmlSource().getEntityVariables (entity);}
	
	/**
	 * Return the models found out of PMML.
	 * @return  NdPmmlInternalModel[]
	 */
	protected NdPmmlInternalModel[] getAllEntities () {return getPmmlSource().getAllEntities();}
	
	/**
	 * Return the models found out of PMML, that are determined to be imported.
	 * @return  NdPmmlInternalModel[]
	 */
	protected NdPmmlInternalModel[] getSelectedEntities () {return getPmmlSource().getSelectedEntities();}
	
	/**
	 * Return the models that will be generated.
	 * @return NdPmmlInternalModel[]
	 */
	protected NdPmmlInternalModel[] getSelectedEntitiesForGeneration () {return getPmmlSource().getSelectedEntitiesForGeneration();}
	
	/**
	 * Return the corresponding entity alias name.
	 * @param entity
	 * @return String
	 */
	protected String getEntityAlias (NdDynObjObject entity) {return getPmmlSource().getEntityAlias (entity);}
	
	/**
	 * Associate name to entity at first import stage.
	 * @param entity
	 * @param alias
	 */
	protected void setEntityAlias (NdDynObjObject entity, String alias) {getPmmlSource().setEntityAlias (entity, alias);}
	
	/**
	 * Add a model to the requested entities.
	 * @param model
	 */
	protected void addEntity (Object model) {getPmmlSource().addEntity (model);}
	
	/**
	 * Purge all found PMMLs.
	 */
	protected void removeAllInternalModelEntities () {getPmmlSource().removeAllInternalModelEntities ();}
	
	/**
	 * Return whether the translation will take place using limit tests or not.
	 * @return boolean
	 */
	protected boolean doesIncludeLimitTests () {return getPmmlSource().doesIncludeLimitTests ();}
	
	/**
	 * Set whether the translation will take place using limit tests or not.
	 * @param value
	 */
	protected void setIncludeLimitTests (boolean value) {getPmmlSource().setIncludeLimitTests (value);}
	
	/**
	 * Return all possible classes out in the decision tree or scorecard internal models.
	 * @return Vector
	 */
	protected Vector getClassesOut () {return getPmmlSource().getClassesOut ();}
	
	/**
	 * Return all possible classes out information the decision tree or scorecard internal models.
	 * @return Vector
	 */
	protected Vector getClassesInfo () {return getPmmlSource().getClassesInfo ();}
	
	/**
	 * Return whether generation of only certain classes out is allowed.
	 * @return boolean
	 */
	protected boolean isClassOutGenerationAllowed (int modelType) {return getPmmlSource().isClassOutGenerationAllowed (modelType);}
	
	/**
	 * Return whether a given model is dependent on another one.
	 * @param model
	 * @return boolean
	 */
	protected boolean isDependentModelIncluded (NdPmmlInternalModel model) {return getPmmlSource().isDependentModelIncluded (model);}
	
	/**
	 * Return the model on which the passed model relies at execution.
	 * @param model
	 * @return NdPmmlInternalModel
	 */
	protected NdPmmlInternalModel getDependentModel (NdPmmlInternalModel model) {return getPmmlSource().getDependentModel (model);}
	
	/**
	 * Return whether the passed model name is allowed.
	 * @param model
	 * @param name
	 * @return boolean
	 */
	protected boolean isModelNameAllowed (NdPmmlInternalModel model, String name) {return getPmmlSource().isModelNameAllowed (model, name);}
	
	/**
	 * Set whether the generated objects would be only object model.
	 * @param value
	 */
	public void setImportObjectModelOnly (boolean value) {getPmmlSource().setImportObjectModelOnly (value);}
	
	/**
	 * Return whether the generated objects are to the object model only.
	 * @return boolean
	 */
	public boolean isImportObjectModelOnly () {return getPmmlSource().isImportObjectModelOnly ();}
	
	/**
	 * Return whether a variable is the predicted one in the current source.
	 * @param varName
	 * @return boolean
	 */
	public boolean isPredictedVariable (String varName) {return getPmmlSource().isPredictedVariable (varName);}
	
	/**
	 * Set whether the input and output of PMML models are disabled.
	 * @param value
	 */
	public void setModelInputOutputDisabled (boolean value) {getPmmlSource().setModelInputOutputDisabled (value);}
}
