/*
 * Builds deployment-side functional descriptors from repository models. A functional's or an
 * external method's name, argument type names and return type name are copied into a new
 * invocation, result extractor or object initializer functional. Type names come from the
 * extractor or from the bom support. Each repository NdRomException is rethrown unchecked as
 * NdWrappedRuntimeException, so callers need no checked handling. describeFunctional instead
 * renders a repository functional as readable text.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.deploy.rules.NdSrlObjectInitializerFunctional;
import com.quarilix.server.deploy.rules.NdSrlResultExtractorFunctional;
import com.quarilix.server.deploygen.NdDeploymentEntityExtractor;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctional;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericType;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContentUtil;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameter;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdDevDeployPromSupport {

	/**
	 * Creates an invocation functional from a prom functional.
	 * @param bomSupport
	 * @param functional
	 * @param extractor
	 * @return invocation functional
	 */
	public static NdSrlInvocationFunctional createInvocationFunctional(
			NdPromBomSupport bomSupport, 
			NdPromSrlFunctional functional,
			NdDeploymentEntityExtractor extractor) {
		
		try{

			NdSrlInvocationFunctional rc = new NdSrlInvocationFunctional();
			NdPromSrlGenericType type = functional.getSrlGenericType();
			// A functional with no generic type gets a null return type rather than a lookup,
			// while the parameter types below are resolved without such a check.
			rc.setSrlReturnType(type == null ? null :
				extractor.getExternalTypeName(bomSupport, type));
			rc.setSrlName(functional.getName());
			NdPromSrlParameter[] parameters = functional.getSrlParameters();
			// Argument names keep parameter order, and a functional with an empty parameter array
			// yields an empty array, not null.
			String[] names = new String[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				names[i] = extractor.getExternalTypeName(bomSupport, parameters[i].getSrlGenericType());
			}
			rc.setSrlArgumentType(names);
			
			return rc;

		}catch(NdRomException e){
			throw new NdWrappedRuntimeException(e);
		}
		
	}

	public static NdSrlFunctional createResultExtractorFunctional(
			NdPromBomSupport bomSupport,
			NdExternalMethod method) {
		
		NdSrlFunctional rc = 
			new NdSrlResultExtractorFunctional();
		
		// The result extractor and the object initializer differ only in their concrete class,
		// since fillFunctional sets the same three fields on both.
		fillFunctional(rc, bomSupport, method);
		
		return rc;
	}

	public static NdSrlFunctional createObjectInitializerFunctional(
			NdPromBomSupport bomSupport, 
			NdExternalMethod method) {
		
		NdSrlFunctional rc = 
			new NdSrlObjectInitializerFunctional();
		
		fillFunctional(rc, bomSupport, method);
		
		return rc;
	}
	
	
	private static NdSrlFunctional fillFunctional(
			NdSrlFunctional functional, 
			NdPromBomSupport support, 
			NdExternalMethod method)
	{
		try
		{
			functional.setSrlName(method.getName());

			functional.setSrlArgumentType(
				getParameterTypeNames(support, method));

			functional.setSrlReturnType(
				support.getExternalTypeName(method.getReturnType()));
			
			return functional;
		}
		catch(Exception e)
		{
			// Unlike the other methods, this catches any exception, including runtime ones from
			// the lookups, and wraps it.
			throw new NdWrappedRuntimeException(e);
		}
	}

	public static String[] getParameterTypeNames(
		NdPromBomSupport support, NdExternalMethod method )
	{
		try
		{
			NdExternalParameter[] parameters = method.getParameters();
			
			// Index i of the result holds the external type name of parameter i.
			String[] rc = new String[ parameters.length ];
			
			for(int i = 0; i < rc.length; i++){
				rc[i] = support.getExternalTypeName(parameters[i].getType());
			}
			
			return rc;
		}
		catch(NdRomException e)
		{
			throw new NdWrappedRuntimeException(e);
		}
	}
	
	public static String describeFunctional(NdPromSrlFunctional functional){
		// A null functional is described as "?" instead of failing.
		if(functional == null){
			return UNKNOWN;
		}
		else{
			StringBuffer rc = new StringBuffer();
			rc.append(functional.getName());
			NdPromSrlParameter[] params = functional.getSrlParameters();
			rc.append("(");
			boolean firstParam = true;
			// A null parameter array prints as empty parentheses.
			if(params != null){
				for(int i = 0; i < params.length; i++){
					NdPromSrlParameter param = params[i];
					// The flag puts ", " before every parameter except the first.
					if(firstParam){
						firstParam = false;
					}
					else{
						rc.append(", ");
					}
					rc.append(
						NdPromSrlGenericTypeContentUtil.convertToString(
							param.getSrlGenericType()));
				}
			}
			rc.append(")");
			NdPromSrlGenericType retval = functional.getSrlGenericType();
			// For example, a functional f whose parameters render as A and B and whose return type
			// renders as C gives "f(A, B) : C", and with no return type the text stops at "f(A,
			// B)".
			if(retval != null){
				rc.append(" : ").append(
					NdPromSrlGenericTypeContentUtil.convertToString(retval));
			}
			return rc.toString();
		}
	}
	
	private static final String UNKNOWN = "?";
}
