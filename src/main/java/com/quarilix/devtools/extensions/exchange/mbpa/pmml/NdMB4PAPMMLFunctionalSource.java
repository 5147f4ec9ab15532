package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPMMLSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerStatement;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalParameterBase;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.pmml.NdPmmlExternalAdditiveModel;
import com.quarilix.pmml.NdPmmlExternalDecisionNode;
import com.quarilix.pmml.NdPmmlExternalScorecardModel;
import com.quarilix.pmml.NdPmmlExternalTreeModel;
import com.quarilix.pmml.NdPmmlInternalModel;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdValueException;

import java.util.Hashtable;

/**
 * Implementation of {@link com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPMMLSource} that 
 * exposes the PMML models selected in MBPA for functional generation.
 */
public class NdMB4PAPMMLFunctionalSource extends NdMB4PAPMMLObjectModelSource implements NdRuleExchangerPMMLSource
{
	//======== Constructor ========
	
	/**
	 * Constructor.
	 */
	public NdMB4PAPMMLFunctionalSource (
		NdMB4PAPMMLFunctionalSourceFactory factory)
	{
		// The factory is passed on to the parent, which keeps it for this source.
		super (factory);
	}
	
	//======== Functional signature ========
	
	/**
	 * Concrete implementation of {@link NdExtendedExternalMethodSignature} to support PMML functional 
	 * objects defined in MBPA.
	 */
	protected static class FunctionalSignature implements NdExtendedExternalMethodSignature
	{
		//======== Constructor ========
		
		/**
		 * Constructor.
		 * @param source
		 * @param model
		 */
		protected FunctionalSignature (
			NdMB4PAPMMLFunctionalSource source,
			NdPmmlInternalModel model)
		{
			// Assign source first, because the next statement reads it through getSource().
			this.source = source;
			this.model = model;
			// The cast holds because createEditContext below always builds a functional edit
			// context for this source.
			NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) getSource (). getEditContext ();
			// A model with an input class gives a one-argument signature typed by that class's
			// implementation class. Otherwise the signature takes no arguments.
			if (model. getInputClass () != null)
			{
				this.parameters = new NdExternalParameter [1];
				this.parameters [0] = new NdExternalParameterBase (editContext.getInputArgumentName (), model. getInputClass (). getImplementationClass ());
				// parameterComments stays parallel to parameters with the same length. The single
				// argument carries no comment.
				this.parameterComments = new String [1];
				this.parameterComments [0] = null;
			}
			else
			{
				this.parameters = new NdExternalParameter [0];
				this.parameterComments = new String [0];
			}
		}
		
		//======== Accessor ========
		
		/**
		 * Return the associated source.
		 * @return NdMB4PAPMMLFunctionalSource
		 */
		protected NdMB4PAPMMLFunctionalSource getSource () {return source;}
		
		//======== Override parents ========
		
		public String getName () {return ((NdMB4PAPMMLFunctionalWizardEditContext) getSource ().getEditContext ()). getEntityAlias (model.getModel ());}
		public NdExternalParameter[] getParameters () {return parameters;}
		/**
		 * Builds a new array on each call, in the same order as getParameters().
		 */
		public String[] getParameterNames ()
		{
			String[] names = new String [parameters.length];
			for (int i = 0; i < names.length; i++) 
				names [i] = parameters [i].getName ();
			return names;
		}
		public String[] getParameterComments () {return parameterComments;}
		
		//======== Members and attributes ========

		private NdMB4PAPMMLFunctionalSource 	source;
		private NdPmmlInternalModel		model;
		/**
		 * The length is 0 or 1, fixed at construction and never changed.
		 */
		private NdExternalParameter[] 			parameters;
		private String[] 						parameterComments;
	}
	
	//======== Model MBPA logical structure exposure ========
	
	/**
	 * Return the number of models selected for generation.
	 * @return int
	 */
	private int selectedEntityCount () {return ((NdMB4PAPMMLFunctionalWizardEditContext) getEditContext ()). getSelectedEntitiesForGeneration (). length;}
	
	/**
	 * Return the corresponding model at a given index.
	 * @param index
	 * @return NdPmmlInternalModel
	 */
	private NdPmmlInternalModel selectedEntityAt (int index) {return ((NdMB4PAPMMLFunctionalWizardEditContext) getEditContext ()). getSelectedEntitiesForGeneration () [index];}
	
	/**
	 * Return the external model at a given index.
	 * @param index
	 * @return Object
	 */
	private Object externalModelAt (int index) {return this. selectedEntityAt (index). getExternalModel ();}
	
	/**
	 * Return the functional index associated with a given object model.
	 * @param dynObj
	 * @return int
	 */
	public int getFunctionalIndex (NdDynObjObject dynObj)
	{
		//=== Initialization ===
		NdPmmlInternalModel[] models = ((NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ()). getSelectedEntitiesForGeneration ();
		
		//===  Perform search ===
		for (int i = 0; i < models.length; i++) 
		{
			// This is an identity comparison, so only the same object instance matches. The index
			// is the position in the current generation selection, and -1 is returned when the
			// object is absent.
			if (models [i]. getModel () == dynObj)
				return i;
		}
		
		//=== We have nothing found ===
		return -1;
	}
	
	/**
	 * Add an external model to the list of functional models.
	 * @param model
	 */
	public void addFunctionalModel (Object model)
	{
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. addEntity (model);
	}
	
	/**
	 * Remove all functional models from the list of functional models. 
	 */
	public void removeAllFunctionalModels ()
	{
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. removeAllInternalModelEntities ();
	}
	
	/**
	 * Find the decision node reached by following the nested indexes from the model's root node.
	 * @param model
	 * @param nests
	 * @return NdPmmlExternalDecisionNode
	 */
	private NdPmmlExternalDecisionNode findDecisionNode (Object model, int[] nests)
	{
		// nests is the index path down from the root. An empty array gives the root itself, and
		// {2, 0} gives the first sub-node of the root's third sub-node. The result stays null when
		// the model is none of the three types below.
		NdPmmlExternalDecisionNode result = null;
		if (model instanceof NdPmmlExternalAdditiveModel) 
		{
			result = ((NdPmmlExternalAdditiveModel) model). getRootDecisionNode ();
			// Each index must lie within the current node's sub-nodes, or the array access throws.
			for (int i = 0; i < nests.length; i++) 
				result = (result. getSubDecisionNodes ()) [nests [i]];
		}
		else if (model instanceof NdPmmlExternalScorecardModel) 
		{
			result = ((NdPmmlExternalScorecardModel) model). getRootDecisionNode ();
			for (int i = 0; i < nests.length; i++) 
				result = (result. getSubDecisionNodes ()) [nests [i]];
		}
		else if (model instanceof NdPmmlExternalTreeModel) 
		{
			result = ((NdPmmlExternalTreeModel) model). getRootDecisionNode ();
			for (int i = 0; i < nests.length; i++) 
				result = (result. getSubDecisionNodes ()) [nests [i]];
		}
		return result;
	}
	
	//======== MBPA Wizard Base ========
	
	/**
	 * Override to provide a specific edit context.
	 */
	protected NdMB4PAPMMLBaseWizardEditContext createEditContext () {return new NdMB4PAPMMLFunctionalWizardEditContext (this);}
	
	//======== Override parent ========

	public NdRuleExchangerStatement[] getBodyStatements (int functional) 
	throws NdRuleExchangerException 
	{
		//=== Unsupported ===
		return null;
	}
	
	/**
	 * Functional indexes run from 0 to count - 1 and address getSelectedEntitiesForGeneration() in
	 * order. Every per-functional method below relies on this, so the selection must not change
	 * between calls.
	 */
	public int getFunctionalCount () throws NdRuleExchangerException
	{
		//=== Initialization ===
		return this. selectedEntityCount ();
	}
	
	/**
	 * Returns the model comments for additive and scorecard models and the tree comments for tree
	 * models. Any other model type yields null.
	 */
	public String[] getFunctionalComments (int functional) 
	throws NdRuleExchangerException 
	{
		//=== Supply return value ===
		String[] result = null;
		
		//=== Initialization ===
		Object external = this. externalModelAt (functional);
		
		//=== Do exposure ===
		if (external instanceof NdPmmlExternalAdditiveModel)
		{
			NdPmmlExternalAdditiveModel model = (NdPmmlExternalAdditiveModel) external;
			result = model. getModelComments ();
		}
		if (external instanceof NdPmmlExternalScorecardModel)
		{
			NdPmmlExternalScorecardModel model = (NdPmmlExternalScorecardModel) external;
			result = model. getModelComments ();
		}
		else if (external instanceof NdPmmlExternalTreeModel)
		{
			NdPmmlExternalTreeModel model = (NdPmmlExternalTreeModel) external;
			result = model. getComments ();
		}
		return result;
	}

	/**
	 * Reads the alias currently stored for the model, so after setActualFunctionalName it returns
	 * the name set there.
	 */
	public String getDesiredFunctionalName (int functional) 
	throws NdRuleExchangerException 
	{
		return ((NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ()). getEntityAlias ((this. selectedEntityAt (functional)). getModel ());
	}

	/**
	 * The alias is stored first, then the model is flagged as renamed. The flag is set even when
	 * the new name equals the previous alias.
	 */
	public void setActualFunctionalName (int functional, String desiredName) 
	throws NdRuleExchangerException 
	{
		//=== Initialization ===
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. setEntityAlias (this. selectedEntityAt (functional). getModel (), desiredName);

		//=== Plant flag ===
		this. selectedEntityAt (functional). setModelNameChanged ();
	}

	public NdExternalTypeDescriptor getFunctionalReturnType (int functional) 
	throws NdRuleExchangerException 
	{
		// Requires the selected model to have an output class.
		return (this.selectedEntityAt (functional)).getOutputClass().getImplementationClass();
	}

	public NdExtendedExternalMethodSignature getFunctionalSignature (int functional) 
	throws NdRuleExchangerException 
	{
		return this. selectedEntityAt (functional). getEntitySignature ();
	}

	/**
	 * With no local variables, the four local-variable methods below are not expected to be
	 * called, and each asserts false.
	 */
	public int getLocalVariableCount (int functional) throws NdRuleExchangerException 
	{
		//=== Initialization ===
		// No local variables are generated by the model source
		return 0;
	}

	public NdExternalTypeDescriptor getLocalVariableType (int functional, int local) 
	throws NdRuleExchangerException 
	{
		//=== Some validation ===
		NdBaseObject.advAssert (false);
		return null;
	}

	public String getDesiredLocalVariableName (int functional, int local) 
	throws NdRuleExchangerException 
	{		
		//=== Some validation ===
		NdBaseObject.advAssert (false);
		return null;
	}

	public void setActualLocalVariableName (int functional, int local, String name) 
	throws NdRuleExchangerException 
	{		
		//=== Some validation ===
		NdBaseObject.advAssert (false);
	}

	public Object getLocalVariableInitialValue (int functional, int local) 
	throws NdRuleExchangerException 
	{		
		//=== Some validation ===
		NdBaseObject.advAssert (false);
		return null;
	}

	/**
	 * There is exactly one local object, so the local-object methods below accept only index 0.
	 */
	public int getLocalObjectCount (int functional) throws NdRuleExchangerException 
	{
		//=== Initialization ===
		// There is always a single local object: the output
		return 1;
	}

	public NdExternalTypeDescriptor getLocalObjectType (int functional, int local) 
	throws NdRuleExchangerException 
	{
		//=== Some validation ===
		NdBaseObject.advAssert (local == 0);
		return null;
	}

	public String getDesiredLocalObjectName (int functional, int local) 
	throws NdRuleExchangerException 
	{		
		//=== Some validation ===
		NdBaseObject.advAssert (local == 0);
		
		//=== Initialization ===
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		// Every functional receives the same output name from the edit context.
		return editContext. getOutputName ();
	}

	public void setActualLocalObjectName (int functional, int local, String name) 
	throws NdRuleExchangerException 
	{		
		//=== Some validation ===
		NdBaseObject.advAssert (local == 0);
	}

	public int getFunctionalExecutionMode (int functional) 
	throws NdRuleExchangerException 
	{
		return 0;
	}

	public Object getFunctionalModel (int functional) 
	throws NdRuleExchangerException 
	{
		return this. externalModelAt (functional);
	}

	/**
	 * With no local patterns, the three pattern methods below assert false when called.
	 */
	public int getLocalPatternCount (int functional) 
	throws NdRuleExchangerException 
	{
		return 0;
	}

	public NdExternalTypeDescriptor getLocalPatternType (int functional, int local) 
	throws NdRuleExchangerException 
	{
		//=== Some validation ===
		NdBaseObject.advAssert (false);
		return null;
	}

	public String getDesiredLocalPatternName (int functional, int local) 
	throws NdRuleExchangerException 
	{
		//=== Some validation ===
		NdBaseObject.advAssert (false);
		return null;
	}

	public void setActualLocalPatternName (int functional, int local, String name) 
	throws NdRuleExchangerException 
	{
		//=== Some validation ===
		NdBaseObject.advAssert (false);
	}

	/**
	 * The characteristics are the sub-nodes of the node located by nests. For example, nests {}
	 * counts the root's sub-nodes.
	 */
	public int getCharacteristicCount (int functional, int[] nests) 
	throws NdRuleExchangerException 
	{
	    Object model = this. externalModelAt (functional);
	    NdPmmlExternalDecisionNode node = this. findDecisionNode (model, nests);
		return node. getSubDecisionNodes (). length;
	}

	/**
	 * Returns an empty string when reading the description property raises NdValueException,
	 * because that exception is swallowed.
	 */
	public String getCharacteristicDescription (NdDynObjObject ch) 
	throws NdRuleExchangerException 
	{
		//=== Initialization ===
		String result = "";
		
		//=== Look at associated desc property ===
		try {result = (String) ch. getPropertyValue ("description");}
		catch (NdValueException exception) {}
		return result;
	}

	/**
	 * ch indexes the sub-nodes of the node at nests. The result is the dynamic object held by that
	 * sub-node.
	 */
	public NdDynObjObject getCharacteristic (int functional, int[] nests, int ch) 
	throws NdRuleExchangerException 
	{
	    Object model = this. externalModelAt (functional);
	    NdPmmlExternalDecisionNode node = this. findDecisionNode (model, nests);
	    return node.getSubDecisionNodes()[ch].getNode();
	}

	/**
	 * Attributes are one level below the characteristic, so this counts the sub-nodes of
	 * characteristic ch.
	 */
	public int getAttributeCount (int functional, int ch, int[] nests) 
	throws NdRuleExchangerException 
	{
	    Object model = this. externalModelAt (functional);
	    NdPmmlExternalDecisionNode node = this. findDecisionNode (model, nests);
		return node. getSubDecisionNodes ()[ch]. getSubDecisionNodes (). length;
	}

	public NdDynObjObject getAttribute (int functional, int ch, int[] nests, int attribute) 
	throws NdRuleExchangerException 
	{
	    Object model = this. externalModelAt (functional);
	    NdPmmlExternalDecisionNode node = this. findDecisionNode (model, nests);
			
		//=== Further treatment ===
	    return node.getSubDecisionNodes()[ch].getSubDecisionNodes()[attribute].getNode();
	}

	/**
	 * Ranges are two levels below the node at nests. For example, nests {}, ch 1 and attribute 0
	 * count the sub-nodes of the first sub-node of the root's second sub-node.
	 */
	public int getRangeCount (int functional, int ch, int attribute, int[] nests) 
	throws NdRuleExchangerException 
	{
	    Object model = this. externalModelAt (functional);
	    NdPmmlExternalDecisionNode node = this. findDecisionNode (model, nests);
		
		//=== Further treatment ===
		return node. getSubDecisionNodes ()[ch]. getSubDecisionNodes ()[attribute]. getSubDecisionNodes (). length;
	}

	/**
	 * Same path as getRangeCount, then range selects one of those sub-nodes. Every index must be
	 * in bounds.
	 */
	public NdDynObjObject getRange (int functional, int ch, int attribute, int[] nests, int range) 
	throws NdRuleExchangerException 
	{
		Object model = this. externalModelAt (functional);
		NdPmmlExternalDecisionNode node = this. findDecisionNode (model, nests);
			
		//=== Further treatment ===
		return node.getSubDecisionNodes()[ch].getSubDecisionNodes()[attribute].getSubDecisionNodes()[range].getNode();
	}

	/**
	 * Links count the same sub-nodes as characteristics, so this equals getCharacteristicCount for
	 * the same functional and nests.
	 */
	public int getLinkCount (int functional, int[] nests) 
	throws NdRuleExchangerException 
	{
	    Object model = this. externalModelAt (functional);
	    NdPmmlExternalDecisionNode result = this. findDecisionNode (model, nests);
		return result. getSubDecisionNodes (). length;
	}

	public NdRuleExchangerCondition[] getLinkCondition (int functional, int[] nests, int link) 
	throws NdRuleExchangerException 
	{
		return null;
	}

	public NdRuleExchangerStatement[] getNodeAction (int functional, int[] nests) 
	throws NdRuleExchangerException 
	{
		return null;
	}

	public String[] getNodeComment (int functional, int[] nests) 
	throws NdRuleExchangerException 
	{
		// Nothing at this level
		return null;
	}

	public String[] getLinkComment (int functional, int[] nests, int link) 
	throws NdRuleExchangerException 
	{
		// Nothing at this level
		return null;
	}
	
	//======== Generation control ========
	
	/**
	 * Set whether PMML models can be overwritten if they exist in the project.
	 * @param value
	 */
	public void setOverwriteEntities (boolean value)
	{
		// The setting is held by the edit context and read back from there during generation.
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. setOverwriteEntities (value);
	}
	
	/**
	 * Set whether PMML models can be added to an optionally generated sub-folder or the project root.
	 * @param value
	 */
	public void setAddToSubFolder (boolean value)
	{
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. setAddToSubFolder (value);
	}
	
	/**
	 * Set whether PMML models will be given unique project entity names or ensure same as external model names.
	 * @param value
	 */
	public void setGenerateUniqueProjectEntityNames (boolean value)
	{
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. setGenerateUniqueProjectEntityNames (value);
	}
	
	/**
	 * Set the corresponding missing values to be used in generation.
	 * @param values
	 */
	public void setMissingValues (Hashtable values)
	{
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. setMissingValues (values);
	}
	
	/** 
	 * Control which PMML models will be selected so as to be generated.
	 * @param pattern
	 */
	public void selectModelForImport (String pattern)
	{
		// The name must match exactly and case-sensitively. Every model with that name is
		// selected, and earlier selections are kept, so call resetSelectedModelsForImport first to
		// select only the matches.
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		NdPmmlInternalModel[] entities = editContext. getAllEntities ();
		for (int i = 0; i < entities. length; i++) 
		{
			if (entities [i]. getModelName (). equals (pattern))
				entities [i]. setSelected (true);
		}
	}
	
	/**
	 * Reset the selected entities so that none is set to be generated.
	 */
	public void resetSelectedModelsForImport ()
	{
		// Only the currently selected models are visited and cleared.
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		NdPmmlInternalModel[] entities = editContext. getSelectedEntities ();
		for (int i = 0; i < entities. length; i++) 
			entities [i]. setSelected (false);
	}
	
	/**
	 * Set whether the PMML is to be imported as a functional set or object model only.
	 * @param value
	 */
	public void setImportObjectModelOnly (boolean value)
	{
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. setImportObjectModelOnly (value);
	}
	
	/**
	 * Return whether the PMML is to be imported as object model only.
	 * @return boolean
	 */
	public boolean isImportObjectModelOnly () 
	{
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		return editContext. isImportObjectModelOnly ();
	}
	
	/**
	 * Set whether the input and output of PMML models are disabled.
	 * @param value
	 */
	public void setModelInputOutputDisabled (boolean value)
	{
		NdMB4PAPMMLFunctionalWizardEditContext editContext = (NdMB4PAPMMLFunctionalWizardEditContext) this. getEditContext ();
		editContext. setModelInputOutputDisabled (value);
	}
}
