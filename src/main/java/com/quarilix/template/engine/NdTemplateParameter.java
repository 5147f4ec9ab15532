package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdRepositoryItemReference;

import java.util.ArrayList;
import java.util.List;

/** A parameter that one instance of its template fills. */
public class NdTemplateParameter extends NdAbstractParameter {

	/** Characters a parameter name may not hold (they separate the parts of a path). */
	private static final String ILLEGAL_PARAMETER_NAME_CHARACTERS = ".[]/\\ \t\"'";

	private final List<NdProviderStaticArg> sourceArguments = new ArrayList<NdProviderStaticArg>();

	public NdTemplateParameter(NdRepositoryItemReference templateReference) {
		super(templateReference);
	}

	public NdTemplateParameter(String ideName, NdRepositoryItemReference templateReference) {
		super(templateReference);
		setIdeName(ideName);
	}

	public static String getIllegalParameterNameCharacters() {
		return ILLEGAL_PARAMETER_NAME_CHARACTERS;
	}

	/** The arguments of the source the parameter's value was taken from, kept across a replace. */
	public NdProviderStaticArg[] getSourceArguments() {
		return sourceArguments.toArray(new NdProviderStaticArg[sourceArguments.size()]);
	}

	public void setSourceArguments(NdProviderStaticArg[] args) {
		sourceArguments.clear();
		if (args != null)
			for (int i = 0; i < args.length; i++)
				sourceArguments.add(args[i]);
	}

	/**
	 * True when a dynamic override argument of another parameter of the same template takes its
	 * value from this one.
	 */
	public boolean hasDependents() {
		NdStructuredTemplate template = getContainingTemplate();
		if (template == null || getIdeName() == null)
			return false;
		NdAbstractParameter[] parameters = template.getParameters();
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i] == this)
				continue;
			NdProviderArg[] args = parameters[i].getOverrideArguments();
			for (int j = 0; j < args.length; j++) {
				if (!(args[j] instanceof NdProviderDynamicArg))
					continue;
				String ref = ((NdProviderDynamicArg) args[j]).getReference();
				if (ref != null && (ref.equals(getIdeName()) || ref.startsWith(getIdeName() + ".")))
					return true;
			}
		}
		return false;
	}
}
