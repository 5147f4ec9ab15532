/*
 * Loads a list of analyzer class names once from a properties resource bundle and, each time a
 * rule agent asks, creates a fresh instance of every listed class. Any failure while reading the
 * list or creating an analyzer becomes a RuntimeException with a formatted message, and
 * releaseAnalyzer keeps nothing between calls.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.RuleAgentAnalyzer;
import com.quarilix.engines.rules.RuleAgentAnalyzerFactory;
import com.quarilix.objects.java.NdBeanInfo;

import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * NdAdvisorBuilderRuleAgentAnalyzerFactory makes new instance of all custom RuleAgentAnalyzer-implementing classes
 * listed within the NdAdvisorBuilderRuleAgentAnalyzers property file.
 */
public class NdAdvisorBuilderRuleAgentAnalyzerFactory implements RuleAgentAnalyzerFactory
{
	private static final String analyzersBundleName = "NdAdvisorBuilderRuleAgentAnalyzers";

	private Vector analyzerClassNames;

	public NdAdvisorBuilderRuleAgentAnalyzerFactory()
	{
		analyzerClassNames = new Vector();

		String packageName = NdBeanInfo.getPackageName(NdAdvisorBuilderIconsPackage.class);
		// The bundle path comes from the package name, e.g. package "a.b" gives
		// "a/b/NdAdvisorBuilderRuleAgentAnalyzers"; only the keys are kept, as class names, and
		// their values are ignored.
		String urlName = packageName.replace('.', '/') + "/" + analyzersBundleName;
		try
		{
			// A bundle that is not property based fails this cast and is reported through the same
			// RuntimeException as a missing bundle.
			PropertyResourceBundle bundle = (PropertyResourceBundle)ResourceBundle.getBundle(urlName);

			Enumeration keys = bundle.getKeys();
			while (keys.hasMoreElements())
			{
				analyzerClassNames.addElement(keys.nextElement());
			}
		}
		catch (Exception exc)
		{
			throw new RuntimeException(NdStrings.format("ExceptionReadingAnalyzerResourceFile", urlName, exc.toString()));
		}
      }

	public RuleAgentAnalyzer[] createAnalyzers(NdRuleAgent ruleAgent)
	{
		// Each call makes new instances; their order follows the bundle's key enumeration, which a
		// properties file does not fix.
		RuleAgentAnalyzer[] analyzers = new RuleAgentAnalyzer[analyzerClassNames.size()];

		for (int i=0; i < analyzerClassNames.size(); i++)
		{
			try
			{
				String analyzerClassName = (String)analyzerClassNames.elementAt(i);

				Class analyzerClass = Class.forName(analyzerClassName);

				// Each listed class needs an accessible no-argument constructor and must implement
				// RuleAgentAnalyzer; one failure aborts the whole call and returns no partial
				// array.
				analyzers[i] = (RuleAgentAnalyzer)analyzerClass.newInstance();
			}
			catch (Exception exc)
			{
				throw new RuntimeException(NdStrings.format("ExceptionCreatingAnalyzer", (String)analyzerClassNames.elementAt(i), exc.toString()));
			}
		}

		return(analyzers);
	}

	public void releaseAnalyzer(NdRuleAgent ruleAgent, RuleAgentAnalyzer analyzer, Object state)
	{
		// Return the analyzer here if you have a pool of analyzers to reuse.
	}
}
