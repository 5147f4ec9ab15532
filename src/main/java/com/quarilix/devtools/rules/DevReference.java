package com.quarilix.devtools.rules;

/**
 * DevReference provides access to the class, method or property that matches
 * the line of script.
 *  
 */
public class DevReference
{

	/** the type/category of the reference */
	private String type;

	/** the actual reference (method,property,class name) */
	private String ref;

	/** the qualifier - parameter list, class prefix */
	private String qualifier;

	/**
	 * These are the expected type values, but setType stores any string, including null.
	 */
	public static final String TYPE_CLASS = "class";
	public static final String TYPE_PROPERTY = "property";
	public static final String TYPE_METHOD = "method";

	DevReference(String inType, String inRef, String inQualifier)
	{
		setType(inType);
		setRef(inRef);
		setQualifier(inQualifier);
	}

	/**
	 * Returns the type.
	 * 
	 * @return String
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            The type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Returns the ref.
	 * 
	 * @return String
	 */
	public String getRef()
	{
		return ref;
	}

	/**
	 * Sets the ref.
	 * 
	 * @param ref
	 *            The ref to set
	 */
	public void setRef(String ref)
	{
		this.ref = ref;
	}

	/**
	 * Returns the qualifier.
	 * 
	 * @return String
	 */
	public String getQualifier()
	{
		return qualifier;
	}

	/**
	 * Sets the qualifier.
	 * 
	 * @param qualifier
	 *            The qualifier to set
	 */
	public void setQualifier(String qualifier)
	{
		this.qualifier = qualifier;
	}

	@Override
	public String toString()
	{
		// Null fields print as "null", e.g. "Type: class Ref: null Qualifier: null".
		return "Type: " + getType() + " Ref: " + getRef() + " Qualifier: " + getQualifier();
	}

}
