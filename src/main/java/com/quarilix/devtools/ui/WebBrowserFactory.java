package com.quarilix.devtools.ui;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates the web browser pane by class name through reflection.
 */
public class WebBrowserFactory
{
	/**
	 * After showing a lookup or construction failure, returns null. A missing context constructor,
	 * or a class that is not a StormBrowserPanel, throws instead.
	 */
	public static StormBrowserPanel createWebBrowser(NdAdvisorBuilderContext pContext)
	{
		StormBrowserPanel aBrowser = null;
		// make sure JRE is supported
		int jreVersion = NdSystemProperties.getJavaVersionType();
		// This JRE type is rejected before any class is loaded.
		if (jreVersion == NdSystemProperties.JAVA_VERSION_10)
			throw new RuntimeException(NdStrings.get("JavaVersionNotSupported"));
		String className = "com.quarilix.devtools.ui.ice.NdIceWebBrowserPane"; //$NON-NLS-1$
		// allow a system property to name a different browser pane class
		String testClassName = NdSystemProperties.getSystemProperty("com.quarilix.devtools.ui.WebBrowserClassName");
		if (testClassName != null)
		{
			// The system property replaces the default class name entirely.
			className = testClassName;
		}
		try
		{
			Class browserClass = Class.forName(className);
			Constructor constructor = findContextConstructor(browserClass);
			aBrowser = (StormBrowserPanel) constructor.newInstance(new Object[]{pContext});
		}
		catch (ClassNotFoundException e)
		{
			pContext.getQueryManager().showException(e);
		}
		catch (InstantiationException e)
		{
			pContext.getQueryManager().showException(e);
		}
		catch (IllegalAccessException e)
		{
			pContext.getQueryManager().showException(e);
		}
		catch (IllegalArgumentException e)
		{
			pContext.getQueryManager().showException(e);
		}
		catch (InvocationTargetException e)
		{
			pContext.getQueryManager().showException(e);
		}
		return aBrowser;
	}

	/**
	 * Finds the constructor that takes a context as the argument.
	 * 
	 * @param browserClass the class to find the constructor on.
	 */
	private static Constructor findContextConstructor(Class browserClass)
	{
		Constructor desired = null;
		Constructor[] constructors = browserClass.getConstructors();
		for (int nPos = 0; nPos < constructors.length; ++nPos)
		{
			Class[] parms = constructors[nPos].getParameterTypes();
			// Takes the first public constructor whose one parameter accepts a context.
			// getConstructors returns constructors in no particular order.
			if (parms.length == 1 && NdBaseObject.isAssignableFrom(parms[0], NdAdvisorBuilderContext.class))
			{
				// pick the single-argument constructor that accepts a context
				desired = constructors[nPos];
				break;
			}
		}
		if (desired == null)
			throw new RuntimeException("No BuilderContext constructor for " + browserClass.getName());
		return desired;
	}
}
