package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.pmml.NdPmmlInternalModel;

/**
 * Class NdMB4PAPMMLObjectModelWizardEditContext
 *
 * PMML object model wizard edit context.
 *
 */
public class NdMB4PAPMMLObjectModelWizardEditContext extends NdMB4PAPMMLBaseWizardEditContext
{
	/**
	 * Class constructor.
	 *
	 *@param source Source.
	 */
	protected NdMB4PAPMMLObjectModelWizardEditContext(NdMB4PAPMMLObjectModelSource source)
	{
		super(source);
	}
	
	/**
	 * @see com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLBaseWizardEditContext#reset()
	 */
	protected void reset()
	{
		// Adds nothing to the base reset; it stays as the override point for this context.
		super.reset();
	}
	
	/**
	 * @see com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLBaseWizardEditContext#getWizardTitle()
	 */
	protected String getWizardTitle()
	{
		// The wizard title comes from the resource strings under this key.
		return NdStrings.getString("MB4PAPMMLImportObjectModelLabel");
	}
	
	/**
	 * @see com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLBaseWizardEditContext#loadWizardInformation(com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLModelSourceFile)
	 */
	protected void loadWizardInformation(NdMB4PAPMMLModelSourceFile modelSourceFile)
	{
		// Nothing to do.
	}
	
	/**
	 * @return Whether the custom code property is generated.
	 */
	protected boolean generateCustomCodeProperty()
	{
		// This and the following accessors hold no state of their own. They read and write the
		// PMML source, so changes made here are seen by anything else using that source.
		return getPmmlSource().generateCustomCodeProperty();
	}

	/**
	 * Sets whether the custom code property is generated.
	 */
	protected void setGenerateCustomCodeProperty(boolean generateCustomCodeProperty)
	{
		getPmmlSource().setGenerateCustomCodeProperty(generateCustomCodeProperty);
	}

	/**
	 * @return All variables of the PMML source.
	 */
	protected NdDynObjObject[] getAllVariables()
	{
		// Returns the variables of the whole PMML source; the overload below limits the result to
		// one model.
		return getPmmlSource().getAllVariables();
	}
	
	/**
	 * @return All variables of the given PMML model.
	 */
	protected NdDynObjObject[] getAllVariables(NdPmmlInternalModel pmmlInternalModel)
	{
		return getPmmlSource().getAllVariables(pmmlInternalModel);
	}
	
	/**
	 * Adds a variable to the PMML source variables.
	 */
	protected void addToAllVariables(NdDynObjObject variable)
	{
		// The variable is added to the PMML source's collection, not to a copy held by this
		// context.
		getPmmlSource().addToAllVariables(variable);
	}
	
	/**
	 * @return The type of the variable.
	 */
	protected String getVariableType(NdDynObjObject var)
	{
		return getPmmlSource().getVariableType(var);
	}
	
	/**
	 * Sets the type of the variable.
	 */
	protected void setVariableType(NdDynObjObject var, String type)
	{
		getPmmlSource().setVariableType(var, type);
	}

	/**
	 * @return The alias of the variable.
	 */
	protected String getVariableAlias(NdDynObjObject var)
	{
		return getPmmlSource().getVariableAlias(var);
	}
	
	/**
	 * Sets the alias of the variable.
	 */
	protected void setVariableAlias(NdDynObjObject var, String newAlias)
	{
		getPmmlSource().setVariableAlias(var, newAlias);
	}
	
	/**
	 * @return The input argument name.
	 */
	protected String getInputArgumentName()
	{
		return getPmmlSource().getInputArgumentName();
	}
	
	/**
	 * @return The output name.
	 */
	protected String getOutputName()
	{
		return getPmmlSource().getOutputName();
	}
	
	/**
	 * Sets the output name.
	 */
	protected void setOutputName(String outputName)
	{
		getPmmlSource().setOutputName(outputName);
	}

	/**
	 * @return The actions property name.
	 */
	protected String getActionsPropertyName()
	{
		return getPmmlSource().getActionsPropertyName();
	}
	
	/**
	 * @return The custom code property name.
	 */
	protected String getCustomCodePropertyName()
	{
		return getPmmlSource().getCustomCodePropertyName();
	}

	/**
	 * @return The variable with the given name.
	 */
	protected NdDynObjObject getVariableFromName(String varName)
	{
		return getPmmlSource().getVariableFromName(varName);
	}
	
	/**
	 * @return The alias of the variable with the given name.
	 */
	protected String getVariableAliasFromName(String varName)
	{
		// The alias lookup gets whatever the name lookup returns, including the result when no
		// variable has that name.
		return getVariableAlias(getVariableFromName(varName));
	}
	
	/**
	 * @return Whether the values of the named variable are strings.
	 */
	protected boolean areVariableValuesStrings(String varName)
	{
		// Takes the variable name, not the variable object, unlike the type and alias accessors
		// above.
		return getPmmlSource().areVariableValuesStrings(varName);
	}

	/**
	 * @return The type descriptor of the named variable.
	 */
	protected NdExternalTypeDescriptor getVariableTypeDescriptor(String varName)
	{
		return getPmmlSource().getVariableTypeDescriptor(varName);
	}
}
