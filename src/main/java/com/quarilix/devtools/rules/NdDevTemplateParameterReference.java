package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

/**
 * A reference holds its own actual value, separate from the template parameter's default. The
 * required flag marks that the value must be present.
 */
public interface NdDevTemplateParameterReference
{
	/**
	 *	Set actual parameter value for this reference
	 */
	public void setValue2(NdTextContent value);

	/**
	 *	Get actual parameter value for this reference
	 */
	public NdTextContent getValue();


	/**
	 *	Get value of corresponding template parameter
	 */
	public NdTextContent getDefaultValue();


	/**
	 *	Set required flag indicating that this parameter must be present
	 */
	public void setRequired(boolean required);

	/**
	 *	Get current state of required flag
	 *	@return true if this parameter is required, and false otherwise
	 */
	public boolean isRequired();
}
