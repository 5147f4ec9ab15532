/*
 * Runs the wizard that turns the definitions picked on its main page into a generated deployment.
 * initSession reads the rule service, deployment and system definitions from the main page into
 * fields, builds an NdDeploymentSession from them and validates it. Only then does it attach the
 * repository project and schema support. finish optionally creates deployment and system resources
 * from the completion page, then either reveals them or calls generate. generate creates the
 * session itself when none exists, asks before overwriting existing files, runs generation and
 * reports either the generated files or any compilation errors.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.RuleProjectCompiler;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.NdCompilationSupport;
import com.quarilix.server.deploygen.NdDeploymentSession;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContextImpl;
import com.quarilix.server.deploygen.generation.NdCobolDeploymentGenerator;
import com.quarilix.server.deploygen.generation.NdDeploymentCodeGenerator;
import com.quarilix.server.deploygen.generation.NdDeploymentGenerationException;
import com.quarilix.server.deploygen.validation.NdDeploymentValidationException;
import com.quarilix.server.qdeployer.NdDeploymentFileInfo;
import com.quarilix.server.qdeployer.NdQDeployerFileInfo;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomSchemaManager;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdArray;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NdDevGenerateDeploymentWizard extends NdDevDeployWizard {
	
	/**
	 * Set by initSession from the main page's edited object; these three definitions feed the
	 * session's defaults context.
	 */
	private NdRuleServiceDefinition ruleServiceDefinition;
	private NdDeploymentDefinition deploymentDefinition;
	private NdSystemDefinition systemDefinition;
	/**
	 * Null until initSession succeeds, and set back to null when validation fails; generate relies
	 * on null to know it must initialise the session.
	 */
	private NdDeploymentSession deploymentSession;
	
	public NdDeploymentSession getDeploymentSession()
	{
		return deploymentSession;
	}
	
	@Override
	public NdDevDeployEditedObject convertToEditedObject(Object object) throws NdRomException
	{
		// The object is cast directly, so callers must already pass an NdDevDeployEditedObject or
		// a ClassCastException follows.
		return (NdDevDeployEditedObject)object;
	}

    public boolean initSession()
    {
		// The main page must be an NdDevGenerateDeploymentMainPage for the cast to succeed.
		NdDevGenerateDeploymentMainPage mainPage = (NdDevGenerateDeploymentMainPage)getMainPage();
		ruleServiceDefinition = mainPage.getEditedObject2().getRuleServiceDefinition();
		deploymentDefinition = mainPage.getEditedObject2().getDeploymentDefinition();
		systemDefinition = mainPage.getEditedObject2().getSystemDefinition();
		// create the deployment session
		NdDevDeployManager devDeployManager = getBuilderContext().getDeployer();
		// The session is stored in the field before validation and cleared again when this method
		// returns false.
		deploymentSession = new NdDeploymentSession(devDeployManager.getEnvironmentMgr(), 
			new NdConfigDefaultsContextImpl(devDeployManager.getEnvironmentMgr(), ruleServiceDefinition, 
				deploymentDefinition, systemDefinition)
		);
		try
		{
			// Validation runs before the project context is attached, so a failure returns early
			// without touching the repository.
			deploymentSession.validate();
		}
		catch (NdDeploymentValidationException ve)
		{
			// The validation message is shown as is, parented to the main frame.
			getBuilderContext().getDialogs().showErrorDialog(getBuilderContext().getMainFrame(), 
				ve.getMessage());
			deploymentSession = null;
			return false;
		}

        // give the session a way to examine the project and schemas
		NdPromRulesProject repositoryProject = (NdPromRulesProject)getBuilderContext().getResources().getProjectManager2().
			getProjectResource().getProjectObject();
		// The schema manager comes from the repository project's connection context, so the
		// project resource must already be open.
		NdRomSchemaManager schemaManager = repositoryProject.getRomConnectionContext().getSchemaManager();
		NdRomSchemaSupport schemaSupport = new NdRomSchemaSupport(schemaManager);
		// Must come after a successful validate, since the session is discarded on failure.
		deploymentSession.setContext(repositoryProject, schemaSupport);
        return true;
}

	@Override
	public void finish() {
		// Each flag is overwritten from the completion page below; these initial values never
		// reach a decision.
		boolean createNewDeployment = false;
		boolean isCobol = false;
		boolean isC = false;
		boolean createNewSystem = false;
		createNewDeployment = ((NdDevGenerateDeploymentCompletionPage)getCompletionPage()).getEditedObject2().isCreateNew();
		// Whether a system resource is wanted comes from the completion page's isReadOnly flag,
		// and is later narrowed by the environment check.
		createNewSystem = ((NdDevGenerateDeploymentCompletionPage)getCompletionPage()).getEditedObject2().isReadOnly();
		NdDevResource createdDeployment = null;
		NdDevResource createdSystem = null;
		NdDevResource startingPoint = null;

		if (createNewDeployment)
		{
			startingPoint = ((NdDevGenerateDeploymentCompletionPage)getCompletionPage()).getEditedObject2().getResource();
			// The new deployment resource is placed under the completion page's resource, using
			// that page's own deployment definition.
			createdDeployment = createDeploymentResource(startingPoint,
					((NdDevGenerateDeploymentCompletionPage)getCompletionPage()).getEditedObject2().
					getDeploymentDefinition());
		}
		// The field is null when initSession has not run yet, so the environment test below falls
		// back to the main page's definition.
		if (deploymentDefinition == null)
		{
			deploymentDefinition = ((NdDevGenerateDeploymentMainPage)getMainPage()).getEditedObject2().getDeploymentDefinition();
		}
		
		// Determine the deployment environment
		isCobol = "COBOL".equals(deploymentDefinition.getDeploymentEnvironment());
		// Comparing from the literal side means a null environment simply yields false for both
		// checks instead of throwing.
		isC = "C".equals(deploymentDefinition.getDeploymentEnvironment());

		// Create the system definition unless the environment is COBOL or C
		boolean createSystem = createNewSystem && !isCobol && !isC;
		// For example, with createNewSystem true and environment "COBOL", createSystem is false
		// and no system resource is made.
		if (createSystem)
		{
			// The system is created under the completion page's parent resource, not under the
			// deployment's starting point.
			startingPoint = ((NdDevGenerateDeploymentCompletionPage)getCompletionPage()).getEditedObject2().getParentResource();
			createdSystem = createSystemResource(startingPoint,
					((NdDevGenerateDeploymentCompletionPage)getCompletionPage()).getEditedObject2().
					getSystemDefinition());
		}
		// In advanced mode nothing is generated; only the newly created resources are revealed.
		// Otherwise generation runs and its boolean result is ignored here.
		if (((NdDevGenerateDeploymentCompletionPage)getCompletionPage()).isAdvancedSelected()) 
		{
			// open the newly created resources
			if (createNewDeployment)
			{
				revealResource(createdDeployment);
			}
			if (createSystem)
			{
				revealResource(createdSystem);
			}
		}
		else
		{
			generate();
		}
	}

	private NdDevResource createDeploymentResource(NdDevResource startingPoint, NdDeploymentDefinition deploymentDefinition)
	{
		return getBuilderContext().getDeployer().createDeploymentResource(startingPoint, deploymentDefinition, false);
	}
	
	private NdDevResource createSystemResource(NdDevResource startingPoint, NdSystemDefinition systemDefinition)
	{
		return getBuilderContext().getDeployer().createSystemResource(startingPoint, systemDefinition, false);
	}

	public void revealResource(NdDevResource resource)
	{
		// Revealing is done by firing a name-field change event for the resource with no old
		// value, leaving it to listeners to open it.
		getBuilderContext().getEditEvents().notifyFieldChanged(this, resource, NdDevResource.FIELD_NAME, null, true);
	}
	
	private boolean generate() 
	{
		// Create new deployment session if initSession() was not called 
		if (deploymentSession == null)
		{
			// A failed initSession has already shown its error, so this returns quietly.
			if (!initSession())
			{
				return false;
			}
		}
		
		// The overwrite check comes before generateDeployment so that a "no" leaves every existing
		// file untouched.
		if (!checkOverwrite(deploymentSession))
		{
			return false;
		}

		try
		{
			deploymentSession.generateDeployment();
		}
		catch (NdDeploymentGenerationException ge)
		{
			// Reason 0 gets its own message keyed "UnableToCreateRelativePath"; every other reason
			// shows the full exception.
			if (ge.getReason() == 0)
			{
				getBuilderContext().getDialogs().showErrorDialog(getBuilderContext().getMainFrame(), 
					NdStrings.getString("UnableToCreateRelativePath"));
			}
			else
			{
				getBuilderContext().getQueryManager().showException(ge);
			}
			return false;
		}
		catch (NdServerException see)
		{
			Throwable st = see.getSourceThrowable();
			// Only server exceptions caused by an NdCompilationException get the compilation
			// handling below; all others are shown and abort.
			if ( !(st instanceof NdCompilationException) )
			{
				getBuilderContext().getQueryManager().showException(see);
				return false;
			}

			NdCompilationException ce = (NdCompilationException)st;
			//restore the source resources
			RuleProjectCompiler ast = getBuilderContext().getStateStore();
			NdDeploymentCodeGenerator dg = deploymentSession.getDeploymentCodeGenerator();
			//get the rule agent
			if ( dg instanceof NdCobolDeploymentGenerator )
			{
				NdCompilationSupport support = ( (NdCobolDeploymentGenerator)dg).getCompilationSupport();
				try
				{
					NdRuleAgentDevProxy proxy = support.getRuleAgent();
					// Failures while restoring are ignored, so the compilation errors below are
					// still logged and reported.
					ast.getContextHelper().restoreCompilation(support, proxy);
				}
				catch ( NdResourceException re)
				{
					// do nothing
				}
				catch ( NdRomException rom )
				{
					// do nothing
				}
			}
			// The compilation exceptions are logged whatever the error count, before deciding
			// whether to abort.
			ast.logCompilationExceptions(ce);
			// A positive count aborts; for example, 3 errors format "CompilationFailed" with "3"
			// and return false. A count of zero falls through to the generated-file report as if
			// generation had succeeded.
			if ( ce.getErrorCount() > 0)
			{
				String compilationFailedMsg = NdStrings.formatWithOne("CompilationFailed", ""+ce.getErrorCount());
				getBuilderContext().getDialogs().showErrorDialog(this, compilationFailedMsg);
				return false;
			}
		}
		showGeneratedFiles(deploymentSession);
		return true;
	}

	/**
	 * Returns true when there is nothing to overwrite or the user agrees. If the file list fails
	 * with reason 2, the prompt is skipped and true is returned. Other reasons show the error
	 * and return false.
	 */
	private boolean checkOverwrite(NdDeploymentSession deploymentSession)
	{
		Vector existingFiles = new Vector();
		try
		{
			// Each top-level file info is walked recursively, so nested intermediate files are
			// checked as well.
			for (Object fileInfo : deploymentSession.getDeploymentFiles().values())
			{
				collectExistingFiles((NdDeploymentFileInfo)fileInfo, existingFiles);
			}
		}
		catch (NdDeploymentGenerationException ge)
		{
			// Reason 2 skips the prompt and lets generation go ahead; any other reason is shown
			// and stops it.
			if (ge.getReason() == 2)
			{
				return true;
			}
			getBuilderContext().getQueryManager().showException(ge);
			return false;
		}
		
		return confirmOverwrite(existingFiles);
	}
	
	private boolean confirmOverwrite(Vector existingFiles)
	{
		boolean result = true;
		if (!existingFiles.isEmpty())
		{
			// The names are sorted through NdArray and copied into a String array so that the
			// message lists them one per line under the "OverwriteFiles" header.
			NdArray sortedNames = new NdArray(existingFiles, true);
			sortedNames.sortQuick();
			Object[] sortedArray = sortedNames.getArray();
			String[] array = new String[existingFiles.size()];
			System.arraycopy(sortedArray, 0, array, 0, array.length);
			StringBuffer message = new StringBuffer(NdStrings.getString("OverwriteFiles"));
			for (int i = 0; i < array.length; i++)
			{
				message.append("\n");
				message.append(array[i]);
			}
			int option = getBuilderContext().getDialogs().showYesNoDialog(
							getBuilderContext().getMainFrame(), message.toString(), 3 /* JOptionPane.WARNING_MESSAGE */);
			// Closing the dialog or answering anything but yes counts as a refusal.
			if (option != 0 /* JOptionPane.YES_OPTION */)
			{
				result = false;
			}
		}
		return result;
	}
	
	private void collectExistingFiles(NdDeploymentFileInfo fileInfo, Vector existingFiles)
	{
		// Infos that are unselected or hidden from display contribute nothing, and neither do
		// their intermediate files.
		if (!fileInfo.isSelected() || fileInfo.isDisplaySuppressed())
		{
			return;
		}
		String[] fileList = fileInfo.getFileList();
		if (fileList != null)
		{
			for (int i = 0; i < fileList.length; i++)
			{
				addIfExists(fileList[i], existingFiles);
			}
		}
		//check intermediate files
		Hashtable files = fileInfo.getIntermediateFiles();
		// Only values that are NdQDeployerFileInfo are walked, recursively; the keys serve only to
		// look up the values.
		if ( files != null)
		{
			Enumeration enumFileInfos = files.keys();
			while ( enumFileInfos.hasMoreElements())
			{
				String k = (String)enumFileInfos.nextElement() ;
				Object o = files.get(k);
				if ( o instanceof NdQDeployerFileInfo )
				{
					collectExistingFiles((NdQDeployerFileInfo)o, existingFiles);
				}
			}
		}

	}
	
	private void addIfExists(String filePath, Vector existingFiles)
	{
		File file = new File(filePath);
		// java.io.File resolves a relative path against the process working directory, so the same
		// list can give different results from different directories.
		if (file.exists())
		{
			existingFiles.addElement(filePath);
		}
	}
	
	private void showGeneratedFiles(NdDeploymentSession deploymentSession)
	{
		String[] array = null;
		try
		{
			// COBOL and C deployments leave the array null, so only the plain
			// "GenerationSucceeded" message is shown for them.
			if ("COBOL".equals(deploymentDefinition.getDeploymentEnvironment()) ||
				"C".equals(deploymentDefinition.getDeploymentEnvironment()) )
				array = null;
			else
				array = deploymentSession.getDeploymentFilePaths();
		}
		catch (NdDeploymentGenerationException ge)
		{
			getBuilderContext().getDialogs().showErrorDialog(getBuilderContext().getMainFrame(), 
				NdStrings.getString("CouldNotGetDeploymentFiles"));
		}

		if (array == null)
		{
			getBuilderContext().getDialogs().showInformationDialog(getBuilderContext().getMainFrame(), 
				NdStrings.getString("GenerationSucceeded"));
		}
		else
		{
			NdArray sortedNames = new NdArray(array, true);
			sortedNames.sortQuick();
			// The sorted names are copied back over the same array before the message is built
			// from it.
			System.arraycopy(sortedNames.getArray(), 0, array, 0, array.length);
			StringBuffer message = new StringBuffer(NdStrings.getString("GeneratedFiles"));
			for (int i = 0; i < array.length; i++)
			{
				message.append("\n");
				message.append(array[i]);
			}
			getBuilderContext().getDialogs().showInformationDialog(getBuilderContext().getMainFrame(), 
				message.toString());
		}
	}

}
