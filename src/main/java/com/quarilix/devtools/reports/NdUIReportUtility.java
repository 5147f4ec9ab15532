package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.SourceError;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.util.NdGenerator;
import com.quarilix.util.NdWrappedException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * NdUIReportUtility are helper methods used throughout the Report
 * generation.
 */
public class NdUIReportUtility 
{

	
	/**
	 * Return a source error with an optional trace component if throwable is not null
	 */
	private static SourceError createMessageWithTrace(Throwable throwable, String fullMessage)
	{
		// The second SourceError argument receives the printed stack trace text, or null when
		// there is no throwable.
		String traceFileName = null;
		if (throwable != null) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			throwable.printStackTrace(printWriter);
			traceFileName = stringWriter.toString();		
		}
		return new SourceError(fullMessage, traceFileName, null);
	}
	
	/**
	 * Append short messages associated with the array of exceptions to the topic vector.
	 */
	protected static void gatherExceptionMessages(Exception [] exceptions, Vector topicVector)
	{
		int i;
		NdGenerator.GeneratorException generatorException;
		NdWrappedException wrappedException;
		Exception exception;
		String textMessage, fullMessage;
		Throwable exceptionTrace;
		// Each branch below sets this afresh, so no trace carries over from one exception to the
		// next.
		exceptionTrace = null;

		for (i = 0; i < exceptions.length; i++)
		{
			exception = exceptions[i];
			textMessage = "";
			
			if (exception instanceof NdGenerator.GeneratorException) {
				generatorException = (NdGenerator.GeneratorException)exception;
				// Example: file "a.srl", line 12, message "bad" gives "a.srl(12): bad".
				fullMessage = generatorException.getTemplateName() + "(" + generatorException.getLine() + "): " + generatorException.getMessage();
				exceptionTrace = generatorException.getException();
			}
			else if(exception instanceof NdWrappedException) {
				wrappedException = (NdWrappedException)exception;
				fullMessage = wrappedException.getMessage();
				exceptionTrace = wrappedException.getSourceThrowable();
			} else {
				fullMessage = exception.getMessage();
				// Plain exceptions get no trace attached, only their message.
				exceptionTrace = null;
			}
			topicVector.addElement(createMessageWithTrace(exceptionTrace, fullMessage));
		}// for (i = 0; i < exceptions.length; i++)
	}
	
	/**
	 * Append short messages associated with the array of warnings to the topic vector.
	 */
	protected static void gatherWarningMessages(String [] warnings, Vector topicVector)
	{
		for (int i = 0; i < warnings.length; i++) {
			topicVector.addElement(new SourceError(warnings[i], null, null));
		}
	}


	/**
	 * Append short messages associated with the array of status messages to the topic vector.
	 */
	protected static void gatherStatusMessages(String [] statusMessages, Vector topicVector)
	{
		for (int i = 0; i < statusMessages.length; i++) 
		{
			topicVector.addElement(new StyledText(statusMessages[i]));
		}
	}
	
	
	/**
	 * Returns an array of StyledText's which summarize the various messages associated with
	 * the Report generation.
	 */
	public static StyledText [] getReportCompletionMessages(NdReportDetails reportDetails)
	{
		//Collect the completion messages of the report
		Vector topicVector = new Vector();

		{	
			//Gather the exceptions
			gatherExceptionMessages(reportDetails.getExceptions(), topicVector);
			
			//Gather the warnings
			gatherWarningMessages(reportDetails.getWarningMessages(), topicVector);

			//Gather the status messages
			gatherStatusMessages(reportDetails.getStatusMessages(), topicVector);
		}	

		// copyInto throws ArrayStoreException for any element that is not a StyledText, so every
		// gather method must add StyledText instances, SourceError ones included. When nothing was
		// gathered the result is an empty array.
		StyledText [] texts = new StyledText[topicVector.size()];
		topicVector.copyInto(texts);
		return texts;
	}

	/**
	 * Return the NdPromProject
	 */
	public static NdPromProject getPromProject(NdAdvisorBuilderContext builderContext)
	{
		// Null when the project manager has no project resource.
		NdPromProject promProject = null;
		NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
		if (projectResource != null) {
			promProject = projectResource.getPromProject();
		}
		return promProject;
	}

	/**
	 * Returns the name of the current pom.
	 * May return null if there is no POM associated with this context at the time.
	 */
	public static String getCurrentPromProjectName(NdAdvisorBuilderContext builderContext)
	{
		String projectName = null;
		NdPromProject promProject = getPromProject(builderContext);
		if (promProject != null)
		{
			try
			{
				// A display name that can't be read is ignored, leaving the result null, the same
				// as having no project.
				projectName = promProject.getDisplayName();
			}
			catch (NdRomException ignore) {;}
		}
		return projectName;
	}
}
