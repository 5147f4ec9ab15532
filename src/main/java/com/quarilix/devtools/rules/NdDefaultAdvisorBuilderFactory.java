/*
 * Builds a headless context when headless mode is on and otherwise a windowed builder, refusing
 * the windowed one without a product license unless the arguments mark a component server.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.headless.NdAdvisorBuilderHeadless;
import com.quarilix.util.NdSystemProperties;

/**
 * This is the factory base class implementing default behavior for creating contexts.
 */
public class NdDefaultAdvisorBuilderFactory implements NdAdvisorBuilderFactory
{
	public NdDefaultAdvisorBuilderFactory()
	{
	}

	@Override
	public NdAdvisorBuilderContext createContext(NdAdvisorBuilderArgs args)
	{
		NdAdvisorBuilderContext context;

		if (NdSystemProperties.isHeadlessModeEnabled())
		{
			context = new NdAdvisorBuilderHeadless(args);
		}
		else
		{
			// Headless contexts never reach this license check.
			if (!args.isComponentServer() && !NdAdvisorBuilderEnv.isProductLicensed())
			{
				throw new NdDevLicenseRuntimeException();
			}
			context = new NdAdvisorBuilder(args);
		}

		return(context);
	}
}
