package com.quarilix.template.engine;

/** Maps an argument name of a provider to the name of the parameter that supplies its value. */
public class NdParameterMapping {

	private String argName;
	private String parameterName;

	public NdParameterMapping(String argName, String parameterName) {
		this.argName = argName;
		this.parameterName = parameterName;
	}

	public String getArgName() {
		return argName;
	}

	public void setArgName(String argName) {
		this.argName = argName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
}
